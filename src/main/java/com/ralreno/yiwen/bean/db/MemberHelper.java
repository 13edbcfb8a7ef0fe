/*
 * Wraps the per-user encrypted SQLite database for the contact directory: member, department and
 * org rows, plus the expert and virtual-group tables the tree queries join. Most instance queries
 * run one SQL statement, walk the cursor and copy columns into MemberData or DepartmentData. Every
 * member reader splits the stored mobile column on "|" into mobile, office and home numbers. The
 * static methods take a database handle directly and run batches inside one transaction, rolling
 * back and returning false on failure. The instance methods share the single db handle opened in
 * the constructor and dropped by close().
 */
package com.ralreno.yiwen.bean.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.DepartmentData;
import com.ralreno.yiwen.bean.MemberData;
import com.ralreno.yiwen.bean.Orgnization;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Holds one open database per instance; the synchronized writers lock on this instance, while the
 * static batch methods lock on the class.
 */
public class MemberHelper {
	/**
	 * Set once from DatabaseMan in the constructor and nulled by close(); after close, only
	 * findMem, findMemberInDep and findNodeTreeFromDB check for null and return null, and the
	 * other instance methods use db directly.
	 */
	private SQLiteDatabase db;

	/**
	 * Looks up the database bound to userKey, so two helpers built with the same key go through
	 * DatabaseMan for the same user's store.
	 */
	public MemberHelper(String userKey) {
		db = DatabaseMan.getInstance().getDB(userKey);
	}

	/**
	 * Closes the handle only when it is open, then nulls it, so calling close twice is harmless
	 * but any later query needs a new helper.
	 */
	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
			db = null;
		}
	}

	/**
	 * Exact equality on the whole stored mobile column, so a row storing "111|222" is not found by
	 * "111". Returns null, not an empty list, when no row matches, and fills only name and the
	 * three phone parts.
	 */
	public ArrayList<MemberData> mobileMatchName(String mobile) {
		Cursor cursor = null;
		String sql = "select * from member where mobile=?";
		cursor = db.rawQuery(sql, new String[] { mobile });
		if (cursor == null) {
			return null;
		}
		ArrayList<MemberData> retList = null;
		// The null check above already returned, so this test comes down to whether there is a
		// first row.
		if (cursor != null && cursor.moveToFirst()) {
			retList = new ArrayList<MemberData>();
			do {
				MemberData data = new MemberData();
				String mobileStr = cursor.getString(cursor
						.getColumnIndex("mobile"));
				// The column packs up to three numbers as "mobile|office|home". String.split drops
				// trailing empty parts, so "111||" gives one element and leaves office and home
				// null, while "|222" gives mobile "" and office "222".
				String[] mobileArray = mobileStr.split("\\|");
				data.setMobile(mobileArray.length >= 1 ? mobileArray[0] : null);
				data.setOffice(mobileArray.length >= 2 ? mobileArray[1] : null);
				data.setHome(mobileArray.length >= 3 ? mobileArray[2] : null);
				data.setName(cursor.getString(cursor
						.getColumnIndex("name")));

				retList.add(data);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return retList;
	}

	/**
	 * Substring match on the packed mobile column limited to one enter_code; "%111%" also matches
	 * a row holding "91110|222". Like mobileMatchName it returns null when nothing matches.
	 */
	public ArrayList<MemberData> mobileFindName(String mobile, String enterCode) {
		Cursor cursor = null;
		String sql = "select * from member where mobile like ? and enter_code = ?";
		cursor = db.rawQuery(sql, new String[] { "%"+mobile+"%", enterCode });
		if (cursor == null) {
			return null;
		}
		ArrayList<MemberData> retList = null;
		if (cursor != null && cursor.moveToFirst()) {
			retList = new ArrayList<MemberData>();
			do {
				MemberData data = new MemberData();
				String mobileStr = cursor.getString(cursor
						.getColumnIndex("mobile"));
				String[] mobileArray = mobileStr.split("\\|");
				data.setMobile(mobileArray.length >= 1 ? mobileArray[0] : null);
				data.setOffice(mobileArray.length >= 2 ? mobileArray[1] : null);
				data.setHome(mobileArray.length >= 3 ? mobileArray[2] : null);
				data.setName(cursor.getString(cursor
						.getColumnIndex("name")));

				retList.add(data);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return retList;
	}

	/**
	 * Returns only the first row whose packed mobile contains the given text, with every column
	 * copied. Returns null when there is no match or when reading the row throws.
	 */
	public MemberData getMemberByMobile(String mobile) {
		Cursor cursor = null;
		MemberData data = null;
		String sql = "select * from member where mobile like ?";
		cursor = db.rawQuery(sql, new String[] { "%" + mobile + "%" });
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is read, so with several substring matches the result depends on
			// the row order SQLite returns.
			if (cursor != null && cursor.moveToFirst()) {
				data = new MemberData();
				String mobileStr = cursor.getString(cursor
						.getColumnIndex("mobile"));
				String[] mobileArray = mobileStr.split("\\|");
				data.setMobile(mobileArray.length >= 1 ? mobileArray[0] : null);
				data.setOffice(mobileArray.length >= 2 ? mobileArray[1] : null);
				data.setHome(mobileArray.length >= 3 ? mobileArray[2] : null);
				data.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				data.setSex(cursor.getString(cursor
						.getColumnIndex("sex")));
				data.setPosition(cursor.getString(cursor
						.getColumnIndex("position")));
				data.setEmail(cursor.getString(cursor
						.getColumnIndex("email")));
				data.setFax(cursor.getString(cursor
						.getColumnIndex("fax")));
				data.setEmpid(cursor.getString(cursor
						.getColumnIndex("empid")));
				data.setEnter_code(cursor.getString(cursor
						.getColumnIndex("enter_code")));
				data.setEnter_name(cursor.getString(cursor
						.getColumnIndex("enter_name")));
				data.setDeptid(cursor.getString(cursor
						.getColumnIndex("deptid")));
				data.setDeptab(cursor.getString(cursor
						.getColumnIndex("deptab")));
				data.setDeptname(cursor.getString(cursor
						.getColumnIndex("deptname")));
				data.setParentid(cursor.getString(cursor
						.getColumnIndex("parentid")));
				data.setDeptseq(cursor.getString(cursor
						.getColumnIndex("deptseq")));
				data.setEnterid(cursor.getString(cursor
						.getColumnIndex("enterid")));
				data.setEmpseq(cursor.getString(cursor
						.getColumnIndex("empseq")));
				data.setOp(cursor.getString(cursor
						.getColumnIndex("op")));
			}
		} catch (Exception e) {
			data = null;
		} finally {
			// The cursor is closed on every path, and an error while closing is ignored so it
			// cannot replace the result.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return data;
	}

	/**
	 * Same substring match as getMemberByMobile but collects every row. The list is never null; if
	 * a row throws while being read, the rows already copied are returned and the error is
	 * dropped.
	 */
	public ArrayList<MemberData> getMembersByMobile(String mobile) {
		Cursor cursor = null;
		MemberData data = null;
		ArrayList<MemberData> list = new ArrayList<MemberData>();
		String sql = "select * from member where mobile like ?";
		cursor = db.rawQuery(sql, new String[] {"%"+ mobile+"%"});
		
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					data = new MemberData();
					String mobileStr = cursor.getString(cursor
							.getColumnIndex("mobile"));
					String[] mobileArray = mobileStr.split("\\|");
					data.setMobile(mobileArray.length >= 1 ? mobileArray[0]
							: null);
					data.setOffice(mobileArray.length >= 2 ? mobileArray[1]
							: null);
					data.setHome(mobileArray.length >= 3 ? mobileArray[2]
							: null);
					data.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					data.setSex(cursor.getString(cursor
							.getColumnIndex("sex")));
					data.setPosition(cursor.getString(cursor
							.getColumnIndex("position")));
					data.setEmail(cursor.getString(cursor
							.getColumnIndex("email")));
					data.setFax(cursor.getString(cursor
							.getColumnIndex("fax")));
					data.setEmpid(cursor.getString(cursor
							.getColumnIndex("empid")));
					data.setEnter_code(cursor.getString(cursor
							.getColumnIndex("enter_code")));
					data.setEnter_name(cursor.getString(cursor
							.getColumnIndex("enter_name")));
					data.setDeptid(cursor.getString(cursor
							.getColumnIndex("deptid")));
					data.setDeptab(cursor.getString(cursor
							.getColumnIndex("deptab")));
					data.setDeptname(cursor.getString(cursor
							.getColumnIndex("deptname")));
					data.setParentid(cursor.getString(cursor
							.getColumnIndex("parentid")));
					data.setDeptseq(cursor.getString(cursor
							.getColumnIndex("deptseq")));
					data.setEnterid(cursor.getString(cursor
							.getColumnIndex("enterid")));
					data.setEmpseq(cursor.getString(cursor
							.getColumnIndex("empseq")));
					data.setOp(cursor.getString(cursor
							.getColumnIndex("op")));
					list.add(data);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return list;
	}
	/**
	 * Returns the empid of the first member of the enterprise whose packed mobile contains the
	 * text, or "" when there is no match or no cursor.
	 */
	public String enterCodeMobileToEmpid(String enterCode,String mobile){
		Cursor cursor = null;
		String sql = "select * from member where enter_code=? and mobile like ?";
		String empid="";
		cursor = db.rawQuery(sql, new String[] {enterCode, "%"+mobile+"%"});
		if (cursor == null) {
			return "";
		}
		if (cursor != null ){
			if(cursor.moveToFirst()){
			empid=cursor.getString(cursor.getColumnIndex("empid"));
			}
			cursor.close();
		}
		return empid;
	}
	/**
	 * Finds members whose name, packed mobile or enterid contains key, plus every member of any
	 * department whose name contains key or that lies below such a department. The department list
	 * comes from getAllDeptIdByName and becomes "(deptid, enter_code)" pairs in the WHERE clause.
	 */
	public ArrayList<MemberData> search(String key) {
		ArrayList<MemberData> list = null;
		StringBuffer deptIdWhere = new StringBuffer();
		ArrayList<String> deptIdWhereArgs = new ArrayList<String>();
		ArrayList<DepartmentData> arrayList = getAllDeptIdByName(db, key);
		list = new ArrayList<MemberData>();
		if (arrayList != null && arrayList.size() > 0) {
			// Each department adds two bound parameters, so lists longer than 50 departments are
			// run as several queries of at most 50 pairs each. Name, mobile and enterid matches
			// are tested again in every batch and added again each time.
			if (arrayList.size() > 50) {
				// Ceiling division: 120 departments gives 120/50 = 2 plus 1 for the remainder of
				// 20, so three batches of 50, 50 and 20.
				int count = arrayList.size() / 50;
				count += (arrayList.size() % 50 > 0) ? 1 : 0;

				for (int i = 0; i < count; i++) {
					ArrayList<String> deptIdWhereArgs2 = new ArrayList<String>();
					StringBuffer deptIdWhere2 = new StringBuffer();
					// The second bound stops the last batch at the list end; for 120 and i = 2, j
					// runs while j < 120 - 100, so 20 pairs.
					for (int j = 0; j < 50 && j < arrayList.size() - i * 50; j++) {
						deptIdWhere2.append(" or (m.deptid = ? and m.enter_code = ?)");
						deptIdWhereArgs2.add(arrayList.get(i * 50 + j).getDeptid());
						deptIdWhereArgs2.add(arrayList.get(i * 50 + j).getEnter_code());
					}
					// Placeholder order is name, mobile, then the pairs, then enterid, which
					// matches the argument order built by the private search.
					list.addAll(search("select m.* ,d.deptname from member m left join department d on m.deptid = d.deptid where m.name like ? or m.mobile like ? "
							+ deptIdWhere2 + " or m.enterid like ? order by m.empseq",
							key, deptIdWhereArgs2));
				}
			} else {
				for (DepartmentData departmentData : arrayList) {
					deptIdWhere.append(" or (m.deptid = ? and m.enter_code = ?)");
					deptIdWhereArgs.add(departmentData.getDeptid());
					deptIdWhereArgs.add(departmentData.getEnter_code());
				}
				list.addAll(search("select m.* ,d.deptname from member m left join department d on m.deptid = d.deptid where m.name like ? or m.mobile like ? "
						+ deptIdWhere + " or m.enterid like ? order by m.empseq",
						key, deptIdWhereArgs));
			}
		} else {
			// No department matched, so only the three text conditions are used and the pair list
			// is empty.
			list.addAll(search("select m.* ,d.deptname from member m left join department d on m.deptid = d.deptid where m.name like ? or m.mobile like ? "
					+ " or m.enterid like ? order by m.empseq",
					key, new ArrayList<String>()));
		}
		return list;
	}

	/**
	 * 过滤专家通讯录
	 * @param enterCode
	 * @param key
	 */
	public ArrayList<MemberData> searchYiExpert(String enterCode, String key) {
		Cursor cursor = null;
		MemberData data = null;
		ArrayList<MemberData> list = new ArrayList<MemberData>();
		String sql = "select m.* from member m join yiwen_experts y on m.mobile like  '%'||y.expertsId||'%'  where m.enter_code=? and (m.name like ? or m.mobile like ?) order by m.empseq";
		cursor = db.rawQuery(sql, new String[] { enterCode, key, key });
		
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					data = new MemberData();
					data.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					data.setSex(cursor.getString(cursor
							.getColumnIndex("sex")));
					data.setPosition(cursor.getString(cursor
							.getColumnIndex("position")));
					String mobileStr = cursor.getString(cursor
							.getColumnIndex("mobile"));
					String[] mobileArray = mobileStr.split("\\|");
					data.setMobile(mobileArray.length >= 1 ? mobileArray[0]
							: null);
					data.setOffice(mobileArray.length >= 2 ? mobileArray[1]
							: null);
					data.setHome(mobileArray.length >= 3 ? mobileArray[2]
							: null);
					data.setEmail(cursor.getString(cursor
							.getColumnIndex("email")));
					data.setFax(cursor.getString(cursor
							.getColumnIndex("fax")));
					data.setEmpid(cursor.getString(cursor
							.getColumnIndex("empid")));
					data.setEnter_code(cursor.getString(cursor
							.getColumnIndex("enter_code")));
					data.setEnter_name(cursor.getString(cursor
							.getColumnIndex("enter_name")));
					data.setDeptid(cursor.getString(cursor
							.getColumnIndex("deptid")));
					data.setDeptab(cursor.getString(cursor
							.getColumnIndex("deptab")));
					data.setDeptname(cursor.getString(cursor
							.getColumnIndex("deptname")));
					data.setParentid(cursor.getString(cursor
							.getColumnIndex("parentid")));
					data.setDeptseq(cursor.getString(cursor
							.getColumnIndex("deptseq")));
					data.setEnterid(cursor.getString(cursor
							.getColumnIndex("enterid")));
					data.setEmpseq(cursor.getString(cursor
							.getColumnIndex("empseq")));
					data.setOp(cursor.getString(cursor
							.getColumnIndex("op")));
					list.add(data);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return list;
	}

	/**
	 * Builds the argument array in placeholder order: "%key%" for name, "%key%" for mobile, the
	 * department pairs, then "%key%" for enterid. For two departments that is 3 + 4 = 7 arguments.
	 * Read errors are logged and the rows read so far are returned.
	 */
	private ArrayList<MemberData> search(String sql, String key,
			ArrayList<String> deptIdWhereArgs) {
		Cursor cursor = null;
		String[] deptIdWhereArgsArrays = null;
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add("%" + key + "%");
		arrayList.add("%" + key + "%");
		arrayList.addAll(deptIdWhereArgs);
		arrayList.add("%" + key + "%");

		deptIdWhereArgsArrays = new String[arrayList.size()];
		arrayList.toArray(deptIdWhereArgsArrays);

		cursor = db.rawQuery(sql, deptIdWhereArgsArrays);
		MemberData data = null;
		ArrayList<MemberData> list = new ArrayList<MemberData>();
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					data = new MemberData();
					data.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					data.setSex(cursor.getString(cursor
							.getColumnIndex("sex")));
					data.setPosition(cursor.getString(cursor
							.getColumnIndex("position")));
					String mobileStr = cursor.getString(cursor
							.getColumnIndex("mobile"));
					String[] mobileArray = mobileStr.split("\\|");
					data.setMobile(mobileArray.length >= 1 ? mobileArray[0]
							: null);
					data.setOffice(mobileArray.length >= 2 ? mobileArray[1]
							: null);
					data.setHome(mobileArray.length >= 3 ? mobileArray[2]
							: null);
					data.setEmail(cursor.getString(cursor
							.getColumnIndex("email")));
					data.setFax(cursor.getString(cursor
							.getColumnIndex("fax")));
					data.setEmpid(cursor.getString(cursor
							.getColumnIndex("empid")));
					data.setEnter_code(cursor.getString(cursor
							.getColumnIndex("enter_code")));
					data.setEnter_name(cursor.getString(cursor
							.getColumnIndex("enter_name")));
					data.setDeptid(cursor.getString(cursor
							.getColumnIndex("deptid")));
					data.setDeptab(cursor.getString(cursor
							.getColumnIndex("deptab")));
					data.setDeptname(cursor.getString(cursor
							.getColumnIndex("deptname")));
					data.setParentid(cursor.getString(cursor
							.getColumnIndex("parentid")));
					data.setDeptseq(cursor.getString(cursor
							.getColumnIndex("deptseq")));
					data.setEnterid(cursor.getString(cursor
							.getColumnIndex("enterid")));
					data.setEmpseq(cursor.getString(cursor
							.getColumnIndex("empseq")));
					data.setOp(cursor.getString(cursor
							.getColumnIndex("op")));

					list.add(data);

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return list;
	}

	/**
	 * Collects departments whose name contains deptName, then appends every descendant of each
	 * match. All departments are loaded once and the tree walk runs in memory, so the query count
	 * does not depend on depth.
	 */
	private ArrayList<DepartmentData> getAllDeptIdByName(SQLiteDatabase db,
			String deptName) {

		ArrayList<DepartmentData> result = new ArrayList<DepartmentData>();
		ArrayList<DepartmentData> deptIdByName = getDeptIdByName(deptName);
		ArrayList<DepartmentData> allDept = getAllDept(db);
		if (deptIdByName != null && deptIdByName.size() > 0) {
			result.addAll(deptIdByName);
			for (DepartmentData departmentData : deptIdByName) {
				// A department matched by name that is also below another match is added once for
				// each route, so the result can hold duplicates.
				getAllSubDeptIdByParentId(departmentData, allDept, result);
			}
		}

		return result;
	}

	/**
	 * Reads columns by position, so the select list must keep deptid first and enter_code second.
	 * Returns an empty list, never null.
	 */
	private ArrayList<DepartmentData> getDeptIdByName(String deptName) {
		ArrayList<DepartmentData> list = new ArrayList<DepartmentData>();
		Cursor cursor = null;
		String sql = "select deptid,enter_code from department where deptname like ?";
		cursor = db.rawQuery(sql, new String[] { "%" + deptName + "%" });
		if (cursor == null) {
			return list;
		}
		if (cursor != null && cursor.moveToFirst()) {
			do {
				DepartmentData departmentData = new DepartmentData();
				departmentData.setDeptid(cursor.getString(0));
				departmentData.setEnter_code(cursor.getString(1));
				list.add(departmentData);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * A child must share the parent's enter_code and have the parent's deptid as its parentid,
	 * since deptid values are compared only within one enterprise. The parent's enter_code and
	 * deptid must be non-null, because equals is called on them.
	 */
	private static List<DepartmentData> getDirectSubDeptIdByParentId(
			DepartmentData parentDept, List<DepartmentData> allDepts) {
		List<DepartmentData> retList = new ArrayList<DepartmentData>();
		for (DepartmentData departmentData : allDepts) {
			if (parentDept.getEnter_code().equals(
					departmentData.getEnter_code())
					&& parentDept.getDeptid().equals(
							departmentData.getParentid())) {
				retList.add(departmentData);
			}
		}
		return retList;
	}

	/**
	 * Depth-first walk that adds each level of children before descending into them. Parent links
	 * must form a tree; a cycle among parentid values would recurse without end.
	 */
	private static void getAllSubDeptIdByParentId(DepartmentData parentDept,
			List<DepartmentData> allDepts, List<DepartmentData> result) {
		List<DepartmentData> directSubDeptIdByParentId = getDirectSubDeptIdByParentId(
				parentDept, allDepts);
		if (directSubDeptIdByParentId != null
				&& directSubDeptIdByParentId.size() > 0) {
			result.addAll(directSubDeptIdByParentId);
			for (DepartmentData departmentData : directSubDeptIdByParentId) {
				getAllSubDeptIdByParentId(departmentData, allDepts, result);
			}
		}
	}

	/**
	 * 查询所有联系人
	 */
	public ArrayList<MemberData> findAll() {
		Cursor cursor = null;
		String sql = "select * from member";
		cursor = db.rawQuery(sql, null);
		if (cursor == null) {
			return null;
		}
		ArrayList<MemberData> list = null;
		if (cursor != null && cursor.moveToFirst()) {
			list = new ArrayList<MemberData>();
			do {
				MemberData data = new MemberData();
				data.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				data.setSex(cursor.getString(cursor
						.getColumnIndex("sex")));
				data.setPosition(cursor.getString(cursor
						.getColumnIndex("position")));
				String mobileStr = cursor.getString(cursor
						.getColumnIndex("mobile"));
				String[] mobileArray = mobileStr.split("\\|");
				data.setMobile(mobileArray.length >= 1 ? mobileArray[0] : null);
				data.setOffice(mobileArray.length >= 2 ? mobileArray[1] : null);
				data.setHome(mobileArray.length >= 3 ? mobileArray[2] : null);
				data.setEmail(cursor.getString(cursor
						.getColumnIndex("email")));
				data.setFax(cursor.getString(cursor
						.getColumnIndex("fax")));
				data.setEmpid(cursor.getString(cursor
						.getColumnIndex("empid")));
				data.setEnter_code(cursor.getString(cursor
						.getColumnIndex("enter_code")));
				data.setEnter_name(cursor.getString(cursor
						.getColumnIndex("enter_name")));
				data.setDeptid(cursor.getString(cursor
						.getColumnIndex("deptid")));
				data.setDeptab(cursor.getString(cursor
						.getColumnIndex("deptab")));
				data.setDeptname(cursor.getString(cursor
						.getColumnIndex("deptname")));
				data.setParentid(cursor.getString(cursor
						.getColumnIndex("parentid")));
				data.setDeptseq(cursor.getString(cursor
						.getColumnIndex("deptseq")));
				data.setEnterid(cursor.getString(cursor
						.getColumnIndex("enterid")));
				data.setEmpseq(cursor.getString(cursor
						.getColumnIndex("empseq")));
				data.setOp(cursor.getString(cursor
						.getColumnIndex("op")));
				list.add(data);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 跟据企业编号查询所有联系人
	 * @param groupcode
	 */
	public void findAllMemberbyEnterCode(String groupcode) {
		Cursor cursor = null;
		MemberData memdata=null;
		MyApplication.isloadingmem=true;
		String sql = "select m.mobile,m.deptid from member m where m.enter_code=?";
		cursor = db.rawQuery(sql, new String[]{groupcode});
		
		if (cursor != null && cursor.moveToFirst()) {
			do {
				 memdata = new MemberData();
				String mobileStr = cursor.getString(cursor
						.getColumnIndex("mobile"));
				String[] mobileArray = mobileStr.split("\\|");
				memdata.setMobile(mobileArray.length >= 1 ? mobileArray[0]
						: null);
				memdata.setOffice(mobileArray.length >= 2 ? mobileArray[1]
						: null);
				memdata.setHome(mobileArray.length >= 3 ? mobileArray[2]
						: null);
				memdata.setDeptid(
						cursor.getString(cursor.getColumnIndex("deptid")));

			} while (cursor.moveToNext());
		}
		MyApplication.isloadingmem=false;
		
		cursor.close();
		
	}
	
	/**
	 * One insert wrapped in its own transaction; if execSQL throws, endTransaction runs without
	 * the success mark, the insert is rolled back and the exception propagates.
	 */
	public synchronized void add(MemberData member) {
		try {
			db.beginTransaction();
			db.execSQL(
					"insert into member (name, sex, position, mobile, office, email, fax, empid, enter_code, enter_name, deptid, deptab, deptname, parentid, deptseq, enterid, empseq, op) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { member.getName(), member.getSex(),
							member.getPosition(), member.getMobile(),
							member.getOffice(), member.getEmail(),
							member.getFax(), member.getEmpid(),
							member.getEnter_code(), member.getEnter_name(),
							member.getDeptid(), member.getDeptab(),
							member.getDeptname(), member.getParentid(),
							member.getDeptseq(), member.getEnterid(),
							member.getEmpseq(), member.getOp() });

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Applies a batch by each member's op code: "a" inserts, "m" updates the row with the same
	 * empid, "d" deletes by empid, and any other code is skipped. The whole list commits or rolls
	 * back together, because a thrown exception skips setTransactionSuccessful.
	 */
	public synchronized void edit(List<MemberData> memberList) {
		try {
			db.beginTransaction();
			for (int i = 0; i < memberList.size(); i++) {
				MemberData member = memberList.get(i);
				String op = member.getOp();
				if ("a".equals(op)) {
					db.execSQL(
							"insert into member (name, sex, position, mobile, office, email, fax, empid, enter_code, enter_name, deptid, deptab, deptname, parentid, deptseq, enterid, empseq, op) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { member.getName(), member.getSex(),
									member.getPosition(), member.getMobile(),
									member.getOffice(), member.getEmail(),
									member.getFax(), member.getEmpid(),
									member.getEnter_code(),
									member.getEnter_name(), member.getDeptid(),
									member.getDeptab(), member.getDeptname(),
									member.getParentid(), member.getDeptseq(),
									member.getEnterid(), member.getEmpseq(),
									member.getOp() });

				} else if ("m".equals(op)) {
					// empid is only the key here and is not rewritten, so a member cannot change
					// empid through this path.
					db.execSQL(
							"update member set name = ?, sex = ?, position = ?, mobile = ?, office = ?, email = ?, fax = ?, enter_code = ?, enter_name = ?, deptid = ?, deptab = ?, deptname = ?, parentid = ?, deptseq = ?, enterid = ?, empseq = ?, op = ? where empid = ?",
							new Object[] { member.getName(), member.getSex(),
									member.getPosition(), member.getMobile(),
									member.getOffice(), member.getEmail(),
									member.getFax(), member.getEnter_code(),
									member.getEnter_name(), member.getDeptid(),
									member.getDeptab(), member.getDeptname(),
									member.getParentid(), member.getDeptseq(),
									member.getEnterid(), member.getEmpseq(),
									member.getOp(), member.getEmpid() });

				} else if ("d".equals(op)) {
					db.execSQL("delete from member where empid = ?",
							new Object[] { member.getEmpid() });
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 通过企业编码查找企业成员
	 * 
	 * @param groupcode
	 */
	public ArrayList<MemberData> findAllMemberByEnterCode(String groupcode) {

		Cursor cursor = null;
		String sql = "select m.* ,d.deptname from member m left join department d on m.deptid = d.deptid and m.enter_code = d.enter_code where m.enter_code=? order by m.empseq";
		cursor = db.rawQuery(sql, new String[] { groupcode });
		if (cursor == null) {
			return null;
		}
		ArrayList<MemberData> list = null;
		if (cursor != null && cursor.moveToFirst()) {
			list = new ArrayList<MemberData>();
			do {
				MemberData data = new MemberData();
				data.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				data.setSex(cursor.getString(cursor
						.getColumnIndex("sex")));
				data.setPosition(cursor.getString(cursor
						.getColumnIndex("position")));
				String mobileStr = cursor.getString(cursor
						.getColumnIndex("mobile"));
				String[] mobileArray = mobileStr.split("\\|");
				data.setMobile(mobileArray.length >= 1 ? mobileArray[0] : null);
				data.setOffice(mobileArray.length >= 2 ? mobileArray[1] : null);
				data.setHome(mobileArray.length >= 3 ? mobileArray[2] : null);
				data.setEmail(cursor.getString(cursor
						.getColumnIndex("email")));
				data.setFax(cursor.getString(cursor
						.getColumnIndex("fax")));
				data.setEmpid(cursor.getString(cursor
						.getColumnIndex("empid")));
				data.setEnter_code(cursor.getString(cursor
						.getColumnIndex("enter_code")));
				data.setEnter_name(cursor.getString(cursor
						.getColumnIndex("enter_name")));
				data.setDeptid(cursor.getString(cursor
						.getColumnIndex("deptid")));
				data.setDeptab(cursor.getString(cursor
						.getColumnIndex("deptab")));
				data.setDeptname(cursor.getString(cursor
						.getColumnIndex("deptname")));
				data.setParentid(cursor.getString(cursor
						.getColumnIndex("parentid")));
				data.setDeptseq(cursor.getString(cursor
						.getColumnIndex("deptseq")));
				data.setEnterid(cursor.getString(cursor
						.getColumnIndex("enterid")));
				data.setEmpseq(cursor.getString(cursor
						.getColumnIndex("empseq")));
				data.setOp(cursor.getString(cursor
						.getColumnIndex("op")));
				list.add(data);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * 通过部门id联系人，仅查询专家
	 * 
	 * @param groupcode
	 * @param deptid
	 */
	public ArrayList<MemberData> findAllYiwenMember(String groupcode,String deptid) {

		Cursor cursor = null;
		String sql = "select m.* ,d.deptname from member m left join department d on m.deptid = d.deptid "
				+ " join yiwen_experts y on m.mobile like '%'||y.expertsId||'%' where m.enter_code=? and m.deptid=? order by m.empseq";
		cursor = db.rawQuery(sql, new String[] { groupcode, deptid });
		if (cursor == null) {
			return null;
		}
		ArrayList<MemberData> list = null;
		if (cursor != null && cursor.moveToFirst()) {
			list = new ArrayList<MemberData>();
			do {
				MemberData data = new MemberData();
				data.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				data.setSex(cursor.getString(cursor
						.getColumnIndex("sex")));
				data.setPosition(cursor.getString(cursor
						.getColumnIndex("position")));
				String mobileStr = cursor.getString(cursor
						.getColumnIndex("mobile"));
				String[] mobileArray = mobileStr.split("\\|");
				data.setMobile(mobileArray.length >= 1 ? mobileArray[0] : null);
				data.setOffice(mobileArray.length >= 2 ? mobileArray[1] : null);
				data.setHome(mobileArray.length >= 3 ? mobileArray[2] : null);
				data.setEmail(cursor.getString(cursor
						.getColumnIndex("email")));
				data.setFax(cursor.getString(cursor
						.getColumnIndex("fax")));
				data.setEmpid(cursor.getString(cursor
						.getColumnIndex("empid")));
				data.setEnter_code(cursor.getString(cursor
						.getColumnIndex("enter_code")));
				data.setEnter_name(cursor.getString(cursor
						.getColumnIndex("enter_name")));
				data.setDeptid(cursor.getString(cursor
						.getColumnIndex("deptid")));
				data.setDeptab(cursor.getString(cursor
						.getColumnIndex("deptab")));
				data.setDeptname(cursor.getString(cursor
						.getColumnIndex("deptname")));
				data.setParentid(cursor.getString(cursor
						.getColumnIndex("parentid")));
				data.setDeptseq(cursor.getString(cursor
						.getColumnIndex("deptseq")));
				data.setEnterid(cursor.getString(cursor
						.getColumnIndex("enterid")));
				data.setEmpseq(cursor.getString(cursor
						.getColumnIndex("empseq")));
				data.setOp(cursor.getString(cursor
						.getColumnIndex("op")));
				list.add(data);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	/*
	 * 跟据部门 deptid 查询层级的数据
	 */
	public ArrayList<MemberData> findAll(String groupcode, String deptid) {

		Cursor cursor = null;
		String sql = "select m.* ,d.deptname from member m left join department d on m.deptid = d.deptid where m.enter_code=? and m.deptid=? order by m.empseq";
		cursor = db.rawQuery(sql, new String[] { groupcode, deptid });
		if (cursor == null) {
			return null;
		}
		ArrayList<MemberData> list = null;
		if (cursor != null && cursor.moveToFirst()) {
			list = new ArrayList<MemberData>();
			do {
				MemberData data = new MemberData();
				data.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				data.setSex(cursor.getString(cursor
						.getColumnIndex("sex")));
				data.setPosition(cursor.getString(cursor
						.getColumnIndex("position")));
				String mobileStr = cursor.getString(cursor
						.getColumnIndex("mobile"));
				String[] mobileArray = mobileStr.split("\\|");
				data.setMobile(mobileArray.length >= 1 ? mobileArray[0] : null);
				data.setOffice(mobileArray.length >= 2 ? mobileArray[1] : null);
				data.setHome(mobileArray.length >= 3 ? mobileArray[2] : null);
				data.setEmail(cursor.getString(cursor
						.getColumnIndex("email")));
				data.setFax(cursor.getString(cursor
						.getColumnIndex("fax")));
				data.setEmpid(cursor.getString(cursor
						.getColumnIndex("empid")));
				data.setEnter_code(cursor.getString(cursor
						.getColumnIndex("enter_code")));
				data.setEnter_name(cursor.getString(cursor
						.getColumnIndex("enter_name")));
				data.setDeptid(cursor.getString(cursor
						.getColumnIndex("deptid")));
				data.setDeptab(cursor.getString(cursor
						.getColumnIndex("deptab")));
				data.setDeptname(cursor.getString(cursor
						.getColumnIndex("deptname")));
				data.setParentid(cursor.getString(cursor
						.getColumnIndex("parentid")));
				data.setDeptseq(cursor.getString(cursor
						.getColumnIndex("deptseq")));
				data.setEnterid(cursor.getString(cursor
						.getColumnIndex("enterid")));
				data.setEmpseq(cursor.getString(cursor
						.getColumnIndex("empseq")));
				data.setOp(cursor.getString(cursor
						.getColumnIndex("op")));
				list.add(data);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	/**
	 * 查询有邮箱的同事
	 * @param groupcode
	 * @param deptid
	 */
	public ArrayList<MemberData> findAllHasMail(String groupcode, String deptid) {

		Cursor cursor = null;
		String sql = "select * from member where enter_code=? and deptid=? order by empseq";
		cursor = db.rawQuery(sql, new String[] { groupcode, deptid });
		if (cursor == null) {
			return null;
		}
		ArrayList<MemberData> list = null;
		if (cursor != null && cursor.moveToFirst()) {
			list = new ArrayList<MemberData>();
			do {
				MemberData data = new MemberData();
				data.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				data.setSex(cursor.getString(cursor
						.getColumnIndex("sex")));
				data.setPosition(cursor.getString(cursor
						.getColumnIndex("position")));
				String mobileStr = cursor.getString(cursor
						.getColumnIndex("mobile"));
				String[] mobileArray = mobileStr.split("\\|");
				data.setMobile(mobileArray.length >= 1 ? mobileArray[0] : null);
				data.setOffice(mobileArray.length >= 2 ? mobileArray[1] : null);
				data.setHome(mobileArray.length >= 3 ? mobileArray[2] : null);
				data.setEmail(cursor.getString(cursor
						.getColumnIndex("email")));
				data.setFax(cursor.getString(cursor
						.getColumnIndex("fax")));
				data.setEmpid(cursor.getString(cursor
						.getColumnIndex("empid")));
				data.setEnter_code(cursor.getString(cursor
						.getColumnIndex("enter_code")));
				data.setEnter_name(cursor.getString(cursor
						.getColumnIndex("enter_name")));
				data.setDeptid(cursor.getString(cursor
						.getColumnIndex("deptid")));
				data.setDeptab(cursor.getString(cursor
						.getColumnIndex("deptab")));
				data.setDeptname(cursor.getString(cursor
						.getColumnIndex("deptname")));
				data.setParentid(cursor.getString(cursor
						.getColumnIndex("parentid")));
				data.setDeptseq(cursor.getString(cursor
						.getColumnIndex("deptseq")));
				data.setEnterid(cursor.getString(cursor
						.getColumnIndex("enterid")));
				data.setEmpseq(cursor.getString(cursor
						.getColumnIndex("empseq")));
				data.setOp(cursor.getString(cursor
						.getColumnIndex("op")));
				if(!TextUtils.isEmpty(data.getEmail()))
					list.add(data);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * 成员总数
	 * 
	 * @param enterCode
	 * @param depCode
	 * @param whereValue "zs" counts members of the department directly
	 */

	public int selectCountToMenNum(String enterCode, String depCode,
			String whereValue) {
		Cursor cursor = null;
		String sql = null;
		if (whereValue.equals("zs")) {
			sql = "select count(*) from member where deptid=? and enter_code = ?";
			cursor = db.rawQuery(
					sql,
					new String[] { depCode,
							enterCode });

		} else {
			if (enterCode != null && enterCode.length() > 0 && depCode != null
					&& depCode.length() > 0) {
				sql = "select mem_num from department where enter_code=? and deptid=?";
				cursor = db.rawQuery(sql, new String[] { enterCode, depCode });
			}
			else if (enterCode != null && enterCode.length() > 0) {
				sql = "select mem_num from org where enter_code=?";
				cursor = db.rawQuery(sql, new String[] { enterCode });
			}
		}
		// Also covers the case where neither stored-count branch applied, which leaves cursor
		// null.
		if (cursor == null) {
			return 0;
		}
		int num = 0;

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				num = cursor.getInt(0);
			}
			cursor.close();
		}

		return num;
	}

	/**
	 * 通过企业编码和员工id查询成员数据
	 * 
	 * @param enterCode
	 * @param empid
	 */
	public MemberData findMem(String enterCode, String empid) {
		if (db == null) {

			return null;
		}
		Cursor cursor = null;
		String sql = "select * from member where enter_code = ? and empid = ?";
		cursor = db.rawQuery(sql, new String[] { enterCode, empid });
		if (cursor == null) {
			return null;
		}
		MemberData data = null;
		try {
			if (cursor != null && cursor.moveToFirst()) {
				data = new MemberData();
				data.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				data.setSex(cursor.getString(cursor
						.getColumnIndex("sex")));
				data.setPosition(cursor.getString(cursor
						.getColumnIndex("position")));
				String mobileStr = cursor.getString(cursor
						.getColumnIndex("mobile"));
				String[] mobileArray = mobileStr.split("\\|");
				data.setMobile(mobileArray.length >= 1 ? mobileArray[0] : null);
				data.setOffice(mobileArray.length >= 2 ? mobileArray[1] : null);
				data.setHome(mobileArray.length >= 3 ? mobileArray[2] : null);
				data.setEmail(cursor.getString(cursor
						.getColumnIndex("email")));
				data.setFax(cursor.getString(cursor
						.getColumnIndex("fax")));
				data.setEmpid(cursor.getString(cursor
						.getColumnIndex("empid")));
				data.setEnter_code(cursor.getString(cursor
						.getColumnIndex("enter_code")));
				data.setEnter_name(cursor.getString(cursor
						.getColumnIndex("enter_name")));
				data.setDeptid(cursor.getString(cursor
						.getColumnIndex("deptid")));
				data.setDeptab(cursor.getString(cursor
						.getColumnIndex("deptab")));
				data.setDeptname(cursor.getString(cursor
						.getColumnIndex("deptname")));
				data.setParentid(cursor.getString(cursor
						.getColumnIndex("parentid")));
				data.setDeptseq(cursor.getString(cursor
						.getColumnIndex("deptseq")));
				data.setEnterid(cursor.getString(cursor
						.getColumnIndex("enterid")));
				data.setEmpseq(cursor.getString(cursor
						.getColumnIndex("empseq")));
				data.setOp(cursor.getString(cursor
						.getColumnIndex("op")));
			}
		} catch (Exception e) {
			data = null;
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return data;
	}

	/**
	 * 查询成员名称
	 * 
	 * @param orgId
	 */
	public ArrayList<String> findName(String orgId) {

		ArrayList<String> retList = new ArrayList<String>();
		String sql = "select name from member where org_id = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { orgId });
		if (cursor == null) {
			return retList;
		}
		if (cursor.moveToFirst()) {
			do {
				retList.add(cursor.getString(cursor
						.getColumnIndex("name")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return retList;
	}
	

	/**
	 * 删除成员
	 * 
	 * @param enterCode
	 */
	public void delAll(String enterCode) {
		db.execSQL("delete from member where enter_code = ?",
				new Object[] { enterCode });
	}

	/**
	 * 删除成员
	 * 
	 */
	public void delAll() {
		db.execSQL("delete from member");
	}

	/**
	 * 修改成员
	 * 
	 * @param data
	 */
	public synchronized void upd(MemberData data) {
		try {
			db.beginTransaction();
			db.execSQL(
					"update member set name = ?, sex = ?, position = ?, mobile = ?, office = ?, email = ?, fax = ?, enter_code = ?, enter_name = ?, deptid = ?, deptab = ?, deptname = ?, parentid = ?, deptseq = ?, enterid = ?, empseq = ?, op = ? where empid = ?",
					new Object[] { data.getName(), data.getSex(),
							data.getPosition(), data.getMobile(),
							data.getOffice(), data.getEmail(),
							data.getFax(), data.getEnter_code(),
							data.getEnter_name(), data.getDeptid(),
							data.getDeptab(), data.getDeptname(),
							data.getParentid(), data.getDeptseq(),
							data.getEnterid(), data.getEmpseq(),
							data.getOp(), data.getEmpid() });

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 删除成员
	 * 
	 * @param data
	 */
	public synchronized void del(MemberData data) {
		try {
			db.beginTransaction();
			db.execSQL("delete from member where empid = ?",
					new Object[] { data.getEmpid() });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 同步数据库
	 * 
	 * @param synData
	 */
	public static synchronized boolean synDatas(SQLiteDatabase db,
			Map<String, List<Object>> synData, String lifeCircleCode) {
		try {
			db.beginTransaction();
			for (String key : synData.keySet()) {
				if ("1".equals(key)) {
					List<Object> orgList = synData.get(key);
					for (int i = 0; i < orgList.size(); i++) {
						Orgnization org = (Orgnization) orgList.get(i);
						ContentValues values = new ContentValues();
						values.put("enter_code",
								org.getEnter_code());
						values.put("enter_name",
								org.getEnter_name());
						// real_name and additional are set only when non-empty, so an empty value
						// leaves the column default on insert.
						if (!TextUtils.isEmpty(org.getReal_name())) {
							values.put("real_name",
									org.getReal_name());
						}
						if (!TextUtils.isEmpty(org.getAdditional())) {
							values.put("additional",
									org.getAdditional());
						}
						db.insert("org", null, values);
					}
				} else if ("2".equals(key)) {
					List<Object> orgList = synData.get(key);
					for (int i = 0; i < orgList.size(); i++) {
						Orgnization org = (Orgnization) orgList.get(i);
						ContentValues values = new ContentValues();
						values.put("enter_name",
								org.getEnter_name());
						// Skipping empty values keeps the stored real_name and additional instead
						// of blanking them on update.
						if (!TextUtils.isEmpty(org.getReal_name())) {
							values.put("real_name",
									org.getReal_name());
						}
						if (!TextUtils.isEmpty(org.getAdditional())) {
							values.put("additional",
									org.getAdditional());
						}
						db.update(
								"org",
								values,
								"enter_code = ?",
								new String[] { org.getEnter_code() });
					}
				} else if ("3".equals(key)) {
					List<Object> orgList = synData.get(key);
					for (int i = 0; i < orgList.size(); i++) {
						Orgnization org = (Orgnization) orgList.get(i);
						// delAllContacts logs and swallows its own errors, so a failure inside it
						// does not abort this transaction.
						delAllContacts(db, org.getEnter_code());
					}
				} else if ("4".equals(key)) {
					List<Object> deptList = synData.get(key);
					for (int i = 0; i < deptList.size(); i++) {
						DepartmentData dept = (DepartmentData) deptList.get(i);
						// New departments start with mem_num "0"; the "5" branch later adds one to
						// it on each update.
						db.execSQL(
								"insert into department (deptid, deptname, deptab, enter_code, parentid, deptseq, mem_num) values (?,?,?,?,?,?,?)",
								new Object[] { dept.getDeptid(),
										dept.getDeptname(), dept.getDeptab(),
										dept.getEnter_code(),
										dept.getParentid(), dept.getDeptseq(),
										"0" });
					}

				} else if ("5".equals(key)) {
					List<Object> deptList = synData.get(key);
					for (int i = 0; i < deptList.size(); i++) {
						DepartmentData dept = (DepartmentData) deptList.get(i);
						// Matched by deptid and enter_code, so the same deptid in another
						// enterprise is left alone; mem_num rises by one on every update applied.
						db.execSQL(
								"update department set deptname = ?, deptab = ?, enter_code = ?, parentid = ?, deptseq = ?, mem_num = mem_num +1 where deptid = ? and enter_code = ?",
								new Object[] { dept.getDeptname(),
										dept.getDeptab(), dept.getEnter_code(),
										dept.getParentid(), dept.getDeptseq(),
										dept.getDeptid(), dept.getEnter_code() });
					}

				} else if ("6".equals(key)) {
					List<Object> deptList = synData.get(key);
					for (int i = 0; i < deptList.size(); i++) {
						DepartmentData dept = (DepartmentData) deptList.get(i);
						delAllContactsByDept(db, dept.getEnter_code(),
								dept.getDeptid());
					}
				} else if ("7".equals(key)) {
					List<Object> memberList = synData.get(key);
					for (int i = 0; i < memberList.size(); i++) {
						MemberData member = (MemberData) memberList.get(i);
						db.execSQL(
								"insert into member (name, sex, position, mobile, office, email, fax, empid, enter_code, enter_name, deptid, deptab, deptname, parentid, deptseq, enterid, empseq, op) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] { member.getName(),
										member.getSex(), member.getPosition(),
										member.getMobile(),
										member.getOffice(),
										member.getEmail(), member.getFax(),
										member.getEmpid(),
										member.getEnter_code(),
										member.getEnter_name(),
										member.getDeptid(),
										member.getDeptab(),
										member.getDeptname(),
										member.getParentid(),
										member.getDeptseq(),
										member.getEnterid(),
										member.getEmpseq(), member.getOp() });
					}

				} else if ("8".equals(key)) {
					List<Object> memberList = synData.get(key);
					for (int i = 0; i < memberList.size(); i++) {
						MemberData member = (MemberData) memberList.get(i);
						// Members are matched by mobile and enter_code, not empid, so the row is
						// found through the number sent in the update itself.
						db.execSQL(
								"update member set name = ?, sex = ?, position = ?, mobile = ?, office = ?, email = ?, fax = ?, enter_code = ?, enter_name = ?, deptid = ?, deptab = ?, deptname = ?, parentid = ?, deptseq = ?, enterid = ?, empseq = ?, op = ? where mobile = ? and enter_code = ?",
								new Object[] { member.getName(),
										member.getSex(), member.getPosition(),
										member.getMobile(),
										member.getOffice(),
										member.getEmail(), member.getFax(),
										member.getEnter_code(),
										member.getEnter_name(),
										member.getDeptid(),
										member.getDeptab(),
										member.getDeptname(),
										member.getParentid(),
										member.getDeptseq(),
										member.getEnterid(),
										member.getEmpseq(), member.getOp(),
										member.getMobile(),
										member.getEnter_code() });
					}

				} else if ("9".equals(key)) {
					List<Object> memberList = synData.get(key);
					for (int i = 0; i < memberList.size(); i++) {
						MemberData member = (MemberData) memberList.get(i);
						delAllContactsByMem(db, member.getEnter_code(),
								member.getEmpid(), member.getMobile());
					}

				}
			}
			// Org member counts are recomputed after all steps and before commit, so they reflect
			// inserts and deletes from this batch; department mem_num is not recomputed here.
			initMemNum(db);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
			return false;
		} finally {
			db.endTransaction();
		}
		return true;
	}

	/**
	 * 删除所有联系人
	 */
	public synchronized boolean delAllContacts() {
		try {
			db.beginTransaction();
			db.execSQL("delete from myapp");
			db.execSQL("delete from current");
			db.execSQL("delete from attention");
			db.execSQL("delete from recommend");
			db.execSQL("delete from member");
			db.execSQL("delete from department");
			db.execSQL("delete from org");
			db.execSQL("delete from deproom_relation");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
			return false;
		} finally {
			// endTransaction is guarded so a failure there cannot turn a completed clear into an
			// exception.
			try {
				db.endTransaction();
			} catch (Exception e) {

			}
		}
		return true;

	}

	/**
	 * Deletes one enterprise's rows from seven tables in a fixed order with no transaction of its
	 * own, so it relies on the caller's. deproom_relation is not touched here, unlike the full
	 * clear.
	 */
	private static synchronized void delAllContacts(SQLiteDatabase db,
			String lifeCircleCode) {
		try {
			db.execSQL("delete from myapp where enter_code = ?",
					new Object[] { lifeCircleCode });
			db.execSQL("delete from current where enter_code = ?",
					new Object[] { lifeCircleCode });
			db.execSQL("delete from attention where enter_code = ?",
					new Object[] { lifeCircleCode });
			db.execSQL("delete from recommend where enter_code = ?",
					new Object[] { lifeCircleCode });
			db.execSQL("delete from member where enter_code = ?",
					new Object[] { lifeCircleCode });
			db.execSQL("delete from department where enter_code = ?",
					new Object[] { lifeCircleCode });
			db.execSQL("delete from org where enter_code = ?",
					new Object[] { lifeCircleCode });
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		}
	}

	/**
	 * Removes only the department row; members that pointed at that deptid stay in the member
	 * table.
	 */
	private static synchronized void delAllContactsByDept(SQLiteDatabase db,
			String lifeCircleCode, String deptId) {
		db.execSQL(
				"delete from department where enter_code = ? and deptid = ?",
				new Object[] { lifeCircleCode, deptId });
	}

	/**
	 * Related rows are removed by empid, but the member row itself by mobile, so both values must
	 * be set on the MemberData passed in.
	 */
	private static synchronized void delAllContactsByMem(SQLiteDatabase db,
			String lifeCircleCode, String empid, String mobile) {
		db.execSQL("delete from current where enter_code = ? and empid = ?",
				new Object[] { lifeCircleCode, empid });
		db.execSQL("delete from attention where enter_code = ? and empid = ?",
				new Object[] { lifeCircleCode, empid });
		db.execSQL("delete from recommend where enter_code = ? and empid = ?",
				new Object[] { lifeCircleCode, empid });
		db.execSQL(
				"delete from member where mobile = ? and enter_code = ?",
				new Object[] { mobile, lifeCircleCode });
	}

	/**
	 * Every org is updated. An org whose members are all gone gets mem_num 0.
	 */
	public static void initMemNum(SQLiteDatabase db) {
		String orgSql = "update org set mem_num = (select count(*) from member where member.enter_code = org.enter_code)";
		db.execSQL(orgSql);
	}

	/**
	 * Reads columns by position after _id, so the select list order must match the setters: deptid
	 * 1, deptname 2, deptab 3, enter_code 4, parentid 5, deptseq 6. Returns an empty list when the
	 * table is empty.
	 */
	private static ArrayList<DepartmentData> getAllDept(SQLiteDatabase db) {

		ArrayList<DepartmentData> retList = new ArrayList<DepartmentData>();
		Cursor cursor = null;
		String sql = "select _id,deptid,deptname,deptab,enter_code,parentid,deptseq from department";
		cursor = db.rawQuery(sql, null);
		if (cursor == null) {
			return retList;
		}
		if (cursor != null && cursor.moveToFirst()) {
			do {
				DepartmentData data = new DepartmentData();
				data.setDeptid(cursor.getString(1));

				data.setDeptname(cursor.getString(2));

				data.setDeptab(cursor.getString(3));
				data.setEnter_code(cursor.getString(4));

				data.setParentid(cursor.getString(5));

				data.setDeptseq(cursor.getString(6));

				retList.add(data);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return retList;
	}

	/**
	 * Loads only enter_code and deptid per member; returns null, not an empty list, when the table
	 * is empty.
	 */
	private static ArrayList<MemberData> getAllMems(SQLiteDatabase db) {
		Cursor cursor = null;
		String sql = "select _id,enter_code,deptid from member";
		cursor = db.rawQuery(sql, null);
		if (cursor == null) {
			return null;
		}
		ArrayList<MemberData> list = null;
		if (cursor != null && cursor.moveToFirst()) {
			list = new ArrayList<MemberData>();
			do {
				MemberData data = new MemberData();
				data.setEnter_code(cursor.getString(cursor
						.getColumnIndex("enter_code")));
				data.setDeptid(cursor.getString(cursor
						.getColumnIndex("deptid")));
				list.add(data);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * Runs caller-built statements in order as one transaction; the first failure rolls back all
	 * of them and returns false. The finally block always clears sqlList, so the caller's list is
	 * empty afterwards whether or not the batch succeeded, and it then requests a garbage
	 * collection.
	 */
	public static synchronized boolean sysDataNewMethod(SQLiteDatabase db,
			List<String> sqlList, int orgListSize, int memListSize) {

		try {
			db.beginTransaction();
			for (int i = 0; i < sqlList.size(); i++) {
				db.execSQL(sqlList.get(i));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

			Log.e("com.ralreno.yiwen", e.getMessage(), e);
			return false;
		} finally {
			sqlList.clear();
			db.endTransaction();
			System.gc();
		}
		return true;
	}

	/**
	 * Lists experts with their department, excluding the member whose mobile equals mobileNums.
	 * Type "3" treats deptId as a comma list bound through bindList; any other type matches
	 * departments whose group_path contains deptId. Returns null on a closed helper or no rows.
	 */
	public ArrayList<DepartmentData> findMemberInDep(String lifeCircleCode,
			String deptId, String type, String mobileNums) {
		ArrayList<DepartmentData> retList = null;
		if (db == null) {
			return null;
		}
		Cursor cursor = null;
		if (type.equals("3")) {
			ArrayList<String> args = new ArrayList<String>();
			// The enter_code and excluded mobile must be added before bindList appends the
			// department ids, matching the order of the placeholders in the SQL.
			args.add(lifeCircleCode);
			args.add(mobileNums);
			String sql = "select d.deptid,m.empid,m.name,m.is_expert,m.mobile from member m,member_depart d,department s where m.is_expert = 'Y' "
					+ "and m.empid = d.empid and m.enter_code=? and m.mobile != ? and s.deptid = d.deptid and d.deptid in ("
					+ bindList(deptId, args) + ")";
			cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		} else {
			String sql = "select d.deptid,m.empid,m.name,m.is_expert,m.mobile from member m,member_depart d,department s where m.is_expert = 'Y' "
					+ "and m.empid = d.empid and m.enter_code=? and m.mobile != ? and s.deptid = d.deptid and s.group_path like ?";
			cursor = db.rawQuery(sql, new String[] { lifeCircleCode,
					mobileNums, "%" + deptId + "%" });
		}
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				retList = new ArrayList<DepartmentData>();
				do {
					DepartmentData data = new DepartmentData();
					// The node id is the empid with "0" appended and the parent is the department
					// id, so the expert appears as a child node of its department.
					data.setDeptid(cursor.getString(cursor
							.getColumnIndex("empid")) + "0");
					data.setDeptname(cursor.getString(cursor
							.getColumnIndex("name")));
					data.setParentid(cursor.getString(cursor
							.getColumnIndex("deptid")));
					data.setMobile(cursor.getString(cursor
							.getColumnIndex("mobile")));
					data.setExpert(true);
					retList.add(data);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return retList;
	}

	/**
	 * 数据库批量操作
	 * 
	 * @param db
	 * @param sqls
	 */
	public static synchronized boolean insertAllSql(SQLiteDatabase db,
			ArrayList<String> sqls) {

		try {
			db.beginTransaction();
			for (int i = 0; i < sqls.size(); i++) {
				db.execSQL(sqls.get(i));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
			return false;
		} finally {
			db.endTransaction();
		}
		return true;
	}

	/**
	 * 通过手机号查询专家名称和id
	 * 
	 * @param id
	 */
	public ArrayList<DepartmentData> findExpertsByIds(List<String> id) {
		String sql;
		Cursor cursor = null;
		ArrayList<DepartmentData> list = null;
		DepartmentData data = null;
		if (id != null) {
			String empIDs="";
			ArrayList<String> args = new ArrayList<String>();
			for (int i = 0; i < id.size(); i++) {
				// skip the current user's own number
				if(!(AccountData.getInstance().getBindphonenumber()).equals(id.get(i))){
				// The first kept number gets a bare "?" and each later one ",?", so three kept
				// numbers produce "?,?,?" with args holding the same three values in order.
				if(empIDs==""){
					empIDs+="?";
				}else{
					empIDs+=",?";
				}
				args.add(id.get(i));
				}
			}
			sql = "select m.name,m.mobile,m.empid,m.enter_code from member m where m.mobile in ("+empIDs+")";
			cursor = db.rawQuery(sql,args.toArray(new String[args.size()]));
			if (cursor == null) {
				return null;
			}
	
			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<DepartmentData>();
				do {
					data = new DepartmentData();
								data.setDeptname(cursor.getString(cursor
									.getColumnIndex("name")));
							data.setDeptid(cursor.getString(cursor
									.getColumnIndex("empid")));
											
							data.setParentid("0");

							data.setMobile(cursor.getString(cursor
									.getColumnIndex("mobile")));
							
							data.setExpert(true);
	
					list.add(data);
				} while (cursor.moveToNext());
			}
			cursor.close();
	}		

		return list;
	}

	/**
	 * Follows member to member_depart to department and returns the first department of a member
	 * whose mobile contains the text. Only deptid, enter_code and deptname are filled; null on no
	 * match or a read error.
	 */
	public DepartmentData getDepByMobile(String mobile) {
		DepartmentData data = null;
		Cursor query = db
				.rawQuery(
						"select m.* from member t,department m,member_depart d where d.empid = t.empid and m.deptid = d.deptid and t.mobile like ?",
						new String[] { "%" + mobile
								+ "%" });
		if (query == null) {
			return null;
		}
		try {
			if (query != null && query.moveToFirst()) {
				data = new DepartmentData();
				data.setDeptid(query.getString(query
						.getColumnIndex("deptid")));
				data.setEnter_code(query.getString(query
						.getColumnIndex("enter_code")));
				data.setDeptname(query.getString(query
						.getColumnIndex("deptname")));
			}
		} catch (Exception e) {
			data = null;
		} finally {
			if (query != null) {
				try {
					query.close();
				} catch (Exception e) {
				}
			}
		}
		return data;
	}
	/**
	 * Builds a flat node list for a tree view. For type "3" a three-part UNION returns departments
	 * (datatype 0), expert virtual groups under them (1) and experts in those groups (2); other
	 * types read the precomputed dep_tree table. Returns null when the helper is closed or no row
	 * comes back.
	 */
	public ArrayList<DepartmentData> findNodeTreeFromDB(String lifeCircleCode,
			String deptId, String type, String empId) {
		ArrayList<DepartmentData> departmentData = null;
		if (db == null) {
			return null;
		}

		Cursor cursor = null;
		if (type.equals("3")) {
			ArrayList<String> args = new ArrayList<String>();
			// bindList is called three times while this string is concatenated left to right, so
			// args receives the department ids three times in the same order as the three IN
			// lists.
			String sql = "select s.parentid pid,s.deptid cid,s.deptname name,"
					+ "'' mobile, group_path cityid,0 datatype,'' did,deptseq seq from "
					+ "department s where s.deptid in ("+bindList(deptId, args)+") "
					+ "union select distinct(mm.deptid) pid,ss.vgroudid cid, "
					+ "ss.name name,'' mobile,mm.group_path cityid,1 datatype,mm.deptid did,ss.vgroudseq seq from ("
					+ "select m.empid,m.name,m.mobile,s.deptid,s.group_path from member m,member_depart d,department s where m.empid = d.empid "
					+ "and d.deptid = s.deptid and m.is_expert = 'Y' and s.deptid in ("+bindList(deptId, args)+")) "
					+ "mm,member_virtual dd,virtual_group ss where mm.empid = dd.empid and dd.vgrouid = ss.vgroudid "
					+ "and ss.sub_type = 1001 group by cid,pid union select distinct(ss.vgroudid) pid, mm.empid cid,"
					+ "mm.name name,mm.mobile mobile,group_path cityid,2 datatype,mm.deptid did,0 seq from ("
					+ "select m.empid,m.name,m.mobile,s.deptid,s.group_path from member m,member_depart d,department s where m.empid = d.empid "
					+ "and d.deptid = s.deptid and m.is_expert = 'Y' and s.deptid in ("+bindList(deptId, args)+")"+" and m.mobile != ?) "
					+ "mm,member_virtual dd,virtual_group ss where mm.empid = dd.empid and dd.vgrouid = ss.vgroudid and ss.sub_type = 1001 order by seq";
			// Added after all bindList calls because the final "m.mobile != ?" is the last
			// placeholder in the statement.
			args.add(empId);
			cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		} else {
			String sql = "select * from dep_tree where cityid like ? and cid !=?";
			cursor = db.rawQuery(sql, new String[] { "%" + deptId + "%",
					deptId });
		}
		if (cursor != null) {
			ArrayList<DepartmentData> departmentDatas = null;
			if (cursor.moveToFirst()) {
				departmentData = new ArrayList<DepartmentData>();
				departmentDatas = new ArrayList<DepartmentData>();
				do {
					DepartmentData data = new DepartmentData();
					String datatype = cursor.getString(cursor
							.getColumnIndex("datatype"));
					data.setNodeType(datatype);
					String did = cursor.getString(cursor
							.getColumnIndex("did"));
					// Suffixes keep ids of different node kinds apart: department 12 becomes
					// "12d", virtual group 7 found under department 12 becomes "7p12", and member
					// 99 stays "99m".
					if("0".equals(datatype)){	
					data.setDeptid(cursor.getString(cursor
							.getColumnIndex("cid"))+"d");
					}
					else if("1".equals(datatype)){
						data.setDeptid(cursor.getString(cursor
								.getColumnIndex("cid"))+"p"+did);
					}
					else if("2".equals(datatype)){
						data.setDeptid(cursor.getString(cursor
								.getColumnIndex("cid"))+"m");
					}					
					data.setDeptname(cursor.getString(cursor
							.getColumnIndex("name")));
					// Departments and groups hang under a "d" id, while members hang under their
					// group's "p" id with the same did, so member 99 in group 7 of department 12
					// gets parent "7p12".
					if("0".equals(datatype)){
					data.setParentid(cursor.getString(cursor
							.getColumnIndex("pid"))+"d");
					}
					else if("1".equals(datatype)){
					data.setParentid(cursor.getString(cursor
							.getColumnIndex("pid"))+"d");
				}
					else if("2".equals(datatype)){
						data.setParentid(cursor.getString(cursor
								.getColumnIndex("pid"))+"p"+did);
					}	
					data.setMobile(cursor.getString(cursor
							.getColumnIndex("mobile")));
					if ("2".equals(datatype)) {
						data.setExpert(true);
					}else {
						data.setExpert(false);
					}
					// 将专家数据放到最后
					if ("2".equals(datatype)) {
						departmentDatas.add(data);
					} else {
						departmentData.add(data);
					}
				} while (cursor.moveToNext());
			}
			// 将专家名字按照拼音排序
			if (departmentDatas != null && departmentDatas.size() > 0) {
				// Sorted by name with the China-locale collator, then appended to the main list,
				// which is non-null here because rows were read.
				Collections.sort(departmentDatas, new SortChineseName());
				departmentData.addAll(departmentDatas);
			}
			cursor.close();
		}
		return departmentData;
	}

	/**
	 * The first bound argument is the enter_code literal below, then one argument per
	 * comma-separated entry of mobile. Each matching expert becomes a node with parent "0"; the
	 * result is null when no row matches.
	 */
	public ArrayList<DepartmentData> findExpertNameById(String mobile) {
		ArrayList<String> args = new ArrayList<String>();
		args.add("9833000055347492");
		String sql = "select m.empid,m.name,m.mobile from member m where m.enter_code = ? and m.is_expert = 'Y' and m.mobile in ("+bindList(mobile, args)+")";
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
		ArrayList<DepartmentData> departmentData = null;
		if(cursor!=null){
			if(cursor.moveToFirst()){
				departmentData = new ArrayList<DepartmentData>();
				do{
					DepartmentData data = new DepartmentData();
					data.setDeptid(cursor.getString(cursor
							.getColumnIndex("empid")));
					data.setDeptname(cursor.getString(cursor
							.getColumnIndex("name")));
					data.setParentid("0");
					data.setMobile(cursor.getString(cursor
							.getColumnIndex("mobile")));
					data.setExpert(true);
					departmentData.add(data);
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		return departmentData;
	}
	/**
	 * Splits a comma list into one "?" per entry, appending each trimmed value to args in order. A
	 * value wrapped in single quotes is unwrapped and doubled quotes collapsed, so "'a''b', c"
	 * adds "a'b" and "c" and returns "?,?". A null list adds nothing and returns "".
	 */
	private static String bindList(String list, List<String> args) {
		StringBuilder placeholders = new StringBuilder();
		if (list == null) {
			return "";
		}
		for (String part : list.split(",")) {
			String value = part.trim();
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1).replace("''", "'");
			}
			if (placeholders.length() > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
			args.add(value);
		}
		return placeholders.toString();
	}

	/**
	 * Orders nodes by deptname using the China-locale collator, returning only -1, 0 or 1. As an
	 * inner class it needs an enclosing MemberHelper, which findNodeTreeFromDB provides.
	 */
	public class SortChineseName implements Comparator<DepartmentData> {
		/**
		 * A separate collator for each comparator instance, reused for every comparison in one
		 * sort.
		 */
		Collator cmp = Collator.getInstance(Locale.CHINA);

		@Override
		public int compare(DepartmentData arg0, DepartmentData arg1) {
			if (cmp.compare(arg0.getDeptname(),
					arg1.getDeptname()) > 0) {
				return 1;
			} else if (cmp.compare(arg0.getDeptname(),
					arg1.getDeptname()) < 0) {
				return -1;
			} else {
				return 0;
			}
		}

	}
}
