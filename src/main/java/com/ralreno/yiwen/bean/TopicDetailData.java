/*
 * Holds one topic's fields as public strings, including counts such as PRAISE_COUNT, while picList
 * starts null, so check it before iterating.
 */
package com.ralreno.yiwen.bean;

import java.util.ArrayList;

public class TopicDetailData {

	public String THEME_ID;

	public String TALK_DESC;

	public String IS_ANONYMITY;

	public String ISSUER_NAME;

	public String ISSUER_DEPT; // 区分设置人的部门 微通信

	public String PHONE_NO;

	public String TYPE;

	public String PRAISE_COUNT;

	public String COMMENT_COUNT;

	public ArrayList<String> picList;

	public String CREATE_DATE;

}
