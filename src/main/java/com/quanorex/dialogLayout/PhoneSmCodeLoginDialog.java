/*
 * Singleton that shows a full-screen dialog built from the phone_sm_code_login layout. No click
 * handlers are wired here, so the layout's views get no behaviour from this class. The dialog
 * field is replaced on each show and cleared by destroy, so cancel and destroy need a show call
 * before them.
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

public class PhoneSmCodeLoginDialog {
    private static PhoneSmCodeLoginDialog mPhoneSmCodeLoginDialog;
    private Dialog dialog;

    /**
     * Synchronized lazy creation, so only one instance exists and it lives for the whole process.
     */
    public static synchronized PhoneSmCodeLoginDialog getInstance() {
        if (mPhoneSmCodeLoginDialog == null) {
            mPhoneSmCodeLoginDialog = new PhoneSmCodeLoginDialog();
        }
        return mPhoneSmCodeLoginDialog;
    }

    public void showNamePasswordLoginDialog(Activity context) {
        // Each call replaces the stored dialog with a new one bound to this activity.
        dialog = new Dialog(context, R.style.dialog_style);
        View view = context.getLayoutInflater().inflate(R.layout.phone_sm_code_login, null);

        dialog.setContentView(view);
        //获得dialog的window窗口
        Window window = dialog.getWindow();
        //设置dialog在屏幕居中
        window.setGravity(Gravity.CENTER);
        //设置dialog弹出时的动画效果
        window.setWindowAnimations(R.style.dialog_style);

        //获得手机屏幕宽高
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Window width and height are set to the display's pixel size so that the dialog covers
        // the whole screen.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth();
        p.height = d.getHeight();
        dialog.getWindow().setAttributes(p);
        dialog.show();
    }

    public void cancelPhoneSmCodeLoginDialog() {
        // Throws a NullPointerException if no show has run yet or destroy has already cleared the
        // field.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void destoryPhoneSmCodeLoginDialog() {
        // Cancel dismisses the dialog and fires its cancel callback; the null field then forces a
        // new show before any further cancel or destroy.
        dialog.cancel();
        dialog = null;
    }
}
