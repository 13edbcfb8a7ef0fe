package com.ralreno.yiwen.widget;

import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import com.ralreno.yiwen.bean.GroupHeadBitmapData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** A group's head: composed from its members' heads, shown in its view and kept in the group heads' cache. */
@RunWith(RobolectricTestRunner.class)
public class HeadImageViewTest {

    private static final ArrayList<String> MEMBERS = new ArrayList<String>(Arrays.asList("13700000001", "13700000002"));

    @Test
    public void aGroupHeadStillShownStaysDrawableWhenFiftyMoreGroupsAreLoaded() {
        GroupHeadBitmapData groups = GroupHeadBitmapData.getInstance();
        Bitmap shown = groups.loadHeadBitmap("group-first", MEMBERS);
        for (int i = 0; i < 50; i++) {
            groups.loadHeadBitmap("group-" + i, MEMBERS);
        }
        assertFalse("a shown group head was recycled", shown.isRecycled());
    }
}
