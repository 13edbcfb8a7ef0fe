/*
 * Builds a player view for a collected voice whose file already exists and is registered with
 * ShadowMediaPlayer as two seconds long. It plays that voice to its end, builds a second view
 * meanwhile, and plays the first again. It then checks that every MediaPlayer created was released
 * except the one now started.
 */
package com.ralreno.yiwen.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.ralreno.yiwen.bean.MyCollData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A collected voice's player: playing it, and its players' release. */
@RunWith(RobolectricTestRunner.class)
public class MiniIlbcPlayerViewTest {

    /** A player for a voice of two seconds that is already on the phone. */
    private static MiniIlbcPlayerView playerOfATwoSecondVoice() throws Exception {
        // The file stays empty. Its length comes from the media info registered for its path, not
        // from its content.
        File voice = File.createTempFile("talk", ".ilbc");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MyCollData collected = new MyCollData();
        // The id uses the "group1/M00/" form with the temp file's name, while the voice path
        // points at the local file itself.
        collected.setVoiceFileId("group1/M00/" + voice.getName());
        collected.setVoicePath(voice.getPath());
        MiniIlbcPlayerView view = new MiniIlbcPlayerView(RuntimeEnvironment.getApplication());
        view.setMessage(view.parserToXmppMsg(collected));
        return view;
    }

    @Test
    public void onlyTheVoiceNowPlayingKeepsAPlayer() throws Exception {
        List<MediaPlayer> made = new ArrayList<>();
        // Records every MediaPlayer created from here on, in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
        MiniIlbcPlayerView view = playerOfATwoSecondVoice();
        view.playAudio();
        shadowOf(Looper.getMainLooper()).idle();
        // A second view is built while the first plays, and any player it creates is counted too.
        playerOfATwoSecondVoice();
        // 2500 ms passes the two-second length, so the first playback reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        view.playAudio();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(view.isPlaying());
        // The last player created is the one expected to play. Every other player must be in END,
        // the state after release.
        MediaPlayer playing = made.get(made.size() - 1);
        for (MediaPlayer player : made) {
            assertEquals(player == playing ? ShadowMediaPlayer.State.STARTED : ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }
}
