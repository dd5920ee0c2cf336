/*
 * Lets the adjuster set a limit and read the measured speed back.
 */
package com.telderex.micro.presenter;

/**
 * A download whose rate the adjuster sets and reads.
 */
public interface SpeedLimiter {
    void setRate(int speed);

    int getRealSpeedKbps();
}
