/*
 * Maps store ids 1 to 4 to fixed store names and checks whether a given name matches one of them.
 */
package com.bellefen.fcsdk.sdk.internal;

public abstract class StoreNames {

    public static String getStoreName(int i) {
        switch (i) {
            case 1:
                return "GOOGLE";
            case 2:
                return "ONESTORE";
            case 3:
                return "SAMSUNG";
            case 4:
                return "HUAWEI_HW";
            default:
                // Any id outside 1 to 4 ends in a NullPointerException, which is what throw null
                // raises.
                throw null;
        }
    }

    /**
     * Compares ignoring case against the names of the ids from IntEnumUtil.values(4).
     */
    public static boolean isKnownStore(String storeName) {
        // A null storeName returns false, since equalsIgnoreCase returns false for null; a name
        // like "google" matches regardless of case.
        for (int i : IntEnumUtil.values(4)) {
            if (getStoreName(i).equalsIgnoreCase(storeName)) {
                return true;
            }
        }
        return false;
    }
}
