/*
 * Shows the user's own gossip posts in a pull-to-refresh list that pages in both directions, and
 * lets the user like or unlike, open, or delete a post. getOnlineData checks the network and a
 * busy flag for each direction, then getChatListData fetches one page on a worker thread and posts
 * the result to mUIHandler. The handler runs on the main thread and merges the page into datalist
 * through setclosedconnectionsListAdapter. Praise and delete callbacks report back only through
 * mUIHandler too, so list and view changes happen in handleMessage.
 */
package com.ralreno.yiwen.ui.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.ImageAddRectAdapter;
import com.ralreno.yiwen.adapter.communication.ZssqMyChatListAdapter;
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
import com.ralreno.yiwen.ui.communication.UserTopicDetailActivity;
import com.ralreno.yiwen.widget.CusDialog;

import java.util.ArrayList;

public class MyEntertainmentActivity extends BaseActivity
        implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
        ZssqMyChatListAdapter.PraiseListener, AdapterView.OnItemLongClickListener {

    /**
     * Shown in place of the list when there is nothing to display or no network.
     */
    protected TextView tv_empty;

    /**
     * There is one busy flag for pull-down and one for pull-up, so a second request in the same
     * direction is dropped while one is in flight; getChatListData resets both to IDLE once the
     * server call returns.
     */
    protected enum LoadingRefresh {
        LOADING, IDLE
    }

    protected enum LoadingMore {
        LOADING, IDLE
    }

    protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;
    protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;

    /**
     * Direction of the latest load: REFRESH_MODE_PULL_DOWN reloads from page 1,
     * REFRESH_MODE_PULL_UP asks for page mNum; it is 0 only before the first load.
     */
    protected int mRefreshType = 0;
    protected final int REFRESH_MODE_PULL_DOWN = 1;
    protected final int REFRESH_MODE_PULL_UP = 2;
    /**
     * Message codes passed from the network callbacks to mUIHandler.
     */
    private final static int QUERY_MY_ENTERTAIN_SUCCESS = 1;
    private final static int QUERY_MY_ENTERTAIN_FAIL = 2;
    private final static int DELETE_MY_ENTERTAIN_SUCCESS = 3;
    private final static int DELETE_MY_ENTERTAIN_FAIL = 4;
    private final static int ADD_GOOD_SUCCESS = 5;
    private final static int ADD_GOOD_FAIL = 6;
    /**
     * Built with no Looper argument while the activity is being constructed, so it is bound to the
     * main thread and every case below may touch views.
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This runs for every message, including praise and delete results, so a pull
            // gesture's spinner stops once any reply arrives.
            lv_list_zzsq.onRefreshComplete();
            switch (msg.what) {
                case QUERY_MY_ENTERTAIN_SUCCESS:
                    int pageNum = msg.arg1;
                    ArrayList<ChatList> data = (ArrayList<ChatList>) msg.obj;
                    // arg1 holds the page number that was requested; 0 is treated as page 1, which
                    // means a top refresh.
                    setclosedconnectionsListAdapter(data, pageNum == 0 ? 1 : pageNum);
                    break;
                case QUERY_MY_ENTERTAIN_FAIL:
                    toastToMessage("哎呀，服务器被挤爆了，稍后再试");
                    break;
                case DELETE_MY_ENTERTAIN_SUCCESS:
                    toastToMessage("删除成功");
                    // After a delete the list is reloaded from page 1 so the removed post
                    // disappears and paging starts over.
                    mRefreshType = REFRESH_MODE_PULL_DOWN;
                    mNum = 1;
                    getOnlineData(mRefreshType);
                    break;
                case DELETE_MY_ENTERTAIN_FAIL:
                    toastToMessage(R.string.fail);
                    break;
                case ADD_GOOD_SUCCESS: {
                    // position and clickView are set to the row of the tap that sent this request
                    // just before it is handled.
                    ChatList chatList = datalist.get(position);
                    // arg1 is the action that was sent: 1 adds a like and 0 removes one. The count
                    // shown on the tapped view moves by one; for example, the text "5" with action
                    // 1 gives 6.
                    int good_num = msg.arg1;
                    int good = Integer.valueOf(((TextView) clickView).getText().toString());
                    if (good_num == 0) {
                        good--;
                    } else if (good_num == 1) {
                        good++;
                    }
                    String ret = (String) msg.obj;
                    // The view text changes only when the server message reads 成功, but
                    // praise_count and type below are updated either way; type decides what the
                    // next tap in OnClick sends.
                    if (ret.equals("成功")) {
                        ((TextView) clickView).setText(good + "");
                    }
                    chatList.setPraise_count(String.valueOf(good));
                    if (good_num == 0) {
                        chatList.type = "0";
                    } else if (good_num == 1) {
                        chatList.type = "1";
                    }

                    // A liked row gets the red icon and every other row gets the plain one.
                    Drawable modify = null;
                    if (good_num == 0) {
                        modify = getResources().getDrawable(R.drawable.icon_raise);
                    } else if (good_num == 1) {
                        modify = getResources().getDrawable(R.drawable.icon_raise_red);
                    } else {
                        modify = getResources().getDrawable(R.drawable.icon_raise);
                    }
                    // setCompoundDrawables draws with the drawable's current bounds, so they must
                    // be set first or the icon would not appear at its natural size.
                    modify.setBounds(0, 0, modify.getMinimumWidth(), modify.getMinimumHeight());
                    ((TextView) clickView).setCompoundDrawables(modify, null, null, null);
                    if (good_num == 0) {
                        toastToMessage("取消点赞成功");
                    } else if (good_num == 1) {
                        toastToMessage("点赞成功");
                    } else {
                        toastToMessage("msgs");
                    }
                }
                break;
                case ADD_GOOD_FAIL:
                    // The server text is read, but the user only sees the generic failure string.
                    String errorStr = (String) msg.obj;
                    toastToMessage(R.string.fail);
                    break;
                default:
                    break;

            }

            super.handleMessage(msg);
        }

    };
    private PullToRefreshListView lv_list_zzsq;
    private TextView zzsq_title_view;
    private TextView zzsq_title_relase;
    private ImageView back;

    /**
     * Next page number to request. A pull-down sets it to 1, and setclosedconnectionsListAdapter
     * advances it after each non-empty page.
     */
    protected int mNum = 1;
    /**
     * Page size sent with every list request.
     */
    protected int pSize = 10;
    private ImageAddRectAdapter imageAddAdapter;
    private boolean toTop = false;
    /**
     * The rows currently shown. The adapter is handed this same list, so positions from list and
     * adapter callbacks index into it.
     */
    private ArrayList<ChatList> datalist;
    private ZssqMyChatListAdapter mAdapter;
    /**
     * The praise view and row index of the last tap, read by the ADD_GOOD_SUCCESS case.
     */
    private View clickView;
    private int position;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sq_bagua_my_entertainment_activity);
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;

        initViews();

        // datalist must exist before the first load, because the merge step and the click
        // callbacks read it.
        datalist = new ArrayList<ChatList>();
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        mNum = 1;
        getOnlineData(mRefreshType);
    }

    private void initViews() {
        zzsq_title_view = (TextView) findViewById(R.id.zzsq_title_view);
        zzsq_title_relase = (TextView) findViewById(R.id.zzsq_title_relase);
        zzsq_title_relase.setVisibility(View.GONE); //去掉右上角文字
        zzsq_title_view.setText("我的八卦");
        //顶部
        back = (ImageView) findViewById(R.id.zssq_iv_header);
        back.setOnClickListener(this);
        //话题Listview
        lv_list_zzsq = (PullToRefreshListView) findViewById(R.id.lv_list_zzsq);
        lv_list_zzsq.setOnRefreshListener(this);
        // BOTH turns on pull-down refresh and pull-up load-more, which arrive in
        // onPullDownToRefresh and onPullUpToRefresh.
        lv_list_zzsq.setMode(PullToRefreshBase.Mode.BOTH);
        // The long-press listener goes on the inner ListView and opens the delete dialog.
        lv_list_zzsq.getRefreshableView().setOnItemLongClickListener(this);

        //空提示
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_empty.setVisibility(View.GONE);
        lv_list_zzsq.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.zssq_iv_header) { //顶部的返回键
            finish();
        }
    }

    /**
     * type only picks which busy flag guards the request; the page itself comes from mNum, which
     * the caller sets first.
     */
    protected void getOnlineData(final int type) {
        boolean isNetworkConnected = NetworkStatusCheck
                .isNetworkConnected(getApplicationContext());
        // 1。网络可用,
        if (isNetworkConnected) {
            if (type == REFRESH_MODE_PULL_UP) { // 上拉
                if (mLoadingMoreState == LoadingMore.LOADING) {
                    // Stops the indicator for the dropped duplicate gesture, because no reply will
                    // come for it.
                    lv_list_zzsq.onRefreshComplete();
                    return; // 返回停止加载数据
                }
                mLoadingMoreState = LoadingMore.LOADING;

            } else { // 下拉

                if (mLoadingRefreshState == LoadingRefresh.LOADING) {
                    lv_list_zzsq.onRefreshComplete();
                    return; // 返回停止加载数据
                }

                mLoadingRefreshState = LoadingRefresh.LOADING;
            }

            // The list call in getChatListData returns its result directly and so blocks, which is
            // why it runs off the main thread.
            Thread checkLocalDataThread = new Thread(new Runnable() {

                @Override
                public void run() {

                    getChatListData();
                }
            });
            checkLocalDataThread.start();


        } else {
            // Without a network the empty view replaces the list, even if rows were already
            // loaded.
            toastToMessage(R.string.question_tab_fail);
            lv_list_zzsq.onRefreshComplete();
            tv_empty.setVisibility(View.VISIBLE);
            lv_list_zzsq.setVisibility(View.GONE);
        }
    }

    /**
     * 获取我的八卦数据
     */
    protected void getChatListData() {

        // mNum is copied once, so the page number sent matches the arg1 reported back even if a
        // pull-down resets mNum meanwhile.
        int pageNum = mNum;
        NetInterfaceStatusDataStruct nisds = new NetInterface_YiWen(
                this).myGossipList("", "",
                pageNum + "", pSize + "");
        // Both flags are cleared on this worker thread as soon as the call returns, before the
        // handler has merged the page, so a new pull can start during the merge.
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;
        String status = nisds.getStatus();
        Message msg = Message.obtain();
        ArrayList<ChatList> data = new ArrayList<ChatList>();

        // Status "0" means success; the page's list is taken from the result object.
        if ("0".equals(status)) { // 请求成功
            data = (ArrayList<ChatList>) nisds.getObj();
            msg.what = QUERY_MY_ENTERTAIN_SUCCESS;
            msg.arg1 = pageNum;
            msg.obj = data;
            mUIHandler.sendMessage(msg);
        } else {
            msg.what = QUERY_MY_ENTERTAIN_FAIL;
            msg.arg1 = pageNum;
            mUIHandler.sendMessage(msg);

            return;
        }

    }


    /**
     * 更新话题列表 dataAll 本次获取的数据 type：本次请求的页码
     */
    protected void setclosedconnectionsListAdapter(ArrayList<ChatList> dataAll, int type) {

        // 1.无数据，页码刷新,顶部刷新
        if ((dataAll == null || dataAll.size() == 0)) {
            // An empty page with nothing loaded yet simply shows the empty view.
            if (datalist == null || datalist.size() == 0) {
                tv_empty.setVisibility(View.VISIBLE);
                lv_list_zzsq.setVisibility(View.GONE);
            } else {
                tv_empty.setVisibility(View.GONE);
                lv_list_zzsq.setVisibility(View.VISIBLE);
                // An empty first page means the user has no posts left, for example after deleting
                // the last one, so the old rows are cleared. An empty later page keeps the rows
                // and leaves mNum unchanged, so the next pull-up asks for the same page again.
                if (type == 1) {
                    if (datalist != null) {
                        datalist.clear();
                    }
                    tv_empty.setVisibility(View.VISIBLE);
                    lv_list_zzsq.setVisibility(View.GONE);
                }
            }

            // The adapter is refreshed even after a clear, so removed rows vanish from the list.
            if (mAdapter != null) {
                mAdapter.setChat(datalist);
                mAdapter.notifyDataSetChanged();
            } else { // 3.无数据,初次加载
                if (datalist != null && datalist.size() > 0) {
                    tv_empty.setVisibility(View.GONE);
                    lv_list_zzsq.setVisibility(View.VISIBLE);
                    // This adapter gets null as its last argument, while the one built in the data
                    // branch below gets this activity.
                    mAdapter = new ZssqMyChatListAdapter(this, datalist,
                            onItemClickClass, imageAddAdapter, null);
                    lv_list_zzsq.setAdapter(mAdapter);
                } else {
                    tv_empty.setVisibility(View.VISIBLE);
                    lv_list_zzsq.setVisibility(View.GONE);
                }
            }
            return;
        }

        if (datalist == null) {
            datalist = new ArrayList<ChatList>();
        }

        // 2.有数据，顶部加载
        if (type == 1) { // 顶部刷新
            // A top refresh replaces the rows and points the next pull-up at page 2. Otherwise the
            // next page is one past the page just received; for example, page 3 sets mNum to 4.
            datalist.clear();
            mNum = 2;
        } else { // 底部刷新
            mNum = type + 1;
        }
        datalist.addAll(dataAll);

        // 5。 更多数据
        if (datalist != null && datalist.size() > 0) {
            tv_empty.setVisibility(View.GONE);
            lv_list_zzsq.setVisibility(View.VISIBLE);
            if (mAdapter != null) {
                mAdapter.setChat(datalist);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter = new ZssqMyChatListAdapter(this, datalist,
                        onItemClickClass, imageAddAdapter, MyEntertainmentActivity.this);
                lv_list_zzsq.setAdapter(mAdapter);
            }
        } else {
            tv_empty.setVisibility(View.VISIBLE);
            lv_list_zzsq.setVisibility(View.GONE);
        }
        if (toTop) {

            lv_list_zzsq.getRefreshableView().setSelection(0);
        }
    }

    /**
     * Receives taps on a post's image thumbnails and opens ImageShowActivity at the tapped image.
     */
    ImageAddRectAdapter.OnItemClickClassList onItemClickClass = new ImageAddRectAdapter.OnItemClickClassList() {
        @Override
        public void OnItemClick(View v, ArrayList<String> infos, String path) {
            Intent intent = new Intent();
            // currnum ends as the 1-based index of the last entry equal to path, or 0 if none
            // matches. For example, infos [a, b, a] with path a gives 3, which is sent below as 2;
            // with no match the extra is -1.
            int currnum = 0;
            if (infos != null && infos.size() > 0) {
                int fronum = 0;
                for (int i = 0; i < infos.size(); i++) {
                    fronum = fronum + 1; // 查询点击是那一条；
                    if (infos.get(i).equals(path)) { // item可能重复
                        currnum = fronum; // 点击的是第几条信息
                    }
                }
            }
            intent.putExtra("main", "webview");


            intent.putExtra("currnum", currnum - 1); // 点击的是第几条信息
            intent.putStringArrayListExtra("infos", infos);
            intent.setClass(MyEntertainmentActivity.this, ImageShowActivity.class);
            startActivityForResult(intent, 1);
        }

    };

    @Override
    // item 点击
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position is used directly as an index into datalist.
        ChatList chat = datalist.get(position);

        Intent intent = new Intent(this,
                UserTopicDetailActivity.class);
        intent.putExtra("topicid", chat.getTheme_id());
        intent.putExtra("username", chat.getIssure_name());
        intent.putExtra("userdep", chat.getIssurer_dept());
        intent.putExtra("topic_cr_phone", chat.getPhone_no());
        intent.putExtra("content", chat.getTalk_desc());
        intent.putExtra("relasetime", chat.getCreate_time());
        intent.putExtra("commentcount", chat.getComment_count());
        intent.putExtra("suncount", chat.getPraise_count());
        // type is "1" when the user has liked the post, which matches the red icon set in the
        // handler.
        intent.putExtra("type", chat.type);
        intent.putExtra("is_anonymity", chat.getIs_anonymity());//是否匿名0，否1，是
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        mNum = 1;
        getOnlineData(mRefreshType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // mNum is not reset, so this asks for the page recorded after the last successful load.
        mRefreshType = REFRESH_MODE_PULL_UP;
        getOnlineData(mRefreshType);
    }

    /**
     * Adapter callback for the praise button. It stores the tapped view and row, then sends the
     * opposite of the row's state: "1" to like when type is "0", and "0" to unlike when type is
     * "1". Any other type sends nothing.
     */
    @Override
    public void OnClick(String id, View img, int position) {
        this.clickView = img;
        this.position = position;
        ChatList chat = datalist.get(position);
        if (chat.type.equals("0")) {
            setAndCancelPraise(id, "1");
        } else if (chat.type.equals("1")) {
            setAndCancelPraise(id, "0");
        }

    }

    /**
     * Opens the same detail screen as onItemClick, but without the type extra.
     */
    @Override
    public void clickMoreComment(String theme_id, int position) {
        ChatList chat = datalist.get(position);

        Intent intent = new Intent(MyEntertainmentActivity.this,
                UserTopicDetailActivity.class);
        intent.putExtra("topicid", chat.getTheme_id());
        intent.putExtra("username", chat.getIssure_name());
        intent.putExtra("userdep", chat.getIssurer_dept());
        intent.putExtra("topic_cr_phone", chat.getPhone_no());
        intent.putExtra("content", chat.getTalk_desc());
        intent.putExtra("relasetime", chat.getCreate_time());
        intent.putExtra("commentcount", chat.getComment_count());
        intent.putExtra("suncount", chat.getPraise_count());

        intent.putExtra("is_anonymity", chat.getIs_anonymity());//是否匿名0，否1，是

        startActivity(intent);
    }

    /**
     * The tapped view and row are copied now, because another tap may overwrite clickView and
     * position before this reply arrives.
     */
    public void setAndCancelPraise(String theme_id, final String action) {
        final View praiseView = clickView;
        final int praisePosition = position;
        try {
            NetInterfaceWithUI_YiWen nauy = new NetInterfaceWithUI_YiWen(
                    this, new NetIFUI.NetInterfaceListener() {

                @Override
                public void finish(NetInterfaceStatusDataStruct nisds) {
                    String ret = nisds.getStatus();
                    Message msg = Message.obtain();
                    if ("0".equals(ret)) {
                        msg.what = ADD_GOOD_SUCCESS;
                        // action is "0" or "1" from OnClick, so arg1 becomes 0 or 1.
                        msg.arg1 = Integer.valueOf(action);
                        msg.obj = nisds.getMessage();
                        // Posted rather than sent, so the captured view and row are restored on
                        // the main thread just before the handler reads them; dispatchMessage then
                        // runs handleMessage at once.
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                clickView = praiseView;
                                position = praisePosition;
                                mUIHandler.dispatchMessage(msg);
                            }
                        });
                    } else {
                        // The failure path needs no view or row, so it is sent directly.
                        msg.what = ADD_GOOD_FAIL;
                        mUIHandler.sendMessage(msg);
                    }
                }
            });
            nauy.setAndCancelPraise(theme_id, action, "3");
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //删除对话框
        ChatList chat = datalist.get(position);
        deleteDialog(chat);
        // Returning true consumes the long press so no item click follows it.
        return true;
    }

    /**
     * Shows a two-button dialog. Confirming deletes the post by its theme_id and closes the
     * dialog; cancelling only closes it.
     */
    private void deleteDialog(ChatList chat) {
            final String id = chat.theme_id;

                LayoutInflater mInflater = LayoutInflater.from(MyEntertainmentActivity.this);
                View view = mInflater.inflate(R.layout.dialog_two_btn_view, null);
                TextView sure = (TextView) view.findViewById(R.id.tv_sure);
                TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);

                final CusDialog myDialog = new CusDialog(MyEntertainmentActivity.this, R.style.CustomProgressDialog);
                myDialog.showDialog(view, 0, 0, 0, false);

                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delTrashTalk(id);
                        myDialog.dismiss();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
    }

    /**
     * 删除
     *
     * @param theme_id 话题id
     *
     */
    public void delTrashTalk(String theme_id) {

        try {
            NetInterfaceWithUI_YiWen tlnwu = new NetInterfaceWithUI_YiWen(
                this, new NetIFUI.NetInterfaceListener() {

                @Override
                public void finish(NetInterfaceStatusDataStruct nisds) {
                    // Status "0" is success. Either result goes to mUIHandler, where success
                    // reloads the list from page 1.
                    String ret = nisds.getStatus();
                    Message msg = Message.obtain();
                    if ("0".equals(ret)) {
                        msg.what = DELETE_MY_ENTERTAIN_SUCCESS;
                        mUIHandler.sendMessage(msg);
                    } else {
                        msg.what = DELETE_MY_ENTERTAIN_FAIL;
                        mUIHandler.sendMessage(msg);
                    }
                }
            });

            tlnwu.delTrashTalk(theme_id);

        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public void deleteItem(int position) {
        ChatList chat = datalist.get(position);
        deleteDialog(chat);
    }
}
