/*
 * Callback for login status, reported as SUCCESS 0, FAILED 1 or CONNECTTING 2.
 */
package com.ralreno.imsdk.api;

/**
 * 连接监听器
 *
 */
public interface SIXmppConnectionListener {
	
	static int SUCCESS = 0;
	static int FAILED = 1;
	static int CONNECTTING = 2;

	/**
	 * 注册状态改变
	 */
	void loginStatusChanged(int status);

}
