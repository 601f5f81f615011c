package com.fentaza.iConnect.util.net.ftp;

import java.io.IOException;

/**
 * The FTP server refused the user name or password.
 */
public class FtpLoginException extends IOException {

    private static final long serialVersionUID = 1L;

    public FtpLoginException(String message) {
        super(message);
    }
}
