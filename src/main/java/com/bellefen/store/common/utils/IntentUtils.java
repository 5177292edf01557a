package com.bellefen.store.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Starts an activity of this app by its class name.
 */
public class IntentUtils {

    /**
     * Returns false when the name is empty, the class is not in the app or the start fails.
     *
     * @param className fully qualified name of the activity
     * @param extras    extras for the intent, may be null
     */
    public static boolean startActivity(Context context, String className, Bundle extras) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        try {
            Class<?> clazz = context.getClassLoader().loadClass(className);
            Intent intent = new Intent(context, clazz);
            if (extras != null) {
                intent.putExtras(extras);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            StoreLog.e("Start activity " + className + " failed: " + e.getMessage());
            return false;
        }
    }
}
