/*
 * Emulates a soft-key SKF device in plain Java over a properties store. SKF_EXT_SetDevInfo names
 * the device file, SKF_ConnectDev loads it, and SKF_OpenApplication with SKF_VerifyPIN gate the
 * PIN and container calls. Each call that changes the store writes the whole file back at once
 * through save. Keys, certificates and the session key are kept in Base64 under the open
 * container's name, as name.item.
 */
package com.quanorex.softkey;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the soft-key device behind the SKF binding: the native libraries JniSKFAPI,
 * opencrypto, openssl and Miracl (a device, not rebuilt; it replaces the JNI class of the same
 * name, which stays out of the build). It implements only the SKF calls that SOFAPI makes, in
 * plain Java: one application with a user PIN and retry count, containers holding an RSA key pair
 * (public key exported as X.509 SubjectPublicKeyInfo DER), the signing and encryption
 * certificates and the imported encryption key. Signatures are SHA1withRSA. The device's
 * content is kept in the device file (SKF_EXT_SetDevInfo: path/name) as a properties file, so
 * deleting that file resets the device.
 */
public class SkfApi {
    private static final String APP = "app";
    private static final String ADMIN_PIN = "adminPin";
    private static final String USER_PIN = "userPin";
    private static final String DEFAULT_USER_PIN = "defaultUserPin";
    private static final String USER_RETRY_MAX = "userRetryMax";
    private static final String USER_RETRY = "userRetry";
    private static final String CONTAINERS = "containers";

    private final SecureRandom random = new SecureRandom();
    private File deviceFile;
    private String deviceName;
    private Properties store;
    private boolean appOpen;
    private boolean userVerified;
    private String openContainer;

    /**
     * pName is ignored in this stub. The device takes its name from pSetting, and its file is
     * pSetting under the folder pExtension.
     */
    public int SKF_EXT_SetDevInfo(String pName, String pSetting, String pExtension) {
        deviceName = pSetting;
        deviceFile = new File(pExtension, pSetting);
        return SKFConst.SAR_OK;
    }

    /**
     * present is ignored here, and at most one name is returned: the one set by
     * SKF_EXT_SetDevInfo. A real SKF_EnumDev lists every device it finds.
     */
    public ObjOutString SKF_EnumDev(boolean present) {
        ObjOutString out = new ObjOutString();
        out.rv = deviceName == null ? SKFConst.SAR_NOTINITIALIZEERR : SKFConst.SAR_OK;
        out.str = deviceName == null ? "" : deviceName;
        return out;
    }

    public int SKF_ConnectDev(String szName) {
        if (deviceName == null || !deviceName.equals(szName)) {
            return SKFConst.SAR_INVALIDPARAMERR;
        }
        store = new Properties();
        if (deviceFile.isFile()) {
            try (InputStream in = new FileInputStream(deviceFile)) {
                store.load(in);
            } catch (IOException e) {
                return SKFConst.SAR_READFILEERR;
            }
        }
        return SKFConst.SAR_OK;
    }

    public int SKF_DisConnectDev() {
        if (store == null) {
            return SKFConst.SAR_INVALIDHANDLEERR;
        }
        store = null;
        appOpen = false;
        userVerified = false;
        openContainer = null;
        return SKFConst.SAR_OK;
    }

    public ObjOutBytes SKF_GenRandom(int ulRandomLen) {
        ObjOutBytes out = new ObjOutBytes();
        if (store == null) {
            out.rv = SKFConst.SAR_INVALIDHANDLEERR;
            return out;
        }
        out.bytes = new byte[ulRandomLen];
        random.nextBytes(out.bytes);
        return out;
    }

    /** AES-128/ECB (PKCS#5 padding) of the data with the 16-byte key. */
    public ObjOutBytes SKF_EXT_Encrypt(byte[] key, byte[] iv) {
        ObjOutBytes out = new ObjOutBytes();
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(iv, "AES"));
            out.bytes = cipher.doFinal(key);
        } catch (Exception e) {
            out.rv = SKFConst.SAR_FAIL;
        }
        return out;
    }

    /**
     * Only the length is checked here (non-empty and a multiple of 16), so any such data passes. A
     * real SKF device compares the data with its own encryption of its challenge under the device
     * authentication key.
     */
    public int SKF_DevAuth(byte[] AuthData) {
        if (store == null) {
            return SKFConst.SAR_INVALIDHANDLEERR;
        }
        return AuthData != null && AuthData.length > 0 && AuthData.length % 16 == 0 ? SKFConst.SAR_OK : SKFConst.SAR_INDATALENERR;
    }

    public ObjOutString SKF_EnumApplication() {
        ObjOutString out = new ObjOutString();
        if (store == null) {
            out.rv = SKFConst.SAR_INVALIDHANDLEERR;
            return out;
        }
        out.str = store.getProperty(APP, "");
        return out;
    }

    /**
     * dwAdminPINRetryCount and dwCreateFileRights are ignored in this stub. The admin PIN has no
     * retry counter and is never locked by SKF_VerifyPIN, unlike an SKF device, which counts admin
     * PIN failures as well.
     */
    public int SKF_CreateApplication(String szAppName, String szAdminPIN, int dwAdminPINRetryCount,
                                     String szUserPIN, int dwUserPINRetryCount, int dwCreateFileRights) {
        if (store == null) {
            return SKFConst.SAR_INVALIDHANDLEERR;
        }
        if (store.getProperty(APP) != null) {
            return SKFConst.SAR_FAIL;
        }
        store.setProperty(APP, szAppName);
        store.setProperty(ADMIN_PIN, szAdminPIN);
        store.setProperty(USER_PIN, szUserPIN);
        store.setProperty(DEFAULT_USER_PIN, szUserPIN);
        store.setProperty(USER_RETRY_MAX, String.valueOf(dwUserPINRetryCount));
        store.setProperty(USER_RETRY, String.valueOf(dwUserPINRetryCount));
        appOpen = true;
        return save();
    }

    public int SKF_OpenApplication(String szAppName) {
        if (store == null) {
            return SKFConst.SAR_INVALIDHANDLEERR;
        }
        if (!szAppName.equals(store.getProperty(APP))) {
            return SKFConst.SAR_FAIL;
        }
        appOpen = true;
        return SKFConst.SAR_OK;
    }

    public int SKF_CloseApplication() {
        if (!appOpen) {
            return SKFConst.SAR_INVALIDHANDLEERR;
        }
        appOpen = false;
        userVerified = false;
        return SKFConst.SAR_OK;
    }

    public int SKF_ClearSecureState() {
        if (!appOpen) {
            return SKFConst.SAR_INVALIDHANDLEERR;
        }
        userVerified = false;
        return SKFConst.SAR_OK;
    }

    public ObjOutInt SKF_VerifyPIN(int ulPINType, String szPIN) {
        ObjOutInt out = new ObjOutInt();
        if (!appOpen) {
            out.rv = SKFConst.SAR_INVALIDHANDLEERR;
            return out;
        }
        if (ulPINType == SKFConst.SAR_PinType_ADMIN) {
            out.rv = szPIN.equals(store.getProperty(ADMIN_PIN)) ? SKFConst.SAR_OK : SKFConst.SAR_PIN_INCORRECT;
            return out;
        }
        int left = Integer.parseInt(store.getProperty(USER_RETRY));
        if (left <= 0) {
            out.rv = SKFConst.SAR_PIN_LOCKED;
            return out;
        }
        if (szPIN.equals(store.getProperty(USER_PIN))) {
            left = Integer.parseInt(store.getProperty(USER_RETRY_MAX));
            userVerified = true;
            out.rv = SKFConst.SAR_OK;
        } else {
            left--;
            userVerified = false;
            out.rv = left > 0 ? SKFConst.SAR_PIN_INCORRECT : SKFConst.SAR_PIN_LOCKED;
        }
        out.val = left;
        store.setProperty(USER_RETRY, String.valueOf(left));
        int rv = save();
        if (rv != SKFConst.SAR_OK) {
            out.rv = rv;
        }
        return out;
    }

    public ObjOutInt SKF_ChangePIN(int ulPINType, String szOldPIN, String szNewPIN) {
        ObjOutInt out = SKF_VerifyPIN(ulPINType, szOldPIN);
        if (out.rv == SKFConst.SAR_OK) {
            store.setProperty(ulPINType == SKFConst.SAR_PinType_ADMIN ? ADMIN_PIN : USER_PIN, szNewPIN);
            out.rv = save();
        }
        return out;
    }

    /**
     * ulPINType is ignored: the user PIN's counters and default flag are returned even when the
     * admin PIN is asked for.
     */
    public ObjOutPINInfo SKF_GetPINInfo(int ulPINType) {
        ObjOutPINInfo out = new ObjOutPINInfo();
        if (!appOpen) {
            out.rv = SKFConst.SAR_INVALIDHANDLEERR;
            return out;
        }
        out.maxRetryCount = Integer.parseInt(store.getProperty(USER_RETRY_MAX));
        out.remainRetryCount = Integer.parseInt(store.getProperty(USER_RETRY));
        out.defaultPin = store.getProperty(USER_PIN).equals(store.getProperty(DEFAULT_USER_PIN));
        return out;
    }

    public ObjOutInt SKF_EXT_UnblockPIN(String szAppname, byte[] unblockKey, String szAdminPIN) {
        ObjOutInt out = new ObjOutInt();
        if (!appOpen) {
            out.rv = SKFConst.SAR_INVALIDHANDLEERR;
            return out;
        }
        if (unblockKey == null || unblockKey.length == 0) {
            out.rv = SKFConst.SAR_INDATAERR;
            return out;
        }
        store.setProperty(USER_PIN, szAdminPIN);
        store.setProperty(USER_RETRY, store.getProperty(USER_RETRY_MAX));
        out.rv = save();
        return out;
    }

    public ObjOutString SKF_EnumContainer() {
        ObjOutString out = new ObjOutString();
        if (!appOpen) {
            out.rv = SKFConst.SAR_INVALIDHANDLEERR;
            return out;
        }
        out.str = store.getProperty(CONTAINERS, "");
        return out;
    }

    public int SKF_CreateContainer(String szContainerName) {
        if (!userVerified) {
            return SKFConst.SAR_USER_TYPE_INVALID;
        }
        String list = store.getProperty(CONTAINERS, "");
        if (hasContainer(szContainerName)) {
            return SKFConst.SAR_FAIL;
        }
        store.setProperty(CONTAINERS, list.isEmpty() ? szContainerName : list + "|" + szContainerName);
        openContainer = szContainerName;
        return save();
    }

    public int SKF_DeleteContainer(String szContainerName) {
        if (!userVerified) {
            return SKFConst.SAR_USER_TYPE_INVALID;
        }
        if (!hasContainer(szContainerName)) {
            return SKFConst.SAR_FAIL;
        }
        StringBuilder kept = new StringBuilder();
        for (String name : store.getProperty(CONTAINERS).split("\\|")) {
            if (!name.equals(szContainerName)) {
                kept.append(kept.length() == 0 ? "" : "|").append(name);
            }
        }
        store.setProperty(CONTAINERS, kept.toString());
        for (String key : new String[]{"priv", "pub", "cert.sign", "cert.enc", "enckey", "sessionkey"}) {
            store.remove(szContainerName + "." + key);
        }
        if (szContainerName.equals(openContainer)) {
            openContainer = null;
        }
        return save();
    }

    public int SKF_OpenContainer(String szContainerName) {
        if (!appOpen) {
            return SKFConst.SAR_INVALIDHANDLEERR;
        }
        if (!hasContainer(szContainerName)) {
            return SKFConst.SAR_FAIL;
        }
        openContainer = szContainerName;
        return SKFConst.SAR_OK;
    }

    public int SKF_CloseContainer() {
        if (openContainer == null) {
            return SKFConst.SAR_INVALIDHANDLEERR;
        }
        openContainer = null;
        return SKFConst.SAR_OK;
    }

    /** Generates the container's RSA key pair; returns the public key (X.509 DER). */
    public ObjOutBytes SKF_EXT_GenRSAKeyPair(int ulBitsLen) {
        ObjOutBytes out = new ObjOutBytes();
        if (openContainer == null || !userVerified) {
            out.rv = SKFConst.SAR_INVALIDHANDLEERR;
            return out;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(ulBitsLen, random);
            KeyPair pair = generator.generateKeyPair();
            put("priv", pair.getPrivate().getEncoded());
            put("pub", pair.getPublic().getEncoded());
            out.bytes = pair.getPublic().getEncoded();
            out.rv = save();
        } catch (Exception e) {
            out.rv = SKFConst.SAR_GENRSAKEYERR;
        }
        return out;
    }

    public ObjOutBytes SKF_RSASignData(byte[] pbData) {
        ObjOutBytes out = new ObjOutBytes();
        PrivateKey key = privateKey();
        if (key == null || !userVerified) {
            out.rv = SKFConst.SAR_KEYNOTFOUNTERR;
            return out;
        }
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            signature.update(pbData);
            out.bytes = signature.sign();
        } catch (Exception e) {
            out.rv = SKFConst.SAR_RSAENCERR;
        }
        return out;
    }

    /**
     * Imports the encryption key pair: pbWrappedPubKey is a session key encrypted with the
     * container's public key (RSA/PKCS#1), pbWrappedPriKey the key pair encrypted with it. The
     * session key must decrypt with the container's private key.
     */
    public int SKF_ImportRSAKeyPair(int ulSessionKeyIndex, byte[] pbWrappedPubKey, byte[] pbWrappedPriKey) {
        // ulSessionKeyIndex is ignored. pbWrappedPriKey is stored as given and is never decrypted
        // with the session key or checked, whereas an SKF device unwraps and installs the
        // encryption key pair.
        PrivateKey key = privateKey();
        if (key == null || !userVerified) {
            return SKFConst.SAR_KEYNOTFOUNTERR;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            put("sessionkey", cipher.doFinal(pbWrappedPubKey));
        } catch (Exception e) {
            return SKFConst.SAR_RSADECERR;
        }
        put("enckey", pbWrappedPriKey);
        return save();
    }

    public int SKF_ImportCertificate(boolean bSignFlag, byte[] pbCert) {
        if (openContainer == null || !userVerified) {
            return SKFConst.SAR_INVALIDHANDLEERR;
        }
        put(bSignFlag ? "cert.sign" : "cert.enc", pbCert);
        return save();
    }

    public ObjOutBytes SKF_ExportCertificate(boolean bSignFlag) {
        ObjOutBytes out = new ObjOutBytes();
        if (openContainer == null) {
            out.rv = SKFConst.SAR_INVALIDHANDLEERR;
            return out;
        }
        out.bytes = get(bSignFlag ? "cert.sign" : "cert.enc");
        if (out.bytes == null) {
            out.rv = SKFConst.SAR_CERTNOTFOUNTERR;
        }
        return out;
    }

    private boolean hasContainer(String name) {
        for (String existing : store.getProperty(CONTAINERS, "").split("\\|")) {
            if (existing.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private PrivateKey privateKey() {
        byte[] encoded = openContainer == null ? null : get("priv");
        if (encoded == null) {
            return null;
        }
        try {
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
        } catch (Exception e) {
            return null;
        }
    }

    private void put(String key, byte[] value) {
        store.setProperty(openContainer + "." + key, Base64.encodeToString(value, Base64.NO_WRAP));
    }

    private byte[] get(String key) {
        String value = store.getProperty(openContainer + "." + key);
        return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
    }

    private int save() {
        try (OutputStream out = new FileOutputStream(deviceFile)) {
            store.store(out, null);
            return SKFConst.SAR_OK;
        } catch (IOException e) {
            return SKFConst.SAR_WRITEFILEERR;
        }
    }
}
