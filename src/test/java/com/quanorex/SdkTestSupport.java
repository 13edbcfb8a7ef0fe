/*
 * Helpers for Robolectric tests of this SDK. giveDeviceIdentity fills in the phone identifiers the
 * SDK reads, and resetSingletons clears its static instances by reflection. AuthServer is a local
 * HTTP server on a free port that logs every form POST and answers from per-path routes or a
 * default reply. The static crypto helpers play the server side of a device bind: bindKey extracts
 * the device's RSA public key from its 3DES-encrypted request, certificate issues a certificate
 * for that key, and credential builds the encrypted reply. KEY and IV are read once when the class
 * loads and are shared by encrypt and decrypt.
 */
package com.quanorex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.quanorex.msasdk.MsaSecStore;
import com.quanorex.utils.TripleDESUtil;
import com.sun.net.httpserver.HttpServer;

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
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.crypto.Cipher;

/**
 * Test support for the MSA SDK: a device with an identity, fresh SDK singletons, and a small
 * auth server on 127.0.0.1 that records each form POST and answers with a set reply.
 */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    /** A phone with IMEI, SIM serial and ANDROID_ID, and the permission to read them. */
    public static void giveDeviceIdentity(Application app) {
        // Reading the device id and SIM serial requires READ_PHONE_STATE, so the permission is
        // granted on the shadow application before the values are set.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(tm).setSimSerialNumber("89860000000000000001");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
    }

    /** The device serial that the SDK sends: the unique id, cut to 31 characters. */
    public static String deviceSerial(Context context) {
        String id = com.quanorex.utils.DeviceUtil.getUniqueId(context);
        // A 40-character unique id is sent as its first 31 characters, and a 20-character one is
        // sent whole.
        return id.length() > 31 ? id.substring(0, 31) : id;
    }

    /** The SDK keeps process-wide singletons; each test starts from a new process's state. */
    public static void resetSingletons() throws Exception {
        // Each named field is looked up and nulled. A renamed or removed field makes
        // getDeclaredField throw NoSuchFieldException, which fails the test setup.
        clear("com.quanorex.msasdk.MSASDK", "instance");
        clear("com.quanorex.softkey.ETSoftkey", "instance");
        clear("com.quanorex.softkey.SOF.SOFAPI", "instance");
        clear("com.quanorex.utils.SPUtil", "spUtil");
        clear("com.quanorex.http.HttpUtils", "instance");
        clear("com.quanorex.vpn.VPNModule", "instance");
        // Cached prompt objects are cleared too, so no dialog or toast from an earlier test's
        // context is held over.
        clear("com.quanorex.utils.ShowPromptWindowUtil", "mProgressDiolag");
        clear("com.quanorex.utils.ShowPromptWindowUtil", "toast");
        clear("com.quanorex.utils.ShowPromptWindowUtil", "oldMsg");
    }

    private static void clear(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        // Passing null as the target works only for static fields; an instance field would throw
        // here.
        f.set(null, null);
    }

    /** Auth server on 127.0.0.1: records requests by path, answers every request with {@link #reply}. */
    public static class AuthServer {
        /**
         * Copy-on-write lists are used because the server's handler thread appends while the test
         * thread reads.
         */
        public final List<String> paths = new CopyOnWriteArrayList<>();
        public final List<Map<String, String>> forms = new CopyOnWriteArrayList<>();
        /**
         * Volatile, so a reply the test sets is seen by the handler thread on the next request.
         */
        public volatile String reply = "{\"status\":\"0\",\"data\":{}}";
        /** Replies by the last segment of the path; other paths get {@link #reply}. */
        public final Map<String, Function<Map<String, String>, String>> routes = new ConcurrentHashMap<>();
        private final HttpServer server;

        public AuthServer() throws IOException {
            // Port 0 picks a free port, which tests read through port().
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
                // Without an executor, the server handles requests one at a time on its own
                // thread. So paths.get(i) and forms.get(i) always belong to the same request.
                paths.add(path);
                forms.add(form);
                // The route key is the text after the last slash, so "/a/b/login" looks up
                // "login".
                Function<Map<String, String>, String> route = routes.get(path.substring(path.lastIndexOf('/') + 1));
                byte[] body = (route != null ? route.apply(form) : reply).getBytes(StandardCharsets.UTF_8);
                // The declared length is the UTF-8 byte count, not the character count, so
                // non-ASCII replies are not cut short.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }

        public int port() {
            return server.getAddress().getPort();
        }

        public void stop() {
            server.stop(0);
        }

        private static String readAll(InputStream in) throws IOException {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // Reads in 4 KB chunks until read returns -1 at the end of the body.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        }

        private static Map<String, String> parseForm(String body) throws IOException {
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                // eq > 0 skips pairs without '=' and pairs with an empty name. Only values are
                // URL-decoded, and a repeated name keeps its last value.
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            return form;
        }
    }

    /**
     * Read once at class load and used for both directions, so test data matches what the SDK
     * encrypts and decrypts.
     */
    private static final String KEY = MsaSecStore.read(MsaSecStore.RSCID_Key);
    private static final String IV = MsaSecStore.read(MsaSecStore.RSCID_IV);

    /** 3DES with the keys that the app and the auth server share. */
    public static String encrypt(String text) throws Exception {
        return TripleDESUtil.getInstance().encrypt(text, KEY, IV);
    }

    public static String decrypt(String text) throws Exception {
        return TripleDESUtil.getInstance().decrypt(text, KEY, IV);
    }

    /** The device's public key from a bind request ("serial|1|public key", 3DES-encrypted). */
    public static PublicKey bindKey(String applyData) throws Exception {
        // The decrypted request has the form "serial|1|key". The pipe is escaped because split
        // takes a regex, and field 2 is a Base64 X.509 SubjectPublicKeyInfo.
        String[] request = decrypt(applyData).split("\\|");
        return java.security.KeyFactory.getInstance("RSA")
                .generatePublic(new java.security.spec.X509EncodedKeySpec(Base64.getDecoder().decode(request[2])));
    }

    /** The server's answer: certificates and the encryption key wrapped for the device key, 3DES-encrypted. */
    public static String credential(String cert, PublicKey deviceKey) throws Exception {
        // PKCS#1 v1.5 RSA with the device's public key, so only the device's private key can
        // unwrap the wrapped key.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, deviceKey);
        JSONObject content = new JSONObject()
                .put("algorithm", 1)
                .put("machineCode", "m")
                .put("signCert", cert)
                .put("encryptCert", cert)
                .put("wrappedKey", Base64.getEncoder().encodeToString(rsa.doFinal(new byte[16])))
                .put("encryptedData", Base64.getEncoder().encodeToString(new byte[32]));
        // The content is wrapped in an envelope with result "0", and the whole JSON is
        // 3DES-encrypted the same way as the request.
        String json = new JSONObject().put("result", "0").put("dataContent", content).toString();
        return encrypt(json);
    }

    /** A certificate with subject CN=name for the key, signed by a throw-away CA. */
    public static String certificate(String name, PublicKey key) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // Each call makes a new 1024-bit CA key, so certificates from different calls never share
        // an issuer key.
        generator.initialize(1024);
        KeyPair ca = generator.generateKeyPair();
        AlgorithmIdentifier sha1Rsa = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithRSAEncryption);
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(BigInteger.ONE));
        tbs.setIssuer(new X500Name("CN=Test CA"));
        tbs.setSubject(new X500Name("CN=" + name));
        // Valid from one minute ago (60000 ms) to one day ahead (86400000 ms), so the certificate
        // is valid at once even with small clock differences.
        tbs.setStartDate(new Time(new Date(System.currentTimeMillis() - 60000)));
        tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 86400000)));
        // The signature algorithm inside the TBS part must match the outer one added below, as
        // X.509 requires.
        tbs.setSignature(sha1Rsa);
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(key.getEncoded()));
        TBSCertificate tbsCert = tbs.generateTBSCertificate();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(ca.getPrivate());
        signer.update(tbsCert.getEncoded());
        // An X.509 certificate is a SEQUENCE of the TBS part, the signature algorithm and the
        // signature as a BIT STRING, built here by hand.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbsCert);
        v.add(sha1Rsa);
        v.add(new DERBitString(signer.sign()));
        // Returns Base64 of the DER bytes, with no PEM header lines.
        return Base64.getEncoder().encodeToString(new DERSequence(v).getEncoded());
    }
}
