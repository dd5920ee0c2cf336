/*
 * Static helper that downloads a URL over HttpURLConnection and streams the response body into a
 * local file, blocking the calling thread until it is done.
 */
package com.telderex.micro.tools;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image download to a file.
 */
public class ImageUtil {

    /**
     * Fetches url into destPath and returns that path; a failed request throws.
     */
    public static String imageDownload(Context context, String url, String destPath) throws IOException {
        // This is blocking network I/O, which Android rejects on the main thread, so callers must
        // run it on a worker thread.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200, including other 2xx codes and redirects that were not
            // followed, throws instead of writing the file.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // try-with-resources closes both streams even when a read or write throws, and it does
            // so before disconnect runs.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destPath)) {
                byte[] buf = new byte[8192];
                int n;
                // n is the number of bytes actually read, so only that slice of buf is written; -1
                // marks the end of the body.
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            return destPath;
        } finally {
            connection.disconnect();
        }
    }
}
