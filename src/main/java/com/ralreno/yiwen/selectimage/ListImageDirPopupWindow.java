/*
 * Popup window that lists image folders (FileTraversal items) in a ListView through
 * ImgFileListAdapter; tapping a row hands that row's folder to the OnImageDirSelected listener, if
 * one is set.
 */
package com.ralreno.yiwen.selectimage;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.yiwen.R;

import java.util.List;

public class ListImageDirPopupWindow extends
		BasePopupWindowForListView<FileTraversal> {

	private ImgFileListAdapter listAdapter;
	private ListView mListDir;

	public ListImageDirPopupWindow(int width, int height,
			List<FileTraversal> datas, View convertView) {

		super(convertView, width, height, true, datas);
		
	}

	@Override
	public void init() {

	}

	@Override
	public void initViews() {

		// initViews must run before initEvents, because initEvents attaches the click listener to
		// the ListView found here.
		mListDir = (ListView) findViewById(R.id.id_list_dir);
		listAdapter = new ImgFileListAdapter(context, mDatas);
		mListDir.setAdapter(listAdapter);
	}

	@Override
	public void initEvents() {
		
		mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener is read at click time, so it can be set after the window is built;
				// with no listener set, taps do nothing.
				if (mImageDirSelected != null) {
					mImageDirSelected.selected(mDatas.get(position));
				}
			}
		});
	}

	public interface OnImageDirSelected {
		void selected(FileTraversal floder);
	}

	private OnImageDirSelected mImageDirSelected;

	public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
		this.mImageDirSelected = mImageDirSelected;
	}

	@Override
	protected void beforeInitWeNeedSomeParams(Object... params) {

	}
}
