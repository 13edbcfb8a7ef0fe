/*
 * Lists announcements with pull-down refresh and opens the tapped one in NoticeDetail. Every load
 * starts in getOnlineData, which checks connectivity, declines to start a second load of the same
 * kind while one is pending, and then queries the list on a worker thread. The result comes back
 * through the handler on the main thread, which stops the refresh indicator, clears both busy
 * flags and shows either the list or the empty view. The list is reloaded on every resume and on
 * each pull-down, and item clicks index into the list the handler last stored.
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
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.home.NoticeListAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.NoticeList;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.net.NetworkStatusCheck;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.utils.Log;

import java.util.ArrayList;

//公告列表
public class NoticeListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private PullToRefreshListView lv_list_notice;
    private NoticeListAdapter adapter;
    protected TextView tv_empty;
    /**
     * Busy flags, one per kind of load: resume loads use mLoadingMoreState and pull-down uses
     * mLoadingRefreshState. The handler resets both together, whatever the result.
     */
    protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;
    protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;
    /**
     * The last requested kind, one of the two REFRESH_MODE constants below; 0 means no load has
     * been requested yet.
     */
    protected int mRefreshType = 0;
    protected final int REFRESH_MODE_PULL_DOWN = 1;
    protected final int REFRESH_MODE_PULL_UP = 2;
    private ArrayList<NoticeList> noticeList;
    /**
     * Page number, reset to 1 on pull-down; getNticeListData copies it into the failure message's
     * arg1.
     */
    protected int mNum = 1;
    protected int pSize = 5;    //请求条数

    private static final int QUERY_AFFICHE_SUCCESS = 1;
    private static final int QUERY_AFFICHE_FAIL = 2;

    protected enum LoadingRefresh {
        LOADING, IDLE
    }

    protected enum LoadingMore {
        LOADING, IDLE
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Called first, so the pull indicator stops on success and on failure alike.
            lv_list_notice.onRefreshComplete();
            mLoadingRefreshState = LoadingRefresh.IDLE;
            mLoadingMoreState = LoadingMore.IDLE;
            switch (msg.what) {
                case QUERY_AFFICHE_SUCCESS:
                    // Unchecked cast; a null obj is stored as well, and the first-load branch
                    // below treats it like an empty list.
                    noticeList = (ArrayList<NoticeList>) msg.obj;
                    // The adapter is created only on the first successful load. After that it is
                    // fed the new list and the list is shown again, and the empty view is not
                    // re-shown if a later load returns nothing.
                    if ((adapter != null)) {
                        tv_empty.setVisibility(View.GONE);
                        lv_list_notice.setVisibility(View.VISIBLE);
                        adapter.setNoticeList(noticeList);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (noticeList != null && noticeList.size() > 0) {
                            tv_empty.setVisibility(View.GONE);
                            lv_list_notice.setVisibility(View.VISIBLE);
                            adapter = new NoticeListAdapter(NoticeListActivity.this, noticeList);
                            lv_list_notice.setAdapter(adapter);

                        } else {
                            tv_empty.setVisibility(View.VISIBLE);
                            lv_list_notice.setVisibility(View.GONE);
                        }

                    }
                    break;
                case QUERY_AFFICHE_FAIL:
                    // The list keeps whatever it showed before the failed load.
                    toastToMessage("服务端出错");
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;
        initView();
    }

    private void initView() {
        lv_list_notice = (PullToRefreshListView) findViewById(R.id.lv_list_notice);
        lv_list_notice.setOnRefreshListener(this);
        // Only the pull-down gesture is enabled; the other trigger for a load is onResume.
        lv_list_notice.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        lv_list_notice.setOnItemClickListener(this);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        // Hidden until a first load reports an empty list or the network check fails.
        tv_empty.setVisibility(View.GONE);
        ImageView iv_header = (ImageView) findViewById(R.id.notice_iv_header);
        iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume loads go through the pull-up branch and its flag, so a resume during a pending
        // pull-down refresh still starts its own request.
        mRefreshType = REFRESH_MODE_PULL_UP;
        getOnlineData(mRefreshType);
    }

    protected void getOnlineData(int type) {
        if (NetworkStatusCheck.isNetworkConnected(getApplicationContext())) {
            // A second request of the same kind while one is pending only stops the indicator and
            // returns; it is not queued.
            if (type == REFRESH_MODE_PULL_UP) {
                if (mLoadingMoreState == LoadingMore.LOADING) {
                    lv_list_notice.onRefreshComplete();
                    return;
                }
                // Set on the main thread before the worker starts and cleared only by the handler,
                // so the guard holds until the result has been processed.
                mLoadingMoreState = LoadingMore.LOADING;
            } else {
                if (mLoadingRefreshState == LoadingRefresh.LOADING) {
                    lv_list_notice.onRefreshComplete();
                    return;
                }
                mLoadingRefreshState = LoadingRefresh.LOADING;
            }
            new Thread(new Runnable() {

                @Override
                public void run() {
                    getNticeListData();
                }
            }).start();
        } else {
            // When offline, no request is made, and the empty view replaces the list even if items
            // were already shown.
            toastToMessage(R.string.question_tab_fail);
            lv_list_notice.onRefreshComplete();
            tv_empty.setVisibility(View.VISIBLE);
            lv_list_notice.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on a worker thread. Both busy flags are cleared by the handler on the main thread once
     * the result reaches it.
     */
    protected void getNticeListData() {
        // A snapshot of the page number taken when the worker starts, used only in the failure
        // message.
        int num = mNum;
        // The request is sent with the fixed arguments shown and does not depend on mNum or pSize.
        NetInterfaceStatusDataStruct struct = new NetInterface_YiWen(this).qryNoticeList("", "1");
        String status = struct.getStatus();
        Message msg = Message.obtain();
        // Status "0" is success; any other value, null included, is reported as a failure.
        if ("0".equals(status)) {
            // The new list is handed to the handler, which replaces noticeList on the main thread;
            // the click handler reads this same field.
            ArrayList<NoticeList> result = (ArrayList<NoticeList>) struct.getObj();

            Log.i("公告列表", result + "");
            msg.what = QUERY_AFFICHE_SUCCESS;
            msg.obj = result;
            handler.sendMessage(msg);
        } else {
            msg.what = QUERY_AFFICHE_FAIL;
            msg.arg1 = num;
            handler.sendMessage(msg);
        }
    }


    /**
     * An entry point for callers outside the pull gesture: it shows the refreshing indicator, then
     * runs the same path as a pull-down. Passing null works because onPullDownToRefresh never
     * reads its argument.
     */
    public void scrollTopAndPullDownToRefresh() {
        if (lv_list_notice != null) {
            lv_list_notice.setRefreshing();
        }
        onPullDownToRefresh(null);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        mNum = 1;
        getOnlineData(mRefreshType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Starts no load. It only clears both busy flags, which lets the next load of either kind
        // start even while an earlier one is still pending.
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the list last delivered by the handler, which is the same list handed
        // to the adapter.
        NoticeList noticeList_item = noticeList.get(position);
        Intent intent = new Intent(this, NoticeDetail.class);
        // These five extras are the keys NoticeDetail.initData reads, and NoticeDetail then
        // fetches the full record again by id.
        intent.putExtra("id", noticeList_item.getId());
        intent.putExtra("content", noticeList_item.getContent());
        intent.putExtra("publish_time", noticeList_item.getPublish_time());
        intent.putExtra("status", noticeList_item.getStatus());
        intent.putExtra("title", noticeList_item.getTitle());
        startActivity(intent);
    }
}
