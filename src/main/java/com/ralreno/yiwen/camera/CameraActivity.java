/*
 * Two buttons hand off to the system camera app; onActivityResult then copies what comes back into
 * camera/Photo, camera/Video and camera/Thumbnail under the app's files directory. The photo, or
 * the video and its thumbnail, share one name taken from the current time in milliseconds. A photo
 * always returns RESULT_PHOTO, while for a video callerReadsSelection picks between RESULT_OK plus
 * ResultSet.select_set and RESULT_VIDEO with both paths. dir is shared with AlbumAty, which reads
 * the same folders, so the naming scheme must stay in step with it.
 */
package com.ralreno.yiwen.camera;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralreno.yiwen.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;

/**
 * Takes a photo or records a video with the device's camera app and keeps it under
 * camera/ in the app's files: a photo as Photo/&lt;time&gt;.jpg, a video as Video/&lt;time&gt;.mp4 with
 * its thumbnail Thumbnail/&lt;time&gt;.jpg. The question screen gets result 123456 with "path", or
 * 654321 with "videoPath" and "bitmapPath"; the IM screens get RESULT_OK and the thumbnail in
 * {@link ResultSet#select_set}.
 */
public class CameraActivity extends BaseActivity {

    /**
     * Custom result codes distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so a caller can
     * tell a photo from a video by resultCode alone.
     */
    public static final int RESULT_PHOTO = 123456;
    public static final int RESULT_VIDEO = 654321;
    /**
     * Request codes only separate the two capture kinds inside onActivityResult.
     */
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button photo = new Button(this);
        photo.setText("拍照");
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No EXTRA_OUTPUT is given, so the camera app returns only a small preview Bitmap
                // in the "data" extra, and that preview is what gets saved.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
            }
        });
        Button video = new Button(this);
        video.setText("录像");
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without EXTRA_OUTPUT the recorder returns a content Uri in getData, which
                // onActivityResult copies into the app's own folder.
                startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
            }
        });
        root.addView(photo);
        root.addView(video);
        setContentView(root);
    }

    /**
     * Package-private so AlbumAty uses the same folders; mkdirs runs on every call so the folder
     * exists before any file is written, and its false result for an existing folder is ignored.
     */
    static File dir(BaseActivity activity, String name) {
        File dir = new File(new File(activity.getFilesDir(), "camera"), name);
        dir.mkdirs();
        return dir;
    }

    /** Whether the caller reads the plain OK result and the selection set (the IM screens). */
    private boolean callerReadsSelection() {
        // getCallingActivity is non-null only when this screen was started with
        // startActivityForResult; otherwise the video goes down the RESULT_VIDEO branch.
        ComponentName caller = getCallingActivity();
        // The match is on the class-name suffix, spelled as it stands; any other result-expecting
        // caller gets the selection-set result.
        return caller != null && !caller.getClassName().endsWith(".QuestionRaiseAcitvity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or one that returns no Intent, leaves this screen open and sets no
        // result.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // One timestamp names the photo, or both the video and its thumbnail, which is what lets
        // AlbumAty pair them by name.
        String name = String.valueOf(System.currentTimeMillis());
        try {
            // A photo result without extras, or a video result without a Uri, matches neither
            // branch, so the screen stays open.
            if (requestCode == REQUEST_PHOTO && data.getExtras() != null) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                File file = new File(dir(this, "Photo"), name + ".jpg");
                save(bitmap, file);
                setResult(RESULT_PHOTO, new Intent().putExtra("path", file.getAbsolutePath()));
                finish();
            } else if (requestCode == REQUEST_VIDEO && data.getData() != null) {
                File video = new File(dir(this, "Video"), name + ".mp4");
                // The nested finally blocks close both streams even when a read or write fails;
                // the 8 KB buffer is copied until read returns -1.
                InputStream in = getContentResolver().openInputStream(data.getData());
                try {
                    OutputStream out = new FileOutputStream(video);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                File thumb = new File(dir(this, "Thumbnail"), name + ".jpg");
                // createVideoThumbnail may return null for a file it cannot read; save then leaves
                // an empty .jpg, so the thumbnail path still exists for AlbumAty.
                save(ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(),
                        MediaStore.Images.Thumbnails.MINI_KIND), thumb);
                if (callerReadsSelection()) {
                    ResultSet.select_set = new HashSet<String>();
                    ResultSet.select_set.add(thumb.getAbsolutePath());
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_VIDEO, new Intent().putExtra("videoPath", video.getAbsolutePath())
                            .putExtra("bitmapPath", thumb.getAbsolutePath()));
                }
                finish();
            }
        } catch (Exception e) {
            // Any failure, such as an IOException or a failed cast of the extra, shows this toast
            // and keeps the screen open without a result; files already written stay on disk.
            toastToMessage("保存失败");
        }
    }

    /**
     * The file is created even when bitmap is null, and it is then left empty.
     */
    private static void save(Bitmap bitmap, File file) throws java.io.IOException {
        FileOutputStream out = new FileOutputStream(file);
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        out.close();
    }
}
