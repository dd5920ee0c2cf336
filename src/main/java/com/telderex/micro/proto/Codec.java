/*
 * Nano-protobuf message with a single int32 field, type, as field 1. mergeFrom reads tags until
 * the input ends and skips unknown fields. computeSerializedSize and writeTo both omit type when
 * it is 0, so the two must keep the same condition.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A video codec: type 1 is H.265, otherwise H.264.
 */
public final class Codec extends MessageNano {
    public int type;

    public Codec() {
        reset();
    }

    public Codec reset() {
        type = 0;
        // -1 marks the cached size as stale, so getSerializedSize computes it again.
        cachedSize = -1;
        return this;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // Tag 0 means the input is exhausted.
                case 0:
                    return this;
                // Tag 8 is field 1 with the varint wire type (1 << 3 | 0).
                case 8: {
                    type = input.readInt32();
                    break;
                }
                default: {
                    // Unknown fields are skipped and lost. The call returns false for an end-group
                    // tag, which ends this message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // A zero type is not written and reads back as 0 from the defaults. Type 1 costs 2 bytes:
        // tag 0x08 and value 0x01.
        if (type != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, type);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (type != 0) {
            output.writeInt32(1, type);
        }
        super.writeTo(output);
    }
}
