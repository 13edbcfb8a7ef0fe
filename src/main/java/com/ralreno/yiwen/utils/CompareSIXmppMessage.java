/*
 * Orders chat messages by ascending time.
 */
package com.ralreno.yiwen.utils;

import com.ralreno.imsdk.api.SIXmppMessage;

import java.util.Comparator;

/***
 * 聊天记录时间升序排序
 * 
 */
public class CompareSIXmppMessage implements Comparator<SIXmppMessage> {

	@Override
	public int compare(SIXmppMessage lhs, SIXmppMessage rhs) {
		try {
			if (lhs.getTime() == rhs.getTime()) {
				return 0;
			}
			if (lhs.getTime() > rhs.getTime()) {
				return 1;
			}

		} catch (Exception e) {

		}
		// Returns -1 when lhs is older, and also when getTime throws.
		return -1;

	}

}
