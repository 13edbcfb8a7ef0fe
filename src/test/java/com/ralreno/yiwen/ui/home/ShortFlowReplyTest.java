/*
 * Runs one short flow through two accounts. A test row is added to the backend's shortFlows store,
 * and the handling account closes it with a reply on ShortFlowTabDetailActivity. The asking
 * account then opens the same flow and must see that reply. The row is removed in finally, so the
 * shared store is left as before whatever the outcome.
 */
package com.ralreno.yiwen.ui.home;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.ui.expert.ShortFlowTabDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The handler's reply (办结) to a short flow, and its asker, from the home page's flow list, reads it. */
@RunWith(RobolectricTestRunner.class)
public class ShortFlowReplyTest {

    @Test
    public void handlersReplyWaitsForTheAskerAndIsShownToHim() throws Exception {
        // Status "1" with the handler's phone and asker staff 1001, so both sides can open the
        // flow by its sid.
        JSONObject flow = new JSONObject();
        flow.put("sid", "S8");
        flow.put("serial_no", "SP0008");
        flow.put("sp_status", "1");
        flow.put("im_group_id", "sp8");
        flow.put("sp_content", "新装宽带无法拨号");
        flow.put("create_time", "2026-01-05 09:00:00");
        flow.put("current_handler_id", "13800000002");
        flow.put("current_handler_name", "李四");
        flow.put("asker_staff_id", "1001");
        // This is the backend store itself. The reply edits this very object, which is why the
        // awaits below read flow directly.
        JSONArray flows = LocalBackend.get().data().getJSONObject("home").getJSONArray("shortFlows");
        flows.add(flow);
        try {
            replyAndRead(flow);
        } finally {
            flows.remove(flow);
        }
    }

    private void replyAndRead(JSONObject flow) throws Exception {
        // Signs in with the phone that matches the row's current_handler_id, and opens the flow in
        // the expert role.
        HomeSession.signIn("1002", "13800000002", "Expert@5678");
        AccountData.getInstance().setBindphonenumber("13800000002");
        Intent in = new Intent(MyApplication.getInstance(), ShortFlowTabDetailActivity.class);
        in.putExtra("sid", "S8");
        in.putExtra("role_type", "expert");
        ShortFlowTabDetailActivity handler = Robolectric.buildActivity(ShortFlowTabDetailActivity.class, in).setup().get();
        TextView button = handler.findViewById(R.id.button);
        // The button shows the close label only after the flow has loaded for the handler, so the
        // test waits for it before clicking.
        LocalBackend.await(() -> "办结".equals(button.getText().toString()));
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_question_input)).setText("已在新地址开通宽带");
        dialog.findViewById(R.id.tv_sure).performClick();
        // Status "2" in the store shows that the backend took the reply.
        LocalBackend.await(() -> "2".equals(flow.getString("sp_status")));
        assertEquals("已在新地址开通宽带", flow.getString("done_content"));

        // Switches to the asker, staff 1001, and rebinds that account's phone before opening the
        // flow in the ordinary role.
        HomeSession.signInZhangsan();
        AccountData.getInstance().setBindphonenumber("13800000001");
        Intent mine = new Intent(MyApplication.getInstance(), ShortFlowTabDetailActivity.class);
        mine.putExtra("sid", "S8");
        mine.putExtra("role_type", "ordinary");
        ShortFlowTabDetailActivity asker = Robolectric.buildActivity(ShortFlowTabDetailActivity.class, mine).setup().get();
        // The reply text on the asker's screen shows it was read back from the store.
        LocalBackend.await(() -> Screens.texts(asker).contains("已在新地址开通宽带"));
    }
}
