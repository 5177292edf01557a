/*
 * Static logging facade that passes messages only when debug is on. Messages go to an installed
 * ILogger if one is set, otherwise to android.util.Log. Overloads without a tag use "ServerAPI".
 */
package com.bellefen.http.okhttp.utils;

import android.util.Log;

import com.bellefen.http.okhttp.ILogger;

public class HttpLog {

    private static final String TAG = "ServerAPI";

    /**
     * Off by default, so nothing is logged until init(true) or setLogger is called.
     */
    private static boolean debug = false;
    private static ILogger logger;

    /**
     * init
     *
     * @param debug enable debug
     */
    public static void init(boolean debug) {
        HttpLog.debug = debug;
    }

    public static void setLogger(ILogger l) {
        logger = l;
        // Installing a logger also turns debug on, even after init(false); passing null keeps
        // debug on and sends output back to android.util.Log.
        debug = true;
    }

    public static void d(String msg) {
        if (debug) {
            // The logger is checked on each call, so a logger set later takes effect at once.
            if (logger != null) {
                logger.d(TAG, msg);
            } else {
                Log.d(TAG, msg);
            }
        }
    }

    public static void d(String tag, String msg) {
        if (debug) {
            if (logger != null) {
                logger.d(tag, msg);
            } else {
                Log.d(tag, msg);
            }
        }
    }

    public static void i(String msg) {
        if (debug) {
            if (logger != null) {
                logger.i(TAG, msg);
            } else {
                Log.i(TAG, msg);
            }
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            if (logger != null) {
                logger.i(tag, msg);
            } else {
                Log.i(tag, msg);
            }
        }
    }

    public static void e(String msg) {
        if (debug) {
            if (logger != null) {
                logger.e(TAG, msg);
            } else {
                Log.e(TAG, msg);
            }
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            if (logger != null) {
                logger.e(tag, msg);
            } else {
                Log.e(tag, msg);
            }
        }
    }
}
