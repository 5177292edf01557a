/*
 * Wraps the account-settings server calls (fetching user info, refreshing tokens, sending
 * verification codes, binding third-party accounts, email and mobile, and setting a password) and
 * reports each result through a listener. Each method gets its endpoint from AuthApi, sends the
 * request through HttpHelper, and answers asynchronously through one of the callback interfaces
 * declared here or SettingCallBack. The only field is a lazily created instance used by the
 * non-static methods; getUserInfo and refreshTokens are static and work without it. refreshTokens
 * writes new tokens into Session and SsoUtils. bindThirdAccount turns the result code in the
 * response body into a per-platform FCStoreError.
 */
package com.bellefen.store.fcstore.auth.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.HttpHelper;
import com.bellefen.fcsdk.sdk.common.utils.MD5;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.http.okhttp.IHttpCallBack;
import com.bellefen.http.okhttp.exception.HttpError;
import com.bellefen.http.okhttp.session.Session;
import com.bellefen.store.common.utils.AuthApi;
import com.bellefen.store.common.utils.FCStoreError;
import com.bellefen.store.common.utils.FCStoreTask;
import com.bellefen.store.common.utils.StoreConst;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.auth.utils.SsoUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 说明: 设置页的结果处理
 */
public class SettingsTask {
    /**
     * The instance returned by getInstance; it stays null until the first call.
     */
    private static SettingsTask mInstance;

    private SettingsTask(){

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SettingsTask getInstance() {
        if(null == mInstance){
            mInstance = new SettingsTask();
        }
        return mInstance;
    }

    // 获取用户信息
    public static void getUserInfo(final OnGetUserInfoListener listener) {
        // A GET with no parameters; the body reaches the listener as a raw string, so callers must
        // parse it themselves.
        String url = AuthApi.getUserInfoApi();
        HttpHelper.obtain().get(url, null, new IHttpCallBack() {
            @Override
            public void onFailure(HttpError httpError) {
                // The listener is told of the failure before it is logged; listener is
                // dereferenced with no null check, so it must not be null.
                listener.onError(httpError);
                StoreLog.e("Failed to get account info data: " + httpError);
            }

            @Override
            public void onSuccess(String response) {
                listener.onSuccess(response);
            }
        });
    }

    /**
     * 刷新token
     */
    public static void refreshTokens(final Activity activity, final Dialog dialog) {
        String url = AuthApi.getRefreshTokenApi();
        // A POST with no parameters; the server works out which tokens to refresh from the session
        // sent with the request.
        HttpHelper.obtain().post(url, null, new IHttpCallBack() {
            @Override
            public void onFailure(HttpError error) {
                StoreLog.e("Failed refresh tokens: " + error.getMessage());
                ToastUtils.showShortToast(activity, FCResources.getInstance(activity).getString("bellefen_store_common_server_error"));
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString gives an empty string rather than throwing when a key is absent,
                    // so a body lacking either token still reaches the two save calls below.
                    String accessToken = jsonObject.optString("accessToken");
                    String ssoToken = jsonObject.optString("ssoToken");
                    // The access token goes to the in-memory Session and the SSO token is saved
                    // through SsoUtils before the success toast; the dialog is dismissed only on
                    // this path and stays open on either failure path.
                    Session.getInstance().setStoreAccessToken(accessToken);
                    SsoUtils.getInstance(activity).saveSsoToken(ssoToken);
                    ToastUtils.showShortToast(activity, FCResources.getInstance(activity).getString("bellefen_login_management_operation_success"));
                    dialog.dismiss();
                } catch (Exception e) {
                    StoreLog.e("Failed to refresh tokens: " + e.getMessage());
                    ToastUtils.showShortToast(activity, FCResources.getInstance(activity).getString("bellefen_store_common_server_error"));
                }
            }
        });
    }

    /**
     * Mirrors FCStoreTask.OnSendVerifyCode so callers of this class need no reference to
     * FCStoreTask's interface.
     */
    public interface OnSendVerifyCode{
        void onSuccess(JSONObject response);
        void onError(FCStoreError error);
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode(Activity activity, String account, String area, int type, OnSendVerifyCode callback) {
        // Passes every argument straight to FCStoreTask and relays both outcomes unchanged; no
        // request is built here.
        FCStoreTask.getInstance().sendVerifyCode(activity, account, area, type, new FCStoreTask.OnSendVerifyCode() {
            @Override
            public void onSuccess(JSONObject response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(FCStoreError errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    public interface OnSendVerifyEmail {
        void onSuccess(JSONObject response);
        void onError(FCStoreError error);
    }

    /**
     * 发送邮箱验证码.
     * @param account 邮箱地址
     */
    public void sendVerifyEmail(String account, OnSendVerifyEmail callback) {
        // Always passes 1 as the second argument, so callers cannot choose that value.
        FCStoreTask.getInstance().sendVerifyEmail(account, 1, new FCStoreTask.OnSendVerifyEmail() {
            @Override
            public void onSuccess(JSONObject response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(FCStoreError errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    /**
     * The success branch gets the unparsed body; the error branch gets the transport-level
     * HttpError.
     */
    public interface OnGetUserInfoListener{
        void onSuccess(String response);
        void onError(HttpError error);
    }


    /**
     * 绑定第三方账号
     * @param bindMethod wechat|facebook|apple|google
     */
    public void bindThirdAccount(final String bindMethod, Map<String, Object> param, final OnBindListener callback) {
        // Chooses the endpoint from bindMethod. Any other value, including null (equals on a
        // literal is null-safe), fails at once with SETTINGS_BIND_METHOD_INVALID and sends no
        // request.
        String url = null;
        if ("wechat".equals(bindMethod)) {
            url = AuthApi.getBindWechatApi();
        } else if ("facebook".equals(bindMethod)) {
            url = AuthApi.getBindFacebookApi();
        } else if ("google".equals(bindMethod)) {
            url = AuthApi.getBindGoogleApi();
        } else if ("apple".equals(bindMethod)) {
            url = AuthApi.getBindAppleApi();
        } else {
            callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_METHOD_INVALID));
            return;
        }

        StoreLog.i("bindThirdAccount request/url="+url);
        // The caller's param map is posted unchanged; this method adds no fields of its own.
        HttpHelper.obtain().post(url, param, new IHttpCallBack() {
            @Override
            public void onSuccess(String response) {
                StoreLog.d("bindThirdAccount response success: " + response);
                // A null body gets the same platform-specific error as a 500 code. The default
                // branch cannot be reached, because bindMethod was already limited to the four
                // names.
                if (response == null){
                    switch (bindMethod){
                        case "wechat":
                            callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_WECHAT_ERROR));
                            break;
                        case "facebook":
                            callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_FACEBOOK_ERROR));
                            break;
                        case "google":
                            callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_GOOGLE_ERROR));
                            break;
                        case "apple":
                            callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_APPLE_ERROR));
                            break;
                        default:
                            break;
                    }
                    return;
                }

                // Gson returns null for an empty body and throws JsonParseException for malformed
                // JSON. Both cases end up as null and are reported as SETTINGS_UNKNOWN_ERROR.
                Gson gson = new Gson();
                SettingResultBean resultBean;
                try {
                    resultBean = gson.fromJson(response, SettingResultBean.class);
                } catch (JsonParseException e) {
                    resultBean = null;
                }
                if (resultBean == null) {
                    callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_UNKNOWN_ERROR));
                    return;
                }
                // The branch is chosen by the code field inside the JSON body, not by the HTTP
                // status, which already counted as success to reach this callback.
                int code = resultBean.getCode();
                StoreLog.d("message: " + resultBean.getMessage());
                switch (code){
                    case 200:
                        // The Intent only carries the results as extras. The union id is added
                        // only if it is non-empty, and level and level type only if user info is
                        // present. So a 200 body with a union id but no user info gives an Intent
                        // holding one extra.
                        Intent intent = new Intent();
                        String uniId = resultBean.getUniId();
                        if (!TextUtils.isEmpty(uniId))
                            intent.putExtra(StoreConst.key_unionId, uniId);
                        SettingResultBean.UserInfoBean userInfoBean = resultBean.getUserInfo();
                        if (userInfoBean != null){
                            int level = userInfoBean.getLevel();
                            int levelType = userInfoBean.getLevelType();
                            intent.putExtra(StoreConst.key_level, level);
                            intent.putExtra(StoreConst.key_level_type, levelType);
                        }
                        callback.onSuccess(intent);
                        break;
                    // Code 402 has a dedicated error only for facebook; every other platform gets
                    // SETTINGS_UNKNOWN_ERROR.
                    case 402:
                        if ("facebook".equals(bindMethod)) {
                            callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_FACEBOOK_INVALID_TOKEN));
                        } else {
                            callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_UNKNOWN_ERROR));
                        }
                        break;
                    // For 403, google and apple reuse their generic bind errors, facebook gets
                    // SETTINGS_BIND_FACEBOOK_ID_EMPTY, and wechat falls to the default.
                    case 403:
                        switch (bindMethod){
                            case "google":
                                callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_GOOGLE_ERROR));
                                break;
                            case "apple":
                                callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_APPLE_ERROR));
                                break;
                            case "facebook":
                                callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_FACEBOOK_ID_EMPTY));
                                break;
                            default:
                                callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_UNKNOWN_ERROR));
                                break;
                        }
                        break;
                    // For 404, google, apple and facebook all report
                    // SETTINGS_BIND_FACEBOOK_USER_NOT_EXIST; only wechat gets
                    // SETTINGS_UNKNOWN_ERROR.
                    case 404:
                        switch (bindMethod){
                            case "google":
                            case "apple":
                            case "facebook":
                                callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_FACEBOOK_USER_NOT_EXIST));
                                break;
                            default:
                                callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_UNKNOWN_ERROR));
                                break;
                        }
                        break;
                    // Codes 407 and 408 carry meaning only for wechat; other platforms get
                    // SETTINGS_UNKNOWN_ERROR.
                    case 407:
                        if ("wechat".equals(bindMethod)) {
                            callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_WECHAT_WEB_BOUND));
                        } else {
                            callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_UNKNOWN_ERROR));
                        }
                        break;
                    case 408:
                        if ("wechat".equals(bindMethod)) {
                            callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_WECHAT_FIVECROSSID_BOUND));
                        } else {
                            callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_UNKNOWN_ERROR));
                        }
                        break;
                    // Code 409 maps each platform to its own already-bound error. The default
                    // branch cannot be reached after the endpoint check.
                    case 409:
                        switch (bindMethod){
                            case "wechat":
                                callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_WECHAT_UNIONID_BOUND));
                                break;
                            case "facebook":
                                callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_FACEBOOK_HAS_BOUND_OTHER));
                                break;
                            case "google":
                                callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_GOOGLE_HAS_BOUND_OTHER));
                                break;
                            case "apple":
                                callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_APPLE_HAS_BOUND_OTHER));
                                break;
                            default:
                                break;
                        }
                        break;
                    // Code 500 uses the same mapping as a null body above.
                    case 500:
                        switch (bindMethod){
                            case "wechat":
                                callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_WECHAT_ERROR));
                                break;
                            case "facebook":
                                callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_FACEBOOK_ERROR));
                                break;
                            case "google":
                                callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_GOOGLE_ERROR));
                                break;
                            case "apple":
                                callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_APPLE_ERROR));
                                break;
                            default:
                                break;
                        }
                        break;
                    // Any code not listed, such as 401 or 501, becomes SETTINGS_UNKNOWN_ERROR.
                    default:
                        callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_UNKNOWN_ERROR));
                        break;
                }
            }

            @Override
            public void onFailure(HttpError httpError) {
                // Transport failures all become NETWORK_ERROR; the HttpError details appear only
                // in the log and are not passed to the callback.
                StoreLog.e("Bind Third Account response error: " + httpError.toString());
                callback.onError(new FCStoreError(FCStoreError.DErrorType.NETWORK_ERROR));
            }
        });
    }

    /**
     * On success the Intent holds only whichever extras the 200 branch added; the other codes and
     * failures arrive as an FCStoreError.
     */
    public interface OnBindListener {
        void onSuccess(Intent intent);
        void onError(FCStoreError error);
    }

    /**
     * 绑定邮箱地址
     * @param email 邮箱地址
     * @param verifyCode 邮箱验证码
     */
    public void bindEmail(String email, String verifyCode, final SettingCallBack callback) {
        // Sends the address as account together with the code. Success hands over the raw body
        // without reading its result code, so the caller must check the body for a server-side
        // rejection.
        final String url = AuthApi.getBindEmailApi();
        Map<String, Object> param = new HashMap<>();
        param.put("account", email);
        param.put("verifyCode", verifyCode);
        StoreLog.i("sendVerifyEmail request/url="+url);
        HttpHelper.obtain().post(url, param, new IHttpCallBack() {
            @Override
            public void onSuccess(String response) {
                StoreLog.d("result: " + response);
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(HttpError httpError) {
                // Every transport failure becomes SETTINGS_BIND_EMAIL_ERROR, and the HttpError
                // itself is not passed on.
                callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_EMAIL_ERROR));
            }
        });
    }

    /**
     * 修改手机号
     * @param phone 手机号
     * @param area 地区
     * @param verifyCode 验证码
     * @param callback 回调
     */
    public void bindMobile(String phone, String area, String verifyCode, int type, final SettingCallBack callback) {
        // The area is sent under the key areaId and type as an integer. As with bindEmail, the
        // caller must read the body for the server's verdict.
        final String url = AuthApi.getBindMobileApi();
        Map<String, Object> param = new HashMap<>();
        param.put("account", phone);
        param.put("verifyCode", verifyCode);
        param.put("areaId", area);
        param.put("type", type);
        // This JSONObject is built only for the log line; the request itself posts the param map.
        JSONObject object = new JSONObject(param);
        StoreLog.i("bindMobile request/url="+url);
        StoreLog.i("bindMobile request/param="+object);
        HttpHelper.obtain().post(url, param, new IHttpCallBack() {
            @Override
            public void onSuccess(String response) {
                StoreLog.d("result: " + response);
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(HttpError error) {
                // Any transport failure becomes SETTINGS_BIND_MOBILE_ERROR with no HttpError
                // attached.
                callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_BIND_MOBILE_ERROR));
            }
        });
    }

    /**
     * 设置密码
     * @param type 1 时需要旧密码
     */
    public void setPassword(int type, String oldPwd_userInput, String password_userInput, final SettingCallBack callback) {
        String url = AuthApi.getSetPwdApi();
        final Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        // Passwords are sent only as MD5.encode2Base64 output, never as plain text. The new
        // password is always encoded and sent.
        String pwd = MD5.encode2Base64(password_userInput);
        params.put("pwd", pwd);
        // Only type 1 reads and encodes the old password; for any other type that argument is
        // ignored and old_pwd is not sent.
        if(type == 1){
            String oldPwd = MD5.encode2Base64(oldPwd_userInput);
            params.put("old_pwd", oldPwd);
        }
        StoreLog.i("set password request/url="+url);
        // Only the key set is logged, so the encoded password values stay out of the log.
        StoreLog.i("set password request/params="+params.keySet());
        HttpHelper.obtain().post(url, params, new IHttpCallBack() {
            @Override
            public void onSuccess(String response) {
                StoreLog.i("set password success. response="+response);
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(HttpError error) {
                StoreLog.e("set password error", error);
                // Unlike bindEmail and bindMobile, this keeps the HttpError inside the
                // FCStoreError, so the callback can inspect the transport failure.
                callback.onError(new FCStoreError(error, FCStoreError.DErrorType.SETTINGS_SET_PWD_ERROR));
            }
        });
    }
}
