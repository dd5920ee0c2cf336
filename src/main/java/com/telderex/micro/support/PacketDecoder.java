package com.telderex.micro.support;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PacketDecoder {

    public static short sequenceMask = 0x3fff;

    /**
     * Layout is big-endian: 2 skipped bytes, a short sequence, then a long section. The first 12
     * bytes form the header and the rest is the body; packets shorter than 12 bytes throw.
     */
    public static String[] decode(byte[] packet) {
        ByteBuffer buf = ByteBuffer.wrap(packet);
        buf.order(ByteOrder.BIG_ENDIAN);
        buf.getShort(); // 跳过前两个字节
        short sequence = buf.getShort();
        long section = buf.getLong();
        // Integer.toHexString sign-extends the short, so a negative sequence prints as 8 hex
        // digits.
        String label = Integer.toHexString(sequence)  + "-" + Long.toHexString(section);
        byte[] data = new byte[packet.length - 12];
        buf.get(data);
        return new String[]{label, new String(data)};
    }
}
