/*
 * Receives one encoded unit together with its frame number and receive time.
 */
package com.telderex.micro.output;

/**
 * Takes the encoded video units of a stream.
 */
public interface StreamOutput {
    int submitDecodeUnit(byte[] data, int length, int frameNumber, long receiveTimeMs);
}
