/*
 * Image view for a snap picture message that shows one of two icons depending on whether the
 * message's image file is on disk.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralreno.core.util.FileCore;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.R;

public class MsgSnapPicView extends ImageView {

    public MsgSnapPicView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    public MsgSnapPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgSnapPicView(Context context) {
        super(context);
    }

    public void setMessage(SIXmppMessage m) {
        // Shows snap_display while FileCore.isExists finds the image path, and snap_hide
        // otherwise.
        if (FileCore.isExists(m.getImagePath())) {
            setImageResource(R.drawable.snap_display);

        } else {
            setImageResource(R.drawable.snap_hide);
        }

    }
}
