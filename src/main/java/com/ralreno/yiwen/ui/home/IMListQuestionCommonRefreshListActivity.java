/*
 * Abstract base activity that shows two pull-to-refresh question lists, pending and handled, as
 * the two pages of a ViewPager, with two header tabs that restyle themselves and switch pages.
 * Pull gestures go through onPullDownToRefresh or onPullUpToRefresh to getOnlineData. That method
 * blocks a second request of the same kind with the loading-state enums and starts a background
 * thread that calls the subclass's requestOnlineData. The subclass then passes each page of
 * results to setnoclosedconnectionsListAdapter or setclosedconnectionsListAdapter. These merge the
 * page into a backing list, choose the pull mode from the page size, and bind item clicks that
 * open QuestionTabDetailActivity. Most per-tab helpers pick their target list from the sp_tag
 * field.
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
import com.ralreno.yiwen.adapter.home.ImlistQuestionTabAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.ImlistQuestionTabListData;
import com.ralreno.yiwen.net.NetworkStatusCheck;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.utils.DateUtil2;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 通用的带下拉刷新功能的list 负责管理任务开关：1）记录加载中状态；2）下拉刷新、上拉翻页
 */
public abstract class IMListQuestionCommonRefreshListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener{

    /**
     * Empty-state widgets of the pending page, found in initViews inside that page's inflated
     * layout; the closed_ group below is the same for the handled page.
     */
    protected ImageView noclosed_emptyImageView;
    protected TextView noclosed_emptyTextView;
    protected View noclosed_emptyView;
    protected ProgressBar noclosed_progressbarImageView;

    protected ImageView closed_emptyImageView;
    protected TextView closed_emptyTextView;
    protected View closed_emptyView;
    protected ProgressBar closed_progressbarImageView;

    protected boolean disablePullDownRefreshWhenEnd;
    /**
     * Every branch in this class tests sp_tag == 1, so any value other than 1 is treated as the
     * pending tab.
     */
    protected int sp_tag = 0;//0代表待处理 1代表已处理

    /**
     * Both counters are reset to 1 by a pull-down and go up by one only when a non-empty pull-up
     * result reaches the matching set*Adapter method, never in onPullUpToRefresh itself.
     */
    protected int mNoClosedPageNum = 1;//待处理页码
    protected int mClosedPageNum = 1; //已处理页码
    /**
     * initText also acts as a marker: showEmptyTextView shows the progress spinner only when it is
     * given text equal to initText.
     */
    protected String initText, emptyText, netErrorText, refreshNetErrorText, retryOnTouchErrorText, serverErrorText;
    protected TextView im_thread_list_not_close, im_thread_list_close, tv_question_count;
    /**
     * Adapters are created lazily by the first result delivered to the matching set*Adapter
     * method, and later results reuse them through setmList.
     */
    protected ImlistQuestionTabAdapter mNoClosedConnectionsListAdapter;
    protected ImlistQuestionTabAdapter mClosedConnectionsListAdapter;
    protected PullToRefreshListView noclosed_pull_to_refresh_list_view;
    protected PullToRefreshListView closed_pull_to_refresh_list_view;
    /**
     * Holds the activity itself; MyOnClickListener reads colors and drawables through it.
     */
    private Context context;
    private View view_not_closed, view_closed;
    protected ViewPager mPager;
    /**
     * Pager pages in order: index 0 is the pending list and index 1 the handled list, which
     * matches the indices given to MyOnClickListener; MyPagerAdapter keeps this same list.
     */
    private ArrayList<View> listViews = new ArrayList<View>();
    protected int errorCode = 0;
    protected volatile boolean isLoading = false;
    protected int nextPage = 0;
    /**
     * Backing lists stay null until the first non-empty result; the item-click handlers read them
     * by position when the click happens.
     */
    private ArrayList<ImlistQuestionTabListData> noclosedconnectionsList; //待处理list
    private ArrayList<ImlistQuestionTabListData> closedconnectionsList; //已处理list

    /*
     * use this state code avoid multi threat problem
     */
    protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;
    /**
     * Refresh and load-more have separate flags, so a pull-up can start while a pull-down is in
     * flight, but two requests of the same kind cannot. The flags are shared by both tabs, and
     * getOnlineData sets them to LOADING without ever returning them to IDLE.
     */
    protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;

    /**
     * mRefreshType stays 0 until the first pull; getOnlineData treats any type other than
     * REFRESH_MODE_PULL_UP, 0 included, as a refresh.
     */
    protected final int REFRESH_MODE_PULL_DOWN = 1;
    protected final int REFRESH_MODE_PULL_UP = 2;
    protected int mRefreshType = 0;

    protected enum LoadingRefresh {
        LOADING,
        IDLE
    }

    protected enum LoadingMore {
        LOADING,
        IDLE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags are put back to IDLE before any view exists, so the first pull in this
        // instance is always accepted.
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;
        this.context = this;
        // The content view must be set first, because initViews looks up vPager and the header
        // tabs in the activity layout.
        initContentView();
        initViews();
    }

    private void initContentView() {
        setContentView(R.layout.activity_question_listview);
    }

    /**
     * Builds both pages and shows the loading text with its spinner until data arrives. It then
     * wires the pager, the pull listeners and the headers, with the pending tab styled as selected
     * to match setCurrentItem(0).
     */
    private void initViews() {
        initText = getResources().getString(R.string.list_init_text);
        emptyText = getResources().getString(R.string.list_empty_text);
        netErrorText = getResources().getString(R.string.network_error_empty_list);
        refreshNetErrorText = getResources().getString(R.string.network_error_refresh);
        retryOnTouchErrorText = getResources().getString(R.string.network_error_retry_on_touch);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent; only the list views taken from these layouts are handed to
        // the pager below.
        view_not_closed = inflater.inflate(R.layout.activity_question_common_pager_not_closed_tab, null);

        noclosed_pull_to_refresh_list_view = (PullToRefreshListView) view_not_closed.findViewById(R.id.noclosed_pull_to_refresh_list_view);
        noclosed_emptyView = view_not_closed.findViewById(R.id.pull_to_refresh_list_empty);
        noclosed_emptyTextView = (TextView) view_not_closed.findViewById(R.id.emptyText);
        noclosed_emptyImageView = (ImageView) view_not_closed.findViewById(R.id.emptyIcon);
        noclosed_progressbarImageView = (ProgressBar) view_not_closed.findViewById(R.id.progressbar);
        showEmptyTextView(initText, noclosed_emptyTextView, noclosed_emptyView, noclosed_progressbarImageView, noclosed_pull_to_refresh_list_view);

        view_closed = inflater.inflate(R.layout.activity_question_common_pager_closed_tab, null);

        closed_pull_to_refresh_list_view = (PullToRefreshListView) view_closed.findViewById(R.id.closed_pull_to_refresh_list_view);
        closed_emptyView = view_closed.findViewById(R.id.pull_to_refresh_list_empty);
        closed_emptyTextView = (TextView) view_closed.findViewById(R.id.emptyText);
        closed_emptyImageView = (ImageView) view_closed.findViewById(R.id.emptyIcon);
        closed_progressbarImageView = (ProgressBar) view_closed.findViewById(R.id.progressbar);
        showEmptyTextView(initText, closed_emptyTextView, closed_emptyView, closed_progressbarImageView, closed_pull_to_refresh_list_view);

        // The pager pages are the pull-to-refresh views themselves, not the inflated page roots.
        listViews.add(noclosed_pull_to_refresh_list_view);
        listViews.add(closed_pull_to_refresh_list_view);

        mPager = (ViewPager) findViewById(R.id.vPager);
        mPager.setAdapter(new MyPagerAdapter(listViews));
        mPager.setCurrentItem(0);

        noclosed_pull_to_refresh_list_view.setOnRefreshListener(this);
        // Universal Image Loader pauses image loading while the list is scrolled and while it is
        // flung, both flags being true.
        noclosed_pull_to_refresh_list_view.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        noclosed_pull_to_refresh_list_view.setEmptyView(noclosed_emptyView);
        this.registerForContextMenu(noclosed_pull_to_refresh_list_view.getRefreshableView());

        tv_question_count = (TextView) findViewById(R.id.tv_question_count);

        closed_pull_to_refresh_list_view.setOnRefreshListener(this);
        closed_pull_to_refresh_list_view.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        closed_pull_to_refresh_list_view.setEmptyView(closed_emptyView);
        this.registerForContextMenu(closed_pull_to_refresh_list_view.getRefreshableView());

        // Each header gets its own listener carrying its page index, 0 for pending and 1 for
        // handled.
        im_thread_list_not_close = (TextView) findViewById(R.id.im_thread_list_not_close);
        im_thread_list_not_close.setOnClickListener(new MyOnClickListener(0));
        im_thread_list_not_close.setTextColor(getResources().getColor(R.color.blue_in));
        im_thread_list_not_close.setBackground(getResources().getDrawable(R.drawable.eask_coner_list_header_left_on));

        im_thread_list_close = (TextView) findViewById(R.id.im_thread_list_close);
        im_thread_list_close.setOnClickListener(new MyOnClickListener(1));
        im_thread_list_close.setTextColor(getResources().getColor(R.color.bg_white_inteli));
        im_thread_list_close.setBackground(getResources().getDrawable(R.drawable.eask_coner_list_header_right));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The tab is chosen by the sp_tag field and not by refreshView, which is ignored, so
        // scrollTopAndPullDownToRefresh can pass null.
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        if (sp_tag == 1) {
            mClosedPageNum = 1;
            // A reload re-enables both directions, because an earlier short page may have limited
            // the list to PULL_FROM_START.
            closed_pull_to_refresh_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mNoClosedPageNum = 1;
            noclosed_pull_to_refresh_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        }
        getOnlineData(mRefreshType, sp_tag);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mRefreshType = REFRESH_MODE_PULL_UP;
        // The page counter is left alone here; it only advances once a non-empty result reaches
        // the set*Adapter method.
        getOnlineData(mRefreshType, sp_tag);
    }

    /**
     * The parameter sp_tag shadows the field, and the thread captures the value passed in, so a
     * later change to the field does not redirect a request already running.
     */
    protected void getOnlineData(int refreshType, final int sp_tag) {
        if (NetworkStatusCheck.isNetworkConnected(getApplicationContext())) {
            //阻止重复请求网络
            if (refreshType == REFRESH_MODE_PULL_UP) {
                // A duplicate request only stops the list's refresh animation and returns, so the
                // gesture does not leave a spinner hanging.
                if (mLoadingMoreState == LoadingMore.LOADING) {
                    if (sp_tag == 1) {
                        closed_pull_to_refresh_list_view.onRefreshComplete();
                    } else {
                        noclosed_pull_to_refresh_list_view.onRefreshComplete();
                    }
                    return;
                }
                // The flag is set before the thread starts, so a second gesture arriving before
                // the thread runs is already rejected.
                mLoadingMoreState = LoadingMore.LOADING;
            } else {
                if (mLoadingRefreshState == LoadingRefresh.LOADING) {
                    if (sp_tag == 1) {
                        closed_pull_to_refresh_list_view.onRefreshComplete();
                    } else {
                        noclosed_pull_to_refresh_list_view.onRefreshComplete();
                    }
                    return;
                }
                mLoadingRefreshState = LoadingRefresh.LOADING;
            }
            // requestOnlineData runs on this new thread and not on the main thread; Android views
            // may only be touched on the main thread, so UI updates from it must be posted back.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    requestOnlineData(sp_tag);
                }
            });
            thread.start();
        } else {
            // With no network nothing is requested and no flag changes; only the pull animation of
            // the chosen tab is finished.
            if (sp_tag == 1) {
                closed_pull_to_refresh_list_view.onRefreshComplete();
            } else {
                noclosed_pull_to_refresh_list_view.onRefreshComplete();
            }
        }

    }

    /**
     * Called on a fresh background thread for each accepted request, with the tab tag captured
     * when the request was made.
     */
    public abstract void requestOnlineData(int sp_tag);

    /**
     * Pager over a fixed list of ready-made views; each page object is the view itself, which is
     * why isViewFromObject compares by identity.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public ArrayList<View> mListViews;

        public MyPagerAdapter(ArrayList<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position), 0);
            // The view is returned as the page key, so destroyItem and isViewFromObject receive
            // this same object.
            return mListViews.get(position);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no adapter state across configuration changes.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * Merges one page of pending results. Example: a pull-down returning 12 items clears the list,
     * loads those 12, sets page 1 and allows pull-down only; a pull-down returning 20 keeps both
     * directions. An empty result never changes the page counter.
     */
    protected void setnoclosedconnectionsListAdapter(ArrayList<ImlistQuestionTabListData> list, int refreshType) {
        if (null == list || list.size() == 0) {
            // Empty result with nothing shown yet: the empty text replaces the list; with items
            // already shown, only a pull-down clears them, and an empty pull-up keeps them.
            if (noclosedconnectionsList == null || noclosedconnectionsList.size() == 0) {
                showEmptyTextView(emptyText, noclosed_emptyTextView, noclosed_emptyView, noclosed_progressbarImageView, noclosed_pull_to_refresh_list_view);
            } else if (refreshType == REFRESH_MODE_PULL_DOWN) {
                if (noclosedconnectionsList != null)
                    noclosedconnectionsList.clear();
            }
            // Any empty result turns load-more off, since there is no further page to ask for.
            noclosed_pull_to_refresh_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (mNoClosedConnectionsListAdapter == null) {
                // With no adapter yet, it is built over the incoming list, which may be null or
                // empty; later calls switch it to the backing list.
                mNoClosedConnectionsListAdapter = new ImlistQuestionTabAdapter(this, list, "", "1");
                noclosed_pull_to_refresh_list_view.setAdapter(mNoClosedConnectionsListAdapter);
            } else {
                mNoClosedConnectionsListAdapter.setmList(noclosedconnectionsList);
                mNoClosedConnectionsListAdapter.notifyDataSetChanged();
            }
            return;
        }

        ///////////////////////////////////////////////////////////////////////////////
        if (list.size() < Integer.parseInt("20") && refreshType == REFRESH_MODE_PULL_DOWN) { // size<20,表示没有下一页
            noclosed_pull_to_refresh_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else { // size=20
            noclosed_pull_to_refresh_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        }

        if (noclosedconnectionsList == null) {
            noclosedconnectionsList = new ArrayList<ImlistQuestionTabListData>();
        }

        // This branches on the refreshType argument, not on the field mRefreshType. A pull-down
        // clears the list and resets the page to 1, and a pull-up increments the page. Example:
        // two pull-ups after the first load move mNoClosedPageNum from 1 to 3.
        if (refreshType == REFRESH_MODE_PULL_DOWN) {
            noclosedconnectionsList.clear();
            mNoClosedPageNum = 1;
        } else if (refreshType == REFRESH_MODE_PULL_UP) {
            mNoClosedPageNum++;
        }
        noclosedconnectionsList.addAll(list);
        noclosed_emptyView.setVisibility(View.GONE);
        noclosed_pull_to_refresh_list_view.setVisibility(View.VISIBLE);

        if (mNoClosedConnectionsListAdapter == null) {
            mNoClosedConnectionsListAdapter = new ImlistQuestionTabAdapter(this, noclosedconnectionsList, "", "1");
            noclosed_pull_to_refresh_list_view.setAdapter(mNoClosedConnectionsListAdapter);
        } else {
            mNoClosedConnectionsListAdapter.setmList(noclosedconnectionsList);
            mNoClosedConnectionsListAdapter.notifyDataSetChanged();
        }

        // The listener is set again on every non-empty result; it reads noclosedconnectionsList
        // when a click happens, so it always uses the current contents.
        noclosed_pull_to_refresh_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImlistQuestionTabListData connectionsListData = noclosedconnectionsList.get(position);
                if (connectionsListData != null) {
                    Intent intent = new Intent(IMListQuestionCommonRefreshListActivity.this, QuestionTabDetailActivity.class);
                    // Each field goes through StringUtils2.repNull before it is added as an extra;
                    // role_type is always "ordinary" and sp_tag is "0", marking the pending tab.
                    intent.putExtra("question_id", StringUtils2.repNull(connectionsListData.question_id));
                    intent.putExtra("group_id", StringUtils2.repNull(connectionsListData.group_id));
                    intent.putExtra("title_string", StringUtils2.repNull(connectionsListData.asker));
                    intent.putExtra("status", StringUtils2.repNull(connectionsListData.question_status));
                    intent.putExtra("handler", StringUtils2.repNull(connectionsListData.handler));
                    intent.putExtra("handler_phone", StringUtils2.repNull(connectionsListData.handler_phone));
                    intent.putExtra("serial_no", StringUtils2.repNull(connectionsListData.serial_no));
                    intent.putExtra("role_type", "ordinary");
                    intent.putExtra("sp_tag", "0");
                    startActivity(intent);
                } else {
                    // A null entry at that position shows a toast instead of opening the detail
                    // screen.
                    toastToMessage(R.string.not_find_expert_group);
                }
            }
        });
    }

    /**
     * Same flow as the pending version, with two differences: the page-size check ignores the
     * refresh type, and clicks pass sp_tag "1".
     */
    protected void setclosedconnectionsListAdapter(ArrayList<ImlistQuestionTabListData> list, int refreshType) {
        if (null == list || list.size() == 0) {
            if (closedconnectionsList == null || closedconnectionsList.size() == 0) {
                showEmptyTextView(emptyText, closed_emptyTextView, closed_emptyView, closed_progressbarImageView, closed_pull_to_refresh_list_view);
            } else if (refreshType == REFRESH_MODE_PULL_DOWN) {
                if (closedconnectionsList != null)
                    closedconnectionsList.clear();
            }
            closed_pull_to_refresh_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (mClosedConnectionsListAdapter == null) {
                mClosedConnectionsListAdapter = new ImlistQuestionTabAdapter(this, list, "", "1");
                closed_pull_to_refresh_list_view.setAdapter(mClosedConnectionsListAdapter);
            } else {
                mClosedConnectionsListAdapter.setmList(closedconnectionsList);
                mClosedConnectionsListAdapter.notifyDataSetChanged();
            }
            return;
        }
        ///////////////////////////////////////////////////////////////////////////////
        if (list.size() < Integer.parseInt("20")) { // size<20,表示不能上拉刷新
            closed_pull_to_refresh_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else { // size=20
            closed_pull_to_refresh_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        }

        if (closedconnectionsList == null) {
            closedconnectionsList = new ArrayList<ImlistQuestionTabListData>();
        }

        // This branches on the refreshType argument, not on the field. A pull-down restarts the
        // list at page 1, and each non-empty pull-up increments mClosedPageNum by one.
        if (refreshType == REFRESH_MODE_PULL_DOWN) {
            closedconnectionsList.clear();
            mClosedPageNum = 1;
        } else if (refreshType == REFRESH_MODE_PULL_UP) {
            mClosedPageNum++;
        }
        closedconnectionsList.addAll(list);
        closed_emptyView.setVisibility(View.GONE);
        closed_pull_to_refresh_list_view.setVisibility(View.VISIBLE);

        if (mClosedConnectionsListAdapter == null) {
            mClosedConnectionsListAdapter = new ImlistQuestionTabAdapter(this, closedconnectionsList, "", "1");
            closed_pull_to_refresh_list_view.setAdapter(mClosedConnectionsListAdapter);
        } else {
            mClosedConnectionsListAdapter.setmList(closedconnectionsList);
            mClosedConnectionsListAdapter.notifyDataSetChanged();
        }

        closed_pull_to_refresh_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the backing list when the click happens, so a later reload that clears and
                // refills it is reflected here.
                ImlistQuestionTabListData connectionsListData = closedconnectionsList.get(position);
                if (connectionsListData != null) {
                    Intent intent = new Intent(IMListQuestionCommonRefreshListActivity.this, QuestionTabDetailActivity.class);
                    intent.putExtra("question_id", StringUtils2.repNull(connectionsListData.question_id));
                    intent.putExtra("group_id", StringUtils2.repNull(connectionsListData.group_id));
                    intent.putExtra("title_string", StringUtils2.repNull(connectionsListData.asker));
                    intent.putExtra("status", StringUtils2.repNull(connectionsListData.question_status));
                    intent.putExtra("handler", StringUtils2.repNull(connectionsListData.handler));
                    intent.putExtra("handler_phone", StringUtils2.repNull(connectionsListData.handler_phone));
                    intent.putExtra("serial_no", StringUtils2.repNull(connectionsListData.serial_no));
                    intent.putExtra("role_type", "ordinary");
                    intent.putExtra("sp_tag", "1");
                    startActivity(intent);
                } else {
                    toastToMessage(R.string.not_find_expert_group);
                }
            }
        });
    }


    /**
     * A null emptyTextView returns at once and touches nothing else. Null or empty text falls back
     * to the field emptyText, which the parameter shadows and so needs this. Example: initViews
     * passes initText, so the spinner shows; the set*Adapter methods pass emptyText, so the
     * spinner is hidden.
     */
    public void showEmptyTextView(String emptyText, TextView emptyTextView, View emptyView, ProgressBar progressbarImageView, PullToRefreshListView pull_to_refresh_list_view) {
        if (null == emptyTextView) {
            return;
        }
        if (TextUtils.isEmpty(emptyText)) {
            emptyText = this.emptyText;
        }
        emptyTextView.setText(emptyText);
        // Content equality and not reference equality decides whether this is the loading state.
        if (emptyText.equals(initText)) {
            if (null != progressbarImageView) {
                progressbarImageView.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != progressbarImageView) {
                progressbarImageView.setVisibility(View.GONE);
            }
        }
        emptyTextView.setVisibility(View.VISIBLE);
        if (null != emptyView) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The null checks allow calls before initViews has created the list views.
     */
    protected void setMode(PullToRefreshBase.Mode mode) {
        if (sp_tag == 1) {
            if (closed_pull_to_refresh_list_view != null)
                closed_pull_to_refresh_list_view.setMode(mode);
        } else {
            if (noclosed_pull_to_refresh_list_view != null)
                noclosed_pull_to_refresh_list_view.setMode(mode);
        }
    }

    /**
     * 0 selects the update-time label and any other value the load-time label. The current time,
     * formatted with DateUtil2, is the format argument of that string, and the result goes only to
     * the tab chosen by the sp_tag field.
     */
    protected void setLastUpdatedLabel(int intDateType) {
        int resId = R.string.pull_to_refresh_update_time;
        if (intDateType == 0) {
            resId = R.string.pull_to_refresh_update_time;
        } else {
            resId = R.string.pull_to_refresh_load_time;
        }
        if (sp_tag == 1) {
            closed_pull_to_refresh_list_view.getLoadingLayoutProxy().setLastUpdatedLabel(String.format(getString(resId,
                    DateUtil2.getDateString(Calendar.getInstance().getTime(), "MM月dd日" + "  HH:mm"))));
        } else {
            noclosed_pull_to_refresh_list_view.getLoadingLayoutProxy().setLastUpdatedLabel(String.format(getString(resId,
                    DateUtil2.getDateString(Calendar.getInstance().getTime(), "MM月dd日" + "  HH:mm"))));
        }
    }


    /**
     * toggleSoftInput switches the keyboard rather than only showing it; the flags ask for a
     * forced show and allow hiding only when it was shown implicitly.
     */
    public void showInputMethod(final Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Returns quietly for a null view or context; the view's window token is what identifies the
     * window whose keyboard is hidden.
     */
    public void closeInputMethod(View view) {
        if (view == null || view.getContext() == null) {
            return;
        }
        InputMethodManager yService = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (yService != null)
            yService.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Empty; the header tabs use MyOnClickListener instead.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Each instance is fixed to one page index. A click paints the chosen header with blue_in and
     * its "_on" drawable, reverts the other, then moves the pager. It does not change the sp_tag
     * field, which is what decides the list that pulls and setMode act on.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            if (index == 0) {
                im_thread_list_not_close.setTextColor(context.getResources().getColor(R.color.blue_in));
                im_thread_list_close.setTextColor(context.getResources().getColor(R.color.bg_white_inteli));

                im_thread_list_not_close.setBackground(context.getResources().getDrawable(R.drawable.eask_coner_list_header_left_on));
                im_thread_list_close.setBackground(context.getResources().getDrawable(R.drawable.eask_coner_list_header_right));
            } else {
                im_thread_list_not_close.setTextColor(context.getResources().getColor(R.color.bg_white_inteli));
                im_thread_list_close.setTextColor(context.getResources().getColor(R.color.blue_in));

                im_thread_list_not_close.setBackground(context.getResources().getDrawable(R.drawable.eask_coner_list_header));
                im_thread_list_close.setBackground(context.getResources().getDrawable(R.drawable.eask_coner_list_header_right_on));
            }
            // Moving the pager here keeps the page in step with the header styling just applied.
            mPager.setCurrentItem(index);
        }
    }

    //滚动置顶之后要触发下拉刷新用此方法
    public void scrollTopAndPullDownToRefresh() {
        //刷新数据时应做如下设置
        if (sp_tag == 1) {//0代表待处理 1代表已处理
            // setRefreshing shows the pull-down header on the current tab; the request itself is
            // made by the onPullDownToRefresh call below, and the duplicate check in getOnlineData
            // rejects it if a refresh is already loading.
            if (closed_pull_to_refresh_list_view != null)
                closed_pull_to_refresh_list_view.setRefreshing();
        } else {
            if (noclosed_pull_to_refresh_list_view != null)
                noclosed_pull_to_refresh_list_view.setRefreshing();
        }
        onPullDownToRefresh(null);
    }

    //滚动置底之后要触发上拉拉刷新用此方法
    public void pullUpToRefresh() {
        if (sp_tag == 1) {//0代表待处理 1代表已处理
            if (closed_pull_to_refresh_list_view != null) {
                // PULL_FROM_END is forced so the footer indicator can show; the mode stays that
                // way until a result passed to the set*Adapter method sets it again.
                closed_pull_to_refresh_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                // The false argument shows the footer indicator without scrolling the list.
                closed_pull_to_refresh_list_view.setRefreshing(false);
            }
        } else {
            if (noclosed_pull_to_refresh_list_view != null) {
                noclosed_pull_to_refresh_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                noclosed_pull_to_refresh_list_view.setRefreshing(false);
            }
        }
        // Starts the load-more request for the tab given by the sp_tag field, subject to the same
        // duplicate check as a pull-up gesture.
        onPullUpToRefresh(null);
    }

}
