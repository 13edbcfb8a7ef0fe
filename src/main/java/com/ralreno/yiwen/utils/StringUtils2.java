package com.ralreno.yiwen.utils;

import com.ralreno.yiwen.bean.AccountData;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * String checks and formatting used across the app.
 */
public class StringUtils2 {

	/** True for null, "", blanks and the literal "null". */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/** null becomes "". */
	public static String repNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * Formats a rate such as "95.666%" or "95.666" as a percent with the given decimals,
	 * e.g. "95.7%". A value that is not a number is returned as given.
	 */
	public static String percentString(String rate, int decimals) {
		if (isNull(rate)) {
			return "0" + (decimals > 0 ? "." + "0000000000".substring(0, decimals) : "") + "%";
		}
		String num = rate.trim().replace("%", "");
		try {
			BigDecimal d = new BigDecimal(num).setScale(decimals, BigDecimal.ROUND_HALF_UP);
			return d.toPlainString() + "%";
		} catch (NumberFormatException e) {
			return rate;
		}
	}

	/** Full-width characters to half-width, so mixed text lines up. */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = ' ';
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/** Roles "1" to "5" are expert roles; "6" alone is a plain user. */
	public static boolean isExpert() {
		ArrayList<String> roles = AccountData.getInstance().getRoleList();
		if (roles == null) {
			return false;
		}
		for (String r : new String[] { "1", "2", "3", "4", "5" }) {
			if (roles.contains(r)) {
				return true;
			}
		}
		return false;
	}

	/** Drops blanks, dashes and brackets from a phone number. */
	public static String timePhoneNum(String num) {
		if (num == null) {
			return "";
		}
		return num.replaceAll("[\\s\\-()（）]", "");
	}

	/** timePhoneNum, then drops a Chinese country prefix (+86, 0086, 86 before 11 digits). */
	public static String timePhoneNumWithNN(String num) {
		String s = timePhoneNum(num);
		if (s.startsWith("+86")) {
			s = s.substring(3);
		} else if (s.startsWith("0086")) {
			s = s.substring(4);
		} else if (s.startsWith("86") && s.length() == 13) {
			s = s.substring(2);
		}
		return s;
	}

	/** timePhoneNumWithNN, then drops the account's own country code (00xx or +xx). */
	public static String timePhoneNumWithNoNationNumber(String num) {
		String s = timePhoneNumWithNN(num);
		String nn = AccountData.getInstance().getNationalNumber();
		if (!isNull(nn) && nn.startsWith("00")) {
			if (s.startsWith(nn)) {
				s = s.substring(nn.length());
			} else if (s.startsWith("+" + nn.substring(2))) {
				s = s.substring(nn.length() - 1);
			}
		}
		return s;
	}

	/** Seconds as "m:ss". */
	public static String sTOm(int sec) {
		if (sec < 0) {
			sec = 0;
		}
		return (sec / 60) + ":" + String.format("%02d", sec % 60);
	}

	/** Trims a search keyword and drops characters that would act as regular-expression syntax. */
	public static String subString(String str) {
		if (str == null) {
			return "";
		}
		return str.trim().replaceAll("[\\\\\\[\\]{}()*+?.^$|]", "");
	}

	/** A password is suitable when it holds at least three of: digits, lower case, upper case, other signs. */
	public static boolean isSuit(String pwd) {
		if (pwd == null) {
			return false;
		}
		int kinds = 0;
		if (pwd.matches(".*[0-9].*")) kinds++;
		if (pwd.matches(".*[a-z].*")) kinds++;
		if (pwd.matches(".*[A-Z].*")) kinds++;
		if (pwd.matches(".*[^0-9a-zA-Z].*")) kinds++;
		return kinds >= 3;
	}
}
