/*
 * Shows the user's collected experts as a tree list, with the experts who are online marked. Each
 * onResume, and each pull-down, queries online staff into onlineExpertMap; mHandler then asks for
 * the collection list. A worker thread turns that list into DepartmentData and sorted Nodes, and
 * these replace mDatas, mAllNodes and mLoadedNodes on the main thread before setAdapter builds a
 * new adapter from them. searchDataInit filters mLoadedNodes by phone or name into mAllNodes and
 * rebuilds the adapter the same way. Network and worker results all reach the views through
 * mHandler.
 */
package com.ralreno.yiwen.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ralreno.core.util.TreeHelper;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.OrSimpleTreeListViewAdapter;
import com.ralreno.yiwen.adapter.OrTreeListViewAdapter;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.CollectionData;
import com.ralreno.yiwen.bean.DepartmentData;
import com.ralreno.yiwen.bean.Node;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindExpertCollectFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    // 自定义上下文
    private Context cc;
    /**
     * Modes for getDataOnline; onPullDownToRefresh passes the pull-down mode, and
     * onPullUpToRefresh does nothing.
     */
    protected final int REFRESH_MODE_PULL_DOWN = 1;
    protected final int REFRESH_MODE_PULL_UP = 2;
    /**
     * Guards in getDataOnline against overlapping requests; qryonlinestaff sets both back to IDLE
     * each time it starts.
     */
    protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;
    protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;
    protected int mRefreshType = 0;
    private LinearLayout tips_layout;
    private PullToRefreshListView listView;
    private List<DepartmentData> mDatas;
    private OrSimpleTreeListViewAdapter<DepartmentData> mAdapter;
    private OrFindExpertDepartmentFragment.InitDapterOverListener initDapterOverListener;
    private OrFindExpertDepartmentFragment.AddGroupMemberListener addGroupMemberListener;
    private String city_id = "";
    private String enter_code = "9833000055347492";
    /**
     * Keys are the staff strings returned by the online query, each mapped to "1"; the map is
     * handed to the adapter to mark online experts.
     */
    private HashMap<String, String> onlineExpertMap = null; // 在线专家
    /**
     * mAllNodes is what the adapter shows, while mLoadedNodes keeps the full sorted list, so each
     * search filters from every loaded node.
     */
    private List<Node> mAllNodes;
    private List<Node> mLoadedNodes = new ArrayList<Node>();
    // 处理本地加载数据
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // There is no break, so after starting the background conversion this case also
                // ends the refresh and builds an adapter from the current mDatas. setLocalData
                // later sends INIT_DATA_SUCCESS, which builds the adapter again from the converted
                // data.
                case INIT_LOCAL_DATA:// 处理本地，随后同样刷新列表
                    setLocalData((ArrayList<CollectionData>) msg.obj);
                case INIT_DATA_SUCCESS:// 通过刷新请求加载数据列表
                    listView.onRefreshComplete();
                    setAdapter();
                    break;
                // The online query succeeded; the chain goes on to request the collection list.
                case REFESH_ALL:// 初始化加载全部
                    initAdapterDatas();
                    break;
                // Both failures end the refresh and show the list. The toast uses msg.obj when it
                // is a String; FAIL_ONLINE_EXPERT carries no obj, so it shows the default text.
                case FAIL_ONLINE_EXPERT:
                case INIT_LOCAL_DATA_FAIL:
                    listView.onRefreshComplete();
                    tips_layout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    Toast.makeText(cc, msg.obj instanceof String ? (String) msg.obj : "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    public void setInitDapterOverListener(OrFindExpertDepartmentFragment.InitDapterOverListener initDapterOverListener) {
        this.initDapterOverListener = initDapterOverListener;
    }

    public void setAddGroupMemberListener(OrFindExpertDepartmentFragment.AddGroupMemberListener addGroupMemberListener) {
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
        cc = this.getActivity();

        mDatas = new ArrayList<DepartmentData>();
        onlineExpertMap = new HashMap<String, String>();
        mAllNodes = new ArrayList<Node>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.findexpertdeplistview, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.id_listview);
        tips_layout = (LinearLayout) view.findViewById(R.id.tips_layout);
        // The tips layout stays shown and the list stays hidden until setAdapter or a failure
        // message swaps them.
        tips_layout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        listView.setOnRefreshListener(this);
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        LogUtils.e("fragment", "onCreateView");
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("fragment", "onResume");
        // Each resume reloads the whole chain: online staff first, then the collection list.
        qryonlinestaff();// 刷新
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.e("fragment", "onStart");
    }

    private void initEvent() {
        mAdapter.setOnTreeNodeClickListener(new OrTreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position, View view) {
                // Only leaf nodes toggle. An isClick of "1" becomes "0", and any other value, null
                // included, becomes "1"; the listener is then told with the value 2.
                if (node.isLeaf()) {
                    ImageView iv_check = (ImageView) view.findViewById(R.id.addgroup_chooser);
                    if ("1".equals(node.getIsClick())) {
                        iv_check.setImageResource(R.drawable.btn_check_off_normal);
                        node.setIsClick("0");
                    } else {
                        iv_check.setImageResource(R.drawable.btn_check_on_normal);
                        node.setIsClick("1");
                    }

                    if (addGroupMemberListener != null) {
                        addGroupMemberListener.addMember(node, 2);
                    }
                }
            }

        });
    }

    /**
     * 查询当前在线专家
     */
    public void qryonlinestaff() {
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;

        try {
            //根据需要设定ui interface，主要作用为反馈结果给ui
            NetIFUI.NetInterfaceListener mNetIFUI = new NetIFUI.NetInterfaceListener() {
                public void finish(NetInterfaceStatusDataStruct json) {
                    if ("0".equals(json.getStatus())) {
                        ArrayList<String> list = (ArrayList<String>) json.getObj();
                        // The map is cleared before refilling, so experts no longer online lose
                        // their mark. Duplicate staff strings collapse into one key.
                        if (onlineExpertMap != null)
                            onlineExpertMap.clear();
                        else
                            onlineExpertMap = new HashMap<String, String>();
                        for (String staff : list) {// 装载专家列表
                            onlineExpertMap.put(staff, "1");
                        }
                        Message msg = new Message();
                        msg.what = REFESH_ALL;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = FAIL_ONLINE_EXPERT;
                        mHandler.sendMessage(msg);
                    }
                }
            };

            new NetInterfaceWithUI_YiWen(cc, mNetIFUI).qryonlinestaff(false);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 初始化本地收藏专家
     */
    private void setLocalData(final ArrayList<CollectionData> list) {
        // A null list starts no thread and sends no further message; the adapter was already built
        // by the case that falls through in mHandler.
        if (list != null) {
            new Thread(new Runnable() {
                // Obtained when the Runnable is constructed, on the caller's thread, and sent once
                // at the end of run.
                Message msg = mHandler.obtainMessage();

                @Override
                public void run() {
                    // Runs off the main thread while the adapter may still hold mDatas; entries
                    // are built in a new list that replaces mDatas on the main thread.
                    final List<DepartmentData> datas = new ArrayList<DepartmentData>();

                    for (int i = 0; i < list.size(); i++) {
                        CollectionData model = list.get(i);
                        DepartmentData data = new DepartmentData();
                        data.setDeptid(model.dept_id);
                        data.setDeptname(model.name);
                        // Every entry gets parent id "0" and is flagged as an expert before
                        // sorting.
                        data.setParentid("0");
                        data.setMobile(model.phone);
                        data.setDept_interface(model.dept_interface);
                        data.setExpert(true);
                        datas.add(data);
                    }

                    List<Node> nodes = null;
                    try {
                        // If sorting throws, nodes stays null; the old node lists are kept, while
                        // mDatas is still replaced.
                        nodes = TreeHelper.getSortedNodes(datas, 0, "", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final List<Node> sortedNodes = nodes;
                    // Posted to the same handler before INIT_DATA_SUCCESS is sent, so the swap
                    // runs first and setAdapter sees the new lists.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDatas = datas;
                            if (sortedNodes != null) {
                                mAllNodes = sortedNodes;
                                // Both fields point to one list. dataContantInit copies
                                // mLoadedNodes before filtering and assigns a new list to
                                // mAllNodes, so the loaded list itself is never filtered.
                                mLoadedNodes = sortedNodes;
                            }
                        }
                    });

                    msg.what = INIT_DATA_SUCCESS;
                    mHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    public void initAdapterDatas() {
        // city_id is only ever the empty string here; the phone comes from the shared account
        // data.
        qryCollectionContact(city_id, AccountData.getInstance().getBindphonenumber());
    }

    public void setAdapter() {
        // The listener is told before the views are swapped and the adapter is rebuilt.
        if (initDapterOverListener != null) {
            initDapterOverListener.initFinish();
        }
        tips_layout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        try {
            // A new adapter is made on every call from the current mDatas, onlineExpertMap and
            // mAllNodes.
            mAdapter = new OrSimpleTreeListViewAdapter<DepartmentData>(listView, cc, mDatas, 0, onlineExpertMap, mAllNodes);
            listView.setAdapter(mAdapter);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // The click listener is attached again because each call replaces mAdapter.
        initEvent();
    }

    public void dataChange() {
        // Before the first setAdapter there is no adapter, and nothing is refreshed.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * The list is hidden while filtering; the INIT_DATA_SUCCESS sent afterwards shows it again.
     */
    public void searchDataInit(String word) {
        tips_layout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        dataContantInit(word);
    }

    public void dataContantInit(final String word) {
        new Thread(new Runnable() {
            Message msg = mHandler.obtainMessage();

            @Override
            public void run() {
                // Holds the filtered result, which replaces mAllNodes on the main thread.
                final List<Node> data = new ArrayList<Node>();
                // 先复制一份，再按关键字过滤回 mAllNodes
                List<Node> allNodes = new ArrayList<Node>(mLoadedNodes);

                // Filtering always starts from the full loaded node list, so each search sees
                // every node. An empty word matches every node, because contains("") is true.
                for (int i = 0; i < allNodes.size(); i++) {
                    Node model = allNodes.get(i);
                    // Phone is tested first, so a node that matches both phone and name is added
                    // only once. For example, "138" keeps a node whose real phone starts with 138.
                    if (model.getReal_phone().contains(word))
                        data.add(model);
                    else if (model.getName().contains(word))
                        data.add(model);
                }
                // Same ordering as in setLocalData: the new mAllNodes is in place before
                // INIT_DATA_SUCCESS rebuilds the adapter.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAllNodes = data;
                    }
                });

                msg.what = INIT_DATA_SUCCESS;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 定义刷新状态
     */
    protected enum LoadingRefresh {
        LOADING, IDLE
    }

    /**
     * 定义翻页状态
     */
    protected enum LoadingMore {
        LOADING, IDLE
    }

    /**
     * 获取收藏的专家列表
     */
    private void qryCollectionContact(String city_id, String phone) {
        try {
            //根据需要设定ui interface，主要作用为反馈结果给ui
            NetIFUI.NetInterfaceListener mNetIFUI = new NetIFUI.NetInterfaceListener() {
                public void finish(NetInterfaceStatusDataStruct json) {
                    if ("0".equals(json.getStatus())) {
                        Message msg = Message.obtain();
                        msg.what = INIT_LOCAL_DATA;
                        msg.obj = json.getObj();
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.obj = StringUtils2.isNull(json.getMessage())
                                ? "网络异常，请稍后再试"
                                : json.getMessage();
                        msg.what = INIT_LOCAL_DATA_FAIL;
                        mHandler.sendMessage(msg);
                    }
                }
            };

            new NetInterfaceWithUI_YiWen(cc, mNetIFUI).qryCollectionContact(city_id, phone);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // onRefreshComplete runs as soon as the query is issued, so the indicator closes without
        // waiting for the reply; the handler calls it again later.
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        getDataOnline(mRefreshType);
        listView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * 在线更新数据
     */
    public void getDataOnline(int pullMode) {
        // Only a caller passing REFRESH_MODE_PULL_UP reaches this branch.
        if (pullMode == REFRESH_MODE_PULL_UP) {// 翻页
            if (mLoadingMoreState == LoadingMore.LOADING) { // 正在上拉翻页的请求 中，直接返回
                listView.onRefreshComplete();
                return;
            }
            mLoadingMoreState = LoadingMore.LOADING;
        } else {// 刷新
            if (mLoadingRefreshState == LoadingRefresh.LOADING) { // 正在刷新中
                listView.onRefreshComplete();
                return;
            }
            mLoadingRefreshState = LoadingRefresh.LOADING;
        }

        // qryonlinestaff sets both flags back to IDLE as it starts, so the LOADING value set above
        // is cleared as soon as the query is issued.
        qryonlinestaff();
    }

    /**
     * Values 1 to 5 are message codes for mHandler. INIT_LOCAL_DATA_FAIL and FAIL_ONLINE_EXPERT
     * end the loading and show an error message.
     */
    private static final int INIT_DATA_SUCCESS = 3; // 初始化数据成功
    private static final int REFESH_ALL = 2; // 刷新全部
    private static final int INIT_LOCAL_DATA = 4;// 拉取本地数据
    private static final int INIT_LOCAL_DATA_FAIL = 5;
    private static final int FAIL_ONLINE_EXPERT = 1;
}
