/*
 * Shows a ranked list of departments that is fetched once, when the view is created.
 * queryTigerResData registers a listener. On status "0", the listener stores satList (when the
 * argument type is "2") or resList (for any other type) in pageDataList and posts a message.
 * UIHandler then hides the tips layout and appends pageDataList to the adapter. The same type
 * value picks the caption text shown in every row. onCreate must run before onCreateView, because
 * the request and the adapter both use cc and type, which onCreate sets.
 */
package com.ralreno.yiwen.fragment.expert;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.TogerRakingData;
import com.ralreno.yiwen.bean.TogerRakingDataList;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TigerRakingFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Message codes for UIHandler: both hide the tips layout, but only the success code adds rows.
     */
    private static final int GET_DETAIL_SO_DATA_SUCCESS = 4;
    private static final int GET_DETAIL_SO_DATA_FAIL = 5;
    // 自定义上下文
    private Context cc;
    // 翻页数据
    private ArrayList<TogerRakingData> pageDataList;
    // List展示
    private ListView intelligence_listView;
    // listView的Adapter
    private IntelligenceAdapter intelligenceAdapter;
    /**
     * Replaced in onCreate by the fragment argument "type": "2" selects satisfaction data, and any
     * other value selects response-time data.
     */
    private String type = "1";
    private LinearLayout tips_layout;
    private UIHandler mUIHandler = new UIHandler(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cc = this.getActivity();
        type = getArguments().getString("type");
        pageDataList = new ArrayList<TogerRakingData>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.questiontarelistview, container, false);

        // =====================================================================
        intelligence_listView = (ListView) view.findViewById(R.id.lv_list);
        tips_layout = (LinearLayout) view.findViewById(R.id.tips_layout);
        // 定义Adapter对象
        intelligenceAdapter = new IntelligenceAdapter(cc);
        // The adapter is attached before queryTigerResData runs, so intelligenceAdapter already
        // exists when the handler fills it.
        intelligence_listView.setAdapter(intelligenceAdapter);
        intelligence_listView.setOnItemClickListener(this);
        // =====================================================================

        queryTigerResData();

        return view;
    }


    public void queryTigerResData() {
        try {
            // 根据需要设定ui interface，主要作用为反馈结果给ui
            NetIFUI.NetInterfaceListener mNetIFUI = new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct json) {
                    String status = json.getStatus();
                    Message msg = Message.obtain();
                    if ("0".equals(status)) {
                        msg.what = GET_DETAIL_SO_DATA_SUCCESS;
                        TogerRakingDataList obj = (TogerRakingDataList) json.getObj();
                        // clear() empties the list object currently referenced, and the reference
                        // is then pointed at the list taken from the response object.
                        pageDataList.clear();
                        if ("2".equals(type)) {
                            pageDataList = obj.satList;
                        } else {
                            pageDataList = obj.resList;
                        }
                        // The list update is handed to UIHandler, which was created with the
                        // fragment, so the adapter is changed through that handler's looper.
                        mUIHandler.sendMessage(msg);
                    } else {
                        msg.what = GET_DETAIL_SO_DATA_FAIL;
                        mUIHandler.sendMessage(msg);
                    }

                }
            };

            new NetInterfaceWithUI_YiWen(cc, mNetIFUI).queryTigerResData();
        } catch (Exception e) {
            // An exception here sends no message, so the tips layout stays visible and the list
            // stays empty.
            e.getStackTrace();
        }
    }

    /**
     * Row taps have no effect.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    // 重写Adapter，定义adpater的数据类型，将实体类加入到adapter中
    public class IntelligenceAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        /**
         * The only source of rows; the handler appends with addAll, so each successful reply adds
         * its rows after any rows already shown.
         */
        private ArrayList<TogerRakingData> dataList = new ArrayList<TogerRakingData>();

        public IntelligenceAdapter(Context context) {
            // 根据context上下文加载布局
            this.mInflater = ((Activity) context).getLayoutInflater();
        }

        // 有多少个item？
        @Override
        public int getCount() {
            return dataList.size();
        }

        // 返回item的对象
        @Override
        public Object getItem(int index) {
            return dataList.get(index);
        }

        // 返回item的id
        @Override
        public long getItemId(int position) {
            return position;
        }

        // 添加一组数据
        public void addAllData(ArrayList<TogerRakingData> list) {
            dataList.addAll(list);
        }

        // 删除所有数据
        public void removeAllData() {
            dataList.clear();
        }


        // 获取item的展现
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row builds its ViewHolder once and stores it in the view tag, so recycled rows
            // skip the findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                // 根据布局文件生成转换视图对象
                convertView = mInflater.inflate(R.layout.qtwohourresolutionrate_item, null);

                holder.tv_code_middle = (TextView) convertView.findViewById(R.id.tv_code_middle);
                holder.tv_label = (TextView) convertView.findViewById(R.id.tv_label);
                holder.tv_pro = (TextView) convertView.findViewById(R.id.tv_pro);
                holder.tv_res_time = (TextView) convertView.findViewById(R.id.tv_res_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TogerRakingData data = dataList.get(position);

            // Positions 0, 1 and 2 get the orange label, and every later row gets grey; position
            // 3, the fourth row, is grey.
            if (position <= 2) {
                holder.tv_label.setBackgroundDrawable(cc.getResources().getDrawable(R.drawable.qrate_item_orange));
            } else {
                holder.tv_label.setBackgroundDrawable(cc.getResources().getDrawable(R.drawable.qrate_item_grey));
            }

            // A type other than "1" or "2" leaves the caption as inflated, or as last set on a
            // recycled view.
            if (type.equals("1")) {
                holder.tv_code_middle.setText("平均响应时间");
            } else if (type.equals("2")) {
                holder.tv_code_middle.setText("平均满意分数");
            }


            holder.tv_label.setText(data.order);
            holder.tv_pro.setText(data.DEPT_NAME_C4);
            // RES_TIME wins when it is non-empty: "12" shows "12分钟". Otherwise a non-empty SAT of
            // "4.5" shows "4.5分". Otherwise the text is cleared, so a recycled row shows no old
            // value.
            if (data.RES_TIME != null && !"".equals(data.RES_TIME)) {
                holder.tv_res_time.setText(data.RES_TIME + "分钟");
            } else if (data.SAT != null && !"".equals(data.SAT)) {
                holder.tv_res_time.setText(data.SAT + "分");
            } else {
                holder.tv_res_time.setText("");
            }


            return convertView;
        }
    }

    private class ViewHolder {
        private TextView tv_label;
        private TextView tv_pro;
        private TextView tv_res_time;
        private TextView tv_code_middle;
    }

    private class UIHandler extends Handler {
        /**
         * Held weakly, so messages still queued do not keep the fragment reachable.
         */
        WeakReference<TigerRakingFragment> mActivity;

        UIHandler(TigerRakingFragment activity) {
            mActivity = new WeakReference<TigerRakingFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TigerRakingFragment activity = mActivity.get();
            activity.tips_layout.setVisibility(View.GONE);
            if (msg.what == GET_DETAIL_SO_DATA_SUCCESS) {
                // An empty result leaves the rows already shown unchanged.
                if (activity.pageDataList.size() > 0) {
                    activity.intelligenceAdapter.dataList.addAll(activity.pageDataList);
                    activity.intelligenceAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}
