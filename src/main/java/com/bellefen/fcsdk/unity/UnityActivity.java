/*
 * Unity player activity that forwards each lifecycle, new-intent, configuration, activity-result
 * and permission-result callback to the matching FCSDK static method. Each override calls the
 * superclass first, then logs, then forwards. It also overrides getApplicationInfo and
 * getPackageCodePath. Once CloudMessenger reports the local cloud game ready, these values come
 * from CloudMessenger, which receives the superclass value as its base.
 */
package com.bellefen.fcsdk.unity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;

import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.cloud.CloudMessenger;
import com.unity3d.player.UnityPlayerActivity;

public class UnityActivity extends UnityPlayerActivity {
    @Override
    protected void onStart() {
        super.onStart();
        FCLog.d("UnityActivity:onStart");
        // Runs after super.onStart, so the SDK sees the event only after the Unity player has
        // handled it.
        FCSDK.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FCLog.d("UnityActivity:onRestart");
        FCSDK.onRestart(this);
        // After a restart the Unity player is also told that its window has focus again.
        mUnityPlayer.windowFocusChanged(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FCLog.d("UnityActivity:onResume");
        FCSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FCLog.d("UnityActivity:onPause");
        FCSDK.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FCLog.d("UnityActivity:onDestroy");
        // Called after super.onDestroy, so the SDK receives the activity once the base class's
        // destroy handling has finished.
        FCSDK.onDestroy(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FCLog.d("UnityActivity:onStop");
        FCSDK.onStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FCLog.d("UnityActivity:onNewIntent");
        FCSDK.onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FCLog.d("UnityActivity:onConfigurationChanged");
        FCSDK.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FCLog.d("onActivityResult: ");
        // Request code, result code and intent are passed through unchanged, so the SDK can match
        // results to requests it started.
        FCSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FCLog.d("onRequestPermissionsResult: ");
        // Permission arrays are forwarded as received, after the base class has processed them.
        FCSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        // hook getApplicationInfo once the local cloud game is ready
        if (CloudMessenger.getInstance().isLocalGameReady(this)) {
            // Readiness is checked on every call, so the returned info can switch from the default
            // to CloudMessenger's value once readiness changes. The superclass result is passed in
            // for CloudMessenger to build on.
            return CloudMessenger.getInstance().getApplicationInfo(this, super.getApplicationInfo());
        } else {
            return super.getApplicationInfo();
        }
    }

    @Override
    public String getPackageCodePath() {
        // hook getPackageCodePath once the local cloud game is ready
        if (CloudMessenger.getInstance().isLocalGameReady(this)) {
            // Same readiness check as getApplicationInfo, so both values switch together while
            // readiness stays unchanged.
            return CloudMessenger.getInstance().getPackageCodePath(this, super.getPackageCodePath()) ;
        } else {
            return super.getPackageCodePath();
        }
    }
}
