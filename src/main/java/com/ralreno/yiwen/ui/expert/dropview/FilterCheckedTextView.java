package com.ralreno.yiwen.ui.expert.dropview;

import android.content.Context;
import android.graphics.Color;
import android.widget.CheckedTextView;

/**
 * A row of the drop-down lists; a checked row is shown highlighted.
 */
public class FilterCheckedTextView extends CheckedTextView {

    public FilterCheckedTextView(Context context) {
        super(context);
        setTextColor(Color.DKGRAY);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        setTextColor(checked ? Color.rgb(0x1E, 0x88, 0xE5) : Color.DKGRAY);
    }
}
