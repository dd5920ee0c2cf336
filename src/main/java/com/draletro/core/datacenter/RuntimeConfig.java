/*
 * Plain switches read elsewhere, plus getExtraInfo(), which formats the DataCenter timeline as
 * text.
 */
package com.draletro.core.datacenter;

/**
 * Runtime and debug switches of the SDK, and its start time.
 */
public class RuntimeConfig {
    /** Beta build flag, sent in reports. */
    public boolean inBeta;
    /** Time of the last init, ms. */
    public long initTime;
    /** Option string handed to the RTC engine. */
    public String engineOption = "";
    /** Log every video frame event of the RTC engine. */
    public boolean frameLogEnabled;
    /** Show the startup timeline in the stream info overlay. */
    public boolean extraInfoEnabled;

    /** The startup timeline, one step a line. */
    public String getExtraInfo() {
        StringBuilder sb = new StringBuilder();
        // A synchronized list must be locked by hand while it is iterated; without the lock, a
        // concurrent add could throw ConcurrentModificationException.
        synchronized (DataCenter.getInstance().getTimeline()) {
            for (String line : DataCenter.getInstance().getTimeline()) {
                // Each line gets a leading newline: lines a and b give newline, a, newline, b. An
                // empty timeline gives an empty string.
                sb.append('\n').append(line);
            }
        }
        return sb.toString();
    }
}
