package com.ralreno.imsdk.util.network;

/**
 * Text helpers for what the IM sends.
 */
public class StringUtils {

	/**
	 * Drops the characters that XML 1.0 can't carry (control characters other than tab, line feed
	 * and carriage return, lone surrogates, U+FFFE and U+FFFF). Escaping is left to the XMPP
	 * library.
	 */
	public static String checkXmlChar(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isHighSurrogate(c) && i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1))) {
				sb.append(c).append(text.charAt(++i));
			} else if (c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xFFFD && !Character.isSurrogate(c))) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String repNull(String s) {
		return s == null ? "" : s;
	}
}
