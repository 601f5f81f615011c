/*
 * Part of the stand-in for a proprietary SSL toolkit (see RandomBitsSource): an DSA private key
 * from its PKCS#8 DER encoding.
 */
package com.phaos.crypto;

import java.io.IOException;

public class DSAPrivateKey extends PrivateKey {

    public DSAPrivateKey(byte[] pkcs8) throws IOException {
        super("DSA", pkcs8);
    }
}
