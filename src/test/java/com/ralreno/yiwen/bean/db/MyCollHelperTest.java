/*
 * Tests MyCollHelper for one user. A text message collected from another number is read back with
 * its id, text and content type, and deleting it by id empties the list.
 */
package com.ralreno.yiwen.bean.db;

import static org.junit.Assert.assertEquals;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.bean.MyCollData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** My collections: a collected chat message is kept in the user's database until it is removed. */
@RunWith(RobolectricTestRunner.class)
public class MyCollHelperTest {

    @Test
    public void collectedMessageIsListedUntilDeleted() {
        SIXmppMessage message = new SIXmppMessage();
        message.setId("m1");
        message.setFrom("13900000001");
        // Milliseconds since the epoch.
        message.setTime(1767225600000L);
        message.setContentType(SIXmppMessage.ContentType.TYPE_TEXT);
        message.setTextContent("hello");
        MyCollHelper helper = new MyCollHelper("13800000001");
        helper.insertMessage("13900000001", false, message);

        // A new helper reads the row from the database, not from the first helper's state.
        ArrayList<MyCollData> stored = new MyCollHelper("13800000001").queryAllMessageOfThread();
        assertEquals(1, stored.size());
        assertEquals("m1", stored.get(0).getId());
        assertEquals("hello", stored.get(0).getTextContent());
        // The content type is stored as the enum's ordinal in text form.
        assertEquals(String.valueOf(SIXmppMessage.ContentType.TYPE_TEXT.ordinal()), stored.get(0).getContentType());

        helper.deleteMessage("m1");
        assertEquals(0, helper.queryAllMessageOfThread().size());
    }
}
