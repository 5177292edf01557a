/*
 * Drives SDK start-up for one activity. initialize logs the init event and loads capabilities; if
 * they fail, it reports a config-not-found error through SignInCallbacks and stops. Otherwise it
 * sets up DNS and runs prepareEnvironment, which refreshes language resources, starts key-pair
 * generation in the background and requests the environment with an EnvironmentCallback.
 * initPlugins applies a module configuration to OAID, minority texts, customer-service URLs,
 * session flags and the auth, payment, push, share and ad providers, then runs each provider's
 * onCreate. showPreSignInAnnouncement and showUpdate read the announcement and update fields that
 * initPlugins fills.
 */
package com.bellefen.fcsdk.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bellefen.application.MiitHelper;
import com.bellefen.fcsdk.sdk.Capabilities;
import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKAnnouncement;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.FCSDKInitializer;
import com.bellefen.fcsdk.sdk.FCSDKUpdater;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.cloud.CloudMessage;
import com.bellefen.fcsdk.sdk.common.cloud.CloudMessenger;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.AdInterface;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.AuthInterface;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.PaymentInterface;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.PushInterface;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.ShareInterface;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.StoreInterface;
import com.bellefen.fcsdk.sdk.common.domain.model.LogEvent;
import com.bellefen.fcsdk.sdk.common.libs.http.FCDnsResolver;
import com.bellefen.fcsdk.sdk.common.libs.http.FCHttpClient;
import com.bellefen.fcsdk.sdk.common.libs.http.FCTaskExecutor;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.fcsdk.sdk.common.utils.OAIDHelper;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.AgeLimitModuleEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.AnnouncementModuleEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.CSModuleEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.MinorityTextEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.ModuleConfigEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.ModuleEntity;
import com.bellefen.fcsdk.sdk.internal.repository.entities.init.UpdateModuleEntity;
import com.bellefen.http.okhttp.response.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SdkBootstrap {
    /**
     * Static, unlike announcement and update, so it isn't tied to one bootstrap; initPlugins
     * overwrites it from the config, even with null.
     */
    public static AgeLimitModuleEntity ageLimit;
    public final Activity activity;
    /**
     * Set by initialize and later passed into the FCSDKInitializer that initPlugins reports on
     * completion.
     */
    public boolean dataCollectionAgreed;
    /**
     * Null until initPlugins copies it from the config; while null, showPreSignInAnnouncement
     * returns false.
     */
    public AnnouncementModuleEntity announcement;
    public UpdateModuleEntity update;

    public SdkBootstrap(Activity activity) {
        this.activity = activity;
    }

    public void initialize(boolean dataCollectionAgreed) {
        this.dataCollectionAgreed = dataCollectionAgreed;
        // Logged before capabilities load, so the event is recorded even when the config turns out
        // to be missing.
        SdkCore.getInstance().logRestrictedEvent(LogEvent.FC_INIT);
        try {
            Capabilities.getInstance().init(activity);
        } catch (Exception e) {
            FCLog.e("SDK init failed: fcsdk config not found.");
            // A missing config ends start-up here: onInitComplete gets the error and a null
            // initializer, and no later step runs.
            SignInCallbacks.instance.onInitComplete(
                    new DetailedError(FCSDKErrorCode.INITIALIZATION_ERROR_CONFIG_NOT_EXIST, e.getMessage()),
                    null
            );
            return;
        }
        // Reached only after capabilities loaded without throwing.
        FCDnsResolver.getInstance().init(activity);
        ((Action) this::prepareEnvironment).execute();
    }

    public final void prepareEnvironment() {
        // Lazily creates the shared ResourcesUpdater before it is used.
        if (ResourcesUpdater.instance == null) {
            ResourcesUpdater.instance = new ResourcesUpdater();
        }
        ResourcesUpdater resourcesUpdater = ResourcesUpdater.instance;
        // Failures here are logged and swallowed, so start-up still goes on to key generation and
        // the environment fetch.
        try {
            resourcesUpdater.loadCachedResources();
            resourcesUpdater.fetchConfig(activity);
        } catch (Exception e) {
            AccountTransferLogger.logException(e, new StringBuilder("Failed to check language resources: "));
        }
        try {
            KeyStoreCipher keyStoreCipher;
            // Locking on the class stops concurrent callers from each creating their own
            // KeyStoreCipher.
            synchronized (KeyStoreCipher.class) {
                if (KeyStoreCipher.instance == null) {
                    KeyStoreCipher.instance = new KeyStoreCipher();
                }
                keyStoreCipher = KeyStoreCipher.instance;
            }
            // Key generation runs on FCTaskExecutor, so the environment request below doesn't wait
            // for it.
            FCTaskExecutor.execute(new ActionAsyncTask(keyStoreCipher));
        } catch (Exception e) {
            AccountTransferLogger.logException(e, new StringBuilder("Generating key pair failed: "));
        }
        FCLog.i("Fetching SDK environment.");
        // Last step of this method; start-up continues in EnvironmentCallback, which receives this
        // bootstrap.
        AccountTransferRepository.getInstance().fetchEnvironment(new EnvironmentCallback(this));
    }

    /**
     * A null moduleConfigEntity skips every config-driven step; the auth, payment and push setup
     * then receives null settings, and the share and ad setup is skipped.
     */
    public static void initPlugins(SdkBootstrap bootstrap, Activity activity, final ModuleConfigEntity moduleConfigEntity) {
        FCLog.i("Init SDK plugins.");
        // Inside the cloud app, the OAID request is sent as a message instead of being read on the
        // device.
        if (CloudMessenger.getInstance().isCloudRunning(activity)) {
            // Tell the oaid to cloud app.
            CloudMessage message = new CloudMessage();
            message.setType("OAId");
            message.setFromCloud(true);
            CloudMessenger.getInstance().sendMessage(message.toJson());
        } else {
            OAIDHelper.init(activity);
            AppUtil.getOAId(activity);
        }
        Capabilities.getInstance().initDeviceInfo();
        if (moduleConfigEntity != null) {
            bootstrap.announcement = moduleConfigEntity.getAnnouncement();
            bootstrap.update = moduleConfigEntity.getUpdate();
            ageLimit = moduleConfigEntity.getAgeLimit();
            List<MinorityTextEntity> minorityTextEntities = moduleConfigEntity.getMinorityText();
            if (minorityTextEntities != null) {
                // Only MINORITY_IDENTIFY and MINORITY_ENTER entries are kept; null entries, empty
                // types and other types are skipped, and a later entry of the same type overwrites
                // an earlier one.
                for (MinorityTextEntity entity :
                        minorityTextEntities) {
                    if (entity == null)
                        continue;
                    String type = entity.getType();
                    if (TextUtils.isEmpty(type)) continue;
                    switch (type) {
                        case "MINORITY_IDENTIFY":
                            MinorityTextHolder.minorityTextEntity = entity;
                            break;
                        case "MINORITY_ENTER":
                            MinorityTextHolder.fallbackMinorityTextEntity = entity;
                            break;
                    }
                }
            }
            CustomerServiceManager csManager = CustomerServiceManager.getInstance();
            CSModuleEntity cs = moduleConfigEntity.getCs();
            // Without a cs section, the customer-service manager keeps whatever URLs it already
            // had.
            if (cs != null) {
                csManager.customerServiceUrl = cs.getCsUrl();
                csManager.accountCancellationUrl = cs.getAccountCancellationUrl();
            }
            SessionManager.getInstance().walletEnabled = moduleConfigEntity.isWalletEnabled();
            SessionManager.getInstance().nativeGovUI = moduleConfigEntity.isNativeGovUI();
            SessionManager.getInstance().disableRealNameVerify = moduleConfigEntity.isDisableRealNameVerify();
        }
        SdkCore sdk = SdkCore.getInstance();
        PushListenerImpl pushListener = new PushListenerImpl();
        // Stored on SdkCore even when null.
        sdk.moduleConfig = moduleConfigEntity;
        if (moduleConfigEntity == null) {
            sdk.initProviders(activity, null, null);
            sdk.registerPush(activity, null, pushListener);
        } else {
            sdk.initProviders(activity, moduleConfigEntity.getAuth(), moduleConfigEntity.getPayment());
            sdk.registerPush(activity, moduleConfigEntity.getPush(), pushListener);
            List<ModuleEntity> share = moduleConfigEntity.getShare();
            // Types are collected first and then resolved one by one; a type with no provider is
            // skipped without error.
            if (share != null && !share.isEmpty()) {
                List<String> shareTypes = new ArrayList<>();
                for (ModuleEntity entity : share) {
                    shareTypes.add(entity.getType());
                }
                ShareProviderLoader shareManager = sdk.shareHolder;
                for (String type : shareTypes) {
                    ShareInterface provider = shareManager.getProvider(activity, type);
                    if (provider != null) {
                        provider.init(activity);
                    }
                }
            }
            if (moduleConfigEntity.getAd() != null) {
                List<String> adTypes = new ArrayList<>();
                for (ModuleEntity entity : moduleConfigEntity.getAd()) {
                    adTypes.add(entity.getType());
                }
                // Logs the list of configured ad types.
                FCLog.i_a("\u5df2\u914d\u7f6e\u5e7f\u544a\uff1a" + adTypes);
                AdEventTracker adManager = sdk.adHolder;
                // Keyed by type, so if two entries share a type, only the last entry's params
                // reach the provider.
                Map<String, JSONObject> adParams = new HashMap<>();
                for (ModuleEntity entity : moduleConfigEntity.getAd()) {
                    adParams.put(entity.getType(), new JSONObject(entity.getParams()));
                }
                for (Map.Entry<String, JSONObject> entry : adParams.entrySet()) {
                    String key = entry.getKey();
                    // The key is matched against each candidate id's platform name, ignoring case;
                    // the first match wins.
                    int[] adProviderTypes = IntEnumUtil.values(10);
                    // 0 means no candidate matched, so that entry gets no provider and is skipped.
                    int adProviderType = 0;
                    for (int candidate : adProviderTypes) {
                        if (AdPlatformNames.getPlatformName(candidate).equalsIgnoreCase(key)) {
                            adProviderType = candidate;
                            break;
                        }
                    }
                    AdInterface provider;
                    if (adProviderType == 0) {
                        provider = null;
                    } else {
                        // Providers are cached by platform name, so an already loaded provider is
                        // reused rather than created again by reflection.
                        provider = (AdInterface) adManager.providers.get(AdPlatformNames.getPlatformName(adProviderType));
                        if (provider == null) {
                            try {
                                String className;
                                // Each id from 1 to 10 maps to one class name; any other id
                                // throws, and the catch below turns that into a logged null
                                // provider.
                                switch (adProviderType) {
                                    case 1:
                                        className = "com.bellefen.fcsdk.ad.appsflyer.AppsFlyerAdProvider";
                                        break;
                                    case 2:
                                        className = "com.bellefen.fcsdk.ad.talkingdata.TalkingDataAdProvider";
                                        break;
                                    case 3:
                                        className = "com.bellefen.fcsdk.ad.toutiao.ToutiaoAdProvider";
                                        break;
                                    case 4:
                                        className = "com.bellefen.fcsdk.ad.gdt.GdtAdProvider";
                                        break;
                                    case 5:
                                        className = "com.bellefen.fcsdk.ad.kwai.KwaiAdProvider";
                                        break;
                                    case 6:
                                        className = "com.bellefen.fcsdk.ad.facebook.FacebookAdProvider";
                                        break;
                                    case 7:
                                        className = "com.bellefen.fcsdk.ad.firebase.FirebaseAdProvider";
                                        break;
                                    case 8:
                                        className = "com.bellefen.fcsdk.ad.solarengine.SolarEngineAdProvider";
                                        break;
                                    case 9:
                                        className = "com.bellefen.fcsdk.ad.baidu.BaiduAdProvider";
                                        break;
                                    case 10:
                                        className = "com.bellefen.fcsdk.ad.trackingio.TrackingIOAdProvider";
                                        break;
                                    default:
                                        throw null;
                                }
                                // Ad providers are optional plugins, loaded by reflection.
                                provider = (AdInterface) activity.getClassLoader().loadClass(className)
                                        .getConstructor().newInstance();
                                // Only providers that were built successfully are cached; a
                                // missing plugin class is logged and gives null.
                                adManager.providers.put(AdPlatformNames.getPlatformName(adProviderType), provider);
                            } catch (Exception e) {
                                AccountTransferLogger.logException(e, new StringBuilder("Failed to get ad provider: "));
                                provider = null;
                            }
                        }
                    }
                    if (provider != null) {
                        provider.init(activity, entry.getValue());
                    }
                }
            }
        }
        sdk.referrerHolder.trackReferrer(activity);
        SdkCore router = SdkCore.getInstance();
        try {
            // Each provider group has its own try, so one group failing doesn't stop the others;
            // within a group, the first failure skips that group's remaining providers.
            for (Object provider : router.adHolder.providers.values()) {
                ((AdInterface) provider).onCreate(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        try {
            for (Object provider : router.authHolder.providers.values()) {
                ((AuthInterface) provider).onCreate(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        try {
            PaymentInterface paymentProvider = router.paymentHolder.paymentProvider;
            if (paymentProvider != null) {
                paymentProvider.onCreate(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        try {
            PushInterface pushProvider = router.pushHolder.pushProvider;
            if (pushProvider != null) {
                pushProvider.onCreate(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        try {
            StoreInterface storeProvider = router.storeHolder.provider;
            if (storeProvider != null) {
                storeProvider.onCreate(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        try {
            for (Object provider : router.shareHolder.providers.values()) {
                ((ShareInterface) provider).onCreate(activity);
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        // The session is marked initialized before the announcement and update checks run.
        SessionManager.getInstance().initialized = true;
        // onInitComplete is called here only when neither check shows anything; otherwise this
        // method doesn't report completion.
        FCSDKInitializer initializer = new FCSDKInitializer(bootstrap.dataCollectionAgreed);
        // Show pre sign-in announcement and updates if they exist.
        if (!FCSDK.checkPreSignInAnnouncement() && !FCSDK.checkUpdate())
            SignInCallbacks.instance.onInitComplete(null, initializer);
    }

    /**
     * Posts the announcement request; the response is handled by PostSignInAnnouncementCallback.
     */
    public void fetchRemoteConfig() {
        AccountTransferRepository.getInstance().postAnnouncement(new PostSignInAnnouncementCallback());
    }

    public boolean showPreSignInAnnouncement() {
        // Returns false without notifying when no announcement was configured; otherwise it sends
        // the announcement flagged as pre-sign-in and returns true.
        if (announcement == null) {
            FCLog.i("Pre sign-in announcement not found.");
            return false;
        }
        FCLog.i("Pre sign-in announcement exists.");
        FCSDKAnnouncement data = new FCSDKAnnouncement();
        data.setTitle(announcement.getTitle());
        data.setContent(announcement.getContent());
        data.setCanSkip(announcement.getCanSkip());
        data.setPreAnnouncement(true);
        SignInCallbacks.instance.onAnnouncement(data);
        return true;
    }

    public boolean showUpdate() {
        // With no update configured, nothing is sent and false is returned; otherwise the download
        // URL, URL type, md5, description and skip flag go to onUpdate.
        if (update == null) {
            FCLog.i("Updates not found.");
            return false;
        }
        FCLog.i("Update exists.");
        FCSDKUpdater data = new FCSDKUpdater(activity,
                update.getDownloadUrl(),
                update.getUrlType(),
                update.getMd5(),
                update.getDescription(),
                update.isCanSkip());
        SignInCallbacks.instance.onUpdate(data);
        return true;
    }

    public static void downloadCert(final SdkBootstrap manager, final Context context, final String url, String fileName, String md5) {
        String dirName = MiitHelper.getCertLocalPath(context);
        // Nothing happens when the certificate directory path is null or empty.
        if (null != dirName && !dirName.isEmpty()) {
            File dir = new File(dirName);
            if (!dir.exists()) {
                // mkdir creates only the last path segment.
                dir.mkdir();
            }
            // Plain concatenation, so dirName must end with a separator for the file to land
            // inside that directory.
            String fileDest = dirName + fileName;
            FCLog.d("fileDestPath: " + fileDest);

            File file = new File(fileDest);
            // Any existing file is deleted first, so the download writes a fresh copy.
            if (file.exists())
                file.delete();
            AccountTransferRepository.getInstance();
            // The callback gets the expected md5 and the destination path to check the downloaded
            // file.
            Md5VerifyDownloadCallback callback = new Md5VerifyDownloadCallback(md5, fileDest);
            // The HTTP client is initialized with the default config before every download.
            FCHttpClient.obtain().init(new DefaultHttpConfig());
            // Concatenating with "" turns a null url into the string "null" instead of throwing
            // here.
            HttpRequest request = new HttpRequest.Builder().downloadFilePath(fileDest).url("" + url).headers(null)
                    .body(null).build();
            FCHttpClient.obtain().download(request, callback);
        }
    }
}
