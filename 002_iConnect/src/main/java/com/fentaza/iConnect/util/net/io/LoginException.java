package com.fentaza.iConnect.util.net.io;

import java.io.IOException;

/**
 * A server refused the user name or password of a URL.
 */
public class LoginException extends IOException {

    private static final long serialVersionUID = 1L;
}
