/*
 * Measures and lays out a QuestionImageCircle at 300 by 300 pixels. It checks that the count view
 * gets a positive top margin from that first layout alone.
 */
package com.ralreno.yiwen.widget;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.ralreno.yiwen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home page's rate circle: its count is placed below the ring's top on the first layout. */
@RunWith(RobolectricTestRunner.class)
public class QuestionImageCircleTest {

    @Test
    public void firstLayoutPlacesTheCount() {
        QuestionImageCircle circle = new QuestionImageCircle(RuntimeEnvironment.getApplication(), null);
        // Exact specs fix the size, so the margin depends only on the 300-pixel circle.
        circle.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        circle.layout(0, 0, 300, 300);
        View count = circle.findViewById(R.id.tv_count);
        // Any positive margin passes, since the test does not pin the value.
        assertTrue(((ViewGroup.MarginLayoutParams) count.getLayoutParams()).topMargin > 0);
    }
}
