/*
 * Static helpers that build a dialog, show it at once and, except showEaskDialog, return it. The
 * two showTipDialog overloads fill the tip_dialog layout and size its window to 80% of the screen
 * width. They hide the message or either button when not supplied, and call an AlertDialogListener
 * on button clicks after dismissing. showEaskDialog builds a CommonDialog with fallback title,
 * message and button. showAlert builds a platform AlertDialog from whichever parts are non-null;
 * showConfirm and showPrompt call it with fixed arguments.
 */
package com.ralreno.yiwen.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralreno.core.util.AlertDialogListener;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.widget.CommonDialog;

public class DialogUtil {

    /**
     * 状态对话框
     * @param context context
     * @param tip 消息
     * @param btn1 确定按钮文字
     * @param btn2 取消按钮文字
     * @param showCancel 是否可取消
     * @param alertDialogListener dialog listener
     * @return dialog
     */
    public static Dialog showTipDialog(Context context, String tip, String btn1, String btn2, boolean showCancel, final AlertDialogListener alertDialogListener) {
        // The TipDialog style is applied at construction, before the content view is set.
        final Dialog dialog = new Dialog(context, R.style.TipDialog);

        dialog.setContentView(R.layout.tip_dialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        double scale = 0.8;
        // Width is a fraction of the display width in pixels, truncated to int, e.g. 1080 * 0.8 =
        // 864.0 gives 864; only the width is changed.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * scale);// 定义宽度
        window.setGravity(Gravity.CENTER);

        // The edited params take effect only once written back to the window.
        window.setAttributes(lp);

        TextView mDialogTip = (TextView) window.findViewById(R.id.dialog_tip);

        View mDialogLine = window.findViewById(R.id.v_line);
        TextView mDialogBtn1 = (TextView) window.findViewById(R.id.dialog_positive);
        TextView mDialogBtn2 = (TextView) window.findViewById(R.id.dialog_negative);


        // isEmpty is true for both null and "", and either one hides the message view.
        if (!TextUtils.isEmpty(tip)) {
            mDialogTip.setText(tip);
        } else {
            mDialogTip.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(btn1)) {
            mDialogBtn1.setText(btn1);

            mDialogBtn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismisses before calling the listener; alertDialogListener must be non-null
                    // whenever a button is shown, since the click calls it without a check.
                    dialog.dismiss();
                    alertDialogListener.positive();
                }
            });

        } else {
            mDialogBtn1.setVisibility(View.GONE);
        }

        // An empty btn2 hides the second button, so negative can then never be called from this
        // dialog.
        if (!TextUtils.isEmpty(btn2)) {
            mDialogBtn2.setText(btn2);

            mDialogBtn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    alertDialogListener.negative();
                }
            });

        } else {
            mDialogBtn2.setVisibility(View.GONE);
        }

        // 两个按钮都显示时才显示分隔线
        if (mDialogBtn1.getVisibility() == View.GONE || mDialogBtn2.getVisibility() == View.GONE ){
            mDialogLine.setVisibility(View.GONE);
        }else {
            mDialogLine.setVisibility(View.VISIBLE);
        }

        // With showCancel false, back presses and outside touches do not close the dialog; only
        // the visible buttons do.
        dialog.setCancelable(showCancel);
        dialog.show();
        return dialog;
    }

    /**
     * 状态对话框
     *
     * @param context             context
     * @param tip                 消息
     * @param btn1                确定按钮文字资源，-1 表示不显示
     * @param btn2                取消按钮文字资源，-1 表示不显示
     * @param showCancel          是否可取消
     * @param alertDialogListener dialog listener
     * @return dialog
     */
    public static Dialog showTipDialog(Context context, String tip, int btn1, int btn2, boolean showCancel, final AlertDialogListener alertDialogListener) {
        final Dialog dialog = new Dialog(context, R.style.TipDialog);

        dialog.setContentView(R.layout.tip_dialog);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        double scale = 0.8;
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * scale);// 定义宽度
        window.setGravity(Gravity.CENTER);

        window.setAttributes(lp);

        TextView mDialogTip = (TextView) window.findViewById(R.id.dialog_tip);
        TextView mDialogBtn1 = (TextView) window.findViewById(R.id.dialog_positive);
        TextView mDialogBtn2 = (TextView) window.findViewById(R.id.dialog_negative);

        if (!TextUtils.isEmpty(tip)) {
            mDialogTip.setText(tip);
        } else {
            mDialogTip.setVisibility(View.GONE);
        }

        // Here -1 marks an absent button; any other value is passed to setText as a string
        // resource id, so it must name an existing string resource.
        if (btn1 != -1) {
            mDialogBtn1.setText(btn1);

            mDialogBtn1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    alertDialogListener.positive();
                }
            });

        } else {
            mDialogBtn1.setVisibility(View.GONE);
        }

        if (btn2 != -1) {
            mDialogBtn2.setText(btn2);

            mDialogBtn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    alertDialogListener.negative();
                }
            });

        } else {
            mDialogBtn2.setVisibility(View.GONE);
        }

        dialog.setCancelable(showCancel);
        dialog.show();
        return dialog;
    }

    public static void showEaskDialog(Context context,
                                      String title,String message,String positiveButtonText,
                                      DialogInterface.OnClickListener positiveListener,String negativeButtonText,
                                      DialogInterface.OnClickListener negativeListener){
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        // Each missing part gets a fixed fallback, so the dialog always has a title, a message and
        // a positive button.
        if(!TextUtils.isEmpty(title)){
            builder.setTitle(title);
        } else {
            builder.setTitle("提示");
        }
        if (!TextUtils.isEmpty(message)){
            builder.setMessage(message);
        } else {
            builder.setMessage("接口调用失败");
        }
        if (!TextUtils.isEmpty(positiveButtonText)){
            builder.setPositiveButton(positiveButtonText,positiveListener);
        } else {
            // The fallback button only dismisses; positiveListener is ignored when
            // positiveButtonText is empty.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        // The negative button is added only when its text is given; negativeListener alone adds
        // nothing.
        if (!TextUtils.isEmpty(negativeButtonText)){
            builder.setNegativeButton(negativeButtonText,negativeListener);
        }


        builder.create().show();
    }

    public static AlertDialog showAlert(Context context, String title, String message,
                                        String positiveText, DialogInterface.OnClickListener poListener,
                                        String neutralText, DialogInterface.OnClickListener nuListener,
                                        String negativeText, DialogInterface.OnClickListener neListener,
                                        DialogInterface.OnShowListener showListener,
                                        boolean cancelFlag, DialogInterface.OnCancelListener cancelListener,
                                        DialogInterface.OnDismissListener disListener) {

        final AlertDialog alertDialog;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // These are plain null checks: an empty string still sets an empty title, message or
        // button.
        if (title != null) {
            alertDialogBuilder.setTitle(title);
        }
        if (message != null) {
            alertDialogBuilder.setMessage(message);
        }
        if (positiveText != null) {
            alertDialogBuilder.setPositiveButton(positiveText, poListener);
        }
        if (neutralText != null) {
            alertDialogBuilder.setNeutralButton(neutralText, nuListener);
        }
        if (negativeText != null) {
            alertDialogBuilder.setNegativeButton(negativeText, neListener);
        }
        // The dialog is always cancelable; cancelFlag only decides whether cancelListener is
        // registered.
        alertDialogBuilder.setCancelable(true);
        if (cancelFlag) {
            alertDialogBuilder.setOnCancelListener(cancelListener);
        }
        alertDialog = alertDialogBuilder.create();
        // A non-Activity context has no window token, so an overlay window type is used. On
        // Android this needs the system alert window permission.
        if (!(context instanceof Activity)) {
            // From API 26 (O) the overlay type takes the place of the system alert type for app
            // windows.
            alertDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }


        // Both listeners are set after create and before show, so showListener is already in place
        // when the dialog first appears.
        alertDialog.setOnDismissListener(disListener);

        alertDialog.setOnShowListener(showListener);

        alertDialog.show();

        return alertDialog;
    }

    public static AlertDialog showConfirm(Context context, String title, String message,
                                          DialogInterface.OnClickListener listener, DialogInterface.OnClickListener listener2) {
        // Button labels are fixed English strings; both listeners may be null, and that button
        // then just closes the dialog.
        return showAlert(context, title, message, "Yes", listener, null, null, "No", listener2, null, true, null, null);
    }

    public static AlertDialog showPrompt(Context context, String message, String buttonLabel) {
        // Only a message and one labelled button; the null listener means a click just closes the
        // dialog.
        return showAlert(context, null, message, buttonLabel, null, null, null, null, null, null, true, null, null);
    }

    public static AlertDialog showPrompt(Context context, String message) {
        // Same as the overload above, with the button label fixed to "OK".
        return showAlert(context, null, message, "OK", null, null, null, null, null, null, true, null, null);
    }
}
