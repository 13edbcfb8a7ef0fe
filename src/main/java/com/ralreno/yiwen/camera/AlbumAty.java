/*
 * Builds a list of recorded videos by scanning the Thumbnail folder that CameraActivity fills and
 * keeping only the thumbnails whose same-named .mp4 is still in the Video folder. Each row is
 * built in code from the thumbnail file and its base name. A tap puts that one thumbnail path into
 * the static ResultSet.select_set and ends the screen, so the caller reads the choice from that
 * set rather than from an Intent.
 */
package com.ralreno.yiwen.camera;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.yiwen.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Album of the videos recorded through {@link CameraActivity}: lists each thumbnail that has its
 * video beside it; a tap hands the thumbnail back in {@link ResultSet#select_set} with RESULT_OK.
 */
public class AlbumAty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<File> thumbs = new ArrayList<File>();
        // dir runs mkdirs first, so the folder normally exists; the null check still covers a
        // listFiles failure.
        File[] files = CameraActivity.dir(this, "Thumbnail").listFiles();
        if (files != null) {
            for (File f : files) {
                // replace changes every ".jpg" in the name, so 12345.jpg is paired with 12345.mp4;
                // thumbnails whose video has been removed are left out.
                String video = f.getName().replace(".jpg", ".mp4");
                if (new File(CameraActivity.dir(this, "Video"), video).exists()) {
                    thumbs.add(f);
                }
            }
        }
        ListView list = new ListView(this);
        // Resource 0 is passed because the getView override builds every row itself and never
        // inflates a layout.
        list.setAdapter(new ArrayAdapter<File>(this, 0, thumbs) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is not reused: each call makes a new row and decodes the whole
                // thumbnail file again.
                LinearLayout row = new LinearLayout(getContext());
                ImageView image = new ImageView(getContext());
                image.setImageBitmap(BitmapFactory.decodeFile(thumbs.get(position).getAbsolutePath()));
                // LayoutParams take raw pixels, so the thumbnail box is 160×120 pixels whatever
                // the screen density.
                row.addView(image, new LinearLayout.LayoutParams(160, 120));
                TextView name = new TextView(getContext());
                name.setText(thumbs.get(position).getName().replace(".jpg", ""));
                row.addView(name);
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new set replaces any earlier selection, so exactly one path goes back.
                ResultSet.select_set = new HashSet<String>();
                ResultSet.select_set.add(thumbs.get(position).getAbsolutePath());
                setResult(RESULT_OK);
                finish();
            }
        });
        // When no thumbnail has a matching video, a text saying there are no videos replaces the
        // list.
        if (thumbs.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("暂无视频");
            setContentView(empty);
        } else {
            setContentView(list);
        }
    }
}
