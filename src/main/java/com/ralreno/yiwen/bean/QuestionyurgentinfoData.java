/*
 * Staff id, login name, phone and operation time of one urgency record; every field defaults to an
 * empty string, not null.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

public class QuestionyurgentinfoData implements Serializable {
	private static final long serialVersionUID = 2813546167520403930L;
	
	public String PHONE_NO = "";
	public String OPR_TIME = "";
	public String STAFF_ID = "";
	public String LOGIN_NAME = "";
}
