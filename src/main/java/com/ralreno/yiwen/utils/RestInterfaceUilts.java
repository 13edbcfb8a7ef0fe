/*
 * Wraps the knowledge-base search request. It builds a JSON body from the arguments plus the staff
 * id in AccountData, posts it to Api.Home_knowlegeSearch, and shows an optional progress dialog
 * during the request. The parsed KnowledgeBean reaches the caller only through
 * OnDataChangedListener, and only on success.
 */
package com.ralreno.yiwen.utils;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.home.KnowledgeBean;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpCycleContext;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.widget.InfoProgressDialog;

/**
 * 接口类方法抽取
 */
public class RestInterfaceUilts {
    /**
     * 知识库搜索
     * @param context
     * @param progressDialog
     * @param token
     * @param content
     * @param pageSize
     * @param pageNo
     * @param ondataChangeListener
     */
    public static void knowledgeSearch(HttpCycleContext context,final InfoProgressDialog progressDialog, String token, String content,String pageSize,String pageNo,final OnDataChangedListener ondataChangeListener){
        // Page size and page number are sent as the strings given, and staff_id is read from
        // AccountData at call time.
        RequestParams params = new RequestParams(context);
        JSONObject body2 = new JSONObject();
        body2.put("token", token);
        body2.put("staff_id", AccountData.getInstance().getStaffId());
        body2.put("content", content);
        body2.put("page_size", pageSize);
        body2.put("page_no", pageNo);
        params.applicationJson(body2);

		if (null != progressDialog) {
			// The dialog is only set up here; onStart shows it, and it cannot be cancelled by the
			// user while the request runs.
			progressDialog.setCancelable(false);
			progressDialog.setMessage("正在加载");
		}

        HttpRequest.post(Api.Home_knowlegeSearch, params, new BaseHttpRequestCallback<KnowledgeBean>() {

			@Override
			public void onStart() {
				super.onStart();
				if (null != progressDialog) {
					progressDialog.show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(KnowledgeBean result) {
				super.onSuccess(result);
				if (null != progressDialog){
					progressDialog.dismiss();
				}
				if (null!=ondataChangeListener) {
					ondataChangeListener.onDataChanged(result);
				}
			}

			@Override
			public void onFailure(int errorNo, String message) {
				super.onFailure(errorNo, message);
				// On failure the dialog is closed but the listener is not called, so the caller
				// gets no result and no error signal.
				if (null != progressDialog){
					progressDialog.dismiss();
				}
			}
		});
    }

	public interface OnDataChangedListener {
		void onDataChanged(KnowledgeBean result);
	}
}
