/*
 * Builds the result one character at a time: each character is looked up in pinyin4j with a
 * lower-case, toneless format, and the first reading found is appended in its place. Any character
 * without a reading is copied unchanged, so "张a" gives "zhanga".
 */
package com.ralreno.yiwen.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese names to pinyin for search ("张三" gives "zhangsan"); other characters stay.
 */
public class Pinyin4jUtil {

	public static String converterToSpell(String chines) {
		if (chines == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : chines.toCharArray()) {
			String[] py = null;
			// Characters at or below 128 skip the lookup and are kept as they are.
			if (c > 128) {
				try {
					py = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					py = null;
				}
			}
			// A character with several readings takes only the first. A null or empty array, which
			// also follows a format error, keeps the original character.
			sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c));
		}
		return sb.toString();
	}
}
