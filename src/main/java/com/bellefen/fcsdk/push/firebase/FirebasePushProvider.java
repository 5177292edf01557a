/*
 * Connects Firebase push to an activity's lifecycle under the PushInterface contract. init stores
 * the listener and registers a FirebaseMessageReceiver on the activity. It then broadcasts a
 * token-refresh action, so the current token is fetched and reported. onDestroy and stopWork
 * unregister the receiver, and the other lifecycle callbacks only log or do nothing.
 */
package com.bellefen.fcsdk.push.firebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.PushInterface;

public class FirebasePushProvider implements PushInterface {

    private PushListener mListener;
    /**
     * Holds the receiver that is currently registered. It is null before registration and after
     * unregistering.
     */
    private FirebaseMessageReceiver mMessageReceiver;

    @Override
    public void init(Activity activity, PushListener listener) {
        FCLog.i("Init Firebase push.");

        mListener = listener;

        // Registration must come before the broadcast below; otherwise the token-refresh action
        // would arrive with no receiver to handle it.
        registerMessageReceiver(activity);

        Intent intent = new Intent();
        intent.setPackage(activity.getPackageName());
        intent.setAction(FirebaseMessageReceiver.GCM_ACTION_TOKEN_REFRESH);
        activity.sendBroadcast(intent);

        FCLog.i("Firebase push init done.");
    }

    public void registerMessageReceiver(Activity activity) {
        // The receiver captures mListener as it is at this moment, so mListener must be set first,
        // as init does. Later changes to mListener do not reach this receiver.
        mMessageReceiver = new FirebaseMessageReceiver(mListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(FirebaseMessageReceiver.GCM_ACTION_TOKEN_REFRESH);
        filter.addAction(FirebaseMessageReceiver.GCM_ACTION_DELETED_MESSAGE);
        filter.addAction(FirebaseMessageReceiver.GCM_ACTION_SENT_ERROR);
        filter.addAction(FirebaseMessageReceiver.GCM_ACTION_MESSAGE_SENT);
        filter.addAction(FirebaseMessageReceiver.GCM_ACTION_MESSAGE_RECEIVED);
        // On API 33 and above, the receiver is registered as not exported, so broadcasts from
        // other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(mMessageReceiver, filter);
        }
    }

    private void unregisterMessageReceiver(Context context) {
        // The null check and reset turn a second call into a no-op, whether stopWork follows
        // onDestroy or the other way round.
        if (mMessageReceiver != null) {
            context.unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
    }

    @Override
    public void onCreate(Activity activity) {
        FCLog.d("onCreate");
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        FCLog.d("onResume");
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        FCLog.d("onDestroy");
        unregisterMessageReceiver(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration config) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void stopWork(Activity activity) {
        unregisterMessageReceiver(activity);
    }

}
