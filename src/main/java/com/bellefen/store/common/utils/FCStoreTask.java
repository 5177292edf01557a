/*
 * Sends three account requests as POSTs through HttpHelper to URLs from AuthApi: reset password,
 * email verification and SMS verification. Each method wraps a JsonCallBack that passes the
 * response JSON to the caller's callback on success and turns the HttpError into an FCStoreError
 * on failure. The shared instance is created lazily on the first getInstance call and holds no
 * state.
 */
package com.bellefen.store.common.utils;

import android.content.Context;

import com.bellefen.fcsdk.sdk.common.utils.HttpHelper;
import com.bellefen.fcsdk.sdk.common.utils.MD5;
import com.bellefen.http.okhttp.callback.JsonCallBack;
import com.bellefen.http.okhttp.exception.HttpError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FCStoreTask {
    private static FCStoreTask mInstance;

    public static FCStoreTask getInstance() {
        if (mInstance == null) {
            mInstance = new FCStoreTask();
        }
        return mInstance;
    }

    public interface OnResetPassword {
        public void onSuccess(JSONObject data);
        public void onError(FCStoreError error);
    }

    /**
     * params are sent unchanged; on failure the error code is the HTTP status or 903, while the
     * type is SETTINGS_UNKNOWN_ERROR, whose own code is 1000.
     */
    public void resetPassword(Map<String, Object> params,  final OnResetPassword callback) {
         String api = AuthApi.getResetPwdApi();

        HttpHelper.obtain().post(api, params, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                StoreLog.i("FCStore submit2GetPassword success. response=" + obj);
                callback.onSuccess(obj);
            }


            @Override
            public void onFailure(HttpError error) {
                StoreLog.i("FCStore submit2GetPassword success. error=" + error);
                callback.onError(new FCStoreError(error, FCStoreError.DErrorType.SETTINGS_UNKNOWN_ERROR));
            }
        });
    }

    public interface OnSendVerifyEmail {
        void onSuccess(JSONObject data);
        void onError(FCStoreError error);
    }

    public void sendVerifyEmail(String email, int type, OnSendVerifyEmail callback) {

        String api = AuthApi.getSendEmailVerifyApi();
        Map<String, Object> headers = null;
        // Only type 0 sends an Authorization header, with value "-1"; any other type passes null
        // headers to the four-argument post.
        if (type == 0) {
            headers = new HashMap<>();
            headers.put("Authorization", "-1");
        }
        Map<String, Object> param = new HashMap<>();
        param.put("email", email);
        StoreLog.i("sendVerifyEmail request/url=" + api);
        HttpHelper.obtain().post(api, headers, param, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                StoreLog.d("result: " + obj.toString());
                callback.onSuccess(obj);

            }

            @Override
            public void onFailure(HttpError error) {
                // The HttpError is dropped here, so the caller always gets code 304 and the enum's
                // fixed message, whatever the server returned.
                callback.onError(new FCStoreError(FCStoreError.DErrorType.SETTINGS_SEND_VERIFY_EMAIL_ERROR));
            }
        });
    }

    public interface OnSendVerifyCode {
        void onSuccess(JSONObject data);
        void onError(FCStoreError error);
    }

    public void sendVerifyCode(
            final Context context,
            String phoneNum,
            String areaId,
            int type,
            final OnSendVerifyCode callback) {
        String api = AuthApi.getSendSMSVerifyApi();

        Map<String, Object> param = new HashMap<>();
        // sig is the hex MD5 of the phone number followed by a fixed suffix from
        // MD5.decodeFromBase64, so it changes with phoneNum but not with areaId or type.
        String sig = phoneNum + MD5.decodeFromBase64("YmxhY2tEZU5B");
        // The context only supplies the package name sent as bundleId.
        param.put("bundleId", context.getPackageName());
        param.put("phone", phoneNum);
        param.put("type", type);
        param.put("areaId", areaId);
        param.put("sig", MD5.encode2Hex(sig));
        StoreLog.i("sendVerifyCode request/url=" + api);
        StoreLog.d("params: " + new JSONObject(param));
        HttpHelper.obtain().post(api, param, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                StoreLog.i("sendVerifyCode response success. response=" + obj);
                callback.onSuccess(obj);
            }

            @Override
            public void onFailure(HttpError error) {
                StoreLog.e("sendVerificationCode error", error);
                // Unlike sendVerifyEmail, this keeps the HttpError, so the code is the HTTP status
                // or 903 and the message comes from MessageUtils.
                callback.onError(new FCStoreError(error, FCStoreError.DErrorType.SETTINGS_SEND_VERIFY_CODE_ERROR));
            }
        });
    }
}
