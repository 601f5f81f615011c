/*
 * Part of the stand-in for a proprietary SSL toolkit (see RandomBitsSource): a private key,
 * read from its PKCS#8 DER encoding.
 */
package com.phaos.crypto;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;

public abstract class PrivateKey {

    private final java.security.PrivateKey key;

    protected PrivateKey(String algorithm, byte[] pkcs8) throws IOException {
        try {
            key = KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
        } catch (GeneralSecurityException e) {
            throw new IOException("Invalid " + algorithm + " private key: " + e.getMessage());
        }
    }

    public java.security.PrivateKey getKey() {
        return key;
    }
}
