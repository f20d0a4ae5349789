/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex.
 */
package com.beltalia.momo.common.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static String getMD5(String val){
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(val.getBytes("UTF-8"));
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking turns the signed byte into 0 to 255, so -1 becomes 255 and prints as ff.
                int number = aMessageDigest & 0xFF;
                // Single-digit values get a leading 0, so 10 prints as 0a and the result is always
                // 32 characters.
                if (Integer.toHexString(number).length() == 1) {
                    hexString.append(0).append(Integer.toHexString(number));
                } else {
                    hexString.append(Integer.toHexString(number));
                }
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
        }
        // Reached only when an exception was caught; the result is then empty.
        return "";
    }
}
