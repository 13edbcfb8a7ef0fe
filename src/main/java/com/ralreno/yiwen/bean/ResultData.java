/*
 * A flag and a counter, both reset to false and 0 by the constructor.
 */
package com.ralreno.yiwen.bean;

public class ResultData {
	public ResultData() {
		result = false;
		currnum = 0;
	}

	public boolean result = false;
	public int currnum;
}
