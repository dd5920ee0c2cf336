/*
 * Protocol buffer nano message pairing an Info and a Detail nested message, fields 1 and 2, with
 * two uint64 times, startTime as field 3 and endTime as field 4. computeSerializedSize and writeTo
 * apply the same presence rules: nested messages only when non-null, times only when nonzero, so a
 * time of 0 is never encoded and reads back as 0 after reset.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ReportRequest extends MessageNano {
    public Info info;
    public Detail detail;
    public long startTime;
    public long endTime;

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input)
            throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    if (info == null) {
                        info = new Info();
                    }
                    input.readMessage(info);
                    break;
                }
                // Tag 18 is field 2, length-delimited; like Info above, an existing Detail is
                // merged into rather than replaced.
                case 18: {
                    if (detail == null) {
                        detail = new Detail();
                    }
                    input.readMessage(detail);
                    break;
                }
                // Tags 24 and 32 are varint fields 3 and 4; readUInt64 fills a signed long, so
                // values at or above 2^63 read as negative.
                case 24: {
                    startTime = input.readUInt64();
                    break;
                }
                case 32: {
                    endTime = input.readUInt64();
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

    public ReportRequest() {
        reset();
    }

    /**
     * Clears all four fields and sets cachedSize to -1 so a later size query recomputes; it
     * returns this for chaining.
     */
    public ReportRequest reset() {
        info = null;
        detail = null;
        startTime = 0;
        endTime = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (info != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, info);
        }
        if (detail != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, detail);
        }
        if (startTime != 0) {
            size += CodedOutputByteBufferNano.computeUInt64Size(3, startTime);
        }
        if (endTime != 0) {
            size += CodedOutputByteBufferNano.computeUInt64Size(4, endTime);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
        if (info != null) {
            output.writeMessage(1, info);
        }
        if (detail != null) {
            output.writeMessage(2, detail);
        }
        if (startTime != 0) {
            output.writeUInt64(3, startTime);
        }
        if (endTime != 0) {
            output.writeUInt64(4, endTime);
        }
        super.writeTo(output);
    }
}
