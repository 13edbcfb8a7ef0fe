/*
 * Shows per-unit statistics from the server as a combined chart, with bars for order totals and a
 * red line for rates, plus summary text for the total, the rate and the cut-off time. onCreate
 * binds the views and reads the type, period, count and rates from the launching intent. The first
 * onResume sends one query; the type and period tabs change mChartType or mOffDays and query
 * again. Each query callback posts a message to mHandler, which rebuilds the dataset and renderer,
 * swaps a new chart view into ll_report and refreshes the summary. Tapping a bar can open
 * TheThirdTableAcitvity for that unit.
 */
package com.ralreno.yiwen.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.StatisticsChartData;
import com.ralreno.yiwen.bean.StatisticsChartList;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.utils.DisplayUtil;
import com.ralreno.yiwen.utils.StringUtils2;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class StatisticsChartActivity extends BaseActivity {
    /**
     * Message codes handled by mHandler: the two refresh codes switch between the tips layout and
     * the chart container, and the two query codes carry either a StatisticsChartList or a failure
     * text.
     */
    private static final int MSG_REFRESH_LL_REPORT_VISIBLE = 1000;
    private static final int MSG_REFRESH_LL_REPORT_GONE = 1001;
    private static final int QUERY_REPORT_INFO_SUCCESS = 1003;
    private static final int QUERY_REPORT_INFO_FAIL = 1004;
    /**
     * Holds the chart view; on each successful query it is emptied and given a newly built chart.
     */
    protected FrameLayout ll_report;
    /**
     * Both objects are replaced by initChartCache on every setDataSet call, so series, renderers
     * and X labels from an earlier query do not build up.
     */
    private XYMultipleSeriesDataset mDataset;
    private XYMultipleSeriesRenderer mRenderer;
    protected View mChartView;
    protected TextView tv_count;
    protected TextView tv_rate;
    protected TextView tv_time;
    private View tv_statistic_chart_satisfaction;
    private View tv_statistic_chart_solve;
    private View tv_statistic_chart_response;
    private View view_today;
    private View view_yesterday;
    private View view_sevendays;
    private StatisticsChartList mDataList;
    /**
     * String code that picks the query, title, selected tab and bar color: "0" response, "1"
     * solve, "2" satisfaction, "3" find-expert, "4" solve (question) and "5" short-flow.
     */
    private String mChartType;
    /**
     * Period tab index: 0 today, 1 yesterday, 2 seven days. getOffSetDay turns it into the value
     * sent to the server.
     */
    private int mOffDays = 0;
    /**
     * Starts as the intent's "count" extra. After a successful query it becomes the sum of each
     * unit's total, and mCount the sum of each unit's count.
     */
    private double mTotal = 0;
    private double mCount = 0;
    /**
     * mRate is the rate shown before server data arrives; the other three come from the intent and
     * are chosen by chart type in setRateText.
     */
    private String mRate, mSatRate, mResRate, mSolRate;
    protected LinearLayout chart_state_bar;
    protected LinearLayout tips_layout;
    private TextView tv_title;
    /**
     * Set only when setRateText takes its no-data branch, which happens once from initController,
     * and passed to the drill-down screen as "time".
     */
    private String mTime;
    /**
     * Makes onResume query only once, so returning from the drill-down screen does not reload the
     * chart.
     */
    private boolean isFirstLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must come before initController, because initController sets visibility,
        // selection and text on the views that initView looks up.
        super.onCreate(savedInstanceState);
        initView();
        initController();
        setValue();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs each time the screen comes back to the front; the flag restricts the
        // query to the first time.
        if (isFirstLoading) {
            isFirstLoading = false;
            queryChart();
        }
    }

    /**
     * Hides the chart and shows the tips layout until a result message arrives. Every branch sends
     * an empty department id and the current offset; types "1" and "4" both use querySolveChart.
     * For any other type nothing is requested, so the chart stays hidden.
     */
    private void queryChart() {
        mHandler.sendEmptyMessage(MSG_REFRESH_LL_REPORT_GONE);
        if ("1".equals(mChartType)) {
            querySolveChart("", getOffSetDay());
        } else if ("0".equals(mChartType)) {
            queryResponseChart("", getOffSetDay());
        } else if ("2".equals(mChartType)) {
            querySatisfactionChart("", getOffSetDay());
        } else if ("3".equals(mChartType)) {
            queryFindExpertChart("", getOffSetDay());
        } else if ("4".equals(mChartType)) {
            querySolveChart("", getOffSetDay());
        } else if ("5".equals(mChartType)) {
            queryShortFlowChart("", getOffSetDay());
        }
    }

    private void initView() {
        // The layout must be set before any findViewById call, or those lookups return null.
        setContentView(R.layout.activity_statistics_chart);
        tv_title = (TextView) findViewById(R.id.common_title_TV_center);
        ll_report = (FrameLayout) findViewById(R.id.ll_report);
        chart_state_bar = (LinearLayout) findViewById(R.id.chart_state_bar);
        tips_layout = (LinearLayout) findViewById(R.id.tips_layout);

        tv_count = (TextView) findViewById(R.id.tv_statistics_count);
        tv_rate = (TextView) findViewById(R.id.tv_statistics_rate);
        tv_time = (TextView) findViewById(R.id.tv_statistics_time);
        tv_statistic_chart_satisfaction = findViewById(R.id.tv_statistic_chart_satisfaction);
        tv_statistic_chart_satisfaction.setOnClickListener(ChartTypeOnClickListener);
        tv_statistic_chart_solve = findViewById(R.id.tv_statistic_chart_solve);
        tv_statistic_chart_solve.setOnClickListener(ChartTypeOnClickListener);
        tv_statistic_chart_response = findViewById(R.id.tv_statistic_chart_response);
        tv_statistic_chart_response.setOnClickListener(ChartTypeOnClickListener);

        view_today = findViewById(R.id.tv_statistic_total_today);
        view_today.setOnClickListener(OffDaysOnClickListener);
        // Marks today as the default. initController clears all three and selects again from the
        // offDays extra.
        view_today.setSelected(true);
        view_yesterday = findViewById(R.id.tv_statistic_total_yesterday);
        view_yesterday.setOnClickListener(OffDaysOnClickListener);
        view_sevendays = findViewById(R.id.tv_statistic_total_sevendays);
        view_sevendays.setOnClickListener(OffDaysOnClickListener);
    }

    @Override
    public void onClick(View v) {
        // Only the left title view is handled here, and it closes the screen.
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }


    private void initController() {
        mDataset = new XYMultipleSeriesDataset();
        mRenderer = new XYMultipleSeriesRenderer();
        // Extras read here: "type", "offDays", "count" (a number as a string) and the rates
        // "s_rate", "fm_rate" and "th_rate".
        mChartType = getIntent().getStringExtra("type");
        mOffDays = getIntent().getIntExtra("offDays", 0);
        // A missing count becomes 0. Double.valueOf throws NumberFormatException for text that is
        // not a number.
        mTotal = Double.valueOf(getIntent().getStringExtra("count") == null ? "0" : getIntent().getStringExtra("count"));
        mSatRate = getIntent().getStringExtra("s_rate");
        mResRate = getIntent().getStringExtra("fm_rate");
        mSolRate = getIntent().getStringExtra("th_rate");
        // Types 0 to 2 show the tab bar for switching between them. All three tabs are cleared
        // here, and setRateText selects the right one. Types 3 to 5 hide the bar and set their own
        // title. Any other type leaves the bar as the layout defines it.
        if ("0".equals(mChartType) || "1".equals(mChartType) || "2".equals(mChartType)) {
            chart_state_bar.setVisibility(View.VISIBLE);
            tv_statistic_chart_solve.setSelected(false);
            tv_statistic_chart_response.setSelected(false);
            tv_statistic_chart_satisfaction.setSelected(false);
        } else {
            if ("3".equals(mChartType)) {
                chart_state_bar.setVisibility(View.GONE);
                tv_title.setText("找专家解决率");
            } else if ("4".equals(mChartType)) {
                chart_state_bar.setVisibility(View.GONE);
                tv_title.setText("提问题解决率");
            } else if ("5".equals(mChartType)) {
                chart_state_bar.setVisibility(View.GONE);
                tv_title.setText("短流程解决率");
            }
        }
        // Clears the period tabs, then selects one from mOffDays; any value other than 1 or 2
        // selects today.
        view_today.setSelected(false);
        view_yesterday.setSelected(false);
        view_sevendays.setSelected(false);
        // Runs before any query, so mDataList is null and the summary is filled from the intent
        // values.
        setRateText();
        if (mOffDays == 2) {
            view_sevendays.setSelected(true);
        } else if (mOffDays == 1) {
            view_yesterday.setSelected(true);
        } else {
            view_today.setSelected(true);
        }
    }

    private void setRateText() {
        if ("0".equals(mChartType)) {
            tv_statistic_chart_response.setSelected(true);
            mRate = mResRate;
            tv_title.setText("服务台5分钟响应率");
        } else if ("1".equals(mChartType)) {
            tv_statistic_chart_solve.setSelected(true);
            mRate = mSolRate;
            tv_title.setText("解决率");
        } else if ("2".equals(mChartType)) {
            tv_statistic_chart_satisfaction.setSelected(true);
            mRate = mSatRate;
            tv_title.setText("满意率");
        } else {
            // Types 3 to 5 are solve rates, passed in th_rate.
            mRate = mSolRate;
        }
        // When server data has arrived and mTotal is greater than zero, the passed-in rate is
        // replaced with count/total as a percentage with one decimal. For example, 45 out of 60
        // gives "75.0". Otherwise, the rate from the intent is kept and no division happens.
        if (mDataList != null && mTotal > 0) {
            DecimalFormat df = new DecimalFormat("#0.0");
            mRate = df.format(mCount / mTotal * 100);
        }
        // With server data, the rate, total and time come from the list's parent fields. Without
        // it, they come from mRate, mTotal and today's date.
        if (mDataList != null) {
            tv_rate.setText(StringUtils2.percentString(mDataList.getParentRateString(), 1));
            tv_count.setText("当前共计" + mDataList.getParentTotal() + "单");
            tv_time.setText("数据截止到：" + mDataList.getQueryTime());
        } else {
            tv_rate.setText(StringUtils2.percentString(mRate, 1));
            tv_count.setText("当前共计" + mTotal + "单");
            Calendar c = Calendar.getInstance();
            // The clock part is fixed, so every time of day gives that day's date with 00:00:00.
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  00:00:00");
            mTime = format.format(c.getTime());
            tv_time.setText("数据截止到：" + mTime);
        }
    }

    /**
     * Maps the tab index to the offset sent to the server: 0 gives "0", 1 gives "1", 2 gives "7",
     * and any other value gives "3". For example, the seven-days tab sets mOffDays to 2, and the
     * request carries "7".
     */
    private String getOffSetDay() {
        String offSetDay = "";
        if (mOffDays == 0) {
            offSetDay = "0";
        } else if (mOffDays == 1) {
            offSetDay = "1";
        } else if (mOffDays == 2) {
            offSetDay = "7";
        } else {
            offSetDay = "3";
        }
        return offSetDay;
    }

    /**
     * All view updates go through this handler. It is created while the activity's fields are set
     * up, which binds it to the main looper, so network callbacks that post here get their results
     * handled on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_LL_REPORT_GONE:
                    tips_layout.setVisibility(View.VISIBLE);
                    ll_report.setVisibility(View.GONE);
                    break;
                case MSG_REFRESH_LL_REPORT_VISIBLE:
                    tips_layout.setVisibility(View.GONE);
                    ll_report.invalidate();
                    ll_report.setVisibility(View.VISIBLE);
                    break;
                case QUERY_REPORT_INFO_SUCCESS:
                    // Keeps the list for setRateText and for mapping bar taps back to units. The
                    // loop builds the unit names, per-unit totals and rates in list order, and
                    // each position becomes one bar.
                    mDataList = (StatisticsChartList) msg.obj;
                    ArrayList<String> mXName = new ArrayList<String>();
                    ArrayList<Long> mYValue = new ArrayList<Long>();
                    ArrayList<Double> mRateValue = new ArrayList<Double>();
                    // Resets the sums so that a new query does not add onto the previous one.
                    mTotal = 0;
                    mCount = 0;
                    for (StatisticsChartData mData : mDataList.getDataList()) {
                        mXName.add(mData.getUnitName());
                        mYValue.add(mData.getTotal());
                        mTotal += mData.getTotal();
                        mRateValue.add(Double.valueOf(mData.getRate()));
                        mCount += mData.getCount();
                    }
                    setDataSet(mXName, mYValue, mRateValue);
                    if (null != mDataset) {
                        // Removes the previous chart view so that only the newly built chart is
                        // shown.
                        ll_report.removeAllViews();
                        // The chart defs in getChartDef tie series 0 to bars and series 1 to the
                        // line, matching the order in which setDataSet adds them.
                        mChartView = ChartFactory.getCombinedXYChartView(StatisticsChartActivity.this, mDataset, mRenderer, getChartDef());
                        // Tap handling depends on the setClickEnabled and setSelectableBuffer
                        // settings made in getRenderer.
                        mChartView.setOnClickListener(ChartClickLister);
                        ll_report.addView(mChartView);
                    }
                    // mDataList is set by now, so setRateText fills the summary from the server
                    // list.
                    setRateText();
                    // Queued rather than handled at once, so the chart is revealed after this
                    // message has finished.
                    mHandler.sendEmptyMessage(MSG_REFRESH_LL_REPORT_VISIBLE);
                    break;
                case QUERY_REPORT_INFO_FAIL:
                    String content=(String) msg.obj;
                    // An empty text, as happens when status is "0" but no body came back, shows
                    // the default failure string; otherwise the server's message is shown. The
                    // chart stays hidden behind the tips layout.
                    if(StringUtils2.isNull(content)){
                        toastToMessage(R.string.statisticsreport_fail);
                    }else{
                        toastToMessage(content);
                    }
                    break;
            }
        }
    };
    /**
     * Switches among types 0 to 2. mDataList is not cleared, so setRateText still shows the
     * previous query's figures until the new result replaces them.
     */
    View.OnClickListener ChartTypeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_statistic_chart_satisfaction:
                    mChartType = "2";
                    tv_statistic_chart_satisfaction.setSelected(true);
                    tv_statistic_chart_response.setSelected(false);
                    tv_statistic_chart_solve.setSelected(false);
                    setRateText();
                    queryChart();
                    break;
                case R.id.tv_statistic_chart_solve:
                    mChartType = "1";
                    tv_statistic_chart_satisfaction.setSelected(false);
                    tv_statistic_chart_response.setSelected(false);
                    tv_statistic_chart_solve.setSelected(true);
                    setRateText();
                    queryChart();
                    break;
                case R.id.tv_statistic_chart_response:
                    mChartType = "0";
                    tv_statistic_chart_satisfaction.setSelected(false);
                    tv_statistic_chart_response.setSelected(true);
                    tv_statistic_chart_solve.setSelected(false);
                    setRateText();
                    queryChart();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Switches the period and queries again. The summary is only refreshed once the new result
     * arrives.
     */
    View.OnClickListener OffDaysOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_statistic_total_today:
                    mOffDays = 0;
                    view_today.setSelected(true);
                    view_yesterday.setSelected(false);
                    view_sevendays.setSelected(false);
                    queryChart();
                    break;
                case R.id.tv_statistic_total_yesterday:
                    mOffDays = 1;
                    view_today.setSelected(false);
                    view_yesterday.setSelected(true);
                    view_sevendays.setSelected(false);
                    queryChart();
                    break;
                case R.id.tv_statistic_total_sevendays:
                    mOffDays = 2;
                    view_today.setSelected(false);
                    view_yesterday.setSelected(false);
                    view_sevendays.setSelected(true);
                    queryChart();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Number of X labels from the last setDataSet. getRenderer uses it to size the visible X
     * range.
     */
    private double mXTextLabelCount = 1;
    /**
     * Paired tables that setDataSet uses to choose the Y scale. The first step strictly above the
     * largest bar becomes mYAxis, and the matching entry, about a fifth higher, becomes the axis
     * top. For example, a maximum of 45 picks 50 and 60, while a maximum of 50 picks 100 and 120.
     * If no step is larger, the values from before are kept.
     */
    private double[] mYAxisSize = {10, 20, 30, 50, 100, 200, 300, 500, 1000, 2000, 3000, 5000, 10000, 20000, 30000, 50000, 100000, 200000, 300000, 500000, 1000000};
    private double[] mYAxisMaxSize = {12, 24, 35, 60, 120, 240, 350, 600, 1200, 2400, 3500, 6000, 12000, 24000, 35000, 60000, 120000, 240000, 350000, 600000, 1200000};
    /**
     * Starting scale, used when the first data set has nothing above 10.
     */
    private double mYAxis = 10;
    private double mYAxisMax = 12;
    View.OnClickListener ChartClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Get the currently selected value
            SeriesSelection seriesSelection = ((GraphicalView) v).getCurrentSeriesAndPoint();
            // A null selection means the tap was not near any point, so nothing happens.
            if (seriesSelection == null) {
                return;
            } else {
                double[] xy = new double[]{seriesSelection.getXValue(), seriesSelection.getValue()};
                // X positions start at 1, so X minus 1 indexes the data list; for example, a tap
                // on the third bar reads element 2. Only units whose is_subject is "N" open the
                // drill-down, and never for type "0".
                if ("N".equals(mDataList.getDataList().get((int) xy[0] - 1).getIs_subject()) && !"0".equals(mChartType)) {
                    // Passes the unit's id, total, rate string and name, together with the summary
                    // time, chart type and period, so the next screen can query the same slice.
                    Intent it = new Intent(StatisticsChartActivity.this, TheThirdTableAcitvity.class);
                    it.putExtra("departId", mDataList.getDataList().get((int) xy[0] - 1).getUnitID());
                    it.putExtra("count", mDataList.getDataList().get((int) xy[0] - 1).getTotal()+"");
                    it.putExtra("rate", mDataList.getDataList().get((int) xy[0] - 1).getRateString());
                    it.putExtra("departName", mDataList.getDataList().get((int) xy[0] - 1).getUnitName());
                    it.putExtra("time", mTime);
                    it.putExtra("chartType", mChartType);
                    it.putExtra("offDays", mOffDays);
                    startActivity(it);
                }
            }
        }
    };

    /**
     * 获取数据集
     *
     * @param mXLabels 横坐标标签代表每个柱体
     * @param mYValues Y轴数据
     */
    public void setDataSet(ArrayList<String> mXLabels, ArrayList<Long> mYValues, ArrayList<Double> mRateValue) {
        // Must run before getRenderer, which configures the renderer created here. Series are
        // added bars first, then rate, to match the order in which getRenderer adds the series
        // renderers.
        initChartCache();
        XYSeries series = new XYSeries("");
        // With an empty list the maximum stays 0, so the first step, 10 with a top of 12, is
        // chosen and no points are added.
        double mMaxValue = 0;
        for (int i = 0; i < mYValues.size(); i++) {
            Long value = mYValues.get(i);
            if (value > mMaxValue) {
                mMaxValue = value;
            }
            // Bars sit at X = 1..n, and each is labelled with its raw total.
            series.add(i + 1, value);
            series.addAnnotation(value + "", i + 1, value);
        }
        mDataset.addSeries(series);
        for (int i = 0; i < mYAxisSize.length; i++) {
            if (mYAxisSize[i] > mMaxValue) {
                mYAxis = mYAxisSize[i];
                mYAxisMax = mYAxisMaxSize[i];
                break;
            }
        }
        XYSeries series1 = new XYSeries("");
        for (int i = 0; i < mRateValue.size(); i++) {
            Double value = mRateValue.get(i);
            // Rates are fractions scaled by mYAxis, so a rate of 1.0 reaches mYAxis, below the
            // axis top, which leaves room for labels. For example, with mYAxis 50, a rate of 0.8
            // is drawn at 40.
            series1.add(i + 1, value * mYAxis);
            // The label text is built from the rate times 100; for example, 0.75 gives "75.0%"
            // before it is passed through StringUtils2.percentString.
            series1.addAnnotation(StringUtils2.percentString(value * 100 + "%", 1), i + 1, value * mYAxis);
        }
        // Must be set before getRenderer is called, because it decides the X axis maximum.
        mXTextLabelCount = mXLabels.size();
        mDataset.addSeries(series1);
        getRenderer();
        // Attaches each unit name to its bar position; together with setXLabels(0), these text
        // labels replace the numeric ones.
        for (int j = 0; j < mXLabels.size(); j++) {
            mRenderer.addXTextLabel(j + 1, mXLabels.get(j));
        }
    }

    /**
     * 获取渲染器
     */
    public void getRenderer() {
        mRenderer.setShowGridX(true); // 显示网格
        mRenderer.setShowLegend(false); // 不显示图例
        mRenderer.setShowLabels(true);
        mRenderer.setLabelsTextSize(DisplayUtil.dip2px(StatisticsChartActivity.this, 8));
        mRenderer.setXLabelsColor(Color.rgb(0x33, 0x33, 0x33)); // X轴颜色
        mRenderer.setYLabelsColor(0, Color.rgb(0x33, 0x33, 0x33)); // Y轴颜色
        mRenderer.setYAxisAlign(Paint.Align.LEFT, 0);
        // The X window runs from 0.25 to n + 0.75, capped at 6.75, so at most six bars show at
        // once. For example, 3 units give 0.25 to 3.75, while 10 units show the first six and the
        // rest are reached by panning.
        mRenderer.setXAxisMin(0.25);
        if (mXTextLabelCount > 6) {
            mRenderer.setXAxisMax(6.75);
        } else {
            mRenderer.setXAxisMax(mXTextLabelCount + 0.75);
        }
        mRenderer.setXRoundedLabels(true);
        mRenderer.setYAxisMin(0);//设置Y轴最小值 0
        // Uses the top chosen in setDataSet, so the tallest bar and the line stay below the axis
        // edge.
        mRenderer.setYAxisMax(mYAxisMax);
        mRenderer.setZoomButtonsVisible(false); // 不显示放大和缩小按钮
        mRenderer.setZoomEnabled(false); // 不可进行放大和缩小
        mRenderer.setZoomEnabled(false, false);// 设置不允许x、y轴缩放
        mRenderer.setExternalZoomEnabled(false);// 不允许外部缩放
        mRenderer.setAntialiasing(true); // 设置是否抗锯齿
        mRenderer.setApplyBackgroundColor(true); // 是否设置颜色
        mRenderer.setBackgroundColor(Color.WHITE); // 设置背景色
        // 设置每个series渲染器
        XYSeriesRenderer r = new XYSeriesRenderer();
        // Bar color follows the chart type; types 3 to 5 share the solve color.
        if ("1".equals(mChartType)) {//解决率
            r.setColor(Color.rgb(0x5d, 0x9b, 0xec)); // 当前的目标渲染颜色
            r.setAnnotationsColor(Color.rgb(0x5d, 0x9b, 0xec));
        } else if ("0".equals(mChartType)) {//响应率
            r.setColor(Color.rgb(0xf6, 0xcf, 0x41));//柱头渲染颜色
            r.setAnnotationsColor(Color.rgb(0xf6, 0xcf, 0x41));
        } else if ("2".equals(mChartType)) {//满意率
            r.setColor(Color.rgb(0x30, 0xc4, 0x90));//柱头渲染颜色
            r.setAnnotationsColor(Color.rgb(0x30, 0xc4, 0x90));
        } else {
            r.setColor(Color.rgb(0x5d, 0x9b, 0xec)); // 当前的目标渲染颜色
            r.setAnnotationsColor(Color.rgb(0x5d, 0x9b, 0xec));
        }
        // Values are not drawn by the renderer, because the annotations added in setDataSet
        // already label each point.
        r.setDisplayChartValues(false);
        r.setAnnotationsTextSize(DisplayUtil.dip2px(StatisticsChartActivity.this, 12));
        mRenderer.addSeriesRenderer(r);
        // 设置每个series渲染器
        XYSeriesRenderer r1 = new XYSeriesRenderer();
        r1.setColor(Color.RED);
        r1.setPointStyle(PointStyle.CIRCLE);
        r1.setPointStrokeWidth(5);
        r1.setFillPoints(true);
        r1.setLineWidth(3f);
        r1.setAnnotationsColor(Color.RED);
        r1.setAnnotationsTextSize(DisplayUtil.dip2px(StatisticsChartActivity.this, 12));
        r1.setDisplayChartValues(false);
        mRenderer.addSeriesRenderer(r1);
        mRenderer.setXLabels(0);//坐标数字个数
        mRenderer.setYLabels(6);//坐标数字个数
        mRenderer.setXLabelsAlign(Paint.Align.CENTER);
        mRenderer.setYLabelsAlign(Paint.Align.LEFT);
        //水平左右拉动
        mRenderer.setPanEnabled(false);
        // Replaces the previous call's setting, so panning is allowed on X only and the Y scale
        // stays fixed.
        mRenderer.setPanEnabled(true, false);
        mRenderer.setBarSpacing(0.5);//柱间距离
        //是否允许点击
        mRenderer.setClickEnabled(true);
        mRenderer.setSelectableBuffer(30);
    }

    private CombinedXYChart.XYCombinedChartDef[] getChartDef() {
        // Series 1 is drawn as a line and series 0 as bars, by index into the dataset built in
        // setDataSet.
        return new CombinedXYChart.XYCombinedChartDef[]{new CombinedXYChart.XYCombinedChartDef("Line", 1), new CombinedXYChart.XYCombinedChartDef("Bar", 0)};
    }

    /**
     * 初始化渲染器
     */
    private void initChartCache() {
        // New objects on each call, so the chart built from them has no leftover series or text
        // labels.
        mDataset = new XYMultipleSeriesDataset();
        mRenderer = new XYMultipleSeriesRenderer();
    }

    private void setValue() {
    }


    /**************************  请求服务器网络接口********************************/

    private void querySatisfactionChart(final String departId, final String offSetDay) {
        // Status "0" with a body posts a success message carrying the list. Status "0" without a
        // body posts a failure with no text, which shows the default toast. Any other status posts
        // the server's message. Exceptions thrown while building or starting the request are
        // caught here, so queryChart returns normally.
        try {
            com.ralreno.yiwen.net.NetIFUI.NetInterfaceListener l = new com.ralreno.yiwen.net.NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct status) {
                    if ("0".equals(status.getStatus())) {
                        StatisticsChartList mQueryReportBean = (StatisticsChartList) status.getObj();
                        if (mQueryReportBean != null) {
                            Message msg = Message.obtain();
                            msg.what = QUERY_REPORT_INFO_SUCCESS;
                            msg.obj = mQueryReportBean;
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.obtainMessage(QUERY_REPORT_INFO_FAIL).sendToTarget();
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = QUERY_REPORT_INFO_FAIL;
                        msg.obj = status.getMessage();
                        mHandler.sendMessage(msg);
                    }
                }
            };
            NetInterfaceWithUI_YiWen netInterfaceWithUI = new NetInterfaceWithUI_YiWen(StatisticsChartActivity.this, l);
            netInterfaceWithUI.querySatisfactionChart(departId, offSetDay);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    /**
     * Used for type "0". The result is handled the same way as in querySatisfactionChart and ends
     * up in the same mHandler messages.
     */
    private void queryResponseChart(final String departId, final String offSetDay) {
        try {
            com.ralreno.yiwen.net.NetIFUI.NetInterfaceListener l = new com.ralreno.yiwen.net.NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct status) {
                    if ("0".equals(status.getStatus())) {
                        StatisticsChartList mQueryReportBean = (StatisticsChartList) status.getObj();
                        if (mQueryReportBean != null) {
                            Message msg = Message.obtain();
                            msg.what = QUERY_REPORT_INFO_SUCCESS;
                            msg.obj = mQueryReportBean;
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.obtainMessage(QUERY_REPORT_INFO_FAIL).sendToTarget();
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = QUERY_REPORT_INFO_FAIL;
                        msg.obj = status.getMessage();
                        mHandler.sendMessage(msg);
                    }
                }
            };
            NetInterfaceWithUI_YiWen netInterfaceWithUI = new NetInterfaceWithUI_YiWen(StatisticsChartActivity.this, l);
            netInterfaceWithUI.queryResponseChart(departId, offSetDay);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Used for types "1" and "4". The result goes through the same success and failure messages as
     * the other queries.
     */
    private void querySolveChart(final String departId, final String offSetDay) {
        try {
            com.ralreno.yiwen.net.NetIFUI.NetInterfaceListener l = new com.ralreno.yiwen.net.NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct status) {
                    if ("0".equals(status.getStatus())) {
                        StatisticsChartList mQueryReportBean = (StatisticsChartList) status.getObj();
                        if (mQueryReportBean != null) {
                            Message msg = Message.obtain();
                            msg.what = QUERY_REPORT_INFO_SUCCESS;
                            msg.obj = mQueryReportBean;
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.obtainMessage(QUERY_REPORT_INFO_FAIL).sendToTarget();
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = QUERY_REPORT_INFO_FAIL;
                        msg.obj = status.getMessage();
                        mHandler.sendMessage(msg);
                    }
                }
            };
            NetInterfaceWithUI_YiWen netInterfaceWithUI = new NetInterfaceWithUI_YiWen(StatisticsChartActivity.this, l);
            netInterfaceWithUI.querySolveChart(departId, offSetDay);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Used for type "3", with the same result handling as the other queries.
     */
    private void queryFindExpertChart(final String departId, final String offSetDay) {
        try {
            com.ralreno.yiwen.net.NetIFUI.NetInterfaceListener l = new com.ralreno.yiwen.net.NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct status) {
                    if ("0".equals(status.getStatus())) {
                        StatisticsChartList mQueryReportBean = (StatisticsChartList) status.getObj();
                        if (mQueryReportBean != null) {
                            Message msg = Message.obtain();
                            msg.what = QUERY_REPORT_INFO_SUCCESS;
                            msg.obj = mQueryReportBean;
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.obtainMessage(QUERY_REPORT_INFO_FAIL).sendToTarget();
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = QUERY_REPORT_INFO_FAIL;
                        msg.obj = status.getMessage();
                        mHandler.sendMessage(msg);
                    }
                }
            };
            NetInterfaceWithUI_YiWen netInterfaceWithUI = new NetInterfaceWithUI_YiWen(StatisticsChartActivity.this, l);
            netInterfaceWithUI.queryFindExpertChart(departId, offSetDay);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Used for type "5", with the same result handling as the other queries.
     */
    private void queryShortFlowChart(final String departId, final String offSetDay) {
        try {
            com.ralreno.yiwen.net.NetIFUI.NetInterfaceListener l = new com.ralreno.yiwen.net.NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct status) {
                    if ("0".equals(status.getStatus())) {
                        StatisticsChartList mQueryReportBean = (StatisticsChartList) status.getObj();
                        if (mQueryReportBean != null) {
                            Message msg = Message.obtain();
                            msg.what = QUERY_REPORT_INFO_SUCCESS;
                            msg.obj = mQueryReportBean;
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.obtainMessage(QUERY_REPORT_INFO_FAIL).sendToTarget();
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = QUERY_REPORT_INFO_FAIL;
                        msg.obj = status.getMessage();
                        mHandler.sendMessage(msg);
                    }
                }
            };
            NetInterfaceWithUI_YiWen netInterfaceWithUI = new NetInterfaceWithUI_YiWen(StatisticsChartActivity.this, l);
            netInterfaceWithUI.queryShortFlowChart(departId, offSetDay);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


}
