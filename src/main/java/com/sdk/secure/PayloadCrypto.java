/*
 * Static helpers for the SDK's secured payloads: one checks an expiry field in decrypted JSON, one
 * recovers plaintext from an encrypted JSON envelope, and one unregisters the shared network
 * callback. Decryption picks its key path from SdkConfig.encryptMode and hands the final step to
 * the SignatureManager singleton's signer.
 */
package com.sdk.secure;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sdk.network.NetworkMonitor;
import com.sdk.constant.SdkConstants;
import com.sdk.log.DebugLog;
import com.sdk.log.SdkLogger;
import com.sdk.crypto.AesUtils;
import com.sdk.sign.SignatureManager;
import com.sdk.config.SdkConfig;

import java.util.TreeMap;

import org.json.JSONObject;

public class PayloadCrypto {
    static {
        new TreeMap<>();
    }

    public static final String TAG = PayloadCrypto.class.getSimpleName();
    public static Boolean DEBUG_MODE = SdkConstants.isDebug;

    public static void stopNetworkMonitor(Context context) {
        NetworkMonitor monitor = new NetworkMonitor();
        // The fresh monitor only carries the ConnectivityManager. The callback is the static
        // shared one, nulled after unregistering, so a second call does nothing.
        monitor.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager connectivityManager = monitor.connectivityManager;
        if (connectivityManager != null) {
            ConnectivityManager.NetworkCallback callback = NetworkMonitor.networkCallback;
            if (callback != null) {
                connectivityManager.unregisterNetworkCallback(callback);
                NetworkMonitor.isUnregistered = true;
                NetworkMonitor.networkCallback = null;
            }
        }
    }


    public static boolean isExpired(String decryptData) {
        try {
            JSONObject jsonObject = new JSONObject(decryptData);
            // exp is compared with currentTimeMillis, so it is read as epoch milliseconds. A
            // missing field reads as 0 and counts as expired, and unparseable input also returns
            // true.
            long optInt = jsonObject.optLong("exp");
            boolean expired = System.currentTimeMillis() > optInt;
            return expired;
        } catch (Exception e) {
            SdkLogger.logError(TAG, "out data error" + e, DEBUG_MODE);
            return true;
        }
    }

    public static String decryptPayload(String encryptedData) {
        try {
            JSONObject jsonObject = new JSONObject(encryptedData);

            String aesKey = jsonObject.optString("aesKey");
            String data = jsonObject.optString("data");
            String sign = jsonObject.optString("sign");

            String plainSign;
            // Mode 0 gets the key by AES-decrypting aesKey with the configured private key. Other
            // modes read it from the key field and reject the payload unless verify returns the
            // string true.
            if (SdkConfig.encryptMode == 0) {
                plainSign = AesUtils.decrypt(aesKey, SdkConfig.privateKey);
            } else {
                // 校验签名
                plainSign = jsonObject.optString("key");
                SignatureManager signatureManager = SignatureManager.getInstance();

                String str = signatureManager.signer.verify(signatureManager.context, plainSign, data, sign);
                if (!Boolean.parseBoolean(str)) {
                    return null;
                }
            }

            // Both modes end by decrypting data with the recovered key; any throwable on either
            // path is logged and yields null.
            String str = SignatureManager.getInstance().signer.decrypt(plainSign, data);
            return str;
        } catch (Throwable throwable) {
            DebugLog.printError(throwable.toString());
            SdkLogger.log(TAG, "" + throwable, DEBUG_MODE);
            return null;
        }
    }

    public static void warmUp() {
    }
}
