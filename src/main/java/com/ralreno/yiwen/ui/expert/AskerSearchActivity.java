/*
 * Reuses the parent's whole search screen and request, and changes only the list type, the role
 * type given to the rows, and the screen that a tapped row opens.
 */
package com.ralreno.yiwen.ui.expert;

import android.content.Intent;

import com.ralreno.yiwen.bean.expert.QuestionHistoryBean;
import com.ralreno.yiwen.ui.home.QuestionTabDetailActivity;
import com.ralreno.yiwen.utils.StringUtils2;

/**
 * 我的问题搜索 of an asker ("tag" "NO" open, "YES" closed): the same search as
 * {@link QuestionSearchActivity}; a row opens the asker's question detail.
 */
public class AskerSearchActivity extends QuestionSearchActivity {

    @Override
    protected String listType() {
        // Only "YES" gives "closed"; "NO", any other value or a missing tag gives "noClosed".
        return "YES".equals(getIntent().getStringExtra("tag")) ? "closed" : "noClosed";
    }

    @Override
    protected String roleType() {
        return "1";
    }

    @Override
    protected void openQuestion(QuestionHistoryBean.ResultBean bean) {
        Intent intent = new Intent(this, QuestionTabDetailActivity.class);
        intent.putExtra("question_id", StringUtils2.repNull(bean.getQUESTION_ID()));
        intent.putExtra("group_id", StringUtils2.repNull(bean.getGROUP_ID()));
        intent.putExtra("status", StringUtils2.repNull(bean.getSTATUS()));
        intent.putExtra("serial_no", StringUtils2.repNull(bean.getSERIAL_NO()));
        // Opens the detail as an ordinary user with sp_tag "0", instead of the expert detail that
        // the parent opens.
        intent.putExtra("role_type", "ordinary");
        intent.putExtra("sp_tag", "0");
        startActivity(intent);
    }
}
