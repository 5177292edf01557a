/*
 * Runs Google Sign-In for the store login and turns its result into the store's credential JSON.
 * init reads the OAuth client id from the app's google-services.json asset and builds a
 * GoogleSignInClient. login then launches the sign-in screen, and the host activity must forward
 * its onActivityResult here so the returned ID token can be wrapped and handed to the
 * LoginCallBack. logout signs out and revokes access on the same client. getInstance keeps one
 * shared instance for the current activity, and login or logout before init reports an auth error
 * instead of acting.
 */
package com.bellefen.store.fcstore.auth.google;

import android.app.Activity;
import android.content.Intent;

import com.bellefen.fcsdk.sdk.common.FCResources;
import com.bellefen.fcsdk.sdk.common.utils.ToastUtils;
import com.bellefen.store.common.callback.LoginCallBack;
import com.bellefen.store.common.callback.LogoutCallBack;
import com.bellefen.store.common.utils.FCStoreError;
import com.bellefen.store.common.utils.StoreLog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleLoginHelper {

    /**
     * Server client id; stays empty if the asset cannot be read or lacks the expected path, and
     * init then builds its options with that value.
     */
    private String client_id = "";

    /**
     * Request code that ties the sign-in activity result back to onActivityResult; results with
     * other codes are ignored there.
     */
    private final static int RC_SIGN_IN = 89012;

    private final Activity mActivity;

    /**
     * Both callbacks must be set before login, logout or a forwarded result, since each of those
     * paths calls them directly.
     */
    private LoginCallBack mLoginCallBack;

    private LogoutCallBack mLogoutCallBack;


    /**
     * Null until init runs; login, logout and handleSignInResult each check it before use.
     */
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * volatile so a thread reading it outside the lock in getInstance sees a fully constructed
     * helper.
     */
    private static volatile GoogleLoginHelper mInstance = null;

    public void setLoginCallBack(LoginCallBack loginCallBack) {
        this.mLoginCallBack = loginCallBack;
    }

    public void setLogoutCallBack(LogoutCallBack logoutCallBack){
        this.mLogoutCallBack = logoutCallBack;
    }

    private GoogleLoginHelper(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Lazy singleton with double-checked locking. When a different activity is passed, the
     * instance is replaced for it, keeping the callbacks. newInstance bypasses the singleton and
     * creates a separate helper.
     */
    public static GoogleLoginHelper getInstance(Activity context){
        if (mInstance == null || mInstance.mActivity != context){
            synchronized (GoogleLoginHelper.class){
                if (mInstance == null){
                    mInstance = new GoogleLoginHelper(context);
                } else if (mInstance.mActivity != context){
                    GoogleLoginHelper old = mInstance;
                    GoogleLoginHelper helper = new GoogleLoginHelper(context);
                    helper.mLoginCallBack = old.mLoginCallBack;
                    helper.mLogoutCallBack = old.mLogoutCallBack;
                    // The replacement is initialised only if the old helper was, so switching
                    // activity keeps the ready state; init rereads the asset for the new activity.
                    if (old.mGoogleSignInClient != null) {
                        helper.init();
                    }
                    mInstance = helper;
                }
            }
        }
        return mInstance;
    }

    public static GoogleLoginHelper newInstance(Activity context){
        return new GoogleLoginHelper(context);
    }

    public void init() {
        // Must run before the builder so client_id is filled; the same id is requested for both
        // the ID token and the server auth code.
        getGoogleServiceJson();
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(client_id)
                .requestServerAuthCode(client_id)
                .requestEmail()
                .requestId()
                .requestProfile()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);

    }

    public void login() {
        if (this.mGoogleSignInClient == null) {//需先调用init 方法加载配置信息
            this.mLoginCallBack.onError(new FCStoreError(FCStoreError.DErrorType.STORE_AUTH_ERROR));
            return;
        }
        //开始授权
        Intent signInIntent = this.mGoogleSignInClient.getSignInIntent();
        // The result comes back through the host activity's onActivityResult with RC_SIGN_IN,
        // which must be passed on to this helper.
        this.mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * google 注销
     */
    public void logout(){
        if(this.mGoogleSignInClient == null){
            this.mLogoutCallBack.onError(new FCStoreError(FCStoreError.DErrorType.STORE_AUTH_ERROR));
            return;
        }
        // signOut and revokeAccess both run asynchronously, and their listeners, tied to the
        // activity, only write a log line.
        this.mGoogleSignInClient.signOut()
                .addOnCompleteListener(this.mActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        StoreLog.d("bellefen_tw : google 登出 成功");
                    }
                });
        /**
         * 取消授权并在用户再次连接后断开与Google API的连接。
         * 如果用户从Google按钮管理并控制对应用程序的访问权限，则此方法成功运行。
         */
        this.mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(this.mActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        StoreLog.d("bellefen_tw : google 断开连接 成功");
                    }
                });
        // Success is reported right after both tasks are started, without waiting for either to
        // finish or checking its outcome.
        this.mLogoutCallBack.onSuccess("google 登出 成功");
    }

    /**
     * 授权回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        StoreLog.d("onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        if (requestCode == RC_SIGN_IN) {
            // A result with no intent is reported as an auth error instead of being passed to
            // GoogleSignIn.
            if(data == null){
                mLoginCallBack.onError(new FCStoreError(FCStoreError.DErrorType.STORE_AUTH_ERROR));
                return;
            }
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * GoogleSignInAccount 对象是预期的返回结果。但是，您可以直接使用 Google 返回的数据来执行 API 调用。
     *
     * @param completedTask
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // Covers a result forwarded to a helper that was never initialised, such as one
            // created by newInstance without init.
            if(mGoogleSignInClient == null){
                mLoginCallBack.onError(new FCStoreError(FCStoreError.DErrorType.STORE_AUTH_ERROR));
                return;
            }

            // getResult rethrows a failed sign-in as ApiException, whose status code selects the
            // branch in the catch.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String idToken = account.getIdToken();

            // Only whether a token arrived is logged, never the token itself.
            StoreLog.i("signInResult: " + "idToken " + (idToken != null ? "received" : "missing"));

            Map<String, String> innerMap = new HashMap<String, String>();
            innerMap.put("google_idToken", idToken);
            JSONObject innerCred = new JSONObject(innerMap);

            Map<String, Object> tempMap = new HashMap<String, Object>();
            tempMap.put("loginMethod", "google");
            tempMap.put("credential", innerCred);
            // Produces {"loginMethod":"google","credential":{"google_idToken":token}}, the same
            // keys CapabilityCallback reads from login parameters.
            JSONObject jsonCred = new JSONObject(tempMap);

            mLoginCallBack.onSuccess("google", jsonCred.toString());
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            StoreLog.i("ApiException:" + "failed code=" + e.getStatusCode());
            // The cancelled, failed and already-in-progress status codes of
            // GoogleSignInStatusCodes only show a toast and log here, with no callback; only other
            // codes reach onError.
            if(e.getStatusCode() == 12501){
                ToastUtils.showLongToast(mActivity,FCResources.getInstance(mActivity).getString("bellefen_store_tw_auth_google_err_msg_cancel"));
                StoreLog.i("ApiException:" + "failed code=" + e.getStatusCode() + "授权取消，用户取消了授权");
            }else if(e.getStatusCode() == 12500){
                ToastUtils.showLongToast(mActivity,FCResources.getInstance(mActivity).getString("bellefen_store_tw_auth_google_err_msg_auth_failed"));
                StoreLog.i("ApiException:" + "failed code=" + e.getStatusCode() + "授权失败，该设备不支持google服务，或者是client_id不对，请核对一下");
            }else if(e.getStatusCode() == 12502){
                ToastUtils.showLongToast(mActivity,FCResources.getInstance(mActivity).getString("bellefen_store_tw_auth_google_err_msg_auth_double"));
                StoreLog.i("ApiException:" + "failed code=" + e.getStatusCode() + "授权重复，Google已有授权正在进行，无法折执行此次授权");
            }else{
                mLoginCallBack.onError(new FCStoreError(FCStoreError.DErrorType.STORE_AUTH_ERROR));
            }
        }
    }

    /**
     * 获取google相关数据
     */
    private void getGoogleServiceJson() {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = mActivity.getResources().getAssets().open("google-services.json");

            baos = new ByteArrayOutputStream();
            byte[] bufferBytes = new byte[1024];
            int len;
            // Copies the asset in 1 KB chunks until read returns -1 at end of stream.
            while ((len = is.read(bufferBytes)) != -1){
                baos.write(bufferBytes,0,len);
            }
            baos.flush();

            // ISO-8859-1 maps each byte to exactly one char, so ASCII JSON text comes through
            // unchanged.
            String jsonContent = new String(baos.toByteArray(),Charset.forName("ISO-8859-1"));

            findGoogleParams(jsonContent);

        } catch (Exception e) {
            // Any read or parse failure is only logged, so init goes on with whatever client_id
            // currently holds.
            e.printStackTrace();
            StoreLog.e("google services client id: getGoogleServiceJson出错了！！！！！！");
        }finally {
            // Each stream is closed in its own try so a failure closing one still lets the other
            // be closed.
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(baos!=null){
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    private void findGoogleParams(String jsonContent) {
        try {
            JSONObject object= new JSONObject(jsonContent);
            // Follows
            // client[0].services.appinvite_service.other_platform_oauth_client[0].client_id;
            // getJSONArray, getJSONObject and getString throw on any missing step, which leaves
            // client_id unchanged.
            JSONArray clientJsonArray = object.getJSONArray("client");
            JSONObject clientJsonObject = clientJsonArray.getJSONObject(0);
            JSONObject clientInfoJsonObject = clientJsonObject.getJSONObject("services");
            JSONObject appinvite_serviceJsonObject = clientInfoJsonObject.getJSONObject("appinvite_service");
            JSONArray other_platform_oauth_clientJsonArray = appinvite_serviceJsonObject.getJSONArray("other_platform_oauth_client");
            JSONObject other_platform_oauth_clientJsonObject = other_platform_oauth_clientJsonArray.getJSONObject(0);
            this.client_id = other_platform_oauth_clientJsonObject.getString("client_id");

            StoreLog.i("google services client id: " + this.client_id);
        } catch (Exception e) {
            e.printStackTrace();
            StoreLog.e("google services client id: 出错了！！！！！！");
        }
    }

}
