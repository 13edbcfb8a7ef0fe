/*
 * Shows a pull-to-refresh list of expert group cases, either pending or closed depending on the
 * "findExpertType" extra, with a header line counting them. getOnlineData starts a background
 * thread that calls findExpertGroup. The result is posted to UIHandler, which runs on the main
 * thread and binds the list through setnoclosedconnectionsListAdapter. A second thread from
 * setTopNumber repeats the same request only to count the rows for the header. The onRefresh flag
 * is set before a list request and cleared when its result is handled, so onResume skips a new
 * fetch while one is in flight. Messages from ImData whose sender contains "yw_2_" either redraw
 * the rows or trigger a full reload and recount.
 */
package com.ralreno.yiwen.ui.expert;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.expert.ImlistFindExpertTabAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.ImlistFindExpertTabCacheListData;
import com.ralreno.yiwen.bean.ImlistFindExpertTabListData;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.net.NetworkStatusCheck;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FindExpertListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener , ImData.OnDataChangeListener {
    /**
     * Static, so it is built once when the class is initialized and keeps whatever phone number
     * AccountData held at that moment.
     */
    public static String CACHEFILE = "imlistexperttab" + AccountData.getInstance().getBindphonenumber();// 查找专家
    protected TextView tv_question_count;
    protected PullToRefreshListView question_list_view;
    protected ImageView emptyImageView;
    protected String initText;
    protected String netErrorText;
    protected String serverErrorText;
    protected String retryOnTouchErrorText;
    protected String refreshNetErrorText;
    protected String emptyText;
    protected View emptyView;
    protected TextView emptyTextView;
    protected ImlistFindExpertTabAdapter mNoClosedConnectionsListAdapter;
    private TextView common_title_TV_left_text;
    private TextView common_title_TV_center;
    protected ProgressBar progressbarImageView;
    private ArrayList<ImlistFindExpertTabListData> findExpertDataList;
    /**
     * Guard flags for getOnlineData: a request of the same kind is dropped while its flag is
     * LOADING.
     */
    protected enum LoadingRefresh {LOADING, IDLE}

    ;
    protected enum LoadingMore {LOADING, IDLE}

    ;

    /**
     * Message codes for UIHandler; each background request posts exactly one of them.
     */
    private static final int GET_INFO_SUSSESS = 1;
    private static final int GET_INFO_FAILED = 2;
    private static final int MESSAGE_UPDATE_INTERFACE_UI = 5;
    private static final int FINDEXPERT_DATA_CHANGE = 7;
    private static final int MESSAGE_UPDATE_NORMAL_UI = 8;
    private static final int GET_COUNT_INFO_SUSSESS = 9;
    private static final int GET_COUNT_INFO_FAILED = 10;
    private LinearLayout common_title_TV_left;
    /**
     * 0 selects pending cases and 1 closed cases; it comes from the launching intent and defaults
     * to -1, in which case neither label is applied.
     */
    private int listType = 0;// 专家 待结案 、专家 已结案
    protected int mPageNum = 1;
    /**
     * Created as a field while the activity is constructed, so it is bound to the main thread's
     * looper and its handleMessage may touch views.
     */
    private UIHandler mUIHandler = new UIHandler(this);

    /**
     * True from the start of getOnlineConnectionsLists until UIHandler handles GET_INFO_SUSSESS or
     * GET_INFO_FAILED, so at most one list request runs at a time.
     */
    private boolean onRefresh = false;

    protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;
    protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;

    protected final int REFRESH_MODE_PULL_DOWN = 1;
    protected final int REFRESH_MODE_PULL_UP = 2;
    protected int mRefreshType = 0;
    /**
     * Every request asks for page 1 with this size, so a single call is meant to return the whole
     * list. mPageNum is tracked but is never sent.
     */
    protected int mPageSize = 100000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_askquestionlistview);
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;
        mPageNum = 1;
        // Must be read before initViews, which picks the title from listType.
        listType = getIntent().getIntExtra("findExpertType", -1);
        // Registered here and removed in onDestroy. Callbacks may arrive off the main thread, so
        // onDataChanged only posts to mUIHandler.
        ImData.getInstance().addOnDataChangeListener(this);////初始化给界面更新
        initViews();
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        // First load. onResume runs right after and calls initData, which fetches again only if
        // onRefresh is still false.
        getOnlineData(mRefreshType);

    }

    /**
     * 初始化界面
     */
    private void initViews() {
        initText = getResources().getString(R.string.list_init_text);
        emptyText = getResources().getString(R.string.list_empty_text);
        netErrorText = getResources().getString(R.string.network_error_empty_list);
        refreshNetErrorText = getResources().getString(R.string.network_error_refresh);
        retryOnTouchErrorText = getResources().getString(R.string.network_error_retry_on_touch);

        common_title_TV_left_text = (TextView) this.findViewById(R.id.common_title_TV_left_text);
        common_title_TV_center = (TextView) this.findViewById(R.id.common_title_TV_center);
        common_title_TV_center.setText("专家");
        common_title_TV_left = (LinearLayout) this.findViewById(R.id.common_title_TV_left);

        common_title_TV_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        question_list_view = (PullToRefreshListView) findViewById(R.id.question_pull_to_refresh_list_view);
        emptyView = findViewById(R.id.pull_to_refresh_list_empty);
        emptyTextView = (TextView) findViewById(R.id.emptyText);
        emptyImageView = (ImageView) findViewById(R.id.emptyIcon);
        tv_question_count = (TextView) findViewById(R.id.tv_question_count);

        progressbarImageView = (ProgressBar) findViewById(R.id.progressbar);
        // Starts in the loading state: initText makes showEmptyTextView show the progress bar.
        showEmptyTextView(initText, emptyTextView, emptyView, progressbarImageView, question_list_view);

        // 下拉刷新
        question_list_view.setOnRefreshListener(this);
        // Pauses image loading while the list is flung or scrolled by touch, so thumbnails are
        // fetched only when scrolling stops.
        question_list_view.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // The list shows emptyView by itself whenever the adapter has no rows.
        question_list_view.setEmptyView(emptyView);

        registerForContextMenu(question_list_view.getRefreshableView());
        TextView titleView=(TextView) findViewById(R.id.common_title_TV_center);
        // Overrides the "专家" title set above; for any other listType the generic title stays.
        if(listType==0){
            titleView.setText("待结案");
        }else if(listType==1){
            titleView.setText("已结案");
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        mPageNum = 1;
        // Re-enables both pull directions in case an empty result had narrowed the mode to
        // PULL_FROM_START.
        question_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        getOnlineData(mRefreshType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up also reloads from the first page in pull-down mode, because the whole list
        // comes back in one page.
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        mPageNum = 1;
        question_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        getOnlineData(mRefreshType);

    }

    /**
     * 改变TextView显示
     *
     * @param mText             显示文字
     * @param mTextView         emptyTextView
     * @param mEmptyView        emptyView
     * @param mProgressbarImage 进度条
     * @param mListView         listView
     */
    public void showEmptyTextView(String mText, TextView mTextView, View mEmptyView, ProgressBar mProgressbarImage, PullToRefreshListView mListView) {
        // Does nothing without a text view. Blank text falls back to emptyText. The spinner shows
        // only for the loading text: initText gives spinner plus text, while emptyText hides the
        // spinner.
        if (null != mTextView) {
            if (TextUtils.isEmpty(mText)) {
                mText = emptyText;
            }
            mTextView.setText(mText);

            if (mText.equals(initText)) {
                if (null != mProgressbarImage) {
                    mProgressbarImage.setVisibility(View.VISIBLE);
                }
            } else {
                if (null != mProgressbarImage) {
                    mProgressbarImage.setVisibility(View.GONE);
                }
            }

            mTextView.setVisibility(View.VISIBLE);
            if (null != mEmptyView) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 下拉刷新 上拉加载更多
     *
     * @param refreshType
     */
    protected void getOnlineData(int refreshType) {
        // With no connection, nothing is requested. The pull indicator is closed, the empty
        // message is shown, and tapping it starts a pull-down refresh.
        if (NetworkStatusCheck.isNetworkConnected(getApplicationContext())) {
            // Each mode has its own guard: a pull-up is dropped while a pull-up is LOADING, and
            // every other mode checks the refresh flag. A dropped call still closes the pull
            // indicator so it does not spin.
            if (refreshType == REFRESH_MODE_PULL_UP) {
                if (mLoadingMoreState == LoadingMore.LOADING) {
                    question_list_view.onRefreshComplete();
                    return;
                } else {
                    mLoadingMoreState = LoadingMore.LOADING;
                }
            } else {
                if (mLoadingRefreshState == LoadingRefresh.LOADING) {
                    question_list_view.onRefreshComplete();
                    return;
                } else {
                    mLoadingRefreshState = LoadingRefresh.LOADING;
                }
            }
            // The network call blocks, so it runs on a new thread. Its result comes back through
            // mUIHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    requestOnlineData();
                }
            }).start();
        } else {
            question_list_view.onRefreshComplete();
            showEmptyTextView(emptyText, emptyTextView, emptyView,
                    progressbarImageView, question_list_view);

            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollTopAndPullDownToRefresh();
                }
            });
        }
    }

    /**
     * Shows the refreshing header, then runs the same path as a user pull. A null view is passed
     * because onPullDownToRefresh does not use it.
     */
    public void scrollTopAndPullDownToRefresh() {
        if (null != question_list_view) {
            question_list_view.setRefreshing();
        }
        onPullDownToRefresh(null);
    }

    /**
     * Runs on the worker thread. If a list request is already marked in flight, it only resets the
     * loading flags and lets that request deliver the result.
     */
    public void requestOnlineData() {
        if (!onRefresh) {
            getOnlineConnectionsLists();
        } else {
            mLoadingRefreshState = LoadingRefresh.IDLE;
            mLoadingMoreState = LoadingMore.IDLE;
        }
    }

    private void getOnlineConnectionsLists() {
        // The LOADING guards are cleared before the blocking call, so from here on duplicates are
        // held off by onRefresh instead.
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;
        onRefresh = true;
        // Blocking call with page 1, size mPageSize and listType as strings. A null payload counts
        // as an empty list.
        NetInterfaceStatusDataStruct mNetInterfaceConnectionsListStatusDataStruct = new NetInterface_YiWen(FindExpertListActivity.this).findExpertGroup(String.valueOf(1), String.valueOf(mPageSize), String.valueOf(listType));
        ArrayList<ImlistFindExpertTabListData> mConnectionsList;
        if (mNetInterfaceConnectionsListStatusDataStruct.getObj() == null) {
            mConnectionsList = new ArrayList<>();
        } else {
            mConnectionsList = (ArrayList<ImlistFindExpertTabListData>) mNetInterfaceConnectionsListStatusDataStruct.getObj();
        }
        // An empty list is posted as GET_INFO_FAILED. Both outcomes carry REFRESH_MODE_PULL_DOWN
        // in arg1, so the handler replaces the rows rather than appending.
        if (mConnectionsList != null && mConnectionsList.size() > 0) {
            Message message = Message.obtain();
            message.what = GET_INFO_SUSSESS;
            message.obj = mConnectionsList;
            message.arg1 = REFRESH_MODE_PULL_DOWN;
            mUIHandler.sendMessage(message);
        } else {
            Message msg = Message.obtain();
            msg.what = GET_INFO_FAILED;
            msg.arg1 = REFRESH_MODE_PULL_DOWN;
            mUIHandler.sendMessage(msg);
        }
    }

    /**
     * 获取专家详情
     *
     * @param group_id
     */
    public void queryFindExpertDetail(final String group_id) {
        // The listener's finish posts the parsed row as FINDEXPERT_DATA_CHANGE only when status is
        // "0". Any other status is ignored, and exceptions thrown while starting the request are
        // swallowed.
        try {
            NetIFUI.NetInterfaceListener mNetInterfaceFindExpertDetailStatusListener = new NetIFUI.NetInterfaceListener() {

                @Override
                public void finish(NetInterfaceStatusDataStruct msd) {
                    if ("0".equals(msd.getStatus())) {
                        ImlistFindExpertTabListData t = (ImlistFindExpertTabListData) msd.getObj();
                        Message message = Message.obtain();
                        message.what = FINDEXPERT_DATA_CHANGE;
                        message.obj = t;
                        mUIHandler.sendMessage(message);
                    }
                }
            };
            NetInterfaceWithUI_YiWen mNetInterfaceFindExpertDetailStatus = new NetInterfaceWithUI_YiWen(FindExpertListActivity.this, mNetInterfaceFindExpertDetailStatusListener);
            mNetInterfaceFindExpertDetailStatus.queryFindExpertDetail(group_id);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    /**
     * Main-thread binder for a result. mRefreshType, not arg1, chooses replace or append. arg1
     * only matters for an empty result, where pull-down clears the rows already held.
     */
    protected void setnoclosedconnectionsListAdapter(final ArrayList<ImlistFindExpertTabListData> mList, final int arg1) {
        if (mList != null && mList.size() != 0) {
            if (findExpertDataList == null) {
                findExpertDataList = new ArrayList<>();
            }
            // Pull-down replaces the list: the old list object is cleared and then the field
            // points at mList, so the adapter and the click listener share the new list. Pull-up
            // adds the new rows to the end and advances mPageNum.
            if (mRefreshType == REFRESH_MODE_PULL_DOWN) {
                findExpertDataList.clear();
                mPageNum = 1;
                findExpertDataList = mList;
            } else if (mRefreshType == REFRESH_MODE_PULL_UP) {
                mPageNum++;
                findExpertDataList.addAll(mList);
            }
            emptyView.setVisibility(View.GONE);
            question_list_view.setVisibility(View.VISIBLE);
            // The adapter is created on the first non-empty result. Later results hand it the
            // current list and redraw.
            if (null == mNoClosedConnectionsListAdapter) {
                mNoClosedConnectionsListAdapter = new  ImlistFindExpertTabAdapter(FindExpertListActivity.this, findExpertDataList,listType);
                question_list_view.setAdapter(mNoClosedConnectionsListAdapter);
            } else {
                mNoClosedConnectionsListAdapter.setmList( findExpertDataList);
                mNoClosedConnectionsListAdapter.notifyDataSetChanged();
            }

            // Re-set on every bind. Position maps straight into findExpertDataList because the
            // adapter is given that same list.
            question_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ImlistFindExpertTabListData mDataStruct = findExpertDataList.get(position);
                    // An open case the expert has not joined yet is joined with flag "1" before
                    // the chat opens. The join runs alongside; the chat is started without waiting
                    // for it.
                    if(mDataStruct.isInGroup == 0 && mDataStruct.isClosed == 0){
                        expertIntoQuitGroup(AccountData.getInstance().getStaffId(),mDataStruct.group_id,"1");
                    }
                    if (mDataStruct != null) {
                        Intent i = new Intent(FindExpertListActivity.this, IMGroupMessageListActivity.class);
                        // isevaluation mirrors listType: "0" for pending and "1" for closed.
                        if(listType==0){
                            i.putExtra("isevaluation", "0");
                        }else if(listType==1){
                            i.putExtra("isevaluation", "1");
                        }
                        // The group id is sent under three keys, data, sid and group_id, along
                        // with the whole row as findExpertData.
                        i.putExtra("isClose",mDataStruct.isClosed);
                        i.putExtra("data",mDataStruct.group_id);
                        i.putExtra("states",mDataStruct.status);
                        i.putExtra("mNickNameString",mDataStruct.title);
                        i.putExtra("expertID",mDataStruct.creator);
                        i.putExtra("expertName",mDataStruct.creator_name);
                        i.putExtra("sid",mDataStruct.group_id);
                        i.putExtra("role_type", "expert");
                        i.putExtra("channel", "findexpert");
                        i.putExtra("findExpertData", mDataStruct);
                        i.putExtra("group_id", mDataStruct.group_id);
                        startActivity(i);
                    } else {
                        toastToMessage(R.string.not_find_expert_group);
                    }
                }
            });
        } else {
            // Empty result while rows are shown: pulling up is turned off, and a pull-down result
            // also empties the held list. With nothing held, the empty message shows instead.
            if (findExpertDataList != null && findExpertDataList.size() != 0) {
                question_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (arg1 == REFRESH_MODE_PULL_DOWN) {
                    if (findExpertDataList != null) {
                        findExpertDataList.clear();
                    }
                }
            } else {
                showEmptyTextView(emptyText, emptyTextView, emptyView,
                        progressbarImageView, question_list_view);
            }
            // Even on an empty result the adapter is created or refreshed, so the visible rows
            // match the cleared state.
            if (null == mNoClosedConnectionsListAdapter) {
                mNoClosedConnectionsListAdapter = new  ImlistFindExpertTabAdapter(FindExpertListActivity.this, mList,listType);
                question_list_view.setAdapter(mNoClosedConnectionsListAdapter);
            } else {
                mNoClosedConnectionsListAdapter.setmList(findExpertDataList);
                mNoClosedConnectionsListAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * 专家加入退出群聊
     */
    private void expertIntoQuitGroup(String staffId, final String group_id, String is_intogroup) {
        try {
            NetIFUI.NetInterfaceListener expertIntoQuitGroupStatusListener = new NetIFUI.NetInterfaceListener() {

                @Override
                public void finish(NetInterfaceStatusDataStruct msd) {
                    // Only on status "0": the cached row for this group, under key
                    // "imlistexperttab_0", gets isInGroup set to 1. The cache entry is removed and
                    // then saved again with the changed list.
                    if ("0".equals(msd.getStatus())) {
                        ImlistFindExpertTabCacheListData mCacheLists = (ImlistFindExpertTabCacheListData) FriendCircleCacheUtil.readObject("imlistexperttab_0", MyApplication.getInstance());
                        if (mCacheLists == null) {
                            mCacheLists = new ImlistFindExpertTabCacheListData();
                        }
                        boolean isExists = mCacheLists.isExistsConnectionsList(group_id);
                        if (isExists) {
                            // getConnectionsList(group_id) returns the row's index. Negative
                            // values are skipped, so only a cached group is updated.
                            int location = mCacheLists.getConnectionsList(group_id);
                            if (location >= 0) {
                                FriendCircleCacheUtil.removeDataCache("imlistexperttab_0", MyApplication.getInstance());
                                ImlistFindExpertTabListData mslistData = mCacheLists.getConnectionsList().get(location);
                                mslistData.isInGroup = 1;
                                FriendCircleCacheUtil.saveObject(mCacheLists, "imlistexperttab_0", MyApplication.getInstance());
                            }
                        }
                    }
                }
            };
            NetInterfaceWithUI_YiWen mNetInterfaceExpertIntoQuitGroup = new NetInterfaceWithUI_YiWen(FindExpertListActivity.this, expertIntoQuitGroupStatusListener);
            mNetInterfaceExpertIntoQuitGroup.expertIntoQuitGroup(staffId, group_id, is_intogroup, false);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    @Override
    public void onDataChanged(String from, SIXmppMessage msg) {
        // Only senders whose id contains "yw_2_" matter. A plain message just redraws the rows.
        if (from.indexOf("yw_2_") != -1) {
            mUIHandler.sendEmptyMessage(MESSAGE_UPDATE_NORMAL_UI);
        }
    }

    @Override
    public void onDataChangedRefeshOnline(String from, String type, SIXmppMessage msg) {
        // Same sender filter, but this callback reloads the list and the count from the server.
        if (from.indexOf("yw_2_") != -1) {
            mUIHandler.sendEmptyMessage(MESSAGE_UPDATE_INTERFACE_UI);
        }
    }

    /**
     * Resets to a first-page pull-down and loads, unless a list request is already in flight.
     */
    private void initData() {
        mPageNum = 1;
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        if (!onRefresh) {
            getOnlineData(mRefreshType);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
        // The count is fetched on every resume, separately from the list fetch.
        setTopNumber();
    }

    public void setTopNumber(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                getListCount();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate, and only when ImData reports that an
        // instance exists.
        if(ImData.isInstanciated()){
            ImData.getInstance().removeOnDataChangeListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Runs on its own thread and repeats the full list request only to count the rows. Status "0"
     * posts the size, even zero. Any other status posts GET_COUNT_INFO_FAILED, which the handler
     * does not handle beyond closing the pull indicator.
     */
    private void getListCount() {
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;
        NetInterfaceStatusDataStruct mNetInterfaceConnectionsListStatusDataStruct = new NetInterface_YiWen(FindExpertListActivity.this).findExpertGroup(String.valueOf(1), String.valueOf(mPageSize), String.valueOf(listType));
        ArrayList<ImlistFindExpertTabListData> mConnectionsList;
        if (mNetInterfaceConnectionsListStatusDataStruct.getObj() == null) {
            mConnectionsList = new ArrayList<>();
        } else {
            mConnectionsList = (ArrayList<ImlistFindExpertTabListData>) mNetInterfaceConnectionsListStatusDataStruct.getObj();
        }
        if ("0".equals(mNetInterfaceConnectionsListStatusDataStruct.getStatus())) {
            Message message = Message.obtain();
            message.what = GET_COUNT_INFO_SUSSESS;
            message.obj = mConnectionsList.size();
            mUIHandler.sendMessage(message);
        } else {
            Message msg = Message.obtain();
            msg.what = GET_COUNT_INFO_FAILED;
            mUIHandler.sendMessage(msg);
        }
    }



    private class UIHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while posted messages wait in the queue.
         */
        WeakReference<FindExpertListActivity> ca_list_Wref;

        UIHandler(FindExpertListActivity cAListActivity_) {
            ca_list_Wref = new WeakReference<>(cAListActivity_);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FindExpertListActivity ca_list = ca_list_Wref.get();
            // Runs for every message code, including count results, so any reply closes a visible
            // pull indicator.
            ca_list.question_list_view.onRefreshComplete();
            switch (msg.what) {
                case GET_COUNT_INFO_SUSSESS: {
                    int sum = (Integer) msg.obj;
                    // Builds, for example, "当前待结案" + "3" + "单" for three pending cases, with only
                    // the number in blue. Clearing with setText("") first stops repeated resumes
                    // from stacking text.
                    SpannableString spannableString = new SpannableString("" + sum);
                    spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_question_count.setText("");
                    tv_question_count.append("当前");
                    if (listType == 0) {
                        tv_question_count.append("待结案");
                    } else if (1 == listType) {
                        tv_question_count.append("已结案");
                    }
                    tv_question_count.append(spannableString);
                    tv_question_count.append("单");
                }
                break;
                case GET_INFO_SUSSESS: {
                    // Clearing onRefresh here reopens the gate used by requestOnlineData and
                    // initData. A zero arg1 is treated as a pull-down.
                    onRefresh = false;
                    ArrayList<ImlistFindExpertTabListData> mhallValuesList = (ArrayList<ImlistFindExpertTabListData>) msg.obj;
                    int arg1 = msg.arg1;
                    if (arg1 == 0) {
                        arg1 = REFRESH_MODE_PULL_DOWN;
                    }
                    ca_list.setnoclosedconnectionsListAdapter(mhallValuesList, arg1);
                }
                break;
                case GET_INFO_FAILED: {
                    onRefresh = false;
                    int arg1 = msg.arg1;
                    if (arg1 == 0) {
                        arg1 = REFRESH_MODE_PULL_DOWN;
                    }
                    // A failed or empty fetch binds an empty list. What happens then depends on
                    // whether rows were already shown.
                    ca_list.setnoclosedconnectionsListAdapter(new ArrayList<ImlistFindExpertTabListData>(), arg1);
                }
                break;
                case MESSAGE_UPDATE_INTERFACE_UI: {// 刷新数据
                    // A full reload: reset to page one pull-down, refetch the list, then refresh
                    // the header count.
                    mRefreshType = REFRESH_MODE_PULL_DOWN;
                    mPageNum = 1;
                    getOnlineData(mRefreshType);
                    setTopNumber();
                }
                break;
                case FINDEXPERT_DATA_CHANGE: {
                    ImlistFindExpertTabListData findExpertTabData = (ImlistFindExpertTabListData) msg.obj;
                    if (findExpertTabData != null) {
                        // The key is built from listType plus the bound phone number. A cached row
                        // with the same group_id is replaced by the fresh detail, marked
                        // isQueryDetail = 1, and the cache is written back.
                        String cacheKey = "imlistexperttab_"+listType+AccountData.getInstance().getBindphonenumber();
                        ImlistFindExpertTabCacheListData mCacheLists = (ImlistFindExpertTabCacheListData) FriendCircleCacheUtil.readObject(cacheKey, MyApplication.getInstance());
                        if (mCacheLists == null)
                            mCacheLists = new ImlistFindExpertTabCacheListData();
                        boolean isExists = mCacheLists.isExistsConnectionsList(findExpertTabData.group_id);
                        if (isExists) {
                            int location = mCacheLists.getConnectionsList(findExpertTabData.group_id);
                            if (location >= 0) {
                                FriendCircleCacheUtil.removeDataCache(cacheKey, MyApplication.getInstance());
                                findExpertTabData.isQueryDetail = 1;
                                mCacheLists.getConnectionsList().set(location, findExpertTabData);
                                FriendCircleCacheUtil.saveObject(mCacheLists, cacheKey, MyApplication.getInstance());
                            }
                        }
                        // Rebinds from the cache list as a pull-down replace. If the group was not
                        // cached, that list has no new row.
                        ca_list.setnoclosedconnectionsListAdapter(mCacheLists.getConnectionsList(), REFRESH_MODE_PULL_DOWN);
                    }
                }
                break;
                case MESSAGE_UPDATE_NORMAL_UI: {
                    // Redraws the existing rows without a network call. Before the first bind the
                    // adapter is null and nothing happens.
                    if(null != ca_list.mNoClosedConnectionsListAdapter){
                        ca_list.mNoClosedConnectionsListAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
        }
    }
}
