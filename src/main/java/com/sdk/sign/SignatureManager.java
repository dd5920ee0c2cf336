/*
 * Eagerly created singleton whose context and signer are public fields, null until some caller
 * assigns them.
 */
package com.sdk.sign;

import android.content.Context;

/**
 * Holds the context and the signer the SDK checks server payloads with.
 */
public class SignatureManager {
    private static final SignatureManager INSTANCE = new SignatureManager();

    public Context context;
    public Signer signer;

    public static SignatureManager getInstance() {
        return INSTANCE;
    }
}
