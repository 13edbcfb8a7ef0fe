/*
 * Shows a full-screen login dialog built from the name_password_login layout, held in a lazily
 * created, process-wide singleton. Its step button opens SinglePointPasswordLoginDialog on the
 * same activity, chaining the login screens. The single dialog field is replaced on each show and
 * cleared by destroy, so cancel and destroy need a show call before them.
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

public class NamePasswordLoginDialog {
    private static NamePasswordLoginDialog mNamePasswordLoginDialog;
    private Dialog dialog;

    /**
     * Synchronized so that concurrent first calls still create only one instance, which then lives
     * for the whole process.
     */
    public static synchronized NamePasswordLoginDialog getInstance() {
        if (mNamePasswordLoginDialog == null) {
            mNamePasswordLoginDialog = new NamePasswordLoginDialog();
        }
        return mNamePasswordLoginDialog;
    }

    public void showNamePasswordLoginDialog(final Activity context) {
        // Each call creates a new Dialog bound to the given activity and stores it in the shared
        // field.
        dialog = new Dialog(context, R.style.dialog_style);
        View view = context.getLayoutInflater().inflate(R.layout.name_password_login, null);
        //绑定view
        Button step = (Button) view.findViewById(R.id.bt_step);

        // 下一步：单点密码登录
        step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This dialog is not dismissed here, so the next screen opens over it.
                SinglePointPasswordLoginDialog.getInstance().showNamePasswordLoginDialog(context);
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
        // Copies the display's pixel width and height, read just above, into the window attributes
        // so the dialog fills the screen; setAttributes is what applies the changed values.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth();
        p.height = d.getHeight();
        dialog.getWindow().setAttributes(p);
        dialog.show();
    }

    public void cancelNamePasswordLoginDialog() {
        // Needs a prior show: dialog is null before the first show and after destroy, and
        // isShowing would then throw a NullPointerException.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void destoryNamePasswordLoginDialog() {
        // Cancel dismisses the dialog and also fires its cancel callback. Nulling the field
        // afterwards means a new show is required before cancel or destroy are called again.
        dialog.cancel();
        dialog = null;
    }
}
