package com.ralreno.yiwen.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;

/**
 * 我的问卷 (home page "questionnaire"). The page's content and its service are not part of this program's code: only its
 * title is shown.
 */
public class MyQuestionnaireActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_text);
        ((TextView) findViewById(R.id.screens_title)).setText(R.string.my_questionnaire_title);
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
