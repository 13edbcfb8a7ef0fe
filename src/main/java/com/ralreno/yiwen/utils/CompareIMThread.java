/*
 * Sorts chat thread ids for display using data from the ImData singleton. Empty ids and ids with
 * no thread data sort last. Pinned threads come before unpinned ones, and within each group a
 * newer last-message time comes first.
 */
package com.ralreno.yiwen.utils;

import android.text.TextUtils;

import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.widget.input.IMThreadData;

import java.util.Comparator;

/***
 * 群组排序
 * 
 */
public class CompareIMThread implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		try {
			if (TextUtils.isEmpty(lhs)) {
				return TextUtils.isEmpty(rhs) ? 0 : 1;
			}
			if (TextUtils.isEmpty(rhs)) {
				return -1;
			}
			// Both ids are looked up in the shared ImData map, so the order depends on its current
			// contents.
			IMThreadData mdata1 = ImData.getInstance().getDatas()
					.get(lhs);
			IMThreadData mdata2 = ImData.getInstance().getDatas()
					.get(rhs);
			if (mdata1 == null) {
				return mdata2 == null ? 0 : 1;
			}
			if (mdata2 == null) {
				return -1;
			}
			
			long messTime1 = mdata1.getLastMessageTime();
			long  messTime2 = mdata2.getLastMessageTime();
			
			boolean isTop1 = ImData.getInstance()
					.hasSetTopChat(lhs);
			boolean isTop2 = ImData.getInstance()
					.hasSetTopChat(rhs);

			if (isTop1) {
				if (isTop2) { // 同时是top
					if (messTime1 > messTime2) {
						return -1;
					} else if (messTime1 == messTime2) {
						return 0;
					}
				} else { // lhs是top
					return -1;
				}
			} else {
				if (isTop2) { // rhs是top
					return 1;
				} else { // 都非top
					if (messTime1 > messTime2) {
						return -1;
					} else if (messTime1 == messTime2) {
						return 0;
					}
				}
			}

		} catch (Exception e) {

		}
		// Reached when lhs has the older message within the same group, or after an exception. For
		// example, both unpinned with times 100 and 200 returns 1, placing rhs first.
		return 1;

	}

}
