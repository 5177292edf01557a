/*
 * Adapts Google sign-in to the store's LoginProvider contract, handing login, logout and activity
 * results to a GoogleLoginHelper. onCreate must run first: it keeps the Activity that login,
 * logout, onResume and doExtras later read, and initializes the shared helper. Binding uses a
 * separate fresh helper held in mLoginHelper until the next onActivityResult passes the result to
 * it and clears it, so a bind flow leaves the shared login helper's callback alone. doExtras reads
 * the advertising ID on a background thread and reports success or failure through a Bundle.
 */
package com.bellefen.store.fcstore.auth.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.NetworkUtils;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.fcsdk.sdk.common.utils.UnderageHelper;
import com.bellefen.store.common.callback.BindCallBack;
import com.bellefen.store.common.callback.CheckTokenCallBack;
import com.bellefen.store.common.callback.LoginCallBack;
import com.bellefen.store.common.callback.LogoutCallBack;
import com.bellefen.store.common.callback.OnExtrasCallBack;
import com.bellefen.store.common.callback.OnGetFriends;
import com.bellefen.store.common.interfaces.LoginProvider;
import com.bellefen.store.common.utils.FCStoreError;
import com.bellefen.store.common.utils.StoreLog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GoogleLoginProvider implements LoginProvider {

    /**
     * Helper created only for a bind flow; while non-null it marks the next activity result as
     * belonging to that bind rather than to the shared login helper.
     */
    private GoogleLoginHelper mLoginHelper;

    /**
     * Set in onCreate and read by login, logout, onResume and doExtras, so onCreate must be called
     * before them.
     */
    private Activity mActivity;

    @Override
    public boolean isInstalledApp() {
       // Reports the Google provider as usable in every case, with no installed-app check.
       return true;
    }

    @Override
    public void onCreate(Activity activity) {
        mActivity = activity;
        // Initializes the shared helper that login, logout and activity results outside a bind all
        // reuse.
        GoogleLoginHelper.getInstance(activity).init();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {
        // Rechecks Play services on every resume, so a user returning from the install or update
        // dialog is checked again.
        checkGooglePlayService(mActivity);
    }

    /**
     * Only logs on success; for the four codes the user can resolve (missing, invalid, update
     * required, disabled) it also shows the Play services error dialog, and any other code is only
     * logged.
     */
    private void checkGooglePlayService(Activity activity) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        if(result == ConnectionResult.SUCCESS) {
            StoreLog.d("Google Play Service APK is available. resultCode: " + result);
        } else if (result == ConnectionResult.SERVICE_MISSING || result == ConnectionResult.SERVICE_INVALID ||
                result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED || result == ConnectionResult.SERVICE_DISABLED) {
            StoreLog.d("Google Play Service APK needs to be installed or updated. " +
                    "resultCode: " + result);
            // 1001 is the request code for the dialog's resolution activity, so its outcome
            // arrives through onActivityResult.
            googleAPI.getErrorDialog(activity, result, 1001).show();
        } else {
            StoreLog.d("Google Play Service APK is unavailable. resultCode: " + result);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pending bind helper receives exactly one result and is then cleared; otherwise the
        // result goes to the shared login helper.
        if (mLoginHelper == null) {
            GoogleLoginHelper.getInstance(mActivity).onActivityResult(requestCode,resultCode,data);
        } else {
            mLoginHelper.onActivityResult(requestCode, resultCode, data);
            // Clearing here sends later results back to the shared helper.
            mLoginHelper = null;
        }
    }

    @Override
    public void login(Activity activity, LoginCallBack loginCallBack) {
        // When offline it shows a network-error toast and returns without calling loginCallBack,
        // so the caller gets no callback at all.
        if (!NetworkUtils.isOnline(mActivity)) {
            ToastUtils.toast(mActivity.getApplicationContext(),FCResources
                    .getInstance(mActivity)
                    .getString("bellefen_store_common_net_error"));
            return;
        }
        // The callback must be set on the shared helper before login starts so the helper has
        // somewhere to report the result.
        GoogleLoginHelper.getInstance(mActivity).setLoginCallBack(loginCallBack);
        GoogleLoginHelper.getInstance(mActivity).login();
    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onLoginFailure(FCStoreError error) {
        StoreLog.e(error.toString());
        // Only the store auth error code shows a toast; every other failure is just logged.
        if (error.getErrorCode() == FCStoreError.DErrorType.STORE_AUTH_ERROR.getErrorCode()) {
            ToastUtils.toast(mActivity.getApplicationContext(),FCResources
                    .getInstance(mActivity)
                    .getString("settings_store_auth_login_error"));
        }
    }

    @Override
    public void logout(LogoutCallBack logoutCallBack) {
        // Unlike login, logout makes no network check.
        GoogleLoginHelper.getInstance(mActivity).setLogoutCallBack(logoutCallBack);
        GoogleLoginHelper.getInstance(mActivity).logout();
    }

    @Override
    public void bind(final Activity activity, final BindCallBack bindCallBack) {
        StoreLog.d("bind google");
        if (!NetworkUtils.isOnline(activity)) {
            ToastUtils.toast(activity.getApplicationContext(),FCResources
                    .getInstance(activity)
                    .getString("bellefen_store_common_net_error"));
            return;
        }
        // A new helper rather than the shared one, so bind results never reach the callback that
        // login set.
        mLoginHelper = GoogleLoginHelper.newInstance(activity);
        mLoginHelper.init();
        // Wraps the bind callback: a successful login response is reduced to binding auth info,
        // and a cancel is reported as a STORE_AUTH_CANCEL error because BindCallBack is only given
        // onSuccess and onError here.
        mLoginHelper.setLoginCallBack(new LoginCallBack() {
            @Override
            public void onSuccess(String loginMethod, String response) {
                try{
                    // Expects JSON with a credential object; malformed JSON throws, and a missing
                    // credential makes optJSONObject return null so the next optString throws, and
                    // both end in the catch as STORE_AUTH_ERROR.
                    JSONObject extras = new JSONObject(response);
                    JSONObject credential = extras.optJSONObject("credential");
                    Map<String, Object> authInfo = new HashMap<>();
                    // optString yields an empty string when google_idToken is absent, so binding
                    // then proceeds with an empty token.
                    authInfo.put("google_idToken", credential.optString("google_idToken"));
                    authInfo.put("bundleId", activity.getPackageName());
                    authInfo.put("sdkVersion", "RC10.0.2");
                    bindCallBack.onSuccess(loginMethod,authInfo,"");
                }catch (Exception e){
                    e.printStackTrace();
                    bindCallBack.onError(new FCStoreError(FCStoreError.DErrorType.STORE_AUTH_ERROR));
                }
            }
            @Override
            public void onError(FCStoreError error) {
                StoreLog.e("bind google error:" + error.getErrorCode() + "|" + error.getErrorMsg());
                bindCallBack.onError(error);
            }
            @Override
            public void onCancel() {
                StoreLog.e("bind google canceled");
                bindCallBack.onError(new FCStoreError(FCStoreError.DErrorType.STORE_AUTH_CANCEL));
            }
        });
        mLoginHelper.login();
    }

    @Override
    public void doExtras(final String extras, final OnExtrasCallBack onExtrasCallBack) {
        // The advertising ID lookup blocks, so it runs on a new thread, and onExtrasCallBack is
        // therefore invoked on that worker thread, not the UI thread.
        new Thread(){
            @Override
            public void run() {
                try {
                    String advertisingId = null;
                    // For underage users the ID is never requested; an empty string is reported
                    // with status 0.
                    if(!UnderageHelper.isUnderage(mActivity)) {
                        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(mActivity);
                        advertisingId = info.getId();
                    }else{
                        advertisingId="";
                    }
                    StoreLog.i("advertisingId="+advertisingId);
                    Bundle result = new Bundle();
                    // status 0 marks success; each failure branch below sends status -1 with
                    // errorCode 504 and differs only in its message.
                    result.putInt("status",0);
                    result.putString("advertisingId",advertisingId);
                    onExtrasCallBack.onCallBack("google",extras,result);

                } catch (IOException e) {
                    // Unrecoverable error connecting to Google Play services.
                    e.printStackTrace();
                    String msg = "signaling connection to Google Play Services failed.";
                    StoreLog.e(msg);

                    Bundle result = new Bundle();
                    result.putInt("status",-1);
                    result.putInt("errorCode",504);
                    result.putString("errorMessage",msg);
                    onExtrasCallBack.onCallBack("google",extras,result);

                } catch (GooglePlayServicesNotAvailableException e) {
                    // Google Play services is not available entirely.
                    e.printStackTrace();
                    String msg = "Google Play is not installed on this device.";
                    StoreLog.e(msg);

                    Bundle result = new Bundle();
                    result.putInt("status",-1);
                    result.putInt("errorCode",504);
                    result.putString("errorMessage",msg);
                    onExtrasCallBack.onCallBack("google",extras,result);
                } catch (GooglePlayServicesRepairableException e) {
                    // Google Play services is available, but there is a recoverable error
                    // connecting to it.
                    e.printStackTrace();
                    String msg = "there was a recoverable error connecting to Google Play Services.";
                    StoreLog.e(msg);

                    Bundle result = new Bundle();
                    result.putInt("status",-1);
                    result.putInt("errorCode",504);
                    result.putString("errorMessage",msg);
                    onExtrasCallBack.onCallBack("google",extras,result);

                }
            }
        }.start();
    }

    @Override
    public void getFriendsList(boolean isUpdate, OnGetFriends onGetFriends) {
        // This provider has no friend list; both arguments are passed as null.
        onGetFriends.onGetFriends(null, null);
    }

    @Override
    public void checkToken(CheckTokenCallBack callback) {
        // Every token is reported valid without any check.
        callback.onChecked(true);
    }
}
