/*
 * Backend replacement: stands in for the app's HTTP backend, which can't be had. A small HTTP
 * server (JDK com.sun.net.httpserver) on 127.0.0.1 that speaks the app's protocol: JSON bodies,
 * wrapped as {"easkEncryptType":"2","easkEncryptData":AES(json)} with the contact key of
 * com.ralreno.backend.Keys, form fields or query strings; plain JSON replies. Its data live in
 * memory, seeded from a data file (stubs/backend-data.json, or the system property
 * "yiwen.backend.data"). Endpoints are matched by the end of the path, so the province/city
 * prefixes that Api.changeUrl adds make no difference.
 *
 * Start: in-process with Backend.start(port) (0 picks a free port), then pointAppHere() sets the
 * settings that the app reads (yiwen.backend.host/port/scheme); or from the command line:
 * java com.ralreno.backend.Backend [port] [data file], which prints the address it listens on.
 */
package com.ralreno.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Backend {

    /** One endpoint: the request's fields (decrypted) in, the reply out. */
    public interface Handler {
        JSONObject handle(JSONObject params) throws Exception;
    }

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
    /** token -> user */
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<String, JSONObject>();
    private final Map<String, JSONObject> lastRequests = new ConcurrentHashMap<String, JSONObject>();
    private final CopyOnWriteArrayList<JSONObject> loginLog = new CopyOnWriteArrayList<JSONObject>();
    /** staff id -> the last SMS code sent */
    final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    /** staff id -> the device resource of the account's last log-in */
    private final Map<String, String> signedIn = new ConcurrentHashMap<String, String>();
    /** single log-in ticket -> user (issued by MineEndpoints' auth server, taken once by unifiedLogin) */
    final Map<String, JSONObject> tickets = new ConcurrentHashMap<String, JSONObject>();

    private Backend(int port, JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        addRoutes();
        server.start();
    }

    public static Backend start(int port) throws IOException {
        return start(port, new File(System.getProperty("yiwen.backend.data", "stubs/backend-data.json")));
    }

    public static Backend start(int port, File dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        return new Backend(port, JSON.parseObject(text));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("yiwen.backend.port", 18060);
        Backend backend = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println("backend listening on " + backend.url());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Sets the settings the app reads its backend address from (see imsdk.data.AccoutData). */
    public void pointAppHere() {
        System.setProperty("yiwen.backend.scheme", "http");
        System.setProperty("yiwen.backend.host", "127.0.0.1");
        System.setProperty("yiwen.backend.port", String.valueOf(port()));
    }

    public void stop() {
        server.stop(0);
    }

    /** The fields of the last request to the endpoint ending in suffix, or null. */
    public JSONObject lastRequest(String suffix) {
        return lastRequests.get(suffix);
    }

    /** The SMS code last sent to the user with this user name, staff id or mobile, or null. */
    public String smsCode(String user) {
        JSONObject u = findUser(user);
        return u == null ? null : smsCodes.get(u.getString("staff_id"));
    }

    public JSONObject data() {
        return data;
    }

    /** Serves the raw HTTP exchanges of the paths that start with path (file upload and download). */
    public void context(String path, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** Adds or replaces the endpoint whose path ends in suffix. */
    public synchronized void route(String suffix, Handler handler) {
        routes.put(suffix, handler);
    }

    // ---------------------------------------------------------------- endpoints

    private void addRoutes() {
        route("nationalService/showNetWorkTest", p -> reply("0", "外网"));
        route("nationalService/unifiedLogin", this::login);
        route("nationalService/smsyzm", p -> {
            JSONObject u = findUser(p.getString("mobile"));
            if (u == null) {
                return reply("1", "用户不存在");
            }
            // No SMS gateway here: the code is kept, and printed as the text message would say.
            String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
            smsCodes.put(u.getString("staff_id"), code);
            System.out.println("SMS to " + u.getString("mobile") + ": 验证码 " + code);
            return reply("0", "验证码已发送");
        });
        route("nationalService/checkyzm", p -> {
            JSONObject u = findUser(p.getString("mobile"));
            String code = u == null ? null : smsCodes.get(u.getString("staff_id"));
            if (code == null || !code.equals(p.getString("yzm"))) {
                return reply("1", "验证码错误");
            }
            smsCodes.remove(u.getString("staff_id"));
            return reply("0", "");
        });
        route("tokenservice/qrytoken", this::token);
        route("outsysservice/getclientupdate", this::clientUpdate);
        route("outsysservice/checkTheVersionUpdate", this::versionReply);
        route("outsysservice/reportDevice", this::versionReply);
        context("/apk/", this::download);
        route("systemconfigservice/getFunctionConf", p -> {
            if (user(p) == null) {
                return upperReply("0014", "登录已失效");
            }
            JSONObject r = upperReply("0", "");
            r.put("FUNCTION_MAP", data.getJSONObject("functionConf"));
            return r;
        });
        route("staffservice/qrystaffroles", p -> {
            JSONObject u = user(p);
            if (u == null) {
                return reply("0014", "登录已失效");
            }
            // the staff asked for (by staff id or mobile); the signed-in user when none is named
            JSONObject target = p.getString("target_staff_id") == null ? u : findUser(p.getString("target_staff_id"));
            if (target == null) {
                return reply("1", "没有该员工");
            }
            JSONObject r = reply("0", "");
            r.putAll(target.getJSONObject("roles"));
            r.put("isContact", contacts(u).contains(target.getString("mobile")) ? "1" : "0");
            r.put("current_date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            return r;
        });
        route("staffservice/qryStaffInfo", p -> {
            if (user(p) == null) {
                return upperReply("0014", "登录已失效");
            }
            JSONObject u = findUser(p.getString("expert_staff_id"));
            if (u == null) {
                return upperReply("1", "没有该员工");
            }
            JSONObject r = upperReply("0", "");
            r.putAll(u.getJSONObject("staffInfo"));
            return r;
        });
        route("staffservice/loginlog", p -> {
            JSONObject u = user(p);
            if (u == null) {
                return reply("0014", "登录已失效");
            }
            JSONObject entry = new JSONObject();
            entry.put("staff_id", u.getString("staff_id"));
            entry.put("time", System.currentTimeMillis());
            loginLog.add(entry);
            return reply("0", "");
        });
        route("contact!showAddress", this::orgTree);
        route("questionservice/newquestion", this::newQuestion);
        route("questionservice/qryquestionlist", this::questionList);
        route("workservice/signInReject", this::signInReject);
        context("/jk/oncon-service/token2", this::downloadToken);
        route("numberScale/qryAllNumScales", p -> scales(p, null, false));
        route("support/qryAllNumScales", p -> scales(p, null, true));
        route("numberScale/qryAllScaleByGroup", p -> scales(p, p.getString("group_id"), false));
        route("support/qryAllScaleByGroup", p -> scales(p, p.getString("group_id"), true));
        route("outsysservice/querystaffid", p -> {
            if (user(p) == null) {
                return reply("0014", "登录已失效");
            }
            JSONArray ids = new JSONArray();
            JSONArray phones = p.getJSONArray("im_phones");
            for (int i = 0; phones != null && i < phones.size(); i++) {
                JSONObject u = findUser(phones.getString(i));
                if (u != null) {
                    ids.add(u.getString("staff_id"));
                }
            }
            JSONObject r = reply("0", "");
            r.put("staff_ids", ids);
            return r;
        });
        route("m1_contact_imregstatus/v1.0", p -> {
            // the listed IM users that have an account here
            JSONArray registered = new JSONArray();
            JSONArray asked = p.getJSONArray("userlist");
            for (int i = 0; asked != null && i < asked.size(); i++) {
                JSONObject u = findUser(asked.getString(i));
                if (u != null && asked.getString(i).equals(u.getString("im_username"))) {
                    registered.add(asked.getString(i));
                }
            }
            JSONObject r = answer(p, "0");
            r.put("userlist", registered);
            return r;
        });
        HomeEndpoints.install(this);
        ExpertEndpoints.install(this);
        CommunityEndpoints.install(this);
        FileEndpoints.install(this);
        MineEndpoints.install(this);
        ImEndpoints.install(this);
    }

    /** Stores a question raised by the session's user, for the staff member it is sent to. */
    private synchronized JSONObject newQuestion(JSONObject p) {
        JSONObject u = user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        JSONArray questions = data.getJSONArray("questions");
        String id = String.valueOf(1000 + questions.size() + 1);
        JSONObject handler = findUser(p.getString("target_staff_id"));
        JSONObject q = new JSONObject(true);
        q.put("QUESTION_ID", id);
        q.put("SERIAL_NO", "Q" + id);
        q.put("TITLE", p.getString("question_title"));
        q.put("CONTENT", p.getString("question_content"));
        q.put("IS_URGENT", p.getString("is_urgent") == null ? "0" : p.getString("is_urgent"));
        q.put("CREATE_TIME", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        q.put("QUESTION_STATUS", "0");
        q.put("CREATOR_STAFF_ID", u.getString("staff_id"));
        q.put("SP_NAME", u.getString("name"));
        q.put("CURRENT_HANDLER_ID", handler == null ? "" : handler.getString("mobile"));
        q.put("CURRENT_HANDLER_NAME", handler == null ? "" : handler.getString("name"));
        q.put("HANDLER_STAFF_ID", handler == null ? "" : handler.getString("staff_id"));
        q.put("IM_GROUP_ID", "q" + id);
        q.put("ROB_STATE", "0");
        q.put("HANGUP_STATUS", "0");
        questions.add(q);
        JSONObject r = reply("0", "提交成功");
        r.put("question_id", id);
        r.put("question_busi_id", "Q" + id);
        r.put("eq_groupid", "q" + id);
        r.put("eq_dispatcher", q.getString("CURRENT_HANDLER_ID"));
        r.put("eq_qno", "Q" + id);
        return r;
    }

    /**
     * The stored questions of the session's user, newest first: qry_type "1" those sent to them,
     * otherwise those they raised; filtered by question_status when given, and cut to the rows
     * start_record_index to end_record_index (from 1); count is the number before the cut.
     */
    private synchronized JSONObject questionList(JSONObject p) {
        JSONObject u = user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        String who = "1".equals(p.getString("qry_type")) ? "HANDLER_STAFF_ID" : "CREATOR_STAFF_ID";
        String status = p.getString("question_status");
        JSONArray found = new JSONArray();
        JSONArray questions = data.getJSONArray("questions");
        for (int i = questions.size() - 1; i >= 0; i--) {
            JSONObject q = questions.getJSONObject(i);
            if (u.getString("staff_id").equals(q.getString(who))
                    && (status == null || status.equals(q.getString("QUESTION_STATUS")))) {
                found.add(q);
            }
        }
        int from = Math.max(0, parse(p.getString("start_record_index"), 1) - 1);
        int to = Math.min(found.size(), parse(p.getString("end_record_index"), found.size()));
        JSONArray page = new JSONArray();
        for (int i = from; i < to; i++) {
            page.add(found.get(i));
        }
        JSONObject r = reply("0", "");
        r.put("count", String.valueOf(found.size()));
        r.put("questions", page);
        return r;
    }

    /**
     * The list type of each question group of the session's user (all, or the one group_id):
     * "0" raised by them, "4" sent to them and not taken yet, "5" taken. Support groups
     * ("yiwen_8_..."), asked for under support/, are listed as "9" raised and "11" handled.
     */
    private synchronized JSONObject scales(JSONObject p, String group, boolean support) {
        JSONObject u = user(p);
        if (u == null) {
            return upperReply("0014", "登录已失效");
        }
        JSONArray result = new JSONArray();
        JSONArray questions = data.getJSONArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            JSONObject q = questions.getJSONObject(i);
            String gid = String.valueOf(q.getString("IM_GROUP_ID"));
            boolean raised = u.getString("staff_id").equals(q.getString("CREATOR_STAFF_ID"));
            boolean handled = u.getString("staff_id").equals(q.getString("HANDLER_STAFF_ID"));
            if ((raised || handled) && support == gid.startsWith("yiwen_8_") && (group == null || group.equals(gid))) {
                JSONObject row = new JSONObject(true);
                row.put("GROUP_ID", gid);
                row.put("QUESTION_ID", q.getString("QUESTION_ID"));
                row.put("LIST_TYPE", raised ? (support ? "9" : "0") : support ? "11" : "0".equals(q.getString("QUESTION_STATUS")) ? "4" : "5");
                result.add(row);
            }
        }
        JSONObject r = upperReply("0", "");
        r.put("COUNT", result.size());
        r.put("RESULT", result);
        return r;
    }

    private static int parse(String text, int def) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return def;
        }
    }

    /** Password check against the stored users; the password comes AES-encrypted when encrypt is "1". */
    private JSONObject login(JSONObject p) throws Exception {
        JSONObject u = findUser(p.getString("username"));
        String password = p.getString("password");
        if ("1".equals(p.getString("encrypt"))) {
            password = decrypt(password, Keys.get("aesContactPassword"));
        }
        if ("1".equals(p.getString("is_sdk"))) {
            // single log-in: the SDK's ticket stands for the name and password
            u = p.getString("sdk_message") == null ? null : tickets.remove(p.getString("sdk_message"));
            password = u == null ? null : u.getString("password");
        }
        if (u == null || password == null || !password.equals(u.getString("password"))) {
            return reply("1", "用户名或密码错误");
        }
        JSONObject r = reply("0", "登录成功");
        r.put("username", u.getString("username"));
        r.put("staff_id", u.getString("staff_id"));
        r.put("provinceCode", u.getString("provinceCode"));
        r.put("mobile", u.getString("mobile"));
        r.put("nickname", u.getString("name"));
        r.put("im_username", u.getString("im_username"));
        r.put("im_pwd", encrypt(u.getString("im_password"), Keys.get("aesPassword")));
        r.put("sip_username", u.getString("sip_username"));
        r.put("sip_pwd", encrypt(u.getString("sip_password"), Keys.get("aesPassword")));
        r.put("labels", u.getString("labels"));
        r.put("isUploadImg", photo(u) == null ? "0" : "1");
        // the stored password's digest, in the form the token request sends it
        byte[] md5 = MessageDigest.getInstance("MD5").digest(u.getString("password").getBytes(StandardCharsets.UTF_8));
        r.put("PWD_MD5", "{MD5}" + Base64.getEncoder().encodeToString(md5));
        return r;
    }

    /** A session token for the staff member whose password ("{MD5}" + Base64 MD5) matches. */
    private JSONObject token(JSONObject p) throws Exception {
        JSONObject u = findUser(p.getString("staff_id"));
        if (u == null) {
            return reply("1", "没有该员工");
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(u.getString("password").getBytes(StandardCharsets.UTF_8));
        if (!("{MD5}" + Base64.getEncoder().encodeToString(md5)).equals(p.getString("password"))) {
            return reply("1", "密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u);
        JSONObject r = reply("0", "");
        r.put("token", token);
        return r;
    }

    /** The org and special trees of a city, AES-encrypted; sent only when newer than lasttime. */
    private JSONObject orgTree(JSONObject p) {
        JSONObject result = new JSONObject();
        result.put("status", "0");
        JSONObject org = data.getJSONObject("org").getJSONObject(p.getString("group_id"));
        if (user(p) == null || org == null) {
            result.put("lasttime", p.getString("lasttime"));
            result.put("is_update", "N");
        } else {
            String last = org.getString("lasttime");
            String since = p.getString("lasttime");
            boolean newer = since == null || since.length() == 0 || last.compareTo(since) > 0;
            result.put("lasttime", last);
            result.put("is_update", newer ? "Y" : "N");
            if (newer) {
                String key = Keys.get("aesContactPassword");
                result.put("deptTree", encrypt(org.getJSONArray("deptTree").toJSONString(), key));
                result.put("specialTree", encrypt(org.getJSONArray("specialTree").toJSONString(), key));
            }
        }
        JSONObject r = reply("0", "");
        r.put("result", result);
        return r;
    }

    /**
     * The stored update record for a region: of "updates", the one for the province (and the
     * city, where the record names one); null when the region has none.
     */
    private JSONObject updateFor(String province, String city) {
        JSONArray updates = data.getJSONArray("updates");
        for (int i = 0; updates != null && i < updates.size(); i++) {
            JSONObject rec = updates.getJSONObject(i);
            String recCity = rec.getString("city");
            if (rec.getString("province").equalsIgnoreCase(String.valueOf(province))
                    && (recCity == null || recCity.isEmpty() || recCity.equals(city))) {
                return rec;
            }
        }
        return null;
    }

    /**
     * Whether the user's region has an update of its own (isupdate "1"), and whether that is
     * released on the region's own address (isrelease, province, city).
     */
    private JSONObject clientUpdate(JSONObject p) {
        JSONObject u = user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        JSONObject rec = updateFor(u.getString("provinceCode"), u.getString("city_id"));
        JSONObject r = reply("0", "");
        r.put("isupdate", rec == null ? "0" : "1");
        r.put("isrelease", rec == null ? "0" : rec.getString("isrelease"));
        r.put("province", rec == null ? "" : rec.getString("province"));
        r.put("city", rec == null || rec.getString("city") == null ? "" : rec.getString("city"));
        return r;
    }

    /**
     * The release for the province asked (its update record, else the general one, "version").
     * A URL without a scheme is a package this server gives out under /apk/, named on the app's
     * update host token.
     */
    private JSONObject versionReply(JSONObject p) {
        JSONObject u = user(p);
        JSONObject rec = updateFor(p.getString("provinces"), u == null ? null : u.getString("city_id"));
        JSONObject r = upperReply("0", "");
        for (String k : new String[] { "VERSION", "FORCE_VERSION", "CONTENT", "URL", "IS_ROLLBACK", "DATE" }) {
            r.put(k, (rec == null ? data.getJSONObject("version") : rec).getString(k));
        }
        String url = r.getString("URL");
        if (url != null && !url.isEmpty() && !url.contains("://")) {
            r.put("URL", "http://update.service.example:" + port() + "/" + url);
        }
        return r;
    }

    /**
     * A package named by a stored release (/apk/<name>): the app's own package as the build
     * makes it (setting yiwen.backend.apk, default target/resources.ap_).
     */
    private void download(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        boolean known = path.equals(data.getJSONObject("version").getString("URL"));
        JSONArray updates = data.getJSONArray("updates");
        for (int i = 0; updates != null && i < updates.size(); i++) {
            known |= path.equals(updates.getJSONObject(i).getString("URL"));
        }
        File apk = new File(System.getProperty("yiwen.backend.apk", "target/resources.ap_"));
        byte[] out = known && apk.isFile() ? Files.readAllBytes(apk.toPath()) : new byte[0];
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(out.length == 0 ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * A log-in of the session's account from the device resource: the account's session on
     * another device, the one that signed in before, is put out with the notice type 1004
     * subtype 1 (its bizid the new device) from system account 900, through the IM server's
     * HTTP notice API (settings yiwen.im.host, default 127.0.0.1, and yiwen.im.http.port, 5280).
     */
    private JSONObject signInReject(JSONObject p) {
        JSONObject u = user(p);
        String resource = p.getString("resource");
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        if (resource == null || resource.isEmpty()) {
            return reply("1", "缺少设备标识");
        }
        String before = signedIn.put(u.getString("staff_id"), resource);
        if (before != null && !before.equals(resource)) {
            String body = "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=1004|||subtype=1|||bizid=" + resource
                    + "|||title=账号在其他设备登录";
            try {
                java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL("http://"
                        + System.getProperty("yiwen.im.host", "127.0.0.1") + ":" + Integer.getInteger("yiwen.im.http.port", 5280)
                        + "/oncon/notice").openConnection();
                http.setDoOutput(true);
                try (OutputStream out = http.getOutputStream()) {
                    out.write(("from=900&to=" + java.net.URLEncoder.encode(u.getString("im_username"), "UTF-8") + "&resource="
                            + java.net.URLEncoder.encode(before, "UTF-8") + "&body=" + java.net.URLEncoder.encode(body, "UTF-8"))
                            .getBytes(StandardCharsets.UTF_8));
                }
                // 404: that session is no longer online, so there is no one to put out
                http.getResponseCode();
            } catch (IOException e) {
                // the IM server is down: the log-in stands, the earlier session is not told
                System.out.println("signInReject: no notice to " + u.getString("im_username") + ": " + e);
            }
        }
        return reply("0", "");
    }

    /**
     * The file service's access token: the form is signed (SHA-1 of the sorted fields and the
     * client secret) by the client whose id and secret are the settings shared through Keys;
     * the reply is the token JSON, AES-encrypted with the secret's first 16 characters.
     */
    private void downloadToken(HttpExchange ex) throws IOException {
        Map<String, String> p = form(read(ex.getRequestBody()));
        String secret = Keys.get("proClientSecret");
        java.util.List<String> fields = new java.util.ArrayList<String>();
        for (String k : new String[] { "grant_type", "client_id", "client_secret", "signature_code", "ts" }) {
            fields.add(k + "=" + p.get(k));
        }
        java.util.Collections.sort(fields);
        StringBuilder hex = new StringBuilder();
        try {
            for (byte x : MessageDigest.getInstance("SHA-1").digest((String.join("", fields) + secret).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        byte[] out = new byte[0];
        if (Keys.get("proClientId").equals(p.get("client_id")) && hex.toString().equals(p.get("sign"))) {
            JSONObject t = new JSONObject(true);
            t.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            t.put("expires_in", 7200);
            out = ("access_token:" + encrypt(t.toJSONString(), secret.substring(0, 16))).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(out.length == 0 ? 403 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Ends the session of the token; false when there was none. */
    public boolean endSession(String token) {
        return token != null && sessions.remove(token) != null;
    }

    /** A reply to a request of the "m1_" protocol: its id and type come back with the status. */
    public static JSONObject answer(JSONObject p, String status) {
        JSONObject r = reply(status, "");
        r.put("id", p.getString("id"));
        r.put("type", p.getString("type"));
        r.put("action", "response");
        return r;
    }

    /** The mobiles of the user's top contacts (data "mine", "topContacts", by staff id). */
    public JSONArray contacts(JSONObject u) {
        JSONObject all = mine("topContacts");
        if (all.getJSONArray(u.getString("staff_id")) == null) {
            all.put(u.getString("staff_id"), new JSONArray());
        }
        return all.getJSONArray(u.getString("staff_id"));
    }

    /** The user's stored head picture (data "mine", "photos", by staff id), or null. */
    public JSONObject photo(JSONObject u) {
        return mine("photos").getJSONObject(u.getString("staff_id"));
    }

    /** The part of the "mine" store under key, made when missing. */
    public synchronized JSONObject mine(String key) {
        if (data.getJSONObject("mine") == null) {
            data.put("mine", new JSONObject());
        }
        if (data.getJSONObject("mine").getJSONObject(key) == null) {
            data.getJSONObject("mine").put(key, new JSONObject());
        }
        return data.getJSONObject("mine").getJSONObject(key);
    }

    /** The user's role for the support views: staff_role and isFrontLine as stored with the user. */
    public JSONObject staffRole(JSONObject p) {
        JSONObject u = user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        JSONObject r = reply("0", "");
        r.put("staff_role", u.getString("staff_role"));
        r.put("isFrontLine", u.getString("isFrontLine"));
        return r;
    }

    /** The user of the request's session token, or null. */
    public JSONObject user(JSONObject p) {
        String token = p.getString("token");
        return token == null ? null : sessions.get(token);
    }

    /** The stored user whose user name, staff id or mobile is key. */
    public JSONObject findUser(String key) {
        if (key == null) {
            return null;
        }
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.size(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (key.equalsIgnoreCase(u.getString("username")) || key.equals(u.getString("staff_id"))
                    || key.equals(u.getString("mobile"))) {
                return u;
            }
        }
        return null;
    }

    public static JSONObject reply(String status, String desc) {
        JSONObject r = new JSONObject(true);
        r.put("status", status);
        r.put("desc", desc);
        return r;
    }

    public static JSONObject upperReply(String status, String desc) {
        JSONObject r = new JSONObject(true);
        r.put("STATUS", status);
        r.put("DESC", desc);
        return r;
    }

    /** AES/ECB/PKCS5 with the UTF-8 key, Base64 text: the app's request encoding. */
    public static String encrypt(String text, String key) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The reverse of encrypt; null when the text does not decrypt with the key. */
    public static String decrypt(String text, String key) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Handler handler = null;
        String suffix = null;
        synchronized (this) {
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                if (path.endsWith("/" + e.getKey())) {
                    handler = e.getValue();
                    suffix = e.getKey();
                }
            }
        }
        int code = 200;
        String body;
        try {
            if (handler == null) {
                code = 404;
                body = reply("1", "no such service: " + path).toJSONString();
            } else {
                JSONObject params = params(ex);
                lastRequests.put(suffix, params);
                body = handler.handle(params).toJSONString();
            }
        } catch (Exception e) {
            code = 500;
            body = reply("1", String.valueOf(e)).toJSONString();
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** Query fields, then the body: JSON (decrypted when wrapped) or form fields. */
    private static JSONObject params(HttpExchange ex) throws IOException {
        JSONObject params = new JSONObject();
        params.putAll(form(ex.getRequestURI().getRawQuery()));
        String text = read(ex.getRequestBody()).trim();
        if (text.startsWith("{")) {
            JSONObject json = JSON.parseObject(text);
            if ("2".equals(json.getString("easkEncryptType"))) {
                String plain = decrypt(json.getString("easkEncryptData"), Keys.get("aesContactPassword"));
                if (plain == null) {
                    throw new IOException("request does not decrypt");
                }
                json = JSON.parseObject(plain);
            }
            params.putAll(json);
        } else if (text.length() > 0) {
            params.putAll(form(text));
        }
        return params;
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (text == null || text.length() == 0) {
            return map;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }
}
