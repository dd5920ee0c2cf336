/*
 * A plain holder of HRD fields. In HEVC the three arrays are indexed per CPB, from 0 to
 * cpbCntMinus1.
 */
package com.telderex.micro.hevc;

/**
 * HRD parameters of the VUI, as VuiParams reads and writes them.
 */
public class HrdParams {
    public int cpbCntMinus1;
    public int bitRateScale;
    public int cpbSizeScale;
    public int[] bitRateValueMinus1;
    public int[] cpbSizeValueMinus1;
    public boolean[] cbrFlag;
    public int initialCpbRemovalDelayLengthMinus1;
    public int cpbRemovalDelayLengthMinus1;
    public int dpbOutputDelayLengthMinus1;
    public int timeOffsetLength;
}
