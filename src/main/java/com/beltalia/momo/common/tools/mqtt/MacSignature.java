/*
 * Signs a text with a secret key. Both strings are encoded as UTF-8 bytes and put through
 * HMAC-SHA1. The 20-byte digest is Base64 encoded with NO_WRAP, so the result is 28 characters
 * with no line break. The checked exceptions are passed to the caller.
 */
package com.beltalia.momo.common.tools.mqtt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * MQTT 签名(阿里云 MQTT 的密码): Base64(HmacSHA1(text, secretKey))
 */
public class MacSignature {

    public static String macSignature(String text, String secretKey) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
