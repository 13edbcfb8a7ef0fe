/*
 * Read-only detail view of one saved text favorite. initData pulls the sender mobile, an optional
 * group name, the text and both times from the intent extras. initView finds the views, and
 * setValue fills them, resolving the sender's display name and avatar through ContactController.
 * The call order matters because setValue uses the fields set by both earlier steps.
 */
package com.ralreno.yiwen.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.controller.ContactController;
import com.ralreno.yiwen.widget.MsgRoundAngleImageView;

public class MyCollTextActivity extends BaseActivity {

	private String mFrom;
	private String mGroupName;
	private String mTextDetail;
	private String mTime;
	private String mCollTime;
	private ContactController mContactController;

	private MsgRoundAngleImageView headPic;
	private TextView nickName;
	private TextView textDetail;
	private TextView recTime;
	private TextView collTime;
	private TextView line;
	private TextView groupName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycoll_textdetail);

		initData();
		initView();
		setValue();
	}

	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		mFrom = bundle.getString("from");
		// Group name stays null when the extra is absent, which keeps the group row hidden in
		// setValue.
		if(bundle.getString("groupname") != null){
			mGroupName = bundle.getString("groupname");
		}
		mTextDetail = bundle.getString("textdetail");
		mTime = bundle.getString("time");
		mCollTime = bundle.getString("colltime");
		
		mContactController = new ContactController(this);
	}

	private void initView() {
		headPic = (MsgRoundAngleImageView) findViewById(R.id.image);
		nickName = (TextView) findViewById(R.id.nickname);
		recTime = (TextView) findViewById(R.id.msg_receive_time);
		textDetail = (TextView) findViewById(R.id.textdetail);
		collTime = (TextView) findViewById(R.id.coll_time);
		line = (TextView) findViewById(R.id.line);
		groupName = (TextView) findViewById(R.id.groupname);
	}

	private void setValue() {
		// Avatar and nickname both come from a lookup of the sender's mobile number.
		headPic.setInfo(mFrom, mContactController.findNameByMobile(mFrom));
		String nick = mContactController.findNameByMobile(mFrom);
		nickName.setText(nick);
		textDetail.setText(mTextDetail);
		recTime.setText(mTime);
		collTime.setText(mCollTime);
		// The group label and its separator line are made visible only for favorites that came
		// from a group.
		if(mGroupName != null){
			groupName.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			groupName.setText(mGroupName);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.common_title_TV_left:
				finish();
				break;
			default:
				break;
			
		}

	}

}
