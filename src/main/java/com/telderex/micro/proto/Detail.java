/*
 * Nano-protobuf message carrying the result fields of an LS reply. With no reset method, the
 * constructor sets the defaults directly. mergeFrom fills fields by tag, and the size and write
 * methods agree that a field at its default is not written.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Result info of the LS-server replies: sequence id, result code and message (fields 1 to 3).
 */
public final class Detail extends MessageNano {
    public int seqId;
    public int code;
    public String msg;

    public Detail() {
        msg = "";
        // -1 leaves the size uncomputed until it is first requested.
        cachedSize = -1;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input)
            throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    seqId = input.readInt32();
                    break;
                // Tag 16 is field 2 as a varint.
                case 16:
                    code = input.readInt32();
                    break;
                // Tag 26 is field 3 with the length-delimited wire type (3 << 3 | 2).
                case 26:
                    msg = input.readString();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (seqId != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, seqId);
        }
        // A code of 5 adds 2 bytes. A negative code is sign-extended to a 10-byte varint, so it
        // costs 11.
        if (code != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, code);
        }
        // msg must not be null, because both the size and write steps call equals on it.
        if (!msg.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(3, msg);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Writes go in field order under the same conditions as computeSerializedSize, so the byte
        // count matches.
        if (seqId != 0) {
            output.writeInt32(1, seqId);
        }
        if (code != 0) {
            output.writeInt32(2, code);
        }
        if (!msg.equals("")) {
            output.writeString(3, msg);
        }
        super.writeTo(output);
    }
}
