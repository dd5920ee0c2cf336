/*
 * Stores flushed event batches in the file "events" under filesDir/tagent_<env>, one Base64 line
 * per batch made by EventCipher. writeBytes appends a line and tells the callback a batch is
 * ready, readPending decrypts every line for the uploader, and clear deletes the file after a
 * successful upload. The key lives in the private preferences file of the same name, so each
 * environment has its own folder and key.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The file of flushed events waiting for upload: one encrypted batch per line, in the app's
 * private folder of the environment. The key stays in the app's private preferences.
 */
public class FileStore {

    public interface Callback {
        /** A batch was stored and waits for upload. */
        void onReady();
    }

    public Callback callback;
    /** Where the stored batches are uploaded to. */
    public String endpoint;
    public final EventCipher cipher;
    private final File file;

    public FileStore(Context context, Environment env) {
        File dir = new File(context.getFilesDir(), "tagent_" + env.name);
        // The result of mkdirs is not checked; if the folder is missing, writeBytes fails and
        // returns false.
        dir.mkdirs();
        file = new File(dir, "events");
        cipher = new EventCipher(context.getSharedPreferences("tagent_" + env.name, Context.MODE_PRIVATE));
    }

    /**
     * The bytes are written as given, so the caller passes one line with no newline in it, such as
     * the UTF-8 of encrypt's output, which NO_WRAP Base64 keeps free of line breaks.
     */
    public boolean writeBytes(byte[] bytes) {
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(bytes);
            out.write('\n');
        } catch (Exception e) {
            return false;
        }
        // Reached only when the write and the close both succeeded, so a failed write never
        // signals a new batch.
        if (callback != null) {
            callback.onReady();
        }
        return true;
    }

    /** The stored batches, decrypted; a line that does not decrypt is skipped. */
    public List<String> readPending() {
        List<String> pending = new ArrayList<>();
        if (!file.exists()) {
            return pending;
        }
        // An I/O error ends the reading but keeps the batches already read; try-with-resources
        // closes the reader either way.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String plain = cipher.decrypt(line);
                if (plain != null) {
                    pending.add(plain);
                }
            }
        } catch (Exception ignored) {
        }
        return pending;
    }

    /** Drops the stored batches once they are uploaded. */
    public void clear() {
        file.delete();
    }

    /**
     * AES-GCM with a key made once per install; text in, Base64 of IV and ciphertext out.
     */
    public static class EventCipher {
        private final byte[] key;

        EventCipher(SharedPreferences prefs) {
            String stored = prefs.getString("file_key", null);
            // On first use per environment, makes a random 16-byte AES-128 key and stores it as
            // Base64; apply writes it in the background.
            if (stored == null) {
                byte[] made = new byte[16];
                new SecureRandom().nextBytes(made);
                stored = Base64.encodeToString(made, Base64.NO_WRAP);
                prefs.edit().putString("file_key", stored).apply();
            }
            key = Base64.decode(stored, Base64.NO_WRAP);
        }

        /** "" when encryption fails. */
        public String encrypt(String text) {
            try {
                // A fresh random 12-byte IV per call, so the same text encrypts differently each
                // time; the IV is stored in clear ahead of the ciphertext.
                byte[] iv = new byte[12];
                new SecureRandom().nextBytes(iv);
                Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
                c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
                byte[] sealed = c.doFinal(text.getBytes(StandardCharsets.UTF_8));
                // Layout is 12 IV bytes, then the ciphertext with its 16-byte GCM tag. For
                // example, a 10-byte text gives 26 sealed bytes, 38 in all, and 52 Base64
                // characters.
                byte[] out = new byte[12 + sealed.length];
                System.arraycopy(iv, 0, out, 0, 12);
                System.arraycopy(sealed, 0, out, 12, sealed.length);
                return Base64.encodeToString(out, Base64.NO_WRAP);
            } catch (Exception e) {
                return "";
            }
        }

        /** null when the text does not decrypt. */
        public String decrypt(String text) {
            try {
                byte[] in = Base64.decode(text, Base64.NO_WRAP);
                Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
                // Takes the IV from the first 12 bytes and decrypts the rest. A wrong key, a
                // truncated line or a changed byte fails the tag check and gives null.
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, in, 0, 12));
                return new String(c.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
