package com.bellefen.fcsdk.store.fcstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCCommonErrorCode;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.StoreInterface;
import com.bellefen.fcsdk.sdk.common.domain.model.InternalError;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreFinishPurchaseResult;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreIncompletePurchases;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreProduct;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StorePurchaseResult;
import com.bellefen.http.okhttp.utils.HttpLog;
import com.bellefen.store.common.callback.BindCallBack;
import com.bellefen.store.common.callback.OnGetBindInfo;
import com.bellefen.store.common.callback.OnGetCredential;
import com.bellefen.store.common.callback.OnPurchase;
import com.bellefen.store.common.utils.CsUtils;
import com.bellefen.store.common.utils.FCStoreError;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.auth.FCAuthProvider;
import com.bellefen.store.fcstore.auth.LinkManager;
import com.bellefen.store.fcstore.auth.LoginManager;
import com.bellefen.store.fcstore.auth.utils.AccountUtils;
import com.bellefen.store.fcstore.menubar.MenuBarController;
import com.bellefen.store.fcstore.pay.FCPayProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's store provider for the FC store types (DSTORE and the other types 1 to 13), loaded by
 * name in store mode. It hands each call to the store parts: {@link FCAuthProvider} for sign-in,
 * sign-out, account, bindings, user center, scan, menu bar and agreements, {@link FCPayProvider}
 * for products and purchases, and {@link LinkManager} for the game-service link (review and
 * achievements). Store results are turned into the SDK's callbacks; a store error code is kept in
 * the InternalError of the FCCommonError.
 */
public class FCStoreProvider implements StoreInterface {

    /**
     * The message AuthUtils hands the logout listener when the remote logout failed.
     */
    private static final String LOGOUT_ERROR = "logout error";

    private FCAuthProvider mAuthProvider;
    private FCPayProvider mPayProvider;
    private FunctionalCallback<String> mSignOutListener;
    private FunctionalCallback<FCCommonError> mSignOutCallback;
    private boolean mSigningOut;

    public FCStoreProvider() {
    }

    // ---- common ----

    /**
     * Creates the store parts. Store logouts, whether started here or from the account dialog,
     * all come back through one logout listener.
     */
    @Override
    public void init(Activity activity, JSONObject jsonConfig) {
        StoreLog.i("FCStoreProvider init");
        mAuthProvider = new FCAuthProvider(activity, jsonConfig == null ? null : jsonConfig.toString());
        mPayProvider = new FCPayProvider(activity, CommonCapabilities.getInstance().getStoreType());
        mAuthProvider.setOnLogoutListener(activity, this::onStoreLogout);
    }

    /**
     * A logout this provider asked for completes the signOut callback ("logout error" becomes an
     * error). Any other logout was started by the user in the store UI and goes to the SDK's
     * sign-out listener.
     */
    private void onStoreLogout(String message) {
        StoreLog.d("store logout: " + message);
        if (mSigningOut) {
            mSigningOut = false;
            FunctionalCallback<FCCommonError> callback = mSignOutCallback;
            mSignOutCallback = null;
            if (callback != null) {
                callback.onComplete(LOGOUT_ERROR.equals(message)
                        ? new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, message) : null);
            }
        } else if (mSignOutListener != null) {
            mSignOutListener.onComplete(message);
        }
    }

    @Override
    public void setLogEnable(boolean isLog) {
        HttpLog.init(isLog);
    }

    /**
     * The FC store keeps no role information; the event is only logged.
     */
    @Override
    public void setExtra(Activity activity, String param, String paramValue) {
        StoreLog.d("setExtra: " + param + " " + paramValue);
    }

    @Override
    public void setAgreementInterface(Activity activity, final AgreementInterface agreementInterface) {
        if (agreementInterface == null) {
            MenuBarController.setAgreementInterface(null);
            return;
        }
        MenuBarController.setAgreementInterface(new MenuBarController.AgreementInterface() {
            @Override
            public boolean agreementAvailable() {
                return agreementInterface.agreementAvailable();
            }

            @Override
            public void showAgreement(Context context, int position) {
                agreementInterface.showAgreement(context, position);
            }

            @Override
            public void showAgreement(Context context, String url) {
                agreementInterface.showAgreement(context, url);
            }
        });
    }

    @Override
    public void setCustomerServiceInterface(Activity activity, final CustomerServiceInterface customerServiceInterface) {
        if (customerServiceInterface == null) {
            CsUtils.setCsInterface(null);
            return;
        }
        CsUtils.setCsInterface(new CsUtils.CsInterface() {
            @Override
            public boolean customerServiceAvailable() {
                return customerServiceInterface.customerServiceAvailable();
            }

            @Override
            public void showCustomerService(Context context) {
                customerServiceInterface.showCustomerService(context);
            }

            @Override
            public void showAccountCancellation(Context context) {
                customerServiceInterface.showAccountCancellation(context);
            }
        });
    }

    /**
     * The FC store asks for no verification token.
     */
    @Override
    public void setVerificationTokenInterface(Activity activity, VerificationTokenInterface verificationTokenInterface) {
        StoreLog.d("setVerificationTokenInterface");
    }

    @Override
    public void setDebugToolInterface(Activity activity, final DebugToolInterface debugToolInterface) {
        if (debugToolInterface == null) {
            AccountUtils.setDebugToolInterface(null);
            return;
        }
        AccountUtils.setDebugToolInterface(new AccountUtils.DebugToolInterface() {
            @Override
            public void openDebugTool(Activity activity) {
                debugToolInterface.openDebugTool(activity);
            }

            @Override
            public boolean isDebugMode() {
                return debugToolInterface.isDebugMode();
            }
        });
    }

    /**
     * The credential JSON of the store login ({"loginMethod":"DSTORE","credential":{"openId",
     * "mid"},"dToken"}) is the store id token handed to the SDK.
     */
    @Override
    public void signIn(Activity activity, final FunctionalCallback2<String, FCCommonError> callback) {
        mAuthProvider.getStoreCredential(activity, new OnGetCredential() {
            @Override
            public void onGetToken(String from, String result) {
                StoreLog.d("store sign-in from: " + from);
                callback.onComplete(result, null);
            }

            @Override
            public void onError(int code, String message) {
                callback.onComplete(null, storeError(code, message));
            }
        });
    }

    /**
     * The callback is completed when the store logout reports back; it may be null.
     */
    @Override
    public void signOut(Activity activity, FunctionalCallback<FCCommonError> callback) {
        mSigningOut = true;
        mSignOutCallback = callback;
        mAuthProvider.logout(activity);
    }

    @Override
    public void setSignOutListener(Activity activity, FunctionalCallback<String> callback) {
        mSignOutListener = callback;
    }

    /**
     * Two store id tokens are equal when they name the same store account (credential.openId);
     * tokens that are not credential JSON are compared as strings.
     */
    @Override
    public boolean isStoreIdTokenEqual(String storeUserId, String idToken) {
        try {
            String openId = new JSONObject(storeUserId).getJSONObject("credential").getString("openId");
            String otherOpenId = new JSONObject(idToken).getJSONObject("credential").getString("openId");
            return openId.equals(otherOpenId);
        } catch (Exception e) {
            return TextUtils.equals(storeUserId, idToken);
        }
    }

    /**
     * The FC store has no quit screen of its own.
     */
    @Override
    public void quit(Activity activity, FunctionalCallback<Boolean> callback) {
        callback.onComplete(false);
    }

    // ---- purchase ----

    /**
     * Pays for the product through the store's pay-way picker.
     *
     * @param transactionId the SDK's transaction id, sent to the store as the order id
     * @param productDetail the product as StoreProduct JSON
     * @param purchaseInfo  the transaction's purchase info, sent to the store as the extra
     */
    @Override
    public void purchase(Activity activity, final String transactionId, String productDetail, String purchaseInfo,
                         final FunctionalCallback2<FCCommonError, StorePurchaseResult> callback) {
        JSONObject goodInfo = new JSONObject();
        final String productId;
        try {
            JSONObject product = new JSONObject(productDetail);
            productId = product.optString("productId");
            goodInfo.put("transactionId", transactionId);
            goodInfo.put("currency", product.optString("priceCode"));
            goodInfo.put("price", product.optString("price"));
            goodInfo.put("extra", purchaseInfo);
        } catch (JSONException e) {
            callback.onComplete(new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, "Invalid product: " + e.getMessage()), null);
            return;
        }
        mPayProvider.purchase(activity, goodInfo, new OnPurchase() {
            /**
             * The store's order id identifies the purchase; the whole result is the receipt.
             */
            @Override
            public void onSuccess(JSONObject result) {
                String orderId = result.optString("orderId");
                callback.onComplete(null, new StorePurchaseResult(transactionId, orderId, orderId,
                        productId, null, result.toString(), false));
            }

            @Override
            public void onError(int code, String message) {
                callback.onComplete(storeError(code, message), null);
            }
        });
    }

    /**
     * The FC store keeps no product catalogue: the pay provider's currency lookup answers for it.
     */
    @Override
    public void getProductList(Activity activity, List<String> products, boolean isCloudList,
                               final FunctionalCallback2<FCCommonError, List<StoreProduct>> callback) {
        List<Map<String, Object>> skuList = new ArrayList<>();
        for (String productId : products) {
            Map<String, Object> sku = new HashMap<>();
            sku.put("productId", productId);
            skuList.add(sku);
        }
        mPayProvider.getCurrencyCode(activity, skuList,
                message -> callback.onComplete(new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, message), null));
    }

    @Override
    public void getIncompletePurchases(Activity activity, boolean isForcibly,
                                       final FunctionalCallback2<FCCommonError, StoreIncompletePurchases> callback) {
        mPayProvider.storeRecovery(activity, new ArrayList<>(),
                (code, message) -> callback.onComplete(storeError(code, message), null));
    }

    /**
     * Consumes the purchase with its pay channel. The receipt is the purchase result JSON, whose
     * payType names the channel; the token is the transaction id the channel was chosen for.
     */
    @Override
    public void finishPurchaseTransaction(Activity activity, boolean isForcibly, String consumePurchaseToken,
                                          String consumePurchaseSign, List<String> consumePurchasePayload,
                                          final FunctionalCallback2<FCCommonError, StoreFinishPurchaseResult> callback) {
        JSONObject productInfo = null;
        if (!TextUtils.isEmpty(consumePurchaseSign)) {
            try {
                productInfo = new JSONObject(consumePurchaseSign);
            } catch (JSONException e) {
                StoreLog.e("receipt is not JSON: " + e.getMessage());
            }
        }
        mPayProvider.consume(activity, productInfo, consumePurchaseToken,
                (code, message) -> callback.onComplete(storeError(code, message), null));
    }

    @Override
    public void getSubscriptionInfo(Activity activity, FunctionalCallback2<FCCommonError, String> callback) {
        callback.onComplete(new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, "Unsupported operation"), null);
    }

    // ---- social ----

    @Override
    public void getAccountBindInfo(final FunctionalCallback2<FCCommonError, String> callback) {
        mAuthProvider.getAccountBindInfo(new OnGetBindInfo() {
            @Override
            public void onSuccess(String result) {
                callback.onComplete(null, result);
            }

            @Override
            public void onFailure(String message) {
                callback.onComplete(new FCCommonError(FCCommonErrorCode.SERVER_ERROR, message), null);
            }
        });
    }

    /**
     * Binds the named account type (mobile/phone, email, pwd or a login plugin's type) to the
     * signed-in store account.
     */
    @Override
    public void bindAccount(Activity activity, String accountType, final FunctionalCallback<FCCommonError> callback) {
        LoginManager.getInstance().bind(activity, accountType, new BindCallBack() {
            @Override
            public void onSuccess(String type, Map<String, Object> data, String message) {
                callback.onComplete(null);
            }

            @Override
            public void onError(FCStoreError error) {
                callback.onComplete(storeError(error.getErrorCode(), error.getErrorMsg()));
            }
        });
    }

    @Override
    public void requestAppReview(Activity activity) {
        LinkManager.getInstance(activity).requestAppReview(activity);
    }

    @Override
    public void unlockAchievement(Activity activity, String achievementId) {
        LinkManager.getInstance(activity).unlockAchievement(activity, achievementId);
    }

    @Override
    public void achievementIncrement(Activity activity, String achievementId, int numSteps) {
        LinkManager.getInstance(activity).achievementIncrement(activity, achievementId, numSteps);
    }

    @Override
    public void showAchievements(Activity activity, int requestCode) {
        LinkManager.getInstance(activity).showAchievements(activity, requestCode);
    }

    @Override
    public void getFriendsList(Activity activity, boolean isCloudList,
                               final FunctionalCallback2<FCCommonError, JSONObject> callback) {
        mAuthProvider.getFriendsList(isCloudList, callback::onComplete);
    }

    // ---- menu ----

    @Override
    public void showMenuBar(Activity activity, int gravity) {
        mAuthProvider.showMenuBar(activity, gravity);
    }

    @Override
    public void hideMenuBar(Activity activity) {
        mAuthProvider.hideMenuBar(activity);
    }

    /**
     * Opens the store's account dialog.
     */
    @Override
    public void showUserCenter(Activity activity) {
        mAuthProvider.additionalFunction(activity, 0);
    }

    @Override
    public void scanCode(Activity activity) {
        mAuthProvider.scanCode(activity);
    }

    // ---- lifecycle ----

    @Override
    public void onCreate(Activity activity) {
        mAuthProvider.onCreate(activity);
        mPayProvider.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        LoginManager.getInstance().onStart();
    }

    @Override
    public void onResume(Activity activity) {
        mAuthProvider.onResume(activity);
        mPayProvider.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mAuthProvider.onPause(activity);
        mPayProvider.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
        mAuthProvider.onRestart(activity);
        LoginManager.getInstance().onRestart();
    }

    @Override
    public void onDestroy(Activity activity) {
        mAuthProvider.onDestroy(activity);
        mPayProvider.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        mAuthProvider.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mAuthProvider.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mAuthProvider.onActivityResult(activity, requestCode, resultCode, data);
        mPayProvider.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * The store's network error becomes NETWORK_ERROR, every other store code SYSTEM_ERROR; the
     * store code and message are kept in the internal error.
     */
    private static FCCommonError storeError(int code, String message) {
        FCCommonErrorCode errorCode = code == FCStoreError.DErrorType.NETWORK_ERROR.getErrorCode()
                ? FCCommonErrorCode.NETWORK_ERROR : FCCommonErrorCode.SYSTEM_ERROR;
        return new FCCommonError(errorCode, message, new InternalError(String.valueOf(code), message));
    }
}
