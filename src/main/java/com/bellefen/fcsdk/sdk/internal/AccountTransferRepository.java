package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.Capabilities;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.InGameUserInfo;
import com.bellefen.fcsdk.sdk.Product;
import com.bellefen.fcsdk.sdk.PurchaseResult;
import com.bellefen.fcsdk.sdk.PurchaseTransaction;
import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.ServerConstant;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.utils.AESUtil;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.Base64Algo;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.AccessTokenEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.AccountCancelEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.AccountTransferCredentialSuggestionEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.AccountTransferExecuteResponseEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.AccountTransferRegisterResponseEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.AgeLimitedEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.DeactivateUserRequestEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.GetIdTokenEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.GetLinkStateEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.GovPolicyEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.PostAnnouncementEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.PreSignInEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.RealNameInfoEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.auth.VerifiedTokenEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.cs.CSUpdateEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.event.AnalyticsPermissionEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.event.SendUserEventsRequestEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.EnvironmentEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.ModuleConfigEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.OAIDConfigEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.ResourcesConfigEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.CreatePurchaseRequestEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.CreatePurchaseResponseEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.IncompletePurchaseEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.IncompletePurchasesEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.IncompleteSubscriptionEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.PaymentEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.PurchaseVerifyRequestEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.PurchaseVerifyResponseEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.RecoverSubscriptionsRequestEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.RecoverSubscriptionsResponseEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.RetryIncompletePurchasesRequestEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.RetryIncompletePurchasesResponseEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.RetryIncompleteSubscriptionsRequestEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.RetryIncompleteSubscriptionsResponseEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.ServerProductEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.ServerSubscriptionProductEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.StoreBalanceResponseEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.StoreProductEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.SubscribeFailedEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.SubscribeVerifiedEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.SubscribeVerifyEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.purchase.WalletBalanceResponseEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.risk.RiskRecheckEntity;

import java.math.BigDecimal;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final, and holds no per-instance fields, so its instance methods differ from the static ones
 * only in needing an object to be called on.
 */
public final class AccountTransferRepository {

    /**
     * Shared object handed out by getInstance; it stays null until the first getInstance call, and
     * since it is public and not final, any assignment elsewhere replaces what getInstance
     * returns.
     */
    public static AccountTransferRepository instance;

    /**
     * Creates the object only when the field is still null and returns that same object on every
     * later call; callers need it for fetchStoreProducts, fetchPurchaseSummary,
     * fetchSubscriptionRecords, fetchSubscriptionProducts and their parsers.
     */
    public static AccountTransferRepository getInstance() {
        if (instance == null) {
            instance = new AccountTransferRepository();
        }

        return instance;
    }

    // START: NON-USER REQUEST

    public static void fetchEnvironment(EnvironmentCallback environmentCallback) {
        // Sends neither headers nor query parameters, so it depends on no session state;
        // parseEnvironment turns the body into an EnvironmentEntity or reports an error.
        new ApiClient().get("/environment", null, null, (error, response) -> {
            parseEnvironment(environmentCallback, error, response);
        });
    }

    public static void initModule(ModuleConfigCallback moduleConfigCallback) {
        HashMap bodyParams = new HashMap();
        try {
            // If JwtGenerator throws any of the three caught exceptions, the stack trace is
            // printed and execution continues, so the request goes out with an empty bodyParams
            // and no verificationToken entry.
            bodyParams.put("verificationToken", JwtGenerator.generateToken(CommonCapabilities.getInstance()));
        } catch (NoSuchAlgorithmException | JSONException | InvalidKeyException e) {
            e.printStackTrace();
        }

        // bodyParams travels with a GET together with the shared headers from buildHeaders;
        // parseModuleConfig delivers a ModuleConfigEntity, a parse error, or the transport error.
        new ApiClient().get("/module/init", ApiClient.buildHeaders(), bodyParams, (error, response) -> {
            parseModuleConfig(moduleConfigCallback, error, response);
        });
    }

    /**
     * Goes through CommonServiceRequest rather than ApiClient and assembles its own headers
     * instead of ApiClient.buildHeaders, so app and device identity are supplied here explicitly.
     * The activity is used only as a Context source for the package name, the Android id and the
     * request id read through AppUtil.
     */
    public static void recheckRisk(Activity activity, String sequenceId, RiskRecheckCallback riskRecheckCallback) {

        HashMap<String, Object> bodyParams = new HashMap<>();
        // sequenceId is the only body entry, and it has to be in the map before RequestSigner.sign
        // runs, because the signature is computed from the map as it stands at that call; anything
        // added afterwards is not covered by it.
        bodyParams.put("sequenceId", sequenceId);

        // The request is signed over the body with a random nonce and the current time in seconds
        String nonce = UUID.randomUUID().toString().replaceAll("-", "").toLowerCase();
        // Dividing milliseconds by 1000 truncates to whole seconds, e.g. 1234567890123 ms becomes
        // "1234567890". The nonce above is a random UUID with its four hyphens removed and
        // lowercased, which leaves 32 hex characters.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        // The very same nonce and timestamp strings are put into the headers below, so they must
        // not be recomputed between signing and sending or the header values would no longer match
        // the signed ones.
        String signature = RequestSigner.sign(bodyParams, nonce, timestamp);

        HashMap<String, String> headers = new HashMap<>();
        String countryCode = SessionManager.getInstance().countryCode;
        // A non-empty session country code is sent as is; a null or empty one falls back to the
        // country code configured in CommonCapabilities.
        headers.put("countryCode", TextUtils.isEmpty(countryCode) ? CommonCapabilities.getInstance().getCountryCode() : countryCode);
        headers.put("osType", "android");
        headers.put("bundleId", activity.getPackageName());
        headers.put("deviceId", AppUtil.getAndroidId(activity));
        headers.put("requestId", AppUtil.getRequestId(activity));
        headers.put("signature", signature);
        headers.put("nonce", nonce);
        headers.put("timestamp", timestamp);

        // The signed body and the custom headers go out on a GET to the anti-fraud recheck path;
        // parseRiskRecheck delivers a RiskRecheckEntity or the error.
        new CommonServiceRequest().get("/limbo/anti-fraud/recheck", headers, bodyParams, (error, response) -> {
            parseRiskRecheck(riskRecheckCallback, error, response);
        });
    }

    public static void fetchResourcesConfig(
            String resourcesUrl,
            FunctionalCallback2<FCSDKError, ResourcesConfigEntity> callback
    ) {
        // resourcesUrl serves as the whole base address and the path is the empty string, with no
        // headers or parameters; the reply becomes a ResourcesConfigEntity through
        // parseResourcesConfig.
        new ApiClient(resourcesUrl).get("", null, null, (error, response) -> {
            parseResourcesConfig(callback, error, response);
        });
    }


    // START: USER REQUEST

    public static void sendPushToken(String store, String deviceToken, String provider) {
        // Fire-and-forget: there is no callback, so the caller never learns the outcome; success
        // is logged with the token through LogHelper and failure through FCLog with the server's
        // error message.
        HashMap<String, String> data = new HashMap<>();

        data.put("store", store);
        data.put("token", deviceToken);
        data.put("provider", provider);

        HashMap headers = ApiClient.buildHeaders();
        // The user id is read from SessionManager when this line runs and appended to the path,
        // e.g. user id "u1" gives "/push/user-token/u1"; the store, token and provider travel in
        // the body map.
        new ApiClient().postMap("/push/user-token/" + SessionManager.getInstance().getUserId(), headers, data, (commonError, result) -> {
            if (commonError == null) {
                LogHelper.logPair("Send push device token succeed. token: ", deviceToken);
            } else {
                FCLog.e("Send push device token failed: " + commonError.getErrorMessage());
            }
        });
    }

    public static void preSignIn(String storeAuthToken, String verificationToken, String store, PreSignInCallback callback) {
        HashMap<String, String> requestData = new HashMap<>();
        // The store token goes under the key storeAccountIdToken, the same key signIn and
        // linkAccount use for it.
        requestData.put("storeAccountIdToken", storeAuthToken);
        requestData.put("verificationToken", verificationToken);
        requestData.put("store", store);

        new ApiClient().postMap("/identity/pre-sign-in", ApiClient.buildHeaders(), requestData, (error, responseBody) -> {
            if (error != null) {
                callback.onComplete(error, null);
                return;
            }

            // Unlike the parse methods, this lambda does not check the parsed entity, so a body
            // JsonUtil cannot map makes the callback receive null for both error and result.
            PreSignInEntity preSignInEntity = JsonUtil.toObject(responseBody, PreSignInEntity.class);
            callback.onComplete(null, preSignInEntity);
        });
    }

    /**
     * Same body as preSignIn plus activationCode; parseVerifiedToken delivers a
     * VerifiedTokenEntity, a parse error, or the transport error.
     */
    public static void signIn(String authToken, String verificationToken, String activationCode, String store, VerifiedTokenCallback callback) {
        HashMap<String, String> requestData = new HashMap<>();
        requestData.put("storeAccountIdToken", authToken);
        requestData.put("verificationToken", verificationToken);
        requestData.put("store", store);
        requestData.put("activationCode", activationCode);

        new ApiClient().postMap("/identity/sign-in", ApiClient.buildHeaders(), requestData, (error, responseBody) -> {
            parseVerifiedToken(callback, error, responseBody);
        });
    }

    public static void signOut(String sessionToken, SignOutCallback callback) {
        HashMap<String, String> requestData = new HashMap<>();
        requestData.put("signInSessionToken", sessionToken);

        new ApiClient().postMap("/identity/sign-out", ApiClient.buildHeaders(), requestData, (error, responseBody) -> {
            if (error != null) {
                callback.onComplete(error, null);
                return;
            }

            // The server's response body is not read; success is reported with this fixed text as
            // the result.
            callback.onComplete(null, "sign out from the server successfully.");
        });
    }

    public static void fetchAccessToken(String signInSessionToken, String verificationToken, FunctionalCallback2<FCSDKError, AccessTokenEntity> callback) {
        HashMap<String, String> requestData = new HashMap<>();
        requestData.put("signInSessionToken", signInSessionToken);
        requestData.put("verificationToken", verificationToken);

        // Passes null instead of ApiClient.buildHeaders(), so the two tokens in the body are all
        // this method supplies about the session; parseAccessToken delivers an AccessTokenEntity
        // or an error.
        new ApiClient().postMap("/auth/user-access-token", null, requestData, (error, responseBody) -> {
            parseAccessToken(callback, error, responseBody);
        });

    }

    public static void fetchIdToken(String userId, GetIdTokenCallbackAdapter callback) {
        // The user id becomes the last path segment; parseIdToken delivers a GetIdTokenEntity or
        // an error.
        new ApiClient().get("/identity/user-id-token/" + userId, ApiClient.buildHeaders(), null, (error, responseBody) -> {
            parseIdToken(callback, error, responseBody);
        });
    }

    public static void linkAccount(String storeAccountIdToken, String store, LinkAccountCallback callback) {
        HashMap<String, String> requestData = new HashMap<>();

        requestData.put("storeAccountIdToken", storeAccountIdToken);
        requestData.put("store", store);

        new ApiClient().postMap("/identity/link", ApiClient.buildHeaders(), requestData, (commonError, responseBody) -> {
            // Only the error reaches the callback, null on success; the response body is dropped.
            callback.onComplete(commonError);
        });
    }

    public static void fetchLinkState(String userId, HasAnyLinkCallbackAdapter linkStateCallback) {

        // The user id becomes the last path segment; parseLinkState delivers a GetLinkStateEntity
        // or an error.
        new ApiClient().get("/identity/link-state/" + userId, ApiClient.buildHeaders(), null, (error, responseBody) -> {
            parseLinkState(linkStateCallback, error, responseBody);
        });
    }

    public static void fetchOaid(
            Context context,
            OaidConfigCallback callback
    ) {
        HashMap bodyParams = new HashMap();
        bodyParams.put("bundleId", context.getPackageName());
        // Targets the common service domain from ServerConstant instead of ApiClient's default
        // base, sending the app's package name as bundleId. A body that does not map to
        // OAIDConfigEntity reaches the callback as a null result with no error, unlike the parse
        // methods.
        new ApiClient(ServerConstant.getCommonServiceDomain()).get("/getOAID", ApiClient.buildHeaders(), bodyParams, (error, response) -> {
            if (error != null) {
                callback.onComplete(error, null);
            } else {
                OAIDConfigEntity oaidConfigEntity = JsonUtil.toObject(response, OAIDConfigEntity.class);
                callback.onComplete(null, oaidConfigEntity);
            }
        });
    }

    public static void postAnnouncement(PostSignInAnnouncementCallback postAnnouncementCallback) {
        new ApiClient().get("/announcement/post", ApiClient.buildHeaders(), null, (error, response) -> {
            if (error != null) {
                postAnnouncementCallback.onComplete(error, null);
                return;
            }

            // The entity is not null-checked, so an unmappable body reaches the callback as (null,
            // null).
            PostAnnouncementEntity postAnnouncementEntity = JsonUtil.toObject(response, PostAnnouncementEntity.class);
            postAnnouncementCallback.onComplete(null, postAnnouncementEntity);
        });
    }

    public static void suggestAccountTransfer(CredentialSuggestionCallbackAdapter callback) {
        new ApiClient().get("/identity/transfer/suggest", ApiClient.buildHeaders(), null, (error, responseBody) -> {
            // parseAccountTransferSuggestion turns the reply into an
            // AccountTransferCredentialSuggestionEntity or reports an error.
            parseAccountTransferSuggestion(callback, error, responseBody);
        });
    }

    public static void startAccountTransfer(String targetUserId, String pin, AccountTransferRegisterCallback callback) {
        HashMap<String, String> requestData = new HashMap<>();
        // The target user id is sent under the key id and the PIN under password;
        // parseAccountTransferRegister delivers an AccountTransferRegisterResponseEntity.
        requestData.put("id", targetUserId);
        requestData.put("password", pin);

        new ApiClient().postMap("/identity/transfer", ApiClient.buildHeaders(), requestData, (error, responseBody) -> {
            parseAccountTransferRegister(callback, error, responseBody);
        });
    }

    public static void executeAccountTransfer(String targetUserId, String pin, AccountTransferSignInCallback callback) {
        HashMap<String, String> bodyParams = new HashMap<>();
        // Here the target id goes in the path instead of the body, e.g. "abc" gives
        // "/identity/transfer/abc/execute", while the body carries the PIN and a freshly generated
        // verification token.
        bodyParams.put("password", pin);

        try {
            // As in initModule, a token-generation failure is only printed, and the request then
            // carries the PIN without a verificationToken entry.
            bodyParams.put("verificationToken", JwtGenerator.generateToken(CommonCapabilities.getInstance()));
        } catch (NoSuchAlgorithmException | JSONException | InvalidKeyException e) {
            e.printStackTrace();
        }

        new ApiClient().postMap("/identity/transfer/" + targetUserId + "/execute", ApiClient.buildHeaders(), bodyParams, (error, responseBody) -> {
            parseAccountTransferExecute(callback, error, responseBody);
        });
    }

    public static void deactivateUser(DeleteUserCallback deleteUserCallback) {
        // The body holds only the session's region codes, wrapped in DeactivateUserRequestEntity
        // and serialized by JsonUtil; the callback gets just the error.
        DeactivateUserRequestEntity deactivateUserRequestEntity = new DeactivateUserRequestEntity(SessionManager.getInstance().regionCodes);
        JSONObject requestData = JsonUtil.toJSONObject(deactivateUserRequestEntity);

        new ApiClient().postJson("/identity/deactivate-user", ApiClient.buildHeaders(), requestData, (error, responseBody) -> {
            deleteUserCallback.onComplete(error);
        });
    }

    public static void uploadInGameUserInfo(
            InGameUserInfo inGameUserInfo,
            PutUserInfoAdapter callback
    ) {
        // The game's user info is serialized as a whole by JsonUtil and sent with PUT; on success
        // the raw response string is handed to the callback without parsing.
        JSONObject requestBody = JsonUtil.toJSONObject(inGameUserInfo);
        new ApiClient().putJson("/in-game-user-info", ApiClient.buildHeaders(), requestBody, (error, response) -> {
            if (error != null) {
                callback.onComplete(error, null);
                return;
            }

            callback.onComplete(null, response);
        });
    }

    public static void getInGameUserInfo(FunctionalCallback2<FCSDKError, String> callback) {
        // Returns the raw response string unparsed; callers must decode it themselves.
        new ApiClient().get("/in-game-user-info", ApiClient.buildHeaders(), null, (error, response) -> {
            if (error != null) {
                callback.onComplete(error, null);
                return;
            }
            callback.onComplete(null, response);
        });
    }

    public static void deactivateAlibabaAccount(FunctionalCallback callback) {
        String userId = SessionManager.getInstance().getUserId();
        JSONObject requestJsonBody = new JSONObject();
        // Sends an empty JSON object with PUT to a path ending in the session's user id; the GET
        // on the same path in deactivateAlibabaIdentity returns an AccountCancelEntity instead.
        // The callback gets only the error.
        new ApiClient().putJson("/alibaba/identity/deactivate/" + userId, ApiClient.buildHeaders(), requestJsonBody, (error, responseBody) -> {
            if (error != null) {
                callback.onComplete(error);
                return;
            }
            callback.onComplete(null);
        });
    }

    public static void relocateAlibabaIdentity(FunctionalCallback callback) {
        String userId = SessionManager.getInstance().getUserId();
        // A GET with no body; success carries no data, only a null error.
        new ApiClient().get("/alibaba/identity/deactivate/relocate/" + userId, ApiClient.buildHeaders(), null, (error, responseBody) -> {
            if (error != null) {
                callback.onComplete(error);
                return;
            }

            callback.onComplete(null);
        });
    }

    public static void deactivateAlibabaIdentity(FunctionalCallback2<FCSDKError, AccountCancelEntity> callback) {
        String userId = SessionManager.getInstance().getUserId();
        // Same path as the PUT in deactivateAlibabaAccount, read with GET; parseAccountCancel
        // delivers an AccountCancelEntity or an error.
        new ApiClient().get("/alibaba/identity/deactivate/" + userId, ApiClient.buildHeaders(), null, (error, responseBody) -> {
            parseAccountCancel(callback, error, responseBody);
        });
    }

    public static void bindMinority(String userId, boolean isMinor, String birthday, PurchaseBindCallback callback) {
        // Typed HashMap<String, Object> because isMinor is stored as a Boolean next to the
        // birthday string; the user id comes from the parameter, not from SessionManager.
        HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("isMinor", isMinor);
        requestData.put("birthday", birthday);

        new ApiClient().postMap("/identity/minority/bind/" + userId, ApiClient.buildHeaders(), requestData, (error, response) -> {
            if (error != null) {
                callback.onComplete(error, null);
                return;
            }

            callback.onComplete(null, response);
        });
    }


    public static void createPurchase(Product product, String billingSearchKey, CreatePurchaseCallback callback) {

        CreatePurchaseRequestEntity requestEntity = new CreatePurchaseRequestEntity();
        // The store type comes from CommonCapabilities and the product id from the Product.
        requestEntity.setStoreProduct(new StoreProductEntity(CommonCapabilities.getInstance().getStoreType(), product.getProductId()));
        // A null price is sent as 0; otherwise BigDecimal.doubleValue converts it, e.g. 4.99
        // becomes the nearest double to 4.99.
        requestEntity.setPayment(new PaymentEntity(
                product.getPriceCode(),
                product.getPrice() == null ? 0 : product.getPrice().doubleValue()
        ));
        // billingSearchKey is sent unchanged as the purchasePayload field.
        requestEntity.setPurchasePayload(billingSearchKey);
        // Region codes go out as notification URL filters and the zone id is added, the same pair
        // the verify, retry, subscribe and recover requests send.
        requestEntity.setGameServerNotificationUrlFilters(SessionManager.getInstance().regionCodes);
        requestEntity.setZoneId(SessionManager.getInstance().getZoneId());
        JSONObject jsonObject = JsonUtil.toJSONObject(requestEntity);

        new ApiClient().postJson("/iap/purchase", ApiClient.buildHeaders(), jsonObject, (error, result) -> {
            // parseCreatePurchase delivers a CreatePurchaseResponseEntity, a parse error, or the
            // transport error.
            parseCreatePurchase(callback, error, result);
        });
    }

    /**
     * Instance method, reached through getInstance(). The store type is passed as a parameter map
     * entry rather than written into the path, unlike fetchSubscriptionProducts.
     */
    public final void fetchStoreProducts(String nowStoreType, ProductListCallbackHandler callback) {

        HashMap<String, String> requestData = new HashMap<>();
        requestData.put("store", nowStoreType);

        new ApiClient().get("/iap/product", ApiClient.buildHeaders(), requestData, (commonError, data) -> {
            parseStoreProducts(callback, commonError, data);
        });
    }

    public static void verifyPurchaseReceipt(
            Product product,
            String storeOrderId,
            String storeReceipt,
            String userId,
            String orderId,
            PurchaseVerifyCallback callback
    ) {

        // The store type is read from Capabilities here, whereas createPurchase reads it from
        // CommonCapabilities.
        String store = Capabilities.getInstance().getStoreType();

        PurchaseVerifyRequestEntity requestEntity = new PurchaseVerifyRequestEntity();
        requestEntity.setPrice(product.getPrice() == null ? 0 : product.getPrice().doubleValue());
        requestEntity.setCurrencyCode(product.getPriceCode());
        requestEntity.setStore(store);
        requestEntity.setReceipt(storeReceipt);
        requestEntity.setStoreOrderId(storeOrderId);
        requestEntity.setUserId(userId);
        requestEntity.setGameServerNotificationUrlFilters(SessionManager.getInstance().regionCodes);
        requestEntity.setZoneId(SessionManager.getInstance().getZoneId());
        JSONObject jsonObject = JsonUtil.toJSONObject(requestEntity);

        // The order id from createPurchase's flow becomes the last path segment; the body carries
        // price, currency, store, receipt, store order id, user id, filters and zone.
        new ApiClient().postJson("/iap/purchase/" + orderId, ApiClient.buildHeaders(), jsonObject, (error, response) -> {
            if (error != null) {
                // The callback takes the result first and the error second, the reverse of the
                // order every FunctionalCallback2 call in this class uses, so an implementation
                // must read the second argument for failures.
                callback.onComplete(null, error);
                return;
            }

            PurchaseVerifyResponseEntity responseEntity = JsonUtil.toObject(response, PurchaseVerifyResponseEntity.class);
            callback.onComplete(responseEntity, null);
        });
    }

    public static void verifyPurchase(String orderId, PurchaseVerifyRetryCallback callback) {
        JSONObject jsonObject = new JSONObject();
        // Posts an empty JSON object; only the order id in the path identifies the purchase. The
        // callback uses the same result-first order as verifyPurchaseReceipt.
        new ApiClient().postJson("/iap/purchase/verify/" + orderId, ApiClient.buildHeaders(), jsonObject, (error, response) -> {
            if (error != null) {
                callback.onComplete(null, error);
                return;
            }

            PurchaseVerifyResponseEntity responseEntity = JsonUtil.toObject(response, PurchaseVerifyResponseEntity.class);
            callback.onComplete(responseEntity, null);
        });
    }

    /**
     * Resubmits all failed store transactions in one request and maps the server's per-order
     * verdicts back onto them, returning one PurchaseResult with succeeded and failed lists. A
     * transport error ends it with (error, null); a reply that maps to null yields a
     * PurchaseResult with two empty lists.
     */
    public static void retryIncompletePurchases(IncompletePurchasesEntity incompletePurchasesEntity, FunctionalCallback2 callback) {
        ArrayList<String> storeOrderIds = new ArrayList<>();
        ArrayList<IncompletePurchaseEntity> retryPurchases = new ArrayList<>();
        // storeOrderIds and retryPurchases are filled in the same loop, so their entries at each
        // index describe the same transaction.
        for (PurchaseTransaction purchaseTransaction : incompletePurchasesEntity.getPurchaseFailedTransactions()) {
            storeOrderIds.add(purchaseTransaction.getStoreOrderId());
            retryPurchases.add(new IncompletePurchaseEntity(
                    purchaseTransaction.getUserId(),
                    purchaseTransaction.getTransactionId(),
                    purchaseTransaction.getStoreOrderId()
            ));
        }

        RetryIncompletePurchasesRequestEntity retryIncompletePurchasesRequestEntity = new RetryIncompletePurchasesRequestEntity();
        retryIncompletePurchasesRequestEntity.setStore(Capabilities.getInstance().getStoreType());
        // The receipt is one JSON string covering the whole list of receipts, taken from the
        // entity, not a value per transaction.
        retryIncompletePurchasesRequestEntity.setReceipt(incompletePurchasesEntity.getReceiptJsonListString());
        retryIncompletePurchasesRequestEntity.setStoreOrderIds(storeOrderIds);
        retryIncompletePurchasesRequestEntity.setPurchases(retryPurchases);
        retryIncompletePurchasesRequestEntity.setGameServerNotificationUrlFilters(SessionManager.getInstance().regionCodes);
        retryIncompletePurchasesRequestEntity.setZoneId(SessionManager.getInstance().getZoneId());
        JSONObject object = JsonUtil.toJSONObject(retryIncompletePurchasesRequestEntity);
        new ApiClient().postJson("/iap/purchase/retry-incomplete-purchases", ApiClient.buildHeaders(), object, (error, response) -> {
            if (error != null) {
                callback.onComplete(error, null);
                return;
            }

            RetryIncompletePurchasesResponseEntity retryIncompletePurchasesResponseEntity = JsonUtil.toObject(response, RetryIncompletePurchasesResponseEntity.class);

            List<PurchaseResult.PurchaseSucceedTransaction> succeedTransactions = new ArrayList<>();
            List<PurchaseResult.PurchaseFailedTransaction> failedTransactions = new ArrayList<>();
            if (retryIncompletePurchasesResponseEntity != null) {
                // Verdicts are matched to transactions by store order id in a nested loop, so work
                // grows as verdicts times transactions, and a store order id held by two
                // transactions yields two entries. For example a verdict for "s1" against
                // transactions "s1" and "s2" adds one succeeded entry whose product id and
                // original order id come from the "s1" transaction.
                for (RetryIncompletePurchasesResponseEntity.PurchaseVerifiedEntity purchaseVerifiedEntity : retryIncompletePurchasesResponseEntity.getSuccess()) {
                    for (PurchaseTransaction purchaseTransaction : incompletePurchasesEntity.getPurchaseFailedTransactions()) {
                        if (purchaseVerifiedEntity.storeOrderId.equals(purchaseTransaction.getStoreOrderId())) {
                            succeedTransactions.add(new PurchaseResult.PurchaseSucceedTransaction(
                                            purchaseVerifiedEntity.storeOrderId,
                                            purchaseTransaction.getProductId(),
                                            purchaseTransaction.getOriginalOrderId()
                                    )
                            );
                        }
                    }
                }

                // Failure verdicts are matched the same way; each matching transaction becomes a
                // FAILED entry carrying a DetailedError built from the verdict.
                for (RetryIncompletePurchasesResponseEntity.PurchaseFailedEntity purchaseFailedEntity : retryIncompletePurchasesResponseEntity.getError()) {
                    for (PurchaseTransaction purchaseTransaction : incompletePurchasesEntity.getPurchaseFailedTransactions()) {
                        if (purchaseFailedEntity.storeOrderId.equals(purchaseTransaction.getStoreOrderId())) {
                            DetailedError error1 = TextUtils.isEmpty(purchaseFailedEntity.reason)
                                    ? "PURCHASE_RECEIPT_INVALID".equalsIgnoreCase(purchaseFailedEntity.reason)
                                    ? new DetailedError(FCSDKErrorCode.PURCHASE_RECEIPT_INVALID, "failed RetryIncompletePurchases in fcsdk server.")
                                    : new DetailedError(FCSDKErrorCode.PURCHASE_ERROR, "failed RetryIncompletePurchases in fcsdk server.")
                                    : new DetailedError(FCSDKErrorCode.PURCHASE_ERROR, purchaseFailedEntity.reason);

                            failedTransactions.add(new PurchaseResult.PurchaseFailedTransaction(
                                            purchaseFailedEntity.storeOrderId,
                                            purchaseTransaction.getProductId(),
                                            PurchaseResult.PurchaseState.FAILED,
                                            error1,
                                            purchaseTransaction.getOriginalOrderId()
                                    )
                            );
                        }
                    }
                }
            }
            // A transaction the server names in neither list appears in neither output list, so
            // the two lists together may be shorter than the input.
            callback.onComplete(null, new PurchaseResult(succeedTransactions, failedTransactions));
        });
    }

    public static void fetchWalletBalance(WalletBalanceCallbackAdapter callback) {
        // parseWalletBalance delivers a WalletBalanceResponseEntity, a parse error, or the
        // transport error.
        new ApiClient().get("/currency-exchange/wallet/user-balance", ApiClient.buildHeaders(), null, (error, result) -> {
            parseWalletBalance(callback, error, result);
        });
    }

    public static void fetchUserBalance(
            long timestamp,
            UserBalanceFetchCallback callback
    ) {
        HashMap headers = ApiClient.buildHeaders();
        String zoneId = SessionManager.getInstance().getZoneId();
        // The zone is passed as an optional query parameter
        String zoneQuery = !TextUtils.isEmpty(zoneId) ? "?zoneId=" + zoneId : "";
        String path = "/currency-exchange/user-balance" + zoneQuery;
        // A timestamp of -1 selects the plain path; any other value, including 0, selects the /ts/
        // path. For example timestamp 42 with zone "z1" gives
        // "/currency-exchange/user-balance/ts/42?zoneId=z1", and -1 with no zone gives
        // "/currency-exchange/user-balance".
        new ApiClient().get(timestamp != -1 ? "/currency-exchange/user-balance/ts/" + timestamp + zoneQuery : path, headers, null, (error, result) -> {
            parseStoreBalance(callback, error, result);
        });
    }

    /**
     * Instance method, reached through getInstance(); from and to are written into the query as
     * plain numbers.
     */
    public final void fetchPurchaseSummary(String userId, long from, long to, PurchaseSummaryCallback callback) {
        // For example, userId "x" with from 10 and to 20 gives
        // "/iap/purchase-summary/x?from=10&to=20".
        new ApiClient().get("/iap/purchase-summary/" + userId + "?from=" + from + "&to=" + to, ApiClient.buildHeaders(), null, (error, result) -> {
            // parsePurchaseSummary replaces a null list with an empty one, so success always
            // carries a list.
            parsePurchaseSummary(callback, error, result);
        });
    }

    public static void subscribe(String originalOrderId, String receipt, BigDecimal price, String currencyCode, ReceiptVerifyCallback callback) {
        // price must be non-null, since doubleValue is called on it directly. The map mixes
        // strings, a double and the region-code array, and is serialized through
        // JsonUtil.toJSONObject rather than sent with postMap.
        HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("store", CommonCapabilities.getInstance().getStoreType());
        requestData.put("receipt", receipt);
        requestData.put("currencyCode", currencyCode);
        requestData.put("currencyPrice", price.doubleValue());
        requestData.put("originalOrderId", originalOrderId);
        requestData.put("gameServerNotificationUrlFilters", SessionManager.getInstance().regionCodes);
        requestData.put("zoneId", SessionManager.getInstance().getZoneId());

        new ApiClient().postJson("/subs/subscribe", ApiClient.buildHeaders(), JsonUtil.toJSONObject(requestData), (error, response) -> {
            if (error != null) {
                callback.onComplete(error, null);
                return;
            }

            // The entity is not null-checked, so an unmappable body reaches the callback as (null,
            // null).
            SubscribeVerifyEntity entity = JsonUtil.toObject(response, SubscribeVerifyEntity.class);
            callback.onComplete(null, entity);
        });
    }

    public final void fetchSubscriptionRecords(String userId, SubscriptionRecordsCallback callback) {
        // Instance method; the user id sits between "/subs/" and "/record", and
        // parseSubscriptionRecords delivers the parsed list.
        new ApiClient().get("/subs/" + userId + "/record", ApiClient.buildHeaders(), null, (error, result) -> {
            parseSubscriptionRecords(callback, error, result);
        });
    }

    public final void fetchSubscriptionProducts(String nowStoreType, SubscriptionProductsAdapter callback) {
        // The store type is written straight into the query string, e.g. "x" gives
        // "/subs/product?store=x", with no separate parameter map.
        new ApiClient().get("/subs/product?store=" + nowStoreType, ApiClient.buildHeaders(), null, (error, result) -> {
            parseSubscriptionProducts(callback, error, result);
        });
    }

    /**
     * Mirrors retryIncompletePurchases but keys everything on original order ids and takes store
     * and receipt from the caller instead of reading them here. A transport error ends it with
     * (error, null); a reply that maps to null yields a PurchaseResult with two empty lists.
     */
    public static void retryIncompleteSubscriptions(String store, String receipt, IncompletePurchasesEntity allIncomplete, FunctionalCallback2 callback) {
        List<String> originalOrderIds = new ArrayList<>();
        List<IncompleteSubscriptionEntity> subscriptions = new ArrayList<>();
        // originalOrderIds and subscriptions are filled in the same loop, so their entries at each
        // index describe the same transaction.
        for (PurchaseTransaction purchaseTransaction : allIncomplete.getPurchaseFailedTransactions()) {
            originalOrderIds.add(purchaseTransaction.getOriginalOrderId());
            subscriptions.add(new IncompleteSubscriptionEntity(
                    purchaseTransaction.getUserId(),
                    purchaseTransaction.getTransactionId(),
                    purchaseTransaction.getOriginalOrderId()
            ));
        }


        String[] notificationUrlFilters = SessionManager.getInstance().regionCodes;
        RetryIncompleteSubscriptionsRequestEntity requestEntity = new RetryIncompleteSubscriptionsRequestEntity();
        requestEntity.setStore(store);
        requestEntity.setReceipt(receipt);
        requestEntity.setOriginalOrderIds(originalOrderIds);
        requestEntity.setSubscriptions(subscriptions);
        requestEntity.setGameServerNotificationUrlFilters(notificationUrlFilters);
        requestEntity.setZoneId(SessionManager.getInstance().getZoneId());
        JSONObject requestData = JsonUtil.toJSONObject(requestEntity);

        new ApiClient().postJson("/subs/retry-incomplete-subscribes", ApiClient.buildHeaders(), requestData, (error, response) -> {
            if (error != null) {
                callback.onComplete(error, null);
                return;
            }

            RetryIncompleteSubscriptionsResponseEntity response1 = JsonUtil.toObject(response, RetryIncompleteSubscriptionsResponseEntity.class);

            List<PurchaseResult.PurchaseSucceedTransaction> succeedTransactions = new ArrayList<>();
            List<PurchaseResult.PurchaseFailedTransaction> failedTransactions = new ArrayList<>();
            if (response1 != null) {
                for (SubscribeVerifiedEntity verifiedEntity : response1.getSuccess()) {
                    for (PurchaseTransaction purchaseTransaction : allIncomplete.getPurchaseFailedTransactions()) {
                        // Matching is by original order id; the succeeded entry takes its store
                        // order id from the local transaction, not from the server's verdict.
                        if (verifiedEntity.getOriginalOrderId().equals(purchaseTransaction.getOriginalOrderId())) {
                            succeedTransactions.add(new PurchaseResult.PurchaseSucceedTransaction(
                                            purchaseTransaction.getStoreOrderId(),
                                            purchaseTransaction.getProductId(),
                                            purchaseTransaction.getOriginalOrderId()
                                    )
                            );
                        }
                    }
                }

                for (SubscribeFailedEntity failedEntity : response1.getError()) {
                    for (PurchaseTransaction purchaseTransaction : allIncomplete.getPurchaseFailedTransactions()) {
                        if (failedEntity.getOriginalOrderId().equals(purchaseTransaction.getOriginalOrderId())) {
                            // A null or empty reason falls back to the fixed message and any other
                            // reason becomes the message, both under PURCHASE_ERROR; e.g. reason
                            // "expired" gives PURCHASE_ERROR with message "expired".
                            DetailedError error1 = TextUtils.isEmpty(failedEntity.getReason())
                                    ? new DetailedError(FCSDKErrorCode.PURCHASE_ERROR, "failed RetryIncompleteSubscriptions in fcsdk server.")
                                    : new DetailedError(FCSDKErrorCode.PURCHASE_ERROR, failedEntity.getReason());

                            failedTransactions.add(new PurchaseResult.PurchaseFailedTransaction(
                                            purchaseTransaction.getStoreOrderId(),
                                            purchaseTransaction.getProductId(),
                                            PurchaseResult.PurchaseState.FAILED,
                                            error1,
                                            purchaseTransaction.getOriginalOrderId()
                                    )
                            );
                        }
                    }
                }
            }
            // Transactions the server names in neither list appear in neither output list.
            callback.onComplete(null, new PurchaseResult(succeedTransactions, failedTransactions));

        });
    }

    /**
     * Sends the caller's receipt with the store type from Capabilities plus region filters and
     * zone; the RecoverSubscriptionsResponseEntity is not null-checked, so an unmappable body
     * arrives as (null, null).
     */
    public static void recoverSubscriptions(String receipt, RecoverSubscriptionsCallback callback) {
        RecoverSubscriptionsRequestEntity requestEntity = new RecoverSubscriptionsRequestEntity();
        requestEntity.setStore(Capabilities.getInstance().getStoreType());
        requestEntity.setReceipt(receipt);
        requestEntity.setGameServerNotificationUrlFilters(SessionManager.getInstance().regionCodes);
        requestEntity.setZoneId(SessionManager.getInstance().getZoneId());
        JSONObject jsonObject = JsonUtil.toJSONObject(requestEntity);

        new ApiClient().postJson("/subs/recover", ApiClient.buildHeaders(), jsonObject, (error, response) -> {
            if (error != null) {
                callback.onComplete(error, null);
                return;
            }

            RecoverSubscriptionsResponseEntity responseEntity = JsonUtil.toObject(response, RecoverSubscriptionsResponseEntity.class);
            callback.onComplete(null, responseEntity);
        });
    }

    public static void pollNotices(String token, CustomerServiceUpdateCallback callback) {
        HashMap<String, String> headerData = new HashMap<>();
        headerData.put("token", token);
        // Uses CustomerServiceRequest with only the token header instead of
        // ApiClient.buildHeaders; parseCsUpdate delivers a CSUpdateEntity or an error.
        new CustomerServiceRequest().get("/ct/notice/poll", headerData, null, (error, result) -> {
            parseCsUpdate(callback, error, result);
        });
    }

    // START: Gov API
    public static void sendHeartbeat(GovPolicyErrorCallback govPolicyErrorCallback) {
        HashMap<String, String> requestData = new HashMap<>();
        // The body is fixed at {"event":"UPDATE"}; on success the raw response string goes to the
        // callback unparsed.
        requestData.put("event", "UPDATE");
        new ApiClient().postJson("/heartbeat", ApiClient.buildHeaders(), JsonUtil.toJSONObject(requestData), (error, result) -> {
            if (error != null) {
                govPolicyErrorCallback.onComplete(error, null);
                return;
            }

            govPolicyErrorCallback.onComplete(null, result);
        });
    }

    public static void fetchGovPolicy(GovPolicyCallback callback) {
        new ApiClient().get("/gov/policy", ApiClient.buildHeaders(), null, (error, result) -> {
            if (error != null) {
                callback.onComplete(error, null);
                return;
            }

            // The entity is not null-checked, so an unmappable body reaches the callback as (null,
            // null).
            GovPolicyEntity govPolicyEntity = JsonUtil.toObject(result, GovPolicyEntity.class);
            callback.onComplete(null, govPolicyEntity);
        });
    }

    public static void fetchAgeLimit(RatingReminderCallback callback) {
        new ApiClient().get("/gov/age-limit/info", ApiClient.buildHeaders(), null, (error, result) -> {
            if (error != null) {
                callback.onComplete(error, null);
                return;
            }

            // As with the policy request, the AgeLimitedEntity is passed on without a null check.
            AgeLimitedEntity ageLimitedEntity = JsonUtil.toObject(result, AgeLimitedEntity.class);
            callback.onComplete(null, ageLimitedEntity);
        });
    }

    public static void fetchRealNameInfo(RatingDialogCallback callback) {
        new ApiClient().get("/gov/real-name/info", ApiClient.buildHeaders(), null, (error, result) -> {
            if (error != null) {
                callback.onComplete(error, null);
                return;
            }
            // The RealNameInfoEntity is passed on without a null check, so an unmappable body
            // arrives as (null, null).
            RealNameInfoEntity realNameInfoEntity = JsonUtil.toObject(result, RealNameInfoEntity.class);
            callback.onComplete(null, realNameInfoEntity);
        });
    }

    public static void verifyAgeLimit(String realName, String certificate, RealNameVerifyCallback callback) {

        HashMap<String, String> requestData = new HashMap<>();
        // Both values are Base64-encoded from their bytes in the default charset, which is UTF-8
        // on Android; realName and certificate must be non-null because getBytes is called on them
        // directly.
        requestData.put("realName", Base64Algo.encode(realName.getBytes()));
        requestData.put("certificate", Base64Algo.encode(certificate.getBytes()));

        new ApiClient().postMap("/gov/age-limit/verify", ApiClient.buildHeaders(), requestData, (error, result) -> {
            if (error != null) {
                callback.onComplete(error, null);
                return;
            }
            callback.onComplete(null, result);
        });
    }

    public static void verifyRealName(String realName, String certificate, RealNameVerifyCallback2 callback) {
        HashMap<String, String> requestData = new HashMap<>();
        // Same Base64 body as verifyAgeLimit, posted to the real-name endpoint instead; the raw
        // response string is the result.
        requestData.put("realName", Base64Algo.encode(realName.getBytes()));
        requestData.put("certificate", Base64Algo.encode(certificate.getBytes()));

        new ApiClient().postMap("/gov/real-name/verify", ApiClient.buildHeaders(), requestData, (error, result) -> {
            if (error != null) {
                callback.onComplete(error, null);
                return;
            }

            callback.onComplete(null, result);
        });
    }

    public static void verifyRealNameEncrypted(String realName, String certificate, GovVerifyCallback callback) {

        HashMap<String, String> requestData = new HashMap<>();
        requestData.put("realName", Base64Algo.encode(realName.getBytes()));
        requestData.put("certificate", Base64Algo.encode(certificate.getBytes()));
        // The Base64 map is first turned into one JSON string, and that whole string is what gets
        // encrypted, so neither field is sent in readable form.
        String data = JsonUtil.toJSONString(requestData);
        try {
            // The product key from CommonCapabilities is passed as both trailing arguments of
            // AESUtil.encrypt.
            String secretKey = CommonCapabilities.getInstance().getProductKey();
            data = AESUtil.encrypt(data, secretKey, secretKey);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading the key or encrypting is reported as SYSTEM_ERROR
            // "encryption error", and the method returns without sending anything.
            callback.onComplete(new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, "encryption error"), null);
            return;
        }
        HashMap<String, String> cipherText = new HashMap<>();
        // The ciphertext is wrapped as {"value": ...} before posting; the raw response string is
        // the result.
        cipherText.put("value", data);
        new ApiClient().postJson("/gov/real-name/encryption", ApiClient.buildHeaders(), JsonUtil.toJSONObject(cipherText), (error, result) -> {
            if (error != null) {
                callback.onComplete(error, null);
                return;
            }

            callback.onComplete(null, result);
        });

    }

    // START: Analytics Event API

    public static void fetchAnalyticsPermission(AnalyticsPermissionCallback callback) {
        // parseAnalyticsPermission delivers an AnalyticsPermissionEntity, a parse error, or the
        // transport error.
        new ApiClient().get("/analytics/permission", ApiClient.buildHeaders(), null, (error, response) -> {
            parseAnalyticsPermission(callback, error, response);
        });
    }

    public static void setAnalyticsPermission(boolean permissionState, PutAnalyticsPermissionCallbackAdapter callback) {

        // The flag is wrapped in AnalyticsPermissionEntity and sent with PUT to the same path the
        // GET above reads; the callback gets only the error.
        AnalyticsPermissionEntity analyticsPermissionEntity = new AnalyticsPermissionEntity(permissionState);
        new ApiClient().putJson("/analytics/permission", ApiClient.buildHeaders(), JsonUtil.toJSONObject(analyticsPermissionEntity), (error, result) -> {
            callback.onComplete(error);
        });
    }

    public static void sendUserEvents(SendUserEventsRequestEntity userEvents, SendEventCallback callback) {
        HashMap<String, String> headers = ApiClient.buildHeaders();
        // Adds a Content-Encoding header with the value "gzip" to the map from buildHeaders;
        // toLowerCase leaves the already lowercase literal unchanged.
        headers.put("Content-Encoding", "gzip".toLowerCase());
        new ApiClient().postJson("/analytics/event", headers, JsonUtil.toJSONObject(userEvents), (error, response) -> {
            callback.onComplete(error);
        });
    }

    // START: Parser

    public static void parseResourcesConfig(
            FunctionalCallback2 callback,
            FCSDKError commonError,
            String response) {
        // Pattern shared by the single-entity parsers below: an upstream error passes through
        // unchanged, a body JsonUtil cannot map (null result) becomes SYSTEM_ERROR "parse error",
        // and otherwise the entity is the result. The raw FunctionalCallback2 parameter means the
        // delivered type is fixed by the parser, not by the signature.
        if (commonError != null) {
            callback.onComplete(commonError, null);
        } else {
            ResourcesConfigEntity resourcesConfigEntity = JsonUtil.toObject(response, ResourcesConfigEntity.class);
            if (resourcesConfigEntity == null) {
                callback.onComplete(new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, "parse error"), null);
            } else {
                callback.onComplete(null, resourcesConfigEntity);
            }
        }
    }

    /**
     * Used by recheckRisk; delivers a RiskRecheckEntity under the shared pattern.
     */
    public static void parseRiskRecheck(FunctionalCallback2 callback, FCSDKError commonError, String response) {
        if (commonError != null) {
            callback.onComplete(commonError, null);
        } else {
            RiskRecheckEntity riskRecheckEntity = JsonUtil.toObject(response, RiskRecheckEntity.class);
            if (riskRecheckEntity == null) {
                callback.onComplete(new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, "parse error"), null);
            } else {
                callback.onComplete(null, riskRecheckEntity);
            }
        }
    }

    /**
     * Used by initModule; delivers a ModuleConfigEntity under the shared pattern.
     */
    public static void parseModuleConfig(FunctionalCallback2 callback, FCSDKError commonError, String response) {
        if (commonError != null) {
            callback.onComplete(commonError, null);
        } else {
            ModuleConfigEntity moduleConfigEntity = JsonUtil.toObject(response, ModuleConfigEntity.class);
            if (moduleConfigEntity == null) {
                callback.onComplete(new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, "parse error"), null);
            } else {
                callback.onComplete(null, moduleConfigEntity);
            }
        }
    }

    /**
     * Used by fetchEnvironment; returns early on an upstream error instead of using an else
     * branch, with the same outcome.
     */
    public static void parseEnvironment(FunctionalCallback2 callback, FCSDKError commonError, String response) {
        if (commonError != null) {
            callback.onComplete(commonError, null);
            return;
        }

        EnvironmentEntity environmentEntity = JsonUtil.toObject(response, EnvironmentEntity.class);
        if (environmentEntity == null) {
            callback.onComplete(new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, "parse error"), null);
        } else {
            callback.onComplete(null, environmentEntity);
        }
    }

    /**
     * Used by startAccountTransfer; delivers an AccountTransferRegisterResponseEntity.
     */
    public static void parseAccountTransferRegister(FunctionalCallback2 callback, FCSDKError commonError, String response) {
        if (commonError != null) {
            callback.onComplete(commonError, null);
            return;
        }

        AccountTransferRegisterResponseEntity accountTransferRegisterResponseEntity = JsonUtil.toObject(response, AccountTransferRegisterResponseEntity.class);
        if (accountTransferRegisterResponseEntity == null) {
            callback.onComplete(new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, "parse error"), null);
        } else {
            callback.onComplete(null, accountTransferRegisterResponseEntity);
        }
    }

    /**
     * Used by executeAccountTransfer; delivers an AccountTransferExecuteResponseEntity.
     */
    public static void parseAccountTransferExecute(FunctionalCallback2 callback, FCSDKError commonError, String response) {
        if (commonError != null) {
            callback.onComplete(commonError, null);
            return;
        }

        AccountTransferExecuteResponseEntity accountTransferExecuteResponseEntity = JsonUtil.toObject(response, AccountTransferExecuteResponseEntity.class);
        if (accountTransferExecuteResponseEntity == null) {
            callback.onComplete(new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, "parse error"), null);
        } else {
            callback.onComplete(null, accountTransferExecuteResponseEntity);
        }
    }

    /**
     * Used by fetchLinkState; delivers a GetLinkStateEntity.
     */
    public static void parseLinkState(FunctionalCallback2 callback, FCSDKError commonError, String response) {
        if (commonError != null) {
            callback.onComplete(commonError, null);
        } else {
            GetLinkStateEntity getLinkStateEntity = JsonUtil.toObject(response, GetLinkStateEntity.class);
            if (getLinkStateEntity == null) {
                callback.onComplete(new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, "parse error"), null);
            } else {
                callback.onComplete(null, getLinkStateEntity);
            }
        }
    }

    /**
     * Used by fetchIdToken; delivers a GetIdTokenEntity.
     */
    public static void parseIdToken(FunctionalCallback2 callback, FCSDKError commonError, String response) {
        if (commonError != null) {
            callback.onComplete(commonError, null);
            return;
        }

        GetIdTokenEntity getIdTokenEntity = JsonUtil.toObject(response, GetIdTokenEntity.class);
        if (getIdTokenEntity == null) {
            callback.onComplete(new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, "parse error"), null);
        } else {
            callback.onComplete(null, getIdTokenEntity);
        }
    }

    /**
     * Used by fetchAccessToken; delivers an AccessTokenEntity.
     */
    public static void parseAccessToken(FunctionalCallback2 callback, FCSDKError commonError, String response) {
        if (commonError != null) {
            callback.onComplete(commonError, null);
            return;
        }

        AccessTokenEntity accessTokenEntity = JsonUtil.toObject(response, AccessTokenEntity.class);
        if (accessTokenEntity == null) {
            callback.onComplete(new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, "parse error"), null);
        } else {
            callback.onComplete(null, accessTokenEntity);
        }
    }

    /**
     * Used by signIn; delivers a VerifiedTokenEntity.
     */
    public static void parseVerifiedToken(FunctionalCallback2 callback, FCSDKError commonError, String response) {
        if (commonError != null) {
            callback.onComplete(commonError, null);
            return;
        }

        VerifiedTokenEntity verifiedTokenEntity = JsonUtil.toObject(response, VerifiedTokenEntity.class);
        if (verifiedTokenEntity == null) {
            callback.onComplete(new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, "parse error"), null);
        } else {
            callback.onComplete(null, verifiedTokenEntity);
        }
    }

    /**
     * Used by createPurchase; delivers a CreatePurchaseResponseEntity.
     */
    public static void parseCreatePurchase(FunctionalCallback2 callback, FCSDKError commonError, String response) {
        if (commonError != null) {
            callback.onComplete(commonError, null);
            return;
        }

        CreatePurchaseResponseEntity responseEntity = JsonUtil.toObject(response, CreatePurchaseResponseEntity.class);
        if (responseEntity == null) {
            callback.onComplete(new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, "parse error"), null);
        } else {
            callback.onComplete(null, responseEntity);
        }
    }

    /**
     * Turns the server's product list into Product objects for fetchStoreProducts, deriving a
     * currency code and a display price text for each; unlike the single-entity parsers it never
     * reports a parse error.
     */
    public final void parseStoreProducts(FunctionalCallback2 callback, FCSDKError commonError, String response) {
        if (commonError != null) {
            callback.onComplete(commonError, null);
            return;
        }
        // A null list from JsonUtil yields an empty products list and no error.
        List<ServerProductEntity> productEntities = JsonUtil.toList(response, new ServerProductListTypeToken());

        List<Product> products = new ArrayList<>();
        if (productEntities != null) {
            for (ServerProductEntity productEntity : productEntities) {
                Product.ExchangedInfo exchangedInfo = null;
                // Exchange info stays null when the server sends none; otherwise the currency name
                // and the paid and free amounts are copied.
                if (productEntity.getExchanged() != null) {
                    exchangedInfo = new Product.ExchangedInfo(
                            productEntity.getExchanged().getInGameCurrencyName(),
                            productEntity.getExchanged().getAmountDetail().getPaidAmount(),
                            productEntity.getExchanged().getAmountDetail().getFreeAmount()
                    );

                }

                String priceText;
                String currencyCode = productEntity.getCurrencyCode();
                BigDecimal price = productEntity.getTierPrice();
                // A null or empty currency code defaults by region: CNY when CommonCapabilities
                // reports the CN region, USD otherwise.
                if (TextUtils.isEmpty(currencyCode)) {
                    currencyCode = CommonCapabilities.getInstance().isRegionCN() ? "CNY" : "USD";
                }

                if (!TextUtils.isEmpty(currencyCode)) {
                    // priceText is the currency symbol for the default locale followed by the
                    // plain price, e.g. USD and 4.99 give "$4.99" in a US locale; a null price
                    // leaves only the symbol. Currency.getInstance throws IllegalArgumentException
                    // for a code it does not recognize.
                    Currency currency = Currency.getInstance(currencyCode);
                    priceText = currency.getSymbol() + (price != null ? price.toPlainString() : "");
                } else {
                    priceText = price != null ? price.toPlainString() : "";
                }
                // The tier price fills both price arguments; the last three arguments, which
                // parseSubscriptionProducts fills with period, group id and priority, are null,
                // null and 0 here.
                products.add(
                        new Product(
                                productEntity.getStoreProduct().getId(),
                                productEntity.getTitle(),
                                price,
                                currencyCode,
                                price,
                                priceText,
                                exchangedInfo,
                                null,
                                productEntity.getProductPayload(),
                                null,
                                null,
                                null,
                                0
                        )
                );
            }
        }

        callback.onComplete(null, products);
    }

    /**
     * Turns the server's subscription list into Product objects for fetchSubscriptionProducts; a
     * null list yields an empty list and no error.
     */
    public final void parseSubscriptionProducts(FunctionalCallback2 callback, FCSDKError commonError, String response) {
        if (commonError != null) {
            callback.onComplete(commonError, null);
            return;
        }

        ServerSubscriptionProductListType adapter = new ServerSubscriptionProductListType();
        List<ServerSubscriptionProductEntity> productEntities = JsonUtil.toList(response, adapter);

        List<Product> products = new ArrayList<>();
        if (productEntities != null) {
            for (ServerSubscriptionProductEntity productEntity : productEntities) {
                // Null entries in the list are skipped rather than failing the whole result.
                if (productEntity != null) {
                    Product.ExchangedInfo exchangedInfo = null;
                    if (productEntity.getExchanged() != null) {
                        exchangedInfo = new Product.ExchangedInfo(
                                productEntity.getExchanged().getInGameCurrencyName(),
                                productEntity.getExchanged().getAmountDetail().getPaidAmount(),
                                productEntity.getExchanged().getAmountDetail().getFreeAmount()
                        );
                    }

                    // Currency code and price text are null for subscriptions. The period name
                    // must match a SubscriptionPeriod constant exactly, since Enum.valueOf throws
                    // IllegalArgumentException for an unknown name and NullPointerException for
                    // null.
                    products.add(
                            new Product(
                                    productEntity.getStoreProduct().getId(),
                                    productEntity.getTitle(),
                                    productEntity.getTierPrice(),
                                    null,
                                    productEntity.getTierPrice(),
                                    null,
                                    exchangedInfo,
                                    null,
                                    productEntity.getProductPayload(),
                                    null,
                                    Product.SubscriptionPeriod.valueOf(productEntity.getPeriod()),
                                    productEntity.getGroupId(),
                                    productEntity.getPriority()
                            )
                    );
                }
            }
        }

        callback.onComplete(null, products);
    }

    /**
     * Used by fetchWalletBalance; delivers a WalletBalanceResponseEntity under the shared pattern.
     */
    public static void parseWalletBalance(FunctionalCallback2 callback, FCSDKError commonError, String response) {
        if (commonError != null) {
            callback.onComplete(commonError, null);
            return;
        }

        WalletBalanceResponseEntity balanceResponseEntity = JsonUtil.toObject(response, WalletBalanceResponseEntity.class);
        if (balanceResponseEntity == null) {
            callback.onComplete(new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, "parse error"), null);
        } else {
            callback.onComplete(null, balanceResponseEntity);
        }
    }

    /**
     * Used by suggestAccountTransfer; delivers an AccountTransferCredentialSuggestionEntity.
     */
    public static void parseAccountTransferSuggestion(FunctionalCallback2 callback, FCSDKError commonError, String response) {
        if (commonError != null) {
            callback.onComplete(commonError, null);
            return;
        }

        AccountTransferCredentialSuggestionEntity accountTransferCredentialSuggestionEntity = JsonUtil.toObject(response, AccountTransferCredentialSuggestionEntity.class);
        if (accountTransferCredentialSuggestionEntity == null) {
            callback.onComplete(new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, "parse error"), null);
        } else {
            callback.onComplete(null, accountTransferCredentialSuggestionEntity);
        }
    }

    /**
     * Unlike the single-entity parsers, a null list is replaced with an empty one, so a success
     * result is never null.
     */
    public final void parsePurchaseSummary(FunctionalCallback2 callback, FCSDKError commonError, String response) {
        if (commonError != null) {
            callback.onComplete(commonError, null);
            return;
        }
        List summaryEntities = JsonUtil.toList(response, new PurchaseSummaryListType());
        if (summaryEntities == null) {
            summaryEntities = new ArrayList<>();
        }
        callback.onComplete(null, summaryEntities);
    }

    /**
     * Used by fetchUserBalance; delivers a StoreBalanceResponseEntity.
     */
    public static void parseStoreBalance(FunctionalCallback2 callback, FCSDKError commonError, String response) {
        if (commonError != null) {
            callback.onComplete(commonError, null);
            return;
        }

        StoreBalanceResponseEntity storeBalanceResponseEntity = JsonUtil.toObject(response, StoreBalanceResponseEntity.class);
        if (storeBalanceResponseEntity == null) {
            callback.onComplete(new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, "parse error"), null);
        } else {
            callback.onComplete(null, storeBalanceResponseEntity);
        }
    }

    /**
     * No null substitution here: if JsonUtil.toList returns null, the callback receives null for
     * both error and result.
     */
    public final void parseSubscriptionRecords(FunctionalCallback2 callback, FCSDKError commonError, String response) {
        if (commonError != null) {
            callback.onComplete(commonError, null);
            return;
        }
        List userSubscriptionRecordEntities = JsonUtil.toList(response, new SubscriptionRecordListType());
        callback.onComplete(null, userSubscriptionRecordEntities);
    }

    public static void parseCsUpdate(
            FunctionalCallback2 callback,
            FCSDKError commonError,
            String response) {

        // Used by pollNotices; delivers a CSUpdateEntity under the shared pattern.
        if (commonError != null) {
            callback.onComplete(commonError, null);
            return;
        }

        CSUpdateEntity csUpdateEntity = JsonUtil.toObject(response, CSUpdateEntity.class);
        if (csUpdateEntity == null) {
            callback.onComplete(new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, "parse error"), null);
        } else {
            callback.onComplete(null, csUpdateEntity);
        }
    }

    /**
     * Used by deactivateAlibabaIdentity; delivers an AccountCancelEntity.
     */
    public static void parseAccountCancel(FunctionalCallback2 callback, FCSDKError commonError, String response) {
        if (commonError != null) {
            callback.onComplete(commonError, null);
            return;
        }

        AccountCancelEntity entity = JsonUtil.toObject(response, AccountCancelEntity.class);
        if (entity == null) {
            callback.onComplete(new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, "parse error"), null);
        } else {
            callback.onComplete(null, entity);
        }
    }

    /**
     * Used by fetchAnalyticsPermission; delivers an AnalyticsPermissionEntity.
     */
    public static void parseAnalyticsPermission(FunctionalCallback2 callback, FCSDKError commonError, String response) {
        if (commonError != null) {
            callback.onComplete(commonError, null);
            return;
        }

        AnalyticsPermissionEntity analyticsPermissionEntity = JsonUtil.toObject(response, AnalyticsPermissionEntity.class);
        if (analyticsPermissionEntity == null) {
            callback.onComplete(new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, "parse error"), null);
        } else {
            callback.onComplete(null, analyticsPermissionEntity);
        }
    }

}
