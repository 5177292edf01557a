/*
 * Maps store id 1 or 2 to a fixed store name string; any other id throws NullPointerException.
 */
package com.bellefen.fcsdk.sdk.internal;

public abstract class StoreNameProvider {

    public static String getStoreName(int storeId) {
        switch (storeId) {
            case 1:
                return "Google";
            case 2:
                return "Apple";
            default:
                throw new NullPointerException();
        }
    }
}
