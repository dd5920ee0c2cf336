/*
 * Hostname check that passes every call to the platform's default HttpsURLConnection verifier;
 * HttpClient installs it on its OkHttp builder.
 */
package com.telderex.micro.log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class PlatformHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
