/*
 * Loads a text asset of the app into one string in a single call.
 */
package com.branefen.baselibs.images;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FileUtils {
    /**
     * Text of an asset file, trimmed; null when it is missing.
     */
    public static String readFile(Activity activity, String name) {
        try (InputStream in = activity.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            // Decoding happens only after every chunk is collected, so a multi-byte UTF-8
            // character split across two 1024-byte reads still comes out whole.
            return out.toString("UTF-8").trim();
        } catch (Exception e) {
            // Any exception, not just a missing file, gives null.
            return null;
        }
    }
}
