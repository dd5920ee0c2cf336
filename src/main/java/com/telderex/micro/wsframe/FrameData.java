package com.telderex.micro.wsframe;

/**
 * One WebSocket frame as the drafts see it.
 */
public interface FrameData {
}
