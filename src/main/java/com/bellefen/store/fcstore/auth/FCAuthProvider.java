/*
 * Implements the store's AuthInterface for one host activity. It fetches the login configuration
 * once, then chooses a login path: a saved sso token, a platform linking token, or a picker of
 * login methods. It runs the chosen login and returns a JSON credential to the caller's
 * OnGetCredential. getStoreCredential must be called first, because it triggers initAuthData and
 * stores the callback that later dialogs and loginCallBack report to. Successful logins reach
 * loginBackToSdk, either through startLogin or directly from an sso token login; it sets the
 * Session token, records encrypted login history, may link the account and shows the menu bar.
 * Lifecycle callbacks are forwarded to LoginManager, MenuBarController and MenuBarAgreementDialog,
 * and static fields carry the current method, account and logout listener across instances.
 */
package com.bellefen.store.fcstore.auth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.AESUtil;
import com.bellefen.fcsdk.sdk.common.utils.ActivityStackManager;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.HttpHelper;
import com.bellefen.fcsdk.sdk.common.utils.NetworkUtils;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.http.okhttp.IHttpCallBack;
import com.bellefen.http.okhttp.exception.HttpError;
import com.bellefen.http.okhttp.session.Session;
import com.bellefen.http.okhttp.utils.HttpLog;
import com.bellefen.store.common.callback.CheckTokenCallBack;
import com.bellefen.store.common.callback.LoginCallBack;
import com.bellefen.store.common.callback.OnExtrasCallBack;
import com.bellefen.store.common.callback.OnGetBindInfo;
import com.bellefen.store.common.callback.OnGetCredential;
import com.bellefen.store.common.callback.OnGetFriends;
import com.bellefen.store.common.callback.OnGetStoreAccount;
import com.bellefen.store.common.callback.OnLogoutListener;
import com.bellefen.store.common.event.StoreEventLogger;
import com.bellefen.store.common.event.StoreLogEvent;
import com.bellefen.store.common.interfaces.AuthInterface;
import com.bellefen.store.common.interfaces.LinkProvider;
import com.bellefen.store.common.interfaces.LoginProvider;
import com.bellefen.store.common.ui.CommonProgressDialog;
import com.bellefen.store.common.utils.ApkUtils;
import com.bellefen.store.common.utils.AuthApi;
import com.bellefen.store.common.utils.ErrorCode;
import com.bellefen.store.common.utils.FCStoreError;
import com.bellefen.store.common.utils.FCStoreUtils;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.auth.history.HistoryBean;
import com.bellefen.store.fcstore.auth.history.HistoryUtils;
import com.bellefen.store.fcstore.auth.history.LoginHistoryDialog;
import com.bellefen.store.fcstore.auth.login.LoginEntryDialog;
import com.bellefen.store.fcstore.auth.login.LoginEntryManager;
import com.bellefen.store.fcstore.auth.login.LoginPickerBar;
import com.bellefen.store.fcstore.auth.login.MobileAuthManager;
import com.bellefen.store.fcstore.auth.login.bean.LoginTypeBean;
import com.bellefen.store.fcstore.auth.model.LoginResult;
import com.bellefen.store.fcstore.auth.settings.AccountDialog;
import com.bellefen.store.fcstore.auth.utils.AccountUtils;
import com.bellefen.store.fcstore.auth.utils.AuthUtils;
import com.bellefen.store.fcstore.auth.utils.ClickUtils;
import com.bellefen.store.fcstore.auth.utils.SsoUtils;
import com.bellefen.store.fcstore.menubar.MenuBarController;
import com.bellefen.store.fcstore.menubar.ui.MenuBarAgreementDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.bellefen.store.common.utils.FCStoreError.DErrorType.NETWORK_ERROR;
import static com.bellefen.store.common.utils.FCStoreError.DErrorType.PLUGIN_IS_NOT_FOUND;
import static com.bellefen.store.common.utils.FCStoreError.DErrorType.STORE_AUTH_CANCEL;
import static com.bellefen.store.common.utils.FCStoreError.DErrorType.STORE_AUTH_ERROR;
import static com.bellefen.store.common.utils.FCStoreError.DErrorType.STORE_AUTH_INHERIT_ERROR;
import static com.bellefen.store.common.utils.FCStoreError.DErrorType.STORE_AUTH_INIT_ERROR;
import static com.bellefen.store.common.utils.FCStoreError.DErrorType.STORE_AUTH_ONE_CLICK_ERROR;
import static com.bellefen.store.fcstore.auth.LinkManager.LINK_TYPE;

public class FCAuthProvider implements AuthInterface {

    /**
     * Static and shared by all instances; loginBackToSdk writes it into the login event as
     * "one_key", but only for mobileAuth logins.
     */
    public static int mMobileAuthType;
    /**
     * Static; set to the real mobile number after a mobileAuth login that returns one.
     * saveAccountHistory uses it as the stored account, falling back to openId while it is null.
     */
    public static String mCurrentAccount;
    /**
     * Each prefix is joined with the lower-cased login method (Locale.ROOT) to build a resource
     * name, e.g. prefix_res_login_icon + "pwd". initAuthData keeps a method only when both its
     * icon and its background drawable resolve; mobileAuth is the exception.
     */
    private static final String prefix_res_login_icon = "bellefen_store_auth_login_method_";
    private static final String prefix_res_login_bg = "bellefen_store_auth_login_bg_";
    private static final String prefix_res_login_name = "bellefen_store_auth_login_type_";

    /**
     * Host activity, used for resources, dialogs and toasts, and compared with
     * LoginStarter.instance.activity to decide whether the shared starter must be rebuilt.
     */
    private final Activity mActivity;
    /**
     * Latest callback passed to getStoreCredential. loginCallBack, the history dialog and the sso
     * path report to it later, and each of them null-checks it first.
     */
    private OnGetCredential mOnGetCredential;
    /**
     * Static, so a listener set through any instance is the one AuthUtils.logout receives.
     */
    public static OnLogoutListener mLogoutListener;
    /**
     * Becomes true only when initAuthData completes. An init error sets it back to false, so the
     * next getStoreCredential call retries the init request.
     */
    private boolean isInit;
    /**
     * Replaced with a new list on each successful init. Building the picker later removes entries
     * from this same list in place.
     */
    private List<LoginTypeBean> loginTypeData = new ArrayList<>();
    /**
     * Static. It is set by login (with "phone" mapped to "mobile"), by startLogin on success, and
     * by historiesFindLoginMethod for sso logins; logout passes it to AuthUtils.
     */
    public static String mCurrentLoginMethod;
    /**
     * Open id from the most recent loginBackToSdk. It stays null until a login succeeds;
     * getStoreAccount returns it, and history matching compares against it.
     */
    private String openId;
    private CommonProgressDialog mProgressDialog;
    /**
     * Created lazily, once, in showLoginPicker from loginTypeData as it was at that moment; a
     * later init does not rebuild it.
     */
    private LoginPickerBar mLoginPickerDialog;
    private LoginHistoryDialog loginHistoryDialog;
    /**
     * True while the history route was the last one shown, so the back button of a login dialog
     * returns to the history dialog instead of the picker.
     */
    private boolean isHistoryDialogShowing = false;
    /**
     * Reported as "loginMethod" in every credential JSON sent by loginBackToSdk, whatever provider
     * was actually used.
     */
    private static final String mStoreLoginMethod = "DSTORE";

    /**
     * The extra JSON string is only logged. The constructor initialises HTTP logging and
     * LoginManager, and registers showAccountDialog as the menu bar's account-info action.
     */
    public FCAuthProvider(Activity activity, String s) {
        mActivity = activity;
        StoreLog.i("FCAuthProvider $new_instance$ extraJson.:" + s);
        HttpLog.init(CommonCapabilities.getInstance().isLogEnabled());
        LoginManager.getInstance().init(activity);
        MenuBarController.setAccountInfoInterface(this::showAccountDialog);
    }

    //SDK的内部逻辑初始化回调
    @Override
    public void onCreate(Activity activity) {
        StoreLog.d("onCreate()");
    }

    //SDK的内部逻辑回调
    @Override
    public void onRestart(Activity activity) {
        StoreLog.d("onRestart()");
        // A history dialog that is still showing when the activity restarts is dismissed and shown
        // again, which redisplays it on the restarted activity.
        if (loginHistoryDialog != null && loginHistoryDialog.isShowing()) {
            loginHistoryDialog.dismiss();
            loginHistoryDialog.show();
        }
    }

    //SDK的内部逻辑回调
    @Override
    public void onPause(Activity activity) {
        StoreLog.d("onPause()");
        // onPause, onResume and onDestroy forward the same event to LoginManager,
        // MenuBarController and the agreement dialog, in that order.
        LoginManager.getInstance().onPause();
        MenuBarController.get().onPause();
        MenuBarAgreementDialog.pause();
    }

    //SDK的内部逻辑回调
    @Override
    public void onResume(Activity activity) {
        StoreLog.d("onResume()");
        LoginManager.getInstance().onResume();
        MenuBarController.get().onResume();
        MenuBarAgreementDialog.resume();
    }

    //SDK的内部逻辑回调
    @Override
    public void onDestroy(Activity activity) {
        StoreLog.d("onDestroy()");
        LoginManager.getInstance().onDestroy();
        MenuBarController.get().onDestroy(activity);
        MenuBarAgreementDialog.destroy();
    }

    /**
     * Permission results are ignored here.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    //SDK的内部逻辑回调
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        StoreLog.d("onActivityResult()");
        // Every activity result goes to LoginManager unfiltered; requestCode is not checked at
        // this level.
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    //SDK的内部逻辑回调
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        StoreLog.d("onConfigurationChanged()");
        MenuBarController.get().onConfigurationChanged(newConfig);

        // The picker exists only after showLoginPicker has built it, so before that only the menu
        // bar and the agreement dialog get the new configuration.
        if (mLoginPickerDialog != null) {
            mLoginPickerDialog.onConfigurationChanged(newConfig);
        }
        MenuBarAgreementDialog.onConfigurationChanged(newConfig);
    }

    //SDK的内部逻辑回调
    @Override
    public void additionalFunction(Activity activity, int action) {
        // Action codes: 0 opens the account dialog, 1 the CS UI, 3 the privacy agreement and 4 the
        // user agreement. Code 2 and any other value only write a log line.
        switch (action) {
            case 0://展示账号界面
                showAccountDialog();
                break;
            case 1:
                MenuBarController.openCsUI(activity);
                break;
            case 3:
                MenuBarController.openWebDialog(activity, "privacy_agreement");
                break;
            case 4:
                MenuBarController.openWebDialog(activity, "user_agreement");
                break;
            default:
                StoreLog.i("default others func");
                break;
        }
    }

    /**
     * 获取商店身份认证信息
     */
    @Override
    public void getStoreCredential(Activity activity, OnGetCredential onGetCredential) {
        StoreLog.d("::## getStoreCredential --> isInit: " + isInit);
        // The callback is stored before init, so init failure, later dialogs and async login
        // results all report to the most recent caller.
        mOnGetCredential = onGetCredential;
        if (!isInit) {
            //初始化，请求导入配置
            initAuthData(new OnInitListener() {
                @Override
                public void onComplete() {
                    isInit = true;
                    getCredential(activity, onGetCredential);
                }

                @Override
                public void onError(FCStoreError error) {
                    // On failure the user sees a toast and the caller receives the error code and
                    // message from initAuthData, which is always STORE_AUTH_INIT_ERROR.
                    isInit = false;
                    ToastUtils.toast(mActivity.getApplicationContext(),
                        FCResources.getInstance(mActivity).getString("bellefen_store_auth_init_error"));
                    if (onGetCredential != null) {
                        onGetCredential.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                }
            });
        } else {
            getCredential(activity, onGetCredential);
        }
    }

    /**
     * 获取FCstore账号绑定信息
     */
    @Override
    public void getAccountBindInfo(OnGetBindInfo callback) {
        // GET request with no parameters. Both the success body and the failure details are logged
        // under D_ACCOUNT_LINK_INQUIRE before the optional callback runs.
        String getBindInfoApi = AuthApi.getBindInfoApi();
        HttpHelper.obtain().get(getBindInfoApi, null, new IHttpCallBack() {
            @Override
            public void onFailure(HttpError httpError) {
                Map<String, Object> data_ = new HashMap<>();
                // Uses the HTTP status when a response arrived; a failure with no response, such
                // as no connection, is logged as -1.
                data_.put("code", httpError.hasNetworkResponse() ? httpError.networkCode() : -1);
                data_.put("msg", httpError.getMessage());
                StoreEventLogger.logEvent(StoreLogEvent.D_ACCOUNT_LINK_INQUIRE, new JSONObject(data_).toString());
                if (callback != null) {
                    callback.onFailure(httpError.getMessage());
                }
            }

            @Override
            public void onSuccess(String result) {
                StoreEventLogger.logEvent(StoreLogEvent.D_ACCOUNT_LINK_INQUIRE, result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    @Override
    public void getFriendsList(boolean update, OnGetFriends getFriends) {
        // Passes the update flag and callback straight to LoginManager.
        LoginManager.getInstance().getFriendsList(update, getFriends);
    }

    /**
     * 获取google帐户信息
     *
     * @param activity          activity
     * @param onGetStoreAccount 获取google的回调
     */
    @Override
    public void getStoreAccount(Activity activity, OnGetStoreAccount onGetStoreAccount) {

        StoreLog.d(" ** getStoreAccount() ** ");
        StoreLog.d(" **** start doExtras method ");

        // Asks the provider keyed by the first argument for extras under the tag
        // "getStoreAccount"; callbacks with any other tag are ignored. Status 0 returns the stored
        // openId and the advertising id. A non-zero status or a null bundle both report
        // GET_ADVERTISING_ID_ERROR.
        LoginManager.getInstance().doExtras("google", "getStoreAccount", new OnExtrasCallBack() {

            @Override
            public void onCallBack(String loginMethod, String tag, Bundle extras) {
                StoreLog.d("loginMethod: " + loginMethod + " && tag: " + tag + " && extras: " + extras);
                if ("getStoreAccount".equals(tag)) {
                    if (extras != null) {
                        int status = extras.getInt("status");
                        if (status == 0) {
                            String advertisingId = extras.getString("advertisingId");
                            // openId comes from the last loginBackToSdk, so it is null if no login
                            // has completed yet.
                            onGetStoreAccount.onSuccess(openId, null, advertisingId);
                        } else {
                            String errorMessage = extras.getString("errorMessage");
                            StoreLog.d(errorMessage);
                            onGetStoreAccount.onError(ErrorCode.GET_ADVERTISING_ID_ERROR, errorMessage);
                        }
                    } else {
                        onGetStoreAccount.onError(ErrorCode.GET_ADVERTISING_ID_ERROR, "Get advertisingId error, bundle is null");
                    }
                }
            }
        });
    }

    /**
     * 商店初始化getinit
     *
     * @param onInitComplete 初始化回调
     */
    public void initAuthData(final OnInitListener onInitComplete) {
        // Logs D_INIT, then sends a GET to the init API with the package name, device language, a
        // fixed SDK version string and the store type. The outcome is delivered through
        // OnInitListener.
        StoreEventLogger.logEvent(StoreLogEvent.D_INIT);
        String reqUrl = AuthApi.getInitApi();
        HashMap<String, Object> data = new HashMap<>();
        data.put("bundleId", mActivity.getPackageName());
        data.put("deviceLanguage", AppUtil.getLanguage());
        data.put("sdkVersion", "RC10.0.2");
        data.put("storeType", CommonCapabilities.getInstance().getStoreType());
        StoreLog.d("auth with url=" + reqUrl);
        HttpHelper.obtain().get(reqUrl, data, new IHttpCallBack() {
            @Override
            public void onFailure(HttpError httpError) {
                StoreLog.e("store auth init error: " + httpError.getMessage());
                // The HTTP status, or STORE_AUTH_INIT_ERROR's code when there was no response,
                // goes only into the logged event; the listener always receives
                // STORE_AUTH_INIT_ERROR.
                int code = httpError.hasNetworkResponse() ? httpError.networkCode() : STORE_AUTH_INIT_ERROR
                    .getErrorCode();
                logFCstoreInitError(code, httpError.getMessage());
                onInitComplete.onError(new FCStoreError(STORE_AUTH_INIT_ERROR));
            }

            @Override
            public void onSuccess(String result) {
                StoreEventLogger.logEvent(StoreLogEvent.D_INIT_SUCCESS);
                try {
                    // A fresh list is made so that repeated inits do not accumulate entries from
                    // earlier responses.
                    loginTypeData = new ArrayList<>();
                    StoreLog.i("Store initAuthData success. response=" + result);
                    JSONObject json = new JSONObject(result);
                    JSONArray loginList = json.optJSONArray("loginList");
                    if (loginList != null) {
                        for (int i = 0; i < loginList.length(); i++) {
                            JSONObject jsonObject = loginList.optJSONObject(i);
                            String loginMethod = jsonObject.optString("loginName");
                            // "phone" and "number" entries are dropped entirely and never appear
                            // as login buttons.
                            if ("phone".equalsIgnoreCase(loginMethod) || "number".equalsIgnoreCase(loginMethod)) {
                                continue;
                            }
                            // The link-type entry only marks LINK_TYPE as supported; it does not
                            // become a button.
                            if (LINK_TYPE.typeName.equalsIgnoreCase(loginMethod)) {
                                LINK_TYPE.supported = true;
                                continue;
                            }
                            // "inherit" turns on inherit login but, unlike the link type, still
                            // goes through the resource check below and can become a button.
                            if ("inherit".equalsIgnoreCase(loginMethod)) {
                                AuthUtils.setInheritLoginEnabled(true);
                            }
                            // Example: loginName "Pwd" yields prefix_res_login_icon + "pwd" and
                            // prefix_res_login_bg + "pwd".
                            String resId = prefix_res_login_icon + loginMethod.toLowerCase(Locale.ROOT);
                            String bgResId = prefix_res_login_bg + loginMethod.toLowerCase(Locale.ROOT);
                            // Check if the matching drawable resource exists.
                            if ("mobileAuth".equalsIgnoreCase(loginMethod) || !drawableResNotFound(mActivity, resId)
                                && !drawableResNotFound(mActivity, bgResId)) {
                                // Mobile login is enabled only for an accepted "mobile" or
                                // "mobileAuth" entry.
                                if ("mobile".equalsIgnoreCase(loginMethod) || "mobileAuth".equalsIgnoreCase(loginMethod)) {
                                    AuthUtils.setMobileLoginEnabled(true);
                                }
                                // optInt gives 0 when "priority" is missing. The list is later
                                // ordered by LoginTypeBean's own comparison through
                                // Collections.sort.
                                int priority = jsonObject.optInt("priority");
                                LoginTypeBean loginTypeBean = new LoginTypeBean();
                                loginTypeBean.setPriority(priority);
                                loginTypeBean.setLoginMethod(loginMethod);
                                loginTypeBean.setIconResId(resId);
                                loginTypeBean.setBgResId(bgResId);
                                loginTypeBean.setNameResId(prefix_res_login_name + loginMethod.toLowerCase(Locale.ROOT));
                                // These two methods get black label text; all other methods keep
                                // the bean's default colour.
                                if ("google".equalsIgnoreCase(loginMethod) || "apple".equalsIgnoreCase(loginMethod)) {
                                    loginTypeBean.setNameResColor(Color.BLACK);
                                }
                                loginTypeData.add(loginTypeBean);
                            }
                        }
                    }
                    // displayMode defaults to 1, and the entry type is one less: 1 becomes 0, 3
                    // becomes 2.
                    int displayMode = json.optInt("displayMode", 1);
                    StoreLog.d("displayMode: " + displayMode);
                    LoginEntryManager.getInstance().setEntryType(displayMode - 1);
                    // The list is handed to LoginEntryManager before onComplete, so the types are
                    // in place when getCredential runs.
                    completeLoginTypeListData(loginTypeData);
                    onInitComplete.onComplete();
                } catch (Exception e) {
                    StoreLog.e("store auth init error: " + e.getMessage());
                    logFCstoreInitError(STORE_AUTH_INIT_ERROR.getErrorCode(), e.getMessage());
                    onInitComplete.onError(new FCStoreError(STORE_AUTH_INIT_ERROR));
                }
            }
        });

    }

    /**
     * Builds {"code": "<code as text>", "msg": msg} and logs it as D_INIT_ERROR.
     */
    private void logFCstoreInitError(int code, String msg) {
        Map<String, String> values = new HashMap<>();
        values.put("code", String.valueOf(code));
        values.put("msg", msg);
        JSONObject data = new JSONObject(values);
        StoreEventLogger.logEvent(StoreLogEvent.D_INIT_ERROR, data.toString());
    }

    /**
     * A null or empty list leaves LoginEntryManager's previous types unchanged. Sorting happens in
     * place, so loginTypeData itself is reordered too.
     */
    private void completeLoginTypeListData(List<LoginTypeBean> data) {
        if (data != null && !data.isEmpty()) {
            Collections.sort(data);
            LoginEntryManager.getInstance().setLoginTypes(data);
        }
    }

    /**
     * A resource id of 0 is taken as "not found", which is the value Android uses for no resource.
     */
    private boolean drawableResNotFound(Context context, String resName) {
        return FCResources.getInstance(context).getDrawableId(resName) == 0;
    }

    //SDK的内部逻辑回调
    public void login(final String loginMethod, final boolean historyLogin, String historyLoginMethod) {
        // "phone" is stored as "mobile". LoginManager.login would receive the raw name, but
        // "phone" always takes the dialog branch below.
        if ("phone".equals(loginMethod)) {
            mCurrentLoginMethod = "mobile";
        } else {
            mCurrentLoginMethod = loginMethod;
        }
        // These four methods use the in-app login dialog. The history account is passed only for
        // history logins, and null otherwise.
        if ("mobile".equals(mCurrentLoginMethod) || "pwd".equals(mCurrentLoginMethod) || "inherit".equals(
            mCurrentLoginMethod) || "mobileAuth".equals(mCurrentLoginMethod)) {
            showLoginDialog(mCurrentLoginMethod, historyLogin ? historyLoginMethod : null);
        } else {
            // All other methods go to their provider through LoginManager. The provider's result
            // reaches loginCallBack, which continues into startLogin.
            LoginManager.getInstance().login(mActivity, loginMethod, loginCallBack);
        }
    }

    public void doQuickLogin() {
        // If no "oneClick" provider is registered, nothing happens and no callback fires.
        LoginProvider quickLoginProvider = LoginManager.getInstance().getLoginProvider("oneClick");
        if (quickLoginProvider != null) {
            quickLoginProvider.login(mActivity, loginCallBack);
        }
    }

    //SDK的内部逻辑回调
    @Override
    public void logout(Activity activity) {
        // Uses the static current method and listener; before any login the method is still null.
        AuthUtils.logout(mCurrentLoginMethod, activity, mLogoutListener);
    }

    //SDK的内部逻辑回调
    @Override
    public void scanCode(Activity activity) {
        // Returns silently when ClickUtils rejects this fixed key, so the scanner does not open.
        if (!ClickUtils.clickable(-891002358)) {
            return;
        }
        AuthUtils.scanCode(activity);
    }

    @Override
    public void showAgreement(Activity activity, int type) {
        // Type 0 opens the privacy agreement and type 1 the user agreement; other values do
        // nothing. additionalFunction uses 3 and 4 for the same pages.
        switch (type) {
            case 0:
                MenuBarController.openWebDialog(activity, "privacy_agreement");
                break;
            case 1:
                MenuBarController.openWebDialog(activity, "user_agreement");
                break;
            default:
                break;
        }
    }

    @Override
    public void setOnLogoutListener(Activity activity, OnLogoutListener logoutListener) {
        mLogoutListener = logoutListener;
    }

    @Override
    public void showMenuBar(Activity activity, int gravity) {
        MenuBarController.get().show(activity, gravity);
    }

    @Override
    public void showMenuBar(Activity activity) {
        MenuBarController.get().show(activity);
    }

    @Override
    public void hideMenuBar(Activity activity) {
        // Hides the menu bar for this activity, passing false as the controller's second flag.
        MenuBarController.get().hide(activity, false);
    }

    //SDK的内部逻辑回调
    public void loginBackToSdk(String loginMethod, String loginResultStr, Activity activity, OnGetCredential getCredential) {

        // With no callback the method returns before the token is stored, history is saved or
        // anything is linked.
        if (getCredential == null) {
            StoreLog.d("## onGetCredential is a null reference ## 回调参数为空");
            return;
        }
        try {
            StoreLog.d("loginBackToSdk--> loginMethod:" + loginMethod);
            StoreLog.d("loginBackToSdk--> result:" + loginResultStr);
            // Any parse failure, missing field or JSON error below lands in the catch block and is
            // reported as GET_CREDENTIAL_ERROR.
            LoginResult loginResult = new Gson().fromJson(loginResultStr, LoginResult.class);
            JSONObject from = new JSONObject();
            // The "from" JSON, holding the login method and the new-user flag as text, is the
            // first argument of onGetToken.
            from.put("from", loginMethod);
            from.put("newUserFlag", String.valueOf(loginResult.isNewUserFlag()));
            // The access token is placed on the shared Session before the credential is reported.
            Session.getInstance().setStoreAccessToken(loginResult.getAccessToken());
            openId = String.valueOf(loginResult.getUserInfo().getOpenId());
            StoreLog.d("openID/FCID: " + openId);
            HashMap<String, String> data = new HashMap<>();
            data.put("login_method", loginMethod);
            // Stage values: a new user gives "0"; an existing user gives "1" for "sso" and "2" for
            // any other method.
            data.put("stage", loginResult.isNewUserFlag() ? "0" : "sso".equals(loginMethod) ? "1" : "2");
            data.put("uuid", FCStoreUtils.getUUID(activity));
            data.put("fc_id", openId);
            // Only mobileAuth logins add "one_key" and can replace mCurrentAccount with the
            // returned mobile number; an empty number leaves the account unchanged.
            if ("mobileAuth".equalsIgnoreCase(loginMethod)) {
                data.put("one_key", String.valueOf(mMobileAuthType));
                String mobile = loginResult.getRealMobile();
                if (!TextUtils.isEmpty(mobile)) {
                    mCurrentAccount = mobile;
                    StoreLog.i("loginBackToSdk--> mCurrentAccount : " + mCurrentAccount);
                }
            }
            StoreEventLogger.logEvent(StoreLogEvent.D_LOGIN_SUCCESS, new JSONObject(data).toString());
            StoreLog.d("Check if current bellefen id can be linked.");
            StoreLog.d("can link: " + loginResult.getCanBind());
            // Linking runs asynchronously and its outcome is only logged; it never changes the
            // credential sent below.
            if (loginResult.getCanBind()) {
                linkFCId(activity);
            }
            // History is written only when the response carries an sso token. Saving comes first;
            // then, for sso logins, historiesFindLoginMethod restores the method recorded for this
            // openId.
            if (!TextUtils.isEmpty(loginResult.getSsoToken())) {
                SsoUtils.getInstance(activity).saveSsoToken(loginResult.getSsoToken());
                SsoUtils.getInstance(activity).saveSsoLoginMethod(loginMethod);
                saveAccountHistory(loginMethod, loginResult);
                historiesFindLoginMethod(loginMethod);
            }
            // The credential sent looks like {"loginMethod": mStoreLoginMethod, "credential":
            // {"openId", "mid"}, "dToken": accessToken}. A missing user info is turned into a
            // JSONException.
            if (loginResult.getUserInfo() != null) {
                JSONObject credential = new JSONObject();
                credential.put("openId", openId);
                credential.put("mid", String.valueOf(loginResult.getUserInfo().getMid()));
                JSONObject result_ = new JSONObject();
                result_.put("loginMethod", mStoreLoginMethod);
                result_.put("credential", credential);
                result_.put("dToken", loginResult.getAccessToken());
                StoreLog.d("credential to sdk：" + credential);
                getCredential.onGetToken(from.toString(), result_.toString());

            } else {
                throw new JSONException("user info is null ,please check the data for server ");
            }
            // The menu bar is shown only after a credential was delivered; an exception skips it.
            showMenuBar();
        } catch (Exception e) {
            StoreLog.e(e.toString());
            // The caller gets the same generic error whatever the cause was.
            getCredential.onError(ErrorCode.GET_CREDENTIAL_ERROR, "Json data from service is wrong！");
        } finally {
            // The finally block hides the picker after both success and failure.
            hideLoginPicker();
        }
    }

    //SDK的内部逻辑回调
    public void showLoginPicker(boolean isShowHistory) {
        //弹出登录历史选择框
        if (isShowHistory && HistoryUtils.hasHistory(mActivity) && !AuthUtils.inheritLoginEnabled()) {
            showHistoryDialog();
        } else {
            //not show history dialog
            isHistoryDialogShowing = false;
            // Entry-dialog mode takes priority. If it has no start method, the error is logged and
            // the code falls through to the picker.
            if (LoginEntryManager.getInstance().canShowEntryDialog()) {
                String entryLoginMethod = LoginEntryManager.getInstance().getEntryStartMethod();
                if (!TextUtils.isEmpty(entryLoginMethod)) {
                    LoginEntryManager.getInstance().showEntryDialog(mActivity, null, entryLoginMethod, loginCallBack);
                    return;
                } else {
                    StoreLog.e("Entry login method not found.");
                }
            }
            // Filtering happens once, when the picker is built, and removes entries from
            // loginTypeData permanently. mobileAuth is always removed, and the two app-based
            // methods are removed when ApkUtils finds their app missing.
            if (mLoginPickerDialog == null) {
                Iterator<LoginTypeBean> it = loginTypeData.iterator();
                while (it.hasNext()) {
                    LoginTypeBean loginTypeBean = it.next();
                    if ("wechat".equals(loginTypeBean.getLoginMethod())) {
                        if (!ApkUtils.isWechatInstalled(mActivity)) {
                            it.remove();
                        }
                    } else if ("qq".equals(loginTypeBean.getLoginMethod())) {
                        if (!ApkUtils.isQQInstalled(mActivity)) {
                            it.remove();
                        }
                    } else if ("mobileAuth".equals(loginTypeBean.getLoginMethod())) {
                        it.remove();
                    }
                }
                // Picker clicks start a normal, non-history login.
                mLoginPickerDialog = new LoginPickerBar(mActivity, loginTypeData, mOnGetCredential).setListener(new LoginPickerBar.OnLoginItemClickListener() {
                    @Override
                    public void onClick(LoginPickerBar bar, View v, String loginMethod) {
                        login(loginMethod, false, null);
                    }
                });
            }
            mLoginPickerDialog.showView();
        }
    }

    /**
     * The mobile auth SDK is initialised before its dialog opens. Back returns to history or the
     * picker according to isHistoryDialogShowing, and the picker is hidden once the dialog is up.
     */
    private void showLoginDialog(String loginMethod, String historyLoginMethod) {
        if ("mobileAuth".equals(loginMethod)) {
            MobileAuthManager.getInstance().mobileAuthSdkInit();
        }

        LoginEntryManager.getInstance().showLoginDialog(mActivity, loginMethod, historyLoginMethod, loginCallBack, new LoginEntryDialog.OnBackClickListener() {
            @Override
            public void onBackClick(DialogInterface dialog) {
                showLoginPicker(isHistoryDialogShowing);
            }
        });
        hideLoginPicker();
    }

    /**
     * Order of preference: stored history leads to a token check, then a linkable account leads to
     * a linking-token login, and otherwise the picker opens without history.
     */
    private void getCredential(Activity activity, OnGetCredential onGetCredential) {

        if (HistoryUtils.hasHistory(activity)) {
            checkTokenAndLogin(activity, onGetCredential);
        } else if (LinkManager.getInstance(activity).linkable()) {
            loginWithPgsToken(activity);
        } else {
            showLoginPicker(false);
        }
    }

    /**
     * Every failure, cancel or empty credential falls back to the picker without history. On
     * success the account is marked linked, and the credential is delivered by startLogin's own
     * success path.
     */
    private void loginWithPgsToken(Activity activity) {
        StoreLog.d("Try to login with pgs linking-token.");
        LinkManager.getInstance(activity).getLinkingToken(new LinkProvider.GetLinkingTokenCallback() {
            @Override
            public void onFailure(int code, String msg) {
                StoreLog.d("Get linking token failed: " + code + ":" + msg);
                showLoginPicker(false);
            }

            @Override
            public void onSuccess(String result) {
                StoreLog.d("linking token received");
                String credential = LinkManager.getInstance(activity).getCredential();

                if (!TextUtils.isEmpty(credential)) {
                    startLogin(LINK_TYPE.typeName, credential, new LoginCallBack() {
                        @Override
                        public void onSuccess(String loginMethod, String result) {
                            StoreLog.d("login with linking-token succeed");
                            LinkManager.getInstance(activity).setHasLinked(true);
                        }

                        @Override
                        public void onError(FCStoreError error) {
                            StoreLog.d("login with linking-token failed");
                            showLoginPicker(false);
                        }

                        @Override
                        public void onCancel() {
                            StoreLog.d("login with linking-token canceled");
                            showLoginPicker(false);
                        }
                    });
                } else {
                    StoreLog.e("Failed to get link credential.");
                    showLoginPicker(false);
                }
            }
        });
    }

    /**
     * Checks the provider token for the stored sso method. If it is valid, the saved sso token
     * logs in and the result goes to loginBackToSdk. An invalid token or a login error shows the
     * picker with history, and a cancel reports STORE_AUTH_CANCEL.
     */
    private void checkTokenAndLogin(final Activity activity, final OnGetCredential onGetCredential) {
        String loginMethod = SsoUtils.getInstance(activity).getSsoLoginMethod(activity);
        StoreLog.d("Check if the token has expired, loginMethod: " + loginMethod);
        LoginManager.getInstance().checkToken(loginMethod, new CheckTokenCallBack() {
            @Override
            public void onChecked(boolean result) {
                if (result) {
                    StoreLog.d("Try to login with previous sso token.");
                    SsoUtils.getInstance(activity).getSSO(new LoginCallBack() {
                        @Override
                        public void onSuccess(String loginMethod, String result) {
                            StoreLog.d("Login with previous ssoToken success, result: " + result);
                            loginBackToSdk(loginMethod, result, activity, onGetCredential);
                        }

                        @Override
                        public void onError(FCStoreError error) {
                            StoreLog.d("Login with previous ssoToken failed, error: " + error);
                            showLoginPicker(true);
                        }

                        @Override
                        public void onCancel() {
                            StoreLog.d("Login with previous ssoToken failed, user cancel");
                            if (onGetCredential != null) {
                                onGetCredential.onError(STORE_AUTH_CANCEL.getErrorCode(), "auth canceled");
                            }
                        }
                    });
                } else {
                    StoreLog.d("the token has expired, show login picker.");
                    showLoginPicker(true);
                }
            }
        });
    }

    /**
     * Applies to "sso" only: the first history entry whose FC id equals openId supplies its
     * recorded method as the current one. A null history list is treated as empty.
     */
    private void historiesFindLoginMethod(String loginMethod) {
        if (!"sso".equals(loginMethod)) {
            return;
        }
        List<HistoryBean> historyBeans = HistoryUtils.getHistories(mActivity);
        if (historyBeans == null) {
            historyBeans = new ArrayList<>();
        }
        for (HistoryBean bean : historyBeans) {
            if (bean.getFCId().equals(openId)) {
                mCurrentLoginMethod = bean.getLoginMethod();
                break;
            }
        }
    }

    /**
     * Linkability is checked again and a fresh linking token is fetched before link() runs. All
     * outcomes are only logged.
     */
    private void linkFCId(final Activity activity) {
        StoreLog.d("Try to link fcId.");
        boolean canLink = LinkManager.getInstance(activity).linkable();
        StoreLog.d("linkable:" + canLink);
        if (canLink) {
            StoreLog.d("fetch linking-token again");
            LinkManager.getInstance(activity).getLinkingToken(new LinkProvider.GetLinkingTokenCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    StoreLog.d("fetch linking token failed: " + code + ":" + msg);
                }

                @Override
                public void onSuccess(String result) {
                    StoreLog.d("linking token received");
                    StoreLog.d("Link current linking-token to this fcId.");
                    LinkManager.getInstance(activity).link(mActivity, new LinkProvider.LinkCallback() {
                        @Override
                        public void onSuccess() {
                            StoreLog.d("link fcId succeed");
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            StoreLog.e("link fcId failed: " + code + ":" + msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Tells LoginEntryManager the login result so its dialogs can react; failures also pass the
     * method and the error.
     */
    private void callbackToAccountDialogManager(boolean isSuccess, String loginMethod, FCStoreError error) {
        if (isSuccess) {
            LoginEntryManager.getInstance().onLoginSuccess();
        } else {
            LoginEntryManager.getInstance().onLoginFailure(mActivity, loginMethod, error);
        }
    }

    // ------UI------
    private void showAccountDialog() {
        // Rate-limited by ClickUtils with the dialog class hash as key. Posting to the main looper
        // lets callers such as the menu bar hook run from any thread.
        if (ClickUtils.clickable(AccountDialog.class.hashCode())) {
            new Handler(Looper.getMainLooper()).post(() -> new AccountDialog(mActivity).show());
        }
    }

    /**
     * The dialog is created once; later calls refresh its history list. It is shown only while the
     * activity is not finishing, but the flag is set either way.
     */
    private void showHistoryDialog() {
        if (loginHistoryDialog == null) {
            loginHistoryDialog = new LoginHistoryDialog(mActivity);
            loginHistoryDialog.setHistoryViewListener(new LoginHistoryDialog.HistoryViewListener() {
                @Override
                public void onItemClick(DialogInterface dialog, int index, String loginMethod, String ssoToken, String historyAccountName) {
                    // Index 0 resumes the chosen account and index 1 switches to the picker; other
                    // indices are ignored.
                    if (index == 0) {
                        try {
                            // Online: the stored token is decrypted, saved as the current sso
                            // token and method, and the sso login starts. Offline: the dialog
                            // closes, a toast shows and NETWORK_ERROR is reported. A decrypt
                            // failure is only printed, and the dialog stays open.
                            if (NetworkUtils.isOnline(mActivity)) {
                                String ssoTokenDr = AESUtil.decrypt(ssoToken);
                                StoreLog.d("加密XX: ssoTokenDr decrypted");
                                SsoUtils.getInstance(mActivity).saveSsoToken(ssoTokenDr);
                                SsoUtils.getInstance(mActivity).saveSsoLoginMethod(loginMethod);
                                startSSOLogin(dialog, loginMethod, historyAccountName);
                            } else {
                                dialog.dismiss();
                                ToastUtils.toast(mActivity.getApplicationContext(), FCResources.getInstance(mActivity)
                                    .getString("bellefen_store_common_net_error"));
                                if (mOnGetCredential != null) {
                                    mOnGetCredential.onError(NETWORK_ERROR.getErrorCode(), "network error");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (index == 1) {
                        //login by other way.
                        dialog.dismiss();
                        showLoginPicker(false);
                    }
                }

                @Override
                public void onHistoryClear(DialogInterface dialog) {
                    dialog.dismiss();
                    showLoginPicker(false);
                }
            });
        } else {
            loginHistoryDialog.updateHistory();
        }

        if (mActivity != null && !mActivity.isFinishing()) {
            loginHistoryDialog.show();
        }

        isHistoryDialogShowing = true;
    }

    /**
     * Dismisses the picker only when it exists and is currently showing.
     */
    private void hideLoginPicker() {
        if (mLoginPickerDialog != null) {
            if (mLoginPickerDialog.isShowing()) {
                mLoginPickerDialog.forceDismiss();
            }
        }
    }

    /**
     * A fresh progress dialog is shown, then the provider token for this method is checked. If it
     * is valid, the sso token logs in; otherwise login() restarts with the history account so the
     * method can re-authenticate.
     */
    private void startSSOLogin(DialogInterface dialog, String loginMethod, String historyAccountName) {
        //重置 progress dialog
        resetProgressDialog();
        mProgressDialog.show();
        LoginManager.getInstance().checkToken(loginMethod, new CheckTokenCallBack() {
            @Override
            public void onChecked(boolean result) {
                if (result) {
                    // 走sso登录
                    SsoUtils.getInstance(mActivity).getSSO(new LoginCallBack() {
                        @Override
                        public void onSuccess(String loginMethod, String result) {
                            StoreLog.d("getStoreCredential-->loginMethod: " + loginMethod + "  $$$ result: " + result);
                            loginBackToSdk(loginMethod, result, mActivity, mOnGetCredential);
                            if (!mActivity.isFinishing()) {
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onError(FCStoreError error) {
                            StoreLog.d("getStoreCredential getSSO Error：" + error);
                            if (!mActivity.isFinishing()) {
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                            }
                            // Code 403 shows the expiry toast, except for oneClick and link-type
                            // logins. The link type then retries silently with a linking token,
                            // and other methods go back through login() with the history account.
                            if (error.getErrorCode() == 403) {
                                if (!"oneClick".equals(loginMethod) && !LINK_TYPE.typeName.equals(loginMethod)) {
                                    ToastUtils.toast(mActivity.getApplicationContext(), FCResources.getInstance(mActivity)
                                        .getString("bellefen_store_auth_login_ssotoken_expire"));
                                }
                                StoreLog.d("startSSOLogin 登錄失效，請重新登錄 ：LoginMethod==" + loginMethod);
                                StoreLog.d("startSSOLogin 登錄失效，請重新登錄 ：LoginMethod==" + historyAccountName);
                                if (LINK_TYPE.typeName.equalsIgnoreCase(loginMethod)) {
                                    // sso token过期，使用pgs linking-token靜默登入。
                                    loginWithPgsToken(mActivity);
                                } else {
                                    login(loginMethod, true, historyAccountName);
                                }
                                dialog.dismiss();
                            } else if (STORE_AUTH_ONE_CLICK_ERROR.equals(error.getErrorType())) {
                                // do nothing
                            } else {
                                // Other errors show the network toast only above 104, e.g. 500
                                // does but 100 does not, and then report STORE_AUTH_ERROR.
                                if (error.getErrorCode() > 104) {
                                    ToastUtils.toast(mActivity.getApplicationContext(), FCResources.getInstance(mActivity)
                                        .getString("bellefen_store_common_net_error"));
                                }
                                if (mOnGetCredential != null) {
                                    mOnGetCredential.onError(STORE_AUTH_ERROR.getErrorCode(), "sso token invalid");
                                }
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (!mActivity.isFinishing()) {
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                            }
                            StoreLog.d("取消登录了：：：：");
                            if (mOnGetCredential != null) {
                                mOnGetCredential.onError(STORE_AUTH_CANCEL.getErrorCode(),
                                    "auth canceled");
                            }
                            dialog.dismiss();
                        }
                    });
                } else {
                    // 走登录流程
                    StoreLog.d("startSSOLogin 三方token过期，需要重新登录 ：LoginMethod==" + historyAccountName);
                    // The provider token is no longer valid, so the method's own login runs again,
                    // using the history account name.
                    login(loginMethod, true, historyAccountName);
                    if (!mActivity.isFinishing()) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Any previous progress dialog is dismissed first. The new one is attached to the top activity
     * when that activity is the mobile auth login screen, and to the host activity otherwise.
     */
    private void resetProgressDialog() {
        Activity currentActivity = ActivityStackManager.getInstance().getTopActivity();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (currentActivity != null && MobileAuthManager.getInstance().isLoginAuthActivity(currentActivity.getClass()
            .getSimpleName())) {
            mProgressDialog = new CommonProgressDialog(currentActivity);
        } else {
            mProgressDialog = new CommonProgressDialog(mActivity);
        }
    }

    /**
     * The menu bar appears after login only when the controller says it is displayed by default
     * for this activity.
     */
    private void showMenuBar() {
        MenuBarController instance = MenuBarController.get();
        if (instance.isDisplayByDefault(mActivity)) {
            instance.show(mActivity);
        }
    }

    /**
     * Shared callback for providers, dialogs and quick login. A success goes into startLogin
     * without an outer callback, so the credential is delivered through loginBackToSdk.
     */
    public LoginCallBack loginCallBack = new LoginCallBack() {
        @Override
        public void onSuccess(String loginMethod, String result) {
            StoreLog.d("loginMethod:" + loginMethod);
            StoreLog.d("result:" + result);
            startLogin(loginMethod, result, null);
        }

        @Override
        public void onError(FCStoreError error) {
            StoreLog.d("error: " + error);
            // Error code 3001 reopens the picker without history and reports nothing to the
            // caller.
            if (error.getErrorCode() == 3001) {
                showLoginPicker(false);
            } else if (error.getErrorType() == PLUGIN_IS_NOT_FOUND) {
                hideLoginPicker();
                ToastUtils.toast(mActivity.getApplicationContext(), FCResources.getInstance(mActivity)
                    .getString("bellefen_store_auth_lost_plugin_error"));
                if (mOnGetCredential != null) {
                    mOnGetCredential.onError(error.getErrorCode(), error.getErrorMsg());
                }
            } else {
                hideLoginPicker();
                ToastUtils.toast(mActivity.getApplicationContext(), FCResources.getInstance(mActivity)
                    .getString("settings_store_auth_error"));
                if (mOnGetCredential != null) {
                    mOnGetCredential.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }
        }

        @Override
        public void onCancel() {
            // A cancel hides the picker, shows a toast and reports STORE_AUTH_CANCEL.
            hideLoginPicker();
            ToastUtils.toast(mActivity.getApplicationContext(), FCResources.getInstance(mActivity)
                .getString("settings_store_auth_cancel"));
            if (mOnGetCredential != null) {
                mOnGetCredential.onError(STORE_AUTH_CANCEL
                    .getErrorCode(), "User has canceled login.");
            }
        }
    };

    private void startLogin(String loginMethod, String result, LoginCallBack outerCallback) {
        //重置 progress dialog
        resetProgressDialog();
        mProgressDialog.show();
        // One LoginStarter is shared by every instance and is rebuilt when it holds another
        // activity.
        if (LoginStarter.instance == null || LoginStarter.instance.activity != mActivity) {
            LoginStarter.instance = new LoginStarter(mActivity);
        }
        // LoginStarter exchanges the provider result. On success the outer callback runs before
        // the method is recorded, the provider and entry manager are told, and loginBackToSdk
        // reports to mOnGetCredential.
        LoginStarter.instance.login(result, new LoginCallBack() {
            @Override
            public void onSuccess(String loginMethod, String result) {
                StoreLog.d("D商店登录成功：" + result);
                StoreLog.d("开始解析数据：");
                if (!mActivity.isFinishing()) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }
                if (outerCallback != null) {
                    outerCallback.onSuccess(loginMethod, result);
                }
                mCurrentLoginMethod = loginMethod;

                LoginProvider loginProvider = LoginManager.getInstance().getLoginProvider(loginMethod);
                if (loginProvider != null) {
                    loginProvider.onLoginSuccess();
                }

                callbackToAccountDialogManager(true, loginMethod, null);
                loginBackToSdk(loginMethod, result, mActivity, mOnGetCredential);
            }

            @Override
            public void onError(FCStoreError error) {
                if (!mActivity.isFinishing()) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }
                // The entry manager hears about every failure. Inherit and one-click errors then
                // return early, skipping the provider, mobileAuth and outer callbacks.
                callbackToAccountDialogManager(false, loginMethod, error);
                if (STORE_AUTH_INHERIT_ERROR.equals(error.getErrorType())) {
                    //do nothing
                    return;
                }
                if (STORE_AUTH_ONE_CLICK_ERROR.equals(error.getErrorType())) {
                    // do nothing
                    return;
                }
                LoginProvider loginProvider = LoginManager.getInstance().getLoginProvider(loginMethod);
                if (loginProvider != null) {
                    loginProvider.onLoginFailure(error);
                }
                if ("mobileAuth".equals(loginMethod)) {
                    MobileAuthManager.getInstance().mobileAuthLoginFailure(error);
                }
                if (outerCallback != null) {
                    outerCallback.onError(error);
                }
            }

            @Override
            public void onCancel() {
                // Only the outer callback learns of a cancel, so a cancel started from
                // loginCallBack produces no further message.
                if (!mActivity.isFinishing()) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }
                if (outerCallback != null) {
                    outerCallback.onCancel();
                }
            }
        });
    }

    /**
     * Loads history, treating null as empty. Entries with the same FC id are dropped unless the
     * login is "sso", in which case the entry gets a re-encrypted token and a new timestamp and is
     * kept. With no kept entry, a new one is appended.
     */
    private void saveAccountHistory(String loginMethod, LoginResult loginResult) {
        List<HistoryBean> historyBeans = HistoryUtils.getHistories(mActivity);
        if (historyBeans == null) {
            historyBeans = new ArrayList<>();
        }
        StoreLog.d("加密XX: 原token received");
        HistoryBean historyBean = null;
        String encrypt;
        for (Iterator<HistoryBean> iterator = historyBeans.iterator(); iterator.hasNext(); ) {
            HistoryBean bean = iterator.next();
            if (bean.getFCId().equals(openId)) {
                // Example: with an entry for this openId, a "pwd" login removes it and then
                // appends a fresh entry, while an "sso" login updates it in place.
                if (!loginMethod.equals("sso")) {
                    iterator.remove();
                } else {
                    try {
                        encrypt = AESUtil.encrypt(loginResult.getSsoToken());
                        StoreLog.d("加密XX1: encrypt: " + encrypt);
                        bean.setSsoToken(encrypt);
                        bean.setTimeStap(System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    historyBean = bean;
                }
            }
        }

        // 無紀錄，增加
        if (historyBean == null) {
            try {
                encrypt = AESUtil.encrypt(loginResult.getSsoToken());
                StoreLog.d("加密XX2: encrypt: " + encrypt);
                // The stored account is mCurrentAccount, or openId when that is null. If
                // encryption throws, no entry is added, but the list is still saved below.
                historyBean = new HistoryBean(loginMethod, encrypt, mCurrentAccount == null ? openId : mCurrentAccount,
                    openId,
                    AccountUtils.createShowedAccount(mActivity, mCurrentAccount,
                        openId, loginMethod)
                    , System.currentTimeMillis());
                historyBeans.add(historyBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The list is written back even when nothing changed.
        HistoryUtils.saveHistories(mActivity, historyBeans);
    }

    /**
     * initAuthData calls exactly one of these two methods per init request.
     */
    public interface OnInitListener {
        void onComplete();

        void onError(FCStoreError e);
    }

}
