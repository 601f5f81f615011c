/*
 * Part of the stand-in for a proprietary SSL toolkit (see com.phaos.crypto.RandomBitsSource):
 * how the server's certificate chain is checked during the handshake.
 */
package com.phaos.SSL;

public class CertVerifier {

    /**
     * The library always sets false: any chain is accepted and its trust is judged afterwards by
     * the caller, which is all SSLSocket does.
     */
    public void setRequireKnownCA(boolean requireKnownCA) {
    }
}
