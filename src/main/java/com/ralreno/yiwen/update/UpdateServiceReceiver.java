/*
 * Receives update broadcasts and, based on the ALERTTYPE extra, shows an update dialog or a toast
 * on the activity that is on top. Before showing a dialog it requires that this activity is the
 * same Context the broadcast arrived on. It also requires non-empty UPDATE_CONTENT and UPDATE_URL
 * extras. The application-wide update_alert_dialog flag allows only one dialog at a time. The
 * update button hands the URL to the shared UpdateServiceOper.
 */
package com.ralreno.yiwen.update;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.widget.InfoToast;

public class UpdateServiceReceiver extends BroadcastReceiver {
	private String _cacelableString;
	private String _updateTitlString;
	private String _updateContentString;
	private String _updateUrlString;
	private String _action;
	private String _alertInfo;
	private UpdateServiceOper _updateServiceOper;
	Context _context = null;
	Intent _intent = null;

	/**
	 * The context is used only to fetch the shared UpdateServiceOper; the receive context is
	 * stored later in onReceive.
	 */
	public UpdateServiceReceiver(Context context) {
		_updateServiceOper = UpdateServiceOper.getInstance(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Context and intent are kept in fields because the show methods and click listeners read
		// them after onReceive returns.
		_context = context;
		_intent = intent;
		Bundle extras = intent.getExtras();
		String alertType = extras.getString("ALERTTYPE");

		try {
			// The ALERTTYPE match ignores letter case; a value matching no branch does nothing.
			if (alertType.equalsIgnoreCase("notification")) {
				
			} else if (alertType.equalsIgnoreCase("alertdialog")) {
				showMyAlerDialog();
			} else if (alertType.equalsIgnoreCase("newalertdialog")) {
				showMyNewAlerDialog();
			} else if (alertType.equalsIgnoreCase("toast")) {
				showMyToast();
			}

		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		}
	}

	/**
	 * alertDialog create
	 */
	private void showMyAlerDialog() {
		// Reads every update extra into fields so the click listeners can use them later.
		Bundle extras = _intent.getExtras();
		_cacelableString = extras.getString("CANCELABLE");
		_updateTitlString = extras.getString("UPDATE_TITLE");
		_updateContentString = extras.getString("UPDATE_CONTENT");
		_updateUrlString = extras.getString("UPDATE_URL");
		_action = extras.getString("UPDATE_TYPE");
		_alertInfo = extras.getString("ALERT_INFO");

		Context context = MyApplication.getInstance().mActivityManager.getTop();
		LogUtils.e("版本更新："+MyApplication.getInstance().mActivityManager.getAllActivity());
		// Nothing is shown when no activity is on top, or when the top activity is not the Context
		// the broadcast came in on.
		if (null == context) {
			return;
		}else if(context != _context){
			return;
		}
		// Both the content and the URL must be non-empty; otherwise an error toast is shown
		// instead of a dialog.
		if (!TextUtils.isEmpty(_updateContentString)
				&& !TextUtils.isEmpty(_updateUrlString)) {
			final AlertDialog alertDialog;
			// This second, non-cancelable dialog is shown only after the update button is clicked,
			// and it displays the update layout.
			alertDialog = new AlertDialog.Builder(_context).create();
			alertDialog.setCancelable(false);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(_updateTitlString);
			builder.setMessage(_updateContentString);
			// When CANCELABLE is "true", the dialog offers the update button. Any other value
			// gives only a cancel button, which exits the process.
			if (_cacelableString.equalsIgnoreCase("true")) {
				builder.setCancelable(false);
				builder.setPositiveButton(_context.getString(R.string.app_upd_bg),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MyApplication.update_alert_dialog = false;
								dialog.dismiss();
								// "bUpdateAlert" starts the download from the URL.
								// "unknownAppAlert" opens the application settings screen and
								// marks the update to continue.
								if (_alertInfo
										.equalsIgnoreCase("bUpdateAlert")
										&& _updateServiceOper != null) {
									_updateServiceOper.updateApps(_updateUrlString);
								} else if (_alertInfo
										.equalsIgnoreCase("unknownAppAlert")
										&& _updateServiceOper != null) {
									Intent intent = new Intent();
									intent.setAction("android.settings.APPLICATION_SETTINGS");
									_context.startActivity(intent);
									_updateServiceOper
											.setbContinueUpdate(true);
								}
								alertDialog.show();
								alertDialog
										.getWindow()
										.setContentView(
												R.layout.question_action_dialog_view_update);

							}
						});

			} else {
				builder.setPositiveButton(_context.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								System.exit(0);
							}
						});
			}
			try {
				// Shows the dialog only if none is already up; a second broadcast while one is
				// open is ignored.
				if (!MyApplication.update_alert_dialog) {
					MyApplication.update_alert_dialog = true;
					builder.show();
				}
			} catch (Exception e) {
				// The flag is cleared when show fails, so a later broadcast can try again.
				MyApplication.update_alert_dialog = false;
				Log.e("com.ralreno.yiwen", "update dialog show failed", e);
			}

		} else {
			InfoToast.getInstance();
			InfoToast.makeText(context,
					context.getResources().getString(R.string.update_param_flaw), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
			LogUtils.e("版本更新：","更新内容或者更新地址为空"+_updateContentString + "+" + _updateUrlString);
		}
		
	}

	/**
	 * Same flow as showMyAlerDialog, plus a "later" button in the CANCELABLE "true" case.
	 */
	private void showMyNewAlerDialog() {
		Bundle extras = _intent.getExtras();
		_cacelableString = extras.getString("CANCELABLE");
		_updateTitlString = extras.getString("UPDATE_TITLE");
		_updateContentString = extras.getString("UPDATE_CONTENT");
		_updateUrlString = extras.getString("UPDATE_URL");
		_action = extras.getString("UPDATE_TYPE");
		_alertInfo = extras.getString("ALERT_INFO");

		final Context context = MyApplication.getInstance().mActivityManager.getTop();
		LogUtils.e("版本更新："+MyApplication.getInstance().mActivityManager.getAllActivity());
		if (null == context) {
			return;
		}else if(context != _context){

			return;
		}
		if (!TextUtils.isEmpty(_updateContentString)
				&& !TextUtils.isEmpty(_updateUrlString)) {
			final AlertDialog alertDialog;
			alertDialog = new AlertDialog.Builder(_context).create();
			alertDialog.setCancelable(false);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(_updateTitlString);
			builder.setMessage(_updateContentString);
			if (_cacelableString.equalsIgnoreCase("true")) {
				builder.setCancelable(false);
				builder.setPositiveButton(_context.getString(R.string.app_upd_bg),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MyApplication.update_alert_dialog = false;
								dialog.dismiss();
								if (_alertInfo
										.equalsIgnoreCase("bUpdateAlert")
										&& _updateServiceOper != null) {
									_updateServiceOper.updateApps(_updateUrlString);
								} else if (_alertInfo
										.equalsIgnoreCase("unknownAppAlert")
										&& _updateServiceOper != null) {
									Intent intent = new Intent();
									intent.setAction("android.settings.APPLICATION_SETTINGS");
									_context.startActivity(intent);
									_updateServiceOper
											.setbContinueUpdate(true);
								}
								alertDialog.show();
								alertDialog
										.getWindow()
										.setContentView(
												R.layout.question_action_dialog_view_update);

							}
						});
				// "Later" only dismisses the dialog and does not reset update_alert_dialog.
				builder.setNegativeButton(_context.getString(R.string.app_upd_later),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

			} else {
				builder.setPositiveButton(_context.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								System.exit(0);
							}
						});
			}
			try {
				if (!MyApplication.update_alert_dialog) {
					MyApplication.update_alert_dialog = true;
					builder.show();
				}
			} catch (Exception e) {
				MyApplication.update_alert_dialog = false;
				Log.e("com.ralreno.yiwen", "update dialog show failed", e);
			}

		} else {
			InfoToast.getInstance();
			InfoToast.makeText(context,
					context.getResources().getString(R.string.update_param_flaw), Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
			LogUtils.e("版本更新：","更新内容或者更新地址为空"+_updateContentString + "+" + _updateUrlString);
		}

	}

	/**
	 * Shows UPDATE_CONTENT as a long centered toast, with no top-activity check.
	 */
	private void showMyToast() {
		Bundle extras = _intent.getExtras();
		String updateString = extras.getString("UPDATE_CONTENT");
		InfoToast.getInstance();
		InfoToast.makeText(_context, updateString, Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
	}
}
