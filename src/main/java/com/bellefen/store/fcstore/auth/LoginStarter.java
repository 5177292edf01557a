/*
 * Starts a login by collecting app and device details into a JSON capability object and handing it
 * to AsyncJob, whose result goes to a CapabilityCallback that sends the login request with the
 * caller's parameters.
 */
package com.bellefen.store.fcstore.auth;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.store.common.async.AsyncJob;
import com.bellefen.store.common.callback.LoginCallBack;
import com.bellefen.store.common.utils.FCStoreUtils;
import com.bellefen.store.common.utils.StoreLog;

import java.util.HashMap;

import org.json.JSONObject;

public final class LoginStarter {

    public static LoginStarter instance;

    /**
     * Used here for device and package lookups and later by the login callbacks as the host for
     * dialogs and toasts.
     */
    public final Activity activity;

    public LoginStarter(Activity context){
        activity = context;
    }

    public final void login(String loginParams, LoginCallBack callBack){
        HashMap<String, Object> info = new HashMap<>();
        String sdkVersion = "RC10.0.2";
        info.put("sdkVersion", sdkVersion);
        String gameId = null;
        info.put("uuid", gameId);
        String androidId = AppUtil.getAndroidId(activity);
        info.put("androidId", androidId);
        String advertisingId = null;
        info.put("advertisingId", advertisingId);
        String packageName = FCStoreUtils.getPackageName(activity);
        info.put("bundleId", packageName);
        info.put("deviceId", 16);
        String versionName = FCStoreUtils.getVersionName(activity);
        // The versionCode key carries the version name string returned by FCStoreUtils.
        info.put("versionCode", versionName);
        String language = AppUtil.getLanguage();
        info.put("deviceLanguage", language);
        String iPAddress = AppUtil.getIP(activity);
        info.put("ip", iPAddress);
        StoreLog.d("login  Capabilities = " + info);
        // The callback receives this starter so the HTTP stage can reach its activity.
        AsyncJob.wrapper(new JSONObject(info)).start(new CapabilityCallback(callBack, this, loginParams));
    }
}
