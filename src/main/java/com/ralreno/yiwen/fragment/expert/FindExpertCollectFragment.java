/*
 * Shows a pull-to-refresh tree list of the user's collected expert contacts and lets the user tick
 * leaf entries as group members. Loading runs as a chain through mHandler. onCreateView or a
 * pull-down starts the online-staff query, and its success fills onlineExpertMap and posts
 * REFESH_ALL. That message starts the collection query, whose result a worker thread turns into
 * mDatas and mAllNodes before INIT_DATA_SUCCESS builds a fresh adapter. Searches narrow mAllNodes
 * in place and reuse the same INIT_DATA_SUCCESS step, so the network callbacks, worker threads and
 * adapter all share mDatas, mAllNodes and onlineExpertMap.
 */
package com.ralreno.yiwen.fragment.expert;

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
import com.ralreno.yiwen.adapter.SimpleTreeListViewAdapter;
import com.ralreno.yiwen.adapter.TreeListViewAdapter;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.CollectionData;
import com.ralreno.yiwen.bean.DepartmentData;
import com.ralreno.yiwen.bean.Node;
import com.ralreno.yiwen.fragment.home.OrFindExpertDepartmentFragment;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindExpertCollectFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private Context cc;
    private PullToRefreshListView listView;
    private SimpleTreeListViewAdapter<DepartmentData> mAdapter;
    private LinearLayout tips_layout;
    private List<DepartmentData> mDatas;//原始部门数据；
    private static final int FAIL_ONLINE_EXPERT = 1;
    private static final int REFESH_ALL = 2;
    private static final int INIT_DATA_SUCCESS = 3;
    private static final int INIT_LOCAL_DATA = 4;
    private static final int INIT_LOCAL_DATA_FAIL = 5;
    /**
     * Called from setAdapter before the tips view is swapped for the list and before the new
     * adapter is built.
     */
    private OrFindExpertDepartmentFragment.InitDapterOverListener initDapterOverListener;
    /**
     * Receives each leaf toggle from initEvent; both listeners may be null and are then skipped.
     */
    private OrFindExpertDepartmentFragment.AddGroupMemberListener addGroupMemberListener;
    /**
     * Sent as the organize city id in qryCollectionContact; nothing in this class assigns it after
     * construction.
     */
    private String city_id = "";
    private String enter_code = "9833000055347492";
    /**
     * Each key is an account string from the online-staff query, mapped to "1"; this same map
     * instance is handed to the adapter in setAdapter.
     */
    private HashMap<String, String> onlineExpertMap = null;
    /**
     * Sorted nodes that TreeHelper builds from mDatas; searches narrow this list in place.
     */
    private List<Node> mAllNodes;
    private ArrayList<CollectionData> collectionData;

    public FindExpertCollectFragment() {
    }

    public void setInitDapterOverListener(OrFindExpertDepartmentFragment.InitDapterOverListener listener) {
        this.initDapterOverListener = listener;
    }

    public void setAddGroupMemberListener(OrFindExpertDepartmentFragment.AddGroupMemberListener listener) {
        this.addGroupMemberListener = listener;
    }

    public HashMap<String, String> getOnlineExpertMap() {
        return onlineExpertMap;
    }

    public void setOnlineExpertMap(HashMap<String, String> onlineExpertMap) {
        this.onlineExpertMap = onlineExpertMap;
    }

    /**
     * getDataOnline reads these to ignore a pull while the matching load is marked LOADING;
     * qryonlinestaff sets both back to IDLE.
     */
    protected FindExpertCollectFragment.LoadingRefresh mLoadingRefreshState = FindExpertCollectFragment.LoadingRefresh.IDLE;
    protected FindExpertCollectFragment.LoadingMore mLoadingMoreState = FindExpertCollectFragment.LoadingMore.IDLE;
    protected enum LoadingRefresh {
        LOADING, IDLE;

        private LoadingRefresh() {
        }
    }

    protected enum LoadingMore {
        LOADING, IDLE;

        private LoadingMore() {
        }
    }
    private void initEvent() {
        // The listener lives on the adapter, so each new adapter made in setAdapter needs this
        // call again.
        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

            @Override
            public void onClick(Node node, int position, View v) {
                // Only leaves are toggled; isClick "1" means ticked and any other value counts as
                // unticked, so a node with no value becomes ticked on its first click.
                if (node.isLeaf()) {
                    // The check icon is looked up inside the clicked row view, so the row layout
                    // must contain addgroup_chooser.
                    ImageView addgroup_chooser = (ImageView) v.findViewById(R.id.addgroup_chooser);
                    if ("1".equals(node.getIsClick())) {
                        addgroup_chooser.setImageResource(R.drawable.btn_check_off_normal);
                        node.setIsClick("0");

                    } else {
                        addgroup_chooser.setImageResource(R.drawable.btn_check_on_normal);
                        node.setIsClick("1");
                    }

                    // Reported after the node's state has changed, so the listener sees the new
                    // isClick value; this fragment always passes 2 as the second argument.
                    if (addGroupMemberListener != null)
                        addGroupMemberListener.addMember(node, 2);
                }

            }

        });

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The collections are created before onCreateView starts the first query, because its
        // callbacks write into them.
        cc = getActivity();
        mDatas = new ArrayList<>();
        onlineExpertMap = new HashMap<>();
        mAllNodes = new ArrayList<>();
    }


    protected final int REFRESH_MODE_PULL_DOWN = 1;
    protected final int REFRESH_MODE_PULL_UP = 2;
    protected int mRefreshType = 0;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up does nothing and the list is set to pull-down mode only, so this is the only
        // caller of getDataOnline inside this class.
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        getDataOnline(mRefreshType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    public void getDataOnline(int reFreshType) {
        // If a load of the same kind is marked LOADING, the pull is ended at once and no request
        // is sent; otherwise the state is marked before querying.
        if (reFreshType == REFRESH_MODE_PULL_UP) {
            if (mLoadingMoreState == FindExpertCollectFragment.LoadingMore.LOADING) {
                listView.onRefreshComplete();
                return;
            }
            mLoadingMoreState = FindExpertCollectFragment.LoadingMore.LOADING;
        } else {
            if (mLoadingRefreshState == FindExpertCollectFragment.LoadingRefresh.LOADING) {
                listView.onRefreshComplete();
                return;
            }
            mLoadingRefreshState = FindExpertCollectFragment.LoadingRefresh.LOADING;
        }

        // Restarts the whole chain from the online-staff query, so online flags are refreshed
        // together with the collection list.
        qryonlinestaff();
    }
    /**
     * Runs on the thread that created the fragment, so all view work happens here.
     * Failures end the refresh; a failed collection query also shows its message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FAIL_ONLINE_EXPERT:
                    listView.onRefreshComplete();
                    break;
                case INIT_LOCAL_DATA_FAIL:
                    listView.onRefreshComplete();
                    Toast.makeText(cc, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Online flags are ready, so the collection query comes next.
                case REFESH_ALL:
                    initAdapterDatas();
                    break;
                case INIT_DATA_SUCCESS:
                    // Both first loads and search results arrive here; each time a new adapter is
                    // built from the current mDatas and mAllNodes.
                    listView.onRefreshComplete();
                    setAdapter();
                    break;
                // setLocalData converts on a worker thread and posts INIT_DATA_SUCCESS when done.
                // The adapter is therefore built once that message arrives.
                case INIT_LOCAL_DATA:
                    setLocalData((ArrayList<CollectionData>) msg.obj);
                    listView.onRefreshComplete();
                    break;
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.findexpertdeplistview, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.id_listview);
        tips_layout = (LinearLayout) view.findViewById(R.id.tips_layout);

        // The tips layout stays visible until setAdapter has a list to show.
        tips_layout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        listView.setOnRefreshListener(this);
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        // The first load starts as soon as the view exists; the handler cases touch listView and
        // tips_layout, which are set just above.
        qryonlinestaff();
        return view;
    }

    private void qryonlinestaff() {
        mLoadingRefreshState=FindExpertCollectFragment.LoadingRefresh.IDLE;
        mLoadingMoreState=FindExpertCollectFragment.LoadingMore.IDLE;
        try {
            new NetInterfaceWithUI_YiWen(cc, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct tag) {
                    // Status "0" means success, and the object is then read as a list of account
                    // strings; for example ["a1","a2"] gives the map {a1=1, a2=1}.
                    if ("0".equals(tag.getStatus())) {
                        ArrayList<String> onlineList = (ArrayList<String>) tag.getObj();
                        // An existing map is cleared rather than replaced, so an adapter already
                        // holding it sees the new flags.
                        if (onlineExpertMap != null)
                            onlineExpertMap.clear();
                        else {
                            onlineExpertMap = new HashMap<String, String>();
                        }
                        for (String accounttype : onlineList) {
                            onlineExpertMap.put(accounttype, "1");
                        }
                        Message message = new Message();
                        message.what = REFESH_ALL;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = FAIL_ONLINE_EXPERT;
                        mHandler.sendMessage(message);
                    }
                }
            }).qryonlinestaff(false);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Each collected contact becomes a root DepartmentData with parent id "0", marked as an
     * expert, and is put in a new list that replaces mDatas, so entries of earlier loads are
     * dropped.
     */
    private void setLocalData( final ArrayList<CollectionData> list) {
        new Thread(new Runnable() {
            // The message is obtained when the Runnable is built, on the calling thread, and sent
            // from the worker once conversion ends.
            Message msg = mHandler.obtainMessage();
            @Override
            public void run() {
                List<DepartmentData> datas = new ArrayList<>();
                // Example: two contacts give two DepartmentData entries, both roots with parent
                // "0", so the resulting tree has a single level.
                for (int i=0;i<list.size();i++) {
                    CollectionData tmp = list.get(i);
                    DepartmentData dept = new DepartmentData();
                    dept.setDeptid(tmp.dept_id);
                    dept.setDeptname(tmp.name);
                    dept.setParentid("0");
                    dept.setMobile(tmp.phone);
                    dept.setDept_interface(tmp.dept_interface);
                    dept.setExpert(true);
                    datas.add(dept);
                }
                mDatas = datas;
                try {
                    // If sorting throws, mAllNodes keeps its previous list while mDatas already
                    // holds the new data, and INIT_DATA_SUCCESS is still sent.
                    mAllNodes = TreeHelper.getSortedNodes(mDatas, 0, "", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                msg.what = INIT_DATA_SUCCESS;
                mHandler.sendMessage(msg);
            }

        }).start();
    }

    public void initAdapterDatas() {
        // The bound phone number is used as the staff id for the collection query.
        qryCollectionContact(city_id, AccountData.getInstance().getBindphonenumber());

    }

    public void setAdapter() {

        if (initDapterOverListener != null)
            initDapterOverListener.initFinish();


        tips_layout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        try {
            // Built from mDatas, onlineExpertMap, mAllNodes and the bound phone number; the
            // remaining arguments are fixed at 0, -1, null and -1.
            mAdapter=new SimpleTreeListViewAdapter<DepartmentData>(listView, cc, mDatas, 0, onlineExpertMap, mAllNodes, -1, null, -1, AccountData.getInstance().getBindphonenumber());
            listView.setAdapter(mAdapter);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        initEvent();
    }

    /**
     * Redraws the current adapter without reloading; does nothing until setAdapter has run.
     */
    public void dataChange() {

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void searchDataInit(String search_content) {
        // The list is hidden while filtering; INIT_DATA_SUCCESS later shows it again with the
        // matches.
        tips_layout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        dataContantInit(search_content);
    }


    /**
     * 按关键字过滤节点列表
     */
    public void dataContantInit(final String search_content) {

        // The filter runs on its own thread.
        new Thread(new Runnable() {
            Message msg = mHandler.obtainMessage();
            @Override
            public void run() {
                List<Node> list = new ArrayList<>();
                // mAllNodes_tmp is a copy of mAllNodes, so clearing mAllNodes leaves it intact.
                List<Node> mAllNodes_tmp=new ArrayList<>(mAllNodes);
                mAllNodes.clear();
                if (mAllNodes_tmp != null && mAllNodes_tmp.size() > 0) {
                    for (int i = 0; i < mAllNodes_tmp.size(); i++) {
                        Node node = mAllNodes_tmp.get(i);
                        // contains is case-sensitive, and an empty keyword matches every node; for
                        // example, keyword "138" keeps a node with mobile "13800001111" whatever
                        // its name. Because mAllNodes itself is narrowed, a later search only
                        // looks at earlier matches until a reload rebuilds the list.
                        if (node.getMobile().contains(search_content) ||
                                node.getName().contains(search_content))
                            mAllNodes.add(node);
                    }

                }
                msg.what = INIT_DATA_SUCCESS;

                mHandler.sendMessage(msg);
            }
        }).start();
    }

    private void qryCollectionContact(String organize_city_id,String staff_id) {

        try {
            new NetInterfaceWithUI_YiWen(cc, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct result) {

                    // On success the raw object is passed on unchanged, and the handler casts it
                    // to a list of CollectionData.
                    if ("0".equals(result.getStatus())) {
                        Message message = Message.obtain();
                        message.what = INIT_LOCAL_DATA;
                        message.obj = result.getObj();
                        mHandler.sendMessage(message);
                    } else {
                        Message message = Message.obtain();
                        // Falls back to a generic network error text when StringUtils2.isNull
                        // reports the server message as empty.
                        message.obj = StringUtils2.isNull(result.getMessage()) ? "网络异常，请稍后再试" : result.getMessage();
                        message.what = INIT_LOCAL_DATA_FAIL;
                        mHandler.sendMessage(message);
                    }
                }
            }
            ).qryCollectionContact(organize_city_id,staff_id);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}
