/*
 * Starts the file preview screen with a "url" extra and checks, through the shadow of its web
 * view, that this exact address is the last one the view loaded.
 */
package com.ralreno.yiwen.ui.expert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ralreno.yiwen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The file preview opens the file's address in its web view. */
@RunWith(RobolectricTestRunner.class)
public class FileWebviewTest {

    @Test
    public void previewLoadsTheGivenFile() {
        String url = "http://127.0.0.1:18093/file/manual.pdf";
        // setup() takes the activity through create, start and resume, so a load started in any of
        // those callbacks has already been recorded by the shadow when the assertion reads it.
        FileWebviewActivity preview = Robolectric.buildActivity(FileWebviewActivity.class, new Intent().putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf((WebView) preview.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
