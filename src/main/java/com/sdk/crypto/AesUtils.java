/*
 * Decrypts AES-GCM payloads with a Base64 key and returns the plaintext decoded as UTF-8.
 */
package com.sdk.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM. The key is Base64 key bytes; data is Base64 of a 12-byte IV followed by the
 * ciphertext and tag.
 */
public class AesUtils {

    public static String decrypt(String data, String key) throws Exception {
        byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The first 12 bytes are the IV and the tag is 128 bits, so data has to decode to at least
        // 28 bytes; a wrong key or altered data throws at doFinal.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"),
                new GCMParameterSpec(128, bytes, 0, 12));
        // Decrypts from byte 12 to the end; for example, 60 decoded bytes give 48 input bytes,
        // which yield 32 plaintext bytes after the 16-byte tag.
        return new String(cipher.doFinal(bytes, 12, bytes.length - 12), StandardCharsets.UTF_8);
    }
}
