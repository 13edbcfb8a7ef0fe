/*
 * Serializable attachment row linking a question id to an attachment's type, id, URL and a
 * KeyValue.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

public class QueryImagesAndAudiosData implements Serializable {
	public String QUESTION_ID;
	public String ATTACHMENT_TYPE; // 1: 表示长时间 ；2：表示 用户视频事件 3：图片
	public String ATTACHMENT_ID;
	public String ATTACHMENT_URL;
	public KeyValue keyValue;
}
