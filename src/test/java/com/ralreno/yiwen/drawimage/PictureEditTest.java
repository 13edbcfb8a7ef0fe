/*
 * Runs two picture screens in Robolectric against the static pick collections in Fc_PicConstants.
 * DrawActivity saves a drawing made over a picture file, and Fc_PicPreviewOrDeleteActivity deletes
 * a picked picture. setUp writes a small JPEG to the app cache and empties both collections.
 * Because they are static and outlive each test, emptying them means every test starts with
 * nothing picked.
 */
package com.ralreno.yiwen.drawimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.selectimage.Fc_PicConstants;
import com.ralreno.yiwen.selectimage.ImageItem;
import com.ralreno.yiwen.ui.image.Fc_PicPreviewOrDeleteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Drawing on a picked picture, and deleting a picked picture in its preview. */
@RunWith(RobolectricTestRunner.class)
public class PictureEditTest {

    private File picture;

    @Before
    public void setUp() throws Exception {
        picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 40 by 30 ARGB bitmap compressed to JPEG at quality 90 gives a real,
            // decodable file for the draw screen to load as its background.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Fc_PicConstants.fc_selected_Pic_List.clear();
        Fc_PicConstants.selectlist.clear();
    }

    @Test
    public void savingADrawingMakesItThePickedPictureAndReturnsItsPosition() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawActivity.class);
        intent.putExtra("BackgroundBitmapPath", picture.getAbsolutePath());
        // The position is only passed through: the test expects the same value, 2, back in the
        // result intent under the same key.
        intent.putExtra("imagePostion", 2);
        DrawActivity draw = Robolectric.buildActivity(DrawActivity.class, intent).setup().get();
        // Idles the main looper so that anything the activity posted during setup has run before
        // the save click.
        shadowOf(Looper.getMainLooper()).idle();

        draw.findViewById(R.id.save_tv).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(draw).getResultCode());
        assertEquals(2, shadowOf(draw).getResultIntent().getIntExtra("imagePostion", -1));
        // Saving is expected to add exactly one entry to the picked map, keyed by the saved file's
        // path, and the file at that path must be non-empty.
        assertEquals(1, Fc_PicConstants.fc_selected_Pic_List.size());
        String saved = Fc_PicConstants.fc_selected_Pic_List.keySet().iterator().next();
        assertTrue(new File(saved).length() > 0);
    }

    @Test
    public void deletingInThePreviewRemovesThePictureFromThePicked() {
        ImageItem item = new ImageItem();
        item.imagePath = picture.getAbsolutePath();
        // The item goes into both the list and the map, keyed by its path, so the test can check
        // that delete removes it from both.
        Fc_PicConstants.selectlist.add(item);
        Fc_PicConstants.fc_selected_Pic_List.put(item.imagePath, item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Fc_PicPreviewOrDeleteActivity.class);
        intent.putExtra("imagelist", Fc_PicConstants.selectlist);
        intent.putExtra("position", 0);
        intent.putExtra("channel", "preview_edit");
        Fc_PicPreviewOrDeleteActivity preview = Robolectric.buildActivity(Fc_PicPreviewOrDeleteActivity.class, intent).setup().get();

        preview.findViewById(R.id.pic_preview_delete).performClick();

        // After the delete, both static collections are empty, and the screen has returned
        // RESULT_OK and is finishing.
        assertEquals(0, Fc_PicConstants.selectlist.size());
        assertEquals(0, Fc_PicConstants.fc_selected_Pic_List.size());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
    }
}
