/*
 * Part of the stand-in for a proprietary SSL toolkit (see com.phaos.crypto.RandomBitsSource):
 * a certificate chain, with the private key when it is the client's own.
 */
package com.phaos.SSL;

import com.phaos.cert.X509;
import com.phaos.crypto.PrivateKey;

import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Vector;

public class SSLCertificate {

    /** X509 elements; a server's chain is kept root first, server last. */
    public Vector certificateList = new Vector();
    public PrivateKey privateKey;

    private boolean rootCAvalid;

    public SSLCertificate() {
    }

    /**
     * A server's chain as the handshake gave it (server first), checked against the root CA
     * fingerprints the caller knows.
     */
    SSLCertificate(X509Certificate[] chain, byte[][] rootCAFingerprints) {
        for (int i = chain.length - 1; i >= 0; i--)
            certificateList.addElement(new X509(chain[i]));
        if (rootCAFingerprints != null && chain.length > 0) {
            byte[] root = ((X509) certificateList.firstElement()).getFingerprint();
            for (int i = 0; i < rootCAFingerprints.length; i++) {
                if (Arrays.equals(root, rootCAFingerprints[i]))
                    rootCAvalid = true;
            }
        }
    }

    /** The server's own certificate. */
    public X509 getBottomCert() {
        return (X509) certificateList.lastElement();
    }

    /** Whether the chain's root is one of the root CAs the caller knows. */
    public boolean rootCAvalid() {
        return rootCAvalid;
    }
}
