/*
 * An ImageView that turns each image resource into a press-aware drawable. setImageResource wraps
 * the drawable in a StateListDrawable. Its pressed-enabled state shows a copy tinted by
 * ImageUtil.createDrawable with a translucent paint, and its other states show the plain drawable.
 * Only setImageResource is overridden, so images set by other means are not wrapped.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ralreno.yiwen.utils.ImageUtil;

public class ImageViewButton extends ImageView{
    Context mContext;
    
    public ImageViewButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
    }

    public  ImageViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ImageViewButton(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void setImageResource(int resId) {
        setImageDrawable(createSLD(mContext, getResources().getDrawable(resId)));
    }

    /**
     * States are matched in the order added, so the pressed entry must come before
     * ENABLED_STATE_SET, which would otherwise also match a pressed view. EMPTY_STATE_SET covers a
     * disabled view.
     */
    private StateListDrawable createSLD(Context context, Drawable patch) {
        StateListDrawable d = new StateListDrawable();
       
        Paint paint = new Paint();
        // Alpha 0x40 is 64/255, about 25% opacity.
        paint.setColor(0x40222222);//半透明灰色
        Drawable colorfulPatch = ImageUtil.createDrawable(patch, paint);
        
        d.addState(View.PRESSED_ENABLED_STATE_SET, colorfulPatch);
        d.addState(View.ENABLED_STATE_SET, patch);
        d.addState(View.EMPTY_STATE_SET, patch);
        
        return d;
    }
}
