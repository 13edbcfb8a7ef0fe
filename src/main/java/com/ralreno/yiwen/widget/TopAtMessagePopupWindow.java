/*
 * Shows a full-width popup holding one message as "memberName:text". Tapping the popup body or its
 * close label calls scroll2Msg on the list with that message's id, dismisses the popup and clears
 * the stored mention markers in the given preferences editor. The constructor inflates the layout,
 * fills the text and wires both listeners, which run identical steps.
 */
package com.ralreno.yiwen.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.core.OnconIMMessage;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;

public class TopAtMessagePopupWindow extends PopupWindow {

	private View mMenuView;

	private Context mContext;
	private IMMessageListView mListView;
	private TextView tv_pop_top_msg;
	private TextView close_popwindow;

	@SuppressLint("InflateParams")
	public TopAtMessagePopupWindow(Activity context, final SIXmppMessage msg, ImageView img,
			final IMMessageListView listView, final SharedPreferences.Editor atEditor, final String groupId,String memberName ) {
		super(context);
		this.mContext = context;
		this.mListView = listView;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mMenuView = inflater.inflate(R.layout.y_top_atmsg_popwindow, null);
		this.tv_pop_top_msg = (TextView) mMenuView
				.findViewById(R.id.tv_pop_top_msg);
		this.close_popwindow = (TextView) mMenuView
				.findViewById(R.id.close_popwindow);
		// Only plain-text and TYPE_YINWEN_MSG messages yield content; for the latter, the body is
		// passed through OnconIMMessage.parseExtMsg and its "text" entry is shown. Any other type
		// shows just "memberName:".
		this.tv_pop_top_msg.setText(memberName+":"+(SIXmppMessage.ContentType.TYPE_TEXT == msg.getContentType() ? msg.getTextContent()
				: SIXmppMessage.ContentType.TYPE_YINWEN_MSG == msg.getContentType() ? OnconIMMessage
						.parseExtMsg(msg.getTextContent()).get("text")
						: ""));
		this.setContentView(this.mMenuView);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// The window itself takes no focus, so the screen beneath keeps key input, while outside
		// touches still reach the window; the content view is made focusable below instead.
		this.setFocusable(false);
		this.setOutsideTouchable(true);
		// 在这里获取焦点防止穿透
		this.mMenuView.setFocusable(true);
		this.mMenuView.setFocusableInTouchMode(true);
		this.setAnimationStyle(R.style.AnimTop);
		this.setBackgroundDrawable(null);
		this.mMenuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) { // 定位到指定的聊天记录
				listView.scroll2Msg(msg.getId());
				dismiss();
				// The second key is the bound username joined directly to the message's bizid,
				// e.g. user "a" and bizid "7" give "a7", reset to "0"; commit writes the three
				// edits synchronously.
				atEditor.putString(groupId, "");
				atEditor.putString(AccountData.getInstance().getBindUsername()
						+ msg.getYiwenMap().get("bizid"), "0");
				atEditor.putBoolean(msg.getYiwenMap().get("bizid"),
						false);
				atEditor.commit();
			}
		});
		// Closing runs the same steps as tapping the body, including the scroll, so both paths
		// leave the same preferences state.
		this.close_popwindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) { // 定位到指定的聊天记录
				listView.scroll2Msg(msg.getId());
				dismiss();
				atEditor.putString(groupId, "");
				atEditor.putString(AccountData.getInstance().getBindUsername()
						+ msg.getYiwenMap().get("bizid"), "0");
				atEditor.putBoolean(msg.getYiwenMap().get("bizid"),
						false);
				atEditor.commit();
			}
		});
	}

}
