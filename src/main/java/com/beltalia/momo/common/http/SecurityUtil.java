package com.beltalia.momo.common.http;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the wire format, the same on both sides (app and server). It is PHP's
 * openssl_encrypt($data, "AES-256-CBC", $key, 0, $iv) with $key = md5($token) (32 hex chars)
 * and $iv = substr($key, 0, 16): PKCS5 padding, Base64 text. The token is "" before login.
 * A text that does not decrypt with the token throws IllegalStateException (unchecked: callers catch what they catch).
 */
public class SecurityUtil {

    public static String java_openssl_encrypt(String data, String token) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, token).doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("cipher: " + e, e);
        }
    }

    public static String java_openssl_decrypt(String data, String token) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, token).doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("cipher: " + e, e);
        }
    }

    private static Cipher cipher(int mode, String token) throws Exception {
        StringBuilder key = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest((token == null ? "" : token).getBytes(StandardCharsets.UTF_8))) {
            key.append(String.format("%02x", b));
        }
        byte[] k = key.toString().getBytes(StandardCharsets.US_ASCII);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k, 0, 16));
        return cipher;
    }
}
