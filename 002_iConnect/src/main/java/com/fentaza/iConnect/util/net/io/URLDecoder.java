package com.fentaza.iConnect.util.net.io;

import java.io.UnsupportedEncodingException;

/**
 * Decodes the %xx escapes and '+' of a URL part, as UTF-8.
 */
public class URLDecoder {

    private URLDecoder() {
    }

    public static String decode(String s) {
        try {
            return java.net.URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
