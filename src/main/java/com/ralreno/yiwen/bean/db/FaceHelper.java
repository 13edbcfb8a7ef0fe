/*
 * Keeps the emoticon table of a user's database in step with face JSON and shows face images.
 * parse turns the JSON into one GifFaceData for each class icon, each selected class icon and each
 * listed face, tagged with isclassImage "1", "2" and "0", and gives each one the class icon's name
 * as class_name. getAllDefaultFace stores every parsed face, while
 * parseFaceJsonFromNetToimage_name stores only names that are not in the table yet and picks out
 * the face asked for. loadGifFaceNew shows a face file, downloading it on a background thread
 * first when it is missing or empty.
 */
package com.ralreno.yiwen.bean.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.ralreno.yiwen.bean.GifFaceData;
import com.ralreno.yiwen.utils.BaseUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The gifface table: the emoticons known to the user, those shipped with the app (asset
 * exprfile.txt, isdefault "0") and those fetched from the server (isdefault "1"). The face JSON
 * is {"response":[{"image", "selected_image", "suburl", "list":[{"name", "desc", "display"}]}]}.
 */
public class FaceHelper {

    /**
     * Null when the user name was empty, because DatabaseMan.getDB returns null in that case; find
     * checks for this.
     */
    public SQLiteDatabase db;

    private FaceHelper(String username) {
        db = DatabaseMan.getInstance().getDB(username);
    }

    /** The helper on the user's database (shared through DatabaseMan). */
    public static FaceHelper getInstance(String username) {
        // Each call builds a new helper, but the handle comes from DatabaseMan, so all helpers of
        // one user share it.
        return new FaceHelper(username);
    }

    /** The face stored under this name (without extension), or null. */
    public GifFaceData findImageByImageName(String imageName) {
        return find(db, imageName);
    }

    private static GifFaceData find(SQLiteDatabase db, String imageName) {
        if (db == null) {
            return null;
        }
        // Only the first row is read, so if an image_name occurs more than once, the first row the
        // query returns wins.
        Cursor c = db.rawQuery("select * from gifface where image_name = ?", new String[]{imageName});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            GifFaceData data = new GifFaceData();
            data.setImage_name(c.getString(c.getColumnIndex("image_name")));
            data.setIsdefault(c.getString(c.getColumnIndex("isdefault")));
            data.setImage_des(c.getString(c.getColumnIndex("image_des")));
            data.setClass_name(c.getString(c.getColumnIndex("class_name")));
            data.setIsclassImage(c.getString(c.getColumnIndex("isclassImage")));
            data.setExtension_name(c.getString(c.getColumnIndex("extension_name")));
            data.setSuburl(c.getString(c.getColumnIndex("suburl")));
            data.setDisplay(c.getString(c.getColumnIndex("display")));
            return data;
        } finally {
            c.close();
        }
    }

    /**
     * Stores the faces of the JSON through the handle given (DBOpenHelper.onCreate passes the
     * database being created). A null or unreadable JSON stores nothing.
     */
    public static void getAllDefaultFace(String json, SQLiteDatabase db, boolean isDefault) {
        // Unlike the net variant, this does no lookup first, so each call inserts every parsed
        // face again.
        for (GifFaceData face : parse(json, isDefault)) {
            insert(db, face);
        }
    }

    /**
     * Stores the faces of the JSON fetched from the server that are not known yet, and returns
     * the one named imageName (with or without its extension), or null.
     */
    public static GifFaceData parseFaceJsonFromNetToimage_name(String json, SQLiteDatabase db, String imageName) {
        GifFaceData result = null;
        for (GifFaceData face : parse(json, false)) {
            // A null handle skips storing, but the search below still runs. The lookup uses
            // image_name alone, so a name that is already present keeps its old row.
            if (db != null && find(db, face.getImage_name()) == null) {
                insert(db, face);
            }
            // Only list faces (isclassImage "0") can match, and the first match wins. A face
            // stored as "smile" with extension "gif" is matched by both "smile" and "smile.gif".
            if (result == null && "0".equals(face.getIsclassImage())
                    && (face.getImage_name().equals(imageName)
                    || (face.getImage_name() + "." + face.getExtension_name()).equals(imageName))) {
                result = face;
            }
        }
        return result;
    }

    private static void insert(SQLiteDatabase db, GifFaceData face) {
        ContentValues values = new ContentValues();
        values.put("image_name", face.getImage_name());
        values.put("isdefault", face.getIsdefault());
        values.put("image_des", face.getImage_des());
        values.put("class_name", face.getClass_name());
        values.put("isclassImage", face.getIsclassImage());
        values.put("extension_name", face.getExtension_name());
        values.put("suburl", face.getSuburl());
        values.put("display", face.getDisplay());
        db.insert("gifface", null, values);
    }

    private static List<GifFaceData> parse(String json, boolean isDefault) {
        List<GifFaceData> faces = new ArrayList<GifFaceData>();
        // Null or empty JSON gives an empty list, so callers loop zero times and store nothing.
        if (json == null || json.length() == 0) {
            return faces;
        }
        String isdefault = isDefault ? "0" : "1";
        // Any JSON error stops parsing but keeps the faces collected so far, so classes before a
        // bad one are still returned.
        try {
            JSONArray classes = new JSONObject(json).getJSONArray("response");
            for (int i = 0; i < classes.length(); i++) {
                JSONObject item = classes.getJSONObject(i);
                String suburl = item.optString("suburl");
                // optString returns "" for a missing key, which split turns into {"", "png"}; the
                // length check then skips the icon.
                String[] classImage = split(item.optString("image"));
                if (classImage[0].length() > 0) {
                    faces.add(face(classImage, isdefault, classImage[0], "1", suburl, null, null));
                }
                String[] selected = split(item.optString("selected_image"));
                if (selected[0].length() > 0) {
                    // The selected icon is filed under the plain icon's name as class_name, which
                    // ties both to one class. If the plain icon is missing, class_name is "".
                    faces.add(face(selected, isdefault, classImage[0], "2", suburl, null, null));
                }
                // getJSONArray throws when "list" is missing, which ends parsing of this class and
                // all later ones.
                JSONArray list = item.getJSONArray("list");
                for (int j = 0; j < list.length(); j++) {
                    JSONObject object = list.getJSONObject(j);
                    String display = object.optString("display");
                    // display keeps only the part before the first dot, so "wave.gif" becomes
                    // "wave".
                    if (display.indexOf(".") != -1) {
                        display = display.substring(0, display.indexOf("."));
                    }
                    // getString throws when "name" is missing, unlike the optString reads above.
                    faces.add(face(split(object.getString("name")), isdefault, classImage[0], "0", suburl,
                            object.optString("desc"), display));
                }
            }
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen", "face json: " + e.getMessage(), e);
        }
        return faces;
    }

    /** "smile.gif" gives {"smile", "gif"}; a name without a dot has the extension "png". */
    private static String[] split(String name) {
        // Splits at the first dot, so "a.b.gif" gives {"a", "b.gif"}.
        int dot = name.indexOf(".");
        return dot == -1 ? new String[]{name, "png"} : new String[]{name.substring(0, dot), name.substring(dot + 1)};
    }

    private static GifFaceData face(String[] name, String isdefault, String className, String isclassImage,
                                    String suburl, String des, String display) {
        GifFaceData face = new GifFaceData();
        face.setImage_name(name[0]);
        face.setExtension_name(name[1]);
        face.setIsdefault(isdefault);
        face.setClass_name(className);
        face.setIsclassImage(isclassImage);
        face.setSuburl(suburl);
        face.setImage_des(des);
        face.setDisplay(display);
        return face;
    }

    /**
     * Shows the face file at localPath in the view, downloading it from url first when it is not
     * there yet.
     */
    public static void loadGifFaceNew(Context context, final String url, final String localPath, String fileName,
                                      final ImageView view, GifFaceData data) {
        final File file = new File(localPath);
        // A missing file has length 0, so a missing file and an empty file both go to the
        // download.
        if (file.length() > 0) {
            show(view, file);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The download goes to a temp file named after the thread id, so a half-written
                // file never sits at localPath and two downloads of the same face write to
                // different files.
                File temp = new File(localPath + "." + Thread.currentThread().getId() + ".tmp");
                try {
                    // mkdirs creates any missing parent folders and does nothing if they already
                    // exist.
                    file.getParentFile().mkdirs();
                    BaseUtil.downloadUpdateFile(url, temp.getPath());
                    // If the rename fails, the temp copy is deleted, and show below still tries
                    // whatever file is at localPath.
                    if (!temp.renameTo(file)) {
                        temp.delete();
                    }
                    // view.post runs show on the UI thread, because the view may only be changed
                    // there.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            show(view, file);
                        }
                    });
                } catch (Exception e) {
                    // On any failure, the partial temp file is removed and the view is left as it
                    // was.
                    temp.delete();
                    Log.e("com.ralreno.yiwen", "face download: " + e.getMessage(), e);
                }
            }
        }).start();
    }

    private static void show(ImageView view, File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // decodeFile returns null for an unreadable image; the view then keeps its current
        // picture.
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
