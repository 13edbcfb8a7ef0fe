/*
 * Searches square questions by keyword and shows the results, page by page, in a pull-to-refresh
 * list. A keyboard search or a pull-down asks for page 1 and a pull-up asks for the next page.
 * getOnlineData stops overlapping requests with two loading flags, and qrySquareQuestionList sends
 * the query. The network callbacks post Messages to SearchHandler, which clears the flags and
 * merges the list through setclosedconnectionsListAdapter. Tapping an item whose type is "2" and
 * read_recode is "0" runs a chain: confirm dialog, balance query, score deduction, then the detail
 * screen. Any other item opens the detail screen directly.
 */
package com.ralreno.yiwen.ui.communication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Constants2;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.ImageAddRectAdapter;
import com.ralreno.yiwen.adapter.communication.SqQuestionCodeAdapter;
import com.ralreno.yiwen.adapter.communication.SqQuestionVoiceAdapter;
import com.ralreno.yiwen.adapter.communication.ZssqSquareAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.SquareQuestionData;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.net.NetworkStatusCheck;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.ui.ImageShowActivity;
import com.ralreno.yiwen.widget.CusDialog;
import com.ralreno.yiwen.widget.Y_MiniIlbcPlayerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Acts as the list's refresh and item-click listener, and as the adapter's listener for code
 * alerts, voice playback and item forwarding.
 */
public class ZssqSquareSearchActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
        SqQuestionCodeAdapter.ItemCodeClickListener, SqQuestionVoiceAdapter.ItemVoiceClickListener,
        ZssqSquareAdapter.TouchInvalidPositionListener {

    /**
     * Holds the mode of the latest request and is 0 before any request. SearchHandler overwrites
     * it from the reply's arg2 before merging, so the merge uses the mode captured when that
     * request was sent.
     */
    protected int mRefreshType = 0;

    protected final int REFRESH_MODE_PULL_DOWN = 1;
    protected final int REFRESH_MODE_PULL_UP = 2;

    /**
     * Next page to request, with pSize items per page. It is reset to 1 for a new search or
     * pull-down, set to 2 after page 1 merges, and incremented after each non-empty pull-up page.
     */
    protected int mNum = 1;
    protected int pSize = 10;

    /**
     * Kept apart from LoadingMore so that a running refresh blocks pull-ups, while a running page
     * load does not block a refresh.
     */
    protected enum LoadingRefresh {
        LOADING, IDLE
    }

    protected LoadingRefresh mLoadingRefreshState = LoadingRefresh.IDLE;

    protected enum LoadingMore {
        LOADING, IDLE
    }

    protected LoadingMore mLoadingMoreState = LoadingMore.IDLE;

    private PullToRefreshListView square_search_list;
    private TextView search_word,  emptyText;
    private ZssqSquareAdapter zssqSquareAdapter;

    private Y_MiniIlbcPlayerView view_voice;
    private SearchHandler searchHandler;
    /**
     * str is the trimmed keyword of the last submitted search; while it is empty, both pull
     * gestures close at once without a request. voiceStr holds the value of the voice item last
     * started, or "" after it was stopped by a second tap.
     */
    private String str = "", voiceStr = "";
    private CusDialog unAuth_cusDialog;
    private CusDialog cusDialog;
    private ArrayList<SquareQuestionData> squareList;
    /**
     * Last selected item and its index. They are set on tap and read later by the asynchronous
     * deduction chain and by onActivityResult.
     */
    private SquareQuestionData data;
    private int position;

    /**
     * Message codes posted by the network callbacks and handled in SearchHandler.dispatchMessage.
     */
    private static final int QUERY_LIST_SUCCESS = 3;
    private static final int QUERY_LIST_FAIL = 4;
    private static final int QUERY_SCORE_SUCCESS = 5;
    private static final int QUERY_SCORE_FAIL = 6;
    private static final int UPDATE_SCORE_SUCCESS = 7;
    private static final int UPDATE_SCORE_FAIL = 8;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zssq_square_search);
        // Created on the main thread before any request, so replies are always handled there.
        searchHandler= new SearchHandler(this);
        mLoadingRefreshState = LoadingRefresh.IDLE;
        mLoadingMoreState = LoadingMore.IDLE;
        // This same list instance is handed to the adapter, so clearing or appending to it changes
        // what the list shows once notified.
        squareList = new ArrayList<SquareQuestionData>();
        initView();

    }

    private void initView() {
        search_word = (TextView) findViewById(R.id.search_word);
        // Keeps the soft keyboard hidden when the screen opens.
        InputMethodManager inputMethodManager = (InputMethodManager) search_word.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(search_word.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        square_search_list = (PullToRefreshListView) findViewById(R.id.sq_search_list);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        // BOTH enables pull-down (page 1) as well as pull-up (next page).
        square_search_list.setMode(PullToRefreshBase.Mode.BOTH);
        square_search_list.setOnRefreshListener(this);
        square_search_list.setOnItemClickListener(this);
        keyboardSearchButton();
    }

    /**
     * 监听键盘上的搜索键
     */
    private void keyboardSearchButton() {
        search_word.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. It returns true, consuming the action,
                // only when a search actually starts; empty input shows a toast and returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    str = search_word.getText().toString().trim();
                    if (str.length() != 0) {
                        // A new search drops old results and restarts at page 1 in pull-down mode,
                        // so the reply replaces the list rather than appending to it.
                        squareList.clear();
                        mNum = 1;
                        InputMethodManager inputMethodManager = (InputMethodManager) search_word.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(search_word.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        mRefreshType = REFRESH_MODE_PULL_DOWN;
                        getOnlineData(mRefreshType);
                        return true;
                    } else {
                        toastToMessage("请输入搜索内容");
                    }
                }
                return false;
            }
        });
    }

    /**
     * cancel_search closes the screen. search_square_cancel clears the field, keyword, list and
     * page counter, and refreshes the adapter only if one has been created.
     */
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_search:
                finish();
                break;
            case R.id.search_square_cancel:
                search_word.setText("");
                squareList.clear();
                str = "";
                mNum = 1;
                if (zssqSquareAdapter != null)
                    zssqSquareAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // With no keyword there is nothing to query; the flags are reset and the refresh header is
        // closed immediately.
        if (str.length() == 0) {
            mLoadingRefreshState = LoadingRefresh.IDLE;
            mLoadingMoreState = LoadingMore.IDLE;
            square_search_list.onRefreshComplete();
        } else {
            mRefreshType = REFRESH_MODE_PULL_DOWN;
            // Pull-down always restarts from the first page.
            mNum = 1;
            getOnlineData(mRefreshType);
        }
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        if (str.length() == 0) {
            mLoadingRefreshState = LoadingRefresh.IDLE;
            mLoadingMoreState = LoadingMore.IDLE;
            square_search_list.onRefreshComplete();
        } else {
            // mNum is left unchanged, so the pull-up asks for the page after the last one merged.
            mRefreshType = REFRESH_MODE_PULL_UP;
            getOnlineData(mRefreshType);
        }
    }

    protected void getOnlineData(int refreshType) {
        if (NetworkStatusCheck.isNetworkConnected(getApplicationContext())) {

            // A pull-up is refused while either a refresh or a page load is running. A refresh is
            // refused only while another refresh runs. Each refusal calls onRefreshComplete so the
            // pull indicator closes. The flags go back to IDLE in SearchHandler on both outcomes,
            // or in the catch block of qrySquareQuestionList.
            if (refreshType == REFRESH_MODE_PULL_UP) {
                if (mLoadingMoreState == LoadingMore.LOADING || mLoadingRefreshState == LoadingRefresh.LOADING) {
                    square_search_list.onRefreshComplete();
                    return;
                } else {
                    mLoadingMoreState = LoadingMore.LOADING;
                }
            } else {
                if (mLoadingRefreshState == LoadingRefresh.LOADING) {
                    square_search_list.onRefreshComplete();
                    return;
                } else {
                    mLoadingRefreshState = LoadingRefresh.LOADING;
                }
            }
            qrySquareQuestionList();
        } else {
            toastToMessage(R.string.question_tab_fail);
            square_search_list.onRefreshComplete();
        }
    }

    /**
     * 查询广场问答数据
     */
    public void qrySquareQuestionList() {
        // Captured at send time, so the reply reports the mode it was requested with even if
        // another gesture changes mRefreshType first.
        final int refreshType = mRefreshType;
        try {
            NetInterfaceWithUI_YiWen mNetInterface_YiWen = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct structInterfaceData) {
                    // Status "0" is the success case and carries the result list in getObj; any
                    // other status posts QUERY_LIST_FAIL.
                    if ("0".equals(structInterfaceData.getStatus())) {
                        Message msg = Message.obtain();
                        msg.what = QUERY_LIST_SUCCESS;
                        // arg1 is mNum as read when the callback runs; the handler uses it as the
                        // page number for the merge.
                        msg.arg1 = mNum;
                        msg.arg2 = refreshType;
                        msg.obj = structInterfaceData.getObj();
                        searchHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = QUERY_LIST_FAIL;
                        searchHandler.sendMessage(msg);
                    }
                }
            });
            // Arguments are page number, page size, two empty strings and the keyword.
            mNetInterface_YiWen.qrySquareQuestionList(String.valueOf(mNum), String.valueOf(pSize), "", "", str);
        } catch (Exception e) {
            // Clears both flags so later gestures are not refused after a send error.
            mLoadingRefreshState = LoadingRefresh.IDLE;
            mLoadingMoreState = LoadingMore.IDLE;
            e.getStackTrace();
        }
    }

    /**
     * 积分不足时弹出的窗体
     */
    private void failSeeDialog() {
        // Shown when the balance is lower than the cost of the selected item; both buttons only
        // dismiss it.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_two_btn_view, null);
        TextView tv_message = (TextView) view.findViewById(R.id.question_banjie_tips);
        tv_message.setText("您的积分不足，无法查看");
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        unAuth_cusDialog = new CusDialog(this, R.style.CustomProgressDialog);
        unAuth_cusDialog.showDialog(view, 0, 0, 0, false);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unAuth_cusDialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unAuth_cusDialog.dismiss();
            }
        });
    }

    /**
     * 将查询到的问题列表填充到列表中
     *
     * @param closedconnectionsList
     * @param pageNum
     */
    protected void setclosedconnectionsListAdapter(ArrayList<SquareQuestionData> closedconnectionsList, int pageNum) {
        // An empty or null page clears the existing list only when pageNum is 1, so a new search
        // with no hits shows an empty list. On later pages the list is kept and mNum is not
        // advanced, so the next pull-up asks for the same page again.
        if (closedconnectionsList == null || closedconnectionsList.size() == 0) {
            if (squareList != null && squareList.size() != 0) {
                if (pageNum == 1) { //查询第一页时清除原有数据
                    if (squareList != null) {
                        squareList.clear();
                    }
                }
            }
            // The adapter is created on the first reply, or refreshed, even when nothing was
            // added, so the list reflects any clearing above.
            if (zssqSquareAdapter == null) {
                zssqSquareAdapter = new ZssqSquareAdapter(this, squareList, onItemClickClass, this, this, this);
                square_search_list.setAdapter(zssqSquareAdapter);
            } else {
                zssqSquareAdapter.setSquare(squareList);
                zssqSquareAdapter.notifyDataSetChanged();
            }
            square_search_list.onRefreshComplete();
            return;
        }


        if (squareList == null) {
            squareList = new ArrayList<SquareQuestionData>();
        }
        // Pull-down replaces the list and sets mNum to 2 because page 1 is now loaded; pull-up
        // appends and advances by one. Example: a search returns 10 items, then two pull-ups
        // return 10 and 4. squareList then holds 24 items and mNum is 4.
        if (mRefreshType == REFRESH_MODE_PULL_DOWN) {
            squareList.clear();
            mNum = 2;
        } else if (mRefreshType == REFRESH_MODE_PULL_UP) {
            mNum++;
        }
        for (int i = 0; i < closedconnectionsList.size(); i++) {
            SquareQuestionData connectionData = closedconnectionsList.get(i);
            squareList.add(connectionData);
        }

        // Hides the empty-state text and shows the list once at least one result exists.
        emptyText.setVisibility(View.GONE);
        square_search_list.setVisibility(View.VISIBLE);
        square_search_list.onRefreshComplete();
        // The adapter is built once with the shared list and this activity as its listeners; later
        // calls hand over the same list and notify it.
        if (zssqSquareAdapter == null) {
            zssqSquareAdapter = new ZssqSquareAdapter(this, squareList, onItemClickClass, this, this, this);
            square_search_list.setAdapter(zssqSquareAdapter);
        } else {
            zssqSquareAdapter.setSquare(squareList);
            zssqSquareAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Plays one voice at a time. Tapping the value that is already playing stops it and clears
     * voiceStr, so a third tap plays it again. Tapping a different value stops the current player,
     * if it is playing, then takes the audio_btn inside the tapped view and starts it.
     */
    @Override
    public void playAudio(View view, String value) {
        if (voiceStr.equals(value)) {
            if (view_voice != null && view_voice.getMessage() != null && view_voice.isPlaying()) {
                view_voice.stop();
                voiceStr = "";
            } else {
                view_voice = (Y_MiniIlbcPlayerView) view.findViewById(R.id.audio_btn);
                // 播放语音
                view_voice.playAudio();
                voiceStr = value;
            }
        } else {
            if (view_voice != null && view_voice.getMessage() != null && view_voice.isPlaying()) {
                view_voice.stop();
            }
            view_voice = (Y_MiniIlbcPlayerView) view.findViewById(R.id.audio_btn);
            // 播放语音
            view_voice.playAudio();
            voiceStr = value;
        }
    }

    /**
     * Adapter callback for code items; shows the given text in a dialog.
     */
    @Override
    public void alertValue(View view, String str) {
        questionForward(str);
    }

    /**
     * Reuses the cusDialog field that checkDetailDialog also uses, so whichever dialog opened last
     * is the one that field refers to. Tapping the bottom button area dismisses it.
     */
    private void questionForward(String tips) {
        View customView = LayoutInflater.from(this).inflate(R.layout.dialog_sq_code_view, null);
        LinearLayout ll_button = (LinearLayout) customView.findViewById(R.id.ll_bottom_button);
        TextView tv_message = (TextView) customView.findViewById(R.id.question_banjie_tips);
        tv_message.setText(tips);
        cusDialog = new CusDialog(this, R.style.CustomProgressDialog);
        cusDialog.showDialog(customView, 0, 0, 0, false);
        ll_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cusDialog.dismiss();
            }
        });
    }


    /**
     * Stops any voice still playing so audio does not continue after the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (view_voice != null && view_voice.getMessage() != null
                && view_voice.isPlaying()) {
            view_voice.stop();
        }

    }

    /**
     * Chooses the MIME subtype from the URL ending, ignoring case. Example: "clip.MOV" gives
     * "video/mov". An ending outside the four checked leaves the subtype empty, giving "video/".
     */
    private void playVideo(String videoUri) {

        String pathstr = "";
        if (videoUri.toLowerCase().endsWith(".mp4")) {
            pathstr = "mp4";
        } else if (videoUri.toLowerCase().endsWith(".3gp")) {
            pathstr = "3gp";
        } else if (videoUri.toLowerCase().endsWith(".mov")) {
            pathstr = "mov";
        } else if (videoUri.toLowerCase().endsWith(".wmv")) {
            pathstr = "wmv";
        }

        Intent it = new Intent(android.content.Intent.ACTION_VIEW);
        String type = "video/" + pathstr;
        it.setDataAndType(Uri.parse(videoUri), type);
        startActivity(it);
    }

    /**
     * 点击图片item
     */
    ImageAddRectAdapter.OnItemClickClassList onItemClickClass = new ImageAddRectAdapter.OnItemClickClassList() {
        @Override
        public void OnItemClick(View v, ArrayList<String> imags, String url) {
            if (url.toLowerCase().endsWith(".mp4") ||
                    url.toLowerCase().endsWith(".3gp") ||
                    url.toLowerCase().endsWith(".mov") ||
                    url.toLowerCase().endsWith(".wmv")) {
                playVideo(url);
            } else {
                Intent intent = new Intent();
                int currNum = 0;
                ArrayList<String> list = new ArrayList<String>();
                if (imags != null && imags.size() > 0) {
                    for (int i = 0; i < imags.size(); i++) {
                        // This local str shadows the keyword field, which stays unchanged.
                        String str = imags.get(i);
                        if (str.toLowerCase().endsWith(".mp4") ||
                                str.toLowerCase().endsWith(".3gp") ||
                                str.toLowerCase().endsWith(".mov") ||
                                str.toLowerCase().endsWith(".wmv")) {
                        } else {
                            list.add(str);
                            if (str.equals(url)) {
                                currNum = list.size();
                            }
                        }
                    }
                }
                intent.putExtra("main", "webview");
                intent.putExtra("currnum", currNum - 1);
                intent.putStringArrayListExtra("infos", list);
                intent.setClass(ZssqSquareSearchActivity.this, ImageShowActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    };

    /**
     * Adapter-driven twin of onItemClick. position and data are stored before branching because
     * the confirm dialog, balance check and deduction read them later.
     */
    @Override
    public void forwardActivity(int position) {
        this.position = position;
        data = squareList.get(position);
        // Types and read flags are compared as strings. Only type "2" with read_recode "0" must
        // pass the score check before opening; the check is skipped once forwardToActivity sets
        // the flag to "1".
        if(data.type.equals("2")&&data.read_recode.equals("0")){
            checkDetailDialog(data);
        }else {
            Intent detailIntent = new Intent(this, UserQuestionDetailActivity.class);
            detailIntent.putExtra("content", data.content);
            detailIntent.putExtra("edittime", data.crtime);
            detailIntent.putExtra("readcount", data.readcount);
            detailIntent.putExtra("answercount", data.answercount);
            detailIntent.putExtra("questionid", data.question_id);
            detailIntent.putExtra("creater", data.creater);
            detailIntent.putExtra("score", data.score);
            detailIntent.putExtra("q_type",data.type);
            startActivityForResult(detailIntent, Constants2.SQUARE_COMMENT_REQUEST);
        }
    }

    /**
     * The whole score string is colored red inside the message. On confirm, the score is parsed
     * with Integer.valueOf, so it must be a decimal integer string. That number travels to
     * selectYiBiCount and on to the handler's comparison.
     */
    private void checkDetailDialog(SquareQuestionData data) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_sq_question_read_score, null);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_ok);
        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        TextView tv_score = (TextView) view.findViewById(R.id.tv_score);
        SpannableString spannableString = new SpannableString(data.score);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        spannableString.setSpan(colorSpan, 0, data.score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_score.setText("");
        tv_score.append("此篇为精选知识,查看需要扣减");
        tv_score.append(spannableString);
        tv_score.append("积分");
        cusDialog = new CusDialog(this, R.style.CustomProgressDialog);
        cusDialog.showDialog(view, 0, 0, 0, false);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cusDialog.dismiss();
                selectYiBiCount(Integer.valueOf(data.score));

            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cusDialog.dismiss();
            }
        });
    }

    /**
     * Queries the user's balance. The required score rides in arg1 so SearchHandler can compare it
     * with the balance returned in getObj.
     */
    public void selectYiBiCount(final int score) {
        try {
            NetInterfaceWithUI_YiWen mNetInterface_YiWen = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct structInterfaceData) {
                    if ("0".equals(structInterfaceData.getStatus())) {
                        Message msg = Message.obtain();
                        msg.what = QUERY_SCORE_SUCCESS;
                        msg.arg1 = score;
                        msg.obj = structInterfaceData.getObj();
                        searchHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = QUERY_SCORE_FAIL;
                        searchHandler.sendMessage(msg);
                    }
                }
            });
            mNetInterface_YiWen.selectYiBiCount();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Deducts the selected item's score for its question id, sending it as a negative string
     * (score "5" becomes "-5") together with "8". It reads the data field, so it must only run
     * after a selection has set it.
     */
    public void ECoinUpdate() {
        try {
            NetInterfaceWithUI_YiWen mNetInterface_YiWen = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct structInterfaceData) {
                    if ("0".equals(structInterfaceData.getStatus())) {
                        Message msg = Message.obtain();
                        msg.what = UPDATE_SCORE_SUCCESS;
                        msg.obj = structInterfaceData.getObj();
                        searchHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = UPDATE_SCORE_FAIL;
                        searchHandler.sendMessage(msg);
                    }
                }
            });
            mNetInterface_YiWen.ECoinUpdate(data.question_id, "-"+data.score,"8");
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Runs only after the deduction succeeded. Setting read_recode to "1" on the list element
     * means later taps on the same item open it directly without charging again.
     */
    public void forwardToActivity(){
        SquareQuestionData data =squareList.get(position);
        data.read_recode="1";
        Intent detailIntent = new Intent(this, UserQuestionDetailActivity.class);
        detailIntent.putExtra("content", data.content);
        detailIntent.putExtra("edittime", data.crtime);
        detailIntent.putExtra("readcount", data.readcount);
        detailIntent.putExtra("answercount", data.answercount);
        detailIntent.putExtra("questionid", data.question_id);
        detailIntent.putExtra("creater", data.creater);
        detailIntent.putExtra("score", data.score);
        detailIntent.putExtra("q_type", data.type);
        startActivityForResult(detailIntent, Constants2.SQUARE_COMMENT_REQUEST);
    }


    /**
     * Same branching as forwardActivity: the list position indexes squareList directly, and data
     * and position are stored before branching for the deduction chain.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        data = squareList.get(position);
        this.position = position;
        if(data.type.equals("2")&&data.read_recode.equals("0")){
            checkDetailDialog(data);
        }else {
            Intent detailIntent = new Intent(this, UserQuestionDetailActivity.class);
            detailIntent.putExtra("content", data.content);
            detailIntent.putExtra("edittime", data.crtime);
            detailIntent.putExtra("readcount", data.readcount);
            detailIntent.putExtra("answercount", data.answercount);
            detailIntent.putExtra("questionid", data.question_id);
            detailIntent.putExtra("creater", data.creater);
            detailIntent.putExtra("score", data.score);
            detailIntent.putExtra("q_type",data.type);
            startActivityForResult(detailIntent, Constants2.SQUARE_COMMENT_REQUEST);
        }
    }

    /**
     * When the detail screen returns SQUARE_COMMENT_RESULT with data, it copies "CommentCount"
     * into the last selected item and refreshes the adapter, which updates the shown answer count.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Constants2.SQUARE_COMMENT_RESULT == resultCode && data != null) {
            this.data.answercount = data.getStringExtra("CommentCount");
            zssqSquareAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the activity weakly so queued replies do not keep it alive, and drops messages once it
     * is gone or finishing. Runs on the main thread, where it was created.
     */
    private static class SearchHandler extends Handler {
        private WeakReference<ZssqSquareSearchActivity> tempActivity;

        public SearchHandler(ZssqSquareSearchActivity mActivity) {
            this.tempActivity = new WeakReference<ZssqSquareSearchActivity>(mActivity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            ZssqSquareSearchActivity activity = tempActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case QUERY_LIST_SUCCESS:
                    activity.mLoadingRefreshState = LoadingRefresh.IDLE;
                    activity.mLoadingMoreState = LoadingMore.IDLE;
                    activity.mRefreshType = msg.arg2;
                    // A page number of 0 is handled as the first page.
                    int num = msg.arg1;
                    if (num == 0) {
                        num = 1;
                    }
                    ArrayList<SquareQuestionData> mList = (ArrayList<SquareQuestionData>) msg.obj;
                    activity.setclosedconnectionsListAdapter(mList, num);
                    break;
                case QUERY_LIST_FAIL:
                    activity.mLoadingRefreshState = LoadingRefresh.IDLE;
                    activity.mLoadingMoreState = LoadingMore.IDLE;
                    Toast.makeText(activity, "获取评论列表失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    activity.square_search_list.onRefreshComplete();
                    break;
                case QUERY_SCORE_SUCCESS:
                    int score = msg.arg1;
                    String scoreCount = (String) msg.obj;
                    // The balance string from the server is parsed and compared with the cost; an
                    // equal balance is enough. Example: balance "12" and cost 5 go on to the
                    // deduction, while balance "3" shows the shortfall dialog.
                    if (Integer.valueOf(scoreCount) >= score) {
                        activity.ECoinUpdate();
                    } else {
                        activity.failSeeDialog();
                    }
                    break;
                case QUERY_SCORE_FAIL:
                    Toast.makeText(activity, "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                case UPDATE_SCORE_SUCCESS:
                    // The detail screen opens only after the server confirmed the deduction.
                    activity.forwardToActivity();
                    break;
                case UPDATE_SCORE_FAIL:
                    Toast.makeText(activity, "扣除积分失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the number of loaded items as "CommentCount" under SQUARE_COMMENT_RESULT,
        // then default handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("CommentCount", squareList.size());
            setResult(Constants2.SQUARE_COMMENT_RESULT, intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
