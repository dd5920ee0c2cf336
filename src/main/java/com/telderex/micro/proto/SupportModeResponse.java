/*
 * Protocol-buffer nano message holding the reply header, a Detail result, the needChange number
 * and a Codec. mergeFrom fills the fields from tagged input and reuses nested messages that are
 * already set. computeSerializedSize and writeTo emit fields 1 to 4 in order, skipping null
 * messages and a zero needChange. reset, run by the constructor, clears all four fields and the
 * cached size.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * LS answer to SupportModeRequest: whether the codec must change, and to which.
 */
public final class SupportModeResponse extends MessageNano {
    public Info head;
    public Detail result;
    public int needChange;
    public Codec codec;

    public SupportModeResponse() {
        reset();
    }

    public SupportModeResponse reset() {
        head = null;
        result = null;
        needChange = 0;
        codec = null;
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
                // Tag 10 is field 1, length-delimited; decoding into an existing head merges the
                // new bytes into it.
                case 10: {
                    if (head == null) {
                        head = new Info();
                    }
                    input.readMessage(head);
                    break;
                }
                // Tag 18 is field 2, (2 << 3) | 2, which holds the nested Detail.
                case 18: {
                    if (result == null) {
                        result = new Detail();
                    }
                    input.readMessage(result);
                    break;
                }
                // Tag 24 is field 3 as a varint; if it occurs again, the later value overwrites
                // the earlier one.
                case 24: {
                    needChange = input.readInt32();
                    break;
                }
                // Tag 34 is field 4, (4 << 3) | 2, which holds the nested Codec.
                case 34: {
                    if (codec == null) {
                        codec = new Codec();
                    }
                    input.readMessage(codec);
                    break;
                }
                default: {
                    // An unknown tag is skipped. A false return, as for an end-group tag, ends
                    // parsing.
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
        if (result != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, result);
        }
        // A needChange of 0 is not written, so the receiver reads it the same as an absent field.
        if (needChange != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, needChange);
        }
        if (codec != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(4, codec);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (head != null) {
            output.writeMessage(1, head);
        }
        if (result != null) {
            output.writeMessage(2, result);
        }
        if (needChange != 0) {
            output.writeInt32(3, needChange);
        }
        if (codec != null) {
            output.writeMessage(4, codec);
        }
        // The base class's output comes after fields 1 to 4, and its size is also counted in
        // computeSerializedSize.
        super.writeTo(output);
    }
}
