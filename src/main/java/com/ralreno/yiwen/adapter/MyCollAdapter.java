/*
 * Lists collected messages in two-line rows. The first line summarizes the content by type, and
 * the second shows the sender and the collection time. getItemViewType maps the stored
 * content-type string to a row type, and getView picks the summary from that type.
 */
package com.ralreno.yiwen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.bean.MyCollData;
import com.ralreno.yiwen.utils.IMMessageFormat;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;

/**
 * 我的收藏: one row a collected message (text, image, location or voice), with who sent it and
 * when it was collected. {@link #getItemViewType} gives 0 text, 1 image, 2 location, 3 voice.
 */
public class MyCollAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<MyCollData> mList;

    public MyCollAdapter(Context context, ArrayList<MyCollData> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // mList has to be non-null, because nothing here guards against null.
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
    public int getViewTypeCount() {
        // This count must stay in step with the four values getItemViewType can return.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        String type = mList.get(position).getContentType();
        // The bean keeps the content type as the decimal string of the ContentType ordinal, so
        // each case compares against ordinal() + "".
        if ((SIXmppMessage.ContentType.TYPE_IMAGE.ordinal() + "").equals(type)) {
            return 1;
        } else if ((SIXmppMessage.ContentType.TYPE_LOC.ordinal() + "").equals(type)) {
            return 2;
        } else if ((SIXmppMessage.ContentType.TYPE_AUDIO.ordinal() + "").equals(type)) {
            return 3;
        }
        // Any other type, or a null one, is shown as text.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // All four types share one layout, so a recycled row fits whatever type it is bound
            // to.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        MyCollData data = mList.get(position);
        String text;
        switch (getItemViewType(position)) {
            case 1:
                text = "[图片]";
                break;
            case 2:
                // IMMessageFormat.getLocString splits the location text, and only its first part
                // is shown.
                text = IMMessageFormat.getLocString(data.getTextContent())[0];
                break;
            case 3:
                text = "[语音]";
                break;
            default:
                text = data.getTextContent();
                break;
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(StringUtils2.repNull(text));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                StringUtils2.repNull(data.getFrom()) + "  " + StringUtils2.repNull(data.getCollTime()));
        return convertView;
    }
}
