/*
 * Holds one process-wide SelectContacts built from the first context and listener passed to
 * getInstance; clear drops it, so the next getInstance call builds a fresh one from its own
 * arguments.
 */
package com.ralreno.core.util.js;

import android.content.Context;

import java.io.Serializable;

public class SelectContacts implements Serializable {

	private static final long serialVersionUID = 1L;
	private static SelectContacts instance = null; // 实例对象

	/**
	 * Once an instance exists, later calls return it and ignore their arguments until clear is
	 * called.
	 */
	public static SelectContacts getInstance(Context context,
			SelectContactsListener mSelectContactsListener) {
		if (instance == null)
			instance = new SelectContacts(context, mSelectContactsListener);
		return instance;
	}

	/**
	 * 清空对象
	 */
	public static void clear() {
		instance = null;
	}

	private Context ctx;
	private SelectContactsListener mSelectContactsListener;

	private SelectContacts(Context ctx,
			SelectContactsListener mSelectContactsListener) {
		this.ctx = ctx;
		this.mSelectContactsListener = mSelectContactsListener;
	}

	/**
	 * 选择联系人
	 */
	public void selectContacts() {

	}

	public interface SelectContactsListener {
		void selectContacts(String name);
	}
}
