package com.ralreno.yiwen.callback;

import android.content.Context;
import android.view.View;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.core.OnconIMCore;
import com.ralreno.yiwen.R;

import java.util.ArrayList;

/**
 * Click on the error mark of a message that failed to send: sends the message of that row (its
 * position is the view's tag_position) again, in place of the failed copy.
 */
public class ReSendOnClickListener implements View.OnClickListener {

    private final Context mContext;
    private final ArrayList<SIXmppMessage> mDatas;
    private final String mOnconId;
    private final SIXmppThreadInfo.Type mType;

    public ReSendOnClickListener(Context context, ArrayList<SIXmppMessage> datas, String onconId,
                                 SIXmppThreadInfo.Type type) {
        this.mContext = context;
        this.mDatas = datas;
        this.mOnconId = onconId;
        this.mType = type;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.tag_position);
        if (!(tag instanceof Integer) || mDatas == null) {
            return;
        }
        int position = (Integer) tag;
        if (position < 0 || position >= mDatas.size()) {
            return;
        }
        SIXmppMessage message = mDatas.get(position);
        OnconIMCore.getInstance().sendMessage(message, mType, mType == SIXmppThreadInfo.Type.GROUP, true, false);
    }
}
