/*
 * Keeps one process-wide wrapper around the system AudioManager for requesting and releasing
 * transient audio focus on the music stream. requestAudioFocus creates a focus listener and asks
 * for focus once. abandonAudioFocus returns focus and clears the listener, which allows a new
 * request. The listener only logs focus changes; it does not pause or resume any playback.
 */
package com.draletro.play.binding.audio;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.draletro.core.common.log.VIULogger;

public class LightAudioManager {
    // 单例实例
    private static volatile LightAudioManager instance;

    // AudioManager instance
    private final AudioManager audioManager;

    // Audio focus change listener
    private AudioManager.OnAudioFocusChangeListener focusListener;

    // 私有构造函数
    private LightAudioManager(Context context) {
        // 获取AudioManager
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 获取LightAudioManager单例
     *
     * @return LightAudioManager instance
     */
    public static LightAudioManager getInstance(Context context) {
        // 使用双重检查锁定
        if (instance == null) {
            // The instance field is volatile, so this double-checked lock publishes a fully
            // constructed instance to other threads.
            synchronized (LightAudioManager.class) {
                if (instance == null) {
                    // Only the first caller's Context is used to fetch the AudioManager; later
                    // calls ignore their context argument.
                    instance = new LightAudioManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 请求音频焦点
     */
    public void requestAudioFocus() {
        // A non-null listener marks that a request was made, so later calls do nothing until
        // abandonAudioFocus. This holds even if the system refused the first request, because the
        // listener is kept either way.
        if (focusListener == null) {
            // 定义音频焦点变化监听器
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // 处理音频焦点变化
                    switch (focusChange) {
                        // Every branch only logs the focus change.
                        case AudioManager.AUDIOFOCUS_GAIN:
                            VIULogger.water(9, "LightAudioManager", "onAudioFocusChange: AUDIOFOCUS_GAIN");
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            VIULogger.water(9, "LightAudioManager", "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT");
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            VIULogger.water(9, "LightAudioManager", "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                            VIULogger.water(9, "LightAudioManager", "onAudioFocusChange: AUDIOFOCUS_GAIN_TRANSIENT");
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                            VIULogger.water(9, "LightAudioManager", "onAudioFocusChange: AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                            VIULogger.water(9, "LightAudioManager", "onAudioFocusChange: AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE");
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            VIULogger.water(9, "LightAudioManager", "onAudioFocusChange: AUDIOFOCUS_LOSS");
                            break;
                        default:
                            // AUDIOFOCUS_INVALID
                            VIULogger.water(9, "LightAudioManager", "onAudioFocusChange: AUDIOFOCUS_INVALID");
                    }
                }
            };

            // 请求音频焦点，streamType为STREAM_MUSIC，focusGain为AUDIOFOCUS_GAIN_TRANSIENT
            int result = audioManager.requestAudioFocus(focusListener, // focusChangeListener
                    AudioManager.STREAM_MUSIC, // streamType
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT // focusGain
            );

            // 根据返回结果输出日志
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                VIULogger.water(Log.DEBUG, "LightAudioManager", "Audio focus request granted for STREAM_MUSIC streams");
            } else {
                // A refusal is only logged and is not reported to the caller.
                VIULogger.water(Log.ERROR, "LightAudioManager", "Audio focus request failed");
            }
        }
    }

    /**
     * 释放音频焦点
     */
    public void abandonAudioFocus() {
        // Uses the listener-based overload, so the same listener object that the request passed
        // must be handed back here. The field is cleared whatever the result, so a later
        // requestAudioFocus asks again.
        if (focusListener != null) {
            // 调用AudioManager释放音频焦点
            int result = audioManager.abandonAudioFocus(focusListener);

            // 根据返回结果输出日志
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                VIULogger.water(Log.DEBUG, "LightAudioManager", "abandonAudioFocus success");
            } else {
                VIULogger.water(Log.ERROR, "LightAudioManager", "abandonAudioFocus failed");
            }

            // 将焦点监听器置为null
            focusListener = null;
        }
    }
}
