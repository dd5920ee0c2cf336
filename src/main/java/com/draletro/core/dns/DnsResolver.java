/*
 * Resolves the report host and the log host on a new thread for each prefetch() call, and the
 * results are discarded.
 */
package com.draletro.core.dns;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.draletro.core.common.log.VIULogger;
import com.draletro.play.config.PlayConfig;

import java.net.InetAddress;

/**
 * Looks up the hosts of the session's report and log addresses ahead of use, on a background
 * thread, so the first request does not wait for DNS.
 */
public class DnsResolver {
    private static DnsResolver instance;

    public static synchronized DnsResolver getInstance(Context context) {
        if (instance == null) {
            instance = new DnsResolver();
        }
        return instance;
    }

    public void prefetch() {
        // The URLs are read on the caller's thread, so a later change to PlayConfig does not
        // affect a prefetch that has already started.
        final String[] urls = {PlayConfig.getInstance().getReportUrl(), PlayConfig.getInstance().getLogUploadUrl()};
        // Each call starts its own thread, so a second prefetch can run alongside the first.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    // A missing URL, or a URL whose host is empty or null, is skipped without a
                    // lookup.
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    String host = Uri.parse(url).getHost();
                    try {
                        if (!TextUtils.isEmpty(host)) {
                            InetAddress.getAllByName(host);
                        }
                    } catch (Exception e) {
                        // A failed lookup is logged, and the loop moves on to the next host.
                        VIULogger.water(5, "DnsResolver", "lookup failed: " + host);
                    }
                }
            }
        }, "DnsPrefetch").start();
    }
}
