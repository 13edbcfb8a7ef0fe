/*
 * Shows a start screen without a back button; its button marks the first load as done in
 * SettingInfoData and forwards the launching intent, with its extras, to the class named in
 * "nextActivity".
 */
package com.ralreno.yiwen.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.SettingInfoData;

/**
 * 引导页 of the first start: its button clears the first-start flag and opens the activity named by
 * "nextActivity", handing on this screen's other extras.
 */
public class UserGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_text);
        findViewById(R.id.screens_back).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.screens_title)).setText(R.string.app_name);
        Button start = (Button) findViewById(R.id.screens_button);
        start.setVisibility(View.VISIBLE);
        start.setText(R.string.user_guide_start);
        start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.screens_button) {
            SettingInfoData.getInstance().setIsNewFirstLoad(false);
            // A copy of the launching intent, so its extras and flags carry over and only the
            // target changes.
            Intent intent = new Intent(getIntent());
            // The class name is resolved inside this app's own package.
            intent.setClassName(this, getIntent().getStringExtra("nextActivity"));
            // Removed so the next screen does not receive the routing extra.
            intent.removeExtra("nextActivity");
            startActivity(intent);
            // Finished so that going back does not return to the guide.
            finish();
        }
    }
}
