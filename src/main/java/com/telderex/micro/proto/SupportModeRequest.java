/*
 * Protocol-buffer nano message with a nested Info header, a command number and mode flags.
 * mergeFrom reads tagged fields into the public fields. computeSerializedSize and writeTo encode
 * them back as fields 1, 2 and 3, leaving out a null header and zero numbers. The constructor runs
 * reset, so a new instance starts empty, and reset also clears an instance for reuse.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Asks the LS which play modes and codec to use: the supported mode flags.
 */
public final class SupportModeRequest extends MessageNano {
    public Info head;
    public int cmd;
    public int modeFlags;

    public SupportModeRequest() {
        reset();
    }

    public SupportModeRequest reset() {
        head = null;
        cmd = 0;
        modeFlags = 0;
        // -1 tells the nano runtime that the serialized size has to be computed again before it is
        // used.
        cachedSize = -1;
        return this;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // A zero tag means the input has no more fields.
                case 0:
                    return this;
                // Tag 10 is field 1 with the length-delimited wire type, (1 << 3) | 2. A head that
                // is already set is merged into, not replaced.
                case 10: {
                    if (head == null) {
                        head = new Info();
                    }
                    input.readMessage(head);
                    break;
                }
                // Tag 16 is field 2 as a varint, (2 << 3) | 0; tag 24 below is field 3 in the same
                // way.
                case 16: {
                    cmd = input.readInt32();
                    break;
                }
                case 24: {
                    modeFlags = input.readInt32();
                    break;
                }
                default: {
                    // Unknown fields are skipped. A false result, as for an end-group tag, stops
                    // parsing with what has been read so far.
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
        if (head != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, head);
        }
        // Zero values are not written, so a decoded cmd or modeFlags of 0 looks the same as an
        // absent field.
        if (cmd != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, cmd);
        }
        if (modeFlags != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, modeFlags);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (head != null) {
            output.writeMessage(1, head);
        }
        if (cmd != 0) {
            output.writeInt32(2, cmd);
        }
        if (modeFlags != 0) {
            output.writeInt32(3, modeFlags);
        }
        super.writeTo(output);
    }
}
