package com.ralreno.yiwen.ui.expert;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;

/**
 * 协助列表 of the expert page ("findSupportType" 1 to 5, "staff_role"). The lists and their
 * service are not part of this program's code: only the title is shown.
 */
public class FindSupportListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_text);
        ((TextView) findViewById(R.id.screens_title)).setText(R.string.find_support_list_title);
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
