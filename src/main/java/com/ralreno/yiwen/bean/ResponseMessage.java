/*
 * Parses a fixed-layout text message into header fields and a list of tag-length-value entries.
 * The constructor reads a four-digit total length and parses the rest only when that length equals
 * the message's GBK byte count. The header fills the first 44 characters, and anything after it
 * goes to toTlvBean, which peels entries off recursively. Any parse failure is caught and printed,
 * leaving the later fields null.
 */
package com.ralreno.yiwen.bean;

import java.util.ArrayList;
import java.util.List;

public class ResponseMessage {

	private int length;

	private String commandId;

	private String reqId;

	private String version;
	private String imei;
	private List<TlvBean> list = new ArrayList<TlvBean>();

	public ResponseMessage(String message) {
		try {
			length = Integer.parseInt(message.substring(0, 4));
			// On a mismatch only length is set and the rest is skipped; a message starting with
			// 0050 must be exactly 50 bytes in GBK.
			if (length == message.getBytes("GBK").length) {
				// 指令
				commandId = message.substring(4, 8);
				// 流水
				reqId = message.substring(8, 18);
				// 版本号
				version = message.substring(18, 20);
				//imei
				int imeiLen = Integer.parseInt(message.substring(20, 24));
				// The IMEI is right-aligned in a block that ends at index 44; with imeiLen 15 it
				// takes characters 29 to 43.
				int indexImei = 44-imeiLen;
				imei = message.substring(indexImei, 44);

				// Only a message longer than the 44-character header carries TLV entries.
				if (44 < message.length()) {
					toTlvBean(message.substring(44));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each entry is a 4-character tag, a 4-digit length and that many value characters. For
	 * 00010003abc, box is 11 and value is abc. The method recurses on the remainder until it is
	 * used up, so the recursion depth grows with the number of entries.
	 */
	private void toTlvBean(String tlvdata) {
		String tag = tlvdata.substring(0, 4);//tag信息4个字节
		String length = tlvdata.substring(4, 8);
		int box = Integer.parseInt(length) + 8;
		String value = tlvdata.substring(8, box);
		TlvBean bean = new TlvBean();
		bean.setLength(length);
		bean.setTag(tag);
		bean.setValue(value);
		list.add(bean);
		if (box < tlvdata.length()) {
			toTlvBean(tlvdata.substring(box));
		}
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getCommandId() {
		return commandId;
	}

	public void setCommandId(String commandId) {
		this.commandId = commandId;
	}

	public String getReqId() {
		return reqId;
	}

	public void setReqId(String reqId) {
		this.reqId = reqId;
	}



	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public List<TlvBean> getList() {
		return list;
	}

	public void setList(List<TlvBean> list) {
		this.list = list;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
