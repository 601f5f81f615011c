/*
 * Opens an SSL connection through a SOCKS proxy and checks the server certificate: connect builds
 * SSLParams from cipher suites, optional root CA certificates and an optional client certificate,
 * then passes them to SSLOverProxySocket. After the handshake it fills the inherited certificate
 * properties and sets the inherited trust and expiry flags. setProxy has to be called before
 * connect, because connect reads proxyName and proxyPort to reach the proxy.
 */
package com.fentaza.iConnect.acl.net;

import com.phaos.SSL.SSLCertificate;
import com.phaos.SSL.SSLParams;
import com.phaos.cert.X509;
import com.phaos.crypto.AuthenticationException;
import com.phaos.crypto.DSAPrivateKey;
import com.phaos.crypto.PrivateKey;
import com.phaos.crypto.RSAPrivateKey;
import com.phaos.crypto.RandomBitsSource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Hashtable;

public class SecureOverProxySocket extends SecureSocketImpl {
    private Socket          socket;
    private String          proxyName;
    private int             proxyPort;
    
    public SecureOverProxySocket() throws IOException {
    }
    
    /**
     * Only stores the values; they take effect at the next connect.
     */
    public void setProxy(String proxyName, int proxyPort) {
        this.proxyName = proxyName;
        this.proxyPort = proxyPort;
    }
    
    /**
     * Same steps as SecureSocketImpl.connect, except that the connection goes through
     * SSLOverProxySocket instead of a direct SSL socket.
     */
    public void connect(InetAddress host, int port, short[] suites, byte[][] certs, Hashtable clientCertProperties) throws IOException {
        try {
            //connect establishes the socket connection with the host:
            SSLParams params = new SSLParams();
            params.setClientCipherSuites(suites);

            // Server authentication counts as requested only when the first entry is non-null; an
            // empty array or a null first entry is treated the same as no roots.
            if (certs != null && certs.length > 0 && certs[0] != null) {
                // set the root CA fingerprint if server authentication is requested and
                // the root CA is different from known root CAs declared in the request.

                byte[][] fingerprints = new byte[certs.length][];
                // Each root certificate is parsed as X509 and only its fingerprint is passed to
                // the library.
                for (int i=0;i<certs.length;i++) {
                    ByteArrayInputStream certStream = new ByteArrayInputStream(certs[i]);
                    X509 rootCert = new X509(certStream);
                    byte[] rootFingerprint = rootCert.getFingerprint();
                    fingerprints[i] = rootFingerprint;
                }

                params.setRootCAFingerprints(fingerprints);
            } else {
                params.setRootCAFingerprints(null);
            }

            // do not verify against well known roots for outgoing connection
            params.getCertVerifier().setRequireKnownCA(false);

            // A client certificate is sent only for the "Aviva" format; other formats connect
            // without one.
            if (clientCertProperties != null && clientCertProperties.get("Format").equals("Aviva")) {
                SSLCertificate clientCert = new SSLCertificate();
                
                //  List of certificate and PrivateKey.
                byte[][]    data = (byte[][])clientCertProperties.get("Content");
                X509        cert ;
                String      algorithm = "RSA";
                
                //  Certificate chain.
                for(int i = 0; i < data.length - 1; ++i) {
                    // Content holds certificates in entries 0 to n-2 and the private key in entry
                    // n-1; for example three entries give two chain certificates and a key at
                    // index 2.
                    cert = new X509(new ByteArrayInputStream(data[i]));
                    // The first certificate's public key algorithm decides how the final entry is
                    // parsed.
                    if(i == 0)
                        algorithm = cert.getPublicKey().getAlgorithm();
                    clientCert.certificateList.addElement(cert);
                }
                
                //  Private key is always last.
                PrivateKey  privatekey = null;
                // Only RSA and DSA keys are parsed; any other algorithm aborts with an IOException
                // before connecting.
                if(algorithm.equalsIgnoreCase("RSA"))
                    privatekey = new RSAPrivateKey(data[data.length - 1]);
                else if(algorithm.equalsIgnoreCase("DSA"))
                    privatekey = new DSAPrivateKey(data[data.length - 1]);
                else
                    throw(new java.io.IOException("Private key algorithm is unsupported"));
                clientCert.privateKey = privatekey;

                params.setClientCert(clientCert);
            }
            
            // The class object is looked up once and cached in a static field shared by all
            // instances.
            if(randomBitsSourceClass == null) {
                try {
                    randomBitsSourceClass = Class.forName("com.phaos.crypto.RandomBitsSource");
                } catch (ClassNotFoundException e) {
                    throw new java.lang.NoClassDefFoundError(e.getMessage());
                }
            }
            // Uses the class object as a shared lock so that threads connecting at the same time
            // call RandomBitsSource.getDefault one after another.
            synchronized(randomBitsSourceClass) {
                RandomBitsSource.getDefault();
            }

            SSLOverProxySocket secureOverProxySocket = new SSLOverProxySocket(host, port, proxyName, proxyPort, params);
            // Stored in the inherited field that getSecureSocket returns.
            secureSocket = secureOverProxySocket;
            SSLCertificate serverCertChain = secureOverProxySocket.getServerCert();
            // With no server chain, no properties are filled and isTrusted keeps its previous
            // value.
            if (serverCertChain != null) {
                fillProperties(certProps, serverCertChain.getBottomCert());
                
                // server cert trust validation if server authentication is requested
                if (certs == null || certs.length <= 0 || certs[0] == null) {
                    // Without supplied roots the properties are filled but no trust decision is
                    // made.
                    return;
                }

                // When the library does not accept the chain's root, the last certificate in the
                // list is checked against each supplied root as issuer; the first signature that
                // verifies marks the server trusted, and an AuthenticationException counts as a
                // mismatch.
                if (!serverCertChain.rootCAvalid()) {
                    X509 servCert = (X509)secureOverProxySocket.getServerCert().certificateList.elementAt(secureOverProxySocket.getServerCert().certificateList.size()-1);
                    boolean checked = false;
                    for (int i=0;i<certs.length;i++) {
                        X509 a_cert = new X509(new ByteArrayInputStream(certs[i]));
                        servCert.setIssuerCertificate(a_cert);
                        try {
                            if (servCert.verifyCertSignature()) {
                                checked = true;
                                break;
                            }
                        } catch (AuthenticationException e) {
                        }
                    }

                    isTrusted = checked;
                } else {
                    isTrusted = true;
                }
            }
        } catch(IOException ioe) {
            // Expiry is detected only by this exact message text; the flag is set and the same
            // exception is still thrown.
            if ("Certificate has expired".equals(ioe.getMessage()))
                isExpired = true;
            throw ioe;
        }
    }
    
}
