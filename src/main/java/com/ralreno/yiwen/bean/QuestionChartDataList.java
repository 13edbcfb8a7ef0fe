/*
 * Holds a chart's count, rate and time plus per-unit rows; the row list starts empty.
 */
package com.ralreno.yiwen.bean;

import java.util.ArrayList;

public class QuestionChartDataList {
	public int count;
	public String rate;
	public String time;
	public ArrayList<QuestionResData> list = new ArrayList<QuestionResData>();
}
