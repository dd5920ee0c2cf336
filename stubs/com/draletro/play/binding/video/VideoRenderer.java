/* Stand-in for the MediaCodec video decoder/renderer of the native-bridge protocol (a renderer
 * device): it probes the device's decoders, and instead of decoding it treats each unit as shown
 * once rendering runs on a surface, so the first-frame events reach the listener and each shown
 * unit raises the frame-rendered event; a frame capture that is due gets a blank bitmap of the
 * stream view's size. */
package com.draletro.play.binding.video;

import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.view.SurfaceHolder;
import android.view.View;

import com.draletro.core.helper.AppListenerHelper;
import com.draletro.play.utils.FrameCaptureManager;

import com.telderex.micro.output.StreamOutput;

public class VideoRenderer implements StreamOutput {
    public static final int FORMAT_H264 = 0x0001;
    public static final int FORMAT_H265 = 0x0100;

    private VideoListener videoListener;
    private VideoCallback videoCallback;
    private SurfaceHolder surfaceHolder;
    private MediaCodecInfo avcDecoder;
    private MediaCodecInfo hevcDecoder;
    private boolean framePacing;
    private volatile boolean rendering;
    private boolean firstReceived;
    private boolean firstRendered;

    public static void preCreateDecoder(String codecName) {
        VideoRenderCache.getInstance().put(codecName);
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void setVideoCallback(VideoCallback callback) {
        videoCallback = callback;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    /**
     * spec, flags and metered are ignored; only the device's decoder lookup runs, so the supported
     * formats rest on that alone.
     */
    public void prepare(DecoderSpec spec, int flags, boolean metered) {
        avcDecoder = FrameClock.findDecoder("video/avc", -1, true, false);
        hevcDecoder = FrameClock.findDecoder("video/hevc", -1, true, false);
    }

    public boolean isAvcSupported() {
        return avcDecoder != null;
    }

    public boolean isHevcMain10Hdr10Supported() {
        if (hevcDecoder == null) {
            return false;
        }
        for (MediaCodecInfo.CodecProfileLevel level : hevcDecoder.getCapabilitiesForType("video/hevc").profileLevels) {
            if (level.profile == MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10) {
                return true;
            }
        }
        return false;
    }

    public boolean isFramePacingSupported() {
        // Always true here, whatever decoder the device has.
        return true;
    }

    public void enableFramePacing() {
        framePacing = true;
    }

    public int getSupportedFormats() {
        return (avcDecoder != null ? FORMAT_H264 : 0) | (hevcDecoder != null ? FORMAT_H265 : 0);
    }

    public void startRendering() {
        rendering = true;
    }

    public void stopRendering() {
        rendering = false;
    }

    public void resetDecoder() {
        firstReceived = false;
        firstRendered = false;
    }

    /**
     * Does nothing here: no decoder is swapped and both arguments are ignored.
     */
    public void switchDecoder(String reason, boolean software) {
    }

    public void cleanup() {
        rendering = false;
        surfaceHolder = null;
    }

    public void release() {
        cleanup();
    }

    @Override
    public int submitDecodeUnit(byte[] data, int length, int frameNumber, long receiveTimeMs) {
        VideoListener listener = videoListener;
        if (!firstReceived) {
            firstReceived = true;
            if (listener != null) {
                listener.onVideoFrameEvent(VideoListener.VideoFrameEvent.FIRST_VIDEO_FRAME_RECEIVED);
            }
        }
        if (!rendering || surfaceHolder == null) {
            return 0;
        }
        if (!firstRendered) {
            firstRendered = true;
            if (listener != null) {
                listener.onVideoFrameEvent(VideoListener.VideoFrameEvent.FIRST_VIDEO_FRAME_RENDERED);
            }
        }
        AppListenerHelper.getInstance().dispatchOnFrameRendered(frameNumber, System.currentTimeMillis());
        if (FrameCaptureManager.getInstance().shouldCapture()) {
            View view = VideoBinding.getInstance().getView().getStreamView();
            FrameCaptureManager.getInstance().onCapture(Bitmap.createBitmap(Math.max(1, view.getWidth()),
                    Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        }
        return 0;
    }
}
