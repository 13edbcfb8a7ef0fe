/*
 * Shows a department or professional description for a group, chosen by the infoType extra and
 * fetched by group_id. initViews picks the matching title and fills in the placeholder text, and
 * setValues starts the query. The query callback passes its result to mHandler through the shared
 * d_desc field, where the text is replaced on success or a failure toast is shown.
 */
package com.ralreno.yiwen.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.TitleView;

public class DepartmentInfoActivity extends BaseActivity {

    private static final int SUCCESS = 1001;
    private static final int FAIL = 1002;
    /**
     * infoType values: "1" shows the department title and texts, and "2" the professional ones.
     * Any other value leaves both titles and the text as laid out.
     */
    private static final String department = "1";
    private static final String profession = "2";

    private TextView info_tv;
    private TitleView department_title;
    private TitleView professional_title;
    String group_id;
    String infoType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    private void initContentView() {
        setContentView(R.layout.activity_departmentinfo);
    }

    private void initViews() {
        info_tv = (TextView) findViewById(R.id.info_tv);
        department_title = (TitleView) findViewById(R.id.department_title);
        professional_title = (TitleView) findViewById(R.id.professional_title);

        group_id = getIntent().getStringExtra("group_id");
        infoType = getIntent().getStringExtra("infoType");
        if (profession.equals(infoType)) {
            department_title.setVisibility(View.GONE);
            professional_title.setVisibility(View.VISIBLE);
        } else if (department.equals(infoType)) {
            department_title.setVisibility(View.VISIBLE);
            professional_title.setVisibility(View.GONE);
        }
        // Shows the placeholder straight away, so the text is set even if the query fails or
        // returns nothing.
        setEmtpyText();
    }

    private void setListeners() {

    }

    private void setValues() {
        // The query runs when either check finds group_id non-empty; otherwise the placeholder
        // stays.
        if (!TextUtils.isEmpty(group_id) || !StringUtils2.isNull(group_id)) {
             qryDescByGroupId(group_id);
        } else {
            setEmtpyText();
        }
    }

    public void setEmtpyText() {
        if (profession.equals(infoType)) {
            info_tv.setText(getResources().getString(R.string.professional_info_null));
        } else if (department.equals(infoType)) {
            info_tv.setText(getResources().getString(R.string.department_info_null));
        }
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


    private void qryDescByGroupId(String groupId_str) {
        try {
            new NetInterfaceWithUI_YiWen(DepartmentInfoActivity.this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct statusDS) {
                    if ("0".equals(statusDS.getStatus())) {
                        // The result is stored in d_desc before the message is sent, so
                        // handleMessage reads the value from this reply.
                        d_desc = (String) statusDS.getObj();
                        mHandler.sendEmptyMessage(SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(FAIL);
                    }
                }
            }).qryDescByGroupId(groupId_str);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    String d_desc;
    /**
     * Created in a field initializer on the main thread, so the text updates it makes run on the
     * UI thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // Black text marks a real description; an empty one falls back to the
                    // placeholder.
                    if (!StringUtils2.isNull(d_desc)) {
                        info_tv.setText(d_desc);
                        info_tv.setTextColor(getResources().getColor(R.color.black));
                    }else {
                        setEmtpyText();
                    }
                    break;
                case FAIL:
                    toastToMessage(getString(R.string.fail));
                    break;
            }
        }

    };
}
