/*
 * Payment operations that sit on top of the inherited lifecycle hooks. Currency lookup and store
 * recovery take a list of SKU maps, while purchase and consume take a JSONObject of goods info.
 * Each operation reports through its own callback, and consume also takes a transaction id.
 */
package com.bellefen.store.common.interfaces;

import android.app.Activity;

import com.bellefen.store.common.callback.OnConsume;
import com.bellefen.store.common.callback.OnGetCurrencyCode;
import com.bellefen.store.common.callback.OnPurchase;
import com.bellefen.store.common.callback.OnStoreRecovery;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface PayInterface extends BaseInterface {
    void getCurrencyCode(Activity activity, List<Map<String, Object>> skuList, OnGetCurrencyCode callBack);

    void purchase(Activity activity, JSONObject goodInfo, OnPurchase callBack);

    void storeRecovery(Activity activity, List<Map<String, Object>> skuList, OnStoreRecovery callBack);

    void consume(Activity activity, JSONObject goodInfo, String transactionId, OnConsume callBack);
}
