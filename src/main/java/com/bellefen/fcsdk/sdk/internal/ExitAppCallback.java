/*
 * Treats the completion result as a boolean and exits the app through AppUtil.exitApp only when it
 * is true; false leaves the app running.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;

public final class ExitAppCallback
    implements FunctionalCallback
{
    public final Activity activity;

    public ExitAppCallback(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Object result)
    {
        boolean allowExit = (boolean)result;

        if (allowExit)
        {
            AppUtil.exitApp(this.activity);
        }
    }
}
