/*
 * Sends the SDK's analytics, game, purchase, request and heartbeat events to Aliyun Log Service
 * through four lazily built LogProducerClient instances, one per kind of log. Each public log
 * method queues a task on LogTaskExecutor's single thread. The task builds the fields, choosing
 * the full or restricted set through isCommonLog, and hands the log to asyncUploadLog. init must
 * run before any log task, because it stores the Context and caches the version, product, store,
 * affiliate and device-size strings that the field builders read. release is queued after any
 * pending tasks and destroys whichever clients were created.
 */
package com.bellefen.fcsdk.log.aliyun;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.bellefen.fcsdk.log.aliyun.model.LogConfigEntity;
import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.LogInterface;
import com.bellefen.fcsdk.sdk.common.domain.model.SDKVersion;
import com.bellefen.fcsdk.sdk.common.utils.AESUtil;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AliyunLogProvider implements LogInterface {

    /**
     * Set by init and cleared by release; every client builder and field builder reads it.
     */
    private Context context;
    /**
     * Each client is built on first use by its getter and stays null if building failed, so the
     * next event of that kind tries again.
     */
    private LogProducerClient gameLogClient;
    private LogProducerClient logClient;
    private LogProducerClient purchaseClient;
    private LogProducerClient requestClient;

    /**
     * Filled once by init and then read by the field builders without being recomputed.
     */
    private String productId = "";
    private String storeType = "";
    private String sdkVersion = "";
    private String appVersion = "";
    private String affCode = "";
    private String memorySize = "";
    private String diskSize = "";

    @Override
    public void init(Context context) {
        this.context = context;
        FCLog.d("init");
        sdkVersion = SDKVersion.getSDKVersion();
        appVersion = com.bellefen.fcsdk.sdk.common.utils.AppUtil.getAppVersion(context);
        productId = CommonCapabilities.getInstance().getProductId();
        storeType = CommonCapabilities.getInstance().getStoreType();
        affCode = CommonCapabilities.getInstance().getAffCode();
        // Sizes are kept as decimal strings because log content values are strings.
        memorySize = Long.toString(AppUtil.getTotalRamSize(context));
        diskSize = Long.toString(AppUtil.getTotalRomSize(context));
    }

    /**
     * 初始化业务日志日志服务实例
     *
     * @return LogClient
     */
    private synchronized LogProducerClient getLogClient() {
        // The null check under synchronized builds the client once; a failed build leaves it null
        // and asyncUploadLog then drops the log.
        if (logClient == null) {
            AliyunLogConfig logConfig = new AliyunLogConfig(context);
            logClient = getLogClient(logConfig, logConfig.getStore(), null);
        }
        return logClient;
    }

    /**
     * 初始化心跳日志服务实例
     *
     * @return LogClient
     */
    private synchronized LogProducerClient getRequestClient() {
        if (requestClient == null) {
            AliyunLogConfig logConfig = new AliyunLogConfig(context);
            // This client is shared by request and heartbeat events.
            requestClient = getLogClient(logConfig, logConfig.getRequestStore(), null);
        }
        return requestClient;
    }

    /**
     * 初始化订阅日志服务实例
     *
     * @return LogClient
     */
    private synchronized LogProducerClient getPurchaseClient() {
        if (purchaseClient == null) {
            AliyunLogConfig logConfig = new AliyunLogConfig(context);
            purchaseClient = getLogClient(logConfig, logConfig.getPurchaseStore(), null);
        }
        return purchaseClient;
    }

    /**
     * 初始化log服务实例
     *
     * @return LogClient
     */
    private synchronized LogProducerClient getGameLogClient() {
        if (gameLogClient == null) {
            // A meta-data config, when present and decryptable, replaces the default
            // AliyunLogConfig with its own endpoint, project, store and keys; either way the topic
            // is "client".
            String gameConfigString = getGameConfigString();
            AliyunLogConfig logConfig = new AliyunLogConfig(context);
            if (TextUtils.isEmpty(gameConfigString)) {
                gameLogClient = getLogClient(logConfig, logConfig.getGameStore(), "client");
            } else {
                gameLogClient = getLogClient(gameConfigString, "client");
            }
        }
        return gameLogClient;
    }

    private String getGameConfigString() {
        // Returns null when the meta-data entry is missing or empty, or when decryption throws,
        // which makes getGameLogClient fall back to the default game store.
        String gameLogConfig = AppUtil.getMetaDataString(context.getApplicationContext(), "aliyun_game_log_config");
        if (TextUtils.isEmpty(gameLogConfig)) {
            return null;
        }
        try {
            return AESUtil.decrypt(gameLogConfig);
        } catch (Exception e) {
            FCLog.e(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Reduced field set used when isCommonLog is false: time, request ids, package name and the
     * cached app strings, without the device identifiers, network or locale fields of
     * getCommonLog.
     */
    private Log getRestrictedCommonLog() {
        Log log = new Log();
        log.putContent("timestamp", Long.toString(System.currentTimeMillis()));
        log.putContent("requeststamp", AppUtil.getRequestStamp());
        log.putContent("requestId", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getRequestId(context));
        log.putContent("bundleId", context.getPackageName());
        log.putContent("affcode", affCode);
        log.putContent("appVersion", appVersion);
        log.putContent("sdkVersion", sdkVersion);
        log.putContent("productId", productId);
        log.putContent("storeType", storeType);
        return log;
    }

    private Log getRestrictedGameCommonLog() {
        Log log = new Log();
        // log_id is a random UUID with its hyphens removed, leaving 32 hex characters. Keys here
        // are snake_case like getGameCommonLog's, so game logs keep the same names in both modes.
        log.putContent("log_id", UUID.randomUUID().toString().replaceAll("-", ""));
        log.putContent("timestamp", Long.toString(System.currentTimeMillis()));
        log.putContent("requeststamp", AppUtil.getRequestStamp());
        log.putContent("request_id", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getRequestId(context));
        log.putContent("bundleId", context.getPackageName());
        log.putContent("affcode", affCode);
        log.putContent("app_version", appVersion);
        log.putContent("sdkVersion", sdkVersion);
        log.putContent("app_id", productId);
        log.putContent("store", storeType);
        return log;
    }

    @Override
    public void logEvent(String topic, String action) {
        // isCommonLog is evaluated when the task runs, not when logEvent is called, so a consent
        // change made in between is picked up.
        LogTaskExecutor.execute(() -> {
            Log log;
            if (isCommonLog()) {
                log = getCommonLog();
            } else {
                log = getRestrictedCommonLog();
            }
            log.putContent("action", action);
            asyncUploadLog(getLogClient(), log);
        });
    }

    @Override
    public void logEvent(String topic, String action, boolean flush) {
        LogTaskExecutor.execute(() -> {
            Log log;
            if (isCommonLog()) {
                log = getCommonLog();
            } else {
                log = getRestrictedCommonLog();
            }
            log.putContent("action", action);
            // The flush flag is passed through to addLog; the other overloads pass false.
            asyncUploadLog(getLogClient(), log, flush);
        });
    }

    @Override
    public void logEvent(String topic, String action, String memo) {
        LogTaskExecutor.execute(() -> {
            Log log;
            if (isCommonLog()) {
                log = getCommonLog();
            } else {
                log = getRestrictedCommonLog();
            }
            log.putContent("action", action);
            log.putContent("memo", memo);
            asyncUploadLog(getLogClient(), log);
        });
    }

    @Override
    public void logGameEvent(String action, String payload) {
        LogTaskExecutor.execute(() -> {
            // event_name and payload are set before the common game fields are merged. formatLog
            // then runs over the merged content and its result is merged back, so an empty payload
            // is sent as "unknown".
            Log log = new Log();
            log.putContent("event_name", action);
            log.putContent("payload", payload);
            if (isCommonLog()) {
                log.putContents(getGameCommonLog().getContent());
            } else {
                log.putContents(getRestrictedGameCommonLog().getContent());
            }
            log.putContents(formatLog(log.getContent()));
            asyncUploadLog(getGameLogClient(), log);
        });
    }

    @Override
    public void logPurchaseEvent(String topic, String action, String memo) {
        LogTaskExecutor.execute(() -> {
            Log log;
            if (isCommonLog()) {
                log = getCommonLog();
            } else {
                log = getRestrictedCommonLog();
            }
            log.putContent("action", action);
            // topic is recorded as category in purchase logs.
            log.putContent("category", topic);
            // Each top-level key of memo becomes its own field, with its value as text via
            // optString. For example, {"sku":"a1","price":9.9} adds sku=a1 and price=9.9, and a
            // nested object becomes its JSON text. Invalid JSON is logged and the log is still
            // sent, without memo fields.
            if (memo != null) {
                try {
                    JSONObject memoJson = new JSONObject(memo);
                    Iterator<String> iterator = memoJson.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        log.putContent(key, memoJson.optString(key));
                    }
                } catch (JSONException e) {
                    FCLog.e(e.getMessage(), e);
                }
            }
            asyncUploadLog(getPurchaseClient(), log);
        });
    }

    @Override
    public void logRequestEvent(String requestUri) {
        // No common field builder is used here, only the fields below; the log goes to the request
        // store shared with heartbeats.
        LogTaskExecutor.execute(() -> {
            Log log = new Log();
            log.putContent("action", "sdk_request");
            log.putContent("requestUri", requestUri);
            log.putContent("productId", productId);
            log.putContent("storeType", storeType);
            log.putContent("lid", CommonCapabilities.getInstance().getFCUserId());
            log.putContent("requeststamp", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getRequestStamp());
            asyncUploadLog(getRequestClient(), log);
        });
    }

    @Override
    public void logHeartbeatEvent() {
        LogTaskExecutor.execute(() -> {
            Log log = new Log();
            log.putContent("action", "heartbeat");
            log.putContent("productId", productId);
            log.putContent("storeType", storeType);
            log.putContent("lid", CommonCapabilities.getInstance().getFCUserId());
            // The device id here comes from CommonCapabilities, while getCommonLog reads it from
            // AppUtil.
            log.putContent("deviceId", CommonCapabilities.getInstance().getAndroidId());
            log.putContent("oaid", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getOAId(context));
            log.putContent("requeststamp", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getRequestStamp());
            asyncUploadLog(getRequestClient(), log);
        });
    }

    @Override
    public void logRestrictedEvent(String topic, String action) {
        LogTaskExecutor.execute(() -> {
            // The restricted overloads use the restricted field set whatever isCommonLog returns.
            Log log = getRestrictedCommonLog();
            log.putContent("action", action);
            asyncUploadLog(getLogClient(), log);
        });
    }

    @Override
    public void logRestrictedEvent(String topic, String action, boolean flush) {
        LogTaskExecutor.execute(() -> {
            Log log = getRestrictedCommonLog();
            log.putContent("action", action);
            asyncUploadLog(getLogClient(), log, flush);
        });
    }

    @Override
    public void logRestrictedEvent(String topic, String action, String memo) {
        LogTaskExecutor.execute(() -> {
            Log log = getRestrictedCommonLog();
            log.putContent("action", action);
            log.putContent("memo", memo);
            asyncUploadLog(getLogClient(), log);
        });
    }

    @Override
    public void release() {
        // Queued on the same single thread as the log tasks, so logs queued earlier are added
        // before their clients are destroyed. An exception stops the remaining steps and is only
        // logged.
        LogTaskExecutor.execute(() -> {
            try {
                if (logClient != null) {
                    logClient.destroyLogProducer();
                    logClient = null;
                }
                if (gameLogClient != null) {
                    gameLogClient.destroyLogProducer();
                    gameLogClient = null;
                }
                if (requestClient != null) {
                    requestClient.destroyLogProducer();
                    requestClient = null;
                }
                if (purchaseClient != null) {
                    purchaseClient.destroyLogProducer();
                    purchaseClient = null;
                }
                context = null;
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
        });
    }

    /**
     * 是否是统计日志
     *
     * @return true-统计日志
     */
    private boolean isCommonLog() {
        // True once the user has accepted the agreement or an FC user id exists. It is checked for
        // each log, so it follows later changes.
        return CommonCapabilities.getInstance().isAgreementAccepted() || CommonCapabilities.getInstance().getFCUserId() != null;
    }

    /**
     * 获取通用日志字段
     *
     * @return Log
     */
    private Log getCommonLog() {
        // Full field set with device, network, locale and advertising identifiers. appVersion is
        // read again here instead of using the cached field. memo is preset to empty, and the memo
        // overload of logEvent writes its value afterwards.
        Log log = new Log();
        log.putContent("timestamp", Long.toString(System.currentTimeMillis()));
        log.putContent("requeststamp", AppUtil.getRequestStamp());
        log.putContent("requestId", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getRequestId(context));
        log.putContent("os", "Android " + Build.VERSION.RELEASE);
        log.putContent("brand", Build.BRAND);
        log.putContent("device", Build.MODEL);
        log.putContent("productId", productId);
        log.putContent("storeType", storeType);
        log.putContent("network", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getNetworkType(context));
        log.putContent("sdkVersion", sdkVersion);
        log.putContent("appVersion", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getAppVersion(context));
        log.putContent("countryCode", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getCountryCode());
        log.putContent("affcode", affCode);
        log.putContent("ip", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getIP(context));
        log.putContent("deviceId", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getAndroidId(context));
        log.putContent("carrier", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getCarrier(context));
        log.putContent("language", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getLanguage());
        log.putContent("advertisingId", CommonCapabilities.getInstance().getAdvertisingId());
        log.putContent("memorySize", memorySize);
        log.putContent("diskSize", diskSize);
        log.putContent("timeZone", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getTimezone());
        log.putContent("bundleId", context.getPackageName());
        log.putContent("userAgent", CommonCapabilities.getInstance().getUserAgent());
        log.putContent("oaid", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getOAId(context));
        log.putContent("memo", "");
        log.putContent("lid", CommonCapabilities.getInstance().getFCUserId());
        log.putContent("zoneId", CommonCapabilities.getInstance().getZoneId());
        // The key is left out rather than sent empty when there is no channel name.
        if (CommonCapabilities.getInstance().getChannelName() != null) {
            log.putContent("channelId", CommonCapabilities.getInstance().getChannelName());
        }
        return log;
    }

    private String getOpenIdFromStoreIdToken() {
        // For a stored value {"credential":{"openId":"abc"}} this returns "abc". A credential
        // without openId gives "" through optString. A missing credential or bad JSON is logged
        // and gives null, as does a missing or empty token.
        SharedPreferences preferences = context.getSharedPreferences("fc_session_info", Context.MODE_PRIVATE);
        String storeIdToken = preferences.getString("StoreIdToken", null);
        if (!TextUtils.isEmpty(storeIdToken)) {
            try {
                JSONObject jsonObject = new JSONObject(storeIdToken);
                JSONObject credential = jsonObject.getJSONObject("credential");
                return credential.optString("openId");
            } catch (JSONException e) {
                FCLog.e("Failed to parse credential: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * 获取通用log字段
     */
    private Log getGameCommonLog() {
        Log log = new Log();
        log.putContent("timestamp", Long.toString(System.currentTimeMillis()));
        // device_info is sent as one nested JSON string. idfv and idfa are always empty here, so
        // formatLog turns them into "unknown". device_id and android_id both take the Android ID.
        Map<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("device_id", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getAndroidId(context));
        deviceInfo.put("idfv", "");
        deviceInfo.put("idfa", "");
        deviceInfo.put("android_id", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getAndroidId(context));
        deviceInfo.put("oaid", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getOAId(context));
        deviceInfo.put("advertising_id", CommonCapabilities.getInstance().getAdvertisingId());
        Map<String, String> map = formatLog(deviceInfo);
        JSONObject jsonObject = new JSONObject(map);
        log.putContent("device_info", jsonObject.toString());
        log.putContent("fc_id", getOpenIdFromStoreIdToken());
        log.putContent("log_id", UUID.randomUUID().toString().replaceAll("-", ""));
        log.putContent("lid", CommonCapabilities.getInstance().getFCUserId());
        log.putContent("zone_id", CommonCapabilities.getInstance().getZoneId());
        log.putContent("session_id", CommonCapabilities.getInstance().getSignInSessionId());
        log.putContent("requeststamp", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getRequestStamp());
        log.putContent("request_id", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getRequestId(context));
        log.putContent("network_type", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getNetworkType(context));
        log.putContent("app_id", productId);
        log.putContent("store", storeType);
        log.putContent("affcode", affCode);
        log.putContent("bundleId", context.getPackageName());
        log.putContent("os", "Android " + Build.VERSION.RELEASE);
        log.putContent("device_model", Build.MODEL);
        log.putContent("time_zone", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getTimezone());
        log.putContent("carrier", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getCarrier(context));
        log.putContent("app_version", com.bellefen.fcsdk.sdk.common.utils.AppUtil.getAppVersion(context));
        log.putContent("sdkVersion", sdkVersion);
        if (CommonCapabilities.getInstance().getChannelName() != null) {
            log.putContent("channelId", CommonCapabilities.getInstance().getChannelName());
        }
        return log;
    }

    /**
     * Edits the given map in place and returns it. Putting a value for an existing key does not
     * change the key set, so the loop over keySet is not disturbed. For example, {"oaid":""}
     * becomes {"oaid":"unknown"}.
     */
    private Map<String, String> formatLog(Map<String, String> map) {
        for (String key : map.keySet()) {
            String value = map.get(key);
            if (TextUtils.isEmpty(value)) {
                map.put(key, "unknown");
            }
        }
        return map;
    }

    /**
     * 从配置文件中初始化日志服务实例
     *
     * @param logConfigString 配置信息
     * @return LOGClient
     */
    private LogProducerClient getLogClient(String logConfigString, String topic) {
        // Returns null if the JSON cannot be mapped to LogConfigEntity. Its keys are used as
        // given, because getGameConfigString has already decrypted the whole string, unlike the
        // AliyunLogConfig overload, which decrypts each key.
        LogConfigEntity logConfigEntity = JsonUtil.toObject(logConfigString, LogConfigEntity.class);
        if (logConfigEntity == null) {
            return null;
        }
        return getLogClient(logConfigEntity.getEndpoint(), logConfigEntity.getProject(), logConfigEntity.getStore(),
                logConfigEntity.getAccessKeyId(), logConfigEntity.getAccessKeySecret(), topic);
    }

    /**
     * 从配置文件中初始化日志服务实例
     *
     * @param config AliyunLogConfig
     * @return LOGClient
     */
    private LogProducerClient getLogClient(AliyunLogConfig config, String store, String topic) {
        try {
            // AliyunLogConfig holds the keys encrypted. A decryption failure is logged and returns
            // null, so the caller's client stays null.
            String accessKeyId = AESUtil.decrypt(config.getAccessKeyId());
            String accessKeySecret = AESUtil.decrypt(config.getAccessKeySecret());
            return getLogClient(config.getEndpoint(), config.getProject(), store, accessKeyId, accessKeySecret, topic);
        } catch (Exception e) {
            FCLog.e(e.getMessage(), e);
            return null;
        }
    }

    /**
     * 初始化log服务实例
     *
     * @return LOGClient
     */
    private LogProducerClient getLogClient(String endpoint, String project, String store, String accessKeyId, String accessKeySecret, String topic) {
        // Stays null if building the config or the client throws.
        LogProducerClient logClient = null;
        try {
            LogProducerConfig logProducerConfig = new LogProducerConfig(
                    this.context,
                    endpoint,
                    project,
                    store,
                    accessKeyId,
                    accessKeySecret
            );
            // Only the game client passes a topic ("client"); the others pass null and get no
            // topic.
            if (!TextUtils.isEmpty(topic)) {
                logProducerConfig.setTopic(topic);
            }
            logProducerConfig.setSource("SDK");
            // A packet is capped at 1048576 bytes (1 MiB) or 1024 logs, and the buffer at 67108864
            // bytes (64 MiB), with one sending thread.
            logProducerConfig.setPacketLogBytes(1048576);
            logProducerConfig.setPacketLogCount(1024);
            logProducerConfig.setPacketTimeout(3000);
            logProducerConfig.setMaxBufferLimit(67108864);
            logProducerConfig.setSendThreadCount(1);

            // 高级设置：持久化到文件
            logProducerConfig.setPersistent(1);
            // The file name includes the store, so clients on different stores keep separate
            // files. With 10 files of 1048576 bytes, up to about 10 MiB and 65536 logs are kept on
            // disk.
            logProducerConfig.setPersistentFilePath(AppUtil.getAppRootDir(context) + "/" + "lcx_sls_log_" + store +".dat");
            logProducerConfig.setPersistentForceFlush(1);
            logProducerConfig.setPersistentMaxFileCount(10);
            logProducerConfig.setPersistentMaxFileSize(1048576);
            logProducerConfig.setPersistentMaxLogCount(65536);
            //高级设置：采用HTTP通信
            logProducerConfig.setUsingHttp(1);

            logClient = new LogProducerClient(logProducerConfig, new LogProducerCallback() {
                @Override
                public void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes) {
                    // The callback only writes the result code and error message to the debug log.
                    FCLog.d(String.format("LogProducerCallback: %s %s",LogProducerResult.fromInt(resultCode),errorMessage));
                }
            });
        } catch (Exception e) {
            FCLog.e(e.getMessage(), e);
        }
        return logClient;
    }

    private void asyncUploadLog(LogProducerClient client, Log log) {
        asyncUploadLog(client, log, false);
    }

    /**
     * 发送日志
     *
     * @param logClient LogClient
     * @param log       Log
     */
    private void asyncUploadLog(LogProducerClient logClient, Log log, boolean flush) {
        // A null client means building failed, and the log is then dropped without any message.
        if (logClient != null) {
            FCLog.d(getLogString(log));
            // addLog takes the flush flag as an int, so true maps to 1 and false to 0.
            LogProducerResult mLogProducerResult = logClient.addLog(log, flush ? 1 : 0);
            FCLog.d(String.format("%s %s",mLogProducerResult, mLogProducerResult.isLogProducerResultOk()));
        }
    }

    /**
     * Serialises the log content to JSON text for debug output only.
     */
    private String getLogString(Log log) {
        Map<String, String> contents = log.getContent();
        JSONObject jsonObject = new JSONObject(contents);
        return jsonObject.toString();
    }
}
