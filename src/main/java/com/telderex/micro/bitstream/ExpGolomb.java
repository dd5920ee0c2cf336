package com.telderex.micro.bitstream;

import com.telderex.micro.bitio.BitReader;

/**
 * Utility class for reading Exponential-Golomb coded syntax elements from
 * bitstreams.
 */
public class ExpGolomb {

    /**
     * Reads an unsigned Exp-Golomb coded value from the bit reader.
     * The value is decoded using the standard Exp-Golomb decoding algorithm.
     *
     * @param reader the bit reader to read from
     * @return the decoded unsigned integer value
     */
    public static int readUnsignedExpGolomb(BitReader reader) {
        // Count leading zeros
        int leadingZeros = 0;
        // The loop stops at the first 1 bit, which it consumes, or after 32 zeros, so a run of
        // zeros never reads past 33 bits.
        while (reader.readBit() == 0 && leadingZeros < 32) {
            leadingZeros++;
        }

        // Read suffix based on number of leading zeros
        int suffixBits = leadingZeros;
        // With no leading zeros the code word is the single bit "1", which encodes 0.
        if (suffixBits > 0) {
            long suffix = reader.readNBit(suffixBits);
            // The value is (2^leadingZeros - 1) + suffix
            // For leadingZeros=0: value=0
            // For leadingZeros=1: value=1 or 2
            // For leadingZeros=2: value=3 to 6
            // etc.
            long base = (1 << leadingZeros) - 1;
            // Example: prefix "001" gives 2 leading zeros, and a suffix of binary 10 gives 3 + 2 =
            // 5.
            return (int) (base + suffix);
        }

        return 0;
    }

    /**
     * Reads a signed Exp-Golomb coded value from the bit reader.
     * The value is decoded using the standard Exp-Golomb decoding algorithm,
     * then converted to signed using the formula:
     * - Even codeNum: value = -codeNum / 2
     * - Odd codeNum: value = (codeNum + 1) / 2
     *
     * @param reader the bit reader to read from
     * @param name the name of the syntax element (not used)
     * @return the decoded signed integer value
     */
    public static int readSignedExpGolomb(BitReader reader, String name) {
        // The mapping runs 0->0, 1->1, 2->-1, 3->2, 4->-2; the name argument is never read.
        int codeNum = readUnsignedExpGolomb(reader);
        int odd = codeNum & 1;
        // odd is 0 or 1, so (odd << 1) - 1 gives a sign of -1 for even codes and +1 for odd ones.
        return ((codeNum >> 1) + odd) * ((odd << 1) - 1);
    }
}
