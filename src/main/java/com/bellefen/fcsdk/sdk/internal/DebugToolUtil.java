/*
 * Reads the debug-tool switch from the same local storage section that DebugDataHelper writes to.
 */
package com.bellefen.fcsdk.sdk.internal;

public abstract class DebugToolUtil {

    public static boolean isDebugToolEnabled() {
        LocalStorage localStorage = LocalStorage.getInstance();
        return localStorage.getBoolean("fc_debug_tool", "DebugFeatureEnabled");
    }

}
