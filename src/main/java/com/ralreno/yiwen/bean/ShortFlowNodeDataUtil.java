/*
 * Builds an in-memory tree of directories and short flows from a JSON directory array.
 * getShortFlowList walks the top-level array and passes each nested "childs" array to
 * getChildsShortFlowList, which recurses depth first. Both methods register every node in
 * allDataList and allDataDic, and they create empty child lists keyed by directory id. A directory
 * gets userCount 1 when it, or any descendant found through allDataDic, holds short flows. The
 * top-level list is then sorted so that flagged directories come first. The collections are shared
 * and never cleared, so each call appends to earlier results.
 */
package com.ralreno.yiwen.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortFlowNodeDataUtil {
	
	/**
	 * Every parsed node in pre-order: each directory, then its own short flows, then its
	 * subdirectories.
	 */
	public ArrayList<ShortFlowNodeListData> allDataList = null;
	/**
	 * Node lookup by node_id; a repeated id replaces the earlier entry here, while allDataList
	 * keeps both.
	 */
	public HashMap<String, ShortFlowNodeListData> allDataDic = null;
	/**
	 * Directories whose cat_parent_code is "-1", reordered by sortDirListByUserCount at the end of
	 * getShortFlowList.
	 */
	public ArrayList<ShortFlowNodeListData> firstDataArr = null;
	/**
	 * Directory id to its subdirectories; only getChildsShortFlowList appends to these lists.
	 */
	public HashMap<String, ArrayList<ShortFlowNodeListData>> childDirListDic = null;
	/**
	 * Directory id to the short flows listed directly in that directory's "sps" array.
	 */
	public HashMap<String, ArrayList<ShortFlowNodeListData>> childSpDataListDic = null;
	
	/**
	 * Starts every index empty so the parse methods can add to them without null checks.
	 */
	public ShortFlowNodeDataUtil() {
		allDataList = new ArrayList<ShortFlowNodeListData>();
		allDataDic = new HashMap<String, ShortFlowNodeListData>();
		firstDataArr = new ArrayList<ShortFlowNodeListData>();
		childDirListDic = new HashMap<String, ArrayList<ShortFlowNodeListData>>();
		childSpDataListDic = new HashMap<String, ArrayList<ShortFlowNodeListData>>();
	}
	
	/**
	 * Parses the top-level directory array; org.json throws JSONException when a required key is
	 * missing or has the wrong type, which leaves the indexes partly filled.
	 */
	public void getShortFlowList(JSONArray dirListArr) throws JSONException {
		for(int dirIndex = 0; dirIndex < dirListArr.length(); dirIndex++) {
			JSONObject dirDataDic = dirListArr.getJSONObject(dirIndex);
			ShortFlowNodeListData dirData = new ShortFlowNodeListData();
			dirData.node_id = dirDataDic.getString("cat_code");
			dirData.node_name = dirDataDic.getString("cat_name");
			dirData.node_desc = dirDataDic.getString("cat_desc");
			dirData.nodeParentId = dirDataDic.getString("cat_parent_code");
			dirData.node_type = ShortFlowNodeListData.node_type1;
			dirData.isExpand = false;
			dirData.isSearchExpand = false;
			// Top-level directories sit at display level 0 and their short flows at level 1.
			dirData.showLevel = 0;
			dirData.searchLevel = 0;
			dirData.relLevel = 0;
			dirData.rel_s_Level = 0;
			
			allDataList.add(dirData);
			allDataDic.put(dirData.node_id, dirData);
			
			ArrayList<ShortFlowNodeListData> child_dirDataList = new ArrayList<ShortFlowNodeListData>();
			ArrayList<ShortFlowNodeListData> child_spDataList = new ArrayList<ShortFlowNodeListData>();
			childDirListDic.put(dirData.node_id, child_dirDataList);
			childSpDataListDic.put(dirData.node_id, child_spDataList);
			
			// "-1" marks a top-level directory
			if("-1".equals(dirData.nodeParentId)) {
				firstDataArr.add(dirData);
			}
			
			JSONArray spListArr = dirDataDic.getJSONArray("sps");
			for(int spIndex = 0; spIndex < spListArr.length(); spIndex++) {
				JSONObject spDataDic = spListArr.getJSONObject(spIndex);
				ShortFlowNodeListData spData = new ShortFlowNodeListData();
				spData.node_id = spDataDic.getString("sp_code");
				spData.node_name = spDataDic.getString("sp_name");
				spData.node_desc = spDataDic.getString("sp_desc");
				spData.nodeParentId = dirData.node_id;
				spData.node_type = ShortFlowNodeListData.node_type9;
				spData.isExpand = false;
				spData.isSearchExpand = false;
				spData.showLevel = 1;
				spData.searchLevel = 0;
				spData.relLevel = 0;
				// Only top-level short flows read "timelimit"; nested short flows keep the int
				// default 0.
				spData.defaultTimeLine = spDataDic.getInt("timelimit");

				allDataList.add(spData);
				allDataDic.put(spData.node_id, spData);
				
				child_spDataList.add(spData);
			}

			// Flags this directory for the final sort; its ancestors are flagged by the nested
			// pass instead.
			if(spListArr.length() > 0) {
				dirData.userCount = 1;
			}
			
			JSONArray child_dirListArr = dirDataDic.getJSONArray("childs");
			if(child_dirListArr.length() > 0) {
				// Subdirectories start at level 1, one below this directory.
				getChildsShortFlowList(child_dirListArr, dirData.showLevel+1);
			}
			
		}
		
		// Sorting happens after the loop, so the order also reflects flags set during the nested
		// passes.
		sortDirListByUserCount(firstDataArr);
	}
	
	/**
	 * Recursive pass over one "childs" array; these directories get lastShowLevel, and their short
	 * flows and subdirectories get one more. For example, directories at level 1 place their short
	 * flows and subdirectories at level 2.
	 */
	private void getChildsShortFlowList(JSONArray child_dirListArr, int lastShowLevel) throws JSONException {
		for(int dirIndex = 0; dirIndex < child_dirListArr.length(); dirIndex++) {
			JSONObject dirDataDic = child_dirListArr.getJSONObject(dirIndex);
			ShortFlowNodeListData dirData = new ShortFlowNodeListData();
			dirData.node_id = dirDataDic.getString("cat_code");
			dirData.node_name = dirDataDic.getString("cat_name");
			dirData.node_desc = dirDataDic.getString("cat_desc");
			dirData.nodeParentId = dirDataDic.getString("cat_parent_code");
			dirData.node_type = ShortFlowNodeListData.node_type1;
			dirData.isExpand = false;
			dirData.isSearchExpand = false;
			dirData.showLevel = lastShowLevel;
			dirData.searchLevel = 0;
			dirData.relLevel = 0;

			allDataList.add(dirData);
			allDataDic.put(dirData.node_id, dirData);
			
			ArrayList<ShortFlowNodeListData> child_dirDataList = new ArrayList<ShortFlowNodeListData>();
			ArrayList<ShortFlowNodeListData> child_spDataList = new ArrayList<ShortFlowNodeListData>();
			childDirListDic.put(dirData.node_id, child_dirDataList);
			childSpDataListDic.put(dirData.node_id, child_spDataList);
			
			// Precondition: the parent named by cat_parent_code must already be a key in
			// childDirListDic, which holds when the parent entry was parsed before this array.
			childDirListDic.get(dirData.nodeParentId).add(dirData);
			
			int spShowLevel = lastShowLevel + 1;
			
			JSONArray spListArr = dirDataDic.getJSONArray("sps");
			for(int spIndex = 0; spIndex < spListArr.length(); spIndex++) {
				JSONObject spDataDic = spListArr.getJSONObject(spIndex);
				ShortFlowNodeListData spData = new ShortFlowNodeListData();
				spData.node_id = spDataDic.getString("sp_code");
				spData.node_name = spDataDic.getString("sp_name");
				spData.node_desc = spDataDic.getString("sp_desc");
				spData.nodeParentId = dirData.node_id;
				spData.node_type = ShortFlowNodeListData.node_type9;
				spData.isExpand = false;
				spData.isSearchExpand = false;
				spData.showLevel = spShowLevel;
				spData.searchLevel = 0;
				spData.relLevel = 0;
				
				allDataList.add(spData);
				allDataDic.put(spData.node_id, spData);
				
				child_spDataList.add(spData);
			}
			
			if(spListArr.length() > 0) {
				dirData.userCount = 1;
				
				// mark every ancestor directory as containing short flows
				String top_parentId = dirData.nodeParentId;
				while(true) {
					ShortFlowNodeListData top_dirData = allDataDic.get(top_parentId);
					if(top_dirData == null) {
						break;
					} else {
						top_dirData.userCount = 1;
					}
					if("-1".equals(top_dirData.nodeParentId)) {
						break;
					}
					top_parentId = top_dirData.nodeParentId;
				}
			}
			
			JSONArray childs = dirDataDic.getJSONArray("childs");
			if(childs.length() > 0) {
				// Subdirectories reuse spShowLevel, the same level as this directory's short
				// flows.
				getChildsShortFlowList(childs, spShowLevel);
			}
			
		}
	}
	
	/**
	 * Orders by userCount, highest first; Collections.sort is stable, so directories with equal
	 * counts keep their JSON order, and with counts of 0 or 1, directories holding short flows
	 * move ahead.
	 */
	public void sortDirListByUserCount(ArrayList<ShortFlowNodeListData> dirDataList) {
		Collections.sort(dirDataList, new Comparator<ShortFlowNodeListData>() {

			@Override
			public int compare(ShortFlowNodeListData lhs,	ShortFlowNodeListData rhs) {
				return rhs.userCount - lhs.userCount;
			}
		});
	}
}
