/*
 * Shows the picture at "image_path" decoded at half size and lets the user confirm or cancel it.
 * Confirming returns the same path as "imagepath" with RESULT_OK.
 */
package com.ralreno.yiwen.ui.main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;

/**
 * 图片确认: shows the picture of the "image_path" extra; OK returns its path as "imagepath" with
 * RESULT_OK, cancel returns nothing.
 */
public class ImageFilterActivity extends BaseActivity {

    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_filter);
        imagePath = getIntent().getStringExtra("image_path");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Sample size 2 keeps every second pixel each way: a 4000x3000 file becomes a 2000x1500
        // bitmap, a quarter of the memory.
        options.inSampleSize = 2;
        ((ImageView) findViewById(R.id.image_filter_image)).setImageBitmap(BitmapFactory.decodeFile(imagePath, options));
        findViewById(R.id.image_filter_ok).setOnClickListener(this);
        findViewById(R.id.image_filter_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only OK sets a result with data; cancel leaves the default result, RESULT_CANCELED.
        if (v.getId() == R.id.image_filter_ok) {
            Intent data = new Intent();
            data.putExtra("imagepath", imagePath);
            setResult(RESULT_OK, data);
        }
        // Finishes for both buttons.
        finish();
    }
}
