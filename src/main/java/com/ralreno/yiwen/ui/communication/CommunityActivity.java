/*
 * Shows a community screen with two modes switched by the chat and square buttons: a paged
 * pull-to-refresh topic list, and a two-page ViewPager of ZssqTrendsFragment instances with a
 * sliding underline. List pages are fetched on a worker thread and delivered to mUIHandler. The
 * same handler also receives the results of praise toggles and daily sign-in calls, which are made
 * through NetInterfaceWithUI_YiWen callbacks. The handler is where the list, the tapped row's
 * praise counter and the sign-in button are updated. Paging is driven by mNum and two loading
 * flags, one per pull direction, and the sign-in status is queried again on each resume and after
 * a successful sign-in.
 */
package com.ralreno.yiwen.ui.communication;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ralreno.core.util.Constants2;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.ImageAddRectAdapter;
import com.ralreno.yiwen.adapter.communication.ZssqChatListAdapter;
import com.ralreno.yiwen.base.FragmentBaseActivity;
import com.ralreno.yiwen.bean.ChatList;
import com.ralreno.yiwen.bean.SqUserInfo;
import com.ralreno.yiwen.fragment.communication.ZssqTrendsFragment;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.net.NetworkStatusCheck;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.ui.image.Fc_PicPreviewOrDeleteActivity;

import java.util.ArrayList;
import java.util.List;

public class CommunityActivity extends FragmentBaseActivity implements ZssqTrendsFragment.ClickQuestionIdListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
		ZssqChatListAdapter.PraiseListener {

	/**
	 * Message codes for mUIHandler; each request sends one success or failure code, and chat-list
	 * messages carry the requested page in arg1.
	 */
	private static final int QUERY_CHAT_SUCCESS = 1;
	private static final int QUERY_CHAT_FAIL = 2;
	private static final int ADD_GOOD_SUCCESS = 3;
	private static final int ADD_GOOD_FAIL = 4;
	private static final int SET_SIGNIN_SUCCESS = 5;
	private static final int SET_SIGNIN_FAIL = 6;
	private static final int QUERY_SIGNIN_SUCCESS = 7;
	private static final int QUERY_SIGNIN_FAIL = 8;

	private LinearLayout root;
	private RelativeLayout all_sign;
	private TextView zzsq_title_relase;
	LinearLayout normal_ll;// 正常
	// 被关闭时使用的view
	LinearLayout no_open_ll;

	private TextView community_square;
	private TextView community_chat;
	private ViewPager mViewPager;
	private List<Fragment> mFragments;
	/**
	 * Set to 1 when chat mode is chosen and 0 for square mode.
	 */
	private int page_position = 0;
	/**
	 * Row index and counter view of the praise tap being handled; mUIHandler reads both for a
	 * praise reply, so they must describe the row that reply belongs to.
	 */
	private int position;
	private View clickView;
	private PullToRefreshListView lv_list_zzsq;
	private ZssqChatListAdapter chatListAdapter;
	private ImageAddRectAdapter imageAddAdapter;
	/**
	 * Backing list shared with chatListAdapter; it is created on the first non-empty reply, so it
	 * is null until a page with rows has arrived.
	 */
	private ArrayList<ChatList> chatlist;
	protected TextView tv_empty;
	private TextView tv_sign_in;
	private TextView obtain_money;
	/**
	 * Filled from the sign-in status reply on the callback's thread before QUERY_SIGNIN_SUCCESS is
	 * sent, so the handler reads the latest status.
	 */
	private SqUserInfo signInfodata;
	
	/**
	 * Serves the fragments in mFragments by index; initView fills that list before this adapter is
	 * attached to the pager.
	 */
	private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

		@Override
		public int getCount() {

			return mFragments.size();
		}

		@Override
		public Fragment getItem(int arg0) {

			return mFragments.get(arg0);
		}
	};

	/**
	 * initView must run before initTabline, which sizes the mTabline view that initView finds;
	 * Selection(0) then highlights the first trends tab. initView also starts the first chat page
	 * load.
	 */
	@Override
	protected void onCreate(final android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);
		initView();
		initTabline();
		Selection(0);
	}

	private LinearLayout tabline_topview; // 广场的标签布局
	private View mTabline; // 动画线

	/**
	 * 动画线初始化
	 */
	private void initTabline() {
		// Sizes the underline to half the screen width because it marks one of two tabs;
		// mScreen1_2 is reused to place it while the pager scrolls.
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		mScreen1_2 = dm.widthPixels / 2;
		ViewGroup.LayoutParams lp = mTabline.getLayoutParams();
		lp.width = mScreen1_2;
		mTabline.setLayoutParams(lp);
	}

	private int mScreen1_2;// 1/2屏幕宽
	private LinearLayout ll_trends_problem;// 动态
	private LinearLayout ll_discuss; // 发现
	private TextView discuss;
	private TextView tv_trends_problem;
	private ImageView zssq_iv_header; // 头像
	private ImageView square_list_search; // 广场tab 搜索按钮

	/**
	 * Binds the views, builds the two trends fragments and their pager, and starts in chat mode:
	 * the list and release button are shown, while the pager, tab row, underline and search button
	 * are hidden. It ends with initChat, which requests page 1.
	 */
	private void initView() {
		root = (LinearLayout) findViewById(R.id.root);
		no_open_ll = (LinearLayout) findViewById(R.id.no_open_ll);

		root.setVisibility(View.VISIBLE);
		no_open_ll.setVisibility(View.GONE);

		// The list layout is inflated separately and appended to root; its own title bar is hidden
		// so only the list shows under this screen's header.
		View child = LayoutInflater.from(this).inflate(R.layout.activity_zssq_chat_list, null);
		lv_list_zzsq = (PullToRefreshListView) child.findViewById(R.id.lv_list_zzsq);
		lv_list_zzsq.setOnItemClickListener(this);
		RelativeLayout title_cl = (RelativeLayout) child.findViewById(R.id.zssq_list);
		title_cl.setVisibility(View.GONE);
		lv_list_zzsq.setVisibility(View.VISIBLE);
		root.addView(child);

		zzsq_title_relase = (TextView) findViewById(R.id.zzsq_title_relase);
		// The release, sign-in and mode buttons all go to this class's onClick, which switches on
		// the view id.
		zzsq_title_relase.setOnClickListener(this);
		zzsq_title_relase.setVisibility(View.VISIBLE);
		
		all_sign = (RelativeLayout)findViewById(R.id.all_sign);
		tv_sign_in = (TextView)findViewById(R.id.tv_sign_in);
		obtain_money = (TextView)findViewById(R.id.obtain_money);
		obtain_money.setOnClickListener(this);
		
		community_square = (TextView) findViewById(R.id.community_square);
		community_chat = (TextView) findViewById(R.id.community_chat);
		community_square.setOnClickListener(this);
		community_chat.setOnClickListener(this);
		community_chat.setTextColor(getResources().getColor(R.color.blue_in));
		community_square.setTextColor(getResources().getColor(R.color.affiche_read_date_font));
		community_chat.setBackground(getResources().getDrawable(R.drawable.eask_coner_list_header_left_on));
		community_square.setBackground(getResources().getDrawable(R.drawable.eask_coner_list_header_right));
		tabline_topview = (LinearLayout) findViewById(R.id.tabline_topview);
		tabline_topview.setVisibility(View.GONE);
		mTabline = findViewById(R.id.id_iv_tabline);
		mTabline.setVisibility(View.GONE);
		ll_trends_problem = (LinearLayout) findViewById(R.id.ll_trends_problem);
		ll_discuss = (LinearLayout) findViewById(R.id.ll_discuss);
		discuss = (TextView) findViewById(R.id.discuss);
		mViewPager = (ViewPager) findViewById(R.id.zssq_viewpager);
		// 动态 菜单栏的文字处理
		tv_trends_problem = (TextView) findViewById(R.id.tv_trends_problem);
		discuss = (TextView) findViewById(R.id.discuss);

		zssq_iv_header = (ImageView) findViewById(R.id.zssq_iv_header);
		square_list_search = (ImageView) findViewById(R.id.square_list_search);
		square_list_search.setVisibility(View.GONE);
		square_list_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommunityActivity.this, ZssqSquareSearchActivity.class);
				startActivity(intent);
			}
		});

		// Both fragments are the same class, told apart only by the "type" argument: "0" for the
		// first page and "1" for the second, matching the tab indices given to MyOnClickListener.
		mFragments = new ArrayList<Fragment>();
		ZssqTrendsFragment show_fragment = new ZssqTrendsFragment(this);
		Bundle bundle = new Bundle();
		bundle.putString("type", "0");
		show_fragment.setArguments(bundle);

		ZssqTrendsFragment pending_Fragment = new ZssqTrendsFragment(this);
		mFragments.add(show_fragment);

		Bundle bundle1 = new Bundle();
		bundle1.putString("type", "1");
		pending_Fragment.setArguments(bundle1);// 传值
		mFragments.add(pending_Fragment);

		// mFragments holds both pages at this point, so the adapter's getCount returns 2.
		mViewPager.setAdapter(mAdapter);

		ll_trends_problem.setOnClickListener(new MyOnClickListener(0));
		ll_discuss.setOnClickListener(new MyOnClickListener(1));
		// Page changes recolor the tabs through Selection and move the underline in
		// onPageScrolled.
		mViewPager.setOnPageChangeListener(mlistener);
		mViewPager.setVisibility(View.GONE);

		initChat();

	}

	/**
	 * Switches modes by view id. Each mode branch sets colors, backgrounds and the visibility of
	 * both groups of views so that only one mode shows. Choosing chat reloads page 1, while
	 * choosing square keeps the pager's current page.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.community_chat:
			page_position = 1;
			community_chat.setTextColor(getResources().getColor(R.color.blue_in));
			community_square.setTextColor(getResources().getColor(R.color.affiche_read_date_font));
			community_chat.setBackground(getResources().getDrawable(R.drawable.eask_coner_list_header_left_on));
			community_square.setBackground(getResources().getDrawable(R.drawable.eask_coner_list_header_right));
			square_list_search.setVisibility(View.GONE);
			zzsq_title_relase.setVisibility(View.VISIBLE);

			lv_list_zzsq.setVisibility(View.VISIBLE);
			tabline_topview.setVisibility(View.GONE);
			mTabline.setVisibility(View.GONE);
			mViewPager.setVisibility(View.GONE);

			// Resets both loading flags before asking for page 1, so a request still in flight
			// does not block the reload.
			initChat();
			break;

		case R.id.community_square:
			page_position = 0;
			community_chat.setTextColor(getResources().getColor(R.color.affiche_read_date_font));
			community_square.setTextColor(getResources().getColor(R.color.blue_in));
			community_chat.setBackground(getResources().getDrawable(R.drawable.eask_coner_list_header));
			community_square.setBackground(getResources().getDrawable(R.drawable.eask_coner_list_header_right_on));
			tabline_topview.setVisibility(View.VISIBLE);
			mTabline.setVisibility(View.VISIBLE);
			// 显示广场列表
			mViewPager.setVisibility(View.VISIBLE);
			lv_list_zzsq.setVisibility(View.GONE);
			square_list_search.setVisibility(View.VISIBLE);
			zzsq_title_relase.setVisibility(View.GONE);

			break;
			
		// Sign-in button; after a successful sign-in the handler makes it unclickable.
		case R.id.obtain_money:
			// 签到
			dailySignIn();
			break;
			
		case R.id.zzsq_title_relase:
			Intent mintent = new Intent(CommunityActivity.this, TopicReleaseActivity.class);
			// Request code 10 lets onActivityResult recognise the return from the release screen
			// and reload the list.
			startActivityForResult(mintent, 10);
			break;

		default:
			break;
		}

	}

	// 首页动态，发现切换
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Pager page this tab selects: 0 for the trends tab, 1 for the discover tab.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);

		}
	}

	/**
	 * Colors the selected tab's text blue and the other tab's text dark gray; both backgrounds
	 * stay white. Values other than 0 and 1 change nothing.
	 */
	private void Selection(int i) {

		switch (i) {
		case 0:
			ll_trends_problem.setBackgroundColor(Color.parseColor("#FFFFFF"));
			tv_trends_problem.setTextColor(Color.parseColor("#5D9CEC"));
			ll_discuss.setBackgroundColor(Color.parseColor("#FFFFFF"));
			discuss.setTextColor(Color.parseColor("#333333"));

			break;
		case 1:
			ll_discuss.setBackgroundColor(Color.parseColor("#FFFFFF"));
			discuss.setTextColor(Color.parseColor("#5D9CEC"));
			ll_trends_problem.setBackgroundColor(Color.parseColor("#FFFFFF"));
			tv_trends_problem.setTextColor(Color.parseColor("#333333"));

			break;
		}

	}

	/**
	 * Static, so question ids collected through iniData are not tied to one fragment; onDestroy
	 * clears the list and sets it to null, and iniData creates a new one when it finds null.
	 */
	public static ArrayList<String> clickStr = new ArrayList<String>();

	// 自定义滑动监听器
	private ViewPager.OnPageChangeListener mlistener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				Selection(0);
				break;
			case 1:
				Selection(1);
				break;
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			Log.d("tag", arg0 + "," + arg1 + "," + arg2 + ",");
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mTabline.getLayoutParams();
			// The underline's left margin is the page index times half the screen, plus the scroll
			// fraction times half. With a 1080-pixel screen (half is 540), dragging halfway from
			// page 0 gives 0*540 + 540*0.5 = 270.
			linearParams.leftMargin = (int) (arg0 * mScreen1_2 + mScreen1_2 * arg1);
			mTabline.setLayoutParams(linearParams);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	};

	/**
	 * Records a question id reported by a trends fragment; an id that is already present is added
	 * again.
	 */
	@Override
	public void iniData(String question_id) {

		if (clickStr != null) {
			clickStr.add(question_id);
		} else {
			clickStr = new ArrayList<String>();
			clickStr.add(question_id);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (clickStr != null) {
			clickStr.clear();
			clickStr = null;
		}
	}

	/**
	 * Pull-down and pull-up have separate states, so a refresh and a load-more can run at the same
	 * time, while a second request in the same direction is refused.
	 */
	protected enum LoadingRefresh {
		LOADING, IDLE
	}

	protected enum LoadingMore {
		LOADING, IDLE
	}

	protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;
	protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;
	protected final int REFRESH_MODE_PULL_DOWN = 1;
	protected final int REFRESH_MODE_PULL_UP = 2;
	/**
	 * Next page to request, counted from 1; it is reset to 1 for a refresh and advanced by
	 * setclosedconnectionsListAdapter after each non-empty reply.
	 */
	protected int mNum = 1;
	/**
	 * Page size sent with each list request.
	 */
	protected int pSize = 10;
	protected int mRefreshType = 0;
	/**
	 * Set when the handled reply is page 1, so the list scrolls back to its first row after its
	 * data is replaced.
	 */
	private boolean toTop = false;

	private void initChat() {
		mLoadingRefreshState = LoadingRefresh.IDLE;
		mLoadingMoreState = LoadingMore.IDLE;
		lv_list_zzsq.setOnRefreshListener(this);
		// BOTH enables pull-down refresh and pull-up load-more, which call the two
		// OnRefreshListener2 methods below.
		lv_list_zzsq.setMode(PullToRefreshBase.Mode.BOTH);
		// Image loading pauses while the list scrolls or flings.
		lv_list_zzsq.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

		tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_empty.setVisibility(View.GONE);

		mRefreshType = REFRESH_MODE_PULL_DOWN;
		mNum = 1;

		getOnlineData(mRefreshType);
	}

	/**
	 * Toggles praise for the tapped row. A row whose type is "0" (not praised) sends action "1", a
	 * row whose type is "1" sends action "0", and any other value sends nothing. The view and
	 * position are stored first so the reply can find the row.
	 */
	@Override
	public void OnClick(String theme_id, View view, int position) {
		clickView = view;
		this.position = position;
		ChatList chat = chatlist.get(position);
		if (chat.type.equals("0")) {
			setAndCancelPraise(theme_id, "1");

		} else if (chat.type.equals("1")) {
			setAndCancelPraise(theme_id, "0");

		}
	}

	/**
	 * Opens the topic detail with the row's fields; the click position is used directly as the
	 * index into chatlist.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatList cl = chatlist.get(position);
		Intent intent = new Intent(this, UserTopicDetailActivity.class);
		intent.putExtra("topicid", cl.getTheme_id());
		intent.putExtra("username", cl.getIssure_name());
		intent.putExtra("userdep", cl.getIssurer_dept());
		intent.putExtra("topic_cr_phone", cl.getPhone_no());
		intent.putExtra("content", cl.getTalk_desc());
		intent.putExtra("relasetime", cl.getCreate_time());
		intent.putExtra("commentcount", cl.getComment_count());
		intent.putExtra("suncount", cl.getPraise_count());
		intent.putExtra("type", cl.type);
		intent.putExtra( "is_anonymity",cl.getIs_anonymity());
		startActivity(intent);
	}

	/**
	 * Pull-down restarts at page 1; getOnlineData ignores it while another pull-down is still
	 * loading.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mRefreshType = REFRESH_MODE_PULL_DOWN;
		mNum = 1;
		getOnlineData(mRefreshType);
	}

	/**
	 * Pull-up requests mNum, the page after the last one loaded, without resetting it.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mRefreshType = REFRESH_MODE_PULL_UP;
		getOnlineData(mRefreshType);
	}

	/**
	 * Guards and starts one list request. With no network it shows the empty view and hides the
	 * list. Otherwise, if the flag for this direction is already LOADING, it only stops the
	 * refresh animation. If not, it sets the flag to LOADING before starting the thread, so a
	 * second pull in the same direction before the reply is dropped.
	 */
	protected void getOnlineData(int type) {
		if (NetworkStatusCheck.isNetworkConnected(getApplicationContext())) {
			if (type == REFRESH_MODE_PULL_UP) {
				if (mLoadingMoreState == LoadingMore.LOADING) {
					// 加载更多是正在获取数据
					lv_list_zzsq.onRefreshComplete();
					return;
				}
				mLoadingMoreState = LoadingMore.LOADING;
			} else {
				if (mLoadingRefreshState == LoadingRefresh.LOADING) {
					// 下拉刷新是正在获取数据
					lv_list_zzsq.onRefreshComplete();
					return;
				}
				mLoadingRefreshState = LoadingRefresh.LOADING;
			}
			// The list request blocks, so it runs off the UI thread and sends its result back
			// through mUIHandler. The flag for this request's direction is then reset on the UI
			// thread, after the reply has been handled.
			new Thread(new Runnable() {
				@Override
				public void run() {
					getChatListData();
					mUIHandler.post(new Runnable() {
						@Override
						public void run() {
							if (type == REFRESH_MODE_PULL_UP) {
								mLoadingMoreState = LoadingMore.IDLE;
							} else {
								mLoadingRefreshState = LoadingRefresh.IDLE;
							}
						}
					});
				}
			}).start();

		} else {
			toastToMessage(R.string.question_tab_fail);
			lv_list_zzsq.onRefreshComplete();
			tv_empty.setVisibility(View.VISIBLE);
			lv_list_zzsq.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on the worker thread. mNum is read once into num so the reply carries the page that was
	 * actually requested, even if mNum changes meanwhile.
	 */
	protected void getChatListData() {
		int num = mNum;
		// The first two filters are empty; the page and page size are sent as strings.
		NetInterfaceStatusDataStruct data = new NetInterface_YiWen(this).qryZssqChatList("", "", "" + num, ""
				+ pSize);
		String status = data.getStatus();
		Message msg = Message.obtain();
		ArrayList<ChatList> list = new ArrayList<ChatList>();
		// Status "0" means success and the list object is forwarded as received; on failure only
		// the page number is sent.
		if ("0".equals(status)) {
			list = (ArrayList<ChatList>) data.getObj();
			msg.what = QUERY_CHAT_SUCCESS;
			msg.arg1 = num;
			msg.obj = list;
			mUIHandler.sendMessage(msg);
		} else {
			msg.what = QUERY_CHAT_FAIL;
			msg.arg1 = num;
			mUIHandler.sendMessage(msg);

		}
	}

	/**
	 * Handles all replies on the thread the activity was created on. Every message ends the list's
	 * refresh animation, including praise and sign-in replies.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			lv_list_zzsq.onRefreshComplete();
			switch (msg.what) {
			case QUERY_CHAT_SUCCESS:
				int num = msg.arg1;
				// Only a page-1 reply scrolls the list back to the top.
				toTop = (num == 1);
				ArrayList<ChatList> list = (ArrayList<ChatList>) msg.obj;
				// Page 0 is mapped to 1 so the adapter's type is never 0; it is compared against
				// REFRESH_MODE_PULL_DOWN (1), so a first-page reply clears the list.
				setclosedconnectionsListAdapter(list, num == 0 ? 1 : num);

				break;
			case QUERY_CHAT_FAIL:

				break;
			case ADD_GOOD_SUCCESS:
				// position and clickView are set to the row of the tap that sent this request
				// just before it is handled.
				ChatList c = chatlist.get(position);
				int i = msg.arg1;
				String string = (String) msg.obj;
				// The current count is parsed from the tapped view's text; action 0 subtracts one
				// and action 1 adds one. With a count of 5 and action 1, the new value is 6.
				int txt = Integer.valueOf(((TextView) clickView).getText().toString());
				// 取消点赞
				if (i == 0)
					txt--;
				else if (i == 1)
					txt++;
				// The displayed text changes only when the server message equals "成功", but the
				// row's stored count and type are updated in every case.
				if (string.equals("成功"))
					((TextView) clickView).setText(txt + "");
				c.setPraise_count(String.valueOf(txt));
				if (i == 0)
					c.type = "0";
				else if (i == 1)
					c.type = "1";

				Drawable drawable2 = null;

				// 未点赞为灰色
				if (i == 0) {
					drawable2 = getResources().getDrawable(R.drawable.icon_raise);
				}

				// 点赞为红色
				else if (i == 1) {
					drawable2 = getResources().getDrawable(R.drawable.icon_raise_red);
				} else
					drawable2 = getResources().getDrawable(R.drawable.icon_raise);

				// setCompoundDrawables needs explicit bounds, so the icon is given its minimum
				// size.
				drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
				((TextView) clickView).setCompoundDrawables(drawable2, null, null, null);
				if (i == 0)
					toastToMessage("取消点赞成功");
				else if (i == 1)
					toastToMessage("点赞成功");
				else
					toastToMessage(string);
				break;
			case ADD_GOOD_FAIL:
				String str = (String) msg.obj;
				toastToMessage(str);
				break;

			case SET_SIGNIN_SUCCESS:
				toastToMessage("签到成功");
				// Marks the button as used: sign-in color, the earned score when status data is
				// present, and not clickable. It then queries the status again so the shown values
				// come from the server.
				obtain_money.setBackgroundColor(getResources().getColor(R.color.blue_signin));
				if(signInfodata!=null)
					obtain_money.setText(Html.fromHtml("<font color=\"#F19D0A\">" + signInfodata.signScore
							+ "易问币</font>"));
				obtain_money.setClickable(false);
				tv_sign_in.setText(Html.fromHtml("您今天已签到"));
				queryUserSignStatus();
				break;

			case SET_SIGNIN_FAIL:
				toastToMessage("签到失败，请稍后再试");
				break;
				
			case QUERY_SIGNIN_SUCCESS:
				// When is_signed is "1", the signed-in state is shown and the button is disabled.
				// Otherwise the score on offer is shown with a leading plus, and the sign-in area
				// is made visible; this is the only place that shows all_sign.
				if ("1".equals(signInfodata.is_signed)) {
					obtain_money.setBackgroundColor(getResources().getColor(R.color.blue_signin));
				if (!TextUtils.isEmpty(signInfodata.signScore))
				
					obtain_money.setText(Html.fromHtml("<font color=\"#F19D0A\">" + signInfodata.signScore
							+ "易问币</font>"));

				obtain_money.setClickable(false);
				tv_sign_in.setText(Html.fromHtml("您今天已签到"));
				} else {
					if (!TextUtils.isEmpty(signInfodata.signScore))
						obtain_money.setText(Html.fromHtml("<font color=\"#F19D0A\">+" + signInfodata.signScore
								+ "易问币</font>"));
					all_sign.setVisibility(View.VISIBLE);
				}
				break;
			
			case QUERY_SIGNIN_FAIL:
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Merges a page into chatlist; type is the page number of the reply, and 1 means a refresh. An
	 * empty reply leaves mNum unchanged. On page 1 it clears an existing list, and the empty view
	 * is shown only when the list had no rows before the reply.
	 */
	protected void setclosedconnectionsListAdapter(ArrayList<ChatList> data, int type) {
		if (data == null || data.size() == 0) {
			if (chatlist == null || chatlist.size() == 0) {
				tv_empty.setVisibility(View.VISIBLE);
				lv_list_zzsq.setVisibility(View.GONE);
			} else {
				tv_empty.setVisibility(View.GONE);
				lv_list_zzsq.setVisibility(View.VISIBLE);
				if (type == REFRESH_MODE_PULL_DOWN) {
					if (chatlist != null) {
						chatlist.clear();
					}
				}
			}
			// If an adapter is already attached, it is only refreshed; if not, an adapter is
			// created only when there are rows, and otherwise the empty view stays.
			if (chatListAdapter != null) {
				chatListAdapter.setChat(chatlist);
				chatListAdapter.notifyDataSetChanged();
			} else {
				if (chatlist != null && chatlist.size() > 0) {
					tv_empty.setVisibility(View.GONE);
					lv_list_zzsq.setVisibility(View.VISIBLE);
					chatListAdapter = new ZssqChatListAdapter(this, chatlist, onItemClickClass, imageAddAdapter, this);
					lv_list_zzsq.setAdapter(chatListAdapter);

				} else {
					tv_empty.setVisibility(View.VISIBLE);
					lv_list_zzsq.setVisibility(View.GONE);
				}

			}
			return;
		}
		// The first non-empty reply creates the backing list.
		if (chatlist == null) {
			chatlist = new ArrayList<ChatList>();
		}
		// Paging follows the page in the reply. A page-1 reply clears the list and sets the next
		// page to 2. A later page appends and sets the next page after it, so after pages 1 and 2
		// have loaded, mNum is 3.
		if (type == REFRESH_MODE_PULL_DOWN) {
			chatlist.clear();
			mNum = 2;
		} else {
			mNum = type + 1;
		}

		// Rows are appended after the clear above, so a refresh replaces the list and a later page
		// extends it.
		chatlist.addAll(data);

		if (chatlist != null && chatlist.size() > 0) {
			tv_empty.setVisibility(View.GONE);
			lv_list_zzsq.setVisibility(View.VISIBLE);
			if (chatListAdapter != null) {
				chatListAdapter.setChat(chatlist);
				chatListAdapter.notifyDataSetChanged();
			} else {
				chatListAdapter = new ZssqChatListAdapter(this, chatlist, onItemClickClass, imageAddAdapter, this);
				lv_list_zzsq.setAdapter(chatListAdapter);
			}

		} else {
			tv_empty.setVisibility(View.VISIBLE);
			lv_list_zzsq.setVisibility(View.GONE);
		}

		// toTop was set from the same reply just before this call.
		if (toTop)
			lv_list_zzsq.getRefreshableView().setSelection(0);
	}

	/**
	 * Image taps inside a row open a preview, without the delete option, for the tapped image url.
	 */
	ImageAddRectAdapter.OnItemClickClassList onItemClickClass = new ImageAddRectAdapter.OnItemClickClassList(){

		@Override
		public void OnItemClick(View v, ArrayList<String> imagearray, String url) {
			Intent intent = new Intent(CommunityActivity.this,Fc_PicPreviewOrDeleteActivity.class);
			intent.putExtra("imageurl", url);
			intent.putExtra("channel", "preview");
			intent.putExtra("isShowDelete", "no");
			startActivityForResult(intent, 1);
		}
		
	};
	
	/**
	 * Opens the same detail screen as a row tap, but without the "type" extra.
	 */
	@Override
	public void clickMoreComment(String topic_id,
								 int position) {
		ChatList chat = chatlist.get(position);
		Intent intent = new Intent(this, UserTopicDetailActivity.class);
		intent.putExtra("topicid", chat.getTheme_id());
		intent.putExtra("username", chat.getIssure_name());
		intent.putExtra("userdep", chat.getIssurer_dept());
		intent.putExtra("topic_cr_phone", chat.getPhone_no());
		intent.putExtra("content", chat.getTalk_desc());
		intent.putExtra("relasetime", chat.getCreate_time());
		intent.putExtra("commentcount", chat.getComment_count());
		intent.putExtra("suncount", chat.getPraise_count());
		intent.putExtra( "is_anonymity",chat.getIs_anonymity());
		startActivity(intent);
	}

	/**
	 * Sends the toggle with a fixed "3" argument. clickView and position are copied now because
	 * another tap may change them before the reply; the success path restores them on the
	 * handler's thread right before handling ADD_GOOD_SUCCESS.
	 */
	public void setAndCancelPraise(String topic_id, final String action) {
		final View praiseView = clickView;
		final int praisePosition = position;
		try {
			new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct data) {
					if ("0".equals(data.getStatus())) {
						Message msg = Message.obtain();
						msg.what = ADD_GOOD_SUCCESS;
						// The action here is "0" or "1", so it parses to the arg1 the handler uses
						// to subtract or add one.
						msg.arg1=Integer.valueOf(action);
						msg.obj = data.getMessage();
						// Posted rather than sent, so restoring clickView and position and
						// handling the message happen together in one step on the handler's
						// thread.
						mUIHandler.post(new Runnable() {
							@Override
							public void run() {
								clickView = praiseView;
								position = praisePosition;
								mUIHandler.dispatchMessage(msg);
							}
						});
					}

					else {
						// A failure carries only the server message, which the handler shows as a
						// toast.
						Message msg = Message.obtain();
						msg.what = ADD_GOOD_FAIL;
						msg.obj = data.getMessage();
						mUIHandler.sendMessage(msg);
					}
				}
			}).setAndCancelPraise(topic_id, action, "3");
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * Requests the daily sign-in; the handler updates the button on success or shows a failure
	 * toast.
	 */
	public void dailySignIn() {

		try {
			new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct data) {
					if ("0".equals(data.getStatus())) {
						Message msg = Message.obtain();
						msg.what = SET_SIGNIN_SUCCESS;
						msg.obj = data.getMessage();
						mUIHandler.sendMessage(msg);
					}

					else {
						Message msg = Message.obtain();
						msg.what = SET_SIGNIN_FAIL;
						mUIHandler.sendMessage(msg);
					}
				}
			}).dailySignIn();
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * Queries the sign-in status; on success the reply is stored in signInfodata before the
	 * message is sent, because the handler reads that field.
	 */
	public void queryUserSignStatus() {

		try {
			new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct data) {
					if ("0".equals(data.getStatus())) {
						Message msg = Message.obtain();
						msg.what = QUERY_SIGNIN_SUCCESS;
						signInfodata = (SqUserInfo) data.getObj();
						mUIHandler.sendMessage(msg);
					}

					else {
						Message msg = Message.obtain();
						msg.what = QUERY_SIGNIN_FAIL;
						mUIHandler.sendMessage(msg);
					}
				}
			}).qrySignInStatus();
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * Refreshes the sign-in state each time the screen returns to the front, including the first
	 * time it is shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		queryUserSignStatus();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 10 with result 1 comes back from the release screen, and the list then reloads
		// from page 1.
		if (requestCode == 10 && resultCode == 1) {
				mRefreshType = REFRESH_MODE_PULL_DOWN;
				mNum = 1;
				getOnlineData(mRefreshType);
		}
		 // The superclass is passed only results equal to this constant.
		 if(Constants2.SQUARE_COMMENT_RESULT ==resultCode)
		{
	         super.onActivityResult(requestCode, resultCode, data);
	     
		}
	}
}
