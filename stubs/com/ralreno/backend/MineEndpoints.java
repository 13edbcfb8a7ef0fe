/*
 * Part of the backend replacement (stand-in for the app's HTTP backend, which can't be had): the
 * endpoints of the log-in and "mine" part: logging out, the user's annual bills (data "mine",
 * seeded from backend-data.json), the app's QR code (a QR image of its download page), and the security SDK's auth server that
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
