/*
 * Protocol buffer nano message carrying five scalar values: bitRate, rttMs, lossRate and percent
 * as uint32 fields 1, 2, 3 and 5, and name as string field 4. Serialization skips any field still
 * at its reset value, zero for the numbers and an empty name, so a freshly reset message encodes
 * to no bytes of its own.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class DeviceInfo2 extends MessageNano {

    public int bitRate;
    public int rttMs;
    public int lossRate;
    public String name;
    public int percent;

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input)
            throws IOException {
        while (true) {
            int tag = input.readTag();
            // Each tag is the field number shifted left three bits plus the wire type: 8, 16, 24
            // and 40 are varints for fields 1, 2, 3 and 5, and 34 is 4 << 3 | 2, a
            // length-delimited string.
            switch (tag) {
                case 0:
                    return this;
                case 8: {
                    // readUInt32 fills a signed int, so wire values above 2147483647 arrive as
                    // negative numbers.
                    bitRate = input.readUInt32();
                    break;
                }
                case 16: {
                    rttMs = input.readUInt32();
                    break;
                }
                case 24: {
                    lossRate = input.readUInt32();
                    break;
                }
                case 34: {
                    name = input.readString();
                    break;
                }
                case 40: {
                    percent = input.readUInt32();
                    break;
                }
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    public DeviceInfo2() {
        reset();
    }

    public DeviceInfo2 reset() {
        bitRate = 0;
        rttMs = 0;
        lossRate = 0;
        // computeSerializedSize and writeTo call name.equals, so name must not be set to null.
        name = "";
        percent = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (bitRate != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, bitRate);
        }
        if (rttMs != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(2, rttMs);
        }
        if (lossRate != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(3, lossRate);
        }
        if (!name.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(4, name);
        }
        if (percent != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(5, percent);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
        // Fields are written in ascending field-number order under the same tests
        // computeSerializedSize uses, so the two agree on which fields are present.
        if (bitRate != 0) {
            output.writeUInt32(1, bitRate);
        }
        if (rttMs != 0) {
            output.writeUInt32(2, rttMs);
        }
        if (lossRate != 0) {
            output.writeUInt32(3, lossRate);
        }
        if (!name.equals("")) {
            output.writeString(4, name);
        }
        if (percent != 0) {
            output.writeUInt32(5, percent);
        }
        super.writeTo(output);
    }
}
