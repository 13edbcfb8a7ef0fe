/*
 * Reads and writes the department table, plus member counts and member links, through a SQLCipher
 * handle taken from DatabaseMan by a flag. The query methods map rows into DepartmentData or
 * TitleTopCenterData. They return null when no row matches, except findByParent, which returns an
 * empty list. edit applies a batch of add, modify and delete entries inside one transaction. close
 * nulls the handle, and only findMemberInDep and findAllDep check for that before querying.
 */
package com.ralreno.yiwen.bean.db;

import android.content.Context;
import android.database.Cursor;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.DepartmentData;
import com.ralreno.yiwen.bean.TitleTopCenterData;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 组织架构数据库操作类
 */
public class DepartmentHelper {

	/**
	 * Used only to load the label of the direct-members pseudo entry in findByParent.
	 */
	private Context mContext = MyApplication.getInstance().getApplicationContext();

	private SQLiteDatabase db;

	public DepartmentHelper(String createFlag) {

		DatabaseMan dbMan = DatabaseMan.getInstance();
		db = dbMan.getDB(createFlag);
	}

	/**
	 * Nulling the field lets findMemberInDep and findAllDep return null instead of querying a
	 * closed database.
	 */
	public void close() {
		if (null != db && db.isOpen()) {
			db.close();
			db = null;
		}
	}

	/**
	 * 查询某部门下有成员的子部门列表
	 * @param enter_code  企业编码
	 * @param deptid  上级部门id
	 * @return
     */
	public ArrayList<DepartmentData> findParent2(String enter_code, String deptid) {
		// findDep runs the same query. Both keep only child departments whose mem_num is set and
		// above zero, in deptseq order.
		Cursor cursor = db.rawQuery("select * from department where enter_code = ? and parentid = ? and mem_num is not null and mem_num > 0 order by deptseq", new String[] { enter_code, deptid });
		ArrayList<DepartmentData> data = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				data = new ArrayList<DepartmentData>();
				do {
					DepartmentData d = new DepartmentData();
					d.setDeptid(cursor.getString(cursor.getColumnIndex("deptid")));
					d.setDeptname(cursor.getString(cursor.getColumnIndex("deptname")));
					d.setDeptab(cursor.getString(cursor.getColumnIndex("deptab")));
					d.setEnter_code(cursor.getString(cursor.getColumnIndex("enter_code")));
					d.setParentid(cursor.getString(cursor.getColumnIndex("parentid")));
					d.setDeptseq(cursor.getString(cursor.getColumnIndex("deptseq")));
					d.setCount(cursor.getString(cursor.getColumnIndex("mem_num")));
					data.add(d);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return data;
	}

	/**
	 * （父节点查子节点）查询某个部门节点
	 * @param enter_code
	 * @param parentid
     * @return
     */
	public ArrayList<DepartmentData> findDep(String enter_code, String parentid) {
		Cursor cursor = db.rawQuery("select * from department where enter_code=? and parentid=? and mem_num is not null and mem_num > 0 order by deptseq", new String[]{enter_code, parentid});
		ArrayList<DepartmentData> data = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				data = new ArrayList<DepartmentData>();
				do {
					DepartmentData d = new DepartmentData();
					d.setDeptid(cursor.getString(cursor.getColumnIndex("deptid")));
					d.setDeptname(cursor.getString(cursor.getColumnIndex("deptname")));
					d.setDeptab(cursor.getString(cursor.getColumnIndex("deptab")));
					d.setEnter_code(cursor.getString(cursor.getColumnIndex("enter_code")));
					d.setParentid(cursor.getString(cursor.getColumnIndex("parentid")));
					d.setDeptseq(cursor.getString(cursor.getColumnIndex("deptseq")));
					d.setCount(cursor.getString(cursor.getColumnIndex("mem_num")));
					data.add(d);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return data;
	}

	/**
	 * (id查询)查询目标id
	 * @param enter_code
	 * @param deptid
     * @return
     */
	public DepartmentData findDetail(String enter_code, String deptid) {
		// If several rows match, each pass overwrites the same object, so the last row in deptseq
		// order wins. The count is not filled.
		Cursor cursor = db.rawQuery("select * from department where enter_code = ? and deptid = ? order by deptseq", new String[] { enter_code, deptid });
		DepartmentData data = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				data = new DepartmentData();
				do {
					data.setDeptid(cursor.getString(cursor.getColumnIndex("deptid")));
					data.setDeptname(cursor.getString(cursor.getColumnIndex("deptname")));
					data.setDeptab(cursor.getString(cursor.getColumnIndex("deptab")));
					data.setEnter_code(cursor.getString(cursor.getColumnIndex("enter_code")));
					data.setParentid(cursor.getString(cursor.getColumnIndex("parentid")));
					data.setDeptseq(cursor.getString(cursor.getColumnIndex("deptseq")));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return data;
	}

	/**
	 *(id查询)查询目标id
	 * @param deptid
     * @return
     */
	public DepartmentData findDetailById(String deptid) {
		// Unlike findDetail there is no enter_code filter, so a deptid used by several enterprises
		// yields the last match in deptseq order.
		Cursor cursor = db.rawQuery("select * from department where deptid = ? order by deptseq", new String[] { deptid });
		DepartmentData data = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				data = new DepartmentData();
				do {
					data.setDeptid(cursor.getString(cursor.getColumnIndex("deptid")));
					data.setDeptname(cursor.getString(cursor.getColumnIndex("deptname")));
					data.setDeptab(cursor.getString(cursor.getColumnIndex("deptab")));
					data.setEnter_code(cursor.getString(cursor.getColumnIndex("enter_code")));
					data.setParentid(cursor.getString(cursor.getColumnIndex("parentid")));
					data.setDeptseq(cursor.getString(cursor.getColumnIndex("deptseq")));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return data;
	}

	/**
	 * 查询某部门下的直属成员项及子部门列表
	 * @param enter_code
	 * @param parentid
     * @return
     */
	public List<DepartmentData> findByParent(String enter_code, String parentid) {
		List<DepartmentData> data = new ArrayList<DepartmentData>();
		// An aggregate without GROUP BY always returns one row, and the count in column 0 decides
		// whether the pseudo entry is built.
		Cursor cursor = db.rawQuery("select count(*), enter_code, parentid from member where enter_code = ? and deptid = ? order by empseq", new String[] { enter_code, parentid });
		DepartmentData mine = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				if (cursor.getInt(0) > 0) {
					mine = new DepartmentData();
					// The id and deptseq of -999 mark this entry as the department's own direct
					// members rather than a real child department.
					mine.setDeptid("-999");
					mine.setDeptname(mContext.getString(R.string.direct_per));
					mine.setDeptab("");
					mine.setEnter_code(cursor.getString(cursor.getColumnIndex("enter_code")));
					mine.setParentid(cursor.getString(cursor.getColumnIndex("parentid")));
					mine.setDeptseq("-999");
					mine.setCount(cursor.getString(0));
				}
			}
			cursor.close();
		}
		cursor = db.rawQuery("select * from department where enter_code = ? and parentid = ? order by deptseq", new String[] { enter_code, parentid });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// The pseudo entry is added only when at least one child department exists. For
				// example, a department with 5 direct members and no children returns an empty
				// list.
				if (mine != null) {
					data.add(mine);
				}
				do {
					DepartmentData d = new DepartmentData();
					d.setDeptid(cursor.getString(cursor.getColumnIndex("deptid")));
					d.setDeptname(cursor.getString(cursor.getColumnIndex("deptname")));
					d.setDeptab(cursor.getString(cursor.getColumnIndex("deptab")));
					d.setEnter_code(cursor.getString(cursor.getColumnIndex("enter_code")));
					d.setParentid(cursor.getString(cursor.getColumnIndex("parentid")));
					d.setDeptseq(cursor.getString(cursor.getColumnIndex("deptseq")));
					d.setCount(cursor.getString(cursor.getColumnIndex("mem_num")));
					data.add(d);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return data;
	}

	public void addDep(DepartmentData d) {
		// mem_num is not written here, so rows inserted this way are skipped by findParent2 and
		// findDep until it is set elsewhere.
		db.execSQL("insert into department (deptid, deptname, deptab, enter_code, parentid, deptseq) values (?,?,?,?,?,?)", new Object[] { d.getDeptid(), d.getDeptname(), d.getDeptab(), d.getEnter_code(), d.getParentid(), d.getDeptseq() });
	}

	public void updDep(DepartmentData d) {

		db.execSQL("update department set deptname = ?, deptab = ?, enter_code = ?, parentid = ?, deptseq = ? where deptid = ?", new Object[] { d.getDeptname(), d.getDeptab(), d.getEnter_code(), d.getParentid(), d.getDeptseq(), d.getDeptid() });
	}

	public void delDep(DepartmentData d) {
		db.execSQL("delete from department where deptid = ?", new Object[] { d.getDeptid() });
	}

	public void delAll() {
		db.execSQL("delete from department");
	}

	/**
	 * Op "a" inserts, "m" updates by deptid, "d" deletes, and any other op is skipped. An
	 * exception skips setTransactionSuccessful, so endTransaction rolls back the whole batch.
	 */
	public synchronized void edit(List<DepartmentData> add) {
		try {
			db.beginTransaction();
			for (DepartmentData d : add) {
				if ("a".equals(d.getOp())) {
					addDep(d);
				} else if ("m".equals(d.getOp())) {
					updDep(d);
				} else if ("d".equals(d.getOp())) {
					delDep(d);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 查询子组
	 * @param mDepartmentId
     * @return
     */
	public ArrayList<TitleTopCenterData> findMemberInDep(String mDepartmentId) {
		if(db == null){
			return null;
		}

		// Matches on parentid alone, with no enterprise filter, and keeps only the id and name of
		// each child.
		Cursor cursor = db.rawQuery("select * from department where parentid = ? order by deptseq", new String[] { mDepartmentId });
		ArrayList<TitleTopCenterData> data = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				data = new ArrayList<TitleTopCenterData>();
				do {
					TitleTopCenterData d = new TitleTopCenterData();
					d.dempGroupId = cursor.getString(cursor.getColumnIndex("deptid"));
					d.dempGroupName = cursor.getString(cursor.getColumnIndex("deptname"));
					data.add(d);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return data;
	}

	/**
	 *
	 * @param id 当前节点ID
	 * @param enterCode 当前企业Code
	 * @param type 当前企业类型
	 * @return
     */
	public ArrayList<DepartmentData> findAllDep(String id, String enterCode, String type) {
		if(db == null){
			return null;
		}
		Cursor cursor = null;
		String sql = "";
		// For type "3", id is a comma list whose parts are trimmed and stripped of one pair of
		// enclosing single quotes. For example, "'12', 34 ,''" gives placeholders "?,?" and args
		// [enterCode, "12", "34"], and the empty part is dropped.
		if(type.equals("3")){
			List<String> args = new ArrayList<String>();
			args.add(enterCode);
			StringBuilder placeholders = new StringBuilder();
			if (id != null) {
				for (String part : id.split(",")) {
					String value = part.trim();
					if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
						value = value.substring(1, value.length() - 1);
					}
					if (value.length() == 0) {
						continue;
					}
					if (placeholders.length() > 0) {
						placeholders.append(",");
					}
					placeholders.append("?");
					args.add(value);
				}
			}
			sql = "select * from department where enter_code = ? and deptid in ("+placeholders+") order by deptseq";
			cursor =  db.rawQuery(sql,args.toArray(new String[args.size()]));
		}else{
			// 查询group_path中包含当前节点ID的下级部门
			cursor = db.rawQuery("select * from department where enter_code = ? and (group_path = ? or group_path glob ? or group_path glob ? or group_path glob ?) and deptid != ? order by deptseq", new String[] { enterCode, id, id + "[^0-9A-Za-z]*", "*[^0-9A-Za-z]" + id, "*[^0-9A-Za-z]" + id + "[^0-9A-Za-z]*", id });
		}

		ArrayList<DepartmentData> data = null;
		if(cursor != null){
			if(cursor.moveToFirst()){
				data = new ArrayList<DepartmentData>();
				do {
					DepartmentData dep = new DepartmentData();
					// deptab and mem_num are not copied into these results.
					dep.setDeptid(cursor.getString(cursor.getColumnIndex("deptid")));
					dep.setDeptname(cursor.getString(cursor.getColumnIndex("deptname")));
					dep.setEnter_code(cursor.getString(cursor.getColumnIndex("enter_code")));
					dep.setParentid(cursor.getString(cursor.getColumnIndex("parentid")));
					dep.setDeptseq(cursor.getString(cursor.getColumnIndex("deptseq")));
					data.add(dep);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}


		return data;
	}

	/**
	 * 根据手机号查询部门名称
	 * @param mobile
     */
	public String selectDepNameByMobile(String mobile, String strMsg) {
		// A member can be linked to several departments. Without ORDER BY, the name that gets used
		// is whichever row comes first.
		Cursor cursor =  db.rawQuery("select t.* from department t,member_depart d,member m where m.empid = d.empid and t.deptid = d.deptid and m.mobile = ?",new String[]{mobile});
		ArrayList<String> data = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				data = new ArrayList<String>();
				do {
					data.add(cursor.getString(cursor.getColumnIndex("deptname")));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		if(data != null && data.size() > 0){
			// For example, a department "Sales" and strMsg "hi" give "Sales_hi". With no match,
			// strMsg is returned unchanged.
			return data.get(0)+"_"+strMsg;
		}else{
			return strMsg;
		}
	}
}
