/*
 * Loads a list of professions from the server, lets the user pick at most one, and submits it.
 * Both network calls report through listeners that post coded messages to ProfessionHandler, which
 * updates the list or shows a toast. control_label says whether selection mode is on, and
 * check_pro holds the chosen profess_id. The confirm button toggles selection mode, and its second
 * press submits check_pro. Cancel leaves the mode and reloads from the server. Item clicks and the
 * adapter's click callback share one toggle rule that keeps at most one item checked.
 */
package com.ralreno.yiwen.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.mine.EnterProfessionAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.ZssqprofessionData;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.net.NetworkStatusCheck;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ZssqEnterprofessionActivity extends BaseActivity implements AdapterView.OnItemClickListener,
EnterProfessionAdapter.CheckedClickListener {

    /**
     * 专业信息
     */
    private ListView lv_enterprofession;
    /**
     * 返回键
     */
    private ImageView zssq_iv_header;

    /**
     * Replaced by a new adapter on each successful query.
     */
    private EnterProfessionAdapter enterProfessionAdapter;

    /**
     * Set from the query result; item clicks change the checked flags of its entries in place.
     */
    private ArrayList<ZssqprofessionData> dataList;

    private ProfessionHandler professionHandler;
    /**
     * 取消
     */
    private TextView zssq_title_cancel;
    /**
     * 设置or确定
     */
    private TextView zssq_title_confirm;
    /**
     * 消息类型
     */
    protected final int QUERY_PROFESSION_SUCCESS = 1;
    /**
     * Codes 1 and 2 report the list query, 3 and 4 the submit call.
     */
    protected final int QUERY_PROFESSION_FAIL = 2;
    protected final int QUERY_PROFESSIONLIST_SUCCESS = 3;
    protected final int QUERY_PROFESSIONLIST_FAIL = 4;
    /**
     * 所选中记录的profress_id
     */
    private String check_pro = "";
    /**
     * 是否处于选择状态
     */
    private boolean control_label = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprofession);

        // The handler must exist before getOnlineData, because the network listeners post to it.
        professionHandler = new ProfessionHandler(this);
        initView();
        getOnlineData();
    }

    /**
     * 初始化界面
     */
    private void initView() {

        lv_enterprofession = (ListView) findViewById(R.id.lv_enterprofession);

        zssq_title_confirm = (TextView) findViewById(R.id.zssq_title_confirm);
        zssq_title_cancel = (TextView) findViewById(R.id.zssq_title_cancel);

        // zssq_iv_header is assigned later in initView, but this listener runs only after initView
        // returns.
        zssq_title_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                zssq_title_confirm.setText("设置");
                zssq_title_cancel.setVisibility(View.GONE);
                zssq_iv_header.setVisibility(View.VISIBLE);
                control_label = false;
                check_pro = "";
                // Reloading discards unsaved checked flags, because a new list replaces the
                // current one.
                getOnlineData();
            }
        });
        zssq_title_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Press one enters selection mode and shows cancel; press two leaves it and
                // submits the current check_pro.
                if (!control_label) {
                    zssq_title_confirm.setText("确定");
                    zssq_iv_header.setVisibility(View.GONE);
                    zssq_title_cancel.setVisibility(View.VISIBLE);
                    control_label = true;
                } else {
                    zssq_title_confirm.setText("设置");
                    zssq_title_cancel.setVisibility(View.GONE);
                    zssq_iv_header.setVisibility(View.VISIBLE);
                    control_label = false;
                    settledProfession(check_pro);
                }

            }
        });

        lv_enterprofession.setOnItemClickListener(this);
        zssq_iv_header = (ImageView) findViewById(R.id.zssq_iv_header);
        zssq_iv_header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 联网时获取专业列表
     */
    protected void getOnlineData() {
        // The query is sent only when the device reports a connection.
        if (NetworkStatusCheck.isNetworkConnected(getApplicationContext())) {
            professionalsOption();
        } else {
            // Without a network the list is hidden, not cleared; it is shown again only when an
            // adapter is later set.
            toastToMessage(R.string.question_tab_fail);
            lv_enterprofession.setVisibility(View.GONE);
        }
    }

    /**
     * 认证信息（查询）
     */
    public void professionalsOption() {
        try {
            new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {

                @Override
                public void finish(NetInterfaceStatusDataStruct status) {
                    // Status "0" means success; the handler then casts the attached object to a
                    // list of ZssqprofessionData.
                    if ("0".equals(status.getStatus())) {
                        Message msg = Message.obtain();
                        msg.what = QUERY_PROFESSION_SUCCESS;
                        msg.obj = status.getObj();
                        professionHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = QUERY_PROFESSION_FAIL;
                        professionHandler.sendMessage(msg);
                    }
                }
            }).professionalsOption();

        } catch (Exception e) {
            // If building or starting the request throws, no message is posted, so the screen
            // stays as it was.
            e.getStackTrace();
        }
    }

    /**
     * 认证信息（应用）
     *
     * @param _check_pro 所选专业的profess_id
     */
    public void settledProfession(String _check_pro) {
        // An empty id is not sent; the toast is shown and the list is reloaded.
        if ("".equals(_check_pro)) {
            toastToMessage("所选专业不能为空");
            getOnlineData();
        } else {
            try {
                new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {

                    @Override
                    public void finish(NetInterfaceStatusDataStruct status) {
                        if ("0".equals(status.getStatus())) {
                            Message msg = Message.obtain();
                            msg.what = QUERY_PROFESSIONLIST_SUCCESS;
                            msg.obj = status.getObj();
                            professionHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = QUERY_PROFESSIONLIST_FAIL;
                            professionHandler.sendMessage(msg);
                        }
                    }
                }).settledProfession(_check_pro);

            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Outside selection mode taps do nothing.
        if (control_label) {
            if (dataList != null && dataList.size() > 0) {
                // Every flag is cleared first, so at most one entry is checked afterwards.
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).checked = false;
                }
            }

            ZssqprofessionData data = dataList.get(position);
            // Tapping the chosen item unselects it, e.g. check_pro "7" and a tap on id "7" leaves
            // nothing checked, while a tap on id "9" checks only that item.
            if (check_pro.equals(data.profess_id)) {
                check_pro = "";
                data.checked = false;
            } else {
                check_pro = data.profess_id;
                data.checked = true;
            }

            enterProfessionAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void click(int position) {
        // Same toggle rule as onItemClick, called through the adapter's CheckedClickListener.
        if (control_label) {
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).checked = false;
                }
            }

            ZssqprofessionData data = dataList.get(position);
            if (check_pro.equals(data.profess_id)) {
                check_pro = "";
                data.checked = false;
            } else {
                check_pro = data.profess_id;
                data.checked = true;
            }

            enterProfessionAdapter.notifyDataSetChanged();
        }

    }

    private class ProfessionHandler extends Handler {
        /**
         * Holds the activity weakly; the value it returns is passed to the adapter as its click
         * listener.
         */
        private WeakReference<ZssqEnterprofessionActivity> tempActivity;

        public ProfessionHandler(ZssqEnterprofessionActivity activity) {
            tempActivity = new WeakReference<ZssqEnterprofessionActivity>(activity);
        }

        /**
         * Overriding dispatchMessage handles each message directly, without going through
         * handleMessage.
         */
        @Override public void dispatchMessage(Message msg) {
            final ZssqEnterprofessionActivity activity = tempActivity.get();
            switch (msg.what) {
                case QUERY_PROFESSION_SUCCESS:
                    // The local list shadows the field and is then stored in it.
                    ArrayList<ZssqprofessionData> dataList = (ArrayList<ZssqprofessionData>) msg.obj;
                    ZssqEnterprofessionActivity.this.dataList = dataList;

                    if (ZssqEnterprofessionActivity.this.dataList != null && ZssqEnterprofessionActivity.this.dataList.size() > 0) {
                        for (int i = 0; i < ZssqEnterprofessionActivity.this.dataList.size(); i++) {
                            ZssqprofessionData data = ZssqEnterprofessionActivity.this.dataList.get(i);
                            // Restores the server's selection into check_pro; if several entries
                            // are checked, the last one wins.
                            if (data.checked) {
                                check_pro = data.profess_id;
                            }
                        }
                    }

                    enterProfessionAdapter = new EnterProfessionAdapter(ZssqEnterprofessionActivity.this, dataList, activity);
                    lv_enterprofession.setAdapter(enterProfessionAdapter);
                    // Shows the list again after an offline attempt hid it.
                    lv_enterprofession.setVisibility(View.VISIBLE);
                    break;
                case QUERY_PROFESSION_FAIL:
                    // A failed query leaves the current list as it was.
                    toastToMessage(R.string.fail);
                    break;

                case QUERY_PROFESSIONLIST_SUCCESS:
                    // Only a toast is shown; the list is not reloaded after submitting.
                    toastToMessage("专业入驻成功");
                    break;
                case QUERY_PROFESSIONLIST_FAIL:
                    toastToMessage("专业入驻失败，请稍后再试");
                    break;
            }

        }

    }

}
