/*
 * Shows a paged list of expert groups for one category, read from the "type" argument, and opens a
 * group's message screen when a row is tapped. Each load starts in getOnlineData on the calling
 * thread, runs qryFindExpertList on a new worker thread, and posts the result to handler, which
 * merges it into dataList through setclosedconnectionsListAdapter. The first view creation,
 * onResume, pull-down and online-refresh events all reload page 1, while pull-up asks for page
 * mNum, which the merge step advances. Two busy flags, one per mode, stop a second request of the
 * same mode while one is in flight.
 */
package com.ralreno.yiwen.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.expert.ImlistFindExpertTabAdapter;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.ImlistFindExpertTabListData;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.net.NetworkStatusCheck;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.ui.expert.IMGroupMessageListActivity;
import com.ralreno.yiwen.widget.InfoToast;

import java.util.ArrayList;

public class FindExpertListFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener ,ImData.OnDataChangeListener {

    /**
     * Message codes for handler: the first two carry a query result from the worker thread, and
     * the last two come from ImData change events.
     */
    private final static int QUERY_FINDEXPERT_SUCCESS = 1;
    private final static int QUERY_FINDEXPERT_FAIL = 2;
    private final static int MESSAGE_UPDATE_INTERFACE_UI = 3;
    private final static int MESSAGE_UPDATE_NORMAL_UI = 4;

    /**
     * Holds REFRESH_MODE_PULL_DOWN or REFRESH_MODE_PULL_UP. When a result arrives, the page it
     * was requested for decides whether the list is replaced or appended.
     */
    protected int mRefreshType = 0;
    protected final int REFRESH_MODE_PULL_DOWN = 0x01;//下拉刷新
    protected final int REFRESH_MODE_PULL_UP = 0x02;//上拉加载
    /**
     * Next page to request on pull-up. It becomes 2 after page 1 is merged and page+1 after any
     * later page, and it is reset to 1 before each page-1 reload from onResume or a change event.
     */
    protected int mNum = 1;
    protected int pSize = 10;
    /**
     * Category string from the fragment arguments. It is sent with every query and parsed with
     * Integer.valueOf for the adapter, which throws NumberFormatException if it is not numeric.
     */
    private String type = "";

    private PullToRefreshListView listView;
    private TextView emptyText;
    private ProgressBar list_progress_bar;
    private ImlistFindExpertTabAdapter adapter;
    /**
     * Rows currently shown. The adapter is handed this same list, and onItemClick indexes it by
     * the clicked position.
     */
    private ArrayList<ImlistFindExpertTabListData> dataList;


    protected enum LoadingRefresh {
        LOADING, IDLE
    }

    /**
     * Busy flag for page-1 loads. It is set in getOnlineData before the worker starts and cleared
     * on the worker thread once the network call returns, whether it succeeded or not.
     */
    protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;

    protected enum LoadingMore {
        LOADING, IDLE
    }

    /**
     * Busy flag for pull-up loads. It is handled the same way but separately, so a pull-down and a
     * pull-up can be in flight at the same time.
     */
    protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments Bundle.
        type = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zssq_trends_fragment, container, false);

        // Kept in a field and used by the background request and by the handler.
        context = getActivity();
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_square_list_zzsq);

        emptyText = (TextView) view.findViewById(R.id.tv_empty);
        list_progress_bar = (ProgressBar) view.findViewById(R.id.list_progress_bar);
        // The spinner shows and the list stays hidden until the first result or failure reaches
        // handler.
        list_progress_bar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        dataList = new ArrayList<ImlistFindExpertTabListData>();
        // Both pull directions start enabled, and the first page-1 result may narrow this to
        // pull-down only.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        mRefreshType = REFRESH_MODE_PULL_DOWN;
        getOnlineData(mRefreshType);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so change events only trigger redraws or reloads
        // while the fragment is resumed.
        ImData.getInstance().addOnDataChangeListener(this);
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        mNum = 1;
        // On first display this follows the load started in onCreateView. If that page-1 request
        // is still busy, the flag turns this call into a no-op.
        getOnlineData(mRefreshType);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (ImData.isInstanciated()) {
            ImData.getInstance().removeOnDataChangeListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImlistFindExpertTabListData data = dataList.get(position);
        if (data != null) {
            Intent intent = new Intent(context, IMGroupMessageListActivity.class);

            // The row's group_id goes out under three keys (data, sid, group_id), and role_type
            // and channel are fixed values.
            intent.putExtra("isevaluation", type);
            intent.putExtra("data", data.group_id);
            intent.putExtra("mNickNameString", data.title);
            intent.putExtra("expertID", data.creator);
            intent.putExtra("sid", data.group_id);
            intent.putExtra("role_type", "ordinary");
            intent.putExtra("channel", "findexpert");
            intent.putExtra("group_id", data.group_id);
            startActivity(intent);
        } else {
            InfoToast.getInstance();
            // Reached only when dataList holds a null entry at the clicked position.
            InfoToast.makeText(context, getString(R.string.not_find_expert_group), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        //首次加载
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        // A pull-down always requests page 1 whatever mNum holds, and merging that page sets mNum
        // to 2.
        mNum = 1;
        getOnlineData(mRefreshType);
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        //加载下一页
        mRefreshType = REFRESH_MODE_PULL_UP;
        // mNum is left unchanged because it already names the next page: the previous merge
        // advanced it.
        getOnlineData(mRefreshType);

    }

    /**
     * 获取网络数据
     *
     * @param type
     */
    protected void getOnlineData(int type) {

        // With no network nothing is queued and neither busy flag changes. onRefreshComplete only
        // closes the pull indicator.
        boolean isConnected = NetworkStatusCheck.isNetworkConnected(context);
        if (!isConnected) {
            InfoToast.getInstance();
            InfoToast.makeText(context, getString(R.string.fail), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
            listView.onRefreshComplete();
            return;
        }
        if (type == REFRESH_MODE_PULL_UP)//上拉加载更多
        {
            if (mLoadingMoreState == LoadingMore.LOADING) {//之前的请求还在，不生成新请求
                listView.onRefreshComplete();
                return;
            }
            // The flag is set before the thread starts, so a second call made before the worker
            // even runs is already rejected.
            mLoadingMoreState = LoadingMore.LOADING;
        } else {

            if (mLoadingRefreshState == LoadingRefresh.LOADING) {//之前的请求还在，不生成新请求
                listView.onRefreshComplete();
                return;
            }
            mLoadingRefreshState = LoadingRefresh.LOADING;
        }

        // Copied into a final local so the worker uses this call's mode even if mRefreshType
        // changes before it runs.
        final int refreshType = type;
        new Thread(new Runnable() {
            @Override
            public void run() {
                qryFindExpertList(refreshType);
            }
        }).start();
    }

    /**
     * Runs on a worker thread. It always asks for 20 rows, of page 1 for a pull-down and of page
     * mNum otherwise. The busy flag of the request's own mode is cleared as soon as the call
     * returns, whatever the status. Status "0" counts as success. arg1 carries the page number
     * that was requested.
     */
    public void qryFindExpertList() {
        // Runs on the calling thread with the current mRefreshType and, unlike getOnlineData,
        // skips the connectivity check and the busy-flag guard.
        qryFindExpertList(mRefreshType);
    }

    private void qryFindExpertList(int refreshType) {
        NetInterfaceStatusDataStruct npds;
        NetInterface_YiWen iet = new NetInterface_YiWen(context);
        // Example: a pull-up with mNum 3 requests page 3 with 20 rows, and the handler later
        // receives arg1 = 3.
        int page = refreshType == REFRESH_MODE_PULL_DOWN ? 1 : mNum;

        // The result is used right after this returns, so this worker thread waits for the whole
        // network call.
        npds = iet.findExpertGroupForOrd(String.valueOf(page), "20", type);
        if (refreshType == REFRESH_MODE_PULL_UP) {
            mLoadingMoreState = LoadingMore.IDLE;
        } else {
            mLoadingRefreshState = LoadingRefresh.IDLE;
        }
        if ("0".equals(npds.getStatus())) {

            // An unchecked cast: getObj() is taken to hold the parsed rows. A null is passed on
            // and handled as an empty page.
            ArrayList<ImlistFindExpertTabListData> list = (ArrayList<ImlistFindExpertTabListData>) npds.getObj();

            Message message = Message.obtain();
            message.what = QUERY_FINDEXPERT_SUCCESS;//1
            message.obj = list;
            message.arg1 = page;
            handler.sendMessage(message);
        } else {
            Message message = Message.obtain();
            message.what = QUERY_FINDEXPERT_FAIL;//2
            handler.sendMessage(message);
        }
    }

    /**
     * A Handler built with no Looper argument binds to the thread that constructs the fragment,
     * and every view change for this list goes through it.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int num;
            switch (msg.what) {
                case QUERY_FINDEXPERT_SUCCESS://1
                    list_progress_bar.setVisibility(View.GONE);
                    num = msg.arg1;
                    ArrayList<ImlistFindExpertTabListData> list = (ArrayList<ImlistFindExpertTabListData>) msg.obj;
                    // arg1 is the requested page and is passed as cur. Since
                    // REFRESH_MODE_PULL_DOWN equals 1, the merge treats cur == 1 as the first
                    // page, and a 0 is mapped to 1.
                    setclosedconnectionsListAdapter(list, num == 0 ? 1 : num);

                    break;
                case QUERY_FINDEXPERT_FAIL://2
                    list_progress_bar.setVisibility(View.GONE);
                    // On failure dataList and mNum are left unchanged, so the next pull-up asks
                    // for the same page again.
                    listView.onRefreshComplete();
                    InfoToast.getInstance();
                    InfoToast.makeText(context, context.getString(R.string.fail), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
                    break;

                case MESSAGE_UPDATE_INTERFACE_UI: //3
                    // Works the same as a pull-down: page 1 is reloaded, and the request is
                    // dropped if a page-1 load is already busy.
                    mRefreshType = REFRESH_MODE_PULL_DOWN;
                    mNum = 1;
                    getOnlineData(mRefreshType);
                    break;

                case MESSAGE_UPDATE_NORMAL_UI: // 4
                    if (adapter != null) {
                        // Only redraws the current rows. adapter stays null until the first result
                        // reaches setclosedconnectionsListAdapter.
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param list
     * @param cur  闭合会话list适配
     */
    protected void setclosedconnectionsListAdapter(ArrayList<ImlistFindExpertTabListData> list, int cur) {
        // Handles three cases: a non-empty page is merged; an empty result with no rows held shows
        // the empty text; an empty result with rows shown clears them only when it was page 1.
        if (list != null && list.size() != 0) {
            // Example: page 1 with 12 rows switches to pull-down only, since fewer than 20 means
            // no further page. Page 1 with 20 rows, or any later page, keeps both directions.
            if (cur == REFRESH_MODE_PULL_DOWN && list.size() < Integer.parseInt("20")) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            if (dataList == null) {
                dataList = new ArrayList<ImlistFindExpertTabListData>();
            }
            // Example: page 1 replaces the rows and sets mNum to 2, and page 2 appends and sets
            // mNum to 3.
            if (cur == REFRESH_MODE_PULL_DOWN) {
                dataList.clear();
                mNum = 2;
            } else {
                mNum = cur + 1;
            }
            dataList.addAll(list);
            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.onRefreshComplete();
            if (adapter == null) {
                // The adapter is built once around dataList, and later results reuse it through
                // setmList and notifyDataSetChanged.
                adapter = new ImlistFindExpertTabAdapter(context, dataList, Integer.valueOf(type));
                listView.setAdapter(adapter);
            } else {
                adapter.setmList(dataList);
                adapter.notifyDataSetChanged();
            }
        } else if (dataList == null || dataList.size() == 0) {
            // Reached with an empty or null page while no rows are held. The adapter is still
            // created over the empty list so later redraws have one.
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyText.setText("暂无找专家数据");
            if (adapter == null) {
                adapter = new ImlistFindExpertTabAdapter(context, dataList, Integer.valueOf(type));
                listView.setAdapter(adapter);
            } else {
                adapter.setmList(dataList);
                adapter.notifyDataSetChanged();
            }
            listView.onRefreshComplete();
        } else {
            // An empty page while rows are shown. A page-1 result clears them, while an empty
            // later page keeps them and leaves mNum unchanged. In both cases the list stays
            // visible and the empty text stays hidden.
            if (cur == REFRESH_MODE_PULL_DOWN) {
                dataList.clear();
            }
            if (adapter == null) {
                adapter = new ImlistFindExpertTabAdapter(context, dataList, Integer.valueOf(type));
                listView.setAdapter(adapter);
            } else {
                adapter.setmList(dataList);
                adapter.notifyDataSetChanged();
            }

            listView.onRefreshComplete();
        }


    }

    @Override
    public void onDataChanged(String dataType, final SIXmppMessage message) {
        if (dataType.indexOf("yw_2_") != -1) {
            // Events whose dataType contains "yw_2_" only redraw. Posting the message moves the
            // adapter call onto the handler's thread instead of the caller's.
            handler.sendEmptyMessage(MESSAGE_UPDATE_NORMAL_UI);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Same guarded removal as in onPause: getInstance is only called when ImData already
        // exists.
        if (ImData.isInstanciated()) {
            ImData.getInstance().removeOnDataChangeListener(this);
        }
    }

    @Override
    public void onDataChangedRefeshOnline(String dataType, String dataID, SIXmppMessage message) {
        if (dataType.indexOf("yw_2_") != -1) {
            // Matching online-refresh events reload page 1 through MESSAGE_UPDATE_INTERFACE_UI
            // rather than just redrawing.
            handler.sendEmptyMessage(MESSAGE_UPDATE_INTERFACE_UI);
        }
    }

}
