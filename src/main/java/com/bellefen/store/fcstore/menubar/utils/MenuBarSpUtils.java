/*
 * Keeps menu bar state in one preferences file per app package, with keys and defaults chosen by
 * the callers. Each setter writes through apply(), so later getters see the value at once while
 * the disk write finishes in the background.
 */
package com.bellefen.store.fcstore.menubar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Menu bar state (position, side, orientation, visibility) kept in the private preferences file
 * "bellefen_store_menubar_&lt;packageName&gt;".
 */
public class MenuBarSpUtils {

    private final SharedPreferences mPrefs;

    public MenuBarSpUtils(Activity activity) {
        // The application context is used so the preferences lookup keeps no reference to the
        // activity.
        mPrefs = activity.getApplicationContext().getSharedPreferences(
                "bellefen_store_menubar_" + activity.getPackageName(), Context.MODE_PRIVATE);
    }

    public int getCommonInt(String key, int defaultValue) {
        return mPrefs.getInt(key, defaultValue);
    }

    public void setCommonInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public boolean getCommonBoolean(String key, boolean defaultValue) {
        return mPrefs.getBoolean(key, defaultValue);
    }

    public void setCommonBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }
}
