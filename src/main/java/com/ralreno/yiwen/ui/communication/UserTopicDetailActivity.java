/*
 * Shows one discussion topic with its comments: a header view sits above a pull-to-refresh comment
 * list, and a bottom bar lets the user post a comment, optionally anonymously. The header is first
 * filled from the intent extras. Every server call goes through NetInterfaceWithUI_YiWen with a
 * listener that turns the reply status into a Message for DetailHandler, which then updates the
 * views. onResume loads the current comment page and the topic detail, and the detail reply
 * overwrites the header, the praise state and the poster phone. Comment paging is kept in mNum,
 * and the counters detailAsked and commentsAsked let the handler ignore replies to requests that a
 * newer one has replaced.
 */
package com.ralreno.yiwen.ui.communication;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.ImageAddRectAdapter;
import com.ralreno.yiwen.adapter.communication.CommentListAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.CommentData;
import com.ralreno.yiwen.bean.TopicDetailData;
import com.ralreno.yiwen.bean.communication.CommentListAndCountData;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.net.NetworkStatusCheck;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.ui.image.Fc_PicPreviewOrDeleteActivity;
import com.ralreno.yiwen.widget.GridViewInScrollView;
import com.ralreno.yiwen.widget.HeadImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UserTopicDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, CommentListAdapter.DealItemActionListener {
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    private GridViewInScrollView gv_add_images;
    private ImageAddRectAdapter imageAddAdapter;
    /**
     * Anonymity flag sent with each new comment, "0" for named and "1" for anonymous; the
     * ll_anonymity click flips it between the two values.
     */
    private String anonymity = "0";
    /**
     * Cleared once the picture grid has been built, so later detail refreshes leave the existing
     * grid adapter in place.
     */
    private boolean first = true;

    private LayoutInflater inflater;
    private TextView common_title_TV_center;
    private ImageView iv_anonymity;
    private HeadImageView iv_header;
    private TextView tv_username;
    private TextView tv_dep;
    private TextView tv_content;
    private TextView tv_time;
    private TextView tv_anonymity;
    private TextView ri_count;//多少人爱
    private TextView comment_count;//多少人评论

    private TextView emptyText; // 无数据时的空白显示
    private ProgressBar progressbar;

    private Button btn_release; // 主题贴列表的全部的这边隐藏掉
    private EditText et_comment_input;//评论内容
    private PullToRefreshListView lv_list;
    private ImageView iv_fc_send;
    private CommentListAdapter commentAdapter;
    private ArrayList<CommentData> dataList;
    private DetailHandler detailHandler;
    private RelativeLayout rl_body;

    private static final int DETAIL_SUCCESS = 0;
    private static final int DETAIL_FAIL = 1;
    private static final int QUERY_COMMENT_SUCCESS = 2;
    private static final int QUERY_COMMENT_FAIL = 3;
    private static final int ADD_COMMENT_SUCCESS = 4;
    private static final int ADD_COMMENT_FAIL = 5;
    private static final int ADD_GOOD_SUCCESS = 6;
    private static final int ADD_GOOD_FAIL = 7;
    private static final int DELETE_SUCCESS = 8;
    private static final int DELETE_FAIL = 9;

    private String content = "";
    private String username = "";
    private String userdep = "";
    private String relasetime = "";
    private String suncount = "";

    private String is_anonymity = "";
    private String commentcount = "";
    /**
     * Praise state of the topic: "1" shows the red icon and a click on the count then sends a
     * cancel, while "0" shows the plain icon and a click sends a praise. It starts from the intent
     * extra and is replaced by each detail reply and each successful praise call.
     */
    private String type = "";
    private String topicid = "";
    /**
     * Phone of the topic's poster. It sets the avatar, decides whether the viewer is the anonymous
     * poster, and is sent as receive_phone with every new comment.
     */
    private String topic_cr_phone = "";

    private RelativeLayout rl_picture_select,rl_comment_bottom;
    private RelativeLayout rl_inputtop;
    private TopicDetailData topicDetailData;
    // the newest detail and comment queries: a reply to an older one that arrives later is dropped
    private int detailAsked, commentsAsked;
    /**
     * Decides how a successful comment page is merged. REFRESH_MODE_PULL_DOWN replaces the list
     * and REFRESH_MODE_PULL_UP appends to it.
     */
    protected int mRefreshType = 0;
    protected final int REFRESH_MODE_PULL_DOWN = 1;
    protected final int REFRESH_MODE_PULL_UP = 2;
    /**
     * 1-based number of the comment page to request next. It is set back to 1 before a full
     * reload, becomes 2 after page 1 arrives on a pull-down, and goes up by one after each
     * non-empty pull-up page.
     */
    protected int mNum = 1;
    // pagesize
    protected int pSize = 10;

    protected enum LoadingRefresh {
        LOADING, IDLE
    }
    /**
     * Set to LOADING by getOnlineData before a pull-down request and back to IDLE in
     * qryCommentList.
     */
    protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;

    protected enum LoadingMore {
        LOADING, IDLE
    }

    protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        // The handler is created on the UI thread in onCreate, so every result message is
        // processed on that thread, where touching the views is allowed.
        detailHandler = new DetailHandler(this);
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;
        dataList = new ArrayList<CommentData>();
        // initDatas must run before initViews, because initViews reads the extras it stores.
        initDatas();
        initViews();
    }

    private void initDatas() {
        // A missing extra becomes "" or "0", so the equals calls and text concatenation in
        // initViews never see null. The counts default to "0" and show as "(0)", and a missing
        // type shows the plain praise icon.
        content = getIntent().getStringExtra("content") == null ? "" : getIntent().getStringExtra("content");
        username = getIntent().getStringExtra("username") == null ? "" : getIntent().getStringExtra("username");
        userdep = getIntent().getStringExtra("userdep") == null ? "" : getIntent().getStringExtra("userdep");
        relasetime = getIntent().getStringExtra("relasetime") == null ? "" : getIntent().getStringExtra("relasetime");
        suncount = getIntent().getStringExtra("suncount") == null ? "0" : getIntent().getStringExtra("suncount");
        commentcount = getIntent().getStringExtra("commentcount") == null ? "0" : getIntent().getStringExtra("commentcount");
        topicid = getIntent().getStringExtra("topicid") == null ? "" : getIntent().getStringExtra("topicid");
        topic_cr_phone = getIntent().getStringExtra("topic_cr_phone") == null ? "" : getIntent().getStringExtra("topic_cr_phone");
        is_anonymity = getIntent().getStringExtra("is_anonymity") == null ? "" : getIntent().getStringExtra("is_anonymity");
        type = getIntent().getStringExtra("type") == null ? "0" : getIntent().getStringExtra("type");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume loads page mNum in append mode. For example, the first resume with mNum 1
        // appends page 1 to the empty list and moves mNum to 2. The detail query then refreshes
        // the header and the counts.
        mRefreshType = REFRESH_MODE_PULL_UP;
        getOnlineData(mRefreshType);
        showTalkMoreMessage(topicid);
    }


    private void initViews() {
        inflater = getLayoutInflater();
        View headlayout = inflater.inflate(R.layout.activity_detail_header, null);
        iv_header = (HeadImageView) headlayout.findViewById(R.id.iv_header);
        tv_username = (TextView) headlayout.findViewById(R.id.tv_username);
        tv_dep = (TextView) headlayout.findViewById(R.id.tv_dep);
        // Only "0" shows the poster's name and avatar. Any other value, including the "" default
        // for a missing extra, takes the anonymous branch.
        if (is_anonymity.equals("0")) {
            iv_header.setMobile(topic_cr_phone);
            tv_username.setText(username);
            tv_dep.setText(userdep);
        } else {
            tv_username.setText("匿名");
            iv_header.setMobile("");
            // In the anonymous case only the poster sees their own department, marked "(已匿名)",
            // which is detected by matching the bound account phone. Every other viewer sees
            // "...".
            if (topic_cr_phone.equals(AccountData.getInstance().getBindphonenumber())) {
                tv_dep.setText(userdep + "(已匿名)");
            } else {
                tv_dep.setText("...");
            }
        }
        tv_content = (TextView) headlayout.findViewById(R.id.tv_content);
        if ((content != null) && (!"".equals(content))) {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(content);
        } else {
            tv_content.setVisibility(View.GONE);
        }
        tv_time = (TextView) headlayout.findViewById(R.id.tv_time);
        rl_picture_select =  (RelativeLayout)headlayout.findViewById(R.id.rl_picture_select);
        gv_add_images = (GridViewInScrollView)headlayout.findViewById(R.id.gv_add_images);
        tv_time.setText("发布日期:" + relasetime);

        common_title_TV_center = (TextView) findViewById(R.id.common_title_TV_center);
        common_title_TV_center.setText(username + "的八卦");

        btn_release = (Button) findViewById(R.id.btn_release);
        btn_release.setVisibility(View.GONE);
        et_comment_input = (EditText) findViewById(R.id.et_comment_input);
        ri_count = (TextView) findViewById(R.id.ri_count);
        comment_count = (TextView) findViewById(R.id.comment_count);
        ri_count.setText("(" + suncount + ")");
        Drawable d= null;
        // Type "1" selects the red praise icon. "0" and any other value select the plain one.
        if(type.equals("0")){
            d = getResources().getDrawable(R.drawable.icon_raise);
        }else if(type.equals("1")){
            d = getResources().getDrawable(R.drawable.icon_raise_red);
        }else{
            d = getResources().getDrawable(R.drawable.icon_raise);
        }
        // setCompoundDrawables draws with the bounds the drawable already has, so the bounds must
        // be set first or the icon would have no size.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        ri_count.setCompoundDrawables(d, null, null, null);// 设置图片在文字的左边
        comment_count.setText("(" + commentcount + ")");
        rl_inputtop = (RelativeLayout) findViewById(R.id.rl_inputtop);
        rl_comment_bottom = (RelativeLayout) findViewById(R.id.rl_comment_bottom);
        iv_anonymity = (ImageView) findViewById(R.id.iv_anonymity);
        tv_anonymity = (TextView) findViewById(R.id.tv_anonymity);

        iv_fc_send = (ImageView) findViewById(R.id.iv_fc_send);
        emptyText = (TextView) findViewById(R.id.emptyText);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        progressbar.setVisibility(View.GONE);
        rl_body = (RelativeLayout) findViewById(R.id.rl_body);
        lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
        // The header is added before any adapter is set, which older ListView versions require.
        // The adapter is only attached later, in setclosedconnectionsListAdapter.
        lv_list.getRefreshableView().addHeaderView(headlayout);

        // BOTH turns on pull-down (reload from page 1) and pull-up (next page), which reach
        // onPullDownToRefresh and onPullUpToRefresh.
        lv_list.setMode(PullToRefreshBase.Mode.BOTH);
        lv_list.setOnRefreshListener(this);
        lv_list.setOnItemClickListener(this);
    }

    /**
     * 加评论
     * topiccontent  评论内容
     * is_anonymity  是否匿名
     * receive_phone 被点赞(评论)的手机号
     * topic_id      被点赞(评论)的主题贴id
     */
    public void addComments(String topiccontent, String is_anonymity, String receive_phone, String topic_id) {
        try {
            NetIFUI.NetInterfaceListener nilistener = new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct status) {
                    // A status of "0" counts as success in every listener in this class, and any
                    // other status becomes the matching FAIL message.
                    if ("0".equals(status.getStatus())) {
                        Message msg = Message.obtain();
                        msg.what = ADD_COMMENT_SUCCESS;
                        detailHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = ADD_COMMENT_FAIL;
                        detailHandler.sendMessage(msg);
                    }
                }
            };
            new NetInterfaceWithUI_YiWen(UserTopicDetailActivity.this,
                    nilistener).addComments(topiccontent, is_anonymity, receive_phone, topic_id, "5");
        } catch (Exception e) {
            // If building or sending the request throws, the exception is caught here, so no
            // message is posted and the screen stays as it was.
            e.getStackTrace();
        }
    }

    /**
     * 点赞(取消点赞)
     * topic_id      被点赞(评论)的主题贴id
     * type          赞标志  0：取消点赞  1：点赞
     */
    public void setAndCancelPraise(String topic_id, final String type) {
        try {
            NetIFUI.NetInterfaceListener nilistener = new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct status) {
                    if ("0".equals(status.getStatus())) {
                        Message msg = Message.obtain();
                        msg.what = ADD_GOOD_SUCCESS;
                        // type must be a numeric string. The only callers in this class pass "0"
                        // or "1", and the handler stores that value back into the type field.
                        msg.arg1 = Integer.valueOf(type);
                        msg.obj = status.getMessage();
                        detailHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = ADD_GOOD_FAIL;
                        detailHandler.sendMessage(msg);
                    }
                }
            };
            new NetInterfaceWithUI_YiWen(UserTopicDetailActivity.this,
                    nilistener).setAndCancelPraise(topic_id, type, "3");
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 查询评论列表
     */
    public void qryCommentList(String topic_id) {
        // Both loading flags are put back to IDLE before the request is even sent, so a new pull
        // is not blocked by one still in flight. Overlapping replies are sorted out by
        // commentsAsked instead.
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;
        // Each query takes the next number. The handler keeps a success reply only if its number
        // still equals commentsAsked, so an older reply that arrives late is dropped.
        final int asked = ++commentsAsked;
        try {
            NetIFUI.NetInterfaceListener nilistener = new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct status) {
                    if ("0".equals(status.getStatus())) {
                        Message msg = Message.obtain();
                        msg.what = QUERY_COMMENT_SUCCESS;
                        // mNum is read when the reply arrives, not when the request was sent. The
                        // handler passes that value on as the type argument of
                        // setclosedconnectionsListAdapter.
                        msg.arg1 = mNum;
                        msg.arg2 = asked;
                        msg.obj = status.getObj();
                        detailHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = QUERY_COMMENT_FAIL;
                        detailHandler.sendMessage(msg);
                    }
                }
            };
            new NetInterfaceWithUI_YiWen(UserTopicDetailActivity.this,
                    nilistener).qryCommentList(topic_id,
                    String.valueOf(mNum),
                    String.valueOf(pSize), "5");
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 删除一条评论
     */
    public void delComment(String comment_id) {
        try {
            NetIFUI.NetInterfaceListener nilistener = new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct status) {
                    if ("0".equals(status.getStatus())) {
                        Message msg = Message.obtain();
                        msg.what = DELETE_SUCCESS;
                        detailHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = DELETE_FAIL;
                        detailHandler.sendMessage(msg);
                    }
                }
            };
            new NetInterfaceWithUI_YiWen(UserTopicDetailActivity.this,
                    nilistener).delComment(comment_id, "13");
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 显示主题内容与评论、赞的数量
     */
    public void showTalkMoreMessage(String topicid) {
        // Same stale-reply scheme as the comment query, using detailAsked.
        final int asked = ++detailAsked;
        try {
            NetIFUI.NetInterfaceListener nilistener = new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct status) {
                    if ("0".equals(status.getStatus())) {
                        Message msg = Message.obtain();
                        msg.what = DETAIL_SUCCESS;
                        // The result goes with the message; DETAIL_SUCCESS stores it in the field
                        // that initTopicData reads, unless a newer query was sent meanwhile.
                        msg.arg1 = asked;
                        msg.obj = status.getObj();
                        detailHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = DETAIL_FAIL;
                        detailHandler.sendMessage(msg);
                    }
                }
            };
            new NetInterfaceWithUI_YiWen(UserTopicDetailActivity.this,
                    nilistener).showTalkMoreMessage(topicid);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { // 下拉刷新
        // A pull-down restarts from page 1 and resets the mode to BOTH, so pull-up paging is
        // available again after the reload.
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        mNum = 1;
        lv_list.setMode(PullToRefreshBase.Mode.BOTH);
        getOnlineData(mRefreshType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { // 上拉加载更多
        mRefreshType = REFRESH_MODE_PULL_UP;
        getOnlineData(mRefreshType);
    }

    /**
     * 发送网络请求获取数据
     */
    protected void getOnlineData(int mRefreshType) {
        // Without a network connection, only a toast is shown and the pull indicator is closed, so
        // no request or state change happens.
        if (NetworkStatusCheck
                .isNetworkConnected(getApplicationContext())) {
            if (mRefreshType == REFRESH_MODE_PULL_UP) {
                // A pull that finds a load of the same kind marked LOADING just closes the
                // indicator and returns without sending anything.
                if (mLoadingMoreState == LoadingMore.LOADING) {
                    lv_list.onRefreshComplete(); // 关闭pulllistview
                    return;
                } else {
                    mLoadingMoreState = LoadingMore.LOADING;
                }
            } else {
                if (mLoadingRefreshState == LoadingRefresh.LOADING) {
                    lv_list.onRefreshComplete(); // 关闭pulllistview
                    return;
                } else {
                    mLoadingRefreshState = LoadingRefresh.LOADING;
                }
            }
            qryCommentList(topicid);
        } else {
            toastToMessage(R.string.question_tab_fail);
            lv_list.onRefreshComplete(); // 关闭pulllistview
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    protected void setclosedconnectionsListAdapter(
            ArrayList<CommentData> data, int type) {
        // A non-empty page either replaces the list (pull-down) or is appended to it (pull-up).
        // For example, a pull-down reply of 10 comments clears the list, adds the 10 and sets mNum
        // to 2, and a later pull-up adds page 2 and makes mNum 3.
        if ((data != null) && (data.size() != 0)) {    // 获取数据成功
            if (dataList == null) {
                dataList = new ArrayList<CommentData>();
            }

            if (mRefreshType == REFRESH_MODE_PULL_DOWN) {
                dataList.clear();
                // Page 1 has just been loaded, so the next pull-up must ask for page 2.
                mNum = 2;
            } else if (mRefreshType == REFRESH_MODE_PULL_UP) {
                mNum++;
            }
            dataList.addAll(data);
            emptyText.setVisibility(View.GONE);
            lv_list.setVisibility(View.VISIBLE);
            lv_list.onRefreshComplete();
            // The adapter is created once, on the first reply. Later replies pass it the list
            // again and notify it to redraw.
            if (commentAdapter == null) {
                commentAdapter = new CommentListAdapter(this, dataList, this);
                lv_list.setAdapter(commentAdapter);
            } else {
                commentAdapter.setDataList(dataList);
                commentAdapter.notifyDataSetChanged();
            }
        } else {
            if (dataList != null && dataList.size() != 0) {
                // The list is only cleared when type equals REFRESH_MODE_PULL_DOWN (1). Because
                // the handler passes mNum, this happens when an empty reply arrives while mNum is
                // 1, for example after a deleted last comment triggers a reload from page 1.
                if (type == REFRESH_MODE_PULL_DOWN) {
                    if (dataList != null) {
                        dataList.clear();
                    }
                }
            }
            if (commentAdapter == null) {
                commentAdapter = new CommentListAdapter(this, dataList, this);
                lv_list.setAdapter(commentAdapter);
            } else {
                commentAdapter.setDataList(dataList);
                commentAdapter.notifyDataSetChanged();
            }
            lv_list.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case (R.id.iv_back):
                finish();
                break;
            case (R.id.iv_fc_send):
                // The text is trimmed first, so input made only of spaces is ignored and no
                // request is sent.
                String comment = et_comment_input.getText().toString().trim();
                if ("".equals(comment)) return;
                addComments(comment, anonymity, topic_cr_phone, topicid);
                break;
            case (R.id.ll_anonymity):
                // The flag and the checkbox look are switched together, so the icon and text
                // colour always match what the next comment will send.
                if ("0".equals(anonymity)) {
                    anonymity = "1";
                    iv_anonymity.setImageDrawable(getResources().getDrawable(R.drawable.anonymity_checked));
                    tv_anonymity.setTextColor(getResources().getColor(R.color.blue_in));
                } else {
                    anonymity = "0";
                    iv_anonymity.setImageDrawable(getResources().getDrawable(R.drawable.anonymity_uncheck));
                    tv_anonymity.setTextColor(getResources().getColor(R.color.ano_uncheck));
                }
                break;
        }
    }

    @Override
    public void deleteComment(String commentid) {
        // Called from CommentListAdapter. A successful delete reloads the comments from page 1 and
        // refreshes the counts through the DELETE_SUCCESS message.
        delComment(commentid);
    }

    private class DetailHandler extends Handler {

        private WeakReference<UserTopicDetailActivity> tempActivity;

        public DetailHandler(UserTopicDetailActivity ma) {
            this.tempActivity = new WeakReference<UserTopicDetailActivity>(ma);
        }

        @Override
        public void dispatchMessage(Message msg) {
            UserTopicDetailActivity topicdetail = tempActivity.get();
            switch (msg.what) {
                case DETAIL_SUCCESS:
                    // Only the reply to the newest detail query is stored. An older one arriving
                    // after a newer request was sent is dropped and leaves the header as it is.
                    if (msg.arg1 == detailAsked) {
                        topicDetailData = (TopicDetailData) msg.obj;
                        initTopicData();
                    }
                    break;
                case DETAIL_FAIL:
                    toastToMessage(R.string.fail);
                    break;
                case QUERY_COMMENT_SUCCESS:
                    // A late reply to a superseded comment query is dropped here, so it cannot
                    // merge an old page into the list.
                    if (msg.arg2 != commentsAsked) {
                        break;
                    }
                    int refreshType = msg.arg1;
                    // A value of 0 is treated as 1, which makes the empty-reply branch of
                    // setclosedconnectionsListAdapter clear the list.
                    if (refreshType == 0) {
                        refreshType = 1;
                    }
                    CommentListAndCountData queryListAndCountData = (CommentListAndCountData) msg.obj;
                    ArrayList<CommentData> queryDataList = queryListAndCountData.commentsListDatas;
                    setclosedconnectionsListAdapter(queryDataList, refreshType);
                    break;
                case QUERY_COMMENT_FAIL:
                    toastToMessage(R.string.fail);
                    lv_list.onRefreshComplete(); // 关闭pulllistview
                    break;
                case ADD_COMMENT_SUCCESS:
                    toastToMessage("评论成功");
                    et_comment_input.setText("");
                    InputMethodManager imm = (InputMethodManager)getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_comment_input.getWindowToken(), 0);
                    // After posting, the comments are reloaded from page 1 as a pull-down, so the
                    // new comment shows in the list. The detail is queried again so the comment
                    // count updates.
                    mRefreshType = REFRESH_MODE_PULL_DOWN;
                    mNum = 1;
                    getOnlineData(mRefreshType);
                    showTalkMoreMessage(topicid);
                    break;
                case ADD_COMMENT_FAIL:
                    toastToMessage(R.string.fail);
                    break;
                case ADD_GOOD_SUCCESS:
                    int type = msg.arg1;
                    // The praise state is stored at once, so a second click before the detail
                    // reply arrives already sends the opposite action. The detail query then
                    // brings the new count and the server's own type.
                    UserTopicDetailActivity.this.type = String.valueOf(type);
                    if(type == 0){
                        toastToMessage("取消点赞成功");
                    }else if(type == 1){
                        toastToMessage("点赞成功");
                    }
                    showTalkMoreMessage(topicid);
                    break;
                case ADD_GOOD_FAIL:
                    toastToMessage(R.string.fail);
                    break;
                case DELETE_SUCCESS:
                    toastToMessage("删除成功");
                    mRefreshType = REFRESH_MODE_PULL_DOWN;
                    mNum = 1;
                    getOnlineData(mRefreshType);
                    showTalkMoreMessage(topicid);
                    break;
                case DELETE_FAIL:
                    toastToMessage("删除失败，请稍后再试");
                    break;
            }
        }
    }
    /**
     * Picture taps open Fc_PicPreviewOrDeleteActivity with the tapped path in preview mode and the
     * delete button hidden, using request code 1.
     */
    ImageAddRectAdapter.OnItemClickClass onItemClickClass = new ImageAddRectAdapter.OnItemClickClass() {
        @Override
        public void OnItemClick(View v, String path) {
            Intent intent = new Intent(UserTopicDetailActivity.this, Fc_PicPreviewOrDeleteActivity.class);
            intent.putExtra("imageurl", path);
            intent.putExtra("channel", "preview");
            intent.putExtra("isShowDelete", "no");
            UserTopicDetailActivity.this.startActivityForResult(intent, 1);
        }
    };
    /**
     * Fills the header from the last stored detail reply. It does nothing while topicDetailData is
     * null, and it also updates the phone, anonymity and praise-state fields that the other code
     * reads.
     */
    private void initTopicData() {

        if (topicDetailData != null) {
            topic_cr_phone = topicDetailData.PHONE_NO;
            is_anonymity = topicDetailData.IS_ANONYMITY;
            type = topicDetailData.TYPE;
            Drawable d= null;
            if(type.equals("0")){
                d = getResources().getDrawable(R.drawable.icon_raise);
            }else if(type.equals("1")){
                d = getResources().getDrawable(R.drawable.icon_raise_red);
            }else{
                d = getResources().getDrawable(R.drawable.icon_raise);
            }
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            ri_count.setCompoundDrawables(d, null, null, null);// 设置图片在文字的左边
            // A fresh listener is set on each detail reply. It reads the type field at click time,
            // so it follows the latest state; with a type other than "0" or "1" the click sends
            // nothing.
            ri_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(type.equals("0")){
                        setAndCancelPraise(topicid,"1");
                    }else if(type.equals("1")){
                        setAndCancelPraise(topicid,"0");
                    }


                }
            });
            // The avatar and department follow the same anonymity rules as initViews, but with the
            // server's values. The name, however, is always set from ISSUER_NAME.
            if (topicDetailData.IS_ANONYMITY.equals("0")) {
                iv_header.setMobile(topicDetailData.PHONE_NO);
            } else {
                iv_header.setMobile("");
            }
            tv_username.setText(topicDetailData.ISSUER_NAME);
            if (topicDetailData.IS_ANONYMITY.equals("0")) {
                tv_dep.setText(topicDetailData.ISSUER_DEPT);
            } else {
                if (topicDetailData.PHONE_NO.equals(AccountData.getInstance().getBindphonenumber())) {
                    tv_dep.setText(topicDetailData.ISSUER_DEPT + "(已匿名)");
                } else {
                    tv_dep.setText("...");
                }
            }
            if (topicDetailData.TALK_DESC != null && !"".equals(topicDetailData.TALK_DESC)) {
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(topicDetailData.TALK_DESC);
            } else {
                tv_content.setVisibility(View.GONE);
            }
            tv_time.setText("发布日期:" + topicDetailData.CREATE_DATE);

            ri_count.setText("(" + topicDetailData.PRAISE_COUNT + ")");
            comment_count.setText("(" + topicDetailData.COMMENT_COUNT + ")");
            // The grid is only built on the first reply that has pictures. Later replies,
            // including after a praise or comment, do not rebuild it even if the list changed.
            if(topicDetailData.picList != null && topicDetailData.picList.size() > 0 && first ){
                first = false;
                rl_picture_select.setVisibility(View.VISIBLE);
                imageAddAdapter = new ImageAddRectAdapter(UserTopicDetailActivity.this, onItemClickClass, topicDetailData.picList,"",false,null) ;
                gv_add_images.setAdapter(imageAddAdapter);
            }


        }
    }
}
