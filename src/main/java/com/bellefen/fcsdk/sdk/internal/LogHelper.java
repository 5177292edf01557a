/*
 * Debug-logs a key and a value joined with no separator, e.g. "id:" and "42" give "id:42".
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.common.FCLog;

public abstract class LogHelper {

    public static void logPair(String key, String value) {
        FCLog.d(new StringBuilder(key).append(value).toString());
    }
}
