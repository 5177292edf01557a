package com.bellefen.store.fcstore.auth.history;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellefen.fcsdk.sdk.common.utils.MD5;
import com.bellefen.store.common.utils.StoreLog;

/**
 * Wraps one SharedPreferences file per host package, named by a fixed prefix plus the package
 * name.
 */
public class StoreHistorySpUtils {
    private final String PREFS_NAME;

    protected Context context;

    /**
     * Created on the first getInstanse call; later calls ignore their context argument.
     */
    private static StoreHistorySpUtils mInstanse;

    public StoreHistorySpUtils(Context context) {
        // Holds the application context so a long-lived instance does not keep an Activity alive.
        this.context = context.getApplicationContext();
        PREFS_NAME = "fc_store_history_" + context.getPackageName();
    }

    public static StoreHistorySpUtils getInstanse(Context context){
        if(mInstanse == null){
            mInstanse = new StoreHistorySpUtils(context);
        }
        return mInstanse;
    }

    /**
     * Gets a preference value stored in a common sharedPreference file.
     *
     * @param key preference key if wanted value
     * @return the boolean stored with the provided key
     */
    public boolean getCommonBoolean(String key) {
        // An absent key reads as false.
        boolean ret = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, false);
        StoreLog.d("Read Boolean from SharedPreferences. \nKey: " + key + "\nValue: " + ret);
        return ret;
    }

    /**
     * Gets a preference value stored in a common sharedPreference file.
     *
     * @param key preference key if wanted value
     * @return the int stored with the provided key
     */
    public int getCommonInteger(String key) {
        // An absent key reads as -1, so a stored -1 cannot be told apart from a missing key.
        int ret = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, -1);
        StoreLog.d("Read Integer from SharedPreferences. \nKey: " + key + "\nValue: " + ret);
        return ret;
    }

    /**
     * Gets a preference value stored in a common sharedPreference file.
     *
     * @param key preference key if wanted value
     * @return the String stored with the provided key
     */
    public String getCommonString(String key) {
        // Returns null when the key is absent.
        return context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(key, null);
    }

    /**
     * Reads from the older preference file, whose name prefix differs from PREFS_NAME. Returns
     * null when the key is absent. Pairs with removeOldCommonString.
     */
    public String getOldCommonString(String key) {
        return context.getApplicationContext()
                .getSharedPreferences(MD5.decodeFromBase64("ZGVuYV9zdG9yZV9oaXN0b3J5Xw==") +
                                context.getPackageName(),
                        Context.MODE_PRIVATE)
                .getString(key, null);
    }

    /**
     * Removes a preference value stored in a common sharedPreference file.
     *
     * @param key preference key if wanted value
     */
    public void removeCommon(String key) {
        StoreLog.i("remove common  key:" + key);
        SharedPreferences.Editor editor =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        // apply() writes to disk asynchronously. Later reads in this process already see the
        // change through the in-memory cache.
        editor.apply();
    }

    /**
     * Removes a preference value stored in the old common sharedPreference file.
     *
     * @param key preference key if wanted value
     */
    public void removeOldCommonString(String key) {
        SharedPreferences.Editor editor =
                context.getApplicationContext().getSharedPreferences(MD5.decodeFromBase64("ZGVuYV9zdG9yZV9oaXN0b3J5Xw==") +
                                context.getPackageName(), Context.MODE_PRIVATE)
                        .edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Stores a boolean preference value in a common sharedPreference file.
     *
     * @param key preference key if wanted value
     * @param value that will be stored with the key
     */
    public void setCommonBoolean(String key, boolean value) {
        StoreLog.d("Write Boolean into SharedPreferences. \nKey: " + key + "\nValue: " + value);
        SharedPreferences.Editor editor =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Stores an int preference value in a common sharedPreference file.
     *
     * @param key preference key if wanted value
     * @param value that will be stored with the key
     */
    public void setCommonInteger(String key, int value) {
        StoreLog.d("Write Integer into SharedPreferences. \nKey: " + key + "\nValue: " + value);
        SharedPreferences.Editor editor =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Stores a string preference value in a common sharedPreference file.
     *
     * @param key preference key if wanted value
     * @param value that will be stored with the key
     */
    public void setCommonString(String key, String value) {
        // The value is not logged: login histories may hold session tokens.
        StoreLog.d("Write String into SharedPreferences. \nKey: " + key);
        SharedPreferences.Editor editor =
                context.getApplicationContext()
                        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                        .edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Retrieves a preference value stored with the provided key in a common sharePreference file
     *
     * @param key that will be used to retrieve the desired value
     * @param defValue that will be returned
     * @return the String stored with the provided key and can be the provided defValue
     */
    public String getCommonString(String key, String defValue) {
        // defValue is returned only when the key is absent.
        String ret =
                context.getApplicationContext()
                        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                        .getString(key, defValue);
        // The value is not logged: login histories may hold session tokens.
        StoreLog.d("Read String from SharedPreferences. \nKey: " + key);
        return ret;
    }
}
