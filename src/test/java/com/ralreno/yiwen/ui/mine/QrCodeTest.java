package com.ralreno.yiwen.ui.mine;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.net.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My QR code: the screen shows the QR image the server makes of the app's download page. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @Test
    public void qrCodeIsTheServersImage() throws Exception {
        LocalBackend.get();
        MyQRCodeActivity screen = Robolectric.buildActivity(MyQRCodeActivity.class).setup().get();
        ImageView qr = screen.findViewById(R.id.qrcode_img);
        // the server's image is 200 pixels square; the fallback drawable is smaller
        LocalBackend.await(() -> {
            Drawable d = qr.getDrawable();
            return d != null && d.getIntrinsicWidth() >= 200;
        });
        assertEquals(qr.getDrawable().getIntrinsicWidth(), qr.getDrawable().getIntrinsicHeight());
    }
}
