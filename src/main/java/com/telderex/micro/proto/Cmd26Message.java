package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Reply of LS command 26.
 */
public final class Cmd26Message extends MessageNano {
    public Info head;
    public Detail resultInfo;

    public Cmd26Message() {
        reset();
    }

    public Cmd26Message reset() {
        head = null;
        resultInfo = null;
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
                case 10: {
                    if (head == null) {
                        head = new Info();
                    }
                    input.readMessage(head);
                    break;
                }
                case 18: {
                    if (resultInfo == null) {
                        resultInfo = new Detail();
                    }
                    input.readMessage(resultInfo);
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
        if (head != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, head);
        }
        if (resultInfo != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, resultInfo);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (head != null) {
            output.writeMessage(1, head);
        }
        if (resultInfo != null) {
            output.writeMessage(2, resultInfo);
        }
        super.writeTo(output);
    }
}
