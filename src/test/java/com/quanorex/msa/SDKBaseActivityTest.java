/*
 * Drives the login screens of SDKBaseActivity under Robolectric against the local auth server from
 * SdkTestSupport. Each test builds a Host activity, fills its fields and clicks a button, then
 * polls the main looper until one of three things happens: the server has been called, a screen
 * has been started, or the login callback has fired. Host's static fields carry the server port in
 * and the callback's ticket or failure out, because Robolectric constructs the activity itself.
 * setUp resets them along with the SDK singletons and starts a fresh server, and tearDown stops
 * it. The server records each request path and form in order, and the tests read these back to
 * check what was sent.
 */
package com.quanorex.msa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.garvira.sportal.sdk.SPVPNClient;
import com.quanorex.SdkTestSupport;
import com.quanorex.bean.SDKConfigBean;
import com.quanorex.msasdk.MsaSecStore;
import com.quanorex.msasdk.R;
import com.quanorex.myinterface.AuthCallBack;
import com.quanorex.utils.StaticParameter;
import com.quanorex.utils.TripleDESUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.PublicKey;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDKBaseActivityTest {

    /** Host screen as the app writes one: configure the SDK and ask for the ticket before super.onCreate. */
    public static class Host extends SDKBaseActivity {
        /**
         * These are static so the test can reach values that Robolectric's own Host instance reads
         * and writes. They outlive a test, so setUp sets the port and clears the other two before
         * each one.
         */
        static int authPort;
        static String failure;
        static String ticket;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Every setting is fixed except the auth port, which points the SDK's auth requests at
            // this test's server.
            SDKConfigBean bean = new SDKConfigBean();
            bean.setGw_host("127.0.0.1");
            bean.setGw_port("9443");
            bean.setVpnMode(1);
            bean.setAuth_host("127.0.0.1");
            bean.setAuth_port(String.valueOf(authPort));
            bean.setAppID("TEST_APP");
            bean.setAppKey("TEST_KEY");
            bean.setAuth_protocol(0);
            bean.setAppType(1);
            bean.setContext(getApplicationContext());
            bean.setActivity(this);
            bean.setaClass(Host.class);
            bean.setTitle("易问");
            init(bean);
            login(new AuthCallBack() {
                @Override
                public void success(String authTicket) {
                    // Only one of the two callbacks is expected per login, and the polling loops
                    // stop on whichever field becomes non-null first.
                    ticket = authTicket;
                }

                @Override
                public void fail(int errorId, String msg) {
                    failure = msg;
                }
            });
            super.onCreate(savedInstanceState);
        }
    }

    private SdkTestSupport.AuthServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Shared SDK state is reset first so that singletons built in an earlier test, with that
        // test's server port, are not reused.
        SdkTestSupport.resetSingletons();
        SdkTestSupport.giveDeviceIdentity(app);
        server = new SdkTestSupport.AuthServer();
        // This must be set before any Host is built, since Host reads it in onCreate.
        Host.authPort = server.port();
        Host.failure = null;
        Host.ticket = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void passwordLoginWithoutNameIsRefusedBeforeAnyRequest() {
        // setup() runs create, start and resume, so Host.onCreate with its init and login has
        // already run when the fields are filled.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ((EditText) host.findViewById(R.id.et_password)).setText("secret");

        ((Button) host.findViewById(R.id.bt_step)).performClick();
        // The refusal comes straight from the click, so one idle of the main looper is enough to
        // show the toast, and the server must have recorded no request.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        assertTrue(server.paths.isEmpty());
    }

    @Test
    public void passwordLoginAsksForSmsCodeAndOpensCodeScreen() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ((EditText) host.findViewById(R.id.et_name)).setText("zhangsan");
        ((EditText) host.findViewById(R.id.et_password)).setText("secret");

        ((Button) host.findViewById(R.id.bt_step)).performClick();
        // The request is answered off the main thread, so this polls until the next screen's
        // intent appears or five seconds pass.
        Intent next = awaitStartedActivity(host);

        assertNotNull("no code screen started", next);
        // loginType 1 with the account and password extras is the same intent
        // codeStepWithVpnAnswer builds to start at the code step.
        assertEquals(1, next.getIntExtra("loginType", -1));
        assertEquals("zhangsan", next.getStringExtra(StaticParameter.TRANSMIT_ACCOUNT));
        assertEquals("secret", next.getStringExtra(StaticParameter.TRANSMIT_PASSWORD));
        assertEquals("/IdealMobileAuthService/AuthPwdAndReqSMSCode", server.paths.get(0));
        // forms lines up with paths by index, so index 0 is the form of this first request.
        Map<String, String> form = server.forms.get(0);
        assertEquals("zhangsan", form.get("account"));
        assertEquals("secret", form.get("password"));
        assertEquals(StaticParameter.accountType_pw, form.get("accountType"));
        assertEquals(StaticParameter.NO_LOCAL_APPCERT, form.get("existCertificate"));
        // The machine code arrives TripleDES-encrypted with the key and IV kept in MsaSecStore,
        // and decrypting it must give back the serial that giveDeviceIdentity set up.
        String machine = TripleDESUtil.getInstance().decrypt(form.get("machineCode"),
                MsaSecStore.read(MsaSecStore.RSCID_Key), MsaSecStore.read(MsaSecStore.RSCID_IV));
        assertEquals(SdkTestSupport.deviceSerial(app), machine);
    }

    @Test
    public void refusedPasswordShowsServerMessageAndReportsFailure() throws Exception {
        // This reply makes the server answer with a status -1 body, whose errorMsg the screen is
        // expected to show and pass to fail.
        server.reply = "{\"status\":\"-1\",\"errorCode\":\"ERROR_PASSWORD\",\"errorMsg\":\"用户名或密码错误\"}";
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ((EditText) host.findViewById(R.id.et_name)).setText("zhangsan");
        ((EditText) host.findViewById(R.id.et_password)).setText("wrong");

        ((Button) host.findViewById(R.id.bt_step)).performClick();
        // Polls for up to five seconds for the fail callback, idling the main looper on each pass
        // so that the response handler posted there can run.
        long end = System.currentTimeMillis() + 5000;
        while (Host.failure == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("用户名或密码错误", Host.failure);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null, which shows the refusal did not move on to another
        // screen.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void smsCodeGetsCertificateThenTicketThroughTunnel() throws Exception {
        // After this call, server.paths holds every request made during the code step, in order.
        codeStepWithVpnAnswer(Activity.RESULT_OK); // the user allows the VPN connection

        assertEquals("TICKET-1", Host.ticket);
        // The tunnel status read from SPVPNClient must be 2 once the user has allowed the
        // connection.
        assertEquals(2, SPVPNClient.getTunnelStatus().status);
        // indexOf finds each request by its path wherever it fell in the sequence, and the same
        // index picks its form.
        Map<String, String> apply = server.forms.get(server.paths.indexOf("/IdealMobileAuthService/AuthSMSCodeAndApplyCert"));
        assertEquals("123456", apply.get("smsCode"));
        Map<String, String> auth = server.forms.get(server.paths.indexOf("/IdealMobileAuthService/AuthPwdAndCert"));
        assertEquals("zhangsan", auth.get("account"));
        assertEquals("secret", auth.get("password"));
        // authData decrypts to the device serial followed by '|' and further fields, which this
        // check leaves unread.
        assertTrue(SdkTestSupport.decrypt(auth.get("authData")).startsWith(SdkTestSupport.deviceSerial(app) + "|"));
    }

    @Test
    public void phoneNumberStartingWith17GetsItsSmsCode() throws Exception {
        // With loginType 2 Host shows the ID-number, phone and name fields filled below.
        Host host = Robolectric.buildActivity(Host.class, new Intent(app, Host.class).putExtra("loginType", 2)).setup().get();
        ((EditText) host.findViewById(R.id.id_four_number)).setText("110101199003074514");
        ((EditText) host.findViewById(R.id.et_phone_num)).setText("17712345678");
        ((EditText) host.findViewById(R.id.china_name)).setText("张三");

        // Clicking the count-down view asks for the code, and the loop waits until the server has
        // recorded a form. The asserts then require exactly one request, to the SMS code path,
        // with the phone number as the account.
        host.findViewById(R.id.tv_count_down).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (server.forms.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(Collections.singletonList("/IdealMobileAuthService/AuthPwdAndReqSMSCode"), server.paths);
        assertEquals("17712345678", server.forms.get(0).get("account"));
    }

    @Test
    public void decliningTheVpnPromptReportsFailure() throws Exception {
        SPVPNClient.stopTunnel(); // no tunnel up yet, so the VPN prompt comes
        codeStepWithVpnAnswer(Activity.RESULT_CANCELED); // the user declines the VPN connection

        // This is the failure the SDK reports when the tunnel cannot be set up, and no ticket may
        // follow it.
        assertEquals("安全链路建立失败", Host.failure);
        assertEquals(null, Host.ticket);
    }

    @Test
    public void certificateAppliedAgainByPhoneEndsTheAskToApplyAgain() throws Exception {
        // every PIN try was used up, so the user applies for a new certificate by phone
        com.quanorex.utils.SPUtil.getInstance(app).setIntItem("inputPinAccount", 0);
        // The phone code step applies for a certificate, so the server must answer that request
        // with a credential.
        server.routes.put("AuthSMSCodeAndApplyCert", SDKBaseActivityTest::issueCredential);
        Host phone = Robolectric.buildActivity(Host.class, new Intent(app, Host.class).putExtra("loginType", 2)).setup().get();
        ((EditText) phone.findViewById(R.id.et_phone_num)).setText("13812345678");
        ((EditText) phone.findViewById(R.id.et_sm_code)).setText("123456");

        phone.findViewById(R.id.step).performClick();
        // The screen expected next carries loginType 5, and peeking leaves its intent queued.
        Intent pinScreen = awaitStartedActivity(phone);
        assertNotNull("no PIN screen started", pinScreen);
        assertEquals(5, pinScreen.getIntExtra("loginType", -1));

        // A fresh Host with loginType 6 is built but not yet set up, so that its theme can be set
        // first.
        ActivityController<Host> certLogin = Robolectric.buildActivity(Host.class, new Intent(app, Host.class).putExtra("loginType", 6));
        // AppCompat's AlertDialog needs an AppCompat theme, so the theme goes in before setup runs
        // onCreate, which could show such a dialog.
        certLogin.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar); // the app's host screen's theme
        certLogin.setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Any support-library AlertDialog shown during setup fails the test, while other dialog
        // types are allowed.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("asked to apply again", shown instanceof android.support.v7.app.AlertDialog);
        }
    }

    /** Sends the SMS code of zhangsan's name log-in and answers the VPN prompt with vpnAnswer. */
    private void codeStepWithVpnAnswer(int vpnAnswer) throws Exception {
        // Both the certificate request and the ticket request get handlers. The first issues a
        // credential for the submitted key; the second returns an encrypted VPN credential string
        // and the ticket TICKET-1.
        server.routes.put("AuthSMSCodeAndApplyCert", SDKBaseActivityTest::issueCredential);
        server.routes.put("AuthPwdAndCert", form -> {
            try {
                return "{\"status\":\"0\",\"data\":{\"vpnKey\":\"" + SdkTestSupport.encrypt("vpnuser&vpnpwd")
                        + "\",\"authTicket\":\"TICKET-1\"}}";
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Intent codeScreen = new Intent(app, Host.class)
                .putExtra("loginType", 1)
                .putExtra(StaticParameter.TRANSMIT_ACCOUNT, "zhangsan")
                .putExtra(StaticParameter.TRANSMIT_PASSWORD, "secret");
        // Starting Host with the intent the password step would send skips that step.
        Host host = Robolectric.buildActivity(Host.class, codeScreen).setup().get();
        ((EditText) host.findViewById(R.id.et_sm_code)).setText("123456");

        ((Button) host.findViewById(R.id.bt_step)).performClick();
        // Polls for up to ten seconds until the login callback has reported either success or
        // failure.
        long end = System.currentTimeMillis() + 10000;
        while (Host.ticket == null && Host.failure == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivityForResult removes what it returns, so each started-for-result
            // request is seen once. The one with request code 36010 gets vpnAnswer as its result
            // code, and any others are dropped.
            ShadowActivity.IntentForResult consent = shadowOf(host).getNextStartedActivityForResult();
            if (consent != null && consent.requestCode == 36010) {
                shadowOf(host).receiveResult(consent.intent, vpnAnswer, null);
            }
            Thread.sleep(20);
        }
    }

    /** The auth server's answer to a certificate application: a certificate for the device key. */
    private static String issueCredential(Map<String, String> form) {
        try {
            // bindKey recovers the device public key from the applyData the SDK sent, and the
            // certificate is made for the submitted account and that key.
            PublicKey key = SdkTestSupport.bindKey(form.get("applyData"));
            String cert = SdkTestSupport.certificate(form.get("account"), key);
            // The reply wraps the credential under data.certData with status 0.
            return "{\"status\":\"0\",\"data\":{\"certData\":\"" + SdkTestSupport.credential(cert, key) + "\"}}";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the screen starts another one or the request has been answered for a while. */
    private Intent awaitStartedActivity(Host host) throws InterruptedException {
        // Polls every 20 ms for up to five seconds and returns null on timeout, which the callers
        // turn into an assertNotNull failure.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Unlike getNextStartedActivity, peek leaves the intent queued, so a later check still
            // sees it.
            Intent next = shadowOf(host).peekNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
