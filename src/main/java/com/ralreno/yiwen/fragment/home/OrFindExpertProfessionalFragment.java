/*
 * Shows a city's organisation tree in a pull-to-refresh list, marks which experts are online, and
 * lets a search narrow the tree. Loading starts in onCreateView with the online-expert query; its
 * callback posts to mHandler, which starts a worker thread that takes the tree for city_id from
 * the in-memory cache or the file cache. The INIT_DATA_SUCCESS message then builds or refreshes
 * the adapter on the handler's thread. A search runs the same way: a worker filters mAllNodes and
 * posts the sorted matches. The refresh flag decides whether results go into the existing adapter
 * or a new one, and clicks on leaf nodes go to the member listener.
 */
package com.ralreno.yiwen.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.OrSimpleTreeListViewAdapter;
import com.ralreno.yiwen.adapter.OrTreeHelper;
import com.ralreno.yiwen.adapter.OrTreeListViewAdapter;
import com.ralreno.yiwen.bean.DepartmentData;
import com.ralreno.yiwen.bean.Node;
import com.ralreno.yiwen.bean.UserOrgProCacheListData;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.service.SynUserOrgProService;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.Pinyin4jUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as its own pull-to-refresh listener; all loading is driven through mHandler messages rather
 * than by the pull callbacks.
 */
public class OrFindExpertProfessionalFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>{

    /**
     * Activity captured in onCreate; used as the context for the network request and for every
     * adapter built here.
     */
    private Context cc;
    private static final String TAG = "OrFindExpertProfessiona\u4e13\u4e1a";

    private PullToRefreshListView listView;
    private TextView emptyText;

    /**
     * Forms part of the cache key; a null or empty value makes initDatas load nothing.
     */
    private String city_id = "";
    private String enter_code = "9833000055347492";

    /**
     * Replaced, not mutated, by initDatas on a worker thread, and may be the very list held in the
     * in-memory cache; the search walks it and changes the expand flag on its nodes.
     */
    private List<Node> mAllNodes; //all tree nodes
    /**
     * Emptied before each load and passed to every adapter built here as its data argument;
     * nothing in this class adds to it.
     */
    private List<DepartmentData> mDatas = new ArrayList<DepartmentData>(); //data of each level
    private OrSimpleTreeListViewAdapter<DepartmentData> mAdapter;
    private LinearLayout tips_layout;
    /**
     * Both are set from outside and may be null; each use checks for that.
     */
    private OrFindExpertDepartmentFragment.InitDapterOverListener initDapterOverListener;
    private OrFindExpertDepartmentFragment.AddGroupMemberListener addGroupMemberListener;

    /**
     * Keys are the ids returned by the online query, each mapped to "1". The query callback
     * refills this same object in place when it exists, so the map handed to the adapter
     * constructor is the one that gets updated.
     */
    private HashMap<String,String> onlineExpertMap = null;
    /**
     * False for the first build after onCreateView, so setAdapter and setSearchAdapter create a
     * new adapter; refreshData and searchDataInit set it so later results go into the adapter that
     * already exists.
     */
    private boolean refresh = false;
    private long currtime = 0;
    private long refreshtime = 0;

    /**
     * Set to LOADING by getDataOnline and put back to IDLE at the start of qryonlinestaff.
     */
    protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;
    protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;
    protected enum LoadingRefresh { LOADING, IDLE};
    protected enum LoadingMore {LOADING, IDLE};
    protected final int REFRESH_MODE_PULL_DOWN = 1;
    protected final int REFRESH_MODE_PULL_UP = 2;
    private static final int FAIL_ONLINE_EXPERT = 1; //querying online experts failed
    private static final int REFESH_ALL = 2; //online experts loaded, rebuild the list data
    private static final int INIT_DATA_SUCCESS = 3; //tree data for the list is ready
    private static final int INIT_DATA_SEARCH_SUCCESS = 4; //search results are ready

    /**
     * True only after getDataOnline; while set, initDatas skips both caches and mAllNodes keeps
     * its current list. refreshData and onCreateView clear it.
     */
    private boolean pulldown = false;
    protected int mRefreshType = 0;

    public void setInitDapterOverListener(OrFindExpertDepartmentFragment.InitDapterOverListener initDapterOverListener) {
        this.initDapterOverListener=initDapterOverListener;
    }

    public void setAddGroupMemberListener(OrFindExpertDepartmentFragment.AddGroupMemberListener addGroupMemberListener) {
        this.addGroupMemberListener=addGroupMemberListener;
    }

    public HashMap<String, String> getOnlineExpertMap() {
        return onlineExpertMap;
    }

    /**
     * Later query results fill whichever map this field holds when they arrive.
     */
    public void setOnlineExpertMap(HashMap<String, String> onlineExpertMap) {
        this.onlineExpertMap = onlineExpertMap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cc = getActivity();
        // getArguments() must not be null here or this line throws; a missing key leaves city_id
        // null, which initDatas treats the same as an empty id.
        city_id = getArguments().getString("city_id");
        mDatas = new ArrayList<DepartmentData>();
        onlineExpertMap = new HashMap<String,String>();
        mAllNodes = new ArrayList<Node>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.findexpertdeplistview, container, false);

        listView = (PullToRefreshListView) v.findViewById(R.id.id_listview);
        tips_layout = (LinearLayout) v.findViewById(R.id.tips_layout);
        emptyText = (TextView) v.findViewById(R.id.emptyText);

        // The tips layout stays shown and the list hidden until setAdapter or setSearchAdapter
        // swaps them.
        tips_layout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        listView.setOnRefreshListener(this);
        // Only pull-down is enabled, so the pull-up callback is not reached through this mode.
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        // Both flags are reset so a recreated view gets a new adapter built against this new list
        // view, and the first load reads from the caches.
        pulldown = false;
        refresh = false;
        // query online experts
        qryonlinestaff();
        return v;
    }

    private void initDatas(){
        if (mDatas != null) mDatas.clear();
        //look up the cached data of the city
        if (city_id == null || "".equals(city_id)) {
            // Returns with mAllNodes unchanged; the caller still posts INIT_DATA_SUCCESS, so the
            // list shows whatever nodes it held before.
            return;
        } else {
            // For city id "12" the key is Orgkey + "_12"; the same key names both the in-memory
            // entry and the stored cache object.
            String mapkey = SynUserOrgProService.Orgkey+"_"+city_id;
            // With pulldown set, or with no in-memory cache map, the whole lookup is skipped and
            // mAllNodes keeps its list.
            if (MyApplication.cacheProData != null && !pulldown) {
                List<Node> listha = MyApplication.cacheProData.get(mapkey);
                if (listha != null && listha.size() != 0) {
                    mAllNodes = listha;
                    Log.e("\u4ece\u7f13\u5b58\u53d6\u51fa", "\u4e13\u4e1a\u6570\u636e");
                } else {
                    // An absent or empty in-memory entry falls back to the object stored under the
                    // same key; that object must be a UserOrgProCacheListData for the cast to
                    // succeed.
                    UserOrgProCacheListData tempcl = (UserOrgProCacheListData) FriendCircleCacheUtil.readObject(mapkey, MyApplication.getInstance());
                    if (tempcl != null) {
                        List<Node> templist = tempcl.getProList();
                        // The stored list is used as is and is not put back into the in-memory
                        // cache here.
                        mAllNodes = templist;
                        Log.e("\u4ece\u6587\u4ef6\u53d6\u51fa", "\u4e13\u4e1a\u6570\u636e");
                    } else {
                        // When neither cache has data, mAllNodes gets a new empty list rather
                        // than being emptied in place, as it may be the cached list itself.
                        mAllNodes = new ArrayList<Node>();
                    }
                }
            }
        }
    }

    private void initEvent(){
        // Must run after mAdapter is assigned; setAdapter and setSearchAdapter call it only when
        // they build a new adapter, so a reused adapter keeps the listener it already has.
        mAdapter.setOnTreeNodeClickListener(new OrTreeListViewAdapter.OnTreeNodeClickListener(){
            @Override
            public void onClick(Node node, int position,View convertView) {
                // Only leaf nodes go to addGroupMemberListener; clicks on other nodes do nothing
                // in this listener.
                if(node.isLeaf()){
                    // add to the group members
                    if(addGroupMemberListener!= null){
                        addGroupMemberListener.addMember(node,1);
                    }
                }
            }
        });
    }

    private void qryonlinestaff(){
        // Both loading states return to IDLE before the request is sent.
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;
        try{
            new NetInterfaceWithUI_YiWen(cc, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct result) {
                    // Status "0" is the success case; any other status posts FAIL_ONLINE_EXPERT.
                    // Both outcomes lead to the tree being loaded.
                    if("0".equals(result.getStatus())){
                        // The result object is cast to a list of strings; each becomes a key with
                        // value "1", so a duplicate id just overwrites the same entry.
                        ArrayList<String> alist = (ArrayList<String>)result.getObj();
                        if(onlineExpertMap != null){
                            onlineExpertMap.clear();
                        }else{
                            onlineExpertMap = new HashMap<>();
                        }
                        for(String s : alist) onlineExpertMap.put(s,"1");
                        // The callback posts to mHandler instead of loading here, so the tree load
                        // is started from the handler's thread.
                        Message msgd = new Message();
                        msgd.what = REFESH_ALL;
                        mHandler.sendMessage(msgd);
                    }else{
                        Message msgd = new Message();
                        msgd.what = FAIL_ONLINE_EXPERT;
                        mHandler.sendMessage(msgd);
                    }
                }
            }).qryonlinestaff(false);
        }catch (Exception e){
            e.getStackTrace();
        }
    }

    //reloads the data for the given city
    public void refreshData(String city_id) {
        // Shows the tips layout while loading and sets refresh so the result goes into the
        // existing adapter. The online-expert map is not queried again; only the tree for the new
        // city is reloaded.
        emptyText.setVisibility(View.GONE);
        tips_layout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        refresh = true;
        this.city_id = city_id;
        pulldown = false;
        if (mDatas != null) mDatas.clear();
        initCurrData();
    }

    /**
     * Runs initDatas on a new thread. The message is obtained when the Runnable is built, on the
     * calling thread, and sent from the worker once loading ends.
     */
    public void initAdapterDatas(){
        new Thread(new Runnable() {
            Message msg = mHandler.obtainMessage();
            @Override
            public void run() {
                initDatas();
                msg.what = INIT_DATA_SUCCESS;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Does the same work as initAdapterDatas; this is the entry used by refreshData.
     */
    public void initCurrData(){
        new Thread(new Runnable() {
            Message msg = mHandler.obtainMessage();
            @Override
            public void run() {
                initDatas();
                msg.what = INIT_DATA_SUCCESS;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Runs on the handler's thread after a tree load. With an adapter present and refresh set, the
     * adapter's node list is swapped for mAllNodes; otherwise a new adapter is built from mDatas,
     * the online map and mAllNodes, installed on the list and given its click listener. The empty
     * text is hidden here even when the tree is empty.
     */
    public void setAdapter(){
        if(initDapterOverListener != null){
            initDapterOverListener.initFinish();
        }

        tips_layout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);

        if(mAdapter != null && refresh){
            mAdapter.setDatas(mAllNodes);
            mAdapter.refreshData();
        }else {
            try {
                mAdapter = new OrSimpleTreeListViewAdapter<DepartmentData>(listView, cc, mDatas, 0, onlineExpertMap,mAllNodes);
                listView.setAdapter(mAdapter);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            initEvent();
        }
    }

    /**
     * Notifies the adapter that the data changed.
     */
    public void dataChange() {
        // Does nothing before the first adapter exists.
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts a search with the given filter.
     */
    public void searchDataInit(String filterStr) {
        // Searches the nodes from the last tree load; refresh is set so the results replace the
        // contents of the existing adapter.
        tips_layout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        refresh = true;
        dataContantInit(filterStr);
    }

    /**
     * Walks mAllNodes on a worker thread and collects matches as DepartmentData in dtemp, while
     * temp holds the nodes already taken so each node is added once, judged by List.contains. A
     * node matches when its real phone contains the filter, when its name contains it, or when the
     * pinyin of its name holds the filter letters in order. Name and pinyin matches also add their
     * direct children, and every match adds its direct parent.
     */
    public void dataContantInit(final String filterStr) {
        new Thread(new Runnable() {
            Message msg = mHandler.obtainMessage();
            @Override
            public void run() {
                List<Node> temp = new ArrayList<Node>();
                List<DepartmentData> dtemp = new ArrayList<DepartmentData>();
                List<Node> newlist = new ArrayList<Node>();
                // The field is read once, so a tree load replacing mAllNodes during the walk does
                // not change which list is walked.
                List<Node> lt = mAllNodes;
                if (lt != null && lt.size() > 0) {
                    for (int i = 0; i < lt.size(); i++) {
                        Node n = lt.get(i);
                        // Every node walked is collapsed, matching or not; these are the node
                        // objects of mAllNodes itself.
                        n.setExpand(false);
                        String mb = n.getReal_phone();
                        // First case: the real phone contains the filter. The node and its direct
                        // parent, when it has one, are added.
                        if (mb != null && mb.contains(filterStr)) {
                            DepartmentData dd = new DepartmentData();
                            dd.setDeptid(n.getId());
                            dd.setParentid(n.getpId());
                            dd.setDeptname(n.getName());
                            dd.setMobile(n.getMobile());
                            dd.setReal(n.getReal_phone());
                            dd.setExpert(n.isExpert());
                            dd.setP_depName(n.getP_depname());
                            dd.setNodeType(n.getNodetype());
                            // Node and DepartmentData are added together, so temp and dtemp stay
                            // in step.
                            if (!temp.contains(n)) {
                                temp.add(n);
                                dtemp.add(dd);
                            }
                            // Only the parent one level up is added, not the ancestors above it;
                            // in this case the parent's phone fields are left unset.
                            DepartmentData pdepda = new DepartmentData();
                            Node pnn = n.getParent();
                            if (pnn != null) {
                                pdepda.setDeptid(pnn.getId());
                                pdepda.setParentid(pnn.getpId());
                                pdepda.setDeptname(pnn.getName());
                                pdepda.setExpert(pnn.isExpert());
                                pdepda.setP_depName(pnn.getP_depname());
                                pdepda.setNodeType(pnn.getNodetype());
                                // A parent shared by several matching nodes is added only once.
                                if (!temp.contains(pnn)) {
                                    dtemp.add(pdepda);
                                    temp.add(pnn);
                                }
                            }
                        } else {
                            // Second case: the name contains the filter text. If the phone also
                            // contains it, the node and its parent are added; otherwise the node,
                            // all its children and its parent. A parent is added when present.
                            if (n.getName().contains(filterStr)) {
                                String mba = n.getReal_phone();
                                if (mba != null && mba.contains(filterStr)) {
                                    DepartmentData ddd = new DepartmentData();
                                    ddd.setDeptid(n.getId());
                                    ddd.setParentid(n.getpId());
                                    ddd.setDeptname(n.getName());
                                    ddd.setExpert(n.isExpert());
                                    ddd.setMobile(n.getMobile());
                                    ddd.setReal(n.getReal_phone());
                                    ddd.setP_depName(n.getP_depname());
                                    ddd.setNodeType(n.getNodetype());
                                    if (!temp.contains(n)) {
                                        temp.add(n);
                                        dtemp.add(ddd);
                                    }
                                    DepartmentData pddam = new DepartmentData();
                                    Node pnnp = n.getParent();
                                    if (pnnp != null) {
                                        pddam.setDeptid(pnnp.getId());
                                        pddam.setParentid(pnnp.getpId());
                                        pddam.setMobile(pnnp.getMobile() == null?"":pnnp.getMobile());
                                        pddam.setReal(pnnp.getReal_phone() == null?"":pnnp.getReal_phone());
                                        pddam.setDeptname(pnnp.getName());
                                        pddam.setExpert(pnnp.isExpert());
                                        pddam.setP_depName(pnnp.getP_depname());
                                        pddam.setNodeType(pnnp.getNodetype());
                                        if (!temp.contains(pnnp)) {
                                            dtemp.add(pddam);
                                            temp.add(pnnp);
                                        }
                                    }
                                } else {
                                    DepartmentData pdam = new DepartmentData();
                                    pdam.setDeptid(n.getId());
                                    pdam.setParentid(n.getpId());
                                    pdam.setDeptname(n.getName());
                                    pdam.setExpert(n.isExpert());
                                    pdam.setMobile(n.getMobile() == null ? "" : n.getMobile());
                                    pdam.setReal(n.getReal_phone() == null ? "" : n.getReal_phone());
                                    pdam.setP_depName(n.getP_depname());
                                    pdam.setNodeType(n.getNodetype());
                                    if (!temp.contains(n)) {
                                        temp.add(n);
                                        dtemp.add(pdam);
                                    }
                                    // Children are taken one level deep, and each is added whether
                                    // or not it matches the filter itself.
                                    List<Node> clist = n.getChildren();
                                    for (int j = 0; j < clist.size(); j++) {
                                        Node node = clist.get(j);
                                        DepartmentData ddam = new DepartmentData();
                                        ddam.setDeptid(node.getId());
                                        ddam.setParentid(node.getpId());
                                        ddam.setDeptname(node.getName());
                                        ddam.setMobile(node.getMobile() == null ? "" : node.getMobile());
                                        ddam.setReal(node.getReal_phone() == null ? "" : node.getReal_phone());
                                        ddam.setExpert(node.isExpert());
                                        ddam.setP_depName(node.getP_depname());
                                        ddam.setNodeType(node.getNodetype());
                                        if (!temp.contains(node)) {
                                            temp.add(node);
                                            dtemp.add(ddam);
                                        }
                                    }
                                    DepartmentData daa = new DepartmentData();
                                    Node tp = n.getParent();
                                    if (tp != null) {
                                        daa.setDeptid(tp.getId());
                                        daa.setParentid(tp.getpId());
                                        daa.setDeptname(tp.getName());
                                        daa.setMobile(tp.getMobile() == null ? "" : tp.getMobile());
                                        daa.setReal(tp.getReal_phone() == null ? "" : tp.getReal_phone());
                                        daa.setExpert(tp.isExpert());
                                        daa.setP_depName(tp.getP_depname());
                                        daa.setNodeType(tp.getNodetype());
                                        if (!temp.contains(tp)) {
                                            dtemp.add(daa);
                                            temp.add(tp);
                                        }
                                    }
                                }
                            } else {
                                // match the pinyin of the name against the filter characters in order
                                String ns = Pinyin4jUtil.converterToSpell(n.getName().toLowerCase());
                                StringBuffer sb = new StringBuffer();
                                // Index 0 opens the pattern and each later index adds one
                                // filter character, lowercased like the pinyin and quoted; for
                                // "aBc" the pattern becomes "(.*?)a(.*?)b(.*?)c(.*?)".
                                for (int j = 0; j <= filterStr.length(); j++) {
                                    if (j == 0)
                                        sb.append("(.*?)");
                                    else {
                                        sb.append(Pattern.quote(String.valueOf(filterStr.toLowerCase().charAt(j - 1))));
                                        sb.append("(.*?)");
                                    }
                                }
                                // For filter "zs" the pattern is "(.*?)z(.*?)s(.*?)", which
                                // matches a spelling such as "zhangsan" because z comes before s;
                                // "sz" would not match it.
                                if (matchKeyWord(sb.toString(), ns)) {
                                    DepartmentData ddd = new DepartmentData();
                                    ddd.setDeptid(n.getId());
                                    ddd.setParentid(n.getpId());
                                    ddd.setDeptname(n.getName());
                                    ddd.setExpert(n.isExpert());
                                    ddd.setP_depName(n.getP_depname());
                                    ddd.setMobile(n.getMobile() == null ? "" : n.getMobile());
                                    ddd.setReal(n.getReal_phone() == null ? "" : n.getReal_phone());
                                    ddd.setNodeType(n.getNodetype());
                                    if (!temp.contains(n)) {
                                        temp.add(n);
                                        dtemp.add(ddd);
                                    }
                                    List<Node> clist = n.getChildren();
                                    for (int j = 0; j < clist.size(); j++) {
                                        Node node = clist.get(j);
                                        DepartmentData ddam = new DepartmentData();
                                        ddam.setDeptid(node.getId());
                                        ddam.setParentid(node.getpId());
                                        ddam.setDeptname(node.getName());
                                        ddam.setMobile(node.getMobile() == null ? "" : node.getMobile());
                                        ddam.setReal(node.getReal_phone() == null ? "" : node.getReal_phone());
                                        ddam.setExpert(node.isExpert());
                                        ddam.setP_depName(node.getP_depname());
                                        ddam.setNodeType(node.getNodetype());
                                        if (!temp.contains(node)) {
                                            temp.add(node);
                                            dtemp.add(ddam);
                                        }
                                    }
                                    DepartmentData daa = new DepartmentData();
                                    Node tp = n.getParent();
                                    if (tp != null) {
                                        daa.setDeptid(tp.getId());
                                        daa.setParentid(tp.getpId());
                                        daa.setDeptname(tp.getName());
                                        daa.setMobile(tp.getMobile() == null ? "" : tp.getMobile());
                                        daa.setReal(tp.getReal_phone() == null ? "" : tp.getReal_phone());
                                        daa.setExpert(tp.isExpert());
                                        daa.setP_depName(tp.getP_depname());
                                        daa.setNodeType(tp.getNodetype());
                                        if (!temp.contains(tp)) {
                                            dtemp.add(daa);
                                            temp.add(tp);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // sort into tree order
                List<Node> sortlist = new ArrayList<Node>();
                try {
                    // If the helper throws, sortlist stays the empty list created above, so
                    // setSearchAdapter shows the empty text.
                    sortlist = OrTreeHelper.getSortedNodes(dtemp, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dtemp.clear();
                // The sorted list reaches the handler in msg.obj.
                msg.obj = sortlist;
                msg.what = INIT_DATA_SEARCH_SUCCESS;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Handles search results like setAdapter handles a tree load, but shows the empty text when
     * nothing matched. A new adapter built here gets the matches as its node list, and a later
     * setAdapter with refresh set swaps mAllNodes back in.
     */
    private void setSearchAdapter(List<Node> dtemp){
        if(initDapterOverListener != null) initDapterOverListener.initFinish();
        tips_layout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if(mAdapter != null && refresh){
            mAdapter.setDatas(dtemp);
            mAdapter.refreshData();
            if(dtemp.size() == 0){
                emptyText.setVisibility(View.VISIBLE);
            }else{
                emptyText.setVisibility(View.GONE);
            }
        }else{
            try {
                mAdapter = new OrSimpleTreeListViewAdapter<DepartmentData>(listView, cc, mDatas,0,onlineExpertMap,dtemp);
                listView.setAdapter(mAdapter);
                initEvent();
                if(dtemp.size() == 0){
                    emptyText.setVisibility(View.VISIBLE);
                }else{
                    emptyText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits destination on commas and tries each part as a whole-string regex match, returning
     * true at the first part that matches. For "zhang,chang" with pattern "(.*?)c(.*?)", the first
     * part fails and the second matches.
     */
    private boolean matchKeyWord(String keyword, CharSequence destination) {
        if((keyword == null && "".equals(keyword)) || destination == null && "".equals(destination))
            return false;
        String[] dests = destination.toString().split(",");
        for (String tmp : dests) {
            if (Pattern.matches(keyword, tmp)) return true;
        }
        return false;
    }

    /**
     * Built with the no-argument Handler constructor, so it belongs to the looper of the thread
     * that creates the fragment; worker threads and the network callback post here so view and
     * adapter changes run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msgd) {

            switch (msgd.what) {
                case INIT_DATA_SUCCESS:
                    // Ends any pull-to-refresh indicator before the list is rebuilt.
                    listView.onRefreshComplete();
                    setAdapter();
                    break;
                // Once online experts are known the tree is loaded, so the first build of the
                // adapter already has the online map filled. A failed query still loads the tree,
                // just without online status.
                case FAIL_ONLINE_EXPERT:
                case REFESH_ALL:
                    initAdapterDatas();
                    break;
                case INIT_DATA_SEARCH_SUCCESS:
                    // msg.obj holds the sorted list from dataContantInit.
                    List<Node> listsearch = (List<Node>)msgd.obj;
                    setSearchAdapter(listsearch);
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down only stops the indicator here; a full reload goes through getDataOnline.
        listView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Starts a full reload. The refresh type picks which loading state is checked, and a call
     * while that state is LOADING only ends the indicator. Any type other than
     * REFRESH_MODE_PULL_UP, including REFRESH_MODE_PULL_DOWN, uses the refresh state.
     */
    public void getDataOnline(int refreshType){
        if (refreshType == REFRESH_MODE_PULL_UP) {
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
        // Setting pulldown makes the following initDatas skip both caches, so mAllNodes keeps its
        // current list.
        pulldown = true;
        qryonlinestaff();
    }

}
