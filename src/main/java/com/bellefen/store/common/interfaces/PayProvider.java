/*
 * Payment contract that repeats PayInterface's four operations but does not extend BaseInterface.
 * Instead it declares its own lifecycle hooks, which include onStop and the permission result. It
 * also exposes a payment icon identifier and a skipNotify flag.
 */
package com.bellefen.store.common.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.bellefen.store.common.callback.OnConsume;
import com.bellefen.store.common.callback.OnGetCurrencyCode;
import com.bellefen.store.common.callback.OnPurchase;
import com.bellefen.store.common.callback.OnStoreRecovery;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface PayProvider {

    void getCurrencyCode(Activity context, List<Map<String, Object>> skuList, OnGetCurrencyCode callBack);

    void purchase(Activity context, JSONObject params, OnPurchase callBack);

    void storeRecovery(Activity context, List<Map<String, Object>> skuList, OnStoreRecovery callBack);

    /**
     * Takes a purchase token, where PayInterface.consume takes a transaction id.
     */
    void consume(Activity context, JSONObject params, String purchaseToken, OnConsume callBack);

    void onCreate(Activity context);

    void onResume(Activity context);

    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

    void onDestroy(Activity context);

    void onStop(Activity activity);

    String getPaymentIconResId();

    boolean skipNotify();

    void onRequestPermissionsResult(Activity mActivity, int requestCode, String[] permissions,
                                    int[] grantResults);
}
