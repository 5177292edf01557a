/*
 * Declares the activity lifecycle and activity-result hooks, each receiving the host Activity.
 * AuthInterface and PayInterface inherit these hooks.
 */
package com.bellefen.store.common.interfaces;

import android.app.Activity;
import android.content.Intent;

public interface BaseInterface {

    public void onCreate(Activity activity);
    public void onResume(Activity activity);
    public void onPause(Activity activity);
    public void onDestroy(Activity activity);
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
