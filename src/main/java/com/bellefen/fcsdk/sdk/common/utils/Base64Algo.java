package com.bellefen.fcsdk.sdk.common.utils;

import android.util.Base64;

/**
 * Base64 encoding of raw bytes, on one line without a trailing newline.
 */
public class Base64Algo {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
