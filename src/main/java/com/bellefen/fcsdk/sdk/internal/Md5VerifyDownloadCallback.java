/*
 * Handles a certificate file download. After a successful download it checks the MD5 of the file
 * at filePath against the expected hash. It tells MiitHelper the certificate was updated when the
 * two match or when no hash was given.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.text.TextUtils;

import com.bellefen.application.MiitHelper;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.utils.MD5;
import com.bellefen.http.okhttp.callback.FileCallBack;
import com.bellefen.http.okhttp.exception.HttpError;

import java.io.File;

public final class Md5VerifyDownloadCallback extends FileCallBack {
    public final String md5;
    public final String filePath;

    public Md5VerifyDownloadCallback(String md5, String filePath) {
        this.md5 = md5;
        this.filePath = filePath;
    }

    @Override
    public final void onProgress(int progress) {
        FCLog.d("progress: " + progress);
    }

    @Override
    public final void onStart(long maxLength) {
        FCLog.d("maxLength: " + maxLength);
    }

    @Override
    public final void onSuccess(File file) {
        FCLog.d("file -> size: " + file.length());
        FCLog.d("file -> path: " + file.getAbsolutePath());
        if(!TextUtils.isEmpty(md5)) {
            // The hash is read from filePath, not from the File passed in, and compared ignoring
            // case, so upper and lower case hex both match.
            String checkSum = MD5.fileCheckSum(filePath);
            if (md5.equalsIgnoreCase(checkSum)) {
                FCLog.d("file check sum succeed");
                MiitHelper.onCertUpdated();
            } else {
                // On a mismatch the update is not announced and the downloaded file is left as it
                // is.
                FCLog.d("file check sum failed");
            }
        } else {
            FCLog.d("md5 is empty");
            // A null or empty expected hash skips verification and announces the update directly.
            MiitHelper.onCertUpdated();
        }
    }

    @Override
    public final void onFailure(HttpError httpError) {
        // Failures are only logged; nothing is retried or notified.
        FCLog.e("file download failed: "+httpError);
    }
}
