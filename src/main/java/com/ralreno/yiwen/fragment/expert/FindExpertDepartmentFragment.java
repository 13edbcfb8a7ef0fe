/*
 * Shows a city's department and member tree in a pull-to-refresh list, hands a tapped member with
 * a mobile number to AddGroupMemberListener, and filters the tree by keyword. onCreateView starts
 * qryonlinestaff. Its success fills onlineExpertMap and posts REFESH_ALL, whose handler fetches
 * through getData for the account's own city (or no city) and through getOtherCityData otherwise.
 * Each response decrypts and caches the trees. setAdapter then builds an adapter from mAllNodes
 * or, when refresh is set, feeds the existing one. Searches walk a copy of mAllNodes on a worker
 * thread and post the matches through mHandler to setSearchAdapter.
 */
package com.ralreno.yiwen.fragment.expert;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.TreeHelper;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.OrTreeHelper;
import com.ralreno.yiwen.adapter.SimpleTreeListViewAdapter;
import com.ralreno.yiwen.adapter.TreeListViewAdapter;
import com.ralreno.yiwen.base.BaseFragment;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.DepartmentData;
import com.ralreno.yiwen.bean.IMMemberListData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.MySIXmppGroupInfo;
import com.ralreno.yiwen.bean.Node;
import com.ralreno.yiwen.bean.UserOrgDepCacheListData;
import com.ralreno.yiwen.bean.UserOrgProCacheListData;
import com.ralreno.yiwen.bean.db.AccountHelper;
import com.ralreno.yiwen.bean.db.MemberHelper;
import com.ralreno.yiwen.bean.home.QuestionIsShowBean;
import com.ralreno.yiwen.controller.AccountController;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.service.SynUserOrgProService;
import com.ralreno.yiwen.service.SynUserOrgService;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.Pinyin4jUtil;
import com.ralreno.yiwen.utils.retrofitutils.ItheimaHttp;
import com.ralreno.yiwen.utils.retrofitutils.listener.HttpResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * The list calls onPullDownToRefresh through OnRefreshListener2 when the user pulls down.
 * onCreateView allows only the pull-down gesture.
 */
public class FindExpertDepartmentFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = "FindExpertDepartmentFra";

    /**
     * Holds the request most recently started by getData or getOtherCityData. Each new request
     * overwrites it, so onDestroy can cancel only the latest one.
     */
    private Call mCall;
    private PullToRefreshListView listView;
    private LinearLayout tips_layout;
    private TextView emptyText;

    /**
     * Passed to every adapter constructor next to the node list. Refreshes clear it, and the
     * member-group branch of initDatas replaces it with the MemberHelper result.
     */
    private List<DepartmentData> mDatas;
    /**
     * Message codes read by mHandler. INIT_DATA_SUCCESS redraws from mAllNodes,
     * INIT_DATA_SEARCH_SUCCESS shows a search result carried in obj, FAIL_ONLINE_EXPERT reports a
     * failed online query, and REFESH_ALL reloads the tree.
     */
    private static final int INIT_DATA_SUCCESS = 3;
    private static final int INIT_DATA_SEARCH_SUCCESS = 4;
    private static final int FAIL_ONLINE_EXPERT = 1;
    private static final int REFESH_ALL = 2;
    /**
     * Read from the arguments and only passed through to the adapter.
     */
    private int mSelectMode;
    private Context cc;
    /**
     * Group id used in request URLs and in cache keys of the form Orgkey + "_" + city_id. When it
     * is empty, getData uses the account's city and writes that value back here.
     */
    private String city_id = "";
    /**
     * Used only to build the cache key for the member list that setAdapter hands to a newly built
     * adapter.
     */
    private String GroupId;
    private SimpleTreeListViewAdapter<DepartmentData> mAdapter;
    /**
     * Flattened, sorted node list that setAdapter shows and dataContantInit searches. Several
     * paths assign it a list taken straight from a cache object, and the hidden-department filter
     * then removes entries from that list in place.
     */
    private List<Node> mAllNodes;
    private String enter_code = "ENTER_CODE_PLACEHOLDER";
    /**
     * Has to be set before any load completes, because the load paths call
     * updateProfessionFragment on it directly. Only the tap handler checks it for null.
     */
    private AddGroupMemberListener addGroupMemberListener;
    /**
     * Chooses the branch of initDatas. "3" slices the cached tree down to the account's own
     * department, "5" builds nodes from IM group members, and any other value uses the cached city
     * tree.
     */
    private String mExpertRange = "";
    private String cr_user = "";
    /**
     * Keys are the staff numbers that the online query returns, and each value is "1".
     * qryonlinestaff refills an existing map in place instead of replacing it.
     */
    private HashMap<String,String> onlineExpertMap = null;
    /**
     * Decides whether setAdapter and setSearchAdapter reuse an existing adapter through setDatas
     * (true) or build a new one (false). onCreateView sets it to false, and refreshData,
     * refreshDataFromQuestion and searchDataInit set it to true.
     */
    private boolean refresh = false;
    String key;


    /**
     * When comeFrom is "Question", getData().getDept_invis() is a string of hidden department ids.
     * A node is removed when its id occurs anywhere in that string, because String.indexOf does
     * substring matching. It must be non-null whenever comeFrom is "Question".
     */
    private QuestionIsShowBean questionIsShowBean;

    /**
     * setAdapter and setSearchAdapter call the listener before they fill the list.
     */
    public void setInitDapterOverListener(InitDapterOverListener initDapterOverListener) {
        this.initDapterOverListener = initDapterOverListener;
    }

    private InitDapterOverListener initDapterOverListener;

    /**
     * Stored in mRefreshType and passed to getDataOnline. Any value other than
     * REFRESH_MODE_PULL_UP goes through the refresh-state guard.
     */
    protected final int REFRESH_MODE_PULL_DOWN = 1;
    // 上拉刷新
    protected final int REFRESH_MODE_PULL_UP = 2;
    /**
     * The mode of the latest pull. It stays 0 until the first pull-down.
     */
    protected int mRefreshType = 0;
    /**
     * getDataOnline sets this to LOADING and returns early if it already is. qryonlinestaff sets
     * both flags back to IDLE as soon as it starts.
     */
    protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;
    protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;

    protected enum LoadingRefresh{
        LOADING,
        IDLE
    }

    protected enum LoadingMore{
        LOADING,
        IDLE
    }

    public void setAddGroupMemberListener(AddGroupMemberListener addGroupMemberListener) {
        this.addGroupMemberListener = addGroupMemberListener;
    }

    public HashMap<String, String> getOnlineExpertMap() {
        return onlineExpertMap;
    }

    public void setOnlineExpertMap(HashMap<String, String> onlineExpertMap) {
        this.onlineExpertMap = onlineExpertMap;
    }

    /**
     * The arguments bundle is read without a null check, so the fragment must be created with one.
     * Bundle.getString returns null for an absent key, and that null overwrites the empty-string
     * defaults of city_id, mExpertRange, cr_user and comeFrom.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so the network and adapter callbacks can use it.
        cc = getActivity();
        Bundle bundle = getArguments();
        city_id = bundle.getString("city_id");
        GroupId = bundle.getString("GroupId");
        mSelectMode = bundle.getInt("mSelectMode");
        mExpertRange = bundle.getString("mExpertRange");
        cr_user = bundle.getString("cr_user");
        comeFrom = bundle.getString("comeFrom");

        questionIsShowBean = (QuestionIsShowBean) bundle.getSerializable("questionIsShowBean");

        // The lists and the map are created here, before onCreateView, so that the online-query
        // callback and the load paths can clear and fill them without null checks.
        mDatas = new ArrayList<DepartmentData>();
        onlineExpertMap = new HashMap<String, String>();
        mAllNodes = new ArrayList<Node>();
    }

    /**
     * The list stays hidden until setAdapter or setSearchAdapter shows it. Data loading waits for
     * the online query: success posts REFESH_ALL, which loads the tree, while failure shows only
     * the empty text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.findexpertdeplistview, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.id_listview);
        tips_layout = (LinearLayout) view.findViewById(R.id.tips_layout);
        emptyText = (TextView) view.findViewById(R.id.emptyText);
        listView.setVisibility(View.GONE);
        // A new view starts with refresh false, so the first setAdapter builds a fresh adapter for
        // this ListView.
        refresh = false;
        listView.setOnRefreshListener(this);
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        qryonlinestaff();
        LogUtils.e(TAG, "onCreateView");
        return view;
    }

    /**
     * Reloads through initCurrData, or through getData when no city is set.
     */
    public void initAdapterDatas() {
        // TextUtils.isEmpty treats null and "" alike. getData then replaces an empty id with the
        // account's city.
        if (TextUtils.isEmpty(city_id)) {
            getData(city_id, mProvinceName);
        } else {
            initCurrData();
        }
    }


    /**
     * Cancelling makes the pending request end in onFailure, where call.isCanceled() stops any
     * further UI work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCall != null) {
            mCall.cancel();
        }
    }

    /**
     * Rebuilds mAllNodes from the caches without a network call, choosing a branch by
     * mExpertRange. getData calls it after a successful response, once the fresh trees are already
     * stored in the caches.
     */
    private void initDatas() {
        showProgressDialog();
        mDatas.clear();
        //由map来获取分组树
        if (MyApplication.userOrgTreeMap != null && !"3".equals(mExpertRange) && !"5".equals(mExpertRange)) {
            // The file cache and the in-memory map use the same key, Orgkey + "_" + city_id.
            UserOrgDepCacheListData userOrgDepCacheListData = (UserOrgDepCacheListData) FriendCircleCacheUtil.readObject(SynUserOrgService.Orgkey + "_" + city_id, MyApplication.getInstance());
            List<Node> templist = MyApplication.userOrgTreeMap.get(SynUserOrgService.Orgkey + "_" + city_id);
            // When both copies exist but differ in size, the file copy wins and replaces the map
            // entry. For example, a map list of 40 nodes and a file list of 42 leave the 42-node
            // list in both the map and templist.
            if (templist != null && userOrgDepCacheListData != null && templist.size() != userOrgDepCacheListData.getDepList().size()){
                MyApplication.userOrgTreeMap.put(SynUserOrgService.Orgkey + "_" + city_id, userOrgDepCacheListData.getDepList());
                templist = userOrgDepCacheListData.getDepList();
            }
            // A non-empty map entry is used first. The file copy is used only when the map has
            // nothing for this city.
            if (templist != null && templist.size() != 0) {

                // A copy of the list stored in userOrgTreeMap, so removals below leave the shared
                // cached tree intact.
                mAllNodes = new ArrayList<Node>(templist);
                // Removal is by index, and i-- makes the loop check again the element that shifts
                // into the freed slot. With [A, B, C] where A and B are hidden: i=0 removes A and
                // steps back, i=0 removes B, and C remains.
                if ("Question".equals(comeFrom) &&questionIsShowBean.getData().getDept_invis()!=null&&questionIsShowBean.getData().getDept_invis().length()>0) {
                    for (int i = 0; i < mAllNodes.size(); i++) {
                        if (questionIsShowBean.getData().getDept_invis().indexOf(mAllNodes.get(i).getId()) >= 0) {
                            mAllNodes.remove(i);
                            i--;
                        }
                    }
                }
                else {
                    // Without the Question filter, mAllNodes becomes the map's own list object,
                    // not the copy made above.
                    mAllNodes = templist;
                }
                LogUtils.e("从缓存取出", "部门数据");
                listView.onRefreshComplete();
                // In the Question case setAdapter applies the same dept_invis filter again. The
                // nodes it would remove are already gone, so the second pass removes nothing more.
                setAdapter();
                addGroupMemberListener.updateProfessionFragment(city_id);
                hideProgressDialog();
            } else if (userOrgDepCacheListData != null) {

                // Here the list returned by getDepList is filtered in place, with no copy made
                // first.
                mAllNodes = userOrgDepCacheListData.getDepList();

                LogUtils.e("之前", mAllNodes.size()+"");

                if ("Question".equals(comeFrom) &&questionIsShowBean.getData().getDept_invis()!=null&&questionIsShowBean.getData().getDept_invis().length()>0) {
                    for (int i = 0; i < mAllNodes.size(); i++) {
                        if (questionIsShowBean.getData().getDept_invis().indexOf(mAllNodes.get(i).getId()) >= 0) {
                            mAllNodes.remove(i);
                            i--;
                        }
                    }
                }
                else {
                    mAllNodes = userOrgDepCacheListData.getDepList();
                }
                LogUtils.e("之后", mAllNodes.size() + "");
                listView.onRefreshComplete();
                setAdapter();
                addGroupMemberListener.updateProfessionFragment(city_id);
                hideProgressDialog();
                LogUtils.e("从文件取出", "部门数据");
            } else {
                // With no cache at all, the list is emptied and the progress dialog is closed, but
                // no adapter is set. A network result is expected to arrive later.
                mAllNodes.clear();
                hideProgressDialog();
            }
        } else if ("3".equals(mExpertRange)) {
            // Only the file cache is read in this branch; the in-memory map is not consulted.
            UserOrgDepCacheListData userOrgDepCacheListData = (UserOrgDepCacheListData) FriendCircleCacheUtil.readObject(SynUserOrgService.Orgkey + "_" + city_id, MyApplication.getInstance());
            if (userOrgDepCacheListData != null) {
                mAllNodes = userOrgDepCacheListData.getDepList();
                // The node whose id equals the account's department becomes the start of the
                // slice. setParent(null) detaches it so the tree shows it as a root. If no id
                // matches, a stays 0 and the slice starts at the first node.
                String tempDepartmentId = AccountData.getInstance().getDepartmentId();
                int a = 0;
                // 本部门之后没有其他顶级部门时，截取到列表末尾
                int b = mAllNodes.size();
                // The slice runs from the department up to, but not including, the next node whose
                // pId is "0". For [R1(pId 0), D(pId R1), D1(pId D), R2(pId 0)] with department D:
                // a=1, R2 sets b=3, and subList(1, 3) gives [D, D1].
                for (int i = 0; i < mAllNodes.size(); i++) {
                    Node node = mAllNodes.get(i);
                    if (node.getId().equals(tempDepartmentId)) {
                        node.setParent(null);
                        a = i;
                        break;
                    }
                }
                for (int i = a + 1; i < mAllNodes.size(); i++) {
                    Node node = mAllNodes.get(i);
                    if (node.getpId().equals("0")) {
                        b = i;
                        break;
                    } else
                        b = mAllNodes.size();
                }
                // List.subList returns a view backed by the cached list, so later removals from
                // mAllNodes also change that list.
                mAllNodes = mAllNodes.subList(a, b);
                addGroupMemberListener.updateProfessionFragment(city_id);
                LogUtils.e("从文件取出", "部门数据" + mAllNodes.size());
            } else {
                mAllNodes.clear();
            }
            // The adapter is set whether or not a cache was found. An empty mAllNodes makes
            // setAdapter show the empty text.
            hideProgressDialog();
            listView.onRefreshComplete();
            setAdapter();
        } else if ("5".equals(mExpertRange)) {
            // city_id is used here as an IM group id. An unknown group leaves allMembers null, and
            // that null is passed to findExpertsByIds as is.
            MySIXmppGroupInfo tempSiXmppGroupInfo = ImData.getInstance().getGroupInfoByGroupId(city_id);
            ArrayList<String> allMembers = null;
            if (null != tempSiXmppGroupInfo) {
                allMembers = tempSiXmppGroupInfo.getAllMembers();
            }
            MemberHelper memberHelper = new MemberHelper(
                    AccountData.getInstance().getUsername());
            // The experts are looked up in a MemberHelper built for the current account's
            // username.
            mDatas = memberHelper.findExpertsByIds(allMembers);

            try {
                // The member data is turned into sorted nodes. This branch neither sets the
                // adapter nor notifies the listener; the result appears once a later setAdapter
                // runs.
                mAllNodes = TreeHelper.getSortedNodes(mDatas, 0, "","");
                hideProgressDialog();
                LogUtils.e("从数据库取出", "数据");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initEvent() {
        // Registered on each newly built adapter, so every new SimpleTreeListViewAdapter needs
        // this call again.
        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position,View view) {
                // 成员点击后直接加入群
                if (node.getMobile() != null && !"".equals(node.getMobile())) {
                    // Only nodes with a non-empty mobile number are passed on, so tapping a
                    // department row does nothing here. The position argument is always 1,
                    // whichever row was tapped.
                    if (addGroupMemberListener != null) {
                        addGroupMemberListener.addMember(node, 1);

                    }
                }
            }
        });
    }


    /**
     * Both loading flags are reset before the request starts. The callback only posts messages, so
     * all UI work happens on mHandler's thread.
     */
    private void qryonlinestaff() {
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;
        try {
            NetInterfaceWithUI_YiWen reqWqSJ = new NetInterfaceWithUI_YiWen(cc, new NetIFUI.NetInterfaceListener() {
                public void finish(NetInterfaceStatusDataStruct status) {
                    if ("0".equals(status.getStatus())) {
                        // On status "0", getObj() is cast unchecked to a list of staff numbers.
                        ArrayList<String> nOListTemp = (ArrayList<String>)status.getObj();
                        if (onlineExpertMap != null){
                            onlineExpertMap.clear();
                        } else {
                            onlineExpertMap = new HashMap<>();
                        }
                        // A number that appears twice ends up as one key.
                        for (String no : nOListTemp) {
                            onlineExpertMap.put(no, "1");
                        }
                        Message msg = new Message();
                        msg.what = REFESH_ALL;
                        mHandler.sendMessage(msg);

                    } else {
                        // Any status other than "0" posts FAIL_ONLINE_EXPERT. No tree load follows
                        // on that path.
                        Message msg = new Message();
                        msg.what = FAIL_ONLINE_EXPERT;
                        mHandler.sendMessage(msg);
                    }
                }
            });
            // An exception thrown while the request is created or started is caught below, and no
            // message is posted.
            reqWqSJ.qryonlinestaff(false);
        }catch (Exception e){
            e.getStackTrace();
        }
    }

    /**
     * 显示搜索后的数据
     */
    private void setSearchAdapter(List<Node> crows){
        // The listener is told first, and the list is made visible before its data is set.
        // searchDataInit always sets refresh, so an existing adapter receives the result through
        // setDatas.
        if (initDapterOverListener!=null) {
            initDapterOverListener.initFinish();
        }
        tips_layout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if ( mAdapter!=null && refresh) {
            mAdapter.setDatas(crows);
            mAdapter.refreshData();

            if (crows.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
        } else {
            try {
                // The adapter is built with crows as its node list. mDatas and the constant
                // arguments 0 and 1 are passed as setAdapter passes them.
                mAdapter = new SimpleTreeListViewAdapter(listView, cc, mDatas, 0, onlineExpertMap, crows, mSelectMode, addGroupMemberListener, 1,cr_user);
                listView.setAdapter(mAdapter);
                initEvent();

                if(crows.size() == 0){
                    emptyText.setVisibility(View.VISIBLE);
                }else {
                    emptyText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void refreshData(String city_id,String province){
        showProgressDialog();
        // Both the list and the empty text stay hidden until the new data is shown.
        emptyText.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        // Setting refresh before loading makes setAdapter reuse the current adapter instead of
        // building a new one.
        refresh = true;
        this.city_id = city_id;
        this.mProvinceName = province;
        mDatas.clear();
        // initCurrData only starts an asynchronous request, so the province is passed to the
        // adapter before the response arrives. With no adapter yet, the province is not passed on
        // here.
        initCurrData();
        if (mAdapter!=null) {
            mAdapter.setProvince(province);
        }
    }


    public void refreshDataFromQuestion(String city_id,String province, QuestionIsShowBean questionIsShowBean){
        showProgressDialog();
        // Only the bean is replaced. The hidden-department filter still applies only when comeFrom
        // was already "Question".
        this.questionIsShowBean = questionIsShowBean;
        emptyText.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        refresh = true;
        this.city_id = city_id;
        this.mProvinceName = province;
        mDatas.clear();
        initCurrData();
        if (mAdapter!=null) {
            mAdapter.setProvince(province);
        }
    }

    public void initCurrData(){
        // The account's own city goes through getData, which sends the stored lasttime. Any other
        // city goes through getOtherCityData with lasttime 0. For example, with account city "A",
        // city_id "A" calls getData and "B" calls getOtherCityData. An empty account city always
        // leads to getOtherCityData.
        if (!TextUtils.isEmpty(AccountData.getInstance().getCity_id())&&AccountData.getInstance().getCity_id().equals(city_id)){
            LogUtils.e(TAG,"111111111111111");
            getData(city_id,mProvinceName);
        } else {
            LogUtils.e(TAG,"22222222222222222");
            getOtherCityData(city_id,mProvinceName);
        }
    }

    /**
     * 设置adapter
     */
    public void setAdapter() {

        // The member list is cached per GroupId and applied only when a new adapter is built.
        IMMemberListData memberListDatas = (IMMemberListData) FriendCircleCacheUtil.readObject(SynUserOrgService.memberkey + "_" + GroupId, MyApplication.getInstance());
        LogUtils.e(TAG, "end 显示处理通讯录");
        if (initDapterOverListener!=null) {
            initDapterOverListener.initFinish();
        }
        tips_layout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);

        // This filter changes mAllNodes in place, so whatever list it currently refers to loses
        // the hidden departments.
        if ("Question".equals(comeFrom) &&questionIsShowBean.getData().getDept_invis()!=null&&questionIsShowBean.getData().getDept_invis().length()>0) {
            LogUtils.e("getDept_invis=", questionIsShowBean.toString());
            for (int i = 0; i < mAllNodes.size(); i++) {
                if (questionIsShowBean.getData().getDept_invis().indexOf(mAllNodes.get(i).getId()) >= 0) {
                    mAllNodes.remove(i);
                    i--;
                }
            }
        }

        // The reuse path gets the new node list but does not reapply the cached member list.
        if ( mAdapter!=null&& refresh) {
            mAdapter.setDatas(mAllNodes);
            mAdapter.refreshData();
            if(mAllNodes.size() == 0){
                emptyText.setVisibility(View.VISIBLE);
            }else {
                emptyText.setVisibility(View.GONE);
            }
        } else {
            try {
                // Each call with refresh false replaces the adapter and the listener registration,
                // which is why initEvent follows.
                mAdapter = new SimpleTreeListViewAdapter(listView, cc, mDatas, 0, onlineExpertMap, mAllNodes, mSelectMode, addGroupMemberListener, 1,cr_user);
                if (memberListDatas != null) {
                    mAdapter.setMemberListData(memberListDatas.getMemberListDatas());
                }
                listView.setAdapter(mAdapter);
                initEvent();

                if(mAllNodes.size() == 0){
                    emptyText.setVisibility(View.VISIBLE);
                }else {
                    emptyText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void dataChange(){
        // Does nothing until the first adapter exists.
        if (mAdapter!=null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 设置搜索数据初始化
     */
    public void searchDataInit(String key){
        // The list stays hidden until INIT_DATA_SEARCH_SUCCESS arrives. key must be non-null
        // because it is lower-cased next.
        listView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        refresh = true;

        // Names and their spellings are compared in lower case, so the key is too.
        dataContantInit(key.toLowerCase());
    }

    private boolean matchKeyWord(String sinicized, CharSequence pronunciation) {
        if ((sinicized == null && "".equals(sinicized))) {
            return false;
        }
        if ((pronunciation == null && "".equals(pronunciation))) {
            return false;
        }
        // The pronunciation is split at commas into alternatives.
        String[] pronnnciationArr = pronunciation.toString().split(",");
        for (String pronunciatio : pronnnciationArr) {
            // Pattern.matches requires the whole alternative to match, so the leading and trailing
            // (.*?) groups in the pattern absorb any surrounding text.
            if (Pattern.matches(sinicized, pronunciatio)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // The time check below throttles pull-downs. A pull at time t starts a reload and records
        // t. A pull at t+4000 ms is within 10000 ms and is refused with a toast. A pull at t+12000
        // ms reloads and records the new time.
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        long now = System.currentTimeMillis();
        // currtime != 0 lets the very first pull through. Refused pulls do not update currtime, so
        // they do not extend the window.
        if(now - currtime <= 10000 && currtime != 0){
            mLoadingRefreshState = LoadingRefresh.IDLE;
            mLoadingMoreState = LoadingMore.IDLE;

            listView.onRefreshComplete();
            Toast.makeText(cc, "十秒钟内不能重复操作", Toast.LENGTH_SHORT).show();
        }else {
            getDataOnline(mRefreshType);
            currtime = now;
        }
    }

    /**
     * Left empty because the list is set to pull-down mode only.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Time in milliseconds of the last pull-down that started a reload, or 0 if none has.
     */
    long currtime = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * Network callbacks and the search thread post here so that UI changes run on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_DATA_SUCCESS:
                    /**
                     * 数据初始化成功
                     * 初始化adapter
                     */
                    hideProgressDialog();
                    listView.onRefreshComplete();
                    setAdapter();
                    // Needs addGroupMemberListener to be non-null.
                    addGroupMemberListener.updateProfessionFragment(city_id);
                    break;
                case INIT_DATA_SEARCH_SUCCESS:
                    // obj carries the list built on the search thread.
                    List<Node> crows = (List<Node>) msg.obj;
                    setSearchAdapter(crows);
                    break;
                case FAIL_ONLINE_EXPERT:
                    listView.onRefreshComplete();
                    toastToMessage("获取在线专家失败");
                    tips_layout.setVisibility(View.GONE);
                    // Only the empty text is shown. No tree is loaded on this path.
                    emptyText.setVisibility(View.VISIBLE);
                    break;
                // Reloads the whole tree so that the adapter is rebuilt or refreshed after the
                // online map changes.
                case REFESH_ALL:
                    initAdapterDatas();
                    break;
            }
        }
    };



    /**
     * 在线获取通讯录
     */
    public void getDataOnline(int pagestate) {
        // REFRESH_MODE_PULL_UP uses the load-more flag; every other value uses the refresh flag.
        if (pagestate == REFRESH_MODE_PULL_UP) {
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
        // qryonlinestaff resets both flags to IDLE as it starts.
        qryonlinestaff();
    }


    public void getOtherCityData(String group_id,String city){
        showProgressDialog();
        final String finalCityId = group_id;

        // Nothing is requested when group_id is empty.
        if (!TextUtils.isEmpty(group_id)) {
            String request_url = "";
            // An empty province falls back to the account's short province name.
            if (TextUtils.isEmpty(city)) {
                city = AccountData.getInstance().getProShortName();
            }
            // Always sends lasttime=0, not the stored value that getData sends, and it never
            // stores a returned lasttime.
            request_url = "addressbook/fileurl/contact/contact!showAddress?group_id=" + finalCityId + "&staff_id=" +
                    AccountData.getInstance().getStaffId() + "&lasttime=0" + "&province=" + city + "&token=" + AccountData.getInstance().getSessionId();
            mCall = ItheimaHttp.getAsync(request_url, new HttpResponseListener<String>(){
                public void onResponse(String result, Headers headers) {
                    LogUtils.e(TAG, result);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = ResJSONUtils.getJsonObjectBystr(result);
                        ArrayList<DepartmentData> list_dep = new ArrayList<DepartmentData>();
                        try {
                            // org.json throws JSONException when "result" or one of its keys is
                            // missing, and that exception is caught below.
                            if (jsonObject.getJSONObject("result").getString("status").equals("0")) {
                                boolean isUpdate = jsonObject.getJSONObject("result").getString("is_update").equals("Y");
                                // When is_update is not "Y", mAllNodes is left as it was, and the
                                // finally block redraws the previous nodes.
                                if (isUpdate) {
                                    // deptTree is decrypted with Api.AESContactPassword.
                                    // AccountController.setNodedep then fills list_dep from the
                                    // decrypted text.
                                    String depTree = AESEncrypt.decrypt(jsonObject.getJSONObject("result").getString("deptTree"), Api.AESContactPassword);
                                    LogUtils.e("getOtherCityData-deptTree=",depTree);
                                    AccountController.setNodedep(null, depTree, list_dep);
                                    LogUtils.e("deptTree=",depTree);
                                    LogUtils.e("list_dep=",list_dep.toString());
                                    // The previous list object is emptied before mAllNodes is
                                    // pointed at the new sorted list.
                                    if (mAllNodes!=null&&mAllNodes.size()>0) {
                                        mAllNodes.clear();
                                    }
                                    mAllNodes = OrTreeHelper.getSortedNodes(list_dep, 0);
                                    String key = SynUserOrgService.Orgkey+"_"+finalCityId;

                                    // The same list object is both mAllNodes and the map entry for
                                    // this city.
                                    MyApplication.userOrgTreeMap.put(key,mAllNodes);
                                    FriendCircleCacheUtil.removeDataCache(key, MyApplication.getInstance());

                                    UserOrgDepCacheListData userOrgDepCacheListData = new UserOrgDepCacheListData();
                                    userOrgDepCacheListData.setCacheKey(key);
                                    userOrgDepCacheListData.setDepList(mAllNodes);
                                    // The old file entry is removed before the new one is saved
                                    // under the same key.
                                    FriendCircleCacheUtil.saveObject(userOrgDepCacheListData, key, MyApplication.getInstance());

                                    ArrayList<DepartmentData> list_pro = new ArrayList<DepartmentData>();
                                    // The special tree is cached only in the file store under the
                                    // SynUserOrgProService key. getData also puts it into
                                    // MyApplication.cacheProData, but this method does not.
                                    AccountController.setNodeSpecial(null, AESEncrypt.decrypt(jsonObject.getJSONObject("result").getString("specialTree"),Api.AESContactPassword), list_pro);
                                    List<Node> tempNodes = OrTreeHelper.getSortedNodes(list_pro, 0);
                                    String keypro = SynUserOrgProService.Orgkey+"_"+finalCityId;
                                    FriendCircleCacheUtil.removeDataCache(keypro, MyApplication.getInstance());

                                    UserOrgProCacheListData userOrgProCacheListData = new UserOrgProCacheListData();
                                    userOrgProCacheListData.setCacheKey(keypro);
                                    userOrgProCacheListData.setProList(tempNodes);
                                    FriendCircleCacheUtil.saveObject(userOrgProCacheListData, keypro, MyApplication.getInstance());
                                }
                            } else {
                                // The finally block below runs after this branch as well.
                                listView.onRefreshComplete();
                                setAdapter();
                                addGroupMemberListener.updateProfessionFragment(city_id);
                                hideProgressDialog();
                                toastToMessage("获取地市数据失败");
                            }
                        } catch (Exception E) {
                            // Any exception during parsing, decryption or caching ends here with a
                            // failure toast.
                            E.printStackTrace();
                            LogUtils.e(TAG,E.toString());
                            toastToMessage("获取地市数据失败");
                        } finally {
                            // Runs for every non-empty response, so the list is redrawn and the
                            // listener notified whether parsing succeeded or failed.
                            listView.onRefreshComplete();
                            setAdapter();
                            addGroupMemberListener.updateProfessionFragment(city_id);
                            hideProgressDialog();
                        }
                    } else {
                        // An empty response body redraws the current nodes and shows a failure
                        // toast.
                        listView.onRefreshComplete();
                        setAdapter();
                        addGroupMemberListener.updateProfessionFragment(city_id);
                        hideProgressDialog();
                        toastToMessage("获取地市数据失败");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    super.onFailure(call, t);
                    // A call cancelled in onDestroy ends here too; the screen is gone by then.
                    if (call.isCanceled()) {
                        // Returns before touching any views, because the fragment may already be
                        // destroyed.
                        return;
                    }
                    listView.onRefreshComplete();
                    setAdapter();
                    addGroupMemberListener.updateProfessionFragment(city_id);
                    hideProgressDialog();
                    toastToMessage("获取地市数据失败");

                }
            });
        }
    }


    private String mProvinceName;
    private String comeFrom="";

    public void getData(String group_id, String city) {
        showProgressDialog();
        // group_id must be non-null, since equals is called on it directly. An empty id becomes
        // the account's city.
        if (group_id.equals("")) {
            group_id = AccountData.getInstance().getCity_id();
        }
        final String finalCityId = group_id;
        // The stored lasttime is sent with the request. The value the server returns replaces it
        // after a successful response.
        String lasttime = AccountData.getInstance().getLasttime();
        if (group_id != null && !"".equals(group_id)) {
            // A fallback city becomes the fragment's city, so initDatas reads the same caches.
            city_id = finalCityId;
            String request_url = "";
            if (TextUtils.isEmpty(city)) {
                city = AccountData.getInstance().getProShortName();
            }
            request_url = "addressbook/fileurl/contact/contact!showAddress?group_id=" + finalCityId + "&staff_id=" +
                    AccountData.getInstance().getStaffId() + "&lasttime=" + lasttime + "&province=" + city + "&token=" + AccountData.getInstance().getSessionId();
            mCall = ItheimaHttp.getAsync(request_url, new HttpResponseListener<String>(){
                public void onResponse(String result, Headers headers) {
                LogUtils.e(TAG, result);

                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = ResJSONUtils.getJsonObjectBystr(result);
                        ArrayList<DepartmentData> list_dep = new ArrayList<DepartmentData>();
                        try {

                            String status = jsonObject.getJSONObject("result")
                                    .getString("status");
                            // Only status "0" updates the caches and lasttime. Any other status
                            // redraws the current nodes and shows a toast.
                            if (status.equals("0")) {
                                String lastime = jsonObject.getJSONObject("result").getString("lasttime");
                                boolean isUpdate = jsonObject.getJSONObject("result").getString("is_update").equals("Y");
                                if (isUpdate) {
                                    String depTree = AESEncrypt.decrypt(jsonObject.getJSONObject("result").getString("deptTree"), Api.AESContactPassword);
                                    LogUtils.e("getData-deptTree=",depTree);
                                    AccountController.setNodedep(null, depTree, list_dep);
                                    // The fresh tree goes only into the caches here. mAllNodes is
                                    // filled later by reading the file cache back.
                                    List<Node> tempNodes = OrTreeHelper.getSortedNodes(list_dep, 0);
                                    String key = SynUserOrgService.Orgkey+"_"+finalCityId;

                                    MyApplication.userOrgTreeMap.put(key, tempNodes);
                                    FriendCircleCacheUtil.removeDataCache(key, MyApplication.getInstance());

                                    UserOrgDepCacheListData userOrgDepCacheListData = new UserOrgDepCacheListData();
                                    userOrgDepCacheListData.setCacheKey(key);
                                    userOrgDepCacheListData.setDepList(tempNodes);
                                    FriendCircleCacheUtil.saveObject(userOrgDepCacheListData, key, MyApplication.getInstance());

                                    ArrayList<DepartmentData> list_pro = new ArrayList<DepartmentData>();
                                    AccountController.setNodeSpecial(null, AESEncrypt.decrypt(jsonObject.getJSONObject("result").getString("specialTree"), Api.AESContactPassword), list_pro);
                                    List<Node> tempNodes2 = OrTreeHelper.getSortedNodes(list_pro, 0);
                                    String keypro = SynUserOrgProService.Orgkey+"_"+finalCityId;

                                    // Unlike getOtherCityData, the special tree also goes into the
                                    // in-memory map MyApplication.cacheProData.
                                    MyApplication.cacheProData.put(keypro, tempNodes2);
                                    FriendCircleCacheUtil.removeDataCache(keypro, MyApplication.getInstance());

                                    UserOrgProCacheListData userOrgProCacheListData = new UserOrgProCacheListData();
                                    userOrgProCacheListData.setCacheKey(keypro);
                                    userOrgProCacheListData.setProList(tempNodes2);
                                    FriendCircleCacheUtil.saveObject(userOrgProCacheListData, keypro, MyApplication.getInstance());
                                }
                                // Saved for every status-"0" response, even when is_update is not
                                // "Y", both in AccountData and, through AccountHelper, for the
                                // current username.
                                AccountData.getInstance().setLasttime(lastime);
                                AccountHelper accountHelper = new AccountHelper();
                                accountHelper.modifyLastTime(lastime,AccountData.getInstance().getUsername());

                                // The display is always rebuilt from the file cache under
                                // finalCityId, the same key that is written above.
                                UserOrgDepCacheListData userOrgDepCacheListData = (UserOrgDepCacheListData) FriendCircleCacheUtil.readObject(SynUserOrgService.Orgkey + "_" + finalCityId, MyApplication.getInstance());
                                // The file cache read just above is the one written earlier in
                                // this method when is_update was "Y". Otherwise it is whatever was
                                // cached before.
                                LogUtils.e("comeFrom=",comeFrom);
                                // With no file cache for this city, the list is emptied and the
                                // empty text appears.
                                if (userOrgDepCacheListData != null)
                                {
                                    mAllNodes = userOrgDepCacheListData.getDepList();

                                    // Filters the list returned by getDepList in place.
                                    if ("Question".equals(comeFrom) &&questionIsShowBean.getData().getDept_invis()!=null&&questionIsShowBean.getData().getDept_invis().length()>0) {
                                        for (int i = 0; i < mAllNodes.size(); i++) {
                                            if (questionIsShowBean.getData().getDept_invis().indexOf(mAllNodes.get(i).getId()) >= 0) {
                                                mAllNodes.remove(i);
                                                i--;
                                            }
                                        }
                                    }
                                    LogUtils.e("从接口获取数据，然后从文件读取数据", "部门数据");
                                }
                                else
                                {
                                    mAllNodes.clear();
                                }
                                listView.onRefreshComplete();
                                setAdapter();

                                addGroupMemberListener.updateProfessionFragment(city_id);
                                // initDatas runs after the adapter is set. It reads the caches
                                // again according to mExpertRange and, in most branches, calls
                                // setAdapter a second time.
                                initDatas();
                            } else {
                                listView.onRefreshComplete();
                                setAdapter();
                                addGroupMemberListener.updateProfessionFragment(city_id);
                                hideProgressDialog();
                                LogUtils.e("获取通讯录失败status=", status);
                                toastToMessage("获取通讯录失败");
                            }

                        } catch (Exception E) {
                            // Parse, decrypt and cache failures keep the current mAllNodes and
                            // show a failure toast.
                            E.printStackTrace();
                            listView.onRefreshComplete();
                            setAdapter();
                            addGroupMemberListener.updateProfessionFragment(city_id);
                            hideProgressDialog();
                            LogUtils.e("获取通讯录失败catch", E.getMessage());
                            toastToMessage("获取通讯录失败");
                        }
                    } else {
                        listView.onRefreshComplete();
                        setAdapter();
                        addGroupMemberListener.updateProfessionFragment(city_id);
                        hideProgressDialog();
                        toastToMessage("获取通讯录失败");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    super.onFailure(call, t);
                    // This handler does not call updateProfessionFragment.
                    LogUtils.e(TAG,t.toString());
                    // A call cancelled in onDestroy ends here too; the screen is gone by then.
                    if (call.isCanceled()) {
                        return;
                    }
                    listView.onRefreshComplete();
                    setAdapter();
                    hideProgressDialog();
                    toastToMessage("获取通讯录失败");
                }
            });
        }

    }


    /**
     * 按关键字搜索组织机构树
     */
    public void dataContantInit(final String key) {

        // Searches run on a new thread for each call. Several searches in quick succession each
        // post a result, and each result is shown when it arrives.
        new Thread(new Runnable() {
            // Field initializers run when the Runnable is constructed, so the message is obtained
            // on the calling thread. It is filled and sent from the worker thread.
            Message msg = mHandler.obtainMessage();
            final List<Node> snapshot = mAllNodes == null ? null : new ArrayList<Node>(mAllNodes);
            @Override
            public void run() {

                // isEnglish is true when key contains at least one ASCII letter, as with "zs" but
                // not "138". Only then can a node match by its spelling.
                Pattern pattern = Pattern.compile("[a-zA-Z]");
                Matcher m = pattern.matcher(key);
                String pinyin = "";
                boolean isEnglish = m.find();
                // crows holds the nodes already taken and only serves to skip duplicates.
                // nodeListData holds their DepartmentData copies, which become the result.
                List<Node> crows = new ArrayList<Node>();
                List<DepartmentData> nodeListData = new ArrayList<DepartmentData>();
                // This iterates a copy of mAllNodes taken on the calling thread, so a reload that
                // replaces or clears the list does not disturb the walk.
                List<Node> childNodes = snapshot;
                // A null or empty snapshot leaves both lists empty, so an empty result is posted.
                if (childNodes != null && childNodes.size() > 0) {
                    for (int i = 0; i < childNodes.size(); i++) {
                        Node node = childNodes.get(i);
                        // Every visited node is collapsed, so results start collapsed. The Node
                        // objects are the ones the snapshot shares with mAllNodes.
                        node.setExpand(false);
                        DepartmentData nodeData = new DepartmentData();
                        //靠手机号码匹配
                        String reals = node.getReal_phone();
                        // A phone match is a substring match. Such a node is added with its parent
                        // and grandparent so that the path toward the root stays visible, but
                        // without its children.
                        if (reals != null
                                && ((reals.contains(key)))) {

                                nodeData.setDeptid(node.getId());
                                nodeData.setParentid(node.getpId());
                                nodeData.setDeptname(node.getName());
                                nodeData.setMobile(node.getMobile());
                                nodeData.setReal(node.getReal_phone());
                                nodeData.setExpert(node.isExpert());
                                nodeData.setNodeType(node.getNodetype());
                                // A node already collected from an earlier match is not added a
                                // second time.
                                if (!crows.contains(node)) {
                                    crows.add(node);
                                    nodeListData.add(nodeData);
                                }
                                DepartmentData nodeParent = new DepartmentData();
                                Node parentNode = node.getParent();
                                // A root node has no parent, so the parent entry is added only
                                // when one exists.
                                if (parentNode != null) {
                                    nodeParent.setDeptid(parentNode.getId());
                                    nodeParent.setParentid(parentNode.getpId());
                                    nodeParent.setDeptname(parentNode.getName());
                                    nodeParent.setExpert(parentNode.isExpert());
                                    nodeParent.setNodeType(parentNode.getNodetype());
                                    if (!crows.contains(parentNode)) {
                                        nodeListData.add(nodeParent);
                                        crows.add(parentNode);
                                    }
                                }
                                if (parentNode != null) {
                                    DepartmentData nodeParentParent = new DepartmentData();
                                    Node parentParentNode = parentNode.getParent();
                                    if (parentParentNode != null) {
                                        nodeParentParent.setDeptid(parentParentNode.getId());
                                        nodeParentParent.setParentid(parentParentNode.getpId());
                                        nodeParentParent.setDeptname(parentParentNode.getName());
                                        nodeParentParent.setExpert(parentParentNode.isExpert());
                                        nodeParentParent.setNodeType(parentParentNode.getNodetype());
                                        if (!crows.contains(parentParentNode)) {

                                            nodeListData.add(nodeParentParent);
                                            crows.add(parentParentNode);
                                        }
                                    }
                                }
                        } else if (node.getName().toLowerCase().contains(key)) {
                            //靠姓名匹配
                            String reals1 = node.getReal_phone();
                            // A name match whose phone also contains key adds the node, its parent
                            // and its grandparent. A name match without that adds two levels of
                            // descendants as well.
                            if (reals1 != null && ((reals1.contains(key)))) {

                                nodeData.setDeptid(node.getId());
                                nodeData.setParentid(node.getpId());
                                nodeData.setDeptname(node.getName());
                                nodeData.setExpert(node.isExpert());
                                nodeData.setMobile(node.getMobile());
                                nodeData.setReal(node.getReal_phone());
                                nodeData.setNodeType(node.getNodetype());
                                if (!crows.contains(node)) {
                                    crows.add(node);
                                    nodeListData.add(nodeData);
                                }
                                DepartmentData nodeParent = new DepartmentData();
                                // The parent node is read here and its fields copied.
                                Node parentNode = node.getParent();
                                nodeParent.setDeptid(parentNode.getId());
                                nodeParent.setParentid(parentNode.getpId());
                                nodeParent.setMobile(parentNode.getMobile()==null?"":parentNode.getMobile());
                                nodeParent.setReal(parentNode.getReal_phone()==null?"":parentNode.getReal_phone());
                                nodeParent.setDeptname(parentNode.getName());
                                nodeParent.setExpert(parentNode.isExpert());
                                nodeParent.setNodeType(node.getNodetype());
                                if (!crows.contains(parentNode)) {
                                    nodeListData.add(nodeParent);
                                    crows.add(parentNode);
                                }
                                if (parentNode != null) {
                                    DepartmentData nodeParentParent = new DepartmentData();
                                    Node parentParentNode = parentNode.getParent();
                                    if (parentParentNode != null) {
                                        nodeParentParent.setDeptid(parentParentNode.getId());
                                        nodeParentParent.setParentid(parentParentNode.getpId());
                                        nodeParentParent.setMobile(parentParentNode.getMobile()==null?"":parentParentNode.getMobile());
                                        nodeParentParent.setReal(parentParentNode.getReal_phone()==null?"":parentParentNode.getReal_phone());
                                        nodeParentParent.setDeptname(parentParentNode.getName());
                                        nodeParentParent.setExpert(parentParentNode.isExpert());
                                        nodeParentParent.setNodeType(parentParentNode.getNodetype());
                                        if (!crows.contains(parentParentNode)) {
                                            nodeListData.add(nodeParentParent);
                                            crows.add(parentParentNode);
                                        }
                                    }
                                }

                            } else {
                                // For a name-only match, the node, its children and their children
                                // are added, then its parent and grandparent. For example, a
                                // department named "Dev Center" matched by "dev" brings in its
                                // sub-departments and their members.
                                nodeData.setDeptid(node.getId());
                                nodeData.setParentid(node.getpId());
                                nodeData.setDeptname(node.getName());
                                nodeData.setExpert(node.isExpert());
                                nodeData.setMobile(node.getMobile()==null?"":node.getMobile());
                                nodeData.setReal(node.getReal_phone()==null?"":node.getReal_phone());
                                nodeData.setNodeType(node.getNodetype());
                                if (!crows.contains(node)) {
                                    crows.add(node);
                                    nodeListData.add(nodeData);
                                }

                                // Only two levels below the match are added; deeper descendants
                                // are left out.
                                List<Node> children = node.getChildren();
                                for (int j = 0; j < children.size(); j++) {
                                    Node one = children.get(j);
                                    DepartmentData node1 = new DepartmentData();
                                    node1.setDeptid(one.getId());
                                    node1.setParentid(one.getpId());
                                    node1.setDeptname(one.getName());
                                    node1.setMobile(one.getMobile()==null?"":one.getMobile());
                                    node1.setReal(one.getReal_phone()==null?"":one.getReal_phone());
                                    node1.setNodeType(one.getNodetype());
                                    node1.setExpert(one.isExpert());

                                    if (!crows.contains(one)) {
                                        crows.add(one);
                                        nodeListData.add(node1);
                                    }

                                    List<Node> children2 = one.getChildren();
                                    for (int m2 = 0; m2 < children2.size(); m2++) {
                                        Node two = children2.get(m2);
                                        DepartmentData node2 = new DepartmentData();
                                        node2.setDeptid(two.getId());
                                        node2.setParentid(two.getpId());
                                        node2.setDeptname(two.getName());
                                        node2.setMobile(two.getMobile()==null?"":two.getMobile());
                                        node2.setReal(two.getReal_phone()==null?"":two.getReal_phone());
                                        node2.setNodeType(two.getNodetype());
                                        node2.setExpert(two.isExpert());
                                        if (!crows.contains(two)) {
                                            crows.add(two);
                                            nodeListData.add(node2);
                                        }

                                    }

                                }
                                DepartmentData nodeParent = new DepartmentData();
                                Node parentNode = node.getParent();
                                if (parentNode != null) {
                                    nodeParent.setDeptid(parentNode.getId());
                                    nodeParent.setParentid(parentNode.getpId());
                                    nodeParent.setDeptname(parentNode.getName());
                                    nodeParent.setMobile(parentNode.getMobile()==null?"":parentNode.getMobile());
                                    nodeParent.setReal(parentNode.getReal_phone()==null?"":parentNode.getReal_phone());
                                    nodeParent.setExpert(parentNode.isExpert());
                                    nodeParent.setNodeType(parentNode.getNodetype());
                                    if (!crows.contains(parentNode)) {
                                        nodeListData.add(nodeParent);
                                        crows.add(parentNode);
                                    }
                                }
                                if (parentNode != null) {
                                    DepartmentData nodeParentParent = new DepartmentData();
                                    Node parentParentNode = parentNode.getParent();
                                    if (parentParentNode != null) {
                                        nodeParentParent.setDeptid(parentParentNode.getId());
                                        nodeParentParent.setParentid(parentParentNode.getpId());
                                        nodeParentParent.setDeptname(parentParentNode.getName());
                                        nodeParentParent.setMobile(parentParentNode.getMobile()==null?"":parentParentNode.getMobile());
                                        nodeParentParent.setReal(parentParentNode.getReal_phone()==null?"":parentParentNode.getReal_phone());
                                        nodeParentParent.setExpert(parentParentNode.isExpert());
                                        nodeParentParent.setNodeType(parentParentNode.getNodetype());
                                        if (!crows.contains(parentParentNode)) {
                                            nodeListData.add(nodeParentParent);
                                            crows.add(parentParentNode);
                                        }
                                    }
                                }

                            }

                        } else if (isEnglish) {
                            //靠首字母匹配拼音
                            pinyin = Pinyin4jUtil.converterToSpell(node.getName().toLowerCase());
                            // Builds a subsequence pattern from key. "zs" gives (.*?) \Qz\E (.*?)
                            // \Qs\E (.*?), which matches "zhangsan" but not "sanzhang", because
                            // every character of key must appear in order.
                            final StringBuffer sb = new StringBuffer();

                            // Index 0 adds only the opening wildcard. Each later index adds one
                            // character of key followed by a wildcard.
                            for (int n = 0; n <= key.length(); n++) {
                                if (n == 0) {
                                    sb.append("(.*?)");
                                } else {
                                    sb.append(Pattern.quote(String.valueOf(key.charAt(n - 1))));
                                    sb.append("(.*?)");
                                }
                            }

                            // Each character of key is quoted, so regex metacharacters are
                            // matched as plain text.
                            boolean isfit = matchKeyWord(sb.toString(), pinyin);

                            // A spelling match is included the same way as a name-only match: the
                            // node, two levels of descendants, its parent and its grandparent.
                            if (isfit) {

                                nodeData.setDeptid(node.getId());
                                nodeData.setParentid(node.getpId());
                                nodeData.setDeptname(node.getName());
                                nodeData.setExpert(node.isExpert());
                                nodeData.setNodeType(node.getNodetype());
                                nodeData.setMobile(node.getMobile()==null?"":node.getMobile());
                                nodeData.setReal(node.getReal_phone()==null?"":node.getReal_phone());
                                if (!crows.contains(node)) {
                                    crows.add(node);
                                    nodeListData.add(nodeData);
                                }

                                List<Node> children = node.getChildren();
                                for (int j = 0; j < children.size(); j++) {
                                    Node one = children.get(j);
                                    DepartmentData node1 = new DepartmentData();
                                    node1.setDeptid(one.getId());
                                    node1.setParentid(one.getpId());
                                    node1.setDeptname(one.getName());
                                    node1.setMobile(one.getMobile()==null?"":one.getMobile());
                                    node1.setReal(one.getReal_phone()==null?"":one.getReal_phone());
                                    node1.setExpert(one.isExpert());
                                    node1.setNodeType(one.getNodetype());
                                    if (!crows.contains(one)) {
                                        crows.add(one);
                                        nodeListData.add(node1);
                                    }

                                    List<Node> children2 = one.getChildren();
                                    for (int m2 = 0; m2 < children2.size(); m2++) {
                                        Node two = children2.get(m2);
                                        DepartmentData node2 = new DepartmentData();
                                        node2.setDeptid(two.getId());
                                        node2.setParentid(two.getpId());
                                        node2.setDeptname(two.getName());
                                        node2.setMobile(two.getMobile()==null?"":two.getMobile());
                                        node2.setReal(two.getReal_phone()==null?"":two.getReal_phone());
                                        node2.setNodeType(two.getNodetype());
                                        node2.setExpert(two.isExpert());
                                        if (!crows.contains(two)) {
                                            crows.add(two);
                                            nodeListData.add(node2);
                                        }

                                    }
                                }
                                DepartmentData nodeParent = new DepartmentData();
                                Node parentNode = node.getParent();
                                if (parentNode != null) {
                                    nodeParent.setDeptid(parentNode.getId());
                                    nodeParent.setParentid(parentNode.getpId());
                                    nodeParent.setDeptname(parentNode.getName());
                                    nodeParent.setMobile(parentNode.getMobile()==null?"":parentNode.getMobile());
                                    nodeParent.setReal(parentNode.getReal_phone()==null?"":parentNode.getReal_phone());
                                    nodeParent.setExpert(parentNode.isExpert());
                                    nodeParent.setNodeType(parentNode.getNodetype());
                                    if (!crows.contains(parentNode)) {
                                        nodeListData.add(nodeParent);
                                        crows.add(parentNode);
                                    }
                                }
                                if (parentNode != null) {
                                    DepartmentData nodeParentParent = new DepartmentData();
                                    Node parentParentNode = parentNode.getParent();
                                    if (parentParentNode != null) {
                                        nodeParentParent.setDeptid(parentParentNode.getId());
                                        nodeParentParent.setParentid(parentParentNode.getpId());
                                        nodeParentParent.setDeptname(parentParentNode.getName());
                                        nodeParentParent.setMobile(parentParentNode.getMobile()==null?"":parentParentNode.getMobile());
                                        nodeParentParent.setReal(parentParentNode.getReal_phone()==null?"":parentParentNode.getReal_phone());
                                        nodeParentParent.setExpert(parentParentNode.isExpert());
                                        nodeParentParent.setNodeType(parentParentNode.getNodetype());
                                        if (!crows.contains(parentParentNode)) {
                                            nodeListData.add(nodeParentParent);
                                            crows.add(parentParentNode);
                                        }
                                    }
                                }


                            }
                        }
                    }
                }
                // If getSortedNodes throws, the empty list is kept, so the handler always receives
                // a list.
                List<Node> nodelist = new ArrayList<Node>();
                try {
                    // The DepartmentData copies are rebuilt into a sorted node tree. The crows
                    // nodes themselves are not posted.
                    nodelist = TreeHelper.getSortedNodes(nodeListData, 0, "","");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                nodeListData.clear();
                msg.obj = nodelist;
                msg.what = INIT_DATA_SEARCH_SUCCESS;
                // The handler receives the result and calls setSearchAdapter on its own thread.
                mHandler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * addMember is called with a tapped member node and position 1. updateProfessionFragment is
     * called with city_id after most load paths finish.
     */
    public interface AddGroupMemberListener {
        public void addMember(Node data, int position);
        public void updateProfessionFragment(String city_id);
    }

    /**
     * initFinish is called at the start of setAdapter and setSearchAdapter, before the list data
     * is set.
     */
    public interface InitDapterOverListener {
        public void initFinish();
    }

}
