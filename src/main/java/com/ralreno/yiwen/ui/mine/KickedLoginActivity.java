/*
 * Blocking notice screen with a single llPositive control. ButterKnife's generated binding
 * attaches that control's click, and onClick finishes the screen. The hardware back key is
 * swallowed, so that control is the only way out.
 */
package com.ralreno.yiwen.ui.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;

public class KickedLoginActivity extends BaseActivity {
    private static final String TAG = "KickedLoginActivity";

    LinearLayout llPositive;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kicked_login_layout);
        // Binds llPositive and routes its click to onClick through
        // KickedLoginActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llPositive:
                finish();
                break;
        }
    }

    private void signInOrOut(String username, String password, final String status) {
        try {
            NetInterfaceWithUI_YiWen netui = new NetInterfaceWithUI_YiWen(MyApplication.getInstance(), new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct status) {
                    if ("0".equals(status.getStatus())) {
                        MyApplication.work = false;
                    } else{
                        Message.obtain().obj = status.getMessage();
                    }
                }
            });
            netui.signInOrOut(username, password, status);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 拦截手机上返回键，不允许直接返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //什么都不处理
            return true;
        }
        // Every other key is reported as unhandled without reaching the base class.
        return false;
    }
}
