/*
 * Plays the video at the "videoPath" intent extra in a VideoView and attaches a MediaController so
 * playback controls appear; the VideoPlayerContainer is looked up in initView.
 */
package com.ralreno.yiwen.ui.home;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.renvoria.video.view.VideoPlayerContainer;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;

public class VideoWebViewActivity extends BaseActivity {
	private VideoView vv;
	private String path;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_web_view);
		path = getIntent().getStringExtra("videoPath");
		initView();
		playVideo();
	}
	private VideoPlayerContainer mContainer;
	
	private void initView(){
		vv = (VideoView) findViewById(R.id.vv);
		mContainer = (VideoPlayerContainer) findViewById(R.id.videoview);
	}
	
	
	//播放视频
	private void playVideo() {
		vv = (VideoView) findViewById(R.id.vv);
		vv.setVideoPath(path);
		//添加控制条
		MediaController mc = new MediaController(this);
		//视频和控制器进行关联
		mc.setAnchorView(vv);
		// The controller, anchored to the video view, is attached before start so the controls are
		// ready when playback begins.
		vv.setMediaController(mc);
		//开始播放
		vv.start();
	}
}
