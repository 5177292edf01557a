/*
 * Full store-platform contract that combines lifecycle hooks with account, purchase, social and
 * menu operations, grouped by the section comments below. The host supplies helpers through the
 * set*Interface methods (agreements, customer service, verification tokens and a debug tool), so
 * the store module can call back into the host. The purchase-side methods match PaymentInterface,
 * except that purchase takes customInfo as a plain String. Account callbacks put the value before
 * the FCCommonError, while purchase and social callbacks put the error first.
 */
package com.bellefen.fcsdk.sdk.common.domain.interfaces;

import android.app.Activity;
import android.content.Context;

import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreFinishPurchaseResult;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreIncompletePurchases;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreProduct;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StorePurchaseResult;

import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unused")
public interface StoreInterface extends BaseInterface {

    // common interface
    void init(Activity activity, JSONObject jsonConfig);

    void setLogEnable(boolean isLog);

    /**
     * Passes an arbitrary named string setting to the store module.
     */
    void setExtra(Activity activity, String param, String paramValue);

    void setAgreementInterface(Activity activity, AgreementInterface agreementInterface);

    void setCustomerServiceInterface(Activity activity, CustomerServiceInterface customerServiceInterface);

    void setVerificationTokenInterface(Activity activity, VerificationTokenInterface verificationTokenInterface);

    void setDebugToolInterface(Activity activity, DebugToolInterface debugToolInterface);

    void signIn(Activity activity, FunctionalCallback2<String, FCCommonError> callback);

    void signOut(Activity activity, FunctionalCallback<FCCommonError> callback);

    /**
     * Registers a listener that receives a String. It is separate from the one-shot callback
     * passed to signOut.
     */
    void setSignOutListener(Activity activity, FunctionalCallback<String> callback);

    boolean isStoreIdTokenEqual(String storeUserId, String idToken);

    void quit(Activity activity, FunctionalCallback<Boolean> callback);

    // purchase relation interface
    void purchase(Activity activity, String downPlatformName, String broadcastNotificationUrl,
                  String customInfo, FunctionalCallback2<FCCommonError, StorePurchaseResult> callback);

    void getProductList(Activity activity, List<String> products, boolean isCloudList,
                        FunctionalCallback2<FCCommonError, List<StoreProduct>> callback);

    void getIncompletePurchases(Activity activity, boolean isForcibly,
                                FunctionalCallback2<FCCommonError, StoreIncompletePurchases> callback);

    void finishPurchaseTransaction(Activity activity, boolean isForcibly, String consumePurchaseToken,
                                   String consumePurchaseSign, List<String> consumePurchasePayload,
                                   FunctionalCallback2<FCCommonError, StoreFinishPurchaseResult> callback);

    void getSubscriptionInfo(Activity activity, FunctionalCallback2<FCCommonError, String> callback);

    // social relation interface
    void getAccountBindInfo(FunctionalCallback2<FCCommonError, String> callback);

    void bindAccount(Activity activity, String accountIdToken, FunctionalCallback<FCCommonError> callback);

    void requestAppReview(Activity activity);

    void unlockAchievement(Activity activity, String achievementId);

    /**
     * Advances an incremental achievement by numSteps.
     */
    void achievementIncrement(Activity activity, String achievementId, int numSteps);

    void showAchievements(Activity activity, int requestCode);

    void getFriendsList(Activity activity, boolean isCloudList,
                        FunctionalCallback2<FCCommonError, JSONObject> callback);

    // menu interface
    void showMenuBar(Activity activity, int gravity);

    void hideMenuBar(Activity activity);

    void showUserCenter(Activity activity);

    void scanCode(Activity activity);

    /**
     * Agreement display supplied by the host. agreementAvailable tells whether the host offers it,
     * and an agreement can be shown by a numeric type or by a URL.
     */
    interface AgreementInterface {

        boolean agreementAvailable();

        void showAgreement(Context context, int agreementType);

        void showAgreement(Context context, String agreementUrl);

    }

    /**
     * Customer-service hooks supplied by the host, covering account cancellation and a service
     * page that can be opened directly or reached through its URL.
     */
    interface CustomerServiceInterface {

        boolean customerServiceAvailable();

        void showAccountCancellation(Context context);

        void showCustomerService(Context context);

        String getCustomerServiceUrl();

    }

    /**
     * Supplies a verification token from the host on demand.
     */
    interface VerificationTokenInterface {

        String getVerificationToken();

    }

    /**
     * Lets the module ask whether debug mode is on and open the host's debug tool from an
     * Activity.
     */
    interface DebugToolInterface {

        boolean isDebugMode();

        void openDebugTool(Activity activity);

    }
}
