/*
 * Turns an auth type string into an AuthInterface. Each provider is created by reflection on first
 * use and cached by store name, so later lookups return the same instance. Unknown types and load
 * failures return null.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.domain.interfaces.AuthInterface;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public final class AuthProviderFactory {

    /**
     * Keyed by the store name, not by the caller's string, so differently cased requests share one
     * instance.
     */
    public final HashMap<String, AuthInterface> providers;

    public AuthProviderFactory() {
        providers = new HashMap();
    }

    public final AuthInterface getAuthProvider(Activity activity, String authType) {
        int appStore = 0;
        // Compares case-insensitively against each store name; 0 stays as the no-match marker and
        // makes the method return null.
        for (int authTypeID : IntEnumUtil.values(2)) {
            if (StoreNameProvider.getStoreName(authTypeID).equalsIgnoreCase(authType)) {
                appStore = authTypeID;
                break;
            }
        }

        if (appStore == 0) {
            return null;
        }

        AuthInterface authInterface = (AuthInterface) providers.get(StoreNameProvider.getStoreName(appStore));
        if (authInterface != null) {
            return authInterface;
        }

        try {
            String className;
            switch (appStore) {
                case 1:
                    className = "com.bellefen.fcsdk.auth.google.GoogleAuthProvider";
                    break;
                case 2:
                    className = "com.bellefen.fcsdk.auth.apple.AppleAuthProvider";
                    break;
                default:
                    // Any other id throws here and lands in the catch below, which logs and
                    // returns null.
                    throw null;
            }

            // Loaded through the activity's class loader and needs a public no-argument
            // constructor; on failure nothing is cached, so the next call tries again.
            Class cls = activity.getClassLoader().loadClass(className);
            Constructor constructor = cls.getConstructor();
            authInterface = (AuthInterface) constructor.newInstance();
            providers.put(StoreNameProvider.getStoreName(appStore), authInterface);
            return authInterface;
        } catch (Exception e) {
            AccountTransferLogger.logException(e, new StringBuilder("Get auth provider failed: "));
            return null;
        }
    }
}
