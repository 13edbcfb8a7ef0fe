/*
 * Stores and reads expert records in the yiwen_experts table of the database that DatabaseMan
 * hands out for a table prefix, and joins them with the member and department tables to build
 * MemberData, DepartmentData and TitleTopCenterData lists. A sync first clears rows with
 * delYiwenExpertTable, then add inserts the fetched list and stamps one shared upd_time that
 * findUpdateTime later reads back. The defaultislocal flag marks the default group;
 * updateDefaultDepgroupid sets it and findDefaultDepgroupid reads it. Online state is reset with
 * clearYiwenExpertOnlineState and then set for given ids with setExpertOnline. All methods share
 * the single db handle, so close must come last.
 */
package com.ralreno.yiwen.bean.db;

import android.database.Cursor;
import android.util.Log;

import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.DepartmentData;
import com.ralreno.yiwen.bean.FindExpertData;
import com.ralreno.yiwen.bean.MemberData;
import com.ralreno.yiwen.bean.TitleTopCenterData;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ExpertsHelper {
	/**
	 * Set to null by close; any method called after that dereferences null and throws.
	 */
	private SQLiteDatabase db;

	/**
	 * The handle comes from the DatabaseMan singleton keyed by tablePre, so helpers built with the
	 * same prefix may share one database.
	 */
	public ExpertsHelper(String tablePre) {
		db = DatabaseMan.getInstance().getDB(tablePre);
	}

	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
			db = null;
		}
	}
	
	/**
	 * Only the insert path and the delete methods are synchronized, so their transactions on the
	 * shared handle do not interleave with each other.
	 */
	public synchronized void add(ArrayList<FindExpertData> list,String depgroupid){
		try {
			db.beginTransaction();
			for (FindExpertData data : list) {
				// A depgroupid of "-1" disables the filter and inserts every entry; otherwise
				// entries of other groups are skipped, e.g. group "5" keeps only items whose
				// getDepgroupid() is "5".
				if(!"-1".equals(depgroupid) && !data.getDepgroupid().equals(depgroupid))
					continue;
				db.execSQL("insert into yiwen_experts (expertsId,dempid,professionalId,depgroupid,defaultislocal,upd_time,sort,parentid,desc,icr,isdeptinterface) values (?,?,?,?,?,?,?,?,?,?,?)",
						new Object[]{data.getExpertsId(),data.getDempid(),data.getProfessionalId(),
								data.getDepgroupid(),data.getDefaultislocal(),data.getUpd_time(),
								data.getSort(),data.getParentid(),data.getDesc(),data.getIcr(),data.getIsDeptInterface()});
			}
			// Every row in the table, old or new, gets the first list item's upd_time, so
			// findUpdateTime can read any single row; an empty list throws here and the
			// transaction rolls back.
			db.execSQL(
					"update yiwen_experts set upd_time = ?",
					new Object[] {
							list.get(0).getUpd_time()});
			// Without this call endTransaction rolls back, so any exception in the inserts
			// discards the whole batch.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			db.endTransaction();
		}
	}
	
	public String findDefaultDepgroupid() {
		// "-1" is what add treats as no group filter, and it is returned when no row has
		// defaultislocal = 1 or the query fails.
		String result = "-1";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select depgroupid from yiwen_experts where defaultislocal=?", new String[] {
						"1"});
			if (cursor != null) {
				if (cursor != null && cursor.moveToFirst()) {													
					// Only the first matching row is read; if several rows carry the flag, which
					// one wins depends on the row order SQLite returns.
					result = cursor.getString(cursor.getColumnIndex("depgroupid"));
				}
			}
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public void updateDefaultDepgroupid(String entCode,String depgroupid){
		try {
			// Clearing all flags first keeps at most one group marked, provided depgroupid names
			// one group; the two updates run outside a transaction, so a failure between them
			// leaves no default.
			db.execSQL("update yiwen_experts set defaultislocal = ?", new Object[]{"0"});
			db.execSQL("update yiwen_experts set defaultislocal = ? where depgroupid = ?", new Object[]{"1",depgroupid});
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		}
	}
	
	public String findUpdateTime() {
		// An empty string means the table has no rows or the query failed.
		String result = "";
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"select upd_time from yiwen_experts",
							null);
			if (cursor != null) {
				if (cursor != null && cursor.moveToFirst()) {													
					result = cursor
							.getString(cursor
									.getColumnIndex("upd_time"));
				}
			}
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	public ArrayList<MemberData> findAllExpertsMemberBydepgroupid(
			String enter_code,String depgroupid) {
		// Rows whose expertsId equals the bound phone number are excluded in the query, so the
		// current account never lists itself.
		ArrayList<MemberData> memberarrlist = new ArrayList<MemberData>();
		Cursor cursor = db
				.rawQuery(
						"select m.name,m.position,m.mobile,m.deptid,m.deptname,m.parentid,y.isonline,y.desc,y.icr,y.isdeptinterface from member m join yiwen_experts y on m.mobile = y.expertsId where m.enter_code=? and y.depgroupid=? and y.expertsId!=?",
						new String[] { enter_code,depgroupid,
								AccountData.getInstance()
										.getBindphonenumber() });
		if (cursor == null) {
			return null;
		}
		if (cursor != null && cursor.moveToFirst()) {
			do {
				MemberData member = new MemberData();
				member.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				member.setPosition(cursor.getString(cursor
						.getColumnIndex("position")));
				String mobile = cursor.getString(cursor
						.getColumnIndex("mobile"));
				// The mobile column packs up to three numbers split on "|"; e.g. "a|b|c" gives
				// mobile a, office b, home c, while "a||" yields only ["a"] because split drops
				// trailing empties, so office and home stay null.
				String[] makemobiles = mobile.split("\\|");
				member.setMobile(makemobiles.length >= 1 ? makemobiles[0]
						: null);

				member.setOffice(makemobiles.length >= 2 ? makemobiles[1]
						: null);
				member.setHome(makemobiles.length >= 3 ? makemobiles[2]
						: null);
				member.setDeptid(cursor.getString(cursor
						.getColumnIndex("deptid")));
				member.setDeptname(cursor.getString(cursor
						.getColumnIndex("deptname")));
				member.setParentid(cursor.getString(cursor
						.getColumnIndex("parentid")));				
				member.setIsonline("0"
						);
				member.setDesc(cursor.getString(cursor
						.getColumnIndex("desc")));
				member.setIcr(cursor.getString(cursor
						.getColumnIndex("icr")));
				member.setIsDeptInterface(cursor.getString(cursor
						.getColumnIndex("isdeptinterface")));
				memberarrlist.add(member);
			} while (cursor.moveToNext());
		}
		// The cursor is closed only on this path; an exception while reading rows leaves it open.
		cursor.close();
		return memberarrlist;
	}
	
	public ArrayList<DepartmentData> findAllDepartBydepgroupid(
			String enter_code,String depgroupid) {
		// Experts are matched to departments through dempid here, while
		// findAllProfessionalBydepgroupid joins on professionalId instead.
		Cursor cursor = db
				.rawQuery(
						"select m.deptid,m.deptname,m.enter_code,m.parentid,y.desc from department m join yiwen_experts y on m.deptid = y.dempid where m.enter_code=? and y.depgroupid=?",
						new String[] { enter_code,depgroupid });
		// Unlike the member lookups, this returns an empty list, never null, when the cursor is
		// null or has no rows.
		ArrayList<DepartmentData> departarrlist = new ArrayList<DepartmentData>();
		if (cursor != null){
			if(cursor.moveToFirst()){
				do {
					DepartmentData departmentData = new DepartmentData();
					departmentData.setDeptid(cursor.getString(cursor
							.getColumnIndex("deptid")));
					departmentData.setDeptname(cursor.getString(cursor
							.getColumnIndex("deptname")));
					departmentData.setEnter_code(cursor.getString(cursor
							.getColumnIndex("enter_code")));
					departmentData.setParentid(cursor.getString(cursor
							.getColumnIndex("parentid")));
					departmentData.setDesc(cursor.getString(cursor
							.getColumnIndex("desc")));
					departarrlist.add(departmentData);
				} while (cursor.moveToNext());				
			}
			cursor.close();
		}
				
		return departarrlist;
	}
	
	public ArrayList<DepartmentData> findAllProfessionalBydepgroupid(
			String enter_code,String depgroupid) {
		// Same mapping as findAllDepartBydepgroupid, but departments are joined on the expert's
		// professionalId column.
		Cursor cursor = db
				.rawQuery(
						"select m.deptid,m.deptname,m.enter_code,m.parentid,y.desc from department m join yiwen_experts y on m.deptid = y.professionalId  where m.enter_code=? and y.depgroupid=?",
						new String[] { enter_code,depgroupid});
		ArrayList<DepartmentData> departarrlist = new ArrayList<DepartmentData>();
		if (cursor != null){
			if(cursor.moveToFirst()){
				do {
					String deptid = cursor.getString(cursor.getColumnIndex("deptid"));
					
					DepartmentData departmentData = new DepartmentData();
					departmentData.setDeptid(deptid);
					departmentData.setDeptname(cursor.getString(cursor
							.getColumnIndex("deptname")));
					departmentData.setEnter_code(cursor.getString(cursor
							.getColumnIndex("enter_code")));
					departmentData.setParentid(cursor.getString(cursor
							.getColumnIndex("parentid")));
					departmentData.setDesc(cursor.getString(cursor
							.getColumnIndex("desc")));
					departarrlist.add(departmentData);
				} while (cursor.moveToNext());				
			}
			cursor.close();
		}
				
		return departarrlist;
	}
	
	public ArrayList<TitleTopCenterData> findAllDepGroup(String enter_code) {
		Cursor cursor = db
				.rawQuery(
						"select distinct m.deptid,m.deptname,y.sort from department m join yiwen_experts y on m.deptid = y.depgroupid  where m.enter_code= ? order by y.sort asc",
						new String[] { enter_code });
		if (cursor == null) {
			return null;
		}
		// Stays null when the query returns no rows, so callers get null rather than an empty list
		// in that case.
		ArrayList<TitleTopCenterData> TitleTopCenterDatalist = null;
		if (cursor != null && cursor.moveToFirst()) {
			TitleTopCenterDatalist = new ArrayList<TitleTopCenterData>();
			do {
				String deptid = cursor
						.getString(cursor.getColumnIndex("deptid"));
				String deptname = cursor.getString(cursor.getColumnIndex("deptname"));
				String sort = cursor.getString(cursor.getColumnIndex("sort"));
				// continue inside do-while jumps to cursor.moveToNext(), so groups with an empty
				// id or the "-1" sentinel are skipped without ending the loop.
				if (StringUtils2.isNull(deptid) || "-1".equals(deptid)) {
					continue;
				}			
				
				TitleTopCenterData data = new TitleTopCenterData();
				data.dempGroupId = deptid;
				data.dempGroupName = deptname;
				data.sort = sort;
				TitleTopCenterDatalist.add(data);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return TitleTopCenterDatalist;
	}
	
	public synchronized boolean delYiwenExpertTable(){
		boolean result = true;
		try {
			// Returns false when the delete throws; the transaction then ends without success and
			// nothing is removed.
			db.beginTransaction();
			db.execSQL("delete from yiwen_experts");
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
			result = false;
		} finally {
				try {
					// Exceptions from endTransaction are swallowed so the boolean result is still
					// returned.
					db.endTransaction();
				} catch (Exception e) {
				}
		}
		return result;
	}
	
	/**
	 * Removes only one group's rows, letting add refresh a single group without touching the
	 * others.
	 */
	public synchronized boolean delYiwenExpertTable(String depgroupid){
		boolean result = true;
		try {
			db.beginTransaction();
			db.execSQL("delete from yiwen_experts where depgroupid = ?",
					new Object[]{depgroupid});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
			result = false;
		} finally {
				try {
					db.endTransaction();
				} catch (Exception e) {
				}
		}
		return result;
	}
	
	public ArrayList<MemberData> findExpertsByIds(
			String enter_code,List<String> expertisIds) {
		ArrayList<MemberData> memberarrlist = new ArrayList<MemberData>();
		if(expertisIds != null){
			String inVales = "";
			for (int i = 0; i < expertisIds.size(); i++) {
				// The current account's own number is skipped, so it never appears in the result
				// even if passed in.
				if(AccountData.getInstance().getBindphonenumber().equals(expertisIds.get(i)))
					continue;
				// quotes inside an id are doubled so it stays a single SQL literal
				String id = String.valueOf(expertisIds.get(i)).replace("'", "''");
				// Reference comparison with "" is true only while inVales is still the initial
				// literal, so the first id gets no leading comma; e.g. ids x and y build 'x','y'.
				if(inVales == "")
					inVales = inVales + "'"+id+"'";
				else
					inVales = inVales + ",'"+id+"'";
			}
			// The id list is inlined in the SQL while enter_code is bound; rows come back in
			// insertion order of yiwen_experts, not in the order of expertisIds.
			String sql = "select m.name,m.sex,m.position,m.mobile,m.empid,m.enter_code,m.enter_name,m.deptid,m.deptname,m.parentid,y.isonline,y.icr,y.isdeptinterface from member m join yiwen_experts y on m.mobile = y.expertsId where m.enter_code=? and y.expertsId in ("+inVales+") order by y._id";
			Cursor cursor = db.rawQuery(sql, new String[] { enter_code });
			if (cursor == null) {
				return null;
			}
			if (cursor != null && cursor.moveToFirst()) {
				do {
					MemberData member = new MemberData();
					member.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					member.setSex(cursor.getString(cursor
							.getColumnIndex("sex")));
					member.setPosition(cursor.getString(cursor
							.getColumnIndex("position")));
					String mobile = cursor.getString(cursor
							.getColumnIndex("mobile"));
					String[] makemobiles = mobile.split("\\|");
					member.setMobile(makemobiles.length >= 1 ? makemobiles[0]
							: null);

					member.setOffice(makemobiles.length >= 2 ? makemobiles[1]
							: null);
					member.setHome(makemobiles.length >= 3 ? makemobiles[2]
							: null);
					member.setEmpid(cursor.getString(cursor
							.getColumnIndex("empid")));
					member.setEnter_code(cursor.getString(cursor
							.getColumnIndex("enter_code")));
					member.setEnter_name(cursor.getString(cursor
							.getColumnIndex("enter_name")));
					member.setDeptid(cursor.getString(cursor
							.getColumnIndex("deptid")));
					member.setDeptname(cursor.getString(cursor
							.getColumnIndex("deptname")));
					member.setParentid(cursor.getString(cursor
							.getColumnIndex("parentid")));
					// Unlike findAllExpertsMemberBydepgroupid, the stored isonline value is read
					// here, so results reflect setExpertOnline.
					member.setIsonline(cursor.getString(cursor
							.getColumnIndex("isonline")));
					member.setIcr(cursor.getString(cursor
							.getColumnIndex("icr")));
					member.setIsDeptInterface(cursor.getString(cursor
							.getColumnIndex("isdeptinterface")));
					memberarrlist.add(member);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		// A null expertisIds yields an empty list, while a null cursor yields null.
		return memberarrlist;
	}
	
	public void clearYiwenExpertOnlineState(){
		try {
			// Resets every expert to offline; setExpertOnline is then expected to mark the current
			// online ids as 1.
			db.execSQL("update yiwen_experts set isonline = ?", new Object[]{0});
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		}
	}
	
	public void setExpertOnline(ArrayList<String> expertisIds){
		String inVales = "";
		// Builds the same quoted, comma-separated literal list as findExpertsByIds, but without
		// skipping the current account.
		for (int i = 0; i < expertisIds.size(); i++) {
			// quotes inside an id are doubled so it stays a single SQL literal
			String id = String.valueOf(expertisIds.get(i)).replace("'", "''");
			if(inVales == "")
				inVales = inVales + "'"+id+"'";
			else
				inVales = inVales + ",'"+id+"'";
		}
		try {
			String sql = "update yiwen_experts set isonline = ? where expertsId in ("+inVales+")";
			// Only isonline is bound; errors are logged and swallowed, so the caller cannot tell
			// whether any row was updated.
			db.execSQL(sql, new Object[]{1});
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		}
	}
}
