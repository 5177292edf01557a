package com.bellefen.fcsdk.push.firebase.utils;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Helpers of the Firebase push provider.
 */
public class Utils {

    /**
     * A random int from min to max, both included.
     */
    public static int genRandomInt(int min, int max) {
        return (int) ThreadLocalRandom.current().nextLong(min, (long) max + 1);
    }
}
