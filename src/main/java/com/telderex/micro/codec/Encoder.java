/*
 * Declares start, frame write, status poll, flush and stop for an encoder.
 */
package com.telderex.micro.codec;

public interface Encoder {
    void start();

    void write(byte[] frameData);

    int getStatus(int timeoutUS);

    void flush();

    void stop();
}
