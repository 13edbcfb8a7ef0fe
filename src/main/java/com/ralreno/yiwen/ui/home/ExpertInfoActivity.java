/*
 * Shows an expert's description passed in the expertInfoDetail extra, or a placeholder string when
 * there is none.
 */
package com.ralreno.yiwen.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.utils.StringUtils2;

public class ExpertInfoActivity extends BaseActivity {
    TextView expert_info_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setValue, which looks up the text view in it.
        initContentView();
        setValue();
    }
    private void setValue() {
        expert_info_detail = (TextView) findViewById(R.id.expert_info_detail);
        String content = getIntent().getStringExtra("expertInfoDetail");
        // Text counts as present only if both checks accept it. It is then passed through
        // StringUtils2.ToDBC and shown in black, while the placeholder keeps the layout's color.
        if (!TextUtils.isEmpty(content) && !StringUtils2.isNull(content)) {
            expert_info_detail.setText(StringUtils2.ToDBC(content));
            expert_info_detail.setTextColor(getResources().getColor(R.color.black));
        } else {
            expert_info_detail.setText(getResources().getString(R.string.expert_info_null));
        }
    }
    public void initContentView() {
        setContentView(R.layout.activity_expert_info);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
        }
    }
}
