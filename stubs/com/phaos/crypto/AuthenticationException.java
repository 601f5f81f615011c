/*
 * Part of the stand-in for a proprietary SSL toolkit (see RandomBitsSource): a signature could
 * not be checked.
 */
package com.phaos.crypto;

public class AuthenticationException extends Exception {

    private static final long serialVersionUID = 1L;

    public AuthenticationException(String message) {
        super(message);
    }
}
