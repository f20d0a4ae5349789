/*
 * Checks that SecurityUtil's encrypt and decrypt round-trip JSON text under a token, including an
 * empty token. It also checks that decrypting with a different token throws IllegalStateException
 * instead of returning text.
 */
package com.beltalia.momo.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class SecurityUtilTest {
    private static final String JSON = "{\"mobile\":\"13800000000\",\"nickname\":\"小明\"}";

    @Test
    public void roundTripWithTokenAndEmptyToken() {
        for (String token : new String[]{"8d8e4cc65719ccf51e70520ef7d951ce", ""}) {
            String cipher = SecurityUtil.java_openssl_encrypt(JSON, token);
            // Requiring the cipher to differ from the input keeps the round trip from passing by
            // returning the text unchanged.
            assertNotEquals(JSON, cipher);
            assertEquals(JSON, SecurityUtil.java_openssl_decrypt(cipher, token));
        }
    }

    @Test
    public void anotherTokenDoesNotDecrypt() {
        String cipher = SecurityUtil.java_openssl_encrypt(JSON, "token-a");
        assertThrows(IllegalStateException.class, () -> SecurityUtil.java_openssl_decrypt(cipher, "token-b"));
    }
}
