/*
 * Fetches the progress log for the "progressId" extra once and shows it. The "type" extra is
 * passed to ProgressLogAdapter so the rows can be rendered for that channel. On a failed reply,
 * the empty text is shown and a toast gives the server message or the stock failure text.
 */
package com.ralreno.yiwen.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.main.ProgressLogAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.ProgressLogData;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;

import java.util.ArrayList;

/**
 * 处理进度: the track of the question, short flow or expert group of the "progressId" extra
 * ("type" is its channel: question, shortflow or findexpert).
 */
public class ProgressLogActivity extends BaseActivity {

    private ListView listView;
    private TextView emptyView;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_list);
        ((TextView) findViewById(R.id.screens_title)).setText(R.string.progress_log_title);
        findViewById(R.id.screens_back).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.screens_list);
        emptyView = (TextView) findViewById(R.id.screens_empty);
        // A missing extra becomes "", so the adapter never gets a null type.
        type = getIntent().getStringExtra("type") == null ? "" : getIntent().getStringExtra("type");
        new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
            @Override
            public void finish(final NetInterfaceStatusDataStruct result) {
                runOnUiThread(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        // Only status "0" yields data; any other status reaches showList as null.
                        ArrayList<ProgressLogData> list = "0".equals(result.getStatus())
                                ? (ArrayList<ProgressLogData>) result.getObj() : null;
                        // The list is updated before the toast, so a failure also clears any
                        // earlier rows.
                        showList(list);
                        if (!"0".equals(result.getStatus())) {
                            // A null message falls back to R.string.fail; an empty but non-null
                            // message is shown as is.
                            toastToMessage(result.getMessage() == null ? getString(R.string.fail) : result.getMessage());
                        }
                    }
                });
            }
        }).queryFlowLocus_Question(getIntent().getStringExtra("progressId"));
    }

    private void showList(ArrayList<ProgressLogData> list) {
        // The empty view and the list view are toggled as a pair, so exactly one of them is
        // visible.
        boolean empty = list == null || list.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The adapter is still set for an empty or null list, replacing the previous rows.
        listView.setAdapter(new ProgressLogAdapter(this, list, type));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back closes the screen; no result is returned.
        if (v.getId() == R.id.screens_back) {
            finish();
        }
    }
}
