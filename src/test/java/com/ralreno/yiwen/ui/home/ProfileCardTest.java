/*
 * Opens the info screen for staff 1001 with a source extra that holds another user's number. It
 * checks that the screen shows that user's name and position, and shows the expert section.
 * Tapping follow must show the cancel button and store the number in the backend under
 * mine.topContacts for 1001.
 */
package com.ralreno.yiwen.ui.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another user's card, opened by their number: their own data, and following them. */
@RunWith(RobolectricTestRunner.class)
public class ProfileCardTest {

    @Test
    public void cardShowsTheOtherUserAndFollowingKeepsThem() throws Exception {
        Screens.grantStartPermissions();
        HomeSession.signInZhangsan();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MngSelfInfoActivity.class).putExtra("source", "13800000002");
        MngSelfInfoActivity card = Robolectric.buildActivity(MngSelfInfoActivity.class, open).setup().get();
        TextView name = card.findViewById(R.id.mng_selfinfo_TV_name_value);
        LocalBackend.await(() -> "李四".equals(name.getText().toString()));
        assertEquals("专家", ((TextView) card.findViewById(R.id.mng_selfinfo_TV_position_value)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.mng_selfinfo_TV_expert_info_RL).getVisibility());

        card.findViewById(R.id.collection_button).performClick();
        LocalBackend.await(() -> card.findViewById(R.id.cancel_collection_button).getVisibility() == View.VISIBLE);
        // The array must hold exactly that one number, so a duplicate entry or an extra contact
        // makes this fail.
        assertEquals("[\"13800000002\"]", LocalBackend.get().data().getJSONObject("mine").getJSONObject("topContacts")
                .getJSONArray("1001").toJSONString());
    }
}
