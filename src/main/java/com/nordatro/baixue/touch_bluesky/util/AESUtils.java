/*
 * encrypt turns the text into UTF-8 bytes, encrypts them and returns Base64 text; decrypt decodes
 * the Base64 and reverses each step, so decrypt(f, encrypt(f, s)) returns s for the same flag.
 * Both build a new Cipher on each call, so no cipher state is shared between threads. getKey picks
 * the key text by flag and uses its UTF-8 bytes as the key.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the web socket messages exchanged with the backend: AES-128/ECB/PKCS5Padding with a
 * key per backend flag (1 Russia, 2 Singapore, 3 and any other value Hua Dong, as in
 * MyWebSocketClient), the cipher text carried as Base64 without line breaks. The server side uses
 * this same class.
 */
public class AESUtils {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String RUSSIAN_KEY = "ru-backend-key01";
    private static final String SINGAPORE_KEY = "sg-backend-key02";
    private static final String HUA_DONG_KEY = "hd-backend-key03";

    /**
     * A null content throws from getBytes. The cipher output is a whole number of 16-byte blocks
     * before Base64, so 5 bytes of text pad to 16 and 16 bytes pad to 32.
     */
    public static String encrypt(int hostFlag, String content) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(hostFlag));
        byte[] result = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    /**
     * Throws when the text is not Base64 or was not encrypted with this backend's key.
     */
    public static String decrypt(int hostFlag, String content) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey(hostFlag));
        byte[] result = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
        return new String(result, StandardCharsets.UTF_8);
    }

    /**
     * Each key text is 16 ASCII characters, so 16 bytes and a 128-bit key; a flag of 0 or 4 falls
     * to the last branch.
     */
    private static SecretKeySpec getKey(int hostFlag) {
        String key;
        if (hostFlag == 1) {
            key = RUSSIAN_KEY;
        } else if (hostFlag == 2) {
            key = SINGAPORE_KEY;
        } else {
            key = HUA_DONG_KEY;
        }
        return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }
}
