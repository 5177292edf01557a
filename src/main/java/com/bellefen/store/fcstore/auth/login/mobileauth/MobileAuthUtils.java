/*
 * Drives phone-number login in two steps. getVerifyCode checks the number and area code, then
 * sendVerificationCode posts a signed SMS request and reports the server's status through toasts.
 * startLogin checks the phone number and code, builds a credential string and hands it to the
 * login callback held by LoginEntryManager. The mobileAuth argument, compared case-insensitively
 * against "mobileAuth", picks both the SMS endpoint and the credential format, so both steps
 * should get the same value. One process-wide instance holds the application context and the
 * name-based resource lookup.
 */
package com.bellefen.store.fcstore.auth.login.mobileauth;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.HttpHelper;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;
import com.bellefen.fcsdk.sdk.common.utils.MD5;
import com.bellefen.fcsdk.sdk.common.utils.NetworkUtils;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.http.okhttp.IHttpCallBack;
import com.bellefen.http.okhttp.exception.HttpError;
import com.bellefen.store.common.utils.AuthApi;
import com.bellefen.store.common.utils.FCStoreTimerManager;
import com.bellefen.store.common.utils.FCStoreUtils;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.auth.login.LoginEntryManager;
import com.bellefen.store.fcstore.auth.login.account.utils.AreaCodeUtils;
import com.bellefen.store.fcstore.auth.login.bean.MobileAuthRequestBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileAuthUtils {

    /**
     * Lazily created singleton; volatile so the double-checked read in getInstance sees a fully
     * constructed object.
     */
    private volatile static MobileAuthUtils mInstance;

    /**
     * Application context, so the singleton does not hold on to whichever Activity first called
     * getInstance.
     */
    private final Context mContext;
    /**
     * Name-based resource lookup that shadows Android's generated R class inside this file, so
     * R.getString here takes a resource key string.
     */
    private final FCResources R;


    private MobileAuthUtils(Context context) {
        // Resources are resolved from the context as passed, before it is narrowed to the
        // application context.
        R = FCResources.getInstance(context);
        mContext = context.getApplicationContext();
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static MobileAuthUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (MobileAuthUtils.class) {
                if (mInstance == null) {
                    mInstance = new MobileAuthUtils(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * A null or blank number ends with a toast and no request. Otherwise the number is trimmed and
     * sent only when FCStoreUtils.validatePhoneNumber accepts it with the numeric area code,
     * always as request type 3.
     */
    public void getVerifyCode(String phoneNo, String areaCode, final String mobileAuth,
                              final FCStoreTimerManager timerManager) {
        if (phoneNo == null || TextUtils.isEmpty(phoneNo.trim())) {
            ToastUtils.toast(mContext, this.R.getString("bellefen_store_auth_mobile_error_phone_number_is_empty"));
            return;
        }
        phoneNo = phoneNo.trim();
        // If AreaCodeUtils.getUnsignedCode returns anything non-numeric, Integer.parseInt throws
        // NumberFormatException out of this method.
        int areaCodeInt = Integer.parseInt(AreaCodeUtils.getUnsignedCode(areaCode));

        boolean result = FCStoreUtils.validatePhoneNumber(areaCodeInt, phoneNo);
        if (result) {
            sendVerificationCode(timerManager, phoneNo, areaCodeInt, 3,
                    mobileAuth);
        } else {
            String error_mobile_invalid_phone_number = this.R.getString(
                    "bellefen_store_auth_mobile_error_invalid_phone_number");
            ToastUtils.showLongToast(mContext, error_mobile_invalid_phone_number);
        }

    }

    /**
     * Chooses the endpoint from mobileAuth, builds the form map and posts it asynchronously; the
     * toasts and timer changes happen later in the callbacks.
     */
    public void sendVerificationCode(final FCStoreTimerManager timerManager, final String phoneNo, final int areaCodeInt,
                                     final int type, String mobileAuth) {
        String url;
        if ("mobileAuth".equalsIgnoreCase(mobileAuth)) {
            url = AuthApi.getMobileAuthSendSMSVerifyApi();
        } else {
            url = AuthApi.getSendSMSVerifyApi();
        }
        HashMap<String, Object> map = new HashMap<>();
        // Request signature: MD5 hex of the phone number followed by a fixed suffix
        String raw = phoneNo + MD5.decodeFromBase64("YmxhY2tEZU5B");
        map.put("bundleId", mContext.getPackageName());
        map.put("phone", phoneNo);
        map.put("areaId", areaCodeInt);
        map.put("sig", MD5.encode2Hex(raw));
        map.put("type", type);
        // Started before the post; each error branch below calls closeTimer. The timer keeps
        // running only after status 1, an unrecognised status or a null response.
        timerManager.startTimer();
        HttpHelper.obtain().post(url, map, new IHttpCallBack() {
            @Override
            public void onFailure(HttpError error) {
                timerManager.closeTimer();
                if (NetworkUtils.isOnline(mContext)) {
                    ToastUtils.showShortToast(mContext,
                            R.getString("bellefen_store_auth_mobile_error_send_verification_error"));
                } else {
                    ToastUtils.showShortToast(mContext,
                            R.getString("bellefen_store_common_net_error"));
                }
            }

            @Override
            public void onSuccess(String response) {
                StoreLog.i("FC-Store sendVerificationCode response success. response=" + response);

                // A null response shows nothing and leaves the timer running.
                if (response != null) {
                    try {
                        JSONObject result = new JSONObject(response);
                        // optString returns "" when the key is absent, so a missing status reaches
                        // the default branch instead of failing the switch.
                        String status = result.optString("status");
                        result.optString("message");
                        switch (status) {
                            case "1":
                                StoreLog.d("Send verify code success");
                                ToastUtils.showShortToast(mContext,
                                        R.getString("bellefen_store_auth_mobile_send_verify_success"));
                                break;
                            case "2":
                                timerManager.closeTimer();
                                StoreLog.d("Interval not reached");
                                ToastUtils.showShortToast(mContext,
                                        R.getString("bellefen_store_auth_mobile_error_interval_not_reached"));
                                break;
                            // Status 404 is shown with the no-account message.
                            case "404":
                                timerManager.closeTimer();
                                StoreLog.d("Invalid phone number");
                                ToastUtils.showShortToast(mContext,
                                        R.getString("bellefen_store_auth_forgot_password_no_account"));
                                break;
                            case "3":
                                timerManager.closeTimer();
                                StoreLog.d("Server response: Send failed");
                                ToastUtils.showShortToast(mContext,
                                        R.getString("bellefen_store_auth_mobile_error_send_verify_failed"));
                                break;
                            // The timer is left running, and the raw status is appended after a
                            // newline. For example, "500" shows the unknown-error text, a newline,
                            // then the status-code label followed by 500.
                            default:
                                StoreLog.d("Send verify unknown status. status=" + status);
                                ToastUtils.showShortToast(mContext,
                                        R.getString("bellefen_store_common_unknown_error")
                                        + "\n" + R.getString("settings_common_error_status_code") + status);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        timerManager.closeTimer();
                        ToastUtils.showShortToast(mContext,
                                R.getString("bellefen_store_auth_mobile_error_send_verify_failed"));
                    }
                }
            }
        });
    }

    /**
     * Makes no network call itself. Each validation failure returns before loadingHud runs. On
     * success it runs loadingHud and passes a JSON string with loginMethod and credential to the
     * registered callback.
     */
    public void startLogin(String phoneNoInput, String verificationCodeInput, String mobileAuth, Runnable loadingHud) {
        if (phoneNoInput == null || TextUtils.isEmpty(phoneNoInput.trim())) {
            ToastUtils.toast(mContext, this.R.getString("bellefen_store_auth_mobile_error_no_phone_number"));
            return;
        }
        if (verificationCodeInput == null || TextUtils.isEmpty(verificationCodeInput.trim())) {
            ToastUtils.toast(mContext,
                    this.R.getString("bellefen_store_common_text_please_enter_code"));
            return;
        }

        verificationCodeInput = verificationCodeInput.trim();
        phoneNoInput = phoneNoInput.trim();

        // Exactly six characters after trimming; digits are not checked, so "12ab56" passes while
        // "12345" gets the long invalid-code toast.
        if (verificationCodeInput.trim().length() != 6) {
            Toast.makeText(mContext,
                    this.R.getString("bellefen_store_auth_mobile_error_invalid_verification_code"),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Runs synchronously on the calling thread, and loadingHud must be non-null once
        // validation has passed.
        loadingHud.run();

        String credential;
        if ("mobileAuth".equalsIgnoreCase(mobileAuth)) {
            credential = mobileAuthGenCredential(phoneNoInput, verificationCodeInput);
        } else {
            credential = genCredential(phoneNoInput, verificationCodeInput);
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("loginMethod", mobileAuth);
        map.put("credential", credential);
        // The callback's string has two keys, loginMethod and credential; key order is not fixed,
        // so consumers must read by key.
        JSONObject param = new JSONObject(map);
        // With no login callback registered, nothing further happens after loadingHud.
        if (LoginEntryManager.getInstance().getLoginCallBack() != null) {
            LoginEntryManager.getInstance().getLoginCallBack().onSuccess(mobileAuth, param.toString());
        }

    }

    /**
     * Credential for the "mobileAuth" path. A MobileAuthRequestBean with null first argument and
     * MOBILE_AUTH_MSG last is serialised with JsonUtil, then passed through MD5.encode2Base64.
     */
    private String mobileAuthGenCredential(String phoneNum, String verificationCode) {
        MobileAuthRequestBean request = new MobileAuthRequestBean(null, phoneNum, verificationCode, MobileAuthRequestBean.MOBILE_AUTH_MSG);
        String data = JsonUtil.toJSONString(request);
        return MD5.encode2Base64(data);
    }

    /**
     * Credential for any other method: phone and code joined by a comma, e.g. "555123" and
     * "654321" give "555123,654321", which is then passed through MD5.encode2Base64.
     */
    private String genCredential(String phoneNum, String verificationCode) {
        String raw = phoneNum + "," + verificationCode;
        StoreLog.d("############### Mobile login credential START ###############");
        StoreLog.d("phoneNum: " + phoneNum);
        String base64 = MD5.encode2Base64(raw);
        StoreLog.d("############### Mobile login credential END ###############");
        return base64;
    }


}
