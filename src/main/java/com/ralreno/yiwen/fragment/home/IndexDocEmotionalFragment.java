/*
 * Shows a ranked table of departments for one of six indicators over one of three day ranges,
 * loading its rows from the server and opening a detail screen when a row is tapped. onCreate
 * reads the indicator, day range and department from the arguments, and onCreateView builds the
 * list header and starts the first query. Each query method posts a status message from its
 * network callback to UIHandler, which copies pageDataList into IntelligenceAdapter and shows the
 * list. getData lets the host rerun a query with new selectors, and InitHeaderListener passes the
 * summary count, rate and time back to the host.
 */
package com.ralreno.yiwen.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.QuestionChartDataList;
import com.ralreno.yiwen.bean.QuestionResData;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.ui.home.TheThirdTableAcitvity;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.CustomMarqueeTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Fragment that also handles row taps on its own ListView; type_title selects the indicator and
 * type selects the day range for both queries and rendering.
 */
public class IndexDocEmotionalFragment extends Fragment implements AdapterView.OnItemClickListener{

    /**
     * Holds the Activity from this instance's onCreate. The adapter and the handler's toasts both
     * read it.
     */
    private Context context;

    /**
     * List that holds the header view plus one row per department; getData hides it and a success
     * message shows it again.
     */
    private ListView intelligence_listView;
    /**
     * Column labels in the list header; of these, only tv_rate_view is changed, with its text set
     * from type_title in onCreateView.
     */
    private TextView tv_line_ranking_view, tv_depart_view, tv_count_view,tv_rate_view;
    /**
     * Adapter that keeps its own copy of the rows; UIHandler refills it from pageDataList after
     * each successful query.
     */
    private IntelligenceAdapter intelligenceAdapter;
    /**
     * Rows from the latest successful query; the network callbacks replace this reference and
     * UIHandler copies it into the adapter.
     */
    private ArrayList<QuestionResData> pageDataList;
    /**
     * Loading or placeholder view shown while the list is hidden; success messages hide it and
     * failures leave it as it is.
     */
    private LinearLayout tips_layout;
    private View header;
    /**
     * Extra header title block, shown only for indicators "1", "4" and "5".
     */
    private RelativeLayout rl_t_item_title;
    /**
     * Created with the fragment, so it delivers messages on the looper of the thread that built
     * the fragment.
     */
    private UIHandler mUIHandler = new UIHandler(this);

    /**
     * Holds "0" to "5"; it picks the query method, the header label and which QuestionResData
     * fields each row shows.
     */
    private String type_title="1";//type_title 这个参数为第几项
    /**
     * Holds "0", "1" or "2"; the query code turns it into the server argument "0", "1" or "3", or
     * "7".
     */
    private String type="0";//当日。。。。type为天数
    /**
     * May be null, for example after a rebuild through the no-argument constructor, so every call
     * site checks it first.
     */
    private InitHeaderListener listener;
    /**
     * Department id read from the arguments; onCreateView uses it for the first query, while
     * getData takes its own id and leaves this field unchanged.
     */
    private String departid="";
    /**
     * Message codes in success/fail pairs, one pair per query kind, read by
     * UIHandler.handleMessage.
     */
    private static final int GET_DETAIL_SA_DATA_SUCCESS = 0;
    private static final int GET_DETAIL_SA_DATA_FAIL = 1;
    private static final int GET_DETAIL_RES_DATA_SUCCESS = 2;
    private static final int GET_DETAIL_RES_DATA_FAIL = 3;
    private static final int GET_DETAIL_SO_DATA_SUCCESS = 4;
    private static final int GET_DETAIL_SO_DATA_FAIL = 5;
    private static final int GET_DETAIL_FINDEXPERT_DATA_SUCCESS = 6;
    private static final int GET_DETAIL_FINDEXPERT_DATA_FAIL = 7;
    private static final int GET_DETAIL_QUESTION_DATA_SUCCESS = 8;
    private static final int GET_DETAIL_QUESTION_DATA_FAIL = 9;
    private static final int GET_DETAIL_SHORTFLOW_DATA_SUCCESS = 10;
    private static final int GET_DETAIL_SHORTFLOW_DATA_FAIL = 11;

    /**
     * No-argument constructor that the framework uses when it recreates the fragment; an instance
     * made this way has no header listener.
     */
    public IndexDocEmotionalFragment() {
    }

    //初始化从外界获取头信息
    public IndexDocEmotionalFragment(InitHeaderListener listener) {
        // Stores the callback that receives summary figures after four of the query kinds succeed.
        this.listener=listener;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // getArguments must be non-null and hold "type_title", "type" and "departid", or this line
        // throws; missing keys give null, and then none of the branches in onCreateView match.
        type_title = getArguments().getString("type_title");
        type = getArguments().getString("type");
        departid = getArguments().getString("departid");
        // Starts empty so UIHandler can call size() even before any query has succeeded.
        pageDataList = new ArrayList<QuestionResData>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.questiontarelistview, container, false);

        intelligence_listView = (ListView)view.findViewById(R.id.lv_list);
        tips_layout = (LinearLayout) view.findViewById(R.id.tips_layout);

        // Inflated with no parent so it can be added as a ListView header; its TextViews are
        // looked up from this view, not from the fragment layout.
        header = inflater.inflate(R.layout.question_raise_item_header, null);

        tv_line_ranking_view=(TextView) header.findViewById(R.id.tv_line_ranking_view);
        tv_depart_view=(TextView) header.findViewById(R.id.tv_depart_view);
        tv_count_view=(TextView) header.findViewById(R.id.tv_count_view);
        tv_rate_view=(TextView) header.findViewById(R.id.tv_rate_view);
        rl_t_item_title = (RelativeLayout) header.findViewById(R.id.rl_t_item_title);
        // Sets the rate column label and whether the extra title row shows, one branch per
        // indicator; any other type_title leaves the layout defaults.
        if("0".equals(type_title)) {//一问即答响应率
            tv_rate_view.setText("响应率");
            rl_t_item_title.setVisibility(View.GONE);
        }else if("1".equals(type_title)) {//问题解决率
            tv_rate_view.setText("解决率");
            rl_t_item_title.setVisibility(View.VISIBLE);
        }else  if("2".equals(type_title)) {//满意度
            rl_t_item_title.setVisibility(View.GONE);
            tv_rate_view.setText("满意率");
        }else if("3".equals(type_title)) {//找到专家--专家采纳率
            rl_t_item_title.setVisibility(View.GONE);
            tv_rate_view.setText("解决率");
        }else if("4".equals(type_title)) {//问题响应率
            rl_t_item_title.setVisibility(View.VISIBLE);
            tv_rate_view.setText("解决率");
        }else if("5".equals(type_title)) {//转单流转
            rl_t_item_title.setVisibility(View.VISIBLE);
            tv_rate_view.setText("解决率");
        }

        // Added before setAdapter, which older platform versions require for header views.
        intelligence_listView.addHeaderView(header);

        intelligenceAdapter = new IntelligenceAdapter(context);
        intelligence_listView.setAdapter(intelligenceAdapter);
        intelligence_listView.setOnItemClickListener(this);


        // Converts the day selector into the server argument: type "0" sends "0", type "1" sends
        // "1" (or "3" for indicator "0"), and type "2" sends "7". Indicators "1" and "4" both call
        // querySolveQuestionData.
        if("0".equals(type)){
            if("0".equals(type_title)) {//一问即答
                queryFiveMinuteResponseRateData("0", departid,true);
            }else if("1".equals(type_title)) {//2小时三级解决率
                querySolveQuestionData("0", departid,true);
            }else  if("2".equals(type_title)) {//满意度
                querySatisfactionData("0", departid,true);
            }else if("3".equals(type_title)) {//专家采纳率
                queryFindExpertData("0", departid,true);
            }else if("4".equals(type_title)) {//问题响应率
                querySolveQuestionData("0", departid,true);
            }else if("5".equals(type_title)) {//转单流转
                queryShortFlowData("0", departid,true);
            }
        }else if("1".equals(type)) {
            if("0".equals(type_title)) {//一问即答
                // For indicator "0" this path sends "3", while getData sends "1" for the same
                // selector.
                queryFiveMinuteResponseRateData("3", departid,true);
            }else if("1".equals(type_title)) {//2小时三级解决率
                querySolveQuestionData("1", departid,true);
            }else  if("2".equals(type_title)) {//满意度
                querySatisfactionData("1", departid,true);
            }else if("3".equals(type_title)) {//专家采纳率
                queryFindExpertData("1", departid,true);
            }else if("4".equals(type_title)) {//问题响应率
                querySolveQuestionData("1", departid,true);
            }else if("5".equals(type_title)) {//转单流转
                queryShortFlowData("1", departid,true);
            }
        }else if("2".equals(type)) {
            if("0".equals(type_title)) {//一问即答
                queryFiveMinuteResponseRateData("7", departid,true);
            }else if("1".equals(type_title)) {
                querySolveQuestionData("7", departid,true);
            }else  if("2".equals(type_title)) {//满意度
                querySatisfactionData("7", departid,true);
            }else if("3".equals(type_title)) {//专家采纳率
                queryFindExpertData("7", departid,true);
            }else if("4".equals(type_title)) {//问题响应率
                querySolveQuestionData("7", departid,true);
            }else if("5".equals(type_title)) {//转单流转
                queryShortFlowData("7", departid,true);
            }
        }

        return view;
    }
    //点击第三层，传递数据
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView wraps the adapter because of the header, so position 0 is the header and
        // gives a null item; for example, position 3 maps to adapter row 2.
        QuestionResData data = (QuestionResData) parent.getAdapter().getItem(position);
        // Only rows whose is_subject is "N" open the detail screen; null items and other rows do
        // nothing.
        if(data != null && "N".equals(data.is_subject) ) {
            Intent intent = new Intent(context, TheThirdTableAcitvity.class);
            intent.putExtra("departId",data.unitID);
            intent.putExtra("departName",data.unitName);
            intent.putExtra("chartType",type_title);
            // Passes the day selector 0, 1 or 2 as an int, not the server value 0, 1, 3 or 7; this
            // throws if type is not numeric.
            intent.putExtra("offDays",Integer.valueOf(type));
            // The count, rate and time extras are always sent as the string "0".
            intent.putExtra("count","0");
            intent.putExtra("rate","0");
            intent.putExtra("time","0");

            context.startActivity(intent);
        }

    }

    /**
     * 问题解决率（查询专科2小时三级解决率）
     */
    public void querySolveQuestionData(final String type, final String departId,boolean isShowLoadding) {
        // Starts the query; its callback stores the rows, posts a success or fail message, and on
        // success reports the summary to the listener. Any exception raised while building or
        // starting the request is caught here, and no message is sent in that case.
        try {
            new NetInterfaceWithUI_YiWen(context,new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    // The status string "0" means success; any other value, including null, takes
                    // the fail branch.
                    String status = netInterfaceStatusDataStruct.getStatus();
                    Message msg = Message.obtain();
                    if("0".equals(status)) {
                        msg.what = GET_DETAIL_SO_DATA_SUCCESS;
                        QuestionChartDataList  questionChartDataList = (QuestionChartDataList) netInterfaceStatusDataStruct.getObj();
                        // Empties the old list before replacing the reference; the adapter keeps
                        // its own copy, so the rows on screen are not affected until the handler
                        // runs.
                        pageDataList.clear();
                        pageDataList = questionChartDataList.list;

                        // The message is sent before the listener call, and the handler reads
                        // pageDataList later, so it sees the reference assigned just above.
                        mUIHandler.sendMessage(msg);
                        // Uses the outer field type (the day selector) because the parameter type,
                        // the server argument, shadows it.
                        if (listener != null) listener.setHeaderLister(String.valueOf(questionChartDataList.count), String.valueOf(questionChartDataList.rate),String.valueOf(questionChartDataList.time),IndexDocEmotionalFragment.this.type);
                    }else{
                        // No data is touched on failure, so the list keeps the rows from the last
                        // success.
                        msg.what = GET_DETAIL_SO_DATA_FAIL;
                        mUIHandler.sendMessage(msg);
                    }
                }
            }).querySolveQuestionData(type, departId);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 一问即答的查询五分钟响应率（对外部接口检测数据）
     */
    public void queryFiveMinuteResponseRateData(final String type, final String departId,boolean isShowLoadding) {
        // Same flow as querySolveQuestionData for the five-minute response indicator, posting the
        // RES message pair.
        try {
            new NetInterfaceWithUI_YiWen(context, new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    String status = netInterfaceStatusDataStruct.getStatus();
                    Message msg = Message.obtain();
                    if ("0".equals(status)) {
                        msg.what = GET_DETAIL_RES_DATA_SUCCESS;
                        QuestionChartDataList questionChartDataList =(QuestionChartDataList) netInterfaceStatusDataStruct.getObj();
                        pageDataList.clear();
                        pageDataList = questionChartDataList.list;

                        mUIHandler.sendMessage(msg);
                        if (listener != null) listener.setHeaderLister(String.valueOf(questionChartDataList.count),String.valueOf(questionChartDataList.rate), String.valueOf(questionChartDataList.time),IndexDocEmotionalFragment.this.type);
                    } else {
                        msg.what = GET_DETAIL_RES_DATA_FAIL;

                        mUIHandler.sendMessage(msg);
                    }

                }
            }).queryFiveMinuteResponseRateData(type, departId);

        } catch (Exception e) {
            e.getStackTrace();
        }
    }
    /**
     *  查询满意度数据
     */
    public void querySatisfactionData(final String type,final String departId,boolean isShowLoadding) {
        // Same flow for the satisfaction indicator, posting the SA message pair.
        try {
            new NetInterfaceWithUI_YiWen(context,new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    String status = netInterfaceStatusDataStruct.getStatus();
                    Message msg = Message.obtain();
                    if("0".equals(status)) {
                        msg.what = GET_DETAIL_SA_DATA_SUCCESS;
                        QuestionChartDataList  questionChartDataList = (QuestionChartDataList) netInterfaceStatusDataStruct.getObj();
                        pageDataList.clear();
                        pageDataList = questionChartDataList.list;

                        mUIHandler.sendMessage(msg);
                        if (listener != null) listener.setHeaderLister(String.valueOf(questionChartDataList.count), String.valueOf(questionChartDataList.rate),String.valueOf(questionChartDataList.time),IndexDocEmotionalFragment.this.type);
                    }else{
                        msg.what = GET_DETAIL_SA_DATA_FAIL;
                        mUIHandler.sendMessage(msg);
                    }
                }
            }).querySatisfactionData(type,departId );
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
    /**
     *  查询找到专家数据
     */
    private void queryFindExpertData(final String type,final String departId,boolean isShowLoadding) {
        // Same flow for the expert indicator, posting the FINDEXPERT message pair.
        try {
            new NetInterfaceWithUI_YiWen(context,new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    String status = netInterfaceStatusDataStruct.getStatus();
                    Message msg = Message.obtain();
                    if("0".equals(status)) {
                        msg.what = GET_DETAIL_FINDEXPERT_DATA_SUCCESS;
                        QuestionChartDataList questionChartDataList =  (QuestionChartDataList) netInterfaceStatusDataStruct.getObj();
                        pageDataList.clear();
                        pageDataList = questionChartDataList.list;
                        mUIHandler.sendMessage(msg);

                        if (listener != null) listener.setHeaderLister(String.valueOf(questionChartDataList.count), String.valueOf(questionChartDataList.rate),String.valueOf(questionChartDataList.time),IndexDocEmotionalFragment.this.type);
                    }else{
                        msg.what = GET_DETAIL_FINDEXPERT_DATA_FAIL;
                        mUIHandler.sendMessage(msg);
                    }
                }
            }).queryFindExpertData(type,departId);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
    /**
     * 查询问题量流数据
     */
    private void queryShortFlowData(final String type,final String departId,boolean isShowLoadding) {
        // Same flow for the flow indicator, except that the result is the row list itself and the
        // listener is not called.
        try {
            new NetInterfaceWithUI_YiWen(context,new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    String status = netInterfaceStatusDataStruct.getStatus();
                    Message msg = Message.obtain();
                    if("0".equals(status)) {
                        msg.what = GET_DETAIL_SHORTFLOW_DATA_SUCCESS;
                        pageDataList.clear();
                        // getObj is cast straight to a list here, not to QuestionChartDataList, so
                        // no count, rate or time are available.
                        pageDataList =(ArrayList<QuestionResData>) netInterfaceStatusDataStruct.getObj();
                        mUIHandler.sendMessage(msg);
                    }else{
                        msg.what = GET_DETAIL_SHORTFLOW_DATA_FAIL;
                        mUIHandler.sendMessage(msg);
                    }
                }
            }).queryShortFlowData(type,departId);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
    /*
                  重新加载数据
                 */
    public void getData(String dayType,String id,String indexType){
        // Both selectors are updated before the query, so getView and onItemClick use the new
        // indicator as soon as the new rows arrive.
        type = dayType;
        type_title = indexType;

        // Null checks allow calls before onCreateView has set up the views; the tips view stays
        // shown until a success message arrives.
        if(tips_layout!=null){
            tips_layout.setVisibility(View.VISIBLE);
        }
        if(intelligence_listView!=null){
            intelligence_listView.setVisibility(View.GONE);
        }
        // Same mapping as in onCreateView, except that indicator "0" with selector "1" sends "1",
        // and the id comes from the parameter.
        if("0".equals(dayType)){
            if("0".equals(indexType)) {//一问即答
                queryFiveMinuteResponseRateData("0", id,true);
            }else if("1".equals(indexType)) {//2小时三级解决率
                querySolveQuestionData("0", id,true);
            }else  if("2".equals(indexType)) {//满意度
                querySatisfactionData("0", id,true);
            }else if("3".equals(indexType)) {//专家采纳率
                queryFindExpertData("0", id,true);
            }else if("4".equals(indexType)) {//问题响应率
                querySolveQuestionData("0", id,true);
            }else if("5".equals(indexType)) {//转单流转
                queryShortFlowData("0", id,true);
            }
        }else if("1".equals(dayType)) {
            if("0".equals(indexType)) {//一问即答
                queryFiveMinuteResponseRateData("1", id,true);
            }else if("1".equals(indexType)) {//2小时三级解决率
                querySolveQuestionData("1", id,true);
            }else  if("2".equals(indexType)) {//满意度
                querySatisfactionData("1", id,true);
            }else if("3".equals(indexType)) {//专家采纳率
                queryFindExpertData("1", id,true);
            }else if("4".equals(indexType)) {//问题响应率
                querySolveQuestionData("1", id,true);
            }else if("5".equals(indexType)) {//转单流转
                queryShortFlowData("1", id,true);
            }
        }else if("2".equals(dayType)) {
            if("0".equals(indexType)) {//一问即答
                queryFiveMinuteResponseRateData("7", id,true);
            }else if("1".equals(indexType)) {//2小时三级解决率
                querySolveQuestionData("7", id,true);
            }else  if("2".equals(indexType)) {//满意度
                querySatisfactionData("7", id,true);
            }else if("3".equals(indexType)) {//专家采纳率
                queryFindExpertData("7", id,true);
            }else if("4".equals(indexType)) {//问题响应率
                querySolveQuestionData("7", id,true);
            }else if("5".equals(indexType)) {//转单流转
                queryShortFlowData("7", id,true);
            }
        }
    }
    /**
     * 外部ListViewAdapter
     */
    public class IntelligenceAdapter extends BaseAdapter {

        /**
         * The rows that are drawn; they are filled only through addAllData, so later changes to
         * pageDataList do not change them.
         */
        private LayoutInflater mInflater;
        private ArrayList<QuestionResData> dataList;

        public IntelligenceAdapter(Context context) {
            // The context must be an Activity, or this cast throws ClassCastException.
            this.mInflater = ((Activity) context).getLayoutInflater();
            this.dataList = new ArrayList<QuestionResData>();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and caches the child views only for a new row; a recycled row reuses the
            // holder stored in its tag.
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.qtwohourresolutionrate_item_new, null);
                holder.tv_rate = (TextView) convertView.findViewById(R.id.tv_rate);
                holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                holder.tv_depart = (CustomMarqueeTextView) convertView.findViewById(R.id.tv_depart);
                holder.tv_line_ranking = (TextView) convertView.findViewById(R.id.tv_line_ranking);
                holder.ll_header = (LinearLayout) convertView.findViewById(R.id.ll_header);
                holder.tv_t_rate = (TextView) convertView.findViewById(R.id.tv_t_rate);
                holder.rl_t_rate = (RelativeLayout) convertView.findViewById(R.id.rl_t_rate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The position here is within dataList, because the header offset is handled by the
            // ListView wrapper.
            QuestionResData data = dataList.get(position);
            //设置背景色
            if(position%2==1){
                holder.ll_header.setBackgroundColor(context.getResources().getColor(R.color.affiche_context_background));
            }else {
                holder.ll_header.setBackgroundColor(context.getResources().getColor(R.color.rate_bg));
            }
            //数据
            String rate = "0.0%";
            // Each indicator reads its own pair of fields: the rate string and the count. A row
            // whose rate field is null falls to the final else branch, which shows "0.0%" in both
            // rate columns and "0" as the count, and leaves the column visibility as it was.
            if(type_title.equals("2")&&data.q_sat_str!=null){//满意度--固定几项
                // Each field is formatted to one decimal place by StringUtils2.percentString; the
                // local rate copy is not shown on screen.
                holder.tv_rate.setText(StringUtils2.percentString(data.q_sat_str,1));
                holder.tv_count.setText(data.q_num);
                holder.rl_t_rate.setVisibility(View.GONE);
                rate = StringUtils2.percentString(data.q_sat_str,1);
            }else if(type_title.equals("0")&&data.q_res_str!=null) {//一问即答响应率--固定几项
                holder.tv_rate.setText(StringUtils2.percentString(data.q_res_str,1));
                holder.tv_count.setText(data.q_num);
                holder.rl_t_rate.setVisibility(View.GONE);
                rate = StringUtils2.percentString(data.q_res_str,1);
            }else if(type_title.equals("1")&&data.q_sol_str!=null){//问题解决率--问题量
                // For indicators "1" and "4", tv_rate shows rq_sol_str while the extra column
                // tv_t_rate shows q_sol_str; the branch is chosen only by q_sol_str being
                // non-null.
                holder.tv_rate.setText(StringUtils2.percentString(data.rq_sol_str,1));
                holder.tv_count.setText(data.q_num);
                rate = StringUtils2.percentString(data.q_sol_str,1);
                holder. rl_t_rate.setVisibility(View.VISIBLE);
                holder.tv_t_rate.setText(StringUtils2.percentString(data.q_sol_str,1));
            }else if(type_title.equals("3")&&data.fe_sol_str!=null){//专家采纳率-- 回复量
                holder.tv_rate.setText(StringUtils2.percentString(data.fe_sol_str,1));
                // For indicator "3" the count column shows fe_num instead of q_num.
                holder.tv_count.setText(data.fe_num);
                holder.rl_t_rate.setVisibility(View.GONE);
                rate = StringUtils2.percentString(data.fe_sol_str,1);
            }else if(type_title.equals("4")&&data.q_sol_str!=null){//问题响应率--量
                holder.tv_rate.setText(StringUtils2.percentString(data.rq_sol_str,1));
                holder.tv_count.setText(data.q_num);
                rate = StringUtils2.percentString(data.q_sol_str,1);
                holder.rl_t_rate.setVisibility(View.VISIBLE);
                holder.tv_t_rate.setText(StringUtils2.percentString(data.q_sol_str,1));
            }else if(type_title.equals("5")&&data.sf_sol_str!=null){//转单流转
                holder.tv_rate.setText(StringUtils2.percentString(data.sf_sol_str,1));
                // For indicator "5" the extra column is made visible but its text is not set, so
                // it keeps whatever a recycled row last showed.
                holder.tv_count.setText(data.sf_num);
                holder.rl_t_rate.setVisibility(View.VISIBLE);
                rate = StringUtils2.percentString(data.sf_sol_str,1);
            }else {
                holder.tv_rate.setText("0.0%");
                holder.tv_count.setText("0");
                holder.tv_t_rate.setText("0.0%");
            }
            // Attached again on every bind. On press, the name view stops being focusable; on
            // release, focus is allowed again, and it stays not clickable both times.
            holder.tv_depart.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            v.setFocusable(false);
                            v.setFocusableInTouchMode(false);
                            v.setClickable(false);
                            break;
                        case MotionEvent.ACTION_UP:
                            v.setFocusable(true);
                            v.setFocusableInTouchMode(true);
                            v.setClickable(false);
                            break;
                    }
                    // Returning false passes the touch on, so a tap on the name still reaches the
                    // ListView item click.
                    return false;
                }
            });

            rate.replace("%","");
            // Name and ranking are set for every row, including rows that took the zero-value
            // branch.
            holder.tv_depart.setText(data.unitName);
            holder.tv_line_ranking.setText(data.ranking);


            return convertView;
        }

        /**
         * Appends instead of replacing, so a caller must call removeAllData first to avoid
         * duplicate rows, as UIHandler does.
         */
        public void addAllData(ArrayList<QuestionResData> data) {
            dataList.addAll(data);
        }

        public void removeAllData() {
            dataList.clear();
        }

        @Override
        public int getCount() {
            // Counts data rows only; the header view is added on top of this by the ListView.
            return dataList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            // Throws IndexOutOfBoundsException for positions outside dataList; header positions
            // never reach here because the wrapper handles them.
            return dataList.get(position);
        }

    }

    /**
     * 列表项视图缓存
     */
    private class ViewHolder {
        /**
         * Child views of one row, stored in the row's tag so getView avoids repeated findViewById
         * calls.
         */
        private TextView tv_rate, tv_count,tv_t_rate;
        private CustomMarqueeTextView tv_depart;
        private TextView tv_line_ranking;
        private LinearLayout ll_header;
        private RelativeLayout rl_t_rate;
    }

    private class UIHandler extends Handler {

        /**
         * Weak reference to the fragment, so a queued message does not keep the fragment alive.
         */
        WeakReference<IndexDocEmotionalFragment> mActivity;

        UIHandler(IndexDocEmotionalFragment IndexDocEmotionalFragment) {
            this.mActivity = new WeakReference<IndexDocEmotionalFragment>(IndexDocEmotionalFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the fragment has been collected; the success branches then dereference it.
            IndexDocEmotionalFragment theactivity = mActivity.get();

            // Every success case does the same thing: hide the tips, show the list, and replace
            // the adapter rows. If the new list is empty, the list is left empty.
            // Failure cases only show a toast, so the tips view stays visible if getData hid the
            // list.
            switch (msg.what) {
                case GET_DETAIL_SA_DATA_SUCCESS:                //查询满意度
                    theactivity.tips_layout.setVisibility(View.GONE);
                    theactivity.intelligence_listView.setVisibility(View.VISIBLE);

                    theactivity.intelligenceAdapter.removeAllData();
                    // The size check skips the copy for an empty result, leaving the adapter empty
                    // after removeAllData.
                    if (theactivity.pageDataList.size() > 0){
                        theactivity.intelligenceAdapter.addAllData(theactivity.pageDataList);
                    }
                    // Tells the ListView to redraw rows from the refreshed dataList.
                    theactivity.intelligenceAdapter.notifyDataSetChanged();

                    break;
                case GET_DETAIL_SA_DATA_FAIL:
                    // Uses the context field, not theactivity, so the toast is shown even when
                    // the weak reference has been cleared.
                    Toast.makeText(context, "获取数据错误，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;

                case GET_DETAIL_RES_DATA_SUCCESS:             //查询一问即答
                    theactivity.tips_layout.setVisibility(View.GONE);
                    theactivity.intelligence_listView.setVisibility(View.VISIBLE);

                    theactivity.intelligenceAdapter.removeAllData();
                    if (theactivity.pageDataList.size() > 0){
                        theactivity.intelligenceAdapter.addAllData(theactivity.pageDataList);
                    }
                    theactivity.intelligenceAdapter.notifyDataSetChanged();

                    break;
                case GET_DETAIL_RES_DATA_FAIL:
                    Toast.makeText(context, "获取数据错误，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;

                case GET_DETAIL_SO_DATA_SUCCESS:               //二小时三级解决率
                    theactivity.tips_layout.setVisibility(View.GONE);
                    theactivity.intelligence_listView.setVisibility(View.VISIBLE);

                    theactivity.intelligenceAdapter.removeAllData();
                    if (theactivity.pageDataList.size() > 0){
                        theactivity.intelligenceAdapter.addAllData(theactivity.pageDataList);
                    }
                    theactivity.intelligenceAdapter.notifyDataSetChanged();

                    break;
                case GET_DETAIL_SO_DATA_FAIL:

                    Toast.makeText(context, "获取数据错误，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;

                case GET_DETAIL_FINDEXPERT_DATA_SUCCESS:           //专家采纳率
                    theactivity.tips_layout.setVisibility(View.GONE);
                    theactivity.intelligence_listView.setVisibility(View.VISIBLE);

                    theactivity.intelligenceAdapter.removeAllData();
                    if (theactivity.pageDataList.size() > 0){
                        theactivity.intelligenceAdapter.addAllData(theactivity.pageDataList);
                    }
                    theactivity.intelligenceAdapter.notifyDataSetChanged();

                    break;
                case GET_DETAIL_FINDEXPERT_DATA_FAIL:

                    Toast.makeText(context, "获取数据错误，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                case GET_DETAIL_SHORTFLOW_DATA_SUCCESS:             //问题量流


                    theactivity.tips_layout.setVisibility(View.GONE);
                    theactivity.intelligence_listView.setVisibility(View.VISIBLE);

                    theactivity.intelligenceAdapter.removeAllData();
                    if (theactivity.pageDataList.size() > 0){
                        theactivity.intelligenceAdapter.addAllData(theactivity.pageDataList);
                    }
                    theactivity.intelligenceAdapter.notifyDataSetChanged();

                    break;
                case GET_DETAIL_SHORTFLOW_DATA_FAIL:

                    Toast.makeText(context, "获取数据错误，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                // Same refresh as the other success cases; none of the query methods shown sends
                // this code.
                case GET_DETAIL_QUESTION_DATA_SUCCESS:

                    theactivity.tips_layout.setVisibility(View.GONE);
                    theactivity.intelligence_listView.setVisibility(View.VISIBLE);

                    theactivity.intelligenceAdapter.removeAllData();
                    if (theactivity.pageDataList.size() > 0){
                        theactivity.intelligenceAdapter.addAllData(theactivity.pageDataList);
                    }
                    theactivity.intelligenceAdapter.notifyDataSetChanged();

                    break;
                case GET_DETAIL_QUESTION_DATA_FAIL:

                    Toast.makeText(context, "获取数据错误，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 向外部传递表头数据
     */
    public interface InitHeaderListener{
        /**
         * Receives the count, rate and time strings from the result and the fragment's day
         * selector; the flow query does not call it.
         */
        void setHeaderLister(String count, String rate,String time, String type);
    }
}
