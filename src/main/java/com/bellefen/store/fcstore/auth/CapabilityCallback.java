/*
 * Receives the device-capability JSON produced for a login attempt, records which account is
 * logging in, and sends the login request. It parses the caller's login parameters and stores the
 * account in FCAuthProvider's static fields, adding the auth type for one-click mobile login. It
 * then posts the capability object and the AES-encrypted raw parameters to the login API. The
 * server's answer goes to a LoginHttpCallback built with the same LoginCallBack, LoginStarter and
 * login method, so LoginStarter, this class and that one run in that order. Any failure while
 * parsing or building the request ends in one STORE_AUTH_ERROR on the callback.
 */
package com.bellefen.store.fcstore.auth;

import android.util.Base64;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.utils.AESUtil;
import com.bellefen.fcsdk.sdk.common.utils.HttpHelper;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;
import com.bellefen.store.common.async.Callback;
import com.bellefen.store.common.callback.LoginCallBack;
import com.bellefen.store.common.utils.AuthApi;
import com.bellefen.store.common.utils.FCStoreError;
import com.bellefen.store.common.utils.StoreLog;
import com.bellefen.store.fcstore.auth.login.bean.MobileAuthRequestBean;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

public final class CapabilityCallback implements Callback {

    public final LoginCallBack callBack;

    public final LoginStarter loginStarter;

    public final String loginParams;

    public CapabilityCallback(LoginCallBack callBack, LoginStarter loginStarter, String loginParams){
        this.loginStarter = loginStarter;
        this.loginParams = loginParams;
        this.callBack = callBack;
    }
    @Override
    public void onError(Exception e){
        // Any failure while producing the capabilities is reported as a generic auth error, and
        // the original exception is not passed on.
        callBack.onError(new FCStoreError(FCStoreError.DErrorType.STORE_AUTH_ERROR));
    }

    @Override
    public void onResult(Object capabilities){
        LoginStarter loginStarter = this.loginStarter;
        String loginParams = this.loginParams;
        LoginCallBack callBack = this.callBack;
        // The cast assumes the result is the JSONObject that LoginStarter wraps; any other type
        // throws ClassCastException here, before the try block starts.
        JSONObject capability = (JSONObject) capabilities;

        String loginUrl = AuthApi.getLoginApi();

        StoreLog.d("loginUrl：" + loginUrl);

        try{
            JSONObject oginParamsObject = new JSONObject(loginParams);

            // optString yields an empty string, not null, when the key is absent, so the equals
            // calls below cannot throw; an unknown or missing method skips account capture but
            // still sends the request.
            String loginMethod=oginParamsObject.optString("loginMethod");

            // For password and inherit logins the credential is a plain JSON string inside the
            // parameters, read only for its account field.
            if("pwd".equals(loginMethod) || "inherit".equals(loginMethod)){
                String decodeCredential = new JSONObject(loginParams).optString("credential");
                JSONObject credentialJson = new JSONObject(decodeCredential);
                FCAuthProvider.mCurrentAccount = credentialJson.optString("account");
                StoreLog.d("mCurrentAccount： "+FCAuthProvider.mCurrentAccount);
            }else if(loginMethod.equals("mobile")){//手机号登录
                // Mobile credentials are Base64 text whose part before the first comma is the
                // account, e.g. "user1,abc" gives "user1"; with no comma, indexOf returns -1,
                // substring throws and the catch reports an auth error.
                String decodeCredential = new String(Base64.decode(new JSONObject(loginParams).optString("credential"), Base64.NO_WRAP), StandardCharsets.UTF_8);
                //解码后逗号之前的部分为账号
                FCAuthProvider.mCurrentAccount = decodeCredential.substring(0,decodeCredential.indexOf(","));
                StoreLog.d("mCurrentAccount： "+FCAuthProvider.mCurrentAccount);
            }else if(loginMethod.equals("mobileAuth")){//一键登录
                String decodeCredential = new String(Base64.decode(new JSONObject(loginParams).optString("credential"), Base64.NO_WRAP), StandardCharsets.UTF_8);
                MobileAuthRequestBean mobileAuthRequestBean = JsonUtil.toObject(decodeCredential,MobileAuthRequestBean.class);
                // If the decoded JSON does not map to the bean, the account and auth type keep
                // whatever values they held before.
                if(mobileAuthRequestBean!=null){
                    FCAuthProvider.mCurrentAccount = mobileAuthRequestBean.getPhone();
                    FCAuthProvider.mMobileAuthType = mobileAuthRequestBean.getType();
                }
                StoreLog.d("mCurrentAccount： "+FCAuthProvider.mCurrentAccount);
            }


            String productKey = CommonCapabilities.getInstance().getProductKey();

            HashMap<String,Object> loginRequest = new HashMap<>();

            loginRequest.put("capability", capability);
            // The whole original parameter string is encrypted, not just the credential, with the
            // product key passed as both trailing arguments.
            loginRequest.put("credential", AESUtil.encrypt(loginParams, productKey, productKey));
            HttpHelper.obtain().post(loginUrl, loginRequest, new LoginHttpCallback(callBack,loginStarter, loginMethod));

        }catch (Exception e){
            e.printStackTrace();
            callBack.onError(new FCStoreError(FCStoreError.DErrorType.STORE_AUTH_ERROR));
        }
    }
}
