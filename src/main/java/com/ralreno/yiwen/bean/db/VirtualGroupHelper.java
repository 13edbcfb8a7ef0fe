/*
 * Queries virtual_group and its links to members and departments to build two levels of a tree of
 * DepartmentData nodes. findAllCityPro returns group nodes (node type 1, parent "0", id set to the
 * group id). findAllMemBerInPro returns expert members as node type 2 whose parent is that same
 * group id, so the two lists join on vgroudid. Both methods choose departments by one of two
 * rules. When flag is "3", they use a comma-separated id list, and splitDeptIds and placeholders
 * bind each id as its own parameter. Otherwise they match a substring of group_path. The handle
 * comes from DatabaseMan in the constructor and is dropped by close.
 */
package com.ralreno.yiwen.bean.db;

import android.database.Cursor;
import android.util.Log;

import com.ralreno.yiwen.bean.DepartmentData;
import com.ralreno.yiwen.bean.VirtualGroupData;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * @Description:
 *               <p>
 *               数据库虚拟团队operator
 *               </p>
 */
public class VirtualGroupHelper {
	/**
	 * Becomes null after close. Only findAllCityPro and findAllMemBerInPro check for that, and
	 * they return null.
	 */
	private SQLiteDatabase db;

	public VirtualGroupHelper(String dbNameTmp) {
		db = DatabaseMan.getInstance().getDB(dbNameTmp);
	}

	/**
	 * @Function:com.ralreno.yiwen.bean.db.VirtualGroupHelper.close
	 * @Description: 
	 *
	 *                     <p>
	 *                     调用字典数据库需要数据，当使用完成后，关闭
	 *                     </p>
	 * @return: void
	 *
	 */
	public void close() {
		// A second close sees null and does nothing.
		if (db!=null&&db.isOpen()) {
			this.db.close();
			this.db=null;
		}
	}

	/**
	 * Static and synchronized on the class, this writes through the passed-in handle rather than
	 * this helper's. It inserts 100 identical rows in one transaction. Any exception is logged,
	 * the transaction rolls back and the method returns false; otherwise it returns true.
	 */
	public synchronized static boolean synDatas(SQLiteDatabase db) {

		ArrayList<VirtualGroupData> tempVectorData = new ArrayList<VirtualGroupData>();
		for(int i=0;i<100;i++){
			VirtualGroupData data = new VirtualGroupData();
			data.enter_code ="9833000055347492";
			data.name="测试专业";
			data.parentid = "-1";
			data.sub_type = "1001";
			data.vgroudid= "01";
			data.vgroudseq="111";
			tempVectorData.add(data);
		}
		try {
			db.beginTransaction();
			for (int i = 0; i < tempVectorData.size(); i++) {
				VirtualGroupData vgData = tempVectorData
						.get(i);
				db.execSQL(
						"insert into virtual_group (vgroudid, name, "
								+ "sub_type, enter_code, parentid, vgroudseq) values (?,?,?,?,?,?)",
						new Object[] { vgData.vgroudid, vgData.name,
								vgData.sub_type, vgData.enter_code,
								vgData.parentid, vgData.vgroudseq });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("插入数据出错啦","这真是个悲伤的消息");
			return false;
		} finally {
			db.endTransaction();
		}
		return true;
	}

	/**
	 * @Function:com.ralreno.yiwen.bean.db.VirtualGroupHelper.findAllVGGroup
	 * @Description:
	 * 
	 *                    <p>
	 *                    查询所有虚拟团队
	 *                    </p>
	 * @return: ArrayList<VirtualGroupData>
	 * 
	 */
	public ArrayList<VirtualGroupData> findAllVGGroup() {
		// Returns null rather than an empty list when the table has no rows.
		ArrayList<VirtualGroupData> vgArrayList = null;
		VirtualGroupData vgData = null;
		Cursor cursor = db.rawQuery("select * from virtual_group", null);
		if(cursor==null){
			return null;
		}
		if (cursor != null && cursor.moveToFirst()) {
			vgArrayList = new ArrayList<VirtualGroupData>();
			do {
				vgData = new VirtualGroupData();
				// Only enter_code, name and parentid are filled in; the other group fields keep
				// their defaults.
				vgData.enter_code = cursor
						.getString(cursor.getColumnIndex("enter_code"));
				vgData.name = cursor.getString(cursor.getColumnIndex("name"));
				Log.e("专业名称", vgData.name);
				vgData.parentid = cursor.getString(cursor
						.getColumnIndex("parentid"));
				vgArrayList.add(vgData);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return vgArrayList;
	}

	/**
	 * @Function:com.ralreno.yiwen.bean.db.VirtualGroupHelper.delAll
	 * @Description:
	 * 
	 *                  <p>
	 *                  清空虚拟团队
	 *                  </p>
	 * @return: void
	 * 
	 */
	public void delAll() {
		db.execSQL("delete from virtual_group");
	}

	/**
	 * @Function:com.ralreno.yiwen.bean.db.VirtualGroupHelper.findAllCityPro
	 * @Description:
	 * 
	 *                    <p>
	 *                    查询部门下的所有专业(flag为3时按deptid列表查询，否则按group_path模糊查询)
	 *                    </p>
	 * @param deptKey
	 * @param flag
	 * @return: ArrayList<DepartmentData>
	 * 
	 */
	public ArrayList<DepartmentData> findAllCityPro(String deptKey, String flag) {
		Cursor cursor = null;
		ArrayList<DepartmentData> depArrayList = null;
		DepartmentData depData = null;
		if (db == null) {
			return null;
		}
		// With flag "3", deptKey takes the form splitDeptIds parses, such as "'12','34'", and the
		// SQL gets one ? per id.
		if ("3".equals(flag)) {
			String[] deptIds = splitDeptIds(deptKey);
			String sql = "select distinct(dd.vgroudid) vgroudid,dd.name name from ("
					+ "select m.empid,m.name,m.mobile from member m,member_depart d,department s where m.empid = d.empid "
					+ "and d.deptid = s.deptid and m.is_expert = 'Y' and s.deptid in ("
					+ placeholders(deptIds.length)
					+ ")"
					+ ") mm,virtual_group dd,member_virtual ss where mm.empid = ss.empid "
					+ "and dd.vgroudid = ss.vgrouid and dd.sub_type = '1001' order by dd.vgroudseq";
			// Each row is a distinct group id and name pair. The groups are of sub_type 1001 and
			// have at least one expert member in the chosen departments, and rows are ordered by
			// vgroudseq.
			cursor = db.rawQuery(sql, deptIds);
		} else {
			// deptKey is wrapped as %deptKey%, so "A01" matches any department whose group_path
			// contains "A01" anywhere.
			cursor = db.rawQuery(
					"select distinct(dd.vgroudid) vgroudid,dd.name name from ("
							+ "select m.empid,m.name,m.mobile from member m,member_depart d,department s where m.empid = d.empid "
							+ "and d.deptid = s.deptid and m.is_expert = 'Y' and s.group_path like ?"
							+ ") mm,virtual_group dd,member_virtual ss where mm.empid = ss.empid "
							+ "and dd.vgroudid = ss.vgrouid and dd.sub_type = '1001' order by dd.vgroudseq",
					new String[] { "%" + deptKey + "%" });
		}

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// The list is created only at the first row, so an empty result returns null.
				depArrayList = new ArrayList<DepartmentData>();
				do {
					depData = new DepartmentData();
					depData.setDeptid(cursor.getString(cursor
							.getColumnIndex("vgroudid")));
					depData.setDeptname(cursor.getString(cursor
							.getColumnIndex("name")));
					// Members from findAllMemBerInPro point back to these nodes, because their
					// parent id is the same vgroudid used here as the node id.
					depData.setParentid("0");
					depData.setNodeType("1");
					depArrayList.add(depData);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return depArrayList;
	}

	/**
	 * @Function:com.ralreno.yiwen.bean.db.VirtualGroupHelper.findAllMemBerInPro
	 * @Description:
	 * 
	 *                    <p>
	 *                    查询每个专业下的成员，按姓名排序
	 *                    </p>
	 * @param deptKey
	 * @param mobile
	 * @param flag
	 * @return: ArrayList<DepartmentData>
	 * 
	 */
	public ArrayList<DepartmentData> findAllMemBerInPro(String deptKey,
			String mobile, String flag) {
		Cursor cursor = null;
		ArrayList<DepartmentData> depArrayList = null;
		DepartmentData depData = null;
		if (db == null) {
			return null;
		}
		if ("3".equals(flag)) {
			String[] deptIds = splitDeptIds(deptKey);
			// m.mobile != ? leaves out the member whose mobile equals the passed value.
			String sql = "select ss.vgroudid vgroudid,mm.name name,mm.mobile mobile,mm.empid empid,mm.deptname depname from ("
					+ "select m.empid,m.name,m.mobile,s.deptname from member m,member_depart d,department s where m.empid = d.empid "
					+ "and d.deptid = s.deptid and m.is_expert = 'Y' and m.mobile != ? and s.deptid in("
					+ placeholders(deptIds.length)
					+ ")) mm,member_virtual dd,virtual_group ss where mm.empid = dd.empid and dd.vgrouid = ss.vgroudid and ss.sub_type = 1001";
			// Arguments follow the order of the ? marks in the SQL, mobile first and then each
			// dept id. Mobile "m" with ids {"12","34"} gives {"m","12","34"}.
			String[] args = new String[deptIds.length + 1];
			args[0] = mobile;
			System.arraycopy(deptIds, 0, args, 1, deptIds.length);
			cursor = db.rawQuery(sql, args);
		} else {
			cursor = db.rawQuery(
					"select ss.vgroudid vgroudid,mm.name name,mm.mobile mobile,mm.empid empid,mm.deptname depname from ("
							+ "select m.empid,m.name,m.mobile,s.deptname from member m,member_depart d,department s where m.empid = d.empid "
							+ "and d.deptid = s.deptid and m.is_expert = 'Y' and m.mobile != ? and s.group_path like ?"
							+ ") mm,member_virtual dd,virtual_group ss where mm.empid = dd.empid "
							+ "and dd.vgrouid = ss.vgroudid and ss.sub_type = 1001",
					new String[] { mobile, "%" + deptKey + "%" });
		}

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				depArrayList = new ArrayList<DepartmentData>();
				do {
					depData = new DepartmentData();
					// A "0" is appended to the empid, so empid "57" becomes node id "570".
					depData.setDeptid(cursor.getString(cursor
							.getColumnIndex("empid")) + "0");
					depData.setDeptname(cursor.getString(cursor
							.getColumnIndex("name")));
					depData.setParentid(cursor.getString(cursor
							.getColumnIndex("vgroudid")));
					depData.setMobile(cursor.getString(cursor
							.getColumnIndex("mobile")));
					depData.setP_depName(cursor.getString(cursor
							.getColumnIndex("depname")));
					depData.setNodeType("2");
					depData.setExpert(true);
					depArrayList.add(depData);
				} while (cursor.moveToNext());
			}
			cursor.close();
			// Sorting runs only when rows exist. It orders members by name with Chinese collation.
			if (depArrayList != null && depArrayList.size() > 0) {
				Collections.sort(depArrayList, new SortChineseName());
			}
		}
		return depArrayList;
	}

	/**
	 * Splits on commas and trims each part. A part wrapped in single quotes loses that one pair,
	 * and doubled quotes inside become one. For example, "'a', 'b''c',d" gives {"a", "b'c", "d"}.
	 * A null or blank key gives an empty array, and an empty part between two commas stays as an
	 * empty string.
	 */
	private static String[] splitDeptIds(String deptKey) {
		if (deptKey == null || deptKey.trim().length() == 0) {
			return new String[0];
		}
		String[] parts = deptKey.split(",");
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i].trim();
			// The length check stops a lone "'" from counting as both the opening and the closing
			// quote.
			if (part.length() >= 2 && part.startsWith("'") && part.endsWith("'")) {
				part = part.substring(1, part.length() - 1).replace("''", "'");
			}
			parts[i] = part;
		}
		return parts;
	}

	/**
	 * Builds count comma-separated ? marks: 3 gives "?,?,?" and 0 gives an empty string.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * 
	 * @Description:
	 *               <p>
	 *               中文排序
	 *               </p>
	 */
	public class SortChineseName implements Comparator<DepartmentData> {
		/**
		 * A Collator for the China locale orders names by that locale's collation rules rather
		 * than by raw character codes.
		 */
		Collator cmp = Collator.getInstance(Locale.CHINA);

		@Override
		public int compare(DepartmentData lhs, DepartmentData rhs) {
			// Maps the collator result to -1, 0 or 1. Names the collator treats as equal compare
			// as 0, so Collections.sort, being stable, keeps them in query order.
			if (cmp.compare(lhs.getDeptname(), rhs.getDeptname()) > 0) {
				return 1;
			} else if (cmp.compare(lhs.getDeptname(), rhs.getDeptname()) < 0) {
				return -1;
			} else {
				return 0;
			}
		}
	}
}
