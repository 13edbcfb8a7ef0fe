package com.minolio.init;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.minolio.bean.ActData;
import com.minolio.db.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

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
        for (Field f : new Field[]{InitInfoGatherSDK.class.getDeclaredField("mInstance"),
                DBManager.class.getDeclaredField("instancedDbManager")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void firstStartAndLoginAreStoredAsEvents() {
        InitInfoGatherSDK sdk = InitInfoGatherSDK.getInstance(app);
        shadowOf(Looper.getMainLooper()).idle();

        sdk.getLoginInfo("staff42");
        shadowOf(Looper.getMainLooper()).idle();

        DBManager db = DBManager.getInstanceDbManager(app);
        List<ActData> rows = db.queryActDatas(db.getUserActDB());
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
}
