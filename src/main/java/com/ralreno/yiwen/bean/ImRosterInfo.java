/*
 * Tracks whether a user id is registered for instant messaging by caching the answer in the
 * "imroster" table of a SQLCipher database and asking the server when the cached value is not the
 * registered code. Each lookup first reads the row's isreg column. If a server check is needed,
 * NetInterface.imRegStatus is called, and a non-empty "userlist" array means registered. The
 * answer is then written back by an update, or by an insert with an empty nickname when no row
 * matched. checkIfImRosterOrNot does the server step on a new thread and reports through the
 * listener. The sync variants block and return the fresh value, and the WithoutNetwork variant
 * only reads the cache.
 */
package com.ralreno.yiwen.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ralreno.yiwen.bean.db.DatabaseMan;
import com.ralreno.yiwen.net.NetInterface;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;

public class ImRosterInfo {
	private Context mContext;
	private String dbName;
	
	/**
	 * Status codes kept as strings in the isreg column; the writes in this class store only the
	 * registered and not-registered codes, so unknown comes back when no row exists or a lookup
	 * fails.
	 */
	public static String IMREGSTATUS_UNKNOWN = "-1";
	public static String IMREGSTATUS_REGED = "0";
	public static String IMREGSTATUS_NOTREGED = "1";
	
	/**
	 * Read from the background thread started by checkIfImRosterOrNot, so it must be set before
	 * that call for its result to arrive; only the single-id afterCheck is called here.
	 */
	ImRegStatusCheckListener imRegStatusCheckListener;
	
	public void setImRegStatusCheckListener(ImRegStatusCheckListener imRegStatusCheckListener) 
	{
		this.imRegStatusCheckListener = imRegStatusCheckListener;
	}
	
	public ImRosterInfo(Context context,String dbName){
		
		this.mContext = context;
		this.dbName = dbName;
	}
	
	/**
	 * Returns the cached status immediately and, unless it is "0", starts a thread that asks the
	 * server, stores the answer and calls the listener; e.g. with no row the caller gets "-1", and
	 * later the listener gets "1" if the userlist comes back empty.
	 */
	public String checkIfImRosterOrNot(final String onconid){
		String result = IMREGSTATUS_UNKNOWN;
		try{
			Cursor cs = DatabaseMan.getInstance().getDB(dbName).rawQuery("select * from imroster where onconid = ?", new String[]{onconid});
			// Checking the count before moveToFirst leaves the result at unknown when the id has
			// no row.
			if(cs.getCount() > 0){
				cs.moveToFirst();
				result = cs.getString(cs.getColumnIndex("isreg"));
				cs.close();
			}else{
				cs.close();
			}
			// Calling equalsIgnoreCase on the constant means a null isreg simply compares false,
			// so it also triggers a server check.
			if(!IMREGSTATUS_REGED.equalsIgnoreCase(result)) {
				new Thread(){

					@Override
					public void run() {
						try{
							SQLiteDatabase db = DatabaseMan.getInstance().getDB(dbName);
							ArrayList<String> list = new ArrayList<String>();
							list.add(onconid);
							JSONArray arr = new NetInterface(mContext).imRegStatus(list).getJSONArray("userlist");
							String result2 = IMREGSTATUS_UNKNOWN;
							if(arr.length() > 0){
								result2 = IMREGSTATUS_REGED;
								ContentValues values = new ContentValues();
								values.put("isreg", result2);
								// Update first and insert only when zero rows changed, so an
								// existing row is reused rather than a second one added.
								int updaterows = db.update("imroster", values, "onconid = ?", new String[]{onconid});
								if(updaterows == 0){
									values = new ContentValues();
									values.put("onconid", onconid);
									values.put("nickname", "");
									values.put("isreg", result2);
									db.insert("imroster", null, values);
								}
							}else{
								result2 = IMREGSTATUS_NOTREGED;
								ContentValues values = new ContentValues();
								values.put("isreg", result2);
								int updaterows = db.update("imroster", values, "onconid = ?", new String[]{onconid});
								if(updaterows == 0){
					            	values = new ContentValues();
				            		values.put("onconid", onconid);
				            		values.put("nickname", "");
				            		values.put("isreg", result2);
			            			db.insert("imroster", null, values);
								}
							}
							// On any exception inside the thread the error is logged and the
							// listener is not called.
							if(imRegStatusCheckListener != null)
								imRegStatusCheckListener.afterCheck(onconid, result2);
						}catch(Exception e){
							Log.e("com.ralreno.yiwen", e.getMessage(), e);
						}
					}
				}.start();
			}
		}catch(Exception e){
		}
		return result;
	}
	
	/**
	 * Batch lookup that returns one {id, status} pair per input id, in input order, filled from
	 * the cache. Pairs still at "-1" are checked with one server request on the caller's thread,
	 * stored, and merged back; e.g. ids [a, b] with a cached as "0" and b absent query only b, and
	 * b becomes "0" if the userlist contains it, otherwise "1".
	 */
	public List<String[]> syncImReg4Unknown(List<String> onconidsList){
		List<String[]> result = new ArrayList<String[]>();
		try {
			// Builds one placeholder per id, e.g. three ids give "?,?,?", and binds the ids as
			// arguments instead of splicing them into the SQL.
			String cons = "";
			String[] args = new String[onconidsList.size()];
			for(int i = 0; i < onconidsList.size(); i++){
				if(i > 0)
					cons += ",";
				cons += "?";
				args[i] = onconidsList.get(i);
				result.add(new String[]{onconidsList.get(i), IMREGSTATUS_UNKNOWN});
			}
			Cursor cs = DatabaseMan.getInstance().getDB(dbName).rawQuery("select * from imroster where onconid in ("+cons+")", args);
			if(cs != null && cs.moveToFirst()){
				do{
					// Rows are matched back to pairs by id; with a duplicated input id only the
					// first matching pair gets the cached value because of the break.
					for(String[] item : result){
						if(item[0].equals(cs.getString(cs.getColumnIndex("onconid")))){
							item[1] = cs.getString(cs.getColumnIndex("isreg"));
							break;
						}
					}
				}while(cs.moveToNext());
			}
			if(cs != null)
				cs.close();
			
			ArrayList<String> toCheckList = new ArrayList<String>();
			ArrayList<String[]> checkedList = new ArrayList<String[]>();
			for(String[] item : result){
				// A null isreg is not equal to "-1", so such a pair is not sent to the server.
				if(IMREGSTATUS_UNKNOWN.equals(item[1])){
					toCheckList.add(item[0]);
					// Checked ids default to not registered and are switched to registered only if
					// they appear in the server's userlist.
					checkedList.add(new String[]{item[0], IMREGSTATUS_NOTREGED});
				}
			}
			
			if(toCheckList.size() > 0){
				try{
					JSONArray arr = new NetInterface(mContext).imRegStatus(toCheckList).getJSONArray("userlist");
					if(arr.length() > 0){
						Object temp = null;
						for(int i = 0; i < arr.length(); i++){
							temp = arr.get(i);
							for(String[] item : checkedList){
								// Matches only when the array element is a String equal to the id.
								if(item[0].equals(temp))
									item[1] = IMREGSTATUS_REGED;
							}
						}
					}
					SQLiteDatabase db = DatabaseMan.getInstance().getDB(dbName);
					ContentValues cv;
					for(String[] item : checkedList){
						cv = new ContentValues();
						cv.put("isreg", item[1]);
						int updaterows = db.update("imroster", cv, "onconid = ?", new String[]{item[0]});
						if(updaterows == 0){
							cv = new ContentValues();
							cv.put("onconid", item[0]);
							cv.put("nickname", "");
							cv.put("isreg", item[1]);
							db.insert("imroster", null, cv);
						}
						// Copies the stored status into every result pair with that id, including
						// duplicates.
						for(String[] item1 : result){
							if(item[0].equals(item1[0]))
								item1[1] = item[1];
						}
					}

				}catch(Exception e){
					// On failure, pairs not yet written keep their cached status, which may still
					// be "-1".
					Log.e("com.ralreno.yiwen", e.getMessage(), e);
				}
			}
		} catch(Exception e){
		}
		return result;
	}
	
	/**
	 * Blocking form of checkIfImRosterOrNot, doing the same cache read, server query and
	 * update-or-insert on the caller's thread; returns the fresh status, or the cached one if the
	 * server step throws.
	 */
	public String syncCheckIfImRosterOrNot(String onconid){
		String result = IMREGSTATUS_UNKNOWN;
		try {
			SQLiteDatabase db = DatabaseMan.getInstance().getDB(dbName);
			Cursor cs = db.rawQuery("select * from imroster where onconid = ?", new String[]{onconid});
			if(cs.getCount() > 0){
				cs.moveToFirst();
				result = cs.getString(cs.getColumnIndex("isreg"));
				cs.close();
			}else{
				cs.close();
			}
			if(!IMREGSTATUS_REGED.equalsIgnoreCase(result)) {
				try{
					ArrayList<String> list = new ArrayList<String>();
					list.add(onconid);
					JSONArray arr = new NetInterface(mContext).imRegStatus(list).getJSONArray("userlist");
					String result2 = IMREGSTATUS_UNKNOWN;
					if(arr.length() > 0){
						result2 = IMREGSTATUS_REGED;
						ContentValues values = new ContentValues();
						values.put("isreg", result2);
						int updaterows = db.update("imroster", values, "onconid = ?", new String[]{onconid});
						if(updaterows == 0){
							values = new ContentValues();
							values.put("onconid", onconid);
							values.put("nickname", "");
							values.put("isreg", result2);
							db.insert("imroster", null, values);
						}
					}else{
						result2 = IMREGSTATUS_NOTREGED;
						ContentValues values = new ContentValues();
						values.put("isreg", result2);
						int updaterows = db.update("imroster", values, "onconid = ?", new String[]{onconid});
						if(updaterows == 0){
			            	values = new ContentValues();
		            		values.put("onconid", onconid);
		            		values.put("nickname", "");
		            		values.put("isreg", result2);
	            			db.insert("imroster", null, values);
						}
					}
					return result2;
				}catch(Exception e){
					Log.e("com.ralreno.yiwen", e.getMessage(), e);
				}
			}
		}catch(Exception e){
		}
		return result;
	}
	/**
	 * Cache-only read that returns "-1" when the id has no row or the query fails.
	 */
	public String syncCheckIfImRosterOrNotWithoutNetwork(String onconid){
		String result = IMREGSTATUS_UNKNOWN;
		try{
			Cursor cs = DatabaseMan.getInstance().getDB(dbName).rawQuery("select * from imroster where onconid = ?", new String[]{onconid});
			if(cs.getCount() > 0){
				cs.moveToFirst();
				result = cs.getString(cs.getColumnIndex("isreg"));
				
				cs.close();
			}else{
				cs.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Callback for server checks; the list form takes id/status pairs shaped like the result of
	 * syncImReg4Unknown.
	 */
	public interface ImRegStatusCheckListener{
		public void afterCheck(String onconid, String isreg);
		public void afterCheck(List<String[]> result);
	}
}
