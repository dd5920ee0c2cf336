/*
 * Sends LS signalling requests on one background thread and delivers results on the main thread.
 * init must run first. send wraps the command and body in a RequestWrapper and POSTs it to the
 * area access address, which it reads from DataCenter at send time. decode turns the reply into a
 * result code and a message. Every failure path, including a missing executor or address, ends in
 * onError posted to the main thread, so a callback never runs on the caller's stack or on the
 * worker.
 */
package com.draletro.core.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.network.api.NetworkPacket;
import com.draletro.core.network.logic.helper.MessageParser;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.telderex.micro.proto.RequestWrapper;
import com.telderex.micro.proto.ResponseWrapper;
import com.telderex.micro.proto.SupportModeResponse;
import com.telderex.micro.report2.HttpClientHolder;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Signalling client of the session's LS (the access address the area server allocated): a
 * request is a RequestWrapper POSTed to {@value #SIGNAL_PATH}, the reply a ResponseWrapper that
 * MessageParser decodes (the support-mode reply is decoded here). Callbacks come on the main
 * thread.
 */
public class NetworkManager {
    private static final String TAG = "NetworkManager";
    public static final String SIGNAL_PATH = "/v1/ls/signal";
    private static final MediaType PROTOBUF = MediaType.parse("application/x-protobuf");
    private static NetworkManager instance;

    /**
     * Posts results to the main looper, so callbacks run on the main thread whichever thread
     * called send.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs requests one at a time in send order; the field is null before init and
     * after stop.
     */
    private ExecutorService executor;
    private final MessageParser parser = new MessageParser();

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        if (instance != null) {
            instance.stop();
        }
        instance = null;
    }

    /**
     * Calling this again while running keeps the existing thread.
     */
    public synchronized void init() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * shutdownNow drops queued requests that have not started, and those requests get no callback.
     */
    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public synchronized void send(String token, int cmd, byte[] body, final NetworkClient.Callback callback) {
        final NetworkPacket packet = new NetworkPacket(token, cmd, body);
        // The address is read at send time, so a change applies only to later requests.
        final String address = DataCenter.getInstance().getSessionInfo().getAreaAccessAddress();
        // Even this early failure is delivered through the handler, so onError never fires before
        // send returns.
        if (executor == null || TextUtils.isEmpty(address)) {
            deliverError(packet, callback);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RequestWrapper wrapper = new RequestWrapper();
                wrapper.cmdId = packet.cmd;
                // A request with no body is sent with an empty byte array.
                wrapper.body = packet.body == null ? new byte[0] : packet.body;
                Request request = new Request.Builder().url("http://" + address + SIGNAL_PATH)
                        .post(RequestBody.create(PROTOBUF, MessageNano.toByteArray(wrapper))).build();
                // The shared HTTP client is created on first use.
                if (HttpClientHolder.client == null) {
                    HttpClientHolder.createClient();
                }
                // try-with-resources closes the response on every path out of the block.
                try (Response response = HttpClientHolder.client.newCall(request).execute()) {
                    // A non-2xx status or a missing body is treated as an error, without trying to
                    // decode.
                    if (!response.isSuccessful() || response.body() == null) {
                        deliverError(packet, callback);
                        return;
                    }
                    byte[] data = response.body().bytes();
                    final Object[] decoded = decode(data);
                    if (decoded == null) {
                        deliverError(packet, callback);
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResponse((Integer) decoded[0], decoded[1], packet);
                            }
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    // Runtime errors from the call or from decoding also end in onError, so they
                    // reach the caller instead of ending the worker task.
                    VIULogger.water(6, TAG, "signal failed: " + e.getMessage());
                    deliverError(packet, callback);
                }
            }
        });
    }

    /** {result code, message} of a reply, or null when it cannot be read. */
    private Object[] decode(byte[] data) {
        // The wrapper is parsed first only to check the command id. A malformed wrapper or
        // support-mode body makes this return null, which send reports as an error.
        try {
            ResponseWrapper wrapper = MessageNano.mergeFrom(new ResponseWrapper(), data);
            // Example: the support-mode request uses id 57, so its reply carries 58. Its code is
            // taken from the response's result, or 0 when that result is absent.
            if (wrapper.cmdId == com.draletro.core.helper.HelperUtils.CMD_SUPPORT_MODE + 1) {
                SupportModeResponse response = MessageNano.mergeFrom(new SupportModeResponse(), wrapper.body);
                return new Object[]{response.result == null ? 0 : response.result.code, response};
            }
        } catch (InvalidProtocolBufferNanoException e) {
            return null;
        }
        // Any other reply is handed to MessageParser as the full raw bytes, not as the wrapper's
        // body; a null parse becomes an error.
        MessageParser.ParseResult result = parser.parse(data);
        return result == null ? null : new Object[]{result.retCode, result.message};
    }

    /**
     * Posts to the main thread and does nothing when no callback was given.
     */
    private void deliverError(final NetworkPacket packet, final NetworkClient.Callback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(packet);
                }
            }
        });
    }
}
