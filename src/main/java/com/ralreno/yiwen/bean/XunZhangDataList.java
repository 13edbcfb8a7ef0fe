/*
 * XunZhangData items, starting empty, with JF_TOTAL and JF_CUR_MONT strings alongside.
 */
package com.ralreno.yiwen.bean;

import java.util.ArrayList;

public class XunZhangDataList {
	public ArrayList<XunZhangData> list = new ArrayList<XunZhangData>();
	public String JF_TOTAL;
	public String JF_CUR_MONT;
}
