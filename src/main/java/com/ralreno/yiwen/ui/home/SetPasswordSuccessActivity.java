/*
 * Shows a fixed success message with one button whose label and action depend on whether the "tag"
 * extra equals "LoginActivity". In that case the button starts the log-in screen and hands on the
 * "phone" extra. Any click, on the button or on the back view, finishes this screen.
 */
package com.ralreno.yiwen.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.utils.AppUtil;

/**
 * 密码设置成功. When the password was set on the way to log in ("tag" is "LoginActivity"), the
 * button opens the log-in screen for the "phone" extra; otherwise it goes back.
 */
public class SetPasswordSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_text);
        ((TextView) findViewById(R.id.screens_title)).setText(R.string.set_password_success_title);
        ((TextView) findViewById(R.id.screens_text)).setText(R.string.set_password_success);
        Button button = (Button) findViewById(R.id.screens_button);
        button.setVisibility(View.VISIBLE);
        // The same "tag" test is repeated in onClick, so the label and the action stay in step.
        button.setText("LoginActivity".equals(getIntent().getStringExtra("tag"))
                ? R.string.set_password_success_login : R.string.confirm);
        button.setOnClickListener(this);
        findViewById(R.id.screens_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back view fails the id test, so it only reaches finish below.
        if (v.getId() == R.id.screens_button && "LoginActivity".equals(getIntent().getStringExtra("tag"))) {
            Intent intent = AppUtil.getLoginActIntent(this);
            intent.putExtra("phone", getIntent().getStringExtra("phone"));
            startActivity(intent);
        }
        // Also runs after startActivity, so this screen is not left under the log-in screen.
        finish();
    }
}
