/*
 * Appends log text to numbered CSV files (logs_0.csv, logs_1.csv, and so on) in a directory, on
 * the thread of the Looper the handler is built with. FileLogger itself only null-checks its
 * Handler and keeps no reference to it.
 */
package com.telderex.micro.filelog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileLogger implements LogTarget {

    public FileLogger(final Handler handler) {
        Preconditions2.requireNonNull(handler);
    }

    public static class FileLogHandler extends Handler {


        public final String dirPath;
        public final int maxSize;

        public FileLogHandler(Looper looper, String dirPath, int maxSize) {
            super(Preconditions2.requireNonNull(looper));
            this.dirPath = Preconditions2.requireNonNull(dirPath);
            this.maxSize = maxSize;
        }

        /**
         * Each message's obj must be the String to write. The newest existing file is reused while
         * it is smaller than maxSize; otherwise the next index is created.
         */
        @Override
        public void handleMessage(Message msg) {
            String content = (String) msg.obj;
            File fileDir = new File(dirPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            int fileIdx = 0;
            File currentFile = null;
            // Scans upward from index 0 until the first missing index. For example, with logs_0
            // and logs_1 present, currentFile is logs_1 and tmpFile is logs_2.
            File tmpFile = new File(fileDir, String.format("%s_%s.csv", "logs", fileIdx));
            while (tmpFile.exists()) {
                currentFile = tmpFile;
                fileIdx += 1;
                tmpFile = new File(fileDir, String.format("%s_%s.csv", "logs", fileIdx));
            }

            File writeFile = null;
            // With maxSize 1024 and logs_1 at 1,100 bytes, writing goes to logs_2. Size is checked
            // before appending, so a file can exceed maxSize by one message.
            if (currentFile != null && currentFile.length() < maxSize) {
                writeFile = currentFile;
            } else {
                writeFile = tmpFile;
            }
            FileWriter writer = null;
            try {
                // Append mode keeps earlier content. Any IOException is swallowed and that message
                // is lost.
                writer = new FileWriter(writeFile, true);
                writer.append(Preconditions2.requireNonNull(content)); // do not use line separator
                writer.flush();
                writer.close();
            } catch (IOException e) {
                // ignore
                if (writer != null) {
                    try {
                        writer.flush();
                        writer.close();
                    } catch (IOException e1) {
                    }
                }
            }
        }
    }
}
