/*
 * Posts through HttpRequest to the backend replacement and logs the BaseHttpRequestCallback calls
 * in order. This lets each test compare the whole sequence of start, success or failure, and
 * finish. Replies are handed to the main looper, so the tests idle it through LocalBackend.await
 * until "finish" appears. The three tests cover an encrypted JSON body that the backend reads, an
 * unknown path that ends as a failure carrying the HTTP code, and a reply dropped after its tag's
 * tasks are removed.
 */
package com.ralreno.yiwen.okhttp.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.bean.BaseBean;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.utils.AESEncrypt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The okhttp request layer the screens use: encrypted JSON out, the reply parsed into a bean. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /**
     * JUnit creates a fresh instance per test, so this log starts empty in each one.
     */
    private final List<String> events = new ArrayList<String>();
    private BaseBean bean;

    @Before
    public void setUp() {
        LocalBackend.get();
    }

    private BaseHttpRequestCallback<BaseBean> callback() {
        return new BaseHttpRequestCallback<BaseBean>() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onSuccess(BaseBean b) {
                bean = b;
                events.add("success");
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                events.add("failure " + errorCode);
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        };
    }

    @Test
    public void encryptedRequestIsReadAndTheReplyBecomesTheBean() throws Exception {
        JSONObject plain = new JSONObject();
        plain.put("staff_id", "1001");
        JSONObject wrapped = new JSONObject();
        // The plain JSON travels AES-encrypted under easkEncryptData with type "2". The backend's
        // recorded request then shows staff_id 1001, which proves the body was decrypted on
        // arrival.
        wrapped.put("easkEncryptType", "2");
        wrapped.put("easkEncryptData", AESEncrypt.encrypt(plain.toJSONString(), Api.AESContactPassword));
        RequestParams params = new RequestParams();
        params.applicationJson(wrapped);

        HttpRequest.post(Api.NetWork_Test, params, 5000L, callback());
        LocalBackend.await(() -> events.contains("finish"));

        assertEquals("[start, success, finish]", events.toString());
        assertEquals("0", bean.getStatus());
        assertEquals("1001", LocalBackend.get().lastRequest("nationalService/showNetWorkTest").getString("staff_id"));
    }

    @Test
    public void unknownServiceEndsInFailureNotSuccess() throws Exception {
        // An unknown path under the base address: the server's 404 reaches onFailure with that
        // code, and onSuccess is not called, so bean stays null.
        HttpRequest.post(Api.address_throwbill + "noSuchService/none", new RequestParams(), callback());
        LocalBackend.await(() -> events.contains("finish"));

        assertEquals("[start, failure 404, finish]", events.toString());
        assertNull(bean);
    }

    @Test
    public void requestsOfAnEndedScreenAreDropped() throws Exception {
        // The lambda gives the tag that HttpTaskHandler groups tasks under; removing that tag
        // right after posting is expected to drop the reply.
        RequestParams params = new RequestParams(() -> "screen-1");
        HttpRequest.post(Api.NetWork_Test, params, callback());
        HttpTaskHandler.getInstance().removeTask("screen-1");
        // The sleep gives a reply time to arrive, and the idle would deliver anything that was
        // posted; the log must still hold only the start event.
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertEquals("[start]", events.toString());
    }
}
