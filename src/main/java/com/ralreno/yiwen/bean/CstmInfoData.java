/*
 * Serializable record of a user's names and app display settings, such as language, pulldown,
 * setting and notify options, all kept as strings.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

public class CstmInfoData  implements Serializable{

	private static final long serialVersionUID = -1031107714336715995L;

	public String username;
	public String nickname;
	public String lang;
	public String pulldown;
	public String setting;
	public String notify;
	public String appShortName;
	public String appName;
	public String appCom;
}
