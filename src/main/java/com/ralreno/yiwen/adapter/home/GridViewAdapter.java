/*
 * Shows one page of a shared attachment list as fixed 60dp square cells. Page p covers the indices
 * from p times item_grid_num up to the next multiple, trimmed at the list's end. Cells without a
 * keyValue get the voice button. The others go to the hosting detail activity's loadImageVideo
 * along with a key numbered across the whole list, and images are also loaded through Glide from a
 * download URL. Taps go to the host's parseImageMapArrayList with the same key. Only the three
 * detail activities are recognised, so under any other context cells get no host loading and taps
 * do nothing.
 */
package com.ralreno.yiwen.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralreno.yiwen.bean.QueryImagesAndAudiosData;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.ui.expert.ImlistQuestionTabDetailActivity;
import com.ralreno.yiwen.ui.expert.ImlistQuestionTabDetailActivity2;
import com.ralreno.yiwen.ui.home.QuestionTabDetailActivity;
import com.ralreno.yiwen.utils.FileDownLoadUtils;
import com.ralreno.yiwen.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a question's attachments (images and videos): the page's slice of the whole list.
 * The hosting detail screen loads video thumbnails and opens an attachment when it is tapped.
 */
public class GridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<QueryImagesAndAudiosData> mList;
    /**
     * Index in the full list of this page's first cell, used so that keys number across pages.
     */
    private int start;

    public GridViewAdapter(Context context, ArrayList<QueryImagesAndAudiosData> list, int page) {
        this.mContext = context;
        // Example: if item_grid_num were 8, page 2 gives start 16 and the slice covers indices 16
        // to 23, or fewer on the last page. The page must lie within the list, since subList
        // throws when start exceeds its size.
        this.start = page * QuestionTabDetailActivity.item_grid_num;
        // subList is a view backed by the caller's list, not a copy, so a structural change to
        // that list later leaves this slice's behaviour undefined.
        this.mList = list.subList(start, Math.min(list.size(), start + QuestionTabDetailActivity.item_grid_num));
    }

    @Override
    public int getCount() {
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
        final QueryImagesAndAudiosData data = mList.get(position);
        // Keys count from 1 across the full list: position 0 with start 16 gives "image_btn17".
        final String key = "image_btn" + (start + position + 1);
        // A fresh ImageView is made on every call and convertView is ignored, so no state carries
        // over between positions.
        ImageView imageView = new ImageView(mContext);
        int size = ImageUtil.convertDipToPx(mContext, 60);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (data.keyValue == null) {
            // a voice: the parse gives it its ATTACHMENT_URL and no keyValue
            imageView.setBackgroundResource(com.ralreno.yiwen.R.drawable.btn_question_voice);
        } else if (mContext instanceof QuestionTabDetailActivity) {
            ((QuestionTabDetailActivity) mContext).loadImageVideo(data, imageView, key);
        } else if (mContext instanceof ImlistQuestionTabDetailActivity) {
            ((ImlistQuestionTabDetailActivity) mContext).loadImageVideo(data, imageView, key);
        } else if (mContext instanceof ImlistQuestionTabDetailActivity2) {
            ((ImlistQuestionTabDetailActivity2) mContext).loadImageVideo(data, imageView, key);
        }
        // This runs after the host's loadImageVideo, so image cells also get a Glide load into
        // this view, while video cells rely only on the host.
        if (data.keyValue != null && "image".equals(data.keyValue.type)) {
            Glide.with(mContext).load(FileDownLoadUtils.getDownLoadUrl(Api.File_Token, data.keyValue.value)).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voice cells, which have no keyValue, ignore taps.
                if (data.keyValue == null) {
                    return;
                }
                String type = data.keyValue.type;
                String value = data.keyValue.value;
                if (mContext instanceof QuestionTabDetailActivity) {
                    ((QuestionTabDetailActivity) mContext).parseImageMapArrayList(key, type, value);
                } else if (mContext instanceof ImlistQuestionTabDetailActivity) {
                    ((ImlistQuestionTabDetailActivity) mContext).parseImageMapArrayList(key, type, value);
                } else if (mContext instanceof ImlistQuestionTabDetailActivity2) {
                    ((ImlistQuestionTabDetailActivity2) mContext).parseImageMapArrayList(key, type, value);
                }
            }
        });
        return imageView;
    }
}
