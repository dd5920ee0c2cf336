// Stand-in for on-device screen recording of the game picture, which the cloud host switches on
// and off (control packet 52). Recording needs the device's media projection, which this build
// does not have; the stand-in keeps the on/off state the host asked for.
package com.draletro.core.record;

public class RecordManager {
    private static final RecordManager instance = new RecordManager();
    private boolean recording;

    public static RecordManager getInstance() {
        return instance;
    }

    /**
     * Nothing is captured, and nothing is saved on stop.
     */
    public synchronized void start() {
        recording = true;
    }

    public synchronized void stop() {
        recording = false;
    }
}
