package com.ralreno.yiwen.utils;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Stores a string set as a single "|"-joined string, e.g. {"a","b"} becomes "a|b|". Values that
 * contain "|" would split into separate entries when read back.
 */
public class SharedPreferencesHandler {

	final static String regularEx = "|";

	public static Set<String> getStringSet(SharedPreferences sp, String key,
			Set<String> defValues) {
		String defString = sp.getString(key, "");
		// When a stored value exists it is parsed and returned in place of defValues. Empty pieces,
		// such as the one after the trailing "|", are dropped.
		if (!defString.isEmpty()) {
			String[] strValues = defString.split(Pattern.quote(regularEx));
			defValues = new HashSet<String>();
			for (String singleValue : strValues) {
				if (!singleValue.isEmpty()) {
					defValues.add(singleValue);
				}
			}
		}
		return defValues;
	}

	public static SharedPreferences.Editor putStringSet(
			SharedPreferences.Editor editor, String key, Set<String> values) {
		if (values == null || values.isEmpty()) {
			// A null or empty set writes null, which removes the key, so a later read returns the
			// default.
			editor.putString(key, null);
		} else {
			String res = "";
			Object[] objects = values.toArray();
			for (Object s : objects) {
				res += s.toString();
				res += regularEx;
			}
			editor.putString(key, res);
		}
		return editor;
	}
	
}
