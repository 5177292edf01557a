/*
 * Application entry point that prepares skin data, device capabilities and the log provider when
 * the process starts.
 */
package com.bellefen.fcsdk.sdk;

import android.util.Log;

import com.bellefen.fcsdk.sdk.common.CommonApplication;
import com.bellefen.fcsdk.sdk.common.utils.Skin;
import com.bellefen.fcsdk.sdk.internal.SdkCore;

/**
 * SDK Application
 */
public class FCSDKApplication extends CommonApplication {

	@Override
	public void onCreate() {
		super.onCreate();
        // Failures are logged and swallowed so startup continues; an exception in Capabilities
        // init skips the log provider setup after it.
        try {
            Log.d("FCApplication", "onCreate");

            Skin.initData(this);
            Capabilities.getInstance().init(this);

			SdkCore.getInstance().initLogProvider(this);
        } catch (Exception e) {
            Log.e("FCApplication", e.getMessage(), e);
        }
    }

}
