/*
 * Shows one expert question list, picked by the "questionType" extra (0 to 4), as a
 * pull-to-refresh list with a count line and an optional sort or search button. initData first
 * binds the cached first page and then calls getOnlineData. getOnlineData fetches on a worker
 * thread through getOnlineConnectionsLists, which caches the rows and posts the result to
 * UIHandler; the handler calls setnoclosedconnectionsListAdapter on the UI thread to replace or
 * append rows in questionDataList. mPageNum, mRefreshType and the two loading flags are shared
 * between the UI thread and worker threads. Results from a detail screen adjust the list and count
 * locally in onActivityResult without refetching.
 */
package com.ralreno.yiwen.ui.expert;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ralreno.core.util.Constants2;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.home.ImlistQuestionTabAdapter;
import com.ralreno.yiwen.barcode.core.StringUtils;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.ImlistQuestionTabCacheListData;
import com.ralreno.yiwen.bean.ImlistQuestionTabListData;
import com.ralreno.yiwen.bean.QuestionListAndCountData;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.net.NetworkStatusCheck;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.ui.home.QuestionTabListActivity2;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FindQuestionListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener, ImData.OnDataChangeListener {
    public static String CACHEFILE = "imlistquestiontab" + AccountData.getInstance().getBindphonenumber();
    /**
     * What codes 1 and 2 mean to UIHandler: arg1 carries the requested page, and for success obj
     * carries the QuestionListAndCountData.
     */
    private static final int GET_INFO_SUSSESS = 1;
    private static final int GET_INFO_FAILED = 2;
    private static final int GET_INFO_COUNT_SUSSESS = 3;
    private static final int GET_INFO_COUNT_FAILED = 4;
    protected TextView emptyTextView;
    protected TextView tv_question_count;
    protected View emptyView;
    /**
     * These hint strings are filled in initViews. showEmptyTextView compares its text against
     * initText to decide whether the progress bar spins.
     */
    protected String emptyText;
    protected String netErrorText;
    protected String refreshNetErrorText;
    protected String retryOnTouchErrorText;
    protected String initText;
    protected String serverErrorText;

    protected ProgressBar progressbarImageView;//加载进度条
    protected ImageView emptyImageView;
    private TextView common_title_TV_left_text;
    private LinearLayout common_title_TV_left;
    ImageView iv_search;
    TextView common_title_TV_center;
    ImageView iv_sort;

    /**
     * Set from the intent in onCreate, -1 if the extra is missing; types 0 and 1 are fetched whole
     * in one page, types 2 to 4 ten rows per page.
     */
    private int listType = 0;//0待分配 1待接单 2待处理 3待结案 4已结案
    private boolean show;//显示标记，传给搜索及详情界面
    /**
     * Page of the request in flight or last sent; pull-up increments it before requesting, and
     * getOnlineData steps it back when no request is actually sent.
     */
    protected int mPageNum = 1;

    /**
     * Set to LOADING on the UI thread in getOnlineData and reset to IDLE on the worker thread once
     * the network call returns; together they stop a second request of the same kind from starting
     * while one is running.
     */
    protected LoadingRefresh mLoadingRefreshState = FindQuestionListActivity.LoadingRefresh.IDLE;
    protected LoadingMore mLoadingMoreState = FindQuestionListActivity.LoadingMore.IDLE;

    protected final int REFRESH_MODE_PULL_DOWN = 1;
    protected final int REFRESH_MODE_PULL_UP = 2;

    /**
     * Read by setnoclosedconnectionsListAdapter: pull-down replaces questionDataList, pull-up
     * appends to it.
     */
    protected int mRefreshType = 0;
    protected ImlistQuestionTabAdapter mNoClosedConnectionsListAdapter;
    protected PullToRefreshListView question_list_view;

    /**
     * Rows currently bound to the adapter; item clicks index into it and onActivityResult removes
     * rows from it.
     */
    private ArrayList<ImlistQuestionTabListData> questionDataList;
    /**
     * Server total from the last successful response, decremented locally when a detail screen
     * moves a question off this list.
     */
    int totalCount;

    /**
     * Each order value is read from and saved to AccountData; "0" shows the ascending icon, any
     * other value the descending one.
     */
    String assignOrderType;//待分配列表排序方式，0正序 1逆序
    String pendingOrderType;//待接单列表排序方式，0正序 1逆序
    String handleOrderType;//待处理列表排序方式，0正序 1逆序
    String expertNoCloseOrderType;//待结案列表排序方式，0正序 1逆序

    public enum LoadingRefresh {LOADING, IDLE}

    public enum LoadingMore {LOADING, IDLE}

    /**
     * Built during construction, so its messages are handled on the UI thread even when sent from
     * worker threads.
     */
    private UIHandler mUIHandler = new UIHandler(this);
    /**
     * Row last opened from the list; onActivityResult removes or updates this exact object.
     */
    ImlistQuestionTabListData questionData;
    private boolean onRefresh = false;

    /**
     * Question id and handler phone of the opened row, compared against the changeId and
     * changeCurrentPhone returned by the detail screen.
     */
    String handleQuestionId = "", handleCurrentPhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cache keys in initData and getOnlineConnectionsLists are built from this shared static,
        // so it must be set here before initData runs.
        QuestionTabListActivity2.CACHEFILE = "imlistquestiontab" + AccountData.getInstance().getStaffId();
        setContentView(R.layout.activity_askquestionlistview);
        mLoadingRefreshState = FindQuestionListActivity.LoadingRefresh.IDLE;
        mLoadingMoreState = FindQuestionListActivity.LoadingMore.IDLE;
        mPageNum = 1;
        listType = getIntent().getIntExtra("questionType", -1);
        show = getIntent().getBooleanExtra("show", false);
        // initViews must come first: initData may bind cached rows at once, which needs the views
        // and hint strings looked up there.
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so IM data events only reach this screen while
        // it is in the foreground.
        ImData.getInstance().addOnDataChangeListener(this);
        // Redraws the current rows in case bound data changed while the screen was paused; no
        // request is made.
        mUIHandler.sendEmptyMessage(MESSAGE_UPDATE_NORMAL_UI);
    }

    private void initViews() {
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);

        iv_sort = (ImageView) findViewById(R.id.iv_sort);
        iv_sort.setOnClickListener(this);

        initText = getResources().getString(R.string.list_init_text);
        emptyText = getResources().getString(R.string.list_empty_text);
        netErrorText = getResources().getString(R.string.network_error_empty_list);
        refreshNetErrorText = getResources().getString(R.string.network_error_refresh);
        retryOnTouchErrorText = getResources().getString(R.string.network_error_retry_on_touch);

        common_title_TV_left_text = (TextView) findViewById(R.id.common_title_TV_left_text);
        common_title_TV_left = (LinearLayout) findViewById(R.id.common_title_TV_left);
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

        //初始化时显示加载提示
        showEmptyTextView(initText, emptyTextView, emptyView, progressbarImageView, question_list_view);

        question_list_view.setOnRefreshListener(this);
        // Pauses image loading while the list scrolls and while it flings, and resumes when
        // scrolling stops.
        question_list_view.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        question_list_view.setEmptyView(emptyView);
        registerForContextMenu(question_list_view.getRefreshableView());
        common_title_TV_center = (TextView) findViewById(R.id.common_title_TV_center);

        // Needs iv_sort, iv_search and common_title_TV_center, all looked up above.
        changeShowState();


    }

    /**
     * 更改中间title及排序按钮的显示状态
     */
    public void changeShowState() {
        // Types 0 to 3 show the sort button, with its icon taken from the saved order, and hide
        // search; type 4 shows search and hides sort; any other value leaves the title and buttons
        // as the layout set them.
        if (listType == 0) {
            common_title_TV_center.setText("待分配");
            iv_sort.setVisibility(View.VISIBLE);
            iv_search.setVisibility(View.GONE);
            //设置按钮 排序状态
            assignOrderType = AccountData.getInstance().getAssignOrderType();
            if (assignOrderType.equals("0")) {
                iv_sort.setImageDrawable(getResources().getDrawable(R.drawable.asc_order));
            } else {
                iv_sort.setImageDrawable(getResources().getDrawable(R.drawable.desc_order));
            }
        } else if (listType == 1) {
            common_title_TV_center.setText("待接单");
            iv_search.setVisibility(View.GONE);
            iv_sort.setVisibility(View.VISIBLE);
            //设置按钮 排序状态
            pendingOrderType = AccountData.getInstance().getPendingOrderType();
            if (pendingOrderType.equals("0")) {
                iv_sort.setImageDrawable(getResources().getDrawable(R.drawable.asc_order));
            } else {
                iv_sort.setImageDrawable(getResources().getDrawable(R.drawable.desc_order));
            }
        } else if (listType == 2) {
            common_title_TV_center.setText("待处理");
            iv_search.setVisibility(View.GONE);
            iv_sort.setVisibility(View.VISIBLE);
            //设置按钮 排序状态
            handleOrderType = AccountData.getInstance().getHandleOrderType();
            if (handleOrderType.equals("0")) {
                iv_sort.setImageDrawable(getResources().getDrawable(R.drawable.asc_order));
            } else {
                iv_sort.setImageDrawable(getResources().getDrawable(R.drawable.desc_order));
            }
        } else if (listType == 3) {
            common_title_TV_center.setText("待结案");
            iv_search.setVisibility(View.GONE);
            iv_sort.setVisibility(View.VISIBLE);

            //设置按钮 排序状态
            expertNoCloseOrderType = AccountData.getInstance().getExpertNoCloseOrderType();
            if (expertNoCloseOrderType.equals("0")) {
                iv_sort.setImageDrawable(getResources().getDrawable(R.drawable.asc_order));
            } else {
                iv_sort.setImageDrawable(getResources().getDrawable(R.drawable.desc_order));
            }
        } else if (listType == 4) {
            common_title_TV_center.setText("已结案");
            iv_sort.setVisibility(View.GONE);
            iv_search.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The search screen gets the same list type and show flag so it can search within this
            // list.
            case R.id.iv_search:
                //跳转至搜索界面
                Intent i = new Intent(FindQuestionListActivity.this, QuestionSearchActivity.class);
                i.putExtra("tag", "expert");
                i.putExtra("questionType", listType);
                i.putExtra("show", show);
                startActivity(i);
                break;
            case R.id.iv_sort:
                //更新按钮状态,并调用请求接口
                if (iv_sort.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.asc_order).getConstantState())) {
                    iv_sort.setImageDrawable(getResources().getDrawable(R.drawable.desc_order));
                    //逆序
                    if (listType == 0) {
                        AccountData.getInstance().setAssignOrderType("1");
                    } else if (listType == 1) {
                        AccountData.getInstance().setPendingOrderType("1");
                    } else if (listType == 2) {
                        AccountData.getInstance().setHandleOrderType("1");
                    } else if (listType == 3) {
                        AccountData.getInstance().setExpertNoCloseOrderType("1");
                    }
                } else if (iv_sort.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.desc_order).getConstantState())) {
                    iv_sort.setImageDrawable(getResources().getDrawable(R.drawable.asc_order));
                    //正序
                    if (listType == 0) {
                        AccountData.getInstance().setAssignOrderType("0");
                    } else if (listType == 1) {
                        AccountData.getInstance().setPendingOrderType("0");
                    } else if (listType == 2) {
                        AccountData.getInstance().setHandleOrderType("0");
                    } else if (listType == 3) {
                        AccountData.getInstance().setExpertNoCloseOrderType("0");
                    }
                }
                // A sort change reloads from page 1 as a pull-down, so the new rows replace the
                // old ones.
                mRefreshType = REFRESH_MODE_PULL_DOWN;
                mPageNum = 1;
                showProgressDialog("正在加载");
                // Calls getOnlineConnectionsLists directly, without the network check and
                // loading-flag guard in getOnlineData; the handler hides the progress dialog on
                // both outcomes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getOnlineConnectionsLists();
                    }
                }).start();
                break;
        }
    }

    /**
     * 下拉刷新
     */
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        mPageNum = 1;
        // Re-enables pull-up; setnoclosedconnectionsListAdapter narrows the mode again when the
        // result is empty or short.
        question_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        getOnlineData(mRefreshType);
    }

    /**
     * 加载更多
     */
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mRefreshType = REFRESH_MODE_PULL_UP;
        question_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        // Example: after page 2, pulling up requests page 3; if getOnlineData sends nothing it
        // sets mPageNum back to 2.
        mPageNum = mPageNum + 1;
        getOnlineData(mRefreshType);
    }

    /**
     * 功能	备注:
     * 1. 根据empty的内容决定是否显示EmptyTextView
     * 2. 若EmptyTextView参数为空则不进行操作
     * empty 为空时默认显示
     *
     * @param empty              提示信息(String)
     * @param emptyTextView      提示内容TexView
     * @param emptyView          默认为空背景
     * @param progressbarImageView2 进度
     * @param apply              listview
     */
    public void showEmptyTextView(String empty, TextView emptyTextView, View emptyView, ProgressBar progressbarImageView2,
                                  PullToRefreshListView apply) {
        // With a null text view nothing happens at all; a null or empty message falls back to
        // emptyText, so the hint is never blank.
        if (emptyTextView != null) {
            if (TextUtils.isEmpty(empty)) {
                empty = emptyText;
            }
            emptyTextView.setText(empty);
            //初始化时 显示进度条

            if (empty.equals(initText) && progressbarImageView2 != null) {
                progressbarImageView2.setVisibility(View.VISIBLE);
            } else if (progressbarImageView2 != null) {
                progressbarImageView2.setVisibility(View.GONE);
            }

            emptyTextView.setVisibility(View.VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 1. 根据 refreshType 判断刷新类型(下拉刷新/加载更多)
     * 2. 对应类型正在加载时结束刷新并return
     * 3. 调用 requestOnlineData 拉取服务器数据
     *
     * @param refreshType 刷新类型
     */
    protected void getOnlineData(int refreshType) {
        // Offline, no thread starts: a pull-up gives back its page increment, and
        // onRefreshComplete stops the pull indicator.
        if (NetworkStatusCheck.isNetworkConnected(getApplicationContext())) {
            if (refreshType == REFRESH_MODE_PULL_UP) {
                // A pull-up while more rows are already loading is dropped, and its page increment
                // is undone so the next pull-up asks for the same page again.
                if (mLoadingMoreState == FindQuestionListActivity.LoadingMore.LOADING) {
                    mPageNum = mPageNum - 1;
                    question_list_view.onRefreshComplete();
                    return;
                }
                mLoadingMoreState = FindQuestionListActivity.LoadingMore.LOADING;
            } else {
                // A second pull-down during a refresh is dropped; mPageNum was already 1, so there
                // is nothing to undo.
                if (mLoadingRefreshState == FindQuestionListActivity.LoadingRefresh.LOADING) {
                    question_list_view.onRefreshComplete();
                    return;
                }
                mLoadingRefreshState = FindQuestionListActivity.LoadingRefresh.LOADING;
            }
            // The request is a blocking network call, so it runs off the UI thread; its result
            // comes back through mUIHandler.
            new Thread(new Runnable() {
                public void run() {
                    requestOnlineData();
                }
            }).start();
        } else {
            if (refreshType == REFRESH_MODE_PULL_UP) {
                mPageNum = mPageNum - 1;
            }
            question_list_view.onRefreshComplete();
        }
    }

    /**
     * 显示刷新状态并执行下拉刷新
     */
    public void scrollTopAndPullDownToRefresh() {
        // Shows the pull indicator first, then starts the same path as a user pull-down; null is
        // safe to pass because onPullDownToRefresh does not use its argument.
        if (question_list_view != null) {
            question_list_view.setRefreshing();
        }
        onPullDownToRefresh(null);

    }

    /**
     * 请求服务器列表数据
     */
    public void requestOnlineData() {
        getOnlineConnectionsLists();
    }

    /**
     * 查询列表
     */
    private void getOnlineConnectionsLists() {
        // Types 0 and 1 fetch everything as page 1 of size 10000; other types use mPageNum with
        // size 10, e.g. type 2 at mPageNum 3 sends "3" and "10".
        int pageNum = 1;
        int pageSize = 10;
        if (this.listType == 0 || this.listType == 1) {
            pageSize = 10000;
            pageNum = 1;
        } else {
            pageNum = this.mPageNum;
            pageSize = 10;
        }
        NetInterfaceStatusDataStruct result_status = new NetInterface_YiWen(this).queryquestionIndexTypeCount(this.listType, pageNum + "", pageSize + "");
        // Both flags go back to IDLE whichever one started the request, and this happens before
        // the outcome is checked, so a failed call also frees the next request.
        mLoadingRefreshState = FindQuestionListActivity.LoadingRefresh.IDLE;
        mLoadingMoreState = FindQuestionListActivity.LoadingMore.IDLE;
        // Only status "0" counts as success; any other status, or an empty list, is posted as
        // GET_INFO_FAILED.
        if ("0".equals(result_status.getStatus())) {
            QuestionListAndCountData listDatas = (QuestionListAndCountData) result_status.getObj();
            ArrayList<ImlistQuestionTabListData> connectionsTabListDatas = listDatas.questionsTabListDatas;

            // Rows are cached per type and page, e.g. type 2 page 3 under CACHEFILE + "_2_3";
            // initData reads back the page-1 key on the next start.
            if (connectionsTabListDatas != null && connectionsTabListDatas.size() > 0) {
                //不为空时才缓存
                ImlistQuestionTabCacheListData connectionsCacheListData = new ImlistQuestionTabCacheListData();
                String key = QuestionTabListActivity2.CACHEFILE + "_" + this.listType + "_" + pageNum;
                connectionsCacheListData.setCacheKey(key);
                connectionsCacheListData.setConnectionsList(connectionsTabListDatas);
                FriendCircleCacheUtil.saveObject(connectionsCacheListData, key, MyApplication.getInstance());
                Message message = Message.obtain();
                message.what = GET_INFO_SUSSESS;
                message.obj = listDatas;
                message.arg1 = pageNum;
                mUIHandler.sendMessage(message);
            } else {
                //当服务器返回数据为空时 清除掉缓存数据
                FriendCircleCacheUtil.removeDataCache(QuestionTabListActivity2.CACHEFILE + "_" + this.listType + "_" + pageNum, MyApplication.getInstance());
                Message message = Message.obtain();
                message.what = GET_INFO_FAILED;
                message.arg1 = pageNum;
                mUIHandler.sendMessage(message);
            }
        } else {
            // A non-"0" status also sends the requested page.
            Message message = Message.obtain();
            message.what = GET_INFO_FAILED;
            message.arg1 = pageNum;
            mUIHandler.sendMessage(message);
        }
    }

    /**
     * Builds "当前" + type label + count + "单", e.g. type 2 with 5 questions gives 当前待处理5单; an
     * unknown type leaves out the label.
     */
    public void refreshTotalCount(int count) {
        tv_question_count.setText("");
        tv_question_count.append("当前");
        if (listType == 0) {
            tv_question_count.append("待分配");
        } else if (1 == listType) {
            tv_question_count.append("待接单");
        } else if (2 == listType) {
            tv_question_count.append("待处理");
        } else if (3 == listType) {
            tv_question_count.append("待结案");
        } else if (4 == listType) {
            tv_question_count.append("已结案");
        }
        tv_question_count.append(String.valueOf(count));
        tv_question_count.append("单");
    }

    /**
     * 设置或刷新当前活动的adapter
     *
     * @param listDatas 要添加到列表的数据
     * @param page      当前加载的页码
     */

    protected void setnoclosedconnectionsListAdapter(ArrayList<ImlistQuestionTabListData> listDatas, final int page) {
        // An empty or failed result shows the empty hint; on page 1 the old rows are cleared too,
        // and pull-up is turned off so only pull-down can retry.
        if (listDatas == null || listDatas.size() == 0) {
            if (questionDataList == null || questionDataList.size() == 0) {
                showEmptyTextView(emptyText,
                        emptyTextView, emptyView, progressbarImageView, question_list_view);
            } else {
                showEmptyTextView(emptyText,
                        emptyTextView, emptyView, progressbarImageView, question_list_view);
                if (page == 1) {
                    if (questionDataList != null)
                        questionDataList.clear();
                }
            }

            question_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (mNoClosedConnectionsListAdapter == null) {
                // When no adapter exists yet it is built on the empty list passed in, not on
                // questionDataList.
                mNoClosedConnectionsListAdapter = new ImlistQuestionTabAdapter(FindQuestionListActivity.this, listDatas, String.valueOf(listType), "2");

                question_list_view.setAdapter(mNoClosedConnectionsListAdapter);
            } else {
                mNoClosedConnectionsListAdapter.setmList(questionDataList);
                mNoClosedConnectionsListAdapter.notifyDataSetChanged();
            }

            return;
        }
        if (questionDataList == null) {
            questionDataList = new ArrayList<>();
        }//避免全局变量questionDataList不断加起来，每次先清零
        // Each response for types 0 and 1 is the whole list, so old rows are always dropped before
        // the result is merged.
        if (listType == 0 || listType == 1) {
            questionDataList.clear();
        }
        // A pull-down takes the new list object itself as questionDataList; a pull-up appends the
        // new page to the rows already shown.
        if (mRefreshType == REFRESH_MODE_PULL_DOWN) {
            questionDataList.clear();
            mPageNum = 1;
            questionDataList = listDatas;
        } else if (mRefreshType == REFRESH_MODE_PULL_UP) {
            questionDataList.addAll(listDatas);
        }


        // For paged types, a page shorter than 10 rows is the last one: 7 rows turns pull-up off,
        // 10 rows keeps it on; types 0 and 1 keep the mode they already have.
        if (listType == 2 || listType == 3 || listType == 4) {
            if (listDatas.size() < 10) {
                question_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                question_list_view.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
        // Rows exist here, so the empty hint is hidden and the list shown.
        emptyView.setVisibility(View.GONE);
        question_list_view.setVisibility(View.VISIBLE);
        if (mNoClosedConnectionsListAdapter == null) {
            mNoClosedConnectionsListAdapter = new ImlistQuestionTabAdapter(FindQuestionListActivity.this, questionDataList, String.valueOf(listType), "2");

            question_list_view.setAdapter(mNoClosedConnectionsListAdapter);
        } else {
            mNoClosedConnectionsListAdapter.setmList(questionDataList);
            mNoClosedConnectionsListAdapter.notifyDataSetChanged();
        }
        // Set again on every bind; the listener reads questionDataList when clicked, so it always
        // sees the current rows.
        question_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                questionData = questionDataList.get(position);
                // Type 0 opens ImlistQuestionTabDetailActivity2 and adds statusRead "91" when
                // question_status is "91"; other types open ImlistQuestionTabDetailActivity and
                // add statusRead "1" when data_type is "91".
                if (listType == 0) {
                    if (questionData != null) {
                        Intent intentDetail = new Intent(FindQuestionListActivity.this,
                                ImlistQuestionTabDetailActivity2.class);
                        // Remembered so onActivityResult can check that the returned result
                        // concerns this row.
                        handleQuestionId = questionData.question_id;
                        handleCurrentPhone = questionData.handler_phone;
                        // repNull is applied to every string extra taken from the row before it is
                        // put on the intent.
                        intentDetail.putExtra("question_id", StringUtils2.repNull(questionData.question_id));
                        intentDetail.putExtra("group_id", StringUtils2.repNull(questionData.group_id));
                        intentDetail.putExtra("title_string",
                                StringUtils2.repNull(questionData.asker));
                        intentDetail.putExtra("status", StringUtils2.repNull(questionData.question_status));
                        if ("91".equals(questionData.question_status)) {
                            intentDetail.putExtra("statusRead", "91");
                        }
                        //身份标示为专家
                        intentDetail.putExtra("role_type", "expert");
                        intentDetail.putExtra("handler", StringUtils2.repNull(questionData.handler));
                        intentDetail.putExtra("handler_phone", StringUtils2.repNull(questionData.handler_phone));
                        intentDetail.putExtra("serial_no", StringUtils2.repNull(questionData.serial_no));
                        intentDetail.putExtra("questionType", listType);
                        intentDetail.putExtra("show", show);
                        // Request code QUESTION_EXPERT_TAB_FENPEI marks the type-0 detail screen; QUESTION_EXPERT_TAB_OTHER marks the detail
                        // screen for every other type. onActivityResult branches on these codes.
                        startActivityForResult(intentDetail, Constants2.QUESTION_EXPERT_TAB_FENPEI);
                    } else {
                        toastToMessage(R.string.not_find_expert_group);
                    }
                } else {

                    if (questionData != null) {
                        Intent intentDetail = new Intent(FindQuestionListActivity.this,
                                ImlistQuestionTabDetailActivity.class);
                        handleQuestionId = questionData.question_id;
                        handleCurrentPhone = questionData.handler_phone;
                        intentDetail.putExtra("question_id", StringUtils2.repNull(questionData.question_id));
                        intentDetail.putExtra("group_id", StringUtils2.repNull(questionData.group_id));
                        intentDetail.putExtra("title_string",
                                StringUtils2.repNull(questionData.asker));
                        intentDetail.putExtra("status", StringUtils2.repNull(questionData.question_status));
                        if ("91".equals(questionData.data_type)) {
                            intentDetail.putExtra("statusRead", "1");
                        }
                        //身份标示为专家
                        intentDetail.putExtra("role_type", "expert");
                        intentDetail.putExtra("handler", StringUtils2.repNull(questionData.handler));
                        intentDetail.putExtra("handler_phone", StringUtils2.repNull(questionData.handler_phone));
                        intentDetail.putExtra("serial_no", StringUtils2.repNull(questionData.serial_no));

                        intentDetail.putExtra("questionType", listType);
                        intentDetail.putExtra("show", show);
                        startActivityForResult(intentDetail, Constants2.QUESTION_EXPERT_TAB_OTHER);
                    } else {
                        toastToMessage(R.string.not_find_expert_group);
                    }
                }
            }
        });
    }

    private static final int MESSAGE_UPDATE_INDEX_INTERFACE_UI = 1003;
    private static final int MESSAGE_UPDATE_NORMAL_UI = 1004;

    @Override
    public void onDataChanged(String dataKey, SIXmppMessage message) {
        // Keys containing "yiwen_1_" only redraw the bound rows here; onDataChangedRefeshOnline
        // reloads the list for the same keys.
        if (dataKey.indexOf("yiwen_1_") != -1) {
            mUIHandler.sendEmptyMessage(MESSAGE_UPDATE_NORMAL_UI);
        }
    }

    /**
     * Handles both the fetch results and the IM-triggered refreshes on the UI thread and reaches
     * the activity through a weak reference.
     */
    private class UIHandler extends Handler {
        WeakReference<FindQuestionListActivity> mActivity;

        UIHandler(FindQuestionListActivity activity) {
            mActivity = new WeakReference<FindQuestionListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FindQuestionListActivity theActivity = mActivity.get();
            // Every message, including plain redraws, first ends any pull indicator still showing.
            theActivity.question_list_view.onRefreshComplete();//下拉刷新结束
            switch (msg.what) {
                case GET_INFO_SUSSESS: {
                    hideProgressDialog();
                    onRefresh = false;
                    int page = msg.arg1;
                    // A page of 0 is treated as page 1.
                    if (page == 0) {
                        page = 1;
                    }
                    QuestionListAndCountData listAndCountData = (QuestionListAndCountData) msg.obj;
                    ArrayList<ImlistQuestionTabListData> connectionsListData = listAndCountData.questionsTabListDatas;
                    theActivity.setnoclosedconnectionsListAdapter(connectionsListData, page);
                    // Stored so onActivityResult can count down from it as rows leave the list.
                    totalCount = listAndCountData.totalCount;
                    refreshTotalCount(listAndCountData.totalCount);
                }
                break;
                case GET_INFO_FAILED: {
                    hideProgressDialog();
                    onRefresh = false;
                    int page = msg.arg1;
                    if (page == 0) {
                        page = 1;
                    }

                    // A failed fetch is rendered exactly like an empty result, so
                    // setnoclosedconnectionsListAdapter shows the empty hint and stops pull-up.
                    theActivity.setnoclosedconnectionsListAdapter(new ArrayList<ImlistQuestionTabListData>(), page);
                }
                break;
                case MESSAGE_UPDATE_INDEX_INTERFACE_UI:
                    //初始化
                    initData();
                    break;
                case MESSAGE_UPDATE_NORMAL_UI:
                    if (mNoClosedConnectionsListAdapter != null) {
                        mNoClosedConnectionsListAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Resets to page 1 in pull-down mode, binds any cached first page at once so the list is not
     * blank, then starts the network fetch whose result replaces it.
     */
    private void initData() {
        mPageNum = 1;
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImlistQuestionTabCacheListData imlistquestionListData = (ImlistQuestionTabCacheListData) FriendCircleCacheUtil.readObject(QuestionTabListActivity2.CACHEFILE + "_" + listType + "_" + mPageNum, MyApplication.getInstance());
                if (imlistquestionListData != null) {
                    setnoclosedconnectionsListAdapter(imlistquestionListData.getConnectionsList(), mPageNum == 0 ? 1 : mPageNum);
                }
                getOnlineData(mRefreshType);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check means an ImData instance is never created just to remove a listener.
        if (ImData.isInstanciated()) {
            ImData.getInstance().removeOnDataChangeListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters on pause; onResume registers again, so the listener is added once per
        // foreground stay.
        if (ImData.isInstanciated()) {
            ImData.getInstance().removeOnDataChangeListener(this);
        }
    }

    @Override
    public void onDataChangedRefeshOnline(String dataKey, String key, SIXmppMessage message) {
        if (dataKey.indexOf("yiwen_1_") != -1) {
            mUIHandler.sendEmptyMessage(MESSAGE_UPDATE_INDEX_INTERFACE_UI);
        }

    }

    public void setTopNumber() {

        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code QUESTION_EXPERT_RESULT from a detail screen changes the list; any other result leaves it
        // as is.
        if (resultCode == Constants2.QUESTION_EXPERT_RESULT) {
            if (data != null) {
                String changeCurrentPhone = data.getStringExtra("changeCurrentPhone");
                String changeId = data.getStringExtra("changeId");
                String changeState = data.getStringExtra("changeState");//当前咨询处理状态
                String hangUpStatus = data.getStringExtra("hangUpStatus");//当前咨询挂起状态
                String yueState = data.getStringExtra("yueState");//有没有权限

                // Null phones become "" so the equals checks below compare plainly; a returned
                // null phone then differs from any non-empty stored phone.
                if (StringUtils.isNull(handleCurrentPhone)) {
                    handleCurrentPhone = "";
                }
                if (StringUtils.isNull(changeCurrentPhone)) {
                    changeCurrentPhone = "";
                }
                // For types other than 0, the row leaves the list if it now has another handler
                // phone (except on type 4), or if yueState is "1" on type 2; otherwise only its
                // hang-up status is updated in place.
                if (requestCode == Constants2.QUESTION_EXPERT_TAB_OTHER) {
                    if (handleQuestionId.equals(changeId)) {
                        try {
                            if (questionData != null) {
                                // && binds tighter than ||, so this reads (phone changed and type
                                // is not 4) or (yueState "1" and type 2); e.g. phone "A" to "B" on
                                // type 2 removes the row and the count drops from 5 to 4.
                                if (!handleCurrentPhone.equals(changeCurrentPhone) && listType != 4
                                        || !StringUtils.isNull(yueState) && yueState.equals("1") && listType == 2) {
                                    this.questionDataList.remove(questionData);

                                    if (questionDataList == null || questionDataList.size() == 0) {
                                        showEmptyTextView(emptyText,
                                                emptyTextView, emptyView, progressbarImageView, question_list_view);

                                    }
                                    mNoClosedConnectionsListAdapter.setmList(questionDataList);
                                    mNoClosedConnectionsListAdapter.notifyDataSetChanged();
                                    totalCount = totalCount - 1;
                                    refreshTotalCount(totalCount);
                                } else {
                                    questionData.hangup_status = hangUpStatus;
                                    mNoClosedConnectionsListAdapter.notifyDataSetChanged();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else if (requestCode == Constants2.QUESTION_EXPERT_TAB_FENPEI) {
                    if (handleQuestionId.equals(changeId)) {
                        if (changeState.equals("1")) {
                            this.questionDataList.remove(questionData);
                            if (questionDataList == null || questionDataList.size() == 0) {
                                showEmptyTextView(emptyText,
                                        emptyTextView, emptyView, progressbarImageView, question_list_view);

                            }
                            mNoClosedConnectionsListAdapter.setmList(questionDataList);
                            mNoClosedConnectionsListAdapter.notifyDataSetChanged();
                            // The local count goes down by one to match the removed row without
                            // asking the server again.
                            totalCount = totalCount - 1;
                            refreshTotalCount(totalCount);
                        } else {
                            if (!handleCurrentPhone.equals(changeCurrentPhone)) {
                                this.questionDataList.remove(questionData);
                                if (questionDataList == null || questionDataList.size() == 0) {
                                    showEmptyTextView(emptyText,
                                            emptyTextView, emptyView, progressbarImageView, question_list_view);

                                }
                                mNoClosedConnectionsListAdapter.setmList(questionDataList);
                                mNoClosedConnectionsListAdapter.notifyDataSetChanged();
                                totalCount = totalCount - 1;
                                refreshTotalCount(totalCount);
                            }
                        }
                    }
                }
            }
        }
    }
}
