/*
 * File utilities for sizing a file or a whole directory tree in bytes, KB or MB, for locating the
 * cached cloud config in the app's private files directory, and for reading or writing a whole
 * file as UTF-8 text. Sizing walks the tree recursively and converts the byte total once at the
 * end. Reading and writing report failure as a null or false result instead of throwing.
 */
package com.draletro.play.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers for logs and the cloud-config cache. Size units: 1 bytes, 2 KB, 3 MB.
 */
public class FileUtils2 {
    private static final String CONFIG_FILE = "cloud_config.json";

    public static double getFileSize(File file, int unit) {
        return toUnit(file.length(), unit);
    }

    public static double getDirSize(String dirPath, int unit, String excludeName) {
        // A null or empty path yields 0 without touching the file system.
        if (dirPath == null || dirPath.isEmpty()) {
            return 0;
        }
        return toUnit(sizeOf(new File(dirPath), excludeName), unit);
    }

    private static long sizeOf(File file, String excludeName) {
        // Any file or directory whose name contains excludeName counts as 0, together with
        // everything beneath it; a null excludeName excludes nothing.
        if (excludeName != null && file.getName().contains(excludeName)) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long total = 0;
        // listFiles returns null when the directory cannot be listed, and that case adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child, excludeName);
            }
        }
        return total;
    }

    /**
     * Uses steps of 1024: 3,145,728 bytes is 3072.0 in unit 2 and 3.0 in unit 3. Unit 1, or any
     * unknown unit, returns the raw byte count.
     */
    private static double toUnit(long bytes, int unit) {
        switch (unit) {
            case 2:
                return bytes / 1024.0;
            case 3:
                return bytes / (1024.0 * 1024.0);
            default:
                return bytes;
        }
    }

    public static String getConfigFilePath(Context context) {
        return new File(context.getFilesDir(), CONFIG_FILE).getAbsolutePath();
    }

    public static boolean configFileExists(Context context) {
        return new File(getConfigFilePath(context)).exists();
    }

    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            // The buffer is sized from the file length. The loop reads until the buffer is full or
            // the stream ends, and only the bytes actually read are decoded.
            byte[] data = new byte[(int) new File(path).length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable file gives null.
            return null;
        }
    }

    public static boolean writeFile(String content, String path, boolean append) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // Creates any missing parent directories first. Their result is not checked, so a
            // failure shows up when the open fails and false is returned.
            file.getParentFile().mkdirs();
        }
        // With append set, the text is added at the end of the file; otherwise the file is
        // overwritten.
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
