/*
 * Shows a pull-to-refresh list of hongbao entries for the category given by the "type" argument,
 * under a header with their count and totals. Loading runs on a worker thread: getOnlineData
 * blocks overlapping requests with two busy flags, getHongbaoListData fetches page mNum, stores
 * the totals in fields and posts the result to mUIHandler, and the handler redraws the header and
 * merges the page through setclosedconnectionsListAdapter. Tapping an unopened entry reports it as
 * opened on another thread, and success there triggers a reload from page 1; every tap also opens
 * a dialog with the entry's amount. mNum is shared between these paths as the page to request
 * next, and it advances only when a page returns data.
 */
package com.ralreno.yiwen.fragment.mine;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ralreno.imsdk.IMNotification;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.HongBaoListAdapter;
import com.ralreno.yiwen.bean.HongBaoData;
import com.ralreno.yiwen.bean.HongBaoDataList;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.net.NetworkStatusCheck;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.widget.CusDialog;
import com.ralreno.yiwen.widget.InfoToast;

import java.util.ArrayList;

/**
 * 我的红包
 */
public class GetUserHongBaoListFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener, View.OnClickListener {

	private Context context;
	private ArrayList<HongBaoData> dataList;	
	private HongBaoListAdapter hongBaoListAdapter;
	protected View emptyView;
	protected TextView emptyTextView;
	protected ImageView emptyImageView;
	protected ProgressBar progressbarImageView;
	protected String emptyText;
	protected String initText;
	protected String netErrorText ;
	protected String refreshNetErrorText;
	protected String retryOnTouchErrorText;
	protected String serverErrorText;
	private TextView tv_count;
	private TextView tv_hongbao_context;
	/**
	 * Message codes for mUIHandler; the two query codes carry the requested page number in arg1.
	 */
	private static final int UPDATE_HONGBAO_SUCCESSL = 3;
	private static final int UPDATE_HONGBAO_FAIL = 4;
	private static final int QUERY_HONGBAO_SUCCESS = 1;
	private static final int QUERY_HONGBAO_FAIL = 2;
	@BindView(R.id.reward_bar_ll)
	LinearLayout reward_bar_ll;
	@BindView(R.id.ll_bg_head)
	LinearLayout ll_bg_head;
	@BindView(R.id.reward_ll)
	LinearLayout reward_ll;
	private PullToRefreshListView lv_list;
	/**
	 * Header totals, shown with these defaults until the first successful response; the worker
	 * thread overwrites them.
	 */
	private String money = "0.00";
	private String payMoney = "0.00";
	private String count = "0";
	/**
	 * Picks the empty-list prompt and is passed to the adapter and to both server requests.
	 */
	private String type = "";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		mLoadingRefreshState = LoadingRefresh.IDLE;
		mLoadingMoreState = LoadingMore.IDLE;
		dataList = new ArrayList<HongBaoData>();
		// The fragment must be created with an arguments bundle, or getArguments() returns null
		// here.
		type = getArguments().getString("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wodehongbaolistview, container, false);
		ButterKnife.bind(this,view);
		initText = "";
		// A type of "0" picks one prompt; any other value, null included, picks the other.
		if ("0".equals(type)) {
			emptyText = "还没获得红包，试试去提个问题吧";
		} else {
			emptyText = "还没获得红包，试试去回答个问题吧";
		}
		netErrorText = getResources().getString(R.string.network_error_empty_list);
		refreshNetErrorText = getResources().getString(R.string.network_error_refresh);
		retryOnTouchErrorText = getResources().getString(R.string.network_error_retry_on_touch);
		tv_count = (TextView) view.findViewById(R.id.tv_count);
		tv_hongbao_context = (TextView) view.findViewById(R.id.tv_hongbao_context);
		lv_list = (PullToRefreshListView) view.findViewById(R.id.lv_list);
		// Only pull-down is enabled at first; pull-up is turned on after a hongbao state update
		// succeeds.
		lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		emptyView = view.findViewById(R.id.pull_to_refresh_list_empty);
		emptyView = emptyView.findViewById(R.id.pull_to_refresh_list_empty);
		emptyTextView = (TextView) emptyView.findViewById(R.id.emptyText);
		emptyImageView = (ImageView) emptyView.findViewById(R.id.emptyIcon);
		progressbarImageView = (ProgressBar) emptyView.findViewById(R.id.progressbar);
		lv_list.setOnRefreshListener(this);
		lv_list.setOnItemClickListener(this);
		// Pauses image loading while the list scrolls or flings, so fast scrolling does not start
		// image loads.
		lv_list.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		lv_list.setEmptyView(emptyView);// 设置没有信息时显示的视图
		hongBaoListAdapter = new HongBaoListAdapter(context, dataList,type,"");
		lv_list.setAdapter(hongBaoListAdapter);// 设置或构造了ListAdapter
		registerForContextMenu(lv_list.getRefreshableView());
		// Draws the header with the default totals before any data arrives.
		initHeaderValue();
		// The first load is a pull-down with mNum at 1.
		mRefreshType = REFRESH_MODE_PULL_DOWN;
		reward_bar_ll.setVisibility(View.GONE);
		reward_ll.setVisibility(View.GONE);
		ll_bg_head.setVisibility(View.VISIBLE);
		getOnlineData(mRefreshType);
		return view;
	}

	private void initHeaderValue() {
		SpannableString spannableString = new SpannableString("收到" + count + "个红包");
		// The span covers only the digits of count: for count "12" the text is "收到12个红包" and
		// indices 2 to 4 turn red.
		spannableString.setSpan(new ForegroundColorSpan(Color.RED), 2, 2 + count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_count.setText(spannableString);
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("共");
		stringBuffer.append(money);
		stringBuffer.append("元，已发放");
		stringBuffer.append(payMoney);
		stringBuffer.append("元");
		SpannableString spannableString2 = new SpannableString(stringBuffer.toString());
		// Offsets come from the literal text: one prefix character, then money, then the
		// five-character "元，已发放", then payMoney. With money "3.50" and payMoney "1.00", money
		// spans 1–5, its 元 5–6, payMoney 10–14 and the last 元 14–15. Editing the text means
		// updating these offsets.
		spannableString2.setSpan(new RelativeSizeSpan(2.5f), 1, 1 + money.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 1, 1 + money.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString2.setSpan(new ForegroundColorSpan(Color.RED), 1, 1 + money.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString2.setSpan(new ForegroundColorSpan(Color.RED), 1 + money.length(), 1 + money.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString2.setSpan(new RelativeSizeSpan(2.5f), 1 + money.length() + 5, 1 + money.length() + 5 + payMoney.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 1 + money.length() + 5, 1 + money.length() + 5 + payMoney.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString2.setSpan(new ForegroundColorSpan(Color.RED), 1 + money.length() + 5, 1 + money.length() + 5 + payMoney.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString2.setSpan(new ForegroundColorSpan(Color.RED), 1 + money.length() + 5 + payMoney.length(), 1 + money.length() + 5 + payMoney.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_hongbao_context.setText(spannableString2);
	}

	// 下拉刷新
	protected final int REFRESH_MODE_PULL_DOWN = 1;
	// 上拉加载
	protected final int REFRESH_MODE_PULL_UP = 2;
	// 加载类型
	protected int mRefreshType = 0;
	/**
	 * Next page to request; getHongbaoListData reads it and setclosedconnectionsListAdapter
	 * advances it.
	 */
	protected int mNum = 1;
	/**
	 * Page size sent with every list request.
	 */
	protected int pSize = 50000;
	/**
	 * Busy flags, set on the main thread in getOnlineData and cleared by the worker thread after
	 * its request.
	 */
	protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;
	protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;

	protected static enum LoadingRefresh {
		LOADING,
		IDLE
	}

	protected static enum LoadingMore {
		LOADING,
		IDLE
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mRefreshType = REFRESH_MODE_PULL_DOWN;
		// Pull-down always restarts at page 1.
		mNum = 1;
		getOnlineData(mRefreshType);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mRefreshType = REFRESH_MODE_PULL_UP;
		// Pull-up leaves mNum alone, so it asks for the page set by the last successful load.
		getOnlineData(mRefreshType);
	}

	/**
	 * A Handler built with no Looper binds to the thread that constructs the fragment, so results
	 * posted from worker threads are handled there, where views can be touched.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message stops the refresh indicator, the update codes included.
			lv_list.onRefreshComplete();
			switch (msg.what) {
			case QUERY_HONGBAO_SUCCESS:
				initHeaderValue();
				int refreshType = msg.arg1;
				ArrayList<HongBaoData> hongBaoList = (ArrayList<HongBaoData>) msg.obj;
				// arg1 is the page number; 0 is treated as page 1.
				setclosedconnectionsListAdapter(hongBaoList, (refreshType == 0) ? 1 : refreshType);
				break;
			case QUERY_HONGBAO_FAIL: {
				int refreshType2 = msg.arg1;
				ArrayList<HongBaoData> hongBaoList2 = new ArrayList<HongBaoData>();
				// A failure passes an empty list, so on page 1 it clears the shown entries and
				// shows the empty prompt, and mNum stays the same.
				setclosedconnectionsListAdapter(hongBaoList2, (refreshType2 == 0) ? 1 : refreshType2);
				InfoToast.getInstance();
				InfoToast.makeText(context, "哎呀，服务器被挤爆了，稍后再试", Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
			}
				break;
			case UPDATE_HONGBAO_SUCCESSL: {
				// 刷新该栏位
				mRefreshType = REFRESH_MODE_PULL_DOWN;
				mNum = 1;
				// After an entry is marked opened, reload from page 1 and allow pull-up from now
				// on.
				lv_list.setMode(PullToRefreshBase.Mode.BOTH);
				getOnlineData(mRefreshType);
			}
				break;
			case UPDATE_HONGBAO_FAIL: {
				InfoToast.getInstance();
				InfoToast.makeText(context, "哎呀，服务器被挤爆了，稍后再试", Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
			}
				break;
			}
		}
	};

	protected void getOnlineData(final int refreshType) {
		if (NetworkStatusCheck.isNetworkConnected(context)) {
			// Each kind of request has its own flag, so one pull-up and one pull-down can be in
			// flight together; a repeat of the same kind only stops the indicator.
			if (refreshType == REFRESH_MODE_PULL_UP) {
				if (mLoadingMoreState == LoadingMore.LOADING) {
					lv_list.onRefreshComplete();
					return;
				} else {
					mLoadingMoreState = LoadingMore.LOADING;
				}
			} else {
				if (mLoadingRefreshState == LoadingRefresh.LOADING) {
					lv_list.onRefreshComplete();
					return;
				} else {
					mLoadingRefreshState = LoadingRefresh.LOADING;
				}
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						getHongbaoListData();
					} finally {
						// Release only the busy flag of the kind that started this request.
						if (refreshType == REFRESH_MODE_PULL_UP) {
							mLoadingMoreState = LoadingMore.IDLE;
						} else {
							mLoadingRefreshState = LoadingRefresh.IDLE;
						}
					}
				}
			}).start();
		} else {
			// Without a network no flag changes and no thread starts; the indicator is stopped so
			// the list does not stay in refreshing state.
			Toast.makeText(context, R.string.question_tab_fail, Toast.LENGTH_SHORT).show();
			lv_list.onRefreshComplete();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the IM message data and notification stored under the "900_10" id when the
		// fragment is destroyed.
		ImData.getInstance().deleteMessageDataByOnconid("900_10");
		IMNotification.getInstance().removeNewMessageNotication("900_10");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final HongBaoData data = dataList.get(position);
		// Only entries whose IS_GETED is "0" are reported to the server; the dialog opens either
		// way.
		if (data.IS_GETED.equals("0")) {
			// 标记红包为已拆
			new Thread(new Runnable() {
				@Override
				public void run() {
					updateHongbaoStateData(data.QUESTION_ID,data.TYPE);
				}
			}).start();
		}
		//展示点击效果
		alertHongBao(position);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			getActivity().finish();
		}
	}

	/**
	 * Branches on the requested page passed as refreshType when appending data.
	 * Page 1 replaces the list and sets the next page to 2; later pages append and advance the
	 * page.
	 */
	protected void setclosedconnectionsListAdapter(ArrayList<HongBaoData> dataList ,int refreshType) {
		if (dataList != null && dataList.size() != 0) {
			if (this.dataList == null) {
				this.dataList = new ArrayList<HongBaoData>();
			}
			// Example: page 1 returns 5 items, so the list is replaced and mNum becomes 2; page 2
			// then returns 3, so they are appended and mNum becomes 3.
			if (refreshType == 1) {
				this.dataList.clear();
				mNum = 2;
			} else {
				mNum = refreshType + 1;
			}
			this.dataList.addAll(dataList);
			emptyView.setVisibility(View.GONE);
			lv_list.setVisibility(View.VISIBLE);
			if (hongBaoListAdapter == null) {
				hongBaoListAdapter = new HongBaoListAdapter(context, this.dataList,type,"");
				lv_list.setAdapter(hongBaoListAdapter);
			} else {
				hongBaoListAdapter.setmList(this.dataList);
				hongBaoListAdapter.notifyDataSetChanged();
			}
		} else {
			// An empty result leaves mNum unchanged, so the next pull-up asks for the same page
			// again.
			if (this.dataList == null || this.dataList.size() == 0) {
				showEmptyTextView(emptyText, emptyTextView, emptyView, progressbarImageView, lv_list);
			} else {
				showEmptyTextView(emptyText, emptyTextView, emptyView, progressbarImageView, lv_list);
				// The page number is compared with REFRESH_MODE_PULL_DOWN, which is 1, so an empty
				// first page clears the old entries.
				if (refreshType == REFRESH_MODE_PULL_DOWN) {
					if (this.dataList != null)
						this.dataList.clear();
				}
			}
			// The adapter is refreshed here too, so a cleared list is redrawn.
			if (hongBaoListAdapter == null) {
				hongBaoListAdapter = new HongBaoListAdapter(context, this.dataList,type,"");
				lv_list.setAdapter(hongBaoListAdapter);
			} else {
				hongBaoListAdapter.setmList(this.dataList);
				hongBaoListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Does nothing if emptyTextView is null; an empty errorText falls back to emptyText, and the
	 * progress bar shows only when the text equals initText.
	 */
	public void showEmptyTextView(String errorText, TextView emptyTextView, View emptyView, ProgressBar progressbarImageView, PullToRefreshListView listView) {
		if (null != emptyTextView) {
			if (TextUtils.isEmpty(errorText)) {
				errorText = emptyText;
			}
			emptyTextView.setText(errorText);
			if (errorText.equals(initText) && progressbarImageView != null) {
				progressbarImageView.setVisibility(View.VISIBLE);
			} else if (progressbarImageView != null) {
				progressbarImageView.setVisibility(View.GONE);
			}
			emptyTextView.setVisibility(View.VISIBLE);
			if (null != emptyView)
				emptyView.setVisibility(View.VISIBLE);
		}
	}

	public void refreshUi(String messagekey) {
		// Only keys "0" and "1" reload, using the current mRefreshType and mNum without resetting
		// them.
		if (messagekey.equals("0") || messagekey.equals("1")) {
			reward_bar_ll.setVisibility(View.GONE);
			reward_ll.setVisibility(View.GONE);
			ll_bg_head.setVisibility(View.VISIBLE);
			getOnlineData(mRefreshType);
		}
	}
	
	/**
	 * Called on a worker thread; sends the entry's type and the fragment's type, and a status of
	 * "0" counts as success.
	 */
	public void updateHongbaoStateData(String id,String type) {
		NetInterfaceStatusDataStruct netwaorkStatus = new NetInterface_YiWen(context).updateHongbaoStateData(id,type,this.type);
		String status = netwaorkStatus.getStatus();
		Message msg = Message.obtain();
		if ("0".equals(status)) {
			msg.what = UPDATE_HONGBAO_SUCCESSL;
			mUIHandler.sendMessage(msg);
		} else {
			msg.what = UPDATE_HONGBAO_FAIL;
			mUIHandler.sendMessage(msg);
		}
	}

	/**
	 * Entries with TYPE "1" show a fixed label and others show their question title; the close
	 * button dismisses the dialog.
	 */
	public void alertHongBao(int position) {
		LayoutInflater factory = LayoutInflater.from(context);
		final HongBaoData data = dataList.get(position);
		final View layout = factory.inflate(R.layout.chaihongbaodonghua, null);
		ImageView tv_close = (ImageView) layout.findViewById(R.id.tv_close);//关闭按钮
		TextView tv_res_views = (TextView) layout.findViewById(R.id.tv_res_views);//类型
		if("1".equals(data.TYPE)){
			tv_res_views.setText("易问日红包");
		}else{
			tv_res_views.setText("回答  "+data.QUESTION_TITLE);
		}
		TextView tv_moneys = (TextView) layout.findViewById(R.id.tv_moneys);//金额
		tv_moneys.setText(data.MONEY);//金额
		final CusDialog cusDialog = new CusDialog(context, R.style.CustomProgressDialog);
		cusDialog.showDialog(layout, 0, 0, 0, false);
		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cusDialog.dismiss();
			}
		});
	}

	public void getHongbaoListData() {
		// mNum is read once, so arg1 reports the page actually requested even if mNum changes
		// during the call.
		int refreshType = mNum;
		NetInterfaceStatusDataStruct status = new NetInterface_YiWen(context).getHongbaoListData(String.valueOf(refreshType),String.valueOf(pSize),type);
		String statusCode = status.getStatus();
		Message msg = Message.obtain();
		if ("0".equals(statusCode)) {
			HongBaoDataList obj = (HongBaoDataList) status.getObj();
			msg.what = QUERY_HONGBAO_SUCCESS;
			msg.obj = obj.list;
			// The totals are stored before the message is sent, so the handler's initHeaderValue
			// call draws the new values.
			money = obj.TOTAL_MONEY;
			count = obj.TOTAL_GIFT;
			payMoney = obj.TOTAL_PAYMONEY;
			msg.arg1 = refreshType;
			mUIHandler.sendMessage(msg);
		} else {
			msg.what = QUERY_HONGBAO_FAIL;
			msg.arg1 = refreshType;
			mUIHandler.sendMessage(msg);
		}
	}

}
