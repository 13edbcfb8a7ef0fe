/*
 * Stores and reads app settings in the SharedPreferences from a PrefHelper named "onloc.pref" at
 * version 1. Each getter reads one key with a fixed default, and each setter opens an editor,
 * writes one key and commits synchronously. Some keys are fixed and global, some end with a table
 * name or staff id given by the caller, and many begin with the bind phone number from
 * AccountData, read again on every call so values follow the current account. Enterprise flags
 * also embed the stored enterprise code, so setEnterCode changes which flags are visible.
 */
package com.ralreno.yiwen.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.bean.AccountData;

public class PreferencesMan {
	private PrefHelper prefHelper;
	private SharedPreferences sp = null;
	/**
	 * Store name and version passed to PerferencesHelper through PrefHelper; PrefHelper's
	 * onUpgrade only re-runs onCreate.
	 */
	public static final String PREFERENCES_NAME = "onloc.pref";
	public static final int PREFERENCES_VERSION = 1;

	public PreferencesMan(Context context) {
		prefHelper = new PrefHelper(context);
		// sp is fetched once here and reused by every accessor, so all reads and writes go to the
		// single store the helper returns.
		sp = prefHelper.getSharedPreferences();
	}

	
	
	/** 我的各个模块的关注时间  **/
    public String getAttentionTime_forMyyule(String tableName) {
        // The key is "AttentionTime_" plus the table name, so table "news" reads
        // "AttentionTime_news"; a table never set yields "".
        return sp.getString("AttentionTime_" + tableName, "");
    }
    /**
     * Arguments are table name then value, the reverse order of the Validate setters below.
     */
    public void setAttentionTime_forMyyule(String tableName, String _value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("AttentionTime_" + tableName, _value);
        editor.commit();
    }
    
    /** 我的各个模块的关注同步时间  **/
    public String getSynMyAttentionTime(String tableName) {
        // Same per-table scheme with the "SynMyAttentionTime_" prefix, so it is stored apart from
        // the attention time of the same table.
        return sp.getString("SynMyAttentionTime_" + tableName, "");
    }
    public void setSynMyAttentionTime(String tableName, String _value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("SynMyAttentionTime_" + tableName, _value);
        editor.commit();
    }
	
	/** 注册IM用户返回的时间戳  **/
    public String getRegIMUserTime() {
        // Global key "time", not tied to any account or table.
        return sp.getString("time", "");
    }
    public void setRegIMUserTime(String _value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("time", _value);
        editor.commit();
    }
	
	/** 证件验证地区  **/
    public String getValidateEArea(String staffId) {
        // The staff id is appended with no separator, so staff id "42" reads
        // "key_ValidateEArea42"; an unset area returns "0", as does the type below, while the
        // other Validate fields default to "".
        return sp.getString("key_ValidateEArea"+staffId, "0");
    }
    /**
     * Takes the value first and the staff id second.
     */
    public void setValidateEArea(String _value,String staffId) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("key_ValidateEArea"+staffId, _value);
        editor.commit();
    }
	
	/** 证件类型  **/
    public String getValidateEType(String staffId) {
        return sp.getString("key_ValidateEType"+staffId, "0");
    }
    public void setValidateEType(String _value,String staffId) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("key_ValidateEType"+staffId, _value);
        editor.commit();
    }
	
	/** 证件验证信息  **/
    public String getValidateELicence(String staffId) {
        return sp.getString("key_ValidateELicence"+staffId, "");
    }
    public void setValidateELicence(String _value,String staffId) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("key_ValidateELicence"+staffId, _value);
        editor.commit();
    }
	
	/** 证件密码  **/
    public String getValidateEPwd(String staffId) {
        return sp.getString("key_ValidateEPwd"+staffId, "");
    }
    public void setValidateEPwd(String _value,String staffId) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("key_ValidateEPwd"+staffId, _value);
        editor.commit();
    }
	
	/** 证件姓名  **/
    public String getValidateEName(String staffId) {
        return sp.getString("key_ValidateEName"+staffId, "");
    }
    public void setValidateEName(String _value,String staffId) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("key_ValidateEName"+staffId, _value);
        editor.commit();
    }
	
	/** 绑定的手机号  **/
    public String getBindPhoneNumber() {
        // Global key; unlike the account-scoped keys further down, it does not depend on
        // AccountData.
        return sp.getString("key_bind_phonenumber", "");
    }
    public void setBindPhoneNumber(String _value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("key_bind_phonenumber", _value);
        editor.commit();
    }
	
	
	/** 个性签名 **/
	public String getSignature(String bindnumber) {
        // The bind number itself is the key, with no prefix. isSyncPC uses the same key as a
        // boolean, so writing one kind replaces the other for the same number, and reading a
        // signature after setSyncPC throws ClassCastException.
        return sp.getString(bindnumber, "");
    }
    public void setSignature(String bindnumber,String _value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(bindnumber, _value);
        editor.commit();
    }
    
    /** 是否自动同步通讯录 **/
    public boolean isSyncPC(String bindnumber) {
        // A missing value, or a signature stored under the same key, means sync is on (true).
        Object value = sp.getAll().get(bindnumber);
        return value instanceof Boolean ? (Boolean) value : true;
    }
    public void setSyncPC(String bindnumber,boolean _value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(bindnumber, _value);
        editor.commit();
    }
    
	/** 第一次通讯录 PUT 时当前的最新时间。 **/
    public String getOncePCNowtime() {
        // Returns the string "0" when nothing is saved, as does the last PUT time below, rather
        // than "".
        return sp.getString("sync_personalcontact_oncenowtime", "0");
    }
    public void setOncePCNowtime(String _value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sync_personalcontact_oncenowtime", _value);
        editor.commit();
    }

    /** 通讯录 PUT 时当前的最新时间。 **/
    public String getPutPCLasttime() {
        return sp.getString("sync_personalcontact_lasttime", "0");
    }
    public void setPutPCLasttime(String _value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sync_personalcontact_lasttime", _value);
        editor.commit();
    }
    
    /** sina微博 用户 唯一 id **/
    public String getSinaWeiboId() {
        // The three social account id getters default to null instead of "", so callers must check
        // for null before use.
        return sp.getString("weibo_sina_id", null);
    }
    public void setSinaWeiboId(String _value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("weibo_sina_id", _value);
        editor.commit();
    }
    
    /** tecent 微博 用户id **/
    public String getTencentWeiboId() {
        return sp.getString("weibo_tecent_id", null);
    }
    public void setTencentWeiboId(String _value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("weibo_tecent_id", _value);
        editor.commit();
    }
    
    /** QQ 用户id **/
    public void setQQId(String _value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("qq_id", _value);
        editor.commit();
    }
    public String getQQId() {
        return sp.getString("qq_id", null);
    }
    /**  bg_contact背景图名称 **/
    public String getBgFileName() {
        return sp.getString("bgFileName", "");
    }
    public void setBgFileName(String _value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("bgFileName", _value);
        editor.commit();
    }
    
    /** 企业Code **/
    public String getEnterCode() {
    	// The prefix is the bind number AccountData holds at call time; a null bind number gives
    	// the key "null:enter_code" by Java string concatenation. Returns "" when no code is
    	// saved, never null.
    	String bindphonenumber = AccountData.getInstance().getBindphonenumber();
        return sp.getString(bindphonenumber + ":enter_code", "");
    }
	public void setEnterCode(String _value) {
		// Only a changed code is written and broadcast; because getEnterCode never returns null, a
		// null argument also counts as a change, and putString with null removes the key.
		if (!getEnterCode().equals(_value)) {
			// The code "9999" also sets hasShowEnterReg to false before the new code is stored.
			if ("9999".equals(_value)) {
				setShowEnterReg(false);
			}
			SharedPreferences.Editor editor = sp.edit();
			String bindphonenumber = AccountData.getInstance()
					.getBindphonenumber();
			editor.putString(bindphonenumber + ":enter_code", _value);
			editor.commit();
			// 发送广播
			Intent intent = new Intent("ONCON_MYENTER_CHANGEED");
			// The broadcast is sent through a PendingIntent with request code 0 and no flags; any
			// exception from send is swallowed, so the new code stays stored whether or not the
			// broadcast goes out.
			PendingIntent pi = PendingIntent.getBroadcast(
					MyApplication.getInstance(), 0, intent, 0);
			try {
				pi.send();
			} catch (Exception e) {
			}
		}
	}
    
    /** 企业 emp_id **/
    public String getEmpId() {
    	String bindphonenumber = AccountData.getInstance().getBindphonenumber();
        // Same per-account prefix as the enterprise code; a different bind number in AccountData
        // reads a different account's emp id.
        return sp.getString(bindphonenumber + ":emp_id", "");
    }
    public void setEmpId(String _value) {
        SharedPreferences.Editor editor = sp.edit();
        String bindphonenumber = AccountData.getInstance().getBindphonenumber();
        editor.putString(bindphonenumber + ":emp_id", _value);
        editor.commit();
    }
    
    /** 企业名称 **/
	public String getEnterName() {
		String bindphonenumber = AccountData.getInstance().getBindphonenumber();
		return sp.getString(bindphonenumber + ":enter_name", "");
	}

	public void setEnterName(String _value) {
		SharedPreferences.Editor editor = sp.edit();
		String bindphonenumber = AccountData.getInstance().getBindphonenumber();
		editor.putString(bindphonenumber + ":enter_name", _value);
		editor.commit();
	}
     
    /** 新浪微博@返回时间**/
    public String getSinaAted() {
    	// The three "ated" times each have their own per-account key and all default to "".
    	String bindphonenumber = AccountData.getInstance().getBindphonenumber();
        return sp.getString(bindphonenumber + ":sina_ated", "");
    }
    public void setSinaAted(String _value) {
        SharedPreferences.Editor editor = sp.edit();
        String bindphonenumber = AccountData.getInstance().getBindphonenumber();
        editor.putString(bindphonenumber + ":sina_ated", _value);
        editor.commit();
    }
    
    /** 微博@虚拟返回时间**/
    public String getTencentAted() {
    	String bindphonenumber = AccountData.getInstance().getBindphonenumber();
        return sp.getString(bindphonenumber + ":tencent_ated", "");
    }
    public void setTencentAted(String _value) {
        SharedPreferences.Editor editor = sp.edit();
        String bindphonenumber = AccountData.getInstance().getBindphonenumber();
        editor.putString(bindphonenumber + ":tencent_ated", _value);
        editor.commit();
    }

	/**  微博@实际返回时间 **/
	public String getTencentRealAted() {
		String bindphonenumber = AccountData.getInstance().getBindphonenumber();
		return sp.getString(bindphonenumber + ":tencent_real_ated", "");
	}
	public void setTencentRealAted(String _value) {
        SharedPreferences.Editor editor = sp.edit();
        String bindphonenumber = AccountData.getInstance().getBindphonenumber();
        editor.putString(bindphonenumber + ":tencent_real_ated", _value);
        editor.commit();
	}
    
	/**  版本跟新查询时间 **/
	public String getFreshAppTime() {
		// Per-account key like the others; the public account refresh time below uses the same
		// scheme.
		String bindphonenumber = AccountData.getInstance().getBindphonenumber();
		return sp.getString(bindphonenumber + ":freshAppTime", "");
	}
	public void setFreshAppTime(String _value) {
		SharedPreferences.Editor editor = sp.edit();
	    String bindphonenumber = AccountData.getInstance().getBindphonenumber();
	    editor.putString(bindphonenumber + ":freshAppTime", _value);
	        editor.commit();
			}
	
	/**  公众号更新查询时间 **/
	public String getFreshPublicAccountTime() {
		String bindphonenumber = AccountData.getInstance().getBindphonenumber();
		return sp.getString(bindphonenumber + ":freshPublicAccountTime", "");
	}
	public void setFreshPublicAccountTime(String _value) {
		SharedPreferences.Editor editor = sp.edit();
	    String bindphonenumber = AccountData.getInstance().getBindphonenumber();
	    editor.putString(bindphonenumber + ":freshPublicAccountTime", _value);
	        editor.commit();
			}

			
			/**  是否第一次注册 **/
			public boolean isFirstReg() {
				String bindphonenumber = AccountData.getInstance().getBindphonenumber();
				// Defaults to false, so an account with no saved flag is treated as not first
				// registered.
				return sp.getBoolean(bindphonenumber + ":isFirstReg", false);
			}
			public void setFirstReg(boolean isFirstReg) {
				SharedPreferences.Editor editor = sp.edit();
				String bindphonenumber = AccountData.getInstance()
						.getBindphonenumber();
				editor.putBoolean(bindphonenumber + ":isFirstReg", isFirstReg);
				editor.commit();
			}
			
			/**  企业是否是开启状态 **/
			public boolean isEnterOpen() {
				String bindphonenumber = AccountData.getInstance().getBindphonenumber();
				// The key nests the enterprise code, so bind number "B1" with code "E7" reads
				// "B1:E7:isEnterOpen"; after setEnterCode changes the code this reads another key
				// and falls back to false until set again.
				String enterCode = getEnterCode();
				return sp.getBoolean(bindphonenumber + ":"+enterCode+":isEnterOpen", false);
			}
			public void setEnterOpen(boolean _value) {
				SharedPreferences.Editor editor = sp.edit();
				String bindphonenumber = AccountData.getInstance().getBindphonenumber();
				// Store the enterprise code first, since this key is built from whatever
				// getEnterCode returns now; with no code the key is "B1::isEnterOpen".
				String enterCode = getEnterCode();
				editor.putBoolean(bindphonenumber + ":"+enterCode+":isEnterOpen", _value);
				editor.commit();
			}

			/**  消息记录开关 **/
			public String getMsgRecordSwitch() {
				String bindphonenumber = AccountData.getInstance().getBindphonenumber();
				// Per-account string that defaults to "0" when unset.
				return sp.getString(bindphonenumber+":msg_record_switch", "0");
			}
			public void setMsgRecordSwitch(String _value) {
				SharedPreferences.Editor editor = sp.edit();
				String bindphonenumber = AccountData.getInstance().getBindphonenumber();
				editor.putString(bindphonenumber+":msg_record_switch", _value);
				editor.commit();
			}
			
			/**  存储信息 **/
			public String getStorage() {
				String bindphonenumber = AccountData.getInstance().getBindphonenumber();
				return sp.getString(bindphonenumber+":storage", "");
			}
			public void setStorage(String _value) {
		        SharedPreferences.Editor editor = sp.edit();
		        String bindphonenumber = AccountData.getInstance().getBindphonenumber();
		        editor.putString(bindphonenumber+":storage", _value);
		        editor.commit();
		    }
			
			/**  企业通话 是否开启 **/
			public boolean isEnterCallOpen() {
				String bindphonenumber = AccountData.getInstance().getBindphonenumber();
				String enterCode = getEnterCode();
				// Same two-level key as isEnterOpen, with the suffix "isEnterCallOpen".
				return sp.getBoolean(bindphonenumber + ":"+enterCode+":isEnterCallOpen", false);
			}
			public void setEnterCallOpen(boolean _value) {
				SharedPreferences.Editor editor = sp.edit();
				String bindphonenumber = AccountData.getInstance().getBindphonenumber();
				String enterCode = getEnterCode();
				editor.putBoolean(bindphonenumber + ":"+enterCode+":isEnterCallOpen", _value);
				editor.commit();
			}
			
			/**  显示企业注册相关 **/
			public boolean hasShowEnterReg() {
				String bindphonenumber = AccountData.getInstance().getBindphonenumber();
				// setEnterCode writes false here when the code becomes "9999".
				return sp.getBoolean(bindphonenumber + ":hasShowEnterReg", false);
			}
			public void setShowEnterReg(boolean _value) {
				SharedPreferences.Editor editor = sp.edit();
				String bindphonenumber = AccountData.getInstance().getBindphonenumber();
				editor.putBoolean(bindphonenumber + ":hasShowEnterReg",_value );
				editor.commit();
			}
			

			/**   短信邀请模板 */
			public String getSMSInviteTemplate() {
				String bindphonenumber = AccountData.getInstance().getBindphonenumber();
				return sp.getString(bindphonenumber + ":smsInviteTemplate", "");
			}
			public void setSMSInviteTemplate(String _value) {
				SharedPreferences.Editor editor = sp.edit();
				String bindphonenumber = AccountData.getInstance().getBindphonenumber();
				editor.putString(bindphonenumber + ":smsInviteTemplate", _value);
				editor.commit();
			}

			/** 短信模板跟新查询时间  */
			public Long getSMSInviteTemplateTime() {
				String bindphonenumber = AccountData.getInstance().getBindphonenumber();
				// getLong's primitive result is boxed into a Long, and an unset time comes back as
				// 0.
				return sp.getLong(bindphonenumber + ":smsInviteTemplateTime", 0);
			}	
			public void setSMSInviteTemplateTime(Long _value) {
				SharedPreferences.Editor editor = sp.edit();
				String bindphonenumber = AccountData.getInstance().getBindphonenumber();
				// putLong takes a primitive, so a null Long argument throws NullPointerException
				// on unboxing; the same holds for the other template time setters.
				editor.putLong(bindphonenumber + ":smsInviteTemplateTime", _value);
				editor.commit();
			}
			
			/** 邮件邀请模板 */
			public String getMailInviteTemplate() {
				String bindphonenumber = AccountData.getInstance().getBindphonenumber();
				return sp.getString(bindphonenumber + ":mailInviteTemplate", "");
			}	
			public void setMailInviteTemplate(String _value) {
				SharedPreferences.Editor editor = sp.edit();
				String bindphonenumber = AccountData.getInstance().getBindphonenumber();
				editor.putString(bindphonenumber + ":mailInviteTemplate", _value);
				editor.commit();
			}

			/**  邮件模板跟新查询时间 */
			public Long getMailInviteTemplateTime() {
				String bindphonenumber = AccountData.getInstance().getBindphonenumber();
				return sp.getLong(bindphonenumber + ":mailInviteTemplateTime", 0);
			}	
			public void setMailInviteTemplateTime(Long _value) {
				SharedPreferences.Editor editor = sp.edit();
				String bindphonenumber = AccountData.getInstance().getBindphonenumber();
				editor.putLong(bindphonenumber + ":mailInviteTemplateTime", _value);
				editor.commit();
			}
			
			/**  微博邀请模板 */
			public String getWeiboInviteTemplate() {
				String bindphonenumber = AccountData.getInstance().getBindphonenumber();
				return sp.getString(bindphonenumber + ":weiboInviteTemplate","");
			}	
			public void setWeiboInviteTemplate(String _value) {
				SharedPreferences.Editor editor = sp.edit();
				String bindphonenumber = AccountData.getInstance().getBindphonenumber();
				editor.putString(bindphonenumber + ":weiboInviteTemplate", _value);
				editor.commit();
			}
			
			/**  微博模板跟新查询时间  */
			public Long getWeiboInviteTemplateTime() {
				String bindphonenumber = AccountData.getInstance().getBindphonenumber();
				return sp.getLong(bindphonenumber + ":weiboInviteTemplateTime", 0);
			}	
			public void setWeiboInviteTemplateTime(Long _value) {
				SharedPreferences.Editor editor = sp.edit();
				String bindphonenumber = AccountData.getInstance().getBindphonenumber();
				editor.putLong(bindphonenumber + ":weiboInviteTemplateTime", _value);
				editor.commit();
			}
			
			/** 设置免打扰    是否开启免打扰模式  默认false  **/  
			public boolean isOpenDisturbModel(){
				// The do-not-disturb and hand-lock settings below are global, shared by every
				// account on the device.
				return sp.getBoolean("isOpenDisturbModel", false);
			}
			public void setOpenDisturbModel(boolean _value) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isOpenDisturbModel", _value);
				editor.commit();
			}
			
			/**  免打扰开启时间 **/
			public String getDisturbStartTime(){
				// Start and end times are plain strings in whatever format the caller writes;
				// unset gives "".
				return sp.getString("disturbStartTime", "");
			}
			public void setDisturbStartTime(String _value) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("disturbStartTime", _value);
				editor.commit();
			}

			/**  免打扰关闭时间 **/
			public String getDisturbEndTime(){
				return sp.getString("disturbEndTime", "");
			}
			public void setDisturbEndTime(String _value) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("disturbEndTime", _value);
				editor.commit();
			}
			
			/**  设置手势密码 **/
			public boolean isOpenHandLockModel() {
				return sp.getBoolean("isOpenHandLockModel", false);
			}
			public void setOpenHandLockModel(boolean _value) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isOpenHandLockModel", _value);
				editor.commit();
			}
			
			/**  手势密码的类型 **/
			public int getHandLockType(){
				// An unset hand-lock type reads as 0.
				return sp.getInt("handLockType", 0);
			}
			public void setHandLockType(int _value) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("handLockType", _value);
				editor.commit();
			}
			/**  锁屏界面 是否已经显示过了 **/
			public boolean isLockShow(){
				return sp.getBoolean("isLockShow", false);
			}
			public void setLockShow(boolean _value) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isLockShow", _value);
				editor.commit();
			}
			
			/** 位置上报延时有效  起始时间 */
			public String getLocationDelayTime(){
				return sp.getString("locationDelayTime", "");
			}
			public String setLocationDelayTime(){
				// Takes no value: it stores the string DateUtil.getFullDateTimeString("-", ":")
				// returns at this call and returns that same string, so the caller needs no second
				// read.
				String delayTime = DateUtil.getFullDateTimeString("-", ":");
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("locationDelayTime",delayTime);  
				editor.commit();
				return delayTime;
			}
			
			/** 应用程序 启动时间  */
			public String getAppStartupTime(){
				// The default argument is evaluated on every call, even when a value is stored;
				// with none stored the result is built at this read, so it differs between calls
				// until setAppStartupTime runs.
				return sp.getString("appStartupTime", DateUtil.getFullDateTimeString("-", ":"));
			}
			public void setAppStartupTime(){
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("appStartupTime", DateUtil.getFullDateTimeString("-", ":"));
				editor.commit ();
			}
	/**
	 * Supplies this class's store name and version to PerferencesHelper and fills in its create
	 * and upgrade hooks.
	 */
	private class PrefHelper extends PerferencesHelper {
		public PrefHelper(Context context, String name, int version) {
			super(context, name, version);
		}
		
		public PrefHelper(Context context) {
			this(context, PREFERENCES_NAME, PREFERENCES_VERSION);
		}

		@Override
		public void onCreate(SharedPreferences pref) {
			// Marks the store with "installation" set to true, committed at once.
			pref.edit().putBoolean("installation", true).commit();
		}
		 
		@Override
		public void onUpgrade(SharedPreferences pref, int oldV, int newV) {
			// An upgrade only writes the installation marker again; no existing keys are moved or
			// converted.
			onCreate(pref);
		}
		
	}
}
