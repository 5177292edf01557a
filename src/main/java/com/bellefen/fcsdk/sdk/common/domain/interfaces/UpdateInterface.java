/*
 * App update contract: init first, then call update, which reports cancellation through
 * UpdateCallback.onCancel.
 */
package com.bellefen.fcsdk.sdk.common.domain.interfaces;

import android.app.Activity;

public interface UpdateInterface {

    void init(Activity activity);

    void update(Activity activity, UpdateCallback updateCallback);

    interface UpdateCallback {

        void onCancel();

    }

}
