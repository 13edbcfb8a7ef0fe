/*
 * Shows two paged pull-to-refresh lists of the user's flow items, split by tag: tag 0 drives the
 * "not close" views and tag 1 the "close" views. For either tab, initCacheData first shows a
 * cached page from a file keyed as CACHEFILE_tag_page, and then the online request replaces it.
 * Both paths only build Messages for UIHandler, which fills the matching adapter, so list updates
 * happen on the handler's thread. Two background count queries, one per tag, feed a summary line.
 * An IM data-change callback for JIDs containing "yiwen_0_" switches back to tab 0 and reloads.
 * sp_tag, the two page counters and the refresh state are inherited fields shared by all of these
 * paths.
 */
package com.ralreno.yiwen.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.ShortFlowTabCacheListData;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.Log;
import com.ralreno.yiwen.utils.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ShortFlowTabListActivity extends
        ShortFlowCommonRefreshListActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, ImData.OnDataChangeListener {
    /**
     * Built from the bound phone number, and rebuilt in onCreate so the prefix follows the
     * current account.
     */
    public static String CACHEFILE = "shortflowtab"
            + AccountData.getInstance().getBindphonenumber();
    /**
     * In the list codes, SUSSESS messages carry the list in obj and the page in arg1. FAILED
     * messages carry only the page, or nothing when the server status was not "0".
     */
    private static final int GET_INFO_NOCLOSED_SUSSESS = 1;
    private static final int GET_INFO_NOCLOSED_FAILED = 2;
    private static final int GET_INFO_CLOSED_SUSSESS = 3;
    private static final int GET_INFO_CLOSED_FAILED = 4;
    private static final int MESSAGE_UPDATE_UI = 5;
    private UIHandler mUIHandler = new UIHandler(this);

    /**
     * These hold the last known count for tag 0 and tag 1. Each count reply rewrites the summary
     * from both fields, so until the other reply arrives its value shows as the previous count, or
     * 0 at first.
     */
    private int un_count = 0;
    private int cl_count = 0;
    /**
     * These codes belong to the count queries. SHORT_LIST_FAIL has no branch in UIHandler, so a
     * failed count only ends the refresh animation and leaves the summary unchanged.
     */
    private static final int FLOW_LIST_SUCCESS = 110009;
    private static final int SHORT_LIST_FAIL = 110010;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CACHEFILE = "shortflowtab" + AccountData.getInstance().getBindphonenumber();
        initViews();
        initController();
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void initViews() {
        // The screen opens on tab 0 and shows its cached page at once, before any network reply.
        sp_tag = 0;
        initCacheData(sp_tag);
        // onCreate registers the listener here and onResume registers it again; onResume removes
        // it first so it is registered only once, and onPause drops it while the screen is hidden.
        ImData.getInstance().addOnDataChangeListener(this);
        im_thread_list_not_close.setSelected(true);
        im_thread_list_close.setSelected(false);

    }

    /**
     * Resets only the current tab's page to 1 and asks for a pull-down refresh of that tab.
     */
    private void initData() {
        if (sp_tag == 1) {
            mClosedPageNum = 1;
        } else {
            mNoClosedPageNum = 1;
        }
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        this.getOnlineData(mRefreshType, sp_tag);
    }

    protected void onResume() {
        super.onResume();
        // Removing before adding keeps a single registration when onCreate and onResume both run.
        ImData.getInstance().removeOnDataChangeListener(this);
        ImData.getInstance().addOnDataChangeListener(this);
        initData();
        // Reloads the pending and closed counts on every resume, so the summary follows changes
        // made elsewhere.
        initDataCurr();
    }

    protected void onDestroy() {
        super.onDestroy();
        // ImData is only touched when an instance already exists.
        if (ImData.isInstanciated()) {
            ImData.getInstance().removeOnDataChangeListener(this);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
            case 0:
                im_thread_list_not_close.setTextColor(getResources().getColor(
                        R.color.blue_in));
                im_thread_list_close.setTextColor(getResources().getColor(
                        R.color.bg_white_inteli));
                im_thread_list_not_close.setBackground(getResources()
                        .getDrawable(R.drawable.eask_coner_list_header_left_on));
                im_thread_list_close.setBackground(getResources().getDrawable(
                        R.drawable.eask_coner_list_header_right));
                sp_tag = 0;
                im_thread_list_close.setSelected(false);
                im_thread_list_not_close.setSelected(true);
                mRefreshType = REFRESH_MODE_PULL_DOWN;
                initCacheData(sp_tag);
                mNoClosedPageNum = 1;
                getOnlineData(mRefreshType, sp_tag);
                break;
            case 1:
                im_thread_list_not_close.setTextColor(getResources().getColor(
                        R.color.bg_white_inteli));
                im_thread_list_close.setTextColor(getResources().getColor(
                        R.color.blue_in));
                im_thread_list_not_close.setBackground(getResources()
                        .getDrawable(R.drawable.eask_coner_list_header));
                im_thread_list_close.setBackground(getResources().getDrawable(
                        R.drawable.eask_coner_list_header_right_on));
                sp_tag = 1;
                im_thread_list_close.setSelected(true);
                im_thread_list_not_close.setSelected(false);
                mRefreshType = REFRESH_MODE_PULL_DOWN;
                initCacheData(sp_tag);
                mClosedPageNum = 1;
                getOnlineData(mRefreshType, sp_tag);
                break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    private class UIHandler extends Handler {

        WeakReference<ShortFlowTabListActivity> mActivity;

        UIHandler(ShortFlowTabListActivity activity) {
            mActivity = new WeakReference<ShortFlowTabListActivity>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Every message, list or count, ends the refresh animation of the tab chosen by the
            // current sp_tag rather than by the message.
            super.handleMessage(msg);
            ShortFlowTabListActivity curAc = mActivity.get();
            if (sp_tag == 1) {
                curAc.closed_pull_to_refresh_list_view.onRefreshComplete();
            } else {
                curAc.noclosed_pull_to_refresh_list_view.onRefreshComplete();
            }
            int pageIndex = 0;
            int pageCheck = 0;
            switch (msg.what) {
            case FLOW_LIST_SUCCESS:
                pageCheck = msg.arg1;
                // For count replies, obj is read as an Integer and arg1 says which tag it belongs
                // to (0 or 1).
                int cnt = (Integer) msg.obj;
                if (pageCheck == 0) {
                    un_count = cnt;
                } else if (pageCheck == 1) {
                    cl_count = cnt;
                }
                // Example: un_count 3 and cl_count 5 produce "当前待结案3单，已结案5单", with both numbers
                // coloured blue.
                SpannableString sPmes = new SpannableString(un_count + "");
                SpannableString sPBySend = new SpannableString(cl_count + "");
                sPmes.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
                        sPmes.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sPBySend.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
                        sPBySend.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_question_count.setText("");
                tv_question_count.append("当前待结案");
                tv_question_count.append(sPmes);
                tv_question_count.append("单，已结案");
                tv_question_count.append(sPBySend);
                tv_question_count.append("单");
                break;
            case MESSAGE_UPDATE_UI:
                // sp_tag is forced to 0 before the check, so the tab-0 branch is the one that
                // runs: the pager moves to page 0, the cache is shown and page 1 is requested.
                sp_tag = 0;
                if (mPager != null) {
                    mPager.setCurrentItem(0);
                }
                if (sp_tag == 0) {
                    im_thread_list_close.setSelected(false);
                    im_thread_list_not_close.setSelected(true);
                    mRefreshType = REFRESH_MODE_PULL_DOWN;
                    initCacheData(sp_tag);
                    mNoClosedPageNum = 1;
                    getOnlineData(mRefreshType, sp_tag);
                } else if (sp_tag == 1) {
                    im_thread_list_close.setSelected(true);
                    im_thread_list_not_close.setSelected(false);
                    mRefreshType = REFRESH_MODE_PULL_DOWN;
                    initCacheData(sp_tag);
                    mClosedPageNum = 1;
                    getOnlineData(mRefreshType, sp_tag);
                }
                break;
            case GET_INFO_NOCLOSED_SUSSESS:
                pageIndex = msg.arg1;
                // A page of 0 is shown as page 1. This covers server-error FAILED messages, whose
                // arg1 is left at its default of 0.
                if (pageIndex == 0) {
                    pageIndex = 1;
                }
                curAc.setnoclosedconnectionsListAdapter(
                        (ArrayList) msg.obj, pageIndex);
                break;
            case GET_INFO_CLOSED_SUSSESS:
                pageIndex = msg.arg1;
                if (pageIndex == 0) {
                    pageIndex = 1;
                }
                curAc.setclosedconnectionsListAdapter(
                        (ArrayList) msg.obj, pageIndex);
                break;
            case GET_INFO_NOCLOSED_FAILED:
                pageIndex = msg.arg1;
                if (pageIndex == 0) {
                    pageIndex = 1;
                }
                curAc.setnoclosedconnectionsListAdapter(
                        new ArrayList<>(), pageIndex);
                break;
            case GET_INFO_CLOSED_FAILED:
                pageIndex = msg.arg1;
                if (pageIndex == 0) {
                    pageIndex = 1;
                }
                curAc.setclosedconnectionsListAdapter(
                        new ArrayList<>(), pageIndex);
                break;

            }
        }
    }

    /**
     * A cached, non-empty list becomes a SUSSESS message for the page, and a cached but empty list
     * becomes a FAILED message. With no cache file, nothing is sent and the list stays as it is.
     */
    private void initCacheData(int tag) {

        int pageNum = 0;
        if (tag == 1) {
            pageNum = mClosedPageNum;
        } else {
            pageNum = mNoClosedPageNum;
        }

        String cacheKey = CACHEFILE + "_" + tag + "_" + pageNum;
        ShortFlowTabCacheListData cacheData = (ShortFlowTabCacheListData) FriendCircleCacheUtil
                .readObject(cacheKey, MyApplication.getInstance());
        if (cacheData != null) {
            ArrayList connectionsLists = cacheData
                    .getConnectionsList();
            if (connectionsLists != null && connectionsLists.size() > 0) {
                Message msg = Message.obtain();
                if (tag == 1) {
                    Log.d("com.ralreno.yiwen", "initCacheData     key==" + cacheKey + "   connectionsList.size()==" + connectionsLists.size());
                    msg.what = GET_INFO_CLOSED_SUSSESS;
                } else {
                    msg.what = GET_INFO_NOCLOSED_SUSSESS;
                }
                msg.obj = connectionsLists;
                msg.arg1 = pageNum;
                mUIHandler.sendMessage(msg);
                return;
            } else {
                Message msg = Message.obtain();
                if (tag == 1) {
                    msg.what = GET_INFO_CLOSED_FAILED;
                } else {
                    msg.what = GET_INFO_NOCLOSED_FAILED;
                }
                msg.arg1 = pageNum;
                mUIHandler.sendMessage(msg);
            }
        }
    }

    /**
     * The list request blocks the calling thread; it passes the page number, "20" and the tag, all
     * as strings. Every outcome is handed to mUIHandler instead of touching views here.
     */
    private void getOnlineConnectionsLists(int tag) {
        int pageNum = 0;
        if (tag == 1) {
            pageNum = mClosedPageNum;
        } else {
            pageNum = mNoClosedPageNum;
        }
        NetInterface_YiWen ui = new NetInterface_YiWen(this);
        NetInterfaceStatusDataStruct r = ui.queryMySpInfoList(
                String.valueOf(pageNum), "20", String.valueOf(tag));
        // Both loading states go back to IDLE before the result is checked, so a later refresh or
        // load-more can start even after a failure.
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;

        if ("0".equals(r.getStatus())) {
            ArrayList connectionsLists = (ArrayList) r
                    .getObj();
            if (connectionsLists != null && connectionsLists.size() > 0) {
                ShortFlowTabCacheListData cacheData = new ShortFlowTabCacheListData();
                // Only page 1 is cached, the page that initCacheData shows when the list opens;
                // later pages leave it as it is.
                String cacheKey = CACHEFILE + "_" + tag + "_" + 1;
                cacheData.setCacheKey(cacheKey);
                cacheData.setConnectionsList(connectionsLists);
                if (pageNum == 1) {
                    FriendCircleCacheUtil.saveObject(cacheData, cacheKey,
                            MyApplication.getInstance());
                }
                Message msg = Message.obtain();
                if (tag == 1) {
                    msg.what = GET_INFO_CLOSED_SUSSESS;
                } else {
                    msg.what = GET_INFO_NOCLOSED_SUSSESS;
                }
                msg.obj = connectionsLists;
                msg.arg1 = pageNum;
                mUIHandler.sendMessage(msg);
            } else {// 返回为空 处理本地缓存
                // 清空本地缓存
                String cacheKey = CACHEFILE + "_" + tag + "_" + 1;
                // Only an empty page 1 deletes the cached page 1, so the tab no longer opens on
                // stale items; an empty later page leaves the cache alone.
                if (pageNum == 1) {
                    FriendCircleCacheUtil.removeDataCache(cacheKey,
                            MyApplication.getInstance());
                }

                Message msg = Message.obtain();
                if (tag == 1) {
                    msg.what = GET_INFO_CLOSED_FAILED;
                } else {
                    msg.what = GET_INFO_NOCLOSED_FAILED;
                }
                msg.arg1 = pageNum;
                mUIHandler.sendMessage(msg);
            }
        } else {
            Message msg = Message.obtain();
            if (tag == 1) {
                msg.what = GET_INFO_CLOSED_FAILED;
            } else {
                msg.what = GET_INFO_NOCLOSED_FAILED;
            }
            // This message has no arg1, so UIHandler treats it as page 1 and shows an empty list
            // for the tab.
            mUIHandler.sendMessage(msg);
        }
    };

    /**
     * Public entry point that loads the current page of the given tag through
     * getOnlineConnectionsLists.
     */
    public void requestOnlineData(int tag) {
        getOnlineConnectionsLists(tag);
    };

    protected void onPause() {
        super.onPause();
        if (ImData.isInstanciated()) {
            ImData.getInstance().removeOnDataChangeListener(this);
        }
    }

    @Override
    public void onDataChanged(String ownerUserJid, SIXmppMessage message) {
        // Only owners whose JID contains "yiwen_0_" trigger a reload. Posting MESSAGE_UPDATE_UI
        // moves the tab switch and the reload onto the handler's thread.
        if (ownerUserJid.indexOf("yiwen_0_") != -1) {
            mUIHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
        }
    }

    @Override
    public void onDataChangedRefeshOnline(String ownerUserJid,
            String xmppThreadId, SIXmppMessage message) {
    };

    /**
     * Runs one count query per tag, "0" then "1". Their replies may arrive in either order.
     */
    public void initDataCurr() {
        for (int i = 0; i < 2; i++) {
            queryMySpInfoListForCount(i + "");
        }
    }

    /**
     * Each count query runs on its own thread because the network call blocks; arg1 carries the
     * tag parsed back from j, so the handler knows which counter to update.
     */
    public void queryMySpInfoListForCount(final String j) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetInterface_YiWen ui = new NetInterface_YiWen(
                        ShortFlowTabListActivity.this);
                NetInterfaceStatusDataStruct r = ui.queryMySpInfoListForCount(
                        "1", "0", j);
                Message msg = new Message();
                if ("0".equals(r.getStatus())) {
                    msg.what = FLOW_LIST_SUCCESS;
                    msg.obj = r.getObj();
                    msg.arg1 = Integer.valueOf(j);
                    mUIHandler.sendMessage(msg);
                } else {
                    msg.arg1 = Integer.valueOf(j);
                    // If the server gives no message, the fallback text "服务端异常，请稍后再试" is used
                    // instead.
                    msg.obj = (StringUtils2.isNull(r.getMessage()) ? "服务端异常，请稍后再试"
                            : r.getMessage());
                    msg.what = SHORT_LIST_FAIL;
                    mUIHandler.sendMessage(msg);
                }
            }
        }).start();
    }

}
