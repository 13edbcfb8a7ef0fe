/*
 * Lets the user pick experts, departments or specialities for a question from a tabbed pager, then
 * hands the choice back to the caller through setResult. onCreate reads the intent extras,
 * registers contact broadcasts and requests the city list. The QUERY_CITY_LIST_SUCCESS message
 * then builds the pages in a fixed index order: department, professional, then matter and/or
 * service. Fragments report taps through addMember, which classifies the node and posts 3009
 * (add), 3010 (remove) or 3029 (limit) to mHandler. That handler updates the shared
 * IMContactChooserData singleton and the selected-list strip. Picking a region in the title popup
 * calls showTittle, whose server reply sets tab visibility and posts MESSAGE_REFRESH_POP.
 */
package com.ralreno.yiwen.ui.expert;

import android.annotation.SuppressLint;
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
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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
import com.ralreno.yiwen.bean.home.QuestionIsShowBean;
import com.ralreno.yiwen.fragment.expert.FindExpertDepartmentFragment;
import com.ralreno.yiwen.fragment.expert.FindExpertMatterFragment;
import com.ralreno.yiwen.fragment.expert.FindExpertProfessionalFragment;
import com.ralreno.yiwen.fragment.expert.FindExpertServiceFragment;
import com.ralreno.yiwen.fragment.expert.NullFragment;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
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
import java.util.Map;

/**
 * 多选专家
 *
 */
public class QuestionSelectExpertOrgTreeActivity extends FragmentBaseActivity implements View.OnClickListener, OnNotiReceiver.NotiListener, TopListPopupWindow.DismissListener,
        FindExpertDepartmentFragment.AddGroupMemberListener {
    /**
     * String codes read from the "ExpertRange" extra and passed on to qryCityList and to the
     * fragment bundles. setValues uses MY_DEPARTMENT when the extra is absent, and widens
     * MY_DEPARTMENT to ALL_DEPARTMENT when previewPage is "QuestionRaise".
     */
    public static class ExpertRange{
        public static final String CUSTOM = "0";
        public static final String ALL_ENTER = "1";
        public static final String ALL_DEPARTMENT = "2";
        public static final String MY_DEPARTMENT = "3";//本部定向本部
        public static final String DEPARTMENT_DISPATCHER = "4";//提问本部定向外部
        public static final String GROUP_EXPERT = "5";//群组指定专家
    }


    /**
     * The four receivers are created and registered in initNotiReciver and unregistered in
     * onDestroy. Each forwards its broadcast action to one of the finishNoti overloads.
     */
    private OnNotiReceiver _OnNotiReceiver_contacts_downloading = null;
    private OnNotiReceiver _OnNotiReceiver_contacts_download = null;
    private OnNotiReceiver _OnNotiReceiver_inituserdata_over;
    private OnNotiReceiver _OnNotiReceiver_initcontact_over;
    private ViewPager viewPager;
    private TitleView title;
    /**
     * Pages of the pager. FragmentAdapter holds this same list by reference, so adding or removing
     * here and then calling notifyDataSetChanged changes the pages. Index 0 is always the
     * department page and index 1 the professional page; matter and service follow. Many casts
     * rely on that order.
     */
    private ArrayList<Fragment> list;
    private FindExpertDepartmentFragment departmentFragment;
    private FindExpertProfessionalFragment professionalFragment;
    private FindExpertServiceFragment serviceFragment;
    private FindExpertMatterFragment matterFragment;
    private NullFragment nullFragment;
    /**
     * Visibility flags for the four tabs, where "0" shows a tab and "1" hides it. It starts from
     * the "questionIsShowBean" intent extra and is replaced by each successful showTittle reply.
     */
    private QuestionIsShowBean questionIsShowBean=null;
    private FragmentAdapter pagerAdapter;
    private TextView tv_dep, title_Center, right;
    private TextView tv_pro;
    private TextView tv_jt_ser;
    private TextView tv_matter;
    private LinearLayout rl_title_check;
    private TopListPopupWindow topPopupWindow;

    /**
     * Filled by initWidth; `first` holds one tab's share of this width and sets the indicator
     * offsets.
     */
    private int screenwidth;//屏幕宽度
    private View iv_bottom_line;//滑动条
    private EditText et_search_input;//输入框
    private TextView iv_clear;  //清除搜索关键字

    private TextView search;           //查询
    private ChooserSelectedListView2 mSelectedListView;
    /**
     * Set once the over-limit toast has been shown from the 3009 path. Nothing here resets it, so
     * that toast appears at most once per activity.
     */
    private boolean pFlag;

    private static final int maxSize = 200;
    /**
     * Upper bound checked when a 3009 add is handled. setValues overwrites it from the "SelectNum"
     * extra (default 5). Because it is static, its value is shared by every instance of this
     * activity.
     */
    public static int selectMember_num = 5;
    /**
     * Message codes for mHandler. SUCCESS_PERSIONAL, FAIL_PERSIONAL, MESSAGE_INIT and
     * INIT_USER_DATA_SUCCESS reach a case that does nothing.
     */
    private static final int MESSAGE_INIT = 1016;
    private final static int FAIL_PERSIONAL = 6;
    private final static int SUCCESS_PERSIONAL = 5;
    private static final int FAIL_GET_DEP_EXPERT = 8;
    private static final int MESSAGE_RELASH_TITLE = 1014;
    private static final int MESSAGE_REFRESH_POP = 1015;
    private CircleBar bar_wait;
    private RelativeLayout ll_wait;
    private final static int INIT_USER_DATA_SUCCESS = 10;
    private final static int QUERY_CITY_LIST_SUCCESS = 1033;
    private final static int QUERY_CITY_LIST_FAIL = 1035;
    // 常量
    private static final int CONTACT_INIT_BEGIN = 1023;
    private static final int CONTACT_INIT_DOWNLOAD = 1024;
    private static final int CONTACT_INIT_DOWNLOAING = 1025;
    private static final int CONTACT_INIT_OVER = 1026;
    /**
     * Posted by FragmentAdapter.setHaveService, with arg1 = 1 to add the service page and 0 to
     * remove it.
     */
    private final static int PAGER_NOTIFY = 11111111;
    private final static int MATTER_PAGER_NOTIFY = 2222222;
    /**
     * City or region entries from qryCityList. Entry 0 supplies the province for new matter and
     * service pages. Positions in the title popup grid index straight into this list.
     */
    private ArrayList<TitleTopCenterData> deparLocalGroup;

    /**
     * The fields below are copied from the intent in setValues and passed to the fragments or into
     * the result intent.
     */
    protected String action;
    protected int mSelectMode;
    protected int mDataType;
    protected int mViewType;
    protected String mExpertRange;
    protected String cr_user;
    protected String mDepId;
    private String authStr = "";
    protected int selectType;
    protected int selectMemberType;

    /**
     * 选择模式
     */
    public static class SelectMode {
        public static final int EXPERT = 0;
        public static final int DEP = 1;
        public static final int EXPERT_OR_DEP = 2;
    }

    /**
     * 数据类型
     */
    public static class DataType {
        public static final int EXPERT = 0;
        public static final int DEP = 1;
        public static final int EXPERT_OR_DEP = 2;
    }

    /**
     * 显示页面类型
     */
    public static class ViewType {
        public static final int EXPERT = 0;
        public static final int DEP = 1;
        public static final int EXPERT_AND_DEP = 2;
    }

    /**
     * Label codes chosen by addMember from the tapped node's type. They are returned to the caller
     * as "selectLabelType" and "parentType".
     */
    String selectLabelType;

    /**
     * Name and stripped id of the last member added through 3009. Only the "QuestionRaise" result
     * returns these.
     */
    String expertName;
    String expert_staff_id;
    String selectLabelParentType;
    /**
     * Last search text. It is only dispatched to a page when it is non-empty.
     */
    private String s_keyword = "";
    /**
     * tempType of the last node passed to addMember. It is returned as the "dep_pro" extra.
     */
    private int type = 0;
    /**
     * Cap checked in addMember before a 3009 or 3010 is posted. It is separate from
     * selectMember_num, which 3009 checks again. With maxNum 100 and SelectNum 5, a sixth pick
     * passes addMember but is refused in 3009 with the limit toast.
     */
    private int maxNum = 5;//最大添加数，“问题传阅”为100人
    private StringBuffer groupName = new StringBuffer();
    private String expertID = "";
    private StringBuffer mlist = new StringBuffer();
    /**
     * Parent id of the last classified node. When it is empty at return time, city_id is sent
     * instead.
     */
    private String pro_de = "";
    String targetProvince;
    String regionShort;

    /**
     * Starts as the account's city id. Picking a popup entry replaces it with that entry's
     * dempGroupId, and the new value then goes to new fragments and to the result.
     */
    String city_id = "";
    private boolean forworddepart = false;

    private String GroupId = "";

    /**
     * Pixel width of one tab segment, set by initWidth. The indicator is translated by multiples
     * of this value.
     */
    private int first = 0;
    /**
     * Index of the page the pager last reported as selected. Search and keyboard search use it to
     * choose the fragment that receives the keyword.
     */
    private int currPosition = 0;


    /**
     * True after choosing a region other than the account's own, under a range other than
     * ALL_ENTER or DEPARTMENT_DISPATCHER. While true, showTabs hides the department, professional
     * and service tabs, and showDetail jumps to page 2.
     */
    boolean otherHidn = false;   //非本地地区隐藏本部、专业、服务标签

    private String previewPage = "";
    /**
     * Copied from the "resreshbtn" extra and echoed back unchanged in the RESULT_OK intent.
     */
    private boolean resreshbtn;

    /**
     * Runs on the main thread, so every case can touch views directly. Network callbacks,
     * receivers, fragments and FragmentAdapter post here instead of changing the UI themselves.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // arg1 becomes the progress maximum. The activity then finishes at once with
                // RESULT_CANCELED.
                case CONTACT_INIT_DOWNLOAD:
                    sum = msg.arg1;
                    bar_wait.setMaxstepnumber(sum);
                    bar_wait.setValue(1);
                    setResult(RESULT_CANCELED);
                    QuestionSelectExpertOrgTreeActivity.this.finish();
                    break;
                // arg1 is taken as the progress maximum and arg2 as the current value. arg2 is
                // also added into currnum_d.
                case CONTACT_INIT_DOWNLOAING:
                    sum = msg.arg1;
                    int currnum = msg.arg2;
                    currnum_d += currnum;
                    bar_wait.setMaxstepnumber(sum);
                    bar_wait.setValue(currnum);
                    break;
                case CONTACT_INIT_OVER:
                    initFirstData();
                    break;


                // Posted by initViewPages when the MY_DEPARTMENT range has no department id; the
                // caller receives RESULT_CANCELED.
                case FAIL_GET_DEP_EXPERT:
                    setResult(RESULT_CANCELED);
                    QuestionSelectExpertOrgTreeActivity.this.finish();
                    break;
                case SUCCESS_PERSIONAL:
                case FAIL_PERSIONAL:
                case MESSAGE_INIT:
                case INIT_USER_DATA_SUCCESS:
                    break;



                // Hides the dialog shown in onCreate, keeps the region list for the popup, and
                // builds the pages from it.
                case QUERY_CITY_LIST_SUCCESS: {
                    hideProgressDialog();
                    //初始化详细表头数据
                    deparLocalGroup = (ArrayList<TitleTopCenterData>) msg.obj;
                    initViewPages(deparLocalGroup);
                    break;
                }
                case QUERY_CITY_LIST_FAIL: {
                    hideProgressDialog();
                    // A null obj gives an empty toast. qryCityList already substitutes a default
                    // text when the server message is empty.
                    toastToMessage(msg.obj != null ? msg.obj.toString() : "");
                    break;
                }

                // Posted by addMember when maxNum is reached and the tapped key is not yet
                // selected. The toast fills selectMember_num into the limit text.
                case 3029:
                    String ss = String.format(getResources().getString(R.string.message_limit_people), selectMember_num + "");
                    toastToMessage(ss);
                    break;
                case 9999:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;

                // arg1 = 1 appends the matter page and shows its tab, but only if the tab was
                // hidden; any other value removes it if the tab was visible. The indicator is then
                // resized for the new page count. For example, 3 pages on a 1080 px screen give
                // 360 px per tab. A count outside 1 to 4 keeps the old width.
                case MATTER_PAGER_NOTIFY:
                    if (msg.arg1 == 1) {
                        if (tv_matter.getVisibility() == View.GONE) {
                            tv_matter.setVisibility(View.VISIBLE);
                            list.add(matterFragment);
                        }
                    } else {
                        if (tv_matter.getVisibility() == View.VISIBLE) {
                            tv_matter.setVisibility(View.GONE);
                            list.remove(matterFragment);
                        }
                    }

                        if (list.size() == 1) {
                            initWidth(1);
                        } else if (list.size() == 2) {
                            initWidth(2);
                        } else if (list.size() == 3) {
                            initWidth(3);
                        } else if (list.size() == 4) {
                            initWidth(4);
                        }

                    showDetail();
                    pagerAdapter.notifyDataSetChanged();
                    // Keeps every page alive, so tree state inside each fragment survives swiping
                    // between tabs.
                    viewPager.setOffscreenPageLimit(list.size());
                    break;
                // Adds or removes the service page in step with its tab. The contains checks
                // prevent adding it twice or removing a page that is absent. showTabs then
                // reapplies the server flags, with the service tab allowed only for arg1 = 1.
                case PAGER_NOTIFY:
                    if (msg.arg1 == 1) {
                        if (tv_jt_ser.getVisibility() == View.GONE) {
                            tv_jt_ser.setVisibility(View.VISIBLE);
                            if(!list.contains(serviceFragment)){
                                list.add(serviceFragment);
                            }
                        }
                        showTabs(questionIsShowBean,true);
                    } else {
                        if (tv_jt_ser.getVisibility() == View.VISIBLE) {
                            tv_jt_ser.setVisibility(View.GONE);
                            if(list.contains(serviceFragment)){
                                list.remove(serviceFragment);
                            }
                        }
                         showTabs(questionIsShowBean,false);
                    }

                    showDetail();
                    pagerAdapter.notifyDataSetChanged();
                    viewPager.setOffscreenPageLimit(list.size());
                    break;

                // Restores the plain arrow icon that was swapped for the pressed one while the
                // popup was open.
                case MESSAGE_RELASH_TITLE:
                    title.setRightImg(R.drawable.findexpert_right);
                    break;
                // Reloads the pages for the region in obj. setHaveService only queues a
                // PAGER_NOTIFY, so the false posted first is handled before any later true. For an
                // "IC" region with an empty province, the queue holds 0 then 1, and the service
                // page ends up present.
                case MESSAGE_REFRESH_POP:
                    pagerAdapter.setHaveService(false);
                    TitleTopCenterData pData = (TitleTopCenterData) msg.obj;
                    //本地
                    if (TextUtils.isEmpty(pData.dempProvince)) {
                        if ("IC".equals(pData.regionShort)) {
                            departmentFragment = (FindExpertDepartmentFragment) list.get(0);
                            departmentFragment.refreshDataFromQuestion(pData.dempGroupId, pData.dempProvince, questionIsShowBean);
                            if (serviceFragment == null) {
                                // The service page is built lazily the first time it is needed.
                                // Later region changes reuse it through refreshData with the new
                                // group and province.
                                serviceFragment = new FindExpertServiceFragment();
                                serviceFragment.setAddGroupMemberListener(QuestionSelectExpertOrgTreeActivity.this);
                                serviceFragment.setInitDapterOverListener(initDapterOverListener);
                                Bundle bundle = new Bundle();
                                bundle.putString("province", pData.dempProvince);
                                bundle.putString("previewPage", previewPage);
                                bundle.putString("cr_user", cr_user);
                                bundle.putString("city_id", city_id);
                                bundle.putString("GroupId", pData.dempGroupId);
                                bundle.putString("comeFrom", "tiwenti");

                                serviceFragment.setArguments(bundle);
                            } else {
                                serviceFragment.refreshData(pData.dempGroupId,
                                        pData.dempProvince);
                            }
                            pagerAdapter.setHaveService(true);
                        } else {
                            departmentFragment = (FindExpertDepartmentFragment) list.get(0);
                            departmentFragment.refreshDataFromQuestion(pData.dempGroupId, pData.dempProvince, questionIsShowBean);
                            pagerAdapter.setHaveService(false);
                        }
                        // return instead of break, so the non-local block below is never reached
                        // for the own region.
                        return;
                    }
                    //非本地初始化
                    if (!TextUtils.isEmpty(pData.dempProvince)) {
                        departmentFragment = (FindExpertDepartmentFragment) list.get(0);
                        departmentFragment.refreshDataFromQuestion(pData.dempGroupId, pData.dempProvince,questionIsShowBean);
                        if (serviceFragment == null) {
                            serviceFragment = new FindExpertServiceFragment();
                            serviceFragment.setAddGroupMemberListener(QuestionSelectExpertOrgTreeActivity.this);
                            serviceFragment.setInitDapterOverListener(initDapterOverListener);
                            Bundle bundle = new Bundle();
                            bundle.putString("province", pData.dempProvince);
                            bundle.putString("previewPage", previewPage);
                            bundle.putString("cr_user", cr_user);
                            bundle.putString("city_id", city_id);
                            bundle.putString("GroupId", pData.dempGroupId);
                            serviceFragment.setArguments(bundle);
                        } else {
                            serviceFragment.refreshData(pData.dempGroupId,
                                    pData.dempProvince);
                        }
                        pagerAdapter.setHaveService(true);
                    }
                    break;

                // Adds the tapped node to the shared selection, under its id with every "staff"
                // substring removed. The add only happens while the count is below
                // selectMember_num. The node is kept in the list view together with the key.
                case 3009:
                    mSelectedListView.setVisibility(View.VISIBLE);
                    Node dataTemp = (Node) msg.obj;
                    String keySelect = dataTemp.getId();
                    if (keySelect.startsWith("staff")) {
                        keySelect = keySelect.replace("staff", "");
                    }
                    String name = dataTemp.getName();
                    // When the limit is reached nothing is added, and only the first refusal shows
                    // a toast because of pFlag.
                    if (IMContactChooserData.getInstance().getMembers().size() < selectMember_num) {
                        expertName = dataTemp.getName();
                        expert_staff_id = keySelect;
                        mSelectedListView.addMember(keySelect, name, dataTemp);
                        // Hands the current pages to the selected-list view by index. The
                        // department page is always at 0 and the professional page at 1 when there
                        // are two or more pages.
                        mSelectedListView.setFindExpertDepartmentFragment((FindExpertDepartmentFragment)list.get(0));
                        if(list.size() == 2) {
                            mSelectedListView.setFindExpertProfessionalFragment((FindExpertProfessionalFragment) list.get(1));
                        }else if(list.size()==3) {
                            // With three tabs, the third is the service fragment whenever
                            // initViewPages skipped matter, so the type at index 2 decides.
                            if(list.get(2) instanceof FindExpertServiceFragment) {
                                mSelectedListView.setFindExpertServiceFragment((FindExpertServiceFragment) list.get(2));
                            }else {
                                mSelectedListView.setFindExpertMatterFragment((FindExpertMatterFragment) list.get(2));
                            }
                        }else if (list.size() == 4) {
                            mSelectedListView.setFindExpertServiceFragment((FindExpertServiceFragment)list.get(3));
                        }
                        // Refreshes the strip after the add.
                        mSelectedListView.dataChange();
                    } else {
                        if (!pFlag) {
                            pFlag = true;
                            String smg = String.format(getResources().getString(R.string.message_limit_people), selectMember_num + "");
                            toastToMessage(smg);
                        }
                    }
                    break;
                // obj is the stripped key. The strip is hidden once the shared selection is empty
                // again.
                case 3010:
                    String keyRemove = (String) msg.obj;
                    mSelectedListView.removeMember(keyRemove);
                    if (IMContactChooserData.getInstance().getMemberCount() == 0) {
                        mSelectedListView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Dismiss callback from TopListPopupWindow; nothing needs to happen here.
     */
    @Override
    public void getDismissStatus() {

    }

    /**
     * Pager adapter over the activity's page list. getCount reads the live list size, so after
     * changing the list only notifyDataSetChanged is needed.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        int mChildCount;
        private ArrayList<Fragment> list;
        private boolean isHaveService = false;
        private boolean isHaveMatter = false;

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Stores the caller's list itself, not a copy, so changes the activity makes to its list
         * show up here.
         */
        public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        /**
         * Besides storing the flag, posts PAGER_NOTIFY so the page list and tabs change later on
         * the handler, not during this call.
         */
        public void setHaveService(boolean isHaveService) {
            this.isHaveService = isHaveService;
            Message msg = new Message();
            msg.what = PAGER_NOTIFY;
            if (isHaveService) {
                msg.arg1 = 1;
            } else {
                msg.arg1 = 0;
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
    }

    /**
     * Views are bound before setValues, because setValues writes into title_Center, right and
     * rl_title_check. initWidth(3) is a default until the real page count is known. The city list
     * request is asynchronous, and its reply is handled on mHandler only after onCreate returns,
     * so the progress dialog shown last is still hidden by it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_findexpert_list);
        personalData = new PersonalData();
        initViews();
        setValues();
        initWidth(3);
        initNotiReciver();
        qryCityList();
        mHandler.sendEmptyMessage(SUCCESS_PERSIONAL);
        showProgressDialog();

        LogUtils.e(TAG, "onCreateView");
    }

    private void initViews() {
        // null when the extra is missing. Most checks below use TextUtils.isEmpty or a constant's
        // equals to cope with that.
        previewPage = getIntent().getStringExtra("previewPage");
        list = new ArrayList<Fragment>();
        viewPager = (ViewPager) findViewById(R.id.vPager);
        title = (TitleView) findViewById(R.id.title);
        tv_dep = (TextView) findViewById(R.id.tv_dep);
        right = (TextView) findViewById(R.id.common_title_TV_right);
        // Stays disabled until a fragment reports initFinish through initDapterOverListener.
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
        // The wait overlay starts hidden. finishNoti forwards the contact progress broadcasts only
        // while it is visible.
        ll_wait.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);

        title_Center = (TextView) findViewById(R.id.common_title_TV_center);
        search = (TextView) findViewById(R.id.search);
        search.setOnClickListener(this);
        et_search_input = (EditText) findViewById(R.id.et_search_input);
        // Keyboard search. It runs only for the unspecified or search action, only when a KeyEvent
        // comes with it, and only for non-empty text. Returning false leaves the editor's default
        // handling in place.
        et_search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null) {
                        s_keyword = v.getText().toString();
                        if (!"".equals(s_keyword)) {
                            // Page positions map to fragment types. Pages after the first two
                            // are dispatched by the fragment type found at that index.
                            if (currPosition == 0) {
                                ((FindExpertDepartmentFragment) list.get(currPosition)).searchDataInit(s_keyword);
                            } else if (currPosition == 1) {
                                ((FindExpertProfessionalFragment) list.get(currPosition)).searchDataInit(s_keyword);
                            } else if (list.get(currPosition) instanceof FindExpertMatterFragment) {
                                ((FindExpertMatterFragment) list.get(currPosition)).searchDataInit(s_keyword);
                            } else if (list.get(currPosition) instanceof FindExpertServiceFragment){
                                ((FindExpertServiceFragment) list.get(currPosition)).searchDataInit(s_keyword);
                            }
                        }
                    }
                }
                return false;
            }
        });

        tv_dep.setOnClickListener(this);
        tv_pro.setOnClickListener(this);
        tv_jt_ser.setOnClickListener(this);
        tv_matter.setOnClickListener(this);


        mSelectedListView = (ChooserSelectedListView2) findViewById(R.id.im_contactchooser_selectedlist);
        // Builds the result. An empty selection only shows a toast and keeps the screen open.
        mSelectedListView.getmOKButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (IMContactChooserData.getInstance().getMemberCount() == 0) {
                    toastToMessage(R.string.message_minselect_people);//至少先选择一个
                    return;
                } else {
                    // For "QuestionRaise", only the last added expert is returned, with result
                    // code QUESTION_RAISE_RESULT, instead of the full id list.
                    if (!TextUtils.isEmpty(previewPage) && "QuestionRaise".equals(previewPage)) {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("expert_staff_id", expert_staff_id);
                        mIntent.putExtra("expert_name", expertName);
                        mIntent.putExtra("selectLabelType", selectLabelType);
                        // With no parent node recorded, the current city id is sent as "parentId".
                        if (TextUtils.isEmpty(pro_de)) {
                            pro_de = city_id;
                        }
                        mIntent.putExtra("parentId", pro_de);
                        mIntent.putExtra("parentType", selectLabelParentType);
                        mIntent.putExtra("province", targetProvince);
                        setResult(Constants2.QUESTION_RAISE_RESULT, mIntent);
                        finish();
                    } else {

                        // Ids of all selected members. Their names are merged into the
                        // "invitemembe" cache before returning.
                        ArrayList<String> list = IMContactChooserData.getInstance()
                                .getMemberNumber();
                            saveCirculationNum(list);

                        Intent intent = new Intent();
                        // For mDataType EXPERT, picking a speciality node (selectMemberType 1)
                        // returns an empty id list. For DEP, the type is always "1". Any other
                        // data type passes selectMemberType through, and adds "pro_dep" only for
                        // department-type picks (2 or 3).
                        if (mDataType == DataType.EXPERT) {
                            if (selectMemberType == 1) {
                                intent.putExtra("expertIds", new ArrayList<String>());
                                intent.putExtra("selectMemberType", "0");
                            } else {
                                intent.putExtra("expertIds", list);
                                intent.putExtra("selectMemberType", "0");
                            }
                        } else if (mDataType == DataType.DEP) {
                            intent.putExtra("expertIds", list);
                            intent.putExtra("selectMemberType", "1");
                        } else {
                            intent.putExtra("expertIds", list);
                            intent.putExtra("selectMemberType", selectMemberType + "");
                            if (TextUtils.isEmpty(pro_de)) {//无上级节点时传city_id
                                pro_de = city_id;
                            }
                            if (selectMemberType == 2 || selectMemberType == 3) {
                                intent.putExtra("pro_dep",  pro_de + "");
                            }
                        }

                        // For the "project" action, each selected Node is also returned as a
                        // ProjectPeople, with the node id in phone and its name in name.
                        if (action != null && "project".equals(action)) {
                            if (IMContactChooserData.getInstance().getMembers().size() > 0) {
                                ArrayList<ProjectPeople> userdata = new ArrayList<ProjectPeople>();
                                for (Map.Entry<String, Object> entry : IMContactChooserData.getInstance()
                                        .getMembers().entrySet()) {
                                    Node data = (Node) entry.getValue();
                                    ProjectPeople projectPeople = new ProjectPeople();
                                    projectPeople.phone = data.getId();
                                    projectPeople.name = data.getName();
                                    userdata.add(projectPeople);
                                }
                                intent.putExtra("userdata", userdata);
                            }
                        }

                        // These extras go into every RESULT_OK intent, whatever the data type.
                        intent.putExtra("city_id", city_id);
                        intent.putExtra("dep_pro", type + "");
                        intent.putExtra("resreshbtn", resreshbtn);
                        intent.putExtra("authStr", authStr);
                        intent.putExtra("province", targetProvince);
                        intent.putExtra("parentType", selectLabelParentType);
                        intent.putExtra("parentId",  pro_de);

                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }

        });
    }

    /**
     * Reads the launch extras into fields and sets the title, maxNum and the visibility of the
     * right button and tab strip. It must run after initViews and before initViewPages, which
     * reads mExpertRange, mViewType and getpro.
     */
    private void setValues() {
        selectType = getIntent().getIntExtra("SelectType", -1);
        authStr = getIntent().getStringExtra("authStr");
        selectMember_num = getIntent().getIntExtra("SelectNum", 5);

        city_id = AccountData.getInstance().getCity_id();
        LogUtils.e(TAG, "city_id" + city_id);
        action = getIntent().getStringExtra("Action");
        mSelectMode = getIntent().getIntExtra("SelectMode",
                SelectMode.EXPERT);
        mDataType = getIntent().getIntExtra("DataType",
                -1);
        mViewType = getIntent().getIntExtra("ViewType",
                ViewType.EXPERT);
        cr_user = getIntent().getStringExtra("cr_user");
        GroupId = getIntent().getStringExtra("GroupId");
        getpro = getIntent().getBooleanExtra("getpro", false);
        forworddepart = getIntent().getBooleanExtra("forworddepart", false);
        resreshbtn = getIntent().getBooleanExtra("resreshbtn", false);

        // hasExtra is checked first, so only a missing extra falls back to MY_DEPARTMENT; a
        // present extra is used as given.
        mExpertRange = getIntent().hasExtra("ExpertRange") ? getIntent().getStringExtra("ExpertRange") : ExpertRange.MY_DEPARTMENT;
        mDepId = AccountData.getInstance().getDepartmentId();
        regionShort = AccountData.getInstance().getRegionShort();

        regionShort = AccountData.getInstance().getRegionShort();
        String title = getIntent().getStringExtra("TitleName");// 传递进来的标题
        questionIsShowBean = (QuestionIsShowBean) getIntent().getSerializableExtra("questionIsShowBean");
        // A blank or missing "TitleName" extra falls back to a fixed title text.
        if (!StringUtils2.isNull(title)){
            title_Center.setText(title);
        }else{
            title_Center.setText("全国易问-2.8.9-2017年12月31日02时08分30秒.apk选择");
        }

        // The title text doubles as the mode switch. For "问题传阅" up to 100 picks pass addMember,
        // otherwise 5.
        if(title_Center.getText().equals("问题传阅")){
            maxNum=100;
        }else{
            maxNum=5;
        }

        // The region picker button is hidden for the "ChuanYue" and "Handover" pages.
        if (!TextUtils.isEmpty(previewPage) && (previewPage.equals("ChuanYue") || previewPage.equals("Handover"))) {
            right.setVisibility(View.INVISIBLE);
        } else {
            right.setVisibility(View.VISIBLE);
        }
        if ("QuestionRaise".equals(previewPage)) {
            if (ExpertRange.MY_DEPARTMENT.equals(mExpertRange)) {
                mExpertRange = ExpertRange.ALL_DEPARTMENT;
            }
        }
        // For GROUP_EXPERT or MY_DEPARTMENT, the tab strip shows only when getpro is set and the
        // view type is not DEP. Any other range shows it unless the view type is DEP.
        if (mExpertRange.equals(ExpertRange.GROUP_EXPERT) || mExpertRange.equals(ExpertRange.MY_DEPARTMENT)) {
            if (getpro && ViewType.DEP != mViewType) {
                rl_title_check.setVisibility(View.VISIBLE);
            } else {
                rl_title_check.setVisibility(View.GONE);
            }
        } else {
            if (ViewType.DEP == mViewType) {
                rl_title_check.setVisibility(View.GONE);
            } else {
                rl_title_check.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 按标签数设置滑动条宽度
     */
    private void initWidth(int number) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenwidth = dm.widthPixels;
        ViewGroup.LayoutParams lp = iv_bottom_line.getLayoutParams();
        lp.width = screenwidth / number;
        first = screenwidth / number;
    }

    /**
     * Each receiver listens for exactly one action and reports it through finishNoti on this
     * activity.
     */
    private void initNotiReciver() {
        //初始化数据完成，显示联系人数据
        _OnNotiReceiver_inituserdata_over = new OnNotiReceiver();
        _OnNotiReceiver_inituserdata_over
                .addNotiListener("ONCON_USERDATA_INIT_SUCCESS", this);
        IntentFilter intentF = new IntentFilter("ONCON_USERDATA_INIT_SUCCESS");
        registerReceiver(_OnNotiReceiver_inituserdata_over, intentF);


        // 联系人下载
        _OnNotiReceiver_contacts_downloading = new OnNotiReceiver();
        _OnNotiReceiver_contacts_downloading.addNotiListener(
                "ONCON_CONTACTS_INIT_DOWNLOADING", this);
        IntentFilter inte = new IntentFilter(
                "ONCON_CONTACTS_INIT_DOWNLOADING");
        registerReceiver(_OnNotiReceiver_contacts_downloading, inte);
        _OnNotiReceiver_contacts_download = new OnNotiReceiver();
        _OnNotiReceiver_contacts_download.addNotiListener(
                "ONCON_CONTACTS_INIT_DOWNLOAD", this);
        IntentFilter inte1 = new IntentFilter("ONCON_CONTACTS_INIT_DOWNLOAD");
        registerReceiver(_OnNotiReceiver_contacts_download, inte1);

        //联系人初始化完成
        _OnNotiReceiver_initcontact_over = new OnNotiReceiver();
        _OnNotiReceiver_initcontact_over.addNotiListener(
                "ONCON_NOTI_INIT_OVER", this);
        inte = new IntentFilter(
                "ONCON_NOTI_INIT_OVER");
        registerReceiver(_OnNotiReceiver_initcontact_over, inte);
    }

    /**
     * MESSAGE_INIT is handled as a no-op.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mHandler.sendEmptyMessage(MESSAGE_INIT);
        LogUtils.e(TAG, "onResume");
    }

    /**
     * From the "getpro" extra. When true, the MY_DEPARTMENT range still gets the professional page
     * and the tab strip.
     */
    private boolean getpro = false;
    private PersonalData personalData;


    /**
     * Builds the page list in index order: department first, then, when allowed, professional,
     * optionally matter, and service for "IC" regions. Finally it attaches the adapter. Under
     * MY_DEPARTMENT with no department id it posts FAIL_GET_DEP_EXPERT and returns before the
     * adapter is set; that message finishes the activity. It is called once, from
     * QUERY_CITY_LIST_SUCCESS.
     */
    private void initViewPages(ArrayList<TitleTopCenterData> deparLocalGroup) {

        departmentFragment = new FindExpertDepartmentFragment();
        departmentFragment.setAddGroupMemberListener(this);
        departmentFragment.setInitDapterOverListener(initDapterOverListener);
        list.add(departmentFragment);


            professionalFragment = null;
            // The professional page exists only when the range is not MY_DEPARTMENT, or getpro is
            // set, and the view type is not DEP. The same test below decides whether the page is
            // added.
            if ((!ExpertRange.MY_DEPARTMENT.equals(mExpertRange) || getpro) && ViewType.DEP != mViewType) {
                professionalFragment = new FindExpertProfessionalFragment();
                professionalFragment.setAddGroupMemberListener(this);
                professionalFragment.setInitDapterOverListener(initDapterOverListener);
                Bundle bundle = new Bundle();
                if (mExpertRange.equals(ExpertRange.MY_DEPARTMENT)) {//本部范围
                    if (!StringUtils2.isNull(mDepId)) {
                        bundle.putString("city_id", city_id);//本部
                    } else {
                        mHandler.sendEmptyMessage(FAIL_GET_DEP_EXPERT);
                        return;
                    }
                } else {
                    bundle.putString("city_id", city_id);
                }
                bundle.putString("cr_user", cr_user);
                bundle.putInt("mSelectMode", mSelectMode);
                bundle.putString("mExpertRange", mExpertRange);
                bundle.putString("GroupId", GroupId);
                bundle.putString("comeFrom", "Question");
                bundle.putSerializable("questionIsShowBean", questionIsShowBean);
                professionalFragment.setArguments(bundle);
            }



        // The department page's "city_id" depends on the range: GroupId for GROUP_EXPERT,
        // otherwise the account city. MY_DEPARTMENT additionally requires a department id.
        Bundle bundle = new Bundle();
        if (mExpertRange.equals(ExpertRange.MY_DEPARTMENT)) {//本部范围
            if (!StringUtils2.isNull(mDepId)) {
                bundle.putString("city_id", city_id);//本部
            } else {
                mHandler.sendEmptyMessage(FAIL_GET_DEP_EXPERT);
                return;
            }
        } else if (mExpertRange.equals(ExpertRange.GROUP_EXPERT)) {
            bundle.putString("city_id", GroupId);//组团
        } else {
            bundle.putString("city_id", city_id);
        }
        bundle.putInt("mSelectMode", mSelectMode);
        bundle.putString("mExpertRange", mExpertRange);
        bundle.putString("cr_user", cr_user);
        bundle.putString("GroupId", GroupId);
        bundle.putString("comeFrom", "Question");
        bundle.putSerializable("questionIsShowBean", questionIsShowBean);
        departmentFragment.setArguments(bundle);


        if ((!ExpertRange.MY_DEPARTMENT.equals(mExpertRange) || getpro) && ViewType.DEP != mViewType) {
            list.add(professionalFragment);
            // The matter page is skipped when previewPage is empty or "ChuanYue", and its tab is
            // hidden to match.
            if (TextUtils.isEmpty(previewPage) || previewPage.equals("ChuanYue")){
                if (tv_matter.getVisibility() == View.VISIBLE) {
                    tv_matter.setVisibility(View.GONE);
                }
            } else {
                matterFragment = new FindExpertMatterFragment();
                matterFragment.setAddGroupMemberListener(this);
                matterFragment.setInitDapterOverListener(initDapterOverListener);
                Bundle bundle1 = new Bundle();
                // Reads entry 0, so this path needs the city list to have at least one entry.
                bundle1.putString("province", deparLocalGroup.get(0).dempProvince);
                bundle1.putString("previewPage", previewPage);
                bundle1.putString("city_id", city_id);
                bundle1.putString("cr_user", cr_user);

                matterFragment.setArguments(bundle1);

                list.add(matterFragment);
                if (tv_matter.getVisibility() == View.GONE) {
                    tv_matter.setVisibility(View.VISIBLE);
                }
            }
            // A service page is only built up front for the region "IC". showTabs is told whether
            // one exists so it can show or hide the service tab.
            if (!TextUtils.isEmpty(regionShort)&& regionShort.equals("IC")) {
                serviceFragment = new FindExpertServiceFragment();
                serviceFragment.setAddGroupMemberListener(this);
                serviceFragment.setInitDapterOverListener(initDapterOverListener);
                Bundle bundle1 = new Bundle();
                bundle1.putString("province", deparLocalGroup.get(0).dempProvince);
                bundle1.putString("previewPage", previewPage);
                bundle1.putString("cr_user", cr_user);
                bundle1.putString("city_id", city_id);
                bundle1.putString("GroupId", GroupId);
                serviceFragment.setArguments(bundle1);
                list.add(serviceFragment);
                showTabs(questionIsShowBean,true);
            } else {
                showTabs(questionIsShowBean,false);
            }
        }
        // The single adapter instance. Later page changes mutate `list` and notify this adapter.
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(pagerAdapter);
        // Selects the first page whose flag is "0" before the page listener is attached, so that
        // first jump does not run onPageSelected.
        showDetail();
        viewPager.setOffscreenPageLimit(list.size());
        viewPager.setOnPageChangeListener(new MyViewPagerChangedListener());
    }


    /**
     * Posts the session token, staff id and the chosen region's group id to Question_Is_Show. On
     * status "0" it stores the reply, updates tabs and current page, then posts
     * MESSAGE_REFRESH_POP with the region so the pages reload. `show` only affects the service tab
     * in showTabs. A progress dialog covers the request from onStart to onFinish.
     */
    public void showTittle(boolean show, TitleTopCenterData titleTopCenterData) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", AccountData.getInstance().getSessionId());
        jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
        jsonObject.put("group_id",titleTopCenterData.dempGroupId);
        RequestParams requestParams = new RequestParams(this);
        requestParams.applicationJson(jsonObject);
        HttpRequest.post(Api.Question_Is_Show, requestParams, new BaseHttpRequestCallback<QuestionIsShowBean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(QuestionIsShowBean responseData)  {
                super.onSuccess(responseData);
                if (null!=responseData){
                    // The stored flags are replaced by any non-null reply, even one whose status
                    // is not "0".
                    questionIsShowBean=responseData;
                    if ("0".equals(responseData.getStatus())){
                        LogUtils.e("onSuccess", responseData.toString());
                          showTabs(responseData,show);
                          showDetail();
                            Message msg = mHandler.obtainMessage();
                            msg.obj = titleTopCenterData;
                            msg.what = MESSAGE_REFRESH_POP;
                            mHandler.sendMessage(msg);

                    }else {
                        // A non-"0" status shows the server's description and leaves the pages as
                        // they were.
                        showDialogForToast(responseData.getDesc());
                    }

                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                showDialogForToast(msg);

            }
            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressDialog();

            }
        });

    }

    /**
     * Applies the server flags to the four tabs: "0" shows a tab, "1" hides it, and any other
     * value leaves it as it is. The first visible tab in the order department, professional,
     * matter, service gets the highlight colours. The service tab appears only when its flag is
     * "0" and show is true. Afterwards otherHidn overrides the result, leaving only matter
     * highlighted. getData() must not be null.
     */
    public   void showTabs(QuestionIsShowBean responseData, boolean show) {
        if (responseData!=null){
            if ("0".equals(responseData.getData().getDept_vis())){
                if (tv_dep.getVisibility()==View.GONE) {
                    tv_dep.setVisibility(View.VISIBLE);
                    tv_dep.setTextColor(getResources().getColor(R.color.blue_in));
                    tv_dep.setBackgroundColor(getResources().getColor(R.color.affiche_context_background));
                }
            }else if ("1".equals(responseData.getData().getDept_vis())){
                if (tv_dep.getVisibility() == View.VISIBLE) {
                    tv_dep.setVisibility(View.GONE);
                }
            }
            if ("0".equals(responseData.getData().getSpeciality_vis())){
                tv_pro.setVisibility(View.VISIBLE);
                // The professional tab takes the highlight when the department tab is hidden,
                // because it is then the first tab.
                if (tv_dep.getVisibility()==View.GONE) {
                    tv_pro.setTextColor(getResources().getColor(R.color.blue_in));
                    tv_pro.setBackgroundColor(getResources().getColor(R.color.affiche_context_background));
                }
            }else if ("1".equals(responseData.getData().getSpeciality_vis())){
                tv_pro.setVisibility(View.GONE);
            }
            if ("0".equals(responseData.getData().getMatter_vis())){
                tv_matter.setVisibility(View.VISIBLE);
                if (tv_dep.getVisibility()==View.GONE&&tv_pro.getVisibility()==View.GONE) {
                    tv_matter.setTextColor(getResources().getColor(R.color.blue_in));
                    tv_matter.setBackgroundColor(getResources().getColor(R.color.affiche_context_background));
                }
            }else if ("1".equals(responseData.getData().getMatter_vis())){
                tv_matter.setVisibility(View.GONE);
            }
            if ("0".equals(responseData.getData().getService_vis())){
                if (show) {
                    if (tv_jt_ser.getVisibility() == View.GONE) {
                        tv_jt_ser.setVisibility(View.VISIBLE);
                        if (tv_dep.getVisibility()==View.GONE&&tv_pro.getVisibility()==View.GONE&&tv_matter.getVisibility()==View.GONE) {
                            tv_jt_ser.setTextColor(getResources().getColor(R.color.blue_in));
                            tv_jt_ser.setBackgroundColor(getResources().getColor(R.color.affiche_context_background));
                        }
                    }
                }else{
                    if (tv_jt_ser.getVisibility() == View.VISIBLE) {
                        tv_jt_ser.setVisibility(View.GONE);
                    }
                }
            }else if ("1".equals(responseData.getData().getService_vis())){
                if (tv_jt_ser.getVisibility() == View.VISIBLE) {
                    tv_jt_ser.setVisibility(View.GONE);
                }
            }
            // Applied last, so it wins over the server flags for those three tabs.
            if (otherHidn){
                tv_dep.setVisibility(View.GONE);
                tv_pro.setVisibility(View.GONE);
                tv_jt_ser.setVisibility(View.GONE);
                tv_matter.setTextColor(getResources().getColor(R.color.blue_in));
                tv_matter.setBackgroundColor(getResources().getColor(R.color.affiche_context_background));
            }
        }

    }

    /**
     * Hides the pager when all four flags are "1". Otherwise it jumps to the first page whose flag
     * is "0" and whose fragment has been created, using fixed indexes 0 to 3. With otherHidn it
     * always ends on index 2. Nothing happens while questionIsShowBean is null.
     */
    public void showDetail(){
        if (questionIsShowBean!=null){
            if ("1".equals(questionIsShowBean.getData().getDept_vis())&&"1".equals(questionIsShowBean.getData().getSpeciality_vis())&&"1".equals(questionIsShowBean.getData().getMatter_vis())&&"1".equals(questionIsShowBean.getData().getService_vis())){
                viewPager.setVisibility(View.GONE);
            }else{
                viewPager.setVisibility(View.VISIBLE);
            }
            if ("0".equals(questionIsShowBean.getData().getDept_vis())){
                if (departmentFragment!=null) {
                    viewPager.setCurrentItem(0);
                }
            }else if("0".equals(questionIsShowBean.getData().getSpeciality_vis())){
                if (professionalFragment!=null) {
                    viewPager.setCurrentItem(1);
                }
            }else if("0".equals(questionIsShowBean.getData().getMatter_vis())){
                if (matterFragment!=null) {
                   viewPager.setCurrentItem(2);
                }
            }else if ("0".equals(questionIsShowBean.getData().getService_vis())){
                if (serviceFragment!=null) {
                    viewPager.setCurrentItem(3);
                }
            }
            if (otherHidn){
               viewPager.setCurrentItem(2);
            }

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving through the title returns result code -999, as the back key does.
            case R.id.common_title_TV_left:
                goBackFinish();
                break;
            // Builds a new region popup on each tap. Each grid position maps to the same index in
            // deparLocalGroup.
            case R.id.common_title_TV_right:
                            topPopupWindow = new TopListPopupWindow(QuestionSelectExpertOrgTreeActivity.this, new TopLinearLayoutPopupWindow.OnRelashTitleListener() {
                                public void onRelashTitle() {
                                    mHandler.sendEmptyMessage(MESSAGE_RELASH_TITLE);
                                }
                            }, QuestionSelectExpertOrgTreeActivity.this);
                            topPopupWindow.setFindExpertAdapter(deparLocalGroup, city_id);
                            topPopupWindow.pop_btn_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    TitleTopCenterData data = deparLocalGroup.get(position);
                                    // The picked region becomes the current city_id and province,
                                    // which later fragments and the result intent use.
                                    city_id = data.dempGroupId;  //保存选中的id
                                    LogUtils.e(TAG, "topPopupWindow  city_id"+city_id+",dempProvince:"+data.dempProvince);
                                    targetProvince = data.dempProvince; //保存选中的province
                                    // Picking the account's own city restores all tabs and clears
                                    // otherHidn. For another region, ranges other than ALL_ENTER
                                    // and DEPARTMENT_DISPATCHER set otherHidn and hide the
                                    // department, professional and service tabs. In both branches
                                    // refreshUi then asks the server for the flags of the new
                                    // region.
                                    if (AccountData.getInstance().getCity_id().equals(data.dempGroupId)) {
                                        otherHidn = false;
                                        tv_dep.setVisibility(View.VISIBLE);
                                        tv_pro.setVisibility(View.VISIBLE);
                                        tv_jt_ser.setVisibility(View.VISIBLE);
                                        refreshUi(data);
                                    } else {
                                        otherHidn = false;
                                        if (!ExpertRange.ALL_ENTER.equals(mExpertRange)&&!ExpertRange.DEPARTMENT_DISPATCHER.equals(mExpertRange)) {
                                            otherHidn = true;
                                            tv_dep.setVisibility(View.GONE);
                                            tv_pro.setVisibility(View.GONE);
                                            tv_jt_ser.setVisibility(View.GONE);
                                            refreshUi(data);
                                        }else{
                                            tv_dep.setVisibility(View.VISIBLE);
                                            tv_pro.setVisibility(View.VISIBLE);
                                            tv_jt_ser.setVisibility(View.VISIBLE);
                                            refreshUi(data);
                                        }
                                    }

                                    //选择不同区域后重新加载
                                    if (matterFragment == null) {
                                        matterFragment = new FindExpertMatterFragment();
                                        matterFragment.setAddGroupMemberListener(QuestionSelectExpertOrgTreeActivity.this);
                                        matterFragment.setInitDapterOverListener(initDapterOverListener);
                                        Bundle bundle1 = new Bundle();
                                        bundle1.putString("province", data.dempProvince);
                                        bundle1.putString("previewPage", previewPage);
                                        bundle1.putString("city_id", city_id);
                                        bundle1.putString("cr_user", cr_user);
                                        matterFragment.setArguments(bundle1);
                                        // The matter page belongs at index 2, where the tabs
                                        // and the member handling look for it.
                                        if (list.size() == 2) {
                                            list.add(matterFragment);
                                            pagerAdapter.notifyDataSetChanged();
                                            viewPager.setOffscreenPageLimit(list.size());
                                        }
                                    } else {
                                        matterFragment.refreshData(data.dempGroupId, data.dempProvince);
                                    }



                                    Message msg = mHandler.obtainMessage();
                                    msg.what = MESSAGE_RELASH_TITLE;
                                    mHandler.sendMessage(msg);
                                    topPopupWindow.dismiss();
                                }
                            });
                            // Swaps in the pressed arrow and drops the popup 66 dp below the top
                            // of the screen. MESSAGE_RELASH_TITLE later restores the arrow.
                            if (topPopupWindow != null && !topPopupWindow.isShowing()) {
                                title.setRightImg(R.drawable.findexpert_right_press);
                                //设置layout在PopupWindow中显示的位置
                                View parent = LayoutInflater.from(this).inflate(R.layout.message_news_top, null);
                                //以下拉的方式显示，并且可以设置显示的位置
                                topPopupWindow.showAtLocation(parent, Gravity.TOP, 0, ImageUtil.convertDipToPx(this, 66));
                            }
                break;
            // Clearing does nothing when the box is already blank. Otherwise it resets the list on
            // the department page and, if present, the professional page before emptying the text.
            case R.id.iv_clear:
                if ("".equals(et_search_input.getText().toString().trim())) {
                    return;
                }
                ((FindExpertDepartmentFragment) list.get(0)).setAdapter();
                if (list.size() > 1) {
                    ((FindExpertProfessionalFragment) list.get(1)).setAdapter();
                }
                et_search_input.setText("");
                break;
            // The keyboard is hidden before the empty check, so tapping search with blank text
            // still closes it.
            case R.id.search:
                s_keyword = et_search_input.getText().toString().trim();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search_input.getWindowToken(), 0);
                if ("".equals(s_keyword)) {
                    return;
                }

                if (list != null && list.size() > 0) {
                    if (currPosition == 0) {
                        ((FindExpertDepartmentFragment) list.get(currPosition))
                                .searchDataInit(s_keyword);
                    } else if (currPosition == 1) {
                        ((FindExpertProfessionalFragment) list.get(currPosition))
                                .searchDataInit(s_keyword);
                    } else if (list.get(currPosition) instanceof FindExpertMatterFragment) {
                        ((FindExpertMatterFragment) list.get(currPosition))
                                .searchDataInit(s_keyword);
                    } else if (list.get(currPosition) instanceof FindExpertServiceFragment){
                        ((FindExpertServiceFragment) list.get(currPosition))
                                .searchDataInit(s_keyword);
                    }
                }
                break;
            // Tabs map to fixed pager indexes: department 0, professional 1, matter 2, service 3.
            case R.id.tv_dep:   //本部
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_pro:   //专业
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_matter:
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_jt_ser:
                viewPager.setCurrentItem(3);
                break;
            default:
                break;
        }
    }

    /**
     * Only the region's tab flags are refetched here. The page reload follows from
     * MESSAGE_REFRESH_POP once the reply succeeds.
     */
    private void refreshUi(TitleTopCenterData data) {
        showTittle(true,data);
    }

    /**
     * Shared by every page. Whichever fragment finishes loading first enables the title's right
     * button.
     */
    private FindExpertDepartmentFragment.InitDapterOverListener initDapterOverListener = new FindExpertDepartmentFragment.InitDapterOverListener() {
        @Override
        public void initFinish() {
            right.setEnabled(true);
        }

    };

    /**
     * -999 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the caller can tell a deliberate
     * back-out apart from both.
     */
    public void goBackFinish() {
        setResult(-999);
        finish();
    }

    /**
     * Turns broadcast actions into handler messages. The init-begin and init-over messages are
     * only posted while the wait overlay is visible; the user-data message is always posted.
     * CONTACT_INIT_BEGIN has no case in mHandler.
     */
    @Override
    public void finishNoti(String action) {
        if ("ONCON_USERDATA_INIT_SUCCESS".equals(action))
        {
            Message msg = new Message();
            msg.what = SUCCESS_PERSIONAL;
            mHandler.sendMessage(msg);
        } else if ("ONCON_NOTI_INIT_BEGIN".equals(action)) {
            MyApplication.needcontact = true;
            Message msg = new Message();
            msg.what = CONTACT_INIT_BEGIN;
            if (ll_wait.getVisibility() == View.VISIBLE) {
                mHandler.sendMessage(msg);
            }
        } else if ("ONCON_NOTI_INIT_OVER".equals(action)) { //初始化结束
            Message msg = new Message();
            msg.what = CONTACT_INIT_OVER;
            if (ll_wait.getVisibility() == View.VISIBLE) {
                mHandler.sendMessage(msg);
            }
        }
    }

    private int currnum_d = 0;
    private int sum = 0;

    /**
     * Forwards contact download progress with num in arg1 and total in arg2, again only while the
     * wait overlay is visible.
     */
    @Override
    public void finishNoti(String action, int num, int total) {
        if ("ONCON_CONTACTS_INIT_DOWNLOADING".equals(action)) // 下载联系人
        {
            MyApplication.needcontact = true;
            Message msg = new Message();
            msg.what = CONTACT_INIT_DOWNLOAING;
            msg.arg1 = num;
            msg.arg2 = total;
            if (ll_wait.getVisibility() == View.VISIBLE) {
                mHandler.sendMessage(msg);
            }
        } else if ("ONCON_CONTACTS_INIT_DOWNLOAD".equals(action)) // 开始下载联系人
        { // 联系人数量
            MyApplication.needcontact = true;
            Message msg = new Message();
            msg.what = CONTACT_INIT_DOWNLOAD;
            msg.arg1 = num;
            msg.arg2 = total;
            if (ll_wait.getVisibility() == View.VISIBLE) {
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Callback from the pages for every node tap. It derives the key, applies the circulation and
     * single-pick rules, records the node's label codes and parent, and then posts a toggle
     * message. All selection changes happen later on mHandler.
     */
    @Override
    public void addMember(Node data, int tempType) {
        String key = "";
        int size = IMContactChooserData.getInstance().getMemberNumber().size();
        if (data.isExpert()) {
         key=data.getId();
        } else {

            key=data.getId();
        }
        // replace removes every "staff" substring, not just a leading one. For example "staff12"
        // becomes "12", and "staff12staff" also becomes "12".
        if (key.startsWith("staff")) {
            key = key.replace("staff", "");
        }


        // Members of this GroupId cached under SynUserOrgService.memberkey. In the "问题传阅" mode, a
        // tap on anyone already in that list is ignored.
        IMMemberListData memberListData = (IMMemberListData) FriendCircleCacheUtil.readObject(SynUserOrgService.memberkey+"_"+GroupId, MyApplication.getInstance());


        if (title_Center.getText().equals("问题传阅")&& memberListData!=null) {
            for (int i = 0; i < memberListData.getMemberListDatas().size(); i++) {
                MemberListData individualmember = memberListData.getMemberListDatas().get(i);
                if (individualmember.STAFF_ID.equals(key)) {
                    return;
                }
            }
        }
        // Outside the "问题传阅" mode, once exactly one member is selected a different key is refused
        // with a toast. Tapping the selected key again still reaches the toggle below and removes
        // it.
        if (!title_Center.getText().equals("问题传阅")) {
            //没选中
            if (!IMContactChooserData.getInstance().getMembers().containsKey(key)) {
                //单选才有效    1表示单选
                if (size == 1) {
                    toastToMessage("人员限制不能超过1个");
                    return;
                }
            }
        }
        // Node type "2" selects a speciality specialist, "0" a speciality node, "1" a local node
        // and "3" a department node. Each type sets selectMemberType, selectLabelType and
        // selectLabelParentType. For type "2", the parent type and tempType refine the parent
        // label: "0" gives 2; "1" with tempType 1, 2 or 3 gives 3, 4 or 5; "3" gives 6.
        String ptype = data.getParentType();
        //上下级类型

        if ("2".equals(data.getNodetype())) {//专业专员
            selectMemberType = 0;
            type = tempType;
            pro_de = data.getpId();
            selectLabelType = "1";
            if ("0".equals(ptype)) {
                selectLabelParentType = "2";
            } else if ("1".equals(ptype)) {
                if (tempType == 1) {
                    selectLabelParentType = "3";
                } else if (tempType == 2) {

                    selectLabelParentType = "4";
                } else if (tempType == 3) {
                    selectLabelParentType = "5";
                }
            } else if ("3".equals(ptype)) {//部门下的专员
                selectLabelParentType = "6";
            }
        } else if ("0".equals(data.getNodetype())) {//专业节点
            selectMemberType = 1;
            type = tempType;
            pro_de = data.getpId();
            selectLabelType = "2";
            if ("0".equals(data.getpId())) {//顶级节点
                selectLabelParentType = "7";
            } else {//子专业
                selectLabelParentType = "2";
            }
        } else if ("1".equals(data.getNodetype())) {
            //选本部
            if (tempType == 1) {
                selectMemberType = 2;
                type = tempType;
                pro_de = data.getpId();
                selectLabelType = "3";
                selectLabelParentType = "2";
            } else if (tempType == 3) {
                selectMemberType = 3;
                type = tempType;
                pro_de = data.getpId();
                selectLabelType = "5";
                selectLabelParentType = "7";
            } else {
                selectMemberType = 2;
                type = tempType;
                pro_de = data.getpId();
                selectLabelType = "4";
                selectLabelParentType = "7";
            }


        } else if ("3".equals(data.getNodetype())) {//部门节点
            selectMemberType = 4;
            type = tempType;
            pro_de = data.getpId();
            selectLabelType = "6";
            selectLabelParentType = "7";
        } else {
            // An unknown node type blanks the key, so the toggle below tests the empty key.
            key = "";
        }

        // Below maxNum a tap toggles: unselected keys post 3009 and selected keys post 3010. At
        // the limit a selected key is still removed, but a new one posts 3029. For example, with
        // maxNum 5 and five picks, a sixth new key only shows the limit toast.
        Message msg = mHandler.obtainMessage();
        if (size < maxNum) {
            //没选中
            if (!IMContactChooserData.getInstance().isSelected(key)) {
                msg.what = 3009;
                msg.obj = data;

            } else {
                msg.what = 3010;
                msg.obj = key;
            }
        } else {
            //已选中则移除
            if (IMContactChooserData.getInstance().isSelected(key)) {
                msg.what = 3010;
                msg.obj = key;
            } else {
                msg.what = 3029;
            }

        }
        mHandler.sendMessage(msg);
    }

    /**
     * Reloads the professional page, when it exists, for the given group, using the province last
     * picked in the popup.
     */
    @Override
    public void updateProfessionFragment(String groupId) {
        if (list.size() > 1) {
            ((FindExpertProfessionalFragment) list.get(1)).refreshDataFromQuestion(groupId, targetProvince,questionIsShowBean);
        }
    }


    /**
     * Slides the tab indicator and recolours the tabs when the page changes.
     */
    class MyViewPagerChangedListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        /**
         * The start offset comes from the previous page and the end offset from the new one, each
         * a multiple of `first`. With first = 360, moving from page 0 to page 2 builds a
         * translation from 0 to 720. A jump between pages not covered by a case, such as staying
         * on the same page, uses a zero translation.
         */
        @Override
        public void onPageSelected(int arg0) {
            LogUtils.e(TAG, "onPageSelected currPosition:" + currPosition+",arg0:" + arg0+",screenwidth:" + screenwidth);
            TranslateAnimation animation = null;
            switch (arg0) {
                case 0:
                    if (currPosition == 1) {
                        animation = new TranslateAnimation(first, 0, 0, 0);
                    } else if (currPosition == 2) {
                        animation = new TranslateAnimation(first * 2, 0, 0, 0);
                    } else if (currPosition == 3) {
                        animation = new TranslateAnimation(first * 3, 0, 0, 0);
                    } else {
                        animation = new TranslateAnimation(0, 0, 0, 0);
                    }
                    tv_dep.setTextColor(getResources().getColor(R.color.blue_in));
                    tv_dep.setBackgroundColor(getResources().getColor(R.color.affiche_context_background));
                    tv_pro.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
                    tv_pro.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
                    tv_matter.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
                    tv_matter.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
                    tv_jt_ser.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
                    tv_jt_ser.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
                    break;
                case 1:
                    if (currPosition == 0) {
                        animation = new TranslateAnimation(0, first, 0, 0);
                    } else if (currPosition == 2) {
                        animation = new TranslateAnimation(first * 2, first, 0, 0);
                    } else if (currPosition == 3) {
                        animation = new TranslateAnimation(first * 3, first, 0, 0);
                    } else {
                        animation = new TranslateAnimation(0, 0, 0, 0);
                    }
                    tv_dep.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
                    tv_dep.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
                    tv_pro.setTextColor(getResources().getColor(R.color.blue_in));
                    tv_pro.setBackgroundColor(getResources().getColor(R.color.affiche_context_background));
                    tv_matter.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
                    tv_matter.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
                    tv_jt_ser.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
                    tv_jt_ser.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
                    break;

                case 2:
                    if (currPosition == 1) {
                        animation = new TranslateAnimation(first, first * 2, 0, 0);
                    } else if (currPosition == 0) {
                        animation = new TranslateAnimation(0, first * 2, 0, 0);
                    } else if (currPosition == 3) {
                        animation = new TranslateAnimation(first * 3, first * 2, 0, 0);
                    }  else {
                        animation = new TranslateAnimation(0, 0, 0, 0);
                    }
                    tv_dep.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
                    tv_dep.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
                    tv_pro.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
                    tv_pro.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
                    tv_matter.setTextColor(getResources().getColor(R.color.blue_in));
                    tv_matter.setBackgroundColor(getResources().getColor(R.color.affiche_context_background));
                    tv_jt_ser.setTextColor(getResources().getColor(R.color.ecollege_index_grey));
                    tv_jt_ser.setBackgroundColor(getResources().getColor(R.color.bg_grey_inteli));
                    break;

                case 3:
                    if (currPosition == 0) {
                        animation = new TranslateAnimation(0, first * 3, 0, 0);
                    } else if (currPosition == 1) {
                        animation = new TranslateAnimation(first, first * 3, 0, 0);
                    }  else if (currPosition == 2) {
                        animation = new TranslateAnimation(first * 2, first * 3, 0, 0);
                    } else {
                        animation = new TranslateAnimation(0, 0, 0, 0);
                    }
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

            // Updated only after the animation is built, because the start offset needs the old
            // position.
            currPosition = arg0;
            if (animation != null) {
                animation.setDuration(300);
                animation.setFillAfter(true);
            }
        }
    }

    /**
     * The selection lives in the IMContactChooserData singleton, so it is emptied here to let the
     * next chooser start clean. All four receivers from initNotiReciver are unregistered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        IMContactChooserData.getInstance().removeAllMembers();
        unregisterReceiver(_OnNotiReceiver_inituserdata_over);
        unregisterReceiver(_OnNotiReceiver_contacts_downloading);
        unregisterReceiver(_OnNotiReceiver_contacts_download);
        unregisterReceiver(_OnNotiReceiver_initcontact_over);
    }

    /**
     * Back always ends the activity with -999 and consumes the key. Other keys return false
     * without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }

        return false;
    }

    public void goBack() {
        setResult(-999);
        finish();
    }

    /**
     * Hides the wait overlay, shows the pager again and posts SUCCESS_PERSIONAL, which the handler
     * ignores.
     */
    public void initFirstData() {
        ll_wait.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessage(SUCCESS_PERSIONAL);
    }

    /**
     * Requests the regions for the "expert" type and the current range. Status "0" posts the
     * returned list for initViewPages. Any other status posts a failure message, with a default
     * text when the server gives none. Exceptions thrown while starting the request are caught.
     */
    private void qryCityList() {
        try {
            new NetInterfaceWithUI_YiWen(this,
                    new NetIFUI.NetInterfaceListener() {
                        @Override
                        public void finish(NetInterfaceStatusDataStruct _Status) {
                            if ("0".equals(_Status.getStatus())) {
                                Message msg = Message.obtain();
                                msg.what = QUERY_CITY_LIST_SUCCESS;
                                msg.obj = _Status.getObj();
                                mHandler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain();
                                msg.obj = StringUtils2
                                        .isNull(_Status.getMessage()) ? "查询地市失败，请稍后再试"
                                        : _Status.getMessage();
                                msg.what = QUERY_CITY_LIST_FAIL;
                                mHandler.sendMessage(msg);
                            }
                        }
                    })
                    .qryCityList("expert", mExpertRange);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
    /**
     * Merges id-to-name pairs for the selected members into the "invitemembe" cache. An empty
     * cache starts a new map. The old entry is removed and the merged map saved, so earlier names
     * are kept unless the same id is picked again. Every id in the list must have a Node in the
     * shared selection.
     */
    protected void saveCirculationNum(ArrayList<String> list) {

        //缓存已选人员姓名
        HashMap<String,String> circulatInfo =(HashMap<String, String>) FriendCircleCacheUtil.readObject("invitemembe", MyApplication.getInstance());
        if (circulatInfo==null) {
            circulatInfo = new HashMap<String,String>();
        }
        for (int i = 0; i < list.size(); i++) {
            Node node=(Node) IMContactChooserData.getInstance()
                    .getMembers().get(list.get(i));
            circulatInfo.put(list.get(i), node.getName());

        }

        FriendCircleCacheUtil.removeDataCache("invitemembe", MyApplication.getInstance());
        FriendCircleCacheUtil.saveObject(circulatInfo, "invitemembe", MyApplication.getInstance());



    }
}
