/*
 * Part of the stand-in for a proprietary SSL toolkit (see RandomBitsSource): an RSA private key
 * from its PKCS#8 DER encoding.
 */
package com.phaos.crypto;

import java.io.IOException;

public class RSAPrivateKey extends PrivateKey {

    public RSAPrivateKey(byte[] pkcs8) throws IOException {
        super("RSA", pkcs8);
    }
}
