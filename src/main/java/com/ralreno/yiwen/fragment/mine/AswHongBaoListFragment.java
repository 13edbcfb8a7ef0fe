/*
 * Shows a pull-to-refresh list of red packets for one category taken from the "type" argument,
 * with a header that sums up the count and totals and, for type "2", a reward layout with a
 * two-tab bar. Loading runs off the main thread. getOnlineData blocks overlapping requests with
 * busy flags and starts a worker that calls getHongbaoListData, which posts a result message to
 * mUIHandler. The handler ends the refresh animation, redraws the header from the totals the
 * worker stored in money, count and payMoney, and passes the rows to
 * setclosedconnectionsListAdapter, which replaces or appends to dataList by page. Tapping an
 * unclaimed item sends a state update in the background; its success reloads from page 1, while a
 * dialog shows the item's amount.
 */
package com.ralreno.yiwen.fragment.mine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ralreno.imsdk.IMNotification;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.HongBaoListAdapter;
import com.ralreno.yiwen.base.BaseFragment;
import com.ralreno.yiwen.bean.HongBaoData;
import com.ralreno.yiwen.bean.HongBaoDataList;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.net.NetworkStatusCheck;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.CusDialog;
import com.ralreno.yiwen.widget.InfoToast;

import java.util.ArrayList;

public class AswHongBaoListFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
		View.OnClickListener {

	private PullToRefreshListView lv_list;
	private HongBaoListAdapter hongBaoListAdapter;
	private Context context;
	/**
	 * Kind of the current request, REFRESH_MODE_PULL_DOWN or REFRESH_MODE_PULL_UP; it stays 0
	 * until onCreateView sets pull-down.
	 */
	protected int mRefreshType = 0;
	
	/*** 下拉刷新 ***/
	protected final int REFRESH_MODE_PULL_DOWN = 1;
	/*** 上拉加载 ***/
	protected final int REFRESH_MODE_PULL_UP = 2;
	
	    // error and empty view
		protected View emptyView;
		protected TextView emptyTextView;
		protected ImageView emptyImageView;
		protected ProgressBar progressbarImageView;
		/**
		 * Text shown when a load yields no rows; onCreateView picks it from type.
		 */
		protected String emptyText;
		protected String netErrorText;
		protected String refreshNetErrorText;
		protected String retryOnTouchErrorText;
		protected String serverErrorText;
		protected String initText;// 初始化加载的文本
    // 区分刷新方式
	protected enum LoadingRefresh {LOADING, IDLE};
	protected enum LoadingMore {LOADING, IDLE};
	/**
	 * Page number the next request asks for; pull-down resets it to 1, and
	 * setclosedconnectionsListAdapter moves it forward after each non-empty page.
	 */
	protected int mNum = 1;
	/**
	 * Rows asked for per page, sent as a string by getHongbaoListData.
	 */
	protected int pSize = 50000;
	
	/**
	 * Separate busy flags let one pull-down and one pull-up run at the same time, while a second
	 * request of the same kind is blocked.
	 */
	protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;
	protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;
	/**
	 * Header totals kept as strings. The worker thread writes them in getHongbaoListData before
	 * posting QUERY_HONGBAO_SUCCESS, and initHeaderValue reads them on the handler's thread; their
	 * lengths decide where the text spans go.
	 */
	private String money = "0.00";
	private String payMoney = "0.00";
	private String count = "0";
	private TextView tv_hongbao_context;
	/**
	 * what codes for messages to mUIHandler: query success and failure carry the requested page in
	 * arg1, and the update codes carry nothing.
	 */
	private static final int QUERY_HONGBAO_SUCCESS=1;
	private static final int QUERY_HONGBAO_FAIL=2;
	private static final int UPDATE_HONGBAO_SUCCESSL=3;
	private static final int UPDATE_HONGBAO_FAIL=4;
	private TextView tv_count;
	/**
	 * List category from the fragment arguments: "0" and "1" choose different empty texts, "2"
	 * shows the reward layout; it is also sent with every request.
	 */
	private String type = "";
	/**
	 * Rows behind the adapter; page 1 clears and refills them, later pages append.
	 */
	private ArrayList<HongBaoData> dataList;

	/**
	 * Selected reward tab, "0" for sent and "1" for received; it is passed to the adapter when the
	 * adapter is built.
	 */
	String selectRewardBar="0";

	/**
	 * These fields are filled by AswHongBaoListFragment_ViewBinding when onCreateView calls
	 * ButterKnife.bind, and set to null again by its unbind.
	 */
	@BindView(R.id.ll_bg_head) LinearLayout ll_bg_head;
	@BindView(R.id.reward_ll)LinearLayout reward_ll;
	@BindView(R.id.sended_reward_bar) TextView sended_reward_bar;
	@BindView(R.id.recept_reward_bar)	TextView recept_reward_bar;
	@BindView(R.id.allmoney) TextView allmoney;
	@BindView(R.id.balance)	TextView balance;
	@BindView(R.id.sended_num)TextView sended_num;
	@BindView(R.id.all_sended_num)TextView all_sended_num;
	@BindView(R.id.vaild_start_time)TextView vaild_start_time;
	@BindView(R.id.vaild_end_time)TextView vaild_end_time;
	@BindView(R.id.time_rl)RelativeLayout time_rl;
	@BindView(R.id.reward_bar_ll)LinearLayout reward_bar_ll;
	@BindView(R.id.reward_rule)	TextView reward_rule;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the adapter, toasts, dialogs and the network calls made from worker threads.
		this.context = getActivity();
		mLoadingRefreshState = LoadingRefresh.IDLE;
		mLoadingMoreState = LoadingMore.IDLE;
        dataList = new ArrayList<>();
		// The arguments must carry a "type" string, because onCreateView calls equals on it and
		// throws if it is null.
		Bundle b = getArguments();
		type = b.getString("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wodehongbaolistview, container,
				false);
		// Binding has to come before the visibility calls below, which use the @BindView fields.
		ButterKnife.bind(this,view);
		LogUtils.e("GetUserHongBaoListFragment","GetUserHongBaoListFragment onCreateView");
		// Type "2" shows the reward summary and hides the red packet header; the sent/received tab
		// bar appears only for experts.
		if (type.equals("2")){

			if (StringUtils2.isExpert()){
				reward_bar_ll.setVisibility(View.VISIBLE);
			} else {
				reward_bar_ll.setVisibility(View.GONE);
			}

			reward_ll.setVisibility(View.VISIBLE);
			ll_bg_head.setVisibility(View.GONE);

		}else {
			reward_bar_ll.setVisibility(View.GONE);
			reward_ll.setVisibility(View.GONE);
			ll_bg_head.setVisibility(View.VISIBLE);

		}

		initText = "";
		if ("0".equals(type)){
			emptyText = "还没获得红包，试试去提个问题吧";
		}else if ("1".equals(type)){
			emptyText = "还没获得红包，试试去回答个问题吧";
		}else {
			emptyText = "暂无数据";
		}
		netErrorText = getResources().getString(
                R.string.network_error_empty_list);
		refreshNetErrorText = getResources().getString(
                R.string.network_error_refresh);
		retryOnTouchErrorText = getResources().getString(
                R.string.network_error_retry_on_touch);

		tv_count = (TextView) view.findViewById(R.id.tv_count);
		tv_hongbao_context = (TextView) view.findViewById(R.id.tv_hongbao_context);
		lv_list = (PullToRefreshListView) view
				.findViewById(R.id.lv_list);
		// Starts with pull-down only; pull-up is turned on after a claim update succeeds
		// (UPDATE_HONGBAO_SUCCESSL).
		lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);


        emptyView = view
                .findViewById(R.id.pull_to_refresh_list_empty);
		emptyView = emptyView
				.findViewById(R.id.pull_to_refresh_list_empty);
		emptyTextView = (TextView) emptyView.findViewById(R.id.emptyText);
		emptyImageView = (ImageView) emptyView.findViewById(R.id.emptyIcon);
		progressbarImageView = (ProgressBar) emptyView
				.findViewById(R.id.progressbar);


		lv_list.setOnRefreshListener(this);
		lv_list.setOnItemClickListener(this);
		// Pauses image loading while the list scrolls or flings.
		lv_list.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
        lv_list.setEmptyView(emptyView);

		// The adapter gets the current list, type and tab value; after each load
		// setclosedconnectionsListAdapter hands it dataList again through setmList.
		hongBaoListAdapter = new HongBaoListAdapter(context, dataList, type,selectRewardBar);
        lv_list.setAdapter(hongBaoListAdapter);
		registerForContextMenu(lv_list.getRefreshableView());
		// Draws the header with the starting "0" and "0.00" totals until the first reply arrives.
		initHeaderValue();

		// Only non-experts load at once; for experts no request is made here.
		mRefreshType = REFRESH_MODE_PULL_DOWN;
		if (!StringUtils2.isExpert()){
			getOnlineData(mRefreshType);
		}


		return view;
	}

	/**
	 * Handles clicks on the two reward tabs, which the binding class wires up. Tab "0" shows the
	 * reward summary and tab "1" switches to the red packet header. Each click swaps the text and
	 * background colours, so the selected tab is white with blue text.
	 */
	public void onViewClick(View view) {
		int id = view.getId();
        if (id == R.id.sended_reward_bar) {
			selectRewardBar = "0";
			reward_bar_ll.setVisibility(View.VISIBLE);

			reward_ll.setVisibility(View.VISIBLE);
			ll_bg_head.setVisibility(View.GONE);

			sended_reward_bar.setTextColor(getResources().getColor(R.color.blue_in));
			sended_reward_bar.setBackgroundColor(getResources().getColor(R.color.white));
			recept_reward_bar.setTextColor(getResources().getColor(R.color.white));
			recept_reward_bar.setBackgroundColor(getResources().getColor(R.color.blue_in));

		}else if (id == R.id.recept_reward_bar) {
			selectRewardBar = "1";
			reward_bar_ll.setVisibility(View.VISIBLE);

			reward_ll.setVisibility(View.GONE);
			ll_bg_head.setVisibility(View.VISIBLE);

			sended_reward_bar.setTextColor(getResources().getColor(R.color.white));
			sended_reward_bar.setBackgroundColor(getResources().getColor(R.color.blue_in));
			recept_reward_bar.setTextColor(getResources().getColor(R.color.blue_in));
			recept_reward_bar.setBackgroundColor(getResources().getColor(R.color.white));

		}
	}

	private void initHeaderValue() {
		// Example: count "12" gives "收到12个红包", and the red span from 2 to 4 covers exactly "12".
		SpannableString ss = new SpannableString("收到"+count+"个红包");
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
		ss.setSpan(span, 2, count.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_count.setText(ss);

		StringBuffer sb = new StringBuffer();
		sb.append("共").append(money).append("元，已发放").append(payMoney).append("元");
		SpannableString content = new SpannableString(sb.toString());
		// Index 0 is "共", so the amount runs from 1 to money.length()+1. With money "3.50" that is
		// 1 to 5; the next span colours the "元" at index 5.
		content.setSpan(new RelativeSizeSpan(2.5f), 1, money.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		content.setSpan(new StyleSpan(Typeface.BOLD), 1, money.length()+1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		content.setSpan(new ForegroundColorSpan(Color.RED), 1, money.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		content.setSpan(new ForegroundColorSpan(Color.RED), money.length()+1, money.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The 5 skips "元，已发放", the five characters between the two amounts; with money "3.50" the
		// paid amount starts at index 10.
		content.setSpan(new RelativeSizeSpan(2.5f), money.length()+1+5, money.length()+1+5+payMoney.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		content.setSpan(new StyleSpan(Typeface.BOLD), money.length()+1+5, money.length()+1+5+payMoney.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		content.setSpan(new ForegroundColorSpan(Color.RED), money.length()+1+5, money.length()+1+5+payMoney.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Colours the single "元" that follows the paid amount.
		content.setSpan(new ForegroundColorSpan(Color.RED), money.length()+1+5+payMoney.length(), money.length()+1+5+payMoney.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_hongbao_context.setText(content);
	}

	/**
	 * Values "0" and "1" show the red packet header and reload with the current mRefreshType. Any
	 * other value shows the reward layout with the sent tab highlighted and loads nothing.
	 */
	public void refreshUi(String s) {
		if (s.equals("0")||s.equals("1")){
			reward_bar_ll.setVisibility(View.GONE);
			reward_ll.setVisibility(View.GONE);
			ll_bg_head.setVisibility(View.VISIBLE);
			getOnlineData(mRefreshType);
		}else {
			reward_bar_ll.setVisibility(View.VISIBLE);
			reward_ll.setVisibility(View.VISIBLE);
			ll_bg_head.setVisibility(View.GONE);

			sended_reward_bar.setTextColor(getResources().getColor(R.color.blue_in));
			sended_reward_bar.setBackgroundColor(getResources().getColor(R.color.white));
			recept_reward_bar.setTextColor(getResources().getColor(R.color.white));
			recept_reward_bar.setBackgroundColor(getResources().getColor(R.color.blue_in));
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always starts again from page 1.
		mRefreshType = REFRESH_MODE_PULL_DOWN;
		mNum = 1;
		getOnlineData(mRefreshType);
	}
	
	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up asks for mNum, the page after the last one loaded.
		mRefreshType = REFRESH_MODE_PULL_UP;
		getOnlineData(mRefreshType);
	}
	
	/**
	 * 请求网络
	 */
	protected void getOnlineData(final int refreshType) {
			// When offline, shows a toast and ends the refresh animation without touching the busy
			// flags.
			if (NetworkStatusCheck.isNetworkConnected(context)) {
				// 请求网络，获取数据
				if (refreshType == REFRESH_MODE_PULL_UP) {
					// 上拉加载
					if (mLoadingMoreState == LoadingMore.LOADING) {
						// A request of the same kind is already running, so this only ends the
						// refresh animation.
						lv_list.onRefreshComplete();
						return;
					}
					// The flag is set before the thread starts, so a repeated pull sees it at
					// once.
					mLoadingMoreState = LoadingMore.LOADING;
				} else {
					// 下拉刷新
					if (mLoadingRefreshState == LoadingRefresh.LOADING) {
						lv_list.onRefreshComplete();
						return;
					}
					mLoadingRefreshState = LoadingRefresh.LOADING;
				}
				

				// The network call runs on a worker thread, and its results reach the UI through
				// mUIHandler.
				new Thread(new Runnable(){
					@Override
					public void run() {
						try {
							getHongbaoListData();
						} finally {
							// Only the busy flag of the kind that started this request is released.
							if (refreshType == REFRESH_MODE_PULL_UP) {
								mLoadingMoreState = LoadingMore.IDLE;
							} else {
								mLoadingRefreshState = LoadingRefresh.IDLE;
							}
						}
					}
				}).start();
			} else {
				Toast.makeText(context, R.string.question_tab_fail, Toast.LENGTH_SHORT).show();
				lv_list.onRefreshComplete();
			}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		 //清除系统消息及通知
        ImData.getInstance().deleteMessageDataByOnconid("900_10");
        IMNotification.getInstance().removeNewMessageNotication("900_10");
	}
	
	/**
	 * ListView Item 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// position is used directly as an index into dataList.
		final HongBaoData data = dataList.get(position);
        // Only unclaimed items ("0") send a state update; the dialog opens on every tap without
        // waiting for the update.
        if (data.IS_GETED.equals("0")) {
           new Thread(new Runnable() {
               @Override
               public void run() {
                   // The reward list always reports type "2"; other lists report the item's own
                   // TYPE.
                   if (type.equals("2")){
					   updateHongbaoStateData(data.QUESTION_ID ,"2");
				   }else{
					   updateHongbaoStateData(data.QUESTION_ID ,data.TYPE);
				   }

               }
           }).start();
        }
        alertHongBao(position);

	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			getActivity().finish();
		}
	}
	

	/**
	 * 更新红包列表 主线程中调用
	 * 
	 * @param list
	 *            列表
	 * @param pageNum
	 *            当前页码
	 */
	protected void setclosedconnectionsListAdapter(ArrayList<HongBaoData> list, int pageNum) {
		// An empty or failed page shows the empty text. Existing rows are cleared only when page 1
		// comes back empty, so an empty later page keeps them.
		if (list == null || list.size() == 0) {
			if (dataList != null && dataList.size() != 0) {
				showEmptyTextView(emptyText, emptyTextView, emptyView, progressbarImageView, lv_list);

				// 第一次加载
				if (pageNum == 1 && dataList != null ) {
					dataList.clear();
				}
			}else{
                showEmptyTextView(emptyText, emptyTextView, emptyView, progressbarImageView, lv_list);
            }
			// The adapter is rebuilt only if it is missing; otherwise it is given dataList and
			// refreshed.
			if (hongBaoListAdapter == null) {
                hongBaoListAdapter = new HongBaoListAdapter(context, dataList, type,selectRewardBar);
                lv_list.setAdapter(hongBaoListAdapter);
            }else{
                hongBaoListAdapter.setmList(dataList);
                hongBaoListAdapter.notifyDataSetChanged();
            }
			// Returns before mNum changes, so the next pull-up asks for the same page again.
			return;
		}
		if (dataList == null ) {
			dataList = new ArrayList<>();
		}
		// Page 1 replaces the list and sets the next page to 2; a later page appends and the next
		// page follows it.
		if (pageNum == 1) {
			dataList.clear();
			mNum = 2;
		} else {
			// Example: a reply for page 3 sets mNum to 4.
			mNum = pageNum + 1;
		}
		
		dataList.addAll(list);
		// Hides the empty view explicitly, because an earlier empty load may have made it visible
		// through showEmptyTextView.
		emptyView.setVisibility(View.GONE);
		lv_list.setVisibility(View.VISIBLE);
		if (hongBaoListAdapter == null) {
            hongBaoListAdapter = new HongBaoListAdapter(context, dataList, type,selectRewardBar);
            lv_list.setAdapter(hongBaoListAdapter);
        }else{
            hongBaoListAdapter.setmList(dataList);
            hongBaoListAdapter.notifyDataSetChanged();
        }
			
	}
	
	/**
	 * Falls back to emptyText when text is null or empty, and shows the progress bar only when the
	 * text equals initText. Nothing changes if emptyTV is null.
	 */
	public void showEmptyTextView(String text, TextView emptyTV, View emptyView, ProgressBar emptyPB, PullToRefreshListView listView){
        if (emptyTV != null) {

            if (TextUtils.isEmpty(text))
                text = emptyText;
            emptyTV.setText(text);
            if(text.equals(initText)&&emptyPB != null){
                emptyPB.setVisibility(View.VISIBLE);
            }else if(emptyPB != null){
                emptyPB.setVisibility(View.GONE);
            }
            emptyTV.setVisibility(View.VISIBLE);
            if(emptyView != null)
            	emptyView.setVisibility(View.VISIBLE);
        }
    }
	
	
	
	
	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that creates the fragment; every message ends the refresh animation first.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			lv_list.onRefreshComplete();
			switch(msg.what){
			case QUERY_HONGBAO_SUCCESS:
				initHeaderValue();
				int num = msg.arg1;
				// Page 0 is treated as page 1. initHeaderValue runs first, so the header shows the
				// totals the worker just stored.
				setclosedconnectionsListAdapter((ArrayList<HongBaoData>)msg.obj, num==0?1:num);
				break;
			case QUERY_HONGBAO_FAIL:
				int num1 = msg.arg1;
				// A failed query is shown as an empty reply for the requested page, followed by a
				// toast.
				setclosedconnectionsListAdapter(new ArrayList<HongBaoData>(), num1==0?1:num1);
				InfoToast.getInstance();
				InfoToast.makeText(context, context.getResources().getString(R.string.fail), Gravity.CENTER, 0,
						0,Toast.LENGTH_LONG);
				break;
               case UPDATE_HONGBAO_SUCCESSL:
                   // A successful claim reloads from page 1 and also turns on pull-up.
                   mRefreshType = REFRESH_MODE_PULL_DOWN;
                   mNum = 1;
                   lv_list.setMode(PullToRefreshBase.Mode.BOTH);
                   getOnlineData(mRefreshType);
                   break;
               case UPDATE_HONGBAO_FAIL:
                   InfoToast.getInstance();
                   InfoToast.makeText(context, context.getResources().getString(R.string.fail), Gravity.CENTER, 0,
                           0,Toast.LENGTH_LONG);
                   break;

               default:
                   break;
			}
			
		};
	};
	
	/**
	 * A blocking network call, so it must run off the main thread, as onItemClick does. The
	 * parameter type is the claim type and this.type is the list category; both are sent. Status
	 * "0" means success.
	 */
	public void updateHongbaoStateData(String quesId ,final String type){
		NetInterface_YiWen netInterface_yiWen = new NetInterface_YiWen(context);
		NetInterfaceStatusDataStruct result=netInterface_yiWen.updateHongbaoStateData(quesId, type,this.type);
		String status = result.getStatus();
		Message msg = Message.obtain();
		if ("0".equals(status)) {
			msg.what=UPDATE_HONGBAO_SUCCESSL;
			mUIHandler.sendMessage(msg);
			
		}else {
			msg.what=UPDATE_HONGBAO_FAIL;
			mUIHandler.sendMessage(msg);
		}
	}
	
	
	
	/**
	 * Shows a dialog for the item at position: TYPE "1" gets a fixed label and other types get the
	 * question title; the close icon dismisses the dialog.
	 */
	public  void alertHongBao(int position){
		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		final HongBaoData data = dataList.get(position);
	    View view = mLayoutInflater.inflate(R.layout.chaihongbaodonghua, null);
	    ImageView tv_close = (ImageView) view.findViewById(R.id.tv_close);
	    TextView tv_res_views = (TextView) view.findViewById(R.id.tv_res_views);//抢红包来源文案
	    if ("1".equals(data.TYPE)){
			tv_res_views.setText("易问日红包");
		}else{
			tv_res_views.setText("回答  "+data.QUESTION_TITLE);
		}

	    TextView tv_moneys = (TextView) view.findViewById(R.id.tv_moneys);
	    tv_moneys.setText(data.MONEY);
		final CusDialog cusDialog = new CusDialog(context, R.style.CustomProgressDialog);
		cusDialog.showDialog(view, 0, 0, 0, false);
		
		tv_close.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
			cusDialog.dismiss();		
			}
		});
	}
	
	
	public void getHongbaoListData(){
		// Takes a copy of mNum so the reply is tagged with the page actually requested, even if
		// mNum changes while the call runs.
		int num = this.mNum;
		NetInterface_YiWen netInterface_yiWen = new NetInterface_YiWen(context);
		final String sizestr = String.valueOf(pSize);
		final String pageNumStr = String.valueOf(num);
		NetInterfaceStatusDataStruct result=netInterface_yiWen.getHongbaoListData(pageNumStr, sizestr,this.type);
		String status = result.getStatus();
		Message msg = Message.obtain();
		if ("0".equals(status)) {
			// The totals are stored before the message is posted, so the handler's initHeaderValue
			// reads this reply's values.
			final HongBaoDataList datas=(HongBaoDataList) result.getObj();
			msg.what=QUERY_HONGBAO_SUCCESS;
			msg.obj = datas.list;
			money=datas.TOTAL_MONEY;
			count=datas.TOTAL_GIFT;
			payMoney=datas.TOTAL_PAYMONEY;
		      msg.arg1 = num;
			mUIHandler.sendMessage(msg);
			
		}else {
			msg.what=QUERY_HONGBAO_FAIL;
			msg.arg1 = num;
			mUIHandler.sendMessage(msg);
		}
	}

}
