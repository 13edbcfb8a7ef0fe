/*
 * Shows the comments on one answer, whose id comes in with the intent, together with its praise
 * count, a praise toggle, a comment box with an anonymity switch and a delete action per comment.
 * Each server request goes through NetInterfaceWithUI_YiWen. Its listener treats status "0" as
 * success and posts a message code to CommentlHandler, which updates the views and often starts
 * follow-up requests such as reloading page 1 and the counts. Paging state is shared through mNum,
 * mRefreshType and the two loading flags: a pull-down fetches page 1 and replaces the list, a
 * pull-up fetches the next page and appends it. onResume starts a fresh load each time the screen
 * comes back, and a layout resize switches the bottom bar between showing counts and showing the
 * input.
 */
package com.ralreno.yiwen.ui.communication;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.communication.SquareAnswerListAdapter;
import com.ralreno.yiwen.adapter.communication.ZssqSquarecommentAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.CommentData;
import com.ralreno.yiwen.bean.communication.CommentListAndCountData;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.net.NetworkStatusCheck;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.widget.RelativeForEditChangeListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Acts as the listener for both pull directions and as the adapter's item-action listener, which
 * is how a delete tapped in the list reaches delComment.
 */
public class ZssqSquareProblemCommentActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, SquareAnswerListAdapter.DealItemActionListener {


    /**
     * Backing list handed to the comment adapter; a pull-down page replaces its contents and a
     * pull-up page is appended to it.
     */
    private ArrayList<CommentData> squareCommentList;

    /**
     * Direction codes used only inside the resize listener to record whether the layout grew or
     * shrank.
     */
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    private ZssqSquarecommentAdapter zssqSquarecommentAdapter;

    /**
     * Message codes posted by the network listeners; each request kind has a success code and a
     * fail code, and QUERY_DETAIL_FAIL falls to the handler's default case, so it changes nothing
     * on screen.
     */
    private static final int QUERY_COMMENT_SUCCESS = 2;
    private static final int QUERY_COMMENT_FAIL = 3;
    private static final int ADD_COMMENT_SUCCESS = 4;
    private static final int ADD_COMMENT_FAIL = 5;
    private static final int QUERY_DETAIL_SUCCESS = 6;
    private static final int QUERY_DETAIL_FAIL = 7;
    private static final int ADD_GOOD_SUCCESS = 8;
    private static final int ADD_GOOD_FAIL = 9;
    private static final int DELETE_SUCCESS = 10;
    private static final int DELETE_FAIL = 11;
    private PullToRefreshListView lv_list;
    private EditText square_comment_input;
    private TextView square_comment_praise;
    private TextView comment_count;
    private ImageView zssq_iv_header;
    private ImageView iv_anonymity;
    private ImageView iv_fc_send;
    private TextView tv_anonymity;
    private RelativeForEditChangeListener rl_body;
    private RelativeLayout rl_comment_bottom, rl_inputtop;
    /**
     * Checked in getOnlineData to drop a pull while another pull of the same direction is marked
     * LOADING.
     */
    protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;
    protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;
    /**
     * Read by setclosedconnectionsListAdapter when a page arrives to choose between replacing and
     * appending, so it must be set before getOnlineData is called.
     */
    protected int mRefreshType = 0; //刷新 1 刷新，2 加载更多
    protected final int REFRESH_MODE_PULL_DOWN = 1; // mode 下拉刷新
    protected final int REFRESH_MODE_PULL_UP = 2; // mode 上拉加载更多
    /**
     * mNum is the page number sent with the next list request and pSize the page size; once a
     * pull-down's page 1 arrives mNum becomes 2 and each appended page adds one, so after pages 1,
     * 2 and 3 have loaded mNum is 4.
     */
    protected int mNum = 1, pSize = 10;
    private CommentlHandler commentlHandler;

    private Button btn_main;//返回主页

    private String answerid = "";//回答id
    /**
     * Sent with each new comment; the anonymity control flips it between "0" and "1".
     */
    private String anonymity = "0";//是否匿名
    /**
     * Only assigned here, so addComments sends an empty string for it.
     */
    private String topic_cr_phone = ""; //当前登录人是否是上交话题的人的手机号
    private String raise_count = "0";//点赞次数
    private String nu_comment_count = "0";//评论次数
    /**
     * Praise state of the current user: "0" shows the plain icon and a tap requests "1", "1" shows
     * the red icon and a tap requests "0", and any other value shows the plain icon with taps
     * doing nothing; it is updated after the server confirms a toggle.
     */
    private String type = "";//点赞状态
    /**
     * Holds the latest counts from qryAnswerOfSquare, written by its listener before
     * QUERY_DETAIL_SUCCESS is posted and read by setPraiseAndComment.
     */
    private CommentData commentData;
    /**
     * When exactly "yes", a button is shown that opens the question detail for ques_id.
     */
    private String back = "";//返回主页
    private String ques_id = "";//问题id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zssq_square_comment);
        // Every listener posts to this handler, so it must exist before any request starts; it is
        // built here on the main thread, so its messages are handled there.
        commentlHandler = new CommentlHandler(this);
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;
        squareCommentList = new ArrayList<CommentData>();
        commentData = new CommentData();
        // The extras have to be read first because initView fills the views from raise_count,
        // nu_comment_count, type and back.
        initDatas();
        initView();
    }

    private void initDatas() {
        // Each missing extra falls back to a default: an empty string for the ids, type and back
        // flag, and "0" for the two counts.
        answerid = getIntent().getStringExtra("answerid") == null ? "" : getIntent().getStringExtra("answerid");
        type = getIntent().getStringExtra("type") == null ? "" : getIntent().getStringExtra("type");
        raise_count = getIntent().getStringExtra("raise_count") == null ? "0" : getIntent().getStringExtra("raise_count");
        nu_comment_count = getIntent().getStringExtra("comment_count") != null ? getIntent().getStringExtra("comment_count") : "0";
        back = getIntent().getStringExtra("back") == null ? "" : getIntent().getStringExtra("back");
        ques_id = getIntent().getStringExtra("ques_id") != null ? getIntent().getStringExtra("ques_id") : "";
    }

    private void initView() {
        lv_list = (PullToRefreshListView) findViewById(R.id.square_lv_list);
        square_comment_input = (EditText) findViewById(R.id.square_comment_input);
        square_comment_praise = (TextView) findViewById(R.id.square_comment_praise);
        square_comment_praise.setText(raise_count);
        iv_anonymity = (ImageView) findViewById(R.id.iv_anonymity);
        tv_anonymity = (TextView) findViewById(R.id.tv_anonymity);

        btn_main = (Button) findViewById(R.id.btn_main);
        // The comparison is exact, so any other value, including the empty default, hides the
        // button.
        if ("yes".equals(back)) {
            btn_main.setVisibility(View.VISIBLE);
            btn_main.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(ZssqSquareProblemCommentActivity.this, UserQuestionDetailActivity.class);
                    i.putExtra("questionid", ques_id);
                    startActivity(i);
                }
            });
        } else {
            btn_main.setVisibility(View.GONE);
        }

        //点赞
        Drawable praiseDraw = null;
        // The starting icon comes from the type extra; this is the same mapping
        // setPraiseAndComment later applies to the server's raise_type.
        if (type.equals("0")) {
            praiseDraw = getResources().getDrawable(R.drawable.sq_question_praise);
        } else if (type.equals("1")) {
            praiseDraw = getResources().getDrawable(R.drawable.sq_question_prasie_red);
        } else {
            praiseDraw = getResources().getDrawable(R.drawable.sq_question_praise);
        }
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        praiseDraw.setBounds(0, 0, praiseDraw.getMinimumWidth(), praiseDraw.getMinimumHeight());
        square_comment_praise.setCompoundDrawables(praiseDraw, null, null, null);//设置左图标
        square_comment_praise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap only sends the request; the icon and type change after the server
                // confirms, through ADD_GOOD_SUCCESS and the counts reload that follows it.
                if (type.equals("0")) {
                    setAndCancelPraise(answerid, "1");
                } else if (type.equals("1")) {
                    setAndCancelPraise(answerid, "0");
                }

            }
        });

        // 评论
        comment_count = (TextView) findViewById(R.id.comment_count);
        comment_count.setText(nu_comment_count);


        rl_comment_bottom = (RelativeLayout) findViewById(R.id.rl_comment_bottom);
        zssq_iv_header = (ImageView) findViewById(R.id.zssq_iv_header);
        rl_inputtop = (RelativeLayout) findViewById(R.id.rl_comment_inputtop);//输入框布局
        iv_fc_send = (ImageView) findViewById(R.id.iv_fc_send);
        zssq_iv_header.setOnClickListener(this);

        rl_body = (RelativeForEditChangeListener) findViewById(R.id.rl_body);
        rl_body.setOnResizeListener(new RelativeForEditChangeListener.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // a shrinking layout means the soft keyboard is shown
                int change = BIGGER;
                // Only a height smaller than before counts as shrinking, so equal heights count as
                // growing; for example, oldh 1800 and h 1000 gives SMALLER, which hides both
                // counts and shows the input header and send button, and the reverse restores
                // them.
                if (h < oldh) {
                    change = SMALLER;
                }

                if (change == SMALLER) {

                    square_comment_praise.setVisibility(View.GONE);
                    comment_count.setVisibility(View.GONE);
                    rl_comment_bottom.setBackgroundColor(getResources().getColor(R.color.comment_up));
                    rl_inputtop.setVisibility(View.VISIBLE);
                    iv_fc_send.setVisibility(View.VISIBLE);


                } else {

                    square_comment_praise.setVisibility(View.VISIBLE);
                    comment_count.setVisibility(View.VISIBLE);
                    rl_comment_bottom.setBackgroundColor(getResources().getColor(R.color.rgb_bg));
                    rl_inputtop.setVisibility(View.GONE);
                    iv_fc_send.setVisibility(View.GONE);
                }
            }
        });
        // Enables both pull directions; the callbacks arrive in onPullDownToRefresh and
        // onPullUpToRefresh.
        lv_list.setMode(PullToRefreshBase.Mode.BOTH);
        lv_list.setOnRefreshListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zssq_iv_header:
                finish();
                break;
            case R.id.iv_fc_send:
                // The text is trimmed, so whitespace-only input sends nothing and leaves the box
                // as it is.
                String comment = square_comment_input.getText().toString().trim();
                if ("".equals(comment)) {

                    return;
                }
                // Sends the anonymity flag as it stands at the moment of sending.
                addComments(comment, anonymity, topic_cr_phone, answerid);
                break;
            case R.id.ll_anonymity://匿名
                // Any value other than "0" switches back to "0", so the flag only ever holds these
                // two values.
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

    /**
     * 添加回答评论
     *
     * @param comments
     * @param anonymity
     * @param topic_mobile
     * @param answerid
     */
    public void addComments(String comments, String anonymity, String topic_mobile, String answerid) {
        try {
            NetInterfaceWithUI_YiWen ntiUI = new NetInterfaceWithUI_YiWen(
                    ZssqSquareProblemCommentActivity.this, new NetIFUI.NetInterfaceListener() {

                @Override
                public void finish(
                        NetInterfaceStatusDataStruct datastruct_interface) {
                    // On success the handler clears the input, hides the keyboard and reloads page
                    // 1 and the counts; on failure it only shows a toast and keeps the typed text.
                    if ("0".equals(datastruct_interface
                            .getStatus())) {
                        Message msg = Message.obtain();
                        msg.what = ADD_COMMENT_SUCCESS;
                        commentlHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = ADD_COMMENT_FAIL;
                        commentlHandler.sendMessage(msg);
                    }
                }
            });

            ntiUI.addComments(
                    comments,
                    anonymity,
                    topic_mobile,
                    answerid,
                    "9"
            );
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 关注取消問題点赞
     *
     * @param id
     * @param did
     */
    public void setAndCancelPraise(String id, String did) {
        // The requested state did must be "0" or "1"; it goes back to the handler in the message
        // so the handler can store it as the confirmed state.
        try {
            NetInterfaceWithUI_YiWen ntiUI = new NetInterfaceWithUI_YiWen(
                    ZssqSquareProblemCommentActivity.this, new NetIFUI.NetInterfaceListener() {

                @Override
                public void finish(
                        NetInterfaceStatusDataStruct datastruct_interface) {
                    if ("0".equals(datastruct_interface
                            .getStatus())) {
                        Message msg = Message.obtain();
                        msg.what = ADD_GOOD_SUCCESS;
                        // The two callers pass only "0" or "1", so the value parses to 0 or 1.
                        msg.arg1 = Integer.valueOf(did);
                        msg.obj = datastruct_interface.getMessage();
                        commentlHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = ADD_GOOD_FAIL;
                        commentlHandler.sendMessage(msg);
                    }
                }

            });

            ntiUI.setAndCancelPraise(
                    id,
                    did,
                    "6"
            );
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    /**
     * Turns each message code into view updates and follow-up requests, and calls the activity's
     * members directly.
     */
    private class CommentlHandler extends Handler {

        private WeakReference<ZssqSquareProblemCommentActivity> tempActivity;

        public CommentlHandler(ZssqSquareProblemCommentActivity mainActivity) {
            tempActivity = new WeakReference<ZssqSquareProblemCommentActivity>(
                    mainActivity);
        }

        /**
         * The switch sits in dispatchMessage, so it receives every message sent to this handler
         * without going through handleMessage.
         */
        @Override
        public void dispatchMessage(Message msg) {
            ZssqSquareProblemCommentActivity mActivity = tempActivity.get();

            switch (msg.what) {
                case QUERY_COMMENT_SUCCESS://评论列表
                    // arg1 is the mNum value read when the response came back; zero is raised to
                    // 1, and a value of 1 lets an empty page clear the list.
                    int pageCount = msg.arg1;
                    if (pageCount == 0) {
                        pageCount = 1;
                    }
                    CommentListAndCountData commentData = (CommentListAndCountData) msg.obj;
                    setclosedconnectionsListAdapter(commentData.commentsListDatas, pageCount);
                    break;
                case QUERY_COMMENT_FAIL:
                    toastToMessage(R.string.fail);
                    lv_list.onRefreshComplete();
                    break;
                case ADD_COMMENT_SUCCESS:
                    toastToMessage("评论成功");
                    square_comment_input.setText("");
                    // Hiding the keyboard lets the layout grow again, which the resize listener
                    // takes as the signal to show the counts instead of the input.
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(square_comment_input
                            .getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    // The list restarts at page 1 as a pull-down, so the new comment appears after
                    // a full replace, and the counts are fetched again.
                    mRefreshType = REFRESH_MODE_PULL_DOWN;
                    mNum = 1;
                    getOnlineData(mRefreshType);
                    qryAnswerOfSquare(answerid);
                    break;
                case ADD_COMMENT_FAIL:
                    toastToMessage(R.string.fail);
                    break;
                case ADD_GOOD_SUCCESS:
                    int didd = msg.arg1;
                    // type follows the confirmed state, so the next tap requests the opposite one.
                    type = String.valueOf(didd);
                    if (didd == 0) {
                        toastToMessage("取消点赞成功");
                    } else if (didd == 1) {
                        toastToMessage("点赞成功");
                    }
                    qryAnswerOfSquare(answerid);
                    break;
                case ADD_GOOD_FAIL:
                    toastToMessage(R.string.fail);
                    break;
                case QUERY_DETAIL_SUCCESS:
                    setPraiseAndComment();
                    break;

                case DELETE_SUCCESS:
                    toastToMessage("删除成功");
                    mRefreshType = REFRESH_MODE_PULL_DOWN;
                    mNum = 1;
                    getOnlineData(mRefreshType);
                    qryAnswerOfSquare(answerid);
                    break;
                case DELETE_FAIL:
                    toastToMessage(R.string.fail);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always restarts at page 1.
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        mNum = 1;
        getOnlineData(mRefreshType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // mNum is not changed here because it already holds the next page number.
        mRefreshType = REFRESH_MODE_PULL_UP;
        getOnlineData(mRefreshType);
    }

    protected void getOnlineData(int mode) {
        // With no network, the toast appears and the spinner is closed at once so it does not stay
        // open.
        if (NetworkStatusCheck.isNetworkConnected(getApplicationContext())) {
            if (mode == REFRESH_MODE_PULL_UP) { // 上拉 加载更多
                // A second pull of the same direction while still marked LOADING only closes its
                // spinner and returns without a request.
                if (mLoadingMoreState == LoadingMore.LOADING) {
                    lv_list.onRefreshComplete();
                    return;
                }
                mLoadingMoreState = LoadingMore.LOADING;
            } else { // 下拉 刷新
                if (mLoadingRefreshState == LoadingRefresh.LOADING) {
                    lv_list.onRefreshComplete();
                    return;
                }
                mLoadingRefreshState = LoadingRefresh.LOADING;
            }

            qryCommentList(answerid);
        } else {
            toastToMessage(R.string.question_tab_fail);
            lv_list.onRefreshComplete();
        }
    }

    /**
     * 根据回答id查询所有的评论列表
     *
     * @param answerid
     */
    public void qryCommentList(String answerid) {
        // Both flags are set back to IDLE as the request is built, so the LOADING mark set in
        // getOnlineData lasts only until this call.
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;
        try {
            NetInterfaceWithUI_YiWen ntiUI = new NetInterfaceWithUI_YiWen(
                    ZssqSquareProblemCommentActivity.this, new NetIFUI.NetInterfaceListener() {

                @Override
                public void finish(
                        NetInterfaceStatusDataStruct datastruct_interface) {
                    if ("0".equals(datastruct_interface
                            .getStatus())) {
                        Message msg = Message.obtain();
                        msg.what = QUERY_COMMENT_SUCCESS;
                        // mNum is read when the response arrives; after a pull-down it is still 1,
                        // so the handler sees this as page 1.
                        msg.arg1 = mNum;
                        msg.obj = datastruct_interface.getObj();
                        commentlHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = QUERY_COMMENT_FAIL;
                        commentlHandler.sendMessage(msg);
                    }

                }

            });

            ntiUI.qryCommentList(answerid,
                    String.valueOf(mNum),
                    String.valueOf(pSize),
                    "9"
            );
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    protected void setclosedconnectionsListAdapter(ArrayList<CommentData> commentsListDatas, int pageCount) {
        // For a non-empty page, a pull-down clears the list and sets mNum to 2, while a pull-up
        // appends and increments, for example from 3 to 4 once page 3 arrives.
        if (commentsListDatas != null && !(commentsListDatas.size() == 0)) {
            if (squareCommentList == null) {
                squareCommentList = new ArrayList<CommentData>();
            }
            if (mRefreshType == REFRESH_MODE_PULL_DOWN) {
                squareCommentList.clear();
                mNum = 2;
            } else if (mRefreshType == REFRESH_MODE_PULL_UP) {
                mNum++;
            }

            squareCommentList.addAll(commentsListDatas);
            lv_list.setVisibility(View.VISIBLE);
            lv_list.onRefreshComplete();
            // The adapter is built on the first result and after that only given the list again
            // and notified.
            if (zssqSquarecommentAdapter == null) {
                zssqSquarecommentAdapter = new ZssqSquarecommentAdapter(this,
                        squareCommentList, this);
                lv_list.setAdapter(zssqSquarecommentAdapter);
            } else {
                zssqSquarecommentAdapter.setSquareComment(squareCommentList);
                zssqSquarecommentAdapter.notifyDataSetChanged();
            }
        } else {

            // An empty page clears the list only when pageCount is 1, for example when the last
            // comment has been deleted and page 1 comes back empty; an empty later page leaves the
            // list and mNum unchanged, so the next pull-up asks for that same page again.
            if (squareCommentList != null &&
                    squareCommentList.size() != 0 &&
                    pageCount == 1) {
                if (squareCommentList != null) {
                    squareCommentList.clear();
                }
            }

            if (zssqSquarecommentAdapter == null) {
                zssqSquarecommentAdapter = new ZssqSquarecommentAdapter(this,
                        squareCommentList, this);
                lv_list.setAdapter(zssqSquarecommentAdapter);
            } else {
                zssqSquarecommentAdapter.setSquareComment(squareCommentList);
                zssqSquarecommentAdapter.notifyDataSetChanged();
            }

            lv_list.onRefreshComplete();
        }
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and again whenever the screen returns, so the list and counts are
        // refetched each time.
        super.onResume();

        //加载评论列表

        mRefreshType = REFRESH_MODE_PULL_DOWN;
        mNum = 1;
        getOnlineData(mRefreshType);

        qryAnswerOfSquare(answerid);
    }

    /**
     * 查询评论数 点赞数
     *
     * @param answerid
     */
    public void qryAnswerOfSquare(String answerid) {
        try {
            NetInterfaceWithUI_YiWen ntiUI = new NetInterfaceWithUI_YiWen(
                    ZssqSquareProblemCommentActivity.this, new NetIFUI.NetInterfaceListener() {

                @Override
                public void finish(
                        NetInterfaceStatusDataStruct datastruct_interface) {
                    if ("0".equals(datastruct_interface
                            .getStatus())) {
                        Message msg = Message.obtain();
                        msg.what = QUERY_DETAIL_SUCCESS;
                        // The listener stores the result in the field before posting, and the
                        // handler reads the field rather than the message.
                        commentData = ((CommentData) datastruct_interface.getObj());
                        commentlHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = QUERY_DETAIL_FAIL;
                        commentlHandler.sendMessage(msg);
                    }
                }

            });

            ntiUI.comcountPraisecount(
                    answerid
            );
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    /**
     * 提问详情 及回答 [评论点赞刷新]
     */
    public void setPraiseAndComment() {

        // Nothing changes if the response or any of the three fields is missing, so the views keep
        // their last values.
        if (commentData == null || commentData.raise_count == null || commentData.comment_count == null
                || commentData.raise_type == null) {
            return;
        }
        square_comment_praise.setText(commentData.raise_count);
        comment_count.setText(commentData.comment_count);
        Drawable praiseDraw = null;
        // raise_type uses the same mapping as the intent's type: "1" gives the red icon, anything
        // else the plain one.
        if (commentData.raise_type.equals("0")) {
            praiseDraw = getResources().getDrawable(R.drawable.sq_question_praise);
        } else if (commentData.raise_type.equals("1")) {
            praiseDraw = getResources().getDrawable(R.drawable.sq_question_prasie_red);
        } else {
            praiseDraw = getResources().getDrawable(R.drawable.sq_question_praise);
        }
        praiseDraw.setBounds(0, 0, praiseDraw.getMinimumWidth(), praiseDraw.getMinimumHeight());
        square_comment_praise.setCompoundDrawables(praiseDraw, null, null, null);//设置左图标

    }

    /**
     * Paired with LoadingMore, these two independent flags let a pull-down and a pull-up be
     * tracked separately.
     */
    protected enum LoadingRefresh {
        LOADING, IDLE
    }

    protected enum LoadingMore {
        LOADING, IDLE
    }

    /**
     * Called from the adapter when a comment's delete action is used; on success the handler
     * reloads page 1 and the counts.
     */
    @Override
    public void deleteComment(String commId) {
        delComment(commId);
    }

    /**
     * 删除评论
     *
     * @param commId
     */
    public void delComment(String commId) {
        // The result is posted as DELETE_SUCCESS or DELETE_FAIL using the same status "0" rule as
        // the other requests.
        try {
            NetInterfaceWithUI_YiWen ntiUI = new NetInterfaceWithUI_YiWen(
                    ZssqSquareProblemCommentActivity.this, new NetIFUI.NetInterfaceListener() {

                @Override
                public void finish(
                        NetInterfaceStatusDataStruct datastruct_interface) {
                    if ("0".equals(datastruct_interface
                            .getStatus())) {
                        Message msg = Message.obtain();
                        msg.what = DELETE_SUCCESS;
                        commentlHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = DELETE_FAIL;
                        commentlHandler.sendMessage(msg);
                    }
                }

            });

            ntiUI.delComment(
                    commId,
                    "11"

            );
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    @Override
    public void raiseComment(String id, View view, int position) {

    }
}
