/*
 * Resolves a push provider from its name and loads the matching class from the activity's class
 * loader by reflection. It builds the class with its public no-argument constructor and
 * initialises it with the activity and listener. Names match case-insensitively, so "fcm" selects
 * the Firebase class, while a null or unknown name selects nothing and initialises no provider. A
 * class that can't be found or built is logged and leaves pushProvider null.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;

import com.bellefen.fcsdk.sdk.common.domain.interfaces.PushInterface;

import java.lang.reflect.Constructor;

/**
 * This class is used for loading the Push Provider class, which is within the optional library.
 *
 */
public final class PushProviderLoader {

    /**
     * Provider type codes, where 0 means no name matched.
     */
    private static final int NULL_PROVIDER = 0;
    private static final int FIREBASE = 1;
    private static final int BAIDU = 2;
    private static final String FIREBASE_STRING = "FCM";
    private static final String BAIDU_STRING = "BAIDU";

    /**
     * Set only when a name matched, and with no match it keeps whatever value it held before.
     */
    public PushInterface pushProvider;

    public final void initPushProvider(final Activity activity,
                          String pushProviderString,
                          final PushListenerImpl pushListenerImpl) {
        int pushProviderSdkType = NULL_PROVIDER;
        PushInterface provider = null;
        // Determine push provider
        for (int type : IntEnumUtil.values(2)) {
            String name = "";
            switch (type) {
                case FIREBASE:
                    name = FIREBASE_STRING;
                    break;
                case BAIDU:
                    name = BAIDU_STRING;
                    break;
                default:
                    throw new NullPointerException();
            }

            if (name.equalsIgnoreCase(pushProviderString)) {
                pushProviderSdkType = type;
                break;
            }
        }

        if (pushProviderSdkType != NULL_PROVIDER) {
            try {
                String className = "";
                switch (pushProviderSdkType) {
                    case FIREBASE:
                        className = "com.bellefen.fcsdk.push.firebase.FirebasePushProvider";
                        break;
                    case BAIDU:
                        className = "com.bellefen.fcsdk.push.baidu.BaiduPushProvider";
                        break;
                    default:
                        throw new NullPointerException();
                }
                // Instantiate the provider from the optional library by reflection
                Class<?> cls = activity.getClassLoader().loadClass(className);
                Constructor<?> constructor = cls.getConstructor();
                pushProvider = (PushInterface) constructor.newInstance();
            } catch (Exception t) {
                AccountTransferLogger.logException(t, new StringBuilder("Get push provider failed: "));
                pushProvider = null;
            }
            // Only the provider built in this call is initialised.
            provider = pushProvider;
        }

        // Initialise the push provider
        if (provider != null) {
            provider.init(activity, pushListenerImpl);
        }
    }

}
