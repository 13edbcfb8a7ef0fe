/*
 * Groups apps under one second-level class code, name and priority; subApps starts as an empty
 * list.
 */
package com.ralreno.yiwen.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用分组管理
 */
public class PersonAppGroupData {
	public String app_class2_code; // 分类编码
	public String app_class2_name; //分类名称
	public String app_class2_priority; //分类排列顺序
	public List<PersonAppData> subApps = new ArrayList<PersonAppData>(); //此分类下的应用
}
