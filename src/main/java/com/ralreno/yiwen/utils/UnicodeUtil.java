package com.ralreno.yiwen.utils;

/**
 * Text to and from "\\uXXXX" escapes (comment texts travel escaped).
 */
public class UnicodeUtil {

	/** Every character as \\uXXXX. */
	public static String gbEncoding(String str) {
		StringBuilder sb = new StringBuilder();
		for (char c : str.toCharArray()) {
			sb.append(String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}

	/** Replaces \\uXXXX escapes with their characters; other text stays. */
	public static String decodeUnicode(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			if (c == '\\' && i + 6 <= str.length() && str.charAt(i + 1) == 'u' && str.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
				sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}
}
