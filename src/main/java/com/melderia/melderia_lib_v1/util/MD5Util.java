package com.melderia.melderia_lib_v1.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string, as 32 lower-case hex digits. Used for passwords sent to the server and for
 * cache file names.
 */
public class MD5Util {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * The text is hashed as UTF-8, so a Chinese password gives the same digest as on the server.
     * For example, "123456" gives "e10adc3949ba59abbe56e057f20f883e".
     */
    public static String generatePassword(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            char[] hex = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
                hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
            }
            return new String(hex);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java runtime has MD5 and UTF-8, so this cannot happen.
            throw new IllegalStateException(e);
        }
    }
}
