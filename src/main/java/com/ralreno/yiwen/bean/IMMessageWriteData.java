/*
 * Process-wide singleton that holds, for each mobile, text typed but not yet sent. The text lives
 * in memory only, and clearMessags removes all of it.
 */
package com.ralreno.yiwen.bean;

import java.util.HashMap;

/**
 * 聊天信息输入内容
 *
 */
public class IMMessageWriteData {

	private static IMMessageWriteData instance = null;
	
	/***mobile - sendText**/
	private HashMap<String, String> mMessages = null;
	
	public static IMMessageWriteData getInstance() {
		if (instance == null) {
			instance = new IMMessageWriteData();
		}
		return instance;
	}
	
	private IMMessageWriteData() {
		super();
		mMessages = new HashMap<String, String>();
	}
	
	/**
	 * 保存输入
	 * @param mobile
	 * @param sendText
	 */
	public void putMessage(String mobile, String sendText) {
		mMessages.put(mobile, sendText);
	}
	
	/**
	 * 移除输入
	 * @param mobile
	 */
	public void removeMessage(String mobile) {
		mMessages.remove(mobile);
	}
	
	/**
	 *通过mobile获取输入信息
	 * @param mobile
	 */
	public String getMessage(String mobile) {
		// A mobile with no stored text, or with null stored, reads back as an empty string, never
		// null.
		String sendText = mMessages.get(mobile);
		if(sendText  == null){
			sendText="";
		}
		return sendText;
	}
	
	/**
	 * 清除缓存内容
	 */
	public void clearMessags() {
		mMessages.clear();
	}
}
