/*
 * Checks StatisticsChartActivity and the per-unit TheThirdTableAcitvity against figures the test
 * computes from the LocalBackend store. A test may first add a question through NetInterface_YiWen
 * on a worker thread, joined before any counting. It then counts today's rows itself, opens the
 * chart with a type extra, waits for the loaded text and compares the count and rate strings. Rows
 * added to the shared questions or shortFlows store are removed in finally, so the counts in later
 * tests stay right.
 */
package com.ralreno.yiwen.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.net.NetInterface_YiWen;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home page's question statistics: today's questions per department, as a chart. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsChartTest {

    @Test
    public void todaysQuestionsAreChartedWithTheirSolveRate() throws Exception {
        HomeSession.signInZhangsan();
        // newquestion runs on a separate thread that is joined, so the new row is in the store
        // before counting starts.
        Thread t = new Thread(() -> new NetInterface_YiWen(MyApplication.getInstance()).newquestion("", "核心网割接咨询",
                "N", null, null, null, "", "", "", "", "", "", "11"));
        t.start();
        t.join();
        int total = 0;
        int closed = 0;
        // Only rows whose CREATE_TIME starts with the current day in yyyy-MM-dd form are counted.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        for (Object o : LocalBackend.get().data().getJSONArray("questions")) {
            JSONObject q = (JSONObject) o;
            if (q.getString("CREATE_TIME").startsWith(today)) {
                total++;
                // Status "4" is counted as solved.
                closed += "4".equals(q.getString("QUESTION_STATUS")) ? 1 : 0;
            }
        }

        Intent in = new Intent(MyApplication.getInstance(), StatisticsChartActivity.class);
        in.putExtra("count", "0");
        in.putExtra("th_rate", "0");
        in.putExtra("s_rate", "0");
        in.putExtra("fm_rate", "0");
        // Type "4" opens the solve-rate chart, as the title asserted below confirms.
        in.putExtra("type", "4");
        StatisticsChartActivity chart = Robolectric.buildActivity(StatisticsChartActivity.class, in).setup().get();
        FrameLayout report = chart.findViewById(R.id.ll_report);
        // A visible report with one child means the chart view has been added.
        LocalBackend.await(() -> report.getVisibility() == View.VISIBLE && report.getChildCount() == 1);
        assertEquals(GraphicalView.class, report.getChildAt(0).getClass());
        assertEquals("提问题解决率", ((TextView) chart.findViewById(R.id.common_title_TV_center)).getText().toString());
        assertEquals("当前共计" + total + "单", ((TextView) chart.findViewById(R.id.tv_statistics_count)).getText().toString());
        // The rate has one decimal place: for example, 3 solved of 8 is 3 * 100.0 / 8 = 37.5,
        // shown as "37.5%".
        assertEquals(String.format("%.1f%%", closed * 100.0 / total), ((TextView) chart.findViewById(R.id.tv_statistics_rate)).getText().toString());
    }

    @Test
    public void expertQuestionsAreChartedPerUnitAndOpenTheUnitsExperts() throws Exception {
        HomeSession.signInZhangsan();
        JSONArray questions = LocalBackend.get().data().getJSONArray("questions");
        int before = questions.size();
        try {
            expertChartAndItsUnit();
        } finally {
            // Drops every row appended since before was taken, including the one this test adds.
            questions.subList(before, questions.size()).clear();
        }
    }

    private void expertChartAndItsUnit() throws Exception {
        // Expert staff 1002 is passed this time, so the added row counts toward that expert's
        // figures.
        Thread t = new Thread(() -> new NetInterface_YiWen(MyApplication.getInstance()).newquestion("", "基站退服求助",
                "N", null, null, null, "", "1002", "", "", "", "", "11"));
        t.start();
        t.join();
        int total = 0;
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        for (Object o : LocalBackend.get().data().getJSONArray("questions")) {
            JSONObject q = (JSONObject) o;
            // Counts today's rows whose expert is 1002.
            total += q.getString("CREATE_TIME").startsWith(today) && "1002".equals(q.getString("EXPERT_STAFF_ID")) ? 1 : 0;
        }

        Intent in = new Intent(MyApplication.getInstance(), StatisticsChartActivity.class);
        in.putExtra("count", "0");
        in.putExtra("type", "3");
        StatisticsChartActivity chart = Robolectric.buildActivity(StatisticsChartActivity.class, in).setup().get();
        TextView count = chart.findViewById(R.id.tv_statistics_count);
        LocalBackend.await(() -> ((FrameLayout) chart.findViewById(R.id.ll_report)).getChildCount() == 1);
        assertEquals("找专家解决率", ((TextView) chart.findViewById(R.id.common_title_TV_center)).getText().toString());
        assertEquals("当前共计" + total + "单", count.getText().toString());

        Intent unit = new Intent(MyApplication.getInstance(), TheThirdTableAcitvity.class);
        // Opens the unit view directly, with department, name, count and chart type extras.
        unit.putExtra("departId", "12");
        unit.putExtra("departName", "专家\n组");
        unit.putExtra("count", String.valueOf(total));
        unit.putExtra("chartType", "3");
        TheThirdTableAcitvity staff = Robolectric.buildActivity(TheThirdTableAcitvity.class, unit).setup().get();
        // A copy of total that the lambda can capture, since total itself is reassigned above.
        int expected = total;
        LocalBackend.await(() -> Screens.texts(staff).contains("李四") && Screens.texts(staff).contains(String.valueOf(expected)));
        // the list's header row is no unit: tapping it opens nothing
        shadowOf((ListView) staff.findViewById(R.id.lv_list)).performItemClick(0);
        // Position 0 is the header row; no activity being started shows that the tap did nothing.
        assertNull(shadowOf(staff).getNextStartedActivity());
    }

    @Test
    public void responseChartSwitchesToTheSatisfactionOfEvaluatedQuestions() throws Exception {
        HomeSession.signInZhangsan();
        JSONArray raised = LocalBackend.get().data().getJSONArray("questions");
        int before = raised.size();
        try {
            responseThenSatisfaction();
        } finally {
            raised.subList(before, raised.size()).clear();
        }
    }

    private void responseThenSatisfaction() throws Exception {
        Thread t = new Thread(() -> new NetInterface_YiWen(MyApplication.getInstance()).newquestion("", "传输中断复盘",
                "N", null, null, null, "", "1002", "", "", "", "", "11"));
        t.start();
        t.join();
        JSONArray questions = LocalBackend.get().data().getJSONArray("questions");
        // Marks the newest row, the one just added, with status "4" and score "5", so at least one
        // of today's rows is evaluated and satisfied.
        questions.getJSONObject(questions.size() - 1).put("QUESTION_STATUS", "4");
        questions.getJSONObject(questions.size() - 1).put("SCORE", "5");
        int evaluated = 0;
        int satisfied = 0;
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        for (Object o : questions) {
            JSONObject q = (JSONObject) o;
            // Only rows that have a score count as evaluated, and a score of 4 or more counts as
            // satisfied: scores 5, 3 and 4 give 2 of 3, shown as "66.7%".
            if (q.getString("CREATE_TIME").startsWith(today) && q.getString("SCORE") != null) {
                evaluated++;
                satisfied += q.getIntValue("SCORE") >= 4 ? 1 : 0;
            }
        }

        Intent in = new Intent(MyApplication.getInstance(), StatisticsChartActivity.class);
        in.putExtra("count", "0");
        in.putExtra("type", "0");
        StatisticsChartActivity chart = Robolectric.buildActivity(StatisticsChartActivity.class, in).setup().get();
        TextView title = chart.findViewById(R.id.common_title_TV_center);
        TextView count = chart.findViewById(R.id.tv_statistics_count);
        TextView rate = chart.findViewById(R.id.tv_statistics_rate);
        // The response chart counts all of today's questions; questionsOf counts them afresh at
        // each poll.
        LocalBackend.await(() -> count.getText().toString().equals("当前共计" + questionsOf(today) + "单"));
        assertEquals("服务台5分钟响应率", title.getText().toString());

        // The title changes at once after the tab switch, while the count and rate change later,
        // hence the wait below.
        chart.findViewById(R.id.tv_statistic_chart_satisfaction).performClick();
        assertEquals("满意率", title.getText().toString());
        String expected = String.format("%.1f%%", satisfied * 100.0 / evaluated);
        String shown = "当前共计" + evaluated + "单";
        LocalBackend.await(() -> count.getText().toString().equals(shown) && rate.getText().toString().equals(expected));
    }

    @Test
    public void shortFlowChartAndAUnitsStaffCountTheFlowsRaised() throws Exception {
        HomeSession.signInZhangsan();
        JSONObject flow = new JSONObject();
        flow.put("sid", "S9");
        flow.put("sp_status", "3");
        flow.put("asker_staff_id", "1001");
        // A create_time of now places the row among today's flows.
        flow.put("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        JSONArray flows = LocalBackend.get().data().getJSONObject("home").getJSONArray("shortFlows");
        flows.add(flow);
        try {
            shortFlowChartAndItsUnit(flows, flow);
        } finally {
            flows.remove(flow);
        }
    }

    private void shortFlowChartAndItsUnit(JSONArray flows, JSONObject flow) throws Exception {
        int total = 0;
        int done = 0;
        for (Object o : flows) {
            JSONObject f = (JSONObject) o;
            // Compares only the first ten characters, the yyyy-MM-dd day, of each flow's
            // create_time.
            if (f.getString("create_time").startsWith(flow.getString("create_time").substring(0, 10))) {
                total++;
                // Status "3" counts as done: 2 done of 4 gives "50.0%".
                done += "3".equals(f.getString("sp_status")) ? 1 : 0;
            }
        }
        String expected = String.format("%.1f%%", done * 100.0 / total);

        Intent in = new Intent(MyApplication.getInstance(), StatisticsChartActivity.class);
        in.putExtra("count", "0");
        // Type "5" opens the short-flow chart.
        in.putExtra("type", "5");
        StatisticsChartActivity chart = Robolectric.buildActivity(StatisticsChartActivity.class, in).setup().get();
        TextView rate = chart.findViewById(R.id.tv_statistics_rate);
        LocalBackend.await(() -> expected.equals(rate.getText().toString()));
        assertEquals("当前共计" + total + "单", ((TextView) chart.findViewById(R.id.tv_statistics_count)).getText().toString());

        Intent unit = new Intent(MyApplication.getInstance(), TheThirdTableAcitvity.class);
        unit.putExtra("departId", "11");
        unit.putExtra("chartType", "5");
        TheThirdTableAcitvity staff = Robolectric.buildActivity(TheThirdTableAcitvity.class, unit).setup().get();
        // Waits for the asking staff member's name to appear in the unit's staff list.
        LocalBackend.await(() -> Screens.texts(staff).contains("张三"));
    }

    /**
     * Counts all stored questions created on the given day, with no filter on status or score.
     */
    private static int questionsOf(String day) {
        int n = 0;
        for (Object o : LocalBackend.get().data().getJSONArray("questions")) {
            n += ((JSONObject) o).getString("CREATE_TIME").startsWith(day) ? 1 : 0;
        }
        return n;
    }
}
