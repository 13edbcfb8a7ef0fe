/*
 * Converts between Smack XMPP messages and SIXmppMessage objects in both directions. On receipt,
 * createSIXmppMessageBySmackMessage derives sender and recipient from the addresses, reads the
 * device id, send time and three status flags from packet extensions, then hands the body to
 * parseMsgBody, which picks a content type from the body's header and its "|||key=value" segments.
 * Going out, genMsgBody rebuilds a body string in the same segment format from a message's fields
 * and its yiwen map. parseExtMsg is the shared splitter that turns those segments into a key/value
 * map. Conversion also writes to the IMDataDB singleton when the sender address belongs to a known
 * group.
 */
package com.ralreno.imsdk.core;

import android.text.TextUtils;
import android.util.Log;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppMessage.ContentType;
import com.ralreno.imsdk.api.SIXmppMessage.SourceType;
import com.ralreno.imsdk.data.Constants;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.barcode.core.StringUtils;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.TimeUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds only static helpers and no fields, so each call works on its arguments and the shared
 * IMDataDB singleton alone.
 */
public class OnconIMMessage {

	/**
	 * Uses the first language from getBodyLanguages. If the message lists no body languages, it
	 * passes a null language to getBody.
	 */
	public static String getMsgBody(Message message) {
		Iterator<String> bodyIter = message.getBodyLanguages().iterator();
		String lang = null;
		if(bodyIter.hasNext()) {
			lang = bodyIter.next();
		}
		return message.getBody(lang);
	}

	/**
	 * Passes isgroupReceive as false, so sender and recipient both come from the local parts of
	 * the from and to addresses.
	 */
	public static SIXmppMessage createSIXmppMessageBySmackMessage(Message message, SourceType sourceType) {
		return createSIXmppMessageBySmackMessage(message, sourceType, false);
	}
	
	public static SIXmppMessage createSIXmppMessageBySmackMessage(Message message, SourceType sourceType, boolean isgroupReceive) {
		SIXmppMessage sixMessage = new SIXmppMessage();
		sixMessage.setId(message.getPacketID());
		String from = null;
		// For received group messages the sender is in the resource after "/". Anything from the
		// first "_" onward is dropped, so "alice_x1" becomes "alice".
		if(isgroupReceive&&sourceType==SourceType.RECEIVE_MESSAGE){
			if(message.getFrom().split("/").length>1){
				from = message.getFrom().split("/")[1];
				if (from.indexOf("_") > -1) {
					from = from.substring(0, from.indexOf("_"));
				}
			}else{
				// Callers must handle null here, because no message object is produced when a
				// group address carries no sender resource.
				return null;
			}
		}else{
			// Outside group receive, the sender is the local part before "@", so "bob@host/res"
			// gives "bob".
			from = message.getFrom().split("@")[0];
		}
		sixMessage.setFrom(from);
		String to = null;
		// Group receive takes the recipient from the group's local part in the from-address.
		if(isgroupReceive&&sourceType==SourceType.RECEIVE_MESSAGE){
			to = message.getFrom().split("@")[0];
		}else{
			// Outside group receive, the recipient is the local part of the to-address.
			to = message.getTo().split("@")[0];
		}
		sixMessage.setTo(to);

		sixMessage.setDevice(DevicePacket.getDeviceIdByMessage(message));
		// getMessageSendTime yields 0 when no delay stamp can be read. The value is then converted
		// by TimeUtils.getStringByTime, and that result is used both as this message's time and in
		// the group adjustment below.
		long time = getMessageSendTime(message);
		long strByTime = TimeUtils.getStringByTime(time);
		sixMessage.setTime(strByTime);
		// Conversion has a side effect on stored data. When the from local part names a group
		// known to IMDataDB, that group's first stored message may be rewritten.
		if(IMDataDB.getInstance().getGroupById(message.getFrom().split("@")[0])!=null){
			SIXmppMessage firstMsg = IMDataDB.getInstance().getFirstMsgById(message.getFrom().split("@")[0]);
			// The check needs the first message's yiwen "state" to equal this exact literal. The
			// update appends "_true" to the state, so once it is saved the equality fails and
			// later messages skip this block.
			if(firstMsg!=null&&firstMsg.getYiwenMap()!=null&&!TextUtils.isEmpty(firstMsg.getYiwenMap().get("state"))&&"20150601".equals(firstMsg.getYiwenMap().get("state"))){
				// Moves the first message to 15,000 below this message's time value. For example,
				// a time of 1,000,000 gives 985,000.
				firstMsg.setTime(strByTime-15*1000);
				String state = firstMsg.getYiwenMap().get("state");
				firstMsg.getYiwenMap().put("state",state+"_true");
				// Persists the changed first message, keyed by its own from value and the "bizid"
				// from its yiwen map.
				IMDataDB.getInstance().updateMessage(firstMsg.getFrom(), firstMsg,firstMsg.getYiwenMap().get("bizid"));
			}
		}
		
		// 设置消息状态
		String onconActive = getOnconActive(message);
		// When an extension is absent or unreadable, these helpers return defaults: "1" for
		// active, and "0" for arrived and read.
		sixMessage.setOnconActive(onconActive);
		String onconArrived = getOnconArrived(message);
		sixMessage.setOnconArrived(onconArrived);
		String onconRead = getOnconRead(message);
		sixMessage.setOnconRead(onconRead);
		// Takes the body the same way getMsgBody does, using the first listed language or null.
		Iterator<String> bodyIter = message.getBodyLanguages().iterator();
		String lang = null;
		if(bodyIter.hasNext()) {
			lang = bodyIter.next();
		}
		String msgbody = message.getBody(lang);
		// parseMsgBody calls startsWith on the body straight away, so this path needs the message
		// to carry a non-null body.
		parseMsgBody(sixMessage, msgbody);
		// The source type is set after parsing, so parseMsgBody never sees or changes it.
		sixMessage.setSourceType(sourceType);
		return sixMessage;
	}

	/**
	 * Reads the first <stamp> of the "urn:xmpp:delay" extension using the "yyyy-MM-dd HH:mm:ss"
	 * pattern. If that gives nothing, it falls back to "jabber:x:delay" using
	 * "yyyyMMdd'T'HH:mm:ss". Returns 0 when neither extension is present or parses. The patterns
	 * are read as UTC.
	 */
	public static long getMessageSendTime(Message message) {
		// A value of 0 means "not found". It is what makes the legacy jabber:x:delay extension get
		// tried below.
		long time = 0;
		PacketExtension pe = message.getExtension("delay", "urn:xmpp:delay");
		if (pe != null) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				// The extension is turned back into XML text with toXML and parsed again with DOM.
				// getBytes uses the platform default charset.
				Document document = builder.parse(new ByteArrayInputStream(pe.toXML().getBytes()));
				Element root = document.getDocumentElement();
				NodeList nodelist = root.getElementsByTagName("stamp");
				if (nodelist.getLength() > 0) {
					Element e = (Element) nodelist.item(0);
					// Reads the text of the first child of the first <stamp>. A <stamp> with no
					// child throws, and the generic catch logs it and leaves time at 0.
					String timestr = e.getChildNodes().item(0).getNodeValue().trim();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
					// A string that does not fit the pattern throws ParseException. That exception
					// is swallowed without logging, so time stays 0 and the fallback runs.
					Date d = sdf.parse(timestr);
					if (d != null) {
						time = d.getTime();
					}
				}
			} catch (SAXException e) {
				Log.e(Constants.LOG_TAG, e.getMessage(), e);
			} catch (IOException e) {
				Log.e(Constants.LOG_TAG, e.getMessage(), e);
			} catch (ParserConfigurationException e) {
				Log.e(Constants.LOG_TAG, e.getMessage(), e);
			} catch (ParseException e) {
			} catch (Exception e) {
				Log.e(Constants.LOG_TAG, e.getMessage(), e);
			}
		}

		// The fallback runs only when the first extension gave 0. A stamp that parsed to exactly
		// epoch 0 would also lead here.
		if (time == 0) {
			pe = message.getExtension("x", "jabber:x:delay");
			if (pe != null) {
				try {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document document = builder.parse(new ByteArrayInputStream(pe.toXML().getBytes()));
					Element root = document.getDocumentElement();
					NodeList nodelist = root.getElementsByTagName("stamp");
					if (nodelist.getLength() > 0) {
						Element e = (Element) nodelist.item(0);
						String timestr = e.getChildNodes().item(0).getNodeValue().trim();
						// This pattern differs from the one above: no date separators and a
						// literal 'T' before the time. It is still read as UTC.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
						sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
						Date d = sdf.parse(timestr);
						if (d != null) {
							time = d.getTime();
						}
					}
				} catch (SAXException e) {
					Log.e(Constants.LOG_TAG, e.getMessage(), e);
				} catch (IOException e) {
					Log.e(Constants.LOG_TAG, e.getMessage(), e);
				} catch (ParserConfigurationException e) {
					Log.e(Constants.LOG_TAG, e.getMessage(), e);
				} catch (ParseException e) {
				} catch (Exception e) {
					Log.e(Constants.LOG_TAG, e.getMessage(), e);
				}
			}
		}
		// Returns milliseconds since the epoch from Date.getTime, or 0.
		return time;
	}
	
	/**
	 * Reads the trimmed text of the first <value> element in the jabber:x:oncon_active extension.
	 * The assignment is the last step in the try, so any exception logs and leaves the "1"
	 * default.
	 */
	public static String getOnconActive(Message message) {
		String active = "1";
		PacketExtension pe = message.getExtension("x", "jabber:x:oncon_active");
		if (pe != null) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(new ByteArrayInputStream(pe.toXML().getBytes()));
				Element root = document.getDocumentElement();
				NodeList nodelist = root.getElementsByTagName("value");
				if (nodelist.getLength() > 0) {
					Element e = (Element) nodelist.item(0);
					active = e.getChildNodes().item(0).getNodeValue().trim();
				}
			} catch (Exception e) {
				Log.e(Constants.LOG_TAG, e.getMessage(), e);
			} 
		} 
		return active;
	}
	
	/**
	 * Same reading as getOnconActive, applied to jabber:x:oncon_arrived, with a default of "0".
	 */
	public static String getOnconArrived(Message message) {
		String arrived = "0";
		PacketExtension pe = message.getExtension("x", "jabber:x:oncon_arrived");
		if (pe != null) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(new ByteArrayInputStream(pe.toXML().getBytes()));
				Element root = document.getDocumentElement();
				NodeList nodelist = root.getElementsByTagName("value");
				if (nodelist.getLength() > 0) {
					Element e = (Element) nodelist.item(0);
					arrived = e.getChildNodes().item(0).getNodeValue().trim();
				}
			} catch (Exception e) {
				Log.e(Constants.LOG_TAG, e.getMessage(), e);
			} 
		} 
		return arrived;
	}
	
	/**
	 * Same reading as getOnconActive, applied to jabber:x:oncon_read, with a default of "0".
	 */
	public static String getOnconRead(Message message) {
		String read = "0";
		PacketExtension pe = message.getExtension("x", "jabber:x:oncon_read");
		if (pe != null) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(new ByteArrayInputStream(pe.toXML().getBytes()));
				Element root = document.getDocumentElement();
				NodeList nodelist = root.getElementsByTagName("value");
				if (nodelist.getLength() > 0) {
					Element e = (Element) nodelist.item(0);
					read = e.getChildNodes().item(0).getNodeValue().trim();
				}
			} catch (Exception e) {
				Log.e(Constants.LOG_TAG, e.getMessage(), e);
			} 
		} 
		return read;
	}

	/**
	 * Picks a branch by the body's header prefix and splits the rest on the literal "|||" (escaped
	 * for the regex). Segment 0 is the header and is always skipped. Bodies with none of the three
	 * known prefixes become plain text.
	 */
	public static void parseMsgBody(SIXmppMessage sixMessage, String msgbody) {
		// Uses two passes so that segment order does not matter. Example:
		// "...|||fileid=a|||filetype=pic". Pass one sets TYPE_IMAGE, and pass two then stores "a"
		// as the image file id even though fileid came first.
		if (msgbody.startsWith("m1_file_msg@@@ralreno-oncon@@@v1.0")) {
			String[] aryBody = msgbody.split("\\|\\|\\|");
			for (int i = 1; i < aryBody.length; i++) {
				// Splitting on every "=" means only the text between the first and second "=" is
				// used as the value. Segments without "=" are skipped.
				String[] aryItem = aryBody[i].split("=");
				if (aryItem.length < 2) {
					continue;
				}
				if (aryItem[0].equals("filetype")) {
					// A filetype other than pic, call or video sets nothing, so the message keeps
					// the content type it had before this method.
					if (aryItem[1].equals("pic")) {
						sixMessage.setContentType(ContentType.TYPE_IMAGE);
					} else if (aryItem[1].equals("call")) {
						sixMessage.setContentType(ContentType.TYPE_AUDIO);
					} else if (aryItem[1].equals("video")) {
						sixMessage.setContentType(ContentType.TYPE_VIDEO);
					}
				}
			}
			for (int i = 1; i < aryBody.length; i++) {
				String[] aryItem = aryBody[i].split("=");
				if (aryItem.length < 2) {
					continue;
				}
				if (aryItem[0].equals("fileid")) {
					// fileid, filename and filesize go into the image, audio or video fields to
					// match the type from pass one. For any other type they are ignored.
					switch (sixMessage.getContentType()) {
					case TYPE_IMAGE:
						sixMessage.setImageFileId(aryItem[1]);
						break;
					case TYPE_AUDIO:
						sixMessage.setAudioFileId(aryItem[1]);
						break;
					case TYPE_VIDEO:
						sixMessage.setVideoFileId(aryItem[1]);
						break;
					}
				}
				if (aryItem[0].equals("filename")) {
					switch (sixMessage.getContentType()) {
					case TYPE_IMAGE:
						sixMessage.setImageName(aryItem[1]);
						break;
					case TYPE_AUDIO:
						sixMessage.setAudioName(aryItem[1]);
						break;
					case TYPE_VIDEO:
						sixMessage.setVideoName(aryItem[1]);
						break;
					}
				}
				// The thumbnail id is stored for every filetype, with no check of the content
				// type.
				if (aryItem[0].equals("smallfileid")) {
					sixMessage.setThumbnailFileId(aryItem[1]);
				}
				if (aryItem[0].equals("filesize")) {
					try {
						// Size values containing "Sorry" are skipped. Values that are not numbers
						// throw, are logged, and leave the size unset.
						if (!aryItem[1].contains("Sorry")) {
							switch (sixMessage.getContentType()) {
							case TYPE_IMAGE:
								sixMessage.setImageFileSize(Long.parseLong(aryItem[1]));
								break;
							case TYPE_AUDIO:
								sixMessage.setAudioFileSize(Long.parseLong(aryItem[1]));
								break;
							case TYPE_VIDEO:
								sixMessage.setVideoFileSize(Long.parseLong(aryItem[1]));
								break;
							}
						}
					} catch (Exception e) {
						Log.e(Constants.LOG_TAG, e.getMessage(), e);
					}
				}
			}
		} else if (msgbody.startsWith("m1_extend_msg@@@ralreno-oncon@@@v1.0")) {
			String[] aryBody = msgbody.split("\\|\\|\\|");
			if (aryBody != null && aryBody.length > 1) {
				String type = null;
				for (int i = 1; i < aryBody.length; i++) {
					String[] aryItem = aryBody[i].split("=");
					// Needs exactly two parts after splitting on "=", so a segment whose value
					// itself holds "=" is skipped here. parseExtMsg, used below, keeps everything
					// after the first "=" instead.
					if(aryItem==null||aryItem.length!=2){
						continue;
					}
					// The key "type" is matched ignoring case, and its value is cut at the first
					// "@", so "type=1001@x" gives "1001". Segments that depend on the content type
					// are only handled correctly when they come after this one in the body.
					if (aryItem[0].equalsIgnoreCase("type")) {
						String[] typeParts = aryItem[1].split("@");
						type = typeParts.length > 0 ? typeParts[0] : "";
						if ("1".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_NEWS);
							// Most extended types just keep the whole raw body as text content, so
							// later code can read any field from it.
							sixMessage.setTextContent(msgbody);
						} else if ("2".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_LOC);
							sixMessage.setTextContent(msgbody);
						} else if ("3".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_DYN_EXP);
							sixMessage.setTextContent(msgbody);
						} else if ("4".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_TALK_PIC);
							sixMessage.setTextContent(msgbody);
						} else if ("5".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_SNAP_PIC);
							sixMessage.setTextContent(msgbody);
						} else if ("6".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_INTERCOM);
							sixMessage.setTextContent(msgbody);
						} else if ("7".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_APP_MSG);
							sixMessage.setTextContent(msgbody);
						} else if ("8".equals(type)) {

							// Type 8 is a file message. Its url, name and size go into the image
							// fields. Later url, name and size segments in this loop write the
							// same fields again.
							sixMessage.setContentType(ContentType.TYPE_FILE);
							HashMap<String, String> map = parseExtMsg(msgbody);
							String filename = map.get("name");
							String filesize = map.get("size");
							sixMessage.setImageFileId(map.get("url"));
							sixMessage.setImageName(filename);
							// Size is parsed only when it is present and does not contain "Sorry".
							// A value that is not a number is logged and leaves the size unset.
							if(!StringUtils.isNull(filesize)&&!filesize.contains("Sorry")){
								try {
									sixMessage.setImageFileSize(Long.parseLong(filesize));
								} catch (NumberFormatException e) {
									Log.e(Constants.LOG_TAG, e.getMessage(), e);
								}
							}
							sixMessage.setTextContent(msgbody);
						} else if ("9".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_GROUP_SYS_NOTI);
							sixMessage.setTextContent(msgbody);
						} else if ("10".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_PUBLICACCOUNT_SYS_NOTI);
							sixMessage.setTextContent(msgbody);
						} else if ("11".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_MUSIC);
							sixMessage.setTextContent(msgbody);
						}  else if ("13".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_APP_NOTI);
							sixMessage.setTextContent(msgbody);
						} else if ("14".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_HTML_TEXT);
							sixMessage.setTextContent(msgbody);
						} else if ("15".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_SYSTEM);
							sixMessage.setTextContent(msgbody);
						} else if ("16".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_HTML_TEXT_2);
							sixMessage.setTextContent(msgbody);
						} else if ("19".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_PUBLICACCOUNT_NAMECARD);
							sixMessage.setTextContent(msgbody);
						}else if ("20".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_IMAGE_TEXT);
							sixMessage.setTextContent(msgbody);
						}else if ("21".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_FRIENDCIRCLE_NOTI);
							sixMessage.setTextContent(msgbody);
						}else if ("22".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_VIDEO_CONF);
							sixMessage.setTextContent(msgbody);
						}else if ("26".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_HTML_TEXT_GENERAL);
							sixMessage.setTextContent(msgbody);
						}else if ("27".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_LINK_MSG);
							sixMessage.setTextContent(msgbody);
						}else if ("28".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_SHAKE);
							sixMessage.setTextContent(msgbody);
						}else if ("1001".equals(type)) {
							// Type 1001 branches on "subtype" taken from the parsed segment map.
							// Subtypes 3, 4, 5 and 8 fill file fields but set no text content; the
							// other subtypes keep the raw body as text.
							sixMessage.setContentType(ContentType.TYPE_YINWEN_MSG);
							// 解析eMsgHead
							HashMap<String, String> extMap = parseExtMsg(msgbody);
							String subtype = extMap.get("subtype");
							if ("1".equals(subtype)) {
								// 文字
								sixMessage.setTextContent(msgbody);
							} else if ("2".equals(subtype)) {
								// 动态表情
								sixMessage.setTextContent(msgbody);
							} else if ("3".equals(subtype)) {
								// 图片
								String fileid = extMap.get("fileid");
								// Subtype 3 is an image: file id, name, thumbnail id and size go
								// into the image fields.
								String filename = extMap.get("filename");
								String smallfileid = extMap.get("smallfileid");
								String filesize = extMap.get("filesize");
								sixMessage.setImageFileId(fileid);
								sixMessage.setImageName(filename);
								sixMessage.setThumbnailFileId(smallfileid);
								if(!StringUtils.isNull(filesize)&&!filesize.contains("Sorry")){
									try {
										sixMessage.setImageFileSize(Long.parseLong(filesize));
									} catch (NumberFormatException e) {
										Log.e(Constants.LOG_TAG, e.getMessage(), e);
									}
								}
							} else if ("4".equals(subtype)) {
								// 语音
								String fileid = extMap.get("fileid");
								// Subtype 4 is audio and has no thumbnail.
								String filename = extMap.get("filename");
								String filesize = extMap.get("filesize");
								sixMessage.setAudioFileId(fileid);
								sixMessage.setAudioName(filename);
								if(!StringUtils.isNull(filesize)&&!filesize.contains("Sorry")){
									try {
										sixMessage.setAudioFileSize(Long.parseLong(filesize));
									} catch (NumberFormatException e) {
										Log.e(Constants.LOG_TAG, e.getMessage(), e);
									}
								}
							} else if ("5".equals(subtype)) {
								// 视频
								String fileid = extMap.get("fileid");
								// Subtype 5 is video: file id, thumbnail id, name and size go into
								// the video fields.
								String smallfileid = extMap.get("smallfileid");
								String filename = extMap.get("filename");
								String filesize = extMap.get("filesize");
								sixMessage.setVideoFileId(fileid);
								sixMessage.setVideoName(filename);
								sixMessage.setThumbnailFileId(smallfileid);
								if(!StringUtils.isNull(filesize)&&!filesize.contains("Sorry")){
									try {
										sixMessage.setVideoFileSize(Long.parseLong(filesize));
									} catch (NumberFormatException e) {
										Log.e(Constants.LOG_TAG, e.getMessage(), e);
									}
								}
							} else if ("6".equals(subtype)) {
								// 位置
								sixMessage.setTextContent(msgbody);
							} else if ("7".equals(subtype)) {
								// 消息抖动
								sixMessage.setTextContent(msgbody);
							} else if ("8".equals(subtype)) {
								// 文件的扩展消息
								String filename = extMap.get("name");
								// Subtype 8 reads url, name and size, like top-level type 8, and
								// stores them in the image fields.
								String filesize = extMap.get("size");
								sixMessage.setImageFileId(extMap.get("url"));
								sixMessage.setImageName(filename);
								if(!StringUtils.isNull(filesize)&&!filesize.contains("Sorry")){
									try {
										sixMessage.setImageFileSize(Long.parseLong(filesize));
									} catch (NumberFormatException e) {
										Log.e(Constants.LOG_TAG, e.getMessage(), e);
									}
								}
							}else {
								// 默认
								sixMessage.setTextContent(msgbody);
							}
							// The full segment map is attached for every 1001 subtype. genMsgBody
							// later reads it back to rebuild outgoing bodies.
							sixMessage.setYiwenMap(extMap);								
							
						} else if ("1003".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_YINWEN_EXPERT);
							// 解析eMsgHead
							HashMap<String, String> extMap = parseExtMsg(msgbody);
							sixMessage.setTextContent(msgbody);
							sixMessage.setYiwenMap(extMap);								
							
						} else if ("1002".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_YINWEN_SHORT);
							// 解析eMsgHead
							HashMap<String, String> extMap = parseExtMsg(msgbody);
							sixMessage.setTextContent(msgbody);
							sixMessage.setYiwenMap(extMap);								
						} else if ("1004".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_YIWEN_AFFICHE);
							// 解析eMsgHead
							HashMap<String, String> extMap = parseExtMsg(msgbody);
							// Type 1004 also copies the "title" segment into the message title.
							sixMessage.setTitle(extMap.get("title"));
							sixMessage.setTextContent(msgbody);
							sixMessage.setYiwenMap(extMap);	
						} else if ("1005".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_YIWEN_JIEBANF);
							// 解析eMsgHead
							HashMap<String, String> extMap = parseExtMsg(msgbody);
							sixMessage.setTextContent(msgbody);
							sixMessage.setYiwenMap(extMap);		
						} else if ("1006".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_YIWEN_DUTYROOM);
							// 解析eMsgHead
							HashMap<String, String> extMap = parseExtMsg(msgbody);
							// A missing state is treated as empty. Only the state "9" sets the
							// image path to "0"; every other state leaves it unchanged.
							String state = extMap.get("state")==null?"":extMap.get("state");
							if(state!=null&&!"".equals(state)){
								if ("9".equals(state)) {
									sixMessage.setImagePath("0");
								}
							}
							sixMessage.setTextContent(msgbody);
							sixMessage.setYiwenMap(extMap);		
						}else if ("1007".equals(type)) {
							sixMessage.setContentType(ContentType.TYPE_YIWEN_CIRCLE);
							// 解析eMsgHead
							HashMap<String, String> extMap = parseExtMsg(msgbody);
							sixMessage.setTextContent(msgbody);
							sixMessage.setYiwenMap(extMap);		
						} else if ("42".equals(type)) {
							// Type 42 maps to TYPE_SYSTEM, the same as type 15, but also attaches
							// the segment map.
							sixMessage.setContentType(ContentType.TYPE_SYSTEM);
							// 解析eMsgHead
							HashMap<String, String> extMap = parseExtMsg(msgbody);
							sixMessage.setTextContent(msgbody);
							sixMessage.setYiwenMap(extMap);		
						}else {
							// Any type value not listed above, such as "12", becomes TYPE_UNKNOWN
							// and keeps the raw body.
							sixMessage.setContentType(ContentType.TYPE_UNKNOWN);
							sixMessage.setTextContent(msgbody);
						}
					}
					// For talk pictures, both i_url and b_url write the image file id, so
					// whichever appears later in the body wins.
					if (aryItem[0].equals("i_url")) {
						switch (sixMessage.getContentType()) {
						case TYPE_SNAP_PIC:
							sixMessage.setImageFileId(aryItem[1]);
							break;
						case TYPE_TALK_PIC:
							sixMessage.setImageFileId(aryItem[1]);
							break;
						}
					}
					if (aryItem[0].equals("m_url")) {
						switch (sixMessage.getContentType()) {
						case TYPE_TALK_PIC:
							sixMessage.setThumbnailFileId(aryItem[1]);
							break;
						}
					}
					if (aryItem[0].equals("b_url")) {
						switch (sixMessage.getContentType()) {
						case TYPE_TALK_PIC:
							sixMessage.setImageFileId(aryItem[1]);
							break;
						}
					}
					if (aryItem[0].equals("v_url")) {
						switch (sixMessage.getContentType()) {
						case TYPE_TALK_PIC:
							sixMessage.setAudioFileId(aryItem[1]);
							break;
						}
					}
					// Only snap pictures use time. It is parsed as an int, and a value that is not
					// a number is logged and ignored.
					if (aryItem[0].equals("time")) {
						switch (sixMessage.getContentType()) {
						case TYPE_SNAP_PIC:
							try {
								sixMessage.setSnapTime(Integer.parseInt(aryItem[1]));
							} catch (NumberFormatException e) {
								Log.e(Constants.LOG_TAG, e.getMessage(), e);
							}
							break;
						}
					}
					// The meaning of name depends on the remembered type value: nickname for type
					// 1, file name for type 8.
					if (aryItem[0].equalsIgnoreCase("name")) {
						if ("1".equals(type)) {
							sixMessage.setNickname(aryItem[1]);
						} else if ("8".equals(type)) {
							sixMessage.setImageName(aryItem[1]);
						}
					}
					if (aryItem[0].equalsIgnoreCase("url")) {
						switch (sixMessage.getContentType()) {
						case TYPE_FILE:
							sixMessage.setImageFileId(aryItem[1]);
							break;
						}
					}
					// Unlike the type 8 branch above, this has no "Sorry" check. Any parse failure
					// is swallowed silently, which keeps the size from the earlier parseExtMsg
					// read.
					if (aryItem[0].equalsIgnoreCase("size")) {
						switch (sixMessage.getContentType()) {
						case TYPE_FILE:
							try {
								sixMessage.setImageFileSize(Long.parseLong(aryItem[1]));
							} catch (Exception e) {	}
							break;
						}
					}
				}
			}
		} else if (msgbody.startsWith("m1_chatroom_msg@@@ralreno-oncon@@@v1.0")) {
			sixMessage.setContentType(ContentType.TYPE_SYSTEM);
			sixMessage.setTextContent(msgbody);
		} else {
			// Any body without a known header is treated as plain text.
			sixMessage.setContentType(ContentType.TYPE_TEXT);
		}
		// Sets the text content whenever the type is TYPE_TEXT at this point, which includes the
		// plain-text branch just above.
		if (sixMessage.getContentType() == ContentType.TYPE_TEXT) {
			sixMessage.setTextContent(msgbody);
		}
	}

	/**
	 * Starts from the stored text content and rebuilds the body only for the types listed. Every
	 * other type is sent as its text content unchanged.
	 */
	public static String genMsgBody(SIXmppMessage sixMessage) {
		String msgbody = sixMessage.getTextContent();
		switch (sixMessage.getContentType()) {
		case TYPE_SNAP_PIC:
			msgbody = getSnapPicMsgBody(sixMessage);
			break;
		case TYPE_TALK_PIC:
			msgbody = getTalkPicMsgBody(sixMessage);
			break;
		case TYPE_FILE:
			msgbody = getFileMsgBody(sixMessage);
			break;
		case TYPE_IMAGE:
			msgbody = getImageMsgBody(sixMessage);
			break;
		case TYPE_AUDIO:
			msgbody = getAudioMsgBody(sixMessage);
			break;
		case TYPE_VIDEO:
			msgbody = getVideoMsgBody(sixMessage);
			break;
		case TYPE_YINWEN_MSG:
			// For TYPE_YINWEN_MSG the yiwen map must be non-null. Subtypes 1 to 7 are rebuilt; any
			// other subtype keeps the text content.
			if ("1".equals(sixMessage.getYiwenMap().get("subtype"))) {
				// 文字
				msgbody = getYiWenTextMsgBody(sixMessage);
			} else if ("2".equals(sixMessage.getYiwenMap().get("subtype"))) {
				// 动态表情
				msgbody = getYiWenDynExpMsgBody(sixMessage);
			} else if ("3".equals(sixMessage.getYiwenMap().get("subtype"))) {
				// 图片消息
				msgbody = getYiWenImageMsgBody(sixMessage);
			} else if ("4".equals(sixMessage.getYiwenMap().get("subtype"))) {
				// 语音消息
				msgbody = getYiWenAudioMsgBody(sixMessage);
			} else if ("5".equals(sixMessage.getYiwenMap().get("subtype"))) {
				// 视频消息
				msgbody = getYiWenVideoMsgBody(sixMessage);
			} else if ("6".equals(sixMessage.getYiwenMap().get("subtype"))) {
				// 位置消息
				msgbody = getYiWenLocMsgBody(sixMessage);
			} else if ("7".equals(sixMessage.getYiwenMap().get("subtype"))) {
				// 抖动消息
				msgbody = getYiWenShackMsgBody(sixMessage);
			}
			break;
		}
		return msgbody;
	}

	/**
	 * Fields are appended as they are, with no escaping. A value holding "|||" or "=" would change
	 * how parseMsgBody splits it, and a null field is written as "null".
	 */
	private static String getImageMsgBody(SIXmppMessage sixMessage) {
		StringBuffer buff = new StringBuffer("m1_file_msg@@@ralreno-oncon@@@v1.0");
		buff.append("|||fileid=" + sixMessage.getImageFileId());
		buff.append("|||smallfileid=" + sixMessage.getThumbnailFileId());
		buff.append("|||filename=" + sixMessage.getImageName());
		buff.append("|||filesize=" + sixMessage.getImageFileSize());
		buff.append("|||filetype=pic");
		return buff.toString();
	}

	/**
	 * Writes filetype=call, which parseMsgBody reads back as TYPE_AUDIO. Unlike image and video,
	 * no thumbnail segment is written.
	 */
	private static String getAudioMsgBody(SIXmppMessage sixMessage) {
		StringBuffer buff = new StringBuffer("m1_file_msg@@@ralreno-oncon@@@v1.0");
		buff.append("|||fileid=" + sixMessage.getAudioFileId());
		buff.append("|||filename=" + sixMessage.getAudioName());
		buff.append("|||filesize=" + sixMessage.getAudioFileSize());
		buff.append("|||filetype=call");
		return buff.toString();
	}

	/**
	 * Writes filetype=video with a thumbnail, which parseMsgBody reads back as TYPE_VIDEO.
	 */
	private static String getVideoMsgBody(SIXmppMessage sixMessage) {
		StringBuffer buff = new StringBuffer("m1_file_msg@@@ralreno-oncon@@@v1.0");
		buff.append("|||fileid=" + sixMessage.getVideoFileId());
		buff.append("|||smallfileid=" + sixMessage.getThumbnailFileId());
		buff.append("|||filename=" + sixMessage.getVideoName());
		buff.append("|||filesize=" + sixMessage.getVideoFileSize());
		buff.append("|||filetype=video");
		return buff.toString();
	}

	private static String getTalkPicMsgBody(SIXmppMessage sixMessage) {
		StringBuffer buff = new StringBuffer("m1_extend_msg@@@ralreno-oncon@@@v1.0");
		// The trailing "|||" together with the next append leaves an empty segment. parseMsgBody
		// skips it because it has fewer than two parts.
		buff.append("|||type=4|||");
		buff.append("|||b_url=" + sixMessage.getImageFileId());
		buff.append("|||m_url=" + sixMessage.getThumbnailFileId());
		buff.append("|||v_url=" + sixMessage.getAudioFileId());
		return buff.toString();
	}

	private static String getSnapPicMsgBody(SIXmppMessage sixMessage) {
		StringBuffer buff = new StringBuffer("m1_extend_msg@@@ralreno-oncon@@@v1.0");
		// type is written before i_url and time, so on receipt the content type is already
		// TYPE_SNAP_PIC when those segments are read.
		buff.append("|||type=5");
		buff.append("|||i_url=" + sixMessage.getImageFileId());
		buff.append("|||time=" + sixMessage.getSnapTime());
		return buff.toString();
	}

	private static String getFileMsgBody(SIXmppMessage sixMessage) {
		StringBuffer buff = new StringBuffer();
		buff.append("m1_extend_msg@@@ralreno-oncon@@@v1.0");
		// Writes type 8 followed by url, name and size, the fields parseMsgBody reads for file
		// messages.
		buff.append("|||type=8");
		buff.append("|||url=" + sixMessage.getImageFileId());
		buff.append("|||name=" + sixMessage.getImageName());
		buff.append("|||size=" + sixMessage.getImageFileSize());
		return buff.toString();
	}

	// 易问消息体-图片消息
	private static String getYiWenImageMsgBody(SIXmppMessage sixMessage) {
		// A key missing from the yiwen map makes the segment carry the text "null".
		String subtype = sixMessage.getYiwenMap().get("subtype");// 子类型-图片
		String bizid = sixMessage.getYiwenMap().get("bizid");// 业务ID
		StringBuffer buff = new StringBuffer("m1_extend_msg@@@ralreno-oncon@@@v1.0");
		buff.append("|||type=1001");// 1001易问消息
		buff.append("|||subtype=" + subtype);// 子类型
		buff.append("|||bizid=" + bizid);// 业务ID
		buff.append("|||fileid=" + sixMessage.getImageFileId());
		buff.append("|||smallfileid=" + sixMessage.getThumbnailFileId());
		buff.append("|||filename=" + sixMessage.getImageName());
		buff.append("|||filesize=" + sixMessage.getImageFileSize());
		buff.append("|||filetype=pic");
		return buff.toString();
	}

	// 易问消息体-视频消息
	private static String getYiWenVideoMsgBody(SIXmppMessage sixMessage) {
		String subtype = sixMessage.getYiwenMap().get("subtype");// 子类型-视频
		String bizid = sixMessage.getYiwenMap().get("bizid");// 业务ID
		StringBuffer buff = new StringBuffer("m1_extend_msg@@@ralreno-oncon@@@v1.0");
		buff.append("|||type=1001");// 1001易问消息
		buff.append("|||subtype=" + subtype);// 子类型
		buff.append("|||bizid=" + bizid);// 业务ID
		// Removes every occurrence of Api.DOWNLOAD_URL, then prefixes "group1/M00/". For example,
		// a video id of DOWNLOAD_URL + "ab/c.mp4" becomes "group1/M00/ab/c.mp4". Both the video id
		// and the thumbnail id must be non-null.
		buff.append("|||fileid=group1/M00/" + sixMessage.getVideoFileId().replace(Api.DOWNLOAD_URL, ""));
		buff.append("|||smallfileid=group1/M00/" + sixMessage.getThumbnailFileId().replace(Api.DOWNLOAD_URL, ""));
		buff.append("|||filename=" + sixMessage.getVideoName());
		buff.append("|||filesize=" + sixMessage.getVideoFileSize());
		buff.append("|||filetype=video");
		return buff.toString();
	}

	// 易问位置消息
	private static String getYiWenLocMsgBody(SIXmppMessage sixMessage) {
		// Location fields come only from the yiwen map, under the keys coor, long, lat and loc,
		// not from message fields.
		String subtype = sixMessage.getYiwenMap().get("subtype");// 子类型-位置
		String bizid = sixMessage.getYiwenMap().get("bizid");// 业务ID
		String coor = sixMessage.getYiwenMap().get("coor");// 坐标系
		String lon = sixMessage.getYiwenMap().get("long");
		String lat = sixMessage.getYiwenMap().get("lat");
		String loc = sixMessage.getYiwenMap().get("loc");// 具体位置信息
		StringBuffer buff = new StringBuffer("m1_extend_msg@@@ralreno-oncon@@@v1.0");
		buff.append("|||type=1001");// 1001易问消息
		buff.append("|||subtype=" + subtype);// 子类型
		buff.append("|||bizid=" + bizid);// 业务ID
		buff.append("|||coor=" + coor);
		buff.append("|||long=" + lon);
		buff.append("|||lat=" + lat);
		buff.append("|||loc=" + loc);
		return buff.toString();
	}

	// 易问消息体-表情消息
	private static String getYiWenDynExpMsgBody(SIXmppMessage sixMessage) {
		// Writes the expression's name and desc from the yiwen map.
		String subtype = sixMessage.getYiwenMap().get("subtype");// 子类型-表情
		String bizid = sixMessage.getYiwenMap().get("bizid");// 业务ID
		String name = sixMessage.getYiwenMap().get("name");// 表情名称
		String desc = sixMessage.getYiwenMap().get("desc");
		StringBuffer buff = new StringBuffer("m1_extend_msg@@@ralreno-oncon@@@v1.0");
		buff.append("|||type=1001");// 1001易问消息
		buff.append("|||subtype=" + subtype);// 子类型
		buff.append("|||bizid=" + bizid);// 业务ID
		buff.append("|||name=" + name);
		buff.append("|||desc=" + desc);
		return buff.toString();
	}

	// 易问消息体-文字消息
	private static String getYiWenTextMsgBody(SIXmppMessage sixMessage) {
		String subtype = sixMessage.getYiwenMap().get("subtype");// 子类型-文字
		String bizid = sixMessage.getYiwenMap().get("bizid");// 业务ID
		// The text comes from the yiwen map's "text" key, not from getTextContent.
		String text = sixMessage.getYiwenMap().get("text");
		StringBuffer buff = new StringBuffer("m1_extend_msg@@@ralreno-oncon@@@v1.0");
		buff.append("|||type=1001");// 1001易问消息
		buff.append("|||subtype=" + subtype);// 子类型
		buff.append("|||bizid=" + bizid);// 业务ID
		buff.append("|||text=" + text);
		return buff.toString();
	}

	// 易问语音消息
	private static String getYiWenAudioMsgBody(SIXmppMessage sixMessage) {
		String subtype = sixMessage.getYiwenMap().get("subtype");// 子类型-语音
		String bizid = sixMessage.getYiwenMap().get("bizid");// 业务ID
		StringBuffer buff = new StringBuffer("m1_extend_msg@@@ralreno-oncon@@@v1.0");
		buff.append("|||type=1001");// 1001易问消息
		buff.append("|||subtype=" + subtype);// 子类型
		buff.append("|||bizid=" + bizid);// 业务ID
		// Audio file fields come from the message itself; only subtype and bizid come from the
		// yiwen map.
		buff.append("|||fileid=" + sixMessage.getAudioFileId());
		buff.append("|||filename=" + sixMessage.getAudioName());
		buff.append("|||filesize=" + sixMessage.getAudioFileSize());
		buff.append("|||filetype=call");
		return buff.toString();
	}

	// 易问抖动消息
	private static String getYiWenShackMsgBody(SIXmppMessage sixMessage) {
		String subtype = sixMessage.getYiwenMap().get("subtype");// 子类型-抖动
		String bizid = sixMessage.getYiwenMap().get("bizid");// 业务ID
		StringBuffer buff = new StringBuffer("m1_extend_msg@@@ralreno-oncon@@@v1.0");
		buff.append("|||type=1001");// 1001易问消息
		buff.append("|||subtype=" + subtype);// 子类型
		buff.append("|||bizid=" + bizid);// 业务ID
		// The shake type is always written as 2, whatever is in the yiwen map.
		buff.append("|||shaketype=2");
		return buff.toString();
	}

	/**
	 * Splits on "|||" and skips segment 0, the header. Each segment with "=" after at least one
	 * character becomes a key (text before the first "=") and a value (everything after it, or ""
	 * when "=" is last). A repeated key keeps its last value. Example: "h|||a=1|||b=|||=x|||c=d=e"
	 * gives {a=1, b=, c=d=e}.
	 */
	public static HashMap<String, String> parseExtMsg(String extmsg) {
		HashMap<String, String> eMsgHead = new HashMap<String, String>();// 扩展消息的包头值集合
		String[] items = extmsg.split("\\|\\|\\|");
		// split never returns null. A length above 1 just means at least one segment follows the
		// header; otherwise an empty map is returned.
		if (items != null && items.length > 1) {
			for (int i = 1; i < items.length; i++) {
				String item = items[i];
				if (item.indexOf("=") > 0) {
					eMsgHead.put(item.substring(0, item.indexOf("=")), item.indexOf("=") < item.length() - 1 ? item
							.substring(item.indexOf("=") + 1) : "");
				}
			}
		}
		return eMsgHead;
	}
}
