/*
 * ProtocolDraft that applies no extension. The frame hooks and reset do nothing, getDraftName
 * returns an empty string, and every protocol and extension is accepted. checkFrameRsv rejects any
 * frame with a reserved bit set. Having no state, all instances compare equal.
 */
package com.telderex.micro.wsdraft;

import com.telderex.micro.wsexception.BadProtocolException;
import com.telderex.micro.wsframe.FrameData;
import com.telderex.micro.wsframe.RsvFrameData;

public class NoExtensionDraft implements ProtocolDraft {

    @Override
    public void onFrameReceived(FrameData frameData) {
    }

    @Override
    public void onFrameSent(FrameData frameData) {
    }

    @Override
    public void reset() {
    }

    @Override
    public String getDraftName() {
        return "";
    }

    @Override
    public void checkFrameRsv(FrameData frameData) throws BadProtocolException {
        // The cast requires an RsvFrameData; any other FrameData type throws ClassCastException
        // before the bits are checked.
        RsvFrameData data = (RsvFrameData) frameData;
        // With no extension in use, any of RSV1 to RSV3 being set is a protocol error, and all
        // three values go into the message.
        if (data.rsv1 || data.rsv2 || data.rsv3) {
            throw new BadProtocolException("bad rsv RSV1: " + data.rsv1 + " RSV2: " + data.rsv2 + " RSV3: " + data.rsv3);
        }
    }

    @Override
    public boolean acceptProtocol(String protocol) {
        return true;
    }

    @Override
    public boolean acceptExtension(String extension) {
        return true;
    }

    @Override
    public ProtocolDraft newInstance() {
        return new NoExtensionDraft();
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so a subclass instance never equals this class, which keeps
        // equals symmetric.
        if (NoExtensionDraft.class != obj.getClass()) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Every instance hashes to the class's hash, which matches equals treating all instances
        // as equal.
        return NoExtensionDraft.class.hashCode();
    }

    @Override
    public String toString() {
        return NoExtensionDraft.class.getSimpleName();
    }
}
