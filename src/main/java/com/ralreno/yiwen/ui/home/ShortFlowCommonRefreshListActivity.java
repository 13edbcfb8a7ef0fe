/*
 * Base activity for a two-tab list screen: one pull-to-refresh list of items not yet ended and one
 * of ended items, shown as pages of a ViewPager, with sp_tag choosing which list each refresh call
 * targets. A pull down or pull up records the refresh type and calls getOnlineData, which checks
 * the network, blocks a second load of the same kind and runs the subclass's requestOnlineData on
 * a new thread. Results come back through setnoclosedconnectionsListAdapter or
 * setclosedconnectionsListAdapter, which merge the page into a cached list, advance that tab's
 * page counter and wire item taps to the detail screen. Loading states and page counters are
 * fields shared by both tabs' refresh paths.
 */
package com.ralreno.yiwen.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.ShortFlowTabAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ShortFlowTabListData;
import com.ralreno.yiwen.net.NetworkStatusCheck;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.ui.expert.ShortFlowTabDetailActivity;
import com.ralreno.yiwen.utils.DateUtil2;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 快捷流程 ListActivity 基类
 */
public abstract class ShortFlowCommonRefreshListActivity extends BaseActivity
        implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
    /**
     * 适配器 （问题列表 ）  未结束
     */
    protected ShortFlowTabAdapter mNoClosedConnectionsListAdapter;

    /**
     * 适配器 （问题列表 ） 已结束
     */
    protected ShortFlowTabAdapter mClosedConnectionsListAdapter;
    /**
     * 当前列表标识: 1 表示已结束，其他表示未结束
     */
    protected int sp_tag = 0;
    ///////////////// 关于两列表共同的变量部分 :Begin //////////////////////////////

    /**
     * 刷新页数 从 1 开始
     */
    protected int mNoClosedPageNum = 1;
    /**
     * Page counter for the ended list; it follows the same rules as mNoClosedPageNum, reset to 1
     * on pull down and moved on by setclosedconnectionsListAdapter.
     */
    protected int mClosedPageNum = 1;

    protected TextView im_thread_list_not_close;
    protected TextView im_thread_list_close;

    protected ViewPager mPager;
    /**
     * Pager pages in order: index 0 is the not-ended list and index 1 the ended list, matching the
     * indexes given to MyOnClickListener and the sp_tag values 0 and 1.
     */
    private ArrayList<View> listViews = new ArrayList<View>();


    ////上面是公共部分



    ////////// 未结束相关变量
    /**
     * 刷新项目列表
     */
    protected PullToRefreshListView noclosed_pull_to_refresh_list_view;
    /**
     * 空白列表显示页面
     */
    protected View noclosed_emptyView;
    /**
     * 空白列表显示上TextView
     */
    protected TextView noclosed_emptyTextView;
    /**
     * 空白显示上ImageView
     */
    protected ImageView noclosed_emptyImageView;

    protected ProgressBar noclosed_progressbarImageView;

    //////////已结束相关变量
    /**
     * 刷新项目列表
     */
    protected PullToRefreshListView closed_pull_to_refresh_list_view;
    /**
     * 空白列表显示页面
     */
    protected View closed_emptyView;
    /**
     * 空白列表显示上TextView
     */
    protected TextView closed_emptyTextView;
    /**
     * 空白显示上ImageView
     */
    protected ImageView closed_emptyImageView;

    protected ProgressBar closed_progressbarImageView;

    protected int errorCode = 0;
    private View view_not_closed;
    private View view_closed;


    protected String initText;
    protected String emptyText;
    // 网络错误的
    protected String netErrorText;
    // 刷新错误的
    protected String refreshNetErrorText;
    // 服务器主动抛出的错误提示
    protected String serverErrorText;
    // 通过加载错误的
    protected String retryOnTouchErrorText;

    /**
     * 分页判断的tag
     */
    // 正在加载
    protected volatile boolean isLoading = false;
    protected int nextPage = 0;

    /**
     * 加载下拉  刷新 模式状态机
     */
    protected enum LoadingRefresh {
        /**
         * LOADING is set by getOnlineData when a pull-down request starts; while it holds, a
         * further pull down returns early without a request.
         */
        LOADING, IDLE
    }

    /**
     * 加载上拉  刷新 模式状态机
     */
    protected enum LoadingMore {
        /**
         * Same guard as LoadingRefresh but for pull-up requests; the two states are separate, so a
         * pull down may start while a pull up is still running.
         */
        LOADING, IDLE
    }

    /**
     * Username, or the bound phone number when the username is null, passed to every
     * ShortFlowTabAdapter created here.
     */
    private String nickName;
    protected TextView tv_question_count;

    /**
     * 是否关闭 PullDown 刷新 模式
     */
    protected boolean disablePullDownRefreshWhenEnd;
    /**
     * 默认：初始化 没有信息
     */
    protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;
    /**
     * 默认：初始化
     */
    protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;


    ///////////////// 关于两列表共同的变量部分 :End //////////////////////////////
    /**
     * 刷新类型
     */
    protected final int REFRESH_MODE_PULL_DOWN = 0x01;//下拉刷新
    protected final int REFRESH_MODE_PULL_UP = 0x02;//上拉刷新
    /**
     * Last refresh kind recorded by onPullDownToRefresh or onPullUpToRefresh; the adapter setters
     * decide refresh versus append from their moreOrFresh argument instead.
     */
    protected int mRefreshType = 0;

    //////////////////////子重载的方法//////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both loading guards and both page counters are reset here, and within this class
        // onCreate is the only place that puts the guards back to IDLE, so getOnlineData keeps
        // returning early until whatever handles a response resets them.
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;
        mNoClosedPageNum = 1;
        mClosedPageNum = 1;
        // initContentView must run first because initViews looks up the tab views and pager in the
        // content layout it sets.
        initContentView();
        initViews();
        // Hook with an empty body here; subclasses override it to start their own work once the
        // views exist.
        initController();
    }

    private void initContentView() {
        setContentView(R.layout.activity_shortflow_listview);
        // username
        String ssoUsername = AccountData.getInstance().getUsername();
        // Falls back to the bound phone number when the username is null according to
        // StringUtils2.isNull.
        if (!StringUtils2.isNull(ssoUsername)) {
            nickName = ssoUsername;
        } else {
            nickName = AccountData.getInstance().getBindphonenumber();
        }
    }

    private void initViews() {

        // Texts for the empty view: initText marks the first load and is the only text that also
        // shows the progress bar in showEmptyTextView.
        initText = getResources().getString(R.string.list_init_text);
        emptyText = getResources().getString(R.string.list_empty_text);
        // 网络错误的
        netErrorText = getResources().getString(R.string.network_error_empty_list);
        // 网络错误的
        refreshNetErrorText = getResources().getString(R.string.network_error_refresh);
        // 加载错误
        retryOnTouchErrorText = getResources().getString(R.string.network_error_retry_on_touch);

        LayoutInflater mLi = getLayoutInflater();
        // Each tab layout is inflated once; the list, empty view, text, icon and progress bar of
        // each tab are then looked up inside its own layout, so the two tabs can reuse the same
        // ids for their empty views.
        view_not_closed = mLi.inflate(R.layout.activity_question_common_pager_not_closed_tab, null);
        view_closed = mLi.inflate(R.layout.activity_question_common_pager_closed_tab, null);

        //未关闭的listview相关的控件
        noclosed_pull_to_refresh_list_view = (PullToRefreshListView) view_not_closed.findViewById(R.id.noclosed_pull_to_refresh_list_view);

        noclosed_emptyView = view_not_closed.findViewById(R.id.pull_to_refresh_list_empty);
        noclosed_emptyTextView = (TextView) view_not_closed.findViewById(R.id.emptyText);
        noclosed_emptyImageView = (ImageView) view_not_closed.findViewById(R.id.emptyIcon);
        noclosed_progressbarImageView = (ProgressBar) view_not_closed.findViewById(R.id.progressbar);


        // 显示空白提示
        showEmptyTextView(initText, noclosed_emptyTextView, noclosed_emptyView, noclosed_progressbarImageView, noclosed_pull_to_refresh_list_view);


        // closeded的listView相关的控件
        closed_pull_to_refresh_list_view = (PullToRefreshListView) view_closed.findViewById(R.id.closed_pull_to_refresh_list_view);

        closed_emptyView = view_closed.findViewById(R.id.pull_to_refresh_list_empty);
        closed_emptyTextView = (TextView) view_closed.findViewById(R.id.emptyText);
        closed_emptyImageView = (ImageView) view_closed.findViewById(R.id.emptyIcon);
        closed_progressbarImageView = (ProgressBar) view_closed.findViewById(R.id.progressbar);

        showEmptyTextView(initText, closed_emptyTextView, closed_emptyView, closed_progressbarImageView, closed_pull_to_refresh_list_view);


        listViews.add(noclosed_pull_to_refresh_list_view);
        listViews.add(closed_pull_to_refresh_list_view);

        mPager = (ViewPager) findViewById(R.id.vPager);
        // The pager receives the two list views themselves as pages, and the tab order fixed by
        // listViews is what sp_tag 0 and 1 refer to.
        mPager.setAdapter(new MyPagerAdapter(listViews));
        mPager.setCurrentItem(0);

        //自己的title tab
        tv_question_count = (TextView) findViewById(R.id.tv_question_count);

        // 未结束列表刷新
        noclosed_pull_to_refresh_list_view.setOnRefreshListener(this);
        // Universal Image Loader pauses image loading while the list scrolls or flings, keeping
        // scrolling smooth.
        noclosed_pull_to_refresh_list_view.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // The list shows noclosed_emptyView while its adapter has no rows.
        noclosed_pull_to_refresh_list_view.setEmptyView(noclosed_emptyView);
        // The context menu is registered on the inner ListView returned by getRefreshableView, not
        // on the pull-to-refresh wrapper.
        registerForContextMenu(noclosed_pull_to_refresh_list_view.getRefreshableView());


        // 已结束列表刷新
        closed_pull_to_refresh_list_view.setOnRefreshListener(this);
        closed_pull_to_refresh_list_view.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        closed_pull_to_refresh_list_view.setEmptyView(closed_emptyView);
        registerForContextMenu(closed_pull_to_refresh_list_view.getRefreshableView());


        // title tab 标题
        im_thread_list_not_close = (TextView) findViewById(R.id.im_thread_list_not_close);
        im_thread_list_close = (TextView) findViewById(R.id.im_thread_list_close);

        // Tapping a tab header only changes the pager page; it does not change sp_tag.
        im_thread_list_not_close.setOnClickListener(new MyOnClickListener(0));
        im_thread_list_close.setOnClickListener(new MyOnClickListener(1));

        // The not-ended tab starts highlighted in colour and background, matching the pager's
        // initial page 0.
        im_thread_list_not_close.setTextColor(getResources().getColor(R.color.blue_in));
        im_thread_list_close.setTextColor(getResources().getColor(R.color.bg_white_inteli));

        //背景变色
        im_thread_list_not_close.setBackground(getResources().getDrawable(R.drawable.eask_coner_list_header_left_on));
        im_thread_list_close.setBackground(getResources().getDrawable(R.drawable.eask_coner_list_header_right));

    }

    public void onClick(View view) {
        // BaseActivity's handling runs first; this class then closes the screen when the back icon
        // is tapped.
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Empty by default; onCreate calls it after the views are built.
     */
    public void initController() {
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        //记录当前下拉还是上拉刷新
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        // Page 1 is requested again, and the mode goes back to BOTH so that pull up works again
        // after an empty page has limited the list to PULL_FROM_START.
        if(sp_tag == 1){
            mClosedPageNum    =    1;
            closed_pull_to_refresh_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        }else{
            mNoClosedPageNum   =  1;
            noclosed_pull_to_refresh_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        }


        // The field sp_tag is passed by value, so the request keeps the tab it started on.
        getOnlineData(mRefreshType, sp_tag);
    }

    /**
     * 上拉刷新
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page counter is left unchanged; the subclass's request reads it to ask for the next
        // page.
        mRefreshType = REFRESH_MODE_PULL_UP;
        getOnlineData(mRefreshType, sp_tag);
    }

    //////////////////////////////////////////////////////
    protected void getOnlineData(final int type, final int sp_tag) {
        // Without a network no request is made and the loading guards are left unchanged.
        if (NetworkStatusCheck.isNetworkConnected(getApplicationContext())) {
            if (type == REFRESH_MODE_PULL_UP) {// 上拉加载
                // A pull up while another pull up is loading only ends the list's refresh
                // animation and returns.
                if (mLoadingMoreState == LoadingMore.LOADING) {
                    if(sp_tag == 1){
                        closed_pull_to_refresh_list_view.onRefreshComplete();
                    }else{
                        noclosed_pull_to_refresh_list_view.onRefreshComplete();
                    }
                    return;
                } else {
                    mLoadingMoreState = LoadingMore.LOADING;
                }
            } else {// 下拉刷新
                if (mLoadingRefreshState == LoadingRefresh.LOADING) {
                    if(sp_tag == 1){
                        closed_pull_to_refresh_list_view.onRefreshComplete();
                    }else{
                        noclosed_pull_to_refresh_list_view.onRefreshComplete();
                    }
                    return;
                } else {
                    mLoadingRefreshState = LoadingRefresh.LOADING;
                }
            }
            // requestOnlineData runs on a new background thread, so any view updates it causes
            // have to be posted back to the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    requestOnlineData(sp_tag);
                }
            }).start();
        } else {
            // With no network the current tab's refresh animation ends, the empty view shows
            // emptyText, and tapping the empty view starts a new pull-down refresh.
            if(sp_tag == 1){
                closed_pull_to_refresh_list_view.onRefreshComplete();
                showEmptyTextView(emptyText, closed_emptyTextView, closed_emptyView, closed_progressbarImageView, closed_pull_to_refresh_list_view);
                closed_emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scrollTopAndPullDownToRefresh();
                    }
                });
            }else{
                noclosed_pull_to_refresh_list_view.onRefreshComplete();
                showEmptyTextView(emptyText, noclosed_emptyTextView, noclosed_emptyView, noclosed_progressbarImageView, noclosed_pull_to_refresh_list_view);
                noclosed_emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scrollTopAndPullDownToRefresh();
                    }
                });
            }
        }
    }

    /**
     * 请求网络
     */
    public abstract void requestOnlineData(int sp_tag);

    ////////////////////////////////////////////////////////////////////////////
    public void pullUpToRefresh() {
        // Uses the activity's sp_tag to pick the list, switches it to pull-from-end mode and shows
        // it refreshing, then runs the same path as a user pull up.
        if(ShortFlowCommonRefreshListActivity.this.sp_tag == 1){
            if (closed_pull_to_refresh_list_view != null) {
                closed_pull_to_refresh_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                closed_pull_to_refresh_list_view.setRefreshing(false);
            }
        }else{
            if (noclosed_pull_to_refresh_list_view != null) {
                noclosed_pull_to_refresh_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                noclosed_pull_to_refresh_list_view.setRefreshing(false);
            }
        }

        // Passing null is fine because onPullUpToRefresh ignores its refreshView argument.
        onPullUpToRefresh(null);
    }

    /**
     * Shows the current tab's list refreshing, then runs the pull-down path, which resets that
     * tab's page counter to 1.
     */
    public void scrollTopAndPullDownToRefresh() {
        if(ShortFlowCommonRefreshListActivity.this.sp_tag == 1){
            if (closed_pull_to_refresh_list_view != null) {
                closed_pull_to_refresh_list_view.setRefreshing();
            }
        }else{
            if (noclosed_pull_to_refresh_list_view != null) {
                noclosed_pull_to_refresh_list_view.setRefreshing();
            }
        }
        onPullDownToRefresh(null);
    }

    ////////////////////////////////////////////////////////////////////////
    // noclosedconnectionsList 已联系业务数组
     private ArrayList<ShortFlowTabListData> noclosedconnectionsList;
     /**
      * Cached rows of the ended list; the adapter is handed this same list, so it is cleared
      * rather than replaced on refresh.
      */
     private ArrayList<ShortFlowTabListData> closedconnectionsList;
    /**
     * 问题列表 :适配器 未结束
     *
     * @param databuffer
     */
    protected void setnoclosedconnectionsListAdapter(ArrayList<ShortFlowTabListData> databuffer, int moreOrFresh) {
        // Empty result: with no cached rows the empty view is shown; with cached rows pull up is
        // turned off by the PULL_FROM_START mode, and on a refresh the cache is cleared.
        if (databuffer == null || databuffer.size() == 0) {
            if (this.noclosedconnectionsList == null || this.noclosedconnectionsList.size() == 0) {
                //初始进来，或者清除缓存数据重新加载，这个时候控件显示空白。
                showEmptyTextView(emptyText, noclosed_emptyTextView, noclosed_emptyView, noclosed_progressbarImageView, noclosed_pull_to_refresh_list_view);
            } else {
                noclosed_pull_to_refresh_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (moreOrFresh == 1) {
                    //存在缓存数组时下拉刷新请求的网络数据为空，清空缓存
                    if (this.noclosedconnectionsList != null) {
                        this.noclosedconnectionsList.clear();
                    }
                }
            }
            if (mNoClosedConnectionsListAdapter == null) {
                // On first use the adapter is built around databuffer, which is null or empty on
                // this path.
                mNoClosedConnectionsListAdapter = new ShortFlowTabAdapter(this, databuffer, "noClosed", "1", nickName);
                noclosed_pull_to_refresh_list_view.setAdapter(mNoClosedConnectionsListAdapter);
            } else {
                mNoClosedConnectionsListAdapter.setmList(noclosedconnectionsList);
                mNoClosedConnectionsListAdapter.notifyDataSetChanged();
            }
        } else {
            if (noclosedconnectionsList == null) {
                noclosedconnectionsList = new ArrayList<ShortFlowTabListData>();
            }
            // The page that answered decides, not mRefreshType, which a pull started while this
            // page loaded may have changed: page 1 refreshes, a later page is appended.
            if(moreOrFresh == 1){//下拉刷新
                noclosedconnectionsList.clear();//只能清空数组， 不能置null
                // Next page to ask for: after page 1 the counter is 2, and each appended page adds
                // one, so a load-more answer then moves it from 2 to 3.
                mNoClosedPageNum = 2;
            }else{
                mNoClosedPageNum++;
            }
            // New rows go into the same list object the adapter holds, so notifyDataSetChanged
            // below is enough to redraw.
            noclosedconnectionsList.addAll(databuffer);
            noclosed_emptyView.setVisibility(View.GONE);
            noclosed_pull_to_refresh_list_view.setVisibility(View.VISIBLE);
            if (mNoClosedConnectionsListAdapter == null) {
                mNoClosedConnectionsListAdapter = new ShortFlowTabAdapter(this, noclosedconnectionsList, "noClosed", "1", nickName);
                noclosed_pull_to_refresh_list_view.setAdapter(mNoClosedConnectionsListAdapter);
            } else {
                mNoClosedConnectionsListAdapter.setmList(noclosedconnectionsList);// noclosedconnectionsList == mNoClosedConnectionsListAdapter.getList()
                mNoClosedConnectionsListAdapter.notifyDataSetChanged();
            }

            // The listener is set again after every non-empty page; it reads the cached list at
            // the tapped position.
            noclosed_pull_to_refresh_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击item响应事件

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ShortFlowTabListData datainfo = noclosedconnectionsList.get(position);
                    if (datainfo != null) {
                        Intent intent = new Intent(ShortFlowCommonRefreshListActivity.this,
                                ShortFlowTabDetailActivity.class);
                        // Each key is filled through StringUtils2.repNull from the item's own
                        // field, and role_type is always "ordinary".
                        intent.putExtra("sid", StringUtils2.repNull(datainfo.sid));
                        intent.putExtra("handler_phone", StringUtils2.repNull(datainfo.handler_phone)); // 处理人员号码
                        intent.putExtra("serial_no", StringUtils2.repNull(datainfo.serial_no)); // 咨询记录流水号

                        intent.putExtra("role_type", "ordinary");
                        startActivity(intent);
                    } else {
                        toastToMessage(R.string.not_find_expert_group);
                    }
                }
            });
        }
    }


    /**
     * 问题列表 :适配器 已结束
     *
     * @param databuffer
     */
    protected void setclosedconnectionsListAdapter(ArrayList<ShortFlowTabListData> databuffer, int moreOrFresh) {
        // Same rules as the not-ended setter, applied to the ended list, its cache, its page
        // counter and the "closed" adapter tag.
        if (databuffer == null || databuffer.size() == 0) {
            if (this.closedconnectionsList == null || this.closedconnectionsList.size() == 0) {
                //初始进来，或者清除缓存数据重新加载，这个时候控件显示空白。
                showEmptyTextView(emptyText, closed_emptyTextView, closed_emptyView, closed_progressbarImageView, closed_pull_to_refresh_list_view);
            } else {
                closed_pull_to_refresh_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (moreOrFresh == 1) {
                    //存在缓存数据的情况之下，下拉刷新请求网络成功，但数据返回为空，清空缓存
                    if (this.closedconnectionsList != null) {
                        this.closedconnectionsList.clear();
                    }
                }
            }
            if (mClosedConnectionsListAdapter == null) {
                mClosedConnectionsListAdapter = new ShortFlowTabAdapter(this, databuffer, "closed", "1", nickName);
                closed_pull_to_refresh_list_view.setAdapter(mClosedConnectionsListAdapter);
            } else {
                mClosedConnectionsListAdapter.setmList(closedconnectionsList);
                mClosedConnectionsListAdapter.notifyDataSetChanged();
            }
        } else {
            if (closedconnectionsList == null) {
                closedconnectionsList = new ArrayList<ShortFlowTabListData>();
            }
            if(moreOrFresh == 1){//下拉刷新
                closedconnectionsList.clear();//只能清空数组， 不能置null
                // After a refreshed page 1 the next page to ask for is 2; each appended page then
                // adds one.
                mClosedPageNum = 2;
            }else{
                mClosedPageNum++;
            }
            closedconnectionsList.addAll(databuffer);

            closed_emptyView.setVisibility(View.GONE);
            closed_pull_to_refresh_list_view.setVisibility(View.VISIBLE);

            if (mClosedConnectionsListAdapter == null) {
                mClosedConnectionsListAdapter = new ShortFlowTabAdapter(this, closedconnectionsList, "closed", "1", nickName);

                closed_pull_to_refresh_list_view.setAdapter(mClosedConnectionsListAdapter);
            } else {
                mClosedConnectionsListAdapter.setmList(closedconnectionsList);// closedconnectionsList == mClosedConnectionsListAdapter.getList()
                mClosedConnectionsListAdapter.notifyDataSetChanged();
            }

            closed_pull_to_refresh_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击item响应事件

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item comes from closedconnectionsList at the tapped position; a null
                    // entry shows a toast instead of opening the detail screen.
                    ShortFlowTabListData datainfo = closedconnectionsList.get(position);
                    if (datainfo != null) {
                        Intent intent = new Intent(ShortFlowCommonRefreshListActivity.this,
                                ShortFlowTabDetailActivity.class);
                        intent.putExtra("sid", StringUtils2.repNull(datainfo.sid));

                        intent.putExtra("handler_phone", StringUtils2.repNull(datainfo.handler_phone)); // 处理人员号码
                        intent.putExtra("serial_no", StringUtils2.repNull(datainfo.serial_no)); // 咨询记录流水号

                        intent.putExtra("role_type", "ordinary");
                        startActivity(intent);
                    } else {
                        toastToMessage(R.string.not_find_expert_group);
                    }
                }
            });
        }
    }

    /***
     * 在开始请求网络数据的时候，显示画面，请求失败，显示失败原因
     *
     * @param emptyTextString
     * @param emptyTextView
     * @param emptyView
     * @param progressbarImageView
     * @param contentView
     */
    public void showEmptyTextView(String emptyTextString, TextView emptyTextView, View emptyView, ProgressBar progressbarImageView, PullToRefreshListView contentView) {
        // Nothing is shown when emptyTextView is null; an empty or null text falls back to
        // emptyText.
        if (emptyTextView != null) {
            if (TextUtils.isEmpty(emptyTextString)) {
                emptyTextString = emptyText;
            }
            emptyTextView.setText(emptyTextString);
            // The progress bar is visible only while the text equals initText, so error and
            // no-data texts show without a spinner.
            if (emptyTextString.equals(initText) && progressbarImageView != null) {
                progressbarImageView.setVisibility(View.VISIBLE);
            } else {
                if (progressbarImageView != null) {
                    progressbarImageView.setVisibility(View.GONE);
                }
            }
            emptyTextView.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pager adapter over a fixed list of page views: each page is added to the pager when
     * instantiated and removed when destroyed.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public ArrayList<View> mListViews;

        public MyPagerAdapter(ArrayList<View> mListViews) {
            this.mListViews = mListViews;
        }

        /**
         * Uses the View-container forms of the PagerAdapter callbacks and removes the page view at
         * this position.
         */
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        public int getCount() {
            return mListViews.size();
        }

        /**
         * Adds the page at child index 0 and returns the view itself as the page key, which
         * isViewFromObject compares by identity.
         */
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }


        @Override
        public void startUpdate(View arg0) {
        }


        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Returns null, so no pager state is saved.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }

   // 头部点击 tab

    public class MyOnClickListener implements View.OnClickListener {
        /**
         * Pager page to show: 0 for the not-ended tab, 1 for the ended tab.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    }


    /**
     * Sets the mode only on the list chosen by sp_tag and skips it while that list is null.
     */
    protected void setMode(PullToRefreshBase.Mode mode) {
        if (sp_tag == 1) {
            if (closed_pull_to_refresh_list_view != null) {
                closed_pull_to_refresh_list_view.setMode(mode);
            }
        }else{
            if (noclosed_pull_to_refresh_list_view != null) {
                noclosed_pull_to_refresh_list_view.setMode(mode);
            }
        }
    }

    /**
     *
     * @param type:0表示“更新于”，其他表示“加载于”
     */
    protected void setLastUpdatedLabel(int type) {
        // Type 0 picks the "updated at" string, any other value the "loaded at" string; either is
        // filled with the current time formatted with the pattern "MM月dd日  HH:mm".
        int resId = (type == 0) ? R.string.pull_to_refresh_update_time : R.string.pull_to_refresh_load_time;

        // Applies to the list chosen by sp_tag and, unlike setMode, has no null check on that
        // list.
        if (sp_tag == 1) {
            closed_pull_to_refresh_list_view.getLoadingLayoutProxy().setLastUpdatedLabel(String.format(getString(resId, DateUtil2.getDateString(Calendar.getInstance().getTime(), "MM月dd日  HH:mm"))));
        } else {
            noclosed_pull_to_refresh_list_view.getLoadingLayoutProxy().setLastUpdatedLabel(String.format(getString(resId, DateUtil2.getDateString(Calendar.getInstance().getTime(), "MM月dd日  HH:mm"))));
        }
    }

    /*显示键盘*/
    public void showInputMethod(Context mContext) {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // toggleSoftInput toggles, so if the keyboard is already showing this call can hide
            // it.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /*关闭键盘*/
    public void closeInputMethod(View v) {
        // Returns early when there is no view or context to reach the input method service.
        if (v == null || v.getContext() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Hides the keyboard attached to the window of the given view, using its window token.
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
