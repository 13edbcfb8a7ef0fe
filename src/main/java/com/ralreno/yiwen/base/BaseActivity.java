package com.ralreno.yiwen.base;

/**
 * Base of the app's plain screens. It shares everything with FragmentBaseActivity (receivers,
 * activity stack, progress dialog, toasts, HTTP task key) and adds the message-only progress call.
 */
public class BaseActivity extends FragmentBaseActivity {

    /** 显示正在加载的dialog */
    public void showProgressDialog(String message) {
        showProgressDialog(message, false);
    }
}
