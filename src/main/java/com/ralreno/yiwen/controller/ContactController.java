/*
 * Resolves a phone number or account id to a display name and checks whether a number is a known
 * contact. Fixed ids map to string resources; otherwise a shared static cache is checked first,
 * then organisations, then members of the current enterprise code, then contacts searched by a
 * number from StringUtils2. Every hit is cached. On a miss or an exception the number from
 * IMUtil.removeCCode is returned. The stores are built in initDatabase from the current username;
 * onDestroy drops them and empties both static maps.
 */
package com.ralreno.yiwen.controller;

import android.content.Context;
import android.util.Log;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.FriendData;
import com.ralreno.yiwen.bean.MemberData;
import com.ralreno.yiwen.bean.Orgnization;
import com.ralreno.yiwen.bean.db.ContactManager;
import com.ralreno.yiwen.bean.db.MemberHelper;
import com.ralreno.yiwen.bean.db.OrgHelper;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.HashMap;
import java.util.List;

public class ContactController extends BaseController {

	public static String NO_800="800";
	public static String NO_901="901";
	/**
	 * Static, so the cache is shared by every instance and outlives any one of them until
	 * onDestroy clears it.
	 */
	private static HashMap<String, String> names;
	/**
	 * Upper bound on cached names; addNames evicts one entry once this is reached.
	 */
	private static int CAPACITY = 100;
	public static HashMap<String, String> dep_names = new HashMap<String, String>();

	private MemberHelper memberHelper;
	private ContactManager contactManager;
	private OrgHelper orgHelper;

	public ContactController(Context context) {
		super(context);
	}

	@Override
	public void initDatabase() {
		memberHelper = new MemberHelper(AccountData.getInstance()
				.getUsername());
		contactManager = ContactManager.instance(mContext);
		orgHelper = new OrgHelper(AccountData.getInstance().getUsername());
	}

	@Override
	public void onDestroy() {
		memberHelper = null;
		contactManager = null;
		orgHelper = null;
		ContactManager.clearInstance();

		if (names != null) {
			names.clear();
		}
		names = null;
		if (dep_names != null) {
			dep_names.clear();
		}
		dep_names = null;
	}

	public String findNameByMobile(String phone_num) {
		// A null or empty number (as StringUtils2.isNull judges it) short-circuits to "" without
		// touching the stores.
		if (StringUtils2.isNull(phone_num)) {
			return "";
		} else {
			return findNameByMobile(phone_num, false);
		}
	}

	public String findNameByMobile(String phone_num, boolean isGroup) {
		// Fallback result, returned when no lookup matches or a lookup throws.
		String name = IMUtil.removeCCode(phone_num);
		try {
			// Fixed ids are answered from string resources before the cache, so they are never
			// cached.
			if (NO_800.equals(phone_num)) {
				return mContext.getString(R.string.messageCenter_2);
			}
			if("gz_e6dfe079df62786d".equals(phone_num)){
				return mContext.getString(R.string.feedback);
			}
			if(NO_901.equals(phone_num)){
				return mContext.getString(R.string.messageCenter_4);
			}
			if (names == null) {
				names = new HashMap<String, String>();
			}
			// The cache key is the raw number as passed, so "00254712" and "+254712" are cached
			// separately.
			if (names.containsKey(phone_num)) {
				return names.get(phone_num);
			}

			Orgnization org = orgHelper.findRealOrg(phone_num);
			if (org != null) {
				name = org.getReal_name();
				addNames(phone_num,name);
				return name;
			}

			List<MemberData> members = memberHelper.mobileFindName(phone_num,
					MyApplication.enter_code);
			// Returns the first member whose mobile, office or home number equals the input
			// exactly.
			if (members != null && members.size() > 0) {
				for (MemberData member : members) {
					// TODO 号码冲突处理
					if (phone_num.equals(member.getMobile())
							|| phone_num.equals(member.getOffice())
							|| phone_num.equals(member.getHome())) {
						name = member.getName();
						addNames(phone_num,name);
						return name;
					}
				}
			}

			List<FriendData> list = contactManager
					.search(StringUtils2.timePhoneNumWithNoNationNumber(phone_num));
			if (list != null && list.size() > 0) {
				for (FriendData friend : list) {
					String phone_new="";
					// 从云通讯号码转换成本地号码
					if ("00254".equals(AccountData.getInstance()
							.getNationalNumber())) {
						// replaceFirst treats the national number as a regex and removes its first
						// match anywhere in the string. For example "00254712" with national
						// number "00254" becomes "0712".
						phone_new = "0"+phone_num.replaceFirst(
								AccountData.getInstance().getNationalNumber(),
								"");
					} else {
						phone_new = phone_num.replaceFirst(
								AccountData.getInstance().getNationalNumber(),
								"");
					}

					// A leading "00" becomes "+" for comparison, e.g. "00254712" gives "+254712".
					String phone_new_temp = phone_num;
					if (phone_num.startsWith("00")) {
						phone_new_temp = phone_num.replaceFirst("00", "+");
					}

					String phone_new1 = "0"
							+ StringUtils2.timePhoneNumWithNoNationNumber(
									friend.getMobile());
					// A friend matches on the raw number, the national-number-stripped form, the
					// "+" form, or when the stripped form equals "0" plus the friend's normalized
					// mobile.
					if (phone_num.equals(friend.getMobile())
							|| phone_new.equals(friend.getMobile()) ||phone_new.equals(phone_new1) ||
							phone_new_temp.equals(friend.getMobile())
							) {
						name = friend.getContactName();
						addNames(phone_num,name);
						return name;
					}
				}
			}
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		}
		return name;
	}

	private void addNames(String phone_num,String name){
		if(names == null){
			names = new HashMap<String, String>();
		}
		// HashMap order is unspecified, so the evicted entry is arbitrary, not the oldest.
		if (names.size() >= CAPACITY) {
			names.remove(names.keySet().iterator().next());
		}
		names.put(phone_num, name);
	}

	/**
	 * Same check with the member directory included.
	 */
	public static boolean isExistsInContact(String mobile) {
		return isExistsInContact(mobile, true);
	}

	/**
	 * Static, so it builds its own lookups from the application context and the current username
	 * instead of using an instance's fields. The contact store is checked first; with isMember,
	 * any member search hit also counts.
	 */
	public static boolean isExistsInContact(String mobile, boolean isMember) {
		ContactManager contactManager = ContactManager
				.instance(MyApplication.getInstance());
		if (contactManager.isExistsInContact(mobile)) {
			return true;
		}
		if (isMember) {
			MemberHelper memberHelper = new MemberHelper(AccountData
					.getInstance().getUsername());
			List<MemberData> list = memberHelper.search(mobile);
			if (list != null && list.size() > 0) {
				return true;
			}
		}
		return false;
	}

}
