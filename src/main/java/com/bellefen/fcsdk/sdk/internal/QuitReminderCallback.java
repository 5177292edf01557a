/*
 * Runs after a quit check, receiving a Boolean that says whether the app quit on its own.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;

public final class QuitReminderCallback implements FunctionalCallback {
    public final StoreQuitter quitReminder;
    public final Activity activity;
    public final FunctionalCallback callback;

    public QuitReminderCallback(StoreQuitter quitReminder, Activity activity, FunctionalCallback callback) {
        this.quitReminder = quitReminder;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Object value) {
        // value must be a non-null Boolean; unboxing null would throw.
        boolean autoQuitted = (Boolean) value;
        boolean quitReminderEnabled = AppUtil.getMetaDataBoolean(this.activity, "fcsdk_quit_reminder_enabled", false);
        // The quit dialog shows only if the app did not quit on its own and either no callback was
        // given or the fcsdk_quit_reminder_enabled meta-data flag is true (default false).
        if (!autoQuitted && (this.callback == null || quitReminderEnabled)) {
            new QuitGameDialog(this.activity, new ExitAppCallback(this.activity)).show();
        }

        if (this.callback != null) {
            // Reports true if either case holds; for example autoQuitted false with the flag true
            // gives true.
            this.callback.onComplete(autoQuitted | quitReminderEnabled);
        }
    }
}
