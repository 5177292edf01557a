/*
 * Connects the HTTP layer to an HTTP-DNS provider that is loaded by reflection, with the CN or AP
 * implementation chosen by region. init() loads and configures the provider and registers a
 * connectivity receiver; a later change of network type calls clearHostCache(), which clears
 * cached entries for the pre-cache domains on a background task. getWebResourceResponse() serves
 * WebView requests by resolving the host to an IP, rewriting the URL to that IP and connecting
 * with the original Host header. It records per-domain state in HttpUtils.config, which the OkHttp
 * layer also reads.
 */
package com.bellefen.fcsdk.sdk.common.libs.http;

import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCEventLogger;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.interfaces.DnsInterface;
import com.bellefen.fcsdk.sdk.common.utils.AppUtil;
import com.bellefen.http.okhttp.IDnsDelegate;
import com.bellefen.http.okhttp.domain.HttpDnsConfig;
import com.bellefen.http.okhttp.utils.HttpUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class FCDnsResolver implements IDnsDelegate {
    private static final String TAG = "ServerAPI";
    private static final String CLASS_PATH_CN = "com.bellefen.http.dns.cn.HttpDnsProvider";
    private static final String CLASS_PATH_AP = "com.bellefen.http.dns.ap.HttpDnsProvider";
    /**
     * Created eagerly; mDnsInterface stays null until init() loads a provider.
     */
    private final static FCDnsResolver resolver = new FCDnsResolver();
    private DnsInterface mDnsInterface;
    private NetworkChangeReceiver mNetworkChangeReceiver;

    public static FCDnsResolver getInstance() {
        return resolver;
    }

    /**
     * Until this runs, getAddressByName returns null and isDnsEnable returns false. The receiver
     * is registered even when no provider class loads, and each call replaces
     * mNetworkChangeReceiver, so unRegisterNetwork only removes the latest one.
     */
    public void init(Context context) {
        mDnsInterface = getDnsInterface(context);
        if (null != mDnsInterface) {
            HttpDnsConfig config = new HttpDnsConfig();
            config.setCachedIpEnable(true);
            config.setUseExpiredIpEnable(true);
            config.setEnableLog(CommonCapabilities.getInstance().isLogEnabled());
            // HTTP-DNS stays off unless the fcsdk_https_dns_enable flag is true; the default is
            // false.
            config.setEnable(AppUtil.getMetaDataBoolean(context, "fcsdk_https_dns_enable", false));
            config.setDnsOpenId(AppUtil.getRequestId(context));
            // Lookup timeout in milliseconds.
            config.setTimeoutMills(2000);
            // Uses the same region test as getClassPath, so the credentials match the provider
            // class that was loaded.
            if (CommonCapabilities.getInstance().isRegionCN()) {
                config.setDnsId(getCNDnsId());
                config.setDnsKey(getCNDnsKey());
            } else {
                config.setDnsId(getAPDnsId());
                config.setDnsKey(getAPDnsKey());
            }
            mDnsInterface.init(context, config);
        }
        registerNetworkChangeReceiver(context);
    }

    /**
     * getWebResourceResponse splits the result on ';' and takes the first entry as the IPv4
     * address.
     */
    public String getAddressByName(String url) {
        return null != mDnsInterface ? mDnsInterface.getAddressByName(url) : null;
    }

    public boolean isDnsEnable() {
        return null != mDnsInterface && mDnsInterface.isInited();
    }

    /**
     * Runs on FCTaskExecutor so the provider calls stay off the calling thread. Nothing is cleared
     * unless HttpUtils.config exists and is initialised. The "success"/"false" result is only
     * logged, on the main thread.
     */
    public void clearHostCache() {
        FCTaskExecutor.execute(new FCAsyncTask<String>() {

            @Override
            protected String doInBackground() {
                try {
                    if (HttpUtils.config != null && HttpUtils.config.isInited()) {
                        String[] urls = getPreCacheDomains();
                        for (String url : urls) {
                            clearHostCache(url);
                        }
                    }
                    return "success";
                } catch (Exception e) {
                    FCLog.e("Failed to clear cache: " + e.getMessage());
                    return "false";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                FCLog.d("Clear host cache: " + result);
            }
        });
    }

    /**
     * Does nothing when no provider was loaded.
     */
    public void clearHostCache(String url) {
        if (null != mDnsInterface) {
            mDnsInterface.clearHostCache(url);
        }
    }

    /**
     * The server domain always comes first. The store domain is added only when its class can be
     * reached, so without it the array has one element.
     */
    public String[] getPreCacheDomains() {
        List<String> urls = new ArrayList<>();
        urls.add(CommonCapabilities.getInstance().getFCServerDomain());
        String domain = getFCStoreDomain();
        if (null != domain) {
            urls.add(domain);
        }
        return urls.toArray(new String[0]);
    }

    /**
     * Returns null if the class is absent, any reflective call throws, or the result is not a
     * String.
     */
    private String getFCStoreDomain() {
        try {
            Class<?> storeBaseApiClazz = Class.forName("com.bellefen.store.common.utils.StoreBaseApi");
            Method mtGetInstance = storeBaseApiClazz.getDeclaredMethod("getInstance");
            Object o = mtGetInstance.invoke(null);
            Method mtGetStoreDomain = storeBaseApiClazz.getMethod("getFCStoreDomain");
            Object domain = mtGetStoreDomain.invoke(o);
            if (domain instanceof String) {
                return (String) domain;
            }
        } catch (Exception e) {
            FCLog.e(e.getMessage());
        }
        return null;
    }

    private String getClassPath() {
        boolean regionCN = CommonCapabilities.getInstance().isRegionCN();
        return regionCN ? CLASS_PATH_CN : CLASS_PATH_AP;
    }

    private String getCNDnsId() {
        return "YOUR_CN_DNS_ID";
    }

    private String getCNDnsKey() {
        return "YOUR_CN_DNS_KEY";
    }

    private String getAPDnsId() {
        return "YOUR_AP_DNS_ID";
    }

    private String getAPDnsKey() {
        return "YOUR_AP_DNS_KEY";
    }

    /**
     * Assigns the field as a side effect. On failure it returns whatever the field already held,
     * which is null on the first init.
     */
    private DnsInterface getDnsInterface(Context context) {
        try {
            Class<?> clazz = context.getClassLoader().loadClass(getClassPath());
            Constructor<?> constructor = clazz.getConstructor();
            mDnsInterface = (DnsInterface) constructor.newInstance();
        } catch (Exception e) {
            FCLog.e(TAG, "Failed to init dns resolver: " + e.getMessage());
        }
        return mDnsInterface;
    }

    /**
     * Reads the global config flag, unlike isDnsEnable, which checks whether the provider has been
     * initialised.
     */
    public boolean isHttpDnsEnable() {
        return null != HttpUtils.config && HttpUtils.config.isEnable();
    }

    /**
     * A domain must be enabled and still have retries left, so a host whose retries are used up
     * falls back to normal loading.
     */
    public boolean isDomainHttpDnsEnable(String url) {
        boolean isHttpDnsEnable = isHttpDnsEnable();
        if (isHttpDnsEnable) {
            HttpDnsConfig.DomainConfig domainConfig = HttpUtils.config.getDomainConfig(url);
            return domainConfig.isEnable() && domainConfig.canRetry();
        }
        return false;
    }

    /**
     * Synchronized, so concurrent WebView requests resolve one at a time; the recursive retry
     * re-enters the same lock.
     */
    public synchronized WebResourceResponse getWebResourceResponse(WebResourceRequest request) {
        try {
            if (null != request && null != request.getUrl()) {
                // Checked before the scheme, so a host with HTTP-DNS disabled returns null
                // whatever its scheme.
                if (!isDomainHttpDnsEnable(request.getUrl().getHost())) {
                    FCLog.d(TAG, "HttpDns disable, url: " + request.getUrl());
                    return null;
                }
                String scheme = request.getUrl().getScheme();
                if (!TextUtils.isEmpty(scheme)) {
                    scheme = scheme.trim();
                }
                String url = request.getUrl().toString();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    URL oldUrl = new URL(url);
                    String host = oldUrl.getHost();
                    String ips = getAddressByName(host);
                    String[] ipArr = ips.split(";");
                    FCLog.d(TAG, "Get ip from tencent: " + ips + " ,url: " + url);
                    String ipV4 = ipArr[0];
                    // Stores the resolved address in the shared domain config before it is
                    // checked, so "0" is recorded too.
                    HttpDnsConfig.DomainConfig config = HttpUtils.config.getDomainConfig(host);
                    config.setHost(host);
                    config.setIpV4(ipV4);
                    HttpUtils.config.addDomainConfig(config);
                    if (!"0".equals(ipV4)) {
                        String newUrl = url.replaceFirst(host, ipV4);
                        HttpURLConnection connection = (HttpURLConnection) new URL(newUrl).openConnection();
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        // Keeps the original host name in the request, because the URL now names
                        // an IP.
                        connection.setRequestProperty("Host", host);
                        if (connection instanceof HttpsURLConnection) {
                            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                            // The connection targets an IP, so the certificate is checked against the original host
                            httpsConnection.setHostnameVerifier((hostname, session) ->
                                    HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session));
                            httpsConnection.setSSLSocketFactory(new SniSSLSocketFactory(httpsConnection));
                        }
                        // If the URL extension gives no MIME type, no response is built and the
                        // WebView loads the request itself.
                        String mineType = getMineType(url);
                        FCLog.d("mineType: " + mineType);
                        if (!TextUtils.isEmpty(mineType)) {
                            // getInputStream sends the request; any I/O failure is caught below
                            // and yields null.
                            return new WebResourceResponse(mineType, "UTF-8", connection.getInputStream());
                        }
                        return null;
                    }
                    // Reached when the address was "0". Each retry
                    // stores the incremented count and waits one second while still holding the
                    // lock, then starts over.
                    FCEventLogger.logIpParseError(host, ips);
                    // Once canRetry() is false, control falls through to the final null, and
                    // isDomainHttpDnsEnable then rejects this host on later calls.
                    if (config.canRetry()) {
                        config.setRetryCount(config.getRetryCount() + 1);
                        HttpUtils.config.addDomainConfig(config);
                        FCLog.i(TAG, "Retry parsing ip times: " + config.getRetryCount() + " ,url: " + oldUrl);
                        SystemClock.sleep(1000);
                        return getWebResourceResponse(request);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a malformed URL, a null lookup or an I/O error, makes the
            // WebView load the real domain.
            FCLog.e(TAG, "Failed to get web resource response: " + e.getMessage());
        }
        FCLog.d(TAG, "Parse http dns failed, request by real domain");
        return null;
    }

    /**
     * Uses only the path extension, e.g. ".../logo.png" gives "png" and then "image/png"; an
     * extensionless path gives null.
     */
    private String getMineType(String url) {
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
    }

    private void registerNetworkChangeReceiver(Context context) {
        mNetworkChangeReceiver = new NetworkChangeReceiver(context);
        // Listens for the legacy connectivity-change broadcast.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(mNetworkChangeReceiver, intentFilter);
    }

    /**
     * A second call does nothing because the field is cleared after unregistering.
     */
    public void unRegisterNetwork(Context context) {
        if (null != mNetworkChangeReceiver) {
            context.unregisterReceiver(mNetworkChangeReceiver);
            mNetworkChangeReceiver = null;
        }
    }
}
