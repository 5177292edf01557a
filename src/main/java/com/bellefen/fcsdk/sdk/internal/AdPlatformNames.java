/*
 * Turns a numeric ad platform type code into that platform's display name through a fixed switch.
 */
package com.bellefen.fcsdk.sdk.internal;

/**
 * Maps an ad platform type to its display name.
 */
public abstract class AdPlatformNames {

    /**
     * Valid codes run from 1 to 10; for example 6 returns Facebook and 10 returns TrackingIO.
     */
    public static String getPlatformName(int type) {
        switch (type) {
            case 1:
                return "AppsFlyer";
            case 2:
                return "TalkingData";
            case 3:
                return "Toutiao";
            case 4:
                return "Gdt";
            case 5:
                return "Kwai";
            case 6:
                return "Facebook";
            case 7:
                return "Firebase";
            case 8:
                return "SolarEngine";
            case 9:
                return "Baidu";
            case 10:
                return "TrackingIO";
        }
        // Any code outside 1 to 10 reaches throw null, which raises a NullPointerException instead
        // of returning a name.
        throw null;
    }

}
