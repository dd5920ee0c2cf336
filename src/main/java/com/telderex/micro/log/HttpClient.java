/*
 * Performs a blocking HTTP GET and returns the body as a string, or null on any failure. A shared
 * OkHttpClient with 6-second connect and read timeouts, a pool that keeps no idle connections, and
 * the platform hostname check is built lazily. Each call derives a client whose TLS uses the
 * platform default trust managers, and falls back to the shared client if that setup throws.
 */
package com.telderex.micro.log;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {

    public volatile static OkHttpClient client;

    // Trust managers of the platform's default trust store
    private static TrustManager[] buildTrustManagers() {
        try {
            // An empty array on failure makes the managers[0] cast in fetchUrl throw, which
            // fetchUrl catches before falling back to the base client.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return new TrustManager[0];
        }
    }

    public static String fetchUrl(String url) {
        if (client == null) {
            HostnameVerifier hostnameVerifier = new PlatformHostnameVerifier();
            client = new OkHttpClient.Builder()
                    .connectionPool(new ConnectionPool(0, 1, TimeUnit.MILLISECONDS))
                    .hostnameVerifier(hostnameVerifier)
                    .readTimeout(6000, TimeUnit.MILLISECONDS)
                    .connectTimeout(6000, TimeUnit.MILLISECONDS)
                    .build();
        }

        OkHttpClient c = client;
        try {
            // A new SSLContext is created for each request from the stored trust managers.
            // newBuilder keeps the base client's pool, timeouts and verifier.
            final TrustManager[] managers = trustManagers;
            final SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, managers, new SecureRandom());
            c = c.newBuilder()
                    .sslSocketFactory(sc.getSocketFactory(), (X509TrustManager) managers[0])
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = c.newCall(request);

        Response response = null;
        try {
            // execute blocks the calling thread, so fetchUrl must not be called on Android's main
            // thread.
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String result = null;
        // Non-2xx responses, I/O errors and missing bodies all give null.
        if (response != null && response.isSuccessful()) {
            try {
                if (response.body() != null) {
                    result = response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * This field is set during class initialisation, before any call to fetchUrl, even though it
     * is declared after the method.
     */
    public static TrustManager[] trustManagers = buildTrustManagers();
}
