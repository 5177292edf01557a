// Stand-in for the maker's OAID library (com.bellefen.application.MiitHelper), which wraps the
// MIIT device-id SDK. No such SDK is on this device: it is never available, holds no
// certificate, and reports no id.
package com.bellefen.application;

import android.content.Context;

public class MiitHelper {

    public interface AppIdsUpdater {
        void OnIdsValid(String ids);
    }

    private final AppIdsUpdater updater;

    public MiitHelper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    public static void initSdk(Context context) {
    }

    public static boolean sdkAvailable() {
        return false;
    }

    /**
     * No certificate has been stored.
     */
    public static String getCertFileName(Context context) {
        return null;
    }

    /**
     * Where a downloaded certificate goes, ending with a separator.
     */
    public static String getCertLocalPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/oaid_cert/";
    }

    /**
     * No certificate is bundled.
     */
    public static String getCertAssetName(Context context) {
        return null;
    }

    public static void onCertUpdated() {
    }

    public void getDeviceIds(Context context) {
        updater.OnIdsValid("");
    }
}
