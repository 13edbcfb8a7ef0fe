/*
 * Adapts a list of picture folders to the platform's two-line rows, with the folder's name above
 * its picture count followed by 张.
 */
package com.ralreno.yiwen.selectimage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 图片文件夹列表: one row a folder, its name over its picture count.
 */
public class ImgFileListAdapter extends BaseAdapter {

	private Context context;
	private List<FileTraversal> list;

	public ImgFileListAdapter(Context context, List<FileTraversal> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row only when no recycled row is offered; a reused row just has both of
		// its texts overwritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		FileTraversal folder = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(folder.filename);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(folder.count + "张");
		return convertView;
	}
}
