/*
 * Binds a list of SquareQuestionData items to list rows, inflating R.layout.trends_item only when
 * no recycled view is offered and caching its child views in a ViewHolder kept as the row's tag.
 * getView styles each row by the item's type, fills the text fields, then decides for each of the
 * three attachment lists (camera, voice, scan codes) whether to show its grid with a freshly built
 * child adapter or hide it. Each shown grid's invalid-position touch callback reports the row's
 * position to the TouchInvalidPositionListener passed to the constructor. Callers share the item
 * list through setSquare and getSquare, and the adapter never calls notifyDataSetChanged itself.
 */
package com.ralreno.yiwen.adapter.communication;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.ImageAddRectAdapter;
import com.ralreno.yiwen.bean.SquareQuestionData;
import com.ralreno.yiwen.widget.EllipsizingTextView;
import com.ralreno.yiwen.widget.GridViewInScrollView;

import java.util.ArrayList;

/**
 * 广场界面list adapter
 */
public class ZssqSquareAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SquareQuestionData> squareList;
    /**
     * Handed unchanged to every ImageAddRectAdapter built in getView, so all camera grids share
     * one click handler.
     */
    private ImageAddRectAdapter.OnItemClickClassList onItemClickClass;
    private SqQuestionCodeAdapter.ItemCodeClickListener itemBgClickListener;
    private SqQuestionVoiceAdapter.ItemVoiceClickListener itemVoiceClickListener;
    /**
     * Reassigned on every bind that has camera items, so it only refers to the adapter of the most
     * recently bound row, not to one per row.
     */
    private ImageAddRectAdapter imageAddAdapter_camera;
    private SqQuestionVoiceAdapter voiceAdapter;
    private SqQuestionCodeAdapter codeAdapter;

    /**
     * May be null; each grid callback checks it before forwarding the row position.
     */
    private TouchInvalidPositionListener touchInvalidPositionListener;

    public ZssqSquareAdapter(Context context, ArrayList<SquareQuestionData> list,
            ImageAddRectAdapter.OnItemClickClassList onItemClickClass,
            SqQuestionCodeAdapter.ItemCodeClickListener itemBgClickListener,
            SqQuestionVoiceAdapter.ItemVoiceClickListener itemVoiceClickListener,
            TouchInvalidPositionListener touchInvalidPositionListener) {
        this.context = context;
        this.squareList = list;
        this.onItemClickClass = onItemClickClass;
        this.itemBgClickListener = itemBgClickListener;
        this.itemVoiceClickListener = itemVoiceClickListener;

        this.touchInvalidPositionListener = touchInvalidPositionListener;
    }

    @Override
    public int getCount() {
        // Unlike getItem, there is no null check here, so squareList must be non-null whenever the
        // list view asks for the count.
        return squareList.size();
    }

    @Override
    public Object getItem(int position) {
        return squareList == null ? null : squareList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when items are inserted or removed and are
        // not stable.
        return position;
    }

    /**
     * Only swaps the reference; the list view shows the new data once the caller calls
     * notifyDataSetChanged.
     */
    public void setSquare(ArrayList<SquareQuestionData> list) {
        this.squareList = list;
    }

    /**
     * Returns the adapter's own list object, so changes the caller makes to it change what the
     * adapter shows.
     */
    public ArrayList<SquareQuestionData> getSquare() {
        return squareList;
    }

    /**
     * t_position is captured by the three anonymous touch listeners below, so each callback
     * reports the row it was bound for.
     */
    @Override
    public View getView(int t_position, View convertView, ViewGroup parent) {
        SquareQuestionData square = null;
        ViewHolder viewHolder = null;
        square = squareList.get(t_position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the list sizes the row when it attaches it.
            convertView = LayoutInflater.from(context).inflate(R.layout.trends_item, null);
            viewHolder.square_list_content = (EllipsizingTextView)convertView.findViewById(R.id.square_list_content);
            viewHolder.square_time = (TextView)convertView.findViewById(R.id.square_time);
            viewHolder.square_readnum = (TextView)convertView.findViewById(R.id.square_readnum);
            viewHolder.square_commentnum = (TextView)convertView.findViewById(R.id.square_commentnum);
            viewHolder.square_list_answers = (TextView)convertView.findViewById(R.id.square_list_answers);

            viewHolder.tv_answerman = (TextView)convertView.findViewById(R.id.tv_answerman);
            viewHolder.answer_label = (TextView)convertView.findViewById(R.id.answer_label);
            viewHolder.iv_jing = (ImageView)convertView.findViewById(R.id.iv_jing);
            viewHolder.tv_score = (TextView)convertView.findViewById(R.id.tv_score);

            viewHolder.camera = (GridViewInScrollView)convertView.findViewById(R.id.gv_zssq_list_camera);
            viewHolder.voice = (GridViewInScrollView)convertView.findViewById(R.id.gv_zssq_list_voice);
            viewHolder.code = (GridViewInScrollView)convertView.findViewById(R.id.gv_zssq_list_code);

            // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Cleared first because the content is later added with append; without this a recycled
        // row would show the previous item's text followed by the new one.
        viewHolder.square_list_content.setText("");

        viewHolder.square_list_content.setMaxLines(3);
        // Resolves to TruncateAt.END, so content beyond three lines ends with an ellipsis.
        viewHolder.square_list_content.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        // 区别 是否是精品贴 1:不是精品 2:精品
        if ("1".equals(square.type)) {
            // Type "1": no score or badge, the answers label is shown, black text.
            viewHolder.tv_score.setVisibility(View.GONE);
            viewHolder.iv_jing.setVisibility(View.GONE);
            viewHolder.square_list_answers.setVisibility(View.VISIBLE);
            viewHolder.square_list_content.setTextColor(context.getResources().getColor(R.color.title_black_bg));
        } else if ("2".equals(square.type)) {
            // Type "2": score and badge are shown, the answers label is hidden, blue text.
            viewHolder.tv_score.setVisibility(View.VISIBLE);
            viewHolder.tv_score.setText(square.score);
            viewHolder.iv_jing.setVisibility(View.VISIBLE);
            viewHolder.square_list_answers.setVisibility(View.GONE);
            viewHolder.square_list_content.setTextColor(context.getResources().getColor(R.color.blue_in));
        } else {
            // Any other type, including null, looks like type "1"; calling equals on the string
            // literal keeps a null type from throwing.
            viewHolder.tv_score.setVisibility(View.GONE);
            viewHolder.square_list_answers.setVisibility(View.VISIBLE);
            viewHolder.iv_jing.setVisibility(View.GONE);
            viewHolder.square_list_content.setTextColor(context.getResources().getColor(R.color.title_black_bg));
        }

        viewHolder.square_list_content.append(square.content);
        viewHolder.square_time.setText(square.crtime);
        // Counts are wrapped in parentheses, e.g. readcount 12 shows as "(12)".
        viewHolder.square_readnum.setText("(" + square.readcount + ")");
        viewHolder.square_commentnum.setText("(" + square.answercount + ")");

        // 下面隐藏掉
        viewHolder.answer_label.setVisibility(View.GONE);
        viewHolder.tv_answerman.setVisibility(View.GONE);

        // Every grid is explicitly shown or hidden on each bind, because a recycled row may still
        // show the previous item's attachments.
        if (square.cameraList != null && square.cameraList.size() > 0) {
            viewHolder.camera.setVisibility(View.VISIBLE);
            ArrayList<String> list = new ArrayList<String>();

            for (int i = 0; i < square.cameraList.size(); i++) {
                // Camera items supply their keyValue.value string to the image adapter.
                list.add(square.cameraList.get(i).keyValue.value);
            }

            viewHolder.camera.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind so that it reports the current row, not the
            // row the view was first created for; returning true consumes the touch.
            viewHolder.camera.setOnTouchInvalidPositionListener(new GridViewInScrollView.OnTouchInvalidPositionListener() {

                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    if (touchInvalidPositionListener != null) {
                        touchInvalidPositionListener.forwardActivity(t_position);
                    }
                    return true;
                }
            });
            // A new child adapter is built per bind, from the string list collected above.
            imageAddAdapter_camera = new ImageAddRectAdapter(context, null, list, "", false, onItemClickClass);// 这里的想图片摄像
            viewHolder.camera.setAdapter(imageAddAdapter_camera);
        } else {
            viewHolder.camera.setVisibility(View.GONE);
        }

        if (square.voicesList != null && square.voicesList.size() > 0) {
            viewHolder.voice.setVisibility(View.VISIBLE);
            ArrayList<String> list = new ArrayList<String>();

            for (int i = 0; i < square.voicesList.size(); i++) {
                // Voice items supply their ATTACHMENT_URL rather than a keyValue.
                list.add(square.voicesList.get(i).ATTACHMENT_URL);
            }

            viewHolder.voice.setVisibility(View.VISIBLE);
            viewHolder.voice.setOnTouchInvalidPositionListener(new GridViewInScrollView.OnTouchInvalidPositionListener() {

                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    if (touchInvalidPositionListener != null) {
                        touchInvalidPositionListener.forwardActivity(t_position);
                    }
                    return true;
                }
            });
            voiceAdapter = new SqQuestionVoiceAdapter(list, context, itemVoiceClickListener);
            viewHolder.voice.setAdapter(voiceAdapter);
        } else {

            viewHolder.voice.setVisibility(View.GONE);
        }

        if (square.scanCodesList != null && square.scanCodesList.size() > 0) {
            viewHolder.code.setVisibility(View.VISIBLE);
            ArrayList<String> list = new ArrayList<String>();

            for (int i = 0; i < square.scanCodesList.size(); i++) {
                // Scan-code items, like camera items, supply keyValue.value.
                list.add(square.scanCodesList.get(i).keyValue.value);
            }

            viewHolder.code.setVisibility(View.VISIBLE);
            viewHolder.code.setOnTouchInvalidPositionListener(new GridViewInScrollView.OnTouchInvalidPositionListener() {

                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    if (touchInvalidPositionListener != null) {
                        touchInvalidPositionListener.forwardActivity(t_position);
                    }
                    return true;
                }
            });
            codeAdapter = new SqQuestionCodeAdapter(list, context, itemBgClickListener);
            viewHolder.code.setAdapter(codeAdapter);
        } else {

            viewHolder.code.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the row's child views so rebinding a recycled row costs no lookups.
     */
    class ViewHolder {
        // 内容
        EllipsizingTextView square_list_content;
        // 时间
        TextView square_time;
        // 有类无答案
        TextView square_list_answers;
        // 阅读数，回复数
        TextView square_readnum, square_commentnum;

        // 最新回复
        TextView tv_answerman;

        // 最新回复标签
        TextView answer_label;

        // 标签
        ImageView iv_jing;
        // 积分
        TextView tv_score;

        // zssq分割
        GridViewInScrollView camera;
        GridViewInScrollView code;

        GridViewInScrollView voice;

    }

    /**
     * Implemented by the screen hosting the list; forwardActivity receives the index of the row
     * whose grid was touched.
     */
    public interface TouchInvalidPositionListener {
        void forwardActivity(int position);

    }

}
