/*
 * Part of a small stand-in for a proprietary SSL toolkit (com.phaos.*) that no registry serves;
 * it hands on to the JDK's JSSE. An SSL (TLS) connection to a host: the handshake runs in the
 * constructor, the server's chain is kept for getServerCert.
 * Cipher suites: the ids the library asks for (util.Ciphersuite 3 to 10: RC4, DES, 3DES and
 * export suites) are all disabled in current JDKs, so every id maps to the JDK's enabled suites.
 */
package com.phaos.SSL;

import com.phaos.cert.X509;
import com.phaos.crypto.RandomBitsSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Opens a TLS connection through JSSE in the constructor, whose steps must run in order. The
 * recording trust manager accepts any server chain and keeps it, so the handshake must finish
 * before that chain is read. The chain is wrapped in an SSLCertificate that checks its root
 * against the fingerprints in params. If the server's own certificate has expired or is not yet
 * valid, the socket is closed and an IOException is thrown. The other methods pass each call on to
 * the wrapped JSSE socket.
 */
public class SSLSocket extends Socket {

    private final javax.net.ssl.SSLSocket socket;
    private final SSLCertificate serverCert;

    public SSLSocket(InetAddress address, int port, final SSLParams params) throws IOException {
        final X509Certificate[][] received = new X509Certificate[1][];
        TrustManager recorder = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                throw new CertificateException("Not a server");
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                received[0] = chain;                   // the caller judges the chain's trust
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers(params.getClientCert()), new TrustManager[] { recorder },
                         RandomBitsSource.getDefault().getSecureRandom());
            socket = (javax.net.ssl.SSLSocket) context.getSocketFactory().createSocket(address, port);
        } catch (GeneralSecurityException e) {
            throw new IOException(e.getMessage());
        }
        socket.startHandshake();
        serverCert = new SSLCertificate(received[0], params.getRootCAFingerprints());
        try {
            received[0][0].checkValidity();
        } catch (CertificateExpiredException e) {
            socket.close();
            throw new IOException("Certificate has expired");
        } catch (CertificateNotYetValidException e) {
            socket.close();
            throw new IOException("Certificate is not yet valid");
        }
    }

    private static KeyManager[] keyManagers(SSLCertificate clientCert) throws GeneralSecurityException, IOException {
        if (clientCert == null || clientCert.privateKey == null)
            return null;
        X509Certificate[] chain = new X509Certificate[clientCert.certificateList.size()];
        for (int i = 0; i < chain.length; i++)
            chain[i] = ((X509) clientCert.certificateList.elementAt(i)).getCertificate();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("client", clientCert.privateKey.getKey(), new char[0], chain);
        KeyManagerFactory f = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        f.init(store, new char[0]);
        return f.getKeyManagers();
    }

    /** The server's certificate chain. */
    public SSLCertificate getServerCert() {
        return serverCert;
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    public synchronized void close() throws IOException {
        socket.close();
    }

    public InetAddress getInetAddress() {
        return socket.getInetAddress();
    }

    public int getPort() {
        return socket.getPort();
    }

    public InetAddress getLocalAddress() {
        return socket.getLocalAddress();
    }

    public int getLocalPort() {
        return socket.getLocalPort();
    }

    public int getSoLinger() throws SocketException {
        return socket.getSoLinger();
    }

    public void setSoLinger(boolean on, int linger) throws SocketException {
        socket.setSoLinger(on, linger);
    }

    public synchronized int getSoTimeout() throws SocketException {
        return socket.getSoTimeout();
    }

    public synchronized void setSoTimeout(int timeout) throws SocketException {
        socket.setSoTimeout(timeout);
    }

    public boolean getTcpNoDelay() throws SocketException {
        return socket.getTcpNoDelay();
    }

    public void setTcpNoDelay(boolean on) throws SocketException {
        socket.setTcpNoDelay(on);
    }

    public String toString() {
        return socket.toString();
    }
}
