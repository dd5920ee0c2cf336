/*
 * Contract for a frame-processing draft: hooks run on received and sent frames, reset clears
 * state, and checkFrameRsv rejects frames through BadProtocolException. The accept methods filter
 * offered subprotocols and extensions, and newInstance supplies a fresh implementation object.
 */
package com.telderex.micro.wsdraft;

import com.telderex.micro.wsexception.BadProtocolException;
import com.telderex.micro.wsframe.FrameData;

public interface ProtocolDraft {

    void onFrameReceived(FrameData frameData);

    void onFrameSent(FrameData frameData);

    void reset();

    String getDraftName();

    void checkFrameRsv(FrameData frameData) throws BadProtocolException;

    boolean acceptProtocol(String sub_protocol);

    boolean acceptExtension(String extension);

    ProtocolDraft newInstance();

    @Override
    String toString();

}
