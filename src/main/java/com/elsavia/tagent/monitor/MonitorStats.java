/*
 * Keeps debug counters as small text files under filesDir/tagent_monitor. Each counter is updated
 * by reading its file, adding to the value and rewriting the file, with no locking between
 * callers. Writes do nothing until init sets the folder, and reading a missing or unparsable file
 * gives 0.
 */
package com.elsavia.tagent.monitor;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Debug counters of the agent, each kept as text in its own file: events tracked (on_event.log),
 * events saved to file (save_file.log), events read for upload (get_file.log), and the counts at
 * each successful upload (upl_suc.log, one line each).
 */
public class MonitorStats {
    static File dir;

    public static void init(Context context) {
        dir = new File(context.getFilesDir(), "tagent_monitor");
        dir.mkdirs();
    }

    public static int eventCount() {
        return read("on_event.log");
    }

    public static int saveCount() {
        return read("save_file.log");
    }

    public static int getCount() {
        return read("get_file.log");
    }

    /** Appends a line to the named log. */
    public static void record(String name, String line) {
        // Appends, unlike the int form, which replaces the file's whole content.
        write(name, line + "\n", true);
    }

    /** Sets the named counter. */
    public static void record(String name, int value) {
        write(name, String.valueOf(value), false);
    }

    private static int read(String name) {
        try {
            // trim drops surrounding whitespace, so a value followed by a newline still parses.
            return Integer.parseInt(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static void write(String name, String text, boolean append) {
        if (dir == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, name), append)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }
}
