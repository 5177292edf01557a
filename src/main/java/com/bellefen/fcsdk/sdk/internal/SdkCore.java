/*
 * Routes the SDK's sign-in, store, payment, push, share and logging requests to provider objects
 * held in the fields of one shared instance. initProviders sets the store-mode flag in
 * SessionManager and loads the store, auth and payment providers that later calls read. Account
 * calls (sign-in, sign-out, bind, friend list) branch on that flag. Purchase and product calls
 * instead branch on whether the configured store type is a known store, using the payment provider
 * if it is and the store provider if not. Each Async or OnMainThread method only posts its
 * synchronous counterpart to the main looper, and logging goes to the provider set by
 * initLogProvider.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKApplication;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.Product;
import com.bellefen.fcsdk.sdk.SignInStoreType;
import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCCommonErrorCode;
import com.bellefen.fcsdk.sdk.common.FCEventLogger;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.AuthInterface;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.LogInterface;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.PaymentInterface;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.ShareInterface;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.StoreInterface;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.domain.model.ShareObject;
import com.bellefen.fcsdk.sdk.common.domain.model.purchase.StoreProduct;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.ModuleConfigEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.ModuleEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The holder fields are final and created with the instance; only the provider references inside
 * them change, through the init methods.
 */
public final class SdkCore {
    public final AdEventTracker adHolder = new AdEventTracker();

    /**
     * A factory to create & init AuthProvider
     *
     * @see AuthProviderFactory
     */
    public final AuthProviderFactory authHolder = new AuthProviderFactory();

    /**
     * Holder of the log provider AliyunLogProvider.
     *
     * @see LogHolder
     */
    public final LogHolder logHolder = new LogHolder();
    /**
     * Holder of the PaymentProvider & its init method
     *
     * @see PaymentProviderLoader
     */
    public final PaymentProviderLoader paymentHolder = new PaymentProviderLoader();
    /**
     * Holder of the PushProvider & its init method
     *
     * @see PushProviderLoader
     */
    public final PushProviderLoader pushHolder = new PushProviderLoader();
    /**
     * Holder with getter of ShareProvider
     *
     * @see ShareProviderLoader
     */
    public final ShareProviderLoader shareHolder = new ShareProviderLoader();
    /**
     * Holder of the StoreProvider
     *
     * @see LogService
     */
    public final LogService storeHolder = new LogService();
    public final UpdateInterfaceHolder updateHolder = new UpdateInterfaceHolder();
    public final ReferrerTracker referrerHolder = new ReferrerTracker();
    public ModuleConfigEntity moduleConfig;
    public static SdkCore instance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static SdkCore getInstance() {
        if (SdkCore.instance == null) {
            SdkCore.instance = new SdkCore();
        }
        return instance;
    }

    /**
     * Each logging method reads logInterface at call time and returns with no effect while it is
     * null, which is the case before initLogProvider or after a failed load. It also catches any
     * exception the provider throws and logs only its message.
     */
    public final void logPurchaseEvent(LogEvent event, String value) {
        LogHolder holder = this.logHolder;
        LogInterface logInterface = holder.logInterface;
        if (logInterface == null) return;
        try {
            logInterface.logPurchaseEvent(event.getTopic(), event.getAction(), value);
        } catch (final Exception e) {
            FCLog.e(e.getMessage());
        }
    }

    public final void logRestrictedEventWithValue(LogEvent event, String value) {
        LogHolder holder = this.logHolder;
        LogInterface logInterface = holder.logInterface;
        if (logInterface != null) {
            try {
                logInterface.logRestrictedEvent(event.getTopic(), event.getAction(), value);
            } catch (final Exception e) {
                FCLog.e(e.getMessage());
            }
        }
    }

    /**
     * Only the first type from IntEnumUtil.values(1) is used. An empty array leaves logType at 0, so
     * no provider is loaded. A load failure is logged and leaves logInterface null, and then
     * neither init nor FCEventLogger.init runs.
     */
    public final void initLogProvider(FCSDKApplication application) {
        LogHolder holder = this.logHolder;
        int[] logTypes = IntEnumUtil.values(1);
        LogInterface logInterface = null;
        int logType = 0;
        if (logTypes.length > 0) {
            logType = logTypes[0];
            // 0 is never a valid type
            if (logType == 0) {
                throw null;
            }
        }
        if (logType != 0) {
            try {
                holder.logInterface = (LogInterface) application.getClassLoader()
                        .loadClass("com.bellefen.fcsdk.log.aliyun.AliyunLogProvider").getConstructor()
                        .newInstance();
            } catch (Exception e) {
                AccountTransferLogger.logException(e, new StringBuilder("Get log provider failed: "));
                holder.logInterface = null;
            }
            logInterface = holder.logInterface;
        }
        if (logInterface != null) {
            // The provider is initialised with the application before it is handed to
            // FCEventLogger.
            logInterface.init(application);
            FCEventLogger.init(logInterface);
        }
    }

    public final void logRestrictedEvent(LogEvent event) {
        LogHolder holder = this.logHolder;
        LogInterface logInterface = holder.logInterface;
        if (logInterface == null) return;
        try {
            logInterface.logRestrictedEvent(event.getTopic(), event.getAction());
        } catch (final Exception e) {
            FCLog.e(e.getMessage());
        }
    }

    /**
     * Binding is supported only in store mode. There, a null store provider means the callback is
     * never called. Outside store mode the callback must be non-null, because it is called without
     * a check.
     */
    public final void bindAccount(final Activity activity, final String accountType, FunctionalCallback callback) {
        if (SessionManager.getInstance().storeMode) {
            StoreInterface storeProvider = this.storeHolder.provider;
            if (storeProvider != null) {
                storeProvider.bindAccount(activity, accountType, callback);
            }
        } else {
            callback.onComplete(new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, "Unsupported operation"));
        }
    }

    /**
     * Posts share to the main looper and returns at once; results arrive only through the
     * callback, once the task has run.
     */
    public final void shareOnMainThread(final Activity activity, final ShareObject shareObject, final FCSDK.ShareResultCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                share(activity, shareObject, callback);
            }
        });
    }

    /**
     * The branch depends on the store type, not on storeMode: a known store uses the payment
     * provider, and any other store uses the store provider. Both receive product ids in the order
     * of products. If the provider is missing and the callback is null, nothing is reported.
     */
    public final void getProductList(Activity activity, List<Product> products, boolean option, FunctionalCallback2 callback) {
        boolean isKnownStore = StoreNames.isKnownStore(CommonCapabilities.getInstance().getStoreType());
        if (isKnownStore) {
            PaymentProviderLoader paymentProviderLoader = this.paymentHolder;
            if (paymentProviderLoader.paymentProvider != null) {
                ArrayList<String> productIds = new ArrayList<>();
                for (Product product : products) {
                    productIds.add(product.getProductId());
                }
                paymentProviderLoader.paymentProvider.getProductList(activity, productIds, option, callback);
                return;
            } else if (callback != null) {
                callback.onComplete(new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, "PaymentProvider not found"), null);
                return;
            } else {
                return;
            }
        }
        LogService fetcher = this.storeHolder;
        if (fetcher.provider != null) {
            ArrayList<String> productIds = new ArrayList<>();
            for (Product product : products) {
                productIds.add(product.getProductId());
            }
            fetcher.provider.getProductList(activity, productIds, option, callback);
            return;
        }
        if (callback != null) {
            callback.onComplete(new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, "StoreProvider not found"), null);
        }
    }

    public final void logEvent(LogEvent event) {
        LogHolder holder = this.logHolder;
        LogInterface logInterface = holder.logInterface;
        if (logInterface == null) return;
        try {
            logInterface.logEvent(event.getTopic(), event.getAction());
        } catch (final Exception e) {
            FCLog.e(e.getMessage());
        }
    }

    public final void logEventWithValue(LogEvent event, String value) {
        LogHolder holder = this.logHolder;
        LogInterface logInterface = holder.logInterface;
        if (logInterface != null) {
            try {
                logInterface.logEvent(event.getTopic(), event.getAction(), value);
            } catch (final Exception e) {
                FCLog.e(e.getMessage());
            }
        }
    }

    public final void logGameEvent(String name, String value) {
        LogHolder holder = this.logHolder;
        LogInterface logInterface = holder.logInterface;
        if (logInterface == null) return;
        try {
            logInterface.logGameEvent(name, value);
        } catch (final Exception e) {
            FCLog.e(e.getMessage());
        }
    }

    /**
     * Sets SessionManager.storeMode and loads the providers that the account and purchase methods
     * read later. storeMode starts true and drops to false only for the direct-channel case
     * checked below.
     */
    public final void initProviders(Activity activity, List<ModuleEntity> modules, List<ModuleEntity> paymentModules) {
        boolean storeMode = true;

        // 判断是否上架渠道模式
        if (modules != null && !modules.isEmpty()
                && 14 != StoreProviderUtil.getStoreTypeByName(CommonCapabilities.getInstance().getStoreType())) {
            // Direct mode is considered only when modules is non-empty and the store type id is
            // not 14. It stays on unless some module's non-empty type matches none of the names
            // from IntEnumUtil.values(2), compared ignoring case. For example, types A and B,
            // where B has no match, switch back to store mode. Modules with empty types are
            // skipped.
            storeMode = false;
            for (ModuleEntity entity : modules) {
                String type = entity.getType();
                if (!TextUtils.isEmpty(type)) {
                    int authType = 0;
                    for (int candidate : IntEnumUtil.values(2)) {
                        if (StoreNameProvider.getStoreName(candidate).equalsIgnoreCase(type)) {
                            authType = candidate;
                            break;
                        }
                    }
                    // 存在不支持的类型时使用上架渠道模式
                    if (authType == 0) {
                        storeMode = true;
                        break;
                    }
                }
            }
        }
        // The flag is stored before any provider is loaded, so it holds even if loading fails
        // below.
        SessionManager.getInstance().storeMode = storeMode;
        if (storeMode) {
            String storeType = CommonCapabilities.getInstance().getStoreType();
            LogService holder = this.storeHolder;
            JSONObject json = new JSONObject();
            int storeTypeId = StoreProviderUtil.getStoreTypeByName(storeType);
            try {
                String className = StoreProviderUtil.getStoreProviderClassName(storeTypeId);
                // The provider class is chosen by the numeric store type id and created through
                // its public no-argument constructor. Any failure is logged and leaves provider
                // null, which skips the setup calls that follow.
                holder.provider = (StoreInterface) activity.getClassLoader().loadClass(className)
                        .getConstructor().newInstance();
            } catch (Exception e) {
                AccountTransferLogger.logException(e, new StringBuilder("Get store provider failed: "));
                holder.provider = null;
            }
            StoreInterface storeProvider = holder.provider;
            if (storeProvider != null) {
                // init receives an empty JSON object; the agreement, customer service,
                // verification token and debug tool hooks are attached after it.
                storeProvider.init(activity, json);
                storeProvider.setAgreementInterface(activity, AgreementManager.instance);
                storeProvider.setCustomerServiceInterface(activity, CustomerServiceManager.getInstance());
                storeProvider.setVerificationTokenInterface(activity, new VerificationTokenProvider());
                storeProvider.setDebugToolInterface(activity, new DebugToolImpl());
            }

            // In store mode a payment provider is also loaded, but only for a known store type,
            // and it is keyed by the store type name itself.
            boolean isKnownStore = StoreNames.isKnownStore(storeType);
            if (isKnownStore) {
                PaymentProviderLoader paymentProviderLoader = this.paymentHolder;
                paymentProviderLoader.initPayment(activity, storeType, new JSONObject());
                return;
            }
            return;
        }

        // 直接渠道模式：初始化多个AuthProvider
        ArrayList<String> types = new ArrayList<>();
        // Reached only when storeMode is false, which requires modules to be non-empty, so this
        // loop never sees null. Each module type, including an empty one, goes to getAuthProvider,
        // and the returned provider is discarded here.
        for (ModuleEntity moduleEntity : modules) {
            types.add(moduleEntity.getType());
        }
        AuthProviderFactory authProviderFactory = this.authHolder;
        for (String type : types) {
            authProviderFactory.getAuthProvider(activity, type);
        }

        // 取支付配置中的第一个类型，未配置时默认使用GOOGLE
        String paymentType;
        // Any payment modules after the first are ignored.
        if (paymentModules != null && !paymentModules.isEmpty()) {
            paymentType = paymentModules.get(0).getType();
        } else {
            paymentType = "GOOGLE";
        }
        PaymentProviderLoader paymentProviderLoader = this.paymentHolder;
        paymentProviderLoader.initPayment(activity, paymentType, new JSONObject());
    }

    public final void purchaseOnMainThread(Activity activity, final String purchaseKey, final String purchaseInfo, final boolean option, final Product product, String extraData, FunctionalCallback2 callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Copying the arguments into final locals lets the anonymous Runnable capture them. The
        // provider is read when the task runs, not at call time.
        final FunctionalCallback2 finalCallback = callback;
        final String finalExtraData = extraData;
        final Activity finalActivity = activity;
        handler.post(new Runnable() {
            @Override
            public void run() {
                purchase(finalActivity, purchaseKey, purchaseInfo, option,
                        product, finalExtraData, finalCallback);
            }
        });
    }

    /**
     * Uses the same routing as purchase, based on known store type, and passes every argument to
     * the provider unchanged.
     */
    public final void finishPurchase(Activity activity, boolean option, String jsonString, String purchaseInfo, List items, FunctionalCallback2 callback) {
        boolean isKnownStore = StoreNames.isKnownStore(CommonCapabilities.getInstance().getStoreType());
        if (isKnownStore) {
            PaymentInterface paymentInterface = this.paymentHolder.paymentProvider;
            if (paymentInterface != null) {
                paymentInterface.finishPurchaseTransaction(activity, option,
                        jsonString, purchaseInfo, items, callback);
                return;
            } else if (callback != null) {
                callback.onComplete(new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, "PaymentProvider not found"), null);
                return;
            } else {
                return;
            }
        }

        StoreInterface storeProvider = this.storeHolder.provider;
        if (storeProvider != null) {
            storeProvider.finishPurchaseTransaction(activity, option,
                    jsonString, purchaseInfo, items, callback);
        } else if (callback != null) {
            callback.onComplete(new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, "StoreProvider not found"), null);
        }
    }

    /**
     * If no provider is present and the callback is null, the call ends silently.
     */
    public final void getIncompletePurchases(Activity activity, boolean option, FunctionalCallback2 callback) {
        boolean isKnownStore = StoreNames.isKnownStore(CommonCapabilities.getInstance().getStoreType());
        if (isKnownStore) {
            PaymentInterface paymentInterface = this.paymentHolder.paymentProvider;
            if (paymentInterface != null) {
                paymentInterface.getIncompletePurchases(activity, option, callback);
                return;
            } else if (callback != null) {
                callback.onComplete(new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, "PaymentProvider not found"), null);
                return;
            } else {
                return;
            }
        }

        StoreInterface storeProvider = this.storeHolder.provider;
        if (storeProvider != null) {
            storeProvider.getIncompletePurchases(activity, option, callback);
        } else if (callback != null) {
            callback.onComplete(new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, "StoreProvider not found"), null);
        }
    }

    /**
     * Friend lists are served only in store mode. Otherwise the method returns without calling the
     * callback, and in store mode the store holder handles the request.
     */
    public final void getFriendList(Activity activity, boolean option, FCSDK.OnGetFriendCallback callback) {
        if (!SessionManager.getInstance().storeMode) {
            return;
        }
        LogService fetcher = this.storeHolder;
        fetcher.fetchFriendList(activity, option, callback);
    }

    /**
     * An explicit push type is used as given. With none, store mode picks BAIDU in the CN region
     * and FCM elsewhere, except for store type id 14, which returns before any setPushType or
     * provider setup. Outside store mode the default is FCM.
     */
    public final void registerPush(Activity activity, String pushType, PushListenerImpl listener) {
        if (TextUtils.isEmpty(pushType)) {
            if (SessionManager.getInstance().storeMode) {
                // 上架渠道类型为14时不初始化推送
                if (StoreProviderUtil.getStoreTypeByName(CommonCapabilities.getInstance().getStoreType()) == 14) {
                    return;
                }

                if (CommonCapabilities.getInstance().isRegionCN()) {
                    // 国内：Baidu Push
                    pushType = "BAIDU";
                } else {
                    // 海外/其他：FCM
                    pushType = "FCM";
                }
                // The chosen type is recorded in CommonCapabilities before the push provider is
                // initialised with it, on every path that sets one up.
                CommonCapabilities.getInstance().setPushType(pushType);
                PushProviderLoader pushHolder = this.pushHolder;
                pushHolder.initPushProvider(activity, pushType, listener);
                return;
            }
            pushType = "FCM";
            CommonCapabilities.getInstance().setPushType(pushType);
            PushProviderLoader pushHolder = this.pushHolder;
            pushHolder.initPushProvider(activity, pushType, listener);
        } else {
            CommonCapabilities.getInstance().setPushType(pushType);
            PushProviderLoader pushHolder = this.pushHolder;
            pushHolder.initPushProvider(activity, pushType, listener);
        }
    }

    /**
     * signInType must be non-null, because equals is called on it, and callback must be non-null
     * on every path. GUEST completes at once with an empty string and null, without any provider.
     * Otherwise store mode uses the store provider, and direct mode looks up an auth provider by
     * signInType.
     */
    public final void signIn(Activity activity, String signInType, FunctionalCallback2 callback) {
        if (signInType.equals(SignInStoreType.GUEST.name())) {
            callback.onComplete("", null);
            return;
        }
        if (SessionManager.getInstance().storeMode) {
            StoreInterface storeProvider = this.storeHolder.provider;
            if (storeProvider != null) {
                storeProvider.signIn(activity, callback);
                return;
            } else {
                callback.onComplete(null, new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, "StoreProvider not found"));
                return;
            }
        }
        AuthProviderFactory authProviderFactory = this.authHolder;
        AuthInterface authProvider = authProviderFactory.getAuthProvider(activity, signInType);
        if (authProvider != null) {
            authProvider.signIn(activity, callback);
        } else {
            callback.onComplete(null, new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, "AuthProvider not found"));
        }
    }

    /**
     * SignOutCallback2 is passed on as a FunctionalCallback. signOut takes the callback before the
     * sign-in type, the reverse of this method's order.
     */
    public final void signOutOnMainThread(final Activity activity, final String signInType, final SignOutCallback2 signOutCallback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final FunctionalCallback callback = signOutCallback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                signOut(activity, callback, signInType);
            }
        });
    }

    /**
     * Follows signIn's routing, minus the GUEST shortcut, but accepts a null callback: with no
     * provider and no callback the call does nothing.
     */
    public final void signOut(Activity activity, final FunctionalCallback callback, String signInType) {
        if (SessionManager.getInstance().storeMode) {
            StoreInterface storeProvider = this.storeHolder.provider;
            if (storeProvider != null) {
                storeProvider.signOut(activity, callback);
                return;
            } else if (callback != null) {
                callback.onComplete(new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, "StoreProvider not found"));
                return;
            } else {
                return;
            }
        }
        AuthProviderFactory authProviderFactory = this.authHolder;
        AuthInterface authProvider = authProviderFactory.getAuthProvider(activity, signInType);
        if (authProvider != null) {
            authProvider.signOut(activity, callback);
        } else if (callback != null) {
            callback.onComplete(new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, "AuthProvider not found"));
        }
    }

    /**
     * Posts bindAccount to the main looper, so the store-mode check and the provider lookup happen
     * when the task runs.
     */
    public final void bindAccountAsync(final Activity activity, final String accountType, final FunctionalCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                bindAccount(activity, accountType, callback);
            }
        });
    }

    /**
     * A null shareObject is ignored, and the callback is not called. The provider is looked up by
     * shareObject.shareType and its result is wrapped in a ShareResultAdapter. A missing provider
     * is logged and reported as a DetailedError with SYSTEM_ERROR.
     */
    public final void share(final Activity activity, ShareObject shareObject, FCSDK.ShareResultCallback callback) {
        ShareProviderLoader shareProviderLoader = this.shareHolder;
        if (shareObject != null) {
            ShareInterface shareInterface = shareProviderLoader.getProvider(activity, shareObject.shareType);
            if (shareInterface != null) {
                shareInterface.share(activity, shareObject, new ShareResultAdapter(callback));
            } else if (callback != null) {
                DetailedError originalError = new DetailedError(FCSDKErrorCode.SYSTEM_ERROR, "ShareProvider not found");
                FCLog.e("Share failed: " + originalError);
                callback.onComplete(originalError, null);
            }
        }
    }

    /**
     * Copies the arguments into final locals and posts getProductList to the main looper, so the
     * branch is chosen when the task runs.
     */
    public final void getProductListAsync(Activity activity, List<Product> products, boolean option, FunctionalCallback2 callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final FunctionalCallback2 finalCallback = callback;
        final boolean finalOption = option;
        final Activity finalActivity = activity;
        final List<Product> finalProducts = products;
        handler.post(new Runnable() {
            @Override
            public void run() {
                getProductList(finalActivity, finalProducts, finalOption, finalCallback);
            }
        });
    }

    /**
     * product must be non-null. The payment provider gets only product.getProductDetail() plus the
     * option flag. The store provider gets no option flag, but does get a StoreProduct of id,
     * title, price, price code, display price, description and detail, serialized to JSON.
     */
    public final void purchase(Activity activity, String purchaseKey, String purchaseInfo, boolean option, Product product, String extraData, FunctionalCallback2 callback) {
        boolean isKnownStore = StoreNames.isKnownStore(CommonCapabilities.getInstance().getStoreType());
        if (isKnownStore) {
            PaymentInterface paymentInterface = this.paymentHolder.paymentProvider;
            if (paymentInterface != null) {
                paymentInterface.purchase(activity,
                        option, purchaseKey, purchaseInfo, product.getProductDetail(), extraData, callback);
                return;
            } else if (callback != null) {
                callback.onComplete(new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, "PaymentProvider not found"), null);
                return;
            } else {
                return;
            }
        }

        StoreInterface storeProvider = this.storeHolder.provider;
        if (storeProvider != null) {
            StoreProduct storeProduct = new StoreProduct(product.getProductId(), product.getTitle(), product.getPrice(), product.getPriceCode(), product.getDisplayPrice(), product.getDescription(), product.getProductDetail());
            String productDetail = JsonUtil.toJSONString(storeProduct);
            storeProvider.purchase(activity, purchaseKey, productDetail, extraData,
                    callback);
        } else if (callback != null) {
            callback.onComplete(new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, "StoreProvider not found"), null);
        }
    }

    /**
     * Copies all six arguments into final locals for the Runnable and posts finishPurchase to the
     * main looper.
     */
    public final void finishPurchaseAsync(Activity activity, boolean option, String jsonString, String purchaseInfo, List items, FunctionalCallback2 callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final FunctionalCallback2 finalCallback = callback;
        final String finalJsonString = jsonString;
        final Activity finalActivity = activity;
        final boolean finalOption = option;
        final String finalPurchaseInfo = purchaseInfo;
        final List finalItems = items;
        handler.post(new Runnable() {
            @Override
            public void run() {
                finishPurchase(finalActivity, finalOption, finalJsonString,
                        finalPurchaseInfo, finalItems, finalCallback);
            }
        });
    }

    /**
     * Posts getIncompletePurchases to the main looper; a missing provider is reported through the
     * callback only when the task runs.
     */
    public final void getIncompletePurchasesAsync(Activity activity, boolean option, FunctionalCallback2 callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final FunctionalCallback2 finalCallback = callback;
        final boolean finalOption = option;
        final Activity finalActivity = activity;
        handler.post(new Runnable() {
            @Override
            public void run() {
                getIncompletePurchases(finalActivity, finalOption, finalCallback);
            }
        });
    }

    public final void getSubscriptionInfoAsync(final Activity activity, SubscriptionReceiptCallback subscriptionCallback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // SubscriptionReceiptCallback is passed on as a FunctionalCallback2.
        final FunctionalCallback2 callback = subscriptionCallback;
        handler.post(new Runnable() {
            @Override
            public void run() {
                getSubscriptionInfo(activity, callback);
            }
        });
    }

    /**
     * Uses the same known-store routing as purchase. A missing provider is reported only when
     * callback is non-null.
     */
    public final void getSubscriptionInfo(Activity activity, FunctionalCallback2 callback) {
        boolean isKnownStore = StoreNames.isKnownStore(CommonCapabilities.getInstance().getStoreType());
        if (isKnownStore) {
            PaymentInterface paymentInterface = this.paymentHolder.paymentProvider;
            if (paymentInterface != null) {
                paymentInterface.getSubscriptionInfo(activity, callback);
                return;
            } else if (callback != null) {
                callback.onComplete(new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, "PaymentProvider not found"), null);
                return;
            } else {
                return;
            }
        }

        StoreInterface storeProvider = this.storeHolder.provider;
        if (storeProvider != null) {
            storeProvider.getSubscriptionInfo(activity, callback);
        } else if (callback != null) {
            callback.onComplete(new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR, "StoreProvider not found"), null);
        }
    }

    /**
     * Posts getFriendList to the main looper, so the store-mode check happens when the task runs,
     * not when this method is called.
     */
    public final void getFriendListAsync(final Activity activity, final boolean option, final FCSDK.OnGetFriendCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                getFriendList(activity, option, callback);
            }
        });
    }
}
