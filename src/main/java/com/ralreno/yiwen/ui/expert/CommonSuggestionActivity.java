/*
 * Shows a single-column list of common opinion texts fetched from the server, and hands the one
 * the user taps back to the calling screen as an activity result. onCreate builds the list and the
 * back button, then starts the query. The network listener turns the response into a Message for
 * UIHandler. UIHandler refreshes the adapter on success or shows a toast on failure. The adapter
 * is created in initView before the request is sent, so a reply handled later finds an adapter to
 * fill.
 */
package com.ralreno.yiwen.ui.expert;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.CommonSuggestionAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.expert.CommonSuggestionBean;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.utils.RecyclerViewSpacesItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonSuggestionActivity extends BaseActivity {
    CommonSuggestionAdapter mAdapter;
    RecyclerView commonsuggestion_recyclerview;
    /**
     * Message codes for UIHandler: the success message carries the fetched list in obj, and the
     * failure message carries nothing.
     */
    private final  int GET_INFO_SUSSESS = 1;
    private final  int GET_INFO_FAILED = 2;

    /**
     * The handler is bound to the looper of the thread that creates the activity, so the network
     * result reaches the views through that thread.
     */
    private UIHandler mUIHandler = new UIHandler(this);
    /**
     * This list is handed to the adapter at creation; on success a new server list is passed
     * through setList instead of this one being filled.
     */
    List<CommonSuggestionBean> commonSuggestionBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_suggestion);

        initView();
        // Runs after initView so that mAdapter already exists when a reply is handled.
        queryCommonSuggestion();
    }

    private void initView() {
        ImageView back_img_finish = (ImageView) findViewById(R.id.back_img_finish);
        back_img_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mAdapter = new CommonSuggestionAdapter(this,commonSuggestionBeanList);
        mAdapter.setOnItemClickListener(new CommonSuggestionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view,CommonSuggestionBean bean, int position) {
                // Only a bean that reports itself selected ends the screen. Its CONTENT text goes
                // back under the "data" extra with RESULT_OK. A tap on an unselected item does
                // nothing here.
                if(bean.isSelect()){
                    Intent data = new Intent();
                    data.putExtra("data", bean.getCONTENT());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        commonsuggestion_recyclerview = (RecyclerView) findViewById(R.id.suggestion_recyclerview);

        // A span count of 1 makes the grid a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        // 设置RecyclerView 布局

        HashMap<String, Integer> space = new HashMap<>();
        // Per-side item spacing, keyed by name for the decoration: 10 on top, left and right, and
        // 5 below.
        space.put("top_decoration", 10);
        space.put("bottom_decoration", 5);
        space.put("left_decoration", 10);
        space.put("right_decoration", 10);
        commonsuggestion_recyclerview.addItemDecoration(new RecyclerViewSpacesItemDecoration(space));
        commonsuggestion_recyclerview.setLayoutManager(manager);
        commonsuggestion_recyclerview.setAdapter(mAdapter);

    }

    /**
     * 查询常用意见
     */
    private void queryCommonSuggestion() {
        try {
            // The listener does no view work itself; it posts a message so that the list update or
            // the toast happens in UIHandler.
            NetInterfaceWithUI_YiWen netInterfaceWithUI  = new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct statusDataStruct) {

                    // Status "0" is the only success value; any other status, null included, is
                    // treated as a failure.
                    if ("0".equals(statusDataStruct.getStatus())) {
                        // 成功
                        Message msg = Message.obtain();
                        msg.what = GET_INFO_SUSSESS;
                        // obj is passed on as is. UIHandler casts it to
                        // ArrayList<CommonSuggestionBean>, so the reply object must be of that
                        // type.
                        msg.obj = statusDataStruct.getObj();
                        mUIHandler.sendMessage(msg);
                    } else {
                        // 失败
                        Message msg = Message.obtain();
                        msg.what = GET_INFO_FAILED;
                        mUIHandler.sendMessage(msg);
                    }
                }
            });
            // If building or sending the request throws, the catch posts the same failure message,
            // so the user still gets the error toast.
            netInterfaceWithUI.qryHandleSentence();
        } catch (Exception e) {
            e.printStackTrace();
            mUIHandler.sendEmptyMessage(GET_INFO_FAILED);
        }
    }
    private class UIHandler extends Handler {
        WeakReference<CommonSuggestionActivity> mActivity;

        UIHandler(CommonSuggestionActivity activity) {
            mActivity = new WeakReference<CommonSuggestionActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference gives null once the activity has been collected; it is used only
            // as the toast context.
            CommonSuggestionActivity theActivity = mActivity.get();
            int what = msg.what;
            switch (what) {

                case GET_INFO_SUSSESS:
                    ArrayList<CommonSuggestionBean> list = (ArrayList<CommonSuggestionBean>) msg.obj;
                    // Hands the server list to the adapter, then notifyDataSetChanged redraws
                    // every row.
                    mAdapter.setList(list);
                    mAdapter.notifyDataSetChanged();
                    break;
                case GET_INFO_FAILED:
					Toast.makeText(theActivity, "获取数据错误", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }
}
