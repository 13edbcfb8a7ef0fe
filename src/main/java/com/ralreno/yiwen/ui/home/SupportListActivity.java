/*
 * Loads the support tiles in two chained requests: first the staff's role, then the counts, with
 * the role deciding which tiles the adapter shows. Both requests send the same token and staff id
 * from AccountData. The role is kept in support_staff_role, which is read when the counts arrive
 * and passed on as "staff_role" when a tile opens FindSupportListActivity with a type code from
 * "1" to "5".
 */
package com.ralreno.yiwen.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.SupportListAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.expert.GetRoleByStaffIdBean;
import com.ralreno.yiwen.bean.expert.SupportListBean;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.ui.expert.FindSupportListActivity;

/**
 * 支撑单列表 (home page "support list"): the support tiles of the expert page, from the same calls
 * (the staff's support role, then Api.qryQuestionCount); a tile opens its FindSupportListActivity.
 */
public class SupportListActivity extends BaseActivity {

    /**
     * Starts empty, so when no role is stored no role branch matches and only the two total tiles
     * show.
     */
    private String support_staff_role = "";
    private SupportListAdapter supportAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_support);
        ((TextView) findViewById(R.id.screens_title)).setText(R.string.support_list_title);
        findViewById(R.id.screens_back).setOnClickListener(this);
        RecyclerView support_recyclerview = (RecyclerView) findViewById(R.id.support_recyclerview);
        support_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty bean and receives the role value current at this point,
        // the empty string; reassigning support_staff_role later does not change what was passed
        // here.
        supportAdapter = new SupportListAdapter(this, new SupportListBean(), support_staff_role);
        support_recyclerview.setAdapter(supportAdapter);
        getRoleByStaffId();
    }

    /**
     * Builds fresh params on each call; the JSON body carries only the session token and staff id.
     */
    private RequestParams params() {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("token", AccountData.getInstance().getSessionId());
        jsonObj.put("staff_id", AccountData.getInstance().getStaffId());
        RequestParams params = new RequestParams(this);
        params.applicationJson(jsonObj);
        return params;
    }

    /** The role decides which tiles show, so the counts are asked for once it is known. */
    private void getRoleByStaffId() {
        // qryQuestionCount is called from onFinish rather than onSuccess, so the count request
        // waits until the role request has ended.
        HttpRequest.post(Api.GetRoleByStaffId, params(), new BaseHttpRequestCallback<GetRoleByStaffIdBean>() {
            @Override
            public void onSuccess(GetRoleByStaffIdBean roleBean) {
                super.onSuccess(roleBean);
                // Status "0" is taken as success, as in the count reply; a null reply or any other
                // status leaves the role as it was.
                if (roleBean != null && "0".equals(roleBean.getStatus())) {
                    support_staff_role = roleBean.getStaff_role();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                qryQuestionCount();
            }
        });
    }

    private void qryQuestionCount() {
        HttpRequest.post(Api.qryQuestionCount, params(), new BaseHttpRequestCallback<SupportListBean>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog covers only the count request and is hidden again in
                // onFinish.
                showProgressDialog();
            }

            @Override
            public void onSuccess(SupportListBean supportListBean) {
                super.onSuccess(supportListBean);
                // A null reply leaves the adapter showing its previous bean, with no message.
                if (supportListBean == null) {
                    return;
                }
                // A non-"0" status shows the server's desc text and leaves the tiles unchanged.
                if (!"0".equals(supportListBean.getStatus())) {
                    showDialogForToast(supportListBean.getDesc());
                    return;
                }
                // the tiles of the role, as on the expert page
                if ("1".equals(support_staff_role)) {
                    // Role "1" shows only the service-staff tile among the role tiles.
                    supportListBean.setWaitDealSer_show(true);
                } else if ("2".equals(support_staff_role) || "5".equals(support_staff_role)) {
                    // Roles "2" and "5" share the same two tiles.
                    supportListBean.setLeaderWaitDisp_show(true);
                    supportListBean.setWaitDeal_show(true);
                } else if ("3".equals(support_staff_role)) {
                    supportListBean.setWaitDeal_show(true);
                } else if ("4".equals(support_staff_role) || "7".equals(support_staff_role)) {
                    supportListBean.setWaitDealSer_show(true);
                    supportListBean.setWaitDeal_show(true);
                    supportListBean.setLeaderWaitDisp_show(true);
                } else if ("6".equals(support_staff_role)) {
                    supportListBean.setWaitDealSer_show(true);
                    supportListBean.setWaitDeal_show(true);
                }
                // Added for every role. Example: role "4" turns on the service-staff, wait-deal
                // and leader-dispatch tiles, then these two, five in all; an empty or unknown role
                // gets only these two.
                supportListBean.setWaitDoneTotal_show(true);
                supportListBean.setDoneTotal_show(true);
                // The bean's show flags are set before setList, and notifyDataSetChanged makes the
                // RecyclerView redraw from it.
                supportAdapter.setList(supportListBean);
                supportAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Stays null unless a tile case sets it; the default case returns, so an intent is built
        // only for one of the five tiles.
        String findSupportType = null;
        switch (v.getId()) {
            // Back returns at once and opens nothing.
            case R.id.screens_back:
                finish();
                return;
            case R.id.rl_action_wait_support_forward://待分发
                findSupportType = "1";
                break;
            case R.id.rl_action_wait_support_ser_deal://服务专员处理
                findSupportType = "2";
                break;
            case R.id.rl_action_wait_support_deal://协助待办
                findSupportType = "3";
                break;
            case R.id.rl_action_support_wait_over://待结案
                findSupportType = "4";
                break;
            case R.id.rl_action_support_over://已结案
                findSupportType = "5";
                break;
            default:
                return;
        }
        // The role sent is the one current at click time, which is still empty if the role request
        // has not succeeded.
        Intent intent = new Intent(this, FindSupportListActivity.class);
        intent.putExtra("findSupportType", findSupportType);
        intent.putExtra("staff_role", support_staff_role);
        startActivity(intent);
    }
}
