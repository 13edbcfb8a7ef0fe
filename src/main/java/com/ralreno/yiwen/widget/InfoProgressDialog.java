/*
 * A Dialog that shows the normalprogressdialog layout, sized to its content, with one text view
 * for the message. The one-argument constructor applies the NormalProgressDialog style. Both
 * constructors build the content through init, so title exists before any setMessage call.
 */
package com.ralreno.yiwen.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;

/**
 * 类说明 自定义加载等待框。
 */
public class InfoProgressDialog extends Dialog {

    RelativeLayout root;
    Context ctx;
    TextView title;

    public InfoProgressDialog(Context ctx) {
        this(ctx, R.style.NormalProgressDialog);
    }

    public InfoProgressDialog(Context ctx, int theme) {
        super(ctx, theme);
        this.ctx = ctx;
        init();
    }

    public void init() {
        root = (RelativeLayout) LayoutInflater.from(ctx).inflate(
                R.layout.normalprogressdialog, null);
        title = (TextView) root.findViewById(R.id.pdtitle);

        setContentView(root);

        Window window = this.getWindow();
        window.getWindowManager().getDefaultDisplay();
        // Sizes the window to its content rather than to the theme's default size.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setMessage(String msg) {
        title.setText(msg);
    }

    public void setMessage(CharSequence text) {
        // toString drops any styling spans in the text, and a null text throws.
        title.setText(text.toString());
    }

    public void setMessage(int resId) {
        // The id is resolved as a string resource by the TextView.
        title.setText(resId);
    }

}
