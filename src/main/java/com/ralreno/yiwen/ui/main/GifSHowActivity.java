package com.ralreno.yiwen.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.utils.ResourceUtil;

/**
 * 表情大图: the face of the "mResID" extra (a raw resource name) full screen; a tap closes it.
 */
public class GifSHowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_show);
        ImageView imageView = (ImageView) findViewById(R.id.gif_show_image);
        int idx = ResourceUtil.getRawIdx(getIntent().getStringExtra("mResID"));
        if (idx > 0) {
            imageView.setImageResource(idx);
        }
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        finish();
    }
}
