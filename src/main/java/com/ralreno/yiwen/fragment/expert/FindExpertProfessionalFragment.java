/*
 * Shows a tree of specialties read from cached organisation data, marks experts reported online,
 * and hands tapped leaf nodes to addGroupMemberListener, with text search and a throttled
 * pull-down refresh. onCreateView asks the server for online experts; the callback fills
 * onlineExpertMap and posts to mHandler, which starts a worker thread running initDatas to load
 * mAllNodes for city_id from the in-memory or file cache, and the worker's message brings control
 * back to mHandler for setAdapter. A search takes the same worker-then-handler path:
 * dataContantInit builds hits from a snapshot of mAllNodes and setSearchAdapter shows them. The
 * refresh flag decides whether each result builds a new SimpleTreeListViewAdapter or is pushed
 * into the existing one, and pulldown decides which cache initDatas tries first. When comeFrom is
 * "Question", specialties listed in questionIsShowBean are dropped from the loaded nodes.
 */
package com.ralreno.yiwen.fragment.expert;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.TreeHelper;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.SimpleTreeListViewAdapter;
import com.ralreno.yiwen.adapter.TreeListViewAdapter;
import com.ralreno.yiwen.bean.DepartmentData;
import com.ralreno.yiwen.bean.IMMemberListData;
import com.ralreno.yiwen.bean.Node;
import com.ralreno.yiwen.bean.UserOrgProCacheListData;
import com.ralreno.yiwen.bean.home.QuestionIsShowBean;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.service.SynUserOrgProService;
import com.ralreno.yiwen.service.SynUserOrgService;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.Pinyin4jUtil;
import com.ralreno.yiwen.widget.InfoToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 描述：研问——邀请专家(专业)
 *
 */
public class FindExpertProfessionalFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Part of the cache key built in initDatas; when it is null or empty, initDatas only clears
     * mDatas and leaves mAllNodes as it was.
     */
    private String city_id = "";
    private String province = "";
    private String enter_code = "9833000055347492";
    /**
     * Cleared before each load and handed to every adapter built here; the tree itself comes from
     * mAllNodes or from the search result, not from this list.
     */
    private List<DepartmentData> mDatas;
    /**
     * Full node list for the current city, replaced on a worker thread by initDatas, read by
     * setAdapter, and copied as a snapshot by dataContantInit.
     */
    private List<Node> mAllNodes;
    private PullToRefreshListView listView;
    private SimpleTreeListViewAdapter<DepartmentData> mAdapter;
    /**
     * Visible while data is loading; each reload hides the list and shows this until setAdapter or
     * setSearchAdapter swaps them back.
     */
    private LinearLayout tips_layout;
    private static final String TAG = "FindExpertProfessionalF";
    /**
     * Message codes for mHandler: FAIL_ONLINE_EXPERT and REFESH_ALL come from the online-expert
     * callback, INIT_DATA_SUCCESS from a finished initDatas run, INIT_DATA_SEARCH_SUCCESS from a
     * finished search.
     */
    private static final int REFESH_ALL = 2;
    private static final int INIT_DATA_SUCCESS = 3;
    private static final int INIT_DATA_SEARCH_SUCCESS = 4;
    private static final int FAIL_ONLINE_EXPERT = 1;
    /**
     * Holds this fragment's activity, set in onCreate.
     */
    private Context cc;
    // 在线专家信息集合
    private HashMap<String, String> onlineExpertMap = null;
    // 是否重新刷新数据标记
    private boolean refresh = false;
    private String cr_user = "";
    // 选择的群ID
    private String GroupId;
    private int mSelectMode;
    /**
     * Receives leaf clicks from initEvent and is also passed to each adapter built here; while it
     * is null, leaf clicks do nothing in initEvent.
     */
    private FindExpertDepartmentFragment.AddGroupMemberListener addGroupMemberListener;
    private TextView emptyText;
    private String mExpertRange = "";
    /**
     * Time in ms of the last accepted pull-down refresh; 0 means none yet, which lets the first
     * pull through the ten-second check.
     */
    private long currtime = 0;

    /**
     * Guards in getDataOnline against starting a second load in the same mode; qryonlinestaff puts
     * both states back to IDLE as soon as it is called.
     */
    protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;
    protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;

    // 刷新类型0：默认，1：下拉刷新，2：上拉加载更多
    protected final int REFRESH_MODE_PULL_DOWN = 1;
    /**
     * Any other mode value, including 0 and 1, takes the pull-down branch in getDataOnline.
     */
    protected final int REFRESH_MODE_PULL_UP = 2;

    //下拉刷新标记
    private boolean pulldown = false;
    /**
     * Set to REFRESH_MODE_PULL_DOWN by onPullDownToRefresh and passed on to getDataOnline.
     */
    protected int mRefreshType = 0;
    String comeFrom = "";
    /**
     * Supplies the specialty_invis text used to drop hidden specialties when comeFrom is
     * "Question"; replaced by refreshDataFromQuestion.
     */
    private QuestionIsShowBean questionIsShowBean;

    protected static enum LoadingRefresh {
        LOADING, IDLE
    }

    /**
     * The listener's initFinish is called each time setAdapter or setSearchAdapter runs, before
     * the list is shown.
     */
    public void setInitDapterOverListener(FindExpertDepartmentFragment.InitDapterOverListener initDapterOverListener) {
        this.initDapterOverListener = initDapterOverListener;
    }

    public void setAddGroupMemberListener(FindExpertDepartmentFragment.AddGroupMemberListener addGroupMemberListener) {
        this.addGroupMemberListener = addGroupMemberListener;
    }

    protected static enum LoadingMore {
        LOADING, IDLE
    }

    private FindExpertDepartmentFragment.InitDapterOverListener initDapterOverListener;

    /**
     * Maps the phone number of each expert reported online to "1"; cleared and refilled by each
     * successful qryonlinestaff callback.
     */
    public HashMap<String, String> getOnlineExpertMap() {
        return onlineExpertMap;
    }

    /**
     * Swaps the field only; the map object already passed to an existing adapter is not changed.
     */
    public void setOnlineExpertMap(HashMap<String, String> onlineExpertMap) {
        this.onlineExpertMap = onlineExpertMap;
    }

    /**
     * Reads the launch arguments; getArguments() must return a Bundle, or the first getString
     * throws a NullPointerException. Missing keys leave the string fields null and mSelectMode 0.
     * The three collections are created here so later loads can clear and refill them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cc = getActivity();
        city_id = getArguments().getString("city_id");
        GroupId = getArguments().getString("GroupId");
        mSelectMode = getArguments().getInt("mSelectMode");
        cr_user = getArguments().getString("cr_user");
        mExpertRange = getArguments().getString("mExpertRange");
        comeFrom = getArguments().getString("comeFrom");
        questionIsShowBean = (QuestionIsShowBean) getArguments().getSerializable("questionIsShowBean");
        mDatas = new ArrayList<DepartmentData>();
        onlineExpertMap = new HashMap<String, String>();
        mAllNodes = new ArrayList<Node>();
    }

    /**
     * Starts in the loading state with refresh false, so the first load builds a new adapter, and
     * pulldown false, so initDatas reads the file cache.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.findexpertdeplistview, container, false);
        LogUtils.e(TAG, "profession onCreateView");
        listView = (PullToRefreshListView) view.findViewById(R.id.id_listview);
        tips_layout = (LinearLayout) view.findViewById(R.id.tips_layout);
        emptyText = (TextView) view.findViewById(R.id.emptyText);
        tips_layout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        refresh = false;
        listView.setOnRefreshListener(this);
        // Only pull-down is enabled here, so onPullUpToRefresh is not reached through this list.
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        pulldown = false;
        // 请求在线专家数据
        qryonlinestaff();
        return view;
    }

    /**
     *
     * 描述: 获取通讯录
     * 商务问答时，测评表中的专业不显示在专家专业列表中
     *
     */
    private void initDatas() {
        // Runs on a worker thread from initAdapterDatas or initCurrData, so its results reach the
        // views only through the INIT_DATA_SUCCESS message sent afterwards.
        if (mDatas != null && mDatas.size() > 0) mDatas.clear();
        if (city_id != null && !"".equals(city_id)) {
            // For a city_id of 101 the key is SynUserOrgProService.Orgkey followed by "_101"; the
            // same key serves the in-memory map and the file cache.
            String key = SynUserOrgProService.Orgkey;
            // Orgkey_local_list
            key = key + "_" + city_id;
            // After a pull-down refresh (pulldown true) the in-memory cache is tried first,
            // falling back to the file cache when it holds no non-empty list for the key; other
            // loads go straight to the file.
            if (MyApplication.cacheProData != null && pulldown) {
                List<Node> t_list = MyApplication.cacheProData.get(key);
                if (t_list != null && t_list.size() != 0) {
                    // A copy of the list held in the in-memory cache, so removing items below
                    // leaves the cache intact.
                    mAllNodes = new ArrayList<Node>(t_list);
                    //商务问答时过滤不显示的专业
                    if ("Question".equals(comeFrom) && questionIsShowBean != null
                            && questionIsShowBean.getData() != null && questionIsShowBean.getData().getspecialty_invis() != null
                            && questionIsShowBean.getData().getspecialty_invis().length() > 0) {
                        // Removes each node whose id occurs anywhere in the specialty_invis text,
                        // found by String.indexOf; i-- keeps the index on the element that slid
                        // into the freed slot. Example: ids A, B, C with B hidden: at i=1 B is
                        // removed and i drops to 0, then the loop moves to 1 and checks C.
                        for (int i = 0; i < mAllNodes.size(); i++) {
                            if (questionIsShowBean.getData().getspecialty_invis().indexOf(mAllNodes.get(i).getId()) >= 0) {
                                mAllNodes.remove(i);
                                i--;
                            }
                        }
                    }
                    LogUtils.e("从缓存取出", "专业数据");
                } else {
                    // The in-memory cache has nothing usable for this key, so the file cache is
                    // read instead.
                    UserOrgProCacheListData cacheData = (UserOrgProCacheListData) FriendCircleCacheUtil.readObject(key, MyApplication.getInstance());
                    if (cacheData != null) {
                        //商务问答时过滤不显示的专业
                        if ("Question".equals(comeFrom) && questionIsShowBean != null
                                && questionIsShowBean.getData() != null && questionIsShowBean.getData().getspecialty_invis() != null
                                && questionIsShowBean.getData().getspecialty_invis().length() > 0) {
                            // Here mAllNodes is the list held by the object just read from the
                            // file, and the hidden entries are removed from it in place.
                            mAllNodes = cacheData.getProList();
                            for (int i = 0; i < mAllNodes.size(); i++) {
                                if (questionIsShowBean.getData().getspecialty_invis().indexOf(mAllNodes.get(i).getId()) >= 0) {
                                    mAllNodes.remove(i);
                                    i--;
                                }
                            }
                        } else {
                            mAllNodes = cacheData.getProList();
                        }
                        LogUtils.e("从文件取出", "专业数据");
                    } else {
                        // With no cached data at all, the tree becomes empty rather than keeping
                        // the previous city's nodes.
                        mAllNodes.clear();
                    }
                }
            } else {
                // Loads other than a pull-down refresh, or with no in-memory cache map, read only
                // the file cache.
                UserOrgProCacheListData cacheData = (UserOrgProCacheListData) FriendCircleCacheUtil.readObject(key, MyApplication.getInstance());
                if (cacheData != null) {
                    mAllNodes = cacheData.getProList();
                    //商务问答时过滤不显示的专业
                    if ("Question".equals(comeFrom) && questionIsShowBean != null
                            && questionIsShowBean.getData() != null && questionIsShowBean.getData().getspecialty_invis() != null
                            && questionIsShowBean.getData().getspecialty_invis().length() > 0) {
                        // Same in-place removal of hidden specialties as in the in-memory branch.
                        for (int i = 0; i < mAllNodes.size(); i++) {
                            if (questionIsShowBean.getData().getspecialty_invis().indexOf(mAllNodes.get(i).getId()) >= 0) {
                                mAllNodes.remove(i);
                                i--;
                            }
                        }
                    }
                    LogUtils.e("从文件取出", "专业数据");
                } else {
                    mAllNodes.clear();
                }
            }
        }
    }

    /**
     * Must run after mAdapter is built, since it sets the click listener on it. Only leaf nodes
     * are reported, with the same value 2 that is passed into the adapter constructor.
     */
    private void initEvent() {
        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position, View view) {
                if (node.isLeaf() && addGroupMemberListener != null) {
                    addGroupMemberListener.addMember(node, 2);
                }
            }
        });
    }

    /**
     *
     * 描述: 查询在线专家信息
     *
     *
     */
    private void qryonlinestaff() {
        // Both loading states go back to IDLE before the request starts, so getDataOnline's
        // LOADING guard is reset on every call.
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;
        try {
            new NetInterfaceWithUI_YiWen(cc, new NetIFUI.NetInterfaceListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void finish(NetInterfaceStatusDataStruct result) {
                    // Status "0" is taken as success, and the result object is then cast to a list
                    // of phone numbers.
                    if ("0".equals(result.getStatus())) {
                        ArrayList<String> qryonlineList = (ArrayList<String>) result.getObj();

                        // The existing map is cleared and refilled rather than replaced, so code
                        // holding the same map object sees the new online set.
                        if (onlineExpertMap != null) {
                            onlineExpertMap.clear();
                        } else {
                            onlineExpertMap = new HashMap<String, String>();
                        }
                        // Each phone number maps to "1"; a number listed twice becomes one key.
                        for (String phoneNumber : qryonlineList) {
                            onlineExpertMap.put(phoneNumber, "1");
                        }
                        // Both outcomes post to mHandler, which starts the list load either way.
                        Message l_msg = new Message();
                        l_msg.what = REFESH_ALL;
                        mHandler.sendMessage(l_msg);
                    } else {
                        // Oops.. something went wrong
                        Message l_msg = new Message();
                        l_msg.what = FAIL_ONLINE_EXPERT;
                        mHandler.sendMessage(l_msg);
                    }
                }
            }).qryonlinestaff(false);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Reloads the tree for another city: shows the loading view, sets refresh so setAdapter reuses
     * the current adapter, and clears pulldown so initDatas reads the file cache. setProvince runs
     * right after the worker starts, before the new nodes arrive. It touches views, so
     * onCreateView must have run first.
     */
    public void refreshData(String city_id, String province) {
        emptyText.setVisibility(View.GONE);
        tips_layout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        refresh = true;
        pulldown = false;
        this.city_id = city_id;
        this.province = province;
        if (mDatas != null && mDatas.size() > 0) mDatas.clear();
        initCurrData();
        if (mAdapter != null) mAdapter.setProvince(this.province);
    }

    /**
     *
     * 描述: 商务问答使用
     *
     */
    public void refreshDataFromQuestion(String city_id, String province, QuestionIsShowBean questionIsShowBean) {
        // Works like refreshData, but first stores the new bean, so initDatas and setAdapter
        // filter with its specialty_invis text.
        this.questionIsShowBean = questionIsShowBean;
        emptyText.setVisibility(View.GONE);
        tips_layout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        refresh = true;
        pulldown = false;
        this.city_id = city_id;
        this.province = province;
        if (mDatas != null && mDatas.size() > 0) mDatas.clear();
        initCurrData();
        if (mAdapter != null) mAdapter.setProvince(this.province);
    }

    /**
     *
     * 描述: 初始化ListView数据
     * 在子线程中加载数据，完成后由handler通知主线程绑定Adapter。
     *
     */
    public void initAdapterDatas() {
        // The Message is obtained when the Runnable is built, on the calling thread, and sent from
        // the worker once initDatas returns; mHandler then runs setAdapter on its own Looper
        // thread.
        new Thread(new Runnable() {
            Message msg = mHandler.obtainMessage();

            private void setMsg() {
                msg.what = INIT_DATA_SUCCESS;
                mHandler.sendMessage(msg);
            }

            @Override
            public void run() {
                initDatas();
                setMsg();
            }
        }).start();
    }

    /**
     * Does the same work as initAdapterDatas; refreshData and refreshDataFromQuestion start their
     * reloads through this one.
     */
    public void initCurrData() {
        new Thread(new Runnable() {
            Message msg = mHandler.obtainMessage();

            private void setMsg() {
                msg.what = INIT_DATA_SUCCESS;
                mHandler.sendMessage(msg);
            }

            @Override
            public void run() {
                initDatas();
                setMsg();
            }
        }).start();
    }

    public void setAdapter() {
        // Runs on mHandler's thread after initDatas. The group-member cache is read from the file
        // under SynUserOrgService.memberkey plus "_" plus GroupId and is given only to a newly
        // built adapter.
        String key = SynUserOrgService.memberkey;
        key = key + "_" + GroupId;
        IMMemberListData groupMemberCacheBean = (IMMemberListData) FriendCircleCacheUtil.readObject(key,
                MyApplication.getInstance());
        // The listener is notified before the list is made visible and filled.
        if (initDapterOverListener != null) {
            initDapterOverListener.initFinish();
        }
        emptyText.setVisibility(View.GONE);
        tips_layout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        //商务问答时过滤不显示的专业
        if ("Question".equals(comeFrom) && questionIsShowBean != null
                && questionIsShowBean.getData() != null && questionIsShowBean.getData().getspecialty_invis() != null
                && questionIsShowBean.getData().getspecialty_invis().length() > 0) {
            LogUtils.e("getSpecial_invis=", questionIsShowBean.toString());
            // Repeats the hidden-specialty removal; nodes already removed in initDatas are gone,
            // so a second pass removes nothing more.
            for (int i = 0; i < mAllNodes.size(); i++) {
                if (questionIsShowBean.getData().getspecialty_invis().indexOf(mAllNodes.get(i).getId()) >= 0) {
                    mAllNodes.remove(i);
                    i--;
                }
            }
        }
        // A new adapter is built on the first load or whenever refresh is false; after
        // refreshData, refreshDataFromQuestion or searchDataInit the existing adapter gets the new
        // list through setDatas and refreshData.
        if (mAdapter == null || !refresh) {
            try {
                mAdapter = new SimpleTreeListViewAdapter<DepartmentData>(listView, cc, mDatas, 0, onlineExpertMap,
                        mAllNodes, mSelectMode, addGroupMemberListener, 2, cr_user);
                if (groupMemberCacheBean != null) mAdapter.setMemberListData(groupMemberCacheBean.getMemberListDatas());
                listView.setAdapter(mAdapter);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            initEvent();
        } else {
            mAdapter.setDatas(mAllNodes);
            mAdapter.refreshData();
        }
    }


    /**
     * Asks an existing adapter to redraw without reloading; does nothing before the first adapter
     * exists.
     */
    public void dataChange() {
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    /**
     *
     * 描述: 搜索初始化
     *
     */
    public void searchDataInit(String word) {
        // Switches to the loading view and sets refresh, so setSearchAdapter reuses the current
        // adapter if there is one, then starts the search on a worker thread.
        tips_layout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        refresh = true;
        dataContantInit(word);
    }

    /**
     * Builds the search result on a worker thread: each node in the snapshot is tested against
     * word and, on a hit, turned into DepartmentData together with some relatives; TreeHelper then
     * sorts the flat list back into nodes, which reach setSearchAdapter through
     * INIT_DATA_SEARCH_SUCCESS.
     */
    public void dataContantInit(final String word) {
        new Thread(new Runnable() {
            Message msg = mHandler.obtainMessage();
            // A copy of mAllNodes taken on the caller's thread, so a reload does not disturb the walk.
            List<Node> snapshot = mAllNodes == null ? null : new ArrayList<Node>(mAllNodes);

            @Override
            public void run() {
                // orignData lists the Node objects already converted, so a node met as a hit, a
                // child and a parent still yields one entry in datas.
                List<Node> orignData = new ArrayList<Node>();
                List<DepartmentData> datas = new ArrayList<DepartmentData>();
                List<Node> tempData = snapshot;
                // With no nodes loaded the result is an empty list, which setSearchAdapter shows
                // through emptyText.
                if (tempData != null && tempData.size() > 0) {
                    for (int i = 0; i < tempData.size(); i++) {
                        Node tempNode = tempData.get(i);
                        // Every visited node is collapsed; the snapshot copies only the list, so
                        // this changes the same Node objects that mAllNodes holds.
                        tempNode.setExpand(false);
                        // First test: real_phone contains word. An empty word is contained in
                        // every string, so then each node with a non-null real_phone matches here
                        // and the rest match by name below.
                        if (tempNode.getReal_phone() != null && tempNode.getReal_phone().contains(word)) {
                            DepartmentData d = new DepartmentData();
                            d.setDeptid(tempNode.getId());
                            d.setParentid(tempNode.getpId());
                            d.setDeptname(tempNode.getName());
                            d.setMobile(tempNode.getMobile());
                            d.setReal(tempNode.getReal_phone());
                            d.setExpert(tempNode.isExpert());
                            d.setP_depName(tempNode.getP_depname());
                            d.setNodeType(tempNode.getNodetype());
                            if (!orignData.contains(tempNode)) {
                                orignData.add(tempNode);
                                datas.add(d);
                            }
                            // The parent is added when there is one, so the sorted tree has
                            // somewhere to attach the hit.
                            DepartmentData p_d = new DepartmentData();
                            Node p_node = tempNode.getParent();
                            if (p_node != null) {
                                p_d.setDeptid(p_node.getId());
                                p_d.setParentid(p_node.getpId());
                                p_d.setDeptname(p_node.getName());
                                p_d.setExpert(p_node.isExpert());
                                p_d.setP_depName(p_node.getP_depname());
                                p_d.setNodeType(p_node.getNodetype());
                                if (!orignData.contains(p_node)) {
                                    datas.add(p_d);
                                    orignData.add(p_node);
                                }
                            }
                        } else if (tempNode.getName().contains(word)) {
                            if (tempNode.getReal_phone() != null && tempNode.getReal_phone().contains(word)) {
                                DepartmentData d = new DepartmentData();
                                d.setDeptid(tempNode.getId());
                                d.setParentid(tempNode.getpId());
                                d.setDeptname(tempNode.getName());
                                d.setExpert(tempNode.isExpert());
                                d.setMobile(tempNode.getMobile());
                                d.setReal(tempNode.getReal_phone());
                                d.setP_depName(tempNode.getP_depname());
                                d.setNodeType(tempNode.getNodetype());
                                if (!orignData.contains(tempNode)) {
                                    orignData.add(tempNode);
                                    datas.add(d);
                                }
                                DepartmentData p_d = new DepartmentData();
                                Node p_node = tempNode.getParent();
                                p_d.setDeptid(p_node.getId());
                                p_d.setParentid(p_node.getpId());
                                p_d.setMobile(p_node.getMobile() == null ? "" : p_node.getMobile());
                                p_d.setReal(p_node.getReal_phone() == null ? "" : p_node.getReal_phone());
                                p_d.setDeptname(p_node.getName());
                                p_d.setExpert(p_node.isExpert());
                                p_d.setP_depName(p_node.getP_depname());
                                p_d.setNodeType(p_node.getNodetype());
                                if (!orignData.contains(p_node)) {
                                    datas.add(p_d);
                                    orignData.add(p_node);
                                }
                            } else {
                                DepartmentData d = new DepartmentData();
                                d.setDeptid(tempNode.getId());
                                d.setParentid(tempNode.getpId());
                                d.setDeptname(tempNode.getName());
                                d.setExpert(tempNode.isExpert());
                                d.setMobile(tempNode.getMobile() == null ? "" : tempNode.getMobile());
                                d.setReal(tempNode.getReal_phone() == null ? "" : tempNode.getReal_phone());
                                d.setP_depName(tempNode.getP_depname());
                                d.setNodeType(tempNode.getNodetype());
                                if (!orignData.contains(tempNode)) {
                                    orignData.add(tempNode);
                                    datas.add(d);
                                }
                                // Only one level of children is copied, and each child entry keeps
                                // its own parent id.
                                List<Node> childrenNodes = tempNode.getChildren();
                                Node tempChildNode;
                                for (int j = 0; j < childrenNodes.size(); j++) {
                                    tempChildNode = childrenNodes.get(j);
                                    DepartmentData d_Child = new DepartmentData();
                                    d_Child.setDeptid(tempChildNode.getId());
                                    d_Child.setParentid(tempChildNode.getpId());
                                    d_Child.setDeptname(tempChildNode.getName());
                                    d_Child.setMobile(tempChildNode.getMobile() == null ? "" : tempChildNode.getMobile());
                                    d_Child.setReal(tempChildNode.getReal_phone() == null ? "" : tempChildNode.getReal_phone());
                                    d_Child.setExpert(tempChildNode.isExpert());
                                    d_Child.setP_depName(tempChildNode.getP_depname());
                                    d_Child.setNodeType(tempChildNode.getNodetype());
                                    if (!orignData.contains(tempChildNode)) {
                                        orignData.add(tempChildNode);
                                        datas.add(d_Child);
                                    }
                                }
                                DepartmentData p_d = new DepartmentData();
                                Node p_node = tempNode.getParent();
                                if (p_node != null) {
                                    p_d.setDeptid(p_node.getId());
                                    p_d.setParentid(p_node.getpId());
                                    p_d.setDeptname(p_node.getName());
                                    p_d.setMobile(p_node.getMobile() == null ? "" : p_node.getMobile());
                                    p_d.setReal(p_node.getReal_phone() == null ? "" : p_node.getReal_phone());
                                    p_d.setExpert(p_node.isExpert());
                                    p_d.setP_depName(p_node.getP_depname());
                                    p_d.setNodeType(p_node.getNodetype());
                                    if (!orignData.contains(p_node)) {
                                        datas.add(p_d);
                                        orignData.add(p_node);
                                    }
                                }
                            }
                        } else {
                            // Builds a subsequence pattern from each character of word, so "zj"
                            // gives the pattern
                            // "(.*?)z(.*?)j(.*?)". That pattern matches "zhuanjia", because z
                            // comes before j. Each letter is quoted, so regex symbols in word are
                            // taken literally.
                            String name = Pinyin4jUtil.converterToSpell(tempNode.getName().toLowerCase());
                            StringBuffer regex = new StringBuffer();
                            // The loop runs word.length()+1 times: index 0 adds the leading
                            // wildcard and each later index adds one quoted character plus a
                            // wildcard, so "zj" gives three wildcards around two quoted letters.
                            for (int index = 0; index <= word.length(); index++) {
                                if (index == 0)
                                    regex.append("(.*?)");
                                else
                                    regex.append(Pattern.quote(String.valueOf(word.charAt(index - 1)))).append("(.*?)");

                            }
                            // A pattern hit adds the same set as the name test: the node, its
                            // direct children and its parent.
                            if (matchKeyWord(regex.toString(), name)) {
                                DepartmentData d = new DepartmentData();
                                d.setDeptid(tempNode.getId());
                                d.setParentid(tempNode.getpId());
                                d.setDeptname(tempNode.getName());
                                d.setExpert(tempNode.isExpert());
                                d.setP_depName(tempNode.getP_depname());
                                d.setMobile(tempNode.getMobile() == null ? "" : tempNode.getMobile());
                                d.setReal(tempNode.getReal_phone() == null ? "" : tempNode.getReal_phone());
                                d.setNodeType(tempNode.getNodetype());
                                if (!orignData.contains(tempNode)) {
                                    orignData.add(tempNode);
                                    datas.add(d);
                                }
                                List<Node> childrenNodes = tempNode.getChildren();
                                Node tempChildNode;
                                for (int j = 0; j < childrenNodes.size(); j++) {
                                    tempChildNode = childrenNodes.get(j);
                                    DepartmentData d_Child = new DepartmentData();
                                    d_Child.setDeptid(tempChildNode.getId());
                                    d_Child.setParentid(tempChildNode.getpId());
                                    d_Child.setDeptname(tempChildNode.getName());
                                    d_Child.setMobile(tempChildNode.getMobile() == null ? "" : tempChildNode.getMobile());
                                    d_Child.setReal(tempChildNode.getReal_phone() == null ? "" : tempChildNode.getReal_phone());
                                    d_Child.setExpert(tempChildNode.isExpert());
                                    d_Child.setP_depName(tempChildNode.getP_depname());
                                    d_Child.setNodeType(tempChildNode.getNodetype());
                                    if (!orignData.contains(tempChildNode)) {
                                        orignData.add(tempChildNode);
                                        datas.add(d_Child);
                                    }
                                }
                                DepartmentData p_d = new DepartmentData();
                                Node p_node = tempNode.getParent();
                                if (p_node != null) {
                                    p_d.setDeptid(p_node.getId());
                                    p_d.setParentid(p_node.getpId());
                                    p_d.setDeptname(p_node.getName());
                                    p_d.setMobile(p_node.getMobile() == null ? "" : p_node.getMobile());
                                    p_d.setReal(p_node.getReal_phone() == null ? "" : p_node.getReal_phone());
                                    p_d.setExpert(p_node.isExpert());
                                    p_d.setP_depName(p_node.getP_depname());
                                    p_d.setNodeType(p_node.getNodetype());
                                    if (!orignData.contains(p_node)) {
                                        datas.add(p_d);
                                        orignData.add(p_node);
                                    }
                                }
                            }
                        }
                    }
                }
                /**
                 * 生成节点间的排列并格式化
                 */
                List<Node> nodes = new ArrayList<Node>();
                // If sorting throws, nodes stays the empty list created above, so the search shows
                // as having no results.
                try {
                    nodes = TreeHelper.getSortedNodes(datas, 0, "", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                datas.clear();
                // The Message carries only the sorted nodes; datas is emptied once they are built.
                msg.obj = nodes;
                msg.what = INIT_DATA_SEARCH_SUCCESS;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Shows the search result on mHandler's thread. Unlike setAdapter it applies no
     * hidden-specialty filter and sets no group-member data; the hits come from mAllNodes as
     * already loaded and filtered.
     */
    private void setSearchAdapter(List<Node> nodes) {
        if (initDapterOverListener != null) {
            initDapterOverListener.initFinish();
        }
        tips_layout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Same reuse rule as setAdapter: a new adapter when none exists or refresh is false. After
        // searchDataInit, which sets refresh, an existing adapter is reused.
        if (mAdapter == null || !refresh) {
            try {
                mAdapter = new SimpleTreeListViewAdapter<DepartmentData>(listView, cc, mDatas, 0, onlineExpertMap,
                        nodes, mSelectMode, addGroupMemberListener, 2, cr_user);
                listView.setAdapter(mAdapter);
                initEvent();
                // emptyText is shown exactly when the result has no nodes, on both branches.
                if (nodes.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mAdapter.setDatas(nodes);
            mAdapter.refreshData();
            if (nodes.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
        }
    }

    //正则表达式匹配，逗号分隔的任一项匹配即返回true
    private boolean matchKeyWord(String regex, CharSequence sequence) {
        if (regex == null && "".equals(regex)) return false;
        if (sequence == null && "".equals(sequence)) return false;
        boolean match = false;
        // Pattern.matches compiles the regex on each call and needs the whole piece to match,
        // which the leading and trailing (.*?) of the built pattern allow. Example: the pattern
        // from "zj" matches the piece "zhuanjia" but not "jiazhuan".
        String[] sources = sequence.toString().split(",");
        for (String source : sources) {
            match = Pattern.matches(regex, source);
            if (match) {
                return match;
            }
        }
        return match;
    }

    /**
     * Created with the no-argument Handler constructor when the fragment is constructed, so it is
     * bound to that thread's Looper; each step back from a worker thread to the views goes through
     * here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A failed online-expert query still loads the list, just without online status.
                case FAIL_ONLINE_EXPERT:
                case REFESH_ALL:
                    initAdapterDatas();
                    break;
                // onRefreshComplete ends any pull-down spinner before the tree is rebuilt.
                case INIT_DATA_SUCCESS:
                    listView.onRefreshComplete();
                    setAdapter();
                    break;
                case INIT_DATA_SEARCH_SUCCESS:
                    // msg.obj holds the sorted list built by dataContantInit.
                    List<Node> obj = (List<Node>) msg.obj;
                    setSearchAdapter(obj);
                    break;
            }
        }
    };

    /**
     * Lets a pull-down refresh through at most once every ten seconds. Example: after one accepted
     * at currtime=100000 ms, a pull at 105000 ms gives 5000, which is at most 10000, and is
     * refused with a toast; one at 111000 ms passes and sets currtime to 111000. The first pull
     * passes because currtime is still 0.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        long temp = System.currentTimeMillis();
        if (temp - currtime <= 10 * 1000 && currtime != 0) {
            mLoadingRefreshState = LoadingRefresh.IDLE;
            mLoadingMoreState = LoadingMore.IDLE;
            // The spinner is stopped here, since no load will end it.
            listView.onRefreshComplete();
            InfoToast.getInstance();
            InfoToast.makeText(cc, "十秒钟内不能重复操作", Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
            return;
        } else {
            getDataOnline(mRefreshType);
            // currtime moves only when a refresh is accepted, so refused pulls do not extend the
            // wait.
            currtime = temp;
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     *
     * 描述: 强制联网
     *
     */
    public void getDataOnline(int mRefreshType) {
        // Sets the LOADING state for the requested mode, or ends the spinner and returns if that
        // mode is already loading. pulldown is then set so the next initDatas tries the in-memory
        // cache first, and the online query starts the same load chain as onCreateView; refresh is
        // left as it is.
        if (mRefreshType == REFRESH_MODE_PULL_UP) {
            if (mLoadingMoreState == LoadingMore.LOADING) {
                listView.onRefreshComplete();
                return;
            } else {
                mLoadingMoreState = LoadingMore.LOADING;
            }
        } else {
            if (mLoadingRefreshState == LoadingRefresh.LOADING) {
                listView.onRefreshComplete();
                return;
            } else {
                mLoadingRefreshState = LoadingRefresh.LOADING;
            }
        }
        pulldown = true;
        qryonlinestaff();
    }
}
