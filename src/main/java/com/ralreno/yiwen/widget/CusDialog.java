/*
 * Dialog that shows a given view in one of three window layouts: wrap-content width and centered,
 * full width at the bottom, or full width with the window's existing gravity. Each show method
 * sets the content, applies its matching window setup, sets whether an outside touch cancels, and
 * then shows, so the layout is applied after setContentView and before show.
 */
package com.ralreno.yiwen.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * @TODO 对话框
 */

public class CusDialog extends Dialog {
    private Window window;

    public CusDialog(Context context, int theme) {
        super(context, theme);
    }

    public CusDialog(Context context) {
        super(context);
    }

    public void showDialog(View layout, int x, int y, int style, boolean cancelable) {
        // A view that already has a parent cannot be added as content again, so the whole call is
        // skipped in that case, for example when the same layout is shown twice without being
        // removed.
        if (layout.getParent() == null) {
            setContentView(layout);
            windowDeploy(x, y, style);
            setCanceledOnTouchOutside(cancelable);
            show();
        }
    }

    public void showDialogMatchParent(View layout, int x, int y, int style, boolean cancelable) {
        if (layout.getParent() == null) {
            setContentView(layout);
            windowDeployMatchParent(x, y, style);
            setCanceledOnTouchOutside(cancelable);
            show();
        }
    }

    public void showDialogBottom(View layout, int x, int y, int style, boolean cancelable) {
        if (layout.getParent() == null) {
            setContentView(layout);
            windowDeployBottom(x, y, style);
            setCanceledOnTouchOutside(cancelable);
            show();
        }
    }

    public void windowDeploy(int x, int y, int style) {
        window = getWindow(); // 得到对话框窗口
        // A style of 0 keeps the theme's default animations; any other value is used as an
        // animation style resource.
        if (style != 0) {
            window.setWindowAnimations(style); // 设置窗口弹出动画
        }
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        // The width change only takes effect once the modified attributes are written back with
        // setAttributes.
        window.setAttributes(wl);
    }

    public void windowDeployBottom(int x, int y, int style) {
        window = getWindow(); // 得到对话框窗口
        if (style != 0) {
            window.setWindowAnimations(style); // 设置窗口弹出动画
        }
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wl);
    }


    /**
     * Unlike the bottom variant, this leaves gravity as the window already has it.
     */
    public void windowDeployMatchParent(int x, int y, int style) {
        window = getWindow(); // 得到对话框窗口
        if (style != 0) {
            window.setWindowAnimations(style); // 设置窗口弹出动画
        }
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
    }
}
