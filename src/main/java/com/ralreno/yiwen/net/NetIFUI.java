/*
 * Runs a request's HandleInterface.run on a new thread and hands its result to the
 * NetInterfaceListener given at construction; subclasses pass the request body to
 * showProgressDialog. The loading dialog is built once in the constructor. When showDialog is true
 * at call time, it is shown before the thread starts and dismissed after the listener returns.
 */
package com.ralreno.yiwen.net;

import android.content.Context;
import android.util.Log;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.widget.InfoProgressDialog;

/**
 * Base of the request wrappers with UI: each request runs on a new background thread, optionally
 * behind a progress dialog, and its result goes to the NetInterfaceListener on that thread.
 */
public class NetIFUI {

    private NetInterfaceListener mNetInterfaceListener;
    private InfoProgressDialog dialog;
    /**
     * Read once per request in showProgressDialog, so a change applies to the next request only.
     */
    protected boolean showDialog = true;

    public NetIFUI(Context context, NetInterfaceListener mNetInterfaceListener) {
        this.mNetInterfaceListener = mNetInterfaceListener;
        this.dialog = new InfoProgressDialog(context, R.style.NormalProgressDialog);
        dialog.setMessage(context.getString(R.string.loading));
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    interface HandleInterface {
        NetInterfaceStatusDataStruct run();
    }

    /**
     * A null result becomes status "1", so the listener is called once per request.
     */
    protected void showProgressDialog(final HandleInterface handleInterface) {
        if (handleInterface == null) {
            return;
        }
        try {
            // Copied so the dismiss after the request matches this call's show, even if
            // setShowDialog changes in between.
            final boolean shown = showDialog;
            if (shown) {
                try {
                    // A failure to show the dialog is logged, and the request still runs.
                    dialog.show();
                } catch (Exception e) {
                    Log.e("com.ralreno.yiwen", e.getMessage(), e);
                }
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // An exception thrown by run ends the thread without calling the listener or
                    // dismissing the dialog.
                    NetInterfaceStatusDataStruct result = handleInterface.run();
                    if (result == null) {
                        result = new NetInterfaceStatusDataStruct();
                        result.setStatus("1");
                    }
                    if (mNetInterfaceListener != null) {
                        // Called on the worker thread, so a listener that touches views must post
                        // back to the main thread itself.
                        mNetInterfaceListener.finish(result);
                    }
                    if (shown) {
                        // Dismissed from the worker thread, and only after the listener has
                        // returned.
                        dialog.dismiss();
                    }
                }
            }).start();
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        }
    }

    public interface NetInterfaceListener {
        void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct);
    }
}
