/*
 * Shows a paged list of red packets in two tabs, sent rewards and received rewards, and switches
 * one shared adapter between two backing lists according to selectRewardBar ("0" for sent, "1" for
 * received). Each tab keeps its own page counter. Pull-down resets the counter to 1 and pull-up
 * advances it. Both loaders post an encrypted JSON body holding the token, staff id and paging
 * values, then fill the header views and the list from the response. Tapping an item opens a
 * dialog with its title and amount. An unopened received packet is first reported from a worker
 * thread, whose result comes back through mUIHandler and triggers a page-1 reload.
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
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ralreno.imsdk.IMNotification;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.HongBaoListAdapter;
import com.ralreno.yiwen.base.BaseFragment;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.HongBaoData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.ReceiveRewardBean;
import com.ralreno.yiwen.bean.SendedRewardBean;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.CusDialog;
import com.ralreno.yiwen.widget.InfoToast;

import java.util.ArrayList;

public class RewardHongBaoListFragment extends BaseFragment {

	@BindView(R.id.reward_ll)
	LinearLayout reward_ll;
	@BindView(R.id.time_rl)
	RelativeLayout time_rl;
	@BindView(R.id.balance)
	TextView balance;
	@BindView(R.id.tv_hongbao_context)
	TextView tv_hongbao_context;
	@BindView(R.id.tv_count)
	TextView tv_count;
	@BindView(R.id.sended_num)
	TextView sended_num;
	@BindView(R.id.allmoney)
	TextView allmoney;
	@BindView(R.id.all_sended_num)
	TextView all_sended_num;
	@BindView(R.id.vaild_start_time)
	TextView vaild_start_time;
	@BindView(R.id.vaild_end_time)
	TextView vaild_end_time;
	@BindView(R.id.lv_list)
	PullToRefreshListView lv_list;
	@BindView(R.id.ll_bg_head)
	LinearLayout ll_bg_head;
	@BindView(R.id.sended_reward_bar)
	TextView sended_reward_bar;
	@BindView(R.id.recept_reward_bar)
	TextView recept_reward_bar;
	@BindView(R.id.reward_bar_ll)
	LinearLayout reward_bar_ll;
	@BindView(R.id.reward_rule)
	TextView reward_rule;

	protected ProgressBar progressbarImageView;

	/** // 下拉刷新 */
	protected static enum LoadingRefresh {
		LOADING, IDLE
	}

	/** // 加载更多 */
	protected static enum LoadingMore {
		LOADING, IDLE
	}

	/**
	 * Next page to request for each tab, counting from 1; page 1 replaces the list contents and
	 * higher pages append to it.
	 */
	protected int sendedPageNum = 1, receptPageNum = 1;
	/**
	 * Message codes that updateHongbaoStateData posts to mUIHandler.
	 */
	private static final int UPDATE_HONGBAO_SUCCESSL = 3;
	private static final int UPDATE_HONGBAO_FAIL = 4;

	private Context context;

	private ArrayList<HongBaoData> sendedDataList;
	private ArrayList<HongBaoData> receptDataList;
	private HongBaoListAdapter adapter;

	private String type = "";
	/**
	 * Page size sent as psize with every list request.
	 */
	private int row_no = 10;
	/** 收到多少个红包，共多少元，已发放多少元 */
	private String money = "0", payMoney = "0.00", count = "0";
	/**
	 * Selected tab: "0" shows sendedDataList and "1" shows receptDataList. The click, refresh and
	 * reload branches all test this value, and it is handed to the adapter with each list swap.
	 */
	String selectRewardBar = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		sendedDataList = new ArrayList<HongBaoData>();
		receptDataList = new ArrayList<HongBaoData>();
		// Requires arguments that hold "type"; a null getArguments() would throw here. type is
		// later compared in alertHongBao and sent with every state update.
		type = getArguments().getString("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wodehongbaolistview, container,
				false);

		// Binding must happen before initData and onListener, because both use the bound views.
		ButterKnife.bind(this, view);

		initData();
		onListener();
		// The tab bar is shown only when StringUtils2.isExpert() is true; otherwise the fragment
		// stays on the sent tab it opens with.
		if (StringUtils2.isExpert()) {
			reward_bar_ll.setVisibility(View.VISIBLE);
		} else {
			reward_bar_ll.setVisibility(View.GONE);
		}
		reward_ll.setVisibility(View.VISIBLE);
		ll_bg_head.setVisibility(View.GONE);
		// Starts on the sent tab, which matches selectRewardBar's initial "0" and the adapter
		// built over sendedDataList.
		getSendedRewardList();
		return view;
	}

	private void initData() {

		lv_list.setEmptyView(mViewEmpty);

		// Pauses image loading while the list is scrolled or flung, using Universal Image Loader's
		// listener.
		lv_list.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));


		registerForContextMenu(lv_list.getRefreshableView());

		// The adapter starts over sendedDataList; later loads swap its list with setmList instead
		// of building a new adapter.
		adapter = new HongBaoListAdapter(context, sendedDataList, type,
				selectRewardBar);
		lv_list.setAdapter(adapter);

	}

	private void onListener() {

		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts the current tab at page 1, so the success handler clears the
				// list before adding rows.
				if (selectRewardBar.equals("0")) {
					sendedPageNum = 1;
					getSendedRewardList();
				} else {
					receptPageNum = 1;
					getReceptRewardList();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up requests the next page. Its rows are appended, and an empty page only
				// shows a no-more toast.
				if (selectRewardBar.equals("0")) {
					sendedPageNum++;
					getSendedRewardList();
				} else {
					receptPageNum++;
					getReceptRewardList();
				}
			}
		});
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {

				// Only unopened received items (IS_GETED "0") are reported, with state "2". The
				// report runs on a new thread because updateHongbaoStateData returns the server
				// status directly. The dialog opens at once without waiting for that result.
				if (selectRewardBar.equals("1")) {
					// 未领取的红包先上报为已查看
					if (receptDataList.get(position).IS_GETED.equals("0")) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								updateHongbaoStateData(
										receptDataList.get(position).QUESTION_ID,
										"2");
							}
						}).start();
					}
					alertHongBao(receptDataList.get(position));
				} else {
					alertHongBao(sendedDataList.get(position));
				}

			}
		});
	}

	@OnClick({ R.id.sended_reward_bar, R.id.recept_reward_bar })
	public void onViewClick(View view) {

		switch (view.getId()) {

		case R.id.sended_reward_bar:// 已发悬赏
			// Switching tabs resets that tab's page to 1 and hides the list until a successful
			// response makes it visible again.
			sendedPageNum = 1;
			lv_list.setVisibility(View.GONE);

			selectRewardBar = "0";

			reward_bar_ll.setVisibility(View.VISIBLE);
			reward_ll.setVisibility(View.VISIBLE);
			ll_bg_head.setVisibility(View.GONE);
			sended_reward_bar.setTextColor(getResources()
					.getColor(R.color.blue_in));
			sended_reward_bar.setBackgroundColor(getResources().getColor(
					R.color.white));
			recept_reward_bar.setTextColor(getResources()
					.getColor(R.color.white));

			recept_reward_bar.setBackgroundColor(getResources().getColor(
					R.color.blue_in));
			getSendedRewardList();
			break;
		case R.id.recept_reward_bar:// 已收赏金
			receptPageNum = 1;

			lv_list.setVisibility(View.GONE);

			selectRewardBar = "1";
			reward_bar_ll.setVisibility(View.VISIBLE);
			// The received tab swaps the sent summary block (reward_ll) for the received header
			// (ll_bg_head) and inverts the colors of the two bar buttons.
			reward_ll.setVisibility(View.GONE);
			ll_bg_head.setVisibility(View.VISIBLE);
			sended_reward_bar.setTextColor(getResources().getColor(
					R.color.white));
			sended_reward_bar.setBackgroundColor(getResources().getColor(
					R.color.blue_in));
			recept_reward_bar.setTextColor(getResources().getColor(
					R.color.blue_in));
			recept_reward_bar.setBackgroundColor(getResources().getColor(
					R.color.white));
			getReceptRewardList();
			break;
		}
	}

	/**
	 * Public entry that forces the view back to the sent tab at page 1. It repeats the sent-tab
	 * branch of onViewClick, including the reload.
	 */
	public void refreshUi() {
		selectRewardBar = "0";
		sendedPageNum = 1;
		lv_list.setVisibility(View.GONE);

		reward_bar_ll.setVisibility(View.VISIBLE);
		reward_ll.setVisibility(View.VISIBLE);
		ll_bg_head.setVisibility(View.GONE);
		sended_reward_bar.setTextColor(getResources().getColor(R.color.blue_in));
		sended_reward_bar.setBackgroundColor(getResources().getColor(
				R.color.white));
		recept_reward_bar.setTextColor(getResources()
				.getColor(R.color.white));

		recept_reward_bar.setBackgroundColor(getResources().getColor(
				R.color.blue_in));
		getSendedRewardList();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the stored messages and the pending notification for the conversation id "900_10"
		// when the fragment is destroyed.
		ImData.getInstance().deleteMessageDataByOnconid("900_10");
		IMNotification.getInstance().removeNewMessageNotication("900_10");
	}


	/**
	 * Reports a packet's new state together with this fragment's type. It posts
	 * UPDATE_HONGBAO_SUCCESSL when the status is "0" and UPDATE_HONGBAO_FAIL otherwise. It does no
	 * view work itself, so it can run off the UI thread.
	 */
	public void updateHongbaoStateData(String question_id, String hongbaoType) {
		NetInterface_YiWen ni = new NetInterface_YiWen(context);
		String result = ni.updateHongbaoStateData(question_id, hongbaoType, type).getStatus();
		Message message = Message.obtain();
		if ("0".equals(result)) {
			message.what = UPDATE_HONGBAO_SUCCESSL;
			mUIHandler.sendMessage(message);

		} else {
			message.what = UPDATE_HONGBAO_FAIL;
			mUIHandler.sendMessage(message);
		}
	}

	/**
	 * Created with the no-argument Handler constructor, so its messages run on the looper of the
	 * thread that constructs the fragment. A successful update reloads page 1 of whichever tab is
	 * selected when the message arrives. A failure shows a centered long toast.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case UPDATE_HONGBAO_SUCCESSL:
					if (selectRewardBar.equals("0")) {
						sendedPageNum =1;
						getSendedRewardList();
					} else {
						receptPageNum =1;
						getReceptRewardList();
					}
					break;
				case UPDATE_HONGBAO_FAIL:
					InfoToast.getInstance();
					InfoToast.makeText(context, context.getResources()
							.getString(R.string.fail), Gravity.CENTER, 0, 0,
							Toast.LENGTH_LONG);
					break;
			}
		}
	};


	/**
	 * Builds a dialog from chaihongbaodonghua that shows a title and item.MONEY. The title is the
	 * question title when type is "2". Otherwise it is a fixed daily-packet label for item TYPE
	 * "1", or the question title prefixed with an answer label. The close image dismisses the
	 * dialog.
	 */
	public void alertHongBao(final HongBaoData item) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.chaihongbaodonghua, null);
		final ImageView closeBtn = (ImageView) view.findViewById(R.id.tv_close);
		TextView tv_res_views = (TextView) view.findViewById(R.id.tv_res_views);
		if(type.equals("2")){
			tv_res_views.setText(item.QUESTION_TITLE);
		}else{
			if ("1".equals(item.TYPE)) {
				tv_res_views.setText("易问日红包");

			} else {
				tv_res_views.setText("回答  "+ item.QUESTION_TITLE);
			}
		}

		TextView tv_moneys = (TextView) view.findViewById(R.id.tv_moneys);
		tv_moneys.setText(item.MONEY);
		final CusDialog cusDialog = new CusDialog(context,
				R.style.CustomProgressDialog);
		cusDialog.showDialog(view, 0, 0, 0, false);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cusDialog.dismiss();
			}
		});
	}


	/**
	 * Formats the received-tab header from count, money and payMoney, which getReceptRewardList
	 * sets just before calling this.
	 */
	private void initHeaderValue() {
		// 收到的红包个数标红
		SpannableString ss = new SpannableString("收到" + count + "个红包");
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
		// Offset 2 skips the two-character prefix; for count "3" the red span covers index 2 up to
		// 3.
		ss.setSpan(span, 2, 2 + count.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_count.setText(ss);

		// 总金额与已发放金额放大、加粗、标红
		String balance = new StringBuffer().append("共").append(money)
				.append("元，已发放").append(payMoney).append("元").toString();
		SpannableString ss1 = SpannableString.valueOf(balance);
		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2.5F);
		// money starts at index 1, after the one-character prefix, and is enlarged 2.5 times, made
		// bold and colored red.
		ss1.setSpan(sizeSpan, (1), (1 + money.length()),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
		ss1.setSpan(styleSpan, (1), (1 + money.length()),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan span1 = new ForegroundColorSpan(Color.RED);
		ss1.setSpan(span1, 1, 1 + money.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan span2 = new ForegroundColorSpan(Color.RED);
		// Colors the single unit character that follows money.
		ss1.setSpan(span2, 1 + money.length(), 1 + money.length() + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(2.5F);
		// payMoney starts 5 characters after the end of money, skipping the unit and the
		// four-character label. For money "12.50" it starts at 1 + 5 + 5 = 11. Changing any
		// literal text in balance requires updating these offsets.
		ss1.setSpan(sizeSpan1, (1 + money.length()) + 5,
				(1 + money.length()) + 5 + payMoney.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		StyleSpan styleSpan1 = new StyleSpan(Typeface.BOLD);
		ss1.setSpan(styleSpan1, (1 + money.length()) + 5,
				(1 + money.length()) + 5 + payMoney.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan span3 = new ForegroundColorSpan(Color.RED);
		ss1.setSpan(span3, (1 + money.length()) + 5,
				(1 + money.length()) + 5 + payMoney.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan span4 = new ForegroundColorSpan(Color.RED);
		// Colors the final unit character after payMoney.
		ss1.setSpan(span4, (1 + money.length()) + 5 + payMoney.length(),
				(1 + money.length()) + 5 + payMoney.length() + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv_hongbao_context.setText(ss1);

	}

	// 已发悬赏列表
	private void getSendedRewardList() {
		RequestParams params = new RequestParams(this);
		JSONObject entity = new JSONObject();
		// Request body: session token, staff id, page number and page size. It is serialized,
		// AES-encrypted with Api.AESContactPassword, and wrapped with easkEncryptType "2" as the
		// JSON payload.
		entity.put("token", AccountData.getInstance().getSessionId());
		entity.put("staff_id", AccountData.getInstance().getStaffId());
		entity.put("pno",sendedPageNum);
		entity.put("psize",row_no);

		String easkEncryptData = entity.toString();

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("easkEncryptType", "2");
		jsonObject.put("easkEncryptData", AESEncrypt.encrypt(easkEncryptData,Api.AESContactPassword));
		params.applicationJson(jsonObject);

		HttpRequest.post(Api.Sended_Reward_Data, params,
				new BaseHttpRequestCallback<SendedRewardBean>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hideProgressDialog();
						// Ends the progress dialog and the pull-to-refresh animation started by a
						// pull or a tab switch.
						lv_list.onRefreshComplete();
					}

					@Override
					public void onSuccess(final SendedRewardBean response) {
						super.onSuccess(response);


						// Status "0" is treated as success; any other status shows DESC and hides
						// the validity-time row.
						if ("0".equals(response.getSTATUS())) {
							time_rl.setVisibility(View.VISIBLE);
							lv_list.setVisibility(View.VISIBLE);
							if(response.getDATA() != null ){
								allmoney.setText(response.getDATA().getS_TOTAL_LIMIT());
								balance.setText(response.getDATA().getBALANCE());
								sended_num.setText(String.valueOf(response.getDATA().getCOUNT_GIFT()));
								all_sended_num.setText(String.valueOf(response.getDATA().getTOTAL_GIFT()));

								vaild_start_time.setText(response.getDATA().getSTART_TIME());
								vaild_end_time.setText(response.getDATA().getEND_TIME());
								reward_rule.setText(response.getDATA().getIS_CLEARING());
								// A non-empty page replaces the list when it is page 1 and is
								// appended otherwise. An empty page beyond 1 only shows a toast
								// and leaves the list unchanged.
								if(response.getDATA().getGIFT_LIST() != null && response.getDATA().getGIFT_LIST().size() > 0){
									if(sendedPageNum==1){
										sendedDataList.clear();
									}
									sendedDataList.addAll(response.getDATA().getGIFT_LIST());
								}else{
									if(sendedPageNum > 1){
										toastToMessage("暂无更多");
									}
								}
							}else{
								// A missing DATA empties the sent list, so the adapter shows
								// nothing.
								sendedDataList.clear();
							}
							// Rebinds the shared adapter to the sent list and the current tab
							// before notifying it.
							adapter.setBarType(selectRewardBar);
							adapter.setmList(sendedDataList);
							adapter.notifyDataSetChanged();
						}else{
							toastToMessage(response.getDESC());
							time_rl.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						super.onFailure(errorCode, msg);
						toastToMessage(msg);
						time_rl.setVisibility(View.GONE);
					}
				});
	}

	// 已收赏金列表
	private void getReceptRewardList() {

		RequestParams params = new RequestParams(this);
		JSONObject entity = new JSONObject();
		entity.put("token", AccountData.getInstance().getSessionId());
		entity.put("staff_id", AccountData.getInstance().getStaffId());
		entity.put("pno",receptPageNum);
		entity.put("psize",row_no);

		String easkEncryptData = entity.toString();

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("easkEncryptType", "2");
		jsonObject.put("easkEncryptData", AESEncrypt.encrypt(easkEncryptData,Api.AESContactPassword));
		params.applicationJson(jsonObject);
		HttpRequest.post(Api.Recept_Reward_Data, params,
				new BaseHttpRequestCallback<ReceiveRewardBean>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hideProgressDialog();
						lv_list.onRefreshComplete();
					}

					@Override
					public void onSuccess(final ReceiveRewardBean response) {
						super.onSuccess(response);

						if ("0".equals(response.getSTATUS())) {

							lv_list.setVisibility(View.VISIBLE);
							if(response.getDATA() !=null ){
								// Header totals are kept in fields so that initHeaderValue can
								// compute its span offsets from their string lengths.
								money = String.valueOf(response.getDATA().getTOTAL_MONEY());
								count = String.valueOf(response.getDATA().getTOTAL_GIFT());
								payMoney = String.valueOf(response.getDATA().getTOTAL_PAYMONEY());
								initHeaderValue();
								if(response.getDATA().getGIFT_LIST() !=null && response.getDATA().getGIFT_LIST().size() > 0){
									if(receptPageNum==1){
										receptDataList.clear();
									}
									receptDataList.addAll(response.getDATA().getGIFT_LIST());
								}else{
									if(receptPageNum > 1){
										toastToMessage("暂无更多");
									}
								}
							}else{
								receptDataList.clear();
							}
							// Points the shared adapter at the received list; item clicks index
							// receptDataList while selectRewardBar is "1".
							adapter.setBarType(selectRewardBar);
							adapter.setmList(receptDataList);
							adapter.notifyDataSetChanged();
						} else {
							toastToMessage(response.getDESC());
						}

					}

					@Override
					public void onFailure(int errorCode, String msg) {
						super.onFailure(errorCode, msg);
						// A failure shows the message but, unlike the sent list, leaves the layout
						// as it was.
						toastToMessage(msg);
					}
				});
	}
}
