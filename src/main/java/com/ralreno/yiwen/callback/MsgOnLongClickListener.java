/*
 * Builds and handles the long-press menu for chat message rows. onLongClick reads the row position
 * from the view tag. It picks a menu array by content type and by whether the message is the
 * user's own and under two minutes old. It then maps the tapped position onto the WHICH__ action
 * codes. The doFollowMenu overloads carry out the action: delete one or all messages, store the
 * message in the collection table, copy text, or send a recall. The menu arrays and the dialog
 * builder are fields shared across long presses and rewritten on each one.
 */
package com.ralreno.yiwen.callback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.imsdk.ImCore;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppMessage.ContentType;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.core.OnconIMMessage;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.MyCollData;
import com.ralreno.yiwen.bean.db.MyCollHelper;
import com.ralreno.yiwen.ui.expert.IMGroupMessageListActivity;
import com.ralreno.yiwen.utils.Clipboard;
import com.ralreno.yiwen.utils.IMMessageFormat;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.InfoToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgOnLongClickListener implements View.OnLongClickListener {
	/**
	 * 长按菜单选择项角标
	 */
	private static final int WHICH__DELETE = 0;
	/**
	 * The codes match positions in msg_item_menu; only the full text menu passes its position
	 * straight through, while the shorter menus translate positions into these codes in their
	 * click handlers.
	 */
	private static final int WHICH__DELETEALL = 1;
	private static final int WHICH__COPY = 2;
	private static final int WHICH__COLL = 3;
	private static final int WHICH__CANCEL = 4;
	private static final int WHICH__RECALL = 5;
	private Context mContext;
	private ArrayList<SIXmppMessage> mDatas;
	String[] itemMunu;// 长按消息菜单
	String[] mediaItemMunu;
	String[] mediaItemMunuWithColl;
	String[] twoofmediaItemMunu;
	String[] threeofmediaItemMunu;
	String[] textItemMunu;
	String[] shareType;
	String mOnconId;
	AlertDialog.Builder mLongClickMenuBuilder;
	AlertDialog.Builder builder_share;
	/**
	 * Static, so one helper is shared by every listener instance, and each constructor replaces it
	 * with one bound to the current username.
	 */
	private static MyCollHelper mHelper;

	public MsgOnLongClickListener(Context context, ArrayList<SIXmppMessage> datas, String onconid) {
		this.mContext = context;
		this.mDatas = datas;
		this.mOnconId = onconid;
		itemMunu = mContext.getResources().getStringArray(R.array.msg_item_menu);// 长按消息菜单
		mediaItemMunu = mContext.getResources().getStringArray(R.array.msg_media_item_menu);
		mediaItemMunuWithColl = mContext.getResources().getStringArray(R.array.msg_media_item_menu_with_coll);
		// These defaults are overwritten on every long press, so they matter only until the first
		// one; they need itemMunu to hold at least six entries, mediaItemMunu two and
		// mediaItemMunuWithColl three, since entries are indexed directly.
		twoofmediaItemMunu = new String[] { mediaItemMunu[0], mediaItemMunu[1], itemMunu[4], itemMunu[5] };
		threeofmediaItemMunu = new String[] { mediaItemMunuWithColl[0], mediaItemMunuWithColl[1], mediaItemMunuWithColl[2], itemMunu[4] };
		textItemMunu = new String[] { itemMunu[0], itemMunu[1], itemMunu[2], itemMunu[4], itemMunu[5] };
		shareType = mContext.getResources().getStringArray(R.array.share_type);
		mLongClickMenuBuilder = new AlertDialog.Builder(mContext);
		builder_share = new AlertDialog.Builder(mContext);
		mHelper = new MyCollHelper(AccountData.getInstance().getUsername());
	}

	@Override
	public boolean onLongClick(View v) {
		// The adapter must store the row position under R.id.tag_position; a missing tag unboxes
		// null and throws.
		final int index = (Integer) v.getTag(R.id.tag_position);
		final SIXmppMessage bean = mDatas.get(index);
		final long time = bean.getTime();
		final long currentTime = System.currentTimeMillis();
		boolean timeIsInrequired = false;
		boolean yiwen = false;
		// Only subtypes "1" through "7" qualify for recall; any other subtype, including "51",
		// never gets the recall entry.
		if (bean.getContentType() == ContentType.TYPE_YINWEN_MSG) {
			String subtype = bean.getYiwenMap().get("subtype");
			if ("1".equals(subtype) || "2".equals(subtype) || "3".equals(subtype) || "4".equals(subtype) || "5".equals(subtype) || "6".equals(subtype) || "7".equals(subtype)) {
				yiwen = true;
			} else {
				yiwen = false;
			}
		} else {
			yiwen = false;
		}

		// 自己在2分钟内发出的消息
		if ((currentTime - time) <= (2 * 60 * 1000) && !StringUtils2.isNull(AccountData.getInstance().getUsername()) && !StringUtils2.isNull(bean.getFrom())) {
			if (bean.getFrom().contains(AccountData.getInstance().getUsername())) {
				timeIsInrequired = true;
			} else {
				timeIsInrequired = false;
			}
		}

		// With recall allowed, itemMunu[4] is added: the plain media menu grows from 3 to 4
		// entries, the collect menu from 3 to 4 and the text menu from 4 to 5; the click handlers
		// below test these lengths to decide how positions map.
		if (timeIsInrequired && yiwen) {
			twoofmediaItemMunu = new String[] { mediaItemMunu[0], mediaItemMunu[1], itemMunu[4], itemMunu[5] };
			threeofmediaItemMunu = new String[] { mediaItemMunuWithColl[0], mediaItemMunuWithColl[1], mediaItemMunuWithColl[2], itemMunu[4] };
			textItemMunu = new String[] { itemMunu[0], itemMunu[1], itemMunu[2], itemMunu[4], itemMunu[5] };
		} else {
			twoofmediaItemMunu = new String[] { mediaItemMunu[0], mediaItemMunu[1], itemMunu[5] };
			threeofmediaItemMunu = new String[] { mediaItemMunuWithColl[0], mediaItemMunuWithColl[1], mediaItemMunuWithColl[2] };
			textItemMunu = new String[] { itemMunu[0], itemMunu[1], itemMunu[2], itemMunu[5] };
		}
		// 文本长按点击菜单
		if (bean.getContentType() == ContentType.TYPE_TEXT) {
			if (IMMessageFormat.SIP_MSG.equals(bean.getTextContent()) || IMMessageFormat.MISSED_SIP_MSG.equals(bean.getTextContent())) {
				mLongClickMenuBuilder.setItems(twoofmediaItemMunu, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads the field at tap time; with four entries position 3 cancels and
						// positions 0 to 2 pass through, so position 2 reaches WHICH__COPY; with
						// three entries position 2 cancels.
						if (twoofmediaItemMunu.length == 4) {
							if (which == 3) {
								doFollowMenu(WHICH__CANCEL, index, 0);
							} else {
								doFollowMenu(which, index, 0);
							}
						} else {
							if (which == 2) {
								doFollowMenu(WHICH__CANCEL, index, 0);
							} else {
								doFollowMenu(which, index, 0);
							}
						}
					}
				});
			} else {
				// The full array is shown, so the tapped position is used as the action code
				// directly.
				mLongClickMenuBuilder.setItems(itemMunu, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doFollowMenu(which, index, 0);
					}
				});
			}
		} else if (bean.getContentType() == ContentType.TYPE_IMAGE) {
			mLongClickMenuBuilder.setItems(threeofmediaItemMunu, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Position 2 is the collect entry and position 3 maps to cancel; positions 0
					// and 1 reach delete and delete all.
					if (which == 2) {
						doFollowMenu(WHICH__COLL, index, 0);
					} else if (which == 3) {
						doFollowMenu(WHICH__CANCEL, index, 0);
					} else {
						doFollowMenu(which, index, 0);
					}
				}
			});
		} else if (bean.getContentType() == ContentType.TYPE_TALK_PIC) {
			mLongClickMenuBuilder.setItems(twoofmediaItemMunu, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Any position other than 2 passes through unchanged, including 3 when the
					// four-entry array is current, which reaches WHICH__COLL.
					if (which == 2) {
						doFollowMenu(WHICH__CANCEL, index, 0);
					} else {
						doFollowMenu(which, index, 0);
					}
				}
			});
		} else if (bean.getContentType() == ContentType.TYPE_DYN_EXP) {
			mLongClickMenuBuilder.setItems(twoofmediaItemMunu, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 2) {
						doFollowMenu(WHICH__CANCEL, index, 0);
					} else {
						doFollowMenu(which, index, 0);
					}
				}
			});
		} else if (bean.getContentType() == ContentType.TYPE_AUDIO || bean.getContentType() == ContentType.TYPE_LOC) {
			mLongClickMenuBuilder.setItems(threeofmediaItemMunu, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 2) {
						doFollowMenu(WHICH__COLL, index, 0);
					} else if (which == 3) {
						doFollowMenu(WHICH__CANCEL, index, 0);
					} else {
						doFollowMenu(which, index, 0);
					}
				}
			});
		} else if (bean.getContentType() == ContentType.TYPE_HTML_TEXT_2 || bean.getContentType() == ContentType.TYPE_HTML_TEXT_GENERAL) {
			// 不设置菜单项
			return true;
		} else if (bean.getContentType() == SIXmppMessage.ContentType.TYPE_YINWEN_MSG) {
			// Subtype "1" can have the five-entry menu, but "51" always gets the four-entry one,
			// since yiwen only accepts "1" to "7".
			if ("1".equals(bean.getYiwenMap().get("subtype")) || "51".equals(bean.getYiwenMap().get("subtype"))) {
				mLongClickMenuBuilder.setItems(textItemMunu, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Five entries mean recall is offered: position 3 recalls and 4 cancels;
						// delete, delete all and copy go to the overload that receives the row
						// view, so copy can fall back to its displayed text.
						if (textItemMunu.length == 5) {
							if (which == 3) {
								doFollowMenu(WHICH__RECALL, index, 0);
							} else if (which == 4) {
								doFollowMenu(WHICH__CANCEL, index, 0);
							} else {
								doFollowMenu(which, index, 0, v);
							}
						} else {
							if (which == 3) {
								doFollowMenu(WHICH__CANCEL, index, 0);
							} else {
								doFollowMenu(which, index, 0, v);
							}
						}
					}
				});
			} else {
				mLongClickMenuBuilder.setItems(twoofmediaItemMunu, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With four entries position 2 is the recall entry and 3 cancels; with
						// three entries position 2 cancels.
						if (twoofmediaItemMunu.length == 4) {
							if (which == 3) {
								doFollowMenu(WHICH__CANCEL, index, 0);
							} else if (which == 2) {
								doFollowMenu(WHICH__RECALL, index, 0);
							} else {
								doFollowMenu(which, index, 0);
							}
						} else {
							if (which == 2) {
								doFollowMenu(WHICH__CANCEL, index, 0);
							} else {
								doFollowMenu(which, index, 0);
							}
						}
					}
				});
			}
		} else {
			mLongClickMenuBuilder.setItems(twoofmediaItemMunu, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 2) {
						doFollowMenu(WHICH__CANCEL, index, 0);
					} else {
						doFollowMenu(which, index, 0);
					}
				}
			});
		}
		// The builder is reused, so setItems above replaces the previous press's items before each
		// new dialog is shown; the HTML types returned earlier and consume the press without any
		// dialog.
		mLongClickMenuBuilder.show();
		return true;
	}

	/**
	 * Runs one action for the message at index; it reads mDatas again, so the list must still hold
	 * that message at that position when the item is tapped.
	 */
	private void doFollowMenu(int which, int index, final int threadType) {
		SIXmppMessage bean = mDatas.get(index);
		String bizid = "";
		// A missing bizid or the value "-999" leaves bizid empty, which selects the plain
		// per-conversation delete paths below instead of the yiwen ones.
		if (bean.getYiwenMap().get("bizid") != null && !bean.getYiwenMap().get("bizid").equals("-999")) {
			bizid = bean.getYiwenMap().get("bizid");
		}
		switch (which) {
			case WHICH__CANCEL:
				break;
			case WHICH__COLL: {
				boolean group = ImData.getInstance().isGroupid(mOnconId);
				boolean is = true;
				// The duplicate check scans every collected message by id; an already collected
				// message returns with no toast and nothing stored.
				List<MyCollData> list = mHelper.queryAllMessageOfThread();
				for (MyCollData collData : list) {
					if (collData.getId().equals(bean.getId())) {
						is = false;
						break;
					}
				}
				if (is) {
					mHelper.insertMessage(mOnconId, group, bean);
					InfoToast.getInstance();
					InfoToast.makeText(mContext, mContext.getResources().getString(R.string.coll_success), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
				} else {
					return;
				}
				break;
			}
			case WHICH__DELETE:
				if (TextUtils.isEmpty(bizid)) {
					ImData.getInstance().deleteMessageData(mOnconId, bean.getId());
				} else {
					ImData.getInstance().deleteYiwenMessageData(mOnconId, bizid, bean.getId());
				}
				break;
			case WHICH__DELETEALL:
				if (TextUtils.isEmpty(bizid)) {
					ImData.getInstance().deleteMessageData(mOnconId);
				} else {
					ImData.getInstance().deleteAllYiwenMessageData(mOnconId, bizid);
				}
				break;
			case WHICH__RECALL:// 2分钟以内的消息可以撤回
				long time = bean.getTime();
				long currentTime = System.currentTimeMillis();
				// Checked again at tap time because the dialog can stay open past the window seen
				// at press time; for example, pressed at 110 s and tapped at 130 s is refused.
				if (currentTime - time > 2 * 60 * 1000) {
					InfoToast.getInstance();
					InfoToast.makeText(MyApplication.getInstance().getApplicationContext(), "只能撤回2分钟以内的消息！", Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
					return;
				} else {
					// mContext must be an IMGroupMessageListActivity or the cast throws; the
					// recall goes out through the group chat for the message's group_question_id
					// and is then handed to the activity's sendMsg.
					SIXmppMessage sendMsg = ImCore.getInstance().getGroupChatManager().createChat(bean.group_question_id).sendRecallMessage(mOnconId, bizid, bean.getFrom(), bean.getTo(), "2", bean.getId(), "9",
							SIXmppThreadInfo.Type.GROUP);
					((IMGroupMessageListActivity) mContext).sendMsg(sendMsg);
				}
				break;
			case WHICH__COPY:// 对于知了消息，要处理好文本的copy内容。
				String copyText = "";
				if (bean.getContentType() == ContentType.TYPE_YINWEN_MSG) {
					// Yiwen text content is an extension payload; only its "text" value is copied.
					Map map = OnconIMMessage.parseExtMsg(bean.getTextContent());
					copyText = (String) map.get("text");
				} else {
					copyText = bean.getTextContent();
				}

				Clipboard.setText(mContext, copyText);
				break;
			default:
				break;
		}
	}

	/**
	 * Behaves like the three-argument form except for copy, which can also use the long-pressed
	 * view.
	 */
	private void doFollowMenu(int which, int index, final int threadType, View v) {
		SIXmppMessage bean = mDatas.get(index);
		String bizid = "";
		if (bean.getYiwenMap().get("bizid") != null && !bean.getYiwenMap().get("bizid").equals("-999")) {
			bizid = bean.getYiwenMap().get("bizid");
		}
		switch (which) {
			case WHICH__CANCEL:
				break;
			case WHICH__COLL: {
				boolean group = ImData.getInstance().isGroupid(mOnconId);
				boolean is = true;
				List<MyCollData> list = mHelper.queryAllMessageOfThread();
				for (MyCollData collData : list) {
					if (collData.getId().equals(bean.getId())) {
						is = false;
						break;
					}
				}
				if (is) {
					mHelper.insertMessage(mOnconId, group, bean);
					InfoToast.getInstance();
					InfoToast.makeText(mContext, mContext.getResources().getString(R.string.coll_success), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
				} else {
					return;
				}
				break;
			}
			case WHICH__DELETE:
				if (TextUtils.isEmpty(bizid)) {
					ImData.getInstance().deleteMessageData(mOnconId, bean.getId());
				} else {
					ImData.getInstance().deleteYiwenMessageData(mOnconId, bizid, bean.getId());
				}
				break;
			case WHICH__DELETEALL:
				if (TextUtils.isEmpty(bizid)) {
					ImData.getInstance().deleteMessageData(mOnconId);
				} else {
					ImData.getInstance().deleteAllYiwenMessageData(mOnconId, bizid);
				}
				break;
			case WHICH__RECALL:// 2分钟以内的消息可以撤回
				long time = bean.getTime();
				long currentTime = System.currentTimeMillis();
				if (currentTime - time > 2 * 60 * 1000) {
					InfoToast.getInstance();
					InfoToast.makeText(MyApplication.getInstance().getApplicationContext(), "只能撤回2分钟以内的消息！", Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
					return;
				} else {
					SIXmppMessage sendMsg = ImCore.getInstance().getGroupChatManager().createChat(bean.group_question_id).sendRecallMessage(mOnconId, bizid, bean.getFrom(), bean.getTo(), "2", bean.getId(), "9",
							SIXmppThreadInfo.Type.GROUP);
					((IMGroupMessageListActivity) mContext).sendMsg(sendMsg);
				}
				break;
			case WHICH__COPY:// 对于知了消息，要处理好文本的copy内容。
				String copyText = "";
				if (bean.getContentType() == ContentType.TYPE_YINWEN_MSG) {
					Map map = OnconIMMessage.parseExtMsg(bean.getTextContent());
					copyText = (String) map.get("text");
				} else {
					copyText = bean.getTextContent();
				}
				// 消息内容为空时取控件上显示的文本
				if (null == copyText || "null".equals(copyText) || "".equals(copyText)) {
					if (v instanceof TextView) {
						TextView txtV = (TextView) v;
						if (null != txtV) {
							copyText = txtV.getText().toString();
						}
					}
				}

				Clipboard.setText(mContext, copyText);
				break;
			default:
				break;
		}
	}

	/**
	 * Copies only sender, content type, id, image path, nickname and text into a new message;
	 * every other field keeps whatever the no-argument constructor sets.
	 */
	private SIXmppMessage cloneSIXmppMessage(SIXmppMessage src) {
		SIXmppMessage clone = new SIXmppMessage();
		clone.setFrom(src.getFrom());
		clone.setContentType(src.getContentType());
		clone.setId(src.getId());
		clone.setImagePath(src.getImagePath());
		clone.setNickname(src.getNickname());
		clone.setTextContent(src.getTextContent());
		return clone;
	}
}
