// Stand-in for the SDK's Google Play payment plug-in, which the SDK loads by class name and which
// wraps Google Play Billing. There is no billing here, so nothing is ever paid: the store knows each
// product asked for by its id alone (the SDK keeps the back end's price and title), every purchase
// ends as one the player did not complete, with no receipt, there are no incomplete purchases and
// no subscription receipt. Finishing a transaction answers that billing is unavailable.
package com.bellefen.fcsdk.payment.google;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.bellefen.fcsdk.payment.google.error.ErrorCode;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCCommonErrorCode;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.PaymentInterface;
import com.bellefen.fcsdk.sdk.common.domain.model.InternalError;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreFinishPurchaseResult;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreIncompletePurchases;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreProduct;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StorePurchaseResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GooglePaymentProvider implements PaymentInterface {

    private static FCCommonError unavailable() {
        String message = "Google Play billing is not available";
        return new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, message,
                new InternalError(ErrorCode.GOOGLE_PURCHASE_BILLING_UNAVAILABLE.name(), message));
    }

    private static FCCommonError notPaid() {
        String message = "The player did not complete the payment";
        return new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, message,
                new InternalError(ErrorCode.USER_CANCEL.name(), message));
    }

    @Override
    public void init(Activity activity, JSONObject jsonConfig) {
    }

    /**
     * The callback is never kept, so no later purchase update reaches it, whereas Google Play
     * Billing reports purchases through its purchases-updated listener.
     */
    @Override
    public void setPurchasesUpdateCallback(Activity activity, FunctionalCallback2<FCCommonError, StorePurchaseResult> callback) {
    }

    @Override
    public void purchase(Activity activity, boolean isCrossPurchase, String downPlatformName,
                         String broadcastNotificationUrl, Object customInfo, String customInfoBaseClassName,
                         FunctionalCallback2<FCCommonError, StorePurchaseResult> callback) {
        // The callback fires at once with a USER_CANCEL error and no purchase screen opens, unlike
        // Google Play Billing, whose billing flow shows the Play purchase screen.
        callback.onComplete(notPaid(), null);
    }

    @Override
    public void getProductList(Activity activity, List<String> products, boolean isCloudList,
                               FunctionalCallback2<FCCommonError, List<StoreProduct>> callback) {
        List<StoreProduct> list = new ArrayList<>();
        // Every id gets an entry, even a duplicate or one Play does not know, while Google Play
        // Billing returns details only for products it finds.
        for (String id : products) {
            list.add(new StoreProduct(id, null, null, null, null, null, null));
        }
        callback.onComplete(null, list);
    }

    @Override
    public void getIncompletePurchases(Activity activity, boolean isForce,
                                       FunctionalCallback2<FCCommonError, StoreIncompletePurchases> callback) {
        callback.onComplete(null, new StoreIncompletePurchases(null, new ArrayList<>()));
    }

    @Override
    public void finishPurchaseTransaction(Activity activity, boolean isForce, String purchaseToken, String purchaseSign,
                                          List<String> purchasePayload, FunctionalCallback2<FCCommonError, StoreFinishPurchaseResult> callback) {
        callback.onComplete(unavailable(), null);
    }

    @Override
    public void getSubscriptionInfo(Activity activity, FunctionalCallback2<FCCommonError, String> callback) {
        callback.onComplete(null, null);
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
