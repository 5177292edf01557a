package com.bellefen.fcsdk.sdk.common.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.bellefen.fcsdk.sdk.common.FCLog;

/**
 * Stand-in for the bridge to a cloud-game runtime, a host program that isn't part of this app.
 * No runtime is ever present here: nothing is running or ready, messages go nowhere, and the
 * activity keeps its own application info and code path.
 */
public class CloudMessenger {

    private static CloudMessenger instance;

    /**
     * Receives the messages the runtime sends.
     */
    public interface MessageListener {
        void onMessage(CloudMessage message);
    }

    private CloudMessenger() {
    }

    public static synchronized CloudMessenger getInstance() {
        if (instance == null) {
            instance = new CloudMessenger();
        }
        return instance;
    }

    public void init(Activity activity) {
        FCLog.d("No cloud runtime.");
    }

    public void release() {
    }

    /**
     * Whether this game runs inside a cloud runtime.
     */
    public boolean isCloudRunning(Activity activity) {
        return false;
    }

    /**
     * Whether a cloud client runtime is connected to receive device values.
     */
    public boolean isMicroClientRunning(Context context) {
        return false;
    }

    /**
     * Whether the runtime has reported a local game APK to run from.
     */
    public boolean isLocalGameReady(Activity activity) {
        return false;
    }

    public ApplicationInfo getApplicationInfo(Activity activity, ApplicationInfo applicationInfo) {
        return applicationInfo;
    }

    public String getPackageCodePath(Activity activity, String packageCodePath) {
        return packageCodePath;
    }

    public void sendMessage(String json) {
        FCLog.d("No cloud runtime to send to: " + json);
    }

    /**
     * With no runtime no message ever comes, so the listener is never called.
     */
    public void addMessageListener(MessageListener listener) {
    }
}
