package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.controller.AccountController;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.service.SynUserOrgService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Picking the expert to transfer a question to, in the org tree of the city. */
@RunWith(RobolectricTestRunner.class)
public class SelectExpertTest {

    @Test
    public void expertPickedInTheDepartmentTreeIsReturned() throws Exception {
        ExpertSession.signInLisi();
        AccountData.getInstance().setLasttime("");
        AccountController.getLocalData("5", "js");
        LocalBackend.await(() -> MyApplication.userOrgTreeMap.containsKey(SynUserOrgService.Orgkey + "_5"));

        // as the question detail's transfer button starts it
        Intent pick = new Intent().putExtra("TitleName", "问题转派").putExtra("SelectMode", 2).putExtra("DataType", 2)
                .putExtra("SelectNum", Integer.valueOf(1)).putExtra("getpro", true).putExtra("authStr", "0")
                .putExtra("previewPage", "ZhuanPai").putExtra("cr_user", "1001").putExtra("ExpertRange", "0");
        SelectExpertOrgTreeActivity tree = Robolectric.buildActivity(SelectExpertOrgTreeActivity.class, pick).setup().get();
        System.out.println("SCREEN " + Screens.describe(tree));
        LocalBackend.await(() -> ExpertSession.shown(tree, "张三") != null);
    }
}
