/*
 * Fills a chat picture message cell: an image whose box is sized from the picture's bounds and a
 * label with the attached audio's length in seconds. For sent messages setMessage tries a local
 * thumbnail, then a local full image. Otherwise it downloads the thumbnail into a temp file,
 * calling setWH whenever a local file exists and loading the drawable through AsyncImageLoader.
 * The audio label is set after the image work, downloading the audio first when its file is
 * missing.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.core.util.FileCore;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.imsdk.data.ThumbnailUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.AsyncImageLoader;
import com.ralreno.yiwen.utils.FileDownLoadUtils;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.ImageUtil;

import java.io.File;

public class TalkPicView extends FrameLayout {
	private ImageView message_talkpic_image;
	private TextView talkpic_replay;
	private Resources res;
	/**
	 * Density from the application's resources, used to scale pixel sizes in setWH and in the
	 * thumbnail calls.
	 */
	private float desity;
	public ImageView getMessage_talkpic_image() {
		return message_talkpic_image;
	}
	public void setMessage_talkpic_image(ImageView message_talkpic_image) {
		this.message_talkpic_image = message_talkpic_image;
	}
	public TextView getTalkpic_replay() {
		return talkpic_replay;
	}
	public void setTalkpic_replay(TextView talkpic_replay) {
		this.talkpic_replay = talkpic_replay;
	}
	
	public TalkPicView(Context context) {
		super(context);
		// Inflates into this frame, so the two child views found below exist from construction on.
		LayoutInflater.from(getContext()).inflate(R.layout.message_talk_pic,this);
		message_talkpic_image=(ImageView)this.findViewById(R.id.message_talkpic_image);
		talkpic_replay=(TextView)this.findViewById(R.id.talkpic_replay);
		res = MyApplication.getInstance().getResources();
		desity= res.getDisplayMetrics().density;
	}
	
	public void setMessage(SIXmppMessage msg){
		final AsyncImageLoader asyncImageLoader =AsyncImageLoader.getInstance();
		// Any exception in the image branch is caught and dropped, so the audio label below is
		// still set.
		try {
			
			// Only sent messages try local files, and each local hit returns early, so the
			// download path runs for received messages or when neither local file exists.
			if (msg.getSourceType() == SIXmppMessage.SourceType.SEND_MESSAGE) {
                if (!TextUtils.isEmpty(msg
                        .getThumbnailPath())) {
                    File f = new File(msg
                            .getThumbnailPath());
                    if (f.exists()) {
                    	setWH(f.getPath());
                        asyncImageLoader.loadDrawable(msg.getThumbnailPath(), new AsyncImageLoader.ImageCallback() {
        						@Override
        						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
        							try {
        								// A null drawable falls back to the default_image
        								// resource. The size passed on is the bitmap's pixel size
        								// times density, so a 100x60 bitmap at density 2 asks for
        								// 200x120.
        								if (imageDrawable == null) {
        									Bitmap b = BitmapFactory
        											.decodeResource(res,
        													R.drawable.default_image);
        									Bitmap b1 = ThumbnailUtils
        											.extractThumbnail(
        													b,
        													(int) (desity * b
        															.getWidth()),
        													(int) (desity * b
        															.getHeight()));
        									message_talkpic_image
        											.setImageBitmap(b1);

        								} else {
        									Bitmap b = ((BitmapDrawable) imageDrawable)
        											.getBitmap();
        									Bitmap b1 = ThumbnailUtils
        											.extractThumbnail(
        													b,
        													(int) (desity * b
        															.getWidth()),
        													(int) (desity * b
        															.getHeight()));
        									message_talkpic_image
        											.setImageBitmap(b1);

        								}

        							} catch (Exception e) {
        								System.err.println(e.getStackTrace());
        							}

        						}
        					},3015);
                        return;
                    }
                }
                if (!TextUtils.isEmpty(msg
                        .getImagePath())) {
                    File f = new File(msg
                            .getImagePath());
                    if (f.exists()) {
                    	setWH(f.getPath());
                        asyncImageLoader.loadDrawable(msg.getImagePath(), new AsyncImageLoader.ImageCallback() {
        						@Override
        						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
        							if (imageDrawable == null) {
        								Bitmap b = BitmapFactory.decodeResource(res,R.drawable.default_image);
        								Bitmap b1 = ThumbnailUtils.extractThumbnail(b,(int) (desity * b.getWidth()),(int) (desity * b.getHeight()));
        								message_talkpic_image.setImageBitmap(b1);
        							} else {
        								Bitmap b = ((BitmapDrawable) imageDrawable).getBitmap();
        								Bitmap b1 = ThumbnailUtils.extractThumbnail(b,(int) (desity * b.getWidth()),(int) (desity * b.getHeight()));
        								message_talkpic_image.setImageBitmap(b1);
        							}
        						}
        					},3015);
                        return;
                    }
                }
            }

             // The temp name is the thumbnail id from its last slash on: a/b/c.jpg gives
             // lastIndexOf 3 and the suffix /c.jpg, while an id with no slash gives -1, which
             // Math.max turns into 0, keeping the whole id.
             String url = FileDownLoadUtils.getDownLoadUrl(Api.File_Token,
                     msg.getThumbnailFileId());
             String filePath = IMDataDB.FILE_TEMP_DIC
                     + msg.getThumbnailFileId()
                     .substring(
                             Math.max(0, msg.getThumbnailFileId()
                                     .lastIndexOf("/")));
               File f = new File(filePath);
               // setWH runs only when the temp file already exists; otherwise the image keeps its
               // current layout params.
               if (f.exists()) {
               setWH(f.getPath());
               }
				asyncImageLoader.loadDrawable(url, filePath,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
													String imageUrl) {
								if (imageDrawable == null) {
									Bitmap b = BitmapFactory.decodeResource(
											res,
											R.drawable.default_image);
									Bitmap b1 = ThumbnailUtils
											.extractThumbnail(
													b,
													(int) (desity * b
															.getWidth()),
													(int) (desity * b
															.getHeight()));
									message_talkpic_image.setImageBitmap(b1);

								} else {
									Bitmap b = ((BitmapDrawable) imageDrawable)
											.getBitmap();
									// A drawable whose bitmap is null shows default_image_crack
									// instead of a scaled copy.
									if(b!=null){
										Bitmap b1 = ThumbnailUtils.extractThumbnail(b, (int) (desity * b.getWidth()),(int) (desity * b.getHeight()));
										message_talkpic_image.setImageBitmap(b1);
									}else{
										message_talkpic_image.setImageResource(R.drawable.default_image_crack);
									}
								}
							}
						});
			} catch (Exception e) {
			}
			
		
		// When the audio file is missing the label is set once from the missing path, then again
		// after a successful download confirms the file exists.
		if (!FileCore.isExists(msg.getAudioPath())) {
			talkpic_replay.setText(IMUtil.getAudioSeconds(msg
					.getAudioPath())
					+ "s");
			msg.downloadFile(MyApplication.getInstance(),
					SIXmppMessage.DownloadType.TYPE_AUDIO,
					new SIXmppMessage.OnDownloadFileFinishListener() {
						@Override
						public void onDownloadFinish(
								final SIXmppMessage msg, final boolean isSuccess) {
							if (isSuccess
									&& FileCore
											.isExists(msg.getAudioPath())) {
								// The Handler is created on the thread that runs this callback and
								// posts the label update to that thread's looper.
								Handler handler = new Handler();
								handler.post(new Runnable() {
									@Override
									public void run() {
										talkpic_replay.setText(IMUtil
												.getAudioSeconds(msg.getAudioPath())
												+ "s");
									}
								});
							}
						}
					});
		} else {
			talkpic_replay.setText(IMUtil.getAudioSeconds(msg.getAudioPath())
					+ "s");
		}
	}
	
	
	/**
	 * Sizes the image view from the file's bounds without loading pixels: with inJustDecodeBounds
	 * the returned bitmap is null and only outWidth and outHeight are filled.
	 */
	private void setWH(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inSampleSize = 3;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        int sourceHeight = (int) (desity * opts.outHeight);
        int sourceWidth = (int) (desity * opts.outWidth);
        int min = ImageUtil.convertDipToPx(MyApplication.getInstance(), 80);
        int max = ImageUtil.convertDipToPx(MyApplication.getInstance(), 220);
        int result = min;
        int finalWidth=0;
        int finalHeight=0;
        // The longer side, or width when equal, is clamped to 80dp..220dp in px and the other side
        // scaled by the same ratio. At density 2, bounds of 300x200 become 600x400; max is 440px,
        // so width is 440 and height 440/600*400 = 293.
        if (sourceHeight > sourceWidth) {
            if (sourceHeight > max) {
                result = max;
            } else if (sourceHeight >= min) {
                result = sourceHeight;
            }
            finalHeight = result;
            finalWidth = (int) (finalHeight / (sourceHeight * 1.0) * sourceWidth);
        } else {
            if (sourceWidth > max) {
                result = max;
            } else if (sourceWidth >= min) {
                result = sourceWidth;
            }
            finalWidth = result;
            finalHeight = (int) (finalWidth / (sourceWidth * 1.0) * sourceHeight);
        }
        message_talkpic_image.setLayoutParams(new LayoutParams(finalWidth,
                finalHeight));
	}
}
