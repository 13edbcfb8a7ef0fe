/*
 * Shows one file's name, size and type icon, then opens it if a non-empty copy exists at the given
 * local path, or downloads it there. Tapping the button starts a background download keyed by path
 * in a shared static map, so a path gets no second thread while its entry is held. Progress and
 * completion arrive as broadcasts through two receivers registered in onCreate and released in
 * onDestroy. finishNoti parses them and posts messages to UIHandler, which swaps the button and
 * progress bar; onClick reads the button's current text as the state.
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

public class FileShowActivity extends BaseActivity {
	private final static int MSG_RESET_FILE_DOWNLOADED = 1;
	private final static int MSG_RECEIVE_FILE_ERROR = 2;
	private final static int MSG_RECEIVE_FILE_DOWNLOADING = 3;
	
	OnNotiReceiver mOnNotiReceiver,mOnNotiReceiver2;

	TextView nameTV ;
	TextView btnTV ;
	TextView fileshow_size;
	ImageView fileshow_image;
	boolean can_open = true;
	private String mName, mUrl, mFilePath;
	private String size = "";
	/**
	 * These labels are loaded once per instance, and onClick compares the button text against them
	 * to tell which state it is in.
	 */
	String openfile = MyApplication.getInstance().getString(R.string.open_file);
	String retry = MyApplication.getInstance().getString(R.string.download_fail_retry);
	String downloading = MyApplication.getInstance().getString(R.string.downloading);
	private HorizontalProgressBarWithNumber mProgressBar;
	private UIHandler mUIHandler = new UIHandler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        //注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("ONCON_DOWNLOADED_FILE");
        mOnNotiReceiver    = new OnNotiReceiver();
        mOnNotiReceiver.addNotiListener("ONCON_DOWNLOADED_FILE", this);
        this.registerReceiver(mOnNotiReceiver, filter);
        
      //注册广播接收器 ONCON_DOWNLOADING_FILE
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("ONCON_DOWNLOADING_FILE");
        mOnNotiReceiver2    = new OnNotiReceiver();
        mOnNotiReceiver2.addNotiListener("ONCON_DOWNLOADING_FILE", this);
        this.registerReceiver(mOnNotiReceiver2,filter2);
   
        // Intent extras supply the remote url, display name, local target path and a preformatted
        // size string.
        Bundle b = getIntent().getExtras();
        mUrl 		= b.getString("url");
        mName		= b.getString("name");
        mFilePath	= b.getString("path");
        size		= b.getString("file_size");
        
		setContentView(R.layout.fileshow);
		
		// The icon is picked from the lowercased suffix of the name, so upper- and lower-case
		// extensions map to the same image.
		int fileimgid = IMUtil.getImageId(FileCore.getSuffix(mName).toLowerCase());
		nameTV = (TextView) findViewById(R.id.fileshow_name);
		nameTV.setText(mName);
		btnTV = (TextView) findViewById(R.id.fileshow_btn);
		
		fileshow_size = (TextView) findViewById(R.id.fileshow_size);
		fileshow_image= (ImageView) findViewById(R.id.fileshow_image);
		mProgressBar  = (HorizontalProgressBarWithNumber) findViewById(R.id.id_progressbar);
		
		fileshow_size.setText(size);
		fileshow_image.setImageDrawable(getResources().getDrawable(fileimgid));
		
		boolean is_exists = false;
		if(!StringUtils2.isNull(mFilePath)){
			File f = new File(mFilePath);
			// A file that exists but has zero length counts as not downloaded, so an empty
			// leftover is offered for download again.
			if (f.exists() && f.length() > 0) {
				is_exists = true;
			}
		}
		if(!is_exists && !StringUtils2.isNull(mFilePath)){
			File f2 = new File(mFilePath);
			if (f2.exists()&& f2.length() > 0) {
				is_exists = true;
			}
		}
		if (!is_exists) {
			can_open = false;
			// onClick rebuilds this exact string to recognise the download state, so both places
			// must format it the same way.
			btnTV.setText("下载("+ size+")");
		} else {
			can_open = true;
			btnTV.setText(openfile);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.common_title_TV_left:
			finish();
			break;
		case R.id.fileshow_btn:
			if(openfile.equals(btnTV.getText())){
				try {
					File mFile = new File(mFilePath);
					OpenFileUtil.openFile(mContext, mFile);
				} catch (Exception e) {
					toastToMessage(R.string.cant_open_file); 
				}
			}else{//下载
				if(downloading.equals(btnTV.getText())){
					return;
				}else{
					// A download starts only from the initial label or the retry label, and only
					// when both url and path are non-empty.
					if(("下载("+ size+")").equals(btnTV.getText()) || retry.equals(btnTV.getText())){
						if(!StringUtils2.isNull(mUrl) && !StringUtils2.isNull(mFilePath)){
							File mFile = new File(mFilePath);
							File dirs = mFile.getParentFile();
							// Missing parent directories are created first so the download can
							// write the file.
							if(!dirs.exists()){
								dirs.mkdirs();
							}
							fd = FastdfsFactory.create(this,FastdfsFactory.NetworkType.HTTP);
							download();
							break;
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	Fastdfs fd ;
	/**
	 * Shared by all instances and guarded by its own monitor, so reopening the screen for a path
	 * already downloading does not start a second thread.
	 */
	static HashMap<String,Thread> downloadThreads = new HashMap<String,Thread>();

	private void download() {
		
		// The UI switches to progress even when a thread already exists, because that thread's
		// broadcasts will keep updating the bar.
		btnTV.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.setProgress(0);
		synchronized (downloadThreads) {
		if(!downloadThreads.containsKey(mFilePath)){
			Thread thread=new Thread(){
				@Override
				public void run() {
					try {
						// The URL is built from the file token and mUrl, and any exception is
						// reported to the UI as an error.
						FileCore.download(mFilePath, FileDownLoadUtils.getDownLoadUrl(Api.File_Token, mUrl));
					} catch (Exception e) {
						mUIHandler.sendEmptyMessage(MSG_RECEIVE_FILE_ERROR);
					}finally{
						// The entry is removed on success or failure so a later retry can start a
						// fresh thread.
						synchronized (downloadThreads) {
							downloadThreads.remove(mFilePath);
						}
					}

				}};
				downloadThreads.put(mFilePath, thread);
				thread.start();
		}
		}
	}
	@Override
	public void finishNoti(String notice) {
		// Notices are pipe-separated: action, path, then two numbers whose ratio str[3]/str[2] is
		// the fraction; "ONCON_DOWNLOADING_FILE|/a.pdf|200|50" gives 0.25, and notices for other
		// paths are ignored.
		String[] str = notice.split("\\|");
		if(str[1].equals(mFilePath)){
			if("ONCON_DOWNLOADED_FILE".equalsIgnoreCase(str[0])){
				mUIHandler.sendEmptyMessage(MSG_RESET_FILE_DOWNLOADED);
			}else if("ONCON_DOWNLOADING_FILE".equalsIgnoreCase(str[0])){
				mProgressBar.setVisibility(View.VISIBLE);
				btnTV.setVisibility(View.GONE);
				try {
					Log.e("进度", String.valueOf(Float.parseFloat(str[3])/Float.parseFloat(str[2])));
					mUIHandler.obtainMessage(MSG_RECEIVE_FILE_DOWNLOADING, Float.parseFloat(str[3])/Float.parseFloat(str[2])).sendToTarget();
				} catch (Exception ex) {
					mUIHandler.sendEmptyMessage(MSG_RECEIVE_FILE_ERROR);
				}
			}
		}


	}

	/**
	 * Created with no explicit Looper while the activity is built, so messages are handled on that
	 * thread.
	 */
	private class UIHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RECEIVE_FILE_ERROR:
				btnTV.setVisibility(View.VISIBLE);
				btnTV.setText(retry);
				mProgressBar.setVisibility(View.GONE);
				break;
			case MSG_RESET_FILE_DOWNLOADED:
				mProgressBar.setVisibility(View.GONE);
				btnTV.setVisibility(View.VISIBLE);
			    btnTV.setText(openfile);
				break;
			case MSG_RECEIVE_FILE_DOWNLOADING :
				// The fraction is scaled and truncated, so 0.255 becomes 25; reaching 100 switches
				// to the open state even without a downloaded broadcast.
				int progress = (int) ((((Float)msg.obj)*100f));
				mProgressBar.setProgress(progress);
				 if(progress>=100){
					  mProgressBar.setVisibility(View.GONE);
					  btnTV.setVisibility(View.VISIBLE);
					  btnTV.setText(openfile);
				 }
				break;
			}
			super.handleMessage(msg);
		}
	}
	@Override
	protected void onDestroy() {
		// Both receivers from onCreate are unregistered here, pairing each registration with a
		// removal.
		unregisterReceiver(mOnNotiReceiver); 
		unregisterReceiver(mOnNotiReceiver2); 
		super.onDestroy();
	}
}
