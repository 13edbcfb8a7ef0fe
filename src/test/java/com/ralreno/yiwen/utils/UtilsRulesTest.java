/*
 * Checks small helpers one at a time. They are request encryption against a fixed ciphertext,
 * reversible encoding of stored account values, a file cache of lists, the password rule, percent
 * formatting, chat previews and display text, and the multipart body of a file upload. For the
 * upload, a local HTTP server records exactly what it receives. Incoming chat messages are built
 * by the received helper, which puts the extension header in front of a "|||"-separated key=value
 * body, the form parseMsgBody reads.
 */
package com.ralreno.yiwen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppMessage.SourceType;
import com.ralreno.imsdk.core.OnconIMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Rules the requests, the stored account, the cached org tree, the log-in and home screens and the chat texts rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    /**
     * Sixteen characters long, which is the key size AES-128 takes.
     */
    private static final String KEY = "LocalContactK016";
    /** AES-128-ECB, PKCS#5, of the JSON below under KEY, as openssl gives it. */
    private static final String CIPHER = "iZWzU7yhbyx3rJSMrq5Oj3gfywC1m7Z+Xzj5HmD7Vks=";
    /**
     * The plaintext behind CIPHER, so changing either one means changing both.
     */
    private static final String JSON = "{\"user\":\"13800000001\"}";
    /**
     * Header that parseMsgBody expects in front of the fields. Each test body follows it directly.
     */
    private static final String EXT = "m1_extend_msg@@@ralreno-oncon@@@v1.0|||";

    /**
     * Every test message comes from one fixed sender. That number is what a preview falls back to
     * when no names are cached, as the type=6 case shows.
     */
    private static SIXmppMessage received(String body) {
        SIXmppMessage m = new SIXmppMessage();
        m.setFrom("13900000001");
        m.setSourceType(SourceType.RECEIVE_MESSAGE);
        OnconIMMessage.parseMsgBody(m, EXT + body);
        return m;
    }

    @Test
    public void requestEncryptionIsPlainAesInBase64BothWays() {
        // The exact match needs encrypt to give the same output every time for the same key and
        // text. Both decrypt and decrypt_Base64 must accept that same Base64 text.
        assertEquals(CIPHER, AESEncrypt.encrypt(JSON, KEY));
        assertEquals(JSON, AESEncrypt.decrypt(CIPHER, KEY));
        assertEquals(JSON, AESEncrypt.decrypt_Base64(CIPHER, KEY));
    }

    @Test
    public void storedAccountValuesComeBackAndOldPlainValuesStay() {
        // encodingCanDecode must change the value and decoding must undo it. Decoding a value that
        // was never encoded returns it unchanged, so values kept in plain form still read back.
        String stored = Encoding.encodingCanDecode("13800000001");
        assertNotEquals("13800000001", stored);
        assertEquals("13800000001", Encoding.decoding(stored));
        assertEquals("plain-old-value", Encoding.decoding("plain-old-value"));
    }

    @Test
    public void cachedListsComeBackUntilRemoved() {
        ArrayList<String> tree = new ArrayList<String>(Arrays.asList("dept1", "dept2"));
        Context ctx = RuntimeEnvironment.getApplication();
        // saveObject reports true on success, and readObject returns an equal list under the same
        // key. After removeDataCache, the same key reads null.
        assertTrue(FriendCircleCacheUtil.saveObject(tree, "Orgkey_city/1", ctx));
        assertEquals(tree, FriendCircleCacheUtil.readObject("Orgkey_city/1", ctx));
        FriendCircleCacheUtil.removeDataCache("Orgkey_city/1", ctx);
        assertNull(FriendCircleCacheUtil.readObject("Orgkey_city/1", ctx));
    }

    @Test
    public void passwordNeedsThreeKindsOfCharacters() {
        // Cases by kind: "abcdefgh12" has only lower case and digits, so false. "Abcdefg12" has
        // upper, lower and digits, so true. "abcd!efg1" has lower, a symbol and digits, so true.
        // "ABCDEFGH!" has only upper and a symbol, so false.
        assertFalse(StringUtils2.isSuit("abcdefgh12"));
        assertTrue(StringUtils2.isSuit("Abcdefg12"));
        assertTrue(StringUtils2.isSuit("abcd!efg1"));
        assertFalse(StringUtils2.isSuit("ABCDEFGH!"));
    }

    @Test
    public void ratesShowWithTheGivenDecimals() {
        // "95.666%" is rounded to one decimal as "95.7%". Because 0.8 * 100 + "%" is the text
        // "80.0%", that input keeps its one decimal. An empty string gives "0.0%" instead of an
        // error.
        assertEquals("95.7%", StringUtils2.percentString("95.666%", 1));
        assertEquals("80.0%", StringUtils2.percentString(0.8 * 100 + "%", 1));
        assertEquals("0.0%", StringUtils2.percentString("", 1));
    }

    /**
     * With no names cached, subtype 54's brief puts an empty quoted name in front of its fixed
     * sentence. Subtype 53 gives a fixed sentence that leaves out the expert's number, and type 6
     * falls back to the sender's number.
     */
    @Test
    public void messagePreviewsNeedNoSenderNameNorCachedNames() {
        // no "userinfo" names have been cached yet
        assertEquals("\"\"已处理完毕，请确认并结案。", IMUtil.getMessageBrief(received("type=1003|||subtype=54"), null, false));
        assertEquals("专家已进入讨论组", IMUtil.getMessageBrief(received("type=1003|||subtype=53|||expertsNo=13900000002"), null, false));
        assertEquals("13900000001", IMUtil.getMessageBrief(received("type=6"), null, false));
    }

    @Test
    public void chatRowsShowTheWholeTextAndEachStatesOwnWords() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Both formatters must show the whole text of a type 7 message and the same words for
        // subtype 54. The circle formatter names the operator field for a type 1006 message in
        // state 8, even with an empty message field.
        assertEquals("会议改到三点", IMMessageFormat.parseMessageForDisplay(ctx, received("type=7|||会议改到三点"), "").toString());
        assertEquals("会议改到三点", IMCircleMessageFormat.parseMessageForDisplay(ctx, received("type=7|||会议改到三点"), "").toString());
        assertEquals("\"\"已处理完毕，请确认并结案。", IMMessageFormat.parseMessageForDisplay(ctx, received("type=1003|||subtype=54"), "").toString());
        assertEquals("\"\"已处理完毕，请确认并结案。", IMCircleMessageFormat.parseMessageForDisplay(ctx, received("type=1003|||subtype=54"), "").toString());
        assertEquals("王五评价了当前项目", IMCircleMessageFormat.parseMessageForDisplay(ctx, received("type=1006|||state=8|||operator=王五|||message="), "").toString());
        // a ticket passed round without words of its own names whom it went to
        assertTrue(IMMessageFormat.parseMessageForDisplay(ctx, received("type=1001|||subtype=51|||state=91|||qno=Q1|||chiefexpert=13900000002"), "").toString()
                .endsWith("传阅工单Q1至13900000002"));
    }

    @Test
    public void ticketStatusRowsBreakLinesWhereTheTextDoes() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The message field holds a real newline, and both formatters must keep it in the row's
        // text instead of flattening it.
        String status = "type=1001|||subtype=51|||state=0|||bizid=q1|||message=已受理\n请等待";
        // With these mostly null or empty arguments, parseMsgView returns a TextView for a status
        // message, which the cast relies on.
        TextView row = (TextView) IMMessageFormat.parseMsgView(ctx, received(status), 0, null, true, false, null, null, null, "", null, "");
        assertEquals("已受理\n请等待", row.getText().toString());
        TextView circleRow = (TextView) IMCircleMessageFormat.parseMsgView(ctx, received(status), 0, null, true, false, null, null, null, "", null, "");
        assertEquals("已受理\n请等待", circleRow.getText().toString());
        // a duty-room notice without state or subtype shows no row
        assertNull(IMCircleMessageFormat.parseMsgView(ctx, received("type=1006|||operator=王五"), 0, null, true, false, null, null, null, "", null, ""));
    }

    @Test
    public void aFileUploadIsAFormWithTheFileAsItsPart() throws Exception {
        // Writes a small UTF-8 file in the app's cache folder so the upload has real bytes to
        // send.
        java.io.File plan = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.txt");
        java.nio.file.Files.write(plan.toPath(), "割接方案".getBytes("UTF-8"));
        // Holds the Content-Type header and the body as the server received them. They are read
        // only after the server has stopped.
        final String[] got = new String[2];
        // Port 0 lets the system pick a free port. getAddress reads it back to build the upload
        // URL.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", ex -> {
            got[0] = ex.getRequestHeaders().getFirst("Content-Type");
            got[1] = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            // The length 2 matches the "ok" reply. The test expects postWithFiles to return it
            // with a trailing newline.
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("ok".getBytes("UTF-8"));
            ex.close();
        });
        server.start();
        try {
            assertEquals("ok\n", new httpUpLoad().postWithFiles("http://127.0.0.1:" + server.getAddress().getPort(), "/upload", plan.getPath()));
        } finally {
            server.stop(0);
        }
        // The boundary is everything after "boundary=", which is nine characters. For example,
        // "multipart/form-data; boundary=XYZ" gives "XYZ".
        String boundary = got[0].substring(got[0].indexOf("boundary=") + 9);
        // One part only, named "file", with the file's own name, an octet-stream type, the raw
        // bytes and the closing boundary ending in two dashes. Any extra part or header breaks the
        // exact match.
        assertEquals("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"plan.txt\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n割接方案\r\n--" + boundary + "--\r\n", got[1]);
    }
}
