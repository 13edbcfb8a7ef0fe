/*
 * Shows a round head image that, once setInfo gives it a mobile and a name, opens the self-info
 * screen of the matching staff member when tapped. A tap sends the mobile as a one-element list to
 * queryStaffid. The network listener turns the result into a Message for mHandler, which runs on
 * the thread that built the view. On success the handler starts MngSelfInfoActivity with the first
 * returned ID. mPhoneList is shared between the request and the handler, which replaces the list
 * and then clears it.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.ui.home.MngSelfInfoActivity;

import java.util.ArrayList;

public class MsgRoundAngleImageView extends HeadImageView implements View.OnClickListener {

	private Context mContext;
	public static final int QUERY_STAFFID_SUCCESS = 100001;
	public static final int QUERY_STAFFID_FAIL = 100002;
	ArrayList<String> mPhoneList;
	private String name;

	public MsgRoundAngleImageView(Context context) {
		super(context);
		this.mContext = context;
	}

	public MsgRoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public MsgRoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public void setInfo(String mobile, String name) {
		setMobile(mobile);
		this.name = name;

		// Clicks do nothing until setInfo has run, because the listener is only attached here.
		setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {

		if (TextUtils.isEmpty(getMobile())) {
			return;
		}

		// Values starting with "gz" get no lookup, so tapping them does nothing.
		if (!getMobile().startsWith("gz")) {
			mPhoneList = new ArrayList<String>();
			mPhoneList.add(getMobile());

			// 查询人员ID
			new NetInterfaceWithUI_YiWen(mContext, new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(
						NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
					// Status "0" counts as success. Any other status sends QUERY_STAFFID_FAIL,
					// which handleMessage takes no action on.
					if ("0".equals(netInterfaceStatusDataStruct.getStatus())) {
						// 查询人员ID成功
						Message message = Message.obtain();
						message.what = QUERY_STAFFID_SUCCESS;
						message.obj = netInterfaceStatusDataStruct.getObj();
						mHandler.sendMessage(message);
					} else {
						Message message = Message.obtain();
						message.what = QUERY_STAFFID_FAIL;
						mHandler.sendMessage(message);
					}
				}
			}).queryStaffid(mPhoneList);

		}

		return;
	}

	public UIHandler mHandler = new UIHandler();

	public class UIHandler extends Handler {

		public UIHandler() {

		}

		public void handleMessage(Message msg) {
			if (msg.what == QUERY_STAFFID_SUCCESS) {
				// The success payload is cast to a list of IDs, and a null or empty list opens
				// nothing.
				mPhoneList = (ArrayList<String>) msg.obj;
				if (mPhoneList != null && mPhoneList.size() > 0) {
					Intent intent = new Intent(mContext, MngSelfInfoActivity.class);
					intent.putExtra("source", mPhoneList.get(0));
					mContext.startActivity(intent);
					mPhoneList.clear();
				}
			}
		}
	}
}
