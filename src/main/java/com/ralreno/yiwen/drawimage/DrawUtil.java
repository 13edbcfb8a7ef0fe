/*
 * Wires the eraser and the three colour buttons of the drawing toolbar to one shared click
 * listener. casualWaterPicSetOnClickListener looks the buttons up by id, so it needs the
 * activity's layout to be set first. After that, each click sets the DrawView's brush mode and
 * colour. It also swaps all four buttons' backgrounds so that only the pressed button shows its
 * selected image.
 */
package com.ralreno.yiwen.drawimage;

import android.view.View;
import android.widget.ImageView;

import com.ralreno.yiwen.R;

/**
 * 涂鸦工具类，实现注册监听类
 */
public class DrawUtil {

    /**
     * Fixed order: 0 eraser, 1 yellow, 2 blue, 3 red. The listener relies on these indexes when
     * swapping backgrounds.
     */
    public ImageView[] casualWaters = new ImageView[4];//水笔

    private DrawActivity activity;
    private DrawView drawView;

    public DrawUtil(DrawActivity activity, DrawView drawView) {
        this.drawView = drawView;
        this.activity = activity;
    }

    public void casualWaterPicSetOnClickListener() {
        //获取所有启动画笔的按钮
        casualWaters[0] = (ImageView) activity.findViewById(R.id.edit_img_enrase);//橡皮擦
        casualWaters[1] = (ImageView) activity.findViewById(R.id.edit_img_yellow);//黄色
        casualWaters[2] = (ImageView) activity.findViewById(R.id.edit_img_blue);//蓝色
        casualWaters[3] = (ImageView) activity.findViewById(R.id.edit_img_red);//红色
        CasualWaterListener cwl = new CasualWaterListener(casualWaters);
        //给所有画笔添加监听器
        for (int i = 0; i < casualWaters.length; i++) {
            casualWaters[i].setOnClickListener(cwl);
        }
    }

    /**
     * 水笔监听器
     */
    class CasualWaterListener implements View.OnClickListener {
        /**
         * The same array object as the outer field, passed in by reference.
         */
        private ImageView[] casualWaters;


        public CasualWaterListener(ImageView[] casualWaters) {
            super();
            this.casualWaters = casualWaters;

        }

        @Override
        public void onClick(View v) {
            // Clicks on any other id reach the default branch and change nothing.
            switch (v.getId()) {
                case R.id.edit_img_blue://蓝色
                    if (drawView != null) {
                        // Only the brush call is guarded by the null check; the background swap
                        // below runs either way.
                        drawView.setBrushBitmap(DrawAttribute.DrawStatus.CASUAL_WATER, activity.getResources().getColor(R.color.draw_img_blue));
                    }
                    casualWaters[0].setBackgroundResource(R.drawable.edit_img_enrase);
                    casualWaters[1].setBackgroundResource(R.drawable.edit_img_yellow);
                    casualWaters[2].setBackgroundResource(R.drawable.edit_img_blue_selected);
                    casualWaters[3].setBackgroundResource(R.drawable.edit_img_red);

                    break;
                case R.id.edit_img_enrase: //橡皮擦
                    if (drawView != null) {
                        // The eraser passes 2 where the colour buttons pass a colour value.
                        drawView.setBrushBitmap(DrawAttribute.DrawStatus.ERASER, 2);
                    }
                    casualWaters[0].setBackgroundResource(R.drawable.edit_img_enrase_selected);
                    casualWaters[1].setBackgroundResource(R.drawable.edit_img_yellow);
                    casualWaters[2].setBackgroundResource(R.drawable.edit_img_blue);
                    casualWaters[3].setBackgroundResource(R.drawable.edit_img_red);

                    break;
                case R.id.edit_img_red://红色
                    if (drawView != null) {
                        drawView.setBrushBitmap(DrawAttribute.DrawStatus.CASUAL_WATER, activity.getResources().getColor(R.color.draw_img_red));
                    }
                    casualWaters[0].setBackgroundResource(R.drawable.edit_img_enrase);
                    casualWaters[1].setBackgroundResource(R.drawable.edit_img_yellow);
                    casualWaters[2].setBackgroundResource(R.drawable.edit_img_blue);
                    casualWaters[3].setBackgroundResource(R.drawable.edit_img_red_selected);

                    break;
                case R.id.edit_img_yellow://黄色
                    if (drawView != null) {
                        drawView.setBrushBitmap(DrawAttribute.DrawStatus.CASUAL_WATER, activity.getResources().getColor(R.color.draw_img_yellow));
                    }
                    casualWaters[0].setBackgroundResource(R.drawable.edit_img_enrase);
                    casualWaters[1].setBackgroundResource(R.drawable.edit_img_yellow_selected);
                    casualWaters[2].setBackgroundResource(R.drawable.edit_img_blue);
                    casualWaters[3].setBackgroundResource(R.drawable.edit_img_red);

                    break;

                default:
                    break;
            }
        }

    }

}
