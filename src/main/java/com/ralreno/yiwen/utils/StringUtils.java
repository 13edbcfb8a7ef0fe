package com.ralreno.yiwen.utils;

import com.ralreno.yiwen.okhttp.Api;

/**
 * String checks, and the server-relative file URLs made absolute.
 */
public class StringUtils {

	public static boolean isNull(String str) {
		return StringUtils2.isNull(str);
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** A relative attachment path becomes a URL under the server's address; full URLs stay. */
	public static String replaceUrl(String url) {
		if (isEmpty(url)) {
			return "";
		}
		url = url.replace('\\', '/');
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		String prefix = Api.comm_address_prefix;
		if (prefix.endsWith("/") && url.startsWith("/")) {
			url = url.substring(1);
		} else if (!prefix.endsWith("/") && !url.startsWith("/")) {
			url = "/" + url;
		}
		return prefix + url;
	}
}
