/*
 * Nano-protobuf message with a single string field. Any other field in the head is skipped when
 * read, so it is lost if the message is written again.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Message head of the LS-server replies; callers read only the token (field 1).
 */
public final class Info extends MessageNano {
    public String token;

    public Info() {
        // The constructor sets the defaults itself. token must stay non-null, because the size and
        // write methods call equals on it.
        token = "";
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
                // Tag 10 is field 1, length-delimited; a later occurrence overwrites the earlier
                // token.
                case 10:
                    token = input.readString();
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
        // A token of ten ASCII characters costs 12 bytes: tag, length, then the characters.
        if (!token.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, token);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!token.equals("")) {
            output.writeString(1, token);
        }
        super.writeTo(output);
    }
}
