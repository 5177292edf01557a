package com.bellefen.fcsdk.sdk.internal;

/**
 * Ids of the int-coded provider and store types. The types of a group are numbered from 1, so a
 * group of n types has the ids 1 to n; 0 stays free to mean "no match".
 */
public abstract class IntEnumUtil {

    /**
     * Returns {1, 2, ..., n}; for example values(4) gives {1, 2, 3, 4}.
     */
    public static int[] values(int n) {
        int[] ids = new int[n];
        for (int i = 0; i < n; i++) {
            ids[i] = i + 1;
        }
        return ids;
    }
}
