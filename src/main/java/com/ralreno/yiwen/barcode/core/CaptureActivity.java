package com.ralreno.yiwen.barcode.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ralreno.core.util.js.OpenScan;

/**
 * Scans a code for the web pages (OpenScan): the picture of the code is taken from the gallery
 * (the live camera preview is a device and is not built here), decoded with ZXing, and the
 * format and text go back through OpenScan.returnOpenScan.
 */
public class CaptureActivity extends Activity {

	private static final int REQUEST_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pick.setType("image/*");
		startActivityForResult(pick, REQUEST_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null) {
			Result result = null;
			try {
				Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
				result = decode(bm);
			} catch (Exception e) {
				result = null;
			} catch (OutOfMemoryError e) {
				result = null;
			}
			if (result != null) {
				OpenScan.getInstance(this, null).returnOpenScan(result.getBarcodeFormat().name(), result.getText());
			} else {
				Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
			}
		}
		finish();
	}

	/** The code in the picture, or null. */
	static Result decode(Bitmap bm) {
		int w = bm.getWidth(), h = bm.getHeight();
		int[] pixels = new int[w * h];
		bm.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
		} catch (Exception e) {
			return null;
		}
	}
}
