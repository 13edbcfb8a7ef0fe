/*
 * Shows a contact's round head image for a mobile number, or a group image for a group id. It
 * tries the in-memory cache first, shows a placeholder, then loads the image on HeadBitmapData's
 * pool2 executor. Each background result is wrapped in a DisplayBitmap and posted to mUIHandler,
 * so the view is only updated on the handler's thread. mMobile is the shared state: it is checked
 * both when a load finishes and when its result runs, so a result arriving after the view was
 * given another number is not shown.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.GroupHeadBitmapData;
import com.ralreno.yiwen.bean.HeadBitmapData;
import com.ralreno.yiwen.bean.db.PerInfoHelper;
import com.ralreno.yiwen.net.NetworkStatusCheck;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;

public class HeadImageView extends RoundAngleImageView implements HeadBitmapData.LoadHeadBitmapCallback{
	private static final int LOAD_HEADPIC = 0;
	private int defaultImgResId;
	private String mMobile;
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates this view,
	 * usually the main thread, so posted DisplayBitmaps can touch the view there.
	 */
	private UIHandler mUIHandler = new UIHandler();
	
	public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeadImageView(Context context) {
		super(context);
	}
	
	public void setDefaultImage(int resId){
		defaultImgResId = resId;
	}
	
	public void setMobile(String mobile){
		mMobile = mobile;
		setTag(StringUtils2.repNull(mMobile));
		Bitmap bit = HeadBitmapData.getInstance().loadHeadBitmapFromCache(mobile);
		if(bit == null){
			if (defaultImgResId == 0){
				setImageResource(R.drawable.qmen);
			}else{
				setImageResource(defaultImgResId);
			}
			// The placeholder is set before the background load, so a recycled view never keeps
			// showing the previous contact's picture while the new one loads.
			HeadBitmapData.getInstance().pool2.execute(new Thread(){
				public void run() {
					DisplayBitmap db = new DisplayBitmap();
					db.setMobile(mMobile);
					Bitmap bit = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(mMobile);
					if(bit != null){
						db.setBitmap(bit);
						mUIHandler.post(db);
					}
					
					// On wifi, refresh from the network when the contact is unknown or no local image exists
					if(new NetworkStatusCheck(MyApplication.getInstance()).checkWifiNetStatus()){
						// A network fetch is queued only on wifi and only if the number matches no
						// stored person or no local image came back; a known contact with a local
						// image is not refetched.
						if(new PerInfoHelper(MyApplication.getInstance().getApplicationContext(), AccountData.getInstance().getUsername()).mobileFindPerson(mMobile) == null || bit == null){
							HeadBitmapData.getInstance().pool2.execute(new Thread(){
								public void run() {
									// This view is passed as the callback, so headBitmapLoaded
									// receives the network result.
									HeadBitmapData.getInstance().loadHeadBitmap(mMobile, true,HeadImageView.this);
								}
							});
						}
					}
				}
			});
		}else{
			if(getTag() != null && getTag().equals(StringUtils2.repNull(mMobile))){
				setImageBitmap(bit);
			}else if(getTag() != null){
				setImageResource(R.drawable.qmen);
			}
		}
	}
	
	public void setGroupId(final String id, final ArrayList<String> mobiles){
		Bitmap bit = GroupHeadBitmapData.getInstance().loadHeadBitmapFromCatch(id);
		if(bit != null){
			setImageBitmap(bit);
		}else {
			setImageResource(R.drawable.groupren);
			HeadBitmapData.getInstance().pool2.execute(new Thread(){
				public void run(){
					DisplayBitmap db = new DisplayBitmap();
					// This carries mMobile (empty when none was set) rather than the group id, so the
					// group image is dropped only when setMobile has moved the view on meanwhile.
					db.setMobile(StringUtils2.repNull(mMobile));
					Bitmap bit = GroupHeadBitmapData.getInstance().loadHeadBitmap(id,mobiles);
					if(bit != null){
						db.setBitmap(bit);
						mUIHandler.post(db);
					}
				}
			});
		}
	}
	
	public String getMobile(){
		return mMobile;
	}
	
	@Override
	public void headBitmapLoaded(String mobile, Bitmap bitmap) {
		// The result is dropped when mMobile changed while the network load ran, or when no bitmap
		// came back.
		if(mMobile.equals(mobile) && bitmap != null){
			DisplayBitmap db = new DisplayBitmap();
			db.setBitmap(bitmap);
			db.setMobile(mobile);
			mUIHandler.post(db);
		}
	}
	
	private class DisplayBitmap implements Runnable{
		private String mobile;
		public void setMobile(String mobile){
			this.mobile = mobile;
		}
		
		private Bitmap bitmap;
		public void setBitmap(Bitmap bitmap){
			this.bitmap = bitmap;
		}
		
		@Override
		public void run(){
			// Only show the bitmap if the view still displays the same mobile
			if(mobile != null && mobile.equals(StringUtils2.repNull(mMobile))){
				setImageBitmap(bitmap);
			}else{
				// A null or outdated mobile shows the generic placeholder, not the one set through
				// setDefaultImage.
				setImageResource(R.drawable.qmen);
			}
		}
	}
	
	private class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_HEADPIC:
				break;
			}
		}
	}
}
