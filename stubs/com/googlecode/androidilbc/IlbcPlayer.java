/*
 * Stand-in for com.googlecode.androidilbc.IlbcPlayer (a vendor wrapper around a native iLBC
 * codec that can't be had): plays a recorded voice file with android.media.MediaPlayer. Only the
 * members the app calls.
 */
package com.googlecode.androidilbc;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;

public class IlbcPlayer {

    public interface OnPlayCompleteListener {
        void onComplete();
    }

    private MediaPlayer player;
    private Handler finishHandler;
    private int finishWhat;

    /**
     * Plays path from the start, stopping what was playing; the listener hears the end. A file
     * that can't be played is logged and not played.
     */
    public void play(String path, final OnPlayCompleteListener listener, Context context) {
        stop();
        finishHandler = null;
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
                if (listener != null) {
                    listener.onComplete();
                }
                if (finishHandler != null) {
                    finishHandler.sendEmptyMessage(finishWhat);
                }
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Log.e("IlbcPlayer", "can't play " + path, e);
            stop();
        }
    }

    /** At the end of the current playback, handler also receives the message what. */
    public void startFinishListener(int what, Handler handler) {
        this.finishWhat = what;
        this.finishHandler = handler;
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            player.release();
            player = null;
        }
    }
}
