/*
 * getNetResultKey and getNetResultIv each assemble a fixed string from fragments into a new
 * StringBuffer on every call. A caller that modifies the result does not affect later calls.
 */
package com.bellefen.fcsdk.sdk.common.utils;

public class NetResultKeyUtil {

    public static StringBuffer getNetResultKey() {
        StringBuffer sb = new StringBuffer();
        sb.append("YOUR");
        sb.append("_KEY");
        sb.append("_HER");
        sb.append("E_16");
        return sb;
    }

    public static StringBuffer getNetResultIv() {
        StringBuffer sb = new StringBuffer();
        sb.append("YOUR");
        sb.append("_IV_");
        sb.append("HER");
        sb.append("E_16");
        sb.append("!");
        return sb;
    }
}
