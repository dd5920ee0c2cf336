/*
 * Protocol buffer nano message with two optional nested messages, info as field 1 and extra as
 * field 2. mergeFrom fills fields from wire tags, computeSerializedSize and writeTo emit only the
 * fields that are non-null, and reset, run by the constructor, clears both fields and the cached
 * size.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ConfigResponse extends MessageNano {
    public Info info;
    public Detail extra;

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input)
            throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 with the length-delimited wire type (1 << 3 | 2); an existing
                // Info is reused, so a repeated occurrence merges into it rather than replacing
                // it.
                case 10: {
                    if (info == null) {
                        info = new Info();
                    }
                    input.readMessage(info);
                    break;
                }
                case 18: {
                    if (extra == null) {
                        extra = new Detail();
                    }
                    input.readMessage(extra);
                    break;
                }
                // Unrecognised tags are skipped; parsing stops early when parseUnknownField
                // returns false, as it does for an end-group tag.
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    public ConfigResponse() {
        reset();
    }

    public ConfigResponse reset() {
        info = null;
        extra = null;
        // -1 marks the serialized size as not yet computed.
        cachedSize = -1;
        return this;
    }

    @Override
    public int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (info != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, info);
        }
        if (extra != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, extra);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
        if (info != null) {
            output.writeMessage(1, info);
        }
        if (extra != null) {
            output.writeMessage(2, extra);
        }
        super.writeTo(output);
    }
}
