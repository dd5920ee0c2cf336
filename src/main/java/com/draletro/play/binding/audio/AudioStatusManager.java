/*
 * Decides whether audio may play by combining pause, suspension, game-flow and mute state, and
 * tells a single registered listener on the main thread when that answer changes. Callers must
 * invoke updateAudioStatus after any of those inputs changes; nothing here polls.
 */
package com.draletro.play.binding.audio;

import android.util.Log;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.gameFlow.GameFlowManager;
import com.belsaren.tools.AppExecutors2;

/**
 * 管理音频播放条件
 */
public class AudioStatusManager {
    private static AudioStatusManager instance = new AudioStatusManager();
    private AudioStatusListener callback;
    /**
     * Starts false, so the first update that finds audio playable sends a notification.
     */
    private boolean audioEnabled;

    private AudioStatusManager() { }

    public static AudioStatusManager getInstance() {
        return instance;
    }

    public void setCallback(AudioStatusListener callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        this.callback = null;
    }

    /**
     * 判断是否满足播放音频的条件
     */
    private boolean canPlayAudio() {
        return !DataCenter.getInstance().getPlayState().isPaused()
                && !DataCenter.getInstance().getSdkInfo().isSuspended()
                && GameFlowManager.getInstance().isPlaying()
                && !DataCenter.getInstance().getPlayState().isMuted();
    }

    /**
     * 如果条件变化则通知观察者
     */
    public void updateAudioStatus() {
        boolean newState = canPlayAudio();
        if (newState != audioEnabled) {
            audioEnabled = newState;
            VIULogger.water(Log.INFO, "AudioStatusManager", "set audio enable " + audioEnabled);
            // 在主线程中通知外部
            AppExecutors2.mainThread().execute(() -> {
                // callback and audioEnabled are read when the posted task runs, not when it is
                // queued. A listener cleared before then gets nothing, and it receives the field's
                // value at that moment.
                if (callback != null) {
                    callback.onAudioStatusChanged(audioEnabled);
                }
            });
        }
    }

    /**
     * 音频状态变化监听接口
     */
    public interface AudioStatusListener {
        void onAudioStatusChanged(boolean enabled);
    }
}
