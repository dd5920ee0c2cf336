/*
 * Plain record of one report period's figures, public fields only, with no logic. Stall counts are
 * split into four levels, L0 to L3, and stall times are held as longs.
 */
package com.draletro.core.datacenter.entity;

/** One period of the stream quality report. */
public class QosReportEntity {
    public int period;
    public int countL0;
    public int countL1;
    public int countL2;
    public int countL3;
    public long laggedTotalTime;
    public long maxLaggedTime;
    public long aveLaggedTime;
    public int lossRate;
    public int rtt;
    public int RTBitrateKbps;
    public long decodeLatency;
    public int RTFps;
    public int bitrateLevel;
    public int streamWidth;
    public int streamHeight;
    public String publicIp;
    public String brand;
    public String model;
    public String netType;
    public String codec;
    public String lsVersion;
}
