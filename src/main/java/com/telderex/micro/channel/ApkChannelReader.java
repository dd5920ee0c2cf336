/*
 * Finds the ZIP end-of-central-directory record and follows its central-directory offset to the
 * APK Signing Block just before it. It then walks the block's id-value pairs looking for the
 * channel id. Any read or parse failure gives null instead of an exception, so callers only need a
 * null check.
 */
package com.telderex.micro.channel;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel JSON that the packaging step stores in the APK Signing Block (Walle layout:
 * id 0x71777777, value UTF-8 JSON).
 */
public class ApkChannelReader {
    private static final int CHANNEL_ID = 0x71777777;

    /**
     * @return the JSON text, or null when the APK carries none
     */
    public static String read(File apk) {
        try (RandomAccessFile raf = new RandomAccessFile(apk, "r")) {
            long len = raf.length();
            // End of central directory: signature 0x06054b50, with at most a 64 KiB comment after it
            for (long pos = len - 22; pos >= Math.max(0, len - 22 - 0xffff); pos--) {
                if (readLE(raf, pos, 4).getInt() != 0x06054b50) {
                    continue;
                }
                // The central directory's start offset is stored 16 bytes into the end record. The
                // mask reads it as an unsigned 32-bit value.
                long cdOffset = readLE(raf, pos + 16, 4).getInt() & 0xffffffffL;
                // The signing block ends right before the central directory with an 8-byte size
                // and a 16-byte magic, so these last 24 bytes are read first.
                ByteBuffer footer = readLE(raf, cdOffset - 24, 24);
                long blockSize = footer.getLong();
                if (footer.getLong() != 0x20676953204b5041L || footer.getLong() != 0x3234206b636f6c42L) {
                    return null; // no "APK Sig Block 42"
                }
                // blockSize counts everything after the leading size field. Starting at cdOffset -
                // blockSize therefore skips that field, and subtracting 24 leaves out the trailing
                // size and magic, so only the pairs remain.
                ByteBuffer pairs = readLE(raf, cdOffset - blockSize, (int) (blockSize - 24));
                // Each pair is an 8-byte length that covers the 4-byte id plus the value, so the
                // value is pairLen - 4 bytes. 12 bytes is the smallest possible pair header.
                while (pairs.remaining() >= 12) {
                    long pairLen = pairs.getLong();
                    int id = pairs.getInt();
                    byte[] value = new byte[(int) pairLen - 4];
                    pairs.get(value);
                    if (id == CHANNEL_ID) {
                        return new String(value, StandardCharsets.UTF_8);
                    }
                }
                // An end record was found but it holds no channel pair, so the search stops here
                // instead of trying earlier matches.
                return null;
            }
        } catch (IOException | RuntimeException e) {
            // Truncated or malformed files raise IOException or buffer and array exceptions, and
            // all of them end in null.
            e.printStackTrace();
        }
        return null;
    }

    private static ByteBuffer readLE(RandomAccessFile raf, long pos, int size) throws IOException {
        byte[] data = new byte[size];
        raf.seek(pos);
        raf.readFully(data);
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }
}
