/*
 * Protocol buffer nano message with a nested Info as field 1 and an int enabled flag as field 2.
 * Parsing accepts only 0 and 1 for enabled, and writing omits enabled when it is 0, so a message
 * with enabled 0 and no info serializes to nothing of its own.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class StatusMessage extends MessageNano {
    public Info info;
    public int enabled;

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
                case 16: {
                    // Tag 16 is field 2 as a varint; values other than 0 or 1 are dropped and
                    // enabled keeps its prior value, so reading 5 after a 1 leaves enabled at 1.
                    final int value = input.readInt32();
                    switch (value) {
                        case 0:
                        case 1:
                            enabled = value;
                    }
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

    public StatusMessage() {
        reset();
    }

    public StatusMessage reset() {
        info = null;
        enabled = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (info != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, info);
        }
        // The size and write paths test enabled the same way, so they agree on whether field 2 is
        // present.
        if (enabled != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, enabled);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
        if (info != null) {
            output.writeMessage(1, info);
        }
        if (enabled != 0) {
            output.writeInt32(2, enabled);
        }
        super.writeTo(output);
    }
}
