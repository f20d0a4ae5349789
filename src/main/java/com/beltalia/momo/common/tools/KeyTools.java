/*
 * Converts strings to and from Base64 over their UTF-8 bytes.
 */
package com.beltalia.momo.common.tools;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class KeyTools {

    //Base64编码
    public static String setBase64Encryption(String token){
        String str="";
        try {
            byte[] bytes = token.getBytes("utf-8");
            // NO_WRAP keeps the output on one line; "abc" becomes "YWJj".
            str= Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    //Base64解码
    public static String setBase64Decrypt(String token){
        String str="";
        try {
            // Only the encoding exception is caught, so malformed Base64 input reaches the caller
            // as IllegalArgumentException.
            byte[] bytes = Base64.decode(token,Base64.NO_WRAP);
            str = new String(bytes,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }
}
