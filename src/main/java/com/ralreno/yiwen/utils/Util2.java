/*
 * Loads bitmaps for ImageViews and hands them back through an ImgCallBack. getBitmap looks for a
 * video thumbnail first in a soft-reference memory map keyed by the given path, then in a disk
 * file under BASE_SDCARD_IMAGES named after that path. Otherwise it starts a thread that grabs a
 * frame from the video. imgExcute instead starts a thread that decodes a local image scaled toward
 * 200 by 200. Both paths post an ImageData message to ImageHandler, which calls the callback and,
 * for thumbnails, refreshes the memory map and writes the bitmap to disk. The handler is created
 * in the constructor, so results arrive on the thread that built the instance, and that thread
 * needs a Looper.
 */
package com.ralreno.yiwen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.ralreno.yiwen.callback.ImgCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class Util2 {
	// 上下文
	private Context context;
	// 消息处理
	private ImageHandler imageHandler;
	// 内存缓存
	private Map<String, SoftReference<Bitmap>> imageCaches;
	/**
	 * Disk cache folder for thumbnails; getImageFullName appends a name derived from the source
	 * path.
	 */
	private final String BASE_SDCARD_IMAGES = "/mnt/sdcard/yiwen/images/";
	// 给图片加载默认的drawable,默认没有
	private int placeholderResId = 0;

	// 初始化
	public Util2(Context context) {
		this.context = context;

		// 实例化
		imageHandler = new ImageHandler();
		// The map holds soft references, so the garbage collector may clear entries under memory
		// pressure. getBitmap treats a cleared entry as a miss.
		imageCaches = new HashMap<String, SoftReference<Bitmap>>();
	}

	/**
	 * Decodes in two passes because the bounds-only first pass consumes its stream. The content
	 * Uri is therefore opened a second time for the real decode.
	 */
	public Bitmap getPathBitmap(Uri path, int imageWidth, int imageHeight) throws FileNotFoundException {
		BitmapFactory.Options imageOptions = new BitmapFactory.Options();

		// 获取这个图片的宽和高，注意此处的bitmap为null
		imageOptions.inJustDecodeBounds = true;

		InputStream boundsStream = context.getContentResolver().openInputStream(path);
		try {
			BitmapFactory.decodeStream(boundsStream, null, imageOptions); // 此时返回bm为空
		} finally {
			closeStream(boundsStream);
		}
															// 得到的就是相应的值。

		int originalWidth = imageOptions.outWidth;
		int originalHeight = imageOptions.outHeight;

		// 默认比例
		int sampleSize = 1;

		// 计算缩放比例,计算宽和高的缩放比例，然后取其大的地方。
		int widthRatio = (int) Math.ceil(originalWidth / (float) imageWidth);
		int heightRatio = (int) Math.ceil(originalHeight / (float) imageHeight);

		// 看哪个比例比较大。
		if (widthRatio > 1 && heightRatio > 1) {
			if (widthRatio > heightRatio) {
				sampleSize = widthRatio;
			} else {
				// 宽和高中的中最大者比例
				sampleSize = heightRatio;
			}
		}

		imageOptions.inJustDecodeBounds = false;
		imageOptions.inSampleSize = sampleSize;

		// 获取新的bitmap
		InputStream imageStream = context.getContentResolver().openInputStream(path);
		try {
			return BitmapFactory.decodeStream(imageStream, null, imageOptions);
		} finally {
			closeStream(imageStream);
		}
	}

	/**
	 * Close failures are printed and ignored so the decoded result is still returned.
	 */
	private void closeStream(InputStream stream) {
		if (stream == null)
			return;
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the second-to-last '/'-separated segment, so "/a/b/c.mp4" gives "b". A string with
	 * no '/' splits into one element, and index -1 then throws ArrayIndexOutOfBoundsException.
	 */
	public String getfileinfo(String path) {
		String[] strings = path.split("/");
		if (strings != null) {
			return strings[strings.length - 2];
		}
		return null;
	}

	// 外界调用，提供给外界使用，已达到异步加载图片的目的
	public void imgExcute(ImageView imageView, ImgCallBack icb, String... fileNames) {

		// Only the first file name is used, and an empty argument list throws
		// ArrayIndexOutOfBoundsException.
		new LoadImageThread(imageView, icb, fileNames[0]).start();

	}

	public void imgExcuteVideo(ImageView imageView, ImgCallBack icb, String... fileNames) {

		// The same first-name-only rule applies. The cache lookup runs on the caller's thread;
		// only thumbnail extraction moves to a worker.
		getBitmap(imageView, icb, fileNames[0]);

	}

	/**
	 * Returns the frame that MediaMetadataRetriever.getFrameAtTime() picks with no time argument.
	 * It returns null when the source cannot be opened or decoded, because every RuntimeException
	 * is caught.
	 */
	private Bitmap createVideoThumbnail(String filePath, int width, int height) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// On API 14 and above the overload taking a header map is used, here with an empty
			// map.
			if (Build.VERSION.SDK_INT >= 14) {
				retriever.setDataSource(filePath, new HashMap<String, String>());
			} else {
				retriever.setDataSource(filePath);
			}

			bitmap = retriever.getFrameAtTime();

		} catch (IllegalArgumentException ex) {
		} catch (RuntimeException ex) {
		} finally {
			// release() runs whether or not extraction failed, and its own exceptions are ignored.
			try {
				retriever.release();
			} catch (RuntimeException | java.io.IOException ex) {
			}
		}

		return bitmap;
	}

	// 判断文件是否存在
	private boolean judgeExists(String imgname) {
		boolean flag = false;
		File f = new File(imgname);
		if (f.exists()) {
			flag = true;
		}
		return flag;
	}

	// 获取文件名称
	private String getLastName(String src) {
		// Drops the directory and the last extension, then appends ".jpg". So "/v/clip.mp4" gives
		// "clip.jpg", "noext" gives "noext.jpg", and null or "" give "". With no '/', lastIndexOf
		// returns -1 and substring(0) keeps the whole string.
		String name = "";
		String name2 = "";
		String fileEnc = "";
		if (src != null) {
			int lif = 0;
			try {
				lif = src.lastIndexOf('/');
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!src.equals("")) {
				name = src.substring(lif + 1);
			}

			int wz1 = name.lastIndexOf('.');
			if (!name.equals("")) {

				name2 = wz1 >= 0 ? name.substring(0, wz1) : name;
				fileEnc = name2 + ".jpg";
			}

		}
		return fileEnc;
	}

	// 获取路径和文件名称
	private String getImageFullName(String src) {
		// Builds the disk cache path from the base name of src only. The handler writes PNG data
		// to this file, and decodeFile reads it by its content whatever the extension says.
		return BASE_SDCARD_IMAGES + getLastName(src);
	}

	/**
	 * The memory key is the raw path in fileNames[0], while the disk key is the derived file name.
	 * Each hit is posted as a 1001 message rather than applied directly, so the callback runs
	 * later on the handler's thread even when the caller is already on it.
	 */
	public void getBitmap(ImageView imageView, ImgCallBack icb, String... fileNames) {
		// 1:判断内存中是否有缓存并且是否被释放（判断使用 判断桶内的地址值对应的内存地址是否已经回收）
		Bitmap bitmap = null;
		String imageFullName = getImageFullName(fileNames[0]);
		Log.e("url", fileNames[0]);
		if (imageCaches.containsKey(fileNames[0])) {
			// 如果被释放了，内存中就不存在，内存中没有就再去sdcard上找
			bitmap = imageCaches.get(fileNames[0]).get();
			Log.e("使用软缓存", "是的");
			// A cleared soft reference falls through to the disk file and then to a new thumbnail
			// thread, the same order a first-time lookup uses.
			if (bitmap != null) {
				// 第一次试图从内存（软引用）上得到图片
				Message message = imageHandler.obtainMessage();
				message.what = 1001;
				message.obj = new ImageData(imageView, bitmap, icb, fileNames[0]);
				imageHandler.sendMessage(message);
			} else {
				// 第二次试图从SD卡上得到
				bitmap = BitmapFactory.decodeFile(imageFullName);
				if (bitmap != null) {
					Message message = imageHandler.obtainMessage();
					message.what = 1001;
					message.obj = new ImageData(imageView, bitmap, icb, fileNames[0]);
					imageHandler.sendMessage(message);
					// 最后在次放入集合，供内存使用，装入map集合中（赋新的值进行回收）
					imageCaches.put(fileNames[0], new SoftReference<Bitmap>(bitmap));
				} else {
					new LoadImageVideoThread(imageView, icb, fileNames[0]).start();
				}
			}
		}
		// 2：判断sdcard上是否有 (图片是否存在，图片名称是否相同)
		else if (judgeExists(imageFullName)) {
			// 得到sdcard上的图片(注意)
			bitmap = BitmapFactory.decodeFile(imageFullName);
			// If the file exists but fails to decode, nothing is posted and the callback is not
			// invoked for this call.
			if (bitmap != null) {
				// 放入内存中
				imageCaches.put(fileNames[0], new SoftReference<Bitmap>(bitmap));
				Message message = imageHandler.obtainMessage();
				message.what = 1001;
				message.obj = new ImageData(imageView, bitmap, icb, fileNames[0]);
				imageHandler.sendMessage(message);
			}
			// 3：如果两个地方都没有就开启子线程生成视频缩略图
		} else {
			new LoadImageVideoThread(imageView, icb, fileNames[0]).start();
		}

	}

	// 4：发送的图片存放数据
	private class ImageData {
		/**
		 * Carries a result and its target from a loader to ImageHandler. url is the original path,
		 * used both as the memory key and to derive the disk file name.
		 */
		public Bitmap bitmap;
		public ImageView imageView;
		public ImgCallBack icb;
		public String url;

		public ImageData(ImageView imageView, Bitmap bitmap, ImgCallBack icb, String url) {
			this.imageView = imageView;
			this.bitmap = bitmap;
			this.icb = icb;
			this.url = url;
		}

	}

	// 在主线程中回调加载结果
	public class ImageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			ImageData imageData = (ImageData) msg.obj;
			// What 1001 marks a thumbnail result; the callback receives the tag "video". The
			// bitmap is then stored in the memory map again and, when external storage is mounted,
			// written to disk. This happens for every 1001 message, including memory and disk
			// hits.
			if (msg.what == 1001) {
				// 文件名
				String imageFullName = getImageFullName(((ImageData) msg.obj).url);

				if (((ImageData) msg.obj).bitmap != null) {
					imageData.icb.resultImgCall(imageData.imageView, imageData.bitmap, "video");
					// 放入内存缓存
					imageCaches.put(((ImageData) msg.obj).url, new SoftReference<Bitmap>(imageData.bitmap));
					// 如果sdcard存在，把图片放到本地sdcard
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						if (imageData.bitmap != null) {
							saveBitmap(imageFullName, imageData.bitmap);
						} else {
							imageData.bitmap = BitmapFactory.decodeResource(context.getResources(), placeholderResId);
						}
					}
				}
			}
			// 从本地路径获取的图片
			else if (msg.what == 1000) {
				// What 1000 marks a scaled image from imgExcute; it is passed with an empty tag
				// and is neither cached nor saved. A null bitmap, as after FileNotFoundException,
				// produces no callback.
				if (((ImageData) msg.obj).bitmap != null) {
					imageData.icb.resultImgCall(imageData.imageView, imageData.bitmap, "");
				}
			}
		}
	}

	// 一个线程处理一张图片
	private class LoadImageVideoThread extends Thread {
		private ImageView imageView;
		private ImgCallBack icb;
		private String url;

		public LoadImageVideoThread(ImageView imageView, ImgCallBack icb, String url) {
			this.imageView = imageView;
			this.icb = icb;
			this.url = url;
		}

		/**
		 * Runs the blocking frame extraction off the caller's thread. The message is addressed to
		 * imageHandler, so handleMessage runs on the handler's thread.
		 */
		@Override
		public void run() {
			// 子线程中new一个Message对象,并有目标(imageHandler)确定
			Message message = imageHandler.obtainMessage();
			message.what = 1001;
			// 生成视频缩略图
			Bitmap videoThumbnail = createVideoThumbnail(url, 200, 200);
			// 把得到的图片放到消息对象中，进行发送消息
			message.obj = new ImageData(imageView, videoThumbnail, icb, url);
			imageHandler.sendMessage(message);
		}

	}

	private class LoadImageThread extends Thread {
		private ImageView imageView;
		private ImgCallBack icb;
		private String url;

		public LoadImageThread(ImageView imageView, ImgCallBack icb, String url) {
			this.imageView = imageView;
			this.icb = icb;
			this.url = url;
		}

		@Override
		public void run() {
			// 子线程中new一个Message对象,并有目标(imageHandler)确定
			Message message = imageHandler.obtainMessage();
			message.what = 1000;
			// 从本地文件按比例解码图片
			Bitmap videoThumbnail = null;
			// The path is wrapped as a file Uri so getPathBitmap can open it through the
			// ContentResolver. A missing file leaves the bitmap null.
			try {
				videoThumbnail = getPathBitmap(Uri.fromFile(new File(url)), 200, 200);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// 把得到的图片放到消息对象中，进行发送消息
			message.obj = new ImageData(imageView, videoThumbnail, icb, url);
			imageHandler.sendMessage(message);
		}

	}

	// 图片存储在sdcard上，将特定图片保存到特定的路径
	private void saveBitmap(String filename, Bitmap bitmap) {
		if (bitmap == null)
			return;
		File file = null;
		try {
			// The parent folder is created only when the file is missing. An existing file is
			// overwritten in place.
			file = new File(filename);
			// 判断是否有文件存在
			if (!file.exists()) {
				// 创建文件夹
				creatFolder(filename);
				file.createNewFile();
			}
			// Writes PNG at quality 100. Any IOException is printed and swallowed.
			FileOutputStream os = new FileOutputStream(file);
			// 将图片加载到文件在中
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			// 缓冲区刷新
			os.flush();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 创建文件夹
	private void creatFolder(String path) {
		// getLastName appends ".jpg" to any non-empty name, so this check holds whenever the path
		// has text after its last '/'. mkdirs then creates everything before that '/', e.g.
		// /mnt/sdcard/yiwen/images for a file inside it.
		String fileName = getLastName(path);
		if (fileName.contains(".")) { // 说明是文件路径
			int index = path.lastIndexOf('/');
			String mPath = path.substring(0, index);
			File file = new File(mPath);
			file.mkdirs();
		}

	}
}
