/*
 * Tests a short-flow detail screen, opened with the extras the list would pass. Two tests add a
 * flow of their own to the backend's home data and close it through the detail's button and reply
 * dialog; one of them cancels the dialog first. Closing counts as done once the backend sets the
 * flow status to 2 and stores the reply. Two more tests check the screen's link to the IM data
 * listeners. A group message arriving between create and start must still make the detail load,
 * and a destroyed detail must be removed from the listener list.
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A short flow's detail for its handler: what it shows, and closing his part with a reply. */
@RunWith(RobolectricTestRunner.class)
public class ShortFlowDetailTest {

    @Test
    public void theHandlerClosesTheFlowWithHisReply() throws Exception {
        ExpertSession.signInLisi();
        // Each test uses its own serial, group and content, which keeps the two flows apart and
        // lets each test wait on its own text.
        JSONObject flow = flowOfLisi("SP0902", "sp902", "客户搬家，光猫移到新地址");
        ShortFlowTabDetailActivity detail = Robolectric.buildActivity(ShortFlowTabDetailActivity.class, opening(flow.getString("sid"), "sp902", "SP0902")).setup().get();
        LocalBackend.await(() -> ExpertSession.shown(detail, "客户搬家，光猫移到新地址") != null);

        closeWithHisReply(detail, flow);
    }

    @Test
    public void cancellingTheCloseDialogLeavesTheFlowToHisReply() throws Exception {
        ExpertSession.signInLisi();
        JSONObject flow = flowOfLisi("SP0903", "sp903", "客户搬家，机顶盒移到新地址");
        ShortFlowTabDetailActivity detail = Robolectric.buildActivity(ShortFlowTabDetailActivity.class, opening(flow.getString("sid"), "sp903", "SP0903")).setup().get();
        LocalBackend.await(() -> ExpertSession.shown(detail, "客户搬家，机顶盒移到新地址") != null);

        detail.findViewById(R.id.button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // he closes it after all, with his reply
        closeWithHisReply(detail, flow);
    }

    @Test
    public void aMessageInTheFlowsGroupBeforeItHasLoadedLoadsIt() throws Exception {
        ExpertSession.signInLisi();
        ActivityController<ShortFlowTabDetailActivity> screen = Robolectric.buildActivity(ShortFlowTabDetailActivity.class, opening("S2", "sp2", "SP0002")).create();
        ShortFlowTabDetailActivity detail = screen.get();
        // The data change is delivered after create but before start, before the screen has loaded
        // anything.
        detail.onDataChanged("sp2", null);
        // The rest of the lifecycle is run by hand so the change above lands before the screen
        // becomes visible.
        screen.start().postCreate(null).resume().visible();
        LocalBackend.await(() -> ExpertSession.shown(detail, "客户搬家，宽带移机到新地址") != null);
    }

    @Test
    public void aClosedDetailIsNoLongerToldOfMessages() throws Exception {
        ExpertSession.signInLisi();
        ActivityController<ShortFlowTabDetailActivity> screen = Robolectric.buildActivity(ShortFlowTabDetailActivity.class, opening("S2", "sp2", "SP0002")).setup();
        screen.pause().stop().destroy();
        // The listener list is private, so reflection reads it from the shared ImData instance.
        java.lang.reflect.Field told = com.ralreno.yiwen.bean.ImData.class.getDeclaredField("onDataChangeListeners");
        told.setAccessible(true);
        // A destroyed screen left in this list would still be told of later messages.
        assertFalse(((java.util.List<?>) told.get(com.ralreno.yiwen.bean.ImData.getInstance())).contains(screen.get()));
    }

    /** The handler closes the flow from its detail with his reply, and the backend stores it. */
    private static void closeWithHisReply(ShortFlowTabDetailActivity detail, JSONObject flow) throws Exception {
        detail.findViewById(R.id.button).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_question_input)).setText("已派装维上门");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Waiting for both the status and the closed dialog means the reply request finished
        // before the stored reply is checked.
        LocalBackend.await(() -> "2".equals(flow.getString("sp_status")) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("已派装维上门", flow.getString("done_content"));
    }

    /** A flow of its own, raised by zhangsan and in handling by lisi, so that the seeded ones stay as they are. */
    private static JSONObject flowOfLisi(String serial, String group, String content) {
        JSONObject flow = new JSONObject(true);
        // nanoTime gives each flow a distinct sid, so calls do not collide with the seeded flows
        // or with each other.
        flow.put("sid", "S" + System.nanoTime());
        flow.put("sp_code", "N2");
        flow.put("sp_name", "宽带移机");
        flow.put("serial_no", serial);
        flow.put("sp_status", "1");
        flow.put("sp_content", content);
        flow.put("create_time", "2026-12-17 08:00:00");
        flow.put("im_group_id", group);
        flow.put("current_handler_id", "13800000002");
        flow.put("current_handler_name", "李四");
        flow.put("asker_staff_id", "1001");
        // The flow is appended to the backend's live list, so the backend's later edits show up in
        // the returned object.
        LocalBackend.get().data().getJSONObject("home").getJSONArray("shortFlows").add(flow);
        return flow;
    }

    /** As the short-flow list starts the detail for the row of zhangsan's flow to lisi. */
    private static Intent opening(String sid, String group, String serial) {
        // handler_phone matches the handler id set on the flows, and the title puts the serial in
        // brackets.
        return new Intent().putExtra("sid", sid).putExtra("im_group_id", group).putExtra("handler_phone", "13800000002")
                .putExtra("serial_no", serial).putExtra("opr_type", "").putExtra("role_type", "expert").putExtra("titleName", "张三[" + serial + "]");
    }
}
