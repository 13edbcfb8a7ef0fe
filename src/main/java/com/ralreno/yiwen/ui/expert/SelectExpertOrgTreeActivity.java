/*
 * Runs a tabbed picker in which the user chooses experts, departments or labels from an
 * organisation tree and returns the choice to the calling screen as intent extras. onCreate reads
 * the launch extras and starts a city-list request. The pages (usual contacts, departments, and,
 * depending on range and region, professional, matter and service pages) are built over one shared
 * fragment list only after that request succeeds. The pages report taps through addMember, which
 * records the label type and posts add, remove or limit messages to mHandler. The OK buttons build
 * the result from the IMContactChooserData singleton and from the fields addMember last set;
 * onDestroy clears that singleton and resets the static state.
 */
package com.ralreno.yiwen.ui.expert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.Constants2;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.FragmentBaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.IMContactChooserData;
import com.ralreno.yiwen.bean.IMMemberListData;
import com.ralreno.yiwen.bean.MemberListData;
import com.ralreno.yiwen.bean.Node;
import com.ralreno.yiwen.bean.PersonalData;
import com.ralreno.yiwen.bean.ProjectPeople;
import com.ralreno.yiwen.bean.TitleTopCenterData;
import com.ralreno.yiwen.bean.home.UsualyAddressBean;
import com.ralreno.yiwen.fragment.expert.FindExpertDepartmentFragment;
import com.ralreno.yiwen.fragment.expert.FindExpertMatterFragment;
import com.ralreno.yiwen.fragment.expert.FindExpertProfessionalFragment;
import com.ralreno.yiwen.fragment.expert.FindExpertServiceFragment;
import com.ralreno.yiwen.fragment.expert.FindExpertUsuallyFragment;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.receiver.OnNotiReceiver;
import com.ralreno.yiwen.service.SynUserOrgService;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.ImageUtil;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.ChooserSelectedListView2;
import com.ralreno.yiwen.widget.CircleBar;
import com.ralreno.yiwen.widget.TitleView;
import com.ralreno.yiwen.widget.TopLinearLayoutPopupWindow;
import com.ralreno.yiwen.widget.TopListPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 描述：选择专家和部门
 */
public class SelectExpertOrgTreeActivity extends FragmentBaseActivity implements View.OnClickListener,OnNotiReceiver.NotiListener,TopListPopupWindow.DismissListener,FindExpertDepartmentFragment.AddGroupMemberListener{
	/**
	 * Title bar whose right icon shows the pressed image while the city popup is open;
	 * MESSAGE_RELASH_TITLE puts the normal image back.
	 */
	private TitleView title;
	private TextView tv_usually;
	private TextView tv_dep;
	private TextView tv_pro;
	private TextView tv_matter;

	/**
	 * Service tab. PAGER_NOTIFY uses its visibility to decide whether serviceFragment must be
	 * added to or removed from list, so the tab and the list entry have to change together.
	 */
	private TextView tv_jt_ser;
	/**
	 * City chooser, built anew on each tap of the title's right button and dismissed after a city
	 * is picked.
	 */
	private TopListPopupWindow topPopupWindow;
	/**
	 * The right title button starts disabled and is enabled by initDapterOverListener once a page
	 * reports that its adapter is filled.
	 */
	private TextView right, title_Center;
	private TextView search;
	private ViewPager viewPager; 
	/**
	 * Pages in pager order: index 0 usual contacts, 1 departments, then the professional, matter
	 * and service pages when they are added. FragmentAdapter holds this same list object, and
	 * searches, the clear button and the member handler cast entries by index, so the order
	 * matters.
	 */
	private ArrayList<Fragment> list;
	private FindExpertDepartmentFragment departmentFragment;
	private FindExpertProfessionalFragment professionalFragment;
	private FindExpertMatterFragment matterFragment;
	private FindExpertServiceFragment serviceFragment;
	private FragmentAdapter pagerAdapter;
	private TextView iv_clear;
	private EditText et_search_input;
	/**
	 * Each of these receivers is registered in initNotiReciver and unregistered in onDestroy, and
	 * each passes its action name to finishNoti.
	 */
	private OnNotiReceiver _OnNotiReceiver_inituserdata_over; 
	private OnNotiReceiver _OnNotiReceiver_contacts_downloading=null;
	private OnNotiReceiver _OnNotiReceiver_contacts_download=null; 
	private OnNotiReceiver _OnNotiReceiver_initcontact_over; 
	private CircleBar bar_wait; 	 
	/**
	 * Waiting layout. finishNoti forwards contact notifications to the handler only while it is
	 * visible; initViews hides it at start.
	 */
	private RelativeLayout ll_wait; 	
 	
	protected int selectType;
	/**
	 * Kind of the last picked node, set in addMember: node type "2" gives 0, "0" gives 1, "1"
	 * gives 2 or 3 depending on the page, and "3" gives 4. It shapes the "expertIds" and
	 * "selectMemberType" extras of the result.
	 */
	protected int selectMemberType;
	/**
	 * Passed through from the launch intent into both result intents.
	 */
	private String authStr = "";
	protected String cr_user;
	protected int mSelectMode;
	protected int mDataType;
	protected int mViewType;
	/**
	 * Read from the "Action" extra; only the value "project" is acted on, where it adds a
	 * "userdata" list to the result.
	 */
	protected String action;//控制跳转类型  project:项目
	/**
	 * Bar shown while one usual contact is chosen; its OK button returns that contact alone.
	 */
	private RelativeLayout im_contactchooser_usuallyselected;//选择了常用人员
	private TextView usually_selectedlist_Button_ok;//选择常用人员的ok
	private TextView selected_usually;//选择了常用人员
	/**
	 * City list received from qryCityList. The first entry's province seeds the matter and service
	 * pages, and the popup shows the whole list.
	 */
	private ArrayList<TitleTopCenterData> deparLocalGroup;//从网络获取到的地市模型
	/**
	 * Department of the signed-in account; if it is empty under the MY_DEPARTMENT range,
	 * initViewPages ends the activity.
	 */
	protected String mDepId;
	/**选择专家方式   0-自定义 1-全部企业  2-全部部门 3-本部门 4-部门管理员 */
	protected String mExpertRange;
	/**
	 * Region code of the account; the value "IC" adds the service page.
	 */
	String regionShort;
	private int sum = 0;//下载联系人进度控制变量
	/**
	 * Progress counters fed by contact download notifications: sum holds the latest total,
	 * currnum_d adds up every reported step.
	 */
	private int currnum_d = 0;//下载联系人进度控制变量
	/**
	 * From the "getpro" extra; when true, the professional page is built even under the
	 * MY_DEPARTMENT range.
	 */
	private boolean getpro = false;
	/**
	 * Parent id of the last picked node; where it is empty at OK time, city_id is used in its
	 * place.
	 */
	private String pro_de = "";
	/**
	 * Label fields set by addMember; expert_staff_id and expertName are set only when the handler
	 * actually adds a member. The QuestionRaise result carries these fields.
	 */
	String selectLabelType, expert_staff_id,expertName;
	String selectLabelParentType, targetProvince;
	
	/**
	 * Bar listing the picked members; it carries the OK button whose listener builds the result.
	 */
	private ChooserSelectedListView2 mSelectedListView;
	/**
	 * Message codes for mHandler. The member messages use the literal codes 3009 (add), 3010
	 * (remove) and 3029 (limit reached) instead of named constants.
	 */
	private static final int PAGER_NOTIFY = 11111111;
	private static final int MATTER_PAGER_NOTIFY = 2222222;
	private static final int SUCCESS_PERSIONAL = 5;
	private static final int FAIL_PERSIONAL = 6;
	private static final int FAIL_GET_DEP_EXPERT = 8;
	private static final int INIT_USER_DATA_SUCCESS=10;
	
	private static final int MESSAGE_INIT = 1016;
	private static final int MESSAGE_RELASH_TITLE = 1014;   
	
	private static final int CONTACT_INIT_BEGIN=1023;//初始化开始
	private static final int CONTACT_INIT_DOWNLOAD=1024;//联系人开始初始化
	private static final int CONTACT_INIT_DOWNLOAING=1025;//联系人持续更新
	private static final int CONTACT_INIT_OVER=1026;//联系人初始化完毕
	private static final int QUERY_CITY_LIST_SUCCESS = 1033;
	private static final int QUERY_CITY_LIST_FAIL = 1035;
	
	/**
	 * Passed through from the launch intent into the normal result.
	 */
	private boolean resreshbtn;
	
	private static final int maxSize = 200;//最大选择人员为200
	/**
	 * Static, so every instance shares it. Set from the "SelectNum" extra (default 5) and checked
	 * by the handler's add case, separately from maxNum, which addMember checks.
	 */
	public static int selectMember_num = 5;//可选人员数
	private int screenwidth;
	/**
	 * Makes the handler show the over-limit toast at most once per activity instance.
	 */
	private boolean pFlag;//提示超过选择人数过一次
	/**
	 * Static state shared with the usual-contacts callback: 0 nothing special, 1 one usual contact
	 * chosen, 2 set by addMember after it posts an add. addMember refuses every pick while it is
	 * 1; onDestroy resets it to 0.
	 */
	public static  int isUsually=0;//0--跳转逻辑未发生变化   1--选择了常用人员1人  
	/**
	 * Usual contact last reported by the usual page; its fields build the result of the usual OK
	 * button.
	 */
	public static UsualyAddressBean.SpInfoListBean mSpInfoListBean;
	/**
	 * Page position of the last picked node, returned as "dep_pro".
	 */
	private int type = 0;
	/**
	 * Cap checked in addMember against the current member count: 100 under the title "问题传阅",
	 * otherwise 5.
	 */
	private int maxNum = 5;//最大可选个数
	private StringBuffer groupName=new StringBuffer();
	/**
	 * From the "GroupId" extra. It is the suffix of the cached member-list key in addMember and
	 * the city sent to the department page under the GROUP_EXPERT range.
	 */
	private String GroupId="";
	private String expertID = "";
	private StringBuffer mlist=new StringBuffer();
	/**
	 * Starts as the account's city; a pick in the city popup replaces it, and the result carries
	 * the latest value.
	 */
	String city_id="";
	private boolean forworddepart = false;
	/**
	 * Width in pixels of one tab, equal to the indicator width set by initWidth.
	 */
	private int  first = 0;//专家的各个tab布局的宽度
	/**
	 * Index of the page shown; the search box and search button use it to pick the page that runs
	 * the search.
	 */
	private int currPosition =  0;//当前页面的位置
	private PersonalData personalData;
	private View iv_bottom_line;
	/**
	 * Tag of the calling screen. The code checks for "ZhuanPai", "QuestionRaise", "ChuanYue" and
	 * "Handover".
	 */
	private String previewPage = "";//记录用户从哪个界面点到此页面
	/**
	 * Builds the screen in a fixed order. The pages do not exist until the city request succeeds,
	 * so nothing in this method may index into list.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findexpert_list); 
		personalData = new PersonalData();

		// initViews has to run first, because setValues writes to title_Center, right and
		// rl_title_check, which initViews looks up.
		initViews();
		setValues(); 
		 
		// Sizes the tab indicator for four tabs before any page exists; initViewPages and the
		// pager messages size it again when tabs appear or vanish.
		initWidth(4);
		
		initNotiReciver();
        
		 // Asynchronous: its callback posts QUERY_CITY_LIST_SUCCESS, whose handler builds the
		 // pages, or QUERY_CITY_LIST_FAIL, which shows a toast. Both hide the dialog shown below.
		 qryCityList();
		 // The handler ignores SUCCESS_PERSIONAL.
		 mHandler.sendEmptyMessage(SUCCESS_PERSIONAL);
		 showProgressDialog();
        LogUtils.e(TAG, "onCreateView");
    }


	/**
	 * Looks up the views, sets the tab highlight that matches the start page, and wires the search
	 * box and the OK button of the selected-members bar.
	 */
	private void initViews() {
		// Read here rather than in setValues because the tab visibility below depends on it.
		previewPage =  getIntent().getStringExtra("previewPage");
		list = new ArrayList<Fragment>();
		viewPager = (ViewPager) findViewById(R.id.vPager);
		title = (TitleView) findViewById(R.id.title);
		tv_usually = (TextView) findViewById(R.id.tv_usually);
		tv_dep = (TextView) findViewById(R.id.tv_dep);
		right = (TextView) findViewById(R.id.common_title_TV_right);
		right.setEnabled(false);
		tv_pro = (TextView) findViewById(R.id.tv_pro);
		tv_jt_ser = (TextView) findViewById(R.id.tv_jt_ser);
		tv_matter = (TextView) findViewById(R.id.tv_matter);
		rl_title_check = (LinearLayout) findViewById(R.id.rl_title_check);
		iv_clear = (TextView) findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(this);
		
		iv_bottom_line = findViewById(R.id.v_line);
		bar_wait = (CircleBar) findViewById(R.id.bar_wait);
		ll_wait = (RelativeLayout) findViewById(R.id.ll_wait);
		usually_selectedlist_Button_ok = (TextView) findViewById(R.id.usually_selectedlist_Button_ok);
		selected_usually = (TextView) findViewById(R.id.selected_usually);
		usually_selectedlist_Button_ok.setOnClickListener(this);
		im_contactchooser_usuallyselected = (RelativeLayout) findViewById(R.id.im_contactchooser_usuallyselected);
		
		// Only the "ZhuanPai" caller sees the usual-contacts tab and starts on page 0. Every other
		// caller starts on page 1, so the department tab gets the highlight here.
		if(!TextUtils.isEmpty(previewPage)&&"ZhuanPai".equals(previewPage)){
			tv_usually.setVisibility(View.VISIBLE);
			
		}else{
			tv_usually.setVisibility(View.GONE);
			tv_dep.setTextColor(getResources().getColor(R.color.blue_in));
			tv_dep.setBackgroundColor(getResources().getColor(R.color.affiche_context_background));
		}

		ll_wait.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);
		title_Center = (TextView) findViewById(R.id.common_title_TV_center);
		search = (TextView) findViewById(R.id.search);
		search.setOnClickListener(this);
		et_search_input = (EditText) findViewById(R.id.et_search_input);
		
		et_search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
			 @Override
			 public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
			  // Runs once per action: soft keyboard actions carry no KeyEvent, and for the Enter key
			  // only the down event counts; returning false lets default handling continue.
			  if ((actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
			   s_keyword = v.getText().toString(); 
			   // Empty input does nothing. Otherwise the keyword goes to the page at currPosition;
			   // index 3 may hold either the matter or the service page, so its type is checked
			   // first. Page 0 is skipped silently here, while the search button shows a toast for
			   // it.
			   if(!"".equals(s_keyword)){
				 if(currPosition==1){
				   ((FindExpertDepartmentFragment)list.get(currPosition)).searchDataInit(s_keyword);
				 }else if(currPosition==2){
			       ((FindExpertProfessionalFragment)list.get(currPosition)).searchDataInit(s_keyword);
				 }else if(currPosition==3 && list.get(currPosition) instanceof FindExpertMatterFragment){
			       ((FindExpertMatterFragment)list.get(currPosition)).searchDataInit(s_keyword);
				 }else if(currPosition>=3){
			       ((FindExpertServiceFragment)list.get(currPosition)).searchDataInit(s_keyword);
				 }
			   }
			   
			  }
			  return false;
					
			 } 
			});
		
		
		tv_usually.setOnClickListener(this);
		tv_dep.setOnClickListener(this);
		tv_pro.setOnClickListener(this);
		tv_jt_ser.setOnClickListener(this);
		tv_matter.setOnClickListener(this);
		mSelectedListView = (ChooserSelectedListView2)findViewById(R.id.im_contactchooser_selectedlist);
		// Returns the pick to the caller. With no member picked it shows a toast and stays open;
		// otherwise it builds either the single-expert result for "QuestionRaise" or the list
		// result, then finishes.
		mSelectedListView.getmOKButton().setOnClickListener(new View.OnClickListener() {
			
	@Override
	public void onClick(View v) {
		if(IMContactChooserData.getInstance().getMemberCount() == 0){
			toastToMessage(R.string.message_minselect_people);
		}else{ 
			// QuestionRaise returns one expert or label with result code QUESTION_RAISE_RESULT instead of
			// RESULT_OK.
			if(!TextUtils.isEmpty(previewPage)&&"QuestionRaise".equals(previewPage)){
				Intent nIntent = new Intent();
			    nIntent.putExtra("expert_staff_id", expert_staff_id);
			    nIntent.putExtra("expert_name", expertName);
			    nIntent.putExtra("selectLabelType", selectLabelType);
			    if (TextUtils.isEmpty(pro_de)) {
					pro_de = city_id; 
				} 
			    nIntent.putExtra("parentId", pro_de);
			    nIntent.putExtra("parentType",selectLabelParentType);
			    nIntent.putExtra("province", targetProvince);
			    setResult(Constants2.QUESTION_RAISE_RESULT, nIntent);
			    finish();
			}else{
				// Ids of the picked members. saveCirculationNum stores their names in a cache
				// before the ids are returned.
				ArrayList<String> memberNumber = IMContactChooserData.getInstance().getMemberNumber();
				saveCirculationNum(memberNumber);
				
				Intent result = new Intent();
				// DataType decides the extras. For EXPERT, a pick of a node of type "0"
				// (selectMemberType 1) returns an empty "expertIds" list; DEP marks the result as
				// "1"; any other value passes selectMemberType on and adds "pro_dep" only for
				// types 2 and 3.
				if( mDataType==DataType.EXPERT){
					if(selectMemberType==1){
						ArrayList<String> lis = new ArrayList<String>();
						result.putExtra("expertIds", lis);
						result.putExtra("selectMemberType", "0");
					}else{
						result.putExtra("expertIds", memberNumber);
						result.putExtra("selectMemberType", "0");
					}
				}else if(mDataType==DataType.DEP){ 
					result.putExtra("expertIds", memberNumber);
					result.putExtra("selectMemberType", "1");
				}else{ 
					result.putExtra("expertIds", memberNumber);
					result.putExtra("selectMemberType", ""+selectMemberType);
					if (TextUtils.isEmpty(pro_de)) {
						pro_de = city_id; 
					} 
					if (selectMemberType == 2 || selectMemberType == 3) {
						result.putExtra("pro_dep", "" + pro_de);
					}
				}
				
				//项目执行传数据
				if(action!=null&&"project".equals(action)){
					// For the "project" action, each picked Node becomes a ProjectPeople with the
					// node id as phone. This local list is separate from the fragment list field
					// it shadows.
					if(IMContactChooserData.getInstance().getMembers().size()>0){
						Iterator<?> iter = IMContactChooserData.getInstance().getMembers().entrySet().iterator();
						ArrayList<ProjectPeople> list = new ArrayList<ProjectPeople>();
						while (iter.hasNext()) {
							@SuppressWarnings("rawtypes")
							Map.Entry entry = (Map.Entry)iter.next();
							Node node = (Node)(entry.getValue());
							ProjectPeople people = new ProjectPeople();
							people.phone = node.getId();
							people.name = node.getName();
							list.add(people);
						} 
						result.putExtra("userdata", list);
					}
				}
				// These extras go into the result for every DataType.
				result.putExtra("city_id", city_id);
				result.putExtra("dep_pro", "" + type);
				result.putExtra("resreshbtn", resreshbtn);
				result.putExtra("authStr", authStr);
				result.putExtra("province", targetProvince);
				result.putExtra("parentType", selectLabelParentType);
				result.putExtra("parentId", pro_de);
				setResult(Activity.RESULT_OK, result);
				finish();
			} 
		}
			}
		});

	}

 	/**
 	 * Copies the launch extras into fields and sets the title, the member cap, the right button
 	 * and the tab-strip visibility from them. It needs the views from initViews.
 	 */
 	private void setValues(){
		selectType = getIntent().getIntExtra("SelectType", -1);
		authStr = getIntent().getStringExtra("authStr");
		// Stored in the static field, so a second instance launched later overwrites the cap for
		// both.
		selectMember_num = getIntent().getIntExtra("SelectNum", 5);
		city_id = AccountData.getInstance().getCity_id(); 
		LogUtils.e(TAG, "city_id" + city_id);
		action =  getIntent().getStringExtra("Action");
		mSelectMode = getIntent().getIntExtra("SelectMode", SelectMode.EXPERT);
		mDataType = getIntent().getIntExtra("DataType", -1);
		mViewType = getIntent().getIntExtra("ViewType", ViewType.EXPERT);
		cr_user = getIntent().getStringExtra("cr_user");
		GroupId = getIntent().getStringExtra("GroupId");
		getpro = getIntent().getBooleanExtra("getpro", false);
		forworddepart = getIntent().getBooleanExtra("forworddepart", false);
		resreshbtn = getIntent().getBooleanExtra("resreshbtn", false);
		// A missing "ExpertRange" extra means MY_DEPARTMENT; a present but null value is kept as
		// null and would fail the equals calls below.
		mExpertRange = getIntent().hasExtra("ExpertRange") ? getIntent().getStringExtra("ExpertRange") : ExpertRange.MY_DEPARTMENT;
		mDepId = AccountData.getInstance().getDepartmentId();
		regionShort = AccountData.getInstance().getRegionShort();
		
		// With no "TitleName" extra a fixed default title is shown. The text compared below then
		// decides maxNum.
		String TitleName = getIntent().getStringExtra("TitleName");
		if (!StringUtils2.isNull(TitleName)) {
			title_Center.setText(TitleName);

		} else {
			title_Center.setText("全国易问-2.8.9-2017年12月31日02时08分30秒.apk选择");
		}
		// Example: title "问题传阅" allows 100 picks in addMember; any other title allows 5, and
		// addMember then also refuses a second member.
		if(title_Center.getText().equals("问题传阅")){
			maxNum = 100;
		}else{
			maxNum = 5;
		}
		
		// The "ChuanYue" and "Handover" callers get no city popup button.
		if(!TextUtils.isEmpty(previewPage)&&(previewPage.equals("ChuanYue")||previewPage.equals("Handover"))){
			right.setVisibility(View.INVISIBLE); 
		}else{
			right.setVisibility(View.VISIBLE); 
		}
		
		// A "QuestionRaise" caller never stays on MY_DEPARTMENT; the range widens to
		// ALL_DEPARTMENT before the pages and the city request use it.
		if("QuestionRaise".equals(previewPage)){
			if(ExpertRange.MY_DEPARTMENT.equals(mExpertRange)){
				mExpertRange = ExpertRange.ALL_DEPARTMENT;
			}
		}
		// && binds tighter than ||: the strip is hidden when the range is GROUP_EXPERT or
		// MY_DEPARTMENT without getpro, or whenever the view type is DEP. Example: GROUP_EXPERT
		// with getpro true and view type EXPERT shows it.
		if((mExpertRange.equals(ExpertRange.GROUP_EXPERT)||mExpertRange.equals(ExpertRange.MY_DEPARTMENT))&&!getpro||ViewType.DEP==mViewType){
			rl_title_check.setVisibility(View.GONE);	
		}else{
			rl_title_check.setVisibility(View.VISIBLE);	
		}
		
 	}
	/**
	 * Row that holds the tab labels; setValues shows or hides it.
	 */
	private LinearLayout rl_title_check ; 
 
	
	/**
	 * Sets the indicator line width to one tab's share of the screen. Example: a 1080-pixel-wide
	 * screen with 4 tabs gives 1080/4 = 270 pixels, also kept in first. size must not be 0.
	 */
	private void initWidth(int size) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenwidth = dm.widthPixels;
	
		ViewGroup.LayoutParams mLayoutParams = iv_bottom_line.getLayoutParams();
		mLayoutParams.width = screenwidth/size;
		first =  screenwidth/size;
	}

   /**
    * Registers four receivers, one per action, each with this activity as listener, so finishNoti
    * receives the action name and, for the download actions, two numbers.
    */
   private void initNotiReciver(){
		  _OnNotiReceiver_inituserdata_over = new OnNotiReceiver();	 
		  _OnNotiReceiver_inituserdata_over.addNotiListener("ONCON_USERDATA_INIT_SUCCESS", this);
		  IntentFilter refreshTeaIntentFilter = new IntentFilter("ONCON_USERDATA_INIT_SUCCESS");
		  registerReceiver(_OnNotiReceiver_inituserdata_over, refreshTeaIntentFilter);
		  
		  _OnNotiReceiver_contacts_downloading=new OnNotiReceiver();
		  _OnNotiReceiver_contacts_downloading.addNotiListener("ONCON_CONTACTS_INIT_DOWNLOADING", this);		  
		  IntentFilter intentFilter_downloading = new IntentFilter("ONCON_CONTACTS_INIT_DOWNLOADING");
		  registerReceiver(_OnNotiReceiver_contacts_downloading, intentFilter_downloading);		  
		  
		  _OnNotiReceiver_contacts_download=new OnNotiReceiver();
		  _OnNotiReceiver_contacts_download.addNotiListener("ONCON_CONTACTS_INIT_DOWNLOAD", this);		  
		  IntentFilter intentFilter_download = new IntentFilter("ONCON_CONTACTS_INIT_DOWNLOAD");
		  registerReceiver(_OnNotiReceiver_contacts_download, intentFilter_download);	
		  
		  _OnNotiReceiver_initcontact_over=new OnNotiReceiver();
		  _OnNotiReceiver_initcontact_over.addNotiListener("ONCON_NOTI_INIT_OVER", this);		  
		  IntentFilter intentFilter_contact_over = new IntentFilter("ONCON_NOTI_INIT_OVER");
		  registerReceiver(_OnNotiReceiver_initcontact_over, intentFilter_contact_over);	
	  
   }

   
   
   
    /**
     * MESSAGE_INIT is posted on every resume; the handler takes no action on it.
     */
    @Override
	protected void onResume() {
    	super.onResume();
	   	mHandler.sendEmptyMessage(MESSAGE_INIT);
    	LogUtils.e(TAG, "onResume");
	}


	/**
	 * Page 0 of the pager; updateProfessionFragment checks whether list contains it to find the
	 * professional page.
	 */
	private FindExpertUsuallyFragment usuallyFragment;
    /**
     * Builds list from the launch settings and the city list, attaches the adapter and picks the
     * start page. deparLocalGroup must have at least one entry whenever the matter or service page
     * is built, since both read entry 0.
     */
    private void initViewPages(ArrayList<TitleTopCenterData> deparLocalGroup) {
        usuallyFragment = new FindExpertUsuallyFragment();
	    // Tracks the usual-contact choice. Example: with isUsually 0, flag true sets it to 1 and
	    // shows the bar; flag false then sets it back to 0 and hides it. With isUsually 2 after a
	    // normal pick, no branch changes it and the bar stays hidden.
	    usuallyFragment.setChooseClickListencer(new FindExpertUsuallyFragment.ChooseClickListener() {
			
			@Override
			public void chooselick(boolean flag, UsualyAddressBean.SpInfoListBean spInfoListBean) {
			    	mSpInfoListBean = spInfoListBean;
				if(isUsually ==0 && flag){
					isUsually =1;
				}
				if(isUsually ==1&& !flag){
					isUsually =0;
				}
				if(flag && isUsually == 1){
					im_contactchooser_usuallyselected.setVisibility(View.VISIBLE);
					selected_usually.setText(mSpInfoListBean.getIdentification_name());
				}else{
					im_contactchooser_usuallyselected.setVisibility(View.GONE);
				} 
				
				
			}
		});
        list.add(usuallyFragment); 
        Bundle bundle_usually = new Bundle();
        bundle_usually.putString("city_id", city_id);
		usuallyFragment.setArguments(bundle_usually);
		
        departmentFragment = new FindExpertDepartmentFragment();
        departmentFragment.setAddGroupMemberListener(SelectExpertOrgTreeActivity.this);
    	departmentFragment.setInitDapterOverListener(initDapterOverListener); 
        list.add(departmentFragment);
        
        // The professional page is built unless the range is MY_DEPARTMENT without getpro, or the
        // view type is DEP; the same test below adds it to list.
        professionalFragment = null;
        if((!mExpertRange.equals(ExpertRange.MY_DEPARTMENT)||getpro)&&ViewType.DEP!=mViewType){
        	professionalFragment = new FindExpertProfessionalFragment();
        	professionalFragment.setAddGroupMemberListener(SelectExpertOrgTreeActivity.this);
        	professionalFragment.setInitDapterOverListener(initDapterOverListener); 
	
	        Bundle bundle_pro = new Bundle();
	        // Under MY_DEPARTMENT an account without a department ends the activity through
	        // FAIL_GET_DEP_EXPERT, and the return leaves the pager without an adapter.
	        if(mExpertRange.equals(ExpertRange.MY_DEPARTMENT)){
	        	if(StringUtils2.isNull(mDepId)){
	        		mHandler.sendEmptyMessage(FAIL_GET_DEP_EXPERT);
	        		return;
	        	}
				bundle_pro.putString("city_id", city_id);
	        }else{
	        	bundle_pro.putString("city_id", city_id);	 
	        }
	        bundle_pro.putString("cr_user", cr_user);
	        bundle_pro.putInt("mSelectMode", mSelectMode);
			bundle_pro.putString("mExpertRange", mExpertRange);
            bundle_pro.putString("GroupId", GroupId);
	        professionalFragment.setArguments(bundle_pro);
        }
        
        
        // Under GROUP_EXPERT the department page gets GroupId in its "city_id" argument; every
        // other range gets city_id.
        Bundle bundle_dep = new Bundle();
        if(mExpertRange.equals(ExpertRange.MY_DEPARTMENT)){
        	if(StringUtils2.isNull(mDepId)){
        		mHandler.sendEmptyMessage(FAIL_GET_DEP_EXPERT);
        		return;
        	}
			bundle_dep.putString("city_id", city_id);
        }else if(mExpertRange.equals(ExpertRange.GROUP_EXPERT)){
			bundle_dep.putString("city_id", GroupId);
		}else{  
			bundle_dep.putString("city_id", city_id);	 
        }
        bundle_dep.putInt("mSelectMode", mSelectMode);
        bundle_dep.putString("mExpertRange", mExpertRange);
        bundle_dep.putString("cr_user", cr_user);
        bundle_dep.putString("GroupId", GroupId);
        departmentFragment.setArguments(bundle_dep);
        
        // Fills indexes 2 and up in order: professional, then matter when previewPage is set and
        // not "ChuanYue", then service when the account region is "IC".
        if((!mExpertRange.equals(ExpertRange.MY_DEPARTMENT)||getpro)&&ViewType.DEP!=mViewType){
        	list.add(professionalFragment);
        	
        	if(!TextUtils.isEmpty(previewPage)&&!previewPage.equals("ChuanYue")){
        		matterFragment = new FindExpertMatterFragment();
        		matterFragment.setAddGroupMemberListener(SelectExpertOrgTreeActivity.this);
        		matterFragment.setInitDapterOverListener(initDapterOverListener); 
    	        Bundle bundle_matter = new Bundle();  
    	        bundle_matter.putString("province", deparLocalGroup.get(0).dempProvince);
    	        bundle_matter.putString("previewPage", previewPage);
				bundle_matter.putString("city_id", city_id);
				bundle_matter.putString("cr_user", cr_user);
    	        matterFragment.setArguments(bundle_matter);
    	        list.add(matterFragment); 

            	// The indicator is resized only when the matter tab's visibility actually changes.
            	// Example: with usual, department, professional and matter pages, list.size() is
            	// 4, so the width becomes a quarter of the screen.
            	if(tv_matter.getVisibility()==View.GONE){
            		tv_matter.setVisibility(View.VISIBLE);
            		if(list.size() == 3)
            			initWidth(3);
                	if(list.size() == 4){
                		initWidth(4);
                	}
            	} 
        	}else{
        		if(tv_matter.getVisibility()==View.VISIBLE){
            		tv_matter.setVisibility(View.GONE);
            		if(list.size() == 2)
            			initWidth(2);	
                	if(list.size() == 3){
                		initWidth(3);
                	}
            	}
        	}
        	
        	if(!TextUtils.isEmpty(regionShort)&&regionShort.equals("IC")){
        		serviceFragment = new FindExpertServiceFragment();
        		serviceFragment.setAddGroupMemberListener(SelectExpertOrgTreeActivity.this);
        		serviceFragment.setInitDapterOverListener(initDapterOverListener); 
    	        Bundle bundle_corner = new Bundle(); 
    	        bundle_corner.putString("province", deparLocalGroup.get(0).dempProvince);
    	        bundle_corner.putString("previewPage", previewPage);
    	        bundle_corner.putString("cr_user", cr_user);
				bundle_corner.putString("city_id", city_id);
				bundle_corner.putString("GroupId", GroupId);
    	        serviceFragment.setArguments(bundle_corner);
    	        list.add(serviceFragment);
    	        
    	        // Example: usual, department, professional and service pages give 4 entries and a
    	        // quarter width; adding matter as well gives 5 and a fifth.
    	        if(tv_jt_ser.getVisibility()==View.GONE){
    	        	tv_jt_ser.setVisibility(View.VISIBLE);
    	         	if(list.size() == 4)
                		initWidth(4);	
                	else  if(list.size() == 3)
                		initWidth(3);	
    	        	else  if(list.size() == 5){
                		initWidth(5);
                	}
    	        }
                 
                
        	} else{
        		if(tv_jt_ser.getVisibility()==View.VISIBLE){
                	tv_jt_ser.setVisibility(View.GONE);
	                 if(list.size() == 3)
	         			initWidth(3);	
	             	else  if(list.size() == 2)
	             		initWidth(2);	
	             	else  if(list.size() == 4)
	             		initWidth(4);	
                }
        		
        	}
        }
        
         
        // The adapter keeps a reference to list itself, so later adds and removes reach the pager
        // once notifyDataSetChanged is called.
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), list);
		viewPager.setAdapter(pagerAdapter);
		
		// Start page matches the tab highlight set in initViews.
		if(!TextUtils.isEmpty(previewPage)&&"ZhuanPai".equals(previewPage)){
			viewPager.setCurrentItem(0);
		}else{
			viewPager.setCurrentItem(1);
			// The page listener is only set below, so the searches' index is set here.
			currPosition = 1;
			tv_dep.setTextColor(getResources().getColor(R.color.blue_in));
			tv_dep.setBackgroundColor(getResources().getColor(R.color.affiche_context_background));
		}
		
 		// Keeping every page within the offscreen limit keeps all the fragments alive, which the
 		// index casts elsewhere rely on.
 		viewPager.setOffscreenPageLimit(list.size());
 		viewPager.setOnPageChangeListener(new MyViewPagerChangedListener());
		
    }
    
   /**
    * Last search keyword, set by both the search box and the search button.
    */
   private String s_keyword = "";//用户输入的搜索关键字
   
    /**
     * Handles the title buttons, tab labels, clear and search buttons, and the usual-contact OK
     * button.
     */
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_TV_left:
			// Leaves with result code -999, as the back key does.
			goBackFinish();
			break;
		case R.id.common_title_TV_right:
			// Each tap builds a new popup over deparLocalGroup with city_id marked as current; its
			// title callback restores the normal icon when asked.
			topPopupWindow = new TopListPopupWindow(SelectExpertOrgTreeActivity.this, new TopLinearLayoutPopupWindow.OnRelashTitleListener() {
				@Override
				public void onRelashTitle() {
					mHandler.sendEmptyMessage(MESSAGE_RELASH_TITLE);
				}
			}, SelectExpertOrgTreeActivity.this);
			topPopupWindow.setFindExpertAdapter(deparLocalGroup,city_id);
			topPopupWindow.pop_btn_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Picking a city retargets the pages. The account's own city, or any city
					// under the ALL_ENTER or DEPARTMENT_DISPATCHER ranges, shows the department,
					// professional and service tabs and refreshes them through refreshUi; any
					// other city hides them and jumps to page 3.
					TitleTopCenterData data = deparLocalGroup.get(position);   
					// Replaces city_id, so a later OK returns the chosen city rather than the
					// account's.
					city_id=data.dempGroupId;  
					LogUtils.e(TAG, "topPopupWindow  city_id"+city_id+",dempProvince:"+data.dempProvince);  
					targetProvince = data.dempProvince;
					if(AccountData.getInstance().getCity_id().equals(data.dempGroupId)){
						tv_dep.setVisibility(View.VISIBLE);
						tv_pro.setVisibility(View.VISIBLE);
						tv_jt_ser.setVisibility(View.VISIBLE);
						refreshUi(data);
					}else{
						if(ExpertRange.ALL_ENTER.equals(mExpertRange)||ExpertRange.DEPARTMENT_DISPATCHER.equals(mExpertRange)){
							tv_dep.setVisibility(View.VISIBLE);
							tv_pro.setVisibility(View.VISIBLE);
							tv_jt_ser.setVisibility(View.VISIBLE);
							refreshUi(data);
						}else{
							tv_dep.setVisibility(View.GONE);
							tv_pro.setVisibility(View.GONE);
							tv_jt_ser.setVisibility(View.GONE);
							viewPager.setCurrentItem(3);
						}
					}  
					// A matter fragment made here goes in at index 3, behind the professional
					// list, where the matter tab and the member handling look for it (the pager
					// keeps its pages by index, so only while nothing stands there yet); where it
					// is the only tab left, the pager goes to it.
					if(matterFragment==null){
						matterFragment = new FindExpertMatterFragment();
	            		matterFragment.setAddGroupMemberListener(SelectExpertOrgTreeActivity.this);
	            		matterFragment.setInitDapterOverListener(initDapterOverListener); 
	        	        Bundle bundle_matter = new Bundle();  
	        	        bundle_matter.putString("province", data.dempProvince);
	        	        bundle_matter.putString("previewPage", previewPage);
	    				bundle_matter.putString("city_id", city_id);
	    				bundle_matter.putString("cr_user", cr_user);
	        	        matterFragment.setArguments(bundle_matter); 
	        	        if(list.size()==3){
	        	        	list.add(matterFragment);
	        	        	tv_matter.setVisibility(View.VISIBLE);
	        	        	pagerAdapter.notifyDataSetChanged();
	        	        	viewPager.setOffscreenPageLimit(list.size());
	        	        	if(tv_dep.getVisibility()==View.GONE){
	        	        		viewPager.setCurrentItem(3);
	        	        	}
	        	        }
					}else{
						matterFragment.refreshData(data.dempGroupId,data.dempProvince);
					}
					
					// Only the "ZhuanPai" caller shows the usual page, so only it refreshes that
					// page for the new city.
					if(!TextUtils.isEmpty(previewPage)&&"ZhuanPai".equals(previewPage)){
						if(usuallyFragment==null){
							usuallyFragment = new FindExpertUsuallyFragment();
					        Bundle bundle_usually = new Bundle();
					        bundle_usually.putString("city_id", city_id);
							usuallyFragment.setArguments(bundle_usually);
						}else{
							usuallyFragment.refreshData(data.dempGroupId);
					        
						}
					}

					// MESSAGE_RELASH_TITLE restores the unpressed title icon.
					mHandler.sendEmptyMessage(MESSAGE_RELASH_TITLE);
					topPopupWindow.dismiss();

				}
			});

			// Shows the pressed icon while the popup is open, anchored to a freshly inflated view
			// at the top and offset 66 dp down.
			if (null != topPopupWindow && !topPopupWindow.isShowing()) {
				title.setRightImg(R.drawable.findexpert_right_press);
				View parent = LayoutInflater.from(this).inflate(R.layout.message_news_top, null);
				topPopupWindow.showAtLocation(parent, Gravity.TOP, 0, ImageUtil.convertDipToPx(this, 66));
			} 
			break;
		// Tab labels map to fixed pager indexes: usual 0, department 1, professional 2, matter 3,
		// service 4.
		case R.id.tv_usually:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_dep:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tv_pro:
			viewPager.setCurrentItem(2);
			break;
		case R.id.tv_jt_ser:
			viewPager.setCurrentItem(4);
			break;
		case R.id.tv_matter:
			viewPager.setCurrentItem(3);
			break;
			
			
		// With empty input there is no search to undo. Otherwise the department page, and the page
		// at index 2 when it exists, rebuild their full adapters before the box is cleared.
		case R.id.iv_clear:
			if("".equals(et_search_input.getText().toString().trim())){
				return;
			}
			((FindExpertDepartmentFragment)list.get(1)).setAdapter();
			if(list.size()>2){
				((FindExpertProfessionalFragment)list.get(2)).setAdapter();
			}
			et_search_input.setText("");
			break;
		case R.id.search:
			
			s_keyword = et_search_input.getText().toString().trim(); 
			
			 // The keyboard is hidden before the empty check, so it closes even when nothing is
			 // searched.
			 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
			 imm.hideSoftInputFromWindow(et_search_input.getWindowToken(), 0);
			if("".equals(s_keyword)){
				return;
			}
			// Same routing by currPosition as the search box, except that page 0 shows a toast
			// that it cannot be searched.
			if(currPosition==0){
				   toastToMessage("本列表不支持搜索");
				 }else if(currPosition==1){
				   ((FindExpertDepartmentFragment)list.get(currPosition)).searchDataInit(s_keyword);
				 }else if(currPosition==2){
			       ((FindExpertProfessionalFragment)list.get(currPosition)).searchDataInit(s_keyword);
				 }else if(currPosition==3 && list.get(currPosition) instanceof FindExpertMatterFragment){
			       ((FindExpertMatterFragment)list.get(currPosition)).searchDataInit(s_keyword);
				 }else if(currPosition>=3){
			       ((FindExpertServiceFragment)list.get(currPosition)).searchDataInit(s_keyword);
				 }
			
			break;
		// Returns the one usual contact. A parent organisation id gives "dep_pro" "1" with that
		// parent in "pro_dep"; no parent gives "2" and an empty "pro_dep". It needs
		// mSpInfoListBean to be set, which the usual page's callback does.
		case R.id.usually_selectedlist_Button_ok:
			Intent result = new Intent();
			ArrayList<String> lis = new ArrayList<String>();
			lis.add(mSpInfoListBean.getOrganize_id());
			result.putExtra("expertIds", lis);
			result.putExtra("selectMemberType", mSpInfoListBean.getTo_dept_type());
			result.putExtra("city_id", mSpInfoListBean.getOrganize_city_id());
			if(mSpInfoListBean.getOrganize_parent_id()!=null&&!"".equals(mSpInfoListBean.getOrganize_parent_id())){
				result.putExtra("dep_pro", "1");
				result.putExtra("pro_dep", mSpInfoListBean.getOrganize_parent_id());
			}else{
				result.putExtra("dep_pro", "2");
				result.putExtra("pro_dep","");
			}
			result.putExtra("resreshbtn", true);
			result.putExtra("authStr", authStr);
			result.putExtra("province", mSpInfoListBean.getOrganize_province_id());
			result.putExtra("parentType",mSpInfoListBean.getParentType());
			result.putExtra("parentId", mSpInfoListBean.getOrganize_parent_id());
			setResult(Activity.RESULT_OK, result);
			finish();
			break;
		}
	}

	/**
	 * Points the department page and the service page at the picked city. Both setHaveService
	 * calls post PAGER_NOTIFY and run in order: with a province, or with region "IC", the messages
	 * carry 0 then 1, so the service page is dropped and added again at the end of list; otherwise
	 * only 0 is sent and it is dropped.
	 */
	private void refreshUi(TitleTopCenterData data) {

		pagerAdapter.setHaveService(false);
		if(TextUtils.isEmpty(data.dempProvince)){
			if("IC".equals(data.regionShort)){
				departmentFragment = (FindExpertDepartmentFragment) list.get(1);
				departmentFragment.refreshData(data.dempGroupId,data.dempProvince);
				
				// The service page is built once, with the picked city's arguments; later picks
				// reach it through refreshData.
				if(serviceFragment==null){
					serviceFragment = new FindExpertServiceFragment();
					serviceFragment.setAddGroupMemberListener(SelectExpertOrgTreeActivity.this);
					serviceFragment.setInitDapterOverListener(initDapterOverListener); 
					Bundle bundle = new Bundle(); 
        	        bundle.putString("province", data.dempProvince);
        	        bundle.putString("previewPage", previewPage);
					bundle.putString("cr_user", cr_user);
					bundle.putString("city_id", city_id);
					bundle.putString("GroupId", data.dempGroupId);
					serviceFragment.setArguments(bundle);
				}else{
					serviceFragment.refreshData(data.dempGroupId,data.dempProvince);
				}
				pagerAdapter.setHaveService(true);
			}else{
				departmentFragment = (FindExpertDepartmentFragment) list.get(1);
				departmentFragment.refreshData(data.dempGroupId,data.dempProvince);
			}
		}else if(!TextUtils.isEmpty(data.dempProvince)){
			departmentFragment = (FindExpertDepartmentFragment) list.get(1);
			departmentFragment.refreshData(data.dempGroupId,data.dempProvince);
			
			if(serviceFragment==null){
				serviceFragment = new FindExpertServiceFragment();
				serviceFragment.setAddGroupMemberListener(SelectExpertOrgTreeActivity.this);
				serviceFragment.setInitDapterOverListener(initDapterOverListener); 
				Bundle bundle = new Bundle(); 
    	        bundle.putString("province", data.dempProvince);
    	        bundle.putString("previewPage", previewPage);
				bundle.putString("cr_user", cr_user);
				bundle.putString("city_id", city_id);
				bundle.putString("GroupId", data.dempGroupId);
				serviceFragment.setArguments(bundle);
			}else{
				serviceFragment.refreshData(data.dempGroupId,data.dempProvince);
			}
			pagerAdapter.setHaveService(true);
		} 
	}
	
	/**
	 * Shared by every page; the first page that reports its adapter ready enables the city button.
	 */
	private FindExpertDepartmentFragment.InitDapterOverListener  initDapterOverListener = new FindExpertDepartmentFragment.InitDapterOverListener() {
		
		@Override
		public void initFinish() {
			right.setEnabled(true);
		}
	};
	
	/**
	 * Result code -999 marks a plain exit with no selection.
	 */
	public void goBackFinish(){
		this.setResult(-999);
		finish();
	}
	
	/**
	 * Empties the chooser singleton so the next picker starts with no members, and resets the
	 * static usual-contact state that another instance would otherwise inherit.
	 */
	@Override
	protected void onDestroy() { 
		super.onDestroy();
		IMContactChooserData.getInstance().removeAllMembers();
		unregisterReceiver(_OnNotiReceiver_inituserdata_over);
		unregisterReceiver(_OnNotiReceiver_contacts_downloading);
		unregisterReceiver(_OnNotiReceiver_contacts_download);
		unregisterReceiver(_OnNotiReceiver_initcontact_over);
		mSpInfoListBean = null;
		isUsually = 0;
	}

	/**
	 * The back key leaves with result code -999 and is consumed; other keys return false without
	 * calling the superclass.
	 */
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			goBack();
			return true;
		} else {
			return (false);
		}
	}
	
	public void goBack(){
		this.setResult(-999);
		finish();
	}

	/**
	 * Runs on the receiver's thread and hands work to mHandler. The begin and over notices are
	 * forwarded only while the waiting layout is visible.
	 */
	@Override
	public void finishNoti(String noti) {
		if("ONCON_USERDATA_INIT_SUCCESS".equals(noti)){
		  Message msg=new Message();
		  msg.what=SUCCESS_PERSIONAL;
		  mHandler.sendMessage(msg);
		}else if("ONCON_NOTI_INIT_BEGIN".equals(noti)){
			// The application-wide flag is set even when the message is not forwarded.
			MyApplication.needcontact=true;
			Message msg=new Message();
			msg.what=CONTACT_INIT_BEGIN;
			if(ll_wait.getVisibility()== View.VISIBLE){
				mHandler.sendMessage(msg);
			}
		}else if("ONCON_NOTI_INIT_OVER".equals(noti)){
			Message msg=new Message();
			msg.what=CONTACT_INIT_OVER;
			if(ll_wait.getVisibility()== View.VISIBLE){
				mHandler.sendMessage(msg);
			}
		}
	}


	/**
	 * Download notices carry the total in arg1 and a step count in arg2, copied into the message
	 * for the handler.
	 */
	@Override
	public void finishNoti(String noti, int arg1, int arg2) {
		if("ONCON_CONTACTS_INIT_DOWNLOADING".equals(noti)){
			MyApplication.needcontact=true;
			Message msg=new Message();
			msg.what=CONTACT_INIT_DOWNLOAING;
			msg.arg1=arg1;
			msg.arg2=arg2;
			if(ll_wait.getVisibility()== View.VISIBLE){
				mHandler.sendMessage(msg);
			}
		}else if("ONCON_CONTACTS_INIT_DOWNLOAD".equals(noti)){
			MyApplication.needcontact=true;
			Message msg=new Message();
			msg.what=CONTACT_INIT_DOWNLOAD;
			msg.arg1=arg1;
			msg.arg2=arg2;
			if(ll_wait.getVisibility()== View.VISIBLE){
				mHandler.sendMessage(msg);
			}
		}
	}


	 

	@Override
	public void getDismissStatus() {
		

	}

	/**
	 * Called by a page when a node is tapped. It applies the usual-contact and single-member
	 * rules, records what kind of label the node is, and posts add, remove or limit to the
	 * handler.
	 */
	@Override 
	public void addMember(Node node , int Position) {
		// Once a usual contact is chosen, no tree node can be picked until it is cleared.
		if(isUsually ==1){
			toastToMessage("人员限制不能超过1个");
			return;
		}
		// Count taken before this tap, used for both the single-member rule and the maxNum cap.
		int size =  IMContactChooserData.getInstance().getMemberNumber().size();
		String id = "";
		if(node.isExpert()){
			id = node.getId();
		}else{
			id = node.getId();
		}
		// Ids prefixed with "staff" are stored without it, the same way the handler's add case
		// strips them.
		if(id.startsWith("staff")){
			id = id.replace("staff", "");
		}
		// Under the title "问题传阅" a tap on someone already in the cached member list of GroupId is
		// ignored without a message.
		IMMemberListData memberlist = (IMMemberListData)(FriendCircleCacheUtil.readObject(
					 SynUserOrgService.memberkey +"_"+ GroupId, MyApplication.getInstance()));
		if(title_Center.getText().equals("问题传阅") && memberlist !=null){
			for(int i = 0 ; i< memberlist.getMemberListDatas().size() ; i++){
				if(memberlist.getMemberListDatas().get(i).STAFF_ID.equals(id)){
					return;
				}
			}
		}
		
		// Under any other title only one member may be held. Example: with member A picked,
		// tapping B (not a key of the member map, size 1) shows a toast and stops, while tapping A
		// again passes and is removed below.
		if(!title_Center.getText().equals("问题传阅") &&  !IMContactChooserData.getInstance().getMembers().containsKey(id) && size == 1){
				toastToMessage("人员限制不能超过1个");
				return;
			}
		
		// Maps the node to the result fields. For node type "2" the parent type and page choose
		// selectLabelParentType: parent "0" gives "2"; parent "1" gives "3", "4" or "5" for pages
		// 1, 2 or 3; parent "3" gives "6". Other node types set fixed values, with type "1"
		// depending on the page.
		String parentType = node.getParentType();
		if("2".equals(node.getNodetype())){
			selectMemberType = 0;
			this.type = Position;
			pro_de = node.getpId();
			selectLabelType = "1";
			if ("0".equals(parentType)) {
				selectLabelParentType = "2";
			} else if ("1".equals(parentType)) {
				if (Position == 1) {
					selectLabelParentType = "3";
				} else if (Position == 2) {
					selectLabelParentType = "4";
				} else if (Position == 3) {
					selectLabelParentType = "5";
				}		
			} else if ("3".equals(parentType)) { 
				selectLabelParentType = "6";
			}
		}
		else if("0".equals(node.getNodetype())){
			selectMemberType = 1;
			this.type = Position;
			pro_de = node.getpId();
			selectLabelType = "2";
			if ("0".equals(node.getpId())) { 
				selectLabelParentType = "7";
			} else {
				selectLabelParentType = "2";
			} 
		}
		else if("1".equals(node.getNodetype())){
			if(Position ==1){
				selectMemberType = 2;
				this.type = Position;
				pro_de = node.getpId();
				selectLabelType = "3";
				selectLabelParentType = "2";
			}
			else if(Position == 3){
				selectMemberType = 3;
				this.type = Position;
				pro_de = node.getpId();
				selectLabelType = "5";
				selectLabelParentType = "7";
			}else{
				selectMemberType = 2;
				this.type = Position;
				pro_de = node.getpId();
				selectLabelType = "4";
				selectLabelParentType = "7";
			}
			
		}
		else if("3".equals(node.getNodetype())){
			selectMemberType = 4;
			this.type = Position;
			pro_de = node.getpId();
			selectLabelType = "6";
			selectLabelParentType = "7";
		}else{
			id = "";
		}
		
		final Message msg = mHandler.obtainMessage();
		// Below the cap a tap toggles the node: not yet picked posts 3009 and sets isUsually to 2,
		// already picked posts 3010 and resets it to 0. At the cap a picked node can still be
		// removed, while a new one posts 3029.
		if (size < maxNum) {
			if (!IMContactChooserData.getInstance().isSelected(id)) {
				msg.what = 3009;
				msg.obj = node;
				isUsually =2;
			} else {
				msg.what = 3010;
				msg.obj = id;
				isUsually =0;
			}
		} else {
			if (IMContactChooserData.getInstance().isSelected(id)) {
				msg.what = 3010;
				msg.obj = id;
				isUsually =0; 
			} else {
				msg.what = 3029;
			}
		}
		mHandler.sendMessage(msg);
	}
 
 /**
  * Merges the picked members into the cached id-to-name map under "invitemembe": reads it or
  * starts empty, adds each id with its node name, then replaces the cached copy. Each id must be a
  * key of the chooser's member map, as its node's name is read.
  */
 protected void saveCirculationNum(ArrayList<String> memberNumber) {
	     HashMap<String, String> usermap =(HashMap<String, String>)FriendCircleCacheUtil.readObject("invitemembe", MyApplication.getInstance());
	     if(usermap==null)
	        usermap=new HashMap<String, String>();
	     Node node;
		 for( int i =0 ;  i<memberNumber.size(); i++){
		    node = (Node) IMContactChooserData.getInstance().getMembers().get(memberNumber.get(i));
		    usermap.put(memberNumber.get(i), node.getName());
	     }
		 FriendCircleCacheUtil.removeDataCache("invitemembe", MyApplication.getInstance());
		 FriendCircleCacheUtil.saveObject(usermap, "invitemembe",MyApplication.getInstance());
	}
 
 /**
  * Values of the "DataType" extra, which choose the extras built by the OK button.
  */
 public static class DataType{
 	public static final int EXPERT  =  0;
 	public static final int DEP = 1;
 	public static final int EXPERT_OR_DEP = 2;
 }
 
 /**
  * Sent to the city request and to the pages; ALL_ENTER and DEPARTMENT_DISPATCHER let every city
  * in the popup show all tabs.
  */
 public static class ExpertRange{
 	public static final String CUSTOM = "0";
 	public static final String ALL_ENTER = "1";
 	public static final String ALL_DEPARTMENT = "2";
 	public static final String MY_DEPARTMENT = "3";
 	public static final String DEPARTMENT_DISPATCHER = "4";
 	public static final String GROUP_EXPERT = "5";
 }
 
 /**
  * Values of the "ViewType" extra; DEP leaves out the professional page and hides the tab strip.
  */
 public static class ViewType{
 	public static final int EXPERT  =  0;
 	public static final int DEP = 1;
 	public static final int EXPERT_AND_DEP = 2;
 }
 
 /**
  * Values of the "SelectMode" extra, passed to the department and professional pages as
  * "mSelectMode".
  */
 public static class SelectMode{
 	public static final int EXPERT  =  0;
 	public static final int DEP = 1;
 	public static final int EXPERT_OR_DEP = 2;
 }
 
 /**
  * Serves pages straight from the list it was given. As a FragmentPagerAdapter it keeps the
  * fragment it first made for each position, so the order of list entries should only grow at the
  * end or shrink through the pager messages.
  */
 public class FragmentAdapter extends FragmentPagerAdapter{
		private ArrayList<Fragment> list;
		private boolean isHaveService = false;
		private boolean isHaveMatter = false;
		public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }
        public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> arraylist) {
        	super(fm);
            list = arraylist;
        }
        /**
         * Changes take effect through PAGER_NOTIFY on mHandler, after the current click handling
         * returns, rather than at once.
         */
        public void setHaveService(boolean isHaveService){
        	this.isHaveService=isHaveService;
        	Message msg=new Message();
        	msg.what=PAGER_NOTIFY;
        	if(this.isHaveService){
        		msg.arg1=1; 
            }else{
        		msg.arg1=0;  
            }
        	mHandler.sendMessage(msg);
        	
        }
        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }
        @Override
        public int getCount() {
            return list.size();
        }
        int mChildCount = 0;
	}
	
	
	/**
	 * Created with the activity on the main thread, so the network callback, the receivers and
	 * addMember all reach the views through it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_INIT:
				break;
			case CONTACT_INIT_BEGIN:
				break;
			// After setting the progress bar, this closes the picker with RESULT_CANCELED.
			case CONTACT_INIT_DOWNLOAD:
				sum = msg.arg1;//获取总数
				bar_wait.setMaxstepnumber(sum);
				bar_wait.setValue(1);
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			// The bar shows the latest step count, while currnum_d adds up every step reported.
			case CONTACT_INIT_DOWNLOAING:
				sum = msg.arg1;
				int temp = msg.arg2;
				currnum_d = currnum_d + temp;
				bar_wait.setMaxstepnumber(sum);
				bar_wait.setValue(temp);
				break;
			case CONTACT_INIT_OVER:
				initFirstData();
				break;
 
			// The city list comes in as the message object; the pages are built from it only here.
			case QUERY_CITY_LIST_SUCCESS:
				hideProgressDialog();
				deparLocalGroup = ( ArrayList<TitleTopCenterData>) msg.obj;
				initViewPages(deparLocalGroup);
				break;
			case QUERY_CITY_LIST_FAIL:
				hideProgressDialog();
				toastToMessage(msg.obj != null ? msg.obj.toString() : "");
				break;
 
			case SUCCESS_PERSIONAL:
				break;
			// The node from addMember is added to the selected bar only while the member count is
			// below selectMember_num. Example: with "SelectNum" 3 and maxNum 5, a fourth pick
			// passes addMember because 3 < 5 but is refused here, with the toast shown once.
			case 3009://添加成员
				mSelectedListView.setVisibility(View.VISIBLE);
				Node node = (Node) msg.obj;
				String id = node.getId();
				
				if(id.startsWith("staff")){
					id = id.replace("staff", "");
				}
				String name = node.getName();
				if(IMContactChooserData.getInstance().getMembers().size() < selectMember_num){
					expertName = node.getName();
					expert_staff_id = id;
					mSelectedListView.addMember(id, name,node);
					// The selected list is told which fragments to update; the index used depends
					// on how many tabs exist and on which fragment sits at index 3.
					mSelectedListView.setFindExpertDepartmentFragment((FindExpertDepartmentFragment)list.get(1));
					if(list.size()==3){
						mSelectedListView.setFindExpertProfessionalFragment((FindExpertProfessionalFragment)list.get(2));
					}else if(list.size()==4){
						if(list.get(3) instanceof FindExpertServiceFragment){
							mSelectedListView.setFindExpertServiceFragment((FindExpertServiceFragment)list.get(3));
						}else{
							mSelectedListView.setFindExpertMatterFragment((FindExpertMatterFragment)list.get(3));
						}
					}else if(list.size()==5){
						mSelectedListView.setFindExpertServiceFragment((FindExpertServiceFragment)list.get(4));
					} 
					mSelectedListView.dataChange();
				}else{
					if(!pFlag){
						pFlag = true;
						String str = getResources().getString(R.string.message_limit_people);
						String textString = String.format(str, selectMember_num + "");
						toastToMessage(textString);
					}
				}

				break;
			// The bar hides once the last member is removed.
			case 3010://移除成员
				String nodeId = (String) msg.obj;
				mSelectedListView.removeMember(nodeId);
				if (IMContactChooserData.getInstance().getMemberCount() == 0) {
					mSelectedListView.setVisibility(View.GONE);
				}
				break;
			
			case 3029://超过最大可选人数
				String str = getResources().getString(R.string.message_limit_people);
				String textString = String.format(str, selectMember_num + "");
				toastToMessage(textString);
				break;

			case INIT_USER_DATA_SUCCESS:
				break;
			case FAIL_GET_DEP_EXPERT:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			case MESSAGE_RELASH_TITLE:
				title.setRightImg(R.drawable.findexpert_right);
 				break;
			// Dismisses the progress dialog if one is showing.
			case 9999://停止等待框
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
 				}
				break;
			// Adds or removes the service page using the service tab's visibility as the record of
			// membership, resizes the indicator for 1 to 5 tabs, refreshes the adapter and returns
			// to the start page with its highlight.
			case PAGER_NOTIFY:
				if(msg.arg1==1){
					if(tv_jt_ser.getVisibility()==View.GONE){
	                	 tv_jt_ser.setVisibility(View.VISIBLE);
	                	 list.add(serviceFragment);
	                 }
				}else{
					 if(tv_jt_ser.getVisibility()==View.VISIBLE){
	                	tv_jt_ser.setVisibility(View.GONE);
	                	list.remove(serviceFragment);
	                 }
				}
				if(list.size() == 1)
					initWidth(1);
            	else  if(list.size() == 2)
            		initWidth(2);	
            	else  if(list.size() == 3)
        			initWidth(3);	
            	else  if(list.size() == 4)
           			initWidth(4);	
            	else  if(list.size() == 5)
           			initWidth(5);	
        	
				pagerAdapter.notifyDataSetChanged();
				if(!TextUtils.isEmpty(previewPage)&&"ZhuanPai".equals(previewPage)){
					viewPager.setCurrentItem(0);
				}else{
					viewPager.setCurrentItem(1);
					tv_dep.setTextColor(getResources().getColor(R.color.blue_in));
					tv_dep.setBackgroundColor(getResources().getColor(R.color.affiche_context_background));
				}
				viewPager.setOffscreenPageLimit(list.size());
				
				break;
				
			// Same steps as PAGER_NOTIFY, for the matter page and its tab.
			case MATTER_PAGER_NOTIFY:
				if(msg.arg1==1){
					if(tv_matter.getVisibility()==View.GONE){
	                	 tv_matter.setVisibility(View.VISIBLE);
	                	 list.add(matterFragment);
	                 }
				}else{
					 if(tv_matter.getVisibility()==View.VISIBLE){
						 tv_matter.setVisibility(View.GONE);
	                	list.remove(matterFragment);
	                 }
				}
				
				if(list.size() == 1)
					initWidth(1);
            	else  if(list.size() == 2)
            		initWidth(2);	
            	else  if(list.size() == 3)
        			initWidth(3);	
            	else  if(list.size() == 4)
           			initWidth(4);	
            	else  if(list.size() == 5)
           			initWidth(5);	
        	
				pagerAdapter.notifyDataSetChanged();
				if(!TextUtils.isEmpty(previewPage)&&"ZhuanPai".equals(previewPage)){
					viewPager.setCurrentItem(0);
				}else{
					viewPager.setCurrentItem(1);
					tv_dep.setTextColor(getResources().getColor(R.color.blue_in));
					tv_dep.setBackgroundColor(getResources().getColor(R.color.affiche_context_background));
				}
				viewPager.setOffscreenPageLimit(list.size());
				
				break;
				
			}
		}
	};
	
	/**
	 * Highlights the tab for the selected index and records it in currPosition.
	 */
	class MyViewPagerChangedListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) { 
			
		}
		@Override
		public void onPageSelected(int arg0) {
           // Indexes 0 to 4 map to usual, department, professional, matter and service tabs; the
           // chosen one gets the blue text and the other four turn grey.
           LogUtils.e(TAG, "onPageSelected currPosition:"+currPosition+",arg0:"+arg0+",screenwidth:"+screenwidth);
        	switch (arg0) {
				case 0:
					tv_usually.setTextColor(getResources().getColor(R.color.blue_in));
					tv_usually.setBackgroundColor(getResources().getColor(R.color.affiche_context_background));
					
					tv_dep.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
					tv_dep.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
					tv_pro.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
					tv_pro.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
					tv_matter.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
					tv_matter.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
					tv_jt_ser.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
					tv_jt_ser.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
					break; 
				case 1:
					tv_usually.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
					tv_usually.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
					
					tv_dep.setTextColor(getResources().getColor(R.color.blue_in));
					tv_dep.setBackgroundColor(getResources().getColor(R.color.affiche_context_background));
					
					tv_pro.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
					tv_pro.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
					tv_matter.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
					tv_matter.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
					tv_jt_ser.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
					tv_jt_ser.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
					break;
					
				case 2:
					tv_usually.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
					tv_usually.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
					
					tv_dep.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
					tv_dep.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
					tv_pro.setTextColor(getResources().getColor(R.color.blue_in));
					tv_pro.setBackgroundColor(getResources().getColor(R.color.affiche_context_background));
					tv_matter.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
					tv_matter.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
					tv_jt_ser.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
					tv_jt_ser.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
					
					
					break;
				case 3:
					tv_usually.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
					tv_usually.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
					
					tv_dep.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
					tv_dep.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
					tv_pro.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
					tv_pro.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
					tv_matter.setTextColor(getResources().getColor(R.color.blue_in));
					tv_matter.setBackgroundColor(getResources().getColor(R.color.affiche_context_background));
					tv_jt_ser.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
					tv_jt_ser.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
					break;
				case 4:
					tv_usually.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
					tv_usually.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
					
					tv_dep.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
					tv_dep.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
					tv_pro.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
					tv_pro.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
					tv_matter.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
					tv_matter.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
					tv_jt_ser.setTextColor(getResources().getColor(R.color.blue_in));
					tv_jt_ser.setBackgroundColor(getResources().getColor(R.color.affiche_context_background));
					break;
					
				default:
					break;
				}
        	
            // Set after the colours so searches target the page now shown.
            currPosition = arg0;
			
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		
	}
	
	/**
	 * Called by a page with a profession id. The professional page sits at index 2 when the usual
	 * page is in list, at 1 otherwise, and is refreshed with the current target province.
	 */
	@Override
	public void updateProfessionFragment(String profession_id) {
		if(list.size()>2){
			if(list.contains(usuallyFragment)){
				((FindExpertProfessionalFragment) list.get(2)).refreshData(profession_id,targetProvince);
			}else
				((FindExpertProfessionalFragment) list.get(1)).refreshData(profession_id,targetProvince);
		} 
	}
	
	/**
	 * Shows the pager in place of the waiting layout once the contact initialisation is over.
	 */
	public void initFirstData(){
	   	ll_wait.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessage(SUCCESS_PERSIONAL);
	}
	
	/**
	 * 地市列表
	 */
	private void qryCityList() {
		// Asks for the city list for the "expert" scope under the current range; the callback only
		// posts messages, so the pages are built on the main thread.
		try {
			NetInterfaceWithUI_YiWen netObj = new NetInterfaceWithUI_YiWen(SelectExpertOrgTreeActivity.this, new NetIFUI.NetInterfaceListener() {

				@Override
				public void finish(NetInterfaceStatusDataStruct nds) {

					// Status "0" means success, with the city list in the payload; any other
					// status posts the server message, or a default text when it is empty.
					if ("0".equals(nds.getStatus())) {
						Message msg = Message.obtain();
						msg.what = QUERY_CITY_LIST_SUCCESS;
						msg.obj = nds.getObj();
						mHandler.sendMessage(msg);
					} else {
						Message msg = Message.obtain();
						msg.obj = StringUtils2.isNull(nds.getMessage()) ? "查询地市失败，请稍后再试" : nds.getMessage();
						msg.what = QUERY_CITY_LIST_FAIL;
						mHandler.sendMessage(msg);
					}
				}
			});
			netObj.qryCityList("expert",mExpertRange);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

}
