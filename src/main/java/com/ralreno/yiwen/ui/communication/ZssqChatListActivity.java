/*
 * Shows a paged, pull-to-refresh list of chat topics, loading each page on a worker thread and
 * merging the result on the main thread through mUIHandler. The first load, a pull-down and a
 * code-1 return from the release screen all set mNum to 1 before calling getOnlineData. A pull-up
 * requests whatever page mNum already holds. getOnlineData blocks overlapping loads of the same
 * direction, getChatListData sends a message tagged with its page number, and
 * setclosedconnectionsListAdapter replaces or appends rows and advances mNum. Row taps open a
 * detail screen, and the adapter's praise callback toggles a like, then updates that row's count
 * and icon.
 */
package com.ralreno.yiwen.ui.communication;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.ImageAddRectAdapter;
import com.ralreno.yiwen.adapter.communication.ZssqChatListAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.ChatList;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.net.NetworkStatusCheck;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.ui.ImageShowActivity;

import java.util.ArrayList;

public class ZssqChatListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener ,ZssqChatListAdapter.PraiseListener{
    /**
     * Message codes for mUIHandler: the first two come from list loads in getChatListData, the
     * last two from praise requests in setAndCancelPraise.
     */
    private final static int QUERY_CHAT_SUCCESS = 1;
    private final static int QUERY_CHAT_FAIL = 2;
    private final static int ADD_GOOD_SUCCESS  = 3;
    private final static int ADD_GOOD_FAIL = 4 ;

    private ZssqChatListAdapter mAdapter;
    /**
     * Row index and view of the most recent praise tap; the ADD_GOOD_SUCCESS branch of mUIHandler
     * reads both to know which row to update.
     */
    private int position;
    private View clickView;

    private ImageAddRectAdapter imageAddAdapter;
    /**
     * Rows backing the adapter; this stays null until setclosedconnectionsListAdapter receives its
     * first non-empty page.
     */
    private ArrayList<ChatList> chatlist ;
    /**
     *下拉刷新上啦加载
     */
    private PullToRefreshListView lv_list_zzsq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zssq_chat_list);
        // Both busy flags start idle so that the guard in getOnlineData lets the first load
        // through.
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;
        initView();
        // The first load is handled as a pull-down, so page 1 replaces the list and scrolls it to
        // the top.
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        mNum = 1;
        getOnlineData(mRefreshType);
    }

    protected TextView tv_empty ;
    private TextView zzsq_title_relase;

    private void initView(){
        lv_list_zzsq = (PullToRefreshListView) findViewById(R.id.lv_list_zzsq);
        lv_list_zzsq.setOnRefreshListener(this);
        // BOTH enables the pull-down gesture (onPullDownToRefresh) and the pull-up gesture
        // (onPullUpToRefresh).
        lv_list_zzsq.setMode(PullToRefreshBase.Mode.BOTH);
        // The two true flags make the image loader pause while the list is scrolled and while it
        // is flung.
        lv_list_zzsq.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        // The empty view stays hidden until a load result or a network failure decides what to
        // show.
        tv_empty.setVisibility(View.GONE);
        lv_list_zzsq.setOnItemClickListener(this);
        registerForContextMenu(this.lv_list_zzsq.getRefreshableView());
        ImageView zssq_iv_header = (ImageView) findViewById(R.id.zssq_iv_header);
        zssq_iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        zzsq_title_relase = (TextView) findViewById(R.id.zzsq_title_relase);
        zzsq_title_relase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZssqChatListActivity.this,TopicReleaseActivity.class);
                // Request code 10 is matched in onActivityResult, where result code 1 reloads the
                // list from page 1.
                startActivityForResult(intent,10);
            }
        });


    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each direction has its own busy flag, so a refresh and a load-more can run together but two
     * of the same kind cannot.
     */
    protected enum LoadingRefresh {
        LOADING, IDLE;
    }

    protected enum LoadingMore {
        LOADING, IDLE;
    }

    protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;
    protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;
    /**
     * Holds the last direction requested, either REFRESH_MODE_PULL_DOWN (1) or
     * REFRESH_MODE_PULL_UP (2).
     */
    protected int mRefreshType = 0;
    protected final int REFRESH_MODE_PULL_DOWN = 1;
    protected final int REFRESH_MODE_PULL_UP = 2;

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Paging restarts at page 1 so that the result replaces the list instead of appending to
        // it.
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        mNum = 1;
        getOnlineData(mRefreshType);
    }

    /**
     * Shows the refresh header from code and then runs the same reload as a pull-down; passing
     * null is accepted because onPullDownToRefresh never reads its argument.
     */
    public void scrollTopAndPullDownToRefresh() {
        if (lv_list_zzsq != null) {
            lv_list_zzsq.setRefreshing();
        }
        onPullDownToRefresh(null);
    }

    /**
     * When a network is connected, this checks the busy flag for the requested direction. If that
     * flag is set, it drops the request; if not, it sets the flag and fetches on a new thread. The
     * finally block queues the flag reset on the main thread even if the fetch throws. When
     * offline, it shows a toast and the empty view instead of the list.
     */
    protected void getOnlineData(int type) {
        if(NetworkStatusCheck.isNetworkConnected(getApplicationContext())){
            if (type == REFRESH_MODE_PULL_UP) {
                if (mLoadingMoreState == LoadingMore.LOADING) {//正在加载更多
                    // No result message will arrive to close the header in handleMessage, so it
                    // has to be closed here.
                    lv_list_zzsq.onRefreshComplete();
                    return;
                }
                mLoadingMoreState = LoadingMore.LOADING;
            } else {
                if (mLoadingRefreshState == LoadingRefresh.LOADING) {
                    lv_list_zzsq.onRefreshComplete();
                    return;
                }
                mLoadingRefreshState = LoadingRefresh.LOADING;
            }
            new Thread(new Runnable() {
                public void run() {
                    try {
                        getChatListData();
                    } finally {
                        // This runnable is queued after the result message that getChatListData
                        // sent from the same thread, so handleMessage runs first and the flag
                        // clears afterwards.
                        mUIHandler.post(new Runnable() {
                            public void run() {
                                if (type == REFRESH_MODE_PULL_UP) {
                                    mLoadingMoreState = LoadingMore.IDLE;
                                } else {
                                    mLoadingRefreshState = LoadingRefresh.IDLE;
                                }
                            }
                        });
                    }
                }
            }).start();
        }else{
            toastToMessage(R.string.question_tab_fail);
            lv_list_zzsq.onRefreshComplete();
            tv_empty.setVisibility(View.VISIBLE);
            lv_list_zzsq.setVisibility(View.GONE);
        }
    }
    /**
     * Set by mUIHandler when a page-1 result arrives, so that the merged list is scrolled back to
     * its first row.
     */
    private boolean toTop = false;
    protected int mNum = 1;
    /**
     * Number of rows asked for per page.
     */
    protected int pSize = 10;
    protected void getChatListData() {
        // The page number is read once here and returned in arg1, so the handler merges the result
        // by the page that was actually requested, even if mNum changes in the meantime.
        int mNum1 = mNum;
        NetInterfaceStatusDataStruct status = new NetInterface_YiWen(this).qryZssqChatList("","",mNum1+"",pSize+"");
        String mmStatus = status.getStatus();
        Message msg = Message.obtain();
        ArrayList<ChatList> chaList = new ArrayList<ChatList>();
        // Status "0" is success, and the payload is cast to a row list. Any other status sends
        // QUERY_CHAT_FAIL with the same page number.
        if ("0".equals(mmStatus)) {
            chaList  = (ArrayList<ChatList>) status.getObj();
            msg.what = QUERY_CHAT_SUCCESS;
            msg.arg1 = mNum1;
            msg.obj = chaList;
            mUIHandler.sendMessage(msg);
        } else {
            msg.what = QUERY_CHAT_FAIL;
            msg.arg1 = mNum1;
            mUIHandler.sendMessage(msg);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // mNum is left unchanged here because it already holds the next page to fetch; after page
        // 1 merges, for example, it is 2.
        mRefreshType = REFRESH_MODE_PULL_UP;
        getOnlineData(mRefreshType);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is used directly as the index into chatlist.
        ChatList chatList = chatlist.get(position);
        Intent intent = new Intent(ZssqChatListActivity.this,UserTopicDetailActivity.class);
        intent.putExtra("topicid",chatList.getTheme_id());
        intent.putExtra("username",chatList.getIssure_name());
        intent.putExtra("userdep",chatList.getIssurer_dept());
        intent.putExtra("topic_cr_phone",chatList.getPhone_no());
        intent.putExtra("content",chatList.getTalk_desc());
        intent.putExtra("relasetime",chatList.getCreate_time());
        intent.putExtra("commentcount",chatList.getComment_count());
        intent.putExtra("suncount",chatList.getPraise_count());
        // Unlike clickMoreComment, this also passes the row's current like state.
        intent.putExtra("type",chatList.type);
        intent.putExtra("is_anonymity",chatList.getIs_anonymity());
        startActivity(intent);
    }

    @Override
    public void OnClick(String praise_id, View v, int position) {
        this.clickView = v;
        this.position = position;
        ChatList chatList = chatlist.get(position);
        if(chatList.type.equals("0")){//点赞
           setAndCancelPraise(praise_id,"1");
        }else if(chatList.type.equals("1")){//取消点赞
            setAndCancelPraise(praise_id,"0");
        }
    }

    /**
     * The current clickView and position are captured so that a later tap cannot redirect this
     * request's update. On success, a posted runnable restores them and then handles the message
     * at once on the main thread. On failure, the server message is sent for a toast.
     */
    public void setAndCancelPraise(String id,final String types){
        final View praiseView = clickView;
        final int praisePosition = position;
        try {
            new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                //点赞
                @Override
                public void finish(NetInterfaceStatusDataStruct status) {
                    if ("0".equals(status.getStatus())) {//点赞或者取消点赞成功
                        Message msg = Message.obtain();
                        msg.what = ADD_GOOD_SUCCESS ;
                        // types is "0" or "1" when called from OnClick, so arg1 becomes 0 for
                        // unlike or 1 for like.
                        msg.arg1 = Integer.valueOf(types);
                        msg.obj = status.getMessage();
                        mUIHandler.post(new Runnable() {
                            public void run() {
                                ZssqChatListActivity.this.clickView = praiseView;
                                ZssqChatListActivity.this.position = praisePosition;
                                // dispatchMessage calls handleMessage directly instead of
                                // queueing, so nothing can change the restored fields before they
                                // are read.
                                mUIHandler.dispatchMessage(msg);
                            }
                        });
                    } else {
                        Message msg = Message.obtain();
                        msg.what = ADD_GOOD_FAIL;
                        msg.obj = status.getMessage();
                        mUIHandler.sendMessage(msg);
                    }
                }
            }).setAndCancelPraise(id,types,"3");
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Every message first closes the refresh header, including praise results that did not start
     * one.
     */
    private Handler mUIHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            String obj;
            lv_list_zzsq.onRefreshComplete();
            switch (msg.what) {
                case QUERY_CHAT_SUCCESS://加载列表成功

                    int arg1 = msg.arg1;
                    // Only a page-1 result scrolls the list to the top after merging.
                    if(arg1 == 1){
                        toTop = true;
                    }else{
                        toTop = false;
                    }
                    ArrayList<ChatList> list = (ArrayList<ChatList>) msg.obj;
                    // A page number of 0 is merged as page 1, so it replaces the list.
                    if (arg1 == 0) {
                        arg1 = 1;
                    }
                    setclosedconnectionsListAdapter(list, arg1);
                    break;
                case QUERY_CHAT_FAIL://加载列表失败
                    toastToMessage(R.string.fail);
                    lv_list_zzsq.onRefreshComplete();
                    break;
                case ADD_GOOD_SUCCESS://点赞成功
                    // position and clickView are set to the row of the tap that sent this
                    // request just before it is handled.
                    ChatList chatList = chatlist.get(position);
                    int type = msg.arg1;
                    // The count is parsed from the tapped view's current text, then lowered for an
                    // unlike (0) or raised for a like (1); for example, "5" with type 1 becomes 6.
                    int number = Integer.valueOf(((TextView)(clickView)).getText().toString());
                    if (type == 0) {//取消点赞
                        number--;
                    }else if(type == 1){//点赞
                        number ++;
                    }
                    obj = (String) msg.obj;
                    // The visible text changes only when the server message equals "成功"; the row
                    // model below is updated either way.
                    if(obj.equals("成功")){
                        ((TextView)(clickView)).setText(number+"");
                    }
                    // Storing the count and state on the row keeps them correct when the adapter
                    // rebinds this row later.
                    chatList.setPraise_count(String.valueOf(number));
                    if (type == 0) {
                        chatList.type = "0";
                    } else if (type == 1) {
                        chatList.type = "1";
                    }
                    Drawable drawable = null;
                    if (type == 0) {
                        drawable = getResources().getDrawable(R.drawable.icon_raise);
                    } else if (type == 1) {
                        drawable = getResources().getDrawable(R.drawable.icon_raise_red);
                    }else{
                        drawable = getResources().getDrawable(R.drawable.icon_raise);
                    }

                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to its minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ((TextView)(clickView)).setCompoundDrawables(drawable, null, null, null);
                    if(type == 0){
                        toastToMessage("取消点赞成功");
                    }else if(type == 1){
                        toastToMessage("点赞成功");
                    }else{
                        toastToMessage(obj);
                    }

                    break;
                case ADD_GOOD_FAIL://点赞失败
                    obj = (String) msg.obj;
                    toastToMessage(obj);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * A non-empty result is merged according to the page it was requested for. Page 1 replaces the
     * list and sets mNum to 2. A later page appends and increments mNum. For example, after pages 1 and 2,
     * mNum is 3.
     */
    protected void setclosedconnectionsListAdapter(ArrayList<ChatList> chatListInfo, int num) {
        if(chatListInfo != null && chatListInfo.size() != 0){
            if(chatlist == null){
                chatlist = new ArrayList<ChatList>();
            }
            if (num == 1) {//下拉
                chatlist.clear();
                mNum = 2;
            } else {//上啦
                mNum++;
            }
            chatlist.addAll(chatListInfo);
            if(chatlist != null && chatlist.size() > 0){
                tv_empty.setVisibility(View.GONE);
                lv_list_zzsq.setVisibility(View.VISIBLE);
                if(mAdapter != null){
                    mAdapter.setChat(chatlist);
                    mAdapter.notifyDataSetChanged();
                }else{
                    mAdapter = new ZssqChatListAdapter(this, chatlist, onItemClickClass, imageAddAdapter,this);
                    lv_list_zzsq.setAdapter(mAdapter);
                }
            }else{
                tv_empty.setVisibility(View.VISIBLE);
                lv_list_zzsq.setVisibility(View.GONE);
            }
            if(toTop){
                lv_list_zzsq.getRefreshableView().setSelection(0);
            }
            return;
        }
        // For a null or empty result, nothing is appended and mNum stays the same. If the list has
        // rows and the page is 1, the rows are cleared while the list stays visible. If the list
        // has no rows, the empty view is shown.
        if(chatlist != null && chatlist.size() != 0){
            tv_empty.setVisibility(View.GONE);
            lv_list_zzsq.setVisibility(View.VISIBLE);
            if (num == 1){//第一页
                if(chatlist != null){
                    chatlist.clear();
                }
            }
        }else{
            tv_empty.setVisibility(View.VISIBLE);
            lv_list_zzsq.setVisibility(View.GONE);
        }
        // An adapter is only created when rows exist; otherwise the empty view is shown.
        if(mAdapter != null){
            mAdapter.setChat(chatlist);
            mAdapter.notifyDataSetChanged();
        }else{
            if(chatlist != null && chatlist.size() > 0){
                tv_empty.setVisibility(View.GONE);
                lv_list_zzsq.setVisibility(View.VISIBLE);
                mAdapter = new ZssqChatListAdapter(this, chatlist, onItemClickClass, imageAddAdapter,this);
                lv_list_zzsq.setAdapter(mAdapter);
            }else{
                tv_empty.setVisibility(View.VISIBLE);
                lv_list_zzsq.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void clickMoreComment(String theme_id, int position) {
        ChatList chatList = chatlist.get(position);
        Intent intent = new Intent(ZssqChatListActivity.this,UserTopicDetailActivity.class);
        intent.putExtra("topicid",chatList.getTheme_id());
        intent.putExtra("username",chatList.getIssure_name());
        intent.putExtra("userdep",chatList.getIssurer_dept());
        intent.putExtra("topic_cr_phone",chatList.getPhone_no());
        intent.putExtra("content",chatList.getTalk_desc());
        intent.putExtra("relasetime",chatList.getCreate_time());
        intent.putExtra("commentcount",chatList.getComment_count());
        intent.putExtra("suncount",chatList.getPraise_count());
        intent.putExtra("is_anonymity",chatList.getIs_anonymity());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the release screen (request 10) returning result code 1 triggers a reload from page
        // 1.
        if(requestCode == 10){
            if( resultCode == 1){
                mRefreshType = REFRESH_MODE_PULL_DOWN;
                mNum = 1;
                getOnlineData(mRefreshType);
            }
        }
    }

    /**
     * Finds the 1-based index of the last entry equal to downloadUrl and passes it minus one as
     * "currnum". For example, ["a","b","c"] with "b" gives count 2 and currnum 1. If nothing
     * matches or the list is empty, currnum is -1.
     */
    ImageAddRectAdapter.OnItemClickClassList onItemClickClass = new ImageAddRectAdapter.OnItemClickClassList() {
        @Override
        public void OnItemClick(View v, ArrayList<String> imgStr, String downloadUrl) {
            Intent intent = new Intent();
            int currentNum = 0;
            if (imgStr != null && imgStr.size() > 0) {
                int count = 0;
                for (int i = 0; i < imgStr.size(); i++) {
                    count++;
                    if (imgStr.get(i).equals(downloadUrl)) {
                        currentNum = count;
                    }
                }
            }

            intent.putExtra("main", "webview");
            intent.putExtra("currnum", currentNum - 1);
            intent.putStringArrayListExtra("infos", imgStr);
            intent.setClass(ZssqChatListActivity.this, ImageShowActivity.class);

            startActivityForResult(intent, 1);
        }
    };
}
