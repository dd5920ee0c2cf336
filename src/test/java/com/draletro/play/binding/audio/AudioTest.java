/*
 * Checks AndroidAudioRenderer, AudioStatusManager and LightAudioManager against Robolectric's
 * audio shadows. The shared GameFlowManager state and DataCenter play state decide whether audio
 * plays. tearDown returns the flow to init, resets DataCenter and clears the status callback,
 * since each test changes these process-wide singletons.
 */
package com.draletro.play.binding.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.gameFlow.GameFlowManager;
import com.draletro.core.gameFlow.GameFlowState;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    @After
    public void tearDown() {
        GameFlowManager.getInstance().switchTo(GameFlowState.init, null);
        DataCenter.resetInstance();
        AudioStatusManager.getInstance().clearCallback();
    }

    @Test
    public void pcmIsPlayedOnlyWhilePlayingAndNotMuted() {
        final List<Integer> written = new ArrayList<>();
        // Records the byte count of each AudioTrack write, so a dropped write leaves no entry.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.add(data.length));
        AndroidAudioRenderer renderer = new AndroidAudioRenderer();
        assertEquals(0, renderer.getStatus(0));
        renderer.start();
        // Before the flow reaches playing, the write is dropped even after start. Of the three
        // writes, only the one made while playing and unmuted reaches the track, giving [960].
        renderer.write(new byte[960]);
        assertEquals(0, written.size());

        GameFlowManager.getInstance().switchTo(GameFlowState.playing, null);
        renderer.write(new byte[960]);
        DataCenter.getInstance().getPlayState().setAudioMute(true);
        renderer.write(new byte[960]);
        assertEquals("[960]", written.toString());
        renderer.flush();
    }

    @Test
    public void audioStatusNotifiesOnlyChanges() {
        final List<Boolean> changes = new ArrayList<>();
        AudioStatusManager.getInstance().setCallback(changes::add);
        GameFlowManager.getInstance().switchTo(GameFlowState.playing, null);
        // The second update, with nothing changed, notifies no one; pausing then flips the status
        // to false. The looper is idled before checking in case callbacks are posted there.
        AudioStatusManager.getInstance().updateAudioStatus();
        AudioStatusManager.getInstance().updateAudioStatus();
        DataCenter.getInstance().getPlayState().setPaused(true);
        AudioStatusManager.getInstance().updateAudioStatus();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true, false]", changes.toString());
    }

    @Test
    public void focusIsRequestedTransientlyOnMusicStream() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAudioManager audio = shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        LightAudioManager manager = LightAudioManager.getInstance(context);
        manager.requestAudioFocus();
        // Focus is requested on the music stream with a transient gain, and abandoning it passes
        // back the same listener object used in the request.
        assertEquals(AudioManager.STREAM_MUSIC, audio.getLastAudioFocusRequest().streamType);
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, audio.getLastAudioFocusRequest().durationHint);
        manager.abandonAudioFocus();
        assertSame(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
    }
}
