/*
 * Reads and writes the device address book through the ContentResolver, mapping one
 * PersonalContactData onto one raw contact with a separate Data row per filled field. Every path
 * uses the same field-to-type map: Mphone1 is a mobile phone, Mphone2 an other phone, Hphone home,
 * Ofphone work, Fax work fax, Email1/2/3 home/work/other email, Faddress/Waddress home/work
 * postal, plus one organization row and one website row. insert and insertBatch write that map,
 * update and updatePhone rewrite it by raw contact id, and getContactsLocal reads it back by
 * aggregated contact id. A single shared instance from instance() holds the Context, and
 * getNativeCursor caches its last cursor in a field that searchIsExitsInContact closes after each
 * use.
 */
package com.ralreno.yiwen.bean.db;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.EmailData;
import com.ralreno.yiwen.bean.EnterpriseEmployee;
import com.ralreno.yiwen.bean.FriendData;
import com.ralreno.yiwen.bean.PersonalContactData;
import com.ralreno.yiwen.utils.DeviceUtils;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 联系人数据CRUD
 */
public class ContactManager {
	/**
	 *********************************************************************
	 *                                                                    *
	 *                          全局变量                                    *
	 *********************************************************************
	 */
	/** Static Instance */
	private static ContactManager instance = null;
	/** 游标 */
	private Cursor nativeCursor;

	/**
	 *********************************************************************
	 *                                                                    *
	 *                          初始化方法                                    *
	 *********************************************************************
	 */
	private Context context;

	/**
	 * Reachable only through instance(), so one Context is shared by every caller until
	 * clearInstance() runs.
	 */
	private ContactManager(Context context) {
		this.context = context;
	}

	/**
	 * Dropping the reference makes the next instance() build a fresh object around the Context
	 * passed then. The cached nativeCursor goes away with the old object and is not closed here.
	 */
	public static void clearInstance(){
		if (instance!=null){
			instance=null;
		}
	}
	/**
	 * 获得单例
	 * 
	 * @param ctx Context
	 * @return ContactManager
	 */
	public static ContactManager instance(Context ctx) {
		// The first caller's Context is kept. A later call passes a Context that is used only if
		// the stored one is null, so instance(a) followed by instance(b) still returns a manager
		// working through a.
		if (instance == null) {
			instance = new ContactManager(ctx);
		} else {
			if (instance.context == null) {
				instance.context = ctx;
			}
		}
		return instance;
	}

	/**
	 *********************************************************************
	 *                                                                    *
	 *                          private、static方法                      *
	 *********************************************************************
	 */
	/**
	 * 转换成大写字母
	 * 
	 * @param elseString 原字符串
	 * @return 转换结果，含非字母字符时为null
	 */
	private String toTitleString(String elseString) {
		// Returns the upper-case form only when every character is a letter. "li" gives "LI" and
		// "l1" gives null. An empty string passes the loop untouched and gives "".
		String toTitleString = null;
		char[] stringElem = elseString.toCharArray();
		boolean allMatch = true;
		for (char ch : stringElem) {
			// Character.isLetter also accepts letters outside ASCII, so a CJK name such as "张"
			// counts as all letters and comes back unchanged by toUpperCase.
			if (!Character.isLetter(ch)) {
				allMatch = false;
				break;
			}
		}
		toTitleString = allMatch ? elseString.toUpperCase() : null;
		return toTitleString;
	}

	/**
	 *********************************************************************
	 *                                                                    *
	 *                          publick方法                                 *
	 *********************************************************************
	 */
	/**
	 * 添加联系人
	 * @param entity 联系人
	 * @return 原始联系人ID
	 */
	public long insert( PersonalContactData entity) {
		// The empty raw contact is inserted first because every Data row below needs its id. Each
		// row is a separate insert rather than one batch, so a failure partway leaves a raw
		// contact that has only the rows written before it.
		ContentValues values = new ContentValues();
		// parseId reads the numeric last path segment of the returned Uri. For example,
		// ".../raw_contacts/42" gives 42, and that value is also the method's result.
		long rawContactId = ContentUris.parseId(context.getContentResolver()
				.insert(RawContacts.CONTENT_URI, values));

		// One ContentValues is reused for every row. Clearing it before each row keeps the columns
		// of the previous kind, such as Phone.TYPE, out of the next insert.
		values.clear();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		// The name row is written for every call, unlike the fields below, which are skipped when
		// StringUtils2.isNull flags them.
		values.put(StructuredName.DISPLAY_NAME, entity.getName());
		context.getContentResolver().insert(Data.CONTENT_URI, values);
		
		if (!StringUtils2.isNull(entity.getMphone1())) {
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, entity.getMphone1());
			values.put(Phone.TYPE, Phone.TYPE_MOBILE);
			context.getContentResolver().insert(Data.CONTENT_URI, values);
		}
		
		// The second mobile number is stored as TYPE_OTHER. updatePhone and getContactsLocal read
		// TYPE_OTHER back into Mphone2, so the three must stay in step.
		if (!StringUtils2.isNull(entity.getMphone2())) {
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, entity.getMphone2());
			values.put(Phone.TYPE, Phone.TYPE_OTHER);
			context.getContentResolver().insert(Data.CONTENT_URI, values);
		}
		
		if (!StringUtils2.isNull(entity.getHphone())) {
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, entity.getHphone());
			values.put(Phone.TYPE, Phone.TYPE_HOME);
			context.getContentResolver().insert(Data.CONTENT_URI, values);
		}
		
		if (!StringUtils2.isNull(entity.getOfphone())) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, entity.getOfphone());
			values.put(Phone.TYPE, Phone.TYPE_WORK);
			context.getContentResolver().insert(Data.CONTENT_URI, values);
		}
		
		// Fax is stored as TYPE_FAX_WORK, the fifth phone type the read paths recognise.
		if (!StringUtils2.isNull(entity.getFax())) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, entity.getFax());
			values.put(Phone.TYPE, Phone.TYPE_FAX_WORK);
			context.getContentResolver().insert(Data.CONTENT_URI, values);
		}
		
		// The three email slots map to TYPE_HOME, TYPE_WORK and TYPE_OTHER in that order.
		// getContactsLocal relies on the same order when it fills Email1/2/3.
		if (!StringUtils2.isNull(entity.getEmail1())) {
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
			values.put(Email.DATA, entity.getEmail1());
			values.put(Email.TYPE, Email.TYPE_HOME);
			context.getContentResolver().insert(Data.CONTENT_URI, values);
		}
		
		if (!StringUtils2.isNull(entity.getEmail2())) {
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
			values.put(Email.DATA, entity.getEmail2());
			values.put(Email.TYPE, Email.TYPE_WORK);
			context.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
		}
		
		if (!StringUtils2.isNull(entity.getEmail3())) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
			values.put(Email.DATA, entity.getEmail3());
			values.put(Email.TYPE, Email.TYPE_OTHER);
			context.getContentResolver().insert(Data.CONTENT_URI, values);
		}
		
		// Addresses are written only as FORMATTED_ADDRESS. No street, city or country columns are
		// set here.
		if (!StringUtils2.isNull(entity.getFaddress())) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(ContactsContract.Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
			values.put(StructuredPostal.FORMATTED_ADDRESS, entity.getFaddress());
			values.put(StructuredPostal.TYPE, StructuredPostal.TYPE_HOME);
			context.getContentResolver().insert(Data.CONTENT_URI, values);
		}
		
		if (!StringUtils2.isNull(entity.getWaddress())) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
			values.put(StructuredPostal.FORMATTED_ADDRESS, entity.getWaddress());
			values.put(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK);
			context.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
		}
		
		// This test uses plain null checks instead of StringUtils2.isNull, so an empty company or
		// title string still creates the row. Company and title share a single row.
		if(entity.getCompany() != null || entity.getTitle() != null) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
			values.put(Organization.COMPANY, entity.getCompany());
			values.put(Organization.TYPE, Organization.TYPE_WORK);
			values.put(Organization.TITLE, entity.getTitle());
			context.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
		}
		
		// The website row carries no TYPE column, and every later read or update selects it by
		// mimetype alone.
		if (!StringUtils2.isNull(entity.getHomepage())) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
			values.put(Website.URL, entity.getHomepage());
			context.getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
		}
		// Callers pass this id, converted to a string, as the uuid argument of update and
		// updatePhone.
		return rawContactId;
	}

	/**
	 * 更新联系人，不存在的项则插入
	 * @param uuid 原始联系人ID
	 * @param upc 联系人
	 */
	public void updatePhone(String uuid, PersonalContactData upc) {
		// Works kind by kind: it queries the raw contact's existing rows, remembers which typed
		// rows exist, then updates those and inserts the missing ones. uuid must be the raw
		// contact id, because every selection filters on raw_contact_id.
		Log.i("steven", "update pc:"+upc);
		ContentValues values = new ContentValues();
		// The name is changed only when a new one is given. For a StructuredName row, DATA1 is the
		// display name column.
		if(upc.getName()!=null){
			values.clear();
			values.put(ContactsContract.Data.DATA1, upc.getName());
			context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, " raw_contact_id=? and mimetype=?", new String[]{uuid,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE});
		}

		// 0.phone
		Cursor Phonecursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "raw_contact_id = ?", new String[]{uuid}, null);
		// Each variable keeps the last number read for its type. When two rows share a type, the
		// later one wins here, but the update below still rewrites every row of that type.
		String homePhone = null;
		String offPhone = null;
		String mobilePhone1 = null;
		String mobilePhone2 = null;
		String faxPhone = null;
		// Existing phone rows are read first; the updates and inserts below run for every
		// contact.
		if (Phonecursor.moveToFirst()) {
			do {
				// For phone rows, "data1" and "data2" are the NUMBER and TYPE columns.
				String phone = Phonecursor.getString(Phonecursor.getColumnIndex("data1"));
				int type = Phonecursor.getInt(Phonecursor.getColumnIndex("data2"));
				// Rows of any other type, such as TYPE_WORK_MOBILE or custom labels, fall through
				// every branch and are never touched by this method.
				if (ContactsContract.CommonDataKinds.Phone.TYPE_HOME == type) {
					homePhone = phone;
				} else if (ContactsContract.CommonDataKinds.Phone.TYPE_WORK == type) {
					offPhone = phone;
				} else if (ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE == type) {
					mobilePhone1 = phone;
				} else if (ContactsContract.CommonDataKinds.Phone.TYPE_OTHER == type) {
					mobilePhone2 = phone;
				} else if (ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK == type) {
					faxPhone = phone;
				}
			} while (Phonecursor.moveToNext());
		}

			// An existing type-1 (home) row is updated, else a home row is inserted when a new
			// value is given.
			if (homePhone != null) {
				values.clear();
				Log.i("steven", "update homephone:"+upc.getHphone());
				values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, upc.getHphone());
				context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, "raw_contact_id =? and mimetype =? and data2 =?", new String[]{uuid,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,"1"});
			} else if (!StringUtils2.isNull(upc.getHphone())) {
				values.clear();
				values.put(ContactsContract.Data.RAW_CONTACT_ID, uuid);
				values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, upc.getHphone());
				values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
				context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
			}

			// The literal "3" is the stored value of Phone.TYPE_WORK, the type the loop above
			// mapped to offPhone.
			if (offPhone != null) {
				Log.i("steven", "update upc.getOfphone():"+upc.getOfphone());
				values.clear();
				values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, upc.getOfphone());
				context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, "raw_contact_id =? and mimetype =? and data2 =?", new String[]{uuid,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,"3"});
			} else if (!StringUtils2.isNull(upc.getOfphone())) {
				values.clear();
				values.put(ContactsContract.Data.RAW_CONTACT_ID, uuid);
				values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, upc.getOfphone());
				values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
				context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
			}

			// "2" matches Phone.TYPE_MOBILE, the type stored for Mphone1.
			if (mobilePhone1 != null) {
				Log.i("steven", "update upc.getMphone1():"+upc.getMphone1());
				values.clear();
				values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, upc.getMphone1());
				context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, "raw_contact_id =? and mimetype =? and data2 =?", new String[]{uuid,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,"2"});
			} else if (!StringUtils2.isNull(upc.getMphone1())) {
				values.clear();
				values.put(ContactsContract.Data.RAW_CONTACT_ID, uuid);
				values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, upc.getMphone1());
				values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
				context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
			}

			// "7" matches Phone.TYPE_OTHER, the type stored for Mphone2.
			if (mobilePhone2 != null) {
				Log.i("steven", "update upc.getMphone2():"+upc.getMphone2());
				values.clear();
				values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, upc.getMphone2());
				context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, "raw_contact_id =? and mimetype =? and data2 =?", new String[]{uuid,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,"7"});
			} else if (!StringUtils2.isNull(upc.getMphone2())) {
				values.clear();
				values.put(ContactsContract.Data.RAW_CONTACT_ID, uuid);
				values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, upc.getMphone2());
				values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
				context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
			}

			// DATA1 is the same column as Phone.NUMBER. "4" matches Phone.TYPE_FAX_WORK.
			if (faxPhone != null) {
				Log.i("steven", "update fax:"+upc.getFax());
				values.clear();
				values.put(ContactsContract.Data.DATA1, upc.getFax());
				context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, " raw_contact_id=? and mimetype=? and data2=?", new String[]{uuid,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,"4"});
			} else if (!StringUtils2.isNull(upc.getFax())) {
				values.clear();
				values.put(ContactsContract.Data.RAW_CONTACT_ID, uuid);
				values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, upc.getFax());
				values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
				context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
			}
		
		// The cursor stays open through the phone writes but is not read again after the loop.
		if (Phonecursor != null) {
			Phonecursor.close();
		} 
		
		// 0.email
		Cursor Emailcursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, "raw_contact_id = ?", new String[]{uuid}, null);
		// Same pattern as the phones, for the three email types home, work and other.
		String email1 = null;
		String email2 = null;
		String email3 = null;
		if (Emailcursor.moveToFirst()) {
			do {
				// For email rows, "data1" is Email.DATA, the address, and "data2" is Email.TYPE.
				String email = Emailcursor.getString(Emailcursor.getColumnIndex("data1"));
				int type = Emailcursor.getInt(Emailcursor.getColumnIndex("data2"));
				if (ContactsContract.CommonDataKinds.Email.TYPE_HOME == type) {
					email1 = email;
				} else if (ContactsContract.CommonDataKinds.Email.TYPE_WORK == type) {
					email2 = email;
				} else if (ContactsContract.CommonDataKinds.Email.TYPE_OTHER == type) {
					email3 = email;
				}
			} while (Emailcursor.moveToNext());
		}
		if (Emailcursor != null) {
			Emailcursor.close();
		}

		// Each email type is updated, or inserted when a new value is given, whether or not the
		// contact had any email row.
		if (email1 != null) {
			values.clear();
			Log.i("steven", "update email1");
			values.put(ContactsContract.CommonDataKinds.Email.DATA, upc.getEmail1());
			// "1", "2" and "3" in the email selections match Email.TYPE_HOME, TYPE_WORK and
			// TYPE_OTHER.
			context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values," raw_contact_id=? and mimetype=? and data2=?", new String[]{uuid,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,"1"});
		} else if (!StringUtils2.isNull(upc.getEmail1())) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, uuid);
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Email.DATA, upc.getEmail1());
			values.put(ContactsContract.CommonDataKinds.Email.TYPE,ContactsContract.CommonDataKinds.Email.TYPE_HOME);
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		}
		
		if (email2 != null) {
			Log.i("steven", "update email2");
			values.clear();
			values.put(ContactsContract.CommonDataKinds.Email.DATA, upc.getEmail2());
			context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, " raw_contact_id=? and mimetype=? and data2=?", new String[]{uuid,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,"2"});
		} else if (!StringUtils2.isNull(upc.getEmail2())) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, uuid);
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Email.DATA, upc.getEmail2());
			values.put(ContactsContract.CommonDataKinds.Email.TYPE,ContactsContract.CommonDataKinds.Email.TYPE_WORK);
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		}
		
		if (email3 != null) {
			values.clear();
			Log.i("steven", "update email3");
			values.put(ContactsContract.CommonDataKinds.Email.DATA, upc.getEmail3());
			context.getContentResolver().update(ContactsContract.Data.CONTENT_URI,values, " raw_contact_id=? and mimetype=? and data2=?", new String[]{uuid,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,"3"});
		} else if (!StringUtils2.isNull(upc.getEmail3())) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, uuid);
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Email.DATA, upc.getEmail3());
			values.put(ContactsContract.CommonDataKinds.Email.TYPE,ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		}

		// 0.address
		Cursor Addresscursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, "raw_contact_id = ?", new String[]{uuid}, null);
		// Presence is judged from "data4", the STREET column. A row whose street is null is not
		// remembered here.
		String faddress = null, waddress = null;
		if (Addresscursor.moveToFirst()) {
			do {
				String address = Addresscursor.getString(Addresscursor.getColumnIndex("data4"));
				int type = Addresscursor.getInt(Addresscursor.getColumnIndex("data2"));
				if (ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME == type) {
					faddress = address;
				} else if (ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK == type) {
					waddress = address;
				}
			} while (Addresscursor.moveToNext());
		}
		if (Addresscursor != null) {
			Addresscursor.close();
		}
		
		// An existing row has its STREET replaced. A newly inserted row gets FORMATTED_ADDRESS
		// instead, the column insert uses.
		if (faddress != null) {
			Log.i("steven", "update familyAdd");
			values.clear();
			values.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, upc.getFaddress());
			// "1" and "2" match StructuredPostal.TYPE_HOME and TYPE_WORK.
			context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, " raw_contact_id=? and mimetype=? and data2=?", new String[]{uuid,ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,"1"});
		} else {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, uuid);
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, upc.getFaddress());
			values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		}
		if (waddress != null) {
			Log.i("steven", "update workAdd");
			values.clear();
			values.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, upc.getWaddress());
			context.getContentResolver().update(ContactsContract.Data.CONTENT_URI,values, " raw_contact_id=? and mimetype=? and data2=?", new String[]{uuid,ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,"2"});
		} else {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, uuid);
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, upc.getWaddress());
			values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		}

		// "data1" and "data4" are Organization.COMPANY and TITLE. The mimetype is written into the
		// selection text and only the raw contact id is bound as an argument.
		Cursor Organizationcursor = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, 
				new String[] { "data1", "data4" }, 
				"raw_contact_id=? AND mimetype='" + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'", new String[]{uuid}, null);
		// After the loop these hold the last organization row read. A row with both columns null
		// counts as no row.
		String company = null;
		String title = null;
		
		if (Organizationcursor.moveToFirst()) {
			do {
				company = Organizationcursor.getString(Organizationcursor.getColumnIndex("data1"));
				title = Organizationcursor.getString(Organizationcursor.getColumnIndex("data4"));
			} while (Organizationcursor.moveToNext());
		}
		if (Organizationcursor != null) {
			Organizationcursor.close();
		}
		// A new organization row is created only when no company or title was found. Otherwise
		// every organization row of the raw contact is rewritten by the two updates below.
		if (company == null && title == null) {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, uuid);
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, upc.getCompany());
			values.put(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
			values.put(ContactsContract.CommonDataKinds.Organization.TITLE , upc.getTitle());
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		} else {
			// Update
			values.clear();
			// Company and title go in two separate updates that use the same selection, so each
			// statement changes a single column.
			values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, upc.getCompany());
			context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, " raw_contact_id=? and mimetype=?", new String[]{uuid,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE});
			values.clear();
			values.put(ContactsContract.CommonDataKinds.Organization.TITLE , upc.getTitle());
			context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, " raw_contact_id=? and mimetype=?", new String[]{uuid,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE});
		}
		
		// Only the last website row's URL is kept, and it serves purely as a presence flag.
		String websit = null;
		
		Cursor mWebCursor = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, 
				new String[] { ContactsContract.CommonDataKinds.Website.URL}, 
				"raw_contact_id = ? AND mimetype='" + ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE + "'", new String[]{uuid}, null);
		
		if (mWebCursor.moveToFirst()) {
			do {
				websit = mWebCursor.getString(mWebCursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
			} while (mWebCursor.moveToNext());
		}
		
		if (mWebCursor != null) {
			mWebCursor.close();
		}
		if (websit != null) {
			Log.i("steven", "update homepage");
			values.clear();
			values.put(ContactsContract.CommonDataKinds.Website.URL,upc.getHomepage());
			// The update has no type filter, so every website row of this raw contact receives the
			// new URL.
			context.getContentResolver().update(ContactsContract.Data.CONTENT_URI,values, " raw_contact_id=? and mimetype=?", new String[]{uuid,ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE});
		} else {
			values.clear();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, uuid);
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Website.URL,upc.getHomepage());
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		}
	}
	
	
	/**
	 * 更新联系人
	 * @param uuid 原始联系人ID
	 * @param upc 联系人
	 */
	public void update(String uuid, PersonalContactData upc) {

		// Overwrites every field kind in place, selected by raw contact id, mimetype and, where
		// present, the type value. No row is ever inserted, so a field with no matching row stays
		// absent.
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.DATA1, upc.getName());
		context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, " raw_contact_id=? and mimetype=?", new String[]{uuid,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE});

		// 1.phone
		values.clear();
		// "1", "2", "7", "3" and "4" match Phone.TYPE_HOME, TYPE_MOBILE, TYPE_OTHER, TYPE_WORK and
		// TYPE_FAX_WORK, which are the types insert gives these five fields.
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, upc.getHphone());
		context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, "raw_contact_id =? and mimetype =? and data2 =?", new String[]{uuid,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,"1"});
		
		values.clear();
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, upc.getMphone1());
		context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, "raw_contact_id =? and mimetype =? and data2 =?", new String[]{uuid,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,"2"});
		
		values.clear();
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, upc.getMphone2());
		context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, "raw_contact_id =? and mimetype =? and data2 =?", new String[]{uuid,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,"7"});
		
		values.clear();
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, upc.getOfphone());
		context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, " raw_contact_id=? and mimetype=? and data2=?", new String[]{uuid,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,"3"});
		
		values.clear();
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, upc.getFax());
		context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, " raw_contact_id=? and mimetype=? and data2=?", new String[]{uuid,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,"4"});

		
		
		// 2.email
		values.clear();
		// Each email update targets a different type, so the work-home-other order here does not
		// change the result.
		values.put(ContactsContract.CommonDataKinds.Email.DATA, upc.getEmail2());
		context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, " raw_contact_id=? and mimetype=? and data2=?", new String[]{uuid,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,"2"});
		
		values.clear();
		values.put(ContactsContract.CommonDataKinds.Email.DATA, upc.getEmail1());
		context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, " raw_contact_id=? and mimetype=? and data2=?", new String[]{uuid,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,"1"});
		
		values.clear();
		values.put(ContactsContract.CommonDataKinds.Email.DATA, upc.getEmail3());
		context.getContentResolver().update(ContactsContract.Data.CONTENT_URI,values, " raw_contact_id=? and mimetype=? and data2=?", new String[]{uuid,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,"3"});

		// 2.address
		// ContactsContract.CommonDataKinds.StructuredPostal
		values.clear();
		// Here STREET is written on the home (1) and work (2) postal rows, while insert stores
		// FORMATTED_ADDRESS.
		values.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, upc.getFaddress());
		context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, " raw_contact_id=? and mimetype=? and data2=?", new String[]{uuid,ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,"1"});
		
		values.clear();
		values.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, upc.getWaddress());
		context.getContentResolver().update(ContactsContract.Data.CONTENT_URI,values, " raw_contact_id=? and mimetype=? and data2=?", new String[]{uuid,ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,"2"});

		// 3.company and title
		// ContactsContract.CommonDataKinds.Organization
		values.clear();
		// Organization rows are matched by mimetype only, so every organization row of the raw
		// contact gets the same company, and then the same title.
		values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, upc.getCompany());
		context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, " raw_contact_id=? and mimetype=?", new String[]{uuid,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE});
		
		values.clear();
		values.put(ContactsContract.CommonDataKinds.Organization.TITLE , upc.getTitle());
		context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, " raw_contact_id=? and mimetype=?", new String[]{uuid,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE});

		
		// 4.website
		values.clear();
		values.put(ContactsContract.CommonDataKinds.Website.URL,upc.getHomepage());
		context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, " raw_contact_id=? and mimetype=?", new String[]{uuid,ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE});

		values.clear();
	}

	/**
	 * 删除联系人
	 * @param id id
	 */
	public void delete(String id) {
		// id is parsed as a long before anything runs, so a non-numeric id throws
		// NumberFormatException ahead of the batch. The batch holds a single delete on the raw
		// contact's own Uri.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation op = ContentProviderOperation.newDelete(ContentUris.withAppendedId(RawContacts.CONTENT_URI,Long.parseLong(id))).build();
		operations.add(op);
		try {
			// Any failure of the delete is passed on to the caller.
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
		} catch (Exception e) {
			// Checked RemoteException and OperationApplicationException arrive here wrapped in an
			// unchecked exception.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 获得本地通讯录联系人
	 * @return 联系人集合
	 */
	public ArrayList<PersonalContactData> getContactsLocal() {
		// Walks the aggregated Contacts table and, for each contact, issues up to six further
		// queries: phone rows for the raw id, phone numbers, emails, addresses, websites and
		// organizations. Each selection concatenates the numeric _id into the SQL text.
		ArrayList<PersonalContactData> perInfoList = new ArrayList<PersonalContactData>();
		Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		if (cursor.moveToFirst()) {
			// Column indexes are looked up once, because every row of the same cursor shares them.
			int idColumn = cursor.getColumnIndex("_id");
			int displayNameColumn = cursor.getColumnIndex("display_name");
			do {
				PersonalContactData temp = new PersonalContactData();
				String contactId = cursor.getString(idColumn);
				Cursor idCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = " + contactId, null, null);
				// 设置UUID
				String uuid = DeviceUtils.getIMEI(context) + "*" + contactId;
				temp.setUuid(uuid);
				// setContactId runs once per phone row, so the raw_contact_id of the last phone
				// row is kept. A contact with no phone row gets no setContactId call.
				if (idCursor.moveToFirst()) {
					do {
						String id = idCursor.getString(idCursor.getColumnIndex("raw_contact_id"));
						if (id == null) {
							id = "";
						}
						temp.setContactId(id);
					} while (idCursor.moveToNext());
				}
				if (idCursor != null) {
					idCursor.close();
				}
				String name = cursor.getString(displayNameColumn);
				if (name == null) {
					name = "";
				}
				// Every space is stripped from the display name, so "Li Lei" is stored as "LiLei".
				if (name.contains(" ")) {
					name = name.replace(" ", "");
				}
				temp.setName(name);
				// has_phone_number is non-zero when the contact has at least one phone row, and
				// only then are the numbers queried.
				int phoneCount = cursor.getInt(cursor.getColumnIndex("has_phone_number"));
				if (phoneCount > 0) {
					Cursor phoneCursor = context.getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null, "contact_id = " + contactId, null, null);
					if (phoneCursor.moveToFirst()) {
						do {
							String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
							if (phoneNumber == null) {
								phoneNumber = "";
							} else {
								// Hyphens and spaces are removed. For example, "010-1234 5678"
								// becomes "01012345678". Other separators such as parentheses are
								// kept.
								if (phoneNumber.contains("-")) {
									phoneNumber = phoneNumber.replace("-", "");
								}
								if (phoneNumber.contains(" ")) {
									phoneNumber = phoneNumber.replace(" ", "");
								}
							}
							int type = phoneCursor.getInt(phoneCursor.getColumnIndex("data2"));
							// Same type map as insert. When a contact holds two rows of one type,
							// the later row's number replaces the earlier one.
							if (ContactsContract.CommonDataKinds.Phone.TYPE_HOME == type) {
								temp.setHphone(phoneNumber);
							} else if (ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE == type) {
								temp.setMphone1(phoneNumber);
							} else if (ContactsContract.CommonDataKinds.Phone.TYPE_OTHER == type) {
								temp.setMphone2(phoneNumber);
							} else if (ContactsContract.CommonDataKinds.Phone.TYPE_WORK == type) {
								temp.setOfphone(phoneNumber);
							} else if (ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK == type) {
								temp.setFax(phoneNumber);
							}
						} while (phoneCursor.moveToNext());
					}
					if (phoneCursor != null) {
						phoneCursor.close();
					}
				}
				Cursor emailCursor = context.getContentResolver().query(
						ContactsContract.CommonDataKinds.Email.CONTENT_URI,
						null, "contact_id = " + contactId, null, null);
				if (emailCursor.moveToFirst()) {
					do {
						String email = emailCursor.getString(emailCursor.getColumnIndex("data1"));
						int type = emailCursor.getInt(emailCursor.getColumnIndex("data2"));
						if (email == null) {
							email = "";
						}
						if (ContactsContract.CommonDataKinds.Email.TYPE_HOME == type) {
							temp.setEmail1(email);
						} else if (ContactsContract.CommonDataKinds.Email.TYPE_WORK == type) {
							temp.setEmail2(email);
						} else if (ContactsContract.CommonDataKinds.Email.TYPE_OTHER == type) {
							temp.setEmail3(email);
						}
					} while (emailCursor.moveToNext());
				}
				if (emailCursor != null) {
					emailCursor.close();
				}

				Cursor addressCur = context.getContentResolver().query(
						ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
						null, "contact_id = " + contactId, null, null);
				if (addressCur.moveToFirst()) {
					do {
						// "data8" is the COUNTRY column. Country, city and street are joined with
						// no separator and then stripped of whitespace, so "CN", "Bei jing" and
						// "Main St" become "CNBeijingMainSt".
						String country = addressCur.getString(addressCur.getColumnIndex("data8"));
						String city = addressCur.getString(addressCur.getColumnIndex(StructuredPostal.CITY));
						String street = addressCur.getString(addressCur.getColumnIndex(StructuredPostal.STREET));
						int type = addressCur.getInt(addressCur.getColumnIndex("data2"));
						String value = "";
						if (!StringUtils2.isNull(country)) {
							value += country;
						}
						if (!StringUtils2.isNull(city)) {
							value += city;
						}

						if (!StringUtils2.isNull(street)) {
							value += street;
						}
						value = replaceBlank(value);
						// Only home and work addresses are kept. Other postal types are read and
						// dropped.
						if (ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME == type) {
							temp.setFaddress(value);
						} else if (ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK == type) {
							temp.setWaddress(value);
						}
					} while (addressCur.moveToNext());
				}
				if (addressCur != null) {
					addressCur.close();
				}

				Cursor mWebCursor = context.getContentResolver().query(
						ContactsContract.Data.CONTENT_URI, 
						new String[] { ContactsContract.CommonDataKinds.Website.URL}, 
						"contact_id = " + contactId + " AND mimetype='" + ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE + "'", null, null);
				// With several website rows, the last one's URL is the one kept.
				if (mWebCursor.moveToFirst()) {
					do {
						String website = mWebCursor.getString(mWebCursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
						if (website == null) {
							website = "";
						}
						temp.setHomepage(website);
					} while (mWebCursor.moveToNext());
				}
				if (mWebCursor != null) {
					mWebCursor.close();
				}
				
				Cursor Organizationcursor = context.getContentResolver().query(
						ContactsContract.Data.CONTENT_URI, 
						new String[] { "data1", "data4" }, 
						"contact_id=" + contactId + " AND mimetype='" + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'", null, null);
				if (Organizationcursor.moveToFirst()) {
					do {
						// A null company or title becomes "". With several organization rows, the
						// last row's pair wins.
						String com = Organizationcursor.getString(Organizationcursor.getColumnIndex("data1"));
						if (com == null) {
							com = "";
						}
						String title = Organizationcursor.getString(Organizationcursor.getColumnIndex("data4"));
						temp.setCompany(com);
						if (title == null) {
							title = "";
						}
						temp.setTitle(title);
					} while (Organizationcursor.moveToNext());
				}
				if (Organizationcursor != null) {
					Organizationcursor.close();
				}
				
				// The name was normalised to a non-null string above, so contacts whose display
				// name is missing or made only of spaces are left out.
				if (!"".equals(temp.getName()) && !"".equals(temp.getUuid())) {
					perInfoList.add(temp);
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return perInfoList;
	}
	
	/**
	 * Deletes every whitespace character, so " a b\n" becomes "ab". A null argument returns ""
	 * instead of throwing.
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str!=null) {
			// The first alternative \s* also matches empty runs. Replacing an empty match with ""
			// changes nothing, so the net effect is the removal of whitespace runs.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
	
	/**
	 * 根据姓名或电话号码，模糊查询联系人
	 * @param criteria 姓名或电话号码
	 * @return 游标
	 */
	private Cursor getNativeCursor(String criteria) {
		// Builds a LIKE filter over the phone table: display name, raw number, and the number with
		// half-width spaces, full-width spaces and hyphens removed. Each of the five bound
		// arguments is "%criteria%". A null criteria leaves the selection null and so lists every
		// phone row.
		ArrayList<String> args = new ArrayList<String>();
		String searchQuery = null;
		if (criteria != null) {
			// Single quotes are doubled before the text is wrapped in "%...%", so "O'Neil" is
			// bound as "%O''Neil%".
			criteria = criteria.replaceAll("'", "''");
			args.add("%" + criteria + "%");
			args.add("%" + criteria + "%");
			searchQuery = "display_name like ? or data1 like ?"
					+ " or replace(data1,' ','') like ?";
			args.add("%" + criteria + "%");//半角空格
			searchQuery += " or replace(data1,'　','') like ?";
			args.add("%" + criteria + "%");//全角空格
			searchQuery += " or replace(data1,'-','') like ?";
			args.add("%" + criteria + "%");//连字符
			// Above API level ECLAIR_MR1, an all-letter criteria also adds a sort_key prefix
			// match. "li" gives the five "%li%" arguments plus "LI%" and wraps the whole
			// expression in parentheses, while "13800" adds no clause.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				String titleCriteria = toTitleString(criteria);
				searchQuery = titleCriteria != null ? "(" + searchQuery
						+ " or sort_key like ?)" : searchQuery;
				if (titleCriteria != null) {
					args.add(titleCriteria + "%");
				}
			}
		}
		String[] newArray = new String[args.size()];
		args.toArray(newArray);
		// The cached cursor is reused only when there is no search text and it is still open.
		// searchIsExitsInContact closes it after each use, so the next call queries again.
		if (nativeCursor == null || nativeCursor.isClosed()|| searchQuery != null) {
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			// sort_key ordering uses the provider's localized collation. Older platforms sort by
			// display name instead.
			String orderBy = Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 ? "sort_key"
					+ " COLLATE LOCALIZED ASC" : "display_name"
					+ " COLLATE LOCALIZED ASC";
			String[] projection = Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 ? new String[] {
					Phone.RAW_CONTACT_ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME,
					Phone.NUMBER, "sort_key" } : new String[] {
					Phone.RAW_CONTACT_ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME,
					Phone.NUMBER, Phone.DISPLAY_NAME };
			nativeCursor = context.getContentResolver().query(uri, projection,
					searchQuery, newArray, orderBy);
		}
		return nativeCursor;
	}

	/**
	 * 获得通讯录数量
	 * @return 通讯录数量
	 */
	public int getCount() {
		// Counts phone rows with a non-empty number, not contacts, so a contact with two numbers
		// adds two. Any exception, including a null cursor, is logged and leaves the result at 0.
		int result = 0;
		Cursor contentCursor = null;
		try {
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			String[] projection = new String[] { Phone.RAW_CONTACT_ID };
			String selection = Phone.NUMBER + " <> '' ";
			contentCursor = context.getContentResolver().query(uri, projection,selection, null, null);
			result = contentCursor.getCount();
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		} finally {
			try {
				if (contentCursor != null) {
					contentCursor.close();
				}
			} catch (Exception e) {
				Log.e("com.ralreno.yiwen", e.getMessage(), e);
			}
		}
		return result;
	}

	/**
	 * 查找电话号码在通讯录中是否存在
	 * @param contentNumber 电话号码
	 * @return true or false
	 */
	public boolean isExistsInContact(String contentNumber) {
		// An empty or null number returns false. Otherwise the stored numbers are fetched once,
		// and several spellings of the input are looked up among the map keys.
		boolean result = false;
		if (!StringUtils2.isNull(contentNumber)) {
			// 手机
			LinkedHashMap<String, Object> numberMap = searchIsExitsInContact(StringUtils2.timePhoneNumWithNoNationNumber(contentNumber));
			String nationalCode = AccountData.getInstance().getNationalNumber();
			// With code "0086" and input "13800138000", the keys tried are "13800138000",
			// "008613800138000" and "+8613800138000".
			if ("0086".equals(nationalCode)) {
				String mobile = nationalCode + contentNumber;
				String mobilePlus = nationalCode.replaceFirst("00", "+")+ contentNumber;
				// The && binds tighter than ||, so the null check only guards the first lookup;
				// the later containsKey calls still run on numberMap. searchIsExitsInContact never
				// returns null, so this holds in practice.
				result = numberMap != null && numberMap.containsKey(contentNumber)|| numberMap.containsKey(mobile)|| numberMap.containsKey(mobilePlus);
			} else {
				String mobile="";
				// For "00254", the code is removed and a leading 0 added, so "00254712345678"
				// gives "0712345678". Any other code is only removed, so "00447700900123" with
				// "0044" gives "7700900123".
				if ("00254".equals(AccountData.getInstance().getNationalNumber())){
					mobile="0"+contentNumber.replaceFirst(AccountData.getInstance().getNationalNumber(), "");
				}else{
					mobile=contentNumber.replaceFirst(AccountData.getInstance().getNationalNumber(), "") ;
				}
				// An input starting "00" is also tried with "+" in its place, e.g.
				// "00447700900123" becomes "+447700900123".
				String mobilePlus = contentNumber.startsWith("00") ? contentNumber.replaceFirst("00", "+") : contentNumber;
				String mobileLocal= StringUtils2.timePhoneNumWithNoNationNumber(contentNumber);
				result = numberMap != null && numberMap.containsKey(contentNumber)
						|| numberMap.containsKey(mobile)
						|| numberMap.containsKey(mobilePlus)
						|| numberMap.containsKey(mobileLocal);
			}
		}
		return result;
	}

	/**
	 * 搜索联系人，通过联系人的姓名和电话号码
	 * @param queryString 姓名或电话号码
	 * @return LinkedHashMap<String, Object> 号码集合
	 */
	private LinkedHashMap<String, Object> searchIsExitsInContact(String queryString) {
		// Collects the numbers returned by getNativeCursor, keyed by StringUtils2.timePhoneNum's
		// form with that same string as value. Rows with the same normalised number collapse into
		// one entry, and insertion order follows the cursor.
		LinkedHashMap<String, Object> datas = new LinkedHashMap<String, Object>();
		Cursor contentCursor = null;
		try {
			contentCursor = getNativeCursor(queryString);
			String contentNumber = "";
			// The cursor is the shared nativeCursor. Closing it in finally is what makes the next
			// getNativeCursor call run a fresh query.
			if (contentCursor != null && contentCursor.moveToFirst()) {
				do {
					contentNumber = contentCursor.getString(contentCursor.getColumnIndexOrThrow(Phone.NUMBER));
					if (!"".equals(contentNumber)) {
						datas.put(StringUtils2.timePhoneNum(contentNumber), StringUtils2.timePhoneNum(contentNumber));
					}
				} while (contentCursor.moveToNext());
			}
		} catch (Exception e) {
			// A failure partway through is logged, and the entries gathered so far are still
			// returned.
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		} finally {
			try {
				if (contentCursor != null)
					contentCursor.close();
			} catch (Exception ex) {
				Log.e("com.ralreno.yiwen", ex.getMessage(), ex);
			}
		}
		return datas;
	}

	/**
	 * 搜索联系人,使用含参查询
	 * @param queryString 所需要搜索的条件
	 * @return 返回搜索出来的联系人
	 */
	public ArrayList<FriendData> search(String queryString) {
		return new ArrayList<FriendData>();
	}

	/**
	 * 将集合中的联系人按顺序加入列表
	 * @param map 原联系人集合
	 * @param friends 新联系人集合
	 * @return 新联系人
	 */
	public static ArrayList<FriendData> removeDuplicateWithOrder(LinkedHashMap<String, Object> map, ArrayList<FriendData> friends) {
		// Appends the map's values to friends in the map's iteration order, which for a
		// LinkedHashMap is insertion order, and returns the same list. Every value must be a
		// FriendData or the cast throws ClassCastException. Entries already in friends are not
		// checked, so uniqueness comes only from the map keys.
		for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			friends.add((FriendData) entry.getValue());
		}
		return friends;
	}

	/**
	 * 搜索联系人
	 * @param queryString 所需要搜索的条件
	 * @return 返回搜索出来的联系人
	 */
	public ArrayList<FriendData> searchHasEmail(String queryString) {
		return new ArrayList<FriendData>();
	}

	/**
	 * 搜索企业成员
	 * @param queryString 所需要搜索的条件
	 * @return 返回搜索出来的联系人
	 */
	public ArrayList<EnterpriseEmployee> searchNorepeatE(String queryString) {
		return new ArrayList<EnterpriseEmployee>();
	}

	/**
	 * 查找email地址
	 * @param where 联系人ID
	 * @return email地址
	 */
	public String getEmailById(String where) {
		// Filters on contact_id, so where must be an aggregated contact id, not a raw one. When
		// the contact has several emails, the last row read is returned, and "" when it has none.
		String emial = null;
		Cursor Emailcursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, "contact_id = ?", new String[]{where}, null);
		if (Emailcursor.moveToFirst()) {

			do {
				emial = Emailcursor.getString(Emailcursor.getColumnIndex("data1"));
				Log.i("steven", "类型:"+ Emailcursor.getString(Emailcursor.getColumnIndex("data2"))+ "邮箱: " + emial);

			} while (Emailcursor.moveToNext());
		}

		if (Emailcursor != null) {
			Emailcursor.close();
		}

		return emial == null ? "" : emial;
	}

	/**
	 * Returns one EmailData per email row of the aggregated contact, in cursor order, with the
	 * type kept as the string form of data2, e.g. "1".
	 */
	public ArrayList<EmailData> getEmailsById(String where) {
		ArrayList<EmailData> list = new ArrayList<EmailData>();
		Cursor Emailcursor = null;
		try {
			Emailcursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
					"contact_id = ?", new String[]{where}, null);
			if (Emailcursor != null) {
				if (Emailcursor.moveToFirst()) {
					do {
						EmailData entity = new EmailData();
						entity.email = Emailcursor.getString(Emailcursor
								.getColumnIndex("data1"));
						entity.type = Emailcursor.getString(Emailcursor
								.getColumnIndex("data2"));
						list.add(entity);
						Log.i("steven", "类型:" + entity.type + "邮箱: "
								+ entity.email);
					} while (Emailcursor.moveToNext());
				}
			}
		} catch (Exception e) {
			// A failure returns the entries read so far. The finally block still closes the cursor
			// before that return completes.
			e.printStackTrace();
			return list;
		} finally {
			if (Emailcursor != null) {
				Emailcursor.close();
			}
		}
		return list;
	}

	/**
	 * 通过号码查询联系人姓名
	 * @param phoneNo 手机号码
	 * @return 联系人姓名
	 */
	public String mobileSearchName(String phoneNo) {
		// Uri.encode escapes characters such as "+" and spaces so the number survives as one path
		// segment. PhoneLookup then matches it with the provider's own phone comparison.
		String[] projection = { "display_name" };
		Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNo));
		Cursor lookupCursor = context.getContentResolver().query(lookupUri, projection, null, null, null);
		// Only the first matching row's name is used. No match, or a null cursor, gives "".
		String name = lookupCursor != null && lookupCursor.moveToFirst()
				? lookupCursor.getString(lookupCursor.getColumnIndex("display_name")) : "";
		if (lookupCursor != null) {
			lookupCursor.close();
		}
		return name;
	}
	
	/**
	 * Queues fourteen operations per contact, one raw contact plus thirteen Data rows, and applies
	 * all contacts in a single batch. Unlike insert, no field is skipped, so every contact gets
	 * all thirteen rows.
	 */
	public void insertBatch(List<PersonalContactData> pcs){
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		long start  = System.currentTimeMillis();
		for(int i=0;i<pcs.size();i++){
			PersonalContactData temp = pcs.get(i);
			Log.d("steven", "insertbatch temp："+i+temp);

			// 本联系人RawContacts插入操作在批次中的下标，供后续操作回引
			int rawContactId =operations.size(); 
			// Each contact's raw contact operation sits at index 14 × i: 0 for the first, 14 for
			// the second, 28 for the third. The Data rows reference that index, so their order
			// inside one contact can change but the raw insert must stay first.
			operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).withYieldAllowed(true).build());
			operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactId).withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, temp.getName()).withYieldAllowed(true).build());
			// withYieldAllowed marks each operation as a point where the provider may yield to
			// other work. The batch is therefore not guaranteed to run as one uninterrupted
			// transaction.
			operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactId).withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, temp.getMphone1()).withValue(Phone.TYPE, Phone.TYPE_MOBILE).withYieldAllowed(true).build());
			operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactId).withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, temp.getMphone2()).withValue(Phone.TYPE, Phone.TYPE_OTHER).withYieldAllowed(true).build());
			operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactId).withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, temp.getHphone()).withValue(Phone.TYPE, Phone.TYPE_HOME).withYieldAllowed(true).build());
			operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactId).withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, temp.getOfphone()).withValue(Phone.TYPE, Phone.TYPE_WORK).withYieldAllowed(true).build());
			operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactId).withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, temp.getFax()).withValue(Phone.TYPE, Phone.TYPE_FAX_WORK).withYieldAllowed(true).build());
			operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,rawContactId).withValue(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE).withValue(Email.DATA, temp.getEmail1()).withValue(Email.TYPE, Email.TYPE_HOME).withYieldAllowed(true).build());
			operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,rawContactId).withValue(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE).withValue(Email.DATA, temp.getEmail2()).withValue(Email.TYPE, Email.TYPE_WORK).withYieldAllowed(true).build());
			operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,rawContactId).withValue(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE).withValue(Email.DATA, temp.getEmail3()).withValue(Email.TYPE, Email.TYPE_OTHER).withYieldAllowed(true).build());
			operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,rawContactId).withValue(ContactsContract.Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE).withValue(StructuredPostal.FORMATTED_ADDRESS, temp.getFaddress()).withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_HOME).withYieldAllowed(true).build());
			operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,rawContactId).withValue(ContactsContract.Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE).withValue(StructuredPostal.FORMATTED_ADDRESS, temp.getWaddress()).withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK).withYieldAllowed(true).build());
			operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,rawContactId).withValue(ContactsContract.Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE).withValue(Organization.COMPANY, temp.getCompany()).withValue(Organization.TYPE, Organization.TYPE_WORK).withValue(Organization.TITLE, temp.getTitle()).withYieldAllowed(true).build());
			operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,rawContactId).withValue(ContactsContract.Data.MIMETYPE, Website.CONTENT_ITEM_TYPE).withValue(Website.URL, temp.getHomepage()).withYieldAllowed(true).build());
		}
		try {
			// applyBatch runs every operation of every contact in one call; a failure is printed
			// and passed on to the caller.
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
			// The logged time covers both building the operation list and applying the batch,
			// because start is taken before the loop.
			long middle =System.currentTimeMillis();
			Log.d("steven", "插入本地通讯录用时：ms"+(middle-start));
		} catch (RemoteException e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		} catch (OperationApplicationException e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		}
	}
}
