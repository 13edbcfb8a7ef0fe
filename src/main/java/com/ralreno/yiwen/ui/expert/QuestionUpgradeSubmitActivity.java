/*
 * Lets the user pick an upgrade type for a question from a grid, enter a reason, and submit the
 * upgrade to the server. onCreate sets the layout, wires the views, reads the intent extras and
 * then requests the option list. Both network callbacks post Messages to mUIHandler, which fills
 * the grid, shows toasts, or returns a result and finishes. The chosen type lives in label_id, set
 * through the adapter's setViewBg callback, which rebuilds the grid. Submitting requires a
 * non-blank reason and a chosen type.
 */
package com.ralreno.yiwen.ui.expert;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.expert.QuestionUpgradeLabelAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.QuestionUpgradeTypeData;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.widget.ClassifyGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 功能：问题升级选择类型
 */
public class QuestionUpgradeSubmitActivity extends BaseActivity implements View.OnClickListener, QuestionUpgradeLabelAdapter.ItemBgClickListener {

	private LayoutInflater mInflater;
	/**
	 * Empty until the options request succeeds; the handler then replaces it with the list from
	 * the server.
	 */
	private ArrayList<QuestionUpgradeTypeData> list = new ArrayList<>();
	/**
	 * An empty string means no type is chosen yet; setViewBg stores the tapped item's id here, and
	 * it is sent as the upgrade type.
	 */
	private String label_id = "";
	private ImageView ic_back;
	private ClassifyGridView grid_member;

	/**
	 * Message codes for mUIHandler; they differ from FAIL and HANDLE_QUESTION_SUCCESS below, so
	 * each case in the switch is reached by one code only.
	 */
	private final int GET_INFO_SUSSESS = 1;
	private final int GET_INFO_FAILED = 2;
	private final int QUESTION_UPGRADE_SUCCESS = 3;
	private final int QUESTION_UPGRADE_FAIL = 4;
	private EditText submit_advise;
	private TextView tv_submit;
	private TextView tv_title;
	private LinearLayout ll_label;
	private TextView tv_upgrade_type;

	/**
	 * getStringExtra returns null for a missing extra, so setValues can replace these empty
	 * defaults with null.
	 */
	private String is_rational = "";
	private String question_id = "";
	private String oprate_type = "";
	private String cr_no = "";
	private String content = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_jiean_advise);
		mInflater = this.getLayoutInflater();
		// Views must be looked up before the request goes out, because its reply handler uses
		// grid_member.
		setViews();
		setValues();
		getDatasOnline();
	}

	private void setValues() {
		is_rational = getIntent().getStringExtra("is_rational");
		question_id = getIntent().getStringExtra("question_id");
		oprate_type = getIntent().getStringExtra("oprate_type");
		cr_no = getIntent().getStringExtra("cr_no");
	}

	/**
	 * 查询选项列表
	 */
	private void getDatasOnline() {
		questionupdateoptions();
	}

	/**
	 * 加载grid表格
	 */
	private void initGridViews() {
		// A new adapter is built on each call with the current list and label_id, so the grid
		// redraws with the chosen item marked.
		QuestionUpgradeLabelAdapter adapter = new QuestionUpgradeLabelAdapter(list, this, this, label_id);
		grid_member.setAdapter(adapter);
	}

	private void setViews() {
		ic_back = this.findViewById(R.id.iv_back);
		ic_back.setOnClickListener(this);
		grid_member = this.findViewById(R.id.grid_member);
		submit_advise = findViewById(R.id.submit_advise);
		submit_advise.setHint("请输入升级原因");
		tv_submit = findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		tv_title = findViewById(R.id.tv_title);
		tv_title.setText("问题升级");
		ll_label = findViewById(R.id.ll_label);
		tv_upgrade_type = findViewById(R.id.tv_upgrade_type);
		tv_upgrade_type.setText("升级类型");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				this.finish();
				break;
			case R.id.tv_submit:
				content = submit_advise.getText().toString().trim();
				// The text is trimmed first, so a reason made only of spaces counts as empty and
				// blocks the submit.
				if("".equals(content)){
					Toast.makeText(this,"请输入升级原因",Toast.LENGTH_SHORT).show();
					return;
				}
				if(label_id!=null && !"".equals(label_id)){
					// The chosen label id goes out as the upgrade type, with "1" as the state
					// argument.
					questionUpgradeUpdate(label_id,"1",question_id,content);
				}else{
					Toast.makeText(this,"请选择升级类型",Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	@Override
	public void setViewBg(View itemView, String labelId, ImageView imageView) {
		// The id is stored before the rebuild so the new adapter receives it.
		label_id = labelId;
		initGridViews();
		// After the rebuild, the tapped item view gets the dotted background and its image is
		// shown.
		itemView.setBackground(getResources().getDrawable(R.drawable.dotted_line_on));
		imageView.setVisibility(View.VISIBLE);
	}

	private void questionUpgradeUpdate(String upgradeType, String state, String questionId, String content) {
		try {
			NetIFUI.NetInterfaceListener netInterfaceListener = new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct status) {
					// Only status "0" counts as success; any other status goes to the failure case
					// with the server's message.
					if ("0".equals(status.getStatus())) {
						Message msg = Message.obtain();
						msg.what = QUESTION_UPGRADE_SUCCESS;
						mUIHandler.sendMessage(msg);
					} else {
						Message msg = Message.obtain();
						// The message may be null or empty; the QUESTION_UPGRADE_FAIL case then
						// shows a default text.
						msg.obj = status.getMessage();
						msg.what = QUESTION_UPGRADE_FAIL;
						mUIHandler.sendMessage(msg);
					}
				}
			};
			NetInterfaceWithUI_YiWen netUI = new NetInterfaceWithUI_YiWen(this, netInterfaceListener);
			netUI.questionUpgradeUpdate(upgradeType, state, questionId,content);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	private void questionupdateoptions() {
		try {
			NetIFUI.NetInterfaceListener netInterfaceListener = new NetIFUI.NetInterfaceListener() {
				@Override
				public void finish(NetInterfaceStatusDataStruct status) {
					if ("0".equals(status.getStatus())) {
						Message msg = Message.obtain();
						msg.what = GET_INFO_SUSSESS;
						// The handler casts this object to ArrayList<QuestionUpgradeTypeData>.
						msg.obj = status.getObj();
						mUIHandler.sendMessage(msg);
					} else {
						Message msg = Message.obtain();
						msg.what = GET_INFO_FAILED;
						mUIHandler.sendMessage(msg);
					}
				}
			};
			NetInterfaceWithUI_YiWen netUI = new NetInterfaceWithUI_YiWen(this, netInterfaceListener);
			netUI.questionupdateoptions();
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * The handler is created during activity construction on the main thread, so its messages run
	 * on that thread and may update views.
	 */
	private class UIHandler extends Handler {

		WeakReference<QuestionUpgradeSubmitActivity> mActivity;

		UIHandler(QuestionUpgradeSubmitActivity activity) {
			mActivity = new WeakReference<QuestionUpgradeSubmitActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			QuestionUpgradeSubmitActivity theActivity = mActivity.get();
			switch (msg.what) {
				case HANDLE_QUESTION_SUCCESS:
					String operation = (String) msg.obj;
					// Operation "6" closes the question and shows the closing text; any other
					// operation shows a generic success toast.
					if (CLOSED_QUESTION_OPERATION.equals(operation)) {// 结束提问
						toastToMessage(R.string.closed_question_success);
					} else {
						toastToMessage("操作成功。");
					}
					finish();
					break;
				case GET_INFO_SUSSESS:
					// Replaces the outer list and rebuilds the grid from it.
					list = (ArrayList<QuestionUpgradeTypeData>) msg.obj;
					theActivity.initGridViews();
					break;
				case GET_INFO_FAILED:
					Toast.makeText(theActivity, "获取数据错误", Toast.LENGTH_SHORT).show();
					break;
				case QUESTION_UPGRADE_SUCCESS:
					toastToMessage("问题升级成功");
					Intent messageIntent = new Intent();
					messageIntent.putExtra("update",true);
					// Result code 3 with the extra update=true tells the calling screen that the
					// question changed.
					setResult(3,messageIntent);
					finish();
					break;
				case QUESTION_UPGRADE_FAIL:
					// A null message and an empty message both fall back to the same default text.
					String err = msg.obj == null ? "问题升级失败，请稍后再试" : (String) msg.obj;
					err = "".equals(err) ? "问题升级失败，请稍后再试" : err;
					toastToMessage(err);
			}
		}
	}

	/**
	 * Field initializers run when the activity is constructed, so the handler exists before
	 * onCreate starts the first request.
	 */
	private UIHandler mUIHandler = new UIHandler(this);

	private final int FAIL = 1002;
	private final int HANDLE_QUESTION_SUCCESS = 1014;// 操作提问成功
	private final String CLOSED_QUESTION_OPERATION = "6";// 结束提问
}
