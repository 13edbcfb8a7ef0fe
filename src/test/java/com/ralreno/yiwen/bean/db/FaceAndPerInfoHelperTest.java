/*
 * Tests three stores kept for one user. FaceHelper parses an emoticon list and saves each entry,
 * found later by its name without extension. PerInfoHelper keeps a changeable timestamp per mobile
 * number. HeadBitmapData's cache must leave a bitmap it handed out undamaged after many more head
 * pictures are loaded.
 */
package com.ralreno.yiwen.bean.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.bean.GifFaceData;
import com.ralreno.yiwen.bean.HeadBitmapData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** Emoticons and head-picture timestamps kept in the user's database, and the head pictures' cache. */
@RunWith(RobolectricTestRunner.class)
public class FaceAndPerInfoHelperTest {

    /**
     * The user whose database every helper here opens.
     */
    private static final String USER = "13800000001";
    /**
     * One class "cls", with an image, a selected image and a suburl, holding one emoticon
     * "smile.gif".
     */
    private static final String FACES = "{\"response\":[{\"image\":\"cls.png\",\"selected_image\":\"cls_on.png\","
            + "\"suburl\":\"http://127.0.0.1/face/\",\"list\":[{\"name\":\"smile.gif\",\"desc\":\"Smile\","
            + "\"display\":\"smile_s.png\"}]}]}";

    @Test
    public void facesFromTheServerAreStoredAndFoundByName() {
        FaceHelper helper = FaceHelper.getInstance(USER);
        // Nothing is stored before the parse.
        assertNull(helper.findImageByImageName("smile"));

        // The parse writes into helper.db and returns the entry named "smile.gif", stored as name
        // "smile" with extension "gif".
        GifFaceData face = FaceHelper.parseFaceJsonFromNetToimage_name(FACES, helper.db, "smile.gif");
        assertEquals("smile", face.getImage_name());

        // A new lookup reads back what the parse wrote.
        GifFaceData stored = FaceHelper.getInstance(USER).findImageByImageName("smile");
        assertEquals("1", stored.getIsdefault());
        assertEquals("gif", stored.getExtension_name());
        assertEquals("cls", stored.getClass_name());
        assertEquals("http://127.0.0.1/face/", stored.getSuburl());
        // The class's selected image "cls_on.png" is stored as an entry of its own, with
        // isclassImage "2".
        assertEquals("2", FaceHelper.getInstance(USER).findImageByImageName("cls_on").getIsclassImage());
    }

    @Test
    public void headPictureTimestampIsStoredAndUpdated() {
        PerInfoHelper helper = new PerInfoHelper(MyApplication.getInstance(), USER);
        assertNull(helper.mobileFindPerson("13900000001"));
        // Stored with timestamp "100", then changed to "200".
        helper.add("13900000001", "", "100");
        helper.updateTime("200", "13900000001");
        assertEquals("200", helper.mobileFindPerson("13900000001").getTimestamp());
    }

    @Test
    public void aCachedHeadPictureStaysDrawableWhenLaterOnesPushItOut() throws Exception {
        HeadBitmapData heads = HeadBitmapData.getInstance();
        // the 901 icon is the resource's own bitmap, drawn wherever that icon is shown
        Bitmap shown = heads.loadHeadBitmapFromCache("901");
        // A hundred distinct numbers, 13700000000 to 13700000099; for example, i = 7 gives
        // "13700000007".
        for (int i = 0; i < 100; i++) {
            String mobile = String.format("1370000%04d", i);
            // A 4x4 PNG is written where the cache looks for that number's picture.
            try (OutputStream out = new FileOutputStream(heads.getBitmapLocalPath(mobile))) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            assertNotNull(heads.loadHeadBitmapWithoutCheckUpdate(mobile));
        }
        // After a hundred newer pictures, the bitmap taken first must not be recycled.
        assertFalse(shown.isRecycled());
    }
}
