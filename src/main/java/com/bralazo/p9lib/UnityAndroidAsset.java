/*
 * Declares one native method, implemented outside Java, that takes an object and returns an int.
 */
package com.bralazo.p9lib;

public class UnityAndroidAsset {
    public static native int nativeInit(Object assetManager);
}
