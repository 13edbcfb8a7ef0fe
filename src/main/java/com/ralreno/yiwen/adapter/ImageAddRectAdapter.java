/*
 * Extends the parent image grid so that tapping an image also reports the whole url list and the
 * url of that cell to a second listener.
 */
package com.ralreno.yiwen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralreno.yiwen.R;

import java.util.ArrayList;

/**
 * {@link ImageAddAdapter} whose image cells can also report the whole list with the clicked url.
 */
public class ImageAddRectAdapter extends ImageAddAdapter {

    private final ArrayList<String> urls;
    private final OnItemClickClassList onItemClickClassList;

    public ImageAddRectAdapter(Context context, OnItemClickClass onItemClickClass,
                               ArrayList<String> dataList, String flag, boolean addAlbum,
                               OnItemClickClassList onItemClickClassList) {
        super(context, onItemClickClass, dataList, flag, addAlbum);
        // Holds the same list reference that the parent was given, so the caller's later changes
        // to that list show up here.
        this.urls = dataList;
        this.onItemClickClassList = onItemClickClassList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Cells at or past the end of the url list keep whatever click handling the parent gave
        // them. Within the list, this listener replaces any listener the parent set on
        // iv_itemImage.
        if (onItemClickClassList != null && urls != null && position < urls.size()) {
            view.findViewById(R.id.iv_itemImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickClassList.OnItemClick(v, urls, urls.get(position));
                }
            });
        }
        return view;
    }

    public interface OnItemClickClassList {
        void OnItemClick(View v, ArrayList<String> list, String url);
    }
}
