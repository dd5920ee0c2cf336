/*
 * One mutable static counter shared by all callers; nothing here increments or wraps it.
 */
package com.telderex.micro.codec;

/**
 * Sequence counter of the device-mode messages (1 to 16383); the cloud-mode counter is
 * PacketDecoder.sequenceMask.
 */
public class LegacyPacketCodec {
    public static short sequence;
}
