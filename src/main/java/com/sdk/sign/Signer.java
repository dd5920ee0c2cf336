/*
 * Verifies SHA256withRSA signatures with the Base64 X.509 public key given at construction, and
 * decrypts AES-GCM data through AesUtils.
 */
package com.sdk.sign;

import android.content.Context;
import android.util.Base64;

import com.sdk.crypto.AesUtils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the server's signatures with its RSA public key (Base64 X.509) and opens AES data.
 */
public class Signer {
    public final String publicKey;

    public Signer(String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * @param sign Base64 SHA256withRSA signature over key followed by data
     * @return "true" when the signature holds, else "false"
     */
    public String verify(Context context, String key, String data, String sign) throws Exception {
        // The key is decoded and parsed on every call; a malformed key throws instead of returning
        // "false".
        PublicKey pub = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(pub);
        // The signed bytes are key and data joined with no separator; for example, key "ab" and
        // data "cd" give the UTF-8 bytes of "abcd".
        signature.update((key + data).getBytes(StandardCharsets.UTF_8));
        // The result is a string, so callers compare it against "true" rather than testing a
        // boolean.
        return String.valueOf(signature.verify(Base64.decode(sign, Base64.NO_WRAP)));
    }

    public String decrypt(String key, String data) throws Exception {
        // The arguments are swapped to match AesUtils' data-then-key order; key is the Base64 AES
        // key.
        return AesUtils.decrypt(data, key);
    }
}
