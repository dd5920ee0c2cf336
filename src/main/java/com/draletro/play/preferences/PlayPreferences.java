/*
 * Plain option holder. Audio and video start enabled, every other flag starts false, and
 * loadPreference ignores its game id.
 */
package com.draletro.play.preferences;

/**
 * Playback options of a game: audio/video on, surround, and whether the frame rate is kept
 * instead of paced to the display.
 */
public class PlayPreferences {
    public boolean keepFrameRate;
    public boolean stereoOnly;
    public boolean forceSurround;
    public boolean enableAudio = true;
    public boolean enableVideo = true;
    public boolean audioTypeFlag;

    /**
     * No per-game options are stored, so every game gets the defaults.
     */
    public static PlayPreferences loadPreference(String gameId) {
        return new PlayPreferences();
    }
}
