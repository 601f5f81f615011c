/*
 * Part of the stand-in for a proprietary SSL toolkit (see com.phaos.crypto.RandomBitsSource):
 * the settings of an SSL connection.
 */
package com.phaos.SSL;

public class SSLParams {

    private byte[][] rootCAFingerprints;
    private SSLCertificate clientCert;
    private final CertVerifier certVerifier = new CertVerifier();

    /**
     * The suite ids of util.Ciphersuite (RC4, DES, 3DES and export suites). The JDK disables all
     * of them, so SSLSocket negotiates the JDK's enabled suites instead and keeps none.
     */
    public void setClientCipherSuites(short[] suites) {
    }

    /**
     * SHA-1 fingerprints of the root CAs the caller knows; null for none.
     */
    public void setRootCAFingerprints(byte[][] fingerprints) {
        this.rootCAFingerprints = fingerprints;
    }

    byte[][] getRootCAFingerprints() {
        return rootCAFingerprints;
    }

    public CertVerifier getCertVerifier() {
        return certVerifier;
    }

    /**
     * The certificate chain (the client's certificate first) and private key presented when the
     * server asks for one.
     */
    public void setClientCert(SSLCertificate clientCert) {
        this.clientCert = clientCert;
    }

    SSLCertificate getClientCert() {
        return clientCert;
    }
}
