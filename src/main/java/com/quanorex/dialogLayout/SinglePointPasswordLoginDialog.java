/*
 * Singleton that shows a full-screen dialog built from the single_point_password_login layout.
 * NamePasswordLoginDialog's step button leads here, and this dialog's own step button opens
 * SmCodeLoginDialog on the same activity. Because show first dismisses any dialog still visible,
 * calling it repeatedly never stacks copies of this screen. Cancel and destroy act on the one
 * stored dialog and need a show call before them.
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
import android.widget.Button;

import com.quanorex.msasdk.R;

public class SinglePointPasswordLoginDialog {
    private static SinglePointPasswordLoginDialog mSinglePointPasswordLoginDialog;
    private Dialog dialog;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized SinglePointPasswordLoginDialog getInstance() {
        if (mSinglePointPasswordLoginDialog == null) {
            mSinglePointPasswordLoginDialog = new SinglePointPasswordLoginDialog();
        }
        return mSinglePointPasswordLoginDialog;
    }

    /**
     * Builds a new full-screen dialog each call and dismisses the previous one if still showing.
     */
    public void showNamePasswordLoginDialog(final Activity context) {
        // The null check is required because the field is null before the first show and again
        // after destroy.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.dialog_style);
        View view = context.getLayoutInflater().inflate(R.layout.single_point_password_login, null);
        //绑定view
        Button step = (Button) view.findViewById(R.id.step);

        // 短信验证码登录
        step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the same activity on; this dialog is not dismissed, so the SMS screen
                // opens over it.
                SmCodeLoginDialog.getInstance().showNamePasswordLoginDialog(context);
            }
        });

        dialog.setContentView(view);
        //获得dialog的window窗口
        Window window = dialog.getWindow();
        //设置dialog在屏幕居中
        window.setGravity(Gravity.CENTER);
        //设置dialog弹出时的动画效果
        window.setWindowAnimations(R.style.dialog_style);

        //获得手机屏幕宽高
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Display pixel width and height become the window size, so the dialog fills the screen.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth();
        p.height = d.getHeight();
        dialog.getWindow().setAttributes(p);
        dialog.show();
    }

    public void cancelSinglePointPasswordLoginDialog() {
        // Unlike show, this has no null check, so calling it before show or after destroy throws a
        // NullPointerException.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void destorySinglePointPasswordLoginDialog() {
        // Cancel dismisses the dialog and fires its cancel callback; the null field then makes a
        // new show a precondition for the other methods.
        dialog.cancel();
        dialog = null;
    }
}
