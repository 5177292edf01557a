/*
 * Wraps MiitHelper to request device identifiers and to locate its certificate file. A constructed
 * instance asks for the IDs in getId, and the result is delivered through the IdListener passed to
 * the constructor. The static certificate helpers compare version numbers embedded in file names
 * to decide whether an asset copy is newer than the one recorded.
 */
package com.bellefen.fcsdk.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bellefen.application.MiitHelper;
import com.bellefen.fcsdk.sdk.common.FCLog;

import java.io.File;

public class OAIDHelper {

    private final MiitHelper miitHelper;

    public OAIDHelper(final IdListener listener) {
        miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsValid(String ids) {
                listener.onIdAvailable(ids);
            }
        });
    }

    public static void init(Context context) {
        MiitHelper.initSdk(context);
    }

    public void getId(Context context) {
        if (miitHelper != null) {
            miitHelper.getDeviceIds(context);
        }
    }

    public static boolean sdkAvailable() {
        return MiitHelper.sdkAvailable();
    }

    /**
     * The local path and file name are joined directly, so getCertLocalPath must end with a
     * separator. Returns null when no name is recorded or the file does not exist.
     */
    public static File getCertLocalFile(Context context) {
        String certFileName = MiitHelper.getCertFileName(context);
        if (TextUtils.isEmpty(certFileName)) {
            return null;
        }
        File certFile = new File(MiitHelper.getCertLocalPath(context) + certFileName);
        if (certFile.exists()) {
            return certFile;
        }
        return null;
    }

    /**
     * Reads the digits between the last underscore and the next dot: "cert_12.pem" gives 12. No
     * underscore, an underscore at index 0, no dot after it, or non-numeric text each give -1.
     */
    private static int getCertVersion(String fileName) {
        int start = fileName.lastIndexOf("_");
        if (start <= 0) {
            return -1;
        }
        int end = fileName.indexOf(".", start);
        if (end <= 0) {
            return -1;
        }
        fileName = fileName.substring(start + 1, end);
        try {
            return Integer.parseInt(fileName);
        } catch (Exception e) {
            FCLog.e("Parsing version from fileName failed: " + e.getMessage());
        }
        return -1;
    }

    /**
     * Returns true when no certificate name is known at all. Otherwise it compares versions
     * against the recorded name, falling back to the asset name: asset "cert_3.pem" against
     * "cert_2.pem" gives true, and if both parse to -1 the result is false.
     */
    public static boolean isUpdatable(Context context, String assetFileName) {
        String certFileName = MiitHelper.getCertFileName(context);
        if (TextUtils.isEmpty(certFileName)) {
            certFileName = MiitHelper.getCertAssetName(context);
            if (TextUtils.isEmpty(certFileName)) {
                return true;
            }
            return getCertVersion(assetFileName) > getCertVersion(certFileName);
        }
        return getCertVersion(assetFileName) > getCertVersion(certFileName);
    }

    public interface IdListener {

        void onIdAvailable(String oaid);
    }
}
