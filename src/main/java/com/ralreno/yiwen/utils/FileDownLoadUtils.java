/*
 * Builds requests to a file service in two steps. actionGetDownLoadToken POSTs client credentials,
 * with the secret RSA-encrypted and the parameters signed, then AES-decrypts the returned token
 * using the first 16 characters of the plain secret. getDownLoadUrl turns a stored file path or
 * URL into a relative "group…" path and appends that token with a fresh flow id, timestamp and
 * signature. Both requests are signed by signUtils with the same SHA-1 scheme, which uses the
 * client values loaded once at class initialization.
 */
package com.ralreno.yiwen.utils;

import com.ralreno.yiwen.AESLibLoad;
import com.ralreno.yiwen.okhttp.Api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class FileDownLoadUtils {
    /**
     * These three values are read when the class first loads and are shared by both request
     * builders.
     */
    private static String client_id = new AESLibLoad().getProClientId();
    private static String client_secret = new AESLibLoad().getProClientSecret();
    private static String client_key = new AESLibLoad().getProClientKey();
    private static final String PADDING = "RSA/ECB/PKCS1Padding";
    private static final int MAX_ENCRYPT_BLOCK = 117;

    public static String actionGetDownLoadToken() throws Exception {
        String uri = Api.comm_address_prefix + "jk/oncon-service/token2";

        //配置参数
        Map<String, String> params = new HashMap<>();

        String dataStream = "";
        OutputStream outputStream = null;
        byte[] bytes = null;
        //client_secret 加密传输
        String client_secretAES = Base64.encode(encrypt(loadPublicKeyByStr(client_key), client_secret.getBytes("UTF-8")));

        String sign = "";
        String signature_code = "";

        signature_code = IMUtil.genIMResource();

        params.put("grant_type", "client_credential");
        params.put("client_id", client_id);
        params.put("client_secret", client_secretAES);
        params.put("signature_code", signature_code);

        String ts = String.valueOf(System.currentTimeMillis());

        params.put("ts", ts);

        // The sign is computed before "sign" is put into the map, so it never covers itself. No
        // path is appended for the token request.
        sign = signUtils(params, "", client_secret);

        params.put("sign", sign);


        // The body repeats the signed parameters by hand. Only the encrypted secret is
        // URL-encoded, because Base64 may contain +, / and = that form encoding would otherwise
        // misread.
        dataStream = "grant_type=client_credential&client_id=" + client_id + "&client_secret=" + URLEncoder.encode(client_secretAES, "UTF-8")
                + "&signature_code=" + signature_code + "&ts=" + ts + "&sign=" + sign;

        URL regURL = new URL(uri);
        HttpURLConnection urlConnection = (HttpURLConnection) regURL.openConnection();
        //设置请求方式
        urlConnection.setRequestMethod("POST");
        //设置请求参数格式
        urlConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
        //设置传输参数
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);

        InputStream inputStream = null;
        try {
        outputStream = urlConnection.getOutputStream();
        bytes = dataStream.getBytes("UTF-8");
        outputStream.write(bytes);
        outputStream.close();
        // A non-200 status yields "" rather than an exception. Stream and connection errors
        // propagate to the caller.
        if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            inputStream = urlConnection.getInputStream();
            byte[] byteBuffer = new byte[1024];
            int byteRead = -1;
            while ((byteRead = inputStream.read(byteBuffer)) != -1) {
                byteArrayOutputStream.write(byteBuffer, 0, byteRead);
            }

            bytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();

            String token = "";
            token = new String(bytes, StandardCharsets.UTF_8).trim();

            // This requires the secret to be at least 16 characters, otherwise substring throws.
            String secretKey = client_secret.substring(0, 16);
            // For a response "x:abc" the token becomes "abc". With more colons only the second
            // segment is kept: "a:b:c" gives "b".
            token = token.contains(":") ? token.split(":")[1] : token;
            token = AESEncrypt.decrypt(token, secretKey);

            return token;

        } else {
            return "";
        }
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            urlConnection.disconnect();
        }
    }


    public static String getDownLoadUrl(String access_token, String cwgtFile) {

        if (StringUtils.isEmpty(cwgtFile)) {
            return "";
        }

        try {
            if (cwgtFile.contains("group")) {
                int i = cwgtFile.indexOf("group");
                cwgtFile = cwgtFile.substring(i, cwgtFile.length());
            } else if (cwgtFile.startsWith("http") || cwgtFile.startsWith("https")) {
                int i = cwgtFile.indexOf("/M00");
                cwgtFile = "group1" + cwgtFile.substring(i, cwgtFile.length());
                cwgtFile = cwgtFile.replace("//", "/");
                if (cwgtFile.startsWith("/")) {
                    cwgtFile = cwgtFile.substring(1, cwgtFile.length());
                }
            } else {
                // Relative paths have doubled slashes collapsed in one pass and a single leading
                // slash removed: "//M00/a" becomes "M00/a".
                cwgtFile = cwgtFile.replace("//", "/");
                if (cwgtFile.startsWith("/")) {
                    cwgtFile = cwgtFile.substring(1, cwgtFile.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        //配置参数
        Map<String, String> params = new HashMap<>();

        String sign = "";

        params.put("client_id", client_id);

        // The flow id is six random digits prefixed with the 17-digit millisecond timestamp, 23
        // characters in all.
        StringBuilder flow_id = new StringBuilder();
        Random rnd = new Random();
        for (int i = 0; i < 6; i++) {
            flow_id.append(rnd.nextInt(10));
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        flow_id.insert(0, sdf.format(new Date()));
        params.put("flow_id", flow_id.toString());

        String ts = String.valueOf(System.currentTimeMillis());

        params.put("ts", ts);
        params.put("access_token", access_token);


        // The signature also covers the path with a leading slash, for example
        // "/group1/M00/a.jpg", appended after the sorted parameters.
        sign = signUtils(params, "/" + cwgtFile, client_secret);

        params.put("sign", sign);

        // Values are appended as they are, without URL encoding, in the same order used to build
        // the signed map.
        return Api.comm_address_prefix+cwgtFile+"?client_id="+client_id+"&flow_id="+flow_id.toString()+"&ts="+ts+"&access_token="+access_token+"&sign="+sign;
    }

    /**
     * Turns each entry into "key=value", sorts these strings, joins them with no separator, then
     * appends defaultKey and the secret. For example {ts=5, client_id=a} gives "client_id=ats=5"
     * followed by defaultKey and the secret, and the result is hashed to lowercase SHA-1 hex.
     */
    private static String signUtils(Map<String, String> params, String defaultKey, String secretKey) {
        String urlParamStr = "";
        String sign = "";
        List<String> urlParamList = new ArrayList<>();
        Set<Map.Entry<String, String>> entries = params.entrySet();
        //遍历参数through for loop
        for (Map.Entry<String, String> entry : entries) {
            urlParamList.add(entry.getKey() + "=" + entry.getValue());
        }

        //字典排序
        Collections.sort(urlParamList);
        for (String s : urlParamList) {
            urlParamStr += s;
        }

        String str = urlParamStr + defaultKey + secretKey;
        //加密
        sign = encryptToSHA(str);
        sign = sign.toLowerCase();
        return sign;
    }

    /**
     * Encrypts data in blocks of at most MAX_ENCRYPT_BLOCK bytes, each with its own doFinal, and
     * concatenates the cipher blocks. A 200-byte input becomes blocks of 117 and 83 bytes. A null
     * key is rejected before any work.
     */
    public static byte[] encrypt(RSAPublicKey publicKey, byte[] plainTextData) throws Exception {
        if (null == publicKey) {
            throw new Exception("加密公钥为空, 请设置");
        }
        Cipher cipher = null;
        try {
            // 使用默认RSA
            cipher = Cipher.getInstance(PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            int inputLen = plainTextData.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段加密
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                    cache = cipher.doFinal(plainTextData, offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(plainTextData, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                // The offset comes from the block count, so the loop ends once offset reaches or
                // passes the input length.
                offSet = i * MAX_ENCRYPT_BLOCK;
            }
            byte[] encryptedData = out.toByteArray();
            out.close();

            return encryptedData;
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此加密算法");
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            throw new Exception("加密公钥非法,请检查");
        } catch (IllegalBlockSizeException e) {
            throw new Exception("明文长度非法");
        } catch (BadPaddingException e) {
            throw new Exception("明文数据已损坏");
        }
        return null;
    }

    /**
     * Expects Base64 of an X.509 SubjectPublicKeyInfo encoding. A null string surfaces as a
     * NullPointerException, which is rethrown as a plain Exception like the other failures.
     */
    public static RSAPublicKey loadPublicKeyByStr(String publicKeyStr) throws Exception {
        try {
            byte[] buffer = org.bouncycastle.util.encoders.Base64.decode(publicKeyStr);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }

    /**
     * Hashes the platform default-charset bytes of info with SHA-1 and returns 40 hex characters.
     */
    public static String encryptToSHA(String info) {
        byte[] digesta = null;
        try {
            // 得到一个SHA-1的消息摘要
            MessageDigest alga = MessageDigest.getInstance("SHA-1");
            // 添加要进行计算摘要的信息
            alga.update(info.getBytes());
            // 得到该摘要
            digesta = alga.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        //将摘要转为字符串
        return byte2hex(digesta);
    }

    /**
     * Each byte is masked to 0–255 and written as two lowercase hex digits: 10 gives "0a" after
     * padding, and -1 gives "ff".
     */
    public static String byte2hex(byte[] b) {
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            stmp = (Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp;
            } else {
                hs = hs + stmp;
            }
        }
        return hs;
    }

}
