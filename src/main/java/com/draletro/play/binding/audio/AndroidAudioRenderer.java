/*
 * Plays decoded PCM audio through an AudioTrack at 48 kHz with 16-bit samples. getStatus picks a
 * channel layout and tries up to four track configurations, keeping the first one that builds and
 * starts. write then feeds bytes only after start has been called and while the shared play state
 * allows audio. flush stops writing and releases the track, so getStatus must run again before
 * sound can resume.
 */
package com.draletro.play.binding.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.draletro.core.common.log.Logger2;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.gameFlow.GameFlowManager;
import com.telderex.micro.codec.Encoder;

public class AndroidAudioRenderer implements Encoder {

    /**
     * Replaced by getStatus, and set to null by flush or by a failed attempt.
     */
    private AudioTrack track;

    /**
     * Starts true, so write drops data until start is called.
     */
    private boolean stopped = true;

    /**
     * Helper function that creates an audio track instance
     */
    private AudioTrack createAudioTrack(int channelConfig, int bufferSize, boolean lowLatency) {

        // There are three construction paths by API level. Below Lollipop the stream-type
        // constructor is used, with no low-latency hint. Below O the attributes constructor is
        // used with FLAG_LOW_LATENCY, and from O onward the builder is used with
        // PERFORMANCE_MODE_LOW_LATENCY. bufferSize is in bytes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return new AudioTrack(AudioManager.STREAM_MUSIC, 48000,
                    channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
                    AudioTrack.MODE_STREAM);
        }
        else {
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
            AudioFormat.Builder formatBuilder = new AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(48000)
                    .setChannelMask(channelConfig);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (lowLatency) {
                    attrBuilder.setFlags(AudioAttributes.FLAG_LOW_LATENCY);
                }
                return new AudioTrack(attrBuilder.build(), formatBuilder.build(), bufferSize,
                        AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
            }
            else {
                AudioTrack.Builder trackBuilder = new AudioTrack.Builder()
                        .setAudioFormat(formatBuilder.build())
                        .setAudioAttributes(attrBuilder.build())
                        .setTransferMode(AudioTrack.MODE_STREAM)
                        .setBufferSizeInBytes(bufferSize);
                if (lowLatency) {
                    trackBuilder.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);
                }
                return trackBuilder.build();
            }
        }
    }

    /**
     * Returns 0 on success, -1 for a channelCount other than 0 or 1, and -2 when every attempt
     * failed or was skipped. A channelCount of 1 selects 5.1 output and 0 selects stereo.
     */
    @Override
    public int getStatus(int channelCount) {
        int channelConfig;
        int samplesPerFrame;
        switch (channelCount) {
            case 1:
                channelConfig = AudioFormat.CHANNEL_OUT_5POINT1;
                // The byte count for 240 samples per channel at 2 bytes each: 240*6*2 = 2880 for
                // 5.1 and 240*2*2 = 960 for stereo. The buffer sizes below are multiples of it.
                samplesPerFrame = 240 * 6 * 2;
                break;
            case 0:
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                samplesPerFrame = 240 * 2 * 2;
                break;
            default:
                Logger2.error("AndroidAudioRenderer:Decoder returned unhandled channel count");
                return -1;
        }

        // Attempts 0 and 1 ask for low latency and 2 and 3 do not. Attempts 0 and 2 use two
        // frames, while 1 and 3 use the platform minimum rounded up.
        for (int attempt = 0; attempt < 4; attempt++) {
            boolean performanceLowLatency;
            switch (attempt) {
                case 0:
                case 1:
                    performanceLowLatency = true;
                    break;
                case 2:
                case 3:
                    performanceLowLatency = false;
                    break;
                default:
                    Logger2.error("AndroidAudioRenderer:i1=" + attempt);
                    throw new IllegalStateException();
            }

            int minBufferSize;
            switch (attempt) {
                case 0:
                    minBufferSize = samplesPerFrame * 2;
                    break;
                case 1:
                    // Takes the larger of the platform minimum and two frames, then rounds up to a
                    // whole frame. Stereo example: a minimum of 3000 gives max(3000, 1920) = 3000,
                    // then (959 + 3000) / 960 * 960 = 4 * 960 = 3840.
                    minBufferSize = ((samplesPerFrame - 1) +
                            Math.max(AudioTrack.getMinBufferSize(48000,
                                    channelConfig,
                                    AudioFormat.ENCODING_PCM_16BIT), samplesPerFrame * 2)) / samplesPerFrame * samplesPerFrame;

                    break;
                case 2:
                    minBufferSize = samplesPerFrame * 2;
                    break;
                case 3:
                    minBufferSize = ((samplesPerFrame - 1) +
                            Math.max(AudioTrack.getMinBufferSize(48000,
                                    channelConfig,
                                    AudioFormat.ENCODING_PCM_16BIT), samplesPerFrame * 2)) / samplesPerFrame * samplesPerFrame;

                    break;
                default:
                    Logger2.error("AndroidAudioRenderer:i2=" + attempt);
                    throw new IllegalStateException();
            }

            // Low-latency attempts are skipped when the device's native output rate is not 48000,
            // which leaves only attempts 2 and 3.
            if (AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC) != 48000 && performanceLowLatency) {
                continue;
            }

            try {
                track = createAudioTrack(channelConfig, minBufferSize, performanceLowLatency);
                // play is inside the try, so a track that builds but fails to start also falls
                // through to the next attempt.
                track.play();
                Logger2.info("Audio track configuration: " + minBufferSize + " " + performanceLowLatency);
                break;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // The failed track is released and cleared so that the null check after the
                    // loop sees the failure.
                    if (track != null) {
                        track.release();
                        track = null;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        if (track == null) {
            Logger2.error("AndroidAudioRenderer:track==null");
            return -2;
        }

        return 0;
    }

    /**
     * Calls stop first so that write stops feeding data before the track is torn down.
     */
    @Override
    public void flush() {
        stop();
        // Only an initialized track is paused, flushed and released; the reference is cleared even
        // if those calls throw.
        if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
            try {
                track.pause();
                track.flush();
                track.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            track = null;
        }
    }

    @Override
    public void write(byte[] data) {
        // Each gate returns silently and drops the buffer: paused or suspended play, a game flow
        // that is not playing, the stopped flag, mute, or a missing track.
        if (DataCenter.getInstance().getPlayState().isPaused() ||
                DataCenter.getInstance().getSdkInfo().isSuspended())
            return;
        if (!GameFlowManager.getInstance().isPlaying())
            return;
        if (stopped) {
            return;
        }
        if (DataCenter.getInstance().getPlayState().isMuted())
            return;
        if (track != null) {
            track.write(data, 0, data.length);
        }
    }

    /**
     * Only toggles the flag that write checks and does not touch the track.
     */
    @Override
    public void start() {
        stopped = false;
    }

    @Override
    public void stop() {
        stopped = true;
    }
}
