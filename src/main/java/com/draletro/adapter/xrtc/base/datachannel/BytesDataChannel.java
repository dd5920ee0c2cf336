/*
 * Byte-array data channel. It logs traffic when logEnabled is set, drops heartbeat replies on
 * receipt, hands every other incoming message to the control stream dispatcher, and forwards
 * outgoing bytes to the registered DataCallback2 listener.
 */
package com.draletro.adapter.xrtc.base.datachannel;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.controlstreamer.ControlStreamManager;
import com.draletro.core.utils.ByteUtils;

public class BytesDataChannel implements DataChannel<byte[]> {

    /**
     * Reference pattern for heartbeat replies; receive drops any message with the same length and
     * bytes.
     */
    private static final byte[] heartbeat = new byte[4];

    private DataCallback2<byte[]> listener;
    private boolean logEnabled = false;

    public void setListener(DataCallback2<byte[]> listener) {
        this.listener = listener;
    }

    @Override
    public void send(Object data) {
        byte[] buffer = (byte[]) data;
        sendBytes(buffer);
    }

    /**
     * Returns false for a heartbeat reply and true after dispatching any other message with a
     * second argument of 0.
     */
    public boolean receive(byte[] message) {
        if (logEnabled)
            VIULogger.d("DataChannel", "onMessage: " + ByteUtils.bytesToString(message));
        if (bytesEqual(message, heartbeat)) {
            //心跳包响应消息，不处理
            return false;
        }
        ControlStreamManager.getInstance().getDispatcher().dispatch(message, 0);
        return true;
    }

    public void sendBytes(byte[] data) {
        if (logEnabled)
            VIULogger.d("DataChannel", "send: " + ByteUtils.bytesToString(data));
        // Without a listener, outgoing data is dropped silently.
        if (listener != null){
            listener.sendData(data);
        }
    }

    /**
     * Matches when the lengths agree and every byte matches; the loop keeps scanning after a
     * mismatch, but the result stays false.
     */
    private static boolean bytesEqual(byte[] arr1, byte[] arr2) {
        boolean isSame = arr1.length == arr2.length;
        if (isSame) {
            for (int i = 0; i < arr2.length; i++) {
                if (arr1[i] != arr2[i])
                    isSame = false;
            }
        }
        return isSame;
    }
}
