package com.bellefen.fcsdk.log.aliyun;

import android.content.Context;

import com.bellefen.fcsdk.log.aliyun.model.LogConfigEntity;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.utils.FileUtil;

import org.json.JSONObject;

/**
 * The SDK's own log settings, read from the asset {@link #FILE_NAME}: the fields of
 * {@link LogConfigEntity} (the access keys AES-encrypted) and the stores of the request, purchase
 * and game logs. A missing or broken file leaves every value null.
 */
public class AliyunLogConfig extends LogConfigEntity {

    public static final String FILE_NAME = "fcsdk_log_config.json";

    private String requestStore;
    private String purchaseStore;
    private String gameStore;

    public AliyunLogConfig(Context context) {
        try {
            JSONObject json = new JSONObject(FileUtil.readFile(context, FILE_NAME));
            endpoint = json.optString("endpoint", null);
            project = json.optString("project", null);
            store = json.optString("store", null);
            accessKeyId = json.optString("accessKeyId", null);
            accessKeySecret = json.optString("accessKeySecret", null);
            requestStore = json.optString("requestStore", null);
            purchaseStore = json.optString("purchaseStore", null);
            gameStore = json.optString("gameStore", null);
        } catch (Exception e) {
            FCLog.e("Failed to read log config: " + e.getMessage());
        }
    }

    public String getRequestStore() {
        return requestStore;
    }

    public String getPurchaseStore() {
        return purchaseStore;
    }

    public String getGameStore() {
        return gameStore;
    }
}
