/*
 * Wraps the platform default SSL factory for one HttpsURLConnection. When a TLS layer is placed
 * over an already connected socket, the factory reads that connection's Host header, connects the
 * handshake under that name and sets it as the SNI server name, so a request sent to a raw IP can
 * still reach the named host. Cipher suites and the four plain createSocket overloads are passed
 * straight to the default factory with no SNI change.
 */
package com.bellefen.fcsdk.sdk.common.libs.http;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * For a connection opened to an IP address in place of a host name: the TLS handshake names the
 * host from the connection's "Host" header (SNI), so the server presents that host's
 * certificate.
 */
public class SniSSLSocketFactory extends SSLSocketFactory {

    /**
     * Needed to read the request's Host header at handshake time; one factory serves one
     * connection.
     */
    private final HttpsURLConnection connection;
    /**
     * Captured when the factory is built, so a later change of the default factory does not affect
     * it.
     */
    private final SSLSocketFactory delegate = HttpsURLConnection.getDefaultSSLSocketFactory();

    public SniSSLSocketFactory(HttpsURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket plainSocket, String host, int port, boolean autoClose) throws IOException {
        // Falls back to the host the socket was opened with when no Host header is set, e.g. the
        // IP itself.
        String peerHost = connection.getRequestProperty("Host");
        if (TextUtils.isEmpty(peerHost)) {
            peerHost = host;
        }
        // Passing peerHost, not host, makes the delegate treat the session as belonging to the
        // named host.
        Socket socket = delegate.createSocket(plainSocket, peerHost, port, autoClose);
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            SSLParameters params = sslSocket.getSSLParameters();
            // Replaces any server names already in the parameters with just this one; it only
            // applies when the delegate returned an SSLSocket.
            params.setServerNames(Collections.singletonList(new SNIHostName(peerHost)));
            sslSocket.setSSLParameters(params);
        }
        return socket;
    }

    /**
     * These overloads open new sockets and get no SNI override.
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
