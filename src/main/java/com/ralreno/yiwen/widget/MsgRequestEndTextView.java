/*
 * Displays the closing notice of a question thread and drives its follow-up. Tapping the notice
 * opens the input bar's extra button bar when the question has a chief expert, and otherwise shows
 * a not-ended toast. The two popups built in initPopup chain together: accept leads to a
 * satisfaction choice, refuse sends operation 8, and each choice calls one of the handlequestion
 * overloads. Their network callback stores the returned group state in IMDataDB, copies it into
 * the ImData cache and posts results to UIHandler, which removes the message from ImData and shows
 * a success or failure toast.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.core.OnconIMMessage;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.input.IMMessageInputBar;
import com.ralreno.yiwen.widget.input.IMThreadData;

import java.util.HashMap;

/**
 *
 * 选择专家结束
 *
 * 帮我问-消息结束
 */
public class MsgRequestEndTextView extends LinearLayout {
	/**
	 * what codes for UIHandler; on success REFRESH is sent before SUCCESS, so the message is
	 * removed before the toast appears.
	 */
	private static final int MESSAGE_REQUEST_SUCCESS = 302;
	private static final int MESSAGE_REFRESH = 301;
	private static final int MESSAGE_REQUEST_FAILED = 303;

	public BottomPopupWindow bottomPopupWindow;
	public BottomPopupWindow bottomPopupWindow_end;
	private TextView brief;
	private LinearLayout brief_ll;
	private Context mContext;
	public SIXmppMessage message;
	/**
	 * Created with the view, so it runs on the Looper of the constructing thread; network
	 * callbacks post here instead of touching the UI themselves.
	 */
	public UIHandler mHandler = new UIHandler();
	String onconid;
	String questionId;
	String chiefExpert;
	private String titleName;
	public IMMessageInputBar inputBar;

	public MsgRequestEndTextView(Context context, SIXmppMessage message,
			String onconid, IMMessageInputBar inputBar,
			String message_tip) {
		super(context);
		mContext = context;
		this.message = message;
		this.onconid = onconid;
		this.titleName = message_tip;
		LayoutInflater.from(getContext()).inflate(
				R.layout.message_request_end_text, this);
		brief = (TextView) findViewById(R.id.brief);
		brief_ll = (LinearLayout) findViewById(R.id.brief_ll);
		// A non-empty body is parsed into a key/value map and its message entry shown; a null or
		// empty body falls back to message_tip followed by the request_end_tip string.
		String text = message.getTextContent();
		if (text != null && !"".equals(text)) {
			HashMap<String, String> extMsgMap = OnconIMMessage
					.parseExtMsg(text);
			String messageStr = "";
			if (extMsgMap != null && extMsgMap.get("message") != null) {
				messageStr = extMsgMap.get("message").toString();
			}
			brief.setText(StringUtils2.ToDBC(messageStr));
		} else {
			brief.setText(message_tip
					.concat(getResources().getString(R.string.request_end_tip)));
		}
		this.inputBar = inputBar;
		// bizid from the message's extra map identifies the question; chiefExpert is looked up by
		// it once here, and an empty result blocks both the rating requests and the input bar.
		questionId = message.getYiwenMap().get("bizid");
		chiefExpert=IMDataDB.getInstance().group_queryGroupChiefExpertById(questionId);
		initPopup();
		setListener();
	}

	private void initPopup() {
		// 解决问题提示框
		bottomPopupWindow = new BottomPopupWindow(mContext);
		// Accept sends nothing to the server itself; it only opens the satisfaction popup, whose
		// buttons send the request.
		bottomPopupWindow.addButton(R.string.accept, new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				bottomPopupWindow.dismiss();
				// 点解受理需要选择是否满意
				bottomPopupWindow_end.showAtLocation(MsgRequestEndTextView.this,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}, false);

		bottomPopupWindow.addButton(R.string.refuse, new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				bottomPopupWindow.dismiss();
				// Refuse sends operation 8 with no expert or score, reading bizid again from the
				// message instead of using questionId.
				handlequestion(message.getYiwenMap().get("bizid"), "8");
			}
		}, false);

		// 解决问题之后 的满意度选择

		bottomPopupWindow_end = new BottomPopupWindow(getContext());
		// Each satisfaction button sends operation 7 with type 2, the chief expert and a score
		// from 5 for very satisfied down to 1 for very dissatisfied; with no chief expert the
		// popup just closes and nothing is sent.
		bottomPopupWindow_end.addButton(R.string.very_satisfied,
				new OnClickListener() {

					// 5：非常满意
					@Override
					public void onClick(View paramView) {
						bottomPopupWindow_end.dismiss();
						if (!StringUtils2.isNull(chiefExpert)) {
							handlequestion(questionId, "7", chiefExpert, "2", "5");
						}
					}
				}, false);
		bottomPopupWindow_end.addButton(R.string.satisfactory_satisfied,
				new OnClickListener() {
					// 4：满意
					@Override
					public void onClick(View paramView) {
						// 获取到推荐的专家，去评价
						bottomPopupWindow_end.dismiss();
						if (!StringUtils2.isNull(chiefExpert)) {
							handlequestion(questionId, "7", chiefExpert, "2", "4");
						}
					}
				}, false);
		bottomPopupWindow_end.addButton(R.string.general_satisfied,
				new OnClickListener() {
					// 3：一般
					@Override
					public void onClick(View paramView) {
						bottomPopupWindow_end.dismiss();
						if (!StringUtils2.isNull(chiefExpert)) {
							handlequestion(questionId, "7", chiefExpert, "2", "3");
						}
					}
				}, false);
		bottomPopupWindow_end.addButton(R.string.dissatisfied_satisfied,
				new OnClickListener() {
					// 2：不满意
					@Override
					public void onClick(View paramView) {
						bottomPopupWindow_end.dismiss();
						if (!StringUtils2.isNull(chiefExpert)) {
							handlequestion(questionId, "7", chiefExpert, "2", "2");
						}
					}
				}, false);
		bottomPopupWindow_end.addButton(R.string.very_dissatisfied_satisfied,
				new OnClickListener() {
					// 1：非常不满意
					@Override
					public void onClick(View paramView) {
						bottomPopupWindow_end.dismiss();
						if (!StringUtils2.isNull(chiefExpert)) {
							handlequestion(questionId, "7", chiefExpert, "2", "1");
						}
					}
				}, false);
	}

	private void setListener() {
		brief_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The extra button bar is only offered once a chief expert is recorded for the
				// question.
				if(!TextUtils.isEmpty(chiefExpert)){
					inputBar.hideKeyboard();
					inputBar.moreBtnBar.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(mContext, mContext.getString(R.string.not_ended), Toast.LENGTH_LONG).show();
				}

			}
		});

	}

	/**
	 * 直接将问题挂起的接口
	 *
	 * @param question_id
	 * @param question_operation
	 */
	private void handlequestion(final String question_id,
			final String question_operation) {
		// Exceptions while building or sending the request are caught here and end the call
		// without posting anything to the handler.
		try {
			NetInterfaceWithUI_YiWen netInterface = new NetInterfaceWithUI_YiWen(
					getContext(), new NetIFUI.NetInterfaceListener() {

				@Override
				public void finish(NetInterfaceStatusDataStruct status) {
					// Whatever the status, the returned group state is saved first and the cached
					// thread state is reloaded from the database, so memory matches the stored
					// value before any UI message is posted.
					String status1 = status.getStatus();
					String group_state = (String) status.getObj();
					// 更新当前group
					IMDataDB.getInstance().updateThread(
							onconid, "",
							SIXmppThreadInfo.Type.GROUP,
							group_state, question_id);
					// 更新内存中的值
					ImData.getInstance().getDatas().get(onconid)
							.setState(IMDataDB.getInstance().queryThreadState(onconid, question_id));

					// Status "0" removes the message and then shows the success toast; any other
					// status only shows the failure toast.
					if ("0".equals(status1)) {
						// 更新界面，那么，此条请求，将会消失
						Message msg = Message.obtain();
						msg.what = MESSAGE_REFRESH;
						mHandler.sendMessage(msg);

						msg = Message.obtain();
						msg.what = MESSAGE_REQUEST_SUCCESS;
						mHandler.sendMessage(msg);
					} else {
						Message msg = Message.obtain();
						msg.what = MESSAGE_REQUEST_FAILED;
						mHandler.sendMessage(msg);
					}
				}
			});
			netInterface.handlequestion(question_id, question_operation, "");
		} catch (Exception e) {
			e.getStackTrace();
		}

	}

	/**
	 * 结束提问带上专家id 与满意度
	 */
	private void handlequestion(final String question_id,
								final String question_operation, String expertId, String type,
								final String score) {
		try {
			NetInterfaceWithUI_YiWen netInterface = new NetInterfaceWithUI_YiWen(
					getContext(), new NetIFUI.NetInterfaceListener() {

				@Override
				public void finish(NetInterfaceStatusDataStruct status) {
					String status1 = status.getStatus();
					String group_state = (String) status.getObj();
					// 更新当前group
					IMDataDB.getInstance().updateThread(
							onconid, "",
							SIXmppThreadInfo.Type.GROUP,
							group_state, question_id
					);
					// 更新内存中的值
					IMThreadData data = ImData.getInstance().getDatas()
							.get(onconid);
					// Same update order as the two-argument overload; the posted messages also
					// carry the operation number and the server object or message text.
					String question_state = IMDataDB.getInstance().queryThreadState(onconid, question_id);
					data.setState(question_state);

					if ("0".equals(status1)) {
						// 更新界面，那么，此条请求，将会消失
						Message msg = Message.obtain();
						msg.what = MESSAGE_REFRESH;
						mHandler.sendMessage(msg);

						msg = Message.obtain();
						msg.what = MESSAGE_REQUEST_SUCCESS;
						// The only caller passes "7", so parseInt gives 7 here.
						msg.arg1 = Integer.parseInt(question_operation);
						msg.obj = status.getObj();
						mHandler.sendMessage(msg);
					} else {
						Message msg = Message.obtain();
						msg.what=MESSAGE_REQUEST_FAILED;
						msg.arg1 = Integer.parseInt(question_operation);
						msg.obj = status.getMessage();
						mHandler.sendMessage(msg);
					}
				}
			});
			netInterface.handlequestion(question_id,
					question_operation, expertId, type,
					score, "");
		} catch (Exception e) {
			e.getStackTrace();
		}

	}

	/**
	 * On REFRESH, deletes this message's data from ImData by thread id, question id and message
	 * id; the other two codes show a short centered toast.
	 */
	public class UIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_REFRESH:
				// 请求消失，删除（即时刷新）
				ImData.getInstance().deleteYiwenMessageData(onconid, questionId,
						message.getId());
				break;
			case MESSAGE_REQUEST_SUCCESS:
				InfoToast.getInstance();
				InfoToast.makeText(getContext(),
						getContext().getString(R.string.success),
						Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
				break;
			case MESSAGE_REQUEST_FAILED:
				InfoToast.getInstance();
				InfoToast.makeText(getContext(),
						getContext().getString(R.string.fail), Gravity.CENTER,
						0, 0, Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	}
}
