package com.bellefen.fcsdk.sdk.common.utils;

import android.content.Context;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.libs.http.FCAsyncTask;

/**
 * Reads the advertising id from Google Play services. Without Google Play on the device it is not
 * available.
 */
public class AdvertisingIdClient {

    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    /**
     * The advertising id read from the service.
     */
    public static final class AdInfo {
        private final String id;

        AdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Reads the advertising id on a worker thread; onPostExecute gets null when it cannot be read.
     */
    public abstract static class GetAdInfoAsyncTask extends FCAsyncTask<AdInfo> {
        private final Context context;

        public GetAdInfoAsyncTask(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        @Override
        protected AdInfo doInBackground() {
            try {
                return getAdvertisingIdInfo(context);
            } catch (Exception e) {
                FCLog.e("Failed to get advertising id: " + e.getMessage());
                return null;
            }
        }
    }

    /**
     * True when Google Play is installed, which brings the advertising-id service.
     */
    public static boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Asks Google Play services for the id. Blocks, so it must not run on the main thread.
     */
    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        return new AdInfo(com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
    }
}
