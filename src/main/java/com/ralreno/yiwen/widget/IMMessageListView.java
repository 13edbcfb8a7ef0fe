package com.ralreno.yiwen.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.utils.IMUtil;

import java.util.ArrayList;

/**
 * The chat's message list. setInfo loads the newest stored page of the thread (and question)
 * into the screen's message list off the main thread, then asks the screen (message 2016) to
 * build its adapter over that list.
 */
public class IMMessageListView extends ListView {

	/** What the screen's handler builds the adapter on. */
	public static final int MSG_INIT_ADAPTER = 2016;
	private static final int PAGE_SIZE = 20;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ArrayList<SIXmppMessage> mMsgs;
	private Handler mHandler;

	public IMMessageListView(Context context) {
		super(context);
	}

	public IMMessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInfo(final String groupId, final String questionId, final ArrayList<SIXmppMessage> msgs, Handler handler) {
		mMsgs = msgs;
		mHandler = handler;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<SIXmppMessage> page = IMDataDB.getInstance().getMsgByLimit(groupId, 0, PAGE_SIZE, "desc", questionId);
				IMUtil.sortMsgs(page);
				IMUtil.assembledMsg(page);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mMsgs != msgs || mHandler == null) {
							return;
						}
						msgs.addAll(0, page);
						mHandler.sendEmptyMessage(MSG_INIT_ADAPTER);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								scroll2Bottom();
							}
						});
					}
				});
			}
		}).start();
	}

	/** Shows changed messages and keeps the newest in view. */
	public void refresh() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
		scroll2Bottom();
	}

	public void scroll2Bottom() {
		final ListAdapter adapter = getAdapter();
		if (adapter != null && adapter.getCount() > 0) {
			post(new Runnable() {
				@Override
				public void run() {
					setSelection(adapter.getCount() - 1);
				}
			});
		}
	}

	/** Scrolls to the message with this id when it is loaded. */
	public void scroll2Msg(String msgId) {
		if (mMsgs == null || msgId == null) {
			return;
		}
		for (int i = 0; i < mMsgs.size(); i++) {
			if (msgId.equals(mMsgs.get(i).getId())) {
				setSelection(i);
				return;
			}
		}
	}

	/** Drops the screen's list and handler when the screen closes. */
	public void releaseResources() {
		mMsgs = null;
		mHandler = null;
	}
}
