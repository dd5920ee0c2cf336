/*
 * Holds audio and video stream parameters, and instances can only be made through the nested
 * Builder because the constructor is private. Builder methods forward to static setters that write
 * one field of a given instance and return the value written. build returns the very instance the
 * builder keeps mutating, so calling a builder setter after build changes the config that was
 * already built.
 */
package com.draletro.core.datacenter;

public class StreamConfig {
    private boolean enableAudio;
    private boolean enableVideo;
    private int channelCount;
    private int audioType;
    private int height;
    private int width;
    private int channelMask;
    /**
     * Defaults that apply when the builder never sets them are bitRate 1024 and gopSize 2. The
     * other fields start at 0 or false.
     */
    private int bitRate = 1024;
    private int frameRate;
    private int gopSize = 2;


    private StreamConfig() {

    }

    /**
     * Each static setter takes its target instance explicitly and echoes back the value it stored.
     * None of them checks its input.
     */
    public static int setChannelMask(StreamConfig config, int mask) {
        config.channelMask = mask;
        return mask;
    }

    public static boolean setEnableAudio(StreamConfig config, boolean enableAudio) {
        config.enableAudio = enableAudio;
        return enableAudio;
    }

    public static int setGopSize(StreamConfig config, int gopSize) {
        config.gopSize = gopSize;
        return gopSize;
    }

    public static boolean setEnableVideo(StreamConfig config, boolean enableVideo) {
        config.enableVideo = enableVideo;
        return enableVideo;
    }

    public static int setAudioType(StreamConfig config, int audioType) {
        config.audioType = audioType;
        return audioType;
    }

    public static int setBitRate(StreamConfig config, int bitRate) {
        config.bitRate = bitRate;
        return bitRate;
    }

    public static int setHeight(StreamConfig config, int height) {
        config.height = height;
        return height;
    }

    public static int setWidth(StreamConfig config, int width) {
        config.width = width;
        return width;
    }

    public static int setFrameRate(StreamConfig config, int frameRate) {
        config.frameRate = frameRate;
        return frameRate;
    }

    public static int setChannelCount(StreamConfig config, int channelCount) {
        config.channelCount = channelCount;
        return channelCount;
    }

    public int getAudioType() {
        return audioType;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getHeight() {
        return height;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getGopSize() {
        return gopSize;
    }

    public static class Builder {
        /**
         * One instance is created per Builder and shared by every config built from it.
         */
        private StreamConfig config = new StreamConfig();

        public Builder() {
        }

        public Builder setWidth(int width) {
            StreamConfig.setWidth(config, width);
            return this;
        }

        public Builder setEnableVideo(boolean enableVideo) {
            StreamConfig.setEnableVideo(config, enableVideo);
            return this;
        }


        public StreamConfig build() {
            return config;
        }

        public Builder setAudioType(int type) {
            // Type 0 sets 2 channels with mask 3 (binary 11), and type 1 sets 6 channels with mask
            // 252 (binary 11111100), so each mask has one set bit per channel. Any other type
            // throws IllegalArgumentException before anything is written.
            if (type == 0) {
                StreamConfig.setChannelCount(config, 2);
                StreamConfig.setChannelMask(config, 3);
            } else if (type != 1) {
                throw new IllegalArgumentException("Invalid audio configuration");
            } else {
                StreamConfig.setChannelCount(config, 6);
                StreamConfig.setChannelMask(config, 252);
            }
            StreamConfig.setAudioType(config, type);
            return this;
        }


        public Builder setEnableAudio(boolean enableAudio) {
            StreamConfig.setEnableAudio(config, enableAudio);
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            StreamConfig.setFrameRate(config, frameRate);
            return this;
        }

        public Builder setHeight(int height) {
            StreamConfig.setHeight(config, height);
            return this;
        }

        public Builder setBitRate(int bitRate) {
            StreamConfig.setBitRate(config, bitRate);
            return this;
        }

        public Builder setGopSize(int gopSize) {
            StreamConfig.setGopSize(config, gopSize);
            return this;
        }
    }
}
