/*
 * Keeps the local OA-ID certificate file in step with the remote configuration. After a config
 * fetch it decides whether the local file must be replaced, either by OAIDHelper's update check or
 * by an MD5 mismatch. If so, it deletes the file and starts a download through SdkBootstrap with
 * the config's URL, file name and checksum.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.utils.MD5;
import com.bellefen.fcsdk.sdk.common.utils.OAIDHelper;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.OAIDConfigEntity;

import java.io.File;

public final class OaidConfigCallback implements FunctionalCallback2<FCSDKError, OAIDConfigEntity> {
    public final Activity activity;
    public final SdkBootstrap manager;

    public OaidConfigCallback(SdkBootstrap manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onComplete(FCSDKError error, OAIDConfigEntity data) {
        if (error != null) {
            AccountTransferLogger.logError(error, "Fetching OA-ID config failed: ");
        } else if (data == null) {
            FCLog.d("OAId configuration is not exist.");
        } else {
            String fileName = data.getFileName();
            // An error, null data or an empty file name ends handling with no download.
            if (!TextUtils.isEmpty(fileName)) {
                File localFile = OAIDHelper.getCertLocalFile(this.activity);
                String url = data.getUrl();
                String certMd5 = data.getMd5();
                // When an update is needed, the download runs whether or not the config supplies
                // an MD5.
                if (OAIDHelper.isUpdatable(this.activity, fileName)) {
                    FCLog.i("Local OA-ID cert needs to be updated.");
                    if (localFile != null) {
                        localFile.delete();
                    }
                    SdkBootstrap.downloadCert(this.manager, this.activity, url, fileName, certMd5);
                } else {
                    FCLog.i("Local OA-ID cert is up to date.");
                    // If the local file is null or the config has no MD5, the current file is kept
                    // without a checksum check.
                    if (localFile != null && !TextUtils.isEmpty(certMd5)) {
                        String md5 = MD5.fileCheckSum(localFile.getAbsolutePath());
                        // The comparison ignores case, so an upper-case hex MD5 from the config
                        // matches a lower-case computed one.
                        if (!certMd5.equalsIgnoreCase(md5)) {
                            localFile.delete();
                            SdkBootstrap.downloadCert(this.manager, this.activity, url, fileName, certMd5);
                        }
                    }
                }
            }
        }
    }
}
