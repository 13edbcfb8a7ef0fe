/*
 * Fills a grid with voice clips named by file strings, each cell holding a Y_MiniIlbcPlayerView.
 * getView normalises each name, builds an SIXmppMessage pointing at the clip's local temp path and
 * gives it to the player. It then tags the cell with the name, so a tap reports that name to
 * ItemVoiceClickListener. removeAllDate and addAllData change the constructor's list in place
 * without refreshing the grid.
 */
package com.ralreno.yiwen.adapter.communication;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.Y_MiniIlbcPlayerView;

import java.util.ArrayList;

public class SqQuestionVoiceAdapter extends BaseAdapter {

	public interface ItemVoiceClickListener {
		public void playAudio(View v, String value);
	}


	private ItemVoiceClickListener itemVoiceClickListener;

	private ArrayList<String> dataList = new ArrayList<String>();

	private Context context;

	public SqQuestionVoiceAdapter(ArrayList<String> dataList, Context context,
		ItemVoiceClickListener itemVoiceClickListener) {
		super();
		this.dataList = dataList;
		this.context = context;
		this.itemVoiceClickListener = itemVoiceClickListener;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void removeAllDate() {
		dataList.clear();
	}


	public void addAllData(ArrayList<String> list) {
		dataList.addAll(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.sq_question_voice_grid_item, null);
			holder.audio_btn = ((Y_MiniIlbcPlayerView) convertView
				.findViewById(R.id.audio_btn));
			holder.rl_item_bg = (RelativeLayout) convertView
				.findViewById(R.id.rl_item_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String fileName = dataList.get(position);
		//增强兼容性 将完整的下载地址转换为 group1/M00/... 形式
		if (!StringUtils2.isNull(fileName)) {

			// Everything up to and including the first Api.DOWNLOAD_URL is dropped, so
			// DOWNLOAD_URL + "a/b.amr" becomes "group1/M00/a/b.amr"; names without it pass through
			// unchanged.
			if (fileName.indexOf(Api.DOWNLOAD_URL) != -1) {
				fileName =
					"group1/M00/" + fileName.substring(fileName.indexOf(Api.DOWNLOAD_URL) + Api.DOWNLOAD_URL.length());

			}
		}

		if (!StringUtils2.isNull(fileName) ) {
			// The local path is IMDataDB.FILE_TEMP_DIC followed by the normalised name. When the
			// name is empty, setMessage is skipped and a reused cell's player keeps its earlier
			// message.
			SIXmppMessage sixmppMessage = holder.audio_btn.parserYiwenToXmppMsg(fileName, IMDataDB.FILE_TEMP_DIC + fileName);
			holder.audio_btn.setMessage(sixmppMessage);
		}
		// The click handler reads the name back from this tag, so a recycled cell reports its
		// current clip; taps are ignored when no listener was given.
		holder.rl_item_bg.setTag(fileName);
		holder.rl_item_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value2 = (String) v.getTag();
                if(itemVoiceClickListener!=null){
                    itemVoiceClickListener.playAudio(v, value2);
                }

			}
		});

		return convertView;
	}


	private class ViewHolder {
		private Y_MiniIlbcPlayerView audio_btn;
		private RelativeLayout rl_item_bg;
	}

}
