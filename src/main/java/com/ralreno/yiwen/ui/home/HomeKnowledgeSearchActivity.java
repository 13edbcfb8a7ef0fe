/*
 * Searches knowledge entries by keyword, five per page, shows them in a pull-to-refresh list, and
 * returns a tapped entry to the caller. The search button and pull-down reload page 1, and pull-up
 * asks for the page after pageNo. actionGetKnowledge merges each successful reply into list, which
 * the adapter displays. pageNo changes only when a page arrives, and the list's pull modes follow
 * whether more pages may exist.
 */
package com.ralreno.yiwen.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.home.HomeKnowledgeSearchAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.home.HomeK_S_bean;
import com.ralreno.yiwen.bean.home.KnowledgeBean;
import com.ralreno.yiwen.okhttp.http.HttpCycleContext;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshBase;
import com.ralreno.yiwen.pulltorefresh.PullToRefreshListView;
import com.ralreno.yiwen.utils.RestInterfaceUilts;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识搜索
 */
public class HomeKnowledgeSearchActivity extends BaseActivity {
    /**
     * pageSize is both the request size and the test for the last page; pageNo is the last page
     * that loaded.
     */
    private int pageSize = 5,pageNo=1;
    private Context context;
    private EditText edtSearch;
    private ImageView imgBack,imgSearch;
    private PullToRefreshListView pullToRefreshListView;
    private HttpCycleContext httpCycleContext;
    private List<HomeK_S_bean> list = new ArrayList<>();
    private HomeKnowledgeSearchAdapter knowledgeSearchAdapter;
    /**
     * view点击监听
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_img_back:
                    finish();
                    break;
                case R.id.search_img_query:
                    // A new search starts again at page 1, so its reply replaces the old results.
                    pageNo = 1;
                    String strKey = edtSearch.getText().toString();
                    actionGetKnowledge(strKey, pageNo);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeknowledgesearch);
        context = this;
        // The activity itself serves as the lifecycle context passed to each search request.
        httpCycleContext = this;
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        imgBack = findViewById(R.id.search_img_back);
        imgSearch = findViewById(R.id.search_img_query);
        edtSearch = findViewById(R.id.search_edt);
        pullToRefreshListView = findViewById(R.id.search_lv_pullSearch);


        // BOTH allows pull-up paging at the start. It is narrowed after a short page and widened
        // again by the next full one.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH); //上下刷新
        //对然先加载一页数据，以后有数据再添
        knowledgeSearchAdapter = new HomeKnowledgeSearchAdapter(context, list,"0");
        pullToRefreshListView.setAdapter(knowledgeSearchAdapter);
        // mViewEmpty, inherited from the base activity, is shown while list is empty.
        pullToRefreshListView.setEmptyView(mViewEmpty);
        pullToRefreshListView.setShowIndicator(false);

        imgBack.setOnClickListener(listener);
        imgSearch.setOnClickListener(listener);


        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                actionGetKnowledge(edtSearch.getText().toString(), pageNo);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page is asked for; pageNo moves on to it only when it arrives, so a
                // failed page is asked for again.
                actionGetKnowledge(edtSearch.getText().toString(), pageNo + 1);
            }
        });

        //知识分享
        knowledgeSearchAdapter.setKnowledgeShareClick(new HomeKnowledgeSearchAdapter.KnowledgeShareClick() {
            @Override
            public void shareClick(int item) {
                Intent intent = new Intent();
                // Returns the tapped item to the caller with result code 8016 and closes; the item
                // goes as a Serializable extra.
                intent.putExtra("shareBean", list.get(item));
                setResult(8016, intent);
                finish();
            }
        });

    }
    /**
     * 查询知识
     */
    private void actionGetKnowledge(String strKey, final int page){
        // The page asked for becomes pageNo when it arrives, and decides whether the list is
        // cleared.
        RestInterfaceUilts.knowledgeSearch(httpCycleContext,progressDialog,AccountData.getInstance().getSessionId(), strKey, String.valueOf(pageSize), String.valueOf(page),
                new RestInterfaceUilts.OnDataChangedListener() {
                    @Override
                    public void onDataChanged(KnowledgeBean knowledgeBean) {
                        // Ends the refresh spinner first so it stops for every reply. A null or
                        // failed reply leaves list and pageNo unchanged.
                        pullToRefreshListView.onRefreshComplete();
                        if (knowledgeBean != null) {
                            if ("0".equals(knowledgeBean.getSTATUS())){
                                pageNo = page;
                                // Page 1 replaces the results, and later pages are appended.
                                if (pageNo == 1) {
                                    list.clear();
                                }
                                list.addAll(knowledgeBean.getResult());
                                pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                // A page with fewer than pageSize items is taken as the last one.
                                // With a size of 5, pages of 5, 5 and 3 items give 13 entries and
                                // then turn pull-up off, leaving only pull-down. A full last page
                                // keeps pull-up on; the next pull then gets an empty page, which
                                // turns it off.
                                if (knowledgeBean.getResult().size()<pageSize) {
                                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 只允许下拉刷新
                                }
                                knowledgeSearchAdapter.notifyDataSetChanged();
                            }else{
                                // On an error status, the server's description is shown in a toast
                                // and the current list is kept.
                                toastToMessage(knowledgeBean.getDESC());
                            }
                        }
                    }


                });
    }

}
