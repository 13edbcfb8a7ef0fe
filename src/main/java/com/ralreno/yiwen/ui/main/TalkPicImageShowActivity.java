/*
 * Shows one chat picture that can be zoomed, along with a voice clip attached to it, from file
 * paths and ids passed as intent extras. onCreate works out the clip length in seconds and starts
 * playback. It then decodes the local image file, or downloads it by file id through Fastdfs; the
 * download callback posts to UIHandler, which decodes and lays out the image. play, stop, pause
 * and PlayBackHandler share the playback state: message 0 starts IlbcPlayer, message 1 is the
 * one-second tick that moves the seek bar, and message 2 brings back the duration label. Save
 * copies the image into SAVE_DIC, share sends it through a chooser, onPause stops the audio and
 * onDestroy recycles the bitmap.
 */
package com.ralreno.yiwen.ui.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.googlecode.androidilbc.IlbcPlayer;
import com.ralreno.core.util.Constants2;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.soundfile.CheapAMR;
import com.ralreno.imsdk.util.fastdfs.Fastdfs;
import com.ralreno.imsdk.util.fastdfs.FastdfsFactory;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.widget.photoview.PhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义的图片浏览界面，展示本地图片文件（可以放大缩小），支持保存、分享，并播放附带的语音
 *
 */
public class TalkPicImageShowActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Posted to mUIHandler after a successful download, so the file at mImageFilePath is decoded
     * and shown.
     */
    private static final int MSG_RESET_IMAGE_URI = 1;

    /**
     * Posted after a failed download; it only shows the error toast.
     */
    private static final int MSG_RECEIVE_FILE_ERROR = 2;

    /**
     * Seconds left in the current countdown. Each timer tick lowers it by one, and stop or a
     * finished countdown resets it to mAudioTotalLength.
     */
    private int mAudioLength = 0;
    /**
     * Whole clip length in seconds from setMessage; it is also the seek bar's maximum.
     */
    private int mAudioTotalLength = 0;
    /**
     * Static, so every instance of this activity drives the same player, and stop() in any of them
     * acts on that one player.
     */
    private static IlbcPlayer mPlayer=new IlbcPlayer();
    /**
     * Screen size in pixels, read in onCreate; showImage fits the bitmap inside it.
     */
    private int screen_width;
    private int screen_height;
    /**
     * Remote id used to download the image and, when no path is passed, to build the local temp
     * path.
     */
    private String mImageFileId;
    /** 保存图片地址 */
    private String mImageFilePath;
    /** 语音播放地址 */
    private String mAudioFilePath;

    private Button mBackButton;
    private Button mSaveButton;
    private Button mShareButton;
    private SeekBar talk_preview_seekbar;
    private TextView talk_replay_icon;
    private ProgressBar talk_progressbar;
    private PhotoView mImageView;

    /**
     * The bitmap on display; it is recycled before each new decode and in onDestroy.
     */
    private Bitmap bm = null;
    /**
     * Posts message 1 every second while playing; stop, pause and the end of the countdown cancel
     * it and set it to null.
     */
    Timer timer;
    TimerTask timerTask;

    /**
     * Set true only in PlayBackHandler case 0 and cleared by stop and pause; playAudio reads it to
     * choose between stopping and starting.
     */
    private boolean mIsPlaying = false;
    private PlayBackHandler mHandler = new PlayBackHandler();
    private UIHandler mUIHandler = new UIHandler();
    /**
     * Kept as fields so the finally block of the save action can close whichever stream was
     * opened.
     */
    private FileInputStream fis = null;
    private FileOutputStream fos = null;
    /**
     * Folder on external storage where save copies images; it is built once, when the class loads.
     */
    static final String SAVE_DIC = Environment.getExternalStorageDirectory() + "/"
            + Constants2.PACKAGENAME + "/oncon/images/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_width = dm.widthPixels;
        screen_height = dm.heightPixels;

        // Android requires window features to be requested before setContentView, which is called
        // further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Bundle bundle = getIntent().getExtras();
        // The "audioid" extra read below holds a file path, not an id.
        mImageFileId = bundle.getString("fileid");
        mImageFilePath = bundle.getString("filepath");
        // 语音播放路径
        mAudioFilePath = bundle.getString("audioid");
        setContentView(R.layout.talkpicimageshow);

        mBackButton = (Button) findViewById(R.id.imageshow_back);
        mSaveButton = (Button) findViewById(R.id.imageshow_save);
        mShareButton = (Button) findViewById(R.id.imageshow_share);
        talk_preview_seekbar = (SeekBar) findViewById(R.id.talk_preview_seekbar);
        mImageView = (PhotoView) findViewById(R.id.talkimageshow_image);
        talk_replay_icon = (TextView) findViewById(R.id.talk_replay_icon);
        talk_progressbar = (ProgressBar) findViewById(R.id.talk_progressbar);

        initViewEvent();
        // talk_replay_icon has already been found above, so setMessage can write the "Ns" label
        // here.
        mAudioTotalLength = setMessage();
        mAudioLength = mAudioTotalLength;
        talk_preview_seekbar.setMax(mAudioTotalLength);
        // With no path given, the image is looked for in the message temp folder under its file
        // id.
        if (mImageFilePath == null || mImageFilePath.equals("")) {
            mImageFilePath = SIXmppMessage.FILE_TEMP_DIC + mImageFileId;
        }
        // 加载播放语音文件
        playAudio();

        File f = new File(mImageFilePath);
        // 判断是否已经下载 且文件大小大于0
        if (f.exists() && f.length() > 0) {
            // The old bitmap's pixel memory is freed before a new one replaces it; UIHandler and
            // onDestroy follow the same pattern.
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
                System.gc();
            }
            // decodeFile may return null for an unreadable file; showImage then reports the error.
            bm = BitmapFactory.decodeFile(mImageFilePath);
            mImageView.setImageBitmap(bm);
            showImage();
        } else if (mImageFileId != null) {
            // The parent folder is created so the download can write to the target path.
            File p = f.getParentFile();
            if (!p.exists()) {
                p.mkdirs();
            }
            Fastdfs dfs = FastdfsFactory.create(this, FastdfsFactory.NetworkType.HTTP);
            // The result goes through mUIHandler, which was created with the activity on the main
            // thread, so decoding and view changes run there.
            dfs.download(mImageFileId, mImageFilePath, new Fastdfs.OnDownloadFinishLisener() {
                @Override
                public void onDownloadFinish(boolean isSuccess) {

                    if (isSuccess) {
                        mUIHandler.sendEmptyMessage(MSG_RESET_IMAGE_URI);
                    } else {
                        mUIHandler.sendEmptyMessage(MSG_RECEIVE_FILE_ERROR);
                    }
                }
            });
        }

    }

    /** 事件设置 */
    private void initViewEvent() {
        mBackButton.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
        mShareButton.setOnClickListener(this);
        talk_replay_icon.setOnClickListener(this);
    }

    /** 语音长度显示 */
    public int setMessage() {
        int lt = 0;
        try {
            // 判断语音文件路径
            String szAudioPath = mAudioFilePath;
            // 如果文件路径不存在，直接跳过
            if (TextUtils.isEmpty(szAudioPath)) {

            } else {
                File szF = new File(szAudioPath);
                if (szF.exists()) {
                    // AMR length comes from the frame count read by CheapAMR, not from the file
                    // size.
                    if (szAudioPath.endsWith(".amr")) {
                        try {
                            CheapAMR sound = new CheapAMR();
                            sound.ReadFile(szF);
                            int szNumFrames = sound.getNumFrames();
                            // Frames are divided by 200 per second and rounded up; e.g. 1,150
                            // frames gives 6.
                            double len = szNumFrames / 200.0;
                            lt = (int) Math.ceil(len);
                            lt = (int) Math.ceil(lt);

                        } catch (FileNotFoundException e) {
                            Log.e("com.ralreno.yiwen", e.getMessage(), e);
                        } catch (IOException e) {
                            Log.e("com.ralreno.yiwen", e.getMessage(), e);
                        }
                    } else if (szAudioPath.endsWith(".caf")) {
                        // The seconds are rounded up; e.g. a 20,069-byte file gives
                        // ceil((20069-68)/1900) = 11.
                        lt = (int) Math.ceil((szF.length() - 68L) / 1900.0);
                    } else if (szAudioPath.endsWith(".mp3")) {
                        // .mp3 uses the same size formula as .caf: 68 bytes are subtracted and
                        // 1900 bytes count as one second.
                        lt = (int) Math.ceil((szF.length() - 68L) / 1900.0);
                    }
                }
            }
            // setMessage is public, so the label may not exist yet when it is called.
            if (this.talk_replay_icon != null) {

                this.talk_replay_icon.setText(lt + "s");
                this.talk_replay_icon.invalidate();
            }

        } catch (Exception e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        }
        return lt;

    }

    /**
     * 播放或停止语音文件
     */
    public void playAudio() {
        if (isPlaying()) {
            stop();
        } else if (mAudioFilePath != null) {
            play();
        }
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * Message 0 starts the player. The timer's first tick runs at once, and later ticks come every
     * 1000 ms from the timer thread; mHandler moves them onto the main thread.
     */
    public void play() {
        mHandler.sendEmptyMessage(0);
        timerTask = new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Message 2 is sent even when nothing is playing, so the label can reappear. The length and
     * progress are reset so the next play counts down from the start.
     */
    public void stop() {
        mHandler.sendEmptyMessage(2);
        if (mIsPlaying) {
            mIsPlaying = false;
            mAudioLength = mAudioTotalLength;
            mPlayer.stop();

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask = null;
            }
            talk_preview_seekbar.setProgress(0);
        }
    }

    /**
     * Unlike stop, it leaves mPlayer and mAudioLength as they are and sets progress to
     * mAudioLength + 1.
     */
    public void pause() {
        mHandler.sendEmptyMessage(2);
        if (mIsPlaying) {
            mIsPlaying = false;

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask = null;
            }
            talk_preview_seekbar.setProgress(mAudioLength + 1);
        }
    }

    /**
     * Brings back the label and posts one countdown tick; it does not start the timer or the
     * player.
     */
    public void rePlay() {
        mHandler.sendEmptyMessage(2);
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Created as a field on the main thread, so every message it handles runs there.
     */
    class PlayBackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mAudioFilePath != null) {
                        // The duration label is hidden while the clip plays; case 2 shows it
                        // again.
                        talk_replay_icon.setVisibility(View.GONE);
                        mIsPlaying = true;
                         mPlayer.play(mAudioFilePath, new IlbcPlayer.OnPlayCompleteListener() {
                                @Override
                                public void onComplete() {
                                    // When playback ends, stop resets the countdown and cancels
                                    // the timer.
                                    stop();
                                }
                            },mContext);
                    }

                    break;
                case 1:
                    // For a 6 s clip the ticks set progress to 0, 2, 3, 4, 5 and 6. On the seventh
                    // tick mAudioLength is 0, so the timer is cancelled and progress goes back to
                    // 0.
                    if (mAudioLength <= 0) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (timerTask != null) {
                            timerTask = null;
                        }
                        talk_preview_seekbar.setProgress(0);
                        mAudioLength = mAudioTotalLength;
                    }
                    // On the first tick nothing has elapsed, so progress stays 0; after that it
                    // runs one ahead of the elapsed seconds.
                    if (mAudioTotalLength - mAudioLength == 0) {
                        talk_preview_seekbar.setProgress(mAudioTotalLength - mAudioLength);
                    } else {
                        talk_preview_seekbar.setProgress(mAudioTotalLength - mAudioLength + 1);
                    }

                    mAudioLength--;

                    break;
                case 2:
					 // The label comes back only after showImage has hidden the progress bar.
					 if (talk_progressbar.getVisibility() == View.GONE) {
					     talk_replay_icon.setVisibility(View.VISIBLE);
					 }
                    break;

                default:
                    break;
            }
        }
    }

    /** 图片展示 */
    private void showImage() {
        // decodeFile leaves bm null for an unreadable file; the toast is shown and the views stay
        // as they are.
        if (bm == null) {
            toastToMessage(R.string.im_imageshow_error);
            return;
        }

        mImageView.setVisibility(View.VISIBLE);
        int w = bm.getWidth();
        int h = bm.getHeight();
        // Only larger images are shrunk, by the bigger of the two ratios so the aspect ratio is
        // kept. For example, 2160x1920 on a 1080x1920 screen gives scales 2 and 1, so the image
        // becomes 1080x960. Smaller images keep their size.
        if (w > screen_width || h > screen_height) {
            float scaleW = (float) w / screen_width;
            float scaleH = (float) h / screen_height;
            float scale = scaleW >= scaleH ? scaleW : scaleH;
            // Guards the divisions below against a non-positive scale.
            if (scale <= 0) {
                scale = 1;
            }
            w = (int) (w / scale);
            h = (int) (h / scale);
        }
        int left = (screen_width - w) / 2;
        int top = (screen_height - h) / 2;
        // The view sits between the control bar and the seek bar, centred horizontally.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.addRule(RelativeLayout.BELOW, R.id.imageshow_controllerayout);
        lp.addRule(RelativeLayout.ABOVE, R.id.talk_preview_seekbar);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        mImageView.setLayoutParams(lp);
        talk_preview_seekbar.setVisibility(View.VISIBLE);
        talk_replay_icon.setVisibility(View.VISIBLE);
        // Hiding the progress bar here lets case 2 of PlayBackHandler show the replay label again.
        talk_progressbar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageshow_back:
                finish();
                break;
            // Copies the image byte for byte into SAVE_DIC under the same file name, replacing any
            // file already there.
            case R.id.imageshow_save:
                if (mImageFilePath != null) {
                    try {

                        File f = new File(mImageFilePath);
                        fis = new FileInputStream(f);

                        File save = new File(SAVE_DIC);
                        if (!save.exists()) {
                            save.mkdirs();
                        }
                        String name = f.getName();
                        fos = new FileOutputStream(new File(SAVE_DIC + name));

                        byte[] b = new byte[1024];
                        int i;
                        while ((i = fis.read(b)) != -1) {
                            fos.write(b, 0, i);
                            fos.flush();
                        }
                        toastToMessage(getString(R.string.im_images_saveto) + SAVE_DIC);
                        // 通知媒体库更新
                        MediaScannerConnection.scanFile(this, new String[] { SAVE_DIC + name },
                                null, null);

                    } catch (FileNotFoundException e) {
                        Log.e("com.ralreno.yiwen", e.getMessage(), e);
                        toastToMessage(R.string.im_imageshow_save_failed);
                    } catch (IOException e) {
                        // Read or write errors show the failure toast and remove the partial copy.
                        Log.e("com.ralreno.yiwen", e.getMessage(), e);
                        toastToMessage(R.string.im_imageshow_save_failed);
                        new File(SAVE_DIC + new File(mImageFilePath).getName()).delete();
                    } finally {
                        // Errors while closing the streams are ignored.
                        try {
                            if (fis != null) {
                                fis.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                }
                break;
            case R.id.imageshow_share:
                File file = new File(mImageFilePath);
                if (file.exists()) {
                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_SUBJECT,
                                getString(R.string.im_imageshow_share_pic));
                        share.putExtra(Intent.EXTRA_TITLE, getString(R.string.im_imageshow_share));
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        share.setType("image/*");
                        startActivity(Intent.createChooser(share, getTitle()));
                    } catch (Exception e) {
                        Log.e("com.ralreno.yiwen", e.getMessage(), e);
                        // Errors such as no app being able to handle the send intent end in a
                        // toast instead of a crash.
                        toastToMessage(R.string.im_imageshow_not_surpport);
                    }
                } else {
                    toastToMessage(R.string.im_imageshow_pic_not_exist);
                }
                break;
            case R.id.talk_replay_icon:
                playAudio();
                break;
            case R.id.talk_replay_pause:
                // Toggles between pause and rePlay, depending on whether the clip is playing.
                if (mIsPlaying) {
                    pause();
                } else {
                    rePlay();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the activity directly and consumes the key event.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Gets the download results posted by the Fastdfs callback.
     */
    private class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESET_IMAGE_URI:
                    if (mImageView != null) {
                        if (bm != null && !bm.isRecycled()) {
                            bm.recycle();
                            System.gc();
                        }
                        // The file now on disk is decoded and laid out the same way as in
                        // onCreate.
                        bm = BitmapFactory.decodeFile(mImageFilePath);
                        mImageView.setImageBitmap(bm);
                        showImage();
                        mImageView.invalidate();
                    }
                    break;
                case MSG_RECEIVE_FILE_ERROR:
                    toastToMessage(R.string.im_imageshow_error);
                    break;
                default:
                    break;
            }
            // The base Handler call runs after the switch, for every message.
            super.handleMessage(msg);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping on pause keeps the shared player and the timer from running while the activity
        // is not in front.
        stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {

        // Recycles the bitmap and drops the reference so its memory can be freed when the activity
        // is destroyed.
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
            bm = null;
            System.gc();
        }
        super.onDestroy();
    }
}
