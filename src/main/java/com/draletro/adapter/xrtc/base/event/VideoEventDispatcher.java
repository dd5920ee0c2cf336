/*
 * Process-wide relay that turns numeric first-frame event codes into VideoFrameEvent callbacks on
 * one VideoListener. ProxyVideoSink and VRtcEngineMediator call dispatch, while setListener and
 * clearListener decide who receives the events. When no listener is set, events are dropped.
 */
package com.draletro.adapter.xrtc.base.event;

import com.draletro.play.binding.video.VideoCallback;
import com.draletro.play.binding.video.VideoListener;
import com.draletro.play.binding.video.VideoRenderCallback;

/**
 * <p>VideoEventDispatcher</p>
 * 视频事件回调处理
 */
public class VideoEventDispatcher {
    /**
     * Declared volatile so the double-checked lazy creation in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile VideoEventDispatcher instance;
    /**
     * Holds at most one listener; setListener replaces any previous one.
     */
    private VideoListener listener;

    private VideoEventDispatcher() {
    }

    public static VideoEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (VideoEventDispatcher.class) {
                if (instance == null) {
                    instance = new VideoEventDispatcher();
                }
            }
        }
        return instance;
    }

    public void addCallback(VideoRenderCallback callback) {
        // do nothing
    }

    public void removeCallback(VideoRenderCallback callback) {
        // do nothing
    }

    public void setListener(VideoListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the listener only if it is the one passed in.
     */
    public void clearListener(VideoListener listener) {
        // Comparison is by reference, so a caller clearing its old listener after another caller
        // set a new one leaves the newer listener in place.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * @param type 事件类型
     */
    public void dispatch(int type, Object target, Object extra) {
        // Type 1 maps to FIRST_VIDEO_FRAME_RECEIVED, 2 to RENDERED and 3 to STOPPED; other types
        // are ignored, and target and extra are not read.
        switch (type) {
            case 1:
                if (listener == null) return;
                listener.onVideoFrameEvent(VideoListener.VideoFrameEvent.FIRST_VIDEO_FRAME_RECEIVED);
                break;
            case 2:
                if (listener == null) return;
                listener.onVideoFrameEvent(VideoListener.VideoFrameEvent.FIRST_VIDEO_FRAME_RENDERED);
                break;
            case 3:
                if (listener == null) return;
                listener.onVideoFrameEvent(VideoListener.VideoFrameEvent.FIRST_VIDEO_FRAME_STOPPED);
                break;
            default:
                break;
        }
    }

    public void addListener(VideoCallback callback) {
        // do nothing
    }

    public void removeListener(VideoCallback callback) {
        // do nothing
    }
}
