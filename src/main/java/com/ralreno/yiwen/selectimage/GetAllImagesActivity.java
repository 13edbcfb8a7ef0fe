/*
 * Lets the user pick up to a set number of JPEG or PNG images from device folders, or take a new
 * photo, and returns the chosen absolute paths to the caller. onCreate reads the limit, binds the
 * views, then starts a background MediaStore scan that groups images by parent folder, counts each
 * folder's files and remembers the fullest one. When the scan ends, a Handler shows that folder in
 * the grid and builds the folder popup. Grid taps toggle entries in checklist, open a preview or
 * start the camera, and confirmed preview results return through onActivityResult into sendfiles,
 * which finishes with result code 1 and the "infos" list.
 */
package com.ralreno.yiwen.selectimage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.callback.ImgCallBack;
import com.ralreno.yiwen.ui.ImageShowActivity;
import com.ralreno.yiwen.widget.InfoToast;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class GetAllImagesActivity extends Activity implements ListImageDirPopupWindow.OnImageDirSelected{

	private GridView imgGridView;
	private List<String> fileList;
	/**
	 * Used only while scanning, to make sure each folder gets a single FileTraversal entry, and
	 * set to null once the scan is done.
	 */
	private HashSet<String> mDirPaths = new HashSet<>();//存放所有jpg,png,jpeg图片的目录路径
	/**
	 * totalCount sums the file counts of every distinct folder rather than the cursor rows;
	 * mPicsSize is the largest single folder count, used to pick mImgDir.
	 */
	private int totalCount=0,mPicsSize=0;
	private ProgressDialog mProgressDialog;
	/**
	 * The folder currently shown: grid positions index names in fileList, which are relative to
	 * this directory.
	 */
	private File mImgDir;

	private List<FileTraversal> mImageFloders = new ArrayList<>();

	private RelativeLayout mBottomLy;
	private TextView mChooseDir;
	private TextView mImageCount;
	private int mScreenHeight;
	private ListImageDirPopupWindow mListImageDirPopupWindow;
	private ImageButton back;
	private Button finish;
	/**
	 * Entries are built as folder path + "/" + name, and switching folders does not clear them, so
	 * a selection can span several folders.
	 */
	private ArrayList<String> checklist;//已选中的照片路径
	private ImgsAdapter imgsAdapter;
	/**
	 * Maximum number of selectable images, replaced by the "pictures_able" intent extra when
	 * present.
	 */
	private int pictures_able = 2;
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_PREVIEWPHOTO = 2;// 预览图片
	private static final int PHOTO_REQUEST_TAKEPHOTO_SELECTED = 3;// 确认选择
	/**
	 * The name is fixed when the activity is constructed, so every camera capture in this instance
	 * writes to the same file.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogrally);

		fileList=new ArrayList<>();

		pictures_able = this.getIntent().getIntExtra("pictures_able", 2);

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics) ;
		// Screen height later sizes the folder popup.
		mScreenHeight = outMetrics.heightPixels ;

		initViews();
		initImages();
		// Only click handlers read checklist, and they can first run after onCreate returns, so
		// creating it after the scan starts is enough.
		checklist=new ArrayList<>();
		initEvent();
	}

	public void initImages(){
		// 1.判断手机sd卡是否可用
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			InfoToast.getInstance();
			InfoToast.makeText(GetAllImagesActivity.this,"暂无外部存储",Gravity.CENTER,0,0,Toast.LENGTH_LONG);
			return;
		}
		// 2.扫描手机中所有的图片
		// 显示进度条
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
		new Thread(new Runnable() {
			@Override
			public void run() {
			Uri mImgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver mContentResolver = GetAllImagesActivity.this.getContentResolver();
			// Sorted by DATE_MODIFIED in the default ascending order, so the first path seen in
			// each folder, used as its cover, is its oldest image.
			Cursor mCursor = mContentResolver.query(mImgUri, null,
			MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
			new String[] {"image/jpeg", "image/png"},
			MediaStore.Images.Media.DATE_MODIFIED);//查询 并提供排序
			String firstImage = null;
			while (mCursor.moveToNext()) {//迭代图片，逐个处理
			// 获取图片的路径
			String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
			if (firstImage == null) {
			firstImage = path;
			}
			// 拿到父路径
			File parentFile = new File(path).getParentFile();
			if (parentFile == null)
			continue;
			String dirPath = parentFile.getAbsolutePath();
			FileTraversal imageFloder = null;
			// 利用一个HashSet防止多次扫描同一个文件夹
			if (mDirPaths.contains(dirPath)) {
			continue;
			} else {
			mDirPaths.add(dirPath);
			imageFloder = new FileTraversal();
			imageFloder.dir = dirPath;
			// The substring keeps the slash, so "/sdcard/DCIM/Camera" gives "/Camera".
			imageFloder.filename = dirPath.substring(dirPath.lastIndexOf("/"));
			imageFloder.firstImagePath = path;
			}
	int picSize = 0;//文件数量
	// Counts come from the file system with case-sensitive suffixes, so ".JPG" files are not
	// counted; list returns null for an unreadable folder, leaving the count at 0.
	if (parentFile.list(new picFilter()) != null) {
	picSize = parentFile.list(new picFilter()).length;
	}
	totalCount += picSize;

	imageFloder.count = picSize;
	mImageFloders.add(imageFloder);

	// Strict comparison keeps the earlier folder on a tie.
	if (picSize > mPicsSize) {
	mPicsSize = picSize;
	mImgDir = parentFile;
	}
	}
	mCursor.close();
	// 扫描完成，辅助的HashSet也就可以释放内存了
	mDirPaths = null;
	// 通知Handler扫描图片完成
	mHandler.sendEmptyMessage(0x110);
	}
	}).start();
	}

		public class picFilter implements FilenameFilter {

// 筛选文件
			@Override
			public boolean accept(File dir, String filename) {
			// Suffix match is case-sensitive.
			if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")){
			return true;
			}
			else{
			return false;
			}
			}
		}


		public void initViews(){
			//gradview 中的所有照片
			imgGridView=(GridView)findViewById(R.id.gv_allImgList);
			//文件夹
			mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
			//文件总数
			mImageCount = (TextView) findViewById(R.id.id_total_count);
			//切换文件夹按钮
			mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);
			back = (ImageButton) findViewById(R.id.title_left_btn);
			//确认选择
			finish = (Button) findViewById(R.id.title_right_btn);
			finish.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Null adds no extra paths, so only the current checklist is returned.
					sendfiles(null);
				}
			});
			back.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GetAllImagesActivity.this.finish();
				}
			});
		}

		private void initListDirPopupWindw() {
			double mdata=0.7;
			// The popup takes 70 percent of the screen height, for example 1920 px gives (int)
			// 1344.0 = 1344.
			mListImageDirPopupWindow = new ListImageDirPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (mScreenHeight * mdata), mImageFloders, LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.list_dir, null));
			mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// 恢复背景亮度
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					// Undoes the dimming applied when the popup was opened.
					lp.alpha = 1.0f;
					getWindow().setAttributes(lp);
				}
			});
			// 设置选择文件夹的回调
			mListImageDirPopupWindow.setOnImageDirSelected(this);
		}

		@Override
		public void selected(FileTraversal floder) {//切换文件夹
			// Rebuilds the grid from the chosen folder's files; the label shows that folder's
			// count instead of the total.
			mImgDir = new File(floder.dir);
			String[] names = mImgDir.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"))
						return true;
					return false;
				}
			});
			// Arrays.asList gives a fixed-size list backed by the array.
			fileList = names != null ? Arrays.asList(names) : new ArrayList<String>();

			imgsAdapter = new ImgsAdapter(this, fileList, onItemClickClass, mImgDir.getAbsolutePath(), finish,"");

			imgGridView.setAdapter(imgsAdapter);
			mImageCount.setText(floder.count + "张");
			mChooseDir.setText(floder.filename);
			mListImageDirPopupWindow.dismiss();
		}

		//切换文件夹按钮事件
		private void initEvent() {
			/**
			 * 为底部的布局设置点击事件，弹出popupWindow
			 */
			mBottomLy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Null until the scan has finished and the Handler has built the popup.
					if (mListImageDirPopupWindow == null) {
						return;
					}
					mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
					mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);
					// 设置背景颜色变暗
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					// Dims the activity window while the popup is showing.
					lp.alpha = 0.3f;
					getWindow().setAttributes(lp);
					WindowManager.LayoutParams lp1 = getWindow().getAttributes();
					lp1.dimAmount=0.5f;

					getWindow().setAttributes(lp1);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


				}
			});
		}

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread; it
	 * ignores the message code and handles every message as scan completion.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss();
			// 为View绑定数据
			data2View();
			// 初始化展示文件夹的popupWindw
			initListDirPopupWindw();
		}
	};

		public void data2View() {
			// mImgDir stays null when no scanned image had a parent folder, leaving the grid
			// empty.
			if (mImgDir != null){
				fileList = Arrays.asList(mImgDir.list(new picFilter()));
			imgsAdapter = new ImgsAdapter(this, fileList, onItemClickClass, mImgDir.getAbsolutePath(), finish,"init");
			imgGridView.setAdapter(imgsAdapter);
			// Shows the count across all folders even though the grid lists only one folder.
			mImageCount.setText(totalCount + "张");
			}
		}

		ImgsAdapter.OnItemClickClass onItemClickClass = new ImgsAdapter.OnItemClickClass() {
			@Override
			public void OnItemClick(View view, int position, ImageButton isSelected,ImageView image_selected,Button finish) {
				String name="";
				// Position -1 is the camera tile, for which name stays "".
				if (position>=0){
					name=fileList.get(position);
				}
				// Tapping the select button toggles the path in checklist and updates the button
				// label as count/limit.
				if (view.getId() == R.id.id_item_select) {
					if (checklist.contains(mImgDir.getAbsolutePath() + "/" + name)) {
						checklist.remove(mImgDir.getAbsolutePath() + "/" + name);
						if (checklist.size()==0){
							finish.setText("完成");
							finish.setEnabled(false);
						}else{
							finish.setEnabled(true);
							finish.setText("完成("+checklist.size()+"/"+pictures_able+")");
						}
						isSelected.setImageResource(R.drawable.picture_unselected);

						image_selected.setColorFilter(null);//移除这张照片背景的灰色
					} else {
						// With a limit of 2 and two selected, a third tap shows the toast and
						// changes nothing.
						if (checklist.size() >= pictures_able) {
							InfoToast.getInstance();
							InfoToast.makeText(GetAllImagesActivity.this,"图片选择不能超过"+pictures_able+"张",Gravity.CENTER,0,0,Toast.LENGTH_LONG);
							return;
						}
						checklist.add(mImgDir.getAbsolutePath() + "/" + name);
						finish.setEnabled(true);
						finish.setText("完成("+checklist.size()+"/"+pictures_able+")");
						isSelected.setImageResource(R.drawable.pictures_selected);

						//为照片加灰色背景
						image_selected.setColorFilter(Color.parseColor("#77000000"));
					}
				}else if (view.getId() == R.id.iv_itemImage && position!=-1){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					ArrayList<String> list = new ArrayList<String>();
					list.add("file:///" + mImgDir.getAbsolutePath() + "/" + name);
					bundle.putStringArrayList("infos", list);
					intent.putExtras(bundle);
					intent.setClass(GetAllImagesActivity.this, ImageShowActivity.class);
					startActivityForResult(intent, PHOTO_REQUEST_PREVIEWPHOTO);
				}else if (view.getId() == R.id.iv_itemImage && position==-1){
					// Tapping the camera tile asks for a capture into tempFile.
					Intent photo_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					photo_camera.putExtra("camerasensortype", 2);
					photo_camera.putExtra("autofocus", true);
					photo_camera.putExtra("fullScreen", false);
					photo_camera.putExtra("showActionIcons", false);
					photo_camera.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(tempFile));
					startActivityForResult(photo_camera, PHOTO_REQUEST_TAKEPHOTO);
				}

			}
		};

	ImgCallBack imgCallBack=new ImgCallBack() {
		@Override
		public void resultImgCall(ImageView imageView, Bitmap bitmap, String url) {
			imageView.setImageBitmap(bitmap);
		}
	};

		//发送照片
		public void sendfiles(ArrayList<String> photolist) {
				if (photolist != null) {
					if (photolist.size() > 0) {
						for (int i = 0; i < photolist.size(); i++) {
							String imgpath = photolist.get(i);
							if (imgpath.indexOf("file:///")!=-1)
							imgpath = imgpath.replace("file:///", "");
							if (!checklist.contains(imgpath)) {
								checklist.add(imgpath);
							}
						}
					}
				}
				Intent intent = new Intent();
				intent.putStringArrayListExtra("infos", checklist);
				// Callers read the paths from "infos" when the result code is 1.
				setResult(1, intent);
				GetAllImagesActivity.this.finish();
		}

	// 使用系统当前日期加以调整作为照片的名称
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Quoted IMG is literal, then date and time digits, with ".jpg" appended.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// The camera result code is not checked; toImagesPreview instead tests whether
			// tempFile exists.
			case PHOTO_REQUEST_TAKEPHOTO:// 调用相机
				toImagesPreview();
				break;
			case PHOTO_REQUEST_PREVIEWPHOTO:// 调用预览
				// Paths are sent only when the preview returns code 1 with flag "ok".
				if (resultCode == 1) {
					String flag = data.getStringExtra("flag");
					ArrayList<String> photo_list = data.getStringArrayListExtra("infos");
					if ("ok".equals(flag)) {
						sendfiles(photo_list);
					}
				}
				break;
			case PHOTO_REQUEST_TAKEPHOTO_SELECTED://确认选择
				if (resultCode == 1) {
					String flag = data.getStringExtra("flag");
					ArrayList<String> photo_list = data.getStringArrayListExtra("infos");
					if ("ok".equals(flag)) {
						sendfiles(photo_list);
					}
				}
				break;
		}
	}

	public void toImagesPreview() {
		Intent intent = new Intent();
		String tempPath = "file:///" + tempFile.getAbsolutePath();
		ArrayList<String> list = new ArrayList<String>();
		// If no file was written, nothing is opened and the picker stays on screen.
		if (tempFile.exists()) {
			list.add(tempPath);
			intent.putStringArrayListExtra("infos", list);
			intent.setClass(this, ImageShowActivity.class);
			startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO_SELECTED);
		}
	}

}
