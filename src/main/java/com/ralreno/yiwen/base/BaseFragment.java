/*
 * Sets up, in onCreate, a per-instance HTTP task key, an empty view for lists and one progress
 * dialog, all using the host activity as context. onDestroy dismisses the dialog and drops
 * requests filed under the key. onCreate must therefore run before the other members are used:
 * until then mContext and the dialog are null and the key is empty.
 */
package com.ralreno.yiwen.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.okhttp.http.HttpCycleContext;
import com.ralreno.yiwen.okhttp.http.HttpTaskHandler;
import com.ralreno.yiwen.widget.InfoProgressDialog;
import com.ralreno.yiwen.widget.InfoToast;

/**
 * Base of the app's list fragments: its own HTTP task key (requests end with the fragment), the
 * empty view for lists, toasts and a progress dialog.
 */
public class BaseFragment extends Fragment implements HttpCycleContext {

    protected Context mContext;

    //listview的空view
    protected View mViewEmpty;

    /**
     * Built in onCreate from the class name, "HttpTaskKey_" and the hash code. A class named
     * ListFragment with hash 1234 gets "ListFragmentHttpTaskKey_1234", and the hash keeps two live
     * instances of one class apart.
     */
    protected String HTTP_TASK_KEY = "";

    private InfoProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() supplies the context, so mContext, the inflater and the dialog below all
        // use the host activity.
        mContext = getActivity();
        HTTP_TASK_KEY = getClass().getSimpleName() + "HttpTaskKey_" + hashCode();
        // Inflated with a null parent, so the view has no layout params until a list or container
        // adopts it.
        mViewEmpty = LayoutInflater.from(mContext).inflate(R.layout.view_listview_empty, null);
        progressDialog = new InfoProgressDialog(mContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed before the fragment goes so the dialog does not stay on screen after it.
        hideProgressDialog();
        // Work filed under this key is dropped so late replies are not handled by a destroyed
        // fragment.
        HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
    }

    @Override
    public String getHttpTaskKey() {
        return HTTP_TASK_KEY;
    }

    public void toastToMessage(String message) {
        InfoToast.getInstance();
        InfoToast.makeText(mContext, message, Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
    }

    /** 显示正在加载的dialog */
    public void showProgressDialog() {
        // Defaults to a dialog the user cannot cancel, showing the fixed loading text.
        showProgressDialog("正在加载", false);
    }

    /** 显示正在加载的dialog */
    public void showProgressDialog(String message, boolean isCanCancel) {
        // A call while the dialog is already up changes nothing, so the first message and cancel
        // flag stay.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setCancelable(isCanCancel);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /** 隐藏正在加载的dialog */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
