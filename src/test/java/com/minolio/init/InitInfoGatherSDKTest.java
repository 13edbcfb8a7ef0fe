/*
 * Runs the info-gathering SDK under Robolectric against its real userAct database. setUp clears
 * the SDK's and DBManager's static singletons by reflection, so each test builds them anew. After
 * every SDK call the tests idle the main looper, so posted work has stored its rows before they
 * are read. The last test points Constants.SERVER_URL at a local HttpServer whose reply is held
 * back by a latch. This checks that an event stored while an upload is waiting is kept when the
 * upload succeeds.
 */
package com.minolio.init;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.minolio.bean.ActData;
import com.minolio.db.DBManager;
import com.minolio.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Info gathering: each event the app reports is stored as a row of the userAct database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitInfoGatherSDKTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nulling these static fields makes getInstance build a new SDK and DBManager, instead of
        // reusing ones left over from an earlier test.
        for (Field f : new Field[]{InitInfoGatherSDK.class.getDeclaredField("mInstance"),
                DBManager.class.getDeclaredField("instancedDbManager")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void firstStartAndLoginAreStoredAsEvents() {
        InitInfoGatherSDK sdk = InitInfoGatherSDK.getInstance(app);
        // Idling runs the tasks the SDK posted to the main looper, so the first start's events are
        // written before the next step.
        shadowOf(Looper.getMainLooper()).idle();

        sdk.getLoginInfo("staff42");
        shadowOf(Looper.getMainLooper()).idle();

        DBManager db = DBManager.getInstanceDbManager(app);
        List<ActData> rows = db.queryActDatas(db.getUserActDB());
        // Rows come back in insertion order: the first start's open event (type 1) and install
        // event (type 0), then the login event (type 2), which carries the user id and package
        // name.
        assertEquals(3, rows.size());
        assertEquals(1, rows.get(0).actType);
        assertEquals(0, rows.get(1).actType);
        assertEquals(2, rows.get(2).actType);
        assertEquals("staff42", rows.get(2).userId);
        assertEquals(app.getPackageName(), rows.get(2).packageName);
    }

    @Test
    public void anEventIsDeletedByItsId() {
        InitInfoGatherSDK.getInstance(app);
        shadowOf(Looper.getMainLooper()).idle();

        DBManager db = DBManager.getInstanceDbManager(app);
        // _id 1 is the first start's "open" event; the "install" event stays
        db.deleteActData(db.getUserActDB(), 1);
        List<ActData> rows = db.queryActDatas(db.getUserActDB());
        assertEquals(1, rows.size());
        assertEquals(0, rows.get(0).actType);
    }

    @Test
    public void eventsStoredWhileAnUploadIsUnderwayStayAfterItSucceeds() throws Exception {
        CountDownLatch reply = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back when building the URL below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/userAct/upload", ex -> {
            try {
                // The handler blocks until the test releases the latch, so the upload stays in
                // flight while the login event is stored.
                reply.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] ok = "{\"retCode\":\"0000\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, ok.length);
            ex.getResponseBody().write(ok);
            ex.close();
        });
        server.start();
        String url = Constants.SERVER_URL;
        Constants.SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/userAct/upload";
        try {
            InitInfoGatherSDK sdk = InitInfoGatherSDK.getInstance(app);
            shadowOf(Looper.getMainLooper()).idle();
            // the first start's two events and eight more: the tenth sends all ten
            for (int i = 0; i < 8; i++) {
                sdk.getCustom("event" + i, "");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Login is the eleventh event, stored while the upload of the first ten is still
            // waiting for its reply.
            sdk.getLoginInfo("staff42");
            shadowOf(Looper.getMainLooper()).idle();
            // Releasing the latch lets the server answer with retCode "0000", which triggers the
            // SDK's success handling.
            reply.countDown();

            DBManager db = DBManager.getInstanceDbManager(app);
            long end = System.currentTimeMillis() + 10000;
            // Polls for up to 10 seconds while the count is still 11, that is, until success
            // handling has removed rows. With 2 + 8 = 10 uploaded and 11 stored, exactly the login
            // row should remain.
            while (db.queryActDatas(db.getUserActDB()).size() == 11 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            List<ActData> rows = db.queryActDatas(db.getUserActDB());
            assertEquals(1, rows.size());
            assertEquals("staff42", rows.get(0).userId);
        } finally {
            // The finally block restores the URL and stops the server even when an assertion
            // fails, so later tests see the original settings.
            Constants.SERVER_URL = url;
            server.stop(0);
        }
    }
}
