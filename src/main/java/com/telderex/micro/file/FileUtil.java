/*
 * Static helpers for download files: file names from urls, md5 digests of one file or a whole
 * directory tree, and reading, writing, copying and deleting. getFileDigest streams a file into a
 * fresh MD5. calcFileMd5 and getDirMd5 turn results into lowercase hex through bytesToHex. Errors
 * are swallowed: readers return null or -1, and writers print the stack trace and return normally,
 * so callers must check results rather than catch.
 */
package com.telderex.micro.file;

import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * File names, md5 digests (lowercase hex) and small file helpers of the downloads.
 */
public class FileUtil {

    /**
     * The last path segment of the url, e.g. the apk name.
     */
    public static String toFileName(String url) {
        // The query and fragment are not part of the path, so a url ending in a.apk?x=1 gives
        // a.apk. A url with no path segment gives null.
        return Uri.parse(url).getLastPathSegment();
    }

    /**
     * The whole url as one safe file name, so each url has its own file.
     */
    public static String encodeFileName(String url) {
        try {
            // Reserved characters are percent-escaped, so slashes cannot create subdirectories.
            // For example, a/b?c becomes a%2Fb%3Fc.
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is required on every Java platform, so in practice this hash fallback is not
            // reached.
            return String.valueOf(url.hashCode());
        }
    }

    public static MessageDigest newMd5Digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected. Wrapping it keeps
            // callers free of the checked exception.
            throw new IllegalStateException(e);
        }
    }

    public static String digestToHex(MessageDigest digest) {
        // digest() also resets the MessageDigest, so it can take new input afterwards.
        return bytesToHex(digest.digest());
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Writes two lowercase hex digits per byte, high nibble first. The masks undo sign
            // extension, so byte -1 gives ff.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * @return the md5 of the file, or null when it can't be read
     */
    public static byte[] getFileDigest(File file) {
        MessageDigest digest = newMd5Digest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            // A read error part way through discards the partial digest. A missing file also ends
            // in the catch, since FileNotFoundException is an IOException.
            return digest.digest();
        } catch (IOException e) {
            return null;
        } finally {
            // Runs after the return value is computed, so the stream is closed on success and on
            // failure.
            closeStream(in);
        }
    }

    public static String calcFileMd5(File file) {
        byte[] digest = getFileDigest(file);
        return digest == null ? null : bytesToHex(digest);
    }

    /**
     * One md5 over the files of a directory, taken in name order.
     */
    public static String getDirMd5(File dir) {
        // Each file is hashed on its own and its 16-byte digest is fed in, so the result is an md5
        // of digests, not of the joined content. Even for a single file it differs from
        // calcFileMd5.
        MessageDigest digest = newMd5Digest();
        addDir(digest, dir);
        return digestToHex(digest);
    }

    private static void addDir(MessageDigest digest, File dir) {
        File[] files = dir.listFiles();
        // Null means the path is not a readable directory. An empty or missing directory gives the
        // md5 of no input.
        if (files == null) {
            return;
        }
        // File compares by path name, so the order is the same on every run. Subdirectories are
        // walked at their sorted place.
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                addDir(digest, f);
            } else {
                byte[] d = getFileDigest(f);
                // Unreadable files are skipped, so they leave the result unchanged instead of
                // failing it.
                if (d != null) {
                    digest.update(d);
                }
            }
        }
    }

    /**
     * @return the length, or -1 when there is no such file
     */
    public static long getFileLength(String path) {
        File file = new File(path);
        // A directory also gives -1, and an existing empty file gives 0.
        return file.isFile() ? file.length() : -1;
    }

    /**
     * @return the text of the file, or null when it can't be read
     */
    public static String readFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the length at open time. The loop stops early at end of
            // stream, so a file that shrank yields only the bytes actually read.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
                off += n;
            }
            // Decodes only the off bytes that were actually read.
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            closeStream(in);
        }
    }

    public static String readText(File file) {
        return readFile(file);
    }

    public static void writeFile(File file, String text) {
        FileOutputStream out = null;
        try {
            File parent = file.getParentFile();
            // Missing parent directories are created first. If that fails, it shows up as the
            // FileOutputStream's IOException.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            // FileOutputStream truncates any existing file first, so a failed write can leave it
            // partly written.
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(out);
        }
    }

    public static void copyFile(File from, File to) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            File parent = to.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // closeStream swallows its own errors, so a failure closing one stream cannot keep the
            // other open.
            closeStream(in);
            closeStream(out);
        }
    }

    public static void deleteRecursively(File file) {
        // Children go first because a non-empty directory cannot be deleted. listFiles gives null
        // for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteRecursively(c);
            }
        }
        file.delete();
    }

    /**
     * Accepts null and ignores close errors, so it can sit in finally blocks without hiding an
     * earlier exception.
     */
    public static void closeStream(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
