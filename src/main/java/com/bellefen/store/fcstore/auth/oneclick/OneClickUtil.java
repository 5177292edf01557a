/*
 * Builds the one-click login credential from device identifiers and passes it to a LoginCallBack
 * as JSON. login first reads the Android ID. If the ID is empty or all zeros, it shows
 * AccountSecurityAlertDialog and continues only when the user presses continue; otherwise it goes
 * straight on. getIdSequence joins a stored or newly created UUID with the Android ID,
 * FCStoreUtils.encode turns that into the inner credential, and the callback receives it wrapped
 * in a JSON object together with the login method.
 */
package com.bellefen.store.fcstore.auth.oneclick;

import android.app.Activity;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.store.common.async.AsyncJob;
import com.bellefen.store.common.async.Callback;
import com.bellefen.store.common.callback.LoginCallBack;
import com.bellefen.store.common.utils.FCStoreError;
import com.bellefen.store.common.utils.FCStoreUtils;
import com.bellefen.store.common.utils.StoreLog;

import org.json.JSONException;
import org.json.JSONObject;

class OneClickUtil {

    private final Activity mActivity;

    private OneClickUtil(Activity activity) {
        mActivity = activity;
    }

    public static OneClickUtil getInstance(Activity activity) {
        StoreLog.d("getInstance: " );
        // Returns a new instance on every call; no instance is cached.
        return new OneClickUtil(activity);
    }

    public void login(LoginCallBack callBack) {
        StoreLog.d("login");
        String deviceId = AppUtil.getAndroidId(mActivity);
        // Example: an Android ID of "0000" is all zeros, so the dialog is shown. If the user
        // presses back, the dialog is dismissed and the callback is never called.
        if (TextUtils.isEmpty(deviceId) || isZeroSequence(deviceId)) {
            AccountSecurityAlertDialog dialog = new AccountSecurityAlertDialog(mActivity);
            dialog.setBtnOkListener(view -> {
                getCredential(callBack);
            });
            dialog.show();
        } else {
            getCredential(callBack);
        }
    }

    private void getCredential(LoginCallBack callBack) {
        getCredential().start(new Callback<String>() {
            @Override
            public void onResult(String innerCredential) {
                // An empty or null credential is reported as STORE_AUTH_ERROR without a toast,
                // unlike the onError path below.
                if ("".equals(innerCredential) || innerCredential == null) {
                    String errorMessage = "Generate store credential error";
                    StoreLog.e(errorMessage);
                    callBack.onError(new FCStoreError(FCStoreError.DErrorType.STORE_AUTH_ERROR));
                } else {
                    try {
                        // Produces for example {"loginMethod":"oneClick","credential":"<inner>"}
                        // and passes "oneClick" as the first argument of onSuccess.
                        JSONObject credential = new JSONObject();
                        credential.put("loginMethod", "oneClick");
                        credential.put("credential", innerCredential);
                        StoreLog.d("credential generated");
                        callBack.onSuccess("oneClick", credential.toString());
                    } catch (JSONException e) {
                        String errorMessage = "Error generating credential for login API.";
                        StoreLog.e(errorMessage, e);
                        callBack.onError(new FCStoreError(FCStoreError.DErrorType.STORE_AUTH_ERROR));
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // When the job fails, the network error toast is shown before STORE_AUTH_ERROR is
                // reported.
                ToastUtils.showShortToast(mActivity, FCResources.getInstance(mActivity).getString("bellefen_store_common_net_error"));
                StoreLog.e("Generate store credential error", e);
                callBack.onError(new FCStoreError(FCStoreError.DErrorType.STORE_AUTH_ERROR));
            }
        });
    }

    private boolean isZeroSequence(String input) {
        // Leading and trailing whitespace is ignored. A string that is empty after trimming has no
        // character to reject, so it counts as all zeros.
        char[] list = input.trim().toCharArray();

        for (char x : list) {
            if (!('0'==x)) {
                return false;
            }
        }
        return true;
    }

    private AsyncJob<String> getCredential() {
        StoreLog.d("=========== credential info START ============");
        String idSequence = getIdSequence();
        // The encode call runs here, while the job is being built, before start is called on it.
        return AsyncJob.wrapper(FCStoreUtils.encode(idSequence));
    }

    private String getIdSequence() {
        String uuid = FCStoreUtils.getOrGenerateUUID(mActivity);
        String androidId = AppUtil.getAndroidId(mActivity);

        // Example: UUID "u" and Android ID "a" give "u.a"; an empty Android ID still yields "u."
        // with the trailing dot.
        return uuid + "." + androidId;
    }

}
