/*
 * Shows a paged, pull-to-refresh list of square questions for one category, taken from the
 * fragment's "type" argument, and handles taps on its rows, images, videos, voice clips and code
 * hints. Network listeners only post Messages to the handler, which then updates the list or moves
 * the paid-view flow forward. For a paid question, confirming the dialog asks for the balance,
 * then deducts the score, then opens the detail screen through forwardToActivity. The tapped item
 * is kept in data and position, and these fields are read again by later steps. mNum tracks the
 * next page to request.
 */
package com.ralreno.yiwen.fragment.communication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Constants2;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.ImageAddRectAdapter;
import com.ralreno.yiwen.adapter.communication.SqQuestionCodeAdapter;
import com.ralreno.yiwen.adapter.communication.SqQuestionVoiceAdapter;
import com.ralreno.yiwen.adapter.communication.ZssqSquareAdapter;
import com.ralreno.yiwen.bean.SquareQuestionData;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.net.NetworkStatusCheck;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.ui.ImageShowActivity;
import com.ralreno.yiwen.ui.communication.UserQuestionDetailActivity;
import com.ralreno.yiwen.ui.communication.ZssqSquareActivity;
import com.ralreno.yiwen.widget.CusDialog;
import com.ralreno.yiwen.widget.InfoToast;
import com.ralreno.yiwen.widget.Y_MiniIlbcPlayerView;

import java.util.ArrayList;

/**
 * Registers itself with the pull-to-refresh list for both pull directions, and with the adapter
 * for code hints, voice clips and row taps outside the list's own click area.
 */
public class ZssqTrendsFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, SqQuestionCodeAdapter.ItemCodeClickListener, SqQuestionVoiceAdapter.ItemVoiceClickListener, ZssqSquareAdapter.TouchInvalidPositionListener {
	private PullToRefreshListView listView;
	private TextView emptyText;
	/**
	 * The Activity given in onCreateView. It is read by the handler and by network callbacks.
	 */
	private Context context;
	private ZssqSquareAdapter adapter;
	private ArrayList<SquareQuestionData> squareList;
	/**
	 * Sent as the category of each list query. onCreate replaces this default with the "type"
	 * argument, or with null if that key is absent.
	 */
	private String type = "0";
	private CusDialog cusDialog;
	private CusDialog unAuth_cusDialog;
	/**
	 * Set on each tap. ECoinUpdate charges for this item, and onActivityResult writes the returned
	 * answer count into it.
	 */
	private SquareQuestionData data; // 点击获取到的item
	private int position; // 点击的item位置
	/**
	 * view_voice is the player started last. voiceStr is the string of the clip it plays, or ""
	 * when nothing is playing.
	 */
	private Y_MiniIlbcPlayerView view_voice;
	private String voiceStr = "";

	// 刷新数据类型
	protected int mRefreshType = 0;
	// 刷新列表
	protected final int REFRESH_MODE_PULL_DOWN = 1;
	// 加载更多
	protected final int REFRESH_MODE_PULL_UP = 2;

	/**
	 * Next page to ask for. It starts at 1, becomes 2 after page 1 arrives, and becomes page + 1
	 * after any later page.
	 */
	protected int mNum = 1; // 起始页
	protected int pSize = 10; // 每页条数

	// 刷新与加载更多的状态枚举
	protected enum LoadingRefresh {
		LOADING, IDLE
	}

	protected enum LoadingMore {
		LOADING, IDLE
	}

	/**
	 * Each flag makes getOnlineData ignore a new request of its own kind while it is LOADING.
	 */
	protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;
	protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;

	/**
	 * Values of Message.what that the network listeners post and the handler switches on.
	 */
	private static final int QUERY_TRENDS_SUCCESS = 1;
	private static final int QUERY_TRENDS_FAIL = 2;
	private static final int QUERY_SCORE_SUCCESS = 3;
	private static final int QUERY_SCORE_FAIL = 4;
	private static final int UPDATE_SCORE_SUCCESS = 5;
	private static final int UPDATE_SCORE_FAIL = 6;
	private ClickQuestionIdListener clickQuestionIdListener;

	public ZssqTrendsFragment(ClickQuestionIdListener clickQuestionIdListener) {
		this.clickQuestionIdListener = clickQuestionIdListener;
	}

	public ZssqTrendsFragment() {
		super();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case QUERY_TRENDS_SUCCESS:
				int refresh_action = msg.arg1;
				ArrayList<SquareQuestionData> squareList_temp = (ArrayList<SquareQuestionData>) msg.obj;
				// arg1 holds the page number that was requested. Page 1 has the same value as
				// REFRESH_MODE_PULL_DOWN, so a first-page reply counts as a refresh. Page 2 and
				// above equal or pass REFRESH_MODE_PULL_UP. A 0 is mapped to 1 before the call.
				setclosedconnectionsListAdapter(squareList_temp, refresh_action == 0 ? 1 : refresh_action);
				break;
			case QUERY_TRENDS_FAIL:
				// 获取数据失败
				InfoToast.getInstance();
				InfoToast.makeText(context, context.getString(R.string.fail), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
				// Only stops the spinner. The rows already shown stay as they are.
				listView.onRefreshComplete();
				break;

			case QUERY_SCORE_SUCCESS:
				int score = msg.arg1;
				String obj = (String) msg.obj;
				// Integer.valueOf throws NumberFormatException if the balance string is not an
				// integer. For example, with a score of 5, a balance of 12 or 5 goes on to the
				// deduction, and a balance of 3 shows failSeeDialog.
				int yi_score = Integer.valueOf(obj).intValue();
				if (yi_score >= score) {
					ECoinUpdate();
				} else {
					failSeeDialog();
				}
				break;
			case QUERY_SCORE_FAIL:
				InfoToast.getInstance();
				InfoToast.makeText(context, context.getString(R.string.fail), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
				break;
			case UPDATE_SCORE_SUCCESS:
				forwardToActivity();
				break;
			case UPDATE_SCORE_FAIL:
				InfoToast.getInstance();
				InfoToast.makeText(context, context.getString(R.string.fail), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// getArguments() must return a bundle before onCreate runs, or this line throws
		// NullPointerException.
		type = bundle.getString("type");
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zssq_trends_fragment, container, false);
		context = getActivity();
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_square_list_zzsq);
		emptyText = (TextView) view.findViewById(R.id.tv_empty);
		// The list stays hidden until a non-empty page arrives. An empty first reply leaves it
		// hidden.
		listView.setVisibility(View.GONE);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		squareList = new ArrayList<>();
		// BOTH turns on pull-down and pull-up, which call onPullDownToRefresh and
		// onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshType = REFRESH_MODE_PULL_DOWN;
		// mNum is still 1 here, so the first request asks for page 1 and its reply is treated as a
		// refresh.
		getOnlineData(mRefreshType);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		data = squareList.get(position);
		this.position = position;
		// The pay dialog shows only for a question of type 2 with a nonzero score, no read record,
		// and an id not already in the shared clickStr (null once a square screen was closed, when
		// no id is in it). Anything else opens the detail screen
		// directly. The first two checks throw if type or read_recode is null.
		if (data.type.equals("2") && !"0".equals(data.score) && data.read_recode.equals("0") && (ZssqSquareActivity.clickStr == null || !ZssqSquareActivity.clickStr.contains(data.question_id))) {
			checkDetailDialog(data);
		} else {
			// The extras carry the row's fields to the detail screen. onActivityResult picks up
			// the comment count it returns.
			Intent intent = new Intent(context, UserQuestionDetailActivity.class);
			intent.putExtra("content", data.content);
			intent.putExtra("edittime", data.crtime);
			intent.putExtra("readcount", data.readcount);
			intent.putExtra("answercount", data.answercount);
			intent.putExtra("questionid", data.question_id);
			intent.putExtra("creater", data.creater);
			intent.putExtra("score", data.score);
			intent.putExtra("q_type", data.type);
			startActivityForResult(intent, Constants2.SQUARE_COMMENT_REQUEST);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mRefreshType = REFRESH_MODE_PULL_DOWN;
		// Going back to page 1 makes the reply's page equal REFRESH_MODE_PULL_DOWN, so the list is
		// replaced rather than appended to.
		mNum = 1;
		getOnlineData(mRefreshType);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// mNum is left unchanged here, because it already holds the next page to fetch.
		mRefreshType = REFRESH_MODE_PULL_UP;
		getOnlineData(mRefreshType);
	}

	/**
	 * Checks the network first and shows the fail toast if it is down. Then it drops the call if a
	 * request of the same kind is marked LOADING, closing the spinner so the gesture still
	 * finishes.
	 */
	protected void getOnlineData(int refresh_type) {
		if (NetworkStatusCheck.isNetworkConnected(context)) {
			if (refresh_type == REFRESH_MODE_PULL_UP) {
				if (mLoadingMoreState == LoadingMore.LOADING) {
					listView.onRefreshComplete();
					return;
				}
				mLoadingMoreState = LoadingMore.LOADING;
			} else {
				if (mLoadingRefreshState == LoadingRefresh.LOADING) {
					listView.onRefreshComplete();
					return;
				}
				mLoadingRefreshState = LoadingRefresh.LOADING;
			}
			qrySquareQuestionList();
		} else {
			InfoToast.getInstance();
			InfoToast.makeText(context, getString(R.string.fail), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
			listView.onRefreshComplete();

		}
	}

	public void qrySquareQuestionList() {
		// Both flags go back to IDLE as soon as the request is issued, not when its reply arrives.
		mLoadingRefreshState = LoadingRefresh.IDLE;
		mLoadingMoreState = LoadingMore.IDLE;
		// Copying the page number into a final local lets the reply report the page it asked for,
		// even if mNum changes first.
		final int pageNum = mNum;
		NetInterfaceWithUI_YiWen qrySquareQuestionListNet = null;
		try {
			qrySquareQuestionListNet = new NetInterfaceWithUI_YiWen(context, new NetIFUI.NetInterfaceListener() {

				@Override
				public void finish(NetInterfaceStatusDataStruct status) {
					if ("0".equals(status.getStatus())) {
						Message msg = Message.obtain();
						msg.what = QUERY_TRENDS_SUCCESS;
						msg.arg1 = pageNum;
						msg.obj = status.getObj();
						handler.sendMessage(msg);
					} else {
						Message msg = Message.obtain();
						msg.what = QUERY_TRENDS_FAIL;
						handler.sendMessage(msg);
					}
				}
			});
			// The arguments are the page, the page size, the category and two empty strings.
			qrySquareQuestionListNet.qrySquareQuestionList(String.valueOf(pageNum), String.valueOf(pSize), type, "", "");
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * Merges one page of the reply into squareList and refreshes the adapter. An empty page clears
	 * the list only on a refresh. For a later page, the list and mNum stay as they are. For
	 * example, if mNum is 3 and page 3 comes back empty, the next pull-up asks for page 3 again.
	 */
	protected void setclosedconnectionsListAdapter(ArrayList<SquareQuestionData> list, int refresh_action) {
		if (list == null || list.size() == 0) {
			if (squareList != null && squareList.size() != 0) { // 数据为空，请求失败，默认情况
				if (refresh_action == REFRESH_MODE_PULL_DOWN) { // 如果是刷新动作
					if (squareList != null) {
						squareList.clear();
					}
				}
			}
			if (adapter == null) {
				adapter = new ZssqSquareAdapter(context, squareList, onItemClickClass, this, this, this);
				listView.setAdapter(adapter);
			} else {
				adapter.setSquare(squareList);
				adapter.notifyDataSetChanged();
			}
			listView.onRefreshComplete();
			return;
		} else {
			if (squareList == null) {
				squareList = new ArrayList<SquareQuestionData>();
			}
		}
		// The branch follows the page of the reply. Page 1 sets mNum to 2, so the next pull-up
		// asks for page 2. For example, after a refresh, two load-mores fetch pages 2 and 3 and
		// leave mNum at 4.
		if (refresh_action == REFRESH_MODE_PULL_DOWN) {

			squareList.clear();
			mNum = 2;

		} else {
			mNum = refresh_action + 1;
		}
		// Appends after the clear on a refresh, or after the earlier pages otherwise.
		squareList.addAll(list);
		emptyText.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		listView.onRefreshComplete();

		// The adapter is created once. Later replies pass the same list back to it through
		// setSquare.
		if (adapter == null) {
			adapter = new ZssqSquareAdapter(context, squareList, onItemClickClass, this, this, this);
			listView.setAdapter(adapter);
		} else {
			adapter.setSquare(squareList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the cost in red inside the prompt. data.score must not be null. Confirming starts the
	 * balance query, and cancelling just closes the dialog.
	 */
	private void checkDetailDialog(final SquareQuestionData data) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_sq_question_read_score, null);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
		TextView tv_score = (TextView) view.findViewById(R.id.tv_score);
		SpannableString spannableStr = new SpannableString(data.score);
		int len = data.score.length();
		spannableStr.setSpan(new ForegroundColorSpan(Color.RED), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_score.setText("");
		tv_score.append("此篇为精选知识,查看需要扣减");
		tv_score.append(spannableStr);
		tv_score.append("积分");

		cusDialog = new CusDialog(context, R.style.CustomProgressDialog);
		cusDialog.showDialog(view, 0, 0, 0, false);

		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cusDialog.dismiss();
				// Throws NumberFormatException if the score is not an integer.
				selectYiBiCount(Integer.valueOf(data.score));
			}
		});
		iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cusDialog.dismiss();
			}
		});
	}

	/**
	 * A video URL opens an external player. Any other URL opens ImageShowActivity with only the
	 * image URLs, starting at the tapped image.
	 */
	ImageAddRectAdapter.OnItemClickClassList onItemClickClass = new ImageAddRectAdapter.OnItemClickClassList() {

		@Override
		public void OnItemClick(View v, ArrayList<String> img_url, String str_url) {
			// The lowercase comparison makes the extension check ignore case, so ".MP4" counts as
			// a video.
			if (str_url.toLowerCase().endsWith(".mp4") || str_url.toLowerCase().endsWith(".3gp") || str_url.toLowerCase().endsWith(".mov") || str_url.toLowerCase().endsWith(".wmv")) {
				playVideo(str_url);
			} else {
				Intent intent = new Intent();
				int currnum = 0;

				ArrayList<String> allUrls = new ArrayList<String>();
				if (img_url != null && img_url.size() > 0) {
					for (int i = 0; i < img_url.size(); i++) {
						// currnum is the tapped URL's 1-based place among the images only.
						String temp = img_url.get(i);
						if (temp.toLowerCase().endsWith(".mp4") || temp.toLowerCase().endsWith(".3gp") || temp.toLowerCase().endsWith(".mov") || temp.toLowerCase().endsWith(".wmv")) {
							continue;
						} else {
							if (temp.equals(str_url)) {
								// Example: for [a.jpg, b.mp4, c.jpg], tapping c.jpg gives allUrls
								// [a.jpg, c.jpg] and currnum 2, so the extra is 1. If the tapped
								// URL is not in the list, currnum stays 0 and the extra is -1.
								currnum = allUrls.size() + 1;
							}
							allUrls.add(temp);
						}
					}
				}
				intent.putExtra("main", "webview");
				intent.putExtra("currnum", currnum - 1);
				intent.putStringArrayListExtra("infos", allUrls);
				intent.setClass(context, ImageShowActivity.class);
				startActivityForResult(intent, 1);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the clip only if a message is loaded and it is playing. Clearing voiceStr makes
		// the next tap start the clip fresh rather than toggle it.
		if (view_voice != null) {
			if (view_voice.getMessage() != null) {
				if (view_voice.isPlaying()) {
					view_voice.stop();
				}
			}
		}
		voiceStr = "";
	}

	/**
	 * Tapping the clip that is playing stops it. Any other case binds view_voice to the tapped
	 * row's player and starts it, after stopping the clip that was playing.
	 */
	@Override
	public void playAudio(View v, String str) {
		if (voiceStr.equals(str)) {
			if (view_voice != null) {
				if (view_voice.getMessage() != null) { // 判断播放bean是否为空
					if (view_voice.isPlaying()) { // 判断音频是否在播放
						view_voice.stop();
						voiceStr = "";
					} else {
						view_voice = (Y_MiniIlbcPlayerView) v.findViewById(R.id.audio_btn);
						view_voice.playAudio();
						voiceStr = str;
					}
				} else {
					view_voice = (Y_MiniIlbcPlayerView) v.findViewById(R.id.audio_btn);
					view_voice.playAudio();
					voiceStr = str;
				}
			} else {
				view_voice = (Y_MiniIlbcPlayerView) v.findViewById(R.id.audio_btn);
				view_voice.playAudio();
				voiceStr = str;
			}
		} else {
			if (view_voice != null) {
				if (view_voice.getMessage() != null) {
					if (view_voice.isPlaying()) {
						view_voice.stop();
					}
				}
			}
			view_voice = (Y_MiniIlbcPlayerView) v.findViewById(R.id.audio_btn);
			view_voice.playAudio();
			voiceStr = str;
		}

	}

	@Override
	public void alertValue(View v, String value) {
		// Shows the given text in a one-button dialog.
		questionForward(value);
	}

	private void questionForward(String tips) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_sq_code_view, null);
		LinearLayout ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom_button);
		TextView tv_tips = (TextView) view.findViewById(R.id.question_banjie_tips);
		tv_tips.setText(tips);
		cusDialog = new CusDialog(context, R.style.CustomProgressDialog);
		cusDialog.showDialog(view, 0, 0, 0, false);
		ll_bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cusDialog.dismiss();
			}
		});
	}

	/**
	 * Builds the MIME type from the extension, so "clip.MOV" becomes "video/mov". An unknown
	 * extension gives "video/". If no app handles the intent, startActivity throws
	 * ActivityNotFoundException.
	 */
	private void playVideo(String str_url) {
		Intent intent_video = new Intent(Intent.ACTION_VIEW);
		String type = "";
		if (str_url.toLowerCase().endsWith(".mp4")) {
			type = "mp4";
		} else if (str_url.toLowerCase().endsWith(".3gp")) {
			type = "3gp";
		} else if (str_url.toLowerCase().endsWith(".mov")) {
			type = "mov";
		} else if (str_url.toLowerCase().endsWith(".wmv")) {
			type = "wmv";
		}
		Uri uri = Uri.parse(str_url);
		intent_video.setDataAndType(uri, "video/" + type);
		startActivity(intent_video);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Does the same stop as onDestroy, so audio stops when the fragment leaves the screen.
		if (view_voice != null) {
			if (view_voice.getMessage() != null) {
				if (view_voice.isPlaying()) {
					view_voice.stop();
				}
			}
		}
		voiceStr = "";
	}

	@Override
	public void forwardActivity(int position) {
		this.position = position;
		data = squareList.get(position);
		if (data.type.equals("2") && !data.score.equals("0") && data.read_recode.equals("0") && (ZssqSquareActivity.clickStr == null || !ZssqSquareActivity.clickStr.contains(data.question_id))) {
			checkDetailDialog(data);
		} else {
			Intent intent = new Intent(context, UserQuestionDetailActivity.class);
			intent.putExtra("content", data.content);
			intent.putExtra("edittime", data.crtime);
			intent.putExtra("readcount", data.readcount);
			intent.putExtra("answercount", data.answercount);
			intent.putExtra("questionid", data.question_id);
			intent.putExtra("creater", data.creater);
			intent.putExtra("score", data.score);
			intent.putExtra("q_type", data.type);
			startActivityForResult(intent, Constants2.SQUARE_COMMENT_REQUEST);
		}
	}

	// 扣减E币接口
	public void ECoinUpdate() {
		NetInterfaceWithUI_YiWen ECoinUpdateNet = null;
		try {
			ECoinUpdateNet = new NetInterfaceWithUI_YiWen(context, new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct status) {
					if ("0".equals(status.getStatus())) {
						Message msg = Message.obtain();
						msg.what = UPDATE_SCORE_SUCCESS;
						msg.obj = status.getObj();
						handler.sendMessage(msg);
					} else {
						Message msg = Message.obtain();
						msg.what = UPDATE_SCORE_FAIL;
						handler.sendMessage(msg);
					}
				}

			});
			ECoinUpdateNet.ECoinUpdate(data.question_id, "-" + data.score, "8");
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	// 查询E币余额
	public void selectYiBiCount(final int score) {
		NetInterfaceWithUI_YiWen selectYiBiCountNet = null;
		try {
			selectYiBiCountNet = new NetInterfaceWithUI_YiWen(context, new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct status) {
					if ("0".equals(status.getStatus())) {
						Message msg = Message.obtain();
						msg.what = QUERY_SCORE_SUCCESS;
						msg.arg1 = score;
						msg.obj = status.getObj();
						handler.sendMessage(msg);
					} else {
						Message msg = Message.obtain();
						msg.what = QUERY_SCORE_FAIL;
						handler.sendMessage(msg);
					}
				}
			});
			selectYiBiCountNet.selectYiBiCount();
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	public void forwardToActivity() {
		// Reads the item again by position instead of using the data field. Setting read_recode to
		// "1" lets later taps on this item skip the pay dialog.
		SquareQuestionData data = squareList.get(position);
		// Tells the host the paid question id. clickQuestionIdListener is set only by the
		// one-argument constructor.
		clickQuestionIdListener.iniData(data.question_id);
		data.read_recode = "1";
		Intent intent = new Intent(context, UserQuestionDetailActivity.class);
		intent.putExtra("content", data.content);
		intent.putExtra("edittime", data.crtime);
		intent.putExtra("readcount", data.readcount);
		intent.putExtra("answercount", data.answercount);
		intent.putExtra("questionid", data.question_id);
		intent.putExtra("creater", data.creater);
		intent.putExtra("score", data.score);
		intent.putExtra("q_type", data.type);
		startActivityForResult(intent, Constants2.SQUARE_COMMENT_REQUEST);
	}

	/**
	 * Both buttons only close the dialog, and nothing is charged.
	 */
	private void failSeeDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_two_btn_view, null);
		TextView tv_tips = (TextView) view.findViewById(R.id.question_banjie_tips);
		tv_tips.setText("E币余额不足，无法查看");
		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		TextView tv_cencel = (TextView) view.findViewById(R.id.tv_cancel);
		unAuth_cusDialog = new CusDialog(context, R.style.CustomProgressDialog);
		unAuth_cusDialog.showDialog(view, 0, 0, 0, false);
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unAuth_cusDialog.dismiss();
			}
		});
		tv_cencel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unAuth_cusDialog.dismiss();
			}
		});
	}

	/**
	 * Implemented by the host passed to the constructor. It is called once after each successful
	 * deduction.
	 */
	public interface ClickQuestionIdListener {
		/**
		 * 通知已付费查看的问题id
		 */
		public void iniData(String data);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Constants2.SQUARE_COMMENT_RESULT == resultCode) {
			if (data != null) {
				String answercount = data.getStringExtra("CommentCount");
				this.data.answercount = answercount;
				adapter.notifyDataSetChanged();
			}
		}
	};
}
