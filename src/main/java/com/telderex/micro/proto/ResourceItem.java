/*
 * Nano-protobuf message with three fields: type and flag as int32 fields 1 and 3, gameId as string
 * field 2. reset restores the defaults. The size and write methods skip any field at its default,
 * so a zero type or flag is absent on the wire and reads back as zero.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * A game resource of the launch request: type (1 steam, 2 legend, 3 cloud native, 4 pass-through), game id and flag.
 */
public final class ResourceItem extends MessageNano {
    public int type;
    public String gameId;
    public int flag;

    public ResourceItem() {
        reset();
    }

    public ResourceItem reset() {
        type = 0;
        gameId = "";
        flag = 0;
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
                    type = input.readInt32();
                    break;
                }
                // Tag 18 is field 2, length-delimited.
                case 18: {
                    gameId = input.readString();
                    break;
                }
                // Tag 24 is field 3 as a varint (3 << 3 | 0).
                case 24: {
                    flag = input.readInt32();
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
        if (type != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, type);
        }
        // gameId must be non-null, both here and in writeTo.
        if (!gameId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, gameId);
        }
        // Type 2 with gameId "g1" and flag 0 encodes to 6 bytes: 2 for type, 4 for gameId and
        // nothing for flag.
        if (flag != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, flag);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (type != 0) {
            output.writeInt32(1, type);
        }
        if (!gameId.equals("")) {
            output.writeString(2, gameId);
        }
        // Fields are written in the order 1, 2, 3, matching the size computed above.
        if (flag != 0) {
            output.writeInt32(3, flag);
        }
        super.writeTo(output);
    }
}
