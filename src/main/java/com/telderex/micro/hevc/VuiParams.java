/*
 * Reads and writes the HRD parameter block. parseVui decodes it from a BitReader into a new
 * HrdParams, and writeHrd emits an HrdParams through SyntaxWriter, mirroring parseVui's field
 * order and bit widths. The class also exposes many public sequence-level fields that neither
 * method reads or writes.
 */
package com.telderex.micro.hevc;

import com.telderex.micro.bitio.BitReader;
import com.telderex.micro.bitio.BitWriter;
import com.telderex.micro.bitstream.ExpGolomb;
import com.telderex.micro.encode.SyntaxWriter;
import com.telderex.micro.params.PicOrderInfo;

public class VuiParams {
    public boolean frameMbsOnly;
    public int cropLeft;
    public int cropRight;
    public boolean fieldPic;
    public boolean weightedPred;
    public int maxSubLayers;
    public boolean constrained;
    public boolean residualColorTransform;
    public boolean direct8x8Inference;
    public boolean frameCropping;
    public boolean vuiPresent;
    public boolean entropyCoding;
    public int cropTop;
    public int cropBottom;
    public boolean deltaPicOrderZero;
    public boolean transformBypass;
    public boolean gapsInFrameNum;
    public boolean adaptiveFrameField;
    public boolean scalingMatrixPresent;
    public int levelId;
    public int nonRefPicOffset;
    public int topToBottomOffset;
    public int refFramesInCycle;
    public int profileId;
    public int parameterSetId;
    public ScalingInfo scaling;
    public int chromaFormat;
    public int picWidth;
    public int picHeight;
    public int lumaBitDepth;
    public int chromaBitDepth;
    public int maxFrameNumBits;
    public int maxPicOrderBits;
    public int[] scalingList;
    public int[][] refPicLists;
    public PicOrderInfo picOrder;

    /**
     * Reads in fixed order: a ue(v) count, two 4-bit scales, count-plus-one entries, then four
     * 5-bit lengths; any reader failure propagates, so no partial object is returned.
     */
    public static HrdParams parseVui(BitReader r) {
        HrdParams hrd = new HrdParams();
        hrd.cpbCntMinus1 = ExpGolomb.readUnsignedExpGolomb(r);
        // cpb_cnt_minus1 shall be in the range of 0 to 31, inclusive
        if (hrd.cpbCntMinus1 < 0 || hrd.cpbCntMinus1 > 31) {
            throw new IllegalArgumentException("cpb_cnt_minus1 out of range: " + hrd.cpbCntMinus1);
        }
        hrd.bitRateScale = r.readNBit(4);
        hrd.cpbSizeScale = r.readNBit(4);

        // All three arrays are sized count plus one; for cpbCntMinus1 = 2 the loop reads three
        // triples of rate, size and flag.
        hrd.bitRateValueMinus1 = new int[hrd.cpbCntMinus1 + 1];
        hrd.cpbSizeValueMinus1 = new int[hrd.cpbCntMinus1 + 1];
        hrd.cbrFlag = new boolean[hrd.cpbCntMinus1 + 1];
        for (int i = 0; i <= hrd.cpbCntMinus1; ++i) {
            hrd.bitRateValueMinus1[i] = ExpGolomb.readUnsignedExpGolomb(r);
            hrd.cpbSizeValueMinus1[i] = ExpGolomb.readUnsignedExpGolomb(r);
            // Any nonzero bit maps to true.
            hrd.cbrFlag[i] = r.readBit() != 0;
        }
        hrd.initialCpbRemovalDelayLengthMinus1 = r.readNBit(5);
        hrd.cpbRemovalDelayLengthMinus1 = r.readNBit(5);
        hrd.dpbOutputDelayLengthMinus1 = r.readNBit(5);
        hrd.timeOffsetLength = r.readNBit(5);

        return hrd;
    }

    /**
     * Performs no range check, so each array must hold at least cpbCntMinus1 + 1 entries or the
     * loop throws ArrayIndexOutOfBoundsException.
     */
    public final void writeHrd(HrdParams params, BitWriter out) {
        SyntaxWriter.writeUE(out, params.cpbCntMinus1);
        SyntaxWriter.writeNBit(out, params.bitRateScale, 4, "HRD: bit_rate_scale");
        SyntaxWriter.writeNBit(out, params.cpbSizeScale, 4, "HRD: cpb_size_scale");

        int cpbCnt = params.cpbCntMinus1;
        for (int i = 0; i <= cpbCnt; ++i) {
            SyntaxWriter.writeUE(out, params.bitRateValueMinus1[i]);
            SyntaxWriter.writeUE(out, params.cpbSizeValueMinus1[i]);
            out.write1Bit(params.cbrFlag[i] ? 1 : 0);
        }
        SyntaxWriter.writeNBit(out, params.initialCpbRemovalDelayLengthMinus1, 5, "HRD: initial_cpb_removal_delay_length_minus1");
        SyntaxWriter.writeNBit(out, params.cpbRemovalDelayLengthMinus1, 5, "HRD: cpb_removal_delay_length_minus1");
        SyntaxWriter.writeNBit(out, params.dpbOutputDelayLengthMinus1, 5, "HRD: dpb_output_delay_length_minus1");
        SyntaxWriter.writeNBit(out, params.timeOffsetLength, 5, "HRD: time_offset_length");
    }


}
