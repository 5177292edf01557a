/*
 * Gathers facts about the app, device, locale and network for the SDK. It also manages the
 * clipboard, ends the app's processes and switches the launcher entry. Many getters store their
 * first result in a static field, so later calls ignore the Context argument and return that value
 * for the life of the process, even after the network or state changes. Failures are caught,
 * logged through FCLog and turned into fallbacks such as "unknown", "", -1, 0 or null. The request
 * id survives relaunches through SharedPreferences, while the request stamp is new in each
 * process. The OAID lookup is asynchronous: its listener fills the cached field and forwards the
 * value to the cloud client.
 */
package com.bellefen.fcsdk.sdk.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.cloud.CloudMessage;
import com.bellefen.fcsdk.sdk.common.cloud.CloudMessenger;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class AppUtil {

    /**
     * Cached system services, set on first use by their getters; getCarrier looks up its own local
     * TelephonyManager, so only getTelephonyManager fills this field.
     */
    private static TelephonyManager telephonyManager;
    private static WifiManager wifiManager;
    private static ClipboardManager clipboardManager;
    /**
     * Cached string results; once non-null they are never refreshed, so a value captured at the
     * first call, such as networkType or ip, stays for the rest of the process.
     */
    private static String appVersion;
    private static String appRootDir;
    private static String networkType;
    private static String ip;
    private static String androidId;
    private static String carrier;
    private static WindowManager windowManager;
    private static String appName;
    private static String oaid;
    private static Drawable appIcon;
    /**
     * volatile so that a flag set through setAppForeground on one thread is seen by readers on
     * other threads without locking.
     */
    private static volatile boolean isAppForeground;

    /**
     * requestId is persisted per install, while requestStamp lives only in memory and is new in
     * each process; their synchronized getters guard both with the class lock.
     */
    private static String requestId;
    private static String requestStamp;
    private static ConnectivityManager connectivityManager;

    /**
     * Lazily builds a stamp by passing a random UUID string through MD5.encode2Hex; synchronized
     * so that concurrent first calls all receive the same value.
     */
    public synchronized static String getRequestStamp() {
        if (TextUtils.isEmpty(requestStamp)) {
            requestStamp = MD5.encode2Hex(UUID.randomUUID().toString());
        }
        return requestStamp;
    }

    /**
     * SharedPreferences file and key that hold the per-install id; renaming either makes existing
     * installs generate and store a new id.
     */
    private final static String PREFS_FILE_APP_UUID = "fc_app_uuid";
    private final static String PREFS_KEY_UUID = "uuid";

    private static void saveUUID(Context context, String uuid) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_APP_UUID, Context.MODE_PRIVATE);
        prefs.edit().putString(PREFS_KEY_UUID, uuid).apply();
    }

    /**
     * Returns "" when nothing is stored, which getOrGenerateUUID treats as no id.
     */
    private static String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_APP_UUID, Context.MODE_PRIVATE);
        return prefs.getString(PREFS_KEY_UUID, "");
    }

    /**
     * On first run this creates a 32-character lowercase id by removing the four hyphens from a
     * random UUID, and stores it; apply() writes asynchronously, but the new value is returned at
     * once.
     */
    private static String getOrGenerateUUID(Context context) {
        String uuid = getUUID(context);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replaceAll("-", "").toLowerCase();
            saveUUID(context, uuid);
        }
        return uuid;
    }

    /**
     * Keeps the persisted id in memory; if reading preferences throws, the error is logged,
     * requestId stays empty and the next call tries again.
     */
    public synchronized static String getRequestId(Context context) {
        if (TextUtils.isEmpty(requestId)) {
            try {
                requestId = getOrGenerateUUID(context);
            } catch (Exception e) {
                FCLog.e(e.getMessage());
            }
        }
        return requestId;
    }

    public static void setAppForeground(boolean _isAppForeground) {
        isAppForeground = _isAppForeground;
    }
    /**
     * Logs every read at debug level, so frequent polling fills the log.
     */
    public static boolean isAppForeground() {
        FCLog.d("isAppForeground: " + isAppForeground);
        return isAppForeground;
    }


    /**
     * Creates the clipboard service on first use and reuses it; any failure, including a null
     * service, is logged and swallowed. The clip carries an empty label.
     */
    public static void copyToClipboard(Context context, String text) {
        try {
            if (clipboardManager == null) {
                clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            }
            ClipData clipData = ClipData.newPlainText("", text);
            clipboardManager.setPrimaryClip(clipData);
        } catch (Exception e) {
            FCLog.e("Copy to clipboard error: " + e.getMessage());
        }
    }

    public static String getClipboardText(Context context) {
        try {
            if (clipboardManager == null) {
                clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            }
            // Only the first item's text is read, then trimmed; non-text clips, empty text or
            // errors all yield "".
            if (clipboardManager.hasPrimaryClip()){
                ClipData clipData = clipboardManager.getPrimaryClip();
                if(clipData != null && clipData.getItemCount() > 0){
                    CharSequence addedText = clipData.getItemAt(0).getText();
                    if (!TextUtils.isEmpty(addedText)){
                        return addedText.toString().trim();
                    }
                }
            }
        } catch (Exception e) {
            FCLog.e("Failed to get clipboard text: " + e.getMessage());
        }
        return "";
    }

    /**
     * Clears by replacing the primary clip with empty plain text rather than removing the clip.
     */
    public static void clearClipboard(Context context) {
        try {
            if (clipboardManager == null) {
                clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            }
            ClipData clipData = ClipData.newPlainText("", "");
            clipboardManager.setPrimaryClip(clipData);
        } catch (Exception e) {
            FCLog.w("Clear clipboard error:" + e.getMessage());
        }
    }

    /**
     * Reads versionName once; if the lookup throws or versionName is null, "unknown" is cached and
     * the lookup is never retried.
     */
    public static String getAppVersion(Context context) {
        if (appVersion == null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                appVersion = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
            } catch (Exception e) {
                FCLog.e("Get appVersion failed: " + e.getMessage());
            }
            if (appVersion == null) {
                appVersion = "unknown";
            }
        }
        return appVersion;
    }

    /**
     * Returns the target SDK from the package info on API 24 and above and from the context's
     * ApplicationInfo below that; -1 signals any failure.
     */
    public static int getTargetSdkVersion(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return packageInfo.applicationInfo.targetSdkVersion;
            } else {
                return context.getApplicationInfo().targetSdkVersion;
            }
        } catch (Exception e) {
            return -1;
        }
    }


    /**
     * Prefers the external cache directory when external storage is mounted and falls back to the
     * internal one; only a found path is cached, so a total failure returns null and is retried on
     * the next call.
     */
    public static String getAppRootDir(Context context) {
        try {
            if (appRootDir == null) {
                File cacheDir = null;
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    FCLog.d("Get external cache directory successfully!");
                    cacheDir = context.getExternalCacheDir();
                }

                if (cacheDir == null) {
                    FCLog.w("Can not get external cache directory, so get internal cache directory instead.");
                    cacheDir = context.getCacheDir();
                }

                if (cacheDir == null) {
                    FCLog.e("Can not get external and internal cache directory!");
                } else {
                    appRootDir = cacheDir.getAbsolutePath();
                }
            }
            return appRootDir;
        } catch (Exception e) {
            FCLog.e("Failed to get app root dir: " + e.getMessage());
            return null;
        }
    }

    public static String getMetaDataString(Context context, String key) {
        String value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key gives "", but a missing meta-data bundle throws, is logged and leaves
            // the result null; non-string values go through toString, so an integer 5 becomes "5".
            value = appInfo.metaData.get(key) == null ? "" : appInfo.metaData.get(key).toString();
        } catch (Exception e) {
            FCLog.e("Get meta-data error: " + e.getMessage());
        }
        FCLog.d("Read meta-data from application. {\nkey: " + key + ", value: " + value + "}");
        return value;
    }

    public static boolean getMetaDataBoolean(Context context, String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA
            );
            // getBoolean returns the default for a missing key or a value of another type; a null
            // meta-data bundle throws, which also leaves the default in place.
            value = appInfo.metaData.getBoolean(key, defaultValue);
        } catch (Exception e) {
            FCLog.e("Get meta-data error: " + e.getMessage());
        }
        FCLog.d("Read meta-data from application. {\nkey: " + key + ", value: " + value + "}");
        return value;
    }

    public static int getMetaDataInteger(Context context, String key, int defaultValue) {
        int value = defaultValue;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA
            );
            // Same fallback rules as getMetaDataBoolean; a manifest value that the bundle stores
            // as a string is not an int, so the default is returned.
            value = appInfo.metaData.getInt(key, defaultValue);
        } catch (Exception e) {
            FCLog.e("Get meta-data error: " + e.getMessage());
        }
        FCLog.d("Read meta-data from application. {\nkey: " + key + ", value: " + value + "}");
        return value;
    }


    /**
     * Hashes the first signing certificate with SHA-1. On API 28 and above the certificate comes
     * from GET_SIGNING_CERTIFICATES, earlier from GET_SIGNATURES. Returns null if any step throws.
     */
    public static String getClientSecret(Context context) {
        String clientSecret = null;
        try {
            Signature signature;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                signature = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners()[0];
            } else {
                //noinspection deprecation
                signature = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES).signatures[0];
            }
            MessageDigest digestSHA1 = MessageDigest.getInstance("SHA-1");
            digestSHA1.reset();
            digestSHA1.update(signature.toByteArray());
            byte[] hashByte = digestSHA1.digest();
            // %040x pads with leading zeros so a digest that starts with small bytes still gives
            // exactly 40 lowercase hex characters; BigInteger(1, ...) reads the bytes as positive,
            // so no minus sign appears.
            clientSecret = String.format("%040x", new BigInteger(1, hashByte));
        } catch (Exception e) {
            FCLog.e("Failed to get client secret: " + e.getMessage());
        }
        return clientSecret;
    }

    public static String getNetworkType(Context context) {
        // Cached after the first call, so a later change of network is not reflected; "unknown" is
        // also cached when no connection is found.
        if (networkType == null) {
            try {
                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connManager != null) {
                    NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                    // On API 23 and above a connection counts only when the active NetworkInfo is
                    // connected and the active network has capabilities; any transport other than
                    // Wi-Fi, such as Ethernet, is reported as "wwan".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        NetworkCapabilities networkCapabilities = connManager.getNetworkCapabilities(connManager.getActiveNetwork());
                        if (networkInfo != null && networkInfo.isConnected() && networkCapabilities != null) {
                            networkType = "wwan";
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                networkType = "wifi";
                            }
                        }
                    } else {
                        // Below API 23 the legacy type decides: TYPE_WIFI gives "wifi", and every
                        // other connected type gives "wwan".
                        if (networkInfo != null && networkInfo.isConnected()) {
                            networkType = "wwan";
                            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                networkType = "wifi";
                            }
                        }
                    }

                }
            } catch (Exception e) {
                FCLog.e("Failed to get network type: " + e.getMessage());
            }

            if (networkType == null) {
                networkType = "unknown";
            }
        }
        return networkType;
    }

    public static String getAppName(Context context) {
        // Uses the application label cast to String; if the lookup throws, the cached name becomes
        // "unknown" and is never retried.
        if (appName == null) {
            try {
                PackageManager pm = context.getApplicationContext().getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
                if (appInfo != null) {
                    appName = (String) pm.getApplicationLabel(appInfo);
                }
            } catch (Exception e) {
                FCLog.e("Failed to get app name: " + e.getMessage());
            }
            if (appName == null) {
                appName = "unknown";
            }
        }
        return appName;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getManufacturer(Context context) {
        return Build.MANUFACTURER;
    }

    /**
     * Returns the zone id of the default time zone, for example "Europe/Paris".
     */
    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * On API 24 and above this asks NotificationManager directly. Older versions load
     * NotificationManagerCompat from AndroidX, or else from the support library, through
     * reflection. Any exception, including neither class being present, returns true, so an
     * unknown state counts as enabled.
     */
    public static boolean isNotificationEnable(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
                return notificationManager.areNotificationsEnabled();
            } else {
                // Older devices: use NotificationManagerCompat via reflection (AndroidX or support library)
                Class managerCompat;
                try {
                    managerCompat = Class.forName("androidx.core.app.NotificationManagerCompat");
                } catch (ClassNotFoundException e) {
                    managerCompat = Class.forName("android.support.v4.app.NotificationManagerCompat");
                }

                Method managerMethod = managerCompat.getDeclaredMethod("from", Context.class);
                Object manager = managerMethod.invoke(null, activity);
                Method isEnableMethod = managerCompat.getDeclaredMethod("areNotificationsEnabled");
                Object result = isEnableMethod.invoke(manager);
                return result != null && (Boolean) result;
            }
        } catch (Exception e) {
            return true;
        }
    }

    public static String getAndroidId(Context context) {
        // Cached once; a failure or a null result stores "", which is then never retried.
        if (androidId == null) {
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                FCLog.e("Get Android ID failed: " + e.getMessage());
            }
            if (androidId == null) {
                androidId = "";
            }
        }
        return androidId;
    }

    /**
     * The tag comes from the user's first preferred locale on API 24 and above, otherwise from the
     * JVM default, for example "en-US".
     */
    public static String getLocale() {
        return getDefaultLocale().toLanguageTag();
    }

    public static String getCountryCode() {
        return getDefaultLocale().getCountry();
    }

    /**
     * Only Chinese is refined to a script form. "zh-CN", or any tag starting with "zh-Hans", gives
     * "zh-Hans". Every other zh tag, such as "zh-TW" or "zh-HK", gives "zh-Hant". Other languages
     * return the bare code, for example "en".
     */
    public static String getLanguage() {
        String language = getDefaultLocale().getLanguage();
        if ("zh".equalsIgnoreCase(language)) {
            String locale = getDefaultLocale().toLanguageTag();
            if ("zh-CN".equalsIgnoreCase(locale) || locale.startsWith("zh-Hans")) {
                language = "zh-Hans";
            } else {
                language = "zh-Hant";
            }
        }
        return language;
    }

    public static Locale getDefaultLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // get(0) is the user's top locale preference.
            return LocaleList.getDefault().get(0);
        } else {
            return Locale.getDefault();
        }
    }


    public static String getCarrier(Context context) {
        // Caches the operator name; an empty name from the service is cached as it is, and only
        // null becomes "unknown".
        if (carrier == null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                carrier = telephonyManager.getNetworkOperatorName();
            } catch (Exception e) {
                FCLog.e("" + e.getMessage());
            }
            if (carrier == null) {
                carrier = "unknown";
            }
        }
        return carrier;
    }


    /**
     * Returns the cached OAID, or "" if there is none. A lookup through OAIDHelper starts only
     * when nothing is cached and OAIDHelper.sdkAvailable() is true. If its listener fires after
     * getId returns, this call still returns "", and later calls see the new value.
     */
    public static String getOAId(final Context context) {
        if (TextUtils.isEmpty(oaid) && OAIDHelper.sdkAvailable()) {
            try {
                OAIDHelper idHelper = new OAIDHelper(new OAIDHelper.IdListener() {
                    @Override
                    public void onIdAvailable(String id) {
                        // An empty id keeps the previous value, but the cloud client is notified
                        // either way.
                        if (!TextUtils.isEmpty(id)) {
                            oaid = id;
                        }
                        sendMsgToCloudClient(context);
                    }
                });
                idHelper.getId(context);
            } catch (Exception e) {
                FCLog.e("Failed to get OAID: " + e.getMessage());
            }
        }
        return oaid != null ? oaid : "";
    }

    private static void sendMsgToCloudClient(Context context) {
        // Sends only while CloudMessenger reports the micro client running; the payload is the
        // current oaid, which may still be null.
        if (CloudMessenger.getInstance().isMicroClientRunning(context)) {
            CloudMessage cloudMessage = new CloudMessage();
            cloudMessage.setType("OAId");
            cloudMessage.setPayload(oaid);
            CloudMessenger.getInstance().sendMessage(cloudMessage.toJson());
        }
    }


    public static TelephonyManager getTelephonyManager(Context context) {
        // A null service is not remembered as a failure, so the next call asks again.
        if (telephonyManager == null) {
            try {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            } catch (Exception e) {
                FCLog.e("Failed to get telephony manager: " + e.getMessage());
            }
        }
        return telephonyManager;
    }


    /**
     * totalMem is in bytes; 0 means the lookup failed.
     */
    public static long getTotalRamSize(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            return memoryInfo.totalMem;
        } catch (Exception e) {
            FCLog.e("Failed to get total ram size: " + e.getMessage());
            return 0;
        }
    }

    /**
     * Measures the primary external storage volume as block size times block count in bytes; for
     * example, 4096 × 15,000,000 = 61,440,000,000. Returns 0 on failure.
     */
    public static long getTotalRomSize(Context context) {
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();

            return blockSize * totalBlocks;
        } catch (Exception e) {
            FCLog.e("Failed to get total rom size: " + e.getMessage());
            return 0;
        }
    }

    public static String getIP(Context context) {
        // Cached once, so a later switch between Wi-Fi and mobile data keeps the first address; ""
        // is stored when no address was found.
        if (ip == null) {
            try {
                if (isWifiConnected(context)) {
                    ip = getIpFromWifi(context);
                } else {
                    ip = getIpFromMobileNetwork();
                }
            } catch (Exception e) {
                FCLog.e("Get IP failed: " + e.getMessage());
            }
            if (ip == null) {
                ip = "";
            }
        }
        return ip;
    }

    /**
     * Walks every interface and keeps the last non-loopback IPv4 address it sees, so with several
     * active interfaces the result depends on enumeration order; returns null when nothing
     * matches.
     */
    private static String getIpFromMobileNetwork() {
        String ip = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = en.nextElement();
                Enumeration<InetAddress> enumIpAddress = networkInterface.getInetAddresses();
                while (enumIpAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ip = inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            FCLog.e("Get IP from mobile network failed: " + e.getMessage());
        }
        return ip;
    }

    public static WifiManager getWifiManager(Context context) {
        // Cached like the other services; a null result leads to another lookup on the next call.
        if (wifiManager == null) {
            try {
                wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            } catch (Exception e) {
                FCLog.e("Failed to get wifi manager: " + e.getMessage());
            }
        }
        return wifiManager;
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        if (connectivityManager == null) {
            try {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e) {
                FCLog.e("Failed to get connectivity manager: " + e.getMessage());
            }
        }
        return connectivityManager;
    }

    private static String getIpFromWifi(Context context) {
        try {
            WifiManager wm = getWifiManager(context);
            WifiInfo wifiInfo = wm.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            // The address is stored little-endian: lowest byte is the first octet
            return String.format("%d.%d.%d.%d",
                    (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                    (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
        } catch (Exception e) {
            FCLog.e("Failed to get ip from wifi: " + e.getMessage());
            return "unknown";
        }
    }

    /**
     * Matches the legacy type name "WIFI" without regard to case; no active network or any error
     * gives false, and getIP then scans the interfaces.
     */
    private static boolean isWifiConnected(Context context) {
        boolean isConnected = false;
        try {
            ConnectivityManager cm = getConnectivityManager(context);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                    isConnected = true;
                }

            }
        } catch (Exception e) {
            FCLog.e("Failed to get network info: " + e.getMessage());
        }
        return isConnected;
    }

    /**
     * True only when the current process name equals the package name; other processes of the app,
     * such as "pkg:remote", a null context and any lookup failure all give false.
     */
    public static boolean isOriginalProcess(Context context) {
        try {
            if (context != null && context.getPackageName() != null) {
                return context.getPackageName().equals(getProcessName(context));
            }
        } catch (Exception e) {
            FCLog.e("Failed to the process name: " + e.getMessage());
        }

        return false;
    }

    /**
     * Finds this process by its pid in the running-process list; returns null if the list is null
     * or has no match.
     */
    public static String getProcessName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
                    if (runningAppProcess.pid == android.os.Process.myPid()) {
                        return runningAppProcess.processName;
                    }
                }
            }
        } catch (Exception e) {
            FCLog.e("Failed to get the process name: " + e.getMessage());
        }
        return null;
    }


    /**
     * Kills every other listed process of the app, finishes the activity unless it is already
     * finishing, then kills its own process; System.exit(0) is a second attempt to end the JVM.
     * With a null activity it goes straight to killing itself.
     */
    public static void exitApp(Activity activity) {
        try {
            if (activity != null) {
                ActivityManager mActivityManager =
                        (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> mList = mActivityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : mList) {
                    if (runningAppProcessInfo.pid != android.os.Process.myPid()) {
                        android.os.Process.killProcess(runningAppProcessInfo.pid);
                    }
                }
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            FCLog.e("Failed to exit the app: " + e.getMessage());
        }
    }

    /**
     * Reads the developer setting "always_finish_activities"; true when it is absent or 0.
     */
    public static boolean isAlwaysFinishActivitiesOff(Activity activity) {
        return Settings.Global.getInt(activity.getContentResolver(), "always_finish_activities", 0) == 0;
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
     * 0.5 = 28.
     */
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    public static WindowManager getWindowManager(Context context) {
        // Unlike the other service getters, this lookup is not wrapped in try, so any exception
        // reaches the caller.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    // Switches the launcher entry to another activity alias, then exits so the change takes effect
    public static void setAppIcon(Context context, String activityPath) {
        // Does nothing when activityPath is empty or already names the entry activity. Otherwise
        // it disables the current launcher entry, if one was found, and enables the target, both
        // with DONT_KILL_APP, then ends the process itself. activityPath is resolved against the
        // context's package, and an undeclared component makes the call throw, which is logged.
        try {
            PackageManager pm = context.getPackageManager();
            String mainEntryActivityPath = getEntryActivityPath(context);
            if (!TextUtils.isEmpty(activityPath) && !activityPath.equals(mainEntryActivityPath)) {
                if (!TextUtils.isEmpty(mainEntryActivityPath)) {
                    ComponentName defaultEntryCom =
                            new ComponentName(context, mainEntryActivityPath);
                    pm.setComponentEnabledSetting(defaultEntryCom, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }
                ComponentName targetEntryCom = new ComponentName(context, activityPath);
                pm.setComponentEnabledSetting(targetEntryCom, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                System.exit(0);
            }
        } catch (Exception e) {
            FCLog.e("Failed to change app icon: " + e.getMessage());
        }
    }

    /**
     * Resolves the package's launch intent to the declared name of its activity; returns null when
     * there is no launch intent or the lookup fails, in which case setAppIcon only enables the
     * target.
     */
    private static String getEntryActivityPath(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
            if (launchIntent != null) {
                ComponentName componentName = launchIntent.getComponent();
                if (componentName != null) {
                    ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, 0);
                    return activityInfo.name;
                }
            }
        } catch (Exception e) {
            FCLog.e("Failed to get entry activity path: " + e.getMessage());
        }
        return null;
    }


    public static android.graphics.drawable.Drawable getAppIcon(Context context) {
        // Loads the icon once and hands the same Drawable instance to every caller; a failure
        // returns null and is retried on the next call.
        try {
            if (appIcon == null) {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo appInfo = context.getApplicationInfo();
                appIcon = appInfo.loadIcon(packageManager);
            }
            return appIcon;
        } catch (Exception e) {
            FCLog.e("Failed to get app icon: " + e.getMessage());
            return null;
        }
    }


}
