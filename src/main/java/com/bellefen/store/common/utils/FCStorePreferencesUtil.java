/*
 * Wraps one private SharedPreferences file, named from a fixed prefix plus the app's package name,
 * behind a lazily created shared instance. Typed getters return fixed defaults for missing keys,
 * setters and removeCommon write through an editor with apply(), and most calls log the key and
 * value through StoreLog.
 */
package com.bellefen.store.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class FCStorePreferencesUtil {
    private static FCStorePreferencesUtil mInstanse = null;
    protected Context context;
    private final String PREFS_NAME;

    /**
     * Keeps the application context so the shared instance holds no short-lived component; a
     * package com.sample.app gives the file name bellefen_store_auth_com.sample.app.
     */
    protected FCStorePreferencesUtil(Context context){
        this.context = context.getApplicationContext();
        PREFS_NAME = "bellefen_store_auth_" + context.getPackageName();
    }

    /**
     * Only the first call's context is used; later calls return that same instance and ignore
     * their argument.
     */
    public static FCStorePreferencesUtil getInstanse(Context context) {
        if(mInstanse == null)
            mInstanse  = new FCStorePreferencesUtil(context);

        return mInstanse;
    }

    public String getCommonString(String stringName){
        // Mode 0 is Context.MODE_PRIVATE; this overload returns null for a missing key and, unlike
        // the two-argument one, writes no log.
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
        return settings.getString(stringName, null);
    }

    public String getCommonString(String stringName, String defaultString){
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
        String result = settings.getString(stringName, defaultString);
        StoreLog.d("Read String from SharedPreferences. \nKey: " + stringName + "\nValue: " + result);
        return result;
    }

    public void setCommonString(String stringName, String value) {
        StoreLog.d("Write String into SharedPreferences. \nKey: " + stringName + "\nValue: " + value);
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(stringName, value);
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // read right after sees the new value.
        editor.apply();
    }

    public boolean getCommonBoolean(String stringName) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // A missing key reads as false, which cannot be told apart from a stored false.
        boolean result = settings.getBoolean(stringName, false);
        StoreLog.d("Read Boolean from SharedPreferences. \nKey: " + stringName + "\nValue: " + result);
        return result;
    }

    public void setCommonBoolean(String stringName, boolean value) {
        StoreLog.d("Write Boolean into SharedPreferences. \nKey: " + stringName + "\nValue: " + value);
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(stringName, value);
        editor.apply();
    }

    public int getCommonInteger(String stringName) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // A missing key reads as -1, so a stored -1 looks the same as no value.
        int result = settings.getInt(stringName, -1);
        StoreLog.d("Read Integer from SharedPreferences. \nKey: " + stringName + "\nValue: " + result);
        return result;
    }

    public void setCommonInteger(String stringName, int value) {
        StoreLog.d("Write Integer into SharedPreferences. \nKey: " + stringName + "\nValue: " + value);
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(stringName, value);
        editor.apply();
    }

    public void removeCommon(String key) {
        StoreLog.i("remove common  key:" + key);
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        // After removal, the one-argument string getter returns null for this key, the boolean
        // getter false and the integer getter -1.
        editor.remove(key);
        editor.apply();
    }

}
