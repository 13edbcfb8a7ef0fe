/*
 * Makes a RelativeLayout whose height always equals its measured width, by measuring its own width
 * first and giving its children that width as both exact sizes.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context,AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle) ;
    }
    public SquareLayout(Context context,AttributeSet attrs){
        super(context,attrs) ;
    }
    public SquareLayout(Context context){
        super(context) ;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        setMeasuredDimension(getDefaultSize(0,widthMeasureSpec),getDefaultSize(0,heightMeasureSpec));
        int childWidthSize = getMeasuredWidth() ;
        // 高度和宽度一样
        int childHeightSize = getMeasuredHeight() ;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,MeasureSpec.EXACTLY);
        // The height spec is replaced by the width spec, so a 300px wide layout lays out children
        // in 300x300.
        heightMeasureSpec = widthMeasureSpec ;
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }
}
