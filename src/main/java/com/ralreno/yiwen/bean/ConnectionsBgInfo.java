/*
 * Groups job and education background entries in two lists that both start empty.
 */
package com.ralreno.yiwen.bean;

import java.util.ArrayList;

public class ConnectionsBgInfo {
	public ArrayList<JobInfo> jobBgInfoList = new ArrayList<JobInfo>();
	public ArrayList<EducationInfo> eduBgInfoList = new ArrayList<EducationInfo>();
}
