/*
 * Fades pages and slides them against the scroll as a ViewPager moves. Only a page at the current
 * position is fully opaque.
 */
package com.ralreno.yiwen.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Viewpager滑动对图片的效果效果
 * 
 */
public class ViewPagerTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Shifts the position by the pager's right padding, measured as a fraction of the page
        // width.
        float left = position - ((float) ((ViewPager) page.getParent()).getPaddingRight() / (float) page.getWidth());
        if (left <= -1.0f || left >= 1.0f) {
            page.setAlpha(0.0f);
            page.setTranslationX(0.0f);
            return;
        } else if (left < 0.0001f && left > -0.0001f) {
            page.setAlpha(1.0f);
            page.setTranslationX(1.0f);
            return;
        } else if (left > 0.0f && left > 1.0f) {
            return;
        } else {
            // p is 1 plus the page margin as a fraction of the width. With margin 0, width 900 and
            // left 0.5, alpha becomes 0.5 and translationX becomes -300, cancelling two thirds of
            // the page's 450 px offset.
            float p = 1.0f - (-((float) ((ViewPager) page.getParent()).getPageMargin() / (float) page.getWidth()));
            float ratio = left / p;
            if (ratio <= 0.0f) {
                page.setAlpha(ratio + 1.0f);
            } else {
                page.setAlpha(1.0f - ratio);
            }
            page.setTranslationX((-left) * (((float) page.getWidth()) / 1.5f));
            return;
        }
    }
}
