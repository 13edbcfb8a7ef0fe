/*
 * Stand-in for com.googlecode.androidilbc.IlbcRecorder (a vendor wrapper around a native iLBC
 * codec that can't be had): records the microphone with android.media.MediaRecorder into an
 * AMR-NB file at the given path. Only the members the app calls.
 */
package com.googlecode.androidilbc;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class IlbcRecorder {

    public interface OnRecordCompleteListener {
        void complete();
    }

    private String savePath;
    private OnRecordCompleteListener listener;
    private MediaRecorder recorder;
    private long startTime;
    private long stopTime;

    public void setSavePath(String path) {
        this.savePath = path;
    }

    public void setOnRecordCompleteListener(OnRecordCompleteListener listener) {
        this.listener = listener;
    }

    public void startRecord() throws IOException {
        File parent = new File(savePath).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(savePath);
        recorder.prepare();
        recorder.start();
        startTime = SystemClock.elapsedRealtime();
        stopTime = 0;
    }

    /** Ends the recording and tells the listener; nothing happens when not recording. */
    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        stopTime = SystemClock.elapsedRealtime();
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() has no audio; the file is then empty.
        }
        recorder.release();
        recorder = null;
        if (listener != null) {
            listener.complete();
        }
    }

    /** Milliseconds recorded, up to now while recording. */
    public long getRecordDuration() {
        if (startTime == 0) {
            return 0;
        }
        return (stopTime == 0 ? SystemClock.elapsedRealtime() : stopTime) - startTime;
    }

    /** The loudest level since the last call, 0 to 100. */
    public int getRecordAmplitude() {
        if (recorder == null) {
            return 0;
        }
        return recorder.getMaxAmplitude() * 100 / 32767;
    }
}
