/*
 * Builds the trust manager and socket factory the HTTP clients use, each once per process, and
 * lists the connection specs they may use. The trust manager wraps the platform's default X509
 * trust manager in CustomTrustManager, and the socket factory is built on top of it.
 */
package com.bellefen.http.okhttp.ssl;

import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;

/**
 * 类说明: TLS settings of the HTTP clients: the platform's trust store checked by CustomTrustManager.
 */
public class SSLUtils {
    private static X509TrustManager sTrustManager;
    private static SSLSocketFactory sSslSocketFactory;

    /**
     * Modern TLS, falling back to the compatible suites, and plain HTTP.
     */
    public static List<ConnectionSpec> getConnectionSpecs() {
        // CLEARTEXT is what lets plain http URLs through, because OkHttp refuses them without it.
        return Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT);
    }

    /**
     * Synchronized so concurrent first callers build a single instance; later calls return the
     * cached one.
     */
    public static synchronized X509TrustManager getTrustManager() {
        if (sTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust store.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        sTrustManager = new CustomTrustManager((X509TrustManager) manager);
                        break;
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("No platform trust manager", e);
            }
        }
        return sTrustManager;
    }

    public static synchronized SSLSocketFactory getSslSocketFactory() {
        if (sSslSocketFactory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // Null key managers means no client certificate is offered, and null randomness
                // lets the provider choose its default source.
                context.init(null, new TrustManager[]{getTrustManager()}, null);
                sSslSocketFactory = context.getSocketFactory();
            } catch (Exception e) {
                throw new IllegalStateException("No TLS context", e);
            }
        }
        return sSslSocketFactory;
    }
}
