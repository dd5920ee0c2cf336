/*
 * Builds a signed query string: the TreeMap puts parameters in key order, each key and value is
 * percent-encoded, and the Base64 HMAC of that text (plus the body from version 1) goes last as
 * the Signature parameter.
 */
package com.draletro.core.utils;

import android.util.Base64;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing: the parameters, sorted by name and URL-encoded, plus the body, signed with
 * HMAC-SHA1 under the access secret. Returns the query string with the Signature appended.
 */
public class SignatureUtils {
    public static String sign(Map params, String body, String secret, int signVersion) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Object entry : params.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            // Null values become empty strings; two keys with the same string form collapse into
            // one, the later entry winning.
            sorted.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        // From version 1 on, the body is part of what is signed.
        String toSign = signVersion >= 1 ? query + "&" + (body == null ? "" : body) : query.toString();
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((secret == null ? "" : secret).getBytes("UTF-8"), "HmacSHA1"));
        // NO_WRAP keeps the Base64 text on one line so it can be encoded into the query.
        String signature = Base64.encodeToString(mac.doFinal(toSign.getBytes("UTF-8")), Base64.NO_WRAP);
        return query + "&Signature=" + encode(signature);
    }

    private static String encode(String value) throws Exception {
        // URLEncoder uses form encoding, writing a space as +, leaving * bare and escaping ~; the
        // replacements turn that into RFC 3986 style, with %20 for a space, %2A for * and a
        // literal ~.
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
