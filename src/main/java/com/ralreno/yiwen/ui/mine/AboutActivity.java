/*
 * Displays the app name and a version line in the shared text layout, with the version name read
 * through AppInfoUtil; back closes it.
 */
package com.ralreno.yiwen.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.utils.AppInfoUtil;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_text);
        ((TextView) findViewById(R.id.screens_title)).setText(R.string.about_title);
        ((TextView) findViewById(R.id.screens_text)).setText(getString(R.string.app_name) + "\n"
                + getString(R.string.about_version, AppInfoUtil.getVersionName(this)));
        findViewById(R.id.screens_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.screens_back) {
            finish();
        }
    }
}
