/*
 * Shows the user's circles in a pull-to-refresh list, loaded ten at a time from the My_Circles
 * endpoint, and opens a circle's message screen when a row is tapped. All loading goes through
 * getCirclesData, which reads the shared page_no field. onCreate, a pull down and a circle message
 * from ImData set page_no to 1, so the list is replaced. A pull up advances it, so the next page
 * is appended. Tapping a row reports the visit through circleResponse and keeps the row in
 * circlelistBean, so the close state the opened screen returns can be written back into it.
 */
package com.ralreno.yiwen.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.core.util.Constants2;
import com.ralreno.imsdk.IMNotification;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.home.EaskUserCircleAdapter;
import com.ralreno.yiwen.base.FragmentBaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.SimpleBean;
import com.ralreno.yiwen.bean.home.CircleBean;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.ui.expert.IMGroupCircleMessageListActivity;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CircleTabListActivity extends FragmentBaseActivity implements ImData.OnDataChangeListener {
    private static final String TAG = "CircleTabListActivity";
    /**
     * Message code sent to mHandler when a circle message arrives; the handler answers it by
     * reloading page 1.
     */
    private static final int REFRESH_LIST=1001;

    private IMNotification notification = null;
    private EaskUserCircleAdapter adapter;
    private ImageView iv_back;
    @BindView(R.id.lv_circle_list)
    PullToRefreshListView listView;
    /**
     * Row last tapped. onActivityResult writes the returned close state into this same object,
     * which is also the element held in circleList, so the adapter shows the change.
     */
    CircleBean.CIRCLELISTBean circlelistBean;


    private String city_shenhe = "";


    /**
     * 1-based page that getCirclesData requests next. It is rolled back when a later page comes
     * back empty or fails, so it keeps matching what is shown; page_size is sent as row_no.
     */
    private int page_no = 1;
    private int page_size = 10;

    /**
     * Backing list shared with the adapter. The success handler clears and appends to it in place
     * and passes the same instance back through setmList.
     */
    private List<CircleBean.CIRCLELISTBean> circleList = new ArrayList<>();

    /**
     * Created in a field initializer while the activity is built on the main thread, so it runs
     * reloads on the UI thread whichever thread onDataChanged is called on.
     */
    private UIHandler mHandler = new UIHandler(CircleTabListActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_layout);
        ButterKnife.bind(this);
        notification = IMNotification.getInstance();
        city_shenhe = getIntent().getStringExtra("city_shenhe") == null ? "" : getIntent().getStringExtra("city_shenhe");
        initData();
        initListener();
        // initData must run before this first load, because the success handler updates the
        // adapter created there.
        page_no = 1;
        getCirclesData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added here and removed in onPause, so circle messages only trigger reloads while this
        // screen is in the foreground.
        ImData.getInstance().addOnDataChangeListener(this);
    }


    @OnClick(R.id.common_title_TV_left)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
        }
    }

    private void initListener() {
        //刷新 -加载更多
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarting from page 1 makes the success handler clear circleList instead of
                // appending to it.
                page_no = 1;
                getCirclesData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request, and stepped back if that page comes
                // back empty or the request fails.
                page_no++;
                getCirclesData();
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                circlelistBean = circleList.get(position);
                if (circlelistBean != null) {
                    // Reports entering the circle; that request runs on its own, and its reply
                    // does not affect the navigation that follows.
                    circleResponse(circlelistBean.getCIRCLE_ID());
                    Intent sjdIntentNew = new Intent(CircleTabListActivity.this,
                            IMGroupCircleMessageListActivity.class);

                    sjdIntentNew.putExtra("circle_desc",
                            circlelistBean.getCIRCLE_DESC());
                    sjdIntentNew.putExtra("member_num",
                            String.valueOf(circlelistBean.getMEMBER_NUM()));
                    sjdIntentNew.putExtra("owner_id",
                            circlelistBean.getOWNER_ID());
                    sjdIntentNew.putExtra("mGroupid",
                            circlelistBean.getIM_GROUP_ID());
                    sjdIntentNew.putExtra("sjd_cr_user",
                            circlelistBean.getCREATOR());
                    sjdIntentNew.putExtra("sjd_id",
                            circlelistBean.getCIRCLE_ID());
                    sjdIntentNew.putExtra("circle_name",
                            circlelistBean.getCIRCLE_NAME());

                    sjdIntentNew.putExtra("circle_id",
                            circlelistBean.getCIRCLE_ID());
                    sjdIntentNew.putExtra("creator_id",
                            circlelistBean.getCREATOR());
                    // The screen opened here can send back a changed close state under result code
                    // CIRCLE_GROUP_RESULT (see onActivityResult).
                    sjdIntentNew.putExtra("isClose", circlelistBean.getIS_CLOSE());
                    // CIRCLE_GROUP_REQUEST is the request code, but onActivityResult checks only the result code.
                    startActivityForResult(sjdIntentNew, Constants2.CIRCLE_GROUP_REQUEST);
                }
            }
        });
    }

    private void initData() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new EaskUserCircleAdapter(mContext, this.circleList);
        listView.setAdapter(adapter);
    }

    /**
     * 获取圈子列表
     */
    public void getCirclesData() {
        // The token, staff id, page_no and row_no go into an inner JSON object. It is serialized,
        // AES-encrypted with Api.AESContactPassword and placed as easkEncryptData beside the
        // easkEncryptType marker in the outer object sent as the body. Numbers are sent as
        // strings: page 2 of 10 becomes "2" and "10".
        RequestParams params = new RequestParams(this);
        JSONObject jsonProperty = new JSONObject();
        jsonProperty.put("token", AccountData.getInstance().getSessionId());
        jsonProperty.put("staff_id", AccountData.getInstance().getStaffId());
        jsonProperty.put("page_no", String.valueOf(page_no));
        jsonProperty.put("row_no", String.valueOf(page_size));
        String jsonRequest = jsonProperty.toString();
        JSONObject jsonParent = new JSONObject();
        jsonParent.put("easkEncryptType", "2");
        jsonParent.put("easkEncryptData", AESEncrypt.encrypt( jsonRequest, Api.AESContactPassword));
        params.applicationJson(jsonParent);

        HttpRequest.post(Api.My_Circles, params, new BaseHttpRequestCallback<CircleBean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressDialog();
                // Ends the refresh indicator for whichever pull gesture started this load.
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(CircleBean success) {
                super.onSuccess(success);
                // STATUS "0" is treated as success; any other status shows the server's DESC text
                // in a dialog and leaves the list as it is.
                if ("0".equals(success.getSTATUS())) {
                    if (success.getCIRCLE_LIST() != null && success.getCIRCLE_LIST().size()>0) {
                        // Page 1 replaces the list and later pages append: page 1 with 10 rows
                        // followed by page 2 with 4 rows leaves 14 rows.
                        if(page_no==1){
                            circleList.clear();
                        }
                        circleList.addAll( success.getCIRCLE_LIST());
                        adapter.setmList(circleList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty later page leaves existing items in place and steps the page
                        // back; an empty page 1 clears them. The empty view only shows once the
                        // adapter itself has no rows.
                        if(page_no==1){
                            circleList.clear();
                            adapter.setmList(circleList);
                        }else{
                            page_no--;
                        }
                        listView.setEmptyView(mViewEmpty);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showDialogForToast(success.getDESC());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // A failed request undoes the increment from a pull up: a failed page 3 leaves
                // page_no at 2, so the next pull up asks for page 3 again. A failure on page 1
                // leaves it at 1.
                if (page_no > 1) {
                    page_no--;
                }
            }
        });
    }


    /**
     * 进入圈子时上报
     */
    public void circleResponse(String circleId) {
        // The body is built and encrypted the same way as in getCirclesData, with circle_id in
        // place of the paging fields; the reply is not examined.
        RequestParams params = new RequestParams(this);
        JSONObject jsonProperty = new JSONObject();
        jsonProperty.put("token", AccountData.getInstance().getSessionId());
        jsonProperty.put("staff_id", AccountData.getInstance().getStaffId());
        jsonProperty.put("circle_id", circleId);
        String jsonRequest = jsonProperty.toString();
        JSONObject jsonParent = new JSONObject();
        jsonParent.put("easkEncryptType", "2");
        jsonParent.put("easkEncryptData", AESEncrypt.encrypt( jsonRequest, Api.AESContactPassword));
        params.applicationJson(jsonParent);
        HttpRequest.post(Api.Circle_Response, params, new BaseHttpRequestCallback<SimpleBean>() {

            @Override
            public void onSuccess(SimpleBean success) {
                super.onSuccess(success);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removal is skipped unless ImData reports an instance; it pairs with the add in onResume.
        if (ImData.isInstanciated()) {
            ImData.getInstance().removeOnDataChangeListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ImData.isInstanciated()) {
            ImData.getInstance().removeOnDataChangeListener(this);
        }
    }

    @Override
    public void onDataChanged(String groupId, SIXmppMessage msg) {
        // Only groups whose id contains "yiwen_6_" are treated as circles, and other messages are
        // ignored. The reload is posted to mHandler rather than run here.
        if (groupId.indexOf("yiwen_6_") != -1) {// 圈子
            LogUtils.e(TAG, "圈子消息刷新");
            mHandler.sendEmptyMessage(REFRESH_LIST);
        }
    }

    @Override
    public void onDataChangedRefeshOnline(String key, String value, SIXmppMessage msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. The new close state goes into circlelistBean, the row
        // set by the item click that opened the screen, so this relies on that click having
        // happened.
        if (resultCode == Constants2.CIRCLE_GROUP_RESULT && data != null) {
            String isCloseString = data.getStringExtra("isClose");
            circlelistBean.setIS_CLOSE(isCloseString);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the activity only through a WeakReference, but as an inner class it reads and writes
     * page_no of the enclosing activity directly.
     */
    private class UIHandler extends Handler {
        WeakReference<CircleTabListActivity> mActivity;

        UIHandler(CircleTabListActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CircleTabListActivity activity = mActivity.get();
            switch (msg.what) {
                case REFRESH_LIST:
                    // Reset to page 1 so the reload replaces the list with the first page.
                    page_no = 1;///刷新列表
                    getCirclesData();
                    break;
            }
        }
    }
}
