/*
 * Stores and reads the user's collected messages in the per-user mycoll table. insertMessage
 * flattens an SIXmppMessage into one row, adding the group name from ImData and the collection
 * time. queryAllMessageOfThread turns rows back into MyCollData through cursor2Message, newest
 * collection first. Column names live in the constants so that insert and read agree on spelling.
 * Public methods are synchronized on the helper instance, so they serialize only calls made
 * through the same helper, and each catches and logs its own exceptions instead of throwing.
 */
package com.ralreno.yiwen.bean.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.MyCollData;
import com.ralreno.yiwen.bean.MySIXmppGroupInfo;
import com.ralreno.yiwen.utils.DateUtil;
import com.ralreno.yiwen.utils.IMMessageFormat;
import com.ralreno.yiwen.utils.IMUtil;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 我的收藏
 * 
 */
public class MyCollHelper {

	/** = who 发送者 **/
	public static final String MESSAGE_FROM_STRING = "who";
	
    /**
     * Table every query here runs against; the raw SQL strings below spell it out again, so a
     * rename needs both places.
     */
    public static final String MESSAGE_TABLE_NAME_STRING = "mycoll";
    
    /** 消息ID **/
    public static final String MESSAGE_ONCON_ID_STRING = "onconid";

    /** 0-个人消息 1-群消息 **/
    public static final String MESSAGE_MSG_FROM_STRING = "msg_from";

    /** 群名称 **/
    public static final String MESSAGE_GROUPNAME_STRING = "groupname";
    
    /** SIXmppMessage.ContentType **/
    public static final String MESSAGE_MSG_TYPE_STRING = "msg_type";

    /** 消息时间 **/
    public static final String MESSAGE_RECEIVETIME_STRING = "receivetime";

    /** 图片缩略图 **/
    public static final String MESSAGE_MSG_IMAGETHUMBNAIL_STRING = "msg_imagethumbnail";

    /** 图片原图 **/
    public static final String MESSAGE_MSG_IMAGE_PATH_STRING = "msg_image_path";

    /** 图片文件ID **/
    public static final String MESSAGE_MSG_IMAGE_FILE_STRING = "msg_image_file";

    /** 消息正文 **/
    public static final String MESSAGE_MSG_TEXTDETAIL_STRING = "msg_textdetail";

    /** 收藏时间 **/
    public static final String MESSAGE_MSG_COLLTIME_STRING = "msg_colltime";

    /** 位置信息 **/
    public static final String MESSAGE_MSG_LOCINFO_STRING = "msg_locinfo";

    /** 位置坐标 **/
    public static final String MESSAGE_MSG_LOC_LONG_STRING = "msg_loc_long";

    /** 位置坐标 **/
    public static final String MESSAGE_MSG_LOC_LAN_STRING = "msg_loc_lan";

    /** 音频地址 **/
    public static final String MESSAGE_MSG_VOICEDETAIL_PATH_STRING = "msg_voicedetail_path";

    /** 音频时间 **/
    public static final String MESSAGE_MSG_VOICETIME_STRING = "msg_voicetime";

    /** 音频文件ID **/
    public static final String MESSAGE_MSG_VOICEDETAIL_FILE_STRING = "msg_voicedetail_file";
    
    /**
     * Per-user handle from DatabaseMan, opened once in the constructor and shared by all methods.
     */
    private SQLiteDatabase db;
    
    /**
     * Application context, used only to format the receive time.
     */
    private Context mContext;
    
    public MyCollHelper(String userId) {
    	mContext = MyApplication.getInstance().getApplicationContext();
        DatabaseMan databaseMan = DatabaseMan.getInstance();
        db = databaseMan.getDB(userId);
    }
    
    public synchronized void insertMessage(String groupId, boolean isGroup,SIXmppMessage message) {
        try {
            ContentValues values = new ContentValues();
            if (message.getId() != null) values.put(MESSAGE_ONCON_ID_STRING, message.getId());

            // The boolean goes in as 1 for a group and 0 for one-to-one, which cursor2Message
            // later reads back as the string "1" or "0".
            values.put(MESSAGE_MSG_FROM_STRING, isGroup);

            if (isGroup) {
                // The group name is copied at collection time, so a later rename of the group does
                // not reach rows already stored; when the group is unknown the column stays null.
                MySIXmppGroupInfo group = ImData.getInstance().getGroupInfoByGroupId(groupId);
                if (group != null) {
                    values.put(MESSAGE_GROUPNAME_STRING, group.getName());
                }
            }

            // The enum ordinal is stored, not its name, so reordering SIXmppMessage.ContentType
            // changes the meaning of rows already saved.
            if (message.getContentType().ordinal() + "" != null) values.put(MESSAGE_MSG_TYPE_STRING, message.getContentType().ordinal());

            if (message.getFrom() != null) values.put(MESSAGE_FROM_STRING, message.getFrom());

            // Receive time is saved as display text from IMUtil.getStringByTime2, not as the raw
            // timestamp, so it cannot be sorted or compared numerically.
            if (message.getTime() + "" != null) values.put(MESSAGE_RECEIVETIME_STRING, IMUtil.getStringByTime2(mContext, message.getTime()));

            if (message.getTextContent() != null)
                values.put(MESSAGE_MSG_TEXTDETAIL_STRING, message.getTextContent());

            if (message.getThumbnailPath() != null)
                values.put(MESSAGE_MSG_IMAGETHUMBNAIL_STRING, message.getThumbnailPath());// 缩略图地址

            if (message.getImagePath() != null) values.put(MESSAGE_MSG_IMAGE_PATH_STRING, message.getImagePath());// 原图地址

            if (message.getImageFileId() != null) values.put(MESSAGE_MSG_IMAGE_FILE_STRING, message.getImageFileId());

            if (SIXmppMessage.ContentType.TYPE_LOC == message.getContentType()) {
                if (message.getTextContent() != null) {
                    // getLocString must return at least three entries: index 0 goes to the info
                    // column and 1 and 2 to the two coordinate columns. A shorter array throws,
                    // and the catch below drops the whole row.
                    String[] temp = IMMessageFormat.getLocString(message.getTextContent());
                    values.put(MESSAGE_MSG_LOC_LONG_STRING, temp[1]);
                    values.put(MESSAGE_MSG_LOC_LAN_STRING, temp[2]);
                    values.put(MESSAGE_MSG_LOCINFO_STRING, temp[0]);
                }
            }

            if (message.getAudioPath() != null) {
                values.put(MESSAGE_MSG_VOICEDETAIL_PATH_STRING, message.getAudioPath());
                // Voice length is measured from the local audio file when the row is written, not
                // taken from the message.
                values.put(MESSAGE_MSG_VOICETIME_STRING, IMUtil.getAudioSeconds(message.getAudioPath()));
            }

            if (message.getAudioFileId() != null)
                values.put(MESSAGE_MSG_VOICEDETAIL_FILE_STRING, message.getAudioFileId());

            // This collection-time string is the sort key used by queryAllMessageOfThread.
            values.put(MESSAGE_MSG_COLLTIME_STRING, DateUtil.getDateString("-"));

            db.insert(MESSAGE_TABLE_NAME_STRING, null, values);

            } catch (Exception e) {
            // Any failure, including a null message, is logged and swallowed; the caller is not
            // told that the message was not collected.
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        }
    }
    
    /**
     * Returns every collected row, newest collection time first; an empty list when the table has
     * no rows, and null only when the query or a row read throws.
     */
    public synchronized ArrayList<MyCollData> queryAllMessageOfThread() {
        try {
            ArrayList<MyCollData> lmd = new ArrayList<MyCollData>();
    
            Cursor myCursor = db.rawQuery("SELECT * FROM mycoll order by msg_colltime DESC", null);
            if (myCursor != null) {
                if (myCursor.moveToFirst()) {
                    do {
                        MyCollData ms = cursor2Message(myCursor);
                        lmd.add(ms);
                    } while (myCursor.moveToNext());
                }
                myCursor.close();
            }
            return lmd;
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        }
        return null;
    }
    
    /**
     * Removes every row with this onconid; rows stored without a message id have a null onconid,
     * which "onconid=?" never matches, so they can only go through deleteAllMessage.
     */
    public synchronized void deleteMessage(String onconId) {

        try {

            String sqlString = "DELETE FROM mycoll WHERE onconid=?";

            db.execSQL(sqlString, new Object[]{onconId});
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        }
    }

    /**
     * Empties the whole table for this user; errors are logged, not thrown.
     */
    public synchronized void deleteAllMessage() {

        try {
            db.execSQL("DELETE FROM mycoll");

        } catch (Exception e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
        }
    }
    
    /**
     * Reads the current cursor row without moving the cursor. Every column, numeric ones included,
     * is read as a string, so msg_type comes back as ordinal text such as "3".
     */
    private MyCollData cursor2Message(Cursor myCursor) {
        MyCollData ms = new MyCollData();
        ms.setId(myCursor.getString(myCursor.getColumnIndex(MESSAGE_ONCON_ID_STRING)));
        ms.setMsg_from(myCursor.getString(myCursor.getColumnIndex(MESSAGE_MSG_FROM_STRING)));// 0单聊，1群聊
        ms.setContentType(myCursor.getString(myCursor.getColumnIndex(MESSAGE_MSG_TYPE_STRING)));
        ms.setFrom(myCursor.getString(myCursor.getColumnIndex(MESSAGE_FROM_STRING)));
        ms.setGroupName(myCursor.getString(myCursor.getColumnIndex(MESSAGE_GROUPNAME_STRING)));
        ms.setTime(myCursor.getString(myCursor.getColumnIndex(MESSAGE_RECEIVETIME_STRING)));
        ms.setTextContent(myCursor.getString(myCursor.getColumnIndex(MESSAGE_MSG_TEXTDETAIL_STRING)));
        ms.setThumbnailPath(myCursor.getString(myCursor.getColumnIndex(MESSAGE_MSG_IMAGETHUMBNAIL_STRING)));
        ms.setImagePath(myCursor.getString(myCursor.getColumnIndex(MESSAGE_MSG_IMAGE_PATH_STRING)));
        ms.setImageFileId(myCursor.getString(myCursor.getColumnIndex(MESSAGE_MSG_IMAGE_FILE_STRING)));
        ms.setLocLong(myCursor.getString(myCursor.getColumnIndex(MESSAGE_MSG_LOC_LONG_STRING)));
        ms.setLocLan(myCursor.getString(myCursor.getColumnIndex(MESSAGE_MSG_LOC_LAN_STRING)));
        ms.setLocInfo(myCursor.getString(myCursor.getColumnIndex(MESSAGE_MSG_LOCINFO_STRING)));
        ms.setVoicePath(myCursor.getString(myCursor.getColumnIndex(MESSAGE_MSG_VOICEDETAIL_PATH_STRING)));
        ms.setVoiceFileId(myCursor.getString(myCursor.getColumnIndex(MESSAGE_MSG_VOICEDETAIL_FILE_STRING)));
        ms.setVoiceTime(myCursor.getString(myCursor.getColumnIndex(MESSAGE_MSG_VOICETIME_STRING)));
        ms.setCollTime(myCursor.getString(myCursor.getColumnIndex(MESSAGE_MSG_COLLTIME_STRING)));
        return ms;
    }
}
