/*
 * Stores the user's under-age flag as an int in private SharedPreferences and reads it back as one
 * of three states: unknown, false or true. When the main store holds no value, getUnderageStatus
 * checks a second preferences file and copies any value found there into the main store.
 * isUnderage and isAdult both build on getUnderageStatus, so an unknown status counts as adult.
 */
package com.bellefen.fcsdk.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 未成年状态工具类
 *
 */
public class UnderageHelper {

    private static final String PREFS_NAME = "bellefen_user_underage_status";
    private static final String PREFS_KEY_UNDERAGE_STATUS = "underage_status";

    /**
     * -1 is also the default that getInt returns when nothing is stored.
     */
    public static int UNDERAGE_STATUS_UNKNOWN = -1;
    public static int UNDERAGE_STATUS_FALSE = 0;
    public static int UNDERAGE_STATUS_TRUE = 1;

    /**
     * 保存未成年状态
     *
     */
    public static void saveUnderageStatus(Context context, boolean isUnderage) {
        SharedPreferences shared = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // apply writes to disk asynchronously, but the in-memory preferences hold the new value at
        // once.
        editor.putInt(PREFS_KEY_UNDERAGE_STATUS, isUnderage ? UNDERAGE_STATUS_TRUE : UNDERAGE_STATUS_FALSE).apply();
    }

    /**
     * 获取未成年状态
     *
     */
    public static int getUnderageStatus(Context context) {
        SharedPreferences shared = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int underageStatus = shared.getInt(PREFS_KEY_UNDERAGE_STATUS, UNDERAGE_STATUS_UNKNOWN);
        if (UNDERAGE_STATUS_UNKNOWN == underageStatus) {
            // Second store, whose file name comes from MD5.decodeFromBase64. It is read here but
            // not written.
            String prevName = MD5.decodeFromBase64("ZGVuYV91c2VyX3VuZGVyYWdlX3N0YXR1cw==");
            SharedPreferences prevShared = context.getSharedPreferences(prevName, Context.MODE_PRIVATE);
            int prevUnderageStatus = prevShared.getInt(PREFS_KEY_UNDERAGE_STATUS, UNDERAGE_STATUS_UNKNOWN);
            if (UNDERAGE_STATUS_UNKNOWN != prevUnderageStatus) {
                // Copying the value into the main store lets later calls find it there and skip
                // this lookup. Any value other than 1, such as 0 or 5, is saved as false but
                // returned unchanged on this call.
                saveUnderageStatus(context, UNDERAGE_STATUS_TRUE == prevUnderageStatus);
                underageStatus = prevUnderageStatus;
            }
        }
        return underageStatus;
    }

    /**
     * 是否未成年用户
     *
     */
    public static boolean isUnderage(Context context) {
        return UNDERAGE_STATUS_TRUE == getUnderageStatus(context);
    }

    /**
     * 是否成年用户
     *
     */
    public static boolean isAdult(Context context) {
        // True for both 0 and unknown (-1); only a stored 1 makes it false.
        return UNDERAGE_STATUS_TRUE != getUnderageStatus(context);
    }

}
