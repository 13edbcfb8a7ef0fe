/*
 * Shows a QR code image fetched from the server, and the left title-bar view closes the screen.
 */
package com.ralreno.yiwen.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.okhttp.Api;

public class MyQRCodeActivity extends BaseActivity {
    private ImageView qrcode_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
    }

    private void initView() {
        qrcode_img = (ImageView) findViewById(R.id.qrcode_img);

        // Glide loads the image from a path under the server prefix and shows the bundled
        // qrcode_all drawable if loading fails.
        Glide.with(this).load(Api.comm_address_prefix + "AppStoreFrontier/resources/images/qrcode.png")
                .error(R.drawable.qrcode_all).into(qrcode_img);
    }

    public void initContentView() {
        setContentView(R.layout.activity_my_qrcode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title's left view finishes the activity.
            case R.id.common_title_TV_left:
                finish();
                break;
        }
    }
}
