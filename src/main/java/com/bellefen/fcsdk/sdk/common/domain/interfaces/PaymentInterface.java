/*
 * Payment contract for a store module: init with a JSON config, register a listener for purchase
 * updates, then query products, buy, list unfinished purchases and finish them. Every asynchronous
 * result arrives through a FunctionalCallback2 whose first argument is an FCCommonError and whose
 * second is the result. This is the opposite order to the one AuthInterface.signIn uses, so a
 * maintainer mixing the two must not swap the arguments.
 */
package com.bellefen.fcsdk.sdk.common.domain.interfaces;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreFinishPurchaseResult;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreIncompletePurchases;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreProduct;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StorePurchaseResult;

import java.util.List;

import org.json.JSONObject;

public interface PaymentInterface extends BaseInterface {

    void init(Activity activity, JSONObject jsonConfig);

    void setPurchasesUpdateCallback(Activity activity, FunctionalCallback2<FCCommonError, StorePurchaseResult> callback);

    /**
     * Unlike StoreInterface.purchase, customInfo is an arbitrary Object paired with a base class
     * name, and the method takes an extra cross-purchase flag.
     */
    void purchase(Activity activity, boolean isCrossPurchase, String downPlatformName,
                  String broadcastNotificationUrl, Object customInfo, String customInfoBaseClassName,
                  FunctionalCallback2<FCCommonError, StorePurchaseResult> callback);

    void getProductList(Activity activity, List<String> products, boolean isCloudList,
                        FunctionalCallback2<FCCommonError, List<StoreProduct>> callback);

    void getIncompletePurchases(Activity activity, boolean isForce,
                                FunctionalCallback2<FCCommonError, StoreIncompletePurchases> callback);

    /**
     * The purchase to finish is identified by separate token, signature and payload values, not by
     * a StorePurchaseResult object.
     */
    void finishPurchaseTransaction(Activity activity, boolean isForce, String purchaseToken, String purchaseSign,
            List<String> purchasePayload, FunctionalCallback2<FCCommonError, StoreFinishPurchaseResult> callback);

    void getSubscriptionInfo(Activity activity, FunctionalCallback2<FCCommonError, String> callback);
}
