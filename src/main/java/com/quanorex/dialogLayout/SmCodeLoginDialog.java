/*
 * Singleton that shows a full-screen dialog built from the sm_code_login layout.
 * SinglePointLoginDialog and SinglePointPasswordLoginDialog both open it from their step buttons.
 * No listeners are wired here. Show dismisses its own previous dialog before creating a new one,
 * while cancel and destroy need a show call before them.
 */
package com.quanorex.dialogLayout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quanorex.msasdk.R;

public class SmCodeLoginDialog {
    private static SmCodeLoginDialog mSmCodeLoginDialog;
    private Dialog dialog;

    /**
     * Synchronized lazy creation, so both caller dialogs share this one instance.
     */
    public static synchronized SmCodeLoginDialog getInstance() {
        if (mSmCodeLoginDialog == null) {
            mSmCodeLoginDialog = new SmCodeLoginDialog();
        }
        return mSmCodeLoginDialog;
    }

    public void showNamePasswordLoginDialog(Activity context) {
        // Since two screens can open this one, this check keeps repeated opens from stacking SMS
        // dialogs. The null test covers the first call and the state after destroy.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.dialog_style);
        View view = context.getLayoutInflater().inflate(R.layout.sm_code_login, null);

        dialog.setContentView(view);
        //获得dialog的window窗口
        Window window = dialog.getWindow();
        //设置dialog在屏幕居中
        window.setGravity(Gravity.CENTER);
        //设置dialog弹出时的动画效果
        window.setWindowAnimations(R.style.dialog_style);

        //获得手机屏幕宽高
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The window takes the display's full pixel width and height.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth();
        p.height = d.getHeight();
        dialog.getWindow().setAttributes(p);
        dialog.show();
    }

    public void cancelSmCodeLoginDialog() {
        // Throws a NullPointerException when called before any show or after destroy.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void destorySmCodeLoginDialog() {
        // Cancel dismisses the dialog and fires its cancel callback; after this the field is null
        // until show runs again.
        dialog.cancel();
        dialog = null;
    }
}
