/*
 * Base for controllers that hold a Context: the constructor stores it and then calls initDatabase,
 * so subclasses must set up their stores there. The class also has Toast helpers for a resource id
 * or a plain string.
 */
package com.ralreno.yiwen.controller;

import android.content.Context;
import android.widget.Toast;

public abstract class BaseController {
	protected Context mContext;

	public BaseController(Context context) {
		this.mContext = context;
		// initDatabase runs inside the super constructor, before subclass field initializers run,
		// so a subclass field given an initializer would overwrite what initDatabase assigned.
		initDatabase();
	}

	public abstract void initDatabase();

	public abstract void onDestroy();

	public void toastToMessage(int recId) {
		Toast.makeText(mContext, recId, Toast.LENGTH_SHORT).show();
	}

	public void toastToMessage(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

}
