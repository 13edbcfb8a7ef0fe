/*
 * Treats any call within 500 ms of the last accepted call as a double click.
 */
package com.ralreno.yiwen.utils;

/**
 * 判断按钮是否被双击
 */
public class ButtonUtil {

	private static long lastClickTime;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD < 500) {
			return true;
		}
		// Only accepted clicks move the timestamp, and this one static field is shared by every
		// caller.
		lastClickTime = time;
		return false;
	}
}
