/*
 * Shows every picture the media store lists, newest first, in a grid, and keeps the paths picked
 * in the order they were tapped. Tapping a cell adds or removes its path within the limit, redraws
 * the grid and updates the done button's count; tapping the camera cell opens the camera instead,
 * and a photo that comes back is returned alone. Returning copies the chosen paths into the shared
 * picked map as new items and closes with RESULT_OK, while the back button closes without setting
 * a result. The paths list is filled once in onCreate, before the adapter is made.
 */
package com.ralreno.yiwen.selectimage;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.utils.ImageUtil;
import com.ralreno.yiwen.utils.SystemCamera;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片: the phone's pictures, newest first, with a camera cell first when "channel" is
 * "btn_im_image". Up to "show_limit_num" pictures are picked; "done" (or a photo taken) puts them
 * in {@link Fc_PicConstants#fc_selected_Pic_List} and returns RESULT_OK.
 */
public class FriendCicleSelectImageActivity extends BaseActivity {

    /**
     * Request code that ties the camera launch to its result in onActivityResult.
     */
    private static final int TAKE_PICTURE = 1001;

    /**
     * Every readable picture path, in the media store's newest-first order; the adapter reads it,
     * offset by one when the camera cell is shown.
     */
    private ArrayList<String> paths = new ArrayList<String>();
    /**
     * Picked paths in tap order; it never grows past limit, since adding is refused at the limit.
     */
    private ArrayList<String> selected = new ArrayList<String>();
    private boolean showCamera;
    private int limit = 9;
    private Button done;
    private ImagesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_circle_select_image);
        showCamera = "btn_im_image".equals(getIntent().getStringExtra("channel"));
        try {
            // A missing extra makes parseInt(null) throw NumberFormatException as well, so both a
            // missing and a non-numeric value fall back to 9.
            limit = Integer.parseInt(getIntent().getStringExtra("show_limit_num"));
        } catch (NumberFormatException e) {
            limit = 9;
        }
        // Fills paths before the adapter is made, so the first draw already has them.
        loadImages();
        done = (Button) findViewById(R.id.fc_select_done);
        done.setOnClickListener(this);
        findViewById(R.id.fc_select_back).setOnClickListener(this);
        GridView grid = (GridView) findViewById(R.id.fc_select_grid);
        adapter = new ImagesAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (showCamera && position == 0) {
                    SystemCamera.takePicture(FriendCicleSelectImageActivity.this, TAKE_PICTURE);
                    return;
                }
                String path = (String) adapter.getItem(position);
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < limit) {
                    selected.add(path);
                } else {
                    // At the limit a new pick is refused with a message, but tapping an already
                    // picked cell still removes it.
                    toastToMessage(getString(R.string.message_limit_people, limit));
                }
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        showCount();
    }

    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves paths empty, so the grid shows only the camera cell, if that is
        // enabled.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Rows with no path, or whose file has since gone, are skipped so that no cell tries
            // to load a missing file.
            if (path != null && new File(path).exists()) {
                paths.add(path);
            }
        }
        cursor.close();
    }

    private void showCount() {
        // For example, two picked with a limit of 9 shows the done label followed by "(2/9)".
        done.setText(getString(R.string.fc_select_done) + "(" + selected.size() + "/" + limit + ")");
    }

    private void returnSelected(ArrayList<String> picked) {
        for (String path : picked) {
            ImageItem item = new ImageItem();
            item.imagePath = path;
            // The map is keyed by path, so a path already in the shared map is replaced in place
            // rather than added twice; entries from earlier picks stay.
            Fc_PicConstants.fc_selected_Pic_List.put(path, item);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.fc_select_back) {
            finish();
        } else if (v.getId() == R.id.fc_select_done) {
            returnSelected(selected);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
            String path = SystemCamera.getCaptureFilePath();
            // Only a capture file that exists is returned; otherwise the picker stays open with
            // its current picks.
            if (path != null && new File(path).exists()) {
                ArrayList<String> picked = new ArrayList<String>();
                picked.add(path);
                returnSelected(picked);
            }
        }
    }

    private class ImagesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra cell at the front holds the camera when it is shown.
            return paths.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // Skips the camera cell: with the camera shown, position 3 reads paths index 2, so
            // position 0 must not reach here in that case.
            return paths.get(showCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new view rather than reusing convertView; every cell is 110 dp
            // square.
            int size = ImageUtil.convertDipToPx(FriendCicleSelectImageActivity.this, 110);
            if (showCamera && position == 0) {
                TextView camera = new TextView(FriendCicleSelectImageActivity.this);
                camera.setLayoutParams(new AbsListView.LayoutParams(size, size));
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(Color.DKGRAY);
                camera.setTextColor(Color.WHITE);
                camera.setText(R.string.fc_select_camera);
                return camera;
            }
            String path = (String) getItem(position);
            ImageView imageView = new ImageView(FriendCicleSelectImageActivity.this);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(6, 6, 6, 6);
            // A coloured background showing through the 6-pixel padding marks a picked picture;
            // unpicked ones are transparent.
            imageView.setBackgroundColor(selected.contains(path) ? Color.rgb(0x2E, 0x7D, 0x32) : Color.TRANSPARENT);
            Glide.with(FriendCicleSelectImageActivity.this).load(new File(path)).into(imageView);
            return imageView;
        }
    }
}
