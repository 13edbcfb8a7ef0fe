/*
 * Shows one question with its header details and a paged, pull-to-refresh list of answers, and
 * lets the user post an answer, like or unlike answers, delete answers and open attached images,
 * videos, voice clips and scanned codes. Intent extras fill the header first, and every onResume
 * then resets to page 1 and requests both the answer list and the question detail. Each network
 * call reports through a listener that only posts a Message to DetailHandler. That handler applies
 * every result to the views and to the shared list, page and loading-state fields. Posting or
 * deleting an answer repeats the same page-1 reload, so the list and the answer count refresh
 * together.
 */
package com.ralreno.yiwen.ui.communication;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.Constants2;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.ImageAddRectAdapter;
import com.ralreno.yiwen.adapter.communication.SqQuestionCodeAdapter;
import com.ralreno.yiwen.adapter.communication.SqQuestionVoiceAdapter;
import com.ralreno.yiwen.adapter.communication.SquareAnswerListAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.CommentData;
import com.ralreno.yiwen.bean.SquareQuestionData;
import com.ralreno.yiwen.bean.communication.CommentListAndCountData;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.net.NetworkStatusCheck;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.ui.ImageShowActivity;
import com.ralreno.yiwen.widget.CusDialog;
import com.ralreno.yiwen.widget.GridViewInScrollView;
import com.ralreno.yiwen.widget.Y_MiniIlbcPlayerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The activity is its own listener for list pulls and row taps, for like and delete actions raised
 * by answer rows, and for taps on voice and code attachment cells, so the adapters call back into
 * the methods below with this instance.
 */
public class UserQuestionDetailActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
        SquareAnswerListAdapter.DealItemActionListener,
        SqQuestionCodeAdapter.ItemCodeClickListener,
        SqQuestionVoiceAdapter.ItemVoiceClickListener {
    private TextView tv_content, tv_read_count, tv_answer_count, tv_label,
            tv_time, tv_score, tv_creater;
    private PullToRefreshListView lv_list;
    private RelativeLayout rl_picture_select, rl_head, rl_body,
            rl_comment_bottom, rl_inputtop;
    private CusDialog cusDialog;
    private ImageView iv_fc_send, iv_anonymity, iv_jing_icon;
    private EditText et_comment_input;
    private TextView tv_anonymity;
    /**
     * Anonymity flag sent with a new answer; the anonymity row in onClick toggles it between "0"
     * and "1".
     */
    private String anonymity = "0";
    private Button btn_release;
    /**
     * Total answer count from the latest successful list query. It is returned as the CommentCount
     * result when the user goes back, and it is still null if no list query has succeeded yet.
     */
    String commentAllCount;
    private boolean first = true;

    /**
     * Header values from the intent extras. label is never filled from the intent, so the label
     * view stays empty until the detail query returns. voiceStr holds the path of the clip started
     * last, or is empty when nothing is playing.
     */
    private String content = "", edittime = "", readcount = "", answercount = "",
            label = "", questionid = "", creater = "", score = "", q_type = "",
            topic_cr_phone = "", voiceStr = "";
    private static final int BIGGER = 0x01;
    private static final int SMALLER = 0x02;
    /**
     * Mode of the query in flight, one of the two constants below; setclosedconnectionsListAdapter
     * reads it to decide between replacing and appending rows.
     */
    protected int mRefreshType = 0;
    protected final int REFRESH_MODE_PULL_DOWN = 1;
    protected final int REFRESH_MODE_PULL_UP = 2;
    // 当前页
    protected int mNum = 1;// 从1开始
    // 每页条数
    protected int pSize = 10;

    // 添加评论
    private static final int ADD_COMMENT_SUCCESS = 0x0004;
    /**
     * Each request has a success code and a failure code, and all ten values from 0 to 9 are
     * distinct, so DetailHandler can switch on msg.what alone.
     */
    private static final int ADD_COMMENT_FAIL = 0x0005;
    // 点赞/取消点赞
    private static final int ADD_GOOD_SUCCESS = 0x0006;
    private static final int ADD_GOOD_FAIL = 0x0007;
    // 删除评论
    private static final int DELETE_SUCCESS = 0x0008;
    private static final int DELETE_FAIL = 0x0009;

    // 主题详情
    private static final int DETAIL_SUCCESS = 0x0000;
    private static final int DETAIL_FAIL = 0x0001;
    // 评论列表
    private static final int QUERY_ANSWER_SUCCESS = 0x0002;
    private static final int QUERY_ANSWER_FAIL = 0x0003;

    // 查询状态控制
    protected static enum LoadingRefresh {
        LOADING, IDLE
    };// 加载状态

    protected static enum LoadingMore {
        LOADING, IDLE
    };// 加载状态

    /**
     * A state is LOADING from the moment getOnlineData starts a query until DetailHandler handles
     * its result, or until qryCommentList fails to start it. A running refresh blocks both kinds
     * of load, while a running load-more blocks only another load-more.
     */
    protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;
    protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;
    /**
     * Filled by the detail callback just before DETAIL_SUCCESS is posted, and read by
     * initTopicData.
     */
    private SquareQuestionData squareQuestionData;
    private DetailHandler detailHandler;
    private SquareAnswerListAdapter commentAdapter;
    /**
     * Backing list shared with SquareAnswerListAdapter; row positions reported by the adapter
     * index into it directly in raiseComment and in the like handler.
     */
    private ArrayList<CommentData> dataList;
    private ProgressBar progressbar;
    private TextView emptyText;
    private TextView common_title_TV_center;
    private LayoutInflater inflater;
    /**
     * Row view and its index saved by raiseComment, so the like result can update that row; null
     * marks a like on the question itself.
     */
    private View clickView;
    private int position;

    private GridViewInScrollView gv_zssq_list_camera, gv_zssq_list_voice,
            gv_zssq_list_code;
    private ImageAddRectAdapter imageAddAdapter;
    private SqQuestionVoiceAdapter voiceAdapter;
    private SqQuestionCodeAdapter codeAdapter;
    private Y_MiniIlbcPlayerView view_voice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_list);
        // Created on the main thread, so the handler uses the main looper and every network result
        // is applied to the views on the UI thread.
        detailHandler = new DetailHandler(this);
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;
        dataList = new ArrayList<CommentData>();
        // Extras must be read before initViews, which copies them into the header views.
        initDatas();
        initViews();
    }

    /**
     * Missing extras become empty strings, and the two counts become "0", so the later equals
     * checks and setText calls never receive null from here.
     */
    private void initDatas() {
        // 获得Activity传来的参数
        content = getIntent().getStringExtra("content") == null ? ""
                : getIntent().getStringExtra("content");
        edittime = getIntent().getStringExtra("edittime") == null ? ""
                : getIntent().getStringExtra("edittime");
        readcount = getIntent().getStringExtra("readcount") == null ? "0" : getIntent().getStringExtra(
                "readcount");
        answercount = getIntent().getStringExtra("answercount") == null ? "0" : getIntent()
                .getStringExtra("answercount");
        questionid = getIntent().getStringExtra("questionid") == null ? ""
                : getIntent().getStringExtra("questionid");
        creater = getIntent().getStringExtra("creater") == null ? ""
                : getIntent().getStringExtra("creater");
        score = getIntent().getStringExtra("score") == null ? ""
                : getIntent().getStringExtra("score");
        q_type = getIntent().getStringExtra("q_type") == null ? ""
                : getIntent().getStringExtra("q_type");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on each return to this screen, so the list is reloaded from page
        // 1 and the header is refreshed from the server every time.
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        mNum = 1;
        getOnlineData(mRefreshType);
        qryQuestionOfSquare(questionid);
    }

    private void initViews() {
        inflater = getLayoutInflater();
        // The header is inflated on its own and added to the list below, so it scrolls with the
        // answers and takes list position 0.
        View headerView = inflater.inflate(
                R.layout.activity_question_detail_header, null);
        tv_content = (TextView) headerView.findViewById(R.id.tv_content);
        tv_label = (TextView) headerView.findViewById(R.id.tv_label);
        tv_label.setText(label);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        tv_read_count = (TextView) headerView.findViewById(R.id.tv_read_count);
        tv_read_count.setText(readcount);
        tv_answer_count = (TextView) headerView.findViewById(R.id.tv_answer_count);
        tv_answer_count.setText(answercount);
        iv_jing_icon = (ImageView) headerView.findViewById(R.id.iv_jing_image);
        // q_type "2" hides rl_head and shows the iv_jing_image icon; any other value, including an
        // empty one, keeps rl_head and hides the icon. The title text below follows the same test.
        if ("2".equals(q_type)) {// 精选
            rl_head.setVisibility(View.GONE);
            iv_jing_icon.setVisibility(View.VISIBLE);
        } else {// 好问题
            rl_head.setVisibility(View.VISIBLE);
            iv_jing_icon.setVisibility(View.GONE);
        }
        if (this.content == null || "".equals(this.content)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(this.content);
        }
        tv_time = (TextView) headerView.findViewById(R.id.tv_time);
        tv_score = (TextView) headerView.findViewById(R.id.tv_score);
        tv_score.setText(score);
        tv_creater = (TextView) headerView.findViewById(R.id.tv_creater);
        tv_creater.setText(creater);
        rl_picture_select = (RelativeLayout) headerView.findViewById(R.id.rl_picture_select);
        // Stays hidden until initTopicData finds at least one image, voice or code attachment.
        rl_picture_select.setVisibility(View.GONE);
        gv_zssq_list_camera = (GridViewInScrollView) headerView.findViewById(R.id.gv_zssq_list_camera);// 图片
        gv_zssq_list_voice = (GridViewInScrollView) headerView.findViewById(R.id.gv_zssq_list_voice);// 语音
        gv_zssq_list_code = (GridViewInScrollView) headerView.findViewById(R.id.gv_zssq_list_code);// 扫码
        tv_time.setText(edittime);
        common_title_TV_center = (TextView) findViewById(R.id.common_title_TV_center);
        if ("2".equals(q_type)) {// 精选
            common_title_TV_center.setText("精选回答");
        } else {// 好问题
            common_title_TV_center.setText("好问题");
        }
        btn_release = (Button) findViewById(R.id.btn_release);
        btn_release.setVisibility(View.GONE);
        et_comment_input = (EditText) findViewById(R.id.et_comment_input);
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
        lv_list.getRefreshableView().addHeaderView(headerView);
        // Mode BOTH enables pull-down refresh and pull-up load-more; both gestures are routed to
        // this activity's OnRefreshListener2 methods.
        lv_list.setMode(PullToRefreshBase.Mode.BOTH);
        lv_list.setOnRefreshListener(this);
        lv_list.setOnItemClickListener(this);
    }

    /**
     * 发表评论
     *
     */
    public void addComments(String content, String nm, String creater,
                            String questionId) {
        // A status of "0" counts as success. Either outcome only posts a message, and the loading
        // dialog opened in onClick is closed by DetailHandler.
        try {
            new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInCurrObj) {
                    if ("0".equals(netInCurrObj.getStatus())) {
                        // 发评论成功
                        Message answer = Message.obtain();
                        answer.what = ADD_COMMENT_SUCCESS;
                        detailHandler.sendMessage(answer);
                    } else {
                        // 发评论失败
                        Message answer = Message.obtain();
                        answer.what = ADD_COMMENT_FAIL;
                        detailHandler.sendMessage(answer);
                    }
                }
            }).addComments(content, nm, creater, questionId, "7");
        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    /**
     * 点赞/取消点赞
     *
     */
    public void setAndCancelPraise(String questionid, String type) {
        // On success, arg1 carries the requested type parsed as an int ("1" for like, "0" for
        // unlike) and obj carries the server message. On failure only the message is sent, and
        // DetailHandler shows it as a toast.
        try {
            new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInCurrObj) {
                    if ("0".equals(netInCurrObj.getStatus())) {
                        // 赞/取消赞成功
                        Message answer = Message.obtain();
                        answer.what = ADD_GOOD_SUCCESS;
                        answer.arg1 = new Integer(type);
                        answer.obj = netInCurrObj.getMessage();
                        detailHandler.sendMessage(answer);
                    } else {
                        // 赞/取消赞失败
                        Message answer = Message.obtain();
                        answer.what = ADD_GOOD_FAIL;
                        answer.obj = netInCurrObj.getMessage();
                        detailHandler.sendMessage(answer);
                    }
                }
            }).setAndCancelPraise(questionid, type, "6");
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 获得评论列表和数量
     *
     */
    public void qryCommentList(String questionId) {

        // Both flags go back to IDLE when the result arrives, so the guards in getOnlineData hold
        // while the request is in flight.
        final int refreshType = mRefreshType;
        // The mode is captured when the request starts and returned in arg2, so DetailHandler
        // restores the mode of this request even if another pull has changed mRefreshType in the
        // meantime. The page requested is the value mNum held at send time, while arg1 takes mNum
        // as read when the result arrives.
        try {
            new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInCurrObj) {
                    if ("0".equals(netInCurrObj.getStatus())) {
                        // 成功
                        Message answer = Message.obtain();
                        answer.what = QUERY_ANSWER_SUCCESS;
                        answer.arg1 = mNum;
                        answer.arg2 = refreshType;
                        answer.obj = netInCurrObj.getObj();
                        detailHandler.sendMessage(answer);
                    } else {
                        // 失败
                        Message answer = Message.obtain();
                        answer.what = QUERY_ANSWER_FAIL;
                        detailHandler.sendMessage(answer);
                    }
                }
            }).qryCommentList(questionId, String.valueOf(mNum),
                    String.valueOf(pSize), "7");
        } catch (Exception e) {
            // Resetting here keeps a request that failed to start from leaving getOnlineData's
            // guards stuck at LOADING.
            mLoadingRefreshState = LoadingRefresh.IDLE;
            mLoadingMoreState = LoadingMore.IDLE;
            e.getStackTrace();
        }
    }

    /**
     * 删除评论
     *
     */
    public void delComment(String commentId) {
        // A successful delete triggers a full page-1 reload in DetailHandler rather than removing
        // the row locally.
        try {
            new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInCurrObj) {
                    if ("0".equals(netInCurrObj.getStatus())) {
                        // 成功
                        Message answer = Message.obtain();
                        answer.what = DELETE_SUCCESS;
                        detailHandler.sendMessage(answer);
                    } else {
                        // 失败
                        Message answer = Message.obtain();
                        answer.what = DELETE_FAIL;
                        detailHandler.sendMessage(answer);
                    }
                }
            }).delComment(commentId, "10");
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 根据问题ID查询问题详情
     *
     */
    public void qryQuestionOfSquare(String questionId) {
        // The result object is stored in squareQuestionData before the message is posted, so
        // initTopicData finds it when DETAIL_SUCCESS is handled.
        try {
            new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInCurrObj) {
                    if ("0".equals(netInCurrObj.getStatus())) {
                        // 成功
                        Message answer = Message.obtain();
                        answer.what = DETAIL_SUCCESS;
                        squareQuestionData = (SquareQuestionData) netInCurrObj.getObj();
                        detailHandler.sendMessage(answer);
                    } else {
                        // 失败
                        Message answer = Message.obtain();
                        answer.what = DETAIL_FAIL;
                        detailHandler.sendMessage(answer);
                    }
                }
            }).qryQuestionOfSquare(questionid);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is the header added in initViews, so taps on it open nothing. For other rows,
        // the adapter reached through the ListView accounts for the header. The answer id, like
        // state, both counts and the question id are passed to the answer's comment screen.
        Intent intent = new Intent(this, ZssqSquareProblemCommentActivity.class);
        // 进入所点回答的评论页面
        if (position != 0) {// 位置0是头部视图
            CommentData data = (CommentData) parent.getAdapter().getItem(position);
            intent.putExtra("answerid", data.comment_id);
            intent.putExtra("type", data.raise_type);
            intent.putExtra("comment_count", data.comment_count);
            intent.putExtra("raise_count", data.raise_count);
            intent.putExtra("questionid", questionid);
            startActivity(intent);
        }
    }

    /**
     * Turns each posted result code into view and state updates on the main thread. The shared
     * list, page and loading-state fields are changed only here or in the methods it calls.
     */
    private class DetailHandler extends Handler {
        private WeakReference<UserQuestionDetailActivity> tempActivity;

        public DetailHandler(UserQuestionDetailActivity instance) {
            tempActivity = new WeakReference<UserQuestionDetailActivity>(
                    instance);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // 更新UI
            UserQuestionDetailActivity activity = tempActivity.get();
            switch (msg.what) {
                case DETAIL_SUCCESS:
                    initTopicData();
                    break;
                case DETAIL_FAIL:
                    toastToMessage(R.string.fail);
                    break;
                case QUERY_ANSWER_SUCCESS:
                    // Both flags are cleared whichever mode the query used, because both modes
                    // share this one result path.
                    mLoadingRefreshState = LoadingRefresh.IDLE;
                    mLoadingMoreState = LoadingMore.IDLE;
                    // Restores the mode that was current when this query was sent, so
                    // setclosedconnectionsListAdapter appends or replaces according to that
                    // request.
                    mRefreshType = msg.arg2;
                    // type is the page number from arg1, and a 0 becomes 1 before it is passed on
                    // as Type. Type is only compared with REFRESH_MODE_PULL_DOWN, which is 1. For
                    // example, a refresh with mNum 1 that returns no rows empties the list, while
                    // a load-more with mNum 3 that returns none keeps the rows.
                    int type = msg.arg1;
                    CommentListAndCountData commentInfo = (CommentListAndCountData) msg.obj;
                    commentAllCount = commentInfo.totalCount;
                    ArrayList<CommentData> datas = commentInfo.commentsListDatas;
                    // For q_type "2", only the first answer of the page is kept and displayed.
                    if (q_type.equals("2")) {
                        if (datas != null && datas.size() > 0) {
                            // 只保留第一条回答
                            CommentData commentData = datas.get(0);
                            datas.clear();
                            datas.add(commentData);
                        }
                    }
                    setclosedconnectionsListAdapter(datas, type == 0 ? 1 : type);
                    break;
                case QUERY_ANSWER_FAIL:
                    mLoadingRefreshState = LoadingRefresh.IDLE;
                    mLoadingMoreState = LoadingMore.IDLE;
                    toastToMessage(R.string.fail);
                    // Stops the pull spinner here, since setclosedconnectionsListAdapter is not
                    // reached on failure.
                    lv_list.onRefreshComplete();
                    break;
                case ADD_COMMENT_SUCCESS:
                    // The loading dialog opened in onClick is dismissed on either comment outcome.
                    if (cusDialog != null) {
                        cusDialog.dismiss();
                    }
                    toastToMessage("回答成功");
                    et_comment_input.setText("");
                    // Once the keyboard is closed, the list goes back to page 1 and the detail is
                    // fetched again, so the new answer and the new answer count both appear.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            et_comment_input.getWindowToken(), 0); // 强制隐藏键盘
                    mRefreshType = REFRESH_MODE_PULL_DOWN;
                    mNum = 1;
                    getOnlineData(mRefreshType);
                    qryQuestionOfSquare(questionid);// 刷新回答总数
                    break;
                case ADD_COMMENT_FAIL:
                    if (cusDialog != null) {
                        cusDialog.dismiss();
                    }
                    toastToMessage(R.string.fail);
                    break;
                // clickView is null when the like came from ri_count on the question. There is
                // then no row to update, so only a toast is shown.
                case ADD_GOOD_SUCCESS:
                    // 点赞/取消赞
                    if (clickView == null) {
                        toastToMessage(msg.arg1 == 0 ? "取消点赞成功" : "点赞成功");
                        break;
                    }
                    // The count is read from the row's text, not from the data object. For
                    // example, text "5" with arg1 1 becomes 6, and with arg1 0 it becomes 4. The
                    // same value and the new raise_type are written back to the CommentData, so
                    // the row shows them again when it is rebound.
                    CommentData data = dataList.get(position);
                    int itype = msg.arg1;
                    int count = Integer.valueOf(((TextView) clickView).getText()
                            .toString());
                    if (itype == 0) {
                        count--;
                    } else if (itype == 1) {
                        count++;
                    }
                    String msgStr = (String) msg.obj;
                    ((TextView) clickView).setText(count + "");
                    data.raise_count = String.valueOf(count);
                    if (itype == 0) {
                        data.raise_type = "0";
                    } else if (itype == 1) {
                        data.raise_type = "1";
                    }
                    // The icon follows the new state: the red drawable only for a like, the plain
                    // one otherwise. setBounds is needed because setCompoundDrawables draws with
                    // the bounds already set on the drawable.
                    Drawable drawable = null;
                    if (itype == 0) {
                        drawable = getResources().getDrawable(
                                R.drawable.sq_question_praise);
                    } else if (itype == 1) {
                        drawable = getResources().getDrawable(
                                R.drawable.sq_question_prasie_red);
                    } else {
                        drawable = getResources().getDrawable(
                                R.drawable.sq_question_praise);
                    }
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    ((TextView) clickView).setCompoundDrawables(drawable, null,
                            null, null);
                    // 显示信息
                    if (itype == 0) {
                        toastToMessage("取消点赞成功");
                    } else if (itype == 1) {
                        toastToMessage("点赞成功");
                    } else {
                        toastToMessage(msgStr);
                    }
                    break;
                case ADD_GOOD_FAIL:
                    String failMsgStr = (String) msg.obj;
                    toastToMessage(failMsgStr);
                    break;
                // Reloads from page 1 instead of removing the row locally, and refreshes the
                // header so the answer count drops.
                case DELETE_SUCCESS:
                    toastToMessage("删除成功");
                    mRefreshType = REFRESH_MODE_PULL_DOWN;
                    mNum = 1;
                    getOnlineData(mRefreshType);
                    qryQuestionOfSquare(questionid);// 刷新回答总数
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
        // 下拉刷新
        mRefreshType = REFRESH_MODE_PULL_DOWN;
        // Setting mNum to 1 makes the query ask for the first page, and the mode is set to BOTH
        // again so load-more stays available after the refresh.
        mNum = 1;
        lv_list.setMode(PullToRefreshBase.Mode.BOTH);
        getOnlineData(mRefreshType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 上拉加载更多
        mRefreshType = REFRESH_MODE_PULL_UP;
        // mNum is left unchanged, because after a successful load it already names the next page
        // to fetch.
        getOnlineData(mRefreshType);
    }

    /**
     * 获取数据
     */
    protected void getOnlineData(int type) {
        // When offline, nothing is requested; the spinner is stopped so the pull gesture does not
        // hang.
        if (NetworkStatusCheck.isNetworkConnected(getApplicationContext())) {
            if (type == REFRESH_MODE_PULL_UP) {// 上拉加载更多
                // A load is already marked as running. Completing the refresh
                // still stops the list's spinner, which would otherwise stay visible.
                if (mLoadingMoreState == LoadingMore.LOADING
                        || mLoadingRefreshState == LoadingRefresh.LOADING) {
                    lv_list.onRefreshComplete();
                    return;
                }
                // Marks the load before the request starts, so a second pull-up during it is
                // turned away.
                mLoadingMoreState = LoadingMore.LOADING;
            } else {// 下拉刷新
                // A pull-down ignores a running load-more and starts anyway; both results then
                // pass through the same handler.
                if (mLoadingRefreshState == LoadingRefresh.LOADING) {// 正在查询刷新
                    lv_list.onRefreshComplete();
                    return;
                }
                mLoadingRefreshState = LoadingRefresh.LOADING;
            }
            qryCommentList(questionid);
        } else {
            toastToMessage(R.string.question_tab_fail);
            lv_list.onRefreshComplete();
        }
    }

    protected void setclosedconnectionsListAdapter(ArrayList<CommentData> cloudList,
                                                   int Type) {
        // Rows are replaced or appended only when the page has data, and mNum then names the next
        // page to request. A refresh leaves it at 2, and each load-more adds 1. For example, after
        // a refresh mNum is 2, and once pages 2 and 3 have arrived it is 4.
        if (cloudList != null && cloudList.size() != 0) {
            // 处理数据集，根据刷新模式不同作不同的处理
            if (this.dataList == null)
                this.dataList = new ArrayList<CommentData>();
            // 判断刷新模式 下拉刷新清空原有数据
            if (mRefreshType == REFRESH_MODE_PULL_DOWN) {
                this.dataList.clear();
                mNum = 1 + 1;
            } else if (mRefreshType == REFRESH_MODE_PULL_UP) {
                // 上拉刷新添加页码 直接增加到列表后
                mNum++;
            }
            this.dataList.addAll(cloudList);// 增加到数据列表后
            emptyText.setVisibility(View.GONE);
            lv_list.setVisibility(View.VISIBLE);
            lv_list.onRefreshComplete();
            // The adapter is built once around dataList; later results hand it the same list and
            // notify it of the change.
            if (commentAdapter == null) {// 尚未创建适配器
                this.commentAdapter = new SquareAnswerListAdapter(
                        UserQuestionDetailActivity.this, dataList, this);
                lv_list.setAdapter(commentAdapter);
            } else {
                commentAdapter.setDataList(dataList);
                commentAdapter.notifyDataSetChanged();
            }
        } else {// 查询结果无数据
            // On an empty result the page number is left unchanged, so the next pull-up asks for
            // the same page again.
            if (dataList != null && dataList.size() != 0) {// 如果集合中有数据,且为下拉刷新,清空集合数据
                if (Type == REFRESH_MODE_PULL_DOWN && dataList != null) {
                    dataList.clear();
                }
            }
            // An adapter is set even when there are no rows, so the list has one attached after an
            // empty first load.
            if (commentAdapter == null) {
                commentAdapter = new SquareAnswerListAdapter(
                        UserQuestionDetailActivity.this, dataList, this);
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
            // The back button here and the hardware back key in onKeyDown both return
            // commentAllCount as the CommentCount extra, with result code SQUARE_COMMENT_RESULT.
            case R.id.iv_back:
                Intent intent = new Intent();
                intent.putExtra("CommentCount", commentAllCount);
                setResult(Constants2.SQUARE_COMMENT_RESULT, intent);
                finish();
                break;
            case R.id.iv_fc_send:
                // 发表评论
                String content = et_comment_input.getText().toString().trim();
                // Blank or whitespace-only input sends nothing. Otherwise the loading dialog is
                // shown before the request, and either comment result closes it.
                if ("".equals(content)) {
                } else {// 开始发布
                    loading();
                    addComments(content, anonymity, topic_cr_phone,
                            questionid);
                }
                break;
            case R.id.ll_anonymity:
                // Toggles the flag, its checkbox icon and the label colour together, so the three
                // always agree.
                if ("0".equals(anonymity)) {// 未设置
                    anonymity = "1";
                    iv_anonymity.setImageDrawable(getResources().getDrawable(
                            R.drawable.anonymity_checked));
                    tv_anonymity.setTextColor(getResources().getColor(
                            R.color.blue_in));
                } else {
                    anonymity = "0";
                    iv_anonymity.setImageDrawable(getResources().getDrawable(
                            R.drawable.anonymity_uncheck));
                    tv_anonymity.setTextColor(getResources().getColor(
                            R.color.ano_uncheck));
                }
                break;
            // Likes the question itself. clickView is cleared so the handler touches no answer
            // row, and type "1" is always sent from here.
            case R.id.ri_count:
                // 赞
                clickView = null;
                setAndCancelPraise(questionid, "1");
                break;
        }
    }

    // 填充问题详情
    private void initTopicData() {
        // Does nothing if no detail has been stored, in which case the header keeps the values
        // taken from the intent.
        if (squareQuestionData != null) {
            if (squareQuestionData.content == null || "".equals(squareQuestionData.content)) {
                tv_content.setVisibility(View.GONE);
            } else {
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(squareQuestionData.content);
            }
            // Type "2" shows the iv_jing_image icon; "1" and any other value hide it.
            if ("1".equals(squareQuestionData.type)) {// 普通帖子
                iv_jing_icon.setVisibility(View.GONE);
            } else if ("2".equals(squareQuestionData.type)) {// 精选帖子
                iv_jing_icon.setVisibility(View.VISIBLE);
            } else {
                iv_jing_icon.setVisibility(View.GONE);
            }
            tv_label.setText(squareQuestionData.label);
            tv_read_count.setText(squareQuestionData.readcount);
            tv_answer_count.setText(squareQuestionData.answercount);
            tv_time.setText(squareQuestionData.crtime);
            if ("".equals(squareQuestionData.score) || "0".equals(squareQuestionData.score)) {// 金币值为0，不显示
                tv_score.setVisibility(View.GONE);
            } else {
                tv_score.setVisibility(View.VISIBLE);
                tv_score.setText(squareQuestionData.score);
            }
            tv_creater.setText(squareQuestionData.creater);
            // 图片
            if (squareQuestionData.cameraList != null
                    && squareQuestionData.cameraList.size() > 0) {
                // Each non-empty attachment list shows the shared attachment area and gets a fresh
                // adapter built from its URL strings; an empty or null list hides only its own
                // grid.
                rl_picture_select.setVisibility(View.VISIBLE);
                gv_zssq_list_camera.setVisibility(View.VISIBLE);
                ArrayList<String> list = new ArrayList<String>();
                for (int i = 0; i < squareQuestionData.cameraList.size(); i++) {
                    list.add(squareQuestionData.cameraList.get(i).keyValue.value);
                }
                gv_zssq_list_camera.setVisibility(View.VISIBLE);
                // Image cells report taps to onItemClickClass, which sends videos to an external
                // player and images to the image viewer.
                imageAddAdapter = new ImageAddRectAdapter(
                        UserQuestionDetailActivity.this, null, list, "", false,
                        onItemClickClass);
                gv_zssq_list_camera.setAdapter(imageAddAdapter);
            } else {
                gv_zssq_list_camera.setVisibility(View.GONE);
            }
            // 语音
            if (squareQuestionData.voicesList != null
                    && squareQuestionData.voicesList.size() > 0) {
                rl_picture_select.setVisibility(View.VISIBLE);
                gv_zssq_list_voice.setVisibility(View.VISIBLE);
                ArrayList<String> list = new ArrayList<String>();
                for (int i = 0; i < squareQuestionData.voicesList.size(); i++) {
                    list.add(squareQuestionData.voicesList.get(i).ATTACHMENT_URL);
                }
                gv_zssq_list_voice.setVisibility(View.VISIBLE);
                // Voice cells call back playAudio on this activity with the tapped cell view and
                // its URL.
                voiceAdapter = new SqQuestionVoiceAdapter(list,
                        UserQuestionDetailActivity.this,
                        UserQuestionDetailActivity.this);
                gv_zssq_list_voice.setAdapter(voiceAdapter);
            } else {
                gv_zssq_list_voice.setVisibility(View.GONE);
            }
            // 扫码
            if (squareQuestionData.scanCodesList != null
                    && squareQuestionData.scanCodesList.size() > 0) {
                rl_picture_select.setVisibility(View.VISIBLE);
                gv_zssq_list_code.setVisibility(View.VISIBLE);
                ArrayList<String> list = new ArrayList<String>();
                for (int i = 0; i < squareQuestionData.scanCodesList.size(); i++) {
                    list.add(squareQuestionData.scanCodesList.get(i).keyValue.value);
                }
                gv_zssq_list_code.setVisibility(View.VISIBLE);
                // Code cells call back alertValue, which shows the value in a dialog.
                codeAdapter = new SqQuestionCodeAdapter(list,
                        UserQuestionDetailActivity.this,
                        UserQuestionDetailActivity.this);
                gv_zssq_list_code.setAdapter(codeAdapter);
            } else {
                gv_zssq_list_code.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void deleteComment(String commentId) {
        // 删除
        delComment(commentId);
    }

    /**
     * Saves the row view and its index for the like result, then requests the opposite of the
     * row's current raise_type: "0" sends a like and "1" sends an unlike. Any other value sends
     * nothing.
     */
    @Override
    public void raiseComment(String commentId, View view, int position) {
        // 点赞/取消赞
        this.clickView = view;
        this.position = position;
        CommentData data = dataList.get(position);
        if (data.raise_type.equals("0")) {// 未赞
            setAndCancelPraise(commentId, "1");
        } else if (data.raise_type.equals("1")) {// 已赞
            setAndCancelPraise(commentId, "0");
        }
    }

    /**
     * voiceStr tracks the last started path, and the player view is looked up inside the tapped
     * cell. Tapping the clip that is playing stops it and clears voiceStr, and tapping that path
     * while it is stopped plays it again. Tapping another path stops the current player first and
     * then starts the tapped one. For example, with A playing, a tap on B stops A, starts B and
     * sets voiceStr to B.
     */
    @Override
    public void playAudio(View view, String path) {
        // 播放音频
        if (voiceStr.equals(path)) {// 同一个voice
            if (view_voice != null && view_voice.getMessage() != null
                    && view_voice.isPlaying()) {
                view_voice.stop();
                voiceStr = "";
            } else {
                view_voice = (Y_MiniIlbcPlayerView) view
                        .findViewById(R.id.audio_btn);
                view_voice.playAudio();
                voiceStr = path;
            }
        } else {
            if (view_voice != null && view_voice.getMessage() != null
                    && view_voice.isPlaying()) {
                view_voice.stop();
            }
            view_voice = (Y_MiniIlbcPlayerView) view
                    .findViewById(R.id.audio_btn);
            view_voice.playAudio();
            voiceStr = path;
        }
    }

    /**
     * Shows the scanned code value in a dialog.
     */
    @Override
    public void alertValue(View view, String str) {
        questionForward(str);
    }

    @Override
    public void onDestroy() {
        // Stops the clip if one is still playing, so audio does not outlive the screen.
        super.onDestroy();
        // 退出界面的时候，停止所有Audio
        if (view_voice != null && view_voice.getMessage() != null
                && view_voice.isPlaying()) {
            view_voice.stop();
        }
    }

    /**
     * The MIME type is "video/" plus the matched suffix, so clip.MP4 gives video/mp4. The path is
     * opened by whatever app handles ACTION_VIEW for that type.
     */
    private void playVideo(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = "";
        if (path.toLowerCase().endsWith(".mp4")) {
            type = "mp4";
        } else if (path.toLowerCase().endsWith(".3gp")) {
            type = "3gp";
        } else if (path.toLowerCase().endsWith(".mov")) {
            type = "mov";
        } else if (path.toLowerCase().endsWith(".wmv")) {
            type = "wmv";
        }
        intent.setDataAndType(Uri.parse(path), "video/" + type);
        startActivity(intent);
    }

    /**
     * Video taps, matched by file suffix without regard to case, go to playVideo. Other taps open
     * ImageShowActivity with only the non-video URLs.
     */
    ImageAddRectAdapter.OnItemClickClassList onItemClickClass = new ImageAddRectAdapter.OnItemClickClassList() {
        // 当前位置的监听实现方式
        @Override
        public void OnItemClick(View v, ArrayList<String> imgUrls, String uri) {
            // 先判断是否为视频
            boolean isVideo = false;
            if (uri.toLowerCase().endsWith(".mp4")
                    || uri.toLowerCase().endsWith(".3gp")
                    || uri.toLowerCase().endsWith(".mov")
                    || uri.toLowerCase().endsWith(".wmv")) {// 调用播放器
                playVideo(uri);
                isVideo = true;
            } else {
                isVideo = false;
            }
            if (!isVideo) {// 不是视频
                Intent intent = new Intent();
                ArrayList<String> infos = new ArrayList<String>();
                // currNum is the 1-based index of the tapped URL among the kept images, and 1 is
                // subtracted when it is passed. For example, [a.jpg, b.mp4, c.jpg] tapped on c.jpg
                // gives infos [a.jpg, c.jpg], currNum 2 and currnum 1. A URL not in the list
                // passes -1.
                int currNum = 0;
                if (imgUrls != null && imgUrls.size() > 0) {
                    for (int i = 0; i < imgUrls.size(); i++) {
                        String value = imgUrls.get(i);
                        if (value.toLowerCase().endsWith(".mp4")
                                || value.toLowerCase().endsWith(".3gp")
                                || value.toLowerCase().endsWith(".mov")
                                || value.toLowerCase().endsWith(".wmv")) {
                            continue;
                        }
                        if (value.equals(uri)) {
                            currNum = infos.size() + 1;
                        }
                        infos.add(value);
                    }
                }
                intent.putExtra("main", "webview");
                intent.putExtra("currnum", currNum - 1);
                intent.putStringArrayListExtra("infos", infos);
                intent.setClass(UserQuestionDetailActivity.this,
                        ImageShowActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    };

    /**
     * Uses a local dialog, so the cusDialog field used by loading and by the comment results is
     * left untouched; the bottom button only dismisses this dialog.
     */
    private void questionForward(String content) {
        View forwardView = LayoutInflater.from(this).inflate(
                R.layout.dialog_sq_code_view, null);
        LinearLayout tv_sure = (LinearLayout) forwardView
                .findViewById(R.id.ll_bottom_button);
        TextView ivtext_code = (TextView) forwardView
                .findViewById(R.id.question_banjie_tips);// 内容
        ivtext_code.setText(content);
        // 弹框展示
        final CusDialog cusDialog = new CusDialog(this, R.style.CustomProgressDialog);
        cusDialog.showDialog(forwardView, 0, 0, 0, false);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不做跳转
                cusDialog.dismiss();
            }
        });
    }

    /**
     * 发表数据时配置等待布局
     */
    private void loading() {
        // Stores the dialog in the cusDialog field so the ADD_COMMENT handlers can dismiss it;
        // each call creates a new dialog.
        View srchFrame = LayoutInflater.from(UserQuestionDetailActivity.this).inflate(
                R.layout.activityloadingtopic, null);
        cusDialog = new CusDialog(UserQuestionDetailActivity.this,
                R.style.CustomProgressDialog);
        cusDialog.showDialog(srchFrame, 0, 0, 0, false);
    }

    /**
     * Only sets the result; calling super.onKeyDown keeps the default back handling, which then
     * finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("CommentCount", commentAllCount);
            setResult(Constants2.SQUARE_COMMENT_RESULT, intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
