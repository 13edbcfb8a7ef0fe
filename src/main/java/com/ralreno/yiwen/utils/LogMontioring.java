package com.ralreno.yiwen.utils;

import android.content.Context;

import com.minolio.init.InitInfoGatherSDK;

/**
 * Hands the logged-in user to the activity-data gathering SDK, and lets go of him at log-out.
 */
public class LogMontioring {

	private static LogMontioring instance;
	private InitInfoGatherSDK sdk;

	public static synchronized LogMontioring getInstance() {
		if (instance == null) {
			instance = new LogMontioring();
		}
		return instance;
	}

	/** Records the log-in of userId; later gathered data is his. */
	public void CollectionLog(Context context, String userId) {
		sdk = InitInfoGatherSDK.getInstance(context);
		sdk.setUid(userId);
		sdk.getLoginInfo(userId);
	}

	/** After log-out, gathered data belongs to no user. */
	public void unregisterReceiver() {
		if (sdk != null) {
			sdk.setUid("");
		}
	}
}
