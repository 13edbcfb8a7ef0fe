/*
 * Posts the signed-in staff's token and id, the support type and the staff role passed in to
 * Api.qryQuestionList, and shows the returned questions in a pull-down list with a count line. The
 * support type from the intent picks the title, the count wording and the list type handed to the
 * row adapter. Each successful reply replaces the whole list; a status other than "0" shows the
 * reply's desc and leaves the old rows in place. A row tap builds the question data and extras for
 * the support group chat screen and opens it.
 */
package com.ralreno.yiwen.ui.expert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.home.ImlistQuestionTabAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ImlistQuestionTabListData;
import com.ralreno.yiwen.bean.QueryQuestionData;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.JsonHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;

/**
 * 协助列表 of the support tiles (expert page, home page's 支撑单): the signed-in staff's support
 * questions of "findSupportType" ("1" 待分发 to "5" 已结案) from Api.qryQuestionList, in the rows of
 * the question lists; a row opens the question's support group chat.
 */
public class FindSupportListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /** The tiles' names, by findSupportType less one. */
    private static final String[] TITLES = {"待分配", "待处理", "任务单", "待结案", "已结案"};

    /**
     * The intent's support type, sent to the server exactly as received.
     */
    private String findSupportType;
    private int listType;//0待分配 1待处理 2任务单 3待结案 4已结案, as the question lists' types
    protected TextView emptyTextView;
    protected TextView tv_question_count;
    protected PullToRefreshListView question_list_view;
    protected ImlistQuestionTabAdapter mNoClosedConnectionsListAdapter;
    private ArrayList<ImlistQuestionTabListData> questionDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_askquestionlistview);
        findSupportType = getIntent().getStringExtra("findSupportType");
        // findSupportType must be a number from "1" to "5": for example "3" gives listType 2,
        // titled 任务单 from TITLES[2]; a missing or different value makes parseInt or the TITLES
        // lookup throw here.
        listType = Integer.parseInt(findSupportType) - 1;
        ((TextView) findViewById(R.id.common_title_TV_center)).setText(TITLES[listType]);
        findViewById(R.id.iv_search).setVisibility(View.GONE);
        findViewById(R.id.iv_sort).setVisibility(View.GONE);
        findViewById(R.id.common_title_TV_left).setOnClickListener(this);
        emptyTextView = (TextView) findViewById(R.id.emptyText);
        tv_question_count = (TextView) findViewById(R.id.tv_question_count);
        // Until the first reply the empty view shows the loading text; it changes to the empty
        // text on success or to the network-error text on failure.
        emptyTextView.setText(R.string.list_init_text);

        question_list_view = (PullToRefreshListView) findViewById(R.id.question_pull_to_refresh_list_view);
        // Only pull-down is enabled, so onPullUpToRefresh only ends a refresh.
        question_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        question_list_view.setOnRefreshListener(this);
        question_list_view.setEmptyView(findViewById(R.id.pull_to_refresh_list_empty));
        // The adapter holds the same questionDataList that replies refill, so notifyDataSetChanged
        // is enough to redraw the rows.
        mNoClosedConnectionsListAdapter = new ImlistQuestionTabAdapter(this, questionDataList, String.valueOf(listType), "2");
        question_list_view.setAdapter(mNoClosedConnectionsListAdapter);
        question_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSupportChat(questionDataList.get(position));
            }
        });
        // The first load starts as soon as the screen is built.
        getOnlineConnectionsLists();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }

    /** The whole list comes in one reply, so a pull-down loads it again and there is no pull-up. */
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getOnlineConnectionsLists();
    }

    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        question_list_view.onRefreshComplete();
    }

    /**
     * 查询协助列表
     */
    private void getOnlineConnectionsLists() {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("token", AccountData.getInstance().getSessionId());
        jsonObj.put("staff_id", AccountData.getInstance().getStaffId());
        jsonObj.put("support_type", findSupportType);
        // The staff role is passed through from the intent unchanged, and is null if the extra is
        // absent.
        jsonObj.put("staff_role", getIntent().getStringExtra("staff_role"));
        RequestParams params = new RequestParams(this);
        params.applicationJson(jsonObj);
        HttpRequest.post(Api.qryQuestionList, params, new JsonHttpRequestCallback() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog shown here is hidden in onFinish, which also ends a
                // pull-down in progress, whatever the outcome.
                showProgressDialog();
            }

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Any status other than "0" shows the desc and keeps the old rows and texts.
                if (!"0".equals(response.getString("status"))) {
                    showDialogForToast(response.getString("desc"));
                    return;
                }
                // Clearing before refilling makes a pull-down replace the rows rather than append
                // to them.
                questionDataList.clear();
                questionDataList.addAll(JSON.parseArray(response.getString("questions"), ImlistQuestionTabListData.class));
                mNoClosedConnectionsListAdapter.notifyDataSetChanged();
                emptyTextView.setText(R.string.list_empty_text);
                // The count comes from the reply's count field, not from the list size; for
                // example, type "2" with count 7 reads 当前待处理7单.
                tv_question_count.setText("当前" + TITLES[listType] + response.getIntValue("count") + "单");
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                emptyTextView.setText(R.string.network_error_empty_list);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                question_list_view.onRefreshComplete();
                hideProgressDialog();
            }
        });
    }

    /** The support group chat of the question, with what the question pages hand the question chats. */
    private void openSupportChat(ImlistQuestionTabListData row) {
        QueryQuestionData questionData = new QueryQuestionData();
        // The row's creater phone becomes the creator's phone and its handler phone becomes the
        // current phone.
        questionData.question_id = row.question_id;
        questionData.create_phone_no = row.creater_phone;
        questionData.current_phone = row.handler_phone;
        Intent intent = new Intent(this, IMSupportGroupMessageListActivity.class);
        intent.putExtra("states", StringUtils2.repNull(row.question_status));
        intent.putExtra("questionId", StringUtils2.repNull(row.question_id));
        intent.putExtra("data", StringUtils2.repNull(row.group_id));
        // The group id travels under "data" and the serial number under "mNickNameString".
        intent.putExtra("mNickNameString", StringUtils2.repNull(row.serial_no));
        intent.putExtra("channel", "question");
        intent.putExtra("dealpeople", StringUtils2.repNull(row.handler_phone));
        // questionType is sent as the int listType (0 to 4), not as the string findSupportType.
        intent.putExtra("questionType", listType);
        intent.putExtra("questionData", questionData);
        // Opens as expert, passing the hang-up status and the hang-up staff id as apply_staff_id.
        intent.putExtra("role_type", "expert");
        intent.putExtra("hangUpStatus", StringUtils2.repNull(row.hangup_status));
        intent.putExtra("apply_staff_id", StringUtils2.repNull(row.hangup_staff_id));
        startActivity(intent);
    }
}
