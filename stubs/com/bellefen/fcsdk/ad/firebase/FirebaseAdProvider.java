// Stand-in for the SDK's Firebase attribution plug-in, which SdkBootstrap loads by class name for
// the module config's "Firebase" ad type. Firebase Analytics is not here: it prints the params it
// was initialised with and each event it is given (type and data), as the Unity player's stand-in
// prints its messages. The lifecycle calls do nothing.
package com.bellefen.fcsdk.ad.firebase;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.bellefen.fcsdk.sdk.common.domain.interfaces.AdInterface;

import org.json.JSONObject;

public class FirebaseAdProvider implements AdInterface {

    @Override
    public void init(Activity activity, JSONObject config) {
        System.out.println("Firebase attribution init " + config);
    }

    @Override
    public void trackEvent(Activity activity, String eventType, JSONObject eventData) {
        System.out.println("Firebase attribution event " + eventType + " " + eventData);
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
