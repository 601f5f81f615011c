/*
 * Part of the stand-in for a proprietary SSL toolkit (see com.phaos.crypto.RandomBitsSource):
 * how the server's certificate chain is checked during the handshake.
 */
package com.phaos.SSL;

public class CertVerifier {

    private boolean requireKnownCA = true;

    /**
     * true: the chain must end in a CA the JDK trusts; false: any chain is accepted and trust
     * is judged afterwards by the caller.
     */
    public void setRequireKnownCA(boolean requireKnownCA) {
        this.requireKnownCA = requireKnownCA;
    }

    boolean isRequireKnownCA() {
        return requireKnownCA;
    }
}
