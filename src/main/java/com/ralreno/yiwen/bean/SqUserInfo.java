/*
 * Plain holder for a square user's role, sign-in status and score fields.
 */
package com.ralreno.yiwen.bean;

public class SqUserInfo {
	
	public String login_name;
	public String role_type;
	public String signScore;
	public String yibi_count;
	public String is_signed;
}
