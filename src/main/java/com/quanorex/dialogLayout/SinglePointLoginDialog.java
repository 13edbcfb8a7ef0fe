/*
 * Singleton that shows a full-screen dialog built from the single_point_login layout. Its step
 * button opens SmCodeLoginDialog on the same activity. The one dialog field is created by show and
 * cleared by destroy, so the cancel and destroy methods depend on a show call coming first.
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

public class SinglePointLoginDialog {
    private static SinglePointLoginDialog mSinglePointLoginDialog;
    private Dialog dialog;

    /**
     * Synchronized lazy creation, so one instance is shared across the process.
     */
    public static synchronized SinglePointLoginDialog getInstance() {
        if (mSinglePointLoginDialog == null) {
            mSinglePointLoginDialog = new SinglePointLoginDialog();
        }
        return mSinglePointLoginDialog;
    }

    public void showNamePasswordLoginDialog(final Activity context) {
        // Each call builds a new dialog for this activity and overwrites the stored field.
        dialog = new Dialog(context, R.style.dialog_style);
        View view = context.getLayoutInflater().inflate(R.layout.single_point_login, null);
        //绑定view
        Button step = (Button) view.findViewById(R.id.step);

        // 短信验证码登录
        step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SmCodeLoginDialog only dismisses its own earlier dialog, so this one stays open
                // underneath.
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
        // Uses the display's pixel width and height for the window size, so the dialog fills the
        // screen once setAttributes applies them.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth();
        p.height = d.getHeight();
        dialog.getWindow().setAttributes(p);
        dialog.show();
    }

    public void cancelSinglePointLoginDialog() {
        // Requires an earlier show; while the field is null, isShowing throws a
        // NullPointerException.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void destorySinglePointLoginDialog() {
        // Cancel both dismisses the dialog and fires its cancel callback; afterwards the field is
        // null until the next show.
        dialog.cancel();
        dialog = null;
    }
}
