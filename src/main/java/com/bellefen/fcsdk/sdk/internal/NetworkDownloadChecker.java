/*
 * When a network becomes available, looks up the remote size of the update package and decides
 * whether the local file at the owner's apkPath can be used as it is or must be fetched by
 * DownloadService. A local file larger than the remote one is deleted. A file of equal size is
 * kept only if its MD5 matches expectedMd5. A smaller file is left in place, and then the service
 * is started with the URL and the target path.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Network;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.utils.MD5;
import com.bellefen.fcsdk.sdk.internal.core.extras.update.DownloadService;

import java.io.File;

public final class NetworkDownloadChecker extends MeteredNetworkMonitor {
    public final AppUpdater owner;

    public NetworkDownloadChecker(AppUpdater owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final void onAvailable(Network network) {
        super.onAvailable(network);

        // With an empty URL only an error is logged, and no size lookup happens.
        if (TextUtils.isEmpty(owner.downloadUrl)) {
            FCLog.e("Download url is empty.");
        } else {
            AppUpdater.fetchRemoteFileSize(owner.downloadUrl, this::verifyAndDownload);
        }
    }

    public final void verifyAndDownload(long remoteFileSize) {
        // 0表示当前网络不可用
        if (remoteFileSize <= 0) {
            FCLog.d("Remote file size is 0, there may be network problems.");
            return;
        }

        File localFile = new File(owner.apkPath);
        // 本地文件存在
        if (localFile.exists() && localFile.isFile()) {
            long localFileSize = localFile.length();
            // 本地文件大小大于远程文件大小
            if (localFileSize > remoteFileSize) {
                FCLog.d("Local file size is greater than remote file size.");
                localFile.delete();
                // 本地文件大小等于远程文件大小
            } else if (localFileSize == remoteFileSize) {
                FCLog.d("Local file size is equal to remote file size.");
                // 检查要下载的文件
                String fileMD5 = MD5.fileCheckSum(owner.apkPath);
                // The comparison ignores letter case, so digests that differ only in case still
                // match.
                boolean check = owner.expectedMd5.equalsIgnoreCase(fileMD5);
                FCLog.i("File MD5 check: " + check);
                if (check) {
                    FCLog.d("local file is valid, skip downloading and install it.");
                    // Reports progress with both values equal, for example 5000 of 5000, and
                    // returns before the download service is started.
                    AppUpdater.activeUpdater.updater.postProgress(localFileSize, remoteFileSize);
                    return;
                } else {
                    FCLog.e("Local file is invalid, delete it and download again.");
                    localFile.delete();
                }
            } else {
                // The shorter file is not deleted, so the service is started with the same target
                // path it already occupies.
                FCLog.d("Local file size is less than remote file size.");
                // 本地文件大小小于远程文件大小
            }
        }
        FCLog.d("Start download service.");
        // 本地不存在目标文件，或者目标文件不完整，启动下载服务
        Intent intent = new Intent(owner.activity, DownloadService.class);
        intent.putExtra("download_url", owner.downloadUrl);
        intent.putExtra("target_path", owner.apkPath);
        // 启动服务
        owner.activity.startService(intent);
    }
}
