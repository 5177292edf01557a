/*
 * Turns the login API's HTTP outcome into a LoginCallBack result and the matching on-screen
 * feedback. On success it passes the raw response through, first showing a confirmation dialog
 * when the body reports an inherit login. On failure it clears the shared current account and logs
 * a login-error event. It then reads the error body's own code field to choose a toast, dialog or
 * specific error type, falling back to a generic auth error. It relies on the LoginStarter's
 * activity for dialogs and on the FCAuthProvider static account fields that CapabilityCallback
 * sets.
 */
package com.bellefen.store.fcstore.auth;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.ActivityStackManager;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.fcsdk.sdk.common.widgets.FCAlertDialog;
import com.bellefen.fcsdk.sdk.common.widgets.FCStyle;
import com.bellefen.http.okhttp.IHttpCallBack;
import com.bellefen.http.okhttp.exception.HttpError;
import com.bellefen.store.common.callback.LoginCallBack;
import com.bellefen.store.common.event.StoreEventLogger;
import com.bellefen.store.common.event.StoreLogEvent;
import com.bellefen.store.common.utils.FCStoreError;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.auth.login.MobileAuthManager;
import com.bellefen.store.fcstore.auth.settings.inherit.AccountInheritMessageDialog;

import java.util.HashMap;

import org.json.JSONObject;

public final class LoginHttpCallback implements IHttpCallBack {

    public final LoginCallBack callBack;

    public final LoginStarter loginStarter;

    /**
     * Returned with every success and used on failure to decide whether the error event carries
     * the one-click auth type.
     */
    public final String loginMethod;

    public LoginHttpCallback(LoginCallBack callBack, LoginStarter loginStarter, String loginMethod){
        this.loginStarter = loginStarter;
        this.callBack = callBack;
        this.loginMethod = loginMethod;
    }

    @Override
    public void onSuccess(String result) {
        StoreLog.d("result:" + result);
        JSONObject loginParams = null;

        // A body that is not JSON only skips the inherit check; success is still reported with the
        // raw text.
        try {
            loginParams = new JSONObject(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(loginParams != null && "inherit".equalsIgnoreCase(loginParams.optString("login_type"))){
            FCResources resources = FCResources.getInstance(loginStarter.activity);
            AccountInheritMessageDialog dialog = new AccountInheritMessageDialog(loginStarter.activity,
                    resources.getString("bellefen_store_account_inherit_succeed"),
                    resources.getString("bellefen_store_account_inherit_succeed_tips"),
                    resources.getString("fcsdk_common_text_ok"));
            dialog.show();
        }
        callBack.onSuccess(loginMethod,result);
    }

    @Override
    public void onFailure(HttpError result){
        // Clears the account recorded before the request so a failed attempt does not leave it set
        // for later code.
        FCAuthProvider.mCurrentAccount = null;

        Activity currentActivity = ActivityStackManager.getInstance().getTopActivity();
        // The top activity is kept only when it is the one-click login screen, so feedback appears
        // over it; otherwise, including when the stack is empty, the starter's activity is used.
        if(currentActivity != null && MobileAuthManager.getInstance().isLoginAuthActivity(currentActivity.getClass().getSimpleName())){

        }else{
            currentActivity = loginStarter.activity;
        }
        if("mobileAuth".equalsIgnoreCase(loginMethod)){//一键登录埋点
            HashMap<String,String> eventParams = new HashMap<>();
            // The event code is the HTTP status when a response arrived, else the generic auth
            // error code; one-click events also carry the recorded auth type.
            eventParams.put("code",result.hasNetworkResponse()?String.valueOf(result.networkCode()):String.valueOf(FCStoreError.DErrorType.STORE_AUTH_ERROR.getErrorCode()));//一键注册登录返回错误码

            eventParams.put("one_key",String.valueOf(FCAuthProvider.mMobileAuthType));
            String errorMsg = result.getMessage();
            try {
                // optString returns an empty string when the body has no message, so the HttpError
                // message survives only when the body is missing or not JSON.
                errorMsg = new JSONObject(result.networkResponse()).optString("message");
            } catch (Exception e) {
                e.printStackTrace();
            }
            eventParams.put("msg",errorMsg);//错误信息
            StoreEventLogger.logEvent(StoreLogEvent.D_LOGIN_ERROR,new JSONObject(eventParams).toString());
        }else{
            // Same event as the branch above, without the one-click type field.
            HashMap<String,String> eventParams = new HashMap<>();
            eventParams.put("code",result.hasNetworkResponse()?String.valueOf(result.networkCode()):String.valueOf(FCStoreError.DErrorType.STORE_AUTH_ERROR.getErrorCode()));
            String errorMsg = result.getMessage();
            try {
                errorMsg = new JSONObject(result.networkResponse()).optString("message");
            } catch (Exception e) {
                e.printStackTrace();
            }
            eventParams.put("msg",errorMsg);//错误信息
            StoreEventLogger.logEvent(StoreLogEvent.D_LOGIN_ERROR,new JSONObject(eventParams).toString());
        }

        StoreLog.d("result:" + result);

        JSONObject loginParams = null;
        if(result.hasNetworkResponse()){
            try {
                loginParams = new JSONObject(result.networkResponse());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(loginParams != null){
                StoreLog.e("login failed: " + loginParams);
                FCResources resources = FCResources.getInstance(currentActivity);
                // This is the code field in the response body, not the HTTP status; optInt gives 0
                // when it is absent, which falls through to the generic error.
                int code = loginParams.optInt("code");
                String msg = loginParams.optString("message");
                // 401 and 402 are both inherit failures: one shows a toast, the other a dialog,
                // and both report STORE_AUTH_INHERIT_ERROR immediately.
                if(401 == code){
                    ToastUtils.showShortToast(currentActivity, resources.getString("bellefen_store_account_inherit_failed_code_invalid"));
                    callBack.onError(new FCStoreError(result, FCStoreError.DErrorType.STORE_AUTH_INHERIT_ERROR));
                    return;
                }else if(402 == code){
                    AccountInheritMessageDialog dialog = new AccountInheritMessageDialog(currentActivity,
                            resources.getString("bellefen_store_account_inherit_failed"),
                            resources.getString("bellefen_store_account_inherit_failed_guest_account_exists"),
                            resources.getString("fcsdk_common_text_back"));
                    dialog.show();
                    callBack.onError(new FCStoreError(result, FCStoreError.DErrorType.STORE_AUTH_INHERIT_ERROR));
                    return;
                }else if (403 == code) {
                    // The SSO token error keeps the body's own code and message for the caller.
                    this.callBack.onError(new FCStoreError(code, msg, FCStoreError.DErrorType.STORE_AUTH_SSO_TOKEN_ERROR));
                    return;
                }else if (303 == code) {
                    // This branch only runs when a network response exists, so the HTTP status is
                    // the value chosen here.
                    int errorCode = result.hasNetworkResponse()?result.networkCode():FCStoreError.DErrorType.STORE_AUTH_ERROR.getErrorCode();
                    FCAlertDialog oneClickLimitedDialog = new FCAlertDialog(currentActivity)
                            .setTitleText(resources.getString("bellefen_store_auth_one_click_limited_title"))
                            .setMessageText(resources.getString("bellefen_store_auth_one_click_limited_message"))
                            .setNegativeButton(FCStyle.ButtonStyle.LONG, resources.getString("fcsdk_common_text_back"), view -> {
                                // onError is delivered only when the back button is pressed, not
                                // when the dialog is shown; errorCode and msg are captured for
                                // that later call.
                                callBack.onError(new FCStoreError(errorCode, msg, FCStoreError.DErrorType.STORE_AUTH_ONE_CLICK_ERROR));
                            });
                    oneClickLimitedDialog.show();
                    return;
                }
            }
        }
        // Reached when there is no response, the body cannot be parsed, or the body code matches
        // none of the cases above.
        callBack.onError(new FCStoreError(result, FCStoreError.DErrorType.STORE_AUTH_ERROR));
    }
}
