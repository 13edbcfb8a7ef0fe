/*
 * Shows the pictures and video stills chosen for a new question as 60dp square cells decoded from
 * local files. A file that cannot be decoded shows the default drawable. A tap previews the item
 * through the hosting QuestionRaiseAcitvity.
 */
package com.ralreno.yiwen.adapter.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.Y_ImageTextViewData;
import com.ralreno.yiwen.ui.home.QuestionRaiseAcitvity;
import com.ralreno.yiwen.utils.ImageUtil;

import java.util.ArrayList;

/**
 * 提问题的附件: one cell a picture or video (its still); a tap previews it.
 */
public class QuestionRaiseAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Y_ImageTextViewData> mList;

    public QuestionRaiseAdapter(Context context, ArrayList<Y_ImageTextViewData> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // The list must not be null: size is called on it directly, with no empty fallback.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Y_ImageTextViewData data = mList.get(position);
        // A new ImageView is made for every position and convertView is ignored, so each bind
        // decodes its file again.
        ImageView imageView = new ImageView(mContext);
        int size = ImageUtil.convertDipToPx(mContext, 60);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes at a quarter of the width and height, a sixteenth of the
        // pixels. A 4000x3000 photo becomes 1000x750, keeping memory low for a small cell.
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(data.image_localpath, options);
        // decodeFile returns null when the file cannot be decoded as an image, and the default
        // drawable is shown instead.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.yiwen_default);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a QuestionRaiseAcitvity host receives the tapped item; under any other
                // context taps do nothing.
                if (mContext instanceof QuestionRaiseAcitvity) {
                    ((QuestionRaiseAcitvity) mContext).parseImageMapArrayList(data);
                }
            }
        });
        return imageView;
    }
}
