/*
 * Shows one shared file and lets the user open it, or download it and then open it. onCreate works
 * out the local path and sets the button label from whether a non-empty file is already there.
 * onClick then branches on that label. download() runs FileCore.download on a worker thread, and
 * broadcasts matched in finishNoti carry progress and completion. Both paths post to UIHandler,
 * which swaps the progress bar and the button and sets the label that the next click reads.
 */
package com.ralreno.yiwen.ui.main;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.core.util.FileCore;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.util.fastdfs.Fastdfs;
import com.ralreno.imsdk.util.fastdfs.FastdfsFactory;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.receiver.OnNotiReceiver;
import com.ralreno.yiwen.utils.FileDownLoadUtils;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.OpenFileUtil;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.HorizontalProgressBarWithNumber;

import java.io.File;
import java.util.HashMap;

/**
 * 文件显示
 */
public class QuestionFileShowActivity extends BaseActivity {
    /**
     * What codes handled by UIHandler: download finished, download or progress-parse failure, and
     * a progress update carrying a Float fraction in obj.
     */
    private static final int MSG_RESET_FILE_DOWNLOADED = 1;
    private static final int MSG_RECEIVE_FILE_ERROR = 2;
    private static final int MSG_RECEIVE_FILE_DOWNLOADING = 3;
    TextView nameTV;
    TextView btnTV;
    TextView fileshow_size;
    OnNotiReceiver mOnNotiReceiver;
    OnNotiReceiver mOnNotiReceiver2;
    ImageView fileshow_image;
    Fastdfs fd;
    /**
     * Static, so it is shared by every instance of this screen and keyed by local file path. It
     * stops a second thread from starting for a path that is already downloading. All access is
     * synchronized on the map itself.
     */
    static HashMap<String, Thread> downloadThreads = new HashMap();
    /**
     * Set in onCreate, but onClick decides what to do by comparing the button text, not by this
     * flag.
     */
    boolean can_open = true;// 点击后，是否可以打开文件
    String openfile = MyApplication.getInstance().getString(R.string.open_file);
    String retry = MyApplication.getInstance().getString(R.string.download_fail_retry);
    String downloading = MyApplication.getInstance().getString(R.string.downloading);
    private String mFilePath;
    private String mUrl;
    private String mName;
    // 下载进度条
    private HorizontalProgressBarWithNumber mProgressBar;
    private String size = "";
    // 处理程序更新UI的Handler
    private UIHandler mUIHandler = new UIHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // with receiver
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("ONCON_DOWNLOADED_FILE");
        mOnNotiReceiver = new OnNotiReceiver();
        mOnNotiReceiver.addNotiListener("ONCON_DOWNLOADED_FILE", this);
        registerReceiver(mOnNotiReceiver, localIntentFilter);


        IntentFilter localIntentFilter2 = new IntentFilter();
        localIntentFilter2.addAction("ONCON_DOWNLOADING_FILE");
        mOnNotiReceiver2 = new OnNotiReceiver();
        mOnNotiReceiver2.addNotiListener("ONCON_DOWNLOADING_FILE", this);
        registerReceiver(mOnNotiReceiver2, localIntentFilter2);

        Bundle bundle = getIntent().getExtras();
        mUrl = bundle.getString("url");
        mName = bundle.getString("name");
        mFilePath = bundle.getString("path");
        size = bundle.getString("file_size");
        // For a remote path, the local path becomes FILE_TEMP_DIC plus the URL from its first
        // "group" onward. For example, a URL ending in /group1/M00/a.pdf gives FILE_TEMP_DIC +
        // "group1/M00/a.pdf". If the URL has no "group", only the directory is used.
        if (mFilePath.contains("http")) {
            String str = "";
            if (mUrl.contains("group")) {
                int m = mUrl.indexOf("group");
                int n = mUrl.length();
                str = mUrl.substring(m, n);
            }
            mFilePath = SIXmppMessage.FILE_TEMP_DIC + str;
        }
        setContentView(R.layout.fileshow);
        // The lower-cased suffix of the display name selects the icon through IMUtil.getImageId.
        String suffix = FileCore.getSuffix(mName).toLowerCase();
        int image_id = IMUtil.getImageId(suffix);
        nameTV = (TextView) findViewById(R.id.fileshow_name);
        nameTV.setText(mName);
        btnTV = (TextView) findViewById(R.id.fileshow_btn);
        fileshow_size = (TextView) findViewById(R.id.fileshow_size);
        fileshow_size.setVisibility(View.GONE);
        fileshow_image = (ImageView) findViewById(R.id.fileshow_image);
        mProgressBar = (HorizontalProgressBarWithNumber) findViewById(R.id.id_progressbar);
        fileshow_size.setText(size);
        fileshow_image.setImageDrawable(getResources().getDrawable(image_id));
        boolean isExists = false;
        // A file counts as present only if it exists and has non-zero length, so an empty leftover
        // from a failed download gets the download label again.
        if (!StringUtils2.isNull(mFilePath)) {
            File file = new File(mFilePath);
            if (file.exists() && file.length() > 0) {
                isExists = true;
            } else {
                isExists = false;
            }
        }

        if (isExists) {
            can_open = true;
            btnTV.setText(openfile);
        } else {
            can_open = false;
            btnTV.setText("下载");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                this.finish();
                break;
            case R.id.fileshow_btn:
                // The label doubles as state: the open label opens the file, the downloading label
                // ignores the click, and "下载" or the retry label starts a download.
                if (openfile.equals(btnTV.getText())) {
                    try {
                        File f = new File(mFilePath);
                        OpenFileUtil.openFile(mContext, f);
                    } catch (Exception e) {
                        toastToMessage(R.string.cant_open_file);
                    }
                } else if (downloading.equals(btnTV.getText())) {
                    // 下载中，不处理
                } else if ("下载".equals(btnTV.getText()) || retry.equals(btnTV.getText())) {
                    if (!StringUtils2.isNull(mUrl)) {
                        File file = new File(mFilePath);
                        // The parent directory is created first so FileCore.download has somewhere
                        // to write the file.
                        File vFile = file.getParentFile();
                        if (!vFile.exists()) {
                            vFile.mkdirs();
                        }
                        fd = FastdfsFactory.create(this, FastdfsFactory.NetworkType.HTTP);
                        download();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the button and resets the bar to 0 before the thread check, so the view switches even
     * if a download for this path is already running. On success the thread posts nothing; the
     * finished state arrives only through the ONCON_DOWNLOADED_FILE broadcast.
     */
    private void download() {
        btnTV.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(0);
        synchronized (downloadThreads) {
        if (!downloadThreads.containsKey(mFilePath)) {
            Thread runn = new Thread() {
                @Override
                public void run() {
                    try {

                        FileCore.download(mFilePath, FileDownLoadUtils.getDownLoadUrl(Api.File_Token, mUrl));
                    } catch (Exception e) {
                        mUIHandler.sendEmptyMessage(MSG_RECEIVE_FILE_ERROR);
                    } finally {
                        synchronized (downloadThreads) {
                            // Removing the entry in finally, on success or failure, lets a later
                            // retry start a new thread for the same path.
                            downloadThreads.remove(mFilePath);
                        }
                    }
                }
            };
            downloadThreads.put(mFilePath, runn);
            runn.start();
        }
        }
    }

    @Override
    public void finishNoti(String typeMP) {
        // The payload is split on "|" as type|path|total|done; only events whose path equals
        // mFilePath are handled. For example, "ONCON_DOWNLOADING_FILE|<path>|200|50" yields 50/200
        // = 0.25.
        String[] typePath = typeMP.split("\\|");
        if (mFilePath.equals(typePath[1])) {
            if ("ONCON_DOWNLOADED_FILE".equalsIgnoreCase(typePath[0])) {

                mUIHandler.sendEmptyMessage(MSG_RESET_FILE_DOWNLOADED);
            } else if ("ONCON_DOWNLOADING_FILE".equalsIgnoreCase(typePath[0])) {
                mProgressBar.setVisibility(View.VISIBLE);
                btnTV.setVisibility(View.GONE);
                // A non-numeric size field throws and posts the error message, which brings back
                // the retry label.
                try {
                    Log.e("进度", String.valueOf(Float.parseFloat(typePath[3]) / Float.parseFloat(typePath[2])));
                    mUIHandler.obtainMessage(MSG_RECEIVE_FILE_DOWNLOADING, (Float.parseFloat(typePath[3]) / Float.parseFloat(typePath[2]))).sendToTarget();
                } catch (Exception e) {
                    mUIHandler.sendEmptyMessage(MSG_RECEIVE_FILE_ERROR);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the two receivers registered in onCreate, before calling super.
        this.unregisterReceiver(mOnNotiReceiver);
        this.unregisterReceiver(mOnNotiReceiver2);
        super.onDestroy();

    }

    /**
     * Runs on the thread that created the activity, since it is constructed with the field
     * initializer. That lets the download thread and finishNoti change views through messages.
     */
    private class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESET_FILE_DOWNLOADED:
                    mProgressBar.setVisibility(View.GONE);
                    btnTV.setVisibility(View.VISIBLE);
                    btnTV.setText(openfile);
                    break;
                case MSG_RECEIVE_FILE_ERROR:
                    btnTV.setVisibility(View.VISIBLE);
                    btnTV.setText(retry);
                    mProgressBar.setVisibility(View.GONE);
                    break;
                case MSG_RECEIVE_FILE_DOWNLOADING:
                    // The fraction is scaled to percent and truncated, so 0.999 gives 99. Only a
                    // ratio of at least 1.0 makes p reach 100 and hides the bar.
                    int p = (int) ((Float) msg.obj * 100);
                    mProgressBar.setProgress(p);
                    if (p >= 100) {
                        mProgressBar.setVisibility(View.GONE);
                        btnTV.setVisibility(View.VISIBLE);
                        // This literal "打开" is what the button shows at 100%. The open branch in
                        // onClick compares against the openfile string resource instead.
                        btnTV.setText("打开");
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
