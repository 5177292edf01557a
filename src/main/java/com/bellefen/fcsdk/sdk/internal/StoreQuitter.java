/*
 * Asks the store provider to quit through one shared instance. Each quit wraps the activity and
 * optional callback in a QuitReminderCallback. With no provider, or when the provider throws, that
 * wrapper is completed with false directly. The quitOnMainThread variants post the same call to
 * the main looper for callers on other threads.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.StoreInterface;

public final class StoreQuitter {

    public static final StoreQuitter instance = new StoreQuitter();

    public final void quit(Activity activity) {
        quit(activity, null);
    }

    public final void quitOnMainThread(final Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                quit(activity);
            }
        });
    }

    public final void quitOnMainThread(final Activity activity, final FunctionalCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                quit(activity, callback);
            }
        });
    }

    /**
     * The one-argument overload passes a null callback here.
     */
    public final void quit(Activity activity, FunctionalCallback callback) {
        SdkCore router = SdkCore.getInstance();
        QuitReminderCallback quitCallback = new QuitReminderCallback(this, activity, callback);
        StoreInterface store = router.storeHolder.provider;
        if (store != null) {
            try {
                store.quit(activity, quitCallback);
            } catch (Exception e) {
                FCLog.e(e.getMessage());
                quitCallback.onComplete(Boolean.FALSE);
            }
        } else {
            quitCallback.onComplete(Boolean.FALSE);
        }
    }
}
