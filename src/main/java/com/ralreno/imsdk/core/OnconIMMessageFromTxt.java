/*
 * Turns a message record read from a text file into an SIXmppMessage, reusing the stored copy when
 * the thread already holds that id. A new message gets its id, parties and time copied, its body
 * parsed, and a source type set relative to the logged-in user. A message is returned only when a
 * user is logged in and the body does not mark an incompatible extension.
 */
package com.ralreno.imsdk.core;

import android.text.TextUtils;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.imsdk.data.MessageForTxtFile;

/**
 * 通过txt文件创建端短消息
 */
public class OnconIMMessageFromTxt {
    public static SIXmppMessage createSIXmppFromTxt(MessageForTxtFile messageForTxtFile) {
        // Looking the message up by thread (the recipient) and id first avoids building a
        // duplicate of a message that is already stored.
        SIXmppMessage sixmpp = IMDataDB.getInstance().queryMessageOfThreadById(messageForTxtFile.getTo(), messageForTxtFile.getMessageId());
        if (sixmpp != null) return sixmpp;
        sixmpp = new SIXmppMessage();
        sixmpp.setId(messageForTxtFile.getMessageId());
        sixmpp.setFrom(messageForTxtFile.getFrom());
        sixmpp.setTo(messageForTxtFile.getTo());
        sixmpp.setTime(messageForTxtFile.getTime());
        String body = messageForTxtFile.getBody();
        // Extension bodies carry "|||"-separated key=value items after the marker. A "type" value
        // whose part before "@" is "0" causes null to be returned, so the message is not shown.
        if (body.startsWith("m1_extend_msg@@@ralreno-oncon@@@v1.0")) {//IM消息扩展
            String[] exts = body.split("\\|\\|\\|");
            if (exts != null && exts.length > 1) {
                for (int i = 1; i < exts.length; i++) {
                    String exts_item = exts[i];
                    String[] tmps = exts_item.split("=");
                    // Items with no "=", or with more than one, are skipped.
                    if (tmps != null && tmps.length == 2) {
                        String key = tmps[0];
                        String valuea = tmps[1];
                        if (key.equalsIgnoreCase("type")) {
                            String[] extkv = valuea.split("@");
                            String type = extkv[0];
                            //判断是否兼容的版本,不兼容消息不做展示
                            if ("0".equals(type)) {
                                return null;
                            }
                        }
                    }
                }
            }
        }
        OnconIMMessage.parseMsgBody(sixmpp, body);
        // Without a logged-in username the sender cannot be compared to the user, so no message is
        // returned.
        if (!TextUtils.isEmpty(OnconIMCore.getInstance().getUsername())) {
            if (messageForTxtFile.getFrom().equals(OnconIMCore.getInstance().getUsername())) {
                sixmpp.setSourceType(SIXmppMessage.SourceType.SEND_MESSAGE);
                sixmpp.setStatus(SIXmppMessage.SendStatus.STATUS_NULL);
            } else if (sixmpp.getContentType() == SIXmppMessage.ContentType.TYPE_SYSTEM) {
                sixmpp.setSourceType(SIXmppMessage.SourceType.SYSTEM_MESSAGE);
            } else {
                sixmpp.setSourceType(SIXmppMessage.SourceType.RECEIVE_MESSAGE);
            }
            if (!TextUtils.isEmpty(sixmpp.getAudioFileId())) {
                sixmpp.setAudioPath(IMDataDB.FILE_TEMP_DIC + sixmpp.getAudioFileId());
            }
            sixmpp.setDevice(SIXmppMessage.Device.DEVICE_UNKNOWN);
            return sixmpp;
        }
        return null;
    }
}
