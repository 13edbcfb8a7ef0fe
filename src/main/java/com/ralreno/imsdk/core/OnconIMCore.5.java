package com.ralreno.imsdk.core;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.util.network.StringUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import org.jivesoftware.smack.ConnectionListener;

public class OnconIMCore implements ConnectionListener {

    /**
     * Sends a question-type text message. The text is escaped with checkXmlChar before it goes
     * into both the field map and the text content; no other method here escapes its values.
     * Returns null without sending when to, bizid or textcontent is null; subtype is not checked,
     * and a null one is written as the word "null".
     */
    public SIXmppMessage sendQuestionTextMessage(String to, String bizid, String subtype, String textcontent, SIXmppThreadInfo.Type type, boolean isInsert) {
        if (to == null || textcontent == null || bizid == null) return null;
        String content = StringUtils.checkXmlChar(textcontent);
        // LinkedHashMap keeps insertion order, so createQuestionMessage sees the fields in the
        // order they are put.
        Map<String, String> extendFieldMap = new LinkedHashMap<>();
        extendFieldMap.put("subtype", subtype);
        extendFieldMap.put("bizid", bizid);
        extendFieldMap.put("text", content);
        extendFieldMap.put("type", "1001");
        SIXmppMessage extendMsg = createQuestionMessage(to, extendFieldMap, SIXmppMessage.ContentType.TYPE_YINWEN_MSG);
        // The text content mirrors the field map in the same key order, joined by "|||" as
        // key=value pairs. A value that itself contains "|||" or "=" would read back as extra
        // fields.
        String extendContent = "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=1001|||subtype=" + subtype + "|||bizid=" + bizid + "|||text=" + content;
        extendMsg.setTextContent(extendContent);
        // Only this method passes the caller's isInsert as the fourth sendMessage flag. The other
        // senders fix it to true, and sendLocMessageNoDB fixes it to false.
        sendMessage(extendMsg, type, false, isInsert, false);
        return extendMsg;
    }

    /**
     * Returns null without sending if any argument other than type is null.
     */
    public SIXmppMessage sendLocMessage(String destination, String coor, String lon, String lat, String loc, SIXmppThreadInfo.Type type) {
        if (destination == null || coor == null | lon == null | lat == null | loc == null) return null;


        SIXmppMessage msg = createMessage(destination, SIXmppMessage.ContentType.TYPE_LOC);

        // With coor "a", lon "1", lat "2" and loc "x", this gives
        // "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=2|||coor=a|||long=1|||lat=2|||loc=x". Note
        // that the key for lon is "long".
        String content = "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=2|||coor=" + coor + "|||long=" + lon + "|||lat=" + lat + "|||loc=" + loc;

        msg.setTextContent(content);
        sendMessage(msg, type, false, true, false);
        return msg;

    }

    /**
     * Only to is checked. A null bizid or content is written into the text as "null". The target
     * is sent again as groupid.
     */
    public SIXmppMessage sendKnowledgeMessage(String to, SIXmppThreadInfo.Type type, String bizid, String content) {
        if (to == null) return null;


        SIXmppMessage msg = createMessage(to, SIXmppMessage.ContentType.TYPE_KNOWLEDGE);
        String message = "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=1001|||subtype=111|||bizid=" + bizid + "|||groupid=" + to + "|||content=" + content;

        msg.setTextContent(message);
        sendMessage(msg, type, false, true, false);
        return msg;
    }

    public SIXmppMessage sendShakeMessage(String destination, String shakeType, SIXmppThreadInfo.Type type) {
        if (destination == null) return null;

        SIXmppMessage msg = createMessage(destination, SIXmppMessage.ContentType.TYPE_SHAKE);
        // shakeType is not checked, so a null one is written as "shaketype=null".
        String content = "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=28|||shaketype=" + shakeType;
        msg.setTextContent(content);
        sendMessage(msg, type, false, true, false);
        return msg;
    }

    /**
     * The map carries subtype, bizid and type. shaketype appears only in the text content.
     */
    public SIXmppMessage sendQuestionShakeMessage(String destination, String bizid, String subtype, String shakeType, SIXmppThreadInfo.Type type) {
        if (destination == null) return null;

        Map<String, String> extendFieldMap = new LinkedHashMap<>();
        extendFieldMap.put("subtype", subtype);
        extendFieldMap.put("bizid", bizid);
        extendFieldMap.put("type", "1001");
        SIXmppMessage extendMsg = createQuestionMessage(destination, extendFieldMap, SIXmppMessage.ContentType.TYPE_YINWEN_MSG);
        String extendContent = "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=1001|||subtype=" + subtype + "|||bizid=" + bizid + "|||shaketype=" + shakeType;
        extendMsg.setTextContent(extendContent);
        sendMessage(extendMsg, type, false, true, false);
        return extendMsg;
    }

    public SIXmppMessage sendQuestionLocMessage(String to, String bizid, String subtype, String coor, String lon, String lat, String loc, SIXmppThreadInfo.Type type) {
        if (to == null || coor == null | lon == null | lat == null | loc == null) return null;
        Map<String, String> extendFieldMap = new LinkedHashMap<>();
        extendFieldMap.put("subtype", subtype);
        extendFieldMap.put("bizid", bizid);
        extendFieldMap.put("coor", coor);
        extendFieldMap.put("long", lon);
        extendFieldMap.put("lat", lat);
        extendFieldMap.put("loc", loc);
        extendFieldMap.put("type", "1001");
        SIXmppMessage extendMsg = createQuestionMessage(to, extendFieldMap, SIXmppMessage.ContentType.TYPE_YINWEN_MSG);

        String extendContent = "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=1001|||subtype=" + subtype + "|||bizid=" + bizid + "|||coor=" + coor + "|||long=" + lon + "|||lat=" + lat + "|||loc=" + loc;
        extendMsg.setTextContent(extendContent);
        sendMessage(extendMsg, type, false, true, false);
        return extendMsg;
    }

    /**
     * Same content as sendLocMessage. The only difference is that false is passed as the fourth
     * sendMessage flag where sendLocMessage passes true.
     */
    public SIXmppMessage sendLocMessageNoDB(String destination, String coor, String lon, String lat, String loc, SIXmppThreadInfo.Type type) {
        if (destination == null || coor == null | lon == null | lat == null | loc == null) return null;

        SIXmppMessage msg = createMessage(destination, SIXmppMessage.ContentType.TYPE_LOC);
        String content = "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=2|||coor=" + coor + "|||long=" + lon + "|||lat=" + lat + "|||loc=" + loc;
        msg.setTextContent(content);
        sendMessage(msg, type, false, false, false);
        return msg;
    }

    public SIXmppMessage sendDynExpMessage(String destination, String name, SIXmppThreadInfo.Type type, String desc) {
        if (destination == null || name == null) return null;

        SIXmppMessage msg = createMessage(destination, SIXmppMessage.ContentType.TYPE_DYN_EXP);
        // desc may be null and is then written as "desc=null". Only destination and name are
        // required.
        String content = "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=3|||name=" + name + "|||desc=" + desc;
        msg.setTextContent(content);
        sendMessage(msg, type, false, true, false);
        return msg;
    }

    public SIXmppMessage sendQuestionDynExpMessage(String destination, String bizid, String subtype, String name, SIXmppThreadInfo.Type type, String desc) {
        if (destination == null || name == null || bizid == null) return null;

        Map<String, String> extendFieldMap = new LinkedHashMap<>();
        extendFieldMap.put("subtype", subtype);
        extendFieldMap.put("bizid", bizid);
        extendFieldMap.put("name", name);
        extendFieldMap.put("desc", desc);
        extendFieldMap.put("type", "1001");
        SIXmppMessage extendMsg = createQuestionMessage(destination, extendFieldMap, SIXmppMessage.ContentType.TYPE_YINWEN_MSG);

        String extendContent = "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=1001|||subtype=" + subtype + "|||bizid=" + bizid + "|||name=" + name + "|||desc=" + desc;
        extendMsg.setTextContent(extendContent);
        sendMessage(extendMsg, type, false, true, false);
        return extendMsg;
    }

    /**
     * The message object is built before the files are checked. If either file is missing, null is
     * returned and nothing is sent. The audio file is checked first, then the image.
     */
    public SIXmppMessage sendTalkPicMessage(String destination, String imagePath, String audioPath, SIXmppThreadInfo.Type type) {
        if (destination == null || audioPath == null | imagePath == null) return null;

        SIXmppMessage msg = createMessage(destination, SIXmppMessage.ContentType.TYPE_TALK_PIC);
        msg.setImagePath(imagePath);
        msg.setAudioPath(audioPath);

        File f = new File(audioPath);

        if (!f.exists()) {
            return null;
        }
        msg.setAudioFileSize(f.length());

        File imageF = new File(imagePath);
        if (!imageF.exists()) {
            return null;
        }
        msg.setImageFileSize(imageF.length());

        sendMessage(msg, type, false, true, false);
        return msg;
    }

    /**
     * snaptime is stored as given, with no range check. A missing image returns null before
     * sending.
     */
    public SIXmppMessage sendSnapPicMessage(String destination, String imagePath, int snaptime, SIXmppThreadInfo.Type type) {
        if (destination == null || imagePath == null) return null;

        SIXmppMessage msg = createMessage(destination, SIXmppMessage.ContentType.TYPE_SNAP_PIC);
        msg.setSnapTime(snaptime);
        msg.setImagePath(imagePath);
        File imageF = new File(imagePath);
        if (!imageF.exists()) {
            return null;
        }
        msg.setImageFileSize(imageF.length());

        sendMessage(msg, type, false, true, false);
        return msg;
    }


    public SIXmppMessage sendAudioMessage(String destination, String audioPath, SIXmppThreadInfo.Type type) {
        if (destination == null || audioPath == null) return null;

        SIXmppMessage msg = createMessage(destination, SIXmppMessage.ContentType.TYPE_AUDIO);
        msg.setAudioPath(audioPath);

        File f = new File(audioPath);

        if (!f.exists()) {

            return null;
        }
        msg.setAudioFileSize(f.length());

        sendMessage(msg, type, false, true, false);
        return msg;
    }

    /**
     * The map holds only subtype and bizid, and no text content is set. The audio path and size
     * travel on the message itself.
     */
    public SIXmppMessage sendQuestionAudioMessage(String destination, String bizid, String subtype, String audioPath, SIXmppThreadInfo.Type type) {
        if (destination == null || audioPath == null || bizid == null) return null;

        Map<String, String> extendFieldMap = new LinkedHashMap<>();
        extendFieldMap.put("subtype", subtype);
        extendFieldMap.put("bizid", bizid);
        SIXmppMessage msg = createQuestionMessage(destination, extendFieldMap, SIXmppMessage.ContentType.TYPE_YINWEN_MSG);
        msg.setAudioPath(audioPath);

        File f = new File(audioPath);

        // A missing audio file returns null, and the already-created message is dropped unsent.
        if (!f.exists()) {

            return null;
        }
        msg.setAudioFileSize(f.length());

        sendMessage(msg, type, false, true, false);
        return msg;
    }

    public SIXmppMessage sendVideoMessage(String destination, String imagePath, String videoPath, SIXmppThreadInfo.Type type) {
        if (destination == null || videoPath == null | imagePath == null) return null;

        SIXmppMessage msg = createMessage(destination, SIXmppMessage.ContentType.TYPE_VIDEO);
        msg.setVideoPath(videoPath);
        msg.setImagePath(imagePath);

        // The video must exist before the image is checked. Both sizes are taken from File.length
        // at send time.
        File f = new File(videoPath);

        if (!f.exists()) {
            return null;
        } else {
            msg.setVideoFileSize(f.length());
        }


        File imageF = new File(imagePath);
        if (!imageF.exists()) {
            return null;
        }
        msg.setImageFileSize(imageF.length());

        sendMessage(msg, type, false, true, false);
        return msg;


    }

    /**
     * Unlike sendVideoMessage, bizid is also required here.
     */
    public SIXmppMessage sendQuestionVideoMessage(String destination, String imagePath, String videoPath, String bizid, String subtype, SIXmppThreadInfo.Type type) {
        if (destination == null || videoPath == null || imagePath == null || bizid == null) return null;

        Map<String, String> extendFieldMap = new LinkedHashMap<>();
        extendFieldMap.put("subtype", subtype);
        extendFieldMap.put("bizid", bizid);
        extendFieldMap.put("type", "1001");
        SIXmppMessage msg = createQuestionMessage(destination, extendFieldMap, SIXmppMessage.ContentType.TYPE_YINWEN_MSG);
        msg.setImagePath(imagePath);
        msg.setVideoPath(videoPath);

        File f = new File(videoPath);

        if (!f.exists()) {
            return null;
        } else {
            msg.setVideoFileSize(f.length());
        }


        File imageF = new File(imagePath);
        if (!imageF.exists()) {
            return null;
        }
        msg.setImageFileSize(imageF.length());

        sendMessage(msg, type, false, true, false);
        return msg;
    }

    /**
     * The size is read after the existence check, so a sent image never carries a size taken from
     * a missing file.
     */
    public SIXmppMessage sendImageMessage(String destination, String imagePath, SIXmppThreadInfo.Type type) {
        if (destination == null || imagePath == null) return null;

        SIXmppMessage msg = createMessage(destination, SIXmppMessage.ContentType.TYPE_IMAGE);

        msg.setImagePath(imagePath);
        File imageF = new File(imagePath);
        if (!imageF.exists()) {
            return null;
        }
        msg.setImageFileSize(imageF.length());

        sendMessage(msg, type, false, true, false);
        return msg;
    }

    public SIXmppMessage sendQuestionImageMessage(String destination, String imagePath, String bizid, String subtype, SIXmppThreadInfo.Type type) {
        if (destination == null || imagePath == null || bizid == null) return null;

        Map<String, String> extendFieldMap = new LinkedHashMap<>();
        extendFieldMap.put("subtype", subtype);
        extendFieldMap.put("bizid", bizid);
        extendFieldMap.put("type", "1001");
        SIXmppMessage msg = createQuestionMessage(destination, extendFieldMap, SIXmppMessage.ContentType.TYPE_YINWEN_MSG);

        msg.setImagePath(imagePath);
        File imageF = new File(imagePath);
        if (!imageF.exists()) {
            return null;
        }
        msg.setImageFileSize(imageF.length());

        sendMessage(msg, type, false, true, false);
        return msg;
    }


    /**
     * There is no existence check here. File.length returns 0 for a missing file, so such a
     * message is still sent, with size 0.
     */
    public SIXmppMessage sendFileMessage(String destination, String filepath, SIXmppThreadInfo.Type type) {
        if (destination == null || filepath == null) return null;


        SIXmppMessage msg = createMessage(destination, SIXmppMessage.ContentType.TYPE_FILE);
        msg.setImagePath(filepath);//*.文件路径和名称都存在这个变量里面
        // Any exception while reading the size or name is swallowed. The message is then sent
        // without a size or name, but still with the path.
        try {
            File f = new File(filepath);
            msg.setImageFileSize(f.length());
            msg.setImageName(f.getName());
        } catch (Exception exception) {
        }

        sendMessage(msg, type, false, true, false);
        return msg;
    }

}
