/*
 * Shows one city's department and expert contact tree in a pull-to-refresh list, and lets a host
 * add a member by tapping an entry that has a mobile number. Creating the view starts a query for
 * online staff. Its result, or its failure, reaches mHandler, which loads the tree from the
 * in-memory map, then the file cache, then the server, and builds or refreshes the adapter.
 * Searches run on a worker thread that builds a sorted sub-tree and posts it back through the same
 * handler. The fragment needs "city_id" and "isAt" arguments, and an AddGroupMemberListener set
 * before any load, because most load paths call it without a null check.
 */
package com.ralreno.yiwen.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.OrSimpleTreeListViewAdapter;
import com.ralreno.yiwen.adapter.OrTreeHelper;
import com.ralreno.yiwen.adapter.OrTreeListViewAdapter;
import com.ralreno.yiwen.base.BaseFragment;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.DepartmentData;
import com.ralreno.yiwen.bean.Node;
import com.ralreno.yiwen.bean.UserOrgDepCacheListData;
import com.ralreno.yiwen.bean.UserOrgProCacheListData;
import com.ralreno.yiwen.bean.db.AccountHelper;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 专家和部门通讯录
 */
public class OrFindExpertDepartmentFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {


    /**
     * Stays hidden from onCreateView until setAdapter or setSearchAdapter makes it visible, so no
     * empty or stale list shows while loading.
     */
    private PullToRefreshListView listView;

    /**
     * Built once and then reused only while refresh is true; while refresh is false, each
     * setAdapter call builds a new adapter and attaches click handling again.
     */
    private OrSimpleTreeListViewAdapter<DepartmentData> mAdapter;

    /**
     * Passed to the adapter constructor. In this class it is only created and cleared; the tree
     * rows come from mAllNodes.
     */
    private List<DepartmentData> mDatas;

    /**
     * The full sorted tree now on screen. After a memory-cache hit it is the same list object
     * stored in MyApplication.userOrgTreeMap, so clearing it in place also empties that cache
     * entry.
     */
    private List<Node> mAllNodes;

    private static final String TAG = "OrFindExpertDepar部门";

    /**
     * Posted once the online-staff list has been stored; like FAIL_ONLINE_EXPERT, it leads to
     * initAdapterDatas.
     */
    private static final int REFESH_ALL = 2;// 全部更新
    private static final int FAIL_ONLINE_EXPERT = 1;
    /**
     * Posted by initAdapterDatas after initDatas returns. The handler then hides the dialog, draws
     * the tree and notifies the listener.
     */
    private static final int INIT_DATA_SUCCESS = 3;
    /**
     * Carries the sorted search result in msg.obj from the worker thread in dataContantInit to the
     * main thread.
     */
    private static final int INIT_DATA_SEARCH_SUCCESS = 4;

    private Context context;

    /**
     * Read from the arguments and replaced by refreshData. It forms the cache key suffix and is
     * passed to updateProfessionFragment after every tree load.
     */
    private String city_id = "";
    private TextView emptyText;
    private String enter_code = "9833000055347492";
    /**
     * When true, initDatas skips both the memory and the file cache and relies only on the server
     * response from getLocalData.
     */
    private boolean isAt = false;
    private AddGroupMemberListener addGroupMemberListener;
    private InitDapterOverListener initDapterOverListener;
    /**
     * Keys are the staff ids returned by the online query, and each value is "1". The adapter
     * receives this map when it is constructed.
     */
    private HashMap<String, String> onlineExpertMap = null;

    public void setInitDapterOverListener(
            InitDapterOverListener initDapterOverListener) {
        this.initDapterOverListener = initDapterOverListener;
    }

    public void setAddGroupMemberListener(AddGroupMemberListener listener) {
        this.addGroupMemberListener = listener;
    }

    public HashMap<String, String> getOnlineExpertMap() {
        return onlineExpertMap;
    }

    public void setOnlineExpertMap(HashMap<String, String> onlineExpertMap) {
        this.onlineExpertMap = onlineExpertMap;
    }

    /**
     * False until refreshData or searchDataInit runs; from then on setAdapter and setSearchAdapter
     * reuse the existing adapter and only swap its nodes.
     */
    private boolean refresh = false;
    /**
     * LOADING marks a request in progress for that pull direction; getDataOnline drops a second
     * pull while it is set.
     */
    protected static enum LoadingRefresh {LOADING, IDLE}
    protected static enum LoadingMore {LOADING, IDLE }
    protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;
    protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;
    /**
     * Only pull-down can happen, because onCreateView sets PULL_DOWN_TO_REFRESH and
     * onPullUpToRefresh is empty.
     */
    protected final int REFRESH_MODE_PULL_DOWN = 1;
    protected final int REFRESH_MODE_PULL_UP = 2;
    /**
     * Time in milliseconds of the last accepted pull-down. Zero means none yet, so the first pull
     * is never throttled.
     */
    long currtime=0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // getArguments() must be non-null. The lists and map are created here so later clear()
        // calls and the adapter constructor never see null.
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        city_id = getArguments().getString("city_id");
        isAt = getArguments().getBoolean("isAt");
        mDatas = new ArrayList<DepartmentData>();
        onlineExpertMap = new HashMap<String, String>();
        mAllNodes = new ArrayList<Node>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The list is hidden and set to pull-down only, and then the online-staff query starts the
        // whole load chain: query, handler, initAdapterDatas, initDatas, getLocalData.
        View v = inflater
                .inflate(R.layout.findexpertdeplistview2, container, false);
        listView = (PullToRefreshListView) v.findViewById(R.id.id_listview);
        emptyText = (TextView) v.findViewById(R.id.emptyText);
        listView.setVisibility(View.GONE);
        listView.setOnRefreshListener(this);
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        refresh = false;

        qryonlinestaff();

        return v;
    }
    
    /**
     * INIT_DATA_SUCCESS is handled after initDatas returns. The handler's setAdapter therefore
     * follows any call made inside initDatas on a cache hit and draws whatever mAllNodes holds
     * then. The server request started by initDatas finishes later and redraws again.
     */
    public void initAdapterDatas(){
    	initDatas();
    	Message msg = mHandler.obtainMessage();
		msg.what = INIT_DATA_SUCCESS;
		mHandler.sendMessage(msg);
    }

    /*
     * 初始化数据
     */
    private void initDatas() {
        // On a cache hit the dialog is hidden in this method. Otherwise it stays up until the
        // INIT_DATA_SUCCESS handler or the server callback hides it.
        showProgressDialog();
        if(mDatas == null){
            mDatas = new ArrayList<DepartmentData>();
        }
        mDatas.clear();

        // Same key format that getLocalData and getOtherCityData write under, so for a city id
        // "A1" all three use SynUserOrgService.Orgkey + "_A1".
        String cacheKey = SynUserOrgService.Orgkey+"_"+ city_id;
        // Lookup order is memory map first, then the file cache. Both are skipped when isAt is
        // true or the map has not been created.
        if(MyApplication.userOrgTreeMap != null && !isAt){
        	List<Node> cacheNode = MyApplication.userOrgTreeMap.get(cacheKey);
        	// An empty cached list counts as a miss and falls through to the file cache.
        	if(cacheNode != null && cacheNode.size() != 0){
        		mAllNodes = cacheNode;
        		Log.e("从缓存取出", "部门数据");
                listView.onRefreshComplete();

                setAdapter();

                // Called without a null check, so addGroupMemberListener must be set before data
                // loads.
                addGroupMemberListener.updateProfessionFragment(city_id);
                
                hideProgressDialog();
        	}else{
        		// File-cache fallback. On a miss mAllNodes is cleared, so the list stays empty
        		// until the server answer arrives.
        		UserOrgDepCacheListData data = (UserOrgDepCacheListData) FriendCircleCacheUtil.readObject(cacheKey,MyApplication.getInstance());
                if(data != null){
            		mAllNodes = data.getDepList();
            		
            		 listView.onRefreshComplete();
                     setAdapter();
                     addGroupMemberListener.updateProfessionFragment(city_id);
                     hideProgressDialog();
            		Log.e("从文件取出", "部门数据");
            	}else{
            		mAllNodes.clear();
            	}
            	LogUtils.e("从接口取出", "部门数据");
            	
        	}
        }
        // Runs even after a cache hit, so the server is always asked for changes since the stored
        // lasttime. getLocalData then reads the file cache again and redraws.
        getLocalData(city_id,"",cacheKey);
    }


    /***
     * 更多的人view的点击事件监听
     */
    private void initEvent() {

        // A tap adds a member only when the node has a non-empty mobile, so department rows
        // without a number do nothing. Position is always passed as 0.
        mAdapter.setOnTreeNodeClickListener(new OrTreeListViewAdapter.OnTreeNodeClickListener() {

            @Override
            public void onClick(Node node, int position, View v) {
                if (node.getMobile() != null && !"".equals(node.getMobile())) {
                    if (addGroupMemberListener != null)
                        addGroupMemberListener.addMember(node, 0);
                }
            }

        });

    }




    /***
     * 查询在线专家列表
     */
    private void qryonlinestaff() {
        // Both loading states are set to IDLE before the request, which clears the LOADING state
        // that getDataOnline has just set.
        showProgressDialog();
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;
        NetInterfaceWithUI_YiWen util = null;
        try {
            // The callback only posts messages to mHandler and changes no view itself. If building
            // the helper or starting the call throws, nothing is posted and the load chain does
            // not start.
            util = new NetInterfaceWithUI_YiWen(context,
                    new NetIFUI.NetInterfaceListener() {

                        @Override
                        public void finish(NetInterfaceStatusDataStruct statusstr) {
                            // Any status other than "0" counts as failure; FAIL_ONLINE_EXPERT then
                            // loads the tree with the online expert map left as it is.
                            if (!"0".equals(statusstr.getStatus())) {
                                // 状态失败
                                Message msg = new Message();
                                msg.what = FAIL_ONLINE_EXPERT;
                                mHandler.sendMessage(msg);
                                return;
                            }
                            // Each returned id becomes a key with value "1". For example,
                            // ["s1","s2"] gives {s1=1, s2=1}. The map is cleared in place when it
                            // exists, so the same map object is kept.
                            ArrayList<String> list = (ArrayList<String>) statusstr.getObj();
                            if (onlineExpertMap != null) {
                                onlineExpertMap.clear();
                            } else {
                                onlineExpertMap = new HashMap<String, String>();
                            }
                            for (String s : list) {
                                onlineExpertMap.put(s, "1");
                            }

                            Message msg = new Message();
                            msg.what = REFESH_ALL;
                            mHandler.sendMessage(msg);

                        }
                    });
            util.qryonlinestaff(false);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment. All
     * view work from callbacks and the search worker comes through here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Failure takes the same path as success, so the tree still loads, only without
                // fresh online marks.
                case FAIL_ONLINE_EXPERT:
                    initAdapterDatas();
                    break;
                case REFESH_ALL:
                    initAdapterDatas();

                    break;
                case INIT_DATA_SUCCESS:
                    hideProgressDialog();
                    listView.onRefreshComplete();
                    setAdapter();
                    addGroupMemberListener.updateProfessionFragment(city_id);
                    break;
                case INIT_DATA_SEARCH_SUCCESS:
                    List<Node> searchNodes = (List<Node>) msg.obj;
                    setSearchAdapter(searchNodes);
                    break;
                // msg.obj must be a non-null cache key. The file-cache tree replaces mAllNodes
                // without redrawing, and a miss clears the current list.
                case 903://读取缓存
                    if(!TextUtils.isEmpty(msg.obj.toString())){
                        UserOrgDepCacheListData data = (UserOrgDepCacheListData) FriendCircleCacheUtil.readObject(msg.obj.toString(),MyApplication.getInstance());
                        if(data != null){
                            mAllNodes = data.getDepList();
                            Log.e("从接口获取数据，然后从文件读取数据", "部门数据");
                        }else{
                            mAllNodes.clear();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The parameter shadows the field, so the adapter shows only the search result and mAllNodes
     * keeps the full tree. Unlike setAdapter, this shows the empty text when nothing matched.
     */
    private void setSearchAdapter(List<Node> mAllNodes) {
        if (initDapterOverListener != null)
            initDapterOverListener.initFinish();
        listView.setVisibility(View.VISIBLE);
        if (mAdapter != null && refresh) {
            mAdapter.setDatas(mAllNodes);
            mAdapter.refreshData();
            if (mAllNodes.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
        } else {
            try {
                // With no adapter yet, or refresh false, a new adapter is built over the search
                // nodes and click handling is attached again.
                mAdapter = new OrSimpleTreeListViewAdapter<DepartmentData>(listView, context,
                        mDatas, 0, onlineExpertMap, mAllNodes);
                listView.setAdapter(mAdapter);
                initEvent();
                if (mAllNodes.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches to another city. It needs onCreateView to have run, because it touches emptyText
     * and listView, and it sets refresh so the existing adapter is reused when data returns.
     */
    public void refreshData(String cityid) {
        showProgressDialog();
        emptyText.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        refresh = true;
        city_id = cityid;
        if (mDatas != null)
            mDatas.clear();
        initCurrData();
    }
    public void initCurrData(){
    	// The account's own city goes through the caches and an incremental sync. Any other city
    	// gets a full fetch with lasttime 0 that leaves the account's lasttime alone.
    	if(!TextUtils.isEmpty(AccountData.getInstance().getCity_id()) && AccountData.getInstance().getCity_id().equals(city_id)){
    		initDatas();
    	}else{
    		 getOtherCityData(city_id,"");
    	}
    }

    /****
     * 设置列表适配器
     */
    public void setAdapter() {
        // The listener is notified before the adapter is built or updated. The empty text is
        // always hidden here, even when mAllNodes is empty.
        if (initDapterOverListener != null)
            initDapterOverListener.initFinish();
        listView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        // Reuse swaps in mAllNodes and redraws. Otherwise a new adapter is built over mDatas,
        // onlineExpertMap and mAllNodes, and an exception there leaves the previous adapter in
        // place.
        if (mAdapter != null && refresh) {
            mAdapter.setDatas(mAllNodes);
            mAdapter.refreshData();
        } else {
            try {
                mAdapter = new OrSimpleTreeListViewAdapter<DepartmentData>(listView, context,
                        mDatas, 0, onlineExpertMap, mAllNodes);
                listView.setAdapter(mAdapter);
                initEvent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Redraws the current rows without loading new data, for example after onlineExpertMap has
     * changed.
     */
    public void dataChange() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 按搜索关键字生成搜索结果数据
     *
     * @param searchContant 搜索关键字
     */
    public void searchDataInit(final String searchContant) {

        // The list is hidden until the worker posts INIT_DATA_SEARCH_SUCCESS, and refresh is set
        // so setSearchAdapter reuses the adapter.
        listView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);

        refresh = true;
        dataContantInit(searchContant);

    }

    /**
     * 匹配到的数据加载到adpater中
     *
     * @param word 匹配到的关键字
     */
    public void dataContantInit(final String word) {
        //遍历获取到所有的关键字，生成新的adapter
        final List<Node> nodesSnapshot = mAllNodes != null ? new ArrayList<Node>(mAllNodes) : null;
        // The Message is obtained when the Runnable is constructed on the calling thread and is
        // sent once from the worker.
        Thread thread = new Thread(new Runnable() {
            Message msg = mHandler.obtainMessage();

            @Override
            public void run() {
                boolean matchResult = false;
                // True when the keyword contains at least one ASCII letter. Only then is the
                // pinyin branch tried for nodes whose phone and name did not match.
                Pattern pattern = Pattern.compile("[a-zA-Z]");
                Matcher matcher = pattern.matcher(word);
                matchResult = matcher.find();
                List<DepartmentData> node = new ArrayList<DepartmentData>();
                List<Node> nodes = new ArrayList<Node>();
                List<Node> allNode = new ArrayList<Node>();
                // allNode is a copy of mAllNodes holding the same nodes, so setExpand(false)
                // below collapses the nodes that the main list also shows.
                allNode = nodesSnapshot;
                String[] arr;
                if (allNode != null && allNode.size() > 0) {
                    for (int i = 0; i < allNode.size(); i++) {
                        Node n = allNode.get(i);
                        n.setExpand(false);
                        boolean containsReal = false;
                        String real_mobile = n.getReal_phone();
                        if (real_mobile != null) {
                            containsReal = real_mobile.contains(word);
                        }
                        if (containsReal) {// 判断真实号码是否匹配
                            DepartmentData newNode = new DepartmentData();
                            newNode.setDeptid(n.getId());
                            newNode.setParentid(n.getpId());
                            newNode.setDeptname(n.getName());
                            newNode.setMobile(n.getMobile());
                            newNode.setReal(n.getReal_phone());

                            newNode.setExpert(n.isExpert());
                            newNode.setNodeType(n.getNodetype());
                            // The nodes list is the duplicate check, and the node is added to both
                            // lists together, so a person reached through several matches appears
                            // once and node and nodes stay parallel.
                            if (!nodes.contains(n)) {
                                nodes.add(n);
                                node.add(newNode);
                            }

                            // Parent and grandparent are added so that getSortedNodes can place
                            // the match under its departments. For example, a person inside a
                            // department inside an organisation keeps all three rows.
                            if (n.getParent() != null) {
                                DepartmentData newvNode1 = new DepartmentData();
                                Node vNodes1 = n.getParent();
                                newvNode1.setDeptid(vNodes1.getId());
                                newvNode1.setParentid(vNodes1.getpId());
                                newvNode1.setDeptname(vNodes1.getName());
                                newvNode1.setExpert(vNodes1.isExpert());
                                newvNode1.setNodeType(vNodes1.getNodetype());
                                if (!nodes.contains(vNodes1)) {
                                    node.add(newvNode1);
                                    nodes.add(vNodes1);
                                }
                                if (vNodes1 != null) {
                                    DepartmentData newvNode2 = new DepartmentData();
                                    Node vNodes2 = vNodes1.getParent();
                                    if (vNodes2 != null) {
                                        newvNode2.setDeptid(vNodes2.getId());
                                        newvNode2.setParentid(vNodes2.getpId());
                                        newvNode2.setDeptname(vNodes2.getName());
                                        newvNode2.setExpert(vNodes2.isExpert());
                                        newvNode2.setNodeType(vNodes2.getNodetype());
                                        if (!nodes.contains(vNodes2)) {
                                            node.add(newvNode2);
                                            nodes.add(vNodes2);
                                        }
                                    }
                                }
                            }

                        } else {

                            boolean containsName = false;

                            // Both the name and the keyword are lowercased before the check, so
                            // the name branch ignores case.
                            containsName = n.getName().toLowerCase().contains(word.toLowerCase());

                            if (containsName) {// 判断账户名是否包含

                                //判断搜索结果是否含有手机号码,展开父节点
                                String real_mobile1 = n.getReal_phone();
                                boolean containsMobile1 = false;
                                if (real_mobile1 != null) {
                                    containsMobile1 = real_mobile1.contains(word);

                                }
                                if (containsMobile1) {


                                    DepartmentData newNode = new DepartmentData();
                                    newNode.setDeptid(n.getId());
                                    newNode.setParentid(n.getpId());
                                    newNode.setDeptname(n.getName());
                                    newNode.setExpert(n.isExpert());
                                    newNode.setMobile(n.getMobile());
                                    newNode.setReal(n.getReal_phone());
                                    newNode.setNodeType(n.getNodetype());
                                    if (!nodes.contains(n)) {
                                        nodes.add(n);
                                        node.add(newNode);
                                    }

                                    DepartmentData newvNode1 = new DepartmentData();
                                    Node vNodes1 = n.getParent();
                                    if (vNodes1 != null) {
                                        newvNode1.setDeptid(vNodes1.getId());
                                        newvNode1.setParentid(vNodes1.getpId());
                                        newvNode1.setMobile(vNodes1.getMobile() == null ? "" : vNodes1.getMobile());
                                        newvNode1.setReal(vNodes1.getReal_phone() == null ? "" : vNodes1.getReal_phone());
                                        newvNode1.setDeptname(vNodes1.getName());
                                        newvNode1.setExpert(vNodes1.isExpert());
                                        newvNode1.setNodeType(vNodes1.getNodetype());
                                        if (!nodes.contains(vNodes1)) {
                                            node.add(newvNode1);
                                            nodes.add(vNodes1);
                                        }
                                    }
                                    if (vNodes1 != null) {
                                        DepartmentData newvNode2 = new DepartmentData();
                                        Node vNodes2 = vNodes1.getParent();
                                        if (vNodes2 != null) {
                                            newvNode2.setDeptid(vNodes2.getId());
                                            newvNode2.setParentid(vNodes2.getpId());
                                            newvNode2.setMobile(vNodes2.getMobile() == null ? "" : vNodes2.getMobile());
                                            newvNode2.setReal(vNodes2.getReal_phone() == null ? "" : vNodes2.getReal_phone());
                                            newvNode2.setDeptname(vNodes2.getName());
                                            newvNode2.setExpert(vNodes2.isExpert());
                                            newvNode2.setNodeType(vNodes2.getNodetype());
                                            if (!nodes.contains(vNodes2)) {
                                                node.add(newvNode2);
                                                nodes.add(vNodes2);
                                            }
                                        }
                                    }


                                } else {
                                    //不含手机号的展开子节点
                                    DepartmentData newNode = new DepartmentData();
                                    newNode.setDeptid(n.getId());
                                    newNode.setParentid(n.getpId());
                                    newNode.setDeptname(n.getName());
                                    newNode.setExpert(n.isExpert());
                                    newNode.setMobile(n.getMobile() == null ? "" : n.getMobile());
                                    newNode.setReal(n.getReal_phone() == null ? "" : n.getReal_phone());
                                    newNode.setNodeType(n.getNodetype());
                                    if (!nodes.contains(n)) {
                                        nodes.add(n);
                                        node.add(newNode);
                                    }
                                    // getChildren() must return a non-null list. Two levels are
                                    // added, so a matched department shows its members and their
                                    // sub-members.
                                    List<Node> chrildnode = n.getChildren();
                                    for (int j = 0; j < chrildnode.size(); j++) {
                                        Node chdNode = chrildnode.get(j);
                                        DepartmentData newvNode1 = new DepartmentData();
                                        newvNode1.setDeptid(chdNode.getId());
                                        newvNode1.setParentid(chdNode.getpId());
                                        newvNode1.setDeptname(chdNode.getName());
                                        newvNode1.setMobile(chdNode.getMobile() == null ? "" : chdNode.getMobile());
                                        newvNode1.setReal(chdNode.getReal_phone() == null ? "" : chdNode.getReal_phone());
                                        newvNode1.setNodeType(chdNode.getNodetype());
                                        newvNode1.setExpert(chdNode.isExpert());
                                        if (!nodes.contains(chdNode)) {
                                            nodes.add(chdNode);
                                            node.add(newvNode1);
                                        }
                                        List<Node> grandsonnode = chdNode.getChildren();
                                        for (int m = 0; m < grandsonnode.size(); m++) {
                                            Node grandsnNode = grandsonnode.get(m);
                                            DepartmentData newvNode2 = new DepartmentData();
                                            newvNode2.setDeptid(grandsnNode.getId());
                                            newvNode2.setParentid(grandsnNode.getpId());
                                            newvNode2.setDeptname(grandsnNode.getName());
                                            newvNode2.setMobile(grandsnNode.getMobile() == null ? "" : grandsnNode.getMobile());
                                            newvNode2.setReal(grandsnNode.getReal_phone() == null ? "" : grandsnNode.getReal_phone());
                                            newvNode2.setNodeType(grandsnNode.getNodetype());
                                            newvNode2.setExpert(grandsnNode.isExpert());
                                            if (!nodes.contains(grandsnNode)) {
                                                nodes.add(grandsnNode);
                                                node.add(newvNode2);
                                            }
                                        }
                                    }


                                    DepartmentData newvNode1 = new DepartmentData();
                                    Node vNodes1 = n.getParent();
                                    if (vNodes1 != null) {
                                        newvNode1.setDeptid(vNodes1.getId());
                                        newvNode1.setParentid(vNodes1.getpId());
                                        newvNode1.setDeptname(vNodes1.getName());
                                        newvNode1.setMobile(vNodes1.getMobile() == null ? "" : vNodes1.getMobile());
                                        newvNode1.setReal(vNodes1.getReal_phone() == null ? "" : vNodes1.getReal_phone());
                                        newvNode1.setExpert(vNodes1.isExpert());
                                        newvNode1.setNodeType(vNodes1.getNodetype());
                                        if (!nodes.contains(vNodes1)) {
                                            node.add(newvNode1);
                                            nodes.add(vNodes1);
                                        }
                                    }

                                    if (vNodes1 != null) {
                                        DepartmentData newvNode2 = new DepartmentData();
                                        Node vNodes2 = vNodes1.getParent();
                                        if (vNodes2 != null) {
                                            newvNode2.setDeptid(vNodes2.getId());
                                            newvNode2.setParentid(vNodes2.getpId());
                                            newvNode2.setDeptname(vNodes2.getName());
                                            newvNode2.setMobile(vNodes2.getMobile() == null ? "" : vNodes2.getMobile());
                                            newvNode2.setReal(vNodes2.getReal_phone() == null ? "" : vNodes2.getReal_phone());
                                            newvNode2.setExpert(vNodes2.isExpert());
                                            newvNode2.setNodeType(vNodes2.getNodetype());

                                            if (!nodes.contains(vNodes2)) {
                                                node.add(newvNode2);
                                                nodes.add(vNodes2);
                                            }
                                        }
                                    }
                                }

                            } else {
                                // Pinyin branch, used only when the phone and the plain name did
                                // not match.
                                if (matchResult) {
                                    StringBuilder replaceWord = new StringBuilder();
                                    // 转化正则
                                    String name = n.getName();
                                    name = name.toLowerCase();
                                    // The name is lowercased and converted to pinyin, and
                                    // matchKeyWord splits the result on commas and tests each
                                    // piece.
                                    String segmentData = Pinyin4jUtil
                                            .converterToSpell(name);
                                    arr = word.toLowerCase().split("");
                                    // split("") gives one element per letter, so index m - 1 is
                                    // the m-th letter and the first letter is kept.
                                    for (int m = 0; m <= arr.length; m++) {
                                        if (m == 0) {
                                            replaceWord.append("(.*?)");
                                        } else {
                                            replaceWord.append(Pattern.quote(arr[m - 1])).append("(.*?)");
                                        }
                                    }
                                    // For keyword "zs", arr is ["z","s"] and the loop runs m = 0,
                                    // 1, 2, building "(.*?)" + quoted "z" + "(.*?)" + quoted "s" +
                                    // "(.*?)". Any spelling with z and later s, such as
                                    // "zhangsan", matches as a whole.
                                    boolean materchName = matchKeyWord(replaceWord.toString(), segmentData);
                                    //判断是否匹配成功
                                    if (materchName) {
                                        DepartmentData newNode = new DepartmentData();
                                        newNode.setDeptid(n.getId());
                                        newNode.setParentid(n.getpId());
                                        newNode.setDeptname(n.getName());
                                        newNode.setExpert(n.isExpert());
                                        newNode.setNodeType(n.getNodetype());
                                        newNode.setMobile(n.getMobile() == null ? "" : n.getMobile());
                                        newNode.setReal(n.getReal_phone() == null ? "" : n.getReal_phone());
                                        if (!nodes.contains(n)) {
                                            nodes.add(n);
                                            node.add(newNode);
                                        }

                                        // Same expansion as the name branch: the node, its
                                        // children and grandchildren, then its parent and
                                        // grandparent, each added once.
                                        List<Node> chrildnode = n.getChildren();
                                        for (int j = 0; j < chrildnode.size(); j++) {
                                            Node chdNode = chrildnode.get(j);
                                            DepartmentData newvNode1 = new DepartmentData();
                                            newvNode1.setDeptid(chdNode.getId());
                                            newvNode1.setParentid(chdNode.getpId());
                                            newvNode1.setDeptname(chdNode.getName());
                                            newvNode1.setMobile(chdNode.getMobile() == null ? "" : chdNode.getMobile());
                                            newvNode1.setReal(chdNode.getReal_phone() == null ? "" : chdNode.getReal_phone());
                                            newvNode1.setExpert(chdNode.isExpert());
                                            newvNode1.setNodeType(chdNode.getNodetype());
                                            if (!nodes.contains(chdNode)) {
                                                nodes.add(chdNode);
                                                node.add(newvNode1);
                                            }
                                            List<Node> grandsonnode = chdNode.getChildren();
                                            for (int m = 0; m < grandsonnode.size(); m++) {
                                                Node grandsnNode = grandsonnode.get(m);
                                                DepartmentData newvNode2 = new DepartmentData();
                                                newvNode2.setDeptid(grandsnNode.getId());
                                                newvNode2.setParentid(grandsnNode.getpId());
                                                newvNode2.setDeptname(grandsnNode.getName());
                                                newvNode2.setMobile(grandsnNode.getMobile() == null ? "" : grandsnNode.getMobile());
                                                newvNode2.setReal(grandsnNode.getReal_phone() == null ? "" : grandsnNode.getReal_phone());
                                                newvNode2.setNodeType(grandsnNode.getNodetype());
                                                newvNode2.setExpert(grandsnNode.isExpert());
                                                if (!nodes.contains(grandsnNode)) {
                                                    nodes.add(grandsnNode);
                                                    node.add(newvNode2);
                                                }
                                            }
                                        }

                                        DepartmentData newvNode1 = new DepartmentData();
                                        Node vNodes1 = n.getParent();
                                        if (vNodes1 != null) {
                                            newvNode1.setDeptid(vNodes1.getId());
                                            newvNode1.setParentid(vNodes1.getpId());
                                            newvNode1.setDeptname(vNodes1.getName());
                                            newvNode1.setMobile(vNodes1.getMobile() == null ? "" : vNodes1.getMobile());
                                            newvNode1.setReal(vNodes1.getReal_phone() == null ? "" : vNodes1.getReal_phone());
                                            newvNode1.setExpert(vNodes1.isExpert());
                                            newvNode1.setNodeType(vNodes1.getNodetype());
                                            if (!nodes.contains(vNodes1)) {
                                                node.add(newvNode1);
                                                nodes.add(vNodes1);
                                            }
                                        }

                                        if (vNodes1 != null) {
                                            DepartmentData newvNode2 = new DepartmentData();
                                            Node vNodes2 = vNodes1.getParent();
                                            if (vNodes2 != null) {
                                                newvNode2.setDeptid(vNodes2.getId());
                                                newvNode2.setParentid(vNodes2.getpId());
                                                newvNode2.setDeptname(vNodes2.getName());
                                                newvNode2.setMobile(vNodes2.getMobile() == null ? "" : vNodes2.getMobile());
                                                newvNode2.setReal(vNodes2.getReal_phone() == null ? "" : vNodes2.getReal_phone());
                                                newvNode2.setExpert(vNodes2.isExpert());
                                                newvNode2.setNodeType(vNodes2.getNodetype());
                                                if (!nodes.contains(vNodes2)) {
                                                    node.add(newvNode2);
                                                    nodes.add(vNodes2);
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }

                    }
                }
                // If sorting throws, matchNodes stays empty, so the search shows the empty text
                // instead of failing.
                List<Node> matchNodes = new ArrayList<Node>();
                try {
                    matchNodes = OrTreeHelper.getSortedNodes(node, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The flat list is cleared only after sorting has finished. The message carries
                // just the sorted nodes.
                node.clear();
                msg.obj = matchNodes;
                msg.what = INIT_DATA_SEARCH_SUCCESS;
                mHandler.sendMessage(msg);
            }
        });
        thread.start();
    }


    @Override
    public void onDestroy() {
        // Cancels only the last server request, because getLocalData and getOtherCityData each
        // overwrite mCall.
        super.onDestroy();
        if (mCall != null) {
            mCall.cancel();
        }
    }

    /**
     * Splits seg on commas and returns true on the first piece that the pattern matches in full.
     * Pattern.matches needs a whole-string match, which is why the built pattern starts and ends
     * with "(.*?)".
     */
    private boolean matchKeyWord(String keyWord, CharSequence seg) {
        if (keyWord == null && "".equals(keyWord)) {
            return false;
        }
        if (seg == null && "".equals(seg)) {
            return false;
        }
        String[] wordBank = seg.toString().split(",");
        for (String word : wordBank) {
            if (Pattern.matches(keyWord, word)) {
                return true;
            }
        }
        return false;
    }

    protected int mRefreshType=0;
    /**
     * A second pull within 10,000 ms of the last accepted one is refused with a toast, and a
     * refused pull does not move currtime. For example, with an accepted pull at 0 s, a pull at 5
     * s is refused and one at 12 s is accepted.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        long nowtime = System.currentTimeMillis();

        if (nowtime - currtime <= 10000 && currtime!=0) {// 10 秒
            mLoadingRefreshState = LoadingRefresh.IDLE;
            mLoadingMoreState = LoadingMore.IDLE;
            listView.onRefreshComplete();
            toastToMessage("十秒钟内不能重复操作");
            return;
        }else{
        	currtime = nowtime;
            getDataOnline(mRefreshType);
        }


    }

    /**
     * Drops a pull while the state for its direction is LOADING, otherwise marks it LOADING and
     * reruns the online query, which drives a full reload.
     */
    public void getDataOnline(int type) {
        if (type == REFRESH_MODE_PULL_UP) {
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
        qryonlinestaff();
    }

    /**
     * Never reached, because the list only allows pull-down.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * initFinish runs at the start of setAdapter and setSearchAdapter, before the adapter is built
     * or updated.
     */
    public interface InitDapterOverListener {
        public void initFinish();
    }

    /**
     * addMember receives tapped nodes that have a mobile. updateProfessionFragment receives the
     * current city_id after each tree load.
     */
    public interface AddGroupMemberListener {
        public void addMember(Node node, int position);

        public void updateProfessionFragment(String cityid);
    }
    
    
    /**
     * 从服务器同步数据
     */
    private Call mCall;
    /**
     * Incremental sync: an empty group_id falls back to the account city, and an empty province to
     * the account province. With no city at all it returns before any request, leaving the
     * progress dialog showing. The key parameter is not read.
     */
    public void getLocalData(final String group_id,String province,final String key){
    	showProgressDialog();
    	String groupId = group_id;
    	if (group_id.equals("")) {
    		groupId = AccountData.getInstance().getCity_id();
        }
    	String lasttime = AccountData.getInstance().getLasttime();
    	if (groupId == null || "".equals(groupId)) {
			return;
		}
    	if(TextUtils.isEmpty(province)){
    		province = AccountData.getInstance().getProShortName();
    	}
		final String finalGroupId = groupId;
    	 mCall = ItheimaHttp.getAsync("addressbook/fileurl/contact/contact!showAddress?group_id="+groupId+"&staff_id="+AccountData.getInstance().getStaffId()+
        		"&lasttime="+lasttime+"&province="+province+"&token="+AccountData.getInstance().getSessionId(),  new HttpResponseListener<String>() {
    		@Override
    		public void onResponse(String response, Headers headers) {
    			LogUtils.e(TAG, response);
    			// An empty body leaves the list, the refresh indicator and the progress dialog as
    			// they are.
    			if(!TextUtils.isEmpty(response)){
    				JSONObject jsonObj = ResJSONUtils.getJsonObjectBystr(response);
    				ArrayList<DepartmentData> nodeDep = new ArrayList<DepartmentData>();
    				try {
    					// lasttime is read before is_update, so a missing field jumps to the catch
    					// block, which still redraws with the current mAllNodes.
    					String l_time=jsonObj.getJSONObject("result").getString("lasttime");
						if (jsonObj.getJSONObject("result").getString("is_update").equals("Y")) {
    						String deptTree = jsonObj.getJSONObject("result").getString("deptTree");
    						// The decrypted department tree is parsed into nodeDep and sorted from
    						// level 0 into display order.
    						AccountController.setNodedep(null, AESEncrypt.decrypt(deptTree,Api.AESContactPassword), nodeDep);
    						List<Node> sortNode = OrTreeHelper.getSortedNodes(nodeDep, 0);

   	                        // The new tree goes into the memory map and replaces the file-cache
   	                        // entry under the same key that initDatas reads.
   	                        String Orgkey = SynUserOrgService.Orgkey+"_"+ finalGroupId;
    	                    MyApplication.userOrgTreeMap.put(Orgkey, sortNode);
    	            		// The entry is removed before saving, so the file holds only the new
    	            		// tree.
    	            		FriendCircleCacheUtil.removeDataCache(Orgkey, MyApplication.getInstance());
    						UserOrgDepCacheListData depData = new UserOrgDepCacheListData();
    						depData.setCacheKey(Orgkey);
    						depData.setDepList(sortNode);
    						FriendCircleCacheUtil.saveObject(depData,Orgkey,MyApplication.getInstance());
    						
    						
    						// The second tree from "specialTree" is stored the same way under
    						// SynUserOrgProService.Orgkey, in MyApplication.cacheProData and its
    						// own file entry.
    						ArrayList<DepartmentData> nodeDepPro = new ArrayList<DepartmentData>();
    						String specialTree = jsonObj.getJSONObject("result").getString("specialTree");
    						AccountController.setNodeSpecial(null, AESEncrypt.decrypt(specialTree,Api.AESContactPassword), nodeDepPro);
    		                List<Node> sortNodePro = OrTreeHelper.getSortedNodes(nodeDepPro, 0);
    		                String OrgkeyPro = SynUserOrgProService.Orgkey+"_"+ finalGroupId;
    	                    MyApplication.cacheProData.put(OrgkeyPro, sortNodePro);
    	                    FriendCircleCacheUtil.removeDataCache(OrgkeyPro, MyApplication.getInstance());
    		                UserOrgProCacheListData listData =new UserOrgProCacheListData();
    		                listData.setCacheKey(OrgkeyPro);
    		                listData.setProList(sortNodePro);
    		                FriendCircleCacheUtil.saveObject(listData,OrgkeyPro,MyApplication.getInstance());
						}
						// Stored in memory and through AccountHelper for the current username, so
						// the next sync asks only for changes after this time.
						AccountData.getInstance().setLasttime(l_time);
                        AccountHelper helper = new AccountHelper();
                        helper.modifyLastTime(l_time, AccountData.getInstance().getUsername());
                        
                        // The tree is always read back from the file cache under the requested
                        // group's key, so the list shows the same data whether or not the server
                        // sent an update.
                        UserOrgDepCacheListData data = (UserOrgDepCacheListData) FriendCircleCacheUtil.readObject(SynUserOrgService.Orgkey+"_"+ finalGroupId,MyApplication.getInstance());
                        if(data != null){
                            mAllNodes = data.getDepList();
                            Log.e("从接口获取数据，然后从文件读取数据", "部门数据");
                        }else{
                            mAllNodes.clear();
                        }
	            		listView.onRefreshComplete();
	                    setAdapter();
	                    // Uses the city_id field, which is empty when group_id was empty, even
	                    // though the data was loaded for the account city.
	                    addGroupMemberListener.updateProfessionFragment(city_id);
	                    hideProgressDialog();
    				} catch (Exception e) {
    					e.printStackTrace();
    					Log.e(TAG, e.toString());
    					listView.onRefreshComplete();
                        setAdapter();
                        addGroupMemberListener.updateProfessionFragment(city_id);
                        hideProgressDialog();
    				}
    			}
    		}

    		@Override
    		public void onFailure(Call<ResponseBody> request, Throwable e) {
    			super.onFailure(request, e);
    			Log.e(TAG, e.toString());
    			listView.onRefreshComplete();
    			hideProgressDialog();
    		}
    	});   	
    }
    /**
     * 请求其他城市的数据
     * @param group_id 城市id
     * @param enter_code 
     */
    public void getOtherCityData(final String group_id,String enter_code) {
    	showProgressDialog();
		if(!TextUtils.isEmpty(group_id)){
			final String province = AccountData.getInstance().getProShortName();
			// Zero asks the server for the whole tree rather than the changes since a time.
			final int lasttime = 0;
			mCall = ItheimaHttp.getAsync("addressbook/fileurl/contact/contact!showAddress?group_id="
					+ group_id + "&staff_id=" + AccountData.getInstance().getStaffId() + "&lasttime=" + lasttime + "&province="+ province +"&token=" + AccountData.getInstance().getSessionId(),
					new HttpResponseListener<String>() {

						@Override
						public void onResponse(String response, Headers headers) {
								LogUtils.e(TAG, response);
		    					if(!TextUtils.isEmpty(response)){
		    						JSONObject jsonObj = ResJSONUtils.getJsonObjectBystr(response);
		    						try {
		    							// When is_update is not "Y", mAllNodes is unchanged and
		    							// the finally block redraws the tree it already held.
		    							if (jsonObj.getJSONObject("result").getString("is_update").equals("Y")) {
				    					
		    								ArrayList<DepartmentData> nodeDep = new ArrayList<DepartmentData>();
		    								String deptTree = jsonObj.getJSONObject("result").getString("deptTree");
		    			    				AccountController.setNodedep(null, AESEncrypt.decrypt(deptTree,Api.AESContactPassword), nodeDep);
		    				                // The old list is not cleared before mAllNodes points
		    				                // to the new sorted tree, so a list shared with the
		    				                // tree cache keeps its nodes.
		    				                mAllNodes = OrTreeHelper.getSortedNodes(nodeDep, 0);
		    				                String Orgkey = SynUserOrgService.Orgkey+"_"+ group_id;
		    				        		FriendCircleCacheUtil.removeDataCache(Orgkey, MyApplication.getInstance());
		    									UserOrgDepCacheListData depData = new UserOrgDepCacheListData();
		    									depData.setCacheKey(Orgkey);
		    									depData.setDepList(mAllNodes);
		    								FriendCircleCacheUtil.saveObject(depData,Orgkey,MyApplication.getInstance());
		    								
		    								
		    								ArrayList<DepartmentData> nodeDepPro = new ArrayList<DepartmentData>();
		    								String specialTree = jsonObj.getJSONObject("result").getString("specialTree");
		    								AccountController.setNodeSpecial(null, AESEncrypt.decrypt(specialTree,Api.AESContactPassword), nodeDepPro);
		    				                List<Node> sortNodePro = OrTreeHelper.getSortedNodes(nodeDepPro, 0);
		    				                String OrgkeyPro = SynUserOrgProService.Orgkey+"_"+ group_id;
		    				                FriendCircleCacheUtil.removeDataCache(OrgkeyPro, MyApplication.getInstance());
		    				                UserOrgProCacheListData listData =new UserOrgProCacheListData();
		    				                listData.setCacheKey(OrgkeyPro);
		    				                listData.setProList(sortNodePro);
		    				                FriendCircleCacheUtil.saveObject(listData,OrgkeyPro,MyApplication.getInstance());
		    							}
		    						} catch (Exception e) {
		    							e.printStackTrace();
		    							Log.e(TAG, e.toString());
		    						}finally{
			    						// Runs whether parsing succeeded or failed, so the refresh
			    						// indicator stops and the list redraws from mAllNodes
			    						// every time a non-empty body arrives.
			    						listView.onRefreshComplete();
			                            setAdapter();
			                            addGroupMemberListener.updateProfessionFragment(city_id);
			                            hideProgressDialog();
		    						}
		    					}
						
					}

					@Override
					public void onFailure(Call<ResponseBody> request,
							Throwable e) {
						// As in getLocalData, a network failure only stops the indicator and the
						// dialog, and the previous tree stays on screen.
						super.onFailure(request, e);
						Log.e(TAG, e.toString());
						listView.onRefreshComplete();
						hideProgressDialog();
					}

				});
		}
		
	}
}
