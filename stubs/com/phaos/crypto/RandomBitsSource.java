/*
 * Part of a small stand-in for a proprietary SSL toolkit (com.phaos.*) that no registry serves;
 * it hands on to the JDK's JSSE and java.security. Members are those the library calls.
 * This one: the shared source of random bits, a SecureRandom.
 */
package com.phaos.crypto;

import java.security.SecureRandom;

public class RandomBitsSource {

    private static RandomBitsSource defaultSource;

    private final SecureRandom random = new SecureRandom();

    public static synchronized RandomBitsSource getDefault() {
        if (defaultSource == null)
            defaultSource = new RandomBitsSource();
        return defaultSource;
    }

    public SecureRandom getSecureRandom() {
        return random;
    }
}
