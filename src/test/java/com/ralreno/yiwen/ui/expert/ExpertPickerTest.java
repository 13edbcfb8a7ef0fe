/*
 * Robolectric tests of the two org-tree pickers, SelectExpertOrgTreeActivity and
 * QuestionSelectExpertOrgTreeActivity. Each picker is started with the extras of the screen that
 * opens it. The pick helper unfolds the tree by awaiting and clicking node labels, ticks a
 * person's chooser box and presses the confirm label. The tests then destroy the controller and
 * read the result code and intent from the shadow. Tests that change shared state (the account's
 * region, the stored org tree or matters) put it back in finally blocks. The @Before hook clears
 * the stored tree time so each test starts as a fresh sign-in does.
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.IMContactChooserData;
import com.ralreno.yiwen.bean.home.QuestionIsShowBean;
import com.ralreno.yiwen.bean.home.QuestionIsShowBeanData;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.ui.home.QuestionRaiseAcitvity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The org-tree expert pickers: unfold the departments of the stored org tree, tick an expert and confirm. */
@RunWith(RobolectricTestRunner.class)
public class ExpertPickerTest {

    /** Unfolds 江苏公司 and the department, ticks the person and confirms. */
    static void pick(Activity picker, String department, String person) throws Exception {
        // Each level appears only after its parent is unfolded, so every label is awaited before
        // it is clicked.
        LocalBackend.await(() -> ExpertSession.shown(picker, "江苏公司") != null);
        ExpertSession.click(picker, "江苏公司");
        LocalBackend.await(() -> ExpertSession.shown(picker, department) != null);
        ExpertSession.click(picker, department);
        LocalBackend.await(() -> ExpertSession.shown(picker, person) != null);
        View row = ExpertSession.shown(picker, person);
        // The label found is a TextView inside the row; walking up the parents reaches the row
        // view that holds the chooser box.
        while (row.findViewById(R.id.addgroup_chooser) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.addgroup_chooser).performClick();
        // The ticked members are counted in the IMContactChooserData singleton; waiting for
        // exactly one means the chooser must be empty before pick and the tick has registered
        // before confirming.
        LocalBackend.await(() -> IMContactChooserData.getInstance().getMemberCount() == 1);
        ExpertSession.click(picker, "确定");
    }

    /**
     * Clearing the last fetch time means the org tree is not taken as already stored.
     */
    @Before
    public void freshTree() {
        // a new sign-in has no org tree stored yet
        AccountData.getInstance().setLasttime("");
    }

    @Test
    public void handoverPickHandsBackTheExpertsId() throws Exception {
        ExpertSession.signInLisi();
        // as the expert page's handover starts it
        Intent open = new Intent().putExtra("TitleName", "交接转单").putExtra("previewPage", "Handover").putExtra("SelectNum", 1)
                .putExtra("ViewType", 1).putExtra("SelectMode", 0).putExtra("DataType", 0).putExtra("ExpertRange", "2")
                .putExtra("cr_user", "13800000002");
        // The extras copy the handover start: one selection, ExpertRange "2", and cr_user the
        // phone of lisi, who is signed in.
        ActivityController<SelectExpertOrgTreeActivity> screen = Robolectric.buildActivity(SelectExpertOrgTreeActivity.class, open).setup();
        SelectExpertOrgTreeActivity picker = screen.get();
        pick(picker, "专家组", "李四");
        // The result is read after destroy; the shadow keeps the code and intent the picker set.
        screen.destroy();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Handover hands back staff ids in the string-list extra expertIds, here only 1002, with
        // selectMemberType "0".
        assertEquals(Arrays.asList("1002"), shadowOf(picker).getResultIntent().getStringArrayListExtra("expertIds"));
        assertEquals("0", shadowOf(picker).getResultIntent().getStringExtra("selectMemberType"));
    }

    @Test
    public void theKeyboardsSearchKeySearchesTheDepartments() throws Exception {
        ExpertSession.signInLisi();
        SelectExpertOrgTreeActivity picker = Robolectric.buildActivity(SelectExpertOrgTreeActivity.class, passRoundPicker()).setup().get();
        LocalBackend.await(() -> ExpertSession.shown(picker, "江苏公司") != null);
        // l and s in that order: 李四 (lisi), and not 网络部 (wangluobu); the soft keyboard's search key sends no key event
        EditText input = (EditText) picker.findViewById(R.id.et_search_input);
        input.setText("ls");
        // Calling onEditorAction with IME_ACTION_SEARCH drives the editor-action path, not the
        // search button that other tests click.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The top node is awaited again after the search before it is unfolded.
        LocalBackend.await(() -> ExpertSession.shown(picker, "江苏公司") != null);
        ExpertSession.click(picker, "江苏公司");
        LocalBackend.await(() -> ExpertSession.shown(picker, "专家组") != null);
        // The non-matching department is filtered out, while the group holding the match stays.
        assertNull(ExpertSession.shown(picker, "网络部"));
    }

    @Test
    public void aPassRoundPickerSearchesItsServiceDeskTab() throws Exception {
        ExpertSession.signInLisi();
        // The region short name is saved, set to "IC" for this test, and restored in finally
        // because AccountData is shared.
        String region = AccountData.getInstance().getRegionShort();
        AccountData.getInstance().setRegionShort("IC");
        try {
            // no matter tab in the pass-round picker, so the service desks come fourth
            SelectExpertOrgTreeActivity picker = Robolectric.buildActivity(SelectExpertOrgTreeActivity.class, passRoundPicker()).setup().get();
            // The test waits for either label, whichever tab the picker opens on first.
            LocalBackend.await(() -> ExpertSession.shown(picker, "业务服务台") != null || ExpertSession.shown(picker, "江苏公司") != null);
            // tv_jt_ser is the tab that lists the service desks.
            picker.findViewById(R.id.tv_jt_ser).performClick();
            LocalBackend.await(() -> ExpertSession.shown(picker, "业务服务台") != null);
            ((EditText) picker.findViewById(R.id.et_search_input)).setText("ls");
            // Here the search button starts the search rather than the keyboard key.
            picker.findViewById(R.id.search).performClick();
            LocalBackend.await(() -> ExpertSession.shown(picker, "李四") != null);
        } finally {
            AccountData.getInstance().setRegionShort(region);
        }
    }

    @Test
    public void anotherCityOpensOnItsMattersWhereThePickerHadNoMatterTab() throws Exception {
        ExpertSession.signInLisi();
        // City "6" gets a tree with one company node and one matter naming expert 1002; both
        // entries are removed in finally.
        com.alibaba.fastjson.JSONObject org = LocalBackend.get().data().getJSONObject("org");
        com.alibaba.fastjson.JSONObject matters = LocalBackend.get().data().getJSONObject("expert").getJSONObject("matters");
        org.put("6", com.alibaba.fastjson.JSON.parseObject("{\"lasttime\":\"20260101000000\",\"deptTree\":[{\"id\":\"60\",\"name\":\"苏州公司\",\"type\":\"1\",\"deptTree\":[]}]}"));
        matters.put("6", com.alibaba.fastjson.JSON.parseArray("[{\"id\":\"M6\",\"name\":\"光缆中断\",\"experts\":[\"1002\"]}]"));
        try {
            // all departments of his own city: department and professional tabs, no matter tab
            SelectExpertOrgTreeActivity picker = Robolectric.buildActivity(SelectExpertOrgTreeActivity.class, new Intent().putExtra("TitleName", "选择专家")
                    .putExtra("SelectMode", 0).putExtra("DataType", 2).putExtra("ExpertRange", "2").putExtra("cr_user", "13800000001")).setup().get();
            // The title's right button is awaited until enabled before it is tapped to open the
            // city list.
            LocalBackend.await(() -> picker.findViewById(R.id.common_title_TV_right).isEnabled());
            picker.findViewById(R.id.common_title_TV_right).performClick();
            // topPopupWindow is private, so reflection reaches its grid of cities.
            java.lang.reflect.Field popup = SelectExpertOrgTreeActivity.class.getDeclaredField("topPopupWindow");
            popup.setAccessible(true);
            android.widget.GridView cities = ((com.ralreno.yiwen.widget.TopListPopupWindow) popup.get(picker)).pop_btn_gridview;
            // Clicks the grid entry whose dempGroupId is "6", the city seeded above.
            for (int i = 0; i < cities.getCount(); i++) {
                if ("6".equals(((com.ralreno.yiwen.bean.TitleTopCenterData) cities.getItemAtPosition(i)).dempGroupId)) {
                    cities.performItemClick(null, i, 0);
                }
            }
            android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) picker.findViewById(R.id.vPager);
            LocalBackend.await(() -> ExpertSession.shown(picker, "光缆中断") != null);
            // After the switch, the pager's current page must be a FindExpertMatterFragment, so
            // the new city opens on its matters.
            assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof com.ralreno.yiwen.fragment.expert.FindExpertMatterFragment);
        } finally {
            org.remove("6");
            matters.remove("6");
        }
    }

    @Test
    public void raisePickHandsBackTheExpertAndTheirDepartment() throws Exception {
        ExpertSession.signInZhangsan();
        QuestionIsShowBeanData shown = new QuestionIsShowBeanData();
        // Department id "11" is passed as invisible; the tree must then leave out 网络部.
        shown.setDept_invis("11");
        ActivityController<QuestionSelectExpertOrgTreeActivity> screen = Robolectric.buildActivity(QuestionSelectExpertOrgTreeActivity.class, raisePicker(shown)).setup();
        QuestionSelectExpertOrgTreeActivity picker = screen.get();
        pick(picker, "专家组", "李四");
        screen.destroy();
        // the hidden department is left out of the tree
        assertNull(ExpertSession.shown(picker, "网络部"));
        // This picker returns result code 2007 with the expert's staff id, name and parentId "12",
        // the department they were picked under.
        assertEquals(2007, shadowOf(picker).getResultCode());
        assertEquals("1002", shadowOf(picker).getResultIntent().getStringExtra("expert_staff_id"));
        assertEquals("李四", shadowOf(picker).getResultIntent().getStringExtra("expert_name"));
        assertEquals("12", shadowOf(picker).getResultIntent().getStringExtra("parentId"));
    }

    @Test
    public void searchingTheFirstLettersOfANameFindsOnlyThatName() throws Exception {
        ExpertSession.signInZhangsan();
        QuestionSelectExpertOrgTreeActivity picker = Robolectric.buildActivity(QuestionSelectExpertOrgTreeActivity.class, raisePicker(new QuestionIsShowBeanData())).setup().get();
        LocalBackend.await(() -> ExpertSession.shown(picker, "江苏公司") != null);
        // l and s in that order: 李四 (lisi), and none of 网络部 (wangluobu), 张三 (zhangsan) or 王五
        ((EditText) picker.findViewById(R.id.et_search_input)).setText("ls");
        // The letters must match a name's initials in order, so only the person whose name fits is
        // kept.
        picker.findViewById(R.id.search).performClick();
        LocalBackend.await(() -> ExpertSession.shown(picker, "江苏公司") != null);
        ExpertSession.click(picker, "江苏公司");
        LocalBackend.await(() -> ExpertSession.shown(picker, "专家组") != null);
        // After the search, a department with no match is absent even once the top node is
        // unfolded.
        assertNull(ExpertSession.shown(picker, "网络部"));
    }

    @Test
    public void searchingThePhoneOfAPersonAtTheTopOfTheTreeFindsThem() throws Exception {
        ExpertSession.signInZhangsan();
        // 赵六 stands at the top of the org tree beside 江苏公司, with no department above him
        com.alibaba.fastjson.JSONArray top = LocalBackend.get().data().getJSONObject("org").getJSONObject("5").getJSONArray("deptTree");
        // A person node of type "3" is added straight into city 5's top-level deptTree, beside the
        // company node.
        com.alibaba.fastjson.JSONObject zhaoliu = new com.alibaba.fastjson.JSONObject();
        zhaoliu.put("id", "1009");
        zhaoliu.put("name", "赵六");
        zhaoliu.put("type", "3");
        zhaoliu.put("real_phone_no", "13800000009");
        // top is the stored array itself, so the node is removed again in finally.
        top.add(zhaoliu);
        try {
            QuestionSelectExpertOrgTreeActivity picker = Robolectric.buildActivity(QuestionSelectExpertOrgTreeActivity.class, raisePicker(new QuestionIsShowBeanData())).setup().get();
            // A top-level person is listed without any unfolding.
            LocalBackend.await(() -> ExpertSession.shown(picker, "赵六") != null);
            ((EditText) picker.findViewById(R.id.et_search_input)).setText("13800000009");
            picker.findViewById(R.id.search).performClick();
            LocalBackend.await(() -> ExpertSession.shown(picker, "赵六") != null);
            // Searching by phone keeps the matching person and drops the company node, which holds
            // no match.
            assertNull(ExpertSession.shown(picker, "江苏公司"));
        } finally {
            top.remove(zhaoliu);
        }
    }

    @Test
    public void aQuestionRaisedToThePickedExpertIsStoredWithThem() throws Exception {
        ExpertSession.signInZhangsan();
        // The raise screen loads its desks and settings first; the picker is handed those
        // settings.
        QuestionRaiseAcitvity raise = Robolectric.buildActivity(QuestionRaiseAcitvity.class).setup().get();
        // the desks and the raise settings (which the picker is handed) have come
        LocalBackend.await(() -> ((TextView) raise.findViewById(R.id.service_select_name)).getText().length() > 0
                && "请描述您的问题，越详细越好".equals(String.valueOf(((EditText) raise.findViewById(R.id.y_question_et)).getHint())));
        // Tapping the expert row starts the picker for a result; the recorded intent builds the
        // picker, so it gets exactly the raise screen's extras.
        raise.findViewById(R.id.erpert_selected_ll).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(raise).getNextStartedActivityForResult();
        ActivityController<QuestionSelectExpertOrgTreeActivity> screen = Robolectric.buildActivity(QuestionSelectExpertOrgTreeActivity.class, pick.intent).setup();
        pick(screen.get(), "专家组", "李四");
        screen.destroy();
        // receiveResult passes the picker's code and intent back to the raise screen under the
        // original request.
        shadowOf(raise).receiveResult(pick.intent, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        assertEquals("李四", ((TextView) raise.findViewById(R.id.expert_select_name)).getText().toString());

        ((EditText) raise.findViewById(R.id.y_question_et)).setText("请李四看看这个告警");
        // The title's right button submits, and the confirm dialog's positive button sends the
        // question.
        raise.findViewById(R.id.common_title_TV_right).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the screen is finishing and its progress dialog is closed before reading the
        // store.
        LocalBackend.await(() -> raise.isFinishing() && !raise.progressDialog.isShowing());
        com.alibaba.fastjson.JSONArray stored = LocalBackend.get().data().getJSONArray("questions");
        // The new question is read from the end of the stored questions array.
        assertEquals("请李四看看这个告警", stored.getJSONObject(stored.size() - 1).getString("CONTENT"));
        assertEquals("1002", stored.getJSONObject(stored.size() - 1).getString("EXPERT_STAFF_ID"));
    }

    /** The picker as a question's chat starts it for 问题传阅. */
    private static Intent passRoundPicker() {
        // Pass-round allows up to 100 selections with ExpertRange "1" and cr_user the phone of the
        // zhangsan account.
        return new Intent().putExtra("previewPage", "ChuanYue").putExtra("TitleName", "问题传阅").putExtra("SelectNum", 100)
                .putExtra("SelectMode", 0).putExtra("ExpertRange", "1").putExtra("DataType", 2).putExtra("cr_user", "13800000001");
    }

    /** The picker as raising a question starts it, with the visibility rules the raise screen read. */
    private static Intent raisePicker(QuestionIsShowBeanData shown) {
        // The rules are wrapped in a QuestionIsShowBean; cr_user here is the staff id "1001", not
        // a phone number.
        QuestionIsShowBean rules = new QuestionIsShowBean();
        rules.setData(shown);
        return new Intent().putExtra("previewPage", "QuestionRaise").putExtra("TitleName", "通讯录").putExtra("comeFrom", "提问题")
                .putExtra("SelectMode", 2).putExtra("DataType", 2).putExtra("SelectNum", 1).putExtra("getpro", true).putExtra("cr_user", "1001")
                .putExtra("questionIsShowBean", rules);
    }
}
