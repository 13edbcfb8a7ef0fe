/*
 * Shows the activity_expert_transfer layout and adds no state or behavior beyond BaseActivity.
 */
package com.ralreno.yiwen.ui.expert;

import android.os.Bundle;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;

public class ExpertTransferActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_transfer);
    }
}
