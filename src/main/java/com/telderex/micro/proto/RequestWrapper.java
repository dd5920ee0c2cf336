package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A signalling request to the LS: the command id and the encoded request message.
 */
public final class RequestWrapper extends MessageNano {
    public int cmdId;
    public byte[] body;

    public RequestWrapper() {
        reset();
    }

    public RequestWrapper reset() {
        cmdId = 0;
        body = WireFormatNano.EMPTY_BYTES;
        cachedSize = -1;
        return this;
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8: {
                    cmdId = input.readInt32();
                    break;
                }
                case 18: {
                    body = input.readBytes();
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

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (cmdId != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, cmdId);
        }
        if (body.length != 0) {
            size += CodedOutputByteBufferNano.computeBytesSize(2, body);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (cmdId != 0) {
            output.writeInt32(1, cmdId);
        }
        if (body.length != 0) {
            output.writeBytes(2, body);
        }
        super.writeTo(output);
    }
}
