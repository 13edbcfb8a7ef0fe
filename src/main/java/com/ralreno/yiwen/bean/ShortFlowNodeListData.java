/*
 * One node of the short-flow tree: directories use type "1" and short flows use type "9", with
 * levels and expand flags for display.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

public class ShortFlowNodeListData implements Serializable {

	public static final String node_type0 = "0";//综合查询节点
	public static final String node_type1 = "1"; //目录节点
	public static final String node_type10 = "10"; //已收藏
	public static final String node_type11 = "11"; //未收藏
	public static final String node_type9 = "9"; //短流程节点
	
	public static final String is_fav0 = "0";
	public static final String is_fav1 = "1";
	
	public String node_id;
	public String node_desc;
	public String node_name;
	public String nodeParentId;
	public String node_type;
	/**
	 * New nodes start as not favourited ("0").
	 */
	public String is_fav = is_fav0;
	public int relLevel = 0; //上下结构层级关系  
	public int rel_s_Level = 0; //左右结构层级关系
	public int searchLevel = 0;//查询结构层级关系
	
	public int showLevel = 0; //目录结构层级关系  
	public boolean isExpand = false;
	
	public int userCount = 0;//目录下（含子目录）是否有短流程，1为有
	
	public boolean isSearchExpand = false;
	/**
	 * Default time limit for a short flow; it is set only for top-level short flows.
	 */
	public int defaultTimeLine;
	
}
