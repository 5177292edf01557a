// Stand-in for the FC Store's Google Play pay channel, a plug-in the store loads by the class name
// it builds from the pay type "google_pay_new". There is no billing here: every purchase ends as
// cancelled by the player (1002, the code the store's pay picker reports for a cancel), and there is
// nothing to recover, consume or price.
package com.bellefen.store.fcstore.pay.google.pay;

import android.app.Activity;
import android.content.Intent;

import com.bellefen.store.common.callback.OnConsume;
import com.bellefen.store.common.callback.OnGetCurrencyCode;
import com.bellefen.store.common.callback.OnPurchase;
import com.bellefen.store.common.callback.OnStoreRecovery;
import com.bellefen.store.common.interfaces.PayProvider;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class GooglePayProvider implements PayProvider {
    private static final int CANCELLED = 1002;
    private static final String NO_BILLING = "Google Play billing is not available";

    public GooglePayProvider(Activity activity, JSONObject config, boolean enableDebug) {
    }

    @Override
    public void getCurrencyCode(Activity context, List<Map<String, Object>> skuList, OnGetCurrencyCode callBack) {
        callBack.onFailure(NO_BILLING);
    }

    @Override
    public void purchase(Activity context, JSONObject params, OnPurchase callBack) {
        callBack.onError(CANCELLED, "purchase canceled.");
    }

    @Override
    public void storeRecovery(Activity context, List<Map<String, Object>> skuList, OnStoreRecovery callBack) {
        callBack.onError(CANCELLED, NO_BILLING);
    }

    @Override
    public void consume(Activity context, JSONObject params, String purchaseToken, OnConsume callBack) {
        callBack.onError(CANCELLED, NO_BILLING);
    }

    @Override
    public void onCreate(Activity context) {
    }

    @Override
    public void onResume(Activity context) {
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy(Activity context) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public String getPaymentIconResId() {
        return null;
    }

    @Override
    public boolean skipNotify() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(Activity mActivity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
