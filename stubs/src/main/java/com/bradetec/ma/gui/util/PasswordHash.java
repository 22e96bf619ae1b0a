/* Stand-in for the management console's password hashing (stubs/, see README): the SHA-1 digest as hex. */
package com.bradetec.ma.gui.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordHash {
    public static String doSHA(String password) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(password.getBytes(StandardCharsets.UTF_8));
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            hex.append(String.format("%02x", digest[i] & 0xFF));
        }
        return hex.toString();
    }
}
