/*
 * Gets one image for a caller and returns its path through GetPhoto. The "source" extra picks one
 * of three routes: the picker with a camera option ("0", also the default when missing or empty),
 * the picker without it ("1"), or the system camera ("2"). A camera shot is replaced in place by
 * its thumbnail and sent to ImageFilterActivity. The filter's result, or the first picked image,
 * goes to showResult, which hands the path to GetPhoto on a background thread and then finishes.
 * Any result other than RESULT_OK closes the screen.
 */
package com.ralreno.yiwen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralreno.core.util.Constants2;
import com.ralreno.core.util.js.GetPhoto;
import com.ralreno.imsdk.data.ThumbnailUtils;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.PicConstants;
import com.ralreno.yiwen.selectimage.Fc_PicConstants;
import com.ralreno.yiwen.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.yiwen.selectimage.ImageItem;
import com.ralreno.yiwen.ui.main.ImageFilterActivity;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.utils.SystemCamera;

import java.io.File;
import java.util.List;

public class GetPhotoActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_getphoto);

		String source = getIntent().getStringExtra("source");
		if (TextUtils.isEmpty(source)) {
			source = "0";
		}
		// The shared static selection state is cleared first, so the picker starts empty.
		if ("0".equalsIgnoreCase(source)) {// 本地图片
			// 清空选中的
			Fc_PicConstants.fc_selected_Pic_List.clear();
			Fc_PicConstants.selectlist.clear();// 清理选中图片
			Fc_PicConstants.et_content = "";// 清空正文内容

			Intent imagesIntent = new Intent(this, FriendCicleSelectImageActivity.class);
			// Selection is limited to one image.
			imagesIntent.putExtra("need_select", 1);
			// 限制图片数量
			imagesIntent.putExtra("show_limit_num", "1");
			// 要求显示拍照---
			imagesIntent.putExtra("channel", "btn_im_image");
			// 调用
			startActivityForResult(imagesIntent, Constants2.ActivitytoMorePicActivity);

		} else if ("1".equalsIgnoreCase(source)) {// 本地图库
			// 清空选中的
			Fc_PicConstants.fc_selected_Pic_List.clear();
			Fc_PicConstants.selectlist.clear();// 清理选中图片
			Fc_PicConstants.et_content = "";// 清空正文内容

			Intent imagesIntent = new Intent(this, FriendCicleSelectImageActivity.class);
			imagesIntent.putExtra("need_select", 1);
			// 限制图片数量
			imagesIntent.putExtra("show_limit_num", "1");
			// 不要求照相功能---
			imagesIntent.putExtra("channel", "no_show_camera");
			// 调用
			startActivityForResult(imagesIntent, Constants2.ActivitytoMorePicActivity);
		} else if ("2".equalsIgnoreCase(source)) {// 拍照
			// Request code 1 sends the photo through the capture-path branch of onActivityResult.
			SystemCamera.takePicture(this, 1);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared selection lists when the screen closes, so later pickers start empty.
		PicConstants.selected_Pic_List.clear();
		Fc_PicConstants.selectlist.clear();// 清理选中图片
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// A result other than RESULT_OK from any step closes the screen without returning a path.
		if (resultCode == RESULT_OK) {
			String imagePath = null;
			if (requestCode == 1
					|| requestCode == Constants2.CAMERA_RESULT_CODE) {
				// The path comes from SystemCamera, not from the returned Intent.
				imagePath = SystemCamera.getCaptureFilePath();
				File cameraPic = new File(imagePath);
				if (cameraPic != null && cameraPic.exists()) {
					// Source and destination are the same path, so the capture is replaced by its
					// thumbnail.
					ThumbnailUtils.createImageThumbnail(imagePath,imagePath,1,false);
				}

				// A missing file shows a camera-failure toast and returns here, leaving the screen
				// open.
				if (cameraPic == null || !cameraPic.exists()) {
					toastToMessage(getString(R.string.camera)
							+ getString(R.string.fail));
					return;
				}
			} else if (requestCode == 3) {
				// Request 3 is ImageFilterActivity's result, which carries the final path in
				// "imagepath".
				showResult(data.getStringExtra("imagepath"));
			}

			if( Constants2.ActivitytoMorePicActivity == requestCode){
				// 返回选择图片的数据
				List<ImageItem> tempSelected = Fc_PicConstants.getSelectImageItemList();
				// Only the first selected item is used, and only if its file exists. The shared
				// lists are cleared either way.
				if(tempSelected!=null&&tempSelected.size()>0){
					ImageItem tempItem = tempSelected.get(0);
					if (tempItem != null
							&& !StringUtils2.isNull(tempItem.imagePath)
							&& new File(tempItem.imagePath).exists()) {
						// 显示返回结果
						showResult(tempItem.imagePath);
					}
					// 清空选择的图片
					PicConstants.selected_Pic_List.clear();
					Fc_PicConstants.selectlist.clear();
				}
			}

			// Request codes 1 and 2 forward the path to the filter screen under request 3, whose
			// result comes back to the branch above.
			if (requestCode == 1
					|| requestCode == 2) {
				Intent intent = new Intent(GetPhotoActivity.this, ImageFilterActivity.class);
				intent.putExtra("image_path", imagePath);
				startActivityForResult(intent, 3);
			}
		} else {
			finish();
		}
	}

	/**
	 * 把图片路径回传给调用方，然后关闭页面
	 */
	private void showResult(String imagePath) {
		showProgressDialog(R.string.dealing_image, false);
		// GetPhoto runs on a worker thread; hiding the dialog and finishing are posted back to the
		// UI thread.
		new Thread(new Runnable() {
			public void run() {
				GetPhoto.getInstance(GetPhotoActivity.this, null).returnPhoto(imagePath);
				runOnUiThread(new Runnable() {
					public void run() {
						hideProgressDialog();
						finish();
					}
				});
			}
		}).start();
	}

}
