/*
 * Builds a search request from the typed words, the two picked dates, the intent's tag and the
 * list type, encrypts it and posts it to Api.Question_History; replies fill one list that is
 * shared with the row adapter. A search from the keyboard or the search icon asks for page 1 and
 * replaces the rows, while a pull-up asks for the page after the last one loaded and appends it.
 * Subclasses change the list type, the role type and the screen a row opens. Clicks arrive through
 * onViewClick, and the views come from ButterKnife.
 */
package com.ralreno.yiwen.ui.expert;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.home.QuestionHistoryAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.expert.QuestionHistoryBean;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import butterknife.ButterKnife;

/**
 * 问题搜索 of an expert ("tag" "expert", list "questionType"): questions found by words and a date
 * range (Api.Question_History), ten a page, with their count; a row opens the question.
 */
public class QuestionSearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<android.widget.ListView> {

    /**
     * These views are filled by ButterKnife.bind in onCreate; none of them can be used before that
     * call.
     */
    PullToRefreshListView question_search_list_view;
    LinearLayout common_title_TV_left;
    EditText search_content;
    ImageView search_square_cancel;
    ImageView iv_search;
    TextView start_date;
    TextView end_date;
    TextView qry_date;
    TextView tv_question_count;
    RelativeLayout count_RL;

    private static final int PAGE_SIZE = 10;
    /**
     * The last page loaded; it is set only on success, so a failed pull-up asks for the same next
     * page again.
     */
    private int pageNo = 1;
    /**
     * Shared with the adapter, which redraws from it on notifyDataSetChanged.
     */
    private final List<QuestionHistoryBean.ResultBean> list = new ArrayList<QuestionHistoryBean.ResultBean>();
    private QuestionHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_search);
        ButterKnife.bind(this);
        // listType and roleType are read once here, so a subclass's values must not depend on
        // state it sets later in its own onCreate.
        adapter = new QuestionHistoryAdapter(this, list, listType(), roleType());
        question_search_list_view.setAdapter(adapter);
        // Only pull-up is enabled; a new search starts from the keyboard or the search icon.
        question_search_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        question_search_list_view.setOnRefreshListener(this);
        question_search_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openQuestion(list.get(position));
            }
        });
        search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A search from the keyboard always starts again at page 1.
                    search(1);
                    return true;
                }
                return false;
            }
        });
    }

    /** The list type given to the rows: the expert's question list. */
    protected String listType() {
        // A missing questionType gives "0".
        return String.valueOf(getIntent().getIntExtra("questionType", 0));
    }

    /** "2" expert, "1" asker. */
    protected String roleType() {
        return "2";
    }

    protected void openQuestion(QuestionHistoryBean.ResultBean bean) {
        Intent intent = new Intent(this, ImlistQuestionTabDetailActivity2.class);
        intent.putExtra("question_id", StringUtils2.repNull(bean.getQUESTION_ID()));
        intent.putExtra("group_id", StringUtils2.repNull(bean.getGROUP_ID()));
        intent.putExtra("status", StringUtils2.repNull(bean.getSTATUS()));
        intent.putExtra("serial_no", StringUtils2.repNull(bean.getSERIAL_NO()));
        intent.putExtra("role_type", "expert");
        // The expert's list type and show flag are passed on unchanged, with show false if the
        // extra is absent.
        intent.putExtra("questionType", getIntent().getIntExtra("questionType", 0));
        intent.putExtra("show", getIntent().getBooleanExtra("show", false));
        startActivity(intent);
    }

    /**
     * Called from the layout's onClick attributes; any id not listed does nothing.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.search_square_cancel:
                // Clearing the words does not search again; the rows stay until the next search.
                search_content.setText("");
                break;
            case R.id.iv_search:
                search(1);
                break;
            case R.id.start_date:
            case R.id.end_date:
                pickDate((TextView) view);
                break;
            default:
                break;
        }
    }

    private void pickDate(final TextView target) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months run from 0 to 11, so one is added; the year is padded to four
                // digits and the month and day to two, so month 2, day 5 becomes "-03-05".
                target.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void search(final int page) {
        String start = start_date.getText().toString();
        String end = end_date.getText().toString();
        // Zero-padded year-month-day strings sort in the same order as their dates, so a string
        // compare finds a start after the end; the check is skipped if either date is empty. The
        // pull is ended here because no request will end it.
        if (!start.isEmpty() && !end.isEmpty() && start.compareTo(end) > 0) {
            toastToMessage(getString(R.string.search_start_date) + " > " + getString(R.string.search_end_date));
            question_search_list_view.onRefreshComplete();
            return;
        }
        JSONObject entity = new JSONObject();
        entity.put("token", AccountData.getInstance().getSessionId());
        entity.put("staff_id", AccountData.getInstance().getStaffId());
        entity.put("tag", StringUtils2.repNull(getIntent().getStringExtra("tag")));
        entity.put("question_type", listType());
        entity.put("key_word", search_content.getText().toString().trim());
        entity.put("start_time", start);
        entity.put("end_time", end);
        // page is the page being asked for; pageNo changes only when the reply succeeds.
        entity.put("page_no", page);
        entity.put("page_size", PAGE_SIZE);
        JSONObject jsonObject = new JSONObject();
        // The request is sent only in encrypted form, through AESEncrypt under
        // Api.AESContactPassword, and marked with encrypt type "2".
        jsonObject.put("easkEncryptType", "2");
        jsonObject.put("easkEncryptData", AESEncrypt.encrypt(entity.toString(), Api.AESContactPassword));
        RequestParams params = new RequestParams(this);
        params.applicationJson(jsonObject);
        HttpRequest.post(Api.Question_History, params, new BaseHttpRequestCallback<QuestionHistoryBean>() {
            @Override
            public void onSuccess(QuestionHistoryBean response) {
                super.onSuccess(response);
                // A null reply, or a status other than "0", shows the desc (or the fail text when
                // there is none) and keeps the old rows.
                if (response == null || !"0".equals(response.getStatus())) {
                    toastToMessage(response == null || StringUtils2.isNull(response.getDesc())
                            ? getString(R.string.fail) : response.getDesc());
                    return;
                }
                // Page 1 replaces the rows, and any later page appends to them.
                if (page == 1) {
                    list.clear();
                }
                if (response.getResult() != null) {
                    list.addAll(response.getResult());
                }
                pageNo = page;
                adapter.notifyDataSetChanged();
                count_RL.setVisibility(View.VISIBLE);
                // The count bar shows the dates as searched, even if empty, and the server's total
                // rather than the number of rows loaded.
                qry_date.setText(start_date.getText() + " ~ " + end_date.getText());
                tv_question_count.setText(getString(R.string.search_question_count, response.getCount()));
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                toastToMessage(StringUtils2.isNull(msg) ? getString(R.string.fail) : msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull whether the request succeeded or failed.
                question_search_list_view.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
        search(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
        // For example, after pages 1 and 2 are loaded pageNo is 2, so the next pull asks for page
        // 3.
        search(pageNo + 1);
    }
}
