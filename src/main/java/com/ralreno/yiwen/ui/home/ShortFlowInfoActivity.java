/*
 * Shows the text description of one node whose id, name and description arrive as intent extras
 * "node_id", "node_name" and "node_desc". onCreate runs initContentView, initViews and setValues
 * in that order, because setValues needs the views and extras that initViews reads. The title
 * comes from the name. The body uses the passed description if there is one, and otherwise asks
 * the server for it by node id. The network listener stores the fetched text in d_desc and then
 * signals mHandler, which updates the TextView from that shared field.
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
import com.ralreno.yiwen.bean.ShortFlowConfigData;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.TitleView;

public class ShortFlowInfoActivity extends BaseActivity {
    private static final int SUCCESS = 1001;
    private static final int FAIL = 1002;
    private TextView info_tv;
    private TitleView shortflow_title;
    String d_desc;
    String title_name;
    String node_id;
    private TextView title_tv;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    private void initContentView() {
        setContentView(R.layout.activity_shortflowinfo);
    }

    private void initViews() {
        info_tv = (TextView) findViewById(R.id.info_tv);
        shortflow_title = (TitleView) findViewById(R.id.shortflow_title);
        node_id = this.getIntent().getStringExtra("node_id");
        title_name = this.getIntent().getStringExtra("node_name");
        d_desc = this.getIntent().getStringExtra("node_desc");
        title_tv = (TextView) shortflow_title
                .findViewById(R.id.common_title_TV_center);
        title_tv.setText(title_name);
        // The placeholder is set before setValues decides what to show, so it stays visible while
        // a server query is pending and remains if neither a description nor a usable id was
        // passed.
        setEmtpyText();
    }

    private void setValues() {
        if (!StringUtils2.isNull(d_desc)) {
            info_tv.setText(d_desc);
        } else {
            // The placeholder is kept only when the id passes both emptiness checks; any other id,
            // even one that is only partly filled, is sent to querySpConfig.
            if (TextUtils.isEmpty(node_id) && StringUtils2.isNull(node_id)) {
                setEmtpyText();
            } else {
                querySpConfig(node_id);
            }
        }
    }

    public void setEmtpyText() {
        info_tv.setText(getResources().getString(R.string.shortflow_info_null));
    }

    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }

    private void setListeners() {
    }

    /**
     * The Handler binds to the thread that constructs the activity, so handleMessage touches the
     * views on that thread no matter which thread the network listener calls back on.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SUCCESS:
                // The listener writes d_desc before sending SUCCESS, so this reads the fetched
                // value; an empty sp_desc from the server puts the placeholder back.
                if (!StringUtils2.isNull(d_desc)) {
                    info_tv.setText(d_desc);
                    info_tv.setTextColor(getResources().getColor(R.color.black));
                } else {
                    setEmtpyText();
                }
                break;
            case FAIL:
                toastToMessage(getString(R.string.fail));
                break;
            default:
                break;
            }
        }
    };

    /**
     * Status "0" counts as success, and the payload is then read as ShortFlowConfigData. Any
     * exception thrown while building or starting the request is caught here, and the screen keeps
     * the placeholder.
     */
    public void querySpConfig(String nodeId) {
        try {
            NetInterfaceWithUI_YiWen ui = new NetInterfaceWithUI_YiWen(this,
                    new NetIFUI.NetInterfaceListener() {
                        @Override
                        public void finish(NetInterfaceStatusDataStruct r) {
                            if ("0".equals(r.getStatus())) {
                                d_desc = ((ShortFlowConfigData) r.getObj()).sp_desc;
                                mHandler.sendEmptyMessage(SUCCESS);
                            } else {
                                mHandler.sendEmptyMessage(FAIL);
                            }
                        }
                    });
            ui.querySpConfig(nodeId);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}
