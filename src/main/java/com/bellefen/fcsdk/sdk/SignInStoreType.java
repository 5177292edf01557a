/*
 * Sign-in store kinds, with a lenient name lookup and a display detail that for CN may come from
 * configuration.
 */
package com.bellefen.fcsdk.sdk;

import com.bellefen.fcsdk.sdk.internal.StoreProviderUtil;

public enum SignInStoreType {
    GOOGLE, APPLE, CN, GUEST;

    /**
     * Matches constant names case-insensitively, and any unmatched query falls back to CN. For
     * example, "apple" gives APPLE, while "xyz" or null gives CN, because equalsIgnoreCase returns
     * false for null.
     */
    public static SignInStoreType find(String query) {
        for (SignInStoreType type : values()) {
            if (type.name().equalsIgnoreCase(query)) {
                return type;
            }
        }
        return CN;
    }

    public String getDetail() {
        if (equals(CN)) {
            String configuredStoreName = Capabilities.getInstance().getStoreType();
            // The configured name is reported only when it resolves to store type 14
            if (StoreProviderUtil.getStoreTypeByName(configuredStoreName) == 14) {
                return configuredStoreName;
            }
            // Fallback for every configured name that does not resolve to that store type.
            return "DSTORE";
        } else {
            // Non-CN constants report their own constant name, for example "GUEST".
            return name();
        }
    }
}
