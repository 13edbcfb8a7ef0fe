/*
 * Runs the gallery picker, its preview screen and the GetPhoto page flow in Robolectric over a
 * fake picture index. Gallery is a ContentProvider registered under the media authority that
 * answers every query with one DATA column of paths from its static list. setUp writes two JPEGs
 * to the camera folder on mounted external storage and lists them there. Tests wait for the
 * picker's grid adapter to fill, then click cells. They use receiveResult to pass results from
 * started screens back to the screens that started them, which follows how picked paths are handed
 * back.
 */
package com.ralreno.yiwen.selectimage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.core.util.js.GetPhoto;
import com.ralreno.yiwen.ui.GetPhotoActivity;
import com.ralreno.yiwen.ui.ImageShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Picking pictures from the phone's gallery: select one, preview another, hand the choice back. */
@RunWith(RobolectricTestRunner.class)
public class PickPicturesTest {

    /** The phone's picture index (MediaStore) over the files the test puts in the camera folder. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates and the test share one list;
         * setUp clears it because it outlives each test.
         */
        static final List<String> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection and sort are ignored, so every query gets every listed path,
            // in the order added.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String p : pictures) {
                c.addRow(new Object[] {p});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private File camera;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage marked as mounted, the camera folder sits under the sandbox's external
        // storage directory, and mkdirs creates it for each test.
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        Gallery.pictures.clear();
        for (String name : new String[] {"IMG_1.jpg", "IMG_2.jpg"}) {
            File f = new File(camera, name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            Gallery.pictures.add(f.getAbsolutePath());
        }
        // Registering under the media authority sends the picker's MediaStore queries to Gallery.
        Robolectric.buildContentProvider(Gallery.class).create("media");
    }

    /** The grid cell at index (cell 0 is the camera). */
    private static View cell(GridView grid, int index) {
        // Builds a new view for the index without a convert view, so the cell exists even if the
        // grid has not laid it out.
        return grid.getAdapter().getView(index, null, grid);
    }

    @Test
    public void aSelectedPictureIsHandedBackAndATappedOneIsPreviewed() throws Exception {
        GetAllImagesActivity pick = Robolectric.buildActivity(GetAllImagesActivity.class).setup().get();
        GridView grid = pick.findViewById(R.id.gv_allImgList);
        // The picker fills its adapter in the background; three cells are the camera cell plus the
        // two pictures.
        LocalBackend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // Adapter items are file names relative to the folder; item 0 is the picture in cell 1,
        // right after the camera cell.
        String first = new File(camera, (String) grid.getAdapter().getItem(0)).getAbsolutePath();

        // Selecting the first picture updates the title button's count to one picked.
        cell(grid, 1).findViewById(R.id.id_item_select).performClick();
        assertEquals("完成(1/2)", ((Button) pick.findViewById(R.id.title_right_btn)).getText().toString());

        // Tapping the image of cell 2, rather than its select box, opens the preview for a result.
        cell(grid, 2).findViewById(R.id.iv_itemImage).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(ImageShowActivity.class.getName(), preview.intent.getComponent().getClassName());
        ImageShowActivity show = Robolectric.buildActivity(ImageShowActivity.class, preview.intent).setup().get();
        // The preview holds only the tapped picture, so its counter reads 1/1, and its confirm
        // button returns the flag "ok".
        assertEquals("1/1", ((TextView) show.findViewById(R.id.page_number)).getText().toString());
        show.findViewById(R.id.title_right_btn).performClick();
        assertEquals("ok", shadowOf(show).getResultIntent().getStringExtra("flag"));

        // the previewed picture taken with the selected one goes back to the page that asked
        shadowOf(pick).receiveResult(preview.intent, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
        // Once the preview's result is handed back, the picker finishes with result code 1. Its
        // infos list holds the selected picture first and then the previewed one.
        assertEquals(1, shadowOf(pick).getResultCode());
        ArrayList<String> picked = shadowOf(pick).getResultIntent().getStringArrayListExtra("infos");
        assertEquals(Arrays.asList(first, new File(camera, (String) grid.getAdapter().getItem(1)).getAbsolutePath()), picked);
    }

    @Test
    public void aFolderTheIndexNamesButThatIsGoneOpensEmpty() throws Exception {
        // The index names a file in a folder that is never created on disk.
        Gallery.pictures.add(new File(Environment.getExternalStorageDirectory(), "DCIM/Gone/IMG_3.jpg").getAbsolutePath());
        GetAllImagesActivity pick = Robolectric.buildActivity(GetAllImagesActivity.class).setup().get();
        GridView grid = pick.findViewById(R.id.gv_allImgList);
        LocalBackend.await(() -> grid.getAdapter() != null);
        // Opens the folder chooser popup, then clicks row 1 of its list. The grid is expected to
        // show no pictures, and the label to show the missing folder's name with a leading slash.
        pick.findViewById(R.id.id_bottom_ly).performClick();
        android.widget.ListView folders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.id_list_dir);
        shadowOf(folders).performItemClick(1);
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals("/Gone", ((TextView) pick.findViewById(R.id.id_choose_dir)).getText().toString());
    }

    @Test
    public void aCellReachedByAJumpAndTheOneItSkippedShowTheirOwnPictures() throws Exception {
        // Eighteen more files are written, making twenty in the folder, while the index still
        // lists two. The wait expects 21 cells, the camera plus twenty, so the picker is expected
        // to list the folder's files from disk.
        for (int i = 3; i <= 20; i++) {
            File f = new File(camera, "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        GetAllImagesActivity pick = Robolectric.buildActivity(GetAllImagesActivity.class).setup().get();
        GridView grid = pick.findViewById(R.id.gv_allImgList);
        LocalBackend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 21);
        // Building cell 20 and then cell 12 must give two distinct views, and selecting the
        // skipped one must still count one picked.
        View last = cell(grid, 20);
        View skipped = cell(grid, 12);
        assertEquals(false, last == skipped);
        skipped.findViewById(R.id.id_item_select).performClick();
        assertEquals("完成(1/2)", ((Button) pick.findViewById(R.id.title_right_btn)).getText().toString());
    }

    @Test
    public void pictureAPageAsksForComesBackFromThePicker() throws Exception {
        String[] returned = new String[1];
        // clear resets GetPhoto's shared instance before getInstance registers the callback that
        // stores the returned JSON.
        GetPhoto.clear();
        GetPhoto.getInstance(RuntimeEnvironment.getApplication(), json -> returned[0] = json);
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), GetPhotoActivity.class).putExtra("source", "1");
        GetPhotoActivity page = Robolectric.buildActivity(GetPhotoActivity.class, ask).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        // The page is expected to start the picker for a result as soon as it is set up, with this
        // request code.
        assertEquals(200100, picker.requestCode);

        FriendCicleSelectImageActivity select = Robolectric.buildActivity(FriendCicleSelectImageActivity.class, picker.intent).setup().get();
        GridView grid = select.findViewById(R.id.fc_select_grid);
        // Clicks grid position 0, then done; the select screen finishes with RESULT_OK.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        select.findViewById(R.id.fc_select_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        // The result is handed back with a null data intent. The page is still expected to call
        // back with JSON whose imageType is "png" and then finish.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, null);
        LocalBackend.await(() -> returned[0] != null && page.isFinishing());
        assertEquals("png", new org.json.JSONObject(returned[0]).getString("imageType"));
    }
}
