/*
 * Covers the voice bubble, Y_MiniIlbcPlayerView. The first test uploads a file through the FastDFS
 * client to the local backend and builds a bubble for it under the IM temp folder. It then runs
 * the main looper one task at a time, checking that the bubble shows the voice's length and stops
 * posting work. The other tests register a two-second voice with ShadowMediaPlayer. They check
 * that playing stops at the end, that a later tap plays again, and that building another bubble
 * does not keep the first from ending. They also check that only the player now playing is left
 * unreleased.
 */
package com.ralreno.yiwen.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.ralreno.imsdk.core.OnconIMCore;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.imsdk.util.fastdfs.FastdfsFactory;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A voice attachment's bubble: its length once the voice is fetched, the end of its playing, playing it again, and its players' release. */
@RunWith(RobolectricTestRunner.class)
public class Y_MiniIlbcPlayerViewTest {

    @Test
    public void aVoiceFetchedForItsBubbleShowsItsLengthAndTheBubbleThenRests() throws Exception {
        // The result is discarded, so the call matters only for its side effect of having the
        // backend in place before the upload.
        LocalBackend.get();
        // the IM connection names the folder that fetched files go to
        OnconIMCore.getInstance().setContext(RuntimeEnvironment.getApplication());
        File voice = File.createTempFile("talk", ".mp3");
        // 68 + 1900 * 3 gives 5768 zero bytes, for which the bubble is expected to show "0:03".
        Files.write(voice.toPath(), new byte[68 + 1900 * 3]);
        final String[] url = new String[1];
        // The upload runs on its own thread. The join makes the url[0] written there visible to
        // the reads that follow.
        Thread upload = new Thread(() -> url[0] = FastdfsFactory.create(RuntimeEnvironment.getApplication(), FastdfsFactory.NetworkType.HTTP).uploadFile(voice.getPath()));
        upload.start();
        upload.join();
        // as a question's voice list names it
        String fileId = "group1/M00/" + url[0].substring(url[0].indexOf("M00/") + 4);

        Y_MiniIlbcPlayerView bubble = new Y_MiniIlbcPlayerView(RuntimeEnvironment.getApplication());
        // The local path is IMDataDB.FILE_TEMP_DIC followed by the file id, where a fetched file
        // is looked for.
        bubble.setMessage(bubble.parserYiwenToXmppMsg(fileId, IMDataDB.FILE_TEMP_DIC + fileId));
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        int tasks = 0;
        // Runs main-looper tasks one at a time, sleeping 10 ms when idle, for up to three seconds
        // or 1000 tasks. The count catches a bubble that keeps posting work.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && tasks < 1000; ) {
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
                tasks++;
            }
        }

        assertEquals("0:03", ((TextView) bubble.findViewById(R.id.message_audio_time)).getText().toString());
        // Fewer than 100 tasks in that window counts as resting. A bubble that keeps rescheduling
        // itself would instead run toward the 1000 cap.
        assertTrue("the bubble kept the main thread busy: " + tasks + " tasks", tasks < 100);
    }

    /** A bubble for a voice of two seconds that is already on the phone. */
    private static Y_MiniIlbcPlayerView bubbleOfATwoSecondVoice() throws Exception {
        File voice = File.createTempFile("talk", ".ilbc");
        // The temp file stays empty; the two-second length comes only from the media info
        // registered for its path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Y_MiniIlbcPlayerView bubble = new Y_MiniIlbcPlayerView(RuntimeEnvironment.getApplication());
        bubble.setMessage(bubble.parserYiwenToXmppMsg("group1/M00/" + voice.getName(), voice.getPath()));
        return bubble;
    }

    @Test
    public void aVoicePlayedToItsEndPlaysAgainOnTheNextTap() throws Exception {
        Y_MiniIlbcPlayerView bubble = bubbleOfATwoSecondVoice();

        bubble.playAudio();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bubble.isPlaying());
        // 2500 ms outlasts the two-second voice, so the end of playing must have been handled by
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse("still playing after the voice's end", bubble.isPlaying());

        // A tap after the end must start the same voice again, not be treated as a stop.
        bubble.playAudio();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the tap after the end did not play the voice again", bubble.isPlaying());
    }

    @Test
    public void aVoiceEndsInItsBubbleWhenTheListBuildsAnotherBubbleMeanwhile() throws Exception {
        Y_MiniIlbcPlayerView bubble = bubbleOfATwoSecondVoice();
        bubble.playAudio();
        shadowOf(Looper.getMainLooper()).idle();

        // A second bubble built during playback, as a list does when it builds more rows. The
        // first bubble must still reach its own end.
        new Y_MiniIlbcPlayerView(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse("still playing after the voice's end", bubble.isPlaying());
    }

    @Test
    public void onlyTheVoiceNowPlayingKeepsAPlayer() throws Exception {
        List<MediaPlayer> made = new ArrayList<>();
        // Records every MediaPlayer created from here on, in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
        Y_MiniIlbcPlayerView bubble = bubbleOfATwoSecondVoice();
        bubble.playAudio();
        shadowOf(Looper.getMainLooper()).idle();
        // A second bubble is built while the first plays, and any player it creates is counted
        // too.
        bubbleOfATwoSecondVoice();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        bubble.playAudio();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(bubble.isPlaying());
        MediaPlayer playing = made.get(made.size() - 1);
        for (MediaPlayer player : made) {
            // Only the newest player may be STARTED. Every earlier one must have reached END
            // through release.
            assertEquals(player == playing ? ShadowMediaPlayer.State.STARTED : ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }
}
