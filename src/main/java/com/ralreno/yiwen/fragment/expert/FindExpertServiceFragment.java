/*
 * Shows a two-level tree of service staff, marks which of them are online, and lets a leaf be
 * picked or searched by phone, name or pinyin. onCreateView calls qryonlinestaff, which fills
 * onlineExpertMap and posts REFESH_ALL to mHandler; that starts initDatas, whose HTTP callback
 * decrypts the tree, flattens it through setNodeSpecial into mAllNodes and calls setAdapter.
 * Searches filter a copy of mAllNodes on a worker thread and hand the result back through mHandler
 * to setSearchAdapter. The refresh flag decides whether the existing adapter is refilled or a new
 * one is built. Pull-down refresh reruns the whole chain, at most once every ten seconds.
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
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.OrTreeHelper;
import com.ralreno.yiwen.adapter.SimpleTreeListViewAdapter;
import com.ralreno.yiwen.adapter.TreeListViewAdapter;
import com.ralreno.yiwen.base.BaseFragment;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.DepartmentData;
import com.ralreno.yiwen.bean.IMMemberListData;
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
import com.ralreno.yiwen.service.SynUserOrgService;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.Pinyin4jUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服列表展示
 */
public class FindExpertServiceFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Passed to the adapter through setTag, so the adapter can tell which list it belongs to.
     */
    private static final String TAG = "FindExpertServiceFragme";
    private SimpleTreeListViewAdapter<DepartmentData> mAdapter;
    private List<DepartmentData> mDatas;
    private List<Node> mAllNodes;
    /**
     * Keys come from the online-staff lookup in qryonlinestaff, and each maps to "1". The map is
     * handed by reference to every adapter built here, so refilling it updates what those adapters
     * see.
     */
    private HashMap<String, String> onlineExpertMap = null;
    /**
     * false on the first load, so setAdapter builds a new adapter. refreshData and searchDataInit
     * set it true, so later results are pushed into the existing adapter instead.
     */
    private boolean refresh = false;
    private String cr_user = "";
    private String mExpertRange = "";
    /**
     * Time in milliseconds of the last accepted pull-down refresh. Zero means none has happened
     * yet, which lets the first pull through the ten-second check.
     */
    private long currtime = 0;
    private PullToRefreshListView listView;
    /**
     * Handed to every SimpleTreeListViewAdapter built here, together with the constant 3 that is
     * also passed to addMember on leaf clicks.
     */
    private int mSelectMode = 2;    //成员选择标识
    private FindExpertDepartmentFragment.InitDapterOverListener initDapterOverListener;
    private TextView emptyText;
    private LinearLayout tips_layout;
    private FindExpertDepartmentFragment.AddGroupMemberListener addGroupMemberListener;
    private String GroupId;

    /**
     * what codes for mHandler. The first two come from qryonlinestaff, and the last two from the
     * worker threads started by initAdapterDatas, initCurrData and dataContantInit.
     */
    private static final int FAIL_ONLINE_EXPERT = 1;
    private static final int REFESH_ALL = 2;
    private static final int INIT_DATA_SUCCESS = 3;
    private static final int INIT_DATA_SEARCH_SUCCESS = 4;

    /**
     * Guard states for getDataOnline. qryonlinestaff sets both back to IDLE as its first step.
     */
    protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;
    protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;
    protected final int REFRESH_MODE_PULL_DOWN = 1;//下拉刷新
    protected final int REFRESH_MODE_PULL_UP = 2;//上拉加载更多
    private boolean pulldown = false;
    protected int mRefreshType = 0;//当前刷新的方向
    private String province = "";
    private String previewPage = "";
    private String city_id = "";

    /**
     * The listener is called from setAdapter and setSearchAdapter each time a list is bound,
     * whether the load succeeded or failed.
     */
    public void setInitDapterOverListener(FindExpertDepartmentFragment.InitDapterOverListener initDapterOverListener) {
        this.initDapterOverListener = initDapterOverListener;
    }

    public void setAddGroupMemberListener(FindExpertDepartmentFragment.AddGroupMemberListener addGroupMemberListener) {
        this.addGroupMemberListener = addGroupMemberListener;
    }

    public HashMap<String, String> getOnlineExpertMap() {
        return onlineExpertMap;
    }

    public void setOnlineExpertMap(HashMap<String, String> onlineExpertMap) {
        this.onlineExpertMap = onlineExpertMap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be created with a Bundle. Keys
        // that are absent give null strings, and province and city_id then go into the request as
        // they are, except that initDatas replaces an empty province.
        cr_user = getArguments().getString("cr_user");
        province = getArguments().getString("province");
        previewPage = getArguments().getString("previewPage");
        city_id = getArguments().getString("city_id");
        GroupId = getArguments().getString("GroupId");

        mDatas = new ArrayList<>();
        onlineExpertMap = new HashMap<>();
        mAllNodes = new ArrayList<Node>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.findexpertdeplistview, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.id_listview);
        tips_layout = (LinearLayout) view.findViewById(R.id.tips_layout);
        emptyText = (TextView) view.findViewById(R.id.emptyText);
        // Until data is bound, the tips layout stands in for the list. setAdapter and
        // setSearchAdapter swap the two back.
        tips_layout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        refresh = false;
        listView.setOnRefreshListener(this);
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        pulldown = false;
        // Starts the load chain. The staff tree is only requested after the online-status reply
        // arrives, so the adapter always receives a filled or freshly cleared onlineExpertMap.
        qryonlinestaff();
        return view;
    }

    /**
     * This clears the previous lists and posts the staff tree request. The request is
     * asynchronous, so the adapter is filled in onSuccess and not when this method returns. A JSON
     * error or a failed request closes the refresh header and binds the emptied list. Other errors
     * are only printed, which leaves the list showing the loading tips.
     */
    private void initDatas() {
        // The lists are cleared in place rather than replaced, because an existing adapter may
        // hold the same mDatas reference.
        if (mDatas != null && mDatas.size() > 0) {
            mDatas.clear();
        }
        if (mAllNodes != null && mAllNodes.size() > 0) {
            mAllNodes.clear();
        }
        RequestParams params = new RequestParams(this);
        params.addFormDataPart("staff_id", AccountData.getInstance().getStaffId());
        // An empty province (null or "") falls back to the account's short province name. The
        // field is overwritten, so later loads keep that value until refreshData sets another.
        if (TextUtils.isEmpty(province)) {
            province = AccountData.getInstance().getProShortName();
        }
        params.addFormDataPart("province", province);
        params.addFormDataPart("token", AccountData.getInstance().getSessionId());
        params.addFormDataPart("group_id", city_id);
        // The form carries staff id, province, session token and city_id as group_id. The reply is
        // expected to hold result.specialTree as an AES-encrypted string.
        HttpRequest.post(Api.new_address + "contact!showServiceTypeStaffList", params, new BaseHttpRequestCallback() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                List<DepartmentData> allTree = new ArrayList<DepartmentData>();
                try {
                    // The chain throws JSONException if the body is not JSON or has no result
                    // object or specialTree string.
                    JSONObject json = new JSONObject(data.toString());
                    JSONObject jsonResult = json.getJSONObject("result");
                    String special = jsonResult.getString("specialTree");
                    // The decrypted text is itself a JSON array of tree entries, which
                    // setNodeSpecial parses.
                    String info = AESEncrypt.decrypt(special, Api.AESContactPassword);
                    // A null parent marks the top level, so these entries get parentid "0" and
                    // parentType "-1".
                    setNodeSpecial(null, info, allTree);
                    // mAllNodes is replaced by the sorted node list built from the flat allTree.
                    // This is the list that setAdapter and later searches read.
                    mAllNodes = OrTreeHelper.getSortedNodes(allTree, 4);
                    listView.onRefreshComplete();
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                    listView.onRefreshComplete();
                    setAdapter();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                listView.onRefreshComplete();
                setAdapter();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void initEvent() {
        // Only leaves are passed on, so clicking a department node leaves it to the adapter's own
        // handling. Nothing happens when no addGroupMemberListener was set.
        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position, View addView) {
                if (node.isLeaf() && addGroupMemberListener != null) {
                    addGroupMemberListener.addMember(node, 3);

                }
            }
        });
    }

    /**
     * 查询在线专家列表
     */
    private void qryonlinestaff() {
        // Both guards are reset here, so a new pull-down can go through once the ten-second wait
        // in onPullDownToRefresh has passed.
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;
        try {
            NetInterfaceWithUI_YiWen netInterfaceWithui_yiWen = new NetInterfaceWithUI_YiWen(mContext, new NetIFUI.NetInterfaceListener() {

                @Override
                public void finish(NetInterfaceStatusDataStruct statusDS) {
                    Message msg = null;
                    // Status "0" means success. Any other status still binds the list, through
                    // FAIL_ONLINE_EXPERT, with whatever tree data is already held.
                    if ("0".equals(statusDS.getStatus())) {
                        // The payload is read as a list of strings. Each one becomes a key in
                        // onlineExpertMap.
                        ArrayList<String> big = (ArrayList<String>) statusDS.getObj();
                        if (onlineExpertMap != null) {
                            onlineExpertMap.clear();
                        } else {
                            onlineExpertMap = new HashMap<>();
                        }
                        // Duplicate entries collapse into one key. An empty list leaves every
                        // staff member shown as offline.
                        for (String num : big) {
                            onlineExpertMap.put(num, "1");
                        }

                        // Work after this point is done through mHandler, so initAdapterDatas is
                        // started on the handler's thread and not inside this callback.
                        msg = new Message();
                        msg.what = REFESH_ALL;
                        mHandler.sendMessage(msg);
                    } else {
                        //刷新失败
                        msg = new Message();
                        msg.what = FAIL_ONLINE_EXPERT;
                        mHandler.sendMessage(msg);
                    }
                }
            });
            netInterfaceWithui_yiWen.qryonlinestaff(false);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    public void refreshData(String city_id, String province) {
        // Resets the view to the loading state before the new city and province are fetched.
        emptyText.setVisibility(View.GONE);
        tips_layout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        // Makes setAdapter refill the current adapter with the new mAllNodes instead of building
        // another.
        refresh = true;
        this.province = province;
        pulldown = false;
        this.city_id = city_id;
        if (mDatas != null && mDatas.size() > 0) {
            mDatas.clear();
        }
        // Keeps an existing adapter's province in step with the new request. Before the first bind
        // there is no adapter to update.
        if (mAdapter != null) {
            mAdapter.setProvince(province);
        }
        // Skips the online-status query and reloads only the tree, so onlineExpertMap keeps its
        // last values.
        initCurrData();
    }

    public void initAdapterDatas() {
        // initDatas runs on a new thread. INIT_DATA_SUCCESS is sent as soon as the post has been
        // queued, long before the reply, and the handler does nothing with it.
        new Thread(new Runnable() {
            // The Message is obtained when the Runnable is built, on the calling thread, and is
            // sent once from run.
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
        // Reads the cached member list stored under memberkey + "_" + GroupId. A null result
        // leaves the adapter without member data.
        IMMemberListData memberListData = (IMMemberListData) FriendCircleCacheUtil.readObject(SynUserOrgService.memberkey + "_" + GroupId, MyApplication.getInstance());
        if (initDapterOverListener != null) {
            initDapterOverListener.initFinish();
        }
        emptyText.setVisibility(View.GONE);
        tips_layout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Reuses the adapter only when one exists and a refresh was asked for. The first load,
        // with refresh false, always builds a new adapter even if one exists.
        if (mAdapter != null && refresh) {
            mAdapter.setDatas(mAllNodes);
            mAdapter.refreshData();
        } else {
            // The new adapter gets mDatas, the shared onlineExpertMap and mAllNodes. An
            // IllegalAccessException from its constructor leaves the old adapter in place, or none
            // on the first load.
            try {
                mAdapter = new SimpleTreeListViewAdapter<>(listView, mContext, mDatas, 0, onlineExpertMap, mAllNodes, mSelectMode, addGroupMemberListener, 3, cr_user);
                mAdapter.setTag(TAG);
                mAdapter.setPreviewPage(previewPage);
                if (memberListData != null)
                    mAdapter.setMemberListData(memberListData.getMemberListDatas());
                listView.setAdapter(mAdapter);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // The click listener is attached to whatever mAdapter now holds, so a failed
            // construction re-attaches it to the previous adapter. With no previous adapter,
            // mAdapter is null here.
            initEvent();
        }
    }

    public void dataChange() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    public void searchDataInit(String keyword) {
        tips_layout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        // Makes setSearchAdapter push the results into the existing adapter when there is one.
        refresh = true;
        dataContantInit(keyword);
    }

    public void dataContantInit(final String keyword) {
        new Thread(new Runnable() {
            Message msg = mHandler.obtainMessage();
            // Shallow snapshot taken on the calling thread when the Runnable is built. Later
            // changes to the mAllNodes list do not affect this search, but the Node objects are
            // shared, so setExpand below changes the live tree.
            List<Node> allNodes = mAllNodes == null ? null : new ArrayList<>(mAllNodes);

            @Override
            public void run() {
                List<DepartmentData> dataList = new ArrayList<>();
                List<DepartmentData> adapterList = new ArrayList<>();
                List<Node> nodeList = new ArrayList<>();
                // An empty or null snapshot gives an empty result, and the empty-text view is then
                // shown.
                if (allNodes != null && allNodes.size() > 0) {
                    for (int i = 0; i < allNodes.size(); i++) {
                        Node dmo = allNodes.get(i);
                        // Every scanned node is collapsed, whether it matches or not.
                        dmo.setExpand(false);
                        // First test: a substring of the real phone number. The node is added with
                        // only its parent. An empty keyword is contained in every non-null number,
                        // so it matches here or in the name test below, and nothing is filtered
                        // out.
                        if (dmo.getReal_phone() != null && dmo.getReal_phone().contains(keyword)) {
                            DepartmentData mDepartmentData = new DepartmentData();
                            mDepartmentData.setDeptid(dmo.getId());
                            mDepartmentData.setParentid(dmo.getpId());
                            mDepartmentData.setDeptname(dmo.getName());
                            mDepartmentData.setMobile(dmo.getMobile());
                            mDepartmentData.setReal(dmo.getReal_phone());
                            mDepartmentData.setExpert(dmo.isExpert());
                            mDepartmentData.setP_depName(dmo.getP_depname());
                            mDepartmentData.setNodeType(dmo.getNodetype());
                            // nodeList records nodes already emitted, using List.contains and so
                            // Node.equals. A node reached as a match, a child or a parent is added
                            // to adapterList at most once.
                            if (!nodeList.contains(dmo)) {
                                nodeList.add(dmo);
                                adapterList.add(mDepartmentData);
                            }

                             // The parent is added so the sorted tree still has a path from the
                             // root down to the matched leaf.
                             DepartmentData mDepartmentData1 = new DepartmentData();
                            Node mNode = dmo.getParent();
                            if (mNode != null) {
                                mDepartmentData1.setDeptid(mNode.getId());
                                mDepartmentData1.setParentid(mNode.getpId());
                                mDepartmentData1.setDeptname(mNode.getName());
                                mDepartmentData1.setExpert(mNode.isExpert());
                                mDepartmentData1.setP_depName(mNode.getP_depname());
                                mDepartmentData1.setNodeType(mNode.getNodetype());
                                if (!nodeList.contains(mNode)) {
                                    adapterList.add(mDepartmentData1);
                                    nodeList.add(mNode);
                                }
                            }
                        } else if (dmo.getName().contains(keyword)) {
                            if (dmo.getReal_phone() != null && dmo.getReal_phone().contains(keyword)) {
                                DepartmentData mDepartmentData = new DepartmentData();
                                mDepartmentData.setDeptid(dmo.getId());
                                mDepartmentData.setParentid(dmo.getpId());
                                mDepartmentData.setDeptname(dmo.getName());
                                mDepartmentData.setExpert(dmo.isExpert());
                                mDepartmentData.setMobile(dmo.getMobile());
                                mDepartmentData.setReal(dmo.getReal_phone());
                                mDepartmentData.setP_depName(dmo.getP_depname());
                                mDepartmentData.setNodeType(dmo.getNodetype());
                                if(!nodeList.contains(dmo)) {
                                    nodeList.add(dmo);
                                    adapterList.add(mDepartmentData);
                                }

                                DepartmentData mDepartmentData1 = new DepartmentData();
                                Node mNode = dmo.getParent();
                                mDepartmentData1.setDeptid(mNode.getId());
                                mDepartmentData1.setParentid(mNode.getpId());
                                mDepartmentData1.setMobile(mNode.getMobile() == null ? "" : mNode.getMobile());
                                mDepartmentData1.setReal(mNode.getReal_phone() == null ? "" : mNode.getReal_phone());
                                mDepartmentData1.setDeptname(mNode.getName());
                                mDepartmentData1.setExpert(mNode.isExpert());
                                mDepartmentData1.setP_depName(mNode.getP_depname());
                                mDepartmentData1.setNodeType(mNode.getNodetype());
                                if (!nodeList.contains(mNode)) {
                                    adapterList.add(mDepartmentData1);
                                    nodeList.add(mNode);
                                }
                            } else {
                                // A name match emits the node, all its direct children and its
                                // parent, so a matched department shows its members.
                                DepartmentData mDepartmentData = new DepartmentData();
                                mDepartmentData.setDeptid(dmo.getId());
                                mDepartmentData.setParentid(dmo.getpId());
                                mDepartmentData.setDeptname(dmo.getName());
                                mDepartmentData.setExpert(dmo.isExpert());
                                mDepartmentData.setMobile(dmo.getMobile() == null ? "" : dmo.getMobile());
                                mDepartmentData.setReal(dmo.getReal_phone() == null ? "" : dmo.getReal_phone());
                                mDepartmentData.setP_depName(dmo.getP_depname());
                                mDepartmentData.setNodeType(dmo.getNodetype());
                                if (!nodeList.contains(dmo)) {
                                    nodeList.add(dmo);
                                    adapterList.add(mDepartmentData);
                                }
                                // getChildren must not return null here, because the loop calls
                                // size() on the result without a check.
                                List<Node> childList = dmo.getChildren();
                                for (int j = 0; j < childList.size(); j++) {
                                    Node childDmo = childList.get(j);
                                    DepartmentData mDepartmentData1 = new DepartmentData();
                                    mDepartmentData1.setDeptid(childDmo.getId());
                                    mDepartmentData1.setParentid(childDmo.getpId());
                                    mDepartmentData1.setDeptname(childDmo.getName());
                                    mDepartmentData1.setMobile(childDmo.getMobile() == null ? "" : childDmo.getMobile());
                                    mDepartmentData1.setReal(childDmo.getReal_phone() == null ? "" : childDmo.getReal_phone());
                                    mDepartmentData1.setExpert(childDmo.isExpert());
                                    mDepartmentData1.setP_depName(childDmo.getP_depname());
                                    mDepartmentData1.setNodeType(childDmo.getNodetype());
                                    if (!nodeList.contains(childDmo)) {
                                        nodeList.add(childDmo);
                                        adapterList.add(mDepartmentData1);
                                    }
                                }

                                DepartmentData mDepartmentData1 = new DepartmentData();
                                Node mNode = dmo.getParent();
                                if (mNode != null) {
                                    mDepartmentData1.setDeptid(mNode.getId());
                                    mDepartmentData1.setParentid(mNode.getpId());
                                    mDepartmentData1.setDeptname(mNode.getName());
                                    mDepartmentData1.setMobile(mNode.getMobile() == null ? "" : mNode.getMobile());
                                    mDepartmentData1.setReal(mNode.getReal_phone() == null ? "" : mNode.getReal_phone());
                                    mDepartmentData1.setExpert(mNode.isExpert());
                                    mDepartmentData1.setP_depName(mNode.getP_depname());
                                    mDepartmentData1.setNodeType(mNode.getNodetype());
                                    if (!nodeList.contains(mNode)) {
                                        adapterList.add(mDepartmentData1);
                                        nodeList.add(mNode);
                                    }
                                }

                            }

                        } else {
                            // Third test: fuzzy match on the pinyin spelling of the lower-cased
                            // name.
                            String pinyinKey = Pinyin4jUtil.converterToSpell(dmo.getName().toLowerCase());
                            // 关键字逐字拼成模糊匹配的正则，字符需转义
                            StringBuffer key = new StringBuffer();
                            // The pattern begins with "(.*?)". Each keyword character is quoted and
                            // followed by "(.*?)", so the characters must appear in order with any
                            // gap between them.
                            for (int k = 0; k <= keyword.length(); k++) {
                                if (k == 0) {
                                    key.append("(.*?)");
                                } else {
                                    key.append(Pattern.quote(String.valueOf(keyword.charAt(k - 1))));
                                    key.append("(.*?)");
                                }
                            }
                            // Example: keyword "zs" gives (.*?)\Qz\E(.*?)\Qs\E(.*?), which matches
                            // "zhangsan" because z and s appear in that order.
                            if (matchKeyWord(key.toString(), pinyinKey)) {
                                DepartmentData mDepartmentData = new DepartmentData();
                                mDepartmentData.setDeptid(dmo.getId());
                                mDepartmentData.setParentid(dmo.getpId());
                                mDepartmentData.setDeptname(dmo.getName());
                                mDepartmentData.setExpert(dmo.isExpert());
                                mDepartmentData.setP_depName(dmo.getP_depname());
                                mDepartmentData.setMobile(dmo.getMobile() == null ? "" : dmo.getMobile());
                                mDepartmentData.setReal(dmo.getReal_phone() == null ? "" : dmo.getReal_phone());
                                mDepartmentData.setNodeType(dmo.getNodetype());
                                if (!nodeList.contains(dmo)) {
                                    nodeList.add(dmo);
                                    adapterList.add(mDepartmentData);
                                }

                                List<Node> childList = dmo.getChildren();
                                for (int j = 0; j < childList.size(); j++) {
                                    Node childDmo = childList.get(j);
                                    DepartmentData mDepartmentData1 = new DepartmentData();
                                    mDepartmentData1.setDeptid(childDmo.getId());
                                    mDepartmentData1.setParentid(childDmo.getpId());
                                    mDepartmentData1.setDeptname(childDmo.getName());
                                    mDepartmentData1.setMobile(childDmo.getMobile() == null ? "" : childDmo.getMobile());
                                    mDepartmentData1.setReal(childDmo.getReal_phone() == null ? "" : childDmo.getReal_phone());
                                    mDepartmentData1.setExpert(childDmo.isExpert());
                                    mDepartmentData1.setP_depName(childDmo.getP_depname());
                                    mDepartmentData1.setNodeType(childDmo.getNodetype());
                                    if ((!nodeList.contains(childDmo))) {
                                        nodeList.add(childDmo);
                                        adapterList.add(mDepartmentData1);
                                    }
                                }


                                DepartmentData mDepartmentData1 = new DepartmentData();
                                Node mNode = dmo.getParent();
                                if (mNode != null) {
                                    mDepartmentData1.setDeptid(mNode.getId());
                                    mDepartmentData1.setParentid(mNode.getpId());
                                    mDepartmentData1.setDeptname(mNode.getName());
                                    mDepartmentData1.setMobile(mNode.getMobile() == null ? "" : mNode.getMobile());
                                    mDepartmentData1.setReal(mNode.getReal_phone() == null ? "" : mNode.getReal_phone());
                                    mDepartmentData1.setExpert(mNode.isExpert());
                                    mDepartmentData1.setP_depName(mNode.getP_depname());
                                    mDepartmentData1.setNodeType(mNode.getNodetype());
                                    if(!nodeList.contains(mNode)) {
                                        adapterList.add(mDepartmentData1);
                                        nodeList.add(mNode);
                                    }
                                }
                            }
                        }
                    }
                }
                // If sorting throws, the empty list stays in place, and the search shows no
                // results instead of failing.
                List<Node> nodes = new ArrayList<>();
                try {
                    // The matched entries are rebuilt into nodes with the same depth argument 4
                    // used for the full tree, plus previewPage.
                    nodes = TreeHelper.getSortedNodes(adapterList, 4, previewPage, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // adapterList is only needed to build nodes, so it is cleared before the nodes are
                // handed to the UI thread.
                adapterList.clear();
                msg.obj = nodes;
                msg.what = INIT_DATA_SEARCH_SUCCESS;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    private void setSearchAdapter(List<Node> nodes) {
        if (initDapterOverListener != null) {
            initDapterOverListener.initFinish();
        }
        tips_layout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (mAdapter != null && refresh) {
            mAdapter.setDatas(nodes);
            mAdapter.refreshData();
            // Shows the empty-text view only when the search found nothing. setAdapter always
            // hides it.
            if (nodes.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }

        } else {
            try {
                // Unlike setAdapter, this new adapter gets neither previewPage nor the cached
                // member list.
                mAdapter = new SimpleTreeListViewAdapter<DepartmentData>(listView, mContext, mDatas, 0, onlineExpertMap, nodes, mSelectMode, addGroupMemberListener, 3, cr_user);
                mAdapter.setTag(TAG);
                listView.setAdapter(mAdapter);
                initEvent();
                if (nodes.size() == 0) {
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
     * keyword is a regular expression built by dataContantInit, not the raw text the user typed.
     */
    private boolean matchKeyWord(String keyword, CharSequence target) {
        if (null == keyword && "".equals(keyword)) {
            return false;
        }
        if (null == target && "".equals(target)) {
            return false;
        }

        // The pinyin string is split on commas, and a match on any one piece counts.
        String[] strings = target.toString().split(",");
        for (String s : strings) {
            // Pattern.matches needs the whole piece to match, which is why the built pattern
            // begins and ends with (.*?).
            if (Pattern.matches(keyword, s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A Handler built with no Looper uses the Looper of the thread that constructs the fragment,
     * so handleMessage and the view updates it starts run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // A failed status query still binds the list, using whatever tree data is already
                // loaded.
                case FAIL_ONLINE_EXPERT:
                    listView.onRefreshComplete();
                    setAdapter();
                    break;
                // Successful status query: the tree is loaded next, so the online map is ready
                // before the staff list is drawn.
                case REFESH_ALL:
                    initAdapterDatas();
                    break;
                // The HTTP callback in initDatas binds the list, so this message needs no action.
                case INIT_DATA_SUCCESS:
                    break;

                case INIT_DATA_SEARCH_SUCCESS:
                    List<Node> nodes = (List<Node>) msg.obj;
                    setSearchAdapter(nodes);
                    break;
            }

        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: a pull at 8000 ms after one accepted at 1000 ms is 7000 ms apart, which is
        // under 10000, so it is refused. A pull at 12000 ms goes through.
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        long currtim = System.currentTimeMillis();
        if (currtim - currtime > 10 * 1000 || currtime == 0) {
            getDataOnline(mRefreshType);
            currtime = currtim;
        } else {
            // A refused pull still has to close the refresh header, or the list would keep showing
            // it.
            mLoadingRefreshState = LoadingRefresh.IDLE;
            mLoadingMoreState = LoadingMore.IDLE;
            listView.onRefreshComplete();
            toastToMessage("十秒钟内不能重复操作");
        }
    }


    /**
     * No pull-up loading is done here.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }


    public void getDataOnline(final int type) {
        // Rejects a request of the same direction while that direction is LOADING. qryonlinestaff
        // then resets both states to IDLE.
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
        pulldown = true;
        qryonlinestaff();
    }

    //初始化级联数据专用
    public void setNodeSpecial(DepartmentData deptData, String specialTree, List<DepartmentData> allTree) {
        // Walks the array depth first. Each entry is appended to allTree before its own subtree,
        // so parents always come before their children in the flat list.
        try {
            JSONArray ja = new JSONArray(specialTree);
            if (ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jb = ja.getJSONObject(i);
                    DepartmentData department = new DepartmentData();
                    String type = jb.has("type") ? jb.getString("type") : "";
                    // Maps the server type onto node types: "1" becomes "0", "2" becomes "1", and
                    // anything else, including a missing type, becomes "2".
                    department.setNodeType("1".equals(type) ? "0" : ("2".equals(type) ? "1" : "2"));
                    // Top-level entries get parentType "-1" and parentid "0". Nested ones take
                    // their parent's node type, id and name.
                    if (deptData != null) {
                        department.setParentType(deptData.getNodeType());
                    } else {
                        department.setParentType("-1");
                    }
                    department.setDeptid(jb.has("id") ? jb.getString("id") : "");
                    if (deptData != null) {
                        department.setParentid(deptData.getDeptid());
                    } else {
                        department.setParentid("0");
                    }
                    department.setDeptname(jb.has("name") ? jb.getString("name") : "");
                    if (deptData != null) {
                        department.setP_depName(deptData.getDeptname());
                    }
                    // Having either phone key marks the entry as an expert, which is what the
                    // search code reads from Node.isExpert.
                    if (jb.has("phone")) {
                        department.setMobile(jb.has("phone") ? jb.getString("phone") : "");
                        department.setExpert(true);
                    }
                    if (jb.has("real_phone_no")) {
                        department.setReal(jb.has("real_phone_no") ? jb.getString("real_phone_no") : "");
                        department.setExpert(true);
                    }
                    if (jb.has("dept_interface")) {
                        department.setDept_interface(jb.has("dept_interface") ? jb.getString("dept_interface") : "");
                    }
                    if (jb.has("star")) {
                        department.setStar(jb.has("star") ? jb.getString("star") : "");
                    }
                    // A dept_name on the entry replaces the parent name set above.
                    if (jb.has("dept_name")) {
                        department.setP_depName(jb.has("dept_name") ? jb.getString("dept_name") : "");
                    }
                    allTree.add(department);

                    // A nested specialTree recurses with this entry as parent. If that nested
                    // value is not a valid array, the JSONException ends this whole level, and its
                    // later siblings are skipped.
                    if (jb.has("specialTree")) {
                        String tree = jb.getString("specialTree");
                        JSONArray arr = new JSONArray(tree);
                        setNodeSpecial(department, arr.toString(), allTree);
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新模式
     */
    protected enum LoadingRefresh {
        /**
         * LOADING blocks a second getDataOnline call in the same direction, and IDLE allows it.
         */
        LOADING, // 加载中
        IDLE // 空闲
    }


    /**
     * 刷新模式
     */
    protected enum LoadingMore {
        LOADING, // 加载中
        IDLE // 空闲
    }
}
