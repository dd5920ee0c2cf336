/*
 * One weak-network rule: an enable switch, an FPS floor with its duration, an RTT ceiling with its
 * duration, a rule string, and durationMs and frequency. Every field except durationMs and
 * frequency has a setter, so those two keep whatever was filled in when the object was created.
 * toString prints all eight fields.
 */
package com.telderex.entity;

/**
 * Weak-network rule of the cloud config; field names are the JSON keys.
 */
public class WeakNetCondition {
    private boolean Enable;
    private int MinFps;
    private int fpsDurationMs;
    private int RTTMax;
    private int RTTDurationMs;
    private String rule;
    private int durationMs;
    private int frequency;

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public int getMinFps() {
        return MinFps;
    }

    public void setMinFps(int minFps) {
        MinFps = minFps;
    }

    public int getFpsDurationMs() {
        return fpsDurationMs;
    }

    public void setFpsDurationMs(int fpsDurationMs) {
        this.fpsDurationMs = fpsDurationMs;
    }

    public int getRTTMax() {
        return RTTMax;
    }

    public void setRTTMax(int RTTMax) {
        this.RTTMax = RTTMax;
    }

    public int getRTTDurationMs() {
        return RTTDurationMs;
    }

    public void setRTTDurationMs(int RTTDurationMs) {
        this.RTTDurationMs = RTTDurationMs;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getDurationMs() {
        return durationMs;
    }

    public int getFrequency() {
        return frequency;
    }

    @Override
    public String toString() {
        // rule is printed inside single quotes, so a null rule shows as 'null'.
        return "WeakNetCondition{Enable=" + Enable + ", MinFps=" + MinFps + ", fpsDurationMs=" + fpsDurationMs
                + ", RTTMax=" + RTTMax + ", RTTDurationMs=" + RTTDurationMs + ", rule='" + rule
                + "', durationMs=" + durationMs + ", frequency=" + frequency + '}';
    }
}
