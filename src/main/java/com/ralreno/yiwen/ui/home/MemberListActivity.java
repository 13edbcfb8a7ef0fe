/*
 * Loads the members of the group named by the "data" extra once, in onCreate, and fills the list
 * when the reply arrives. Row taps and the returned result are handled by MemberListAdapter. A
 * failed or empty reply shows the empty text.
 */
package com.ralreno.yiwen.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.home.MemberListAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.MemberListData;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;

import java.util.List;

/**
 * 选择成员: the members of the group of the "data" extra; a tapped member is returned
 * (RESULT_OK, "expertIds" and "expertIds_phone") by {@link MemberListAdapter}.
 */
public class MemberListActivity extends BaseActivity {

    private ListView listView;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_list);
        ((TextView) findViewById(R.id.screens_title)).setText(R.string.member_list_title);
        findViewById(R.id.screens_back).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.screens_list);
        emptyView = (TextView) findViewById(R.id.screens_empty);
        new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
            @Override
            public void finish(final NetInterfaceStatusDataStruct result) {
                // Views change only inside runOnUiThread, so the update runs on the main thread
                // whichever thread calls finish.
                runOnUiThread(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        // A non-"0" status is treated as no data, so a failure and an empty group
                        // look the same.
                        List<MemberListData> list = "0".equals(result.getStatus())
                                ? (List<MemberListData>) result.getObj() : null;
                        boolean empty = list == null || list.isEmpty();
                        // The list view stays visible; only the empty text is toggled.
                        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
                        // An adapter is set even when the list is null, replacing any earlier one.
                        listView.setAdapter(new MemberListAdapter(MemberListActivity.this, list));
                    }
                });
            }
        }).qryMemberListsInfo(getIntent().getStringExtra("data"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back closes the screen without setting a result.
        if (v.getId() == R.id.screens_back) {
            finish();
        }
    }
}
