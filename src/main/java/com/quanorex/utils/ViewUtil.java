/*
 * A lazily created singleton that builds non-cancelable alert dialogs with optional confirm and
 * cancel buttons. One overload routes button clicks to a caller's callback. The other gives both
 * buttons empty handlers, so a click only closes the dialog, as AlertDialog buttons do after their
 * handler runs.
 */
package com.quanorex.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class ViewUtil {
    private static ViewUtil viewUtil;

    public static synchronized ViewUtil getInstance() {
        if (viewUtil == null) {
            viewUtil = new ViewUtil();
        }
        return viewUtil;
    }

    /**
     * The constructor is private, so getInstance is the only way to get the object.
     */
    private ViewUtil() {

    }

    /**
     * A separate interface from ShowPromptWindowUtil.DiolagCallBack with the same methods, so a
     * callback built for one type cannot be passed where the other is expected.
     */
    public interface DiolagCallBack {
        void confirm() throws Exception;
        void cancel();
    }
    /**
     * Each flag adds its button only when true. A click calls confirm or cancel on the callback,
     * which must be non-null whenever a button is shown.
     */
    public void showDiolag(Context context, String title, String msg,
                           boolean showConfirmBtn, boolean showCancelBtn, final DiolagCallBack diolagCallBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        if (showConfirmBtn) {
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // If confirm throws, the exception is printed and swallowed, and the dialog
                    // still closes after the handler returns.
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

    public void showDiolag(Context context, String title, String msg,
                           boolean showConfirmBtn, boolean showCancelBtn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        // With both flags false, nothing in this dialog can close it.
        builder.setCancelable(false);
        if (showConfirmBtn) {
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        if (showCancelBtn) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        builder.show();
    }

}
