/*
 * Receives the result of downloading a language resource zip. On success it hands the file to an
 * UnzipTask, which extracts it into destDir and keys it by the item's version. On failure it
 * clears the updater's downloading flag and reports an analytics event.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.ResourcesConfigEntity;
import com.bellefen.http.okhttp.callback.FileCallBack;
import com.bellefen.http.okhttp.exception.HttpError;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public final class LangResourceDownloadCallback extends FileCallBack {

    public final ResourcesUpdater owner;
    public final ResourcesConfigEntity.Item item;
    public final String destDir;

    public LangResourceDownloadCallback(ResourcesUpdater owner, ResourcesConfigEntity.Item item, String destDir) {
        this.owner = owner;
        this.item = item;
        this.destDir = destDir;
    }

    @Override
    public final void onSuccess(File file) {
        FCLog.i("Zip file successfully downloaded.");
        FCLog.d("file size: " + file.length());
        FCLog.d("file path: " + file.getAbsolutePath());
        // The downloading flag is not cleared here; UnzipTask resets it when extraction ends, so
        // the updater stays busy until the files are in place.
        new UnzipTask(item.getVersion()).execute(
                file.getAbsolutePath(), destDir
        );
    }

    @Override
    public final void onFailure(HttpError httpError) {
        FCLog.e("file download failed: " + httpError);
        owner.downloading = false;

        // Stays -1 when the error carries no network response, so the event always has a code.
        int resCode = -1;
        String errorMessage = httpError.getMessage();
        if (httpError.hasNetworkResponse()) {
            resCode = httpError.networkCode();
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", resCode);
        map.put("msg", errorMessage);
        // The event value is a JSON object holding code and msg, for example code 404 together
        // with the error's message.
        SdkCore.getInstance().logEventWithValue(LogEvent.DOWNLOAD_LANG_RES_ERROR, new JSONObject(map).toString());
    }

    @Override
    public final void onProgress(int progress) {
        FCLog.d("progress: " + progress);
    }

    @Override
    public final void onStart(long maxLength) {
        FCLog.d("maxLength: " + maxLength);
    }
}
