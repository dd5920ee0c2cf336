package com.telderex.micro.device;

import android.content.Context;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class AssetReader {


    /**
     * Joins lines with their line breaks removed. On an IOException it returns whatever was read
     * so far, or "".
     */
    public static String readAsset(Context ctx, final String fileName) {
        StringBuilder buf = new StringBuilder();

        InputStream json = null;
        Reader isr = null;
        BufferedReader in = null;
        try {
            json = ctx.getAssets().open(fileName);

            isr = new InputStreamReader(json);
            in = new BufferedReader(isr);

            String line = in.readLine();
            while (line != null) {
                buf.append(line);
                line = in.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing is quiet and null-tolerant, so closing the same stream again through its
            // wrappers is harmless.
            closeQuietly(json);
            closeQuietly(isr);
            closeQuietly(in);
        }
        return buf.toString();
    }


    // 静默关闭资源
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
