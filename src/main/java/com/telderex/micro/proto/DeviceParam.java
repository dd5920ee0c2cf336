/*
 * Nano-protobuf message that pairs a device id (int32, field 1) with its parameter text (string,
 * field 2). reset restores both defaults and marks the size stale. mergeFrom fills the fields by
 * tag, and the size and write methods skip any field at its default.
 */
package com.telderex.micro.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Launch parameters of one input device.
 */
public final class DeviceParam extends MessageNano {
    public int deviceId;
    public String params;

    public DeviceParam() {
        reset();
    }

    public DeviceParam reset() {
        deviceId = 0;
        params = "";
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
                    deviceId = input.readInt32();
                    break;
                }
                // Tag 18 is field 2, length-delimited.
                case 18: {
                    params = input.readString();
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
        // deviceId 3 with params "ab" encodes to 6 bytes: 2 for the id and 4 for the string (tag,
        // length 2 and two characters).
        int size = super.computeSerializedSize();
        if (deviceId != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, deviceId);
        }
        if (!params.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, params);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (deviceId != 0) {
            output.writeInt32(1, deviceId);
        }
        // params must be non-null here, as it must be in the size step.
        if (!params.equals("")) {
            output.writeString(2, params);
        }
        super.writeTo(output);
    }
}
