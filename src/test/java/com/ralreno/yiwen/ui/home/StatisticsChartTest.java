package com.ralreno.yiwen.ui.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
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
        Thread t = new Thread(() -> new NetInterface_YiWen(MyApplication.getInstance()).newquestion("", "核心网割接咨询",
                "N", null, null, null, "", "", "", "", "", "", "11"));
        t.start();
        t.join();
        int total = 0;
        int closed = 0;
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        for (Object o : LocalBackend.get().data().getJSONArray("questions")) {
            JSONObject q = (JSONObject) o;
            if (q.getString("CREATE_TIME").startsWith(today)) {
                total++;
                closed += "4".equals(q.getString("QUESTION_STATUS")) ? 1 : 0;
            }
        }

        Intent in = new Intent(MyApplication.getInstance(), StatisticsChartActivity.class);
        in.putExtra("count", "0");
        in.putExtra("th_rate", "0");
        in.putExtra("s_rate", "0");
        in.putExtra("fm_rate", "0");
        in.putExtra("type", "4");
        StatisticsChartActivity chart = Robolectric.buildActivity(StatisticsChartActivity.class, in).setup().get();
        FrameLayout report = chart.findViewById(R.id.ll_report);
        LocalBackend.await(() -> report.getVisibility() == View.VISIBLE && report.getChildCount() == 1);
        assertEquals(GraphicalView.class, report.getChildAt(0).getClass());
        assertEquals("提问题解决率", ((TextView) chart.findViewById(R.id.common_title_TV_center)).getText().toString());
        assertEquals("当前共计" + total + "单", ((TextView) chart.findViewById(R.id.tv_statistics_count)).getText().toString());
        assertEquals(String.format("%.1f%%", closed * 100.0 / total), ((TextView) chart.findViewById(R.id.tv_statistics_rate)).getText().toString());
    }
}
