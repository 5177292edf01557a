/*
 * Shows the SDK debug tool on the given activity, but only when DebugToolHelper reports that
 * development settings are enabled and all supported languages are present.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

public final class DeferredPromptRunnable implements Runnable {

    public final Activity activity;

    public DeferredPromptRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (DebugToolHelper.isDevelopmentSettingsEnabled(activity) && DebugToolHelper.hasAllSupportedLanguages()) {
            DebugToolHelper.showDebugTool(activity);
        }
    }
}
