/*
 * Keeps one process-wide SDK object that runs a device credential lifecycle on top of the shared
 * ETSoftkey: bind request, credential import, verify request, unbind request and revocation. The
 * constructor cuts the device serial to length, reads a 3DES key and IV from MsaSecStore, and
 * loads or creates an MD5-form user PIN kept in SPUtil. getInstance then pushes these values into
 * the softkey through init on every call. The bind and import paths need isCredentialExist false.
 * The verify, unbind, user-name and revoke paths need it true. Outgoing strings are encrypted with
 * the same 3DES key and IV, and outcomes are returned as MsaResult codes from MsaError.
 */
package com.quanorex.msasdk;

import android.content.Context;
import android.text.TextUtils;

import com.quanorex.bean.ApplyCertBean;
import com.quanorex.softkey.ETSoftkey;
import com.quanorex.softkey.SOF.SOFConst;
import com.quanorex.utils.CertHelper;
import com.quanorex.utils.CertificateParseException;
import com.quanorex.utils.DeviceUtil;
import com.quanorex.utils.EncoderException;
import com.quanorex.utils.LogUtil;
import com.quanorex.utils.PinUtils;
import com.quanorex.utils.SPUtil;
import com.quanorex.utils.StringUtil;
import com.quanorex.utils.TripleDESUtil;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MSASDK {
    private static final String TAG = MSASDK.class.getName();
    /**
     * Passed to the softkey in init as the device file name, together with the serial and the
     * directory path.
     */
    private static final String DefaultDeviceFileName = "ETMSAKEY";
    private static final String DefaultKeyDirName = "ETMSA";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MSASDK instance = null;
    private Context mContext = null;
    private ETSoftkey mSoftkey = null;
    /**
     * Upper bound on the serial length that the constructor keeps.
     */
    private final static int DeviceSN_MaxSize = 31;
    private String mDeviceSerialNumber = null;//设备唯一序列号
    private String mDeviceFilePath = null;//设备文件存放路径
    /**
     * The constructor assigns this again and init hands it to the softkey; bind requests use the
     * key it configures.
     */
    private int mKeyAlgId = 1;//RSA
    private int mKeyBitsLen = 1024;//1024
    private SPUtil spUtil = null;
    /**
     * The constructor overwrites this from SPUtil. importCredential sets it and revokeCredential
     * clears it, always together with the stored flag of the same name.
     */
    private boolean isCredentialExist = true;

    /**
     * Read once from the native store and used by every encrypt and decrypt call in this class.
     */
    private String secret3DESKey;
    private String secret3DESIV;

    private static final int RANDOM_SIZE = 8;
    /**
     * Holds the PinUtils MD5 form of the PIN, kept equal to the "UserPin" preference and
     * SOFConst.DefaultUserPin.
     */
    private String mUserPin;

    /**
     * Runs only once per process, through getInstance. The context from that first call is kept
     * for the singleton's lifetime.
     */
    private MSASDK(Context context) {
        mContext = context;
        spUtil = SPUtil.getInstance(context);
        mDeviceFilePath = DeviceUtil.getAppFilePath(context, MSASDK.DefaultKeyDirName);
        mDeviceSerialNumber = DeviceUtil.getUniqueId(context);

        // Example: a 40-character id keeps its first 31 characters, while an id of 31 characters
        // or fewer is left as it is.
        if (mDeviceSerialNumber.length() > MSASDK.DeviceSN_MaxSize)
            mDeviceSerialNumber = mDeviceSerialNumber.substring(0, MSASDK.DeviceSN_MaxSize);

        mKeyAlgId = 1;//RSA
        mKeyBitsLen = 1024;//1024

        // These must be loaded before any method below encrypts or decrypts.
        secret3DESKey = MsaSecStore.read(MsaSecStore.RSCID_Key);
        secret3DESIV = MsaSecStore.read(MsaSecStore.RSCID_IV);

        mUserPin = spUtil.getStringItem("UserPin");

        // On first run no PIN is stored, so an 8-character random string is hashed and saved, and
        // later launches reuse that same value.
        if (mUserPin == null || TextUtils.isEmpty(mUserPin)) {
            mUserPin = PinUtils.getMD5(genRandomNum(RANDOM_SIZE));
            spUtil.setStringItem("UserPin", mUserPin);
        }
        LogUtil.d("MSASDK", "pin loaded");
        // Publishes the PIN to the static so code that reads SOFConst sees the same value as this
        // object.
        SOFConst.DefaultUserPin = mUserPin;
        isCredentialExist = spUtil.getBooleanItem("isCredentialExist");
    }

    /**
     * Only newPIN is hashed here; oldPIN goes to the softkey as given. On success the field, the
     * preference and SOFConst are updated together. On failure all three stay unchanged.
     */
    public boolean changePIN(String oldPIN, String newPIN) {
        String newPINMd5 = PinUtils.getMD5(newPIN);
        if (mSoftkey != null) {
            boolean result = mSoftkey.changePIN(oldPIN, newPINMd5);
            if (result) {
                mUserPin = newPINMd5;
                spUtil.setStringItem("UserPin", newPINMd5);
                SOFConst.DefaultUserPin = newPINMd5;
            }
            return result;
        } else {
            return false;
        }
    }


    /**
     * Double-checked locking creates the instance once, but init runs outside the lock on every
     * call. Each call reapplies the device info, algorithm, key length and current PIN to the
     * softkey.
     */
    public static MSASDK getInstance(final Context context) {
        if (instance == null) {
            synchronized (MSASDK.class) {
                if (instance == null) {
                    instance = new MSASDK(context);
                }
            }
        }
        if (instance != null) {
            instance.init();
        }
        return instance;
    }

    /**
     * The setters run before mSoftkey.init() so that call sees the current values. Because
     * setUserPin reads mUserPin, a PIN changed by changePIN is applied on the next getInstance.
     */
    private void init() {
        mSoftkey = ETSoftkey.getInstance();
        mSoftkey.setDeviceInfo(mDeviceSerialNumber, DefaultDeviceFileName, mDeviceFilePath);// 设备信息
        mSoftkey.setKeyAlgId(mKeyAlgId);// 加密算法RSA
        mSoftkey.setKeyBitsLen(mKeyBitsLen);// 密钥长度
        mSoftkey.setUserPin(mUserPin);// 设置用户pin，国密ra，需要客户端将pin加密传到服务器保存 如：pin=A; M1 = MD5(A)
        mSoftkey.init();
    }

    /**
     * 生成用户绑定请求凭证数据
     *
     * @return
     */
    public MsaResult makeUserBindRequestData() {
        MsaResult rt = new MsaResult();
        // Binding is refused while a credential is recorded; revokeCredential must clear it first.
        if (isCredentialExist()) {
            rt = new MsaResult(MsaError.E_ExistCredential);
            return rt;
        }

        // Creates a new signing key pair in the softkey, and its public key goes into the request.
        // A null result ends the call with E_GenKeyPair.
        String publicKey = mSoftkey.createRSASignKey();
        if (publicKey == null) {
            rt.setError(MsaError.E_GenKeyPair);
            return rt;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(mDeviceSerialNumber);
        builder.append("|");
        builder.append(1);
        builder.append("|");
        builder.append(publicKey);
        // Example: serial "abc123" gives "abc123|1|" followed by the public key, and that whole
        // string is then encrypted.
        String content = builder.toString();// 设备序列号|申请标志|申请者公钥信息
        String encryptStr;
        try {
            encryptStr = TripleDESUtil.getInstance().encrypt(content, secret3DESKey, secret3DESIV);
            rt.setOK(encryptStr);
        } catch (EncoderException e) {
            // setError also clears strValue, so a failed result never carries a partial payload.
            rt.setError(MsaError.E_EncryptData);
        }
        return rt;
    }

    /**
     * 导入安全凭证
     *
     * @param encryptContent 加密内容
     * @return
     */
    public MsaResult importCredential(String encryptContent) {
        // A second import is refused while the flag is set.
        if (isCredentialExist()) {
            return new MsaResult(MsaError.E_ExistCredential);
        }
        String decryptStr;
        try {
            decryptStr = TripleDESUtil.getInstance().decrypt(encryptContent, secret3DESKey, secret3DESIV);
        } catch (EncoderException e) {
            return new MsaResult(MsaError.E_DecryptData);
        }

        ApplyCertBean bean = new ApplyCertBean();

        //解析bean
        try {
            JSONObject jsonObject = new JSONObject(decryptStr);
            // The decrypted JSON carries "result" as a string that is parsed to an int. The
            // "dataContent" fields are read only when it is 0.
            int result = Integer.parseInt(jsonObject.getString("result"));
            bean.setResult(result);

            if (result == 0) {
                JSONObject dataContent = jsonObject.getJSONObject("dataContent");
                bean.getDataContent().setAlgorithm(dataContent.getInt("algorithm"));
                bean.getDataContent().setMachineCode(dataContent.getString("machineCode"));
                bean.getDataContent().setEncryptCert(dataContent.getString("encryptCert"));
                bean.getDataContent().setSignCert(dataContent.getString("signCert"));
                bean.getDataContent().setEncryptedData(dataContent.getString("encryptedData"));
                bean.getDataContent().setWrappedKey(dataContent.getString("wrappedKey"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any non-zero result from the server stops the import before anything reaches the
        // softkey.
        if (bean.getResult() != 0) {
            return new MsaResult(MsaError.E_ApplyCert);
        }

        String encryptCert = bean.getDataContent().getEncryptCert();// 申请者加密证书信息
        // Imports run in a fixed order: encryption certificate (type 2), then signing certificate
        // (type 1), then the wrapped key. Any failure returns at once without setting the
        // credential flag.
        if (!mSoftkey.importCertificate(2, encryptCert)) {// 导入证书信息
            return new MsaResult(MsaError.E_ImportCert);
        }
        String signCert = bean.getDataContent().getSignCert();// 申请者签名证书信息
        if (!mSoftkey.importCertificate(1, signCert)) {// 导入证书信息
            return new MsaResult(MsaError.E_ImportCert);
        }
        String encryptedData = bean.getDataContent().getEncryptedData();//(申请凭证公钥加密后得到的密钥密文)
        String wrappedKey = bean.getDataContent().getWrappedKey();//（申请凭证公钥加密后得到的密钥密文）
        if (!mSoftkey.importRSAEncryptKey(wrappedKey, encryptedData)) {
            return new MsaResult(MsaError.E_ImportRSAKey);
        }
        // The flag is set and saved only after all three imports succeed.
        isCredentialExist = true;
        spUtil.setBooleanItem("isCredentialExist", isCredentialExist);
        return new MsaResult(MsaError.E_OK);
    }

    /**
     * 生成用户验证请求凭证数据
     *
     * @return
     */
    public MsaResult makeUserVerifyRequestData() {
        MsaResult rt = new MsaResult();
        if (!isCredentialExist()) {
            rt = new MsaResult(MsaError.E_NotFoundCredential);
            return rt;
        }

        // The signing certificate is exported here, and it is the same one the bind flow imported
        // as type 1.
        String cert = mSoftkey.exportCertificate(1);// 1签名证书 2加密证书
        // An 8-unit random challenge comes from the softkey and is signed below.
        String GenRandom = mSoftkey.GenRandom(8);
        //增加随机数是否为空判断，为空将签名数据也赋值空
        String signCond = null;
        if (null != GenRandom && !TextUtils.isEmpty(GenRandom)){
            signCond = mSoftkey.RSASignData(GenRandom);
        }

        // If the certificate, the challenge or the signature is empty, the call returns
        // E_GenVerifyData instead of encrypting.
        if (!StringUtil.isEmpty(cert) && !StringUtil.isEmpty(GenRandom)
                && !StringUtil.isEmpty(signCond)) {
            StringBuilder builder = new StringBuilder();
            builder.append(mDeviceSerialNumber);// 设备序列号
            builder.append("|");
            builder.append(cert);//证书
            builder.append("|");
            builder.append(GenRandom);
            builder.append("|");
            builder.append(signCond);// 签名数据
            // Layout: serial|certificate|random|signature, encrypted as one string.
            String content = builder.toString();
            String encryptedContent;
            try {
                encryptedContent = TripleDESUtil.getInstance().encrypt(content, secret3DESKey, secret3DESIV);
                rt.setOK(encryptedContent);
            } catch (EncoderException e) {
                rt.setError(MsaError.E_EncryptData);
            }
        } else {
            rt = new MsaResult(MsaError.E_GenVerifyData);
        }
        return rt;
    }

    /**
     * 生成用户验证请求凭证数据，使用传入的随机数
     *
     * @return
     * @param randomStr
     */
    public MsaResult makeUserVerifyRequestData(String randomStr) {
        // Same as the no-argument form, except the caller supplies the challenge; a null or empty
        // randomStr yields E_GenVerifyData.
        MsaResult rt = new MsaResult();
        if (!isCredentialExist()) {
            rt = new MsaResult(MsaError.E_NotFoundCredential);
            return rt;
        }

        String cert = mSoftkey.exportCertificate(1);// 1签名证书 2加密证书
        //增加随机数是否为空判断，为空将签名数据也赋值空
        String signCond = null;
        if (null != randomStr && !TextUtils.isEmpty(randomStr)){
            signCond = mSoftkey.RSASignData(randomStr);
        }

        if (!StringUtil.isEmpty(cert) && !StringUtil.isEmpty(randomStr)
                && !StringUtil.isEmpty(signCond)) {
            StringBuilder builder = new StringBuilder();
            builder.append(mDeviceSerialNumber);// 设备序列号
            builder.append("|");
            builder.append(cert);//证书
            builder.append("|");
            builder.append(randomStr);
            builder.append("|");
            builder.append(signCond);// 签名数据
            String content = builder.toString();
            String encryptedContent;
            try {
                encryptedContent = TripleDESUtil.getInstance().encrypt(content, secret3DESKey, secret3DESIV);
                rt.setOK(encryptedContent);
            } catch (EncoderException e) {
                rt.setError(MsaError.E_EncryptData);
            }
        } else {
            rt = new MsaResult(MsaError.E_GenVerifyData);
        }
        return rt;
    }

    /**
     * 生成解绑申请数据
     *
     * @return
     */
    public MsaResult makeUserUnbindRequestData() {
        MsaResult rt = new MsaResult();
        if (!isCredentialExist()) {
            rt = new MsaResult(MsaError.E_NotFoundCredential);
            return rt;
        }
        String encryptedContent;
        try {
            // The unbind payload is only the encrypted serial; this is the same call
            // getMachineCode makes, but here it requires a credential.
            encryptedContent = TripleDESUtil.getInstance().encrypt(mDeviceSerialNumber, secret3DESKey, secret3DESIV);
            rt.setOK(encryptedContent);
        } catch (EncoderException e) {
            rt.setError(MsaError.E_EncryptData);
        }
        return rt;
    }

    /**
     * 解除绑定，删除安全凭证
     *
     * @return
     */
    public MsaResult revokeCredential() {
        MsaResult rt = null;
        if (!isCredentialExist()) {
            rt = new MsaResult(MsaError.E_NotFoundCredential);
            return rt;
        }
        // On a successful softkey reset the stored flag is cleared and the "inputPinAccount"
        // counter goes back to SPUtil.DEFULT_PIN_ACCOUNT. On failure the credential stays
        // recorded.
        if (mSoftkey.reset()) {
            rt = new MsaResult(MsaError.E_OK);
            spUtil.setBooleanItem("isCredentialExist", false);
            spUtil.setIntItem("inputPinAccount", SPUtil.DEFULT_PIN_ACCOUNT);
            isCredentialExist = false;
        } else {
            rt = new MsaResult(MsaError.E_RevokeCredential);
        }
        return rt;
    }

    /**
     * 获得本机唯一编码（加密后）
     *
     * @return
     */
    public MsaResult getMachineCode() {
        MsaResult rt = new MsaResult();
        try {
            // No credential check is made here, so this works both before binding and after
            // revocation.
            String encryptedContent = TripleDESUtil.getInstance().encrypt(mDeviceSerialNumber, secret3DESKey, secret3DESIV);
            rt.setOK(encryptedContent);
        } catch (EncoderException e) {
            rt.setError(MsaError.E_EncryptData);
        }
        return rt;
    }

    /**
     * 获得用户名
     *
     * @return
     */
    public MsaResult getUserName() {
        MsaResult rt = new MsaResult();
        if (!isCredentialExist()) {
            rt = new MsaResult(MsaError.E_NotFoundCredential);
            return rt;
        }
        String cert = mSoftkey.exportCertificate(1);// 1签名证书 2加密证书
        if (cert == null || TextUtils.isEmpty(cert)) {
            return new MsaResult(MsaError.E_ExportCert);
        }

        String commName;
        try {
            // The user name is the common name read from the exported signing certificate.
            commName = CertHelper.getInstance().getCommonName(cert);
        } catch (CertificateParseException e) {
            return new MsaResult(MsaError.E_ParseCert);
        }
        rt.setOK(commName);
        return rt;
    }

    public boolean isCredentialExist() {
        return isCredentialExist;
    }

    /**
     * 生成指定长度的随机数
     *
     * @param length 随机数的长度
     * @return
     */
    private String genRandomNum(int length) {
        // Characters are drawn from 26 lowercase letters plus 10 digits, 36 in total.
        char[] ch = new char[]{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k',
                'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
                'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        int index = 0;
        Random ran = new Random();
        StringBuffer sb = new StringBuffer("");
        while (index < length) {
            // nextInt(36) yields 0 to 35, which always matches the 36 entries, so every loop adds
            // one character; a length of 8 gives 8 characters.
            int id = Math.abs(ran.nextInt(36));
            if (id >= 0 && id < ch.length) {
                index++;
                sb.append(ch[id]);
            }
        }
        return sb.toString();
    }

    public boolean verifyPin(String pin) {
        // The PIN is hashed the same way changePIN hashes the new PIN, so the softkey receives the
        // same form it was given through setUserPin.
        String pinMd5 = PinUtils.getMD5(pin);
        return mSoftkey.verifyPin(pinMd5);
    }
}
