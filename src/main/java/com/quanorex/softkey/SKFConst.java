/*
 * Integer constants in three groups: two PIN types, block cipher algorithm ids by mode, and status
 * codes. Each algorithm id combines a cipher byte in bits 8 to 15 (0x01 SM1, 0x02 SSF33, 0x04
 * SMS4) with a mode bit in the low byte (0x01 ECB, 0x02 CBC, 0x04 CFB, 0x08 OFB, 0x10 MAC). For
 * example, SGD_SMS4_CBC is 0x0400 | 0x02 = 0x00000402. Status codes are SAR_OK = 0 or 0x0A000000
 * plus a running index.
 */
package com.quanorex.softkey;

public class SKFConst {

    /**
     * ETSoftkey.UserPinInfo passes the literal 1, the same value as SAR_PinType_USER.
     */
    public final static int SAR_PinType_USER = 1;
    public final static int SAR_PinType_ADMIN = 0;

    public static final int SGD_SSF33_ECB = 0x00000201;
    public static final int SGD_SSF33_CBC = 0x00000202;
    public static final int SGD_SSF33_CFB = 0x00000204;
    public static final int SGD_SSF33_OFB = 0x00000208;
    public static final int SGD_SSF33_MAC = 0x00000210;
    public static final int SGD_SM1_ECB = 0x00000101;
    public static final int SGD_SM1_CBC = 0x00000102;
    public static final int SGD_SM1_CFB = 0x00000104;
    public static final int SGD_SM1_OFB = 0x00000108;
    public static final int SGD_SM1_MAC = 0x00000110;
    /**
     * ETSoftkey.importRSAEncryptKey passes SGD_SMS4_ECB when importing the encryption key pair.
     */
    public static final int SGD_SMS4_ECB = 0x00000401;
    public static final int SGD_SMS4_CBC = 0x00000402;
    public static final int SGD_SMS4_CFB = 0x00000404;
    public static final int SGD_SMS4_OFB = 0x00000408;
    public static final int SGD_SMS4_MAC = 0x00000410;


    /**
     ----------------------错误代码定义-------------------------------
     */
    public final static int  SAR_OK =	0x00000000;
    /**
     * Failure codes run from 0x0A000001 upward in steps of one with no gaps; SAR_OK, being 0,
     * matches the value ETSoftkey treats as success.
     */
    public final static int  SAR_FAIL  =	0x0A000001;
    public final static int  SAR_UNKNOWNERR =	0x0A000002;
    public final static int  SAR_NOTSUPPORTYETERR=	0x0A000003;
    public final static int  SAR_FILEERR =	0x0A000004;
    public final static int  SAR_INVALIDHANDLEERR =	0x0A000005;
    public final static int  SAR_INVALIDPARAMERR  =	0x0A000006;
    public final static int  SAR_READFILEERR =	0x0A000007;
    public final static int  SAR_WRITEFILEERR =	0x0A000008;
    public final static int  SAR_NAMELENERR =	0x0A000009;
    public final static int  SAR_KEYUSAGEERR =	0x0A00000A;
    public final static int  SAR_MODULUSLENERR=	0x0A00000B;
    public final static int  SAR_NOTINITIALIZEERR=	0x0A00000C;
    public final static int  SAR_OBJERR  =	0x0A00000D;
    public final static int  SAR_MEMORYERR =	0x0A00000E;
    public final static int  SAR_TIMEOUTERR =	0x0A00000F;
    public final static int  SAR_INDATALENERR =	0x0A000010;
    public final static int  SAR_INDATAERR =	0x0A000011;
    public final static int  SAR_GENRANDERR =	0x0A000012;
    public final static int  SAR_HASHOBJERR =	0x0A000013;
    public final static int  SAR_HASHERR  =	0x0A000014;
    public final static int  SAR_GENRSAKEYERR =	0x0A000015;
    public final static int  SAR_RSAMODULUSLENERR  =	0x0A000016;
    public final static int  SAR_CSPIMPRTPUBKEYERR  =	0x0A000017;
    public final static int  SAR_RSAENCERR =	0x0A000018;
    public final static int  SAR_RSADECERR =	0x0A000019;
    public final static int  SAR_HASHNOTEQUALERR =	0x0A00001A;
    public final static int  SAR_KEYNOTFOUNTERR  =	0x0A00001B;
    public final static int  SAR_CERTNOTFOUNTERR =	0x0A00001C;
    public final static int  SAR_NOTEXPORTERR =	0x0A00001D;
    public final static int  SAR_DECRYPTPADERR=	0x0A00001E;
    public final static int  SAR_MACLENERR =	0x0A00001F;
    public final static int  SAR_BUFFER_TOO_SMALL =	0x0A000020;
    public final static int  SAR_KEYINFOTYPEERR  =	0x0A000021;
    public final static int  SAR_NOT_EVENTERR =	0x0A000022;
    public final static int  SAR_DEVICE_REMOVED =	0x0A000023;
    /**
     * The PIN-related codes sit together from 0x0A000024 to 0x0A000029, followed by user type and
     * application codes.
     */
    public final static int  SAR_PIN_INCORRECT =	0x0A000024;
    public final static int  SAR_PIN_LOCKED  =	0x0A000025;
    public final static int  SAR_PIN_INVALID =	0x0A000026;
    public final static int  SAR_PIN_LEN_RANGE  =	0x0A000027;
    public final static int  SAR_USER_ALREADY_LOGGED_IN=	 0x0A000028;
    public final static int  SAR_USER_PIN_NOT_INITIALIZED  =	0x0A000029;
    public final static int  SAR_USER_TYPE_INVALID   =	0x0A00002A;
    public final static int  SAR_APPLICATION_NAME_INVALID =	0x0A00002B;
    public final static int  SAR_APPLICATION_EXISTS  =	0x0A00002C;
    public final static int  SAR_USER_NOT_LOGGED_IN   =	0x0A00002D;
    public final static int  SAR_APPLICATION_NOT_EXISTS   =	0x0A00002E;
    public final static int  SAR_FILE_ALREADY_EXIST   =	0x0A00002F;
    public final static int  SAR_NO_ROOM   =	0x0A000030;
    public final static int  SAR_FILE_NOT_EXIST   =	0x0A000031;
    /**
     * 0x0A000032 is the highest code defined; any value above it has no name here.
     */
    public final static int  SAR_REACH_MAX_CONTAINER_COUNT    =0x0A000032;


}
