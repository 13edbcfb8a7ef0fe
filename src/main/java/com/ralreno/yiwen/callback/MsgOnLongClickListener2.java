/*
 * Handles a long press on a chat message row. It reads the row position from the view tag and
 * picks a menu from string-array resources according to the message's content type. The chosen
 * index is turned into one of five actions (delete one, delete all, copy, collect, cancel), which
 * doFollowMenu then runs. Both delete actions use the Yiwen-specific store calls when the message
 * carries a usable bizid, and the plain thread calls otherwise. Collecting stores the message in
 * the per-user collection database once. One dialog builder is shared across presses, so each
 * press replaces its items before showing.
 */
package com.ralreno.yiwen.callback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppMessage.ContentType;
import com.ralreno.imsdk.core.OnconIMMessage;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.MyCollData;
import com.ralreno.yiwen.bean.db.MyCollHelper;
import com.ralreno.yiwen.utils.Clipboard;
import com.ralreno.yiwen.utils.IMMessageFormat;
import com.ralreno.yiwen.widget.InfoToast;

import java.util.ArrayList;

/**
 * <p>
 * Title: 消息长按项监听
 * </p>
 */
public class MsgOnLongClickListener2 implements OnLongClickListener {
    String[] itemMunu;
    String[] mediaItemMunu;
    String[] mediaItemMunuWithColl;
    String[] twoofmediaItemMunu;
    String[] threeofmediaItemMunu;
    String[] textItemMunu;
    String[] shareType;
    /**
     * Reused for every long press; each call to setItems replaces both the item labels and the
     * click listener left by the previous press.
     */
    AlertDialog.Builder mLongClickMenuBuilder;
    AlertDialog.Builder builder_share;
    private Context mContext;
    private ArrayList<SIXmppMessage> mDatas;
    String mOnconId;
    /**
     * Static, so every instance shares one helper, and each constructor replaces it with a helper
     * bound to the account username at that moment.
     */
    private static MyCollHelper mHelper;
    /**
     * Positions in the full msg_item_menu array. Plain-text messages pass the dialog index
     * straight through, so that resource must list delete, delete all, copy, collect and cancel in
     * this order.
     */
    private static final int WHICH__DELETE = 0;
    private static final int WHICH__DELETEALL = 1;
    private static final int WHICH__COPY = 2;
    private static final int WHICH__COLL = 3;
    private static final int WHICH__CANCEL = 4;

    public MsgOnLongClickListener2(Context mContext, ArrayList<SIXmppMessage> mDatas, String onconId) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mOnconId = onconId;
        itemMunu = this.mContext.getResources().getStringArray(R.array.msg_item_menu);
        mediaItemMunu = this.mContext.getResources().getStringArray(R.array.msg_media_item_menu);
        mediaItemMunuWithColl = this.mContext.getResources().getStringArray(R.array.msg_media_item_menu_with_coll);
        // The first two media entries plus itemMunu[4]. The handlers translate index 2 of this
        // menu to WHICH__CANCEL, which doFollowMenu ignores. itemMunu needs at least five entries.
        twoofmediaItemMunu = new String[3];
        twoofmediaItemMunu[0] = mediaItemMunu[0];
        twoofmediaItemMunu[1] = mediaItemMunu[1];
        twoofmediaItemMunu[2] = itemMunu[4];
        // Three collect-capable entries. The handlers translate index 2 to WHICH__COLL, so indexes
        // 0 and 1 still mean delete and delete all.
        threeofmediaItemMunu = new String[3];
        threeofmediaItemMunu[0] = mediaItemMunuWithColl[0];
        threeofmediaItemMunu[1] = mediaItemMunuWithColl[1];
        threeofmediaItemMunu[2] = mediaItemMunuWithColl[2];
        // The full menu without collect. Indexes 0 to 2 keep their meaning, and index 3 (the
        // itemMunu[4] label) is translated to WHICH__CANCEL.
        textItemMunu = new String[4];
        textItemMunu[0] = itemMunu[0];
        textItemMunu[1] = itemMunu[1];
        textItemMunu[2] = itemMunu[2];
        textItemMunu[3] = itemMunu[4];
        shareType = this.mContext.getResources().getStringArray(R.array.share_type);
        mLongClickMenuBuilder = new AlertDialog.Builder(mContext);
        builder_share = new AlertDialog.Builder(mContext);
        // Bound to whichever account is logged in when the listener is built; collections made
        // later go to that user's store.
        mHelper = new MyCollHelper(AccountData.getInstance().getUsername());
    }

    @Override
    public boolean onLongClick(final View v) {
        // The adapter must have stored an Integer under tag_position. doFollowMenu looks the
        // message up again by this index when an item is chosen, so mDatas must still hold the
        // same message there.
        final int position = (Integer) v.getTag(R.id.tag_position);

        final SIXmppMessage sixMsg = mDatas.get(position);
        // 设置长按菜单信息
        if (sixMsg.getContentType() == ContentType.TYPE_TEXT) { // 文本复制
            // Call records whose text equals a SIP marker get only the delete entries and cancel,
            // with no copy.
            if (IMMessageFormat.SIP_MSG.equals(sixMsg.getTextContent())
                    || IMMessageFormat.MISSED_SIP_MSG.equals(sixMsg.getTextContent())
                    ) {

                mLongClickMenuBuilder.setItems(twoofmediaItemMunu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 2) {
                            doFollowMenu(WHICH__CANCEL, position, 0);
                        } else {
                            doFollowMenu(which, position, 0);
                        }
                    }
                });

            } else {

                // Ordinary text uses the full five-entry menu, and the dialog index is passed
                // through unchanged as the action.
                mLongClickMenuBuilder.setItems(itemMunu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doFollowMenu(which, position, 0);

                    }
                });
            }

        } else if (sixMsg.getContentType() == ContentType.TYPE_IMAGE) { // 图片
            // Example: tapping the third image entry (index 2) runs WHICH__COLL and saves the
            // image message to collections.
            mLongClickMenuBuilder.setItems(threeofmediaItemMunu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 2) {
                        doFollowMenu(WHICH__COLL, position, 0);
                    } else if (which == 3) {
                        doFollowMenu(WHICH__CANCEL, position, 0);
                    } else {
                        doFollowMenu(which, position, 0);
                    }
                }
            });
        } else if (sixMsg.getContentType() == ContentType.TYPE_AUDIO
                || sixMsg.getContentType() == ContentType.TYPE_LOC) { // 音频、位置
            // Audio and location messages share the image menu and the same index translation.
            mLongClickMenuBuilder.setItems(threeofmediaItemMunu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 2) {
                        doFollowMenu(WHICH__COLL, position, 0);
                    } else if (which == 3) {
                        doFollowMenu(WHICH__CANCEL, position, 0);
                    } else {
                        doFollowMenu(which, position, 0);
                    }
                }
            });
        } else if (sixMsg.getContentType() == ContentType.TYPE_HTML_TEXT_2
                || sixMsg.getContentType() == ContentType.TYPE_HTML_TEXT_GENERAL) {
            // 不设置菜单项
            return true;
        } else if (sixMsg.getContentType() == ContentType.TYPE_DYN_EXP) {
            // Dynamic expressions can only be deleted; index 2 becomes cancel.
            mLongClickMenuBuilder.setItems(twoofmediaItemMunu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 2) {
                        doFollowMenu(WHICH__CANCEL, position, 0);
                    } else {
                        doFollowMenu(which, position, 0);
                    }
                }
            });
        } else if (sixMsg.getContentType() == ContentType.TYPE_TALK_PIC) {
            mLongClickMenuBuilder.setItems(twoofmediaItemMunu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 2) {
                        doFollowMenu(WHICH__CANCEL, position, 0);
                    } else {
                        doFollowMenu(which, position, 0);
                    }
                }
            });
        } else if (sixMsg.getContentType() == ContentType.TYPE_YINWEN_MSG) {
            // Only subtypes "1" and "51" get the copy entry. Their handler also passes the pressed
            // view, so copy can fall back to its text.
            if ("1".equals(sixMsg.getYiwenMap().get("subtype")) || "51".equals(sixMsg.getYiwenMap().get("subtype"))) {
                mLongClickMenuBuilder.setItems(textItemMunu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 3) {
                            doFollowMenu(WHICH__CANCEL, position, 0);
                        } else {
                            // Indexes 0 to 2 reach delete, delete all or copy through the overload
                            // that accepts the view.
                            doFollowMenu(which, position, 0, v);
                        }

                    }
                });
            } else {
                mLongClickMenuBuilder.setItems(twoofmediaItemMunu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 2) {
                            doFollowMenu(WHICH__CANCEL, position, 0);
                        } else {
                            doFollowMenu(which, position, 0);
                        }
                    }
                });
            }
        } else { // 其他
            // Any content type not matched above falls back to the delete-only menu.
            mLongClickMenuBuilder.setItems(twoofmediaItemMunu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 2) {
                        doFollowMenu(WHICH__CANCEL, position, 0);
                    } else {
                        doFollowMenu(which, position, 0);
                    }
                }
            });
        }
        // Builds and shows a new dialog from the items just set.
        mLongClickMenuBuilder.show();
        // Returning true consumes the long press. The HTML branch does the same without showing
        // any menu.
        return true;
    }

    /**
     * Runs one menu action for the message at position. The type argument is not read.
     */
    private void doFollowMenu(int which, int position, int type) {
        SIXmppMessage sixMsg = mDatas.get(position);
        String bizid = "";
        // A missing bizid and the value "-999" are both treated as no bizid, so bizid stays empty
        // and the non-Yiwen store calls are used.
        if (sixMsg.getYiwenMap().get("bizid") != null && !sixMsg.getYiwenMap().get("bizid").equals("-999")) {
            bizid = sixMsg.getYiwenMap().get("bizid");
        }
        switch (which) {
            case WHICH__COPY:
                String copyText = "";
                // 复制
                if (sixMsg.getContentType() == ContentType.TYPE_YINWEN_MSG) {
                    // Yiwen messages keep their text inside an extended payload; only its "text"
                    // value is copied, not the raw payload.
                    copyText = OnconIMMessage.parseExtMsg(sixMsg.getTextContent()).get("text");
                } else {
                    copyText = sixMsg.getTextContent();
                }
                Clipboard.setText(mContext, copyText);
                break;
            case WHICH__DELETE:
                if (TextUtils.isEmpty(bizid)) {
                    // Removes just this message id from the thread identified by mOnconId.
                    ImData.getInstance().deleteMessageData(mOnconId, sixMsg.getId());
                } else {
                    ImData.getInstance().deleteYiwenMessageData(mOnconId, bizid, sixMsg.getId());
                }
                break;
            case WHICH__DELETEALL:
                if (TextUtils.isEmpty(bizid)) {
                    // Clears the whole thread when there is no bizid, or only the messages under
                    // that bizid otherwise.
                    ImData.getInstance().deleteMessageData(mOnconId);
                } else {
                    ImData.getInstance().deleteAllYiwenMessageData(mOnconId, bizid);
                }
                break;
            case WHICH__COLL:
            	// The group flag is saved with the collected message, so it is looked up for the
            	// current thread at the moment of collecting.
            	boolean isgroupid = ImData.getInstance().isGroupid(mOnconId);
            	boolean isInclude = false;
            	// Scans every collected message for a matching id. The cost grows with the size of
            	// the collection.
            	ArrayList<MyCollData> mychollotherdatas = mHelper.queryAllMessageOfThread();
            	for(MyCollData myCollot:mychollotherdatas){
            		if(myCollot.getId().equals(sixMsg.getId())){
            			isInclude = true;
            			break;
            		}
            	}
            	// A duplicate id is skipped silently, and the success toast appears only after a
            	// new insert.
            	if(!isInclude){
            		mHelper.insertMessage(mOnconId, isgroupid, sixMsg);//保存消息
            		InfoToast.getInstance();
            		InfoToast.makeText(mContext, mContext.getResources().getString(R.string.coll_success), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG); 
            	}
            	
            	
            	
            	break;

            default:
                break;
        }
    }

    /**
     * Same actions as the three-argument version, but copy can take its text from the pressed
     * view.
     */
    private void doFollowMenu(int which, int position, int type, View v) {
        SIXmppMessage sixMsg = mDatas.get(position);
        String bizid = "";
        if (sixMsg.getYiwenMap().get("bizid") != null && !sixMsg.getYiwenMap().get("bizid").equals("-999")) {
            bizid = sixMsg.getYiwenMap().get("bizid");
        }
        switch (which) {
            case WHICH__COPY:
                String copyText = "";
                // 复制
                if (sixMsg.getContentType() == ContentType.TYPE_YINWEN_MSG) {
                    copyText = OnconIMMessage.parseExtMsg(sixMsg.getTextContent()).get("text");
                } else {
                    copyText = sixMsg.getTextContent();
                }

                // Example: a Yiwen message whose payload has no "text" key yields null, so the
                // label shown in the TextView is copied instead. A literal "null" string or empty
                // text falls back the same way.
                if ((copyText == null || "null".equals(copyText) || "".equals(copyText)) && v instanceof TextView) {
                    TextView tv = (TextView) v;
                    if (tv != null) {
                        copyText = tv.getText().toString();
                    }
                }
                Clipboard.setText(mContext, copyText);
                break;
            case WHICH__DELETE:
                if (TextUtils.isEmpty(bizid)) {
                    ImData.getInstance().deleteMessageData(mOnconId, sixMsg.getId());
                } else {
                    ImData.getInstance().deleteYiwenMessageData(mOnconId, bizid, sixMsg.getId());
                }
                break;
            case WHICH__DELETEALL:
                if (TextUtils.isEmpty(bizid)) {
                    ImData.getInstance().deleteMessageData(mOnconId);
                } else {
                    ImData.getInstance().deleteAllYiwenMessageData(mOnconId, bizid);
                }
                break;
            case WHICH__COLL:
            	boolean isgroupid = ImData.getInstance().isGroupid(mOnconId);
            	boolean isInclude = false;
            	ArrayList<MyCollData> mychollotherdatas = mHelper.queryAllMessageOfThread();
            	for(MyCollData myCollot:mychollotherdatas){
            		if(myCollot.getId().equals(sixMsg.getId())){
            			isInclude = true;
            			break;
            		}
            	}
            	if(!isInclude){
            		mHelper.insertMessage(mOnconId, isgroupid, sixMsg);//保存消息
            		InfoToast.getInstance();
            		InfoToast.makeText(mContext, mContext.getResources().getString(R.string.coll_success), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG); 
            	}
            	
            	
            	
            	break;
            default:
                break;
        }
    }

    /**
     * Builds a new message carrying only the sender, content type, id, image path, nickname and
     * text; every other field keeps the default of a freshly constructed SIXmppMessage.
     */
    private SIXmppMessage cloneSIXmppMessage(SIXmppMessage sixMsg) {
        SIXmppMessage tempMsg = new SIXmppMessage();
        tempMsg.setFrom(sixMsg.getFrom());
        tempMsg.setContentType(sixMsg.getContentType());
        tempMsg.setId(sixMsg.getId());
        tempMsg.setImagePath(sixMsg.getImagePath());
        tempMsg.setNickname(sixMsg.getNickname());
        tempMsg.setTextContent(sixMsg.getTextContent());
        return tempMsg;

    }

}
