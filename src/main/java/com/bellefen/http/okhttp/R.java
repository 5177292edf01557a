package com.bellefen.http.okhttp;

/**
 * 类说明: R.
 */
public final class R {

    private R() {
    }
}
