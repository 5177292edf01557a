/*
 * Wraps an activation prompt's title and content with a two-value callback. The callback receives
 * either a submitted key with FALSE or a cancellation as null with TRUE. showDefaultDialog renders
 * the built-in dialog on the UI thread.
 */
package com.bellefen.fcsdk.sdk;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.internal.ActivationHolder;
import com.bellefen.fcsdk.sdk.internal.ShowDialogTask;

public class FCSDKActivation {

    private final String title;
    private final String content;
    private final FunctionalCallback2<String, Boolean> callback;

    public FCSDKActivation(String title, String content, FunctionalCallback2<String, Boolean> callback) {
        this.title = title;
        this.content = content;
        this.callback = callback;
    }

    /**
     * A null callback makes both cancel and proceed no-ops.
     */
    public void cancel() {
        if (callback != null) {
            callback.onComplete(null, Boolean.TRUE);
        }
    }

    public String getContent() {
        return content;
    }

    public void proceed(String cdKey) {
        if (callback != null) {
            callback.onComplete(cdKey, Boolean.FALSE);
        }
    }

    public void showDefaultDialog(Activity activity) {
        ActivationHolder holder = new ActivationHolder(this);

        // runOnUiThread lets this be called from any thread; the holder is built around this
        // activation.
        activity.runOnUiThread(new ShowDialogTask(activity, holder, title, content));
    }

}
