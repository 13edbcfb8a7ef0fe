/*
 * Shows a list of strings passed in the intent extra "short_flow_list" through
 * MngShortFlowAdapter. onCreate sets the layout, finds the list and attaches the adapter; the left
 * title button closes the screen.
 */
package com.ralreno.yiwen.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.mine.MngShortFlowAdapter;
import com.ralreno.yiwen.base.BaseActivity;

import java.util.ArrayList;

//载入短信流量的listview数据
public class RespShortFlowActivity extends BaseActivity {
	public ListView short_flow_list; // 短信流量列表
	public ArrayList<String> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initView();
		setValue();
	}

	/**
	 * 加载布局
	 */
	public void initContentView() {
		setContentView(R.layout.activity_respshortflow);
	}

	private void initView() {
		short_flow_list = (ListView) findViewById(R.id.short_flow_list);

	}

	private void setValue() {
		// A missing or empty extra leaves the list with no adapter, so it shows nothing.
		dataList = (ArrayList<String>) this.getIntent().getSerializableExtra("short_flow_list");
		if (dataList != null && dataList.size() > 0) {
			MngShortFlowAdapter adapter = new MngShortFlowAdapter(this, dataList);
			short_flow_list.setAdapter(adapter);
		} 
	}

	@Override
	public void onClick(View view) {
		// The base class handles the click first; this screen adds only the back action.
		super.onClick(view);
		int id = view.getId();

		// 返回键
		if (id == R.id.common_title_TV_left) {
			finish();
		}
	}

}
