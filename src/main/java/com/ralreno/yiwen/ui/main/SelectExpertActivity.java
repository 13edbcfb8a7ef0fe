/*
 * Lets the user pick experts (members) or departments from a locally stored enterprise directory
 * and returns the chosen ids to the caller through setResult. onCreate reads the intent extras. It
 * then either waits for the directory-sync broadcasts or calls getExpertFromNet, which reloads the
 * local expert tables from the server when their stored update time is missing or more than a day
 * old. Otherwise it builds the lists from the database in initData and asks the server for online
 * status. Every outcome ends as a message to mHandler, which swaps adapters on the main list,
 * refreshes the search list or toggles the tip layout. The picks themselves live in the shared
 * IMContactChooserData singleton, which is emptied in onCreate and onDestroy and read when the OK
 * button is pressed.
 */
package com.ralreno.yiwen.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ralreno.core.util.Constants2;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.SearchAdapter2;
import com.ralreno.yiwen.adapter.expert.FindExpertAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.DepartmentData;
import com.ralreno.yiwen.bean.DeptUserTreeData;
import com.ralreno.yiwen.bean.FindExpertActivityData;
import com.ralreno.yiwen.bean.FindExpertData;
import com.ralreno.yiwen.bean.FriendData;
import com.ralreno.yiwen.bean.IMContactChooserData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.MemberData;
import com.ralreno.yiwen.bean.MySIXmppGroupInfo;
import com.ralreno.yiwen.bean.TitleTopCenterData;
import com.ralreno.yiwen.bean.db.DepartmentHelper;
import com.ralreno.yiwen.bean.db.ExpertsHelper;
import com.ralreno.yiwen.bean.db.MemberHelper;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.receiver.OnNotiReceiver;
import com.ralreno.yiwen.utils.AppUtil;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.ImageUtil;
import com.ralreno.yiwen.utils.Pinyin4jUtil;
import com.ralreno.yiwen.utils.SmsUtil;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.ChooserSelectedListView2;
import com.ralreno.yiwen.widget.SearchBar;
import com.ralreno.yiwen.widget.TitleView;
import com.ralreno.yiwen.widget.TopLinearLayoutPopupWindow;
import com.ralreno.yiwen.widget.TopListPopupWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

//选择专家Activity
public class SelectExpertActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>,
		TopListPopupWindow.DismissListener, OnNotiReceiver.NotiListener {

	private TitleView title;
	private TextView title_Center;
	private TextView title_Right;
	private PullToRefreshListView listview_experts;
	private LinearLayout tips_layout;// 提示的 布局
	/**
	 * Group id read from expertsHelp and replaced after a successful server fetch; the top popup
	 * uses it to mark the current group, and pull-to-refresh refetches it.
	 */
	private String depgroupid = "";// 默认单位ID

	/**
	 * Read from the "forworddepart" extra; in the SUCCESS_ONLINE_EXPERT case of mHandler it makes
	 * the activity refetch from the server instead of rebuilding from the database.
	 */
	private boolean forworddepart = false;// 是否是转发功能过来的标识

	/**
	 * 部门和专家
	 */
	private ArrayList<DepartmentData> subDepartList;
	/**
	 * Every expert member of the current group, taken from the database or from the cached
	 * FindExpertActivityData lists.
	 */
	private ArrayList<MemberData> memExpertsAllList;

	private ArrayList<List<MemberData>> childDepartList;
	/**
	 * 专业和专业的专家
	 */
	private ArrayList<DepartmentData> professionalList;
	private ArrayList<List<MemberData>> childProfessionalList;

	/**
	 * Upper limit on picks, read from the "SelectNum" extra with a default of 5, and handed to
	 * every adapter and to the limit toast.
	 */
	private int selectMember_num = 1; // 可选用户数

	// 选人
	private ChooserSelectedListView2 mSelectedListView;

	// 选择人类型
	protected int selectType;

	/**
	 * Copied from arg1 of the last 3009 message. When it is 1 and mDataType is EXPERT, the OK
	 * button treats each picked id as a department key and expands it into that department's
	 * member mobiles.
	 */
	protected int selectMemberType;

	protected int mSelectMode; // 默认选择专家。0、专家，1、部门，2、专家或部门

	/**
	 * Read with a default of -1. That value matches neither EXPERT nor DEP, so on OK it takes the
	 * branch that passes selectMemberType through unchanged.
	 */
	protected int mDataType; // 0、专家，1、部门，2、专家或部门

	/**
	 * Picks the branch doSearch runs. DEP matches neither branch, so in that view a search only
	 * shows and hides the progress dialog.
	 */
	protected int mViewType; // 0、专家，1、部门，2、专家和部门

	/**
	 * Defaults to MY_DEPARTMENT when the extra is absent. It chooses the branch in initData and
	 * the success message that qryonlinestaff sends.
	 */
	protected String mExpertRange; // 0、自定义列表，1、全企业范围，2、全部门范围，3、我的部门，4、部门调度，5、群组专家
	/**
	 * The signed-in user's department, used by the MY_DEPARTMENT filter and as the argument of the
	 * dispatcher query.
	 */
	protected String mDepId;
	/**
	 * 搜索相关变量
	 */
	private SearchBar search_bar;
	/**
	 * Its visibility is the search state: while it is VISIBLE, the success messages only refresh
	 * online marks in searchAdapter instead of rebuilding the main list.
	 */
	private LinearLayout searchLayout;


	/**
	 * 数据变量
	 */
	private ArrayList<TitleTopCenterData> deparLocalGroup; // 单位和单位的地区
	/**
	 * Top-level department rows for the tree view; the initData worker replaces the whole list on
	 * the main thread rather than editing it.
	 */
	private ArrayList<DeptUserTreeData> allDataList;
	/**
	 * Flat expert list shown by the expert-only ranges and scanned by doSearch in the EXPERT view.
	 */
	private ArrayList<MemberData> allExpertsList;

	/**
	 * Set the first time a 3009 message arrives with the limit reached, so that toast appears at
	 * most once per activity instance.
	 */
	private boolean pFlag;

	/**
	 * Department id to its child professional departments; only top-level departments get a list
	 * here.
	 */
	private HashMap<String, ArrayList<DepartmentData>> deptDeptTree = null;

	/**
	 * Department id to the members attached to it; initData gives every top and professional
	 * department a list, possibly empty.
	 */
	private HashMap<String, ArrayList<MemberData>> deptUserTree = null;

	/**
	 * Rebuilt on each tree search; a department id keys its matching children, and "E_" plus the
	 * id keys the remaining ones.
	 */
	private HashMap<String, ArrayList<DepartmentData>> search_deptDeptTree = null;

	private HashMap<String, ArrayList<MemberData>> search_deptUserTree = null;

	/**
	 * Department id to tree depth: top departments are 0, a professional department is its
	 * parent's depth plus one, and members sit one below their department.
	 */
	private HashMap<String, Integer> deptLevelMap = null;

	/**
	 * Ids reported online, each mapped to "1"; it stays null until the first successful
	 * qryonlinestaff.
	 */
	private HashMap<String, String> onlineExpertMap = null;

	private String expertID = "";
	/**
	 * 搜索相关
	 */
	private ListView search_lv;
	private ArrayList<MemberData> allSearchExpertsList;
	private ArrayList<DeptUserTreeData> allSearchDataList;
	/**
	 * Marked top departments in display order, with member matches ("3") first, then
	 * child-department matches ("2"), then own-name matches ("1").
	 */
	private ArrayList<DeptUserTreeData> searchDepList;

	/**
	 * 适配器
	 */
	private FindExpertAdapter professionalAdapter;
	/**
	 * Tree adapter for search results in the EXPERT_AND_DEP view; professionalAdapter is the tree
	 * adapter on the main list.
	 */
	private FindExpertAdapter searchAdapter;

	/**
	 * Flat adapter on the main list for the expert-only ranges; it is also the adapter handed to
	 * the selected-items strip.
	 */
	private SearchAdapter2 depAdapter;
	/**
	 * Flat adapter for search results in the EXPERT view.
	 */
	private SearchAdapter2 expertAdapter;

	private static FindExpertActivityData mDatas;

	/**
	 * 操作类
	 */
	private MemberHelper memHelp;
	/**
	 * The database helpers below are each created once per activity, keyed by the signed-in
	 * username.
	 */
	private DepartmentHelper depHelp;
	private ExpertsHelper expertsHelp;
	private TopListPopupWindow topPopupWindow;

	/**
	 * Values of the "DataType" extra; they decide how the OK button fills "expertIds" and
	 * "selectMemberType".
	 */
	public static class DataType {
		public static final int EXPERT = 0;
		public static final int DEP = 1;
		public static final int EXPERT_OR_DEP = 2;
	}

	public static class SelectMode {
		public static final int EXPERT = 0;
		public static final int DEP = 1;
		public static final int EXPERT_OR_DEP = 2;
	}

	public static class ViewType {
		public static final int EXPERT = 0;
		public static final int DEP = 1;
		public static final int EXPERT_AND_DEP = 2;
	}

	/**
	 * These two states keep a second pull from starting another fetch while one is running;
	 * finishLoading sets both back to IDLE.
	 */
	protected enum LoadingRefresh {
		LOADING, IDLE
	};

	protected enum LoadingMore {
		LOADING, IDLE
	};

	/**
	 * 专家范围
	 */
	public static class ExpertRange {
		public static final String CUSTOM = "0";
		public static final String ALL_ENTER = "1";
		public static final String ALL_DEPARTMENT = "2";
		public static final String MY_DEPARTMENT = "3";
		public static final String DEPARTMENT_DISPATCHER = "4";
		public static final String GROUP_EXPERT = "5";
	}

	/**
	 * Dialog id passed to showDialog by the 3026 message and built in onCreateDialog.
	 */
	private static final int DIALOG_ID_SENDSMS = 1;

	/**
	 * mHandler switches on these codes. The 3009, 3010, 3026, 3029, 3030 and 9999 cases it also
	 * handles are not sent within this class; mHandler is given to each adapter it creates.
	 */
	private static final int SUCCESS_EXPERTS_OR_DEP = 1000;// 获取专家和部门成功
	private static final int SUCCESS_EXPERTS_ONLY = 1001;// 获取专家成功
	private static final int FAIL_EXPERTS = 1004;
	private static final int FAIL_DEPARTMENT = 1005;
	private static final int FAIL_PROFESSIONAL = 1006;

	private static final int SUCCESS_ONLINE_EXPERT = 1020; // 获取在线专家成功
	private static final int FAIL_ONLINE_EXPERT = 1021; // 获取在线专家状态失败
	private static final int FAIL_GET_DEP_EXPERT = 1022; // 未获取到本部门

	private static final int SUCCESS_FIND_EXPERT = 1018; // 查询专家成功
	private static final int FAIL_FIND_EXPERT = 1019; // 查询专家失败

	// 初始化开始
	private static final int INIT_BEGIN = 1024;
	// 初始化结束
	private static final int INIT_OVER = 1023;

	// 刷新tab
	private static final int MESSAGE_RELASH_TITLE = 1014;

	private static final int maxSize = 200;

	/**
	 * 下拉刷新
	 */
	private boolean isloading; // 判断是否正在刷新
	protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;
	protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;
	protected final int REFRESH_MODE_PULL_DOWN = 1;
	protected final int REFRESH_MODE_PULL_UP = 2;
	/**
	 * Stays 0 until the first pull sets it to one of the two modes above.
	 */
	protected int mRefreshType = 0;

	/**
	 * Both receivers are registered in initNotiReciver and must be unregistered in onDestroy.
	 */
	private OnNotiReceiver _OnNotiReceiver_initover = null;
	private OnNotiReceiver _OnNotiReceiver_initbegin = null;
	/**
	 * When false and FindExpertActivityData holds data, the initData worker reuses those cached
	 * lists. A server fetch or an online-status result sets it true, so the next build reads the
	 * database again, and that rebuild clears it.
	 */
	private boolean needInitData;

	/**
	 * These two messages switch between the tip layout and the expert list; GONE shows the tips
	 * while loading or syncing.
	 */
	private final int MSG_REFRESH_MPAGER_VISIBLE = 1009;
	private final int MSG_REFRESH_MPAGER_GONE = 1010;

	/**
	 * Sets up views, broadcasts and extras, then starts loading unless a directory sync is under
	 * way. In that case only the tips are shown until the INIT_OVER broadcast calls
	 * getExpertFromNet.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The trees exist from the start so that doSearch and the OK button can read them before
		// the first load has finished.
		deptUserTree = new HashMap<String, ArrayList<MemberData>>();
		deptDeptTree = new HashMap<String, ArrayList<DepartmentData>>();
		deptLevelMap = new HashMap<String, Integer>();

		initContentView();
		initNotiReciver();
		setValue();
		// initView must run before initController, which writes to the title views that initView
		// looks up.
		initView();
		initController();
		if (MyApplication.needcontact) {
			mHandler.sendEmptyMessage(MSG_REFRESH_MPAGER_GONE);
		} else {
			getExpertFromNet();
		}

	}


	private void initContentView() {
		setContentView(R.layout.activity_select_expert_main);
	}

	/**
	 * Looks up the title and search views; the centre text view is found inside the title widget
	 * itself.
	 */
	private void initView() {

		title = (TitleView) findViewById(R.id.title);
		tips_layout = (LinearLayout) findViewById(R.id.tips_layout);
		title_Center = (TextView) title
				.findViewById(R.id.common_title_TV_center);
		title_Right = (TextView) findViewById(R.id.common_title_TV_right);
		initSearchListView();
		initChooserSelect();
		title.setSubViewGone();
	}

	/**
	 * Registers one receiver per sync action, each with this activity as listener; finishNoti
	 * tells them apart by action name.
	 */
	private void initNotiReciver() {
		_OnNotiReceiver_initover = new OnNotiReceiver();
		_OnNotiReceiver_initover.addNotiListener("ONCON_NOTI_INIT_OVER", this);
		IntentFilter filter = new IntentFilter(
				"ONCON_NOTI_INIT_OVER");
		registerReceiver(_OnNotiReceiver_initover, filter);
		_OnNotiReceiver_initbegin = new OnNotiReceiver();
		_OnNotiReceiver_initbegin.addNotiListener("ONCON_NOTI_INIT_BEGIN", this);
		IntentFilter filter1 = new IntentFilter(
				"ONCON_NOTI_INIT_BEGIN");
		registerReceiver(_OnNotiReceiver_initbegin, filter1);
	}

	/**
	 * Creates the database helpers if needed, wires the pull-to-refresh list, and reads the
	 * selection settings from the launching intent.
	 */
	private void initController() {

		if (depHelp == null) {
			depHelp = new DepartmentHelper(AccountData.getInstance()
					.getUsername());
		}

		if (memHelp == null) {
			memHelp = new MemberHelper(AccountData.getInstance()
					.getUsername());
		}
		if (expertsHelp == null) {
			expertsHelp = new ExpertsHelper(AccountData.getInstance()
					.getUsername());
		}

		listview_experts = (PullToRefreshListView) findViewById(R.id.zj_experts_listview);
		listview_experts.setOnRefreshListener(this);
		// Image loading pauses while the list is scrolled or flung.
		listview_experts.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));

		// 获取传递的参数
		selectType = getIntent().getIntExtra("SelectType", -1);
		selectMember_num = getIntent().getIntExtra("SelectNum", 5);
		mSelectMode = getIntent().getIntExtra("SelectMode", SelectMode.EXPERT);
		mDataType = getIntent().getIntExtra("DataType", -1);
		mViewType = getIntent().getIntExtra("ViewType", ViewType.EXPERT);
		forworddepart = getIntent().getBooleanExtra("forworddepart", false);
		// An ExpertRange extra that is present but null matches no range constant, so initData
		// takes its last branch and lists all departments.
		mExpertRange = getIntent().hasExtra("ExpertRange") ? getIntent()
				.getStringExtra("ExpertRange") : ExpertRange.MY_DEPARTMENT;

		mDepId = AccountData.getInstance().getDepartmentId();

		String TitleName = getIntent().getStringExtra("TitleName");
		if (!StringUtils2.isNull(TitleName)) {
			title_Center.setText(TitleName);
		} else {
			title_Center.setText("人员选择");
		}

		// The right title button opens the group switcher, so it is shown only for the
		// whole-enterprise range.
		if (ExpertRange.ALL_ENTER.equals(mExpertRange)) {
			title_Right.setVisibility(View.VISIBLE);
		} else {
			title_Right.setVisibility(View.GONE);
		}
	}

	/**
	 * Wires the search bar: search runs doSearch, and clear hides the results and shows the main
	 * list again.
	 */
	private void initSearchListView() {
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		search_lv = (ListView) findViewById(R.id.search_lv);
		search_bar = (SearchBar) findViewById(R.id.search_bar);
		search_bar.mSearchListener = new SearchBar.SearchListener() {

			@Override
			public void search() {
				doSearch();
			}

			@Override
			public void clear() {
				searchLayout.setVisibility(View.GONE);
				listview_experts.setVisibility(View.VISIBLE);
			}
		};
	}

	/**
	 * Filters the loaded data by the typed keyword and shows matches in search_lv. A record
	 * matches when its mobile, name or description contains the keyword, or when its name's pinyin
	 * spelling fits the pattern built below. An empty keyword only raises a toast.
	 */
	private void doSearch() {
		if (allSearchDataList == null) {
			allSearchDataList = new ArrayList<DeptUserTreeData>();
		} else {
			allSearchDataList.clear();
		}
		if (allSearchExpertsList == null) {
			allSearchExpertsList = new ArrayList<MemberData>();
		} else {
			allSearchExpertsList.clear();
		}
		// The keyword is lowercased so the contains checks below compare it against lowercased
		// fields.
		String str = StringUtils2.subString(search_bar.search_word.getText()
				.toString()).toLowerCase();;
		if (!StringUtils2.isNull(str)) {
			showProgressDialog(R.string.wait, false);
			// 关键字的每个字符之间允许任意字符，用于拼音匹配
			StringBuffer strBuffer = new StringBuffer();
			// Index 0 only opens the pattern and each later index adds one character of str, so
			// "abc" becomes "(.*?)a(.*?)b(.*?)c(.*?)", letting the letters match with anything
			// between them in the pinyin spelling.
			for (int i = 0; i <= str.length(); i++) {
				if (i == 0) {
					strBuffer.append("(.*?)");
				} else {
					strBuffer.append(Pattern.quote(String.valueOf(str.charAt(i - 1))));
					strBuffer.append("(.*?)");
				}
			}

			// Flat search over allExpertsList; the result list is rebuilt from empty each time.
			if (mViewType == ViewType.EXPERT) {
				if (allExpertsList != null) {
					for (MemberData data : allExpertsList) {
						String name = data.getMobile() != null ? data
								.getMobile() : "";
						String name2 = data.getName() != null ? data.getName()
								: "";
						String name3 = data.getDesc() != null ? data.getDesc()
								: "";
						String spell = Pinyin4jUtil.converterToSpell(name2);
						if (name.toLowerCase().contains(str)
								|| name2.toLowerCase().contains(str)
								|| name3.toLowerCase().contains(str)
								|| matchKeyWord(strBuffer.toString(), spell)) {
							allSearchExpertsList.add(data);
						}
					}
				}
				// The adapter is created once and reused with the new list on later searches.
				if (allSearchExpertsList != null
						&& allSearchExpertsList.size() > 0) {
					if (expertAdapter == null) {
						expertAdapter = new SearchAdapter2(this,
								allSearchExpertsList, mHandler, selectMember_num, true);
						search_lv.setAdapter(expertAdapter);
					} else {
						expertAdapter.setmList(allSearchExpertsList);
						expertAdapter.notifyDataSetChanged();
					}
					Constants2.search_in_out = 1;
					title.setRightImgVisible(true);
					listview_experts.setVisibility(View.GONE);
					searchLayout.setVisibility(View.VISIBLE);
				} else {
					toastToMessage(R.string.no_search_data);
				}
			} else if (mViewType == ViewType.EXPERT_AND_DEP) {

				if (allDataList != null) {
					for (int i = 0; i < allDataList.size(); i++) {
						DepartmentData depData;
						// Member rows at the top level are skipped; only departments are searched
						// from here.
						if (allDataList.get(i) instanceof MemberData) {
							continue;
						} else if (allDataList.get(i) instanceof DepartmentData) {
							depData = (DepartmentData) allDataList.get(i);
						} else {
							continue;
						}
						// Marks from the previous search are reset before this one sets them.
						depData.setSearchLevel("");
						depData.setSearchExpanded(false);
						String name = depData.getDeptname() != null ? depData
								.getDeptname() : "";
						String name3 = depData.getDesc() != null ? depData
								.getDesc() : "";

						String deptLevel = "";
						if (name.toLowerCase().contains(str)
								|| name3.toLowerCase().contains(str)) {
							depData.setSearchLevel("1");
							deptLevel = "1";
						}
						// 第二层
						ArrayList<DepartmentData> subList;
						// A department with no child list is searched as if it had no children.
						if (deptDeptTree.containsKey(depData.getDeptid())) {
							subList = deptDeptTree.get(depData.getDeptid());
						} else {
							subList = new ArrayList<>();
						}
						for (DepartmentData subDepData : subList) {

							subDepData.setSearchLevel("");
							subDepData.setSearchExpanded(false);
							String name1 = subDepData.getDeptname() != null ? subDepData
									.getDeptname() : "";
							String name31 = subDepData.getDesc() != null ? subDepData
									.getDesc() : "";
							if (name1.toLowerCase().contains(str) || name31.toLowerCase().contains(str)) {
								// A child match raises the top department to "2" unless a member
								// match has already set it to "3".
								if (!"3".equals(deptLevel)) {
									depData.setSearchLevel("2");
									deptLevel = "2";
								}
								subDepData.setSearchLevel("2");
							}

							// 第三层
							ArrayList<MemberData> subEmpList = deptUserTree
									.get(subDepData.getDeptid());
							for (MemberData data : subEmpList) {
								data.setSearchLevel("");
								String name4 = data.getMobile() != null ? data
										.getMobile() : "";
								String name5 = data.getName() != null ? data
										.getName() : "";
								String spell = Pinyin4jUtil
										.converterToSpell(name5);
								String name6 = data.getDesc() != null ? data
										.getDesc() : "";
								if (name4.toLowerCase().contains(str)
										|| name5.toLowerCase().contains(str)
										|| name6.toLowerCase().contains(str)
										|| matchKeyWord(strBuffer.toString(), spell)) {
									depData.setSearchLevel("3");
									deptLevel = "3";
									subDepData.setSearchLevel("3");
									data.setSearchLevel("3");
								}
							}
						}
						// 第二层部门人
						ArrayList<MemberData> subEmpList1;
						if (deptUserTree.containsKey(depData.getDeptid())) {
							subEmpList1 = deptUserTree.get(depData.getDeptid());
						} else {
							subEmpList1 = new ArrayList<>();
						}
						for (MemberData subEmpData : subEmpList1) {
							String name7 = subEmpData.getMobile() != null ? subEmpData
									.getMobile() : "";
							String name8 = subEmpData.getName() != null ? subEmpData
									.getName() : "";
							String name9 = subEmpData.getDesc() != null ? subEmpData
									.getDesc() : "";
							String spell = Pinyin4jUtil
									.converterToSpell(name8);
							if (name7.toLowerCase().contains(str) || name8.toLowerCase().contains(str)
									|| name9.toLowerCase().contains(str) || matchKeyWord(strBuffer.toString(), spell)) {
								if (!"3".equals(deptLevel)) {
									deptLevel = "3";
								}
								depData.setSearchLevel("3");
								subEmpData.setSearchLevel("3");
							} else {
								subEmpData.setSearchLevel("");
							}
						}
						// Only top departments with some mark are kept for display.
						if (!StringUtils2.isNull(deptLevel)) {
							allSearchDataList.add(depData);
						}
					}
				}
				// 将搜索的条件做第一层部门遍历赋值
				searchDepList = new ArrayList<DeptUserTreeData>();
				search_deptDeptTree = new HashMap<String, ArrayList<DepartmentData>>();
				search_deptUserTree = new HashMap<String, ArrayList<MemberData>>();
				// Three passes place departments by mark. For example, department A matched by its
				// own name ("1") and department B holding a matching member ("3") end up as [B,
				// A].
				for (int i = 0; i < allSearchDataList.size(); i++) {
					if ("3".equals(allSearchDataList.get(i).getSearchLevel())) {
						searchDepList.add(allSearchDataList.get(i));
						// Each kept department gets its children split into search_deptDeptTree
						// and its members split into search_deptUserTree.
						getSearchProList((DepartmentData) (allSearchDataList
								.get(i)), false);
						getSearchMemberList((DepartmentData) allSearchDataList
								.get(i));
					}
				}
				for (int i = 0; i < allSearchDataList.size(); i++) {
					if ("2".equals(allSearchDataList.get(i).getSearchLevel())) {
						searchDepList.add(allSearchDataList.get(i));
						getSearchProList((DepartmentData) allSearchDataList
								.get(i), false);
						getSearchMemberList((DepartmentData) allSearchDataList
								.get(i));
					}
				}
				for (int i = 0; i < allSearchDataList.size(); i++) {
					if ("1".equals(allSearchDataList.get(i).getSearchLevel())) {
						searchDepList.add(allSearchDataList.get(i));
						getSearchProList((DepartmentData) (allSearchDataList
								.get(i)), false);
						getSearchMemberList((DepartmentData) allSearchDataList
								.get(i));
					}
				}
				if (allSearchDataList != null && allSearchDataList.size() > 0) {

					if (searchAdapter == null) {
						searchAdapter = new FindExpertAdapter(this, searchDepList,
								onlineExpertMap, true,mSelectMode, selectMember_num, mHandler);
						searchAdapter.setDeptDeptTree(search_deptDeptTree);
						searchAdapter.setDeptUserTree(search_deptUserTree);
						search_lv.setAdapter(searchAdapter);
					} else {
						searchAdapter.setGroupList(searchDepList);
						searchAdapter.setDeptDeptTree(search_deptDeptTree);
						searchAdapter.setDeptUserTree(search_deptUserTree);
						searchAdapter.notifyDataSetChanged();
					}
					Constants2.search_in_out = 1;
					title.setRightImgVisible(true);
					listview_experts.setVisibility(View.GONE);
					searchLayout.setVisibility(View.VISIBLE);
				} else {
					toastToMessage(R.string.no_search_data);
				}

			}
			// Runs for every view type once the keyword is non-empty, so the dialog shown above is
			// dismissed even when nothing matched.
			hideProgressDialog();

		} else {
			toastToMessage(R.string.no_search_word);
		}
	}
	// 分析获取关键字
	private boolean matchKeyWord(String reg, CharSequence input) {
		if (reg == null || "".equals(reg)) {
			return false;
		}
		if (input == null || "".equals(input)) {
			return false;
		}
		String str = input.toString();
		String[] strarr = str.split(",");
		for(String str1 : strarr){
			if(Pattern.matches(reg, str1)){
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断第二级部门下拉菜单该显示还是隐藏
	 */
	private boolean getSearchProList(DepartmentData data, boolean xianshi) {
		ArrayList<DepartmentData> dep = new ArrayList<DepartmentData>();
		ArrayList<DepartmentData> empDep = new ArrayList<DepartmentData>();
		if (deptDeptTree.get(data.getDeptid()) != null) {
			for (int i = 0; i < deptDeptTree.get(data.getDeptid()).size(); i++) {
				if ("3".equals(deptDeptTree.get(data.getDeptid()).get(i)
						.getSearchLevel())) {
					dep.add(deptDeptTree.get(data.getDeptid()).get(i));
					getSearchMemberList(deptDeptTree.get(data.getDeptid()).get(i));
				}
			}
			for (int i = 0; i < deptDeptTree.get(data.getDeptid()).size(); i++) {
				if ("2".equals(deptDeptTree.get(data.getDeptid()).get(i)
						.getSearchLevel())) {
					dep.add(deptDeptTree.get(data.getDeptid()).get(i));
					getSearchMemberList(deptDeptTree.get(data.getDeptid()).get(i));
				}
			}
			for (int i = 0; i < deptDeptTree.get(data.getDeptid()).size(); i++) {
				if ("1".equals(deptDeptTree.get(data.getDeptid()).get(i)
						.getSearchLevel())) {
					empDep.add(deptDeptTree.get(data.getDeptid()).get(i));
					getSearchMemberList(deptDeptTree.get(data.getDeptid()).get(i));
					xianshi = true;
				}
			}
			for (int i = 0; i < deptDeptTree.get(data.getDeptid()).size(); i++) {
				if ("".equals(deptDeptTree.get(data.getDeptid()).get(i)
						.getSearchLevel())) {
					empDep.add(deptDeptTree.get(data.getDeptid()).get(i));
					getSearchMemberList(deptDeptTree.get(data.getDeptid()).get(i));
					xianshi = true;
				}
			}
		}
		data.setHidePro(xianshi);
		search_deptDeptTree.put(data.getDeptid(), dep);
		search_deptDeptTree.put("E_" + data.getDeptid(), empDep);
		return xianshi;
	}

	/**
	 * Does the same split for the members of data: "3" then "2" go under the department id, "1"
	 * and unmarked under "E_" plus the id, and setHideMem gets whether the second list is
	 * non-empty. It expects deptUserTree to hold a list for the department.
	 */
	private void getSearchMemberList(DepartmentData data) {
		ArrayList<MemberData> emp = new ArrayList<MemberData>();
		ArrayList<MemberData> empDep = new ArrayList<MemberData>();
		for (int i = 0; i < deptUserTree.get(data.getDeptid()).size(); i++) {
			if ("3".equals(deptUserTree.get(data.getDeptid()).get(i)
					.getSearchLevel())) {
				emp.add(deptUserTree.get(data.getDeptid()).get(i));
			}
		}
		for (int i = 0; i < deptUserTree.get(data.getDeptid()).size(); i++) {
			if ("2".equals(deptUserTree.get(data.getDeptid()).get(i)
					.getSearchLevel())) {
				emp.add(deptUserTree.get(data.getDeptid()).get(i));
			}
		}
		boolean xianshi = false;
		for (int i = 0; i < deptUserTree.get(data.getDeptid()).size(); i++) {
			if ("1".equals(deptUserTree.get(data.getDeptid()).get(i)
					.getSearchLevel())) {
				empDep.add(deptUserTree.get(data.getDeptid()).get(i));
				xianshi = true;
			}
		}
		for (int i = 0; i < deptUserTree.get(data.getDeptid()).size(); i++) {
			if ("".equals(deptUserTree.get(data.getDeptid()).get(i)
					.getSearchLevel())) {
				empDep.add(deptUserTree.get(data.getDeptid()).get(i));
				xianshi = true;
			}
		}

		data.setHideMem(xianshi);
		search_deptUserTree.put(data.getDeptid(), emp);
		search_deptUserTree.put("E_" + data.getDeptid(), empDep);
	}

	/**
	 * 选择人
	 * */
	private void initChooserSelect() {

		mSelectedListView = (ChooserSelectedListView2) findViewById(R.id.im_contactchooser_selectedlist);
		mSelectedListView.getmOKButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With nothing picked the screen stays open and only shows a toast.
						if (IMContactChooserData.getInstance().getMemberCount() != 0) {
							ArrayList<String> strings = IMContactChooserData
									.getInstance().getMemberNumber();
							Intent i = new Intent();
							if (mDataType == DataType.EXPERT) {
								// Picked ids are department ids here and are expanded into member
								// mobiles; for example, one department with two members yields two
								// mobiles. The type is still reported as "0".
								if (selectMemberType == 1) {
									ArrayList<String> select = new ArrayList<String>();
									for (String str : strings) {
										ArrayList<MemberData> list = deptUserTree.get(str);
										for (MemberData entry : list) {
											select.add(entry.getMobile());
										}
									}
									i.putExtra("expertIds", select);
									i.putExtra("selectMemberType", "0"); //0，表示为专家
								} else {
									i.putExtra("expertIds", strings);
									i.putExtra("selectMemberType", "0"); //0，表示为专家
								}
							}
							else if (mDataType == DataType.DEP) {
								i.putExtra("expertIds", strings);
								i.putExtra("selectMemberType", "1");
							} else {
								i.putExtra("expertIds", strings);
								i.putExtra("selectMemberType", selectMemberType + "");
							}
							setResult(Activity.RESULT_OK, i);
							finish();

						} else {
							toastToMessage(R.string.message_minselect_people);
						}
					}

				});

	}

	/**
	 * Joins the keys of the chooser's number-to-name map with onconerStr, or with a comma when it
	 * is empty, then empties the chooser. For example, keys a and b with ";" give "a;b", in the
	 * map's iteration order.
	 */
	private String mOnconString(String onconerStr) {
		StringBuffer sb = new StringBuffer();
		int i = 0;
		Set<Map.Entry<String, String>> entrys = IMContactChooserData.getInstance()
				.getMemberNumberAndNames().entrySet();
		for (Map.Entry<String, String> entry : entrys) {
			if (i > 0) {
				if (StringUtils2.isNull(onconerStr)) {
					sb.append(",");
				} else {
					sb.append(onconerStr);
				}
			}
			sb.append(entry.getKey());
			i++;
		}
		IMContactChooserData.getInstance().clear();
		return sb.toString();
	}

	/**
	 * Empties the shared chooser so picks from an earlier screen do not carry into this one.
	 */
	private void setValue() {
		IMContactChooserData.getInstance().removeAllMembers();
	}

	/***
	 * 从网络获取专家
	 */
	private void getExpertFromNet() {
		depgroupid = expertsHelp.findDefaultDepgroupid();
		String time = expertsHelp.findUpdateTime();
		if (StringUtils2.isNull(time)) {
			getExpertFromServer(depgroupid);
		} else {
			if (!StringUtils2.isNull(time)) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date nowDate = null;
				try {
					nowDate = simpleDateFormat.parse(time);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (System.currentTimeMillis() - nowDate.getTime() > 1 * 60 * 60 * 24 * 1000) {
					getExpertFromServer(depgroupid);
				} else {
					initData();
					qryonlinestaff();
				}
			}
		}
	}

	/**
	 * 根据单位ID获取专家联系人
	 */
	private void getExpertFromServer(final String groupId) {
		try {
			mHandler.sendEmptyMessage(MSG_REFRESH_MPAGER_GONE);

			new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {

				@Override
				public void finish(NetInterfaceStatusDataStruct statusDS) {
					if ("0".equals(statusDS.getStatus())) {
						ArrayList<FindExpertData> mlist = (ArrayList<FindExpertData>) statusDS
								.getObj();
						// A successful reply with no list, or an empty list, is reported as a
						// failure so the loading state is cleared.
						if (mlist == null || mlist.size() == 0) {
							mHandler.sendEmptyMessage(FAIL_FIND_EXPERT);
							return;
						}

						if (mlist != null && mlist.size() > 0) {
							// Old rows are deleted first, except when groupId is "-1".
							if (!"-1".equals(groupId)) {
								expertsHelp.delYiwenExpertTable(groupId);
							}
							// The old depgroupid is passed here before the field takes the new
							// value a few lines below.
							expertsHelp.updateDefaultDepgroupid(depgroupid,
									groupId);
							expertsHelp.add(mlist, groupId);
							mlist.clear();

							FindExpertActivityData.setDepGroupId(groupId);

							depgroupid = groupId;

							Message msg = new Message();
							msg.what = SUCCESS_FIND_EXPERT;
							mHandler.sendMessage(msg);

						}

					} else {
						Message msg = new Message();
						msg.what = FAIL_FIND_EXPERT;
						mHandler.sendMessage(msg);
					}
				}
			}).qryspecifiedorg(groupId, false);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * Fetches the list of online ids into onlineExpertMap, then sends the success message that
	 * suits the current range. Failure sends FAIL_ONLINE_EXPERT, which toasts and rebuilds the
	 * lists anyway.
	 */
	private void qryonlinestaff() {
		try {
			new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {

				@Override
				public void finish(NetInterfaceStatusDataStruct statusDS) {
					if ("0".equals(statusDS.getStatus())) {
						// 1.空判断
						if (onlineExpertMap != null) {
							onlineExpertMap.clear();
						} else {
							onlineExpertMap = new HashMap<String, String>();
						}
						// 2.刷新
						ArrayList<String> infos = (ArrayList<String>) statusDS
								.getObj();
						for (String info : infos) {
							onlineExpertMap.put(info, "1");
						}
						// 3.通知刷新adapter
						Message msg = new Message();

						// These three ranges show the flat expert list, so they need the
						// expert-only message; the rest use the department tree.
						if (ExpertRange.DEPARTMENT_DISPATCHER.equals(mExpertRange) || ExpertRange.CUSTOM.equals(mExpertRange) || ExpertRange.GROUP_EXPERT.equals(mExpertRange)) {
							msg.what = SUCCESS_EXPERTS_ONLY;
						} else {
							msg.what = SUCCESS_EXPERTS_OR_DEP;
						}
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = FAIL_ONLINE_EXPERT;
						mHandler.sendMessage(msg);
					}
				}
			}).qryonlinestaff(false);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * Asks the server for the dispatcher ids of deptid and resolves them to members through the
	 * expert table before showing the flat list.
	 */
	private void qryDepartmentDispatcher(final String deptid) {
		try {
			new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {

				@Override
				public void finish(NetInterfaceStatusDataStruct statusDS) {
					if ("0".equals(statusDS.getStatus())) {
						List<String> experts = (List<String>) statusDS.getObj();
						allExpertsList = expertsHelp.findExpertsByIds(MyApplication.enter_code, experts);
						// 3.通知刷新adapter
						Message msg = new Message();
						msg.what = SUCCESS_EXPERTS_ONLY;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = FAIL_FIND_EXPERT;
						mHandler.sendMessage(msg);
					}
				}
			}).qryDepartmentDispatcher(deptid);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * Builds the data for the current range. CUSTOM resolves the "expertIds" extra right away,
	 * GROUP_EXPERT resolves group members on a thread, DEPARTMENT_DISPATCHER goes to the server,
	 * and every other range builds the department tree on a worker thread.
	 */
	private void initData() {
		mHandler.sendEmptyMessage(MSG_REFRESH_MPAGER_GONE);

		deparLocalGroup = expertsHelp
				.findAllDepGroup(MyApplication.enter_code);
		// With no group rows stored, the sync service is started when no sync is running, with
		// lasttime reset to "0", and the tips stay shown.
		if (deparLocalGroup == null) {
			if (!MyApplication.needcontact) {
				AccountData.getInstance().setLasttime("0");
				AppUtil.startSynService();
			}
			return;
		}
		if (allDataList == null) {
			allDataList = new ArrayList<DeptUserTreeData>();
		} else {
			allDataList.clear();
		}

		if (allExpertsList == null) {
			allExpertsList = new ArrayList<MemberData>();
		} else {
			allExpertsList.clear();
		}

		deptLevelMap = new HashMap<String, Integer>();

		if (ExpertRange.CUSTOM.equals(mExpertRange)) {
			ArrayList<String> custArrayList = getIntent().getExtras().getStringArrayList("expertIds");
			allExpertsList = expertsHelp.findExpertsByIds(MyApplication.enter_code, custArrayList);
			mHandler.sendEmptyMessage(SUCCESS_EXPERTS_ONLY);
		} else if (ExpertRange.GROUP_EXPERT.equals(mExpertRange)) {
			new Thread() {
				@Override
				public void run() {
					String groupid = getIntent().getExtras().getString("GroupId");
					MySIXmppGroupInfo groupinfo = ImData.getInstance().getGroupInfoByGroupId(groupid);
					// An unknown group id gives a null member list to findExpertsByIds.
					ArrayList<String> mlist = groupinfo == null ? null : groupinfo.getAllMembers();
					allExpertsList = expertsHelp.findExpertsByIds(MyApplication.enter_code, mlist);
					mHandler.sendEmptyMessage(SUCCESS_EXPERTS_ONLY);
				}
			}.start();
		} else if (ExpertRange.DEPARTMENT_DISPATCHER.equals(mExpertRange)) {
			qryDepartmentDispatcher(mDepId);
		} else {
			new Thread() {
				@Override
				public void run() {
					// This run builds its own list, trees and levels under the fields' names and
					// hands them over on the main thread below, so nothing the adapter shows is
					// changed from here and a second run never adds to the first one's.
					final ArrayList<DeptUserTreeData> allDataList = new ArrayList<DeptUserTreeData>();
					final HashMap<String, ArrayList<MemberData>> deptUserTree = new HashMap<String, ArrayList<MemberData>>();
					final HashMap<String, ArrayList<DepartmentData>> deptDeptTree = new HashMap<String, ArrayList<DepartmentData>>();
					HashMap<String, Integer> deptLevelMap = new HashMap<String, Integer>();
					ArrayList<MemberData> allExpertsList = new ArrayList<MemberData>();
					// The cached lists are reused only when no rebuild was asked for; otherwise
					// they are read from the database and the cache is refilled.
					if (!FindExpertActivityData.isNull() && !needInitData) {
						depgroupid = FindExpertActivityData.mDepgroupid;
						memExpertsAllList = FindExpertActivityData.mMemExpertsAllList;
						subDepartList = FindExpertActivityData.mSubDepartList;
						professionalList = FindExpertActivityData.mProfessionalList;
						deparLocalGroup = FindExpertActivityData.mDeparLocalGroup;
					} else {
						depgroupid = expertsHelp.findDefaultDepgroupid();

						if (!StringUtils2.isNull(depgroupid)) {
							//初始化专家列表
							memExpertsAllList = expertsHelp
									.findAllExpertsMemberBydepgroupid(
											MyApplication.enter_code, depgroupid);

							//初始化部门列表
							subDepartList = expertsHelp
									.findAllDepartBydepgroupid(
											MyApplication.enter_code, depgroupid);

							//初始化专业列表
							professionalList = expertsHelp
									.findAllProfessionalBydepgroupid(
											MyApplication.enter_code, depgroupid);


						}
						FindExpertActivityData.setInstance(depgroupid,
								deparLocalGroup, subDepartList,
								professionalList, memExpertsAllList, null);
						needInitData = false;
					}

					// Every department is registered in the level map and the trees, but only the
					// user's own department becomes a visible row. Without a department id,
					// FAIL_GET_DEP_EXPERT closes the screen with RESULT_CANCELED.
					if (ExpertRange.MY_DEPARTMENT.equals(mExpertRange)) {
						if (StringUtils2.isNull(mDepId)) {
							mHandler.sendEmptyMessage(FAIL_GET_DEP_EXPERT);
							return;
						}
						if (subDepartList != null) {
							for (int i = 0; i < subDepartList.size(); i++) {
								DepartmentData data = subDepartList.get(i);
								data.setLevel(0);
								data.setDeptType("1");
								data.setExpanded(false);
								deptLevelMap.put(data.getDeptid(), 0);
								deptUserTree.put(data.getDeptid(),new ArrayList<MemberData>());
								deptDeptTree.put(data.getDeptid(),new ArrayList<DepartmentData>());
								if (mDepId.equals(data.getDeptid())) {
									allDataList.add(data);
								}
							}
						}
					} else {
						if (subDepartList != null) {
							for (int i = 0; i < subDepartList.size(); i++) {
								DepartmentData data = subDepartList.get(i);
								data.setLevel(0);
								data.setDeptType("1");
								data.setExpanded(false);
								deptLevelMap.put(data.getDeptid(), 0);
								deptUserTree.put(data.getDeptid(),
										new ArrayList<MemberData>());
								deptDeptTree.put(data.getDeptid(),
										new ArrayList<DepartmentData>());
								allDataList.add(data);
							}
						}
					}
					// A professional department is attached only when its parent already has a
					// level, at the parent's level plus one. A professional whose parent is itself
					// professional gets a level but no tree entry, since deptDeptTree holds lists
					// only for top departments.
					if (professionalList != null) {
						for (int i = 0; i < professionalList.size(); i++) {
							DepartmentData data = professionalList.get(i);
							deptUserTree.put(data.getDeptid(),
									new ArrayList<MemberData>());
							String parentid = data.getParentid();
							Integer level = deptLevelMap.get(parentid);
							if (level != null) {
								data.setDeptType("2");
								data.setExpanded(false);
								data.setLevel(level + 1);
								deptLevelMap.put(data.getDeptid(),
										data.getLevel());
								ArrayList<DepartmentData> subDeptList = deptDeptTree
										.get(parentid);
								if (subDeptList != null) {
									subDeptList.add(data);
								}
							}
						}
					}

					// Members attach to their department at its level plus one; for example, a
					// member of a level-1 professional department gets level 2. Members of unknown
					// departments stay unattached.
					if (memExpertsAllList != null) {
						for (int j = 0; j < memExpertsAllList.size(); j++) {
							MemberData data = memExpertsAllList.get(j);
							String deptid = data.getDeptid();
							Integer level = deptLevelMap.get(deptid);
							if (level != null) {
								data.setLevel(level + 1);
								ArrayList<MemberData> userList = deptUserTree
										.get(deptid);
								if (userList != null) {
									userList.add(data);
								}
							}
						}
					}
					if (!StringUtils2.isNull(mDepId) && ExpertRange.MY_DEPARTMENT.equals(mExpertRange)) {
						if (deptDeptTree.get(mDepId) == null) {
							allExpertsList = deptUserTree.get(mDepId);
						} else {
							// The user's department experts are collected through its
							// sub-departments, adding each sub-department's members, and then the
							// department's own members once.
							for (DepartmentData deptData : deptDeptTree.get(mDepId)) {
								for (MemberData expData : deptUserTree.get(deptData.getDeptid())) {
									allExpertsList.add(expData);
								}
							}
							for (MemberData expData : deptUserTree.get(mDepId)) {
								allExpertsList.add(expData);
							}
						}
					} else {
						// Outside MY_DEPARTMENT the flat list is every member of the group,
						// including unattached ones.
						allExpertsList = memExpertsAllList;
					}
					final ArrayList<MemberData> experts = allExpertsList;
					// Posting this and then sending the message to the same Handler queues them in
					// that order, so the fields are replaced before SUCCESS_EXPERTS_OR_DEP is
					// handled.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							SelectExpertActivity.this.allDataList = allDataList;
							SelectExpertActivity.this.deptUserTree = deptUserTree;
							SelectExpertActivity.this.deptDeptTree = deptDeptTree;
							SelectExpertActivity.this.allExpertsList = experts;
						}
					});

					Message msg = new Message();
					msg.what = SUCCESS_EXPERTS_OR_DEP;
					// This message is sent from the worker thread after the hand-over above; the
					// handler updates the views on the main thread.
					mHandler.sendMessage(msg);
				}
			}.start();
		}
	}

	/**
	 * Online status is requeried each time the screen becomes visible, and its success message
	 * rebuilds the visible list.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		qryonlinestaff();
	}

	/**
	 * Empties the shared chooser and unregisters both receivers from initNotiReciver.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		IMContactChooserData.getInstance().removeAllMembers();
		unregisterReceiver(_OnNotiReceiver_initbegin);
		unregisterReceiver(_OnNotiReceiver_initover);
	}

	/**
	 * Empties and drops the cached directory lists. When they came from FindExpertActivityData's
	 * fields, clear() empties those same list objects.
	 */
	public void clearEnterpriseSRC() {
		if (subDepartList != null) {
			subDepartList.clear();
			subDepartList = null;
		}
		if (childDepartList != null) {
			childDepartList.clear();
			childDepartList = null;
		}
		if (memExpertsAllList != null) {
			memExpertsAllList.clear();
			memExpertsAllList = null;
		}

		if (professionalList != null) {
			professionalList.clear();
			professionalList = null;
		}
		if (childProfessionalList != null) {
			childProfessionalList.clear();
			childProfessionalList = null;
		}
	}

	/**
	 * Back goes through goBack; other keys return false without calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return false;
	}

	/**
	 * The left title button exits like back. The right one opens the group popup unless a fetch is
	 * running; choosing a group cancels any search and fetches that group's experts from the
	 * server.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			case R.id.common_title_TV_left:
				goBack();
				break;
			case R.id.common_title_TV_right:
				if (!isloading) {
					// The group list is loaded on first use; when still absent, the sync service
					// is started unless one is running and no popup opens.
					if (deparLocalGroup == null) {
						deparLocalGroup = expertsHelp
								.findAllDepGroup(MyApplication.enter_code);
						if (deparLocalGroup == null) {
							if (!MyApplication.needcontact) {
								AppUtil.startSynService();
							}
						}
					}

					if (deparLocalGroup != null) {
						if (deparLocalGroup != null && deparLocalGroup.size() > 0) {
							topPopupWindow = new TopListPopupWindow(
									SelectExpertActivity.this,
									new TopLinearLayoutPopupWindow.OnRelashTitleListener() {

										@Override
										public void onRelashTitle() {
											mHandler.sendEmptyMessage(MESSAGE_RELASH_TITLE);
										}
									}, this);
							topPopupWindow
									.setFindExpertAdapter(deparLocalGroup,
											depgroupid); // 刷新数据
							topPopupWindow.pop_btn_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
														View view, int position, long id) {
									if (searchLayout.getVisibility() == View.VISIBLE) {
										search_bar.cancelSearch();
									}
									Object item = deparLocalGroup.get(position);
									if (item instanceof TitleTopCenterData) {
										// isloading blocks further group switches until
										// finishLoading clears it on the success or failure
										// message.
										isloading = true;
										TitleTopCenterData data = (TitleTopCenterData) item;
										getExpertFromServer(data.dempGroupId);
										mHandler.sendEmptyMessage(MESSAGE_RELASH_TITLE);
										topPopupWindow.dismiss();
									}
								}
							});

							if (topPopupWindow != null
									&& !topPopupWindow.isShowing()) {
								// The pressed icon stays until MESSAGE_RELASH_TITLE resets it.
								title.setRightImg(R.drawable.findexpert_right_press);

								View inflate = LayoutInflater.from(SelectExpertActivity.this).inflate(
										R.layout.message_news_top, null);

								topPopupWindow
										.showAtLocation(
												inflate,
												Gravity.TOP,
												0,
												ImageUtil
														.convertDipToPx(
																SelectExpertActivity.this,
																74));
							}
						}
					}

				} else {
					toastToMessage("正在努力加载，请稍候！");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Leaving through back or the left title button returns the result code -999 with no data.
	 */
	public void goBack() {
		Integer result = Integer.valueOf(-999);
		setResult(result);
		finish();
	}

	/**
	 * Clears the loading flag and both refresh states, ends the pull animation, and shows the list
	 * in place of the tips.
	 */
	private void finishLoading() {
		isloading = false;
		requestOnlineData(mRefreshType);
		listview_experts.onRefreshComplete();
		mHandler.sendEmptyMessage(MSG_REFRESH_MPAGER_VISIBLE);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case SUCCESS_EXPERTS_OR_DEP:// 获取专家和部门成功
					// While search results are shown, the main list is left alone and only the
					// search adapter gets the new online marks.
					if (searchLayout.getVisibility() == View.GONE) {
						finishLoading();
						if (allDataList != null) {
							// The tree adapter is created on the first load and reused with the
							// new lists afterwards.
							if (professionalAdapter == null) {
								professionalAdapter = new FindExpertAdapter(
										SelectExpertActivity.this, allDataList,
										onlineExpertMap, false, mSelectMode, selectMember_num, mHandler);
								professionalAdapter
										.setDeptDeptTree(deptDeptTree);
								professionalAdapter
										.setDeptUserTree(deptUserTree);
								listview_experts
										.setAdapter(professionalAdapter);
							} else {
								professionalAdapter.setGroupList(allDataList);
								professionalAdapter
										.setDeptDeptTree(deptDeptTree);
								professionalAdapter
										.setDeptUserTree(deptUserTree);
								professionalAdapter.notifyDataSetChanged();
							}
							if(listview_experts.getVisibility() == View.GONE){
								listview_experts.setVisibility(View.VISIBLE);
							}
							listview_experts.onRefreshComplete();
						}
					} else {
						if (searchAdapter != null && onlineExpertMap != null) {
							searchAdapter.setOnlineExpertMap(onlineExpertMap);
							searchAdapter.notifyDataSetChanged();
						}
					}
					break;
				case SUCCESS_EXPERTS_ONLY:// 获取专家成功
					if (searchLayout.getVisibility() == View.GONE) {
						finishLoading();
						if(allExpertsList != null){
							// The flat adapter is created once and reused with the new list
							// afterwards.
							if (depAdapter == null) {
								depAdapter = new SearchAdapter2(SelectExpertActivity.this, allExpertsList,
										onlineExpertMap, mHandler, selectMember_num,true);
								listview_experts.setAdapter(depAdapter);
							} else {
								depAdapter.setmList(allExpertsList);
								depAdapter.notifyDataSetChanged();
							}
							if (listview_experts.getVisibility() == View.GONE) {
								listview_experts.setVisibility(View.VISIBLE);
							}
							listview_experts.onRefreshComplete();
						}
					} else {
						if (searchAdapter != null && onlineExpertMap != null) {
							searchAdapter.setOnlineExpertMap(onlineExpertMap);
							searchAdapter.notifyDataSetChanged();
						}
					}
					break;

				case SUCCESS_ONLINE_EXPERT:
					needInitData = true;
					if (forworddepart) {
						getExpertFromServer(depgroupid);
					} else {
						initData();
					}
					break;

				case FAIL_ONLINE_EXPERT:
					toastToMessage("获取专家在线状态失败");
					needInitData = true;
					initData();
					break;
				// The sync broadcasts show the tips while the directory sync runs, and reload once
				// it ends.
				case INIT_BEGIN:

					MyApplication.needcontact = true;
					mHandler.sendEmptyMessage(MSG_REFRESH_MPAGER_GONE);
					break;
				case INIT_OVER:
					MyApplication.needcontact = false;
					mHandler.sendEmptyMessage(MSG_REFRESH_MPAGER_VISIBLE);
					getExpertFromNet();
					break;

				case FAIL_EXPERTS:
					toastToMessage("暂无数据");
					break;

				case FAIL_DEPARTMENT:
					toastToMessage("暂无数据");
					break;

				case FAIL_PROFESSIONAL:
					toastToMessage("暂无数据");
					break;

				case MESSAGE_RELASH_TITLE:
					title.setRightImg(R.drawable.findexpert_right);
					break;

				case FAIL_GET_DEP_EXPERT:
					setResult(RESULT_CANCELED);
					finish();
					break;

				case FAIL_FIND_EXPERT:
					finishLoading();
					toastToMessage("获取专家列表失败");
					break;

				// The database now holds the fresh rows, so the cache is bypassed and online
				// status is requeried.
				case SUCCESS_FIND_EXPERT:
					needInitData = true;
					initData();
					qryonlinestaff();
					break;

				case MSG_REFRESH_MPAGER_VISIBLE:
					tips_layout.setVisibility(View.GONE);
					listview_experts.setVisibility(View.VISIBLE);
					break;

				case MSG_REFRESH_MPAGER_GONE:
					tips_layout.setVisibility(View.VISIBLE);
					listview_experts.setVisibility(View.GONE);
					break;
				// 已选列表变化
				case 3010:
					String mobileNumber = (String) msg.obj;


					mSelectedListView.setDepAdapter(depAdapter);
					if (IMContactChooserData.getInstance().getMemberCount() == 0) {
						mSelectedListView.setVisibility(View.GONE);
					}
					break;
				// 选中一项
				case 3009:
					mSelectedListView.setVisibility(View.VISIBLE);
					Object object = msg.obj;
					String id = "";
					String name1 = "";
					if (object instanceof FriendData) {
						FriendData f_data = (FriendData) object;
						id = f_data.getMobile();
						name1 = f_data.getContactName();
					} else if (object instanceof MemberData) {
						MemberData m_data = (MemberData) object;
						id = m_data.getMobile();
						name1 = m_data.getName();
					} else if (object instanceof DepartmentData) {
						DepartmentData d_data = (DepartmentData) object;
						id = d_data.getDeptid();
						name1 = d_data.getDeptname();

					}
					selectMemberType = msg.arg1;
					if(selectMemberType == 1){
					}else{
						HashMap<String, String> userMap = (HashMap<String, String>) FriendCircleCacheUtil.readObject("userinfo", MyApplication.getInstance());
						String mobile = userMap == null ? null : userMap.get(id);
					}
					// Below the limit the strip is rebound; at or above it the limit toast appears
					// once per screen.
					if (IMContactChooserData.getInstance().getMembers().size() < selectMember_num) {
						mSelectedListView.setDepAdapter(depAdapter);

					} else if (!pFlag) {
						pFlag = true;
						String message_limit_people = getResources().getString(
								R.string.message_limit_people,
								selectMember_num);
						toastToMessage(message_limit_people);
					}
					break;
				// 超出可选人数
				case 3029:
					String message_limit_people = getResources().getString(
							R.string.message_limit_people,
							selectMember_num);
					toastToMessage(message_limit_people);
					break;
				// 关闭进度框
				case 9999:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;

				// 弹出发送短信对话框
				case 3026:
					showDialog(DIALOG_ID_SENDSMS);
					break;
				// 刷新列表
				case 3030:
					if (professionalAdapter != null) {
						professionalAdapter.notifyDataSetChanged();
					}
					if (searchAdapter != null) {
						searchAdapter.notifyDataSetChanged();
					}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Builds the SMS dialog. Confirm sends one SMS addressed to every picked number, joined by
	 * ";", empties the chooser and closes the screen; cancel only dismisses it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DIALOG_ID_SENDSMS:
				AlertDialog.Builder b0 = new AlertDialog.Builder(this)
						.setTitle(R.string.app_name)
						.setMessage(R.string.not_yixin_user_info)
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.dismiss();
										SmsUtil.sendSMS(
												SelectExpertActivity.this,
												mOnconString(";"), "");
										IMContactChooserData.getInstance()
												.clear();
										finish();
									}
								})
						.setNegativeButton(R.string.dialog_cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.dismiss();
									}
								});
				dialog = b0.create();
				break;
		}

		return dialog == null ? super.onCreateDialog(id) : dialog;
	}


	/**
	 * A pull down refetches the current group from the server; the list mode is set to allow both
	 * pull directions.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mRefreshType = REFRESH_MODE_PULL_DOWN;
		listview_experts.setMode(PullToRefreshBase.Mode.BOTH);
		getOnlineData(mRefreshType);
	}

	/**
	 * A pull up loads nothing and only ends the pull animation.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mRefreshType = REFRESH_MODE_PULL_UP;
		listview_experts.onRefreshComplete();
	}

	/**
	 * 加载数据
	 *
	 * @param refreshType
	 */
	protected void getOnlineData(int refreshType) {
		if (refreshType == REFRESH_MODE_PULL_UP) {
			if (mLoadingMoreState == LoadingMore.LOADING) {
				listview_experts.onRefreshComplete();
				return;
			} else {
				mLoadingMoreState = LoadingMore.LOADING;
			}
		} else {
			if (mLoadingRefreshState == LoadingRefresh.LOADING) {
				listview_experts.onRefreshComplete();
				return;
			} else {
				mLoadingRefreshState = LoadingRefresh.LOADING;
			}
		}
		getExpertFromServer(depgroupid);
	}

	/**
	 * 重置加载状态
	 *
	 * @param refreshType
	 */
	protected void requestOnlineData(int refreshType) {
		mLoadingRefreshState = LoadingRefresh.IDLE;
		mLoadingMoreState = LoadingMore.IDLE;
	}


	/**
	 * Sets the sync flag at once, so checks made before the message is handled already see it,
	 * then hands the event to mHandler.
	 */
	@Override
	public void finishNoti(String notiName) {
		if ("ONCON_NOTI_INIT_OVER".equals(notiName)) {
			MyApplication.needcontact = false;
			Message msg = new Message();
			msg.what = INIT_OVER;
			mHandler.sendMessage(msg);
		} else if ("ONCON_NOTI_INIT_BEGIN".equals(notiName)) {
			MyApplication.needcontact = true;
			Message msg = new Message();
			msg.what = INIT_BEGIN;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void getDismissStatus() {

	}
}
