/*
 * Backs a list of members, each row showing an online dot and a check mark. The selection itself
 * is kept in the IMContactChooserData singleton, not in the adapter. getView reads that singleton
 * for each row's mark and reads onlineExpertMap, keyed by mobile, for the dot. Each row's click
 * handler checks the singleton again and posts a message to the caller's handler. The adapter only
 * reads the singleton, so the receiver of those messages must update it, or the marks revert to
 * the singleton's state on the next redraw.
 */
package com.ralreno.yiwen.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.IMContactChooserData;
import com.ralreno.yiwen.bean.MemberData;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专家选择列表: one row an expert with a check mark. A tap selects (3009, obj the member) or
 * unselects (3010, obj the mobile) through the handler; at the limit it can only unselect, else
 * it reports 3029.
 */
public class SearchAdapter2 extends BaseAdapter {

    private Context mContext;
    private ArrayList<MemberData> mList;
    private HashMap<String, String> onlineExpertMap;
    private Handler handler;
    /**
     * The most members the singleton may hold before a tap on an unselected row is refused with
     * 3029. With maxNum 5 and five already held, taps can only unselect.
     */
    private int maxNum;
    private boolean isExpert;

    public SearchAdapter2(Context context, ArrayList<MemberData> list, Handler handler, int maxNum,
                          boolean isExpert) {
        this(context, list, null, handler, maxNum, isExpert);
    }

    public SearchAdapter2(Context context, ArrayList<MemberData> list, HashMap<String, String> onlineExpertMap,
                          Handler handler, int maxNum, boolean isExpert) {
        this.mContext = context;
        this.mList = list;
        // Only the map's keys are read, as mobiles to mark online; a null map becomes empty so
        // containsKey never meets null.
        this.onlineExpertMap = onlineExpertMap != null ? onlineExpertMap : new HashMap<String, String>();
        this.handler = handler;
        this.maxNum = maxNum;
        this.isExpert = isExpert;
    }

    /**
     * Swaps the backing list without notifying, so the caller must call notifyDataSetChanged to
     * redraw; a null list makes getCount 0.
     */
    public void setmList(ArrayList<MemberData> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
        if (convertView == null) {
            // Rows are recycled, so every field below is set again on each bind rather than only
            // after inflation.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.y_search_lv_item, null);
        }
        final MemberData data = mList.get(position);
        final ImageView chooser = (ImageView) convertView.findViewById(R.id.addgroup_chooser);
        ((TextView) convertView.findViewById(R.id.search_name)).setText(StringUtils2.repNull(data.getName()));
        ((TextView) convertView.findViewById(R.id.search_dep)).setText(StringUtils2.repNull(data.getDeptname()));
        ((TextView) convertView.findViewById(R.id.search_position)).setText(StringUtils2.repNull(data.getPosition()));
        // The dot and the check mark are both reset here because a reused view still shows the
        // previous row's state.
        convertView.findViewById(R.id.search_head_online).setVisibility(
                onlineExpertMap.containsKey(data.getMobile()) ? View.VISIBLE : View.GONE);
        chooser.setImageResource(IMContactChooserData.getInstance().isSelected(data.getMobile())
                ? R.drawable.btn_check_on_normal : R.drawable.btn_check_off_normal);
        // A new listener per bind captures this row's data and chooser, so a recycled view acts on
        // the member it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                String mobile = data.getMobile();
                // Selection is read again at tap time, not taken from the bind, since the
                // singleton may have changed since the row was drawn.
                boolean selected = IMContactChooserData.getInstance().isSelected(mobile);
                if (selected) {
                    msg.what = 3010;
                    msg.obj = mobile;
                    chooser.setImageResource(R.drawable.btn_check_off_normal);
                } else if (IMContactChooserData.getInstance().getMemberNumber().size() < maxNum) {
                    msg.what = 3009;
                    msg.obj = data;
                    chooser.setImageResource(R.drawable.btn_check_on_normal);
                } else {
                    // At the limit only the code is sent: obj stays null and the mark is left
                    // unchanged.
                    msg.what = 3029;
                }
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }
}
