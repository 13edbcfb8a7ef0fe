/*
 * Shows one custom loading dialog at a time, centered toasts that hold back rapid repeats of the
 * same text, and non-cancelable alert dialogs with optional confirm and cancel buttons.
 * getInstance lazily creates the shared instance. Its progressDialog field carries the current
 * loading dialog across showProgressDiolag, cancelProgressDiolag and destoryProgressDiolag. The
 * toast and its timing fields are static, so every instance shares them.
 */
package com.quanorex.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorex.msasdk.R;

public class ShowPromptWindowUtil {
    /**
     * Current loading dialog. It is replaced on each show and set back to null only by
     * destoryProgressDiolag.
     */
    private Dialog progressDialog;
    private static ShowPromptWindowUtil mProgressDiolag;

    /**
     * The loading dialog is built non-cancelable, so Back would not close it. This listener
     * dismisses it on the Back key-down instead. Returning false leaves the event to the dialog's
     * normal handling.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                    && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return false;
        }
    };

    /**
     * Synchronized so two first callers cannot each create their own instance.
     */
    public static synchronized ShowPromptWindowUtil getInstance() {
        if (mProgressDiolag == null) {
            mProgressDiolag = new ShowPromptWindowUtil();
        }
        return mProgressDiolag;
    }

    /**
     * A dialog that is still showing is cancelled before the new one replaces it, so this instance
     * has at most one visible loading dialog. The layout must contain a TextView with id
     * id_tv_loadingmsg, or setting its text throws a NullPointerException.
     */
    public void showProgressDiolag(Context context, String loadingMsg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        progressDialog = new Dialog(context, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.setCancelable(false);
        // A transparent window background lets only the layout's own drawing show.
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView msg = progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(loadingMsg);
        progressDialog.setOnKeyListener(onKeyListener);
        progressDialog.show();
    }

    /**
     * Hides the dialog but keeps the reference, so a later show still cancels and replaces it.
     */
    public void cancelProgressDiolag() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Cancel also dismisses the dialog. Clearing the field drops the reference to it and to its
     * Context.
     */
    public void destoryProgressDiolag() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = null;
    }

    /**
     * One Toast object is reused across calls. oldMsg holds the text last set on it, and oneTime
     * and twoTime are times in milliseconds.
     */
    private static Toast toast;
    private static long oneTime;
    private static long twoTime;
    private static String oldMsg;

    /**
     * The first call creates and shows the toast, and the static field keeps that call's Context.
     * Later calls with new text update the toast and show it at once. Text equal to oldMsg is
     * shown again only if more than 2000 ms have passed since oneTime. Example: oneTime 10000 and
     * a repeat at 11500 differ by 1500, so the repeat is skipped.
     */
    public void showToast(Context mContext, String msg) {
        if (toast == null) {
            toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            // A null msg throws here on any call after the first.
            if (msg.equals( oldMsg)) {
                if (twoTime - oneTime > 2000) {
                    toast.show();
                }
            } else {
                oldMsg = msg;
                toast.setText(msg);
                toast.show();
            }
        }
        // In the else branch twoTime is this call's time, so the next repeat is measured from
        // here.
        oneTime = twoTime;
    }

    /**
     * confirm may throw. The positive button's handler catches and prints the exception so it
     * never leaves the click handler.
     */
    public interface DiolagCallBack {
        void confirm() throws Exception;
        void cancel();
    }

    public void showDiolag(Context context, String title, String msg,
                           boolean showConfirmBtn, boolean showCancelBtn, final DiolagCallBack diolagCallBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        // Back and outside touches do nothing, so with both flags false the dialog has no way to
        // close.
        builder.setCancelable(false);
        if (showConfirmBtn) {
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        diolagCallBack.confirm();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        if (showCancelBtn) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    diolagCallBack.cancel();
                }
            });
        }
        builder.show();
    }
}
