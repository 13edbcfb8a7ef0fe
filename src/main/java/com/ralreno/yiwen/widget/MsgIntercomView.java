/*
 * Shows a one-line label for a real-time intercom message. The constructor inflates the layout and
 * keeps the name TextView, and setMessage fills that TextView depending on which way the message
 * went.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.controller.ContactController;

/**实时对讲消息视图
 * */
public class MsgIntercomView extends LinearLayout {

    public TextView message_intercom_name;

    public MsgIntercomView(Context context) {
        super(context);
        // 加载xml布局文件
        LayoutInflater.from(getContext()).inflate(R.layout.message_intercom, this);
        message_intercom_name = (TextView) findViewById(R.id.message_intercom_name);
    }

    /**
     * @param message 消息实体信息
     * @param contactController 获取手机号码的别名
     * */
    public void setMessage(SIXmppMessage message, ContactController contactController) {
    	// Received messages show the sender's alias, looked up by the sender's mobile number,
    	// followed by the intercom text. Any other source type shows a fixed initial text resource
    	// instead.
    	if (message.getSourceType()==SIXmppMessage.SourceType.RECEIVE_MESSAGE) {
    		String str = contactController.findNameByMobile(message.getFrom());
    		message_intercom_name.setText(str + MyApplication.getInstance().getString(R.string.im_intercom_msg));
    	}else {
    		message_intercom_name.setText(R.string.im_intercom_init_msg);
    	}
    }
}
