/*
 * Callback interface for one connection's lifecycle. It carries int status and connect results,
 * termination with a long error code, named stages with their timings, the input codec and size,
 * raw control bytes with a length, and stats snapshots of three figures per type.
 */
package com.telderex.micro.stream;

/**
 * Events of one stream connection: connect result, stages, control data and stats.
 */
public interface ConnectionListener {
    void onConnectionStatusUpdate(int status);

    void onConnectionStarted();

    void onConnectionTerminated(long errorCode);

    void onStageStarting(String stage);

    void onStageComplete(String stage);

    void onStageTiming(String stage, long time);

    void onInputState(short codecType, short width, short height);

    void onControlData(byte[] buf, int len);

    void onInputReady();

    void onConnectResult(int resultCode);

    void onConnectDelay();

    void onStatusUpdate(int status);

    void onStatsUpdate(int type, int value1, int value2, int value3);
}
