/*
 * Shows an expert's short-flow work orders for one of three types, taken from the "shortflowType"
 * intent extra: to handle, awaiting closure, or closed. Each load runs the blocking network query
 * on a new worker thread. The worker caches non-empty results per type and page, then posts a
 * Message to UIHandler, which updates the adapter and list on the main thread. Pull-down reloads
 * page 1 and pull-up fetches the next page, though only the closed type is paged. A second worker
 * thread fetches the total shown above the list. The IM data listener is registered in onResume
 * and removed in onPause and onDestroy, so IM-driven reloads only happen while the screen is in
 * front.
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
import com.ralreno.yiwen.adapter.ShortFlowTabAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.ListAndCountData;
import com.ralreno.yiwen.bean.ShortFlowTabCacheListData;
import com.ralreno.yiwen.bean.ShortFlowTabListData;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.net.NetworkStatusCheck;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * @Description: 专家短流程工单列表界面
 * 
 */
public class ShortFlowListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		View.OnClickListener, ImData.OnDataChangeListener {

	/**
	 * Computed when the class loads and again in onCreate, so it follows the phone number bound
	 * when the list is opened.
	 */
	public static String CACHEFILE = "imlistshortflowtab" + AccountData.getInstance().getBindphonenumber();

	/**
	 * Guards against starting a second pull-down request while one is in flight. getOnlineData
	 * checks and sets it, and the worker resets it to IDLE before posting its result.
	 */
	protected static enum LoadingRefresh {
		LOADING, IDLE
	}

	/**
	 * Separate guard for pull-up page loads, so a running pull-down doesn't block a pull-up and
	 * the reverse.
	 */
	protected static enum LoadingMore {
		LOADING, IDLE
	}

	/**
	 * Overwritten in onCreate from the intent extra, which is -1 when missing; then no title is
	 * set and the count label has no type word.
	 */
	private int listType = 0;// 0:待处理 1:待结案 2:已结案

	/**
	 * Showing this text in showEmptyTextView also shows the progress bar; any other text hides it.
	 */
	protected String initText;
	protected String emptyText;
	protected String netErrorText;
	protected String serverErrorText;
	protected String refreshNetErrorText;
	protected String retryOnTouchErrorText;

	protected PullToRefreshListView shortflow_list_view;

	private LinearLayout common_title_TV_left;
	private TextView common_title_TV_left_text;

	protected View emptyView;
	protected TextView emptyTextView;
	protected ImageView emptyImageView;
	protected TextView tv_question_count;

	protected ProgressBar progressbarImageView;

	/**
	 * Created the first time setnoclosedconnectionsListAdapter runs; later results swap its list
	 * through setmList.
	 */
	protected ShortFlowTabAdapter mNoClosedConnectionsListAdapter;

	/**
	 * One-based page; it only reaches the server for listType 2. Reset to 1 by every pull-down,
	 * incremented before each pull-up request.
	 */
	protected int mPageNum = 1;

	protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;
	protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;
	protected final int REFRESH_MODE_PULL_DOWN = 1;
	protected final int REFRESH_MODE_PULL_UP = 2;
	/**
	 * Mode of the latest request, 0 before the first; setnoclosedconnectionsListAdapter reads it
	 * to replace the rows (pull-down) or append them (pull-up).
	 */
	protected int mRefreshType = 0;
	/**
	 * Message codes posted to UIHandler: list results carry the page in arg1 and the rows in obj,
	 * count results carry an Integer in obj.
	 */
	private static final int GET_INFO_SUSSESS = 1;
	private static final int GET_INFO_FAILED = 2;
	private static final int GET_INFO_COUNT_SUSSESS = 3;
	private static final int GET_INFO_COUNT_FAILED = 4;
	private static final int MESSAGE_UPDATE_UI = 5;
	/**
	 * Built during field initialisation with the no-argument Handler constructor, so it binds to
	 * the looper of the thread that creates the activity, the main thread.
	 */
	private UIHandler mUIHandler = new UIHandler(this);

	private class UIHandler extends Handler {
		WeakReference<ShortFlowListActivity> mActivity;

		UIHandler(ShortFlowListActivity activity) {

			mActivity = new WeakReference<ShortFlowListActivity>(activity);

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			ShortFlowListActivity activity = mActivity.get();

			// Runs for every message, count messages included, so any pull animation stops once a
			// reply arrives.
			activity.shortflow_list_view.onRefreshComplete();

			switch (msg.what) {
			case GET_INFO_SUSSESS:
				int pageNum = msg.arg1;
				if (pageNum == 0) {
					pageNum = 1;
				}
				activity.setnoclosedconnectionsListAdapter((ArrayList<ShortFlowTabListData>) msg.obj, pageNum);
				break;
			case GET_INFO_FAILED:
				// arg1 is 0 when a failed server status left it unset, and that is treated as page
				// 1.
				pageNum = msg.arg1;
				if (pageNum == 0) {
					pageNum = 1;
				}
				activity.setnoclosedconnectionsListAdapter(new ArrayList<ShortFlowTabListData>(), pageNum);
				break;
			case GET_INFO_COUNT_SUSSESS:
				// Builds "当前" plus the type word plus the count in blue plus "单"; for listType 1
				// and a count of 7 this reads 当前待结案7单 with the 7 coloured.
				int count = (Integer) msg.obj;
				SpannableString string = new SpannableString("" + count);
				ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
				string.setSpan(span, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// append keeps existing text, so the label is cleared first or the previous total
				// would stay in front.
				tv_question_count.setText("");
				tv_question_count.append("当前");
				if (listType == 0) {
					tv_question_count.append("待处理");
				} else if (1 == listType) {
					tv_question_count.append("待结案");
				} else if (2 == listType) {
					tv_question_count.append("已结案");
				}
				tv_question_count.append(string);
				tv_question_count.append("单");
				break;
			case GET_INFO_COUNT_FAILED:
				break;
			// Sent by onDataChanged: shows the cached page 1 at once, then reloads online and
			// refreshes the total.
			case MESSAGE_UPDATE_UI:
				mRefreshType = REFRESH_MODE_PULL_DOWN;
				initCacheData();
				mPageNum = 1;
				getOnlineData(mRefreshType);
				setTopNum();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shortflowlistview);

		// 初始化数据
		mLoadingRefreshState = LoadingRefresh.IDLE;
		mLoadingMoreState = LoadingMore.IDLE;
		mPageNum = 1;
		CACHEFILE = "imlistshortflowtab" + AccountData.getInstance().getBindphonenumber();

		Intent it = getIntent();
		listType = it.getIntExtra("shortflowType", -1);

		// 初始化视图
		initViews();
		getNeedToReadFlow();

		// 刷新数据
		mRefreshType = REFRESH_MODE_PULL_DOWN;
		// onResume runs right after and calls getOnlineData again; that call returns early while
		// this request is still marked LOADING.
		getOnlineData(mRefreshType);

	}

	/**
	 * @Description 初始化视图
	 */
	private void initViews() {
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

		shortflow_list_view = (PullToRefreshListView) findViewById(R.id.question_pull_to_refresh_list_view);

		emptyView = findViewById(R.id.pull_to_refresh_list_empty);

		emptyTextView = (TextView) findViewById(R.id.emptyText);

		emptyImageView = (ImageView) findViewById(R.id.emptyIcon);

		tv_question_count = (TextView) findViewById(R.id.tv_question_count);

		progressbarImageView = (ProgressBar) findViewById(R.id.progressbar);

		// Starts on the loading text, so the progress bar shows until the first result replaces
		// it.
		showEmptyTextView(initText, emptyTextView, emptyView, progressbarImageView, shortflow_list_view);

		shortflow_list_view.setOnRefreshListener(this);
		// 滚动监听
		shortflow_list_view.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		// 设置空视图
		shortflow_list_view.setEmptyView(emptyView);
		// 长按弹出
		registerForContextMenu(shortflow_list_view.getRefreshableView());

		TextView tv_title = (TextView) findViewById(R.id.common_title_TV_center);
		if (listType == 0) {
			tv_title.setText("待处理");
		} else if (listType == 1) {
			tv_title.setText("待结案");
		} else if (listType == 2) {
			tv_title.setText("已结案");
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mRefreshType = REFRESH_MODE_PULL_DOWN;
		mPageNum = 1;
		// Both modes are allowed while loading; setnoclosedconnectionsListAdapter picks the final
		// mode once the rows arrive.
		shortflow_list_view.setMode(PullToRefreshBase.Mode.BOTH);
		getOnlineData(mRefreshType);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mRefreshType = REFRESH_MODE_PULL_UP;
		// The page is advanced before the request; for types other than 2 the request still asks
		// for page 1.
		++mPageNum;
		shortflow_list_view.setMode(PullToRefreshBase.Mode.BOTH);
		getOnlineData(mRefreshType);
	}

	/**
	 * @param text
	 *            初始化要显示的文字
	 * @param tv_empty_text
	 * @param empty_view
	 *            (这里指空布局显分隔界面)
	 * @param loadingImageView
	 *            (正在加载）
	 * @param list_view
	 * @Description 空布局显示:包括文字没有网络和加载没结束显示
	 */
	public void showEmptyTextView(String text, TextView tv_empty_text, View empty_view, ProgressBar loadingImageView,
			PullToRefreshListView list_view) {

		// Does nothing if the text view is null; null or empty text falls back to emptyText.
		if (tv_empty_text != null) {
			if (TextUtils.isEmpty(text)) {
				text = emptyText;
			}
			tv_empty_text.setText(text);
			if (text.equals(initText) && loadingImageView != null) {// 正在加载则弹出持续加载提示
				loadingImageView.setVisibility(View.VISIBLE);
			} else {
				if (loadingImageView != null){
					loadingImageView.setVisibility(View.GONE);
				}
			}
			tv_empty_text.setVisibility(View.VISIBLE);

			if (empty_view != null) {
				empty_view.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * @param refreshType
	 *            1-下拉刷新 2-上拉加载更多
	 */
	protected void getOnlineData(int refreshType) {
		// Offline, the refresh animation is stopped, the empty text is shown and tapping the empty
		// view retries through a pull-down.
		if (NetworkStatusCheck.isNetworkConnected(getApplicationContext())) {

			// A duplicate request of the same mode only ends the pull animation, so the running
			// request's result is not doubled.
			if (refreshType == REFRESH_MODE_PULL_UP) {
				if (mLoadingMoreState == LoadingMore.LOADING) {
					shortflow_list_view.onRefreshComplete();
					return;
				}
				mLoadingMoreState = LoadingMore.LOADING;
			} else {
				if (mLoadingRefreshState == LoadingRefresh.LOADING) {
					shortflow_list_view.onRefreshComplete();
					return;
				}
				mLoadingRefreshState = LoadingRefresh.LOADING;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 加载在线
					requestOnlineData();
				}
			}).start();
		} else {
			shortflow_list_view.onRefreshComplete();
			showEmptyTextView(emptyText, emptyTextView, emptyView, progressbarImageView, shortflow_list_view);
			emptyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					scrollTopAndPullDownToRefresh();
				}
			});

		}

	}

	/**
	 * @Description 回到顶部之后自动刷新数据
	 */
	public void scrollTopAndPullDownToRefresh() {
		// 置顶
		if (shortflow_list_view != null) {
			// Shows the refresh header; the null argument is fine because onPullDownToRefresh
			// ignores its parameter.
			shortflow_list_view.setRefreshing();
		}
		onPullDownToRefresh(null);
	}

	public void requestOnlineData() {
		// 获取投诉以及专家等列表信息
		getOnlineConnectionsLists();
	}

	// 获取投诉以及专家等列表信息
	private void getOnlineConnectionsLists() {
		// Open types load in one request of up to 1000 rows on page 1; the closed type is paged 10
		// at a time, so mPageNum 3 gives pn 3 and pageSize 10.
		int pn = 1;
		int pageSize = 1000;
		if (listType == 2) {
			pn = mPageNum;
			pageSize = 10;
		}
		NetInterface_YiWen netInterface = new NetInterface_YiWen(this);
		NetInterfaceStatusDataStruct networkStatus = netInterface.queryShortFlowIndexTypeCount(listType, "" + pn,
				"" + pageSize);
		// Reset on the worker before posting, so a new request may start before the UI has used
		// this result.
		mLoadingRefreshState = LoadingRefresh.IDLE;
		mLoadingMoreState = LoadingMore.IDLE;
		Message msg = Message.obtain();

		// Status "0" means success; any other status posts GET_INFO_FAILED.
		if ("0".equals(networkStatus.getStatus())) {
			ArrayList<ShortFlowTabListData> connectionstypedataList = ((ListAndCountData) networkStatus.getObj()).shortFlowTabListDatas;
			// For type 1, rows cached under the type-0 need-read key are appended; nothing is
			// added when that cache is absent.
			if (listType == 1) {
				// 合并缓存的待阅工单
				ShortFlowTabCacheListData oldNoClosedCacheData = (ShortFlowTabCacheListData) FriendCircleCacheUtil
						.readObject(CACHEFILE + "_0" + "_needRead_"
								+ AccountData.getInstance().getBindphonenumber(), MyApplication.getInstance());
				if (oldNoClosedCacheData != null) {
					connectionstypedataList.addAll(oldNoClosedCacheData.getConnectionsList());
				}

			}
			// Non-empty rows are saved under CACHEFILE_type_pn, for example CACHEFILE + "_2_3" for
			// closed page 3; initCacheData only reads the "_1" key.
			if (connectionstypedataList != null && connectionstypedataList.size() > 0) {
				ShortFlowTabCacheListData cacheListData = new ShortFlowTabCacheListData();
				String cacheKey = CACHEFILE + "_" + listType + "_" + pn;
				cacheListData.setCacheKey(cacheKey);
				cacheListData.setConnectionsList(connectionstypedataList);
				FriendCircleCacheUtil.saveObject(cacheListData, cacheKey, MyApplication.getInstance());
				msg.what = GET_INFO_SUSSESS;
				msg.obj = connectionstypedataList;
				msg.arg1 = pn;
			} else {
				// 删除过时的缓存数据
				FriendCircleCacheUtil.removeDataCache(CACHEFILE + "_" + listType + "_" + pn, MyApplication.getInstance());
				msg.what = GET_INFO_FAILED;
				msg.arg1 = pn;
			}

		} else {
			msg.what = GET_INFO_FAILED;
		}

		mUIHandler.sendMessage(msg);

	}

	/**
	 * Runs on the main thread. An empty result shows the empty view when nothing is listed;
	 * otherwise it limits the list to pull-down and, on page 1, clears the shown rows. A non-empty
	 * result sets the mode, then replaces or appends rows by mRefreshType.
	 */
	protected void setnoclosedconnectionsListAdapter(ArrayList<ShortFlowTabListData> connectionstypedata, int pageNum) {
		if (connectionstypedata == null || connectionstypedata.size() == 0) {
			if (shortflowDataList == null || shortflowDataList.size() == 0) {
				showEmptyTextView(emptyText, emptyTextView, emptyView, progressbarImageView, shortflow_list_view);
			} else {
				// An empty page means no more pages, so pull-up is turned off.
				shortflow_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 下拉刷新模式
				// An empty page 1 means the list itself is now empty; an empty later page keeps
				// the rows already loaded.
				if (pageNum == 1) {
					if (shortflowDataList != null) {
						shortflowDataList.clear();
					}

				}
			}
			if (mNoClosedConnectionsListAdapter == null) {
				// First creation on an empty result uses that empty list.
				mNoClosedConnectionsListAdapter = new ShortFlowTabAdapter(this, connectionstypedata, "noClosed", "2",
						"");
				shortflow_list_view.setAdapter(mNoClosedConnectionsListAdapter);
			} else {

				mNoClosedConnectionsListAdapter.setmList(shortflowDataList);
				mNoClosedConnectionsListAdapter.notifyDataSetChanged();
			}
			return;
		}
		if (shortflowDataList == null) {
			shortflowDataList = new ArrayList<ShortFlowTabListData>();
		}
		// Fewer than 10 rows means the last page was reached, and only the closed list is paged,
		// so pull-up is turned off otherwise.
		if (connectionstypedata.size() < 10 || listType != 2) {
			shortflow_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 下拉刷新模式
		} else {
			shortflow_list_view.setMode(PullToRefreshBase.Mode.BOTH);// 两种刷新模式

		}
		if (mRefreshType == REFRESH_MODE_PULL_DOWN) {
			// The old list is cleared before being replaced, since the adapter may still hold it
			// until setmList runs below.
			shortflowDataList.clear();
			mPageNum = 1;
			shortflowDataList = connectionstypedata;

		} else if (mRefreshType == REFRESH_MODE_PULL_UP) {
			// Pull-up appends a page, for example 10 rows plus 10 gives 20.
			shortflowDataList.addAll(connectionstypedata);
		}

		emptyView.setVisibility(View.GONE);
		shortflow_list_view.setVisibility(View.VISIBLE);
		if (mNoClosedConnectionsListAdapter == null) {
			mNoClosedConnectionsListAdapter = new ShortFlowTabAdapter(this, shortflowDataList, "noClosed", "2", "");
			shortflow_list_view.setAdapter(mNoClosedConnectionsListAdapter);
		} else {

			mNoClosedConnectionsListAdapter.setmList(shortflowDataList);
			mNoClosedConnectionsListAdapter.notifyDataSetChanged();
		}
		// Set again on each non-empty result; the click reads shortflowDataList when tapped, so it
		// always uses the latest list.
		shortflow_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShortFlowTabListData shortFlowTabListData = shortflowDataList.get(position);
				if (shortFlowTabListData != null) {
					Intent detailIntent = new Intent(ShortFlowListActivity.this, ShortFlowTabDetailActivity.class);
					detailIntent.putExtra("sid", StringUtils2.repNull(shortFlowTabListData.sid));
					detailIntent.putExtra("im_group_id", StringUtils2.repNull(shortFlowTabListData.im_group_id));
					detailIntent.putExtra("handler_phone", StringUtils2.repNull(shortFlowTabListData.handler_phone));
					detailIntent.putExtra("serial_no", StringUtils2.repNull(shortFlowTabListData.serial_no));
					detailIntent.putExtra("opr_type", StringUtils2.repNull(shortFlowTabListData.opr_type));
					detailIntent.putExtra("role_type", "expert");
					// The title is used unless StringUtils2.isNull says it's missing; then it
					// falls back to creator name plus serial in brackets, such as NAME[S01].
					String creatorNameStr = StringUtils2.repNull(shortFlowTabListData.creator_name + "["
							+ shortFlowTabListData.serial_no + "]");
					detailIntent.putExtra("titleName",
							StringUtils2.repNull(StringUtils2.isNull(shortFlowTabListData.title) ? creatorNameStr
									: shortFlowTabListData.title));
					startActivity(detailIntent);
				} else {
					toastToMessage(R.string.not_find_expert_group);
				}

			}

		});
	}

	/**
	 * Always reads the cached page 1 but tags the message with the current mPageNum;
	 * MESSAGE_UPDATE_UI sets mPageNum to 1 only after this call. Nothing is posted when no cache
	 * exists.
	 */
	private void initCacheData() {
		int pageNum = mPageNum;
		ShortFlowTabCacheListData cacheListData = (ShortFlowTabCacheListData) FriendCircleCacheUtil.readObject(
				CACHEFILE + "_" + listType + "_1", MyApplication.getInstance());
		if (cacheListData != null) {
			ArrayList<ShortFlowTabListData> mlist = cacheListData.getConnectionsList();

			if (mlist != null && mlist.size() > 0) {
				Message msg = Message.obtain();
				msg.what = GET_INFO_SUSSESS;
				msg.obj = mlist;
				msg.arg1 = pageNum;
				// Posted from the main thread, so it is handled after the current message, once
				// the online request has started.
				mUIHandler.sendMessage(msg);
			} else {
				Message msg = Message.obtain();
				msg.what = GET_INFO_FAILED;
				msg.arg1 = pageNum;
				mUIHandler.sendMessage(msg);
			}

		}
	}

	/**
	 * Rows on screen, null until the first non-empty result; item clicks index into it.
	 */
	private ArrayList<ShortFlowTabListData> shortflowDataList;

	@Override
	public void onDataChanged(String key, SIXmppMessage message) {
		// Only IM keys containing "yiwen_0_" trigger a reload, routed through the handler so the
		// UI work runs on the main thread.
		if (key.indexOf("yiwen_0_") != -1) {
			getNeedToReadFlow();
			mUIHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
		}

	}

	@Override
	public void onDataChangedRefeshOnline(String key, String groupId, SIXmppMessage message) {

	}

	private void getNeedToReadFlow() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Added here and removed in onPause, so IM updates only arrive while the screen is in
		// front.
		ImData.getInstance().addOnDataChangeListener(this);
		// Every resume reloads page 1 and the total, so the list is current again after returning
		// from a detail screen.
		initData();
		setTopNum();

	}

	private void initData() {
		mPageNum = 1;
		mRefreshType = REFRESH_MODE_PULL_DOWN;
		getOnlineData(mRefreshType);
	}

	/**
	 * Runs on its own thread, apart from the list's loading guards, so it can overlap a list
	 * request.
	 */
	public void setTopNum() {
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
		if (ImData.isInstanciated()) {
			ImData.getInstance().removeOnDataChangeListener(this);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (ImData.isInstanciated()) {
			ImData.getInstance().removeOnDataChangeListener(this);

		}
	}

	// 获取列表总数
	private void getListCount() {
		// Takes the total as the row count of a single request for up to 10000 rows; for type 1
		// the cached need-read rows are added, so 5 server rows plus 2 cached gives 7. It never
		// writes the cache or changes the loading states.
		NetInterface_YiWen netInterface = new NetInterface_YiWen(this);
		NetInterfaceStatusDataStruct networkStatus = netInterface.queryShortFlowIndexTypeCount(listType, "1", "10000");
		Message msg = Message.obtain();

		if ("0".equals(networkStatus.getStatus())) {
			ArrayList<ShortFlowTabListData> connectionstypedataList = ((ListAndCountData) networkStatus.getObj()).shortFlowTabListDatas;
			if (listType == 1) {
				// 合并缓存的待阅工单
				ShortFlowTabCacheListData oldNoClosedCacheData = (ShortFlowTabCacheListData) FriendCircleCacheUtil
						.readObject(CACHEFILE + "_0" + "_needRead_"
								+ AccountData.getInstance().getBindphonenumber(), MyApplication.getInstance());
				if (oldNoClosedCacheData != null) {
					connectionstypedataList.addAll(oldNoClosedCacheData.getConnectionsList());
				}

			}
			msg.what = GET_INFO_COUNT_SUSSESS;
			msg.obj = connectionstypedataList.size();

		} else {
			msg.what = GET_INFO_COUNT_FAILED;
		}

		mUIHandler.sendMessage(msg);

	}

}
