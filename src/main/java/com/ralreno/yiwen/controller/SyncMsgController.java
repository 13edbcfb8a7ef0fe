/*
 * Imports synced message history. A zip is extracted into UnzipUtil.PATH_SYNCMSG, then p2p.txt
 * and/or group.txt are parsed line by line into MessageForTxtFile records. Each record becomes an
 * SIXmppMessage that is passed to OnconIMCore.syncMsg and recorded per conversation peer. The
 * callback's finish receives that map; fails reports an unsuccessful unzip, and error reports a
 * missing or unreadable list or an exception. Extracted files and parsed lists are cleared after
 * every run.
 */
package com.ralreno.yiwen.controller;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppThreadInfo.Type;
import com.ralreno.imsdk.core.OnconIMCore;
import com.ralreno.imsdk.core.OnconIMMessageFromTxt;
import com.ralreno.imsdk.data.MessageForTxtFile;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.utils.Base64;
import com.ralreno.yiwen.utils.UnzipUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipException;

/**
 * 同步消息 的消息解析插入
 */
public class SyncMsgController {

	public Context mContext;
	/**
	 * Callback notified exactly once per unzip_Insert call.
	 */
	public SyncMsgIsOverInterface smioi;

	public enum P2PorGroup {
		P2P, GROUP, ALL
	};

	public SyncMsgController(Context mContext,SyncMsgIsOverInterface smioi){
		this.mContext = mContext;
		this.smioi = smioi;
	}

	public interface SyncMsgIsOverInterface{
		void finish(HashMap<String, SIXmppMessage> datas);
		void fails();
		void error();
	}

	/**
	 * Parsed records; replaced per call and nulled by clearCache when non-empty.
	 */
	public ArrayList<MessageForTxtFile> list_p2p = new ArrayList<MessageForTxtFile>();
	public ArrayList<MessageForTxtFile> list_group = new ArrayList<MessageForTxtFile>();

	/**
	 * Last synced message per peer; clearAll does not empty it, so entries accumulate across calls
	 * on the same instance.
	 */
	public HashMap<String, SIXmppMessage> mDatas = new HashMap<String, SIXmppMessage>();

	public String to = "";

	// 消息入库之后所需更新的thread
	public void addDatasToMap(SIXmppMessage msg){
		// When the message was sent to the bound number the peer is the sender, otherwise the
		// recipient. A later message for the same peer replaces the earlier one.
		if(AccountData.getInstance().getBindphonenumber().equals(msg.getTo())){
			to = msg.getFrom();
		}else{
			to = msg.getTo();
		}
		mDatas.put(to, msg);
	}

	/**
	 * 解压缩并插入到数据库
	 * @param f
	 * @param p2pGroup
	 */
	public void  unzip_Insert(File f,P2PorGroup p2pGroup){
		try {
			// Only the files for the requested kind are read; in P2P mode list_group keeps its
			// prior value.
			if (UnzipUtil.unZipToFolder(f.getAbsolutePath(),UnzipUtil.PATH_SYNCMSG, true)) {
				if(p2pGroup == P2PorGroup.P2P){
					list_p2p = readFileByLines(UnzipUtil.PATH_SYNCMSG + "p2p.txt");
				}else if(p2pGroup == P2PorGroup.GROUP){
					list_group = readFileByLines(UnzipUtil.PATH_SYNCMSG + "group.txt");
				}else if(p2pGroup == P2PorGroup.ALL){
					list_p2p = readFileByLines(UnzipUtil.PATH_SYNCMSG + "p2p.txt");
					list_group = readFileByLines(UnzipUtil.PATH_SYNCMSG + "group.txt");
				}
				// Only the lists the mode needs must be non-null. A null list means
				// readFileByLines hit an IOException, for example a missing file.
				if((p2pGroup != P2PorGroup.GROUP && list_p2p == null) || (p2pGroup != P2PorGroup.P2P && list_group == null)){
					smioi.error();
					return;
				}
				// 插入p2p以及group的消息

				if(list_p2p != null){
					// Records the factory cannot convert, or that have no content type, are
					// skipped rather than failing the batch.
					for(MessageForTxtFile msg_p2p:list_p2p){
						if(msg_p2p == null){
							continue;
						}
						SIXmppMessage msg = OnconIMMessageFromTxt.createSIXmppFromTxt(msg_p2p);
						if(msg != null && msg.getContentType() != null){
							// P2P messages go in with false and group messages with true as the
							// third syncMsg argument.
							OnconIMCore.getInstance().syncMsg(msg,Type.P2P, false);
							addDatasToMap(msg);
						}
					}
				}

				if(list_group != null){
					for(MessageForTxtFile msg_p2p:list_group){
						if(msg_p2p == null){
							continue;
						}
						SIXmppMessage msg = OnconIMMessageFromTxt.createSIXmppFromTxt(msg_p2p);
						if(msg != null && msg.getContentType() != null){
							OnconIMCore.getInstance().syncMsg(msg,Type.GROUP, true);
							addDatasToMap(msg);
						}
					}
				}
				// finish is reached even when every record was skipped, with whatever mDatas
				// already holds.
				smioi.finish(mDatas);
			}else {
				smioi.fails();
			}
			// 清空
			clearAll();
		}catch(ZipException e){
			e.printStackTrace();
			smioi.error();
		} catch (IOException e) {
			e.printStackTrace();
			smioi.error();
		}finally {
			// Runs on every path, including the early return after error, so extracted files and
			// lists never outlive the call.
			clearAll();
		}
	}

	/**
	 * 以行为单位读取文件，常用于读面向行的格式化文件
	 *
	 */
	public  ArrayList<MessageForTxtFile> readFileByLines(String fileName) {
		File file = new File(fileName);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			ArrayList<MessageForTxtFile> msgs = new ArrayList<MessageForTxtFile>();

			// Expected line format: time###messageId###from###to###base64 body. Lines with any
			// other number of fields are dropped.
			while ((tempString = reader.readLine()) != null) {
				if(!TextUtils.isEmpty(tempString)){

					// String.split drops trailing empty fields, so a line ending in "###" with an
					// empty body yields 4 parts and is skipped.
					String[] strs=tempString.split("###");

					if(strs.length == 5){
						// Records whose sender field is "900" are never returned.
						if(strs[2].equals("900")){//不插库
							continue;
						}
						MessageForTxtFile msg = new MessageForTxtFile();

						msg.setTime(strs[0]);
						msg.setMessageId(strs[1]);
						msg.setFrom(strs[2]);
						msg.setTo(strs[3]);
						if(!TextUtils.isEmpty(strs[4])){
							// Decoded bytes are turned into text with the platform default
							// charset.
							msg.setBody(new String(Base64.decode(strs[4])));
						}else{
							msg.setBody("");
						}

						msgs.add(msg);
					}
				}
			}
			reader.close();
			return msgs;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		// Reached only after an IOException; callers treat null as failure.
		return null;
	}

	/**
	 * 删除指定目录的所有文件。
	 *
	 * @param strPath 指定目录 String
	 * @return 目录中是否有子目录
	 */
	public static boolean delAllFile(String strPath) {
		// Deletes files recursively but leaves every directory in place. The result is true if the
		// top-level directory has at least one subdirectory.
		boolean flag = false;
		File file = new File(strPath);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			if (strPath.endsWith(File.separator)) {
				temp = new File(strPath + tempList[i]);
			} else {
				temp = new File(strPath + File.separator + tempList[i]);
			}
			// Not an else-if: after a file is deleted it is neither a file nor a directory, so the
			// second check does nothing.
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				delAllFile(strPath + "/" + tempList[i]);// 删除文件夹里面的所有文件
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 清空缓存
	 */
	public void clearCache(){
		// 清空信息
		if(list_p2p != null && list_p2p.size() > 0){
			// An empty list is left as an empty list rather than set to null.
			list_p2p.clear();
			list_p2p = null;
		}
		if(list_group != null && list_group.size() > 0){
			list_group.clear();
			list_group = null;
		}
	}

	/**
	 * 清空
	 */
	public void clearAll(){
		// 清空文件夹
		delAllFile(UnzipUtil.PATH_SYNCMSG);
		// 清空信息
		clearCache();
	}

	/**
	 * Inserts already-parsed records as group messages without unzipping or clearing files. It
	 * always ends with finish, even for a null list.
	 */
	public void insertUserMsg(ArrayList<MessageForTxtFile> list){
		list_group = list;
		if(list_group != null){
			for(MessageForTxtFile msg_p2p:list_group){
				if(msg_p2p == null){
					continue;
				}
				SIXmppMessage msg = OnconIMMessageFromTxt.createSIXmppFromTxt(msg_p2p);
				if(msg != null && msg.getContentType() != null){
					OnconIMCore.getInstance().syncMsg(msg,Type.GROUP, true);
					addDatasToMap(msg);
				}
			}
		}
		smioi.finish(mDatas);
	}
}
