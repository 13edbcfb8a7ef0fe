package com.ralreno.yiwen.ui.home;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.bean.QuestionData;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void t() throws Exception {
        HomeSession.signInZhangsan();
        Thread t = new Thread(() -> {
            NetInterface_YiWen n = new NetInterface_YiWen(MyApplication.getInstance());
            NetInterfaceStatusDataStruct r = n.newquestion("", "x", "N", null, null, null, "", "", "", "", "", "", "11");
            QuestionData q = (QuestionData) r.getObj();
            System.out.println("RAISE " + r.getStatus() + " " + r.getMessage() + " " + q.question_id);
            NetInterfaceStatusDataStruct d = n.qryquestion(q.question_id);
            System.out.println("DETAIL " + d.getStatus() + " " + d.getMessage() + " " + d.getObj());
            NetInterfaceStatusDataStruct l = n.queryFlowLocus_Question(q.question_id);
            System.out.println("LOG " + l.getStatus() + " " + l.getMessage() + " " + l.getObj());
        });
        t.start();
        t.join();
    }
}
