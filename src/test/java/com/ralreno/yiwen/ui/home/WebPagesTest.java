/*
 * Opens the home section's web screens under Robolectric and checks the URL each one loads and the
 * JavaScript bridge objects it registers on its WebView. Bridge calls are made by hand on the
 * registered interface. Answers are read back as the last loaded javascript: URL that calls the
 * page's handler. The position test sets location system properties and clears them in finally.
 */
package com.ralreno.yiwen.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ralreno.core.util.js.JSApi;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.okhttp.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web pages the home part opens on the backend, and the JS bridge they call back into. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void searchPageOpensOnTheBackendAndItsBridgeAnswersTheUserInfo() throws Exception {
        HomeSession.signInZhangsan();
        AccountData.getInstance().setBindphonenumber("13800000001");
        Intent in = new Intent(MyApplication.getInstance(), WebViewSearchActivity.class);
        in.putExtra("word", "传输");
        WebViewSearchActivity search = Robolectric.buildActivity(WebViewSearchActivity.class, in).setup().get();
        WebView web = search.findViewById(R.id.webview);
        // The URL is loaded asynchronously, so the test waits before reading it.
        LocalBackend.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The word extra goes into the context parameter URL-encoded.
        assertEquals(Api.comm_address_prefix + "easkSearch/SearchMain.do?context=%E4%BC%A0%E8%BE%93&city=5",
                shadowOf(web).getLastLoadedUrl());

        // The object registered under the name yixin is the JSApi that the page calls into.
        JSApi bridge = (JSApi) shadowOf(web).getJavascriptInterface("yixin");
        // A call message with callback id 7 and no params; the answer must echo that id and carry
        // the bound phone number.
        bridge.deal("{\"__msg_type\":\"call\",\"__callback_id\":\"7\",\"func\":\"getUserInfo\"}");
        // An answer arrives as a loaded javascript: URL, so the test waits for one to replace the
        // page URL.
        LocalBackend.await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:YixinJSBridge._handleMessageFromYixin("));
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.contains("\"__callback_id\":\"7\"") && answer.contains("13800000001"));
    }

    @Test
    public void aBridgeCallWithoutItsParamsStillGetsItsCallback() throws Exception {
        HomeSession.signInZhangsan();
        Intent in = new Intent(MyApplication.getInstance(), WebViewSearchActivity.class);
        in.putExtra("word", "传输");
        WebViewSearchActivity search = Robolectric.buildActivity(WebViewSearchActivity.class, in).setup().get();
        WebView web = search.findViewById(R.id.webview);
        LocalBackend.await(() -> shadowOf(web).getLastLoadedUrl() != null);

        JSApi bridge = (JSApi) shadowOf(web).getJavascriptInterface("yixin");
        // setWebTitle is sent without params, and its reply must still carry callback id 8.
        bridge.deal("{\"__msg_type\":\"call\",\"__callback_id\":\"8\",\"func\":\"setWebTitle\"}");
        LocalBackend.await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:YixinJSBridge._handleMessageFromYixin("));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"__callback_id\":\"8\""));
    }

    @Test
    public void workOrderPageGetsTheSessionSealedAndItsBridgeCallsAndTexts() throws Exception {
        HomeSession.signInZhangsan();
        AccountData.getInstance().setBindphonenumber("13800000001");
        WorkOrderActivity orders = Robolectric.buildActivity(WorkOrderActivity.class).setup().get();
        WebView web = orders.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The param query value is the session bean encrypted with the order key. Decrypting it
        // with the backend's own helper gives JSON.
        String sealed = url.substring(url.indexOf("?param=") + 7);
        com.alibaba.fastjson.JSONObject bean = com.alibaba.fastjson.JSON.parseObject(
                com.ralreno.backend.Backend.decrypt(sealed, com.ralreno.backend.Keys.get("aesOrderPassword")));
        assertEquals("1001", bean.getString("staff_id"));
        // The token field must be the current session id.
        assertEquals(AccountData.getInstance().getSessionId(), bean.getString("token"));

        // The activity itself is registered as the androidinfo bridge object.
        WorkOrderActivity bridge = (WorkOrderActivity) shadowOf(web).getJavascriptInterface("androidinfo");
        // CallPhone starts ACTION_CALL with a tel: URI, and sendSystemMessage then starts one with
        // an smsto: URI.
        bridge.CallPhone("10086");
        Intent call = shadowOf(orders).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        bridge.sendSystemMessage("10086");
        assertEquals("smsto:10086", shadowOf(orders).getNextStartedActivity().getDataString());
    }

    @Test
    public void aWorkOrderFileWhoseAddressHasNoQueryIsDownloadedAndOpened() throws Exception {
        HomeSession.signInZhangsan();
        WorkOrderActivity orders = Robolectric.buildActivity(WorkOrderActivity.class).setup().get();
        WorkOrderActivity bridge = (WorkOrderActivity) shadowOf((WebView) orders.findViewById(R.id.webview)).getJavascriptInterface("androidinfo");
        java.io.File plan = new java.io.File(orders.getCacheDir(), "plan.pdf");
        java.nio.file.Files.write(plan.toPath(), "割接方案".getBytes("UTF-8"));
        // the page hands the bridge the file server's address of the file, which has no "?"
        Thread page = new Thread(() -> bridge.uploadFile(com.ralreno.imsdk.util.fastdfs.FastdfsFactory.create(orders,
                com.ralreno.imsdk.util.fastdfs.FastdfsFactory.NetworkType.HTTP).uploadFile(plan.getPath())));
        page.start();
        page.join();
        Intent open = shadowOf(orders).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The opened file's name ends with the uploaded file's name after an underscore.
        assertTrue(open.getDataString(), open.getDataString().endsWith("_plan.pdf"));
        // The downloaded bytes, read back as UTF-8, must equal what was written.
        assertEquals("割接方案", new String(java.nio.file.Files.readAllBytes(new java.io.File(open.getData().getPath()).toPath()), "UTF-8"));
    }

    @Test
    public void noticePagesOpenTheListOrTheNoticeOfTheTicker() throws Exception {
        HomeSession.signInZhangsan();
        Intent list = new Intent(MyApplication.getInstance(), NoticeWebviewActivity.class);
        list.putExtra("previous", "List");
        WebView web = Robolectric.buildActivity(NoticeWebviewActivity.class, list).setup().get().findViewById(R.id.webview);
        // The list URL carries the session token, staff id 1001 and check_quauthority=1. The
        // detail page adds a hash route with the notice id.
        String url = Api.comm_address_prefix + "easkNotice/H5/index.html?token=" + AccountData.getInstance().getSessionId()
                + "&staff_id=1001&check_quauthority=1";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        Intent detail = new Intent(MyApplication.getInstance(), NoticeWebviewActivity.class);
        detail.putExtra("previous", "Detail");
        detail.putExtra("id", "2");
        web = Robolectric.buildActivity(NoticeWebviewActivity.class, detail).setup().get().findViewById(R.id.webview);
        assertEquals(url + "#/NoticeDetail?notice_id=2", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPositionFoundInTimeIsNotAnsweredAgainEmptyWhenTheTimeoutPasses() throws Exception {
        HomeSession.signInZhangsan();
        Intent in = new Intent(MyApplication.getInstance(), WebViewSearchActivity.class);
        in.putExtra("word", "传输");
        WebView web = Robolectric.buildActivity(WebViewSearchActivity.class, in).setup().get().findViewById(R.id.webview);
        LocalBackend.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Sets the position to be reported; both properties are cleared in finally so that other
        // tests see none.
        System.setProperty("baidu.location.lat", "32.0603");
        System.setProperty("baidu.location.lon", "118.7969");
        try {
            JSApi bridge = (JSApi) shadowOf(web).getJavascriptInterface("yixin");
            bridge.deal("{\"__msg_type\":\"call\",\"__callback_id\":\"9\",\"func\":\"getCurrentPosition\"}");
            // The first answer, with a latitude, arrives before the timeout.
            LocalBackend.await(() -> shadowOf(web).getLastLoadedUrl().contains("latitude"));
            // the page's 30 s timeout for a position passes
            for (long end = System.currentTimeMillis() + 31000; System.currentTimeMillis() < end; Thread.sleep(100)) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The last answer must still hold the latitude, meaning no empty reply replaced it
            // after the timeout.
            assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("latitude"));
        } finally {
            System.clearProperty("baidu.location.lat");
            System.clearProperty("baidu.location.lon");
        }
    }
}
