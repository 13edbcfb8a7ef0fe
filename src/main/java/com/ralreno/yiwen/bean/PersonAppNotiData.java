/*
 * Builds a per-app notice count from a message's extension text.
 */
package com.ralreno.yiwen.bean;

import com.ralreno.yiwen.utils.IMMessageFormat;
import com.ralreno.yiwen.utils.Log;

import java.util.Map;

/**
 * “我的应用”给各种已安装的应用发送通知消息集合
 */
public class PersonAppNotiData {
	public String app_id;
	public int num;//消息数目

	//消息的扩展字段
	//{"biz":"smcpush","sub_biz":"mobile_manger","ntype":"check","dtype":"normal","msg_sender":"NEWS","sp":"SMC","destination":"DNL","num_type":"add","isdestine":"Y"}
	//{"biz":"smcpush","sub_biz":"mobile_manger","ntype":"check","dtype":"normal","msg_sender":"MMCP","sp":"SMC","destination":"DNL","num":"1","num_type":"single","isdestine":"Y"}

	public static PersonAppNotiData parse(String app_id, String extMsg){
		// Always returns an object carrying app_id. If the parsed map lacks num or num is not an
		// integer, parseInt throws, the error is logged and num stays 0. Example: an extension
		// with "num":"1" gives 1, and one without num gives 0.
		PersonAppNotiData n = new PersonAppNotiData();
		n.app_id = app_id; //将该条消息指定给应用
		try {
			Map<?, ?> m = IMMessageFormat.parseExtMsg(extMsg);
			String strNum = (String) m.get("num");
			n.num = Integer.parseInt(strNum);
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen",e.getMessage(),e);
		}
		return n;
	}
}
