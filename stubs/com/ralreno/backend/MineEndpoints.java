/*
 * Part of the backend replacement (stand-in for the app's HTTP backend, which can't be had): the
 * endpoints of the log-in and "mine" part: logging out, the user's annual bills (data "mine",
 * seeded from backend-data.json), points and medals, top contacts, the rewards lists, head
 * pictures, the app's QR code (a QR image of its download page), and the security SDK's auth server that
 * the single log-in talks to (password or phone number with ID card and name, then an SMS code,
 * a certificate for the device key, the ticket that unifiedLogin then takes with is_sdk "1"; the
 * online check and automatic log-in of a stored credential, the app's security level, the
 * certificate check and the password reset). Real logic on the in-memory store of Backend: the
 * stored users, their SMS codes, ID card numbers ("mine"/"auth"), the tickets issued and the
 * machines each user is logged in on; a credential passes only when its certificate is this
 * server's and its signature checks. The SDK's 3DES key and IV are the settings msa.secstore.key /
 * msa.secstore.iv that the SDK's secret-store stand-in reads.
 */
package com.ralreno.backend;

import static com.ralreno.backend.Backend.reply;

import com.alibaba.fastjson.JSONObject;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class MineEndpoints {

    private final Backend b;
    private KeyPair ca;
    /** machine serial -> staff id of the user last logged in on it */
    private final java.util.Map<String, String> online = new java.util.concurrent.ConcurrentHashMap<String, String>();

    private MineEndpoints(Backend b) {
        this.b = b;
    }

    public static void install(Backend b) {
        MineEndpoints m = new MineEndpoints(b);
        b.route("workservice/exitSystem", m::exitSystem);
        b.route("billService/qryBillList", m::bills);
        b.route("staffservice/msErJfQExpert_info", m::medals);
        b.route("staffservice/addTopContact", p -> m.topContact(p, true));
        b.route("staffservice/delTopContact", p -> m.topContact(p, false));
        b.route("staffservice/myQuestionerReward", p -> m.rewards(p, true));
        b.route("staffservice/myExpertReward", p -> m.rewards(p, false));
        b.route("outsysservice/m1_contact_photo_upload", m::uploadPhoto);
        b.route("outsysservice/m1_contact_photo_isUpload", m::photoChanged);
        b.route("outsysservice/m1_contact_photo_query", m::photo);
        b.context("/AppStoreFrontier/resources/images/qrcode.png", m::qrCode);
        b.route("IdealMobileAuthService/AuthPwdAndReqSMSCode", m::passwordThenCode);
        b.route("IdealMobileAuthService/AuthSMSCodeAndApplyCert", p -> m.codeThenCertificate(p, "account"));
        b.route("IdealMobileAuthService/AuthPwdAndCert", m::ticket);
        b.route("IdealMobileAuthService/VerifyAuthSMSCode", p -> m.codeThenCertificate(p, "phoneNumber"));
        b.route("IdealMobileAuthService/OnlineUserCheck", m::onlineCheck);
        b.route("IdealMobileAuthService/AutoLogin", m::autoLogin);
        b.route("IdealMobileAuthService/AppSecurityLevelCheck", p -> ok(m.appLevel()));
        b.route("IdealMobileAuthService/AuthCert", p -> m.certified(p) != null ? ok(new JSONObject()) : invalidCert());
        b.route("IdealMobileAuthService/ResetPassword", m::resetPassword);
        b.route("PortalDemo/AuthSMSCode", m::codeThenTicket);
    }

    /** Ends the session of the token. */
    private JSONObject exitSystem(JSONObject p) {
        return b.endSession(p.getString("token")) ? reply("0", "退出成功") : reply("0014", "登录已失效");
    }

    /** The session user's bills; each page's address is on this server. */
    private JSONObject bills(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        com.alibaba.fastjson.JSONArray list = new com.alibaba.fastjson.JSONArray();
        com.alibaba.fastjson.JSONArray stored = b.data().getJSONObject("mine").getJSONObject("bills").getJSONArray(u.getString("staff_id"));
        for (int i = 0; stored != null && i < stored.size(); i++) {
            JSONObject bill = new JSONObject(true);
            bill.put("billName", stored.getJSONObject(i).getString("billName"));
            bill.put("billType", stored.getJSONObject(i).getString("billType"));
            bill.put("billURL", b.url() + stored.getJSONObject(i).getString("page"));
            list.add(bill);
        }
        JSONObject r = reply("0", "");
        r.put("billList", list);
        return r;
    }

    /** A QR code (PNG) of the app's download page on this server. */
    private void qrCode(com.sun.net.httpserver.HttpExchange ex) throws java.io.IOException {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(
                    b.url() + "AppStoreFrontier/index.html", com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (com.google.zxing.WriterException e) {
            throw new java.io.IOException(e);
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (java.io.OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /**
     * The points and medals of the staff asked (data "mine": "points", dated scores by staff id;
     * "medals", the count of each medal kind by staff id): this month's points and all of them.
     */
    private JSONObject medals(JSONObject p) {
        JSONObject target = b.user(p) == null ? null : b.findUser(p.getString("target_staff_id"));
        if (target == null) {
            return b.user(p) == null ? reply("0014", "登录已失效") : reply("1", "没有该员工");
        }
        String month = new java.text.SimpleDateFormat("yyyy-MM").format(new Date());
        int current = 0;
        int total = 0;
        com.alibaba.fastjson.JSONArray points = b.mine("points").getJSONArray(target.getString("staff_id"));
        for (int i = 0; points != null && i < points.size(); i++) {
            total += points.getJSONObject(i).getIntValue("score");
            current += points.getJSONObject(i).getString("date").startsWith(month) ? points.getJSONObject(i).getIntValue("score") : 0;
        }
        com.alibaba.fastjson.JSONArray order = new com.alibaba.fastjson.JSONArray();
        JSONObject medals = b.mine("medals").getJSONObject(target.getString("staff_id"));
        for (String kind : medals == null ? new java.util.HashSet<String>() : medals.keySet()) {
            JSONObject medal = new JSONObject(true);
            medal.put("TYPE", kind);
            medal.put("NUM", medals.getIntValue(kind));
            medal.put("DESC", b.mine("medalNames").getString(kind));
            order.add(medal);
        }
        JSONObject data = new JSONObject(true);
        data.put("JF_CUR_MONTH", current);
        data.put("JF_TOTAL", total);
        data.put("XZ_ORDER", order);
        JSONObject r = reply("0", "");
        r.put("data", data);
        return r;
    }

    /** Adds the staff member of the mobile contecterId to the user's top contacts, or takes them off. */
    private synchronized JSONObject topContact(JSONObject p, boolean add) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        JSONObject contact = b.findUser(p.getString("contecterId"));
        if (contact == null) {
            return reply("1", "没有该员工");
        }
        com.alibaba.fastjson.JSONArray contacts = b.contacts(u);
        boolean had = contacts.remove(contact.getString("mobile"));
        if (add) {
            contacts.add(contact.getString("mobile"));
        }
        return add != had ? reply("0", "成功") : reply("1", add ? "已关注" : "尚未关注");
    }

    /**
     * The rewards the user gave as asker (asker true) or got as handler: the stored questions
     * tipped through rewardRecord (REWARD, the amount; REWARD_GETED "1" once taken), newest
     * first, paged by pno (from 1) and psize.
     */
    private synchronized JSONObject rewards(JSONObject p, boolean asker) {
        JSONObject u = b.user(p);
        if (u == null) {
            return Backend.upperReply("0014", "登录已失效");
        }
        com.alibaba.fastjson.JSONArray all = new com.alibaba.fastjson.JSONArray();
        double money = 0;
        double taken = 0;
        com.alibaba.fastjson.JSONArray questions = b.data().getJSONArray("questions");
        for (int i = questions.size() - 1; i >= 0; i--) {
            JSONObject q = questions.getJSONObject(i);
            if (q.get("REWARD") != null && u.getString("staff_id").equals(q.getString(asker ? "CREATOR_STAFF_ID" : "HANDLER_STAFF_ID"))) {
                JSONObject row = new JSONObject(true);
                row.put("QUESTION_ID", q.getString("QUESTION_ID"));
                row.put("QUESTION_TITLE", q.getString("TITLE"));
                row.put("MONEY", q.getString("REWARD"));
                row.put("TYPE", "2");
                row.put("IS_GETED", "1".equals(q.getString("REWARD_GETED")) ? "1" : "0");
                row.put("GIFT_TIME", q.getString("REWARD_TIME"));
                row.put("RN", String.valueOf(all.size() + 1));
                all.add(row);
                money += q.getDoubleValue("REWARD");
                taken += "1".equals(row.getString("IS_GETED")) ? q.getDoubleValue("REWARD") : 0;
            }
        }
        int size = p.getIntValue("psize") > 0 ? p.getIntValue("psize") : 10;
        int from = Math.max(0, p.getIntValue("pno") - 1) * size;
        com.alibaba.fastjson.JSONArray page = new com.alibaba.fastjson.JSONArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            page.add(all.get(i));
        }
        JSONObject data = new JSONObject(true);
        if (asker) {
            JSONObject limits = b.mine("rewardLimits");
            data.put("BALANCE", b.data().getJSONObject("home").getJSONObject("balances").getString(u.getString("staff_id")));
            data.put("S_TOTAL_LIMIT", limits.getString("S_TOTAL_LIMIT"));
            data.put("COUNT_GIFT", all.size());
            data.put("TOTAL_GIFT", limits.getIntValue("TOTAL_GIFT"));
            data.put("IS_CLEARING", limits.getString("IS_CLEARING"));
            data.put("START_TIME", limits.getString("START_TIME"));
            data.put("END_TIME", limits.getString("END_TIME"));
        } else {
            data.put("TOTAL_GIFT", all.size());
            data.put("TOTAL_MONEY", (int) money);
            data.put("TOTAL_PAYMONEY", (int) taken);
        }
        data.put("GIFT_LIST", page);
        JSONObject r = Backend.upperReply("0", "");
        r.put("DATA", data);
        return r;
    }

    /** Stores the head picture (Base64 photo_content) of the session's user, with a new timestamp. */
    private synchronized JSONObject uploadPhoto(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return Backend.answer(p, "0014");
        }
        if (p.getString("photo_content") == null || p.getString("photo_content").isEmpty()) {
            return Backend.answer(p, "1");
        }
        JSONObject photo = new JSONObject(true);
        photo.put("photo_type", p.getString("photo_type"));
        photo.put("photo_content", p.getString("photo_content"));
        photo.put("timestamp", String.valueOf(System.currentTimeMillis()));
        b.mine("photos").put(u.getString("staff_id"), photo);
        JSONObject r = Backend.answer(p, "0");
        r.put("timestamp", photo.getString("timestamp"));
        return r;
    }

    /** flag "0" when the staff asked has a picture other than the one of the timestamp given, else "1". */
    private JSONObject photoChanged(JSONObject p) {
        JSONObject target = b.user(p) == null ? null : b.findUser(p.getString("target_staff_id"));
        if (target == null) {
            return Backend.answer(p, b.user(p) == null ? "0014" : "1");
        }
        JSONObject photo = b.photo(target);
        JSONObject r = Backend.answer(p, "0");
        r.put("flag", photo != null && !photo.getString("timestamp").equals(p.getString("timestamp")) ? "0" : "1");
        return r;
    }

    private JSONObject photo(JSONObject p) {
        JSONObject target = b.user(p) == null ? null : b.findUser(p.getString("target_staff_id"));
        JSONObject photo = target == null ? null : b.photo(target);
        if (photo == null) {
            return Backend.answer(p, b.user(p) == null ? "0014" : "1");
        }
        JSONObject r = Backend.answer(p, "0");
        r.putAll(photo);
        return r;
    }

    /** The stored user whose password the form carries, or null. */
    private JSONObject checked(JSONObject p) {
        JSONObject u = b.findUser(p.getString("account"));
        return u != null && u.getString("password").equals(p.getString("password")) ? u : null;
    }

    private static JSONObject refused(String code, String msg) {
        JSONObject r = new JSONObject(true);
        r.put("status", "-1");
        r.put("errorCode", code);
        r.put("errorMsg", msg);
        return r;
    }

    private static JSONObject ok(JSONObject data) {
        JSONObject r = new JSONObject(true);
        r.put("status", "0");
        r.put("data", data);
        return r;
    }

    /** The stored user whose phone number, ID card number and name the form carries, or null. */
    private JSONObject identified(JSONObject p) {
        JSONObject u = b.findUser(p.getString("account"));
        return u != null && u.getString("name").equals(p.getString("personName"))
                && idCard(u).equalsIgnoreCase(p.getString("idCardNo")) ? u : null;
    }

    /** The user's stored ID card number ("null" when there is none). */
    private String idCard(JSONObject u) {
        return String.valueOf(auth().getJSONObject("idCardNo").getString(u.getString("staff_id")));
    }

    private JSONObject auth() {
        return b.data().getJSONObject("mine").getJSONObject("auth");
    }

    /** The stored user of the request's account whose certificate (from this server) signed its authData on its machine, or null. */
    private JSONObject certified(JSONObject p) {
        try {
            String[] data = des(Cipher.DECRYPT_MODE, p.getString("authData")).split("\\|");
            java.security.cert.X509Certificate cert = (java.security.cert.X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509")
                    .generateCertificate(new java.io.ByteArrayInputStream(Base64.getMimeDecoder().decode(data[1])));
            cert.verify(ca.getPublic());
            cert.checkValidity();
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(cert.getPublicKey());
            signature.update(Base64.getMimeDecoder().decode(data[2]));
            boolean ok = signature.verify(Base64.getMimeDecoder().decode(data[3])) && data[0].equals(machine(p))
                    && cert.getSubjectX500Principal().getName().equals("CN=" + p.getString("account"));
            return ok ? b.findUser(p.getString("account")) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The device serial in the request's machineCode. */
    private static String machine(JSONObject p) throws Exception {
        return des(Cipher.DECRYPT_MODE, p.getString("machineCode"));
    }

    private static JSONObject invalidCert() {
        return refused("ERROR_CODE_INVALID_CERT", "无效的证书,请重新申请");
    }

    private JSONObject appLevel() {
        JSONObject data = new JSONObject(true);
        data.put("appSecurityLevel", auth().getString("appSecurityLevel"));
        return data;
    }

    /** Right name and password (or phone number, ID card number and name): an SMS code is sent (kept, and printed as the text would say). */
    private JSONObject passwordThenCode(JSONObject p) {
        boolean phone = "2".equals(p.getString("accountType"));
        JSONObject u = phone ? identified(p) : checked(p);
        if (u == null) {
            return phone ? refused("ERROR_IDENTITY", "手机号、身份证号或姓名错误") : refused("ERROR_PASSWORD", "用户名或密码错误");
        }
        String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        b.smsCodes.put(u.getString("staff_id"), code);
        System.out.println("SMS to " + u.getString("mobile") + ": 验证码 " + code);
        return ok(new JSONObject());
    }

    /** The right SMS code for the account in the field: a certificate for the device key in the request, and a key wrapped for it. */
    private synchronized JSONObject codeThenCertificate(JSONObject p, String field) throws Exception {
        JSONObject u = b.findUser(p.getString(field));
        if (u == null || p.getString("smsCode") == null || !p.getString("smsCode").equals(b.smsCodes.get(u.getString("staff_id")))) {
            return refused("ERROR_SMSCODE", "验证码错误");
        }
        b.smsCodes.remove(u.getString("staff_id"));
        String[] request = des(Cipher.DECRYPT_MODE, p.getString("applyData")).split("\\|");
        PublicKey device = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(request[2])));
        String cert = certificate(p.getString(field), device);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, device);
        JSONObject content = new JSONObject(true);
        content.put("algorithm", 1);
        content.put("machineCode", request[0]);
        content.put("signCert", cert);
        content.put("encryptCert", cert);
        content.put("wrappedKey", Base64.getEncoder().encodeToString(rsa.doFinal(new byte[16])));
        content.put("encryptedData", Base64.getEncoder().encodeToString(new byte[32]));
        JSONObject credential = new JSONObject(true);
        credential.put("result", "0");
        credential.put("dataContent", content);
        JSONObject data = new JSONObject();
        data.put("certData", des(Cipher.ENCRYPT_MODE, credential.toJSONString()));
        return ok(data);
    }

    /** Certificate and, for a name account, its password: a one-time ticket that unifiedLogin takes for this user. */
    private JSONObject ticket(JSONObject p) throws Exception {
        JSONObject u = certified(p);
        if (u == null) {
            return invalidCert();
        }
        if ("1".equals(p.getString("accountType")) && checked(p) != u) {
            return refused("ERROR_PASSWORD", "用户名或密码错误");
        }
        return ok(issue(u, machine(p)));
    }

    /** A ticket for the user, who is now logged in on the machine; with the VPN account. */
    private JSONObject issue(JSONObject u, String machine) throws Exception {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        b.tickets.put(ticket, u);
        if (machine != null) {
            online.put(machine, u.getString("staff_id"));
        }
        JSONObject data = new JSONObject();
        data.put("vpnKey", des(Cipher.ENCRYPT_MODE, u.getString("username") + "&" + u.getString("im_password")));
        data.put("authTicket", ticket);
        return data;
    }

    /** Whether the account is the one logged in on the request's machine, and the app's security level. */
    private JSONObject onlineCheck(JSONObject p) throws Exception {
        JSONObject u = b.findUser(p.getString("account"));
        if (u == null) {
            return refused("ERROR_ACCOUNT", "用户不存在");
        }
        JSONObject data = appLevel();
        data.put("isOnline", u.getString("staff_id").equals(online.get(machine(p))) ? "1" : "0");
        return ok(data);
    }

    /** Certificate only, for the user still logged in on this machine: a new ticket. */
    private JSONObject autoLogin(JSONObject p) throws Exception {
        JSONObject u = certified(p);
        if (u == null) {
            return invalidCert();
        }
        if (!u.getString("staff_id").equals(online.get(machine(p)))) {
            return refused("ERROR_OFFLINE", "用户未登录，请输入密码");
        }
        return ok(issue(u, machine(p)));
    }

    /** Certificate and the user's ID card number: the new password is stored. */
    private JSONObject resetPassword(JSONObject p) {
        JSONObject u = certified(p);
        if (u == null) {
            return invalidCert();
        }
        if (!idCard(u).equalsIgnoreCase(p.getString("idCardNo"))) {
            return refused("ERROR_IDCARD", "身份证号码错误");
        }
        u.put("password", p.getString("newPassword"));
        return ok(new JSONObject());
    }

    /** The right SMS code for the account: a ticket, with the VPN account, at the top level. */
    private JSONObject codeThenTicket(JSONObject p) throws Exception {
        JSONObject u = b.findUser(p.getString("account"));
        if (u == null || p.getString("smsCode") == null || !p.getString("smsCode").equals(b.smsCodes.get(u.getString("staff_id")))) {
            return refused("ERROR_SMSCODE", "验证码错误");
        }
        b.smsCodes.remove(u.getString("staff_id"));
        JSONObject data = issue(u, null);
        JSONObject r = new JSONObject(true);
        r.put("status", "0");
        r.put("businessAccount", data.getString("vpnKey"));
        r.put("authTicket", data.getString("authTicket"));
        return r;
    }

    /** A certificate with subject CN=name for the key, signed by this server's CA key. */
    private String certificate(String name, PublicKey key) throws Exception {
        if (ca == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            ca = generator.generateKeyPair();
        }
        AlgorithmIdentifier sha1Rsa = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithRSAEncryption);
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(BigInteger.valueOf(System.currentTimeMillis())));
        tbs.setIssuer(new X500Name("CN=YiWen Test CA"));
        tbs.setSubject(new X500Name("CN=" + name));
        tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 60000)));
        tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 365L * 86400000)));
        tbs.setSignature(sha1Rsa);
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(key.getEncoded()));
        TBSCertificate tbsCert = tbs.generateTBSCertificate();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(ca.getPrivate());
        signer.update(tbsCert.getEncoded());
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbsCert);
        v.add(sha1Rsa);
        v.add(new DERBitString(signer.sign()));
        return Base64.getEncoder().encodeToString(new DERSequence(v).getEncoded());
    }

    /** 3DES/CBC/PKCS5 with the SDK's key and IV settings, Base64 text. */
    private static String des(int mode, String text) throws Exception {
        String key = System.getProperty("msa.secstore.key", "loopback-msa-3des-key-24");
        String iv = System.getProperty("msa.secstore.iv", "msa-iv-8");
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8), 0, 8));
        byte[] out = cipher.doFinal(mode == Cipher.ENCRYPT_MODE ? text.getBytes(StandardCharsets.UTF_8) : Base64.getMimeDecoder().decode(text));
        return mode == Cipher.ENCRYPT_MODE ? Base64.getEncoder().encodeToString(out) : new String(out, StandardCharsets.UTF_8);
    }
}
