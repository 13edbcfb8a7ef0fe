/*
 * Shows chat content through FileShowActivity, QuestionFileShowActivity, LocationQueryActivity and
 * TalkPicImageShowActivity. The file tests first put bytes on the backend's file service with
 * upload, then follow the screen's one button through its labels: download, open and retry.
 * Finally they check the bytes written to the local path and the view intent it sends. The
 * location and picture tests check only what the screen shows and whether the voice replay is
 * playing.
 */
package com.ralreno.yiwen.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.Screens;
import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Showing a file sent in a chat (downloaded, then opened) and a location. */
@RunWith(RobolectricTestRunner.class)
public class ShowJobsTest {

    /** Puts a file on the backend's file service as a chat upload does; returns its address. */
    private static String upload(String name, byte[] content) throws Exception {
        // The file name goes in the query string and the raw bytes are the request body;
        // setDoOutput makes HttpURLConnection send a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(LocalBackend.get().url()
                + "throwbill/CXF/rest/orderService/uploadCrawlerNew?fileNameOrId=" + name).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(content);
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(reply);
        }
        // The whole reply body, read as UTF-8, is the address later passed as the "url" extra.
        return reply.toString("UTF-8");
    }

    @Test
    public void fileIsDownloadedThenOpened() throws Exception {
        byte[] content = "周报：本周处理问题12个".getBytes(StandardCharsets.UTF_8);
        String url = upload("report.txt", content);
        // The download target is given to the screen through the "path" extra; the test reads it
        // back afterwards.
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "files/report.txt");
        Intent show = new Intent(RuntimeEnvironment.getApplication(), FileShowActivity.class)
                .putExtra("url", url).putExtra("name", "report.txt")
                .putExtra("path", local.getAbsolutePath()).putExtra("file_size", "30B");
        FileShowActivity screen = Robolectric.buildActivity(FileShowActivity.class, show).setup().get();
        TextView button = screen.findViewById(R.id.fileshow_btn);
        // The label is built from the "file_size" extra, here "30B", not from the real length of
        // the content.
        assertEquals("下载(30B)", button.getText().toString());

        button.performClick();
        String open = screen.getString(R.string.open_file);
        // The label changes to the open_file string once the download is done; the file contents
        // are checked only after that.
        LocalBackend.await(() -> open.equals(button.getText().toString()));
        assertEquals("周报：本周处理问题12个", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));

        button.performClick();
        // The second click on the same button opens the downloaded file with ACTION_VIEW on its
        // local path.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(local.getAbsolutePath(), view.getData().getPath());
    }

    @Test
    public void fileWithoutALocalPathOffersItsDownload() {
        // a file message received but not yet downloaded carries no local path
        Intent show = new Intent(RuntimeEnvironment.getApplication(), FileShowActivity.class)
                .putExtra("url", "group1/M00/plan.txt").putExtra("name", "plan.txt").putExtra("file_size", "6B");
        FileShowActivity screen = Robolectric.buildActivity(FileShowActivity.class, show).setup().get();
        TextView button = screen.findViewById(R.id.fileshow_btn);
        assertEquals("下载(6B)", button.getText().toString());
        // The click is not followed by any check; the test passes as long as it does not throw.
        button.performClick();
    }

    @Test
    public void questionFileWhoseDownloadFailedIsFetchedAgain() throws Exception {
        String url = upload("manual.txt", "操作手册".getBytes(StandardCharsets.UTF_8));
        // the folder it goes to can't be made at first: a file of that name is in the way
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notice");
        // A one-byte file named notice stands where the folder must go, so the first download
        // fails and the label becomes download_fail_retry.
        Files.write(folder.toPath(), new byte[] {1});
        File local = new File(folder, "manual.txt");
        Intent show = new Intent(RuntimeEnvironment.getApplication(), QuestionFileShowActivity.class)
                .putExtra("url", url).putExtra("name", "manual.txt").putExtra("path", local.getAbsolutePath());
        QuestionFileShowActivity screen = Robolectric.buildActivity(QuestionFileShowActivity.class, show).setup().get();
        TextView button = screen.findViewById(R.id.fileshow_btn);
        button.performClick();
        String retry = screen.getString(R.string.download_fail_retry);
        LocalBackend.await(() -> retry.equals(button.getText().toString()));

        // With the blocking file removed, the same button retries, and the download must now
        // finish and write the file's contents.
        folder.delete();
        button.performClick();
        String open = screen.getString(R.string.open_file);
        LocalBackend.await(() -> open.equals(button.getText().toString()));
        assertEquals("操作手册", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void locationShowsTheCollectedPlace() throws Exception {
        Intent show = new Intent(RuntimeEnvironment.getApplication(), LocationQueryActivity.class)
                .putExtra("LONGITUDE", "118.7969").putExtra("LATITUDE", "32.0603").putExtra("ADDRESS", "南京市鼓楼区");
        LocationQueryActivity screen = Robolectric.buildActivity(LocationQueryActivity.class, show).setup().get();
        String shown = String.join(" ", Screens.texts(screen));
        // The joined text is passed as the assertion message, so a failure shows what the screen
        // displayed. Both coordinates must appear in it.
        assertTrue(shown, shown.contains("32.0603") && shown.contains("118.7969"));
    }

    @Test
    public void pictureWithVoicePausesItsReplay() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File picture = new File(dir, "talk.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            // A 40 by 30 PNG is written so the screen has a real image to load.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File voice = new File(dir, "talk.mp3");
        // The voice file is 68 + 1900 * 3 = 5768 zero bytes.
        Files.write(voice.toPath(), new byte[68 + 1900 * 3]);
        Intent show = new Intent(RuntimeEnvironment.getApplication(), TalkPicImageShowActivity.class)
                .putExtra("filepath", picture.getAbsolutePath()).putExtra("audioid", voice.getAbsolutePath());
        TalkPicImageShowActivity screen = Robolectric.buildActivity(TalkPicImageShowActivity.class, show).setup().get();
        // Idling the main looper lets work the screen posted at start run, after which the replay
        // must be playing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isPlaying());
        screen.findViewById(R.id.talk_replay_pause).performClick();
        assertFalse(screen.isPlaying());
    }
}
