/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lower-case hex characters. The checked exceptions
 * are rethrown unchecked.
 */
package com.example.lwyread.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    /** Returns the lower-case hex MD5 of the string's UTF-8 bytes. */
    public static String getMd5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                // The & 0xff turns the signed byte into 0..255, so -1 prints as ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
