/*
 * A full-width popup showing a question creator's position, department and time, filled once from
 * the constructor's strings. A tap outside pop_layout rotates the caller's arrow image and
 * dismisses the popup. Nothing in the class changes the text after construction.
 */
package com.ralreno.yiwen.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.yiwen.R;

public class TopQuestionCreatorPopupWindow extends PopupWindow {
    private Context mContext;
    private View mMenuView;
    private TextView p_position,p_depart,p_time;

    /**
     * arrow must be non-null and already laid out, since its size sets the rotation pivot.
     */
    public TopQuestionCreatorPopupWindow(Activity context,String position,String depart,String time,final ImageView arrow) {
        super(context);
        this.mContext = context;
        mMenuView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.questioncreatorinfo, null);
        p_position = (TextView)mMenuView.findViewById(R.id.p_position);
        p_depart = (TextView)mMenuView.findViewById(R.id.p_depart);
        p_time = (TextView)mMenuView.findViewById(R.id.p_time);
        p_position.setText(position);
        p_depart.setText(depart);
        p_time.setText(time);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        mMenuView.setFocusable(true);
        mMenuView.setFocusableInTouchMode(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimTop);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(null);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.pop_layout).getBottom();
                int top = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top || y > height) {
                        // Turns the arrow from 180 to 360 degrees around its centre over 400 ms;
                        // for a 24 px arrow the pivot is at 12,12. setFillAfter keeps the arrow at
                        // the final angle after the animation ends instead of snapping back.
                        float mindegrees = 180.0f, maxdegrees = 360.0f;
                        final float centerX = arrow.getWidth() / 2.0f;
                        final float centerY = arrow.getHeight() / 2.0f;
                        RotateAnimation rtnant = new RotateAnimation(mindegrees, maxdegrees, centerX,centerY);
                        rtnant.setDuration(400);
                        rtnant.setFillAfter(true);
                        arrow.startAnimation(rtnant);
                        // The animation starts before dismiss, so it plays on the arrow in the
                        // underlying screen while the popup closes.
                        dismiss();
                    }
                }
                // Consumes all touches on the content, whether inside or outside pop_layout.
                return true;
            }
        });
    }

}
