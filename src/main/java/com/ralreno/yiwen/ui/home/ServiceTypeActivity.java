/*
 * Shows a list of service types fetched from the server, lets the user pick one to return to the
 * caller, and lets the user reorder types by drag and save the new order. onCreate builds the
 * adapter over serviceDataList, starts loadData, then installs the listeners. ButterKnife.bind
 * must fill draglist_service, tv_submit, order_setting and tv_empty before initData runs. Clicking
 * order_setting enters order mode, each drag appends an OrderBean to orderBeanList, and tv_submit
 * sends that list through serviceOrder. Both requests send the token and staff id in the same
 * AES-wrapped body and hide the progress dialog in onFinish.
 */
package com.ralreno.yiwen.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.core.util.Constants2;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.home.ServiceTypeAdapter;
import com.ralreno.yiwen.base.FragmentBaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.home.OrderBean;
import com.ralreno.yiwen.bean.home.ServiceTypeBean;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.drag.DragListView;

import java.util.ArrayList;
import java.util.List;

public class ServiceTypeActivity extends FragmentBaseActivity {
    private static final String TAG = "HangUpTabListActivity";

    /**
     * Message code that mHandler handles to refresh the adapter; onResume posts it so the rows
     * redraw each time the screen comes back.
     */
    private static final int HANGUP_MESSAGE_UPDATE_UI = 1001;

    /**
     * Backing list shared with the adapter by reference; loadData clears and refills it, and both
     * the click and drag handlers index into it by list position.
     */
    private ArrayList<ServiceTypeBean.LISTBean> serviceDataList = new ArrayList<ServiceTypeBean.LISTBean>();
    private ServiceTypeAdapter adapter;
    DragListView draglist_service;
    TextView tv_submit;
    LinearLayout order_setting;
    TextView tv_empty;
    private ServiceTypeBean mServiceTypeBean;
    private int page_no = 1;
    private int page_size = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_type_list);
        // Binding has to come before initData, which dereferences draglist_service; in the other
        // order that field would still be null.
        ButterKnife.bind(this);
        initData();
        loadData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler.sendEmptyMessage(HANGUP_MESSAGE_UPDATE_UI);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 点击回调
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            // 左侧按钮
            case R.id.common_title_TV_left:
                this.finish();
                break;
            // Enters order mode: swaps the order button for the submit button, unlocks dragging
            // and redraws the rows with the chooser off.
            case R.id.order_setting:
                tv_submit.setVisibility(View.VISIBLE);
                order_setting.setVisibility(View.GONE);
                adapter.showChooser(false);
                draglist_service.setLock(false);
                adapter.notifyDataSetInvalidated();
                break;
            case R.id.tv_submit:
                tv_submit.setVisibility(View.GONE);
                order_setting.setVisibility(View.VISIBLE);
                // Submits only when types were loaded; orderBeanList is sent as it stands, so it
                // is empty if nothing was dragged since the last save.
                if (serviceDataList != null && serviceDataList.size() > 0)
                    serviceOrder(orderBeanList);
                break;
        }
    }

    private void initListener() {
        // The list starts locked; order_setting unlocks it and a successful save locks it again.
        draglist_service.setLock(true);
        draglist_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetInvalidated();
                // The pick counts only if the adapter reports the clicked row as selected after
                // setSelectedPosition; its name and TYPE_ID then go back to the caller under
                // SERVICE_TYPE_RESULT and the screen closes.
                if (adapter.getSelectedPosition() == position) {
                    servicesBean = serviceDataList.get(position);
                } else {
                    servicesBean = null;
                }
                if (servicesBean != null) {
                    Intent intent = new Intent();
                    intent.putExtra("select_name", servicesBean.getTYPE_NAME());
                    intent.putExtra("service_type_id", servicesBean.getTYPE_ID());
                    setResult(Constants2.SERVICE_TYPE_RESULT, intent);
                    ServiceTypeActivity.this.finish();
                } else {
                    toastToMessage("请选择服务台类型");
                }
            }
        });
        draglist_service.setDragListener(new DragListView.DragListener() {
            @Override
            public void dragItemClick(int position, int order) {
                // Each drag appends one entry, so moving the same type twice adds two entries for
                // it. Example: dragging row 2 to slot 0 adds order "0" with row 2's TYPE_ID.
                servicesBean = serviceDataList.get(position);
                OrderBean orderBean = new OrderBean();
                orderBean.setOrder(order + "");
                orderBean.setType_id(servicesBean.getTYPE_ID());
                orderBeanList.add(orderBean);
                Log.e("dragItemClick", "servicesBean:" + servicesBean.toString());
            }
        });
    }

    /**
     * Last clicked or dragged item, shared by the click and drag listeners.
     */
    ServiceTypeBean.LISTBean servicesBean;
    /**
     * Pending order changes, filled by drags and cleared only after a successful save.
     */
    List<OrderBean> orderBeanList = new ArrayList<OrderBean>();

    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds the
     * activity, the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANGUP_MESSAGE_UPDATE_UI:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initData() {
        adapter = new ServiceTypeAdapter(mContext);
        adapter.setDatas(serviceDataList);
        draglist_service.setAdapter(adapter);
    }

    private void loadData() {
        // Clearing first stops entries from piling up if loading runs again, and the adapter sees
        // the change because it shares this list.
        serviceDataList.clear();
        RequestParams params = new RequestParams(this);
        JSONObject dataObject = new JSONObject();
        dataObject.put("token", AccountData.getInstance().getSessionId());
        dataObject.put("staff_id", AccountData.getInstance().getStaffId());
        String encrypt_send_data = dataObject.toString();
        // 请求体以 AES 加密后发送
        JSONObject jsonParamsObject = new JSONObject();
        // The plain JSON is AES-encrypted with Api.AESContactPassword and sent inside a wrapper
        // whose type field is "2".
        jsonParamsObject.put("easkEncryptType", "2");
        jsonParamsObject.put("easkEncryptData", AESEncrypt.encrypt(encrypt_send_data, Api.AESContactPassword));
        params.applicationJson(jsonParamsObject);
        HttpRequest.post(Api.Service_Type_List, params, new BaseHttpRequestCallback<ServiceTypeBean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(ServiceTypeBean responseBean) {
                super.onSuccess(responseBean);
                // A null response changes nothing. STATUS "0" with a non-empty LIST appends and
                // shows the rows, a null or empty LIST shows tv_empty, and any other STATUS shows
                // DESC.
                if (responseBean != null) {
                    mServiceTypeBean = responseBean;
                    if ("0".equals(mServiceTypeBean.getSTATUS())) {
                        if (mServiceTypeBean.getLIST() != null) {
                            if (mServiceTypeBean.getLIST().size() > 0) {
                                tv_empty.setVisibility(View.GONE);
                                serviceDataList.addAll(mServiceTypeBean.getLIST());
                                adapter.setDatas(serviceDataList);
                                adapter.notifyDataSetChanged();
                            } else {
                                tv_empty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tv_empty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showDialog(mServiceTypeBean.getDESC());
                    }
                }
            }

            // Failure only defers to the base callback; the progress dialog is still hidden in
            // onFinish.
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                super.onFailure(statusCode, errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressDialog();
            }
        });
    }

    /**
     * 顺序入参
     */
    private void serviceOrder(List<OrderBean> orderBeanList) {
        RequestParams params = new RequestParams(this);
        JSONObject dataObject = new JSONObject();
        dataObject.put("token", AccountData.getInstance().getSessionId());
        dataObject.put("staff_id", AccountData.getInstance().getStaffId());
        // The OrderBean list is serialized into the same encrypted body as the token and staff id.
        dataObject.put("service_type_order", orderBeanList);
        String encrypt_send_data = dataObject.toString();
        JSONObject jsonParamsObject = new JSONObject();
        jsonParamsObject.put("easkEncryptType", "2");
        jsonParamsObject.put("easkEncryptData", AESEncrypt.encrypt(encrypt_send_data, Api.AESContactPassword));
        params.applicationJson(jsonParamsObject);
        HttpRequest.post(Api.Service_Type_Order, params, new BaseHttpRequestCallback<ServiceTypeBean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(ServiceTypeBean bean) {
                super.onSuccess(bean);
                // A STATUS other than "0" shows DESC and keeps order mode with the pending entries.
                if (bean != null && !"0".equals(bean.getSTATUS())) {
                    showDialog(bean.getDESC());
                    tv_submit.setVisibility(View.VISIBLE);
                    order_setting.setVisibility(View.GONE);
                    return;
                }
                // A null bean also reaches this point and is handled as a success: pending entries
                // are dropped, dragging is locked and the chooser is shown again.
                ServiceTypeActivity.this.orderBeanList.clear();
                ServiceTypeActivity.this.draglist_service.setLock(true);
                adapter.showChooser(true);
                adapter.notifyDataSetInvalidated();
                LogUtils.e("order", "排序 success");
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // A transport failure restores order mode as a rejected status does, and keeps
                // orderBeanList for another submit.
                super.onFailure(statusCode, errorMsg);
                showDialog(errorMsg);
                tv_submit.setVisibility(View.VISIBLE);
                order_setting.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressDialog();
            }
        });
    }

    /**
     * 显示 dialog
     */
    public void showDialog(String message) {
        // Delegates to showDialogForToast from the base activity.
        showDialogForToast(message);
    }
}
