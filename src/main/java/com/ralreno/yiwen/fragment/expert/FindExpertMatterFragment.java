/*
 * Shows a tree of matters whose leaves are experts, lets the user pick an expert leaf, and filters
 * the tree by a search word. Loading is a chain. qryonlinestaff fetches the online staff ids into
 * onlineExpertMap. The handler then starts initDatas on a worker thread. initDatas posts a
 * request, decrypts the returned matterTree, flattens it with setNodeMatter, sorts it into
 * mAllNodes and shows it through setAdapter. Searching filters a snapshot of mAllNodes on another
 * thread and hands the sorted result back through mHandler to setSearchAdapter. The refresh flag
 * decides whether the existing adapter is refilled or a new one is built.
 */
package com.ralreno.yiwen.fragment.expert;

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

import com.ralreno.core.util.TreeHelper;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.SimpleTreeListViewAdapter;
import com.ralreno.yiwen.adapter.TreeListViewAdapter;
import com.ralreno.yiwen.base.BaseFragment;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.DepartmentData;
import com.ralreno.yiwen.bean.Node;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.Pinyin4jUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家查找（按事物查找）
 */
public class FindExpertMatterFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final static String TAG = "FindExpertMatterFragment";
    /**
     * Message codes for mHandler. REFESH_ALL starts the tree load and FAIL_ONLINE_EXPERT ends the
     * refresh with the empty text. INIT_DATA_SEARCH_SUCCESS carries a search result in msg.obj,
     * and INIT_DATA_SUCCESS is received but ignored.
     */
    private static final int FAIL_ONLINE_EXPERT = 1;
    private static final int REFESH_ALL = 2;
    private static final int INIT_DATA_SUCCESS = 3;
    private static final int INIT_DATA_SEARCH_SUCCESS = 4;
    /**
     * List passed to the adapter constructor; initDatas and refreshData empty it, while the tree
     * itself is kept in mAllNodes.
     */
    private List<DepartmentData> mDatas;
    /**
     * Sorted node list built from the last successful load; it is the source that searches copy
     * and filter.
     */
    private List<Node> mAllNodes;
    private SimpleTreeListViewAdapter<DepartmentData> mAdapter;
    private PullToRefreshListView listView;
    private TextView emptyText;
    /**
     * Ids of staff reported online, each mapped to "1". It is passed to the adapter when one is
     * built.
     */
    private HashMap<String, String> onlineExpertMap = null;
    /**
     * False on first view creation, so setAdapter builds a new adapter; set true by refreshData
     * and searchDataInit so an existing adapter is refilled instead.
     */
    private boolean refresh = false;
    private String cr_user = "";
    private String city_id;
    private String mExpertRange = "";
    /**
     * Time in milliseconds of the last accepted pull-down refresh; 0 means none has happened yet,
     * which lets the first pull through.
     */
    private long currtime = 0;
    private int mSelectMode = 2;
    /**
     * Guards in getDataOnline against starting a second load. qryonlinestaff sets both back to
     * IDLE as soon as it runs.
     */
    protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;
    protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;
    protected final int REFRESH_MODE_PULL_DOWN = 1;
    protected final int REFRESH_MODE_PULL_UP = 2;
    private boolean pulldown = false;
    protected int mRefreshType = 0;
    /**
     * Told through initFinish whenever a full tree or a search result has been put on screen.
     */
    private  FindExpertDepartmentFragment.InitDapterOverListener initDapterOverListener;

    private String province = "";
    private LinearLayout tips_layout;
    private String previewPage = "";
    public void setInitDapterOverListener(FindExpertDepartmentFragment.InitDapterOverListener initDapterOverListener) {
        this.initDapterOverListener = initDapterOverListener;
    }

    /**
     * Receives leaf clicks from initEvent and is also handed to the adapter constructor.
     */
    private FindExpertDepartmentFragment.AddGroupMemberListener addGroupMemberListener;
    public void setAddGroupMemberListener(FindExpertDepartmentFragment.AddGroupMemberListener addGroupMemberListener) {
        this.addGroupMemberListener = addGroupMemberListener;
    }

    protected enum LoadingRefresh{
        LOADING,
        IDLE
    }

    protected enum LoadingMore{
        LOADING,
        IDLE
    }

    public HashMap<String, String> getOnlineExpertMap() {
        return onlineExpertMap;
    }

    /**
     * Replaces the map object; later online queries then clear and refill this new map.
     */
    public void setOnlineExpertMap(HashMap<String, String> onlineExpertMap) {
        this.onlineExpertMap = onlineExpertMap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here and should carry these four keys; a missing
        // province is filled in later by initDatas.
        cr_user = getArguments().getString("cr_user");
        city_id = getArguments().getString("city_id");
        province = getArguments().getString("province");
        previewPage = getArguments().getString("previewPage");
        mDatas = new ArrayList<>();
        onlineExpertMap = new HashMap<>();
        mAllNodes = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list stays hidden until setAdapter or setSearchAdapter shows it, so only the empty
        // text or tips area is visible while loading.
        View view = inflater.inflate(R.layout.findexpertdeplistview, container,false);
        listView = (PullToRefreshListView) view.findViewById(R.id.id_listview);

        tips_layout = (LinearLayout)view.findViewById(R.id.tips_layout);
        emptyText = (TextView) view.findViewById(R.id.emptyText);
        listView.setVisibility(View.GONE);
        refresh = false;
        /**设置上拉下拉状态*/
        listView.setOnRefreshListener(this);
        //刷新模式
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        // Starts the load chain at once; the tree is only fetched after the online-staff query
        // reports success.
        pulldown = false;
        qryonlinestaff();
        LogUtils.e(TAG,  "onCreateView");
        return view;
    }
    /**
     * 初始化全部数据
     */
    private void initDatas() {
        // Empties both lists before a reload so stale nodes are not mixed into the new tree.
        if (mDatas != null && mDatas.size() > 0) {
            mDatas.clear();
        }
        if (mAllNodes != null && mAllNodes.size() > 0) {
            mAllNodes.clear();
        }
        // Form fields for the request: staff id, token, province and group id all come from the
        // account singleton or the current selection, and lasttime is fixed to "0".
        RequestParams requestParams = new RequestParams(this);
        requestParams.addFormDataPart("staff_id", AccountData.getInstance().getStaffId());
        // When no province came from the arguments or refreshData, the account's short province
        // name is used, and it is kept in the field for later loads.
        if(TextUtils.isEmpty(province)){
            province = AccountData.getInstance().getProShortName();
        }
        requestParams.addFormDataPart("province",province);
        requestParams.addFormDataPart("token", AccountData.getInstance().getSessionId());
        requestParams.addFormDataPart("group_id", city_id);
        requestParams.addFormDataPart("lasttime", "0");
        // The tree, the empty text and the refresh indicator are only updated from these
        // callbacks, not from the thread that calls initDatas.
        HttpRequest.post(Api.new_address + "contact!showMattersList", requestParams, new BaseHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                LogUtils.e("showMattersList-onStart");
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                List<DepartmentData> listNode = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    LogUtils.e("showMattersList-onSuccess");
                    // The matterTree value in result is encrypted; only this top level is
                    // decrypted, and setNodeMatter parses nested matterTree values as plain JSON.
                    String arrMatter = AESEncrypt.decrypt(jsonObject.getJSONObject("result").getString("matterTree"), Api.AESContactPassword);
                    setNodeMatter(null,arrMatter,  listNode);
                    // The flat list is ordered into a tree with root parent id 0, using the
                    // current previewPage and city_id; the result replaces mAllNodes, which later
                    // searches copy.
                    mAllNodes = TreeHelper.getSortedNodes(listNode, 0,previewPage,city_id);
                    listView.onRefreshComplete();
                    setAdapter();
                } catch (Exception e) {
                    // Any parse, decrypt or sort failure leaves the previous adapter contents in
                    // place and only ends the refresh and shows the empty text.
                    e.printStackTrace();
                    listView.onRefreshComplete();
                    emptyText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // A failed request is handled like a failed parse: the pull indicator stops and
                // the empty text appears.
                listView.onRefreshComplete();
                emptyText.setVisibility(View.VISIBLE);
                LogUtils.e("showMattersList-onFailure");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtils.e("showMattersList-onFinish");
            }
        });
    }

    /*******************
     * listview item点击事件
     ************/
    private void initEvent() {
        // Only leaf nodes are forwarded, with the fixed value 3, to the add-member listener;
        // clicks on other nodes do nothing here.
        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position, View view) {
                if (node.isLeaf()) {
                    if (addGroupMemberListener != null) {
                        addGroupMemberListener.addMember(node, 3);
                    }
                }
            }
        });
    }

    /**
     * 离线在线展示
     */
    private void qryonlinestaff() {
        // Clears the loading guards set by getDataOnline, so the next pull can start another load.
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;
        try {
            NetInterfaceWithUI_YiWen nifui = new NetInterfaceWithUI_YiWen(mContext, new NetIFUI.NetInterfaceListener() {

                @SuppressWarnings("unchecked")
                @Override
                public void finish(NetInterfaceStatusDataStruct obj) {
                    // Only status "0" counts as success. Any other status posts
                    // FAIL_ONLINE_EXPERT, which the handler answers by ending the refresh and
                    // showing the empty text, so the tree is then not loaded.
                    if ("0".equals(obj.getStatus())) {
                        // On status "0" the payload is read as a list of staff id strings. The map
                        // is cleared in place, so the same map object stays in the field and
                        // replaces no reference.
                        ArrayList<String> onlinestaff =(ArrayList<String>) obj.getObj();
                        if(onlineExpertMap != null){
                            onlineExpertMap.clear();
                        }else{
                            onlineExpertMap = new HashMap<>();
                        }
                        for(String str : onlinestaff){
                            onlineExpertMap.put(str, "1");
                        }
                        // REFESH_ALL makes the handler start the tree load, so the tree always
                        // follows a fresh online list.
                        Message msgrh = new Message();
                        msgrh.what = REFESH_ALL;
                        mHandler.sendMessage(msgrh);
                    }

                    else {
                        Message msgrh = new Message();
                        msgrh.what = FAIL_ONLINE_EXPERT;
                        mHandler.sendMessage(msgrh);
                    }
                }
            });
            // Starts the online-staff query; its result arrives in finish above.
            nifui.qryonlinestaff(false);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this fragment, and
     * every message below is handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFESH_ALL:
                    // Runs initDatas on a worker thread; the tree appears later from the HTTP
                    // success callback through setAdapter.
                    initAdapterDatas();
                    break;
                case FAIL_ONLINE_EXPERT:
                    // The online query failed, so no tree request is made; the list stays as it
                    // was and the empty text shows.
                    listView.onRefreshComplete();
                    emptyText.setVisibility(View.VISIBLE);
                    break;
                case INIT_DATA_SUCCESS:
                    // Sent after initDatas returns on a worker thread; nothing reacts to it.
                    break;
                case INIT_DATA_SEARCH_SUCCESS:
                    // A search result sorted on the worker thread, shown without changing
                    // mAllNodes.
                    List<Node> allnodes =(List<Node>) msg.obj;
                    setSearchAdapter(allnodes);
                    break;
                default:
                    break;
            }
        }
    };

    public void refreshData(String cityid,String provincePY) {
        // Called with a new city and province: the views are hidden until the reload finishes, and
        // refresh=true makes setAdapter refill the existing adapter.
        emptyText.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        refresh = true;
        city_id = cityid;
        province = provincePY;
        pulldown = false;
        if(mDatas != null&& mDatas.size()>0){
            mDatas.clear();
        }
        if(mAdapter != null) {
            // The adapter gets the new province before the data, so nodes built from the reload
            // are shown with it.
            mAdapter.setProvince(provincePY);
        }
        // Reloads the tree directly, without a new online-staff query, so the online map keeps its
        // last contents.
        initCurrData();
    }

    public void initAdapterDatas() {
        new Thread(new Runnable() {
            // The Message is obtained when the Runnable is created, on the caller's thread; run
            // only fills in what and sends it.
            Message msg = mHandler.obtainMessage();
            @Override
            public void run() {
                initDatas();
                msg.what = INIT_DATA_SUCCESS;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    public void initCurrData() {
        // Same steps as initAdapterDatas: initDatas on a new thread, then INIT_DATA_SUCCESS, which
        // the handler ignores.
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
    public void setAdapter() {
        // The listener is told before the views change, on every full-tree display.
        if(initDapterOverListener != null){
            initDapterOverListener.initFinish();
        }
        emptyText.setVisibility(View.GONE);
        tips_layout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Refill path: taken only when an adapter exists and a refresh or search has set
        // refresh=true; an empty tree shows the empty text.
        if (mAdapter != null&&refresh) {
            //更新数据
            mAdapter.setDatas(mAllNodes);
            mAdapter.refreshData();
            if (mAllNodes.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
        } else {
            try {
                // Build path for the first display, or when no adapter exists yet. The adapter
                // gets mDatas, the online map, the sorted nodes, mSelectMode, the add-member
                // listener and cr_user.
                mAdapter = new SimpleTreeListViewAdapter<>(listView, this.mContext, mDatas,
                        0, onlineExpertMap,mAllNodes,mSelectMode,addGroupMemberListener, 4,cr_user);
                mAdapter.setTag(TAG);
                listView.setAdapter(mAdapter);
                if (mAllNodes.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Click handling is attached only when an adapter is built, because the refill path
            // reuses an adapter that already has it.
            initEvent();
        }
    }

    /**
     * Redraws the current rows without reloading, for example after onlineExpertMap or node state
     * has been changed from outside.
     */
    public void dataChange() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void searchDataInit(String word) {
        // Hides the list and empty text until the search result is shown; refresh=true makes
        // setSearchAdapter refill the existing adapter.
        listView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        refresh = true;
        dataContantInit(word);
    }

    /********
     * 根据搜索名称匹配查询
     ******/
    public void dataContantInit(final String word) {
        // Filters on a worker thread and reports through mHandler with INIT_DATA_SEARCH_SUCCESS;
        // mAllNodes itself is never changed by a search.
        new Thread(new Runnable() {
            Message msg = mHandler.obtainMessage();
            // A copy of mAllNodes taken on the caller's thread, so a reload does not disturb the walk.
            List<Node> snapshot = mAllNodes == null ? null : new ArrayList<>(mAllNodes);

            @Override
            public void run() {
                List<Node> allnodestemps = new ArrayList<>();
                // This local list shadows the mDatas field. Matches are collected here as
                // DepartmentData, and allnodestemps keeps each Node only once.
                List<DepartmentData> mDatas = new ArrayList<>();
                List<Node> allnodes = new ArrayList<>();
                //获取所有节点数据
                allnodes = snapshot;
                //根据关键字获取模糊结果
                if (allnodes != null && allnodes.size() > 0) {
                    // Each node is tested in three ways in turn. First, its real phone contains
                    // the word. Otherwise, its name contains the word. Otherwise, the pinyin
                    // spelling of its name fuzzily matches the word. An empty word already matches
                    // at the first or second test, so every node is kept.
                    for (int i = 0; i < allnodes.size(); i++) {
                        Node node = allnodes.get(i);
                        // The snapshot copies only the list, so this collapses the same Node
                        // objects the full tree uses.
                        node.setExpand(false);
                        String realphone = node.getReal_phone();
                        // Phone match: the node and its parent are kept, but its children are not.
                        // For example, word "138" keeps an expert whose real phone contains "138"
                        // and the matter above it.
                        if (realphone != null && realphone.contains(word)) {
                            DepartmentData name = new DepartmentData();
                            name.setDeptid(node.getId());
                            name.setParentid(node.getpId());
                            name.setDeptname(node.getName());
                            name.setMobile(node.getMobile());
                            name.setReal(node.getReal_phone());
                            name.setExpert(node.isExpert());
                            name.setP_depName(node.getP_depname());
                            name.setNodeType(node.getNodetype());
                            // Both the node and its DepartmentData are added together, so the two
                            // lists stay in step and a node reached from several matches is listed
                            // once.
                            if (!allnodestemps.contains(node)) {
                                allnodestemps.add(node);
                                mDatas.add(name);
                            }

                            DepartmentData names1 = new DepartmentData();
                            // The parent is added when there is one; a top-level node has none.
                            Node node1 = node.getParent();
                            if (node1 != null) {
                                names1.setDeptid(node1.getId());
                                names1.setParentid(node1.getpId());
                                names1.setDeptname(node1.getName());
                                names1.setExpert(node1.isExpert());
                                names1.setP_depName(node1.getP_depname());
                                names1.setNodeType(node1.getNodetype());
                                if (!allnodestemps.contains(node1)) {
                                    mDatas.add(names1);
                                    allnodestemps.add(node1);
                                }
                            }
                        } else if (node.getName().contains(word)) {
                            // Name match: the node is kept with all its direct children and its
                            // parent, so matching a matter name brings the experts under it into
                            // the result.
                            String realphone_name = node.getReal_phone();
                            if (realphone_name != null && realphone_name.contains(word)) {
                                DepartmentData name = new DepartmentData();
                                name.setDeptid(node.getId());
                                name.setParentid(node.getpId());
                                name.setDeptname(node.getName());
                                name.setExpert(node.isExpert());
                                name.setMobile(node.getMobile());
                                name.setReal(node.getReal_phone());
                                name.setP_depName(node.getP_depname());
                                name.setNodeType(node.getNodetype());
                                if (!allnodestemps.contains(node)) {
                                    allnodestemps.add(node);
                                    mDatas.add(name);
                                }

                                DepartmentData names1 = new DepartmentData();
                                Node node1 = node.getParent();
                                names1.setDeptid(node1.getId());
                                names1.setParentid(node1.getpId());
                                names1.setMobile(node1.getMobile() == null ? "" : node1.getMobile());
                                names1.setReal(node1.getReal_phone() == null ? "" : node1.getReal_phone());
                                names1.setDeptname(node1.getName());
                                names1.setExpert(node1.isExpert());
                                names1.setP_depName(node1.getP_depname());
                                names1.setNodeType(node1.getNodetype());
                                if (!allnodestemps.contains(node1)) {
                                    mDatas.add(names1);
                                    allnodestemps.add(node1);
                                }
                            } else {
                                DepartmentData name = new DepartmentData();
                                name.setDeptid(node.getId());
                                name.setParentid(node.getpId());
                                name.setDeptname(node.getName());
                                name.setExpert(node.isExpert());
                                name.setMobile(node.getMobile() == null ? "" : node.getMobile());
                                name.setReal(node.getReal_phone() == null ? "" : node.getReal_phone());
                                name.setP_depName(node.getP_depname());
                                name.setNodeType(node.getNodetype());
                                if (!allnodestemps.contains(node)) {
                                    allnodestemps.add(node);
                                    mDatas.add(name);
                                }

                                // Only one level of children is added; deeper descendants appear
                                // only if they match on their own.
                                List<Node> nodecorres = node.getChildren();
                                for (int n = 0; n < nodecorres.size(); n++) {
                                    Node node11 = nodecorres.get(n);
                                    DepartmentData name2 = new DepartmentData();
                                    name2.setDeptid(node11.getId());
                                    name2.setParentid(node11.getpId());
                                    name2.setDeptname(node11.getName());
                                    name2.setMobile(node11.getMobile() == null ? "" : node11.getMobile());
                                    name2.setReal(node11.getReal_phone() == null ? "" : node11.getReal_phone());
                                    name2.setExpert(node11.isExpert());
                                    name2.setP_depName(node11.getP_depname());
                                    name2.setNodeType(node11.getNodetype());
                                    if (!allnodestemps.contains(node11)) {
                                        allnodestemps.add(node11);
                                        mDatas.add(name2);
                                    }
                                }

                                DepartmentData names1 = new DepartmentData();
                                Node node1 = node.getParent();
                                if (node1 != null) {
                                    names1.setDeptid(node1.getId());
                                    names1.setParentid(node1.getpId());
                                    names1.setDeptname(node1.getName());
                                    names1.setMobile(node1.getMobile() == null ? "" : node1.getMobile());
                                    names1.setReal(node1.getReal_phone() == null ? "" : node1.getReal_phone());
                                    names1.setExpert(node1.isExpert());
                                    names1.setP_depName(node1.getP_depname());
                                    names1.setNodeType(node1.getNodetype());
                                    if (!allnodestemps.contains(node1)) {
                                        mDatas.add(names1);
                                        allnodestemps.add(node1);
                                    }
                                }
                            }
                        } else {
                                // Pinyin match: the node's name is converted to its spelling and
                                // lower-cased, then tested against a pattern built from the word's
                                // letters.
                                List<Node> nodecorres = null;
                            String talks = Pinyin4jUtil.converterToSpell(node.getName().toLowerCase());
                            boolean ret = false;
                            StringBuffer buffer = new StringBuffer();
                            // The pattern begins with a lazy wildcard. Each non-empty
                            // element of word.split("") is then quoted and followed by another
                            // lazy wildcard, so the search letters must appear in order with
                            // anything between them.
                            for (int o = 0; o < word.split("").length; o++) {
                                if (o == 0) {
                                    buffer.append("(.*?)");
                                }
                                if (!word.split("")[o].isEmpty()) {
                                    // quoted so that search text is matched literally
                                    buffer.append(Pattern.quote(word.split("")[o]));
                                    buffer.append("(.*?)");
                                }
                            }

                            // For word "zj" the pattern is (.*?)\Qz\E(.*?)\Qj\E(.*?), which
                            // matches a spelling such as "zhangjun" because z comes before j.
                            String pattern = buffer.toString();
                            // On a match the node, its direct children and its parent are kept, in
                            // the same way as a name match.
                            ret = matchKeyWord(pattern, talks);
                            if (ret) {
                                DepartmentData name = new DepartmentData();
                                name.setDeptid(node.getId());
                                name.setParentid(node.getpId());
                                name.setDeptname(node.getName());
                                name.setExpert(node.isExpert());
                                name.setP_depName(node.getP_depname());
                                name.setMobile(node.getMobile() == null ? "" : node.getMobile());
                                name.setReal(node.getReal_phone() == null ? "" : node.getReal_phone());
                                name.setNodeType(node.getNodetype());
                                if (!allnodestemps.contains(node)) {
                                    allnodestemps.add(node);
                                    mDatas.add(name);
                                }

                                nodecorres = node.getChildren();
                                for (int n = 0; n < nodecorres.size(); n++) {
                                    Node node11 = nodecorres.get(n);
                                    DepartmentData name1 = new DepartmentData();
                                    name1.setDeptid(node11.getId());
                                    name1.setParentid(node11.getpId());
                                    name1.setDeptname(node11.getName());
                                    name1.setMobile(node11.getMobile() == null ? "" : node11.getMobile());
                                    name1.setReal(node11.getReal_phone() == null ? "" : node11.getReal_phone());
                                    name1.setExpert(node11.isExpert());
                                    name1.setP_depName(node11.getP_depname());
                                    name1.setNodeType(node11.getNodetype());
                                    if (!allnodestemps.contains(node11)) {
                                        allnodestemps.add(node11);
                                        mDatas.add(name1);
                                    }
                                }

                                DepartmentData names1 = new DepartmentData();
                                Node node1 = node.getParent();
                                if (node1 != null) {
                                    names1.setDeptid(node1.getId());
                                    names1.setParentid(node1.getpId());
                                    names1.setDeptname(node1.getName());
                                    names1.setMobile(node1.getMobile() == null ? "" : node1.getMobile());
                                    names1.setReal(node1.getReal_phone() == null ? "" : node1.getReal_phone());
                                    names1.setExpert(node1.isExpert());
                                    names1.setP_depName(node1.getP_depname());
                                    names1.setNodeType(node1.getNodetype());
                                    if (!allnodestemps.contains(node1)) {
                                        mDatas.add(names1);
                                        allnodestemps.add(node1);
                                    }
                                }
                            }
                        }
                    }
                }
                //对筛选的节点进行排序
                List<Node> allCorres = new ArrayList<>();
                try {
                    // The matches are turned into a sorted tree in the same way as a full load; if
                    // sorting throws, the result is an empty list and the empty text shows.
                    allCorres = TreeHelper.getSortedNodes(mDatas, 0,previewPage,city_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The local list is emptied once sorting has produced the node list that is sent
                // back.
                mDatas.clear();
                //回调
                msg.obj = allCorres;
                // The result goes back to the handler thread, where setSearchAdapter shows it.
                msg.what = INIT_DATA_SEARCH_SUCCESS;
                mHandler.sendMessage(msg);
            }
        }).start();
    }
    /********
     * 搜索结果 展示
     ******/
    private void setSearchAdapter(List<Node> allnodes) {
        // The listener is told on every search display, the same as for a full load.
        if(initDapterOverListener != null){
            initDapterOverListener.initFinish();
        }
        tips_layout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Usually the refill path, because searchDataInit sets refresh=true; an adapter is built
        // here only if none exists yet.
        if (mAdapter != null&&refresh) {
            //更新数据
            mAdapter.setDatas(allnodes);
            mAdapter.refreshData();
            if (allnodes.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
        } else {
            try {
                // mDatas here is the field, not the search's local list; the nodes shown come from
                // allnodes.
                mAdapter = new SimpleTreeListViewAdapter<>(listView, this.mContext, mDatas,
                        0, onlineExpertMap,allnodes,mSelectMode,addGroupMemberListener, 4,cr_user);
                mAdapter.setTag(TAG);
                listView.setAdapter(mAdapter);
                initEvent();
                if (allnodes.size() == 0) {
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
     * Returns true when any comma-separated piece of root fully matches pattern. Pattern.matches
     * needs the whole piece to match, which is why the built pattern starts and ends with
     * wildcards.
     */
    private boolean matchKeyWord(String pattern, CharSequence root) {
        boolean isPhone = false;
        if (pattern == null && "".equals(pattern)) {
            return false;
        }
        if (root == null && "".equals(root)) {
            return false;
        }
        // For root "ab,cd" and the pattern built from "c", "ab" fails and "cd" matches, so the
        // result is true.
        String[] rootArray = root.toString().split(",");
        for (String str : rootArray) {
            isPhone = Pattern.matches(pattern, str);
            if (isPhone) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Throttles pull-down refresh. Example: with the last accepted pull at 1000 ms and now at
        // 8000 ms, the gap is 7000 ≤ 10000, so it is refused with a toast. The first pull always
        // passes, because currtime is 0 then.
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        long currtimenow = System.currentTimeMillis();
        if (currtimenow - currtime <= 10000 && currtime != 0) {
            mLoadingRefreshState = LoadingRefresh.IDLE;
            mLoadingMoreState = LoadingMore.IDLE;
            listView.onRefreshComplete();
            toastToMessage("十秒钟内不能重复操作");
        } else {
            //获取最新页 数据
            this.getDataOnline(mRefreshType);
            // The time is recorded only for accepted pulls, so refused pulls do not extend the
            // ten-second wait.
            currtime = currtimenow;
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    public void getDataOnline(int modepage) {
        // A second request of the same kind while its state is LOADING only stops the indicator.
        // Otherwise the state is marked LOADING and a new online-staff query starts, which reloads
        // the tree on success.
        if(modepage == REFRESH_MODE_PULL_UP){
            if(mLoadingMoreState == LoadingMore.LOADING)
            {
                listView.onRefreshComplete();
                return;
            }
            else mLoadingMoreState = LoadingMore.LOADING;
        }else{
            if(mLoadingRefreshState == LoadingRefresh.LOADING)
            {
                listView.onRefreshComplete();
                return;
            }
            else mLoadingRefreshState = LoadingRefresh.LOADING;
        }
        pulldown = true;
        qryonlinestaff();
    }
    /**
     * Walks a JSON array of matter items depth-first and appends one DepartmentData per item to
     * listNode. Each item comes before its nested matterTree children. A top-level call passes a
     * null parent.
     */
    public void setNodeMatter(DepartmentData parent_Department, String typesobj, List<DepartmentData> listNode) {
        try {
            JSONArray arry = new JSONArray(typesobj);
            LogUtils.e("setNodeMatter", arry.toString());
            if (arry.length() > 0) {
                for (int i = 0; i < arry.length(); i++) {
                    JSONObject jsonObject = arry.getJSONObject(i);
                    DepartmentData departmentdata = new DepartmentData();
                    String nodeType = jsonObject.has("type") ? jsonObject.getString("type") : "";
                    // Maps the server type to the node type: "1"→"0", "2"→"1", "4"→"3", and
                    // anything else, including a missing type, becomes "2".
                    departmentdata.setNodeType("1".equals(nodeType) ? "0" : ("2".equals(nodeType) ? "1" : ("4".equals(nodeType) ? "3" : "2")));
                    // Top-level items get parent type "-1" and parent id "0"; children take their
                    // parent's node type, id and name.
                    if (parent_Department != null) {
                        departmentdata.setParentType(parent_Department.getNodeType());
                    } else {
                        departmentdata.setParentType("-1");
                    }

                    // Missing id or name become empty strings instead of throwing.
                    departmentdata.setDeptid(jsonObject.has("id") ? jsonObject.getString("id") : "");
                    if (parent_Department != null) {
                        departmentdata.setParentid(parent_Department.getDeptid());
                    } else {
                        departmentdata.setParentid("0");
                    }
                    departmentdata.setDeptname(jsonObject.has("name") ? jsonObject.getString("name") : "");
                    if (parent_Department != null) {
                        departmentdata.setP_depName(parent_Department.getDeptname());
                    }
                    // An item carrying either phone or real_phone_no is marked as an expert.
                    if (jsonObject.has("phone")) {
                        departmentdata.setMobile(jsonObject.has("phone") ? jsonObject.getString("phone") : "");
                        departmentdata.setExpert(true);
                    }
                    if (jsonObject.has("real_phone_no")) {
                        departmentdata.setReal(jsonObject.has("real_phone_no") ? jsonObject.getString("real_phone_no") : "");
                        departmentdata.setExpert(true);
                    }
                    if (jsonObject.has("dept_interface")) {
                        departmentdata.setDept_interface(jsonObject.has("dept_interface") ? jsonObject.getString("dept_interface") : "");
                    }
                    if (jsonObject.has("star")) {
                        departmentdata.setStar(jsonObject.has("star") ? jsonObject.getString("star") : "");
                    }
                    // A dept_name on the item overrides the parent name set above.
                    if (jsonObject.has("dept_name")) {
                        departmentdata.setP_depName(jsonObject.has("dept_name") ? jsonObject.getString("dept_name") : "");
                    }
                    // isVisible and isOuter default to "1" when absent.
                    departmentdata.setIsVisible(jsonObject.has("isVisible") ? jsonObject.getString("isVisible") : "1");
                    departmentdata.setIsOuter(jsonObject.has("isOuter") ? jsonObject.getString("isOuter") : "1");
                    listNode.add(departmentdata);
                    String arrMatter = "";
                    // A nested matterTree is parsed and walked with this item as parent. A
                    // JSONException ends this level's loop, but items already added to listNode
                    // are kept.
                    if (jsonObject.has("matterTree")) {
                        arrMatter = jsonObject.getString("matterTree");
                        JSONArray arrmatter = new JSONArray(arrMatter);
                        setNodeMatter(departmentdata, arrmatter.toString(), listNode);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
