/*
 * Wraps a system X509TrustManager and passes client checks and issuer lists to it unchanged. A
 * server chain must first pass the system check. At least one certificate must then have an O
 * attribute in its subject whose MD5 hex equals a fixed digest, or the chain is refused.
 */
package com.bellefen.http.okhttp.ssl;

import com.bellefen.http.okhttp.utils.HttpLog;
import com.bellefen.http.okhttp.utils.MD5;
import com.bellefen.http.okhttp.utils.Rdn;
import com.bellefen.http.okhttp.utils.Rfc2253Parser;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.X509TrustManager;

public class CustomTrustManager implements X509TrustManager {

    private static final String TAG = CustomTrustManager.class.getName();

    private static final String oMd5 = "d088d7aa87c6dc8ccd6e3e744d388568";

    private final X509TrustManager mSystemTrustManager;

    public CustomTrustManager(X509TrustManager trustManager) {
        if (trustManager == null) {
            // A null delegate is rejected at construction, so later calls need no null checks.
            throw new AssertionError();
        }
        this.mSystemTrustManager = trustManager;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mSystemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Any failure here is thrown before the organization check runs.
        mSystemTrustManager.checkServerTrusted(chain, authType);
        for (X509Certificate cert : chain) {
            //获取证书的使用者名称
            String subjectStr = cert.getSubjectDN().getName();
            try {
                //解析
                Rfc2253Parser parser = new Rfc2253Parser(subjectStr);
                List attributes = parser.parseDn();
                for (Object attribute : attributes) {
                    String type = ((Rdn) attribute).getType();
                    // Only RDNs of type O are compared, and the hex comparison ignores case.
                    if ("O".equals(type) && oMd5.equalsIgnoreCase(MD5.encode2Hex((String) ((Rdn) attribute).getValue()))) {
                        // One matching certificate anywhere in the chain accepts the whole chain.
                        return;
                    }
                }
            } catch (Exception e) {
                // A subject that fails to parse or hash is skipped, and the loop moves on to the
                // next certificate.
                HttpLog.e(TAG, "Failed to check server trusted: " + e.getMessage());
            }
        }
        throw new CertificateException("No certificate in the server chain matches the expected organization");
    }

    public List<X509Certificate> checkServerTrusted(X509Certificate[] chain, String authType, String host) {
        List<X509Certificate> certificates = new ArrayList<>();
        // Returns a new list of the system manager's accepted issuers; the chain, authType and
        // host arguments are not read.
        Collections.addAll(certificates, mSystemTrustManager.getAcceptedIssuers());
        return certificates;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mSystemTrustManager.getAcceptedIssuers();
    }
}
