/*
 * Requests the user's bill list once on creation and shows it in a ListView through
 * AnnualBillAdapter, or an empty text when there is none or the request fails. The token and staff
 * id are encrypted with AESEncrypt under Api.AESContactPassword and sent inside the
 * easkEncryptType and easkEncryptData fields.
 */
package com.ralreno.yiwen.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.mine.AnnualBillAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.mine.AnnualBill;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.utils.AESEncrypt;

/**
 * 年度账单: the user's bills (Api.Bill_List); a row opens the bill.
 */
public class AnnualBillActivity extends BaseActivity {

    private ListView listView;
    /**
     * Shown for a null reply, a missing list, an empty list and on failure; hidden otherwise.
     */
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_list);
        ((TextView) findViewById(R.id.screens_title)).setText(R.string.annual_bill_title);
        findViewById(R.id.screens_back).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.screens_list);
        emptyView = (TextView) findViewById(R.id.screens_empty);
        qryBillList();
    }

    private void qryBillList() {
        // The fields are encrypted as one JSON string; only the outer object is sent as the body.
        JSONObject entity = new JSONObject();
        entity.put("token", AccountData.getInstance().getSessionId());
        entity.put("staff_id", AccountData.getInstance().getStaffId());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("easkEncryptType", "2");
        jsonObject.put("easkEncryptData", AESEncrypt.encrypt(entity.toString(), Api.AESContactPassword));
        RequestParams params = new RequestParams(this);
        params.applicationJson(jsonObject);
        HttpRequest.post(Api.Bill_List, params, new BaseHttpRequestCallback<AnnualBill>() {
            @Override
            public void onSuccess(AnnualBill response) {
                super.onSuccess(response);
                // The checks run in order, so getBillList is never called on a null reply; for
                // example a reply with an empty bill list shows the empty text.
                boolean empty = response == null || response.getBillList() == null || response.getBillList().isEmpty();
                emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
                if (!empty) {
                    // The adapter is set only when there are bills, so an empty reply leaves the
                    // list without one.
                    listView.setAdapter(new AnnualBillAdapter(AnnualBillActivity.this, response.getBillList()));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // A failure shows the empty text as well as a toast.
                emptyView.setVisibility(View.VISIBLE);
                // Falls back to the generic fail string when the failure gives no message.
                toastToMessage(msg == null ? getString(R.string.fail) : msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.screens_back) {
            finish();
        }
    }
}
