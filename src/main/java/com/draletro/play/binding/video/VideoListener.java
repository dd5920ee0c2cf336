/*
 * Receives the stream's first-frame milestones (received, rendered, stopped) through one
 * enum-tagged callback.
 */
package com.draletro.play.binding.video;

/**
 * First-frame events of the video stream.
 */
public interface VideoListener {

    enum VideoFrameEvent {
        FIRST_VIDEO_FRAME_RECEIVED,
        FIRST_VIDEO_FRAME_RENDERED,
        FIRST_VIDEO_FRAME_STOPPED
    }

    void onVideoFrameEvent(VideoFrameEvent videoFrameEvent);
}
