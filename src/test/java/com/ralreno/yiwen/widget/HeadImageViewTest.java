/*
 * Uses the GroupHeadBitmapData singleton both through a HeadImageView and directly. The first test
 * gives a view a group id and its members. It then steps the main looper until the cached head for
 * that group is the very bitmap the view draws. The second test loads fifty more group heads after
 * one, and checks that the first bitmap, still held by its caller, was not recycled.
 */
package com.ralreno.yiwen.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.ralreno.yiwen.bean.GroupHeadBitmapData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** A group's head: composed from its members' heads, shown in its view and kept in the group heads' cache. */
@RunWith(RobolectricTestRunner.class)
public class HeadImageViewTest {

    /**
     * Every group uses the same two member ids, so each composition has the same inputs.
     */
    private static final ArrayList<String> MEMBERS = new ArrayList<String>(Arrays.asList("13700000001", "13700000002"));

    @Test
    public void aGroupsViewShowsTheGroupHeadOnceItIsComposed() throws Exception {
        HeadImageView view = new HeadImageView(RuntimeEnvironment.getApplication());
        view.setGroupId("group-shown", MEMBERS);

        Bitmap head = null;
        // The head is composed later, so the loop idles the main looper and sleeps 10 ms for up to
        // three seconds. It stops early once the cache entry and the drawn bitmap are the same
        // object.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            head = GroupHeadBitmapData.getInstance().loadHeadBitmapFromCatch("group-shown");
            if (head != null && ((BitmapDrawable) view.getDrawable()).getBitmap() == head) {
                break;
            }
        }
        // assertSame rather than equality: the view must draw the cached instance itself.
        assertSame("the view does not show the group's head", head, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void aGroupHeadStillShownStaysDrawableWhenFiftyMoreGroupsAreLoaded() {
        GroupHeadBitmapData groups = GroupHeadBitmapData.getInstance();
        Bitmap shown = groups.loadHeadBitmap("group-first", MEMBERS);
        // Fifty further loads push many entries through the cache. If the first head were recycled
        // while its caller still holds it, isRecycled would catch it.
        for (int i = 0; i < 50; i++) {
            groups.loadHeadBitmap("group-" + i, MEMBERS);
        }
        assertFalse("a shown group head was recycled", shown.isRecycled());
    }
}
