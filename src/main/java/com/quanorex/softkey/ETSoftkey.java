/*
 * Wraps the shared SOFAPI to manage one file-backed soft key. Setters fill fields, and init
 * creates the key directory, then calls SOF_initDevice or SOF_EXT_DevAuth. Most later operations
 * use a fixed bracket. SOF_EXT_OpenALL on deviceFileName comes first; for key, certificate and
 * signing work, a PIN check that opens the container follows. Then the single operation runs,
 * followed by SOF_EXT_CloseContainer and finally SOF_EXT_CloseALL. Failures are logged and
 * returned as false or null rather than thrown, and close failures never change the returned
 * result. setDeviceInfo must supply a path before init, since new File(null) throws
 * NullPointerException.
 */
package com.quanorex.softkey;

import android.text.TextUtils;
import android.util.Base64;

import com.quanorex.softkey.SOF.PINInfo;
import com.quanorex.softkey.SOF.SOFAPI;
import com.quanorex.softkey.SOF.SOFConst;
import com.quanorex.utils.LogUtil;

import java.io.File;
import java.nio.ByteOrder;

public class ETSoftkey {

    private final static String TAG = ETSoftkey.class.getName();

    /**
     * volatile lets the double-checked lookup in getInstance see a fully built object from another
     * thread without taking the lock.
     */
    private static volatile ETSoftkey instance = null;

    /**
     * Given a SkfApi in the constructor when SOFAPI.getInstance returns non-null; every device
     * call below goes through it.
     */
    private SOFAPI SOFApi = null;
    private String deviceSN;
    private String deviceFileName;
    private String deviceFilePath;
    private String appName;
    private String containerName;
    /**
     * Holds the last setUserPin value until getPin replaces it with SOFConst.DefaultUserPin;
     * validUserPin compares against whatever it holds then.
     */
    private String userPin;
    /**
     * Stays 0 until setKeyBitsLen is called; createRSASignKey passes it unchanged to
     * SOF_EXT_GenRSAKeyPair.
     */
    private int keyBitsLen;
    private int keyAlgId;

    private ETSoftkey() {
        SOFApi = SOFAPI.getInstance();
        if (null != SOFApi) {
            SOFApi.setSKFAPI(new SkfApi());
        }
        // Fixed names set once here; preUpdateCert passes the same container text as a literal.
        appName = "QUANOREX_APP_SOFTKEY";
        containerName = "QUANOREX_CONTAINER_SOFTKEY";
    }

    public void initialize(){

    }

    /**
     * The lock is taken only while instance is null; the second check inside stops two threads
     * that both passed the first check from each building an object.
     */
    public static ETSoftkey getInstance() {
        if (null == instance) {
            synchronized (ETSoftkey.class) {
                if (null == instance) {
                    instance = new ETSoftkey();
                }
            }
        }
        return instance;
    }

    /**
     * Every PIN-protected operation here verifies with SOFConst.DefaultUserPin rather than a value
     * from setUserPin, and stores it in userPin as a side effect.
     */
    private String getPin() {
        userPin = SOFConst.DefaultUserPin;
        return userPin;
    }

    /**
     * Empty or null arguments fall back: setDeviceInfo(null, "", "/data/key/") keeps the fixed
     * serial default, the name "ETSoftKey" and the given path. An empty path leaves deviceFilePath
     * as it was, which is null on a first call.
     */
    public void setDeviceInfo(String deviceSN, String deviceFileName, String deviceFilePath) {
        if (deviceSN != null && !TextUtils.isEmpty(deviceSN)) {
            this.deviceSN = deviceSN;
        } else {
            this.deviceSN = "359255064494567";
        }
        if (deviceFileName != null && !TextUtils.isEmpty(deviceFileName)) {
            this.deviceFileName = deviceFileName;
        } else {
            this.deviceFileName = "ETSoftKey";
        }

        if (deviceFilePath != null && !TextUtils.isEmpty(deviceFilePath)) {
            this.deviceFilePath = deviceFilePath;
        }
    }

    /**
     * Only 1024 and 2048 are kept; any other length, for example 4096 or 0, becomes 2048.
     */
    public void setKeyBitsLen(int len) {
        if (len == 2048 || len == 1024) {
            keyBitsLen = len;
        } else {
            keyBitsLen = 2048;
        }
    }

    /**
     * Only 1 and 2 are kept; any other id, such as 0 or 3, becomes 1.
     */
    public void setKeyAlgId(int algId) {
        if (algId == 1 || algId == 2) {
            keyAlgId = algId;
        } else {
            keyAlgId = 1;
        }
    }

    /**
     * Passes the PIN on to SOFAPI as well, so the cached field and the API receive the same value.
     */
    public void setUserPin(String pin) {
        this.userPin = pin;
        SOFApi.setUserPin(pin);
    }

    public int getKeyBitsLen() {
        return keyBitsLen;
    }

    public int getKeyAlgId() {
        return keyAlgId;
    }


    /**
     * Creates missing ancestors first by recursing on the parent, then this directory, so /a/b/c
     * is built as /a, then /a/b, then /a/b/c. A failed mkdir is only logged; the caller is not
     * told.
     */
    public static void makeDir(File dir) {
        if (!dir.getParentFile().exists()) {
            makeDir(dir.getParentFile());
        }
        if (!dir.exists()) {
            boolean ret = dir.mkdir();
            LogUtil.d(TAG, "Create directory result=" + ret);
        }
    }

    private boolean isBigEndian() {
        return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    }

    /**
     * The directory must exist before SOFApi.init receives the path, so makeDir runs first. The
     * result is the code from initDevice, where 0 means success, as reset and deviceAuth read it.
     */
    public int init() {
        LogUtil.d(TAG, "initDevice()");
        File file = new File(deviceFilePath);
        makeDir(file);
        SOFApi.init(deviceSN, deviceFileName, deviceFilePath);
        return initDevice();
    }

    /**
     * Chooses by key file presence: with no file deviceFileName inside deviceFilePath it returns
     * SOF_initDevice's code, otherwise SOF_EXT_DevAuth's.
     */
    private int initDevice() {
        LogUtil.d(TAG, "initDevice()");
        if (!keyFileExist()) {
            return SOFApi.SOF_initDevice();
        }else{
            LogUtil.d(TAG, "File(" + deviceFilePath + deviceFileName + ") exist.");
            return SOFApi.SOF_EXT_DevAuth();
        }
    }

    /**
     * Deletes the key file, then reruns initDevice; with the file gone this takes the
     * SOF_initDevice branch. A missing file counts as deleted, while a failed delete or a
     * SecurityException returns false without calling initDevice.
     */
    public boolean reset() {
        LogUtil.d(TAG, "reset()");
        boolean ret = false;
        try {
            File file = new File(deviceFilePath, deviceFileName);
            if (file.exists() && file.isFile()) {
                if (!(ret = file.delete())) {
                    LogUtil.e(TAG, "Failed to delete KeyFile.");
                }
            } else {
                ret = true;
            }
        } catch (SecurityException e) {
            LogUtil.e(TAG, e.toString());
        }
        if(ret){
            // Nonzero codes are logged in hex and mapped to false.
            int res = initDevice();
            if ( res != 0) {
                LogUtil.e(TAG, "initDevice failed, error=" + Integer.toHexString(res));
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Resolves deviceFileName inside deviceFilePath; a directory with that name, or a
     * SecurityException while checking, yields false.
     */
    public boolean keyFileExist() {
        LogUtil.d(TAG, "SoftkeyFileExist()");
        boolean ret = false;
        try {
            File file = new File(deviceFilePath, deviceFileName);
            if (file.exists() && file.isFile()) {
                ret = true;
            }
        } catch (SecurityException e) {
            LogUtil.e(TAG, e.toString());
        }
        return ret;
    }


    /**
     * Verifies the default PIN and creates the container, passing true; the result is true only
     * when creation returns 0. CloseALL runs on every path past a successful open.
     */
    public boolean preUpdateCert() {
        LogUtil.d(TAG, "preUpdateCert()");

        boolean ret = SOFApi.SOF_EXT_OpenALL(deviceFileName);
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_OpenALL failed.");
            return ret;
        }

        ret = SOFApi.SOF_EXT_VerifyPin(getPin());
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_VerifyPin failed.");
        } else {
            int res = SOFApi.SOF_EXT_CreateContainer("QUANOREX_CONTAINER_SOFTKEY", true);
            ret = (res == 0) ? true : false;
        }

        SOFApi.SOF_EXT_CloseALL();
        return ret;
    }

    /**
     * 使用Base64编码的数据解锁设备
     * @param p10req
     * @return true: OK， false：失败
     */
    public boolean unblock(String p10req){
        LogUtil.d(TAG, "unblock()");

        boolean ret = SOFApi.SOF_EXT_OpenALL(deviceFileName);
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_OpenALL failed.");
            return ret;
        }
        ret = false;
        byte[] bytes = null;
        // Base64.decode throws IllegalArgumentException on malformed input; catching it leaves
        // bytes null, so SOF_EXT_Unblock is skipped and false is returned.
        try {
            bytes = Base64.decode(p10req, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, e.toString());
        }
        if (bytes != null) {
            ret = SOFApi.SOF_EXT_Unblock(bytes);
            if (!ret){
                LogUtil.e(TAG, "SOF_EXT_Unblock failed.");
            }
        }

        // Runs whatever the unblock outcome; its failure is only logged.
        if (!SOFApi.SOF_EXT_CloseALL()) {
            LogUtil.e(TAG, "SOF_EXT_CloseALL failed.");
        }
        return ret;
    }
    /**
     * 商用密码设备生成签名秘钥对
     * @return 返回Base64编码的秘钥对数据
     */
    public String createRSASignKey() {
        LogUtil.d(TAG, "createRSASignKey()");
        // Stays null on any failure: open, PIN and container check, or key generation.
        String pubKeyBlob = null;

        boolean ret = SOFApi.SOF_EXT_OpenALL(deviceFileName);
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_OpenALL failed.");
            return pubKeyBlob;
        }

        ret = SOFApi.SOF_EXT_Verify_OpenContainer(getPin());
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_Verify_OpenContainer failed.");
        } else {
            // keyBitsLen is 1024 or 2048 after setKeyBitsLen, or still 0 if it was never called.
            byte[] bytes = SOFApi.SOF_EXT_GenRSAKeyPair(keyBitsLen);
            if(bytes!=null){
                pubKeyBlob = Base64.encodeToString(bytes, Base64.NO_WRAP);
            }

            // The container is closed before CloseALL, the reverse of the order in which they were
            // opened.
            ret = SOFApi.SOF_EXT_CloseContainer();
            if (!ret) {
                LogUtil.e(TAG, "SOF_EXT_CloseContainer failed.");
            }
        }

        ret = SOFApi.SOF_EXT_CloseALL();

        return pubKeyBlob;
    }
    /**
     * 导入加密密钥对
     * @param encodedPriKey
     * @param encodedSessionKey
     * @return
     */
    public boolean importRSAEncryptKey(String encodedPriKey, String encodedSessionKey) {
        LogUtil.d(TAG, "importRSAEncryptKey()");

        // Both values are decoded before the device is opened; malformed Base64 throws
        // IllegalArgumentException out of this method with nothing yet open.
        byte[] priKey = Base64.decode(encodedPriKey, Base64.NO_WRAP);
        byte[] sessionKey = Base64.decode(encodedSessionKey, Base64.NO_WRAP);
        if (priKey == null || sessionKey == null) {
            return false;
        }

        boolean ret = SOFApi.SOF_EXT_OpenALL(deviceFileName);
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_OpenALL failed.");
            return ret;
        }

        // success, not ret, carries the result, so close failures after a good import still return
        // true.
        boolean success = false;
        ret = SOFApi.SOF_EXT_Verify_OpenContainer(getPin());
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_Verify_OpenContainer failed.");
        } else {
            // SGD_SMS4_ECB (0x00000401) is passed as the algorithm id alongside the private key
            // and session key bytes.
            success = SOFApi.SOF_EXT_ImportRSAEncryptKey(SKFConst.SGD_SMS4_ECB, priKey, sessionKey);

            if (!success) {
                LogUtil.e(TAG, "SOF_EXT_ImportRSAEncryptKey failed.");
            }

            ret = SOFApi.SOF_EXT_CloseContainer();
            if (!ret) {
                LogUtil.e(TAG, "SOF_EXT_CloseContainer failed.");
            }
        }

        ret = SOFApi.SOF_EXT_CloseALL();
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_CloseALL failed.");
        }

        return success;
    }
    /**
     * 导入证书，Bas64编码的证书
     * @param signFlag
     * @param encodedCertData
     * @return
     */
    public boolean importCertificate(int signFlag, String encodedCertData) {
        LogUtil.d(TAG, "importCertificate()");

        // Null or empty text is rejected before decoding or opening the device.
        if (encodedCertData == null || TextUtils.isEmpty(encodedCertData)) {
            LogUtil.e(TAG, "Invalid parameter : certData");
            return false;
        }
        byte[] certData = Base64.decode(encodedCertData, Base64.NO_WRAP);
        if (certData == null) {
            LogUtil.e(TAG, "Failed to Base64.decode certData");
            return false;
        }

        boolean ret = SOFApi.SOF_EXT_OpenALL(deviceFileName);
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_OpenALL failed.");
            return ret;
        }

        boolean success = false;
        ret = SOFApi.SOF_EXT_Verify_OpenContainer(getPin());
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_Verify_OpenContainer failed.");
        } else {
            // signFlag goes to SOF_EXT_ImportCert unchanged; this method does not check its value.
            success = SOFApi.SOF_EXT_ImportCert(signFlag, certData);
            if (!success) {
                LogUtil.e(TAG, "SOF_EXT_ImportRSAEncryptKey failed.");
            }

            ret = SOFApi.SOF_EXT_CloseContainer();
            if (!ret) {
                LogUtil.e(TAG, "SOF_EXT_CloseContainer failed.");
            }
        }

        ret = SOFApi.SOF_EXT_CloseALL();
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_CloseALL failed.");
        }

        return success;
    }

    /**
     * 始终返回true
     * @param signFlag
     * @return
     */
    public boolean CertExist(int signFlag){
        LogUtil.d(TAG, "CertExist()");
        boolean success = true;

        return success;
    }

    /**
     * 导出Base64编码的证书
     * @param signFlag
     * @return
     */
    public String exportCertificate(int signFlag){
        LogUtil.d(TAG, "exportCertificate()");

        String certBase64 = null;
        boolean ret = SOFApi.SOF_EXT_OpenALL(deviceFileName);
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_OpenALL failed.");
            return null;
        }

        ret = SOFApi.SOF_EXT_Verify_OpenContainer(getPin());
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_Verify_OpenContainer failed.");
        } else {
            // A null array leaves the result null; otherwise it is returned as single-line Base64,
            // since NO_WRAP adds no line breaks.
            byte[] bytes = SOFApi.SOF_EXT_ExportCert(signFlag);
            if (bytes != null) {
                certBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
            }else{
                LogUtil.e(TAG, "SOF_EXT_ExportCert failed, return null.");
            }

            ret = SOFApi.SOF_EXT_CloseContainer();
            if (!ret) {
                LogUtil.e(TAG, "SOF_EXT_CloseContainer failed.");
            }
        }

        ret = SOFApi.SOF_EXT_CloseALL();
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_CloseALL failed.");
        }

        return certBase64;
    }

    /**
     * Compares only with the cached userPin, without touching the device; null on either side
     * gives false.
     */
    public boolean validUserPin(String pin){
        return (pin!=null && userPin!=null && pin.equals(userPin));
    }

    /**
     * 签名数据
     * @param dataBase64
     * @return
     */
    public String RSASignData(String dataBase64){
        LogUtil.d(TAG, "RSASignData()");
        String signBase64 = null;
        boolean ret = SOFApi.SOF_EXT_OpenALL(deviceFileName);
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_OpenALL failed.");
            return null;
        }

        ret = SOFApi.SOF_EXT_Verify_OpenContainer(getPin());
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_Verify_OpenContainer failed.");
        } else {
            // The Base64 text goes to SOF_SignData as given, and its string result is returned as
            // is, null on failure.
            signBase64 = SOFApi.SOF_SignData(dataBase64);
            if(signBase64==null){
                LogUtil.e(TAG, "SOF_SignData failed, return null.");
            }

            ret = SOFApi.SOF_EXT_CloseContainer();
            if (!ret) {
                LogUtil.e(TAG, "SOF_EXT_CloseContainer failed.");
            }
        }

        ret = SOFApi.SOF_EXT_CloseALL();
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_CloseALL failed.");
        }
        return signBase64;

    }

    /**
     * Opens the device but skips PIN verification and container opening; ulLen is passed straight
     * to SOF_GenRandom.
     */
    public String GenRandom(int ulLen){
        LogUtil.d(TAG, "verifyPin()");

        boolean ret = SOFApi.SOF_EXT_OpenALL(deviceFileName);
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_OpenALL failed.");
            return null;
        }
        String randomBase64 = SOFApi.SOF_GenRandom(ulLen);
        if(randomBase64==null){
            LogUtil.e(TAG,"SOF_GenRandom failed.");
        }

        ret = SOFApi.SOF_EXT_CloseALL();
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_CloseALL failed.");
        }
        return randomBase64;
    }

    /**
     * Checks the supplied pin rather than the default from getPin, and opens no container.
     */
    public boolean verifyPin(String pin) {
        LogUtil.d(TAG, "verifyPin()");

        boolean ret = SOFApi.SOF_EXT_OpenALL(deviceFileName);
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_OpenALL failed.");
            return ret;
        }

        ret = SOFApi.SOF_EXT_VerifyPin(pin);
        if (!ret) {
            LogUtil.e(TAG, "SOF_Login failed.");
        }

        if (!SOFApi.SOF_EXT_CloseALL()) {
            LogUtil.e(TAG, "SOF_EXT_CloseALL failed.");
        }
        return ret;
    }

    public boolean changePIN(String oldPin, String newPin) {
        LogUtil.d(TAG, "changePIN()");

        // Null or empty PINs are rejected before the device is opened.
        if (oldPin==null || TextUtils.isEmpty(oldPin) || newPin==null || TextUtils.isEmpty(newPin)) {
            LogUtil.e(TAG, "Invalid Parameter.");
            return false;
        }

        boolean ret = SOFApi.SOF_EXT_OpenALL(deviceFileName);
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_OpenALL failed.");
            return ret;
        }

        // The first argument is passed as null; both PINs go to SOF_ChangePassWd as given.
        ret = SOFApi.SOF_ChangePassWd(null, oldPin, newPin);
        if (!ret) {
            LogUtil.e(TAG, "SOF_ChangePassWd failed.");
        }

        if (!SOFApi.SOF_EXT_CloseALL()) {
            LogUtil.e(TAG, "SOF_EXT_CloseALL failed.");
        }
        return ret;
    }

    public PINInfo UserPinInfo(){
        LogUtil.d(TAG, "UserPinInfo()");

        boolean ret = SOFApi.SOF_EXT_OpenALL(deviceFileName);
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_OpenALL failed.");
            return null;
        }
        // 1 equals SKFConst.SAR_PinType_USER; the info is returned even if CloseALL then fails.
        PINInfo pinInfo = SOFApi.SOF_EXT_GetPinInfo(1);
        ret = SOFApi.SOF_EXT_CloseALL();
        if (!ret) {
            LogUtil.e(TAG, "SOF_EXT_CloseALL failed.");
        }
        return pinInfo;
    }

    /**
     * Needs no OpenALL: checks that deviceFileName exists, then returns true only when
     * SOF_EXT_DevAuth yields 0.
     */
    public boolean deviceAuth() {
        LogUtil.d(TAG, "deviceAuth()");

        if (!SOFApi.SOF_EXT_DeviceExist(deviceFileName)) {
            LogUtil.e(TAG, "Device " + deviceFileName + " isn't exist.");
            return false;
        }
        LogUtil.d(TAG, "Device " + deviceFileName + " exist, OK.");

        return SOFApi.SOF_EXT_DevAuth() == 0;
    }
}
