/*
 * Robolectric tests for the collections screens: adding a text, a voice recording and the current
 * place, and searching stored texts. Items are kept by MyCollHelper for a username; setUp puts
 * 13800000001 in AccountData, and the tests open MyCollHelper with the same number. The test and
 * the screens therefore read one store. Each flow follows the app's own screens: a click starts an
 * activity by intent, awaitStarted captures that intent, and the test builds the next activity
 * from it. No backend sign-in is done here.
 */
package com.ralreno.yiwen.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.db.MyCollHelper;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.ui.main.LocationQueryActivity;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;
import com.ralreno.yiwen.utils.IMMessageFormat;
import com.ralreno.yiwen.widget.MiniIlbcPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

/** My collections: add a text and a voice item, see them listed, open each. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

    @Before
    public void setUp() {
        // The tests below construct MyCollHelper with this same number, so they see exactly what
        // the screens stored.
        AccountData.getInstance().setUsername("13800000001");
        AccountData.getInstance().setBindphonenumber("13800000001");
    }

    /**
     * Clicks the given row and returns the intent it starts; it fails through awaitStarted if no
     * screen of the given class starts.
     */
    private static Intent open(MyCollectionsActivity list, int row, Class<?> screen) throws Exception {
        ListView lv = list.findViewById(R.id.mycoll_lv);
        // Idling first lets the adapter settle. The row's view is then built from the adapter and
        // passed as the clicked view, so the item handler gets a real row.
        shadowOf(Looper.getMainLooper()).idle();
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        return MineJobsTest.awaitStarted(list, screen);
    }

    @Test
    public void textAddedFromTheMenuIsListedAndOpens() throws Exception {
        MyCollectionsActivity list = Robolectric.buildActivity(MyCollectionsActivity.class).setup().get();
        // The title's right button opens a popup menu, found through the application shadow; the
        // chosen menu entry decides which kind of item is added.
        list.findViewById(R.id.common_title_TV_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.mycoll_textmenu).performClick();
        Intent add = MineJobsTest.awaitStarted(list, MyCollAddTextActivity.class);
        MyCollAddTextActivity addText = Robolectric.buildActivity(MyCollAddTextActivity.class, add).setup().get();
        ((EditText) addText.findViewById(R.id.text_coll)).setText("周三例会改到下午三点");
        // Saving leads back by starting MyCollectionsActivity anew, so the list is rebuilt from
        // that intent to see the new item.
        addText.findViewById(R.id.coll_text).performClick();

        Intent back = MineJobsTest.awaitStarted(addText, MyCollectionsActivity.class);
        MyCollectionsActivity again = Robolectric.buildActivity(MyCollectionsActivity.class, back).setup().get();
        // Exactly one row is expected: the text just saved.
        assertEquals(1, ((ListView) again.findViewById(R.id.mycoll_lv)).getAdapter().getCount());
        Intent detail = open(again, 0, MyCollTextActivity.class);
        MyCollTextActivity text = Robolectric.buildActivity(MyCollTextActivity.class, detail).setup().get();
        assertEquals("周三例会改到下午三点", ((TextView) text.findViewById(R.id.textdetail)).getText().toString());
    }

    @Test
    public void voiceRecordedWhileHoldingTheButtonIsListedAndOpensItsPlayer() throws Exception {
        MycollAddVoiceActivity record = Robolectric.buildActivity(MycollAddVoiceActivity.class).setup().get();
        View button = record.findViewById(R.id.im_message__button_record);
        // down is on the uptime clock that MotionEvent uses, while before is wall-clock time,
        // matched against the recording's file name.
        long down = SystemClock.uptimeMillis();
        long before = System.currentTimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // the recording is named by the time it started; the microphone's sound is a file put there
        for (long t = before; t <= System.currentTimeMillis(); t++) {
            Files.write(new File(IMMessageFormat.FILE_TEMP_DIC + t + ".mp3").toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n', 0, 0});
        }
        // Advances main-looper time 1500 ms while the button is held, so tasks posted on the press
        // run before the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // ACTION_UP keeps the gesture's original down time and the same coordinates, ending the
        // same press.
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));

        Intent back = MineJobsTest.awaitStarted(record, MyCollectionsActivity.class);
        MyCollectionsActivity list = Robolectric.buildActivity(MyCollectionsActivity.class, back).setup().get();
        Intent detail = open(list, 0, MyCollVoiceActivity.class);
        MyCollVoiceActivity voice = Robolectric.buildActivity(MyCollVoiceActivity.class, detail).setup().get();
        android.view.ViewGroup player = voice.findViewById(R.id.voiceLL);
        // The voice detail screen puts its player as the first child of voiceLL, and the test
        // checks the child's exact class.
        assertEquals(MiniIlbcPlayerView.class, player.getChildAt(0).getClass());
    }

    @Test
    public void currentPlaceCollectedFromTheMenuIsListedAndShown() throws Exception {
        // The place is supplied through the baidu.location system properties; the finally block
        // clears them so no later test sees this place.
        System.setProperty("baidu.location.lat", "32.0603");
        System.setProperty("baidu.location.lon", "118.7969");
        System.setProperty("baidu.location.addr", "南京市鼓楼区");
        try {
            MyCollectionsActivity list = Robolectric.buildActivity(MyCollectionsActivity.class).setup().get();
            list.findViewById(R.id.common_title_TV_right).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.mycoll_locmenu).performClick();
            Intent locate = MineJobsTest.awaitStarted(list, LocationQueryActivity.class);
            LocationQueryActivity map = Robolectric.buildActivity(LocationQueryActivity.class, locate).setup().get();
            MyCollHelper store = new MyCollHelper("13800000001");
            // Opening the map from the collect menu already stores the place, so the test waits
            // for one stored item before pressing coll_loc.
            LocalBackend.await(() -> store.queryAllMessageOfThread().size() == 1);
            map.findViewById(R.id.coll_loc).performClick();
            // coll_loc goes back to the collections list and finishes the map screen.
            assertEquals(MyCollectionsActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
            assertTrue(map.isFinishing());

            MyCollectionsActivity again = Robolectric.buildActivity(MyCollectionsActivity.class).setup().get();
            Intent show = open(again, 0, LocationQueryActivity.class);
            // Opening the stored place passes its coordinates and address as string extras, equal
            // to the values set in the properties.
            assertEquals("32.0603", show.getStringExtra("LATITUDE"));
            assertEquals("118.7969", show.getStringExtra("LONGITUDE"));
            assertEquals("南京市鼓楼区", show.getStringExtra("ADDRESS"));
        } finally {
            System.clearProperty("baidu.location.lat");
            System.clearProperty("baidu.location.lon");
            System.clearProperty("baidu.location.addr");
        }
    }

    @Test
    public void searchFindsCollectedTextsWhetherOrNotSenderNamesAreCached() throws Exception {
        // Two texts from sender 13800000002 are written straight into the store, with no screen
        // involved.
        MyCollHelper store = new MyCollHelper("13800000001");
        for (String text : new String[] {"周三例会改到下午三点", "机房巡检记录"}) {
            SIXmppMessage m = new SIXmppMessage();
            m.setFrom("13800000002");
            m.setTime(System.currentTimeMillis());
            m.setContentType(SIXmppMessage.ContentType.TYPE_TEXT);
            m.setTextContent(text);
            store.insertMessage("", false, m);
        }
        MyCollectionsActivity list = Robolectric.buildActivity(MyCollectionsActivity.class).setup().get();
        EditText search = list.findViewById(R.id.search_word);
        ListView lv = list.findViewById(R.id.mycoll_lv);
        // no group chat opened yet, so no names are cached
        FriendCircleCacheUtil.removeDataCache("userinfo", RuntimeEnvironment.getApplication());
        search.setText("例会");
        // The search runs on the IME search action, not on text change, so onEditorAction follows
        // setText.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "例会" occurs only in the first text.
        assertEquals(1, lv.getAdapter().getCount());

        // names cached by a group chat, without the sender's
        HashMap<String, String> names = new HashMap<String, String>();
        names.put("13800000003", "王五");
        // The cached map lacks the sender 13800000002, so the name lookup misses and the search
        // must still match on the text.
        FriendCircleCacheUtil.saveObject(names, "userinfo", RuntimeEnvironment.getApplication());
        search.setText("巡检");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "巡检" occurs only in the second text.
        assertEquals(1, lv.getAdapter().getCount());
    }
}
