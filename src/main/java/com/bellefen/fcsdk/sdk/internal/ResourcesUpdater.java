/*
 * Keeps downloadable language string resources up to date. fetchConfig asks the CDN for a config
 * list, and onConfigFetched picks the entry for this product, SDK version and sandbox or
 * production environment. If that entry's version is newer than the one recorded in local storage,
 * downloadResources fetches a zip whose result goes to LangResourceDownloadCallback. Separately,
 * loadCachedResources reads a stored directory and installs the current language's JSON strings on
 * a background thread. The volatile loading and downloading flags keep a second load or download
 * from starting while one runs.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.content.Context;
import android.text.TextUtils;

import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.ServerConstant;
import com.bellefen.fcsdk.sdk.common.domain.callback.FunctionalCallback2;
import com.bellefen.fcsdk.sdk.common.domain.model.InternalError;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.domain.model.SDKVersion;
import com.bellefen.fcsdk.sdk.common.domain.model.StringResources;
import com.bellefen.fcsdk.sdk.common.libs.http.FCHttpClient;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;
import com.bellefen.fcsdk.sdk.common.utils.ResourcesTool;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.ResourcesConfigEntity;
import com.bellefen.http.okhttp.response.HttpRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class ResourcesUpdater {

    public static ResourcesUpdater instance;


    /**
     * True while a cached-resource load thread runs; set under the instance lock in
     * loadCachedResources and cleared when that thread finishes.
     */
    public volatile boolean loading;


    /**
     * Set when a download starts and cleared in this class only when starting it throws; while
     * true, onConfigFetched starts no new download.
     */
    public volatile boolean downloading;


    public final void fetchConfig(Context context) {
        FCLog.i("Fetching resources config.");
        // The lambda keeps the context so the config result can trigger a download into that
        // context's files directory.
        FunctionalCallback2<FCSDKError, ResourcesConfigEntity> callback = (error, config) -> onConfigFetched(context, error, config);
        AccountTransferRepository.getInstance().fetchResourcesConfig(ServerConstant.getLanguageCDNServerDomain() + "language.json", callback);
    }

    public final void onConfigFetched(Context context, FCSDKError error, ResourcesConfigEntity config) {
        if (error != null) {
            FCLog.e("Failed to get resources config: " + error);
            InternalError internalError = error.getInternalError();
            // A 404 is treated as no config and only logged; other HTTP errors send a
            // CHECK_LANG_RES_ERROR event with code and msg as JSON, and errors without an internal
            // error send no event.
            if (internalError != null && internalError.getHttpErrorCode() != 404) {
                int errorCode = error.getErrorCode();
                String errorMessage = error.getErrorMessage();
                HashMap map = new HashMap();

                map.put("code", errorCode);
                map.put("msg", errorMessage);

                SdkCore.getInstance().logEventWithValue(LogEvent.CHECK_LANG_RES_ERROR, new JSONObject(map).toString());
            }
            return;
        }
        try {
            FCLog.i("Resources config fetched.");

            //匹配游戏维度
            ResourcesConfigEntity.Item matchItem = findMatchingItem(config.getGamesConfig());

            //若游戏维度无匹配，则匹配default兜底版本
            if (matchItem == null) {
                // Fallback: the first default entry whose SDK version equals the current one and
                // whose sandbox flag matches the environment, with the id ignored.
                List<ResourcesConfigEntity.Item> defaultList = config.getDefaultConfig();
                if (defaultList != null) {
                    for (ResourcesConfigEntity.Item item : defaultList) {
                        if (item != null) {
                            if (!TextUtils.isEmpty(item.getSdkVersion()) &&
                                    item.getSdkVersion().equals(SDKVersion.getSDKVersion())) {
                                boolean isSand = item.isSand();
                                String fcEnv = CommonCapabilities.getInstance().getFcEnv();
                                // An empty environment or one starting with prod counts as
                                // production, so only entries with isSand false match; any other
                                // non-empty value requires isSand true.
                                boolean isEnvSand = !TextUtils.isEmpty(fcEnv) && !fcEnv.startsWith("prod");
                                if (isSand == isEnvSand) {
                                    matchItem = item;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            if (matchItem != null) {
                // Nothing is downloaded when no entry matches or the entry's version is not newer
                // than the cached one.
                if (isVersionOutdated(matchItem.getVersion())) {
                    if (!downloading) {
                        FCLog.i("New resources available: version " + matchItem.getVersion());
                        downloadResources(matchItem, context);
                    }
                }
            }
        } catch (Exception e) {
            AccountTransferLogger.logException(e, new StringBuilder("Failed to check resource config: "));
        }
    }

    public final void loadCachedResources() {
        String version = LocalStorage.getInstance().getString("fc_resources_update", "ResourcesVersion");
        if (TextUtils.isEmpty(version)) {
            return;
        }

        // Resources load only when the stored version begins with the current SDK version and an
        // underscore, so files saved under another SDK version are ignored: stored 3.2.0_5 loads
        // under SDK 3.2.0 but not under 3.3.0.
        if (!version.startsWith(SDKVersion.getSDKVersion()+"_")) {
            return;
        }

        String resourcesDir = LocalStorage.getInstance().getString("fc_resources_update", "ResourcesDirectory");
        if (TextUtils.isEmpty(resourcesDir)) {
            return;
        }

        // Checking and setting loading under one lock stops two calls from both starting a thread;
        // the thread clears the flag when done, even after a caught exception.
        synchronized (this) {
            if (loading) {
                return;
            }
            loading = true;
        }

        new Thread(() -> {
            loading = true;

            try {
                String text;
                // Locale.ROOT keeps the lowercasing independent of the device locale, so a
                // language of EN reads en.json.
                String language = AppUtil.getLanguage().toLowerCase(Locale.ROOT);
                String fullPath = resourcesDir + File.separator + language + ".json";
                File file = new File(fullPath);
                if (file.exists()) {
                    text = readFileText(file);
                    FCLog.i("JSON content successfully read from: " + file.getAbsolutePath());

                    // A null or empty map leaves the current string resources unchanged.
                    Map map = JsonUtil.toMap(text, new StringMapTypeToken());
                    if (map != null && !map.isEmpty()) {
                        FCLog.d("resources count: " + map.size());

                        StringResources stringResources=new StringResources(language,map);
                        ResourcesTool.getInstance().setStringResources(stringResources);
                    }
                }

            } catch (Exception e) {
                AccountTransferLogger.logException(e, new StringBuilder("Failed to load resources: "));
            }

            loading = false;
        }).start();
    }

    /**
     * readLine drops line terminators, so lines are joined with nothing between them; on an
     * IOException the text read so far, possibly empty, is returned.
     */
    public static String readFileText(File file) {
        String line;
        StringBuilder stringBuilder = new StringBuilder();

        try (FileInputStream fileInputStream = new FileInputStream(file);
             InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
             BufferedReader br = new BufferedReader(inputStreamReader))
        {
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            FCLog.e("Error reading JSON from file: " + e.getMessage());
        }

        return stringBuilder.toString();
    }

    public final void downloadResources(ResourcesConfigEntity.Item configItem, Context context) {
        downloading = true;
        FCLog.d("Start to download resources.");
        try {
            String resId = configItem.getId();
            int internalVersion = configItem.getVersion();
            if (TextUtils.isEmpty(resId)) {
                // An empty id falls back to default in both the file name and the URL.
                resId = "default";
            }
            String sdkVersion = SDKVersion.getSDKVersion();
            // The name joins id, SDK version and config version: id g1, SDK 3.2.0 and version 7
            // download resource/g1_3.2.0_7.zip into fc_updated_resources/g1_3.2.0_7.zip, and the
            // same path without .zip is handed to the callback.
            String resourceDesName = resId + "_" + sdkVersion + "_" + internalVersion;

            String downloadUrl = ServerConstant.getLanguageCDNServerDomain() + "resource/" + resourceDesName + ".zip";

            //download location
            String ztDir = context.getFilesDir().getAbsolutePath() + File.separator +  "fc_updated_resources";
            File dir = new File(ztDir);
            dir.mkdirs();

            String zipFilePath = ztDir + File.separator + resourceDesName + ".zip";
            String filePath = ztDir + File.separator + resourceDesName;

            AccountTransferRepository.getInstance();
            LangResourceDownloadCallback downloadCallback = new LangResourceDownloadCallback(this, configItem, filePath);
            // The HTTP client is initialised with the default config before every download.
            FCHttpClient.obtain().init(new DefaultHttpConfig());
            HttpRequest request = new HttpRequest.Builder().downloadFilePath(zipFilePath).url(downloadUrl).headers(null).body(null)
                    .build();
            FCHttpClient.obtain().download(request, downloadCallback);
        } catch (Exception ex) {
            // Exceptions thrown while preparing or starting the download clear downloading and
            // send a DOWNLOAD_LANG_RES_ERROR event with code -2.
            AccountTransferLogger.logException(ex, new StringBuilder("Error downloading file: "));
            downloading = false;
            String message = ex.getMessage();
            HashMap map = new HashMap();

            map.put("code", -2);
            map.put("msg", message);

            SdkCore.getInstance().logEventWithValue(LogEvent.DOWNLOAD_LANG_RES_ERROR, new JSONObject(map).toString());
        }
    }

    /**
     * 查找最适合当前SDKVersion的一个版本
     */
    public static ResourcesConfigEntity.Item findMatchingItem(List<ResourcesConfigEntity.Item> gamesConfig) {
        // Returns the first entry, in list order, whose id equals the product id, whose SDK
        // version equals the current one and whose sandbox flag matches the environment; a null
        // list or no match gives null.
        if (gamesConfig != null) {
            for (ResourcesConfigEntity.Item item : gamesConfig) {
                if (item != null) {
                    if (!TextUtils.isEmpty(item.getId()) && !TextUtils.isEmpty(item.getSdkVersion())) {
                        if (item.getId().equals(CommonCapabilities.getInstance().getProductId())) {
                            if (item.getSdkVersion().equals(SDKVersion.getSDKVersion())) {
                                boolean isSand = item.isSand();
                                String fcEnv = CommonCapabilities.getInstance().getFcEnv();
                                boolean isEnvSand = !TextUtils.isEmpty(fcEnv) && !fcEnv.startsWith("prod");
                                if (isSand == isEnvSand) {
                                    return item;
                                }
                            }
                        }
                    }
                }
            }
        }
        return null; // 如果未找到匹配的项，返回null
    }

    /**
     * The cached value has the form sdkVersion_n: with SDK 3.2.0 and cached 3.2.0_5, version 6 is
     * outdated and 5 is not.
     */
    public static boolean isVersionOutdated(int version) {
        LocalStorage debugStorage = LocalStorage.getInstance();
        String key = "ResourcesVersion";
        String cachedVersionValue = debugStorage.getString("fc_resources_update", key);
        // No cached value, a value from another SDK version, or an unparsable suffix all count as
        // outdated, so a download is attempted.
        if (TextUtils.isEmpty(cachedVersionValue)) {
            return true;
        }

        if (!cachedVersionValue.startsWith(SDKVersion.getSDKVersion() + "_")) {
            return true;
        }

        String versionText = cachedVersionValue.substring((SDKVersion.getSDKVersion()+"_").length());

        try {
            int cachedInternalVersion = Integer.parseInt(versionText);
            return version > cachedInternalVersion;
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        return true;
    }
}
