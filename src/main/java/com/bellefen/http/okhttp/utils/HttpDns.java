/*
 * Resolves hostnames for OkHttp through an injected delegate and falls back to platform
 * resolution. Each lookup records the host in the shared HttpUtils.config entry and asks the
 * delegate for a semicolon-separated string, using the first field as the IPv4 address. A first
 * field of "0" counts as a failed resolution, which is reported; while the entry allows retries,
 * the lookup sleeps one second and recurses. If the delegate fails, the lookup tries Dns.SYSTEM,
 * then InetAddress.getByName, then returns an empty list.
 */
package com.bellefen.http.okhttp.utils;

import android.os.SystemClock;

import com.bellefen.http.okhttp.IDnsDelegate;
import com.bellefen.http.okhttp.domain.HttpDnsConfig;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;

public class HttpDns implements Dns {

    private final IDnsDelegate delegate;

    public HttpDns(IDnsDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public List<InetAddress> lookup(String hostname) {
        return getInetAddress(hostname);
    }

    /**
     * @param hostname host
     * @return List<InetAddress>
     */
    private List<InetAddress> getInetAddress(String hostname) {
        // The host's entry is written back before resolving, so it exists in the shared config
        // even if resolution fails.
        HttpDnsConfig.DomainConfig config = HttpUtils.config.getDomainConfig(hostname);
        config.setHost(hostname);
        HttpUtils.config.addDomainConfig(config);
        try {
            String ips = delegate.getAddressByName(hostname);
            String[] ipArr = ips.split(";");
            HttpLog.d("Get ip from tencent: " + ips + " ,host: " + hostname);
            String ipV4 = ipArr[0];
            if (!"0".equals(ipV4)) {
                config.setIpV4(ipV4);
                HttpUtils.config.addDomainConfig(config);
                InetAddress inetAddress = InetAddress.getByName(ipV4);
                return Collections.singletonList(inetAddress);
            } else {
                logIpParseError(hostname, ips);
                // Each retry increments the stored count, so canRetry decides how many one-second
                // waits happen before the lookup falls through.
                if (config.canRetry()) {
                    SystemClock.sleep(1000);
                    config.setRetryCount(config.getRetryCount() + 1);
                    HttpLog.i("retry parsing ip times: " + config.getRetryCount() + " ,host: " + hostname);
                    return getInetAddress(hostname);
                }
            }
        } catch (Exception e) {
            // Exceptions, including a null delegate result or an unparsable address, are reported
            // as "0" and then fall back to local resolution.
            logIpParseError(hostname, "0");
            HttpLog.e("Failed to get http dns: " + e.getMessage());
        }
        return getLocalAddress(hostname);
    }

    private List<InetAddress> getLocalAddress(String hostname) {
        try {
            HttpLog.d("Get local address: ");
            return Dns.SYSTEM.lookup(hostname);
        } catch (Exception e) {
            HttpLog.d("Failed to get local address: " + e.getMessage());
            return getSystemAddress(hostname);
        }
    }

    private List<InetAddress> getSystemAddress(String host) {
        try {
            return Collections.singletonList(InetAddress.getByName(host));
        } catch (Exception e) {
            HttpLog.d("Failed to get local address: " + e.getMessage());
            return Collections.emptyList();
        }
    }

    private void logIpParseError(String host, String message) {
        try {
            // The event logger is looked up by reflection and created fresh on each call; if the
            // class or method is missing, the error is only logged.
            Class<?> clazz = Class.forName("com.bellefen.fcsdk.sdk.common.FCEventLogger");
            Method method = clazz.getDeclaredMethod("logIpParseError", String.class, String.class);
            Object instance = clazz.newInstance();
            method.invoke(instance, host, message);
        } catch (Exception e) {
            HttpLog.e(e.getMessage());
        }
    }
}
