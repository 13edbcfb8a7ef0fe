/*
 * Groups the soft-key module's fixed settings: default storage location and device identity,
 * default PINs and retry limits, key algorithm and certificate type codes, file rights,
 * application and container names, PIN type codes, and integer result codes. Every member is
 * static, so code reads the values straight from the class without creating an instance.
 */
package com.quanorex.softkey.SOF;

import com.quanorex.utils.PinUtils;

public class SOFConst {
    /* general constants */
    public static final String DefaultDeviceFilePath = "/sdcard/quanorex/";
    public static final String DefaultDeviceFileName = "ETSoftKey";
    public static final String DefaultDeviceSN = "359255064494567";
    /**
     * Computed once, when SOFConst is initialized, by passing the four-digit default through
     * PinUtils.getMD5. Unlike its neighbours it is not final, so any code can replace it at run
     * time, and every later reader then sees the new value.
     */
    public static String DefaultUserPin = PinUtils.getMD5("1111");
    public static final int DefaultAdminRetryCount = 5;
    public static final int DefaultUserRetryCount = 10;
    
    /**
     * RSA is 1 and SM2 is 2. The certificate type codes below reuse the same two values, so an int
     * on its own does not tell which family it belongs to.
     */
    public static final int KeyAlg_RSA = 1;
    public static final int KeyAlg_SM2 = 2;
    /**
     * Key lengths are named by their own bit counts, so each constant is just its literal value.
     */
    public static final int KeyBitsLen1024 = 1024;
    public static final int KeyBitsLen2048 = 2048;
    public static final int SOR_CertType_Sign = 1; //签名证书
    public static final int SOR_CertType_Encrypt = 2; //加密证书

    /* file constants */
    public static final int DefaultFileRights = 0x10;

    /* application constants */
    /** Admin PIN a new soft-key application is created with: setting quanorex.softkey.admin_pin. */
    public static final String DefaultAdminPin = System.getProperty("quanorex.softkey.admin_pin", "SecurePwd");
    /**
     * Default names for the soft-key application and its container, kept as plain strings.
     */
    public static final String DefaultAppName = "QUANOREX_APP_SOFTKEY";
    
    /* container constants */
    public static final String DefaultContainerName = "QUANOREX_CONTAINER_SOFTKEY";

    /* PIN constants */
    public static final int SOR_PinType_ADMIN = 0;
    /**
     * The admin type is 0, so an int field left at its zero default selects the admin PIN rather
     * than the user PIN.
     */
    public static final int SOR_PinType_USER = 1;
    
    /* SOF error codes */
    public static final int SOR_BASE = 0x0B000000;
    /**
     * Success is zero and every failure code declared here is nonzero, so comparing a result with
     * SOR_OK is the same as comparing it with 0.
     */
    public static final int SOR_OK = 0x0;
    /**
     * The failure codes are written as literals, not as SOR_BASE plus an offset, so editing
     * SOR_BASE changes none of them. Each still carries 0x0B in its top byte; for example,
     * SOR_UnknownErr is 0x0B000000 + 1.
     */
    public static final int SOR_UnknownErr = 0x0B000001; /**< 未知错误*/
    public static final int SOR_NotSupportYetErr = 0x0B000002; /**< 不支持错误*/
    public static final int SOR_FileErr = 0x0B000003; /**< 文件操作错误*/
    /**
     * The codes are not numbered in declaration order. The read and write file errors sit at 0x411
     * and 0x412, while the next entries drop back to 0x008 and 0x009.
     */
    public static final int SOR_ReadFileErr = 0x0B000411; /**< 读文件错误  */
    public static final int SOR_WriteFileErr = 0x0B000412; /**< 写文件错误*/
    public static final int SOR_NameLenErr = 0x0B000008; /**< 名称长度错误*/
    public static final int SOR_KeyUsageErr = 0x0B000009; /**< 密钥用途错误*/
    public static final int SOR_ModulusLenErr = 0x0B000010; /**< 不支持的模数长度*/
    public static final int SOR_NotInitializeErr = 0x0B000011; /**< 未初始化*/
    public static final int SOR_ObjErr = 0x0B000012; /**< 文件对象相关的错误*/
    public static final int SOR_MemoryErr = 0x0B000100; /**< 内存错误*/
    public static final int SOR_TimeoutErr = 0x0B000101; /**< 超时*/
    public static final int SOR_IndataLenErr = 0x0B000200; /**< 输入数据长度错误*/
    public static final int SOR_IndataErr = 0x0B000201; /**< 输入数据错误*/
    public static final int SOR_GenRandErr = 0x0B000300; /**< 生成随机数错误*/
    public static final int SOR_HashObjErr = 0x0B000301; /**< HASH对象相关的错误*/
    public static final int SOR_HashErr = 0x0B000302; /**< HASH运算错误*/
    public static final int SOR_GenRsaKeyErr = 0x0B000303; /**< 产生RSA密钥错误*/
    public static final int SOR_RsaModulusLenErr = 0x0B000304; /**< RSA密钥模长错误*/
    public static final int SOR_CspImprtPubKeyErr = 0x0B000305; /**< CSP服务导入公钥错误 */
    public static final int SOR_RsaEncErr = 0x0B000306; /**< 加密错误*/
    public static final int SOR_RSGDecErr = 0x0B000307; /**< 解密错误*/
    public static final int SOR_HashNotEqualErr = 0x0B000308; /**< HASH值不相等*/
    public static final int SOR_KeyNotFountErr = 0x0B000309; /**< 密钥未发现*/
    public static final int SOR_CertNotFountErr = 0x0B000310; /**< 证书未发现*/
    public static final int SOR_NotExportErr = 0x0B000311; /**< 对象没有导出*/
    public static final int SOR_CTLNotFound = 0x0B000420; /**< 未找到证书信任列表*/
    /**
     * SOR_AppNotFound (0x0B000421) and SOR_AppNotFoundErr (0x0B000404) are different values
     * despite their similar names, so a caller matching a result must use the exact constant.
     */
    public static final int SOR_AppNotFound = 0x0B000421; /**< 应用无效*/
    public static final int SOR_VeryPolicyErr = 0x0B000312; /**< 验证策略错误*/
    public static final int SOR_DecryptDataErr = 0x0B000416; /** 解密数据错误 */
    public static final int SOR_DecryptPadErr  = 0x0B000400; /** 解密时Padding错误 */
    public static final int SOR_MacLenErr = 0x0B000401; /** 密钥mac长度错误 */
    public static final int SOR_KeyInfoTypeErr = 0x0B000402; /** 密钥类型错误 */
    public static final int SOR_NullPointerErr = 0x0B000403; /** 无效的空指针 */
    public static final int SOR_CertInvalidErr = 0x0B000406; /** 证书无效或没有得到验证 */
    public static final int SOR_CertEncodeErr = 0x0B000405; /** 证书找到了但是编码不对 */
    public static final int SOR_AppNotFoundErr = 0x0B000404; /**< 证书所属应用没找到 */
    public static final int SOR_CertHashExpiredErr = 0x0B000407; /** 找到证书但过期HASH不一致 */
    public static final int SOR_CertRevokedErr = 0x0B000408; /** 找到证书但已被吊销 */
    public static final int SOR_SignDataErr = 0x0B000409; /** 签名错误 */
    public static final int SOR_AlgoTypeErr = 0x0B000007; /** 算法不对 */
    public static final int SOR_VerifySignDataErr = 0x0B000410; /**< 验证签名错误 */
    public static final int SOR_SecretRecoveryErr = 0x0B000414; /**< 权限恢复错误 */
    public static final int SOR_SecretSegmentErr = 0x0B000413; /**< 特权分散因子错误 */
    public static final int SOR_ProviderTypeErr = 0x0B000004; /**< 加载接口库类型错误 */
    public static final int SOR_LoadProviderErr = 0x0B000005; /**< 加载接口库错误 */
    public static final int SOR_LoadDevMngApiErr = 0x0B000006; /**< 加载设备管理接口错误 */
    /**
     * The extension range uses 0x0C in its top byte, which keeps it apart from every 0x0B code;
     * SOR_EXT_OBJEXIST is this base plus 1.
     */
    public static final int SOR_EXT_BASE = 0x0C000000;
    public static final int SOR_EXT_OBJEXIST = 0x0C000001; /**< 对象已经存在*/
    /**
     * The codes that follow go back to the 0x0B range, even though they are declared after the
     * extension base.
     */
    public static final int SOR_XMLEncodeErr = 0x0B000418; /**< XML Encode错误 */
    public static final int SOR_PKCS7EncodeErr = 0x0B000417; /**< PKCS7 Encode错误 */
    public static final int SOR_EncryptDataErr = 0x0B000415; /**< 加密数据错误 */
    public static final int SOR_ParameterNotSupportErr = 0x0B000419; /** 不支持的参数错误 */

}
