/*
 * Holds one shared set of strings in a public static field that any code can read or replace.
 */
package com.ralreno.yiwen.camera;

import java.util.Set;

public class ResultSet {
	public static Set<String> select_set;
}
