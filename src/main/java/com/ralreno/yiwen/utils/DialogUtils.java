/*
 * Shows modal tip dialogs with one or two buttons and bottom action sheets. The three tip methods
 * share the static dialog field: each first drops a reference whose Activity is finishing or
 * destroyed, then builds, sizes and shows a new dialog only when none is held, and returns the
 * held one. Button clicks dismiss the dialog and clear the field before calling the listener,
 * which lets the next tip call build a fresh one. The action-sheet methods hold no state and build
 * a new sheet on every call.
 */
package com.ralreno.yiwen.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.callback.AlertDialogListener;
import com.ralreno.yiwen.widget.ActionSheetDialog;
import com.ralreno.yiwen.widget.ActionSheetDialog2;

import java.util.List;

public class DialogUtils {
    /**
     * Held by all three tip methods. While it is non-null and its Activity is alive, tip calls
     * return it unchanged and ignore their own title, labels and listener, so at most one tip
     * dialog is held at a time.
     */
    static Dialog dialog;
    private static AnimationDrawable AniDraw;

    /**
     * Walks down nested ContextWrapper layers until it reaches an Activity or a context that is
     * not a wrapper. It returns true only for an Activity that is finishing or destroyed, so a
     * dialog built on a non-Activity context is never treated as stale.
     */
    private static boolean isStale(Dialog d) {
        Context c = d.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity && (((Activity) c).isFinishing() || ((Activity) c).isDestroyed());
    }

    public static Dialog showTwoTipDialog(Context context, String title, String left, String right, boolean flag, AlertDialogListener alertDialogListener) {
        // Without this reset the method would keep handing back a dialog tied to a dead Activity
        // instead of building one on the current context.
        if (dialog != null && isStale(dialog)) {
            dialog = null;
        }
        if (dialog == null) {
            dialog = new Dialog(context, R.style.TipDialog);
            dialog.setContentView(R.layout.tip_dialog);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The window takes 80% of the screen width, truncated by the int cast: 1080 px gives
            // 864 px.
            layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
            TextView dialogContent = (TextView) window.findViewById(R.id.dialog_content);
            TextView dialogRight = (TextView) window.findViewById(R.id.dialog_right);
            TextView dialogLeft = (TextView) window.findViewById(R.id.dialog_left);
            // A null or empty title falls back to a fixed default text.
            if (!TextUtils.isEmpty(title)) {
                dialogContent.setText(title);
            } else {
                dialogContent.setText("友情提示");
            }
            if (!TextUtils.isEmpty(right)) {
                dialogRight.setText(right);
                // Dismissing and nulling the field before the callback means a callback that opens
                // another tip dialog gets a new one rather than the one just closed.
                dialogRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        dialog = null;
                        alertDialogListener.rightClick();
                    }
                });
            } else {
                // An empty label hides that button. The listener is only used inside the click
                // handlers, so it must be non-null whenever either label is set.
                dialogRight.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(left)) {
                dialogLeft.setText(left);
                dialogLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        dialog = null;
                        alertDialogListener.leftClick();
                    }
                });
            } else {
                dialogLeft.setVisibility(View.GONE);
            }
            // Back presses do not close the dialog, so only a visible button closes it. If both
            // labels are empty, nothing on the dialog can close it and it stays held until its
            // Activity is finishing or destroyed.
            dialog.setCancelable(false);
            dialog.show();
        }
        return dialog;
    }

    /**
     * Single-button variant on the same layout as the two-button dialog, with the left button
     * always hidden.
     */
    public static Dialog showOneTipDialog(Context context, String title, String right, AlertDialogListener alertDialogListener) {
        if (dialog != null && isStale(dialog)) {
            dialog = null;
        }
        if (dialog == null) {
            dialog = new Dialog(context, R.style.TipDialog);
            dialog.setContentView(R.layout.tip_dialog);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
            TextView dialogContent = (TextView) window.findViewById(R.id.dialog_content);
            TextView dialogRight = (TextView) window.findViewById(R.id.dialog_right);
            TextView dialogLeft = (TextView) window.findViewById(R.id.dialog_left);

            View line = window.findViewById(R.id.view_line);
            if (!TextUtils.isEmpty(title)) {
                dialogContent.setText(title);
            } else {
                dialogContent.setText("友情提示");
            }
            if (!TextUtils.isEmpty(right)) {
                dialogRight.setText(right);
                // The divider view is hidden only when a custom label is given. The default-label
                // branch leaves it visible.
                line.setVisibility(View.GONE);
                dialogRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        dialog = null;
                        alertDialogListener.rightClick();
                    }
                });
            } else {
                // With no custom label, the button gets a default text and only closes the dialog,
                // so the listener is never called and may be null here.
                dialogRight.setText("确定");
                dialogRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        dialog = null;
                    }
                });
            }
            dialogLeft.setVisibility(View.GONE);
            dialog.setCancelable(false);
            dialog.show();
        }
        return dialog;
    }

    /**
     * Same flow as the single-button variant, but it uses a layout with separate title and message
     * views. The title has its own default, and a null or empty message becomes an empty string.
     */
    public static Dialog showOneTipDialog(Context context, String title, String message, String right, AlertDialogListener alertDialogListener) {
        if (dialog != null && isStale(dialog)) {
            dialog = null;
        }
        if (dialog == null) {
            dialog = new Dialog(context, R.style.TipDialog);
            dialog.setContentView(R.layout.tip_dialog_new);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
            TextView dialogTitle = (TextView) window.findViewById(R.id.dialog_title);
            TextView dialogContent = (TextView) window.findViewById(R.id.dialog_content);
            TextView dialogRight = (TextView) window.findViewById(R.id.dialog_right);
            TextView dialogLeft = (TextView) window.findViewById(R.id.dialog_left);

            View line = window.findViewById(R.id.view_line);
            if (!TextUtils.isEmpty(title)) {
                dialogTitle.setText(title);
            } else {
                dialogTitle.setText("温馨提示");
            }
            if (!TextUtils.isEmpty(message)) {
                dialogContent.setText(message);
            } else {
                dialogContent.setText("");
            }
            if (!TextUtils.isEmpty(right)) {
                dialogRight.setText(right);
                line.setVisibility(View.GONE);
                dialogRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        dialog = null;
                        alertDialogListener.rightClick();
                    }
                });
            } else {
                dialogRight.setText("确定");
                dialogRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        dialog = null;
                    }
                });
            }
            dialogLeft.setVisibility(View.GONE);
            dialog.setCancelable(false);
            dialog.show();
        }
        return dialog;
    }


    /**
     * Builds and shows a new sheet on each call with two blue items in the given order. No
     * reference is kept, so repeated calls can stack sheets.
     */
    public static void showActionSheetDialog(Context context, String title1, ActionSheetDialog.OnSheetItemClickListener
            onSheetItemClickListener1, String title2, ActionSheetDialog.OnSheetItemClickListener onSheetItemClickListener2) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(context).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(title1, ActionSheetDialog.SheetItemColor.Blue,
                        onSheetItemClickListener1)
                .addSheetItem(title2, ActionSheetDialog.SheetItemColor.Blue,
                        onSheetItemClickListener2);
        actionSheetDialog.show();
    }

    /**
     * The items come from stringList in list order, and one listener receives the clicks for all
     * of them. Unlike the two-item sheet, this one is set cancelable.
     */
    public static void showActionSheetDialog2(Context context, String title, List<String> stringList, ActionSheetDialog2.OnSheetItemClickListener
            onSheetItemClickListener) {
        ActionSheetDialog2 actionSheetDialog = new ActionSheetDialog2(context).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnSheetItemClickListener(onSheetItemClickListener)
                .addSheetItemForList(stringList)
                .setTitle(title);
        actionSheetDialog.show();
    }

}
