package com.bellefen.fcsdk.sdk.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bellefen.fcsdk.sdk.common.utils.ActivityStackManager;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;

/**
 * Base application of the SDK. It follows the activities of the process so that the SDK knows
 * whether the app is in the foreground and which activity is on top.
 */
public class CommonApplication extends Application {

    /**
     * Activities between onStart and onStop; the app is in the foreground while this is positive.
     */
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(ActivityStackManager.getInstance());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                AppUtil.setAppForeground(true);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedActivities > 0) {
                    startedActivities--;
                }
                AppUtil.setAppForeground(startedActivities > 0);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
