/*
 * A static entry point that a game calls from its Activity and from its own feature code. init and
 * initAndSignIn queue their work on the main looper. The first accepted call sets the session
 * flags, stores the event handler in SignInCallbacks.instance and creates the SdkBootstrap kept in
 * sdkInternal. The Activity lifecycle forwarders pass each callback to the ad, auth, payment,
 * push, store and share providers held by SdkCore, then update shared dialogs, timers and polling.
 * Feature calls check SessionManager state and hand the work to SdkComponents, SdkCore or
 * AccountTransferRepository, wrapping the caller's callback in an adapter. The announcement,
 * update and lifecycle sign-in calls throw IllegalStateException until an init runnable has
 * created sdkInternal.
 */
package com.bellefen.fcsdk.sdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCCommonError;
import com.bellefen.fcsdk.sdk.common.FCCommonErrorCode;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.cloud.CloudMessenger;
import com.bellefen.fcsdk.sdk.common.db.DBFetcher;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.AdInterface;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.AuthInterface;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.LogInterface;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.PaymentInterface;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.PushInterface;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.ShareInterface;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.StoreInterface;
import com.bellefen.fcsdk.sdk.common.domain.model.ShareObject;
import com.bellefen.fcsdk.sdk.common.libs.http.FCDnsResolver;
import com.bellefen.fcsdk.sdk.common.permission.MediaPermissionType;
import com.bellefen.fcsdk.sdk.common.permission.PermissionUtils;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.common.widgets.FCPermissionInfoBaseDialog;
import com.bellefen.fcsdk.sdk.common.widgets.PermissionInfoDefaultDialog;
import com.bellefen.fcsdk.sdk.internal.IncompletePurchasesCallback;
import com.bellefen.fcsdk.sdk.internal.StoreQuitter;
import com.bellefen.fcsdk.sdk.internal.AnnouncementDialog;
import com.bellefen.fcsdk.sdk.internal.CustomerServiceManager;
import com.bellefen.fcsdk.sdk.internal.common.ui.browser.FCSDKWebBrowserActivity;
import com.bellefen.fcsdk.sdk.internal.core.extras.notification.receiver.AlarmReceiver;
import com.bellefen.fcsdk.sdk.internal.RatingReminderWindow;
import com.bellefen.fcsdk.sdk.internal.RecoverSubscriptionsCallback2;
import com.bellefen.fcsdk.sdk.internal.WalletBalanceCallbackAdapter;
import com.bellefen.fcsdk.sdk.internal.SignInStoreTypesCallback;
import com.bellefen.fcsdk.sdk.internal.UpdateDialog;
import com.bellefen.fcsdk.sdk.internal.SessionManager;
import com.bellefen.fcsdk.sdk.internal.PaymentProviderLoader;
import com.bellefen.fcsdk.sdk.internal.UserBalanceFetchCallback;
import com.bellefen.fcsdk.sdk.internal.AuthProviderFactory;
import com.bellefen.fcsdk.sdk.internal.SignInManager;
import com.bellefen.fcsdk.sdk.internal.PurchaseSummaryCallback;
import com.bellefen.fcsdk.sdk.internal.HeartbeatTask;
import com.bellefen.fcsdk.sdk.internal.AnalyticsPermissionCallback;
import com.bellefen.fcsdk.sdk.internal.AdEventTracker;
import com.bellefen.fcsdk.sdk.internal.PutAnalyticsPermissionCallbackAdapter;
import com.bellefen.fcsdk.sdk.internal.GetIdTokenCallbackAdapter;
import com.bellefen.fcsdk.sdk.internal.SdkBootstrap;
import com.bellefen.fcsdk.sdk.internal.DebugToolPopup;
import com.bellefen.fcsdk.sdk.internal.NotificationUtil;
import com.bellefen.fcsdk.sdk.internal.LinkAccountResultCallback;
import com.bellefen.fcsdk.sdk.internal.IncompletePurchasesCallback2;
import com.bellefen.fcsdk.sdk.internal.HasAnyLinkCallbackAdapter;
import com.bellefen.fcsdk.sdk.internal.GovernmentPolicyManager;
import com.bellefen.fcsdk.sdk.internal.IncompletePurchasesCallback3;
import com.bellefen.fcsdk.sdk.internal.CredentialSuggestionCallbackAdapter;
import com.bellefen.fcsdk.sdk.internal.IncompleteRestoreCallback;
import com.bellefen.fcsdk.sdk.internal.PurchaseManager;
import com.bellefen.fcsdk.sdk.internal.AccountTransferRegisterCallback;
import com.bellefen.fcsdk.sdk.internal.SdkComponents;
import com.bellefen.fcsdk.sdk.internal.AccountTransferSignInCallback;
import com.bellefen.fcsdk.sdk.internal.DebugToolHelper;
import com.bellefen.fcsdk.sdk.internal.SdkCore;
import com.bellefen.fcsdk.sdk.internal.AccountTransferRepository;
import com.bellefen.fcsdk.sdk.internal.PutUserInfoAdapter;
import com.bellefen.fcsdk.sdk.internal.DetailedError;
import com.bellefen.fcsdk.sdk.internal.LocalStorage;
import com.bellefen.fcsdk.sdk.internal.SubscriptionProductsAdapter;
import com.bellefen.fcsdk.sdk.internal.PushProviderLoader;
import com.bellefen.fcsdk.sdk.internal.PopupView;
import com.bellefen.fcsdk.sdk.internal.ShareProviderLoader;
import com.bellefen.fcsdk.sdk.internal.LocalNotificationScheduler;
import com.bellefen.fcsdk.sdk.internal.PopupView2;
import com.bellefen.fcsdk.sdk.internal.DeleteUserCallback;
import com.bellefen.fcsdk.sdk.internal.LocalNotificationScheduler2;
import com.bellefen.fcsdk.sdk.internal.AgreementManager;
import com.bellefen.fcsdk.sdk.internal.ProductListCallbackHandler;
import com.bellefen.fcsdk.sdk.internal.SignInCallbacks;
import com.bellefen.fcsdk.sdk.internal.LogService;
import com.bellefen.fcsdk.sdk.internal.SubscriptionRecordsCallback;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.ModuleConfigEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.ModuleEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.notification.LocalNotificationEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all callers share one set of session, provider and dialog state
 * through the singletons it reads. No instance is ever needed.
 */
public class FCSDK {

    /**
     * Assigned only inside the init runnables, and only while null, so the first accepted init
     * fixes the activity it holds. onDestroy resets the session flags but leaves this field set,
     * so a later init reuses this same bootstrap and the activity it was built with.
     */
    private static SdkBootstrap sdkInternal;

    // region Initialization

    public interface EventHandler {

        /**
         * Events reach the handler kept in SignInCallbacks.instance. Only an init call that
         * passes both duplicate checks replaces that handler.
         */
        void onInitComplete(FCSDKError error, FCSDKInitializer initializer);

        void onSignInComplete(FCSDKError error, FCSDKUser fcUser);

        void onSignOutComplete(String message);

        void onRemoteMessage(String title, String body);

        void onActivation(FCSDKActivation fcsdkActivation);

        void onAutoRestorePurchases(FCSDKError error, PurchaseResult purchaseResult);

        void onAnnouncement(FCSDKAnnouncement announcement);

        void onUpdate(FCSDKUpdater updater);
    }

    /**
     * Same flow as initAndSignIn, except that it marks the session as onlyInitialize and passes true
     * to initialize. The whole body runs later on the main looper, so the call returns before any
     * check or setup happens.
     */
    @Deprecated
    public static void init(Activity activity, final EventHandler callback) {

        // Everything below runs in a later main-looper message, even when init is called on the
        // main thread. Two calls made back to back therefore run in order, and the second sees
        // initInProgress set by the first and stops.
        new Handler(Looper.getMainLooper()).post(() -> {
            // Set before the duplicate checks, so a repeated call that is rejected still leaves
            // onlyInitialize true.
            SessionManager.getInstance().onlyInitialize = true;
            FCLog.i("Start init SDK.");

            // 正在初始化，不允许重复初始化
            if (SessionManager.getInstance().initInProgress) {
                // The rejected call's callback is never stored, so the handler from the first
                // accepted call keeps receiving events.
                FCLog.e("SDK initialization is in progress.");
                return;
            }
            // 已经初始化完成，不允许重复初始化
            if (SessionManager.getInstance().initialized) {
                FCLog.e("SDK has already been initialized.");
                return;
            }
            // Debug tooling and the cloud messenger are set up only by the call that passes both
            // checks, so a repeated init does not register them twice.
            DebugToolHelper.setupDebugTool(activity);
            CloudMessenger.getInstance().init(activity);
            // Raised before initialize starts, so any init or initAndSignIn posted while
            // initialization runs hits the first check and returns. This method never clears the
            // flag; onDestroy resets it to false.
            SessionManager.getInstance().initInProgress = true;
            SignInCallbacks delegate = SignInCallbacks.instance;
            // The handler is stored before initialize runs, so events raised during initialization
            // already reach this callback.
            delegate.delegate = callback;
            // The bootstrap is built once with this activity and kept for the rest of the process,
            // including across later init calls.
            if (sdkInternal == null) {
                sdkInternal = new SdkBootstrap(activity);
            }
            // true selects the init-only path of SdkBootstrap.initialize; initAndSignIn passes
            // false at the matching step.
            sdkInternal.initialize(true);
        });

    }

    /**
     * Runs entirely on the main looper. Unlike init it never touches onlyInitialize and passes false
     * to initialize. A call is dropped with only a log while initialization is running or after it
     * finished, and its handler is not stored in that case.
     */
    public static void initAndSignIn(Activity activity, final EventHandler callback) {

        // Runs on the main looper just like init, so a call to checkPreSignInAnnouncement or
        // checkUpdate made right after this one, in the same main-thread message, still sees
        // sdkInternal null and throws.
        new Handler(Looper.getMainLooper()).post(() -> {
            FCLog.i("Start init and sign-in.");
            // 正在初始化，不允许重复初始化
            if (SessionManager.getInstance().initInProgress) {
                FCLog.e("SDK initialization is in progress.");
                return;
            }
            // 已经初始化完成，不允许重复初始化
            if (SessionManager.getInstance().initialized) {
                FCLog.e("SDK has already been initialized.");
                return;
            }

            DebugToolHelper.setupDebugTool(activity);
            CloudMessenger.getInstance().init(activity);
            // Same guard as in init: set before initialize so that a second entry is rejected
            // until onDestroy clears the flags.
            SessionManager.getInstance().initInProgress = true;
            SignInCallbacks delegate = SignInCallbacks.instance;
            // Replaces whatever handler an earlier process-level call left in SignInCallbacks,
            // because this point is reached only when neither initInProgress nor initialized is
            // set.
            delegate.delegate = callback;
            if (sdkInternal == null) {
                sdkInternal = new SdkBootstrap(activity);
            }
            // false asks SdkBootstrap to continue into sign-in after initializing, in contrast to
            // the true passed by init.
            sdkInternal.initialize(false);
        });

    }

    /**
     * Check for pre sign in announcement.
     *
     * @return true if there is pre sign in announcement, otherwise false
     */
    public static boolean checkPreSignInAnnouncement() {
        FCLog.i("Checking pre sign-in announcement.");
        // sdkInternal is only set inside the posted init runnable, so this check fails until that
        // runnable has run, not merely until init has been called.
        if (sdkInternal == null) {
            FCLog.e("FC SDK has not been initialized!");
            throw new IllegalStateException("FC SDK has not been initialized!");
        }
        // The boolean comes straight from showPreSignInAnnouncement; this method adds no state of
        // its own.
        return sdkInternal.showPreSignInAnnouncement();
    }

    /**
     * Check post sign in announcement.
     */
    public static void checkPostSignInAnnouncement() {
        FCLog.i("Checking post sign-in announcement.");
        if (sdkInternal == null) {
            FCLog.e("FC SDK has not been initialized!");
            throw new IllegalStateException("FC SDK has not been initialized!");
        }
        // Unlike the other two checks this returns nothing; it only starts fetchRemoteConfig on
        // the bootstrap, and any result is produced there.
        sdkInternal.fetchRemoteConfig();
    }

    /**
     * Check for update.
     *
     * @return true if there is update, otherwise false.
     */
    public static boolean checkUpdate() {
        FCLog.i("Checking for updates.");
        if (sdkInternal == null) {
            FCLog.e("FC SDK has not been initialized!");
            throw new IllegalStateException("FC SDK has not been initialized!");
        }
        // The returned value is whatever showUpdate reports; the null check above is the only
        // precondition added here.
        return sdkInternal.showUpdate();
    }

    /**
     * This method should be invoked in {@link Activity#onStart()}.
     */
    public static void onStart(Activity activity) {
        FCLog.d("Activity is started.");
        // Runs synchronously in the caller's thread. Each provider group sits in its own try
        // block, so an exception in one group is logged and the later groups still run. A throw
        // inside a loop skips the rest of that group's providers.
        SdkCore providerRouter = SdkCore.getInstance();
        AdEventTracker adHolder = providerRouter.adHolder;
        try {
            // Ad, auth and share groups are maps of providers and each entry is called; payment,
            // push and store hold a single provider that may be null and is skipped then.
            for (AdInterface provider : adHolder.providers.values()) {
                provider.onStart(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        AuthProviderFactory authHolder = providerRouter.authHolder;
        try {
            for (AuthInterface provider : authHolder.providers.values()) {
                provider.onStart(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        PaymentProviderLoader paymentHolder = providerRouter.paymentHolder;
        try {
            // Read inside the try, so an exception while reading the field is logged together with
            // any exception from the call itself.
            PaymentInterface paymentProvider = paymentHolder.paymentProvider;
            if (paymentProvider != null) {
                paymentProvider.onStart(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        PushProviderLoader pushHolder = providerRouter.pushHolder;
        try {
            PushInterface pushProvider = pushHolder.pushProvider;
            if (pushProvider != null) {
                pushProvider.onStart(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        LogService storeHolder = providerRouter.storeHolder;
        try {
            StoreInterface storeProvider = storeHolder.provider;
            if (storeProvider != null) {
                storeProvider.onStart(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        ShareProviderLoader shareHolder = providerRouter.shareHolder;
        try {
            for (ShareInterface provider : shareHolder.providers.values()) {
                provider.onStart(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        // Polling is resumed with false here; onStop stops it with false and onDestroy with true,
        // so this pair keeps polling to the visible period of the Activity.
        CustomerServiceManager customerServiceManager = CustomerServiceManager.getInstance();
        // Polling resumes here only when polling is set. Otherwise polling is started
        // through setCustomerServiceListener.
        if (customerServiceManager.polling) {
            customerServiceManager.startPolling(false, activity);
        }
    }

    /**
     * This method should be invoked in {@link Activity#onResume()}.
     */
    public static void onResume(Activity activity) {
        FCLog.d("Activity is resumed.");
        SdkCore providerRouter = SdkCore.getInstance();
        AdEventTracker adHolder = providerRouter.adHolder;
        try {
            for (AdInterface provider : adHolder.providers.values()) {
                provider.onResume(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        AuthProviderFactory authHolder = providerRouter.authHolder;
        try {
            for (AuthInterface provider : authHolder.providers.values()) {
                provider.onResume(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        PaymentProviderLoader paymentHolder = providerRouter.paymentHolder;
        try {
            PaymentInterface paymentProvider = paymentHolder.paymentProvider;
            if (paymentProvider != null) {
                paymentProvider.onResume(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        PushProviderLoader pushHolder = providerRouter.pushHolder;
        try {
            PushInterface pushProvider = pushHolder.pushProvider;
            if (pushProvider != null) {
                pushProvider.onResume(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        LogService storeHolder = providerRouter.storeHolder;
        try {
            StoreInterface storeProvider = storeHolder.provider;
            if (storeProvider != null) {
                storeProvider.onResume(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        ShareProviderLoader shareHolder = providerRouter.shareHolder;
        try {
            for (ShareInterface provider : shareHolder.providers.values()) {
                provider.onResume(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }

        // Whatever dialog AgreementManager holds must be a PopupView2. The cast is outside any
        // try, so a dialog of another type would throw out of onResume.
        Dialog agreementDialog = AgreementManager.instance.dialog;
        if (agreementDialog != null) {
            ((PopupView2) agreementDialog).resume();
        }

        GovernmentPolicyManager policyManager = GovernmentPolicyManager.INSTANCE;
        // The policy heartbeat starts only when a user is signed in and the policy manager has its
        // timer enabled; a resume before sign-in starts nothing.
        if (SessionManager.getInstance().user != null && policyManager.timerEnabled) {
            FCLog.d("gov start timer.");
            // The null check keeps repeated resumes from stacking timers. onStop and onDestroy
            // cancel and null the timer, so the next qualifying resume builds a fresh one.
            if (policyManager.timer == null) {
                policyManager.timer = new Timer();
                // Each new timer gets a new task bound to the activity passed to this resume.
                HeartbeatTask heartbeatTask = new HeartbeatTask(policyManager, activity);
                // Runs immediately, then every three minutes.
                policyManager.timer.schedule(heartbeatTask, 0L, 180000L);
            }
        }

        // The policy dialog is resumed regardless of whether the heartbeat timer was started
        // above.
        Dialog govDialog = policyManager.currentDialog;
        if (govDialog != null) {
            ((PopupView) govDialog).resume();
        }

    }

    /**
     * This method should be invoked in {@link Activity#onRestart()}.
     */
    public static void onRestart(Activity activity) {
        FCLog.d("Activity is restarted.");
        // Only forwards to the provider groups; no dialogs, timers or polling are touched on
        // restart.
        SdkCore providerRouter = SdkCore.getInstance();
        AdEventTracker adHolder = providerRouter.adHolder;
        try {
            for (AdInterface provider : adHolder.providers.values()) {
                provider.onRestart(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        AuthProviderFactory authHolder = providerRouter.authHolder;
        try {
            for (AuthInterface provider : authHolder.providers.values()) {
                provider.onRestart(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        PaymentProviderLoader paymentHolder = providerRouter.paymentHolder;
        try {
            PaymentInterface paymentProvider = paymentHolder.paymentProvider;
            if (paymentProvider != null) {
                paymentProvider.onRestart(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        PushProviderLoader pushHolder = providerRouter.pushHolder;
        try {
            PushInterface pushProvider = pushHolder.pushProvider;
            if (pushProvider != null) {
                pushProvider.onRestart(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        LogService storeHolder = providerRouter.storeHolder;
        try {
            StoreInterface storeProvider = storeHolder.provider;
            if (storeProvider != null) {
                storeProvider.onRestart(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        ShareProviderLoader shareHolder = providerRouter.shareHolder;
        try {
            for (ShareInterface provider : shareHolder.providers.values()) {
                provider.onRestart(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
    }

    /**
     * This method should be invoked in {@link Activity#onPause()}.
     */
    public static void onPause(Activity activity) {
        // Same per-group forwarding as the other lifecycle calls, then the two SDK dialogs are
        // paused to mirror the resume calls made in onResume.
        FCLog.d("Activity is paused.");
        SdkCore providerRouter = SdkCore.getInstance();
        AdEventTracker adHolder = providerRouter.adHolder;
        try {
            for (AdInterface provider : adHolder.providers.values()) {
                provider.onPause(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        AuthProviderFactory authHolder = providerRouter.authHolder;
        try {
            for (AuthInterface provider : authHolder.providers.values()) {
                provider.onPause(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        PaymentProviderLoader paymentHolder = providerRouter.paymentHolder;
        try {
            PaymentInterface paymentProvider = paymentHolder.paymentProvider;
            if (paymentProvider != null) {
                paymentProvider.onPause(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        PushProviderLoader pushHolder = providerRouter.pushHolder;
        try {
            PushInterface pushProvider = pushHolder.pushProvider;
            if (pushProvider != null) {
                pushProvider.onPause(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        LogService storeHolder = providerRouter.storeHolder;
        try {
            StoreInterface storeProvider = storeHolder.provider;
            if (storeProvider != null) {
                storeProvider.onPause(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        ShareProviderLoader shareHolder = providerRouter.shareHolder;
        try {
            for (ShareInterface provider : shareHolder.providers.values()) {
                provider.onPause(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        // Paired with resume in onResume; the same PopupView2 cast outside a try applies here.
        Dialog agreementDialog = AgreementManager.instance.dialog;
        if (agreementDialog != null) {
            ((PopupView2) agreementDialog).pause();
        }

        // Paired with resume in onResume; the policy dialog must be a PopupView.
        Dialog govDialog = GovernmentPolicyManager.INSTANCE.currentDialog;
        if (govDialog != null) {
            ((PopupView) govDialog).pause();
        }

    }

    /**
     * This method should be invoked in {@link Activity#onStop()}.
     */
    public static void onStop(Activity activity) {
        FCLog.d("Activity is stopped.");
        SdkCore providerRouter = SdkCore.getInstance();
        AdEventTracker adHolder = providerRouter.adHolder;
        try {
            for (AdInterface provider : adHolder.providers.values()) {
                provider.onStop(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        AuthProviderFactory authHolder = providerRouter.authHolder;
        try {
            for (AuthInterface provider : authHolder.providers.values()) {
                provider.onStop(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        PaymentProviderLoader paymentHolder = providerRouter.paymentHolder;
        try {
            PaymentInterface paymentProvider = paymentHolder.paymentProvider;
            if (paymentProvider != null) {
                paymentProvider.onStop(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        PushProviderLoader pushHolder = providerRouter.pushHolder;
        try {
            PushInterface pushProvider = pushHolder.pushProvider;
            if (pushProvider != null) {
                pushProvider.onStop(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        LogService storeHolder = providerRouter.storeHolder;
        try {
            StoreInterface storeProvider = storeHolder.provider;
            if (storeProvider != null) {
                storeProvider.onStop(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        ShareProviderLoader shareHolder = providerRouter.shareHolder;
        try {
            for (ShareInterface provider : shareHolder.providers.values()) {
                provider.onStop(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        // Cancelling and nulling the timer together lets onResume's null check create a new timer
        // when the Activity comes back.
        GovernmentPolicyManager policyManager = GovernmentPolicyManager.INSTANCE;
        if (policyManager.timer != null) {
            FCLog.d("gov cancel timer.");
            policyManager.timer.cancel();
            policyManager.timer = null;
        }
        // false matches the startPolling(false, activity) in onStart; onDestroy passes true
        // instead.
        CustomerServiceManager.getInstance().stopPolling(false);
    }

    /**
     * This method should be invoked in {@link Activity#onDestroy()}.
     */
    public static void onDestroy(Activity activity) {
        FCLog.d("Activity is destroyed.");
        // Session state is reset before any provider hears about the destroy, so a provider
        // reading SessionManager during onDestroy sees no user and no initialization in progress.
        SessionManager.getInstance().user = null;
        SessionManager.getInstance().initInProgress = false;
        SessionManager.getInstance().initialized = false;
        // The fields above are reset on the current instance first, since getInstance is still
        // called before this static reference is cleared.
        SessionManager.instance = null;
        SdkCore providerRouter = SdkCore.getInstance();
        AdEventTracker adHolder = providerRouter.adHolder;
        try {
            for (AdInterface provider : adHolder.providers.values()) {
                provider.onDestroy(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        AuthProviderFactory authHolder = providerRouter.authHolder;
        try {
            for (AuthInterface provider : authHolder.providers.values()) {
                provider.onDestroy(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        PaymentProviderLoader paymentHolder = providerRouter.paymentHolder;
        try {
            PaymentInterface paymentProvider = paymentHolder.paymentProvider;
            if (paymentProvider != null) {
                paymentProvider.onDestroy(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        PushProviderLoader pushHolder = providerRouter.pushHolder;
        try {
            PushInterface pushProvider = pushHolder.pushProvider;
            if (pushProvider != null) {
                pushProvider.onDestroy(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        LogService storeHolder = providerRouter.storeHolder;
        try {
            StoreInterface storeProvider = storeHolder.provider;
            if (storeProvider != null) {
                storeProvider.onDestroy(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        // The log provider is released rather than destroyed, inside its own try so a failure
        // there does not stop the share providers below.
        LogInterface logProvider = providerRouter.logHolder.logInterface;
        if (logProvider != null) {
            try {
                logProvider.release();
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
        }
        ShareProviderLoader shareHolder = providerRouter.shareHolder;
        try {
            for (ShareInterface provider : shareHolder.providers.values()) {
                provider.onDestroy(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        // Only the dialog timers are stopped here; the dialogs themselves are not dismissed.
        Dialog agreementDialog = AgreementManager.instance.dialog;
        if (agreementDialog != null) {
            ((PopupView2) agreementDialog).stopTimer();
        }
        // Same cancel-and-null step as in onStop, repeated so the timer is gone even if onStop did
        // not run first.
        GovernmentPolicyManager policyManager = GovernmentPolicyManager.INSTANCE;
        if (policyManager.timer != null) {
            FCLog.d("gov cancel timer.");
            policyManager.timer.cancel();
            policyManager.timer = null;
        }
        Dialog govDialog = policyManager.currentDialog;
        if (govDialog != null) {
            ((PopupView) govDialog).stopTimer();
        }
        // true is passed here, while onStop passes false; onStart is the only place in this class
        // that restarts polling with false.
        CustomerServiceManager.getInstance().stopPolling(true);
        // Undoes the network registration of the DNS resolver for this activity.
        FCDnsResolver.getInstance().unRegisterNetwork(activity);
        CloudMessenger.getInstance().release();
        // The reshow flag and the shared rating-showing flag are cleared before the window is
        // dismissed, so nothing waits to show it again.
        RatingReminderWindow.reshowPending = false;
        CommonCapabilities.getInstance().setRatingShowing(false);
        RatingReminderWindow reminderWindow = RatingReminderWindow.instance;
        if (reminderWindow != null) {
            reminderWindow.dismiss();
            RatingReminderWindow.instance = null;
        }
        // Each dialog is dismissed only while showing, and its static reference is cleared either
        // way, so later code sees no dialog.
        if (AnnouncementDialog.instance != null) {
            if (AnnouncementDialog.instance.isShowing()) {
                AnnouncementDialog.instance.dismiss();
            }
            AnnouncementDialog.instance = null;
        }
        if (UpdateDialog.current != null) {
            if (UpdateDialog.current.isShowing()) {
                UpdateDialog.current.dismiss();
            }
            UpdateDialog.current = null;
        }
        // Closed after the last log call of this method, so the messages above are still written.
        FCLog.closeWriter();
        // Ends the app after all cleanup above has run; nothing after this point in the method is
        // reached.
        AppUtil.exitApp(activity);
    }

    /**
     * This method should be invoked in {@link Activity#onActivityResult(int, int, Intent)}.
     */
    public static void onActivityResult(Activity activity, final int requestCode,
                                        final int resultCode, final Intent data) {
        // Unlike onActivityResult's Activity counterpart, forwarding is deferred to a later
        // main-looper message, so providers see the result after the caller's method has returned.
        new Handler(Looper.getMainLooper()).post(() -> {
            FCLog.d("Activity resulted, requestCode: " + requestCode
                    + ", resultCode: " + resultCode);
            SdkCore providerRouter = SdkCore.getInstance();
            AdEventTracker adHolder = providerRouter.adHolder;
            try {
                for (AdInterface provider : adHolder.providers.values()) {
                    provider.onActivityResult(activity, requestCode, resultCode, data);
                }
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
            AuthProviderFactory authHolder = providerRouter.authHolder;
            try {
                for (AuthInterface provider : authHolder.providers.values()) {
                    provider.onActivityResult(activity, requestCode, resultCode, data);
                }
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
            PaymentProviderLoader paymentHolder = providerRouter.paymentHolder;
            try {
                PaymentInterface paymentProvider = paymentHolder.paymentProvider;
                if (paymentProvider != null) {
                    paymentProvider.onActivityResult(activity, requestCode, resultCode, data);
                }
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
            PushProviderLoader pushHolder = providerRouter.pushHolder;
            try {
                PushInterface pushProvider = pushHolder.pushProvider;
                if (pushProvider != null) {
                    pushProvider.onActivityResult(activity, requestCode, resultCode, data);
                }
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
            LogService storeHolder = providerRouter.storeHolder;
            try {
                StoreInterface storeProvider = storeHolder.provider;
                if (storeProvider != null) {
                    storeProvider.onActivityResult(activity, requestCode, resultCode, data);
                }
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
            ShareProviderLoader shareHolder = providerRouter.shareHolder;
            try {
                for (ShareInterface provider : shareHolder.providers.values()) {
                    provider.onActivityResult(activity, requestCode, resultCode, data);
                }
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
            // Apart from the provider forwarding, only results with request code 5300 are acted on
            // here. They open the debug tool when the result intent carries a debugModel extra of
            // true; a null intent or a missing extra does nothing.
            if (requestCode == 5300) {
                if (data != null) {
                    boolean flag = data.getBooleanExtra("debugModel", false);
                    if (flag) {
                        DebugToolHelper.showDebugTool(activity);
                    }
                }
            }

        });
    }

    /**
     * This method should be invoked in {@link Activity#onBackPressed()}.
     */
    public static void onBackPressed(final Activity activity) {
        FCLog.d("Activity back pressed.");
        // Quitting goes entirely through StoreQuitter; no lifecycle forwarding happens on back
        // press.
        StoreQuitter.instance.quitOnMainThread(activity);
    }

    /**
     * This method should be invoked in {@link Activity#onBackPressed()}.
     */
    public static void onBackPressed(final Activity activity,
                                     final OnQuitListener onQuitListener) {
        // Wraps the listener in a FunctionalCallback so the boolean quit result is forwarded; the
        // quit flow itself is identical to the one-argument overload.
        FCLog.d("Activity back pressed.");
        // onQuitListener may be null; the quit flow still runs through quitOnMainThread.
        StoreQuitter.instance.quitOnMainThread(activity,
                (FunctionalCallback<Boolean>) result -> {
                    if (onQuitListener != null) {
                        onQuitListener.onQuitComplete(result);
                    }
                });
    }

    /**
     * This method should be invoked in {@link Activity#onConfigurationChanged(Configuration)}.
     */
    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {

        // Deferred to the main looper; newConfig is captured, so every step below uses the
        // configuration passed in, not one read later.
        new Handler(Looper.getMainLooper()).post(() -> {
            FCLog.d("Activity configuration changed, orientation: " + newConfig.orientation);
            SdkCore providerRouter = SdkCore.getInstance();
            AdEventTracker adHolder = providerRouter.adHolder;
            try {
                for (AdInterface provider : adHolder.providers.values()) {
                    provider.onConfigurationChanged(activity, newConfig);
                }
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
            AuthProviderFactory authHolder = providerRouter.authHolder;
            try {
                for (AuthInterface provider : authHolder.providers.values()) {
                    provider.onConfigurationChanged(activity, newConfig);
                }
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
            PaymentProviderLoader paymentHolder = providerRouter.paymentHolder;
            try {
                PaymentInterface paymentProvider = paymentHolder.paymentProvider;
                if (paymentProvider != null) {
                    paymentProvider.onConfigurationChanged(activity, newConfig);
                }
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
            PushProviderLoader pushHolder = providerRouter.pushHolder;
            try {
                PushInterface pushProvider = pushHolder.pushProvider;
                if (pushProvider != null) {
                    pushProvider.onConfigurationChanged(activity, newConfig);
                }
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
            LogService storeHolder = providerRouter.storeHolder;
            try {
                StoreInterface storeProvider = storeHolder.provider;
                if (storeProvider != null) {
                    storeProvider.onConfigurationChanged(activity, newConfig);
                }
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
            ShareProviderLoader shareHolder = providerRouter.shareHolder;
            try {
                for (ShareInterface provider : shareHolder.providers.values()) {
                    provider.onConfigurationChanged(activity, newConfig);
                }
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
            // Agreement dialog gets the new configuration directly; it must be a PopupView2, as in
            // the other lifecycle calls.
            Dialog agreementDialog = AgreementManager.instance.dialog;
            if (agreementDialog != null) {
                ((PopupView2) agreementDialog).onConfigurationChanged(newConfig);
            }
            // The announcement dialog's style follows orientation: ORIENTATION_LANDSCAPE picks
            // DIALOG_A, and portrait or an undefined orientation picks DIALOG_D. The style is
            // applied before updateLayout runs with the same configuration.
            AnnouncementDialog announcementDialog = AnnouncementDialog.instance;
            if (announcementDialog != null) {
                boolean landscape = newConfig.orientation ==
                        Configuration.ORIENTATION_LANDSCAPE;
                Skin.setDialogStyle(announcementDialog.getContext(), announcementDialog.contentView,
                        (landscape ? Skin.Style.DIALOG_A : Skin.Style.DIALOG_D).name);
                AnnouncementDialog.instance.updateLayout(newConfig);
            }
            // A showing rating window is dismissed and shown again at the same anchor with the new
            // configuration; a hidden window is left alone.
            RatingReminderWindow reminderWindow = RatingReminderWindow.instance;
            if (reminderWindow != null && reminderWindow.isShowing()) {
                reminderWindow.dismiss();
                reminderWindow.show(newConfig, reminderWindow.anchorView);
            }
            // The debug popup adjusts itself only when DebugToolHelper currently holds one.
            DebugToolPopup debugDialog = DebugToolHelper.debugDialog;
            if (debugDialog != null) {
                debugDialog.adjustToConfiguration(activity, newConfig);
            }

        });
    }

    /**
     * This method should be invoked in {@link Activity#onNewIntent(Intent)}.
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        FCLog.d("Activity has new intent.");
        // Runs synchronously, unlike onActivityResult and onConfigurationChanged, with the same
        // per-group try blocks.
        SdkCore providerRouter = SdkCore.getInstance();
        AdEventTracker adHolder = providerRouter.adHolder;
        try {
            for (AdInterface provider : adHolder.providers.values()) {
                provider.onNewIntent(activity, intent);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        AuthProviderFactory authHolder = providerRouter.authHolder;
        try {
            for (AuthInterface provider : authHolder.providers.values()) {
                provider.onNewIntent(activity, intent);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        PaymentProviderLoader paymentHolder = providerRouter.paymentHolder;
        try {
            PaymentInterface paymentProvider = paymentHolder.paymentProvider;
            if (paymentProvider != null) {
                paymentProvider.onNewIntent(activity, intent);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        PushProviderLoader pushHolder = providerRouter.pushHolder;
        try {
            PushInterface pushProvider = pushHolder.pushProvider;
            if (pushProvider != null) {
                pushProvider.onNewIntent(activity, intent);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        LogService storeHolder = providerRouter.storeHolder;
        try {
            StoreInterface storeProvider = storeHolder.provider;
            if (storeProvider != null) {
                storeProvider.onNewIntent(activity, intent);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        ShareProviderLoader shareHolder = providerRouter.shareHolder;
        try {
            for (ShareInterface provider : shareHolder.providers.values()) {
                provider.onNewIntent(activity, intent);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
    }

    /**
     * This method should be invoked in
     * {@link android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback
     * #onRequestPermissionsResult(int, String[], int[])}}.
     */
    public static void onRequestPermissionsResult(final Activity activity,
                                                  final int requestCode,
                                                  final String[] permissions,
                                                  final int[] grantResults) {
        // Deferred to the main looper. Providers are told first, and PermissionUtils runs last, so
        // the SDK's own permission callbacks fire after every provider has seen the result.
        new Handler(Looper.getMainLooper()).post(() -> {
            FCLog.d("Requesting permissions resulted, requestCode: " + requestCode);
            SdkCore providerRouter = SdkCore.getInstance();
            AdEventTracker adHolder = providerRouter.adHolder;
            try {
                for (AdInterface provider : adHolder.providers.values()) {
                    provider.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                }
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
            AuthProviderFactory authHolder = providerRouter.authHolder;
            try {
                for (AuthInterface provider : authHolder.providers.values()) {
                    provider.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                }
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
            PaymentProviderLoader paymentHolder = providerRouter.paymentHolder;
            try {
                PaymentInterface paymentProvider = paymentHolder.paymentProvider;
                if (paymentProvider != null) {
                    paymentProvider.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                }
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
            PushProviderLoader pushHolder = providerRouter.pushHolder;
            try {
                PushInterface pushProvider = pushHolder.pushProvider;
                if (pushProvider != null) {
                    pushProvider.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                }
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
            LogService storeHolder = providerRouter.storeHolder;
            try {
                StoreInterface storeProvider = storeHolder.provider;
                if (storeProvider != null) {
                    storeProvider.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                }
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
            ShareProviderLoader shareHolder = providerRouter.shareHolder;
            try {
                for (ShareInterface provider : shareHolder.providers.values()) {
                    provider.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                }
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
            // Placed outside the per-group try blocks, so an exception from PermissionUtils is not
            // caught here.
            PermissionUtils.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        });
    }

    // endregion

    // region User

    public interface OnQuitListener {

        void onQuitComplete(boolean succeed);

    }

    /**
     * Assigned only by the callback overload of openWebPage; each call replaces the previous
     * value, including with null. This class does not clear it.
     */
    public static OnWebPageCallback onWebPageCallback;

    public interface OnWebPageCallback {

        void onComplete(String url, String result);

    }

    /**
     * Get current signed in user.
     *
     * @return the user who has signed in successfully, return null if there is no user or if the
     * user hasn't signed in successfully.
     */
    public static FCSDKUser getFCSDKUser() {
        FCLog.i("Get FC user.");
        // Returns the field as stored, so it is null before sign-in and after onDestroy, which
        // sets user to null.
        SessionManager sessionManager = SessionManager.getInstance();
        return sessionManager.user;
    }

    public interface OnGetFriendCallback {

        void onComplete(FCSDKError error, FacebookUser user, List<FacebookUser> friends);

    }

    /**
     * Get the friend list of the signed-in user.
     */
    public static void getFriendsList(Activity activity, boolean refresh,
                                      OnGetFriendCallback callback) {
        FCLog.i("Get friend list");
        // The refresh flag and callback go unchanged to SdkCore; nothing is checked here.
        SdkCore.getInstance().getFriendListAsync(activity, refresh, callback);
    }

    /**
     * Set the country code.
     *
     * @param countryCode such as us, cn, hk, tw etc.
     */
    public static void setCountryCode(String countryCode) {
        // Null and empty codes are ignored, so an earlier value stays. A value such as "TW" is
        // stored as "tw", both in memory and under CountryCode in the fc_agreement storage.
        if (!TextUtils.isEmpty(countryCode)) {
            SessionManager.getInstance().countryCode = countryCode.toLowerCase(Locale.ROOT);
            LocalStorage.putString("fc_agreement", "CountryCode", countryCode.toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Returns country code, which denotes: ZH, TW, HK etc.
     *
     * @return the current country code.
     */
    public static String getCountryCode(boolean fromInit) {
        // true returns the in-memory session value; false reads the persisted value written by
        // setCountryCode, which survives restarts.
        if (fromInit) {
            return SessionManager.getInstance().countryCode;
        }
        return LocalStorage.getString("fc_agreement", "CountryCode");
    }

    /**
     * Open web page.
     *
     * @param url the target url.
     */
    public static void openWebPage(Context context, String url) {
        FCLog.i("Open web page: " + url);
        // A null context returns silently without logging an error.
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(url) && (url.toLowerCase(Locale.ROOT).startsWith("https://")
                || url.toLowerCase(Locale.ROOT).startsWith("http://"))) {
            // The current orientation travels as an extra so the browser Activity can start in the
            // same orientation.
            int orientation = context.getResources().getConfiguration().orientation;
            Intent intent = new Intent(context, FCSDKWebBrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("orientation", orientation);
            context.startActivity(intent);
        } else {
            FCLog.e("The given URL is invalid.");
        }
    }

    /**
     * Open web page.
     *
     * @param url the target url.
     */
    public static void openWebPage(Context context, String url, OnWebPageCallback callback) {
        FCLog.i("openWebPageWithCallback: " + url);
        // Stored before the URL is validated, so the callback stays set even when openWebPage
        // rejects the URL or the context is null.
        FCSDK.onWebPageCallback = callback;
        openWebPage(context, url);
    }

    public interface ShareResultCallback {

        void onComplete(FCSDKError error, String result);

    }

    /**
     * Sharing content with different providers.
     *
     * @param shareObject the object being shared.
     * @param callback    the callback function notifying result of sharing.
     */
    public static void share(Activity activity, final ShareObject shareObject,
                             final ShareResultCallback callback) {
        FCLog.i("Start sharing.");
        // SdkCore does the work on the main thread; this method adds only the log line.
        SdkCore.getInstance().shareOnMainThread(activity, shareObject, callback);
    }

    public interface GetShareTypeCallback {

        void onComplete(List<String> shareTypeNames);

    }

    /**
     * Get all available shareObject types.
     *
     * @param callback the callback function notifying available shareObject types.
     */
    public static void getShareTypes(final GetShareTypeCallback callback) {
        FCLog.i("Get available share types.");
        // Built synchronously. Only providers whose isAvailable returns true for the application
        // context are named, in the map's iteration order; with no providers the callback gets an
        // empty list.
        ShareProviderLoader shareProviderLoader = SdkCore.getInstance().shareHolder;
        List<String> shareTypeNameList = new ArrayList<>();
        Context context = CommonCapabilities.getInstance().getContext();
        for (Map.Entry<String, ShareInterface> shareInterfaceEntry
                : shareProviderLoader.providers.entrySet()) {
            boolean available = shareInterfaceEntry.getValue().isAvailable(context);
            if (available) {
                shareTypeNameList.add(shareInterfaceEntry.getKey());
            }
        }
        // The callback is called without a null check, so a null callback throws
        // NullPointerException here.
        callback.onComplete(shareTypeNameList);
    }

    /**
     * Show menu bar.
     *
     * @param activity The activity that currently being displayed.
     * @param position The position for the menu bar.
     */
    public static void showMenuBar(final Activity activity,
                                   final MenuBarPosition position) {
        FCLog.i("Show menu bar.");
        SdkCore providerRouter = SdkCore.getInstance();
        LogService storeHolder = providerRouter.storeHolder;
        try {
            // The store provider is not null-checked; a missing provider or a null position throws
            // inside the try and is only logged.
            storeHolder.provider.showMenuBar(activity, position.getPosition());
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
    }

    /**
     * Hide menu bar.
     *
     * @param activity The activity that currently being displayed.
     */
    public static void hideMenuBar(final Activity activity) {
        FCLog.i("Hide menu bar.");
        SdkCore providerRouter = SdkCore.getInstance();
        LogService storeHolder = providerRouter.storeHolder;
        try {
            // Same as showMenuBar: a null store provider raises an exception that is caught and
            // logged.
            storeHolder.provider.hideMenuBar(activity);
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
    }

    /**
     * Request in-app-review.
     *
     * @param activity The activity that currently being displayed.
     */
    public static void requestAppReview(final Activity activity) {
        FCLog.i("Request In-app reviews");
        SdkCore providerRouter = SdkCore.getInstance();
        LogService storeHolder = providerRouter.storeHolder;
        try {
            // Unlike the menu bar calls, a null provider is checked and silently skipped.
            StoreInterface storeProvider = storeHolder.provider;
            if (storeProvider != null) {
                storeProvider.requestAppReview(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
    }


    /**
     * Show user center of store.
     *
     * @param activity The activity that currently being displayed.
     */
    public static void showUserCenter(final Activity activity) {
        FCLog.i("Show user center of store.");
        // Returns with an info log when no one is signed in, so nothing is shown and no error
        // reaches the caller.
        boolean signedIn = SessionManager.getInstance().isSignedIn();
        if (!signedIn) {
            FCLog.i("Failed to show user center, please sign in first.");
            return;
        }
        SdkCore providerRouter = SdkCore.getInstance();
        // Outside store mode the call does nothing at all, without a log line.
        if (SessionManager.getInstance().storeMode) {
            LogService storeHolder = providerRouter.storeHolder;
            try {
                storeHolder.provider.showUserCenter(activity);
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
        }
    }

    /**
     * Scan code(qrCode、barCode etc).
     *
     * @param activity The activity that currently being displayed.
     */
    public static void scanCode(final Activity activity) {
        FCLog.i("Show scanning QR-code");
        // The same two gates as showUserCenter apply: a signed-in user and store mode.
        boolean signedIn = SessionManager.getInstance().isSignedIn();
        if (!signedIn) {
            FCLog.i("Failed to show scanning code, please sign in first.");
            return;
        }
        SdkCore providerRouter = SdkCore.getInstance();
        if (SessionManager.getInstance().storeMode) {
            LogService storeHolder = providerRouter.storeHolder;
            try {
                storeHolder.provider.scanCode(activity);
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
        }
    }

    // endregion

    // region Analytics

    /**
     * Report in-game event.
     *
     * @param eventName  the event name.
     * @param jsonString the event parameters, as JSON string.
     */
    public static void reportEvent(String eventName, String jsonString) {
        FCLog.i("Reporting event: eventName:" + eventName + " payload:" + jsonString);
        SdkCore providerRouter = SdkCore.getInstance();
        // Passed on unchanged; the JSON string is not parsed or checked here.
        providerRouter.logGameEvent(eventName, jsonString);
    }

    public interface GetAnalyticsPermissionResultCallback {

        void onComplete(FCSDKError error, boolean permitted);

    }

    /**
     * Get the current user analytics permission.
     */
    public static void getAnalyticsPermission(final GetAnalyticsPermissionResultCallback callback) {
        FCLog.i("Fetching analytics permission.");
        // The caller's callback is wrapped so the repository's result is converted before it
        // reaches the caller.
        AccountTransferRepository.fetchAnalyticsPermission(
                new AnalyticsPermissionCallback(callback));
    }

    public interface PutAnalyticsPermissionResultCallback {

        void onComplete(FCSDKError error);

    }

    /**
     * Set and upload the analytics permission.
     */
    public static void putAnalyticsPermission(boolean permitted, final PutAnalyticsPermissionResultCallback callback) {
        FCLog.i("Putting analytics permission.");
        // The permitted flag is uploaded through the repository; the wrapper converts the
        // completion for the caller.
        AccountTransferRepository.setAnalyticsPermission(permitted,
                new PutAnalyticsPermissionCallbackAdapter(callback));
    }

    public interface GetInGameUserInfoResultCallback {

        void onComplete(FCSDKError error, List<InGameUserInfo> inGameUserInfoList);

    }

    /**
     * Get the in-game user info.
     */
    public static void getInGameUserInfo(final GetInGameUserInfoResultCallback callback) {
        FCLog.i("Fetching in-game user info.");
        // Entirely delegated to SignInManager, which receives the caller's callback directly.
        SignInManager signInManager = SdkComponents.getInstance().signInManager;
        signInManager.getInGameUserInfo(callback);
    }

    public interface PutInGameUserInfoResultCallback {

        void onComplete(FCSDKError error);

    }

    /**
     * Report in-game user info.
     */
    public static void putInGameUserInfo(Activity activity, final InGameUserInfo inGameUserInfo,
                                         final PutInGameUserInfoResultCallback callback) {
        FCLog.i("Putting in-game user info.");
        SdkCore providerRouter = SdkCore.getInstance();
        try {
            // Events that are not role-info events go only to the ad tracker with the parsed
            // payload. Role-info events are instead sent to the store provider as a JSON string of
            // the role info, and create-role events are also tracked by the ad tracker as
            // "create_role".
            if (!inGameUserInfo.isRoleInfoEvent()) {
                providerRouter.adHolder.trackEvent(activity, inGameUserInfo.getEventName(),
                        new JSONObject(inGameUserInfo.getPayload()));
            } else {
                LogService storeHolder = providerRouter.storeHolder;
                try {
                    // Errors from the store provider, including a null provider, are caught here,
                    // so the create_role tracking below still runs.
                    storeHolder.provider.setExtra(activity, inGameUserInfo.getEventName(),
                            JsonUtil.toJSONString(inGameUserInfo.getRoleInfo()));
                } catch (Exception e) {
                    FCLog.e(e.getMessage());
                }
                if (inGameUserInfo.isCreateRoleEvent()) {
                    providerRouter.adHolder.trackEvent(activity, "create_role",
                            new JSONObject(inGameUserInfo.getPayload()));
                }
            }
        } catch (JSONException e) {
            // A payload that is not valid JSON is logged at info level and does not stop the
            // upload decision below.
            FCLog.i("putInGameUserInfo failed, message: " + e.getMessage());
        }
        // Only role-info events may be uploaded. A start-play event is uploaded only when the
        // manifest flag is true; a missing flag counts as false.
        if (inGameUserInfo.isRoleInfoEvent()) {
            boolean putStartPlayEvent =
                    AppUtil.getMetaDataBoolean(activity, "isPutStartPlayEvent", false);
            // Start-play events are only uploaded when enabled in the manifest meta-data.
            if (!inGameUserInfo.isStartPlayEvent() || putStartPlayEvent) {
                // Returning here leaves the completion to PutUserInfoAdapter, so the null-error
                // callback below is not called for uploaded events.
                AccountTransferRepository.uploadInGameUserInfo(inGameUserInfo, new PutUserInfoAdapter(callback));
                return;
            }
        }
        // Reached for every event that is not uploaded. For example, a non-role event or a
        // start-play event with the flag off completes at once with a null error.
        if (callback != null) {
            callback.onComplete(null);
        }
    }

    // endregion

    // region Payment

    public interface PurchaseResultCallback {

        void onComplete(FCSDKError error);

    }

    /**
     * Start purchase.
     *
     * @param activity         The Activity that currently being displayed.
     * @param product          The product to purchase.
     * @param productExtra     extra information of the product.
     * @param inGameZoneId     the current game server ID
     * @param purchaseCallback the callback notifying the result of purchasing.
     */
    public static void purchase(Activity activity, Product product,
                                String productExtra,
                                String inGameZoneId,
                                PurchaseResultCallback purchaseCallback) {
        FCLog.i("Start purchasing.");
        // Invalid input completes with PURCHASE_ERROR. The callback is not null-checked on either
        // error path, so it must be non-null.
        if (activity == null || product == null) {
            FCSDKError error = new DetailedError(FCSDKErrorCode.PURCHASE_ERROR,
                    "Purchase parameter is invalid");
            FCLog.e("Purchase failed: " + error);
            purchaseCallback.onComplete(error);
            return;
        }

        // A second purchase while one is marked in progress completes with PURCHASE_IN_PROGRESS
        // and leaves the flag as it is.
        boolean purchaseInProgress = SessionManager.getInstance().purchaseInProgress;
        if (purchaseInProgress) {
            FCSDKError error = new DetailedError(FCSDKErrorCode.PURCHASE_IN_PROGRESS,
                    "Purchase is in progress");
            FCLog.e("Purchase failed: " + error);
            purchaseCallback.onComplete(error);
            return;
        }

        // Set before the purchase starts, so a call made while this purchase runs is rejected
        // above. Nothing in this method clears it.
        SessionManager.getInstance().purchaseInProgress = true;
        // The zone is stored in the session before the purchase so later steps can read it.
        SessionManager.getInstance().setZoneId(inGameZoneId);

        PurchaseManager purchaseManager = SdkComponents.getInstance().purchaseManager;
        // The caller's callback is wrapped in PurchaseResultAdapter, which receives the outcome
        // from PurchaseManager.
        purchaseManager.purchaseProduct(activity, product, productExtra,
                new PurchaseResultAdapter(purchaseCallback));
    }

    public interface RecoverSubscriptionsResultCallback {

        void onComplete(FCSDKError error, List<SubscriptionStoreProduct> purchasedProducts);

    }

    /**
     * Recover unrecorded subscriptions.
     *
     * @param activity         The Activity that currently being displayed.
     * @param zoneId           The current game server ID.
     * @param purchaseCallback The callback of {@link FCSDK
     *                         .RecoverSubscriptionsResultCallback}.
     */
    public static void recoverSubscriptions(final Activity activity, final String zoneId,
                                            final RecoverSubscriptionsResultCallback purchaseCallback) {
        FCLog.i("Recovering subscriptions.");
        // The zone is stored even when the callback is null, in which case no fetch is started.
        SessionManager.getInstance().setZoneId(zoneId);
        if (purchaseCallback != null) {
            FCLog.i("Fetching incomplete subscriptions.");
            // The recovery callback is wrapped a second time by IncompletePurchasesCallback3,
            // which is the type getIncompletePurchasesAsync receives.
            RecoverSubscriptionsCallback2 recoverCallback =
                    new RecoverSubscriptionsCallback2(purchaseCallback, activity);
            // Subscription paths pass true to getIncompletePurchasesAsync, and one-time purchase
            // paths pass false.
            SdkCore.getInstance().getIncompletePurchasesAsync(activity, true,
                    new IncompletePurchasesCallback3(recoverCallback));
        }
    }

    public interface GetIncompletePurchasesCallback {

        void onComplete(FCSDKError error, List<PurchaseTransaction> incompletePurchaseList);

    }

    /**
     * Get the transaction records that are not completed.
     *
     * @param activity The Activity that currently being displayed.
     * @param callback The callback of
     *                 {@link FCSDK.GetIncompletePurchasesCallback}.
     */
    public static void getIncompletePurchases(final Activity activity,
                                              final GetIncompletePurchasesCallback callback) {
        FCLog.i("Fetching incomplete purchases.");
        // The callback is wrapped without a null check; the list-only paths use
        // IncompletePurchasesCallback2, while the retry and recover paths use
        // IncompletePurchasesCallback3.
        IncompletePurchasesCallbackAdapter adapter =
                new IncompletePurchasesCallbackAdapter(callback);
        FCLog.i("Fetching incomplete transactions.");
        SdkCore.getInstance().getIncompletePurchasesAsync(activity, false,
                new IncompletePurchasesCallback2(adapter));
    }

    public interface RetryIncompletePurchasesCallback {

        void onComplete(FCSDKError error, PurchaseResult purchaseResult);

    }

    /**
     * Retry transaction records that are not completed.
     *
     * @param activity        The Activity that currently being displayed.
     * @param zoneId          The current game server ID.
     * @param retryIPCallback The callback of
     *                        {@link FCSDK.RetryIncompletePurchasesCallback}.
     */
    public static void retryIncompletePurchases(Activity activity, String zoneId,
                                                RetryIncompletePurchasesCallback retryIPCallback) {
        FCLog.i("Retrying incomplete purchases.");
        // The zone is stored before the null check, so a null callback still changes the session
        // zone.
        SessionManager.getInstance().setZoneId(zoneId);
        PurchaseManager purchaseManager = SdkComponents.getInstance().purchaseManager;
        if (retryIPCallback != null) {
            FCLog.i("Fetching incomplete transactions.");
            // The restore callback carries PurchaseManager and the activity so the retry can act
            // on the fetched records.
            IncompleteRestoreCallback restoreCallback =
                    new IncompleteRestoreCallback(purchaseManager, retryIPCallback, activity);
            SdkCore.getInstance().getIncompletePurchasesAsync(activity, false,
                    new IncompletePurchasesCallback3(restoreCallback));
        }
    }

    public interface GetWalletBalanceCallback {

        void onComplete(FCSDKError error, List<WalletBalance> walletBalanceList);

    }

    /**
     * Get the wallet balance of the user.
     *
     * @param callback The callback of {@link FCSDK.GetWalletBalanceCallback}.
     */
    public static void getWalletBalance(final GetWalletBalanceCallback callback) {
        FCLog.i("Fetching wallet balance.");
        // A null callback skips the fetch entirely; nothing is requested from the repository.
        if (callback != null) {
            FCLog.i("Fetching wallet balance.");
            AccountTransferRepository.fetchWalletBalance(new WalletBalanceCallbackAdapter(callback));
        }
    }

    public interface GetProductListCallback {

        void onComplete(FCSDKError error, List<Product> productList);

    }

    /**
     * Get all available items.
     *
     * @param activity The Activity that currently being displayed.
     * @param callback The callback of {@link FCSDK.GetProductListCallback}.
     */
    public static void getProductList(Activity activity,
                                      final GetProductListCallback callback) {
        FCLog.i("Fetching product list.");
        PurchaseManager purchaseManager = SdkComponents.getInstance().purchaseManager;
        // PurchaseManager is read before the null check but is used only when a callback is given.
        if (callback != null) {
            FCLog.i("Fetching products.");
            // Products are requested for the store type reported by Capabilities; the handler
            // receives the manager, callback and activity.
            String storeType = Capabilities.getInstance().getStoreType();
            AccountTransferRepository.getInstance().fetchStoreProducts(storeType,
                    new ProductListCallbackHandler(purchaseManager, callback, activity));
        }
    }

    public interface GetUserBalanceCallback {

        void onComplete(FCSDKError error, List<UserBalance> userBalanceList);

    }

    /**
     * Get the balance of the user.
     *
     * @param expireTimestamp the specified period timestamp.
     * @param callback        The callback of {@link FCSDK.GetUserBalanceCallback}.
     */
    public static void getUserBalance(long expireTimestamp, String zoneId,
                                      final GetUserBalanceCallback callback) {
        FCLog.i("Fetching user balance.");
        // The zone is stored before the null check, as in the other zone-taking calls.
        SessionManager.getInstance().setZoneId(zoneId);
        if (callback != null) {
            FCLog.i("Fetching user balance, expireTimestamp: " + expireTimestamp);
            AccountTransferRepository.fetchUserBalance(expireTimestamp, new UserBalanceFetchCallback(callback));
        }
    }

    /**
     * Get the balance of the user without an expiration limit.
     *
     * @param zoneId   the current game server ID.
     * @param callback The callback of {@link FCSDK.GetUserBalanceCallback}.
     */
    public static void getUserBalance(String zoneId, final GetUserBalanceCallback callback) {
        // -1 is passed as the expiry timestamp for a query without an expiration limit.
        getUserBalance(-1, zoneId, callback);
    }

    public interface GetPurchaseSummaryCallback {

        void onComplete(FCSDKError error, List<PurchaseSummary> purchaseSummaryList);

    }

    /**
     * Get the purchase summary of the user within the given period.
     *
     * @param startTimestamp starting timestamp of the query.
     * @param endTimestamp   the ending timestamp of the query.
     * @param callback       The callback of {@link FCSDK.GetPurchaseSummaryCallback}.
     */
    public static void getPurchaseSummary(long startTimestamp, long endTimestamp,
                                          final GetPurchaseSummaryCallback callback) {
        FCLog.i("Fetching purchase summary.");
        if (callback != null) {
            FCLog.i("Fetching purchase summary, from: " + startTimestamp + ", to: " + endTimestamp);
            // Requires a callback and a signed-in user. Without sign-in the callback gets
            // SIGN_IN_REQUIRED and a null list, and nothing is fetched.
            if (!SessionManager.getInstance().isSignedIn()) {
                DetailedError error = new DetailedError(FCSDKErrorCode.SIGN_IN_REQUIRED,
                        "Sign in required");
                FCLog.e("Failed to fetch subscription records: " + error);
                callback.onComplete(error, null);
            } else {
                // The query is made for the session user's id over the given start and end
                // timestamps.
                String userId = SessionManager.getInstance().getUserId();
                AccountTransferRepository.getInstance().fetchPurchaseSummary(userId, startTimestamp, endTimestamp,
                        new PurchaseSummaryCallback(callback));
            }
        }
    }

    // endregion

    // region Subscription

    public interface SubscribeResultCallback {

        void onComplete(FCSDKError error);

    }

    /**
     * Start subscribing.
     *
     * @param activity           The Activity that currently being displayed.
     * @param subscriptionObject The subscription product.
     * @param inGameZoneId       The current game server ID.
     * @param subscribeCallback  The callback of {@link FCSDK.SubscribeResultCallback}.
     */
    public static void subscribe(Activity activity,
                                 Product subscriptionObject,
                                 String inGameZoneId,
                                 SubscribeResultCallback subscribeCallback) {
        FCLog.i("Start subscribing.");
        // Invalid input completes with PURCHASE_ERROR; as in purchase, the callback is not
        // null-checked.
        if (activity == null || subscriptionObject == null) {
            FCSDKError error = new DetailedError(FCSDKErrorCode.PURCHASE_ERROR,
                    "Purchase parameter is invalid");
            FCLog.e("Purchase failed: " + error);
            subscribeCallback.onComplete(error);
            return;
        }

        // The same purchaseInProgress flag as purchase is consulted, so a pending purchase also
        // blocks subscribing.
        boolean purchaseInProgress = SessionManager.getInstance().purchaseInProgress;
        if (purchaseInProgress) {
            FCSDKError error = new DetailedError(FCSDKErrorCode.PURCHASE_IN_PROGRESS,
                    "Purchase is in progress");
            FCLog.e("Subscription failed: " + error);
            subscribeCallback.onComplete(error);
            return;
        }
        // The zone is stored only after both checks pass, so a rejected call leaves the session
        // zone unchanged.
        SessionManager.getInstance().setZoneId(inGameZoneId);
        PurchaseManager purchaseManager = SdkComponents.getInstance().purchaseManager;
        // The subscription goes through PurchaseManager with the caller's callback wrapped in
        // SubscribeResultCallbackAdapter.
        purchaseManager.purchaseSubscription(activity, subscriptionObject,
                new SubscribeResultCallbackAdapter(subscribeCallback));
    }

    public interface GetIncompleteSubscriptionsCallback {

        void onComplete(FCSDKError error, List<PurchaseTransaction> incompletePurchaseList);

    }

    /**
     * Get the subscription records that are not completed.
     *
     * @param activity The Activity that currently being displayed.
     * @param callback The callback of
     *                 {@link FCSDK.GetIncompleteSubscriptionsCallback}.
     */
    public static void getIncompleteSubscriptions(Activity activity,
                                                  GetIncompleteSubscriptionsCallback callback) {
        FCLog.i("Fetching incomplete subscriptions.");
        // Mirrors getIncompletePurchases but passes true so subscription records are fetched.
        IncompleteSubscriptionsCallbackAdapter adapter =
                new IncompleteSubscriptionsCallbackAdapter(callback);
        FCLog.i("Fetching incomplete transactions.");
        SdkCore.getInstance().getIncompletePurchasesAsync(activity, true,
                new IncompletePurchasesCallback2(adapter));
    }

    public interface RetryIncompleteSubscriptionsResultCallback {

        void onComplete(FCSDKError error, PurchaseResult purchaseResult);

    }

    /**
     * Retry subscription records that are not completed.
     *
     * @param activity        The Activity that currently being displayed.
     * @param zoneId          The current game server ID.
     * @param retryISCallback The callback of
     *                        {@link FCSDK.RetryIncompleteSubscriptionsResultCallback}.
     */
    public static void retryIncompleteSubscriptions(Activity activity, String zoneId,
                                                    RetryIncompleteSubscriptionsResultCallback retryISCallback) {
        FCLog.i("Retrying incomplete subscriptions.");
        // Same shape as retryIncompletePurchases, but the restore step uses
        // IncompletePurchasesCallback and fetches subscription records.
        SessionManager.getInstance().setZoneId(zoneId);
        PurchaseManager purchaseManager = SdkComponents.getInstance().purchaseManager;
        if (retryISCallback != null) {
            FCLog.i("Fetching incomplete subscriptions.");
            IncompletePurchasesCallback restoreCallback =
                    new IncompletePurchasesCallback(purchaseManager, retryISCallback, activity);
            SdkCore.getInstance().getIncompletePurchasesAsync(activity, true,
                    new IncompletePurchasesCallback3(restoreCallback));
        }
    }

    public interface GetSubscriptionProductListCallback {

        void onComplete(FCSDKError error, List<Product> productList);

    }

    /**
     * Get all available subscription items.
     *
     * @param callback The callback of
     *                 {@link FCSDK.GetSubscriptionProductListCallback}.
     */
    public static void getSubscriptionProductList(Activity activity,
                                                  GetSubscriptionProductListCallback callback) {
        FCLog.i("Fetching subscription product list.");
        // Mirrors getProductList, with subscription products fetched for the same store type.
        PurchaseManager purchaseManager = SdkComponents.getInstance().purchaseManager;
        if (callback != null) {
            FCLog.i("Fetching subscription products.");
            String storeType = Capabilities.getInstance().getStoreType();
            AccountTransferRepository.getInstance().fetchSubscriptionProducts(storeType,
                    new SubscriptionProductsAdapter(purchaseManager, callback, activity));
        }
    }

    public interface GetSubscriptionRecordCallback {

        void onComplete(FCSDKError error, List<SubscriptionRecord> subscriptionRecordList);

    }

    /**
     * Get the subscription log of your current user.
     *
     * @param callback The callback of
     *                 {@link FCSDK.GetSubscriptionRecordCallback}.
     */
    public static void getSubscriptionRecords(
            GetSubscriptionRecordCallback callback) {
        FCLog.i("Fetching subscription records.");
        FCLog.i("Fetching subscription records.");
        // The callback is not null-checked on either branch. Without sign-in it gets
        // SIGN_IN_REQUIRED and a null list.
        if (!SessionManager.getInstance().isSignedIn()) {
            DetailedError error = new DetailedError(FCSDKErrorCode.SIGN_IN_REQUIRED,
                    "Sign in required");
            FCLog.e("Failed to fetch subscription records: " + error);
            callback.onComplete(error, null);
        } else {
            String userId = SessionManager.getInstance().getUserId();
            AccountTransferRepository.getInstance().fetchSubscriptionRecords(userId,
                    new SubscriptionRecordsCallback(callback));
        }
    }

    // endregion

    // region Account

    public interface DeleteUserResultCallback {

        void onComplete(FCSDKError error);

    }

    /**
     * If necessary, you can call this method to unbind your current account and user.
     *
     * @param activity the Activity that currently being displayed.
     * @param callback the callback function notifying the result of deleting user.
     */
    public static void deleteUser(Activity activity,
                                  DeleteUserResultCallback callback) {
        FCLog.i("Deleting user.");
        // A signed-out call with a null callback does nothing; a signed-in call deactivates the
        // user even when the callback is null.
        SignInManager signInManager = SdkComponents.getInstance().signInManager;
        if (!SessionManager.getInstance().isSignedIn()) {
            if (callback != null) {
                DetailedError error = new DetailedError(FCSDKErrorCode.SIGN_IN_REQUIRED,
                        "Please sign in first to user the API.");
                FCLog.e("Deleting user failed: " + error);
                callback.onComplete(error);
            }
        } else {
            // DeleteUserCallback receives the sign-in manager and activity so it can act on the
            // session after deactivation.
            AccountTransferRepository.deactivateUser(new DeleteUserCallback(signInManager, callback, activity));
        }
    }

    public interface LinkAccountCallback {

        void onComplete(FCSDKError error);

    }

    /**
     * Bind account to an exist user.
     *
     * @param activity  the Activity that currently being displayed.
     * @param storeType the store type of the account binding.
     * @param callback  the callback function notifying the result of linking account.
     */
    public static void linkAccount(final Activity activity,
                                   final SignInStoreType storeType,
                                   final LinkAccountCallback callback) {

        // Deferred to the main looper. A null callback makes the whole call a no-op, including the
        // sign-in step.
        new Handler(Looper.getMainLooper()).post(() -> {
            FCLog.i("Start linking account.");
            SignInManager signInManager = SdkComponents.getInstance().signInManager;
            if (callback != null) {
                if (!SessionManager.getInstance().isSignedIn()) {
                    DetailedError error = new DetailedError(FCSDKErrorCode.SIGN_IN_REQUIRED,
                            "Please sign in first to user the API.");
                    FCLog.e("Linking account failed: " + error);
                    callback.onComplete(error);
                } else if (storeType == SignInStoreType.GUEST) {
                    DetailedError error = new DetailedError(FCSDKErrorCode.SYSTEM_ERROR,
                            "Linking account isn't supported for guest user.");
                    FCLog.e("Linking account failed: " + error);
                    callback.onComplete(error);
                } else {
                    // The store type's detail string selects the provider for SdkCore.signIn and
                    // is also handed to the result callback.
                    String detail = storeType.getDetail();
                    FCLog.i("Fetching store account.");
                    SdkCore.getInstance().signIn(activity, detail,
                            new LinkAccountResultCallback(signInManager, callback, detail));
                }
            }
        });

    }

    public interface HasAnyLinkAccountCallback {

        void onComplete(FCSDKError error, boolean hasAnyLinkAccount);

    }

    /**
     * Check whether the user has any linked account.
     *
     * @param callback the callback function notifying the result of having any link account.
     */
    public static void hasAnyLink(final HasAnyLinkAccountCallback callback) {
        FCLog.i("Checking user link state.");
        // A null callback skips both the sign-in check and the fetch.
        if (callback != null) {
            if (!SessionManager.getInstance().isSignedIn()) {
                DetailedError error = new DetailedError(FCSDKErrorCode.SIGN_IN_REQUIRED,
                        "Please sign in first to user the API.");
                FCLog.e("Checking link state failed: " + error);
                callback.onComplete(error, false);
            } else {
                String userId = SessionManager.getInstance().getUserId();
                AccountTransferRepository.fetchLinkState(userId, new HasAnyLinkCallbackAdapter(callback));
            }
        }
    }

    public interface GetIdTokenCallback {

        void onComplete(FCSDKError error, String idToken);

    }

    /**
     * Fetch the id token of the signed-in user.
     */
    public static void getIdToken(final GetIdTokenCallback callback) {
        FCLog.i("Fetching user id token.");
        SignInManager signInManager = SdkComponents.getInstance().signInManager;
        // The callback is not null-checked; without sign-in it gets SIGN_IN_REQUIRED and a null
        // token.
        if (!SessionManager.getInstance().isSignedIn()) {
            DetailedError error = new DetailedError(FCSDKErrorCode.SIGN_IN_REQUIRED,
                    "Please sign in first to user the API.");
            FCLog.e("Getting id token failed: " + error);
            callback.onComplete(error, null);
        } else {
            String userId = SessionManager.getInstance().getUserId();
            // The token is fetched for the session user; the adapter also holds the sign-in
            // manager.
            AccountTransferRepository.fetchIdToken(userId, new GetIdTokenCallbackAdapter(signInManager, callback));
        }
    }

    public interface GetSignInStoreTypesCallback {

        void onComplete(FCSDKError error, List<SignInStoreType> storeTypeList);

    }

    /**
     * Get all available store types for sign in.
     *
     * @param callback the callback function notifying available store types.
     */
    public static void getSignInStoreTypes(
            final GetSignInStoreTypesCallback callback) {
        FCLog.i("Get available sign in store types.");
        SdkCore providerRouter = SdkCore.getInstance();
        List<SignInStoreType> storeTypeList = new ArrayList<>();
        // In store mode the list is fixed to CN then GUEST, whatever the module config says.
        if (SessionManager.getInstance().storeMode) {
            storeTypeList.add(SignInStoreType.CN);
            storeTypeList.add(SignInStoreType.GUEST);
        } else {
            ModuleConfigEntity moduleConfig = providerRouter.moduleConfig;
            // The configured auth entries are used only when the config, its auth list and at
            // least one entry exist. Null entries are skipped, so [x, null, y] gives two store
            // types, in list order.
            if (moduleConfig != null && moduleConfig.getAuth() != null
                    && !providerRouter.moduleConfig.getAuth().isEmpty()) {
                for (ModuleEntity entity : providerRouter.moduleConfig.getAuth()) {
                    if (entity != null) {
                        storeTypeList.add(SignInStoreType.find(entity.getType()));
                    }
                }
            } else {
                // Defaults when no auth modules are configured.
                storeTypeList.add(SignInStoreType.GOOGLE);
                storeTypeList.add(SignInStoreType.APPLE);
                storeTypeList.add(SignInStoreType.GUEST);
            }
        }
        // The list is built even when the callback is null; with a callback it completes
        // synchronously with a null error.
        if (callback != null) {
            callback.onComplete(null, storeTypeList);
        }
    }

    /**
     * @param storeType     the storeType for user sign in.
     */
    public static void signIn(final Activity activity, final SignInStoreType storeType) {
        // Deferred to the main looper; a null storeType fails inside the posted runnable, not in
        // the caller.
        new Handler(Looper.getMainLooper()).post(() -> {
            FCLog.i("Start signing in.");
            SdkComponents.getInstance().signInManager.signIn(
                    activity, storeType.getDetail());
        });
    }

    /**
     * Sign in with the last used store type, or with the available store types if there is none.
     */
    public static void lifecycleSignIn() {
        FCLog.i("Start lifecycle sign-in.");
        // Throws until an init runnable has built sdkInternal, whose activity is used for the
        // sign-in below.
        if (sdkInternal == null) {
            FCLog.e("FC SDK has not been initialized!");
            throw new IllegalStateException("FC SDK has not been initialized!");
        }
        // A non-empty stored store type signs in again with it. Otherwise SignInStoreTypesCallback
        // receives the available types, synchronously, through getSignInStoreTypes.
        String storeType = LocalStorage.getStoreType();
        if (!TextUtils.isEmpty(storeType)) {
            SdkComponents.getInstance().signInManager.signIn(sdkInternal.activity, storeType);
        } else {
            getSignInStoreTypes(new SignInStoreTypesCallback(sdkInternal));
        }
    }

    /**
     * Sign out.
     *
     * @param activity the Activity that currently being displayed.
     */
    public static void signOut(Activity activity) {
        FCLog.i("Signing out.");
        // Delegated to the static signOut of SignInManager with the given activity.
        SignInManager.signOut(activity);
    }

    public interface CredentialSuggestionCallback {

        void onComplete(FCSDKError error, FCSDKAccountTransfer accountTransfer);

    }

    public interface RegisterAccountTransferCredentialCallback {

        void onComplete(FCSDKError error, FCSDKAccountTransfer credential, long expire);

    }

    public interface AccountTransferCallback {

        void onComplete(FCSDKError error, FCSDKUser user);

    }

    /**
     * Fetch a suggested account transfer credential.
     *
     * @param callback the callback function notifying the result of account transfer credential
     *                 suggestion.
     */
    public static void getAccountTransferCredentialSuggestion(
            final CredentialSuggestionCallback callback) {
        FCLog.i("Fetching account transfer credential.");
        // A null callback skips the request.
        if (callback != null) {
            AccountTransferRepository.suggestAccountTransfer(new CredentialSuggestionCallbackAdapter(callback));
        }
    }

    /**
     * Register an account transfer credential.
     *
     * @param changeCode13  the account transfer code.
     * @param changePwd6    the account transfer password.
     * @param callback      the callback function notifying the result of registering account
     *                      transfer credential.
     */
    public static void registerAccountTransferCredential(String changeCode13,
                                                         final String changePwd6,
                                                         final RegisterAccountTransferCredentialCallback callback) {
        FCLog.i("Registering account transfer credential.");
        // The password is passed both to the repository and to the callback wrapper, which gets it
        // alongside the result.
        if (callback != null) {
            AccountTransferRepository.startAccountTransfer(changeCode13, changePwd6,
                    new AccountTransferRegisterCallback(callback, changePwd6));
        }
    }

    /**
     * Sign in with an account transfer credential.
     *
     * @param activity      the Activity that currently being displayed.
     * @param changeCode13  the account transfer code.
     * @param changePwd6    the account transfer password.
     */
    public static void signInViaAccountTransfer(final Activity activity,
                                                String changeCode13,
                                                final String changePwd6) {
        FCLog.i("Signing in via account transfer.");
        SignInManager signInManager = SdkComponents.getInstance().signInManager;
        // Three outcomes: a sign-in already running only logs, with no event raised; a signed-in
        // user is confirmed again through SignInCallbacks; otherwise the transfer sign-in starts.
        if (SessionManager.getInstance().signingIn) {
            FCLog.e("Sign in is in progress");
        } else if (SessionManager.getInstance().isSignedIn()) {
            FCLog.i("The user already signed in before.");
            FCSDKUser user = SessionManager.getInstance().user;
            SignInCallbacks.instance.confirmSignIn(activity, user);
        } else {
            // Raised before the request so a second call hits the first branch; this method does
            // not clear it.
            SessionManager.getInstance().signingIn = true;
            AccountTransferRepository.executeAccountTransfer(changeCode13, changePwd6,
                    new AccountTransferSignInCallback(signInManager, activity));
        }
    }

    public static String getSDKVersion() {
        FCLog.i("Get SDK version.");
        // Read from Capabilities on each call; nothing is cached here.
        Capabilities capabilities = Capabilities.getInstance();
        return capabilities.getSdkVersion();
    }

    public static String getAffCode() {
        FCLog.i("Get aff code.");
        // The value comes from CommonCapabilities unchanged.
        CommonCapabilities capabilities = CommonCapabilities.getInstance();
        return capabilities.getAffCode();
    }

    public interface CustomerServiceListener {

        void onUpdate(int count);

    }

    /**
     * Set the listener notified of customer service updates.
     *
     * @param customerServiceListener the listener to notify.
     */
    public static void setCustomerServiceListener(Context context,
                                                  CustomerServiceListener customerServiceListener) {
        FCLog.i("Set customer service listener.");
        CustomerServiceManager customerServiceManager =
                CustomerServiceManager.getInstance();
        // Each call replaces the previous listener with a new holder and then starts polling with
        // true, so the newest listener receives the counts.
        customerServiceManager.ticketHandler =
                new CustomerServiceListenerHolder(customerServiceListener);
        customerServiceManager.startPolling(true, context);
    }

    /**
     * Show customer service note page.
     *
     * @param activity The Activity that currently being displayed.
     */
    public static void showCustomerService(Activity activity) {
        FCLog.i("Show customer service page.");
        CustomerServiceManager customerServiceManager =
                CustomerServiceManager.getInstance();
        // The page is shown by CustomerServiceManager; no sign-in check is made here.
        customerServiceManager.showCustomerService(activity);
    }

    /**
     * Show account cancellation page.
     *
     * @param activity The Activity that currently being displayed.
     */
    public static void showAccountCancellation(Activity activity) {
        FCLog.i("Show the account cancellation page.");
        CustomerServiceManager customerServiceManager =
                CustomerServiceManager.getInstance();
        // Same delegation as showCustomerService, without a sign-in check.
        customerServiceManager.showAccountCancellation(activity);
    }

    /**
     * Set game server notification url filters.
     *
     * @param urlFilters accepted urls of game server notification.
     */
    public static void setGameServerNotificationUrlFilters(String[] urlFilters) {
        FCLog.i("Set game server notification url filters.");
        // The array is stored by reference, so later changes the caller makes to its elements are
        // seen through regionCodes.
        SessionManager.getInstance().regionCodes = urlFilters;
    }

    public interface GetAccountBindInfoCallback {

        void onComplete(FCSDKError error, List<FCSDKAccountBindInfo> list);

    }

    /**
     * Get the account bind info from the store.
     */
    public static void getAccountBindInfo(final GetAccountBindInfoCallback callback) {
        SdkCore providerRouter = SdkCore.getInstance();
        AccountBindInfoCallbackAdapter adapter = new AccountBindInfoCallbackAdapter(callback);
        // In store mode a null store provider means the callback is never invoked. Outside store
        // mode the adapter completes at once with SYSTEM_ERROR "Unsupported operation".
        if (SessionManager.getInstance().storeMode) {
            StoreInterface storeProvider = providerRouter.storeHolder.provider;
            if (storeProvider != null) {
                storeProvider.getAccountBindInfo(adapter);
            }
        } else {
            adapter.onComplete(new FCCommonError(FCCommonErrorCode.SYSTEM_ERROR,
                    "Unsupported operation"), null);
        }
    }

    public interface BindAccountCallback {

        void onComplete(FCSDKError error);

    }

    /**
     * Bind the account with the given user id.
     */
    public static void bindAccount(Activity activity,
                                   final String userId,
                                   final BindAccountCallback callback) {
        FCLog.i("Binding account.");
        // Null becomes "" and surrounding spaces are trimmed, so "  abc " is sent as "abc"; an
        // empty id is still passed on.
        String validUserId = (userId == null) ? "" : userId.trim();
        SdkCore.getInstance().bindAccountAsync(
                activity, validUserId, (FunctionalCallback<FCCommonError>) error -> {
                    // A null error means success. Otherwise the common error code is mapped by its
                    // numeric value to an FCSDKErrorCode, keeping the message and inner error. The
                    // callback must be non-null on both branches.
                    if (error == null) {
                        callback.onComplete(null);
                    } else {
                        FCSDKErrorCode errorCode =
                                FCSDKErrorCode.find(error.errorCode.getErrorCode());
                        FCSDKError fcsdkError =
                                new DetailedError(errorCode, error.errorMessage,
                                        error.internalError);
                        callback.onComplete(fcsdkError);
                    }
                });
    }

    // endregion

    // region Achievement

    /**
     * Unlock an achievement.
     *
     * @param activity      the Activity that currently being displayed.
     * @param achievementId the achievement id of unlock.
     */
    public static void unlockAchievement(final Activity activity,
                                         final String achievementId) {
        FCLog.i("Unlock achievement: " + achievementId);
        // A null store provider is skipped; errors from the provider are logged only.
        SdkCore providerRouter = SdkCore.getInstance();
        LogService storeHolder = providerRouter.storeHolder;
        try {
            StoreInterface storeProvider = storeHolder.provider;
            if (storeProvider != null) {
                storeProvider.unlockAchievement(activity, achievementId);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
    }

    /**
     * Increase the progress of an achievement.
     *
     * @param activity      the Activity that currently being displayed.
     * @param achievementId the achievement id.
     * @param numSteps      the number of steps to add.
     */
    public static void achievementIncrement(final Activity activity,
                                            final String achievementId,
                                            final int numSteps) {
        // The step count is forwarded unchanged; the same null and error handling as
        // unlockAchievement applies.
        FCLog.i("Increase achievement '" + achievementId + "' by " + numSteps);
        SdkCore providerRouter = SdkCore.getInstance();
        LogService storeHolder = providerRouter.storeHolder;
        try {
            StoreInterface storeProvider = storeHolder.provider;
            if (storeProvider != null) {
                storeProvider.achievementIncrement(activity, achievementId, numSteps);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
    }

    /**
     * View achievements.
     *
     * @param activity      the Activity that currently being displayed.
     * @param achievementId the achievement id which could be empty.
     */
    public static void showAchievements(final Activity activity, final int achievementId) {
        // The int id is forwarded to the store provider as is.
        FCLog.i("Show achievements.");
        SdkCore providerRouter = SdkCore.getInstance();
        LogService storeHolder = providerRouter.storeHolder;
        try {
            StoreInterface storeProvider = storeHolder.provider;
            if (storeProvider != null) {
                storeProvider.showAchievements(activity, achievementId);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
    }

    // endregion

    // region Agreement

    /**
     * Show agreements.
     *
     * @param activity      the Activity that currently being displayed.
     * @param agreementType the type of agreement to show.
     */
    public static void showAgreement(Activity activity, AgreementType agreementType) {
        // A null type is ignored; otherwise its int value goes to the same AgreementManager call
        // as the int overload, without the log line.
        if (agreementType != null) {
            AgreementManager.instance.showAgreement(activity,
                    agreementType.getType());
        }
    }

    /**
     * Show agreements by type value.
     *
     * @param activity      the Activity that currently being displayed.
     * @param agreementType the type value of agreement to show.
     */
    public static void showAgreement(Activity activity, int agreementType) {
        // The int is passed through unchecked, so any value reaches AgreementManager.
        FCLog.i("Show agreement, type: " + agreementType);
        AgreementManager.instance.showAgreement(activity, agreementType);
    }

    /**
     * Show user personal info collection list.
     *
     * @param activity the Activity that currently being displayed.
     */
    @Deprecated
    public static void showUserPersonalInfoCollectionList(Activity activity) {
        // Shows the PERSONAL_INFO_COLLECTION agreement type through the same AgreementManager
        // path.
        FCLog.i("Show user personal info collection list");
        AgreementManager.instance.showAgreement(activity,
                AgreementType.PERSONAL_INFO_COLLECTION.getType());
    }

    /**
     * Show third party info sharing list.
     *
     * @param activity the Activity that currently being displayed.
     */
    @Deprecated
    public static void showThirdPartyInfoSharingList(Activity activity) {
        // Shows the THIRD_PARTY_INFO_SHARING agreement type through the same AgreementManager
        // path.
        FCLog.i("Show third-party info sharing list");
        AgreementManager.instance.showAgreement(activity,
                AgreementType.THIRD_PARTY_INFO_SHARING.getType());
    }

    /**
     * Set agreement accepted value.
     *
     * @param agreementAccepted indicates whether to accept the agreement.
     */
    public static void setAgreementAccepted(boolean agreementAccepted) {
        // The flag is set in memory and persisted under AgreementAccepted in the same fc_agreement
        // storage used for the country code.
        CommonCapabilities capabilities= CommonCapabilities.getInstance();
        capabilities.setAgreementAccepted(agreementAccepted);
        LocalStorage.putBoolean("fc_agreement", "AgreementAccepted", agreementAccepted);
    }

    // endregion

    // region Utility

    /**
     * Check whether notifications are enabled.
     *
     * @param activity the activity.
     */
    public static boolean askPermissionToUseRemoteNotification(Activity activity) {
        FCLog.i("Request permission to use remote notification.");
        // Only reports whether notifications are enabled for the app; no permission request is
        // started here.
        return AppUtil.isNotificationEnable(activity);
    }

    /**
     * Add a local notification.
     */
    public static void addLocalNotification(final Activity activity,
                                            final FCSDKNotificationRequest notificationRequest,
                                            final OnLocalNotificationCallback callback) {
        FCLog.i("Add local notification");
        // The request and callback go to the shared scheduler instance.
        LocalNotificationScheduler scheduler = LocalNotificationScheduler.instance;
        scheduler.addNotification(activity, notificationRequest, callback);
    }

    /**
     * Cancel local notification.
     *
     * @param notificationId the id of the notification.
     * @return whether the notification was removed.
     */
    public static boolean removeLocalNotification(Activity activity, String notificationId) {
        FCLog.i("Remove local notification, id: " + notificationId);
        boolean succeeded = false;
        // The id's String.hashCode serves as both the alarm request code and the database key;
        // "abc" gives 96354. Ids with equal hashes, such as "Aa" and "BB" (both 2112), share one
        // alarm and one row. Null or empty ids return false.
        if (!TextUtils.isEmpty(notificationId)) {
            int alarmId = notificationId.hashCode();
            FCLog.d("remove alarm, id: " + alarmId);
            // PendingIntent matching compares component and action, not extras, so this intent
            // finds the scheduled alarm when it was created with the same receiver, action and
            // request code.
            Intent intent = new Intent(activity, AlarmReceiver.class);
            intent.setAction("com.bellefen.fcsdk.notification.alarm.ACTION");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, alarmId, intent,
                    NotificationUtil.getPendingIntentFlags());
            ((AlarmManager) activity.getSystemService("alarm")).cancel(pendingIntent);
            // The result reflects only the database delete; cancelling the alarm does not affect
            // the returned value.
            succeeded = DBFetcher.delete(
                    LocalNotificationEntity.class, notificationId.hashCode());
        }
        return succeeded;
    }

    public interface OnLocalNotificationCallback {

        void onComplete(FCSDKError error);

    }

    /**
     * Cancel all local notifications.
     *
     * @return whether the notifications were removed.
     */
    public static boolean removeAllLocalNotifications(Activity activity) {
        FCLog.i("Remove all local notifications");
        // A new scheduler is created for this activity on each call; the lock is taken on that
        // object.
        LocalNotificationScheduler2 scheduler = new LocalNotificationScheduler2(activity);
        synchronized (scheduler) {
            FCLog.d("remove all alarms");
            // Every stored notification's alarm is cancelled by its entity id before the rows are
            // removed.
            for (LocalNotificationEntity entity : DBFetcher.queryAll(LocalNotificationEntity.class)) {
                scheduler.cancelAlarm(entity.getId());
            }
        }
        // The boolean is the result of deleting all notification rows.
        return DBFetcher.deleteAll(LocalNotificationEntity.class);
    }

    /**
     * Set name of the app launcher icon.
     */
    public static void setAppIcon(final Activity activity, final String name) {
        // Passed straight to AppUtil with the given name.
        AppUtil.setAppIcon(activity, name);
    }

    /**
     * Register notification permission.
     */
    public static void registerNotificationPermission(Activity activity,
                                                      final OnRequestPermissionCallback callback) {
        // The caller's callback is wrapped in a listener that PermissionUtils calls when
        // registration completes.
        PermissionUtils.registerNotificationPermission(activity,
                new PermissionRegisterListener(callback));
    }

    /**
     * Register read storage permission.
     */
    public static void registerReadStoragePermission(final Activity activity,
                                                     final MediaPermissionType mediaPermissionType,
                                                     final OnRequestPermissionCallback callback) {
        // The media type selects which read permission PermissionUtils registers.
        PermissionUtils.registerReadMediaPermission(activity, mediaPermissionType,
                new PermissionRegisterForwarder(callback));
    }

    /**
     * Register write storage permission.
     */
    public static void registerWriteStoragePermission(Activity activity,
                                                      final OnRequestPermissionCallback callback) {
        // Same pattern as the other register calls, with its own wrapper class.
        PermissionUtils.registerWriteStoragePermission(activity,
                new PermissionRegisterRelay(callback));
    }

    /**
     * Request the given permissions.
     */
    public static void requestPermission(final Activity activity,
                                         final String[] permissions,
                                         final OnRequestPermissionCallback callback) {
        // Arbitrary permission names are passed through to PermissionUtils with the wrapped
        // callback.
        PermissionUtils.registerPermissions(activity, permissions,
                new PermissionCallbackWrapper(callback));
    }

    /**
     * Init permission desc dialog
     */
    public static void initPermissionDescriptionDialog(final FCPermissionInfoBaseDialog dialog) {
        // Set on the main looper, so a permission request made right after this call in the same
        // message still uses the previous dialog.
        new Handler(Looper.getMainLooper()).post(() -> {
            FCLog.i("Init permission desc dialog");
            PermissionUtils.setPermissionInfoDialog(dialog);
        });
    }

    /**
     * Init permission desc dialog
     */
    public static void initPermissionDescriptionDialog(final Activity activity,
                                                       final String title,
                                                       final String msg,
                                                       final String btnPositive,
                                                       final String btnNegative) {
        // The default dialog is built inside the posted runnable, so it is created on the main
        // thread from the given texts.
        new Handler(Looper.getMainLooper()).post(() -> {
            FCLog.i("Init permission desc dialog");
            PermissionUtils.setPermissionInfoDialog(PermissionInfoDefaultDialog.create(
                    activity, title, msg, btnPositive, btnNegative));
        });
    }

    public interface OnRequestPermissionCallback {

        void onRegisterPermissionsComplete(String... permBoolInfo);

    }

    // endregion

}
