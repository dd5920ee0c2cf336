/*
 * Holds the process-wide OkHttp clients for analytics uploads, plus one X509 trust manager whose
 * server check delegates to the platform default. createClient builds the base client lazily, and
 * EventService derives sslClient from it.
 */
package com.telderex.micro.report2;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;

public class HttpClientHolder {

    public static volatile okhttp3.OkHttpClient client;
    public static volatile okhttp3.OkHttpClient sslClient;
    /**
     * EventService casts index 0 to X509TrustManager, so that entry must remain one.
     */
    public static TrustManager[] trustManagers = new TrustManager[]{
            new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
                    // This client never presents certificates for checking, so any call here fails
                    // fast.
                    throw new IllegalStateException("Should never be called");
                }

                @Override
                public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                    // 使用系统默认的证书校验
                    defaultTrustManager().checkServerTrusted(x509Certificates, s);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }
    };

    /**
     * Builds a fresh factory on each call from the default algorithm and a null key store, which
     * means the system CA set, and returns its first X509 manager. Setup failures and a missing
     * manager both become CertificateException, which fails the handshake.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    public static void createClient() {
        if (client == null) {
            // Keeps one idle connection for only 20 ms, and connect and read each time out after 6
            // s.
            client = new okhttp3.OkHttpClient.Builder()
                    .connectionPool(new ConnectionPool(1, 20, TimeUnit.MILLISECONDS))
                    .readTimeout(6000, TimeUnit.MILLISECONDS)
                    .connectTimeout(6000, TimeUnit.MILLISECONDS)
                    .build();
        }
    }
}
