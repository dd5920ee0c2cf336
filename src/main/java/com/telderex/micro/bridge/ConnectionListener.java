/*
 * The callback contract of the native streaming bridge. It covers connection start, readiness,
 * stop and termination, status and error codes, failed stages, video stats, controller rumble and
 * raw data, with one method per kind of event.
 */
package com.telderex.micro.bridge;

/**
 * Callbacks of the native streaming bridge (MoonBridge).
 */
public interface ConnectionListener {
    void onConnectionStarted();

    void onConnectionTerminated(long errorCode);

    void onStatusUpdate(int status);

    void onTransientMessage(String message);

    void onErrorCode(int code);

    void onConnectionStopped();

    void onStreamEvent(int event);

    void onRumble(short controllerNumber, short lowFreqMotor, short highFreqMotor);

    void onMessage(String message);

    void onStageFailed(String stage, long code);

    void onVideoStats(int first, int second, int third, int fourth);

    void onDataReceived(byte[] data, int length);

    void onConnectionReady();
}
