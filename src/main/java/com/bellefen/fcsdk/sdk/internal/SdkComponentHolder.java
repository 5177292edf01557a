/*
 * Static singleton slot for one ActivationCodeDialog; the field stays null until something assigns
 * it.
 */
package com.bellefen.fcsdk.sdk.internal;

public final class SdkComponentHolder {
    public static final SdkComponentHolder instance = new SdkComponentHolder();

    public ActivationCodeDialog component;
}
