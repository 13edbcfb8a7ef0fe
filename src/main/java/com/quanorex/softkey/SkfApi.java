/*
 * Declares the Java side of a JNI binding to SKF device functions. The functions cover device
 * discovery and connection, authentication and PINs, applications, files, containers, key
 * generation and import, signing and verification, hashing, MAC and block encryption. Every method
 * is a native instance method, so its body lives in the libraries loaded by the static
 * initializer, and a caller needs an SkfApi object. Most calls return an int result code; calls
 * that also produce data return one of the Obj wrapper types instead. The class has no fields, so
 * calls that take no handle, such as SKF_CloseApplication and SKF_CloseContainer, act on state
 * kept outside the Java object.
 */
package com.quanorex.softkey;

public class SkfApi {
    native public int SKF_ChangeDevAuthKey(byte[] AuthKey);
    native public int SKF_DevAuth(byte[] AuthData);
    /**
     * PIN operations take the PIN type as an int and the PINs as Java strings. Their results come
     * back wrapped in ObjOutInt rather than as a bare code.
     */
    native public ObjOutInt SKF_ChangePIN(int ulPINType, String szOldPIN, String szNewPIN);
    native public ObjOutInt SKF_VerifyPIN(int ulPINType, String szPIN);
    native public ObjOutPINInfo SKF_GetPINInfo(int ulPINType);
    native public ObjOutInt SKF_UnblockPIN(String szAdminPIN, String szNewUserPIN);
    native public int SKF_ClearSecureState();
    /**
     * Application calls name their target only by string. SKF_CloseApplication takes no name, so
     * it acts on whatever application SKF_OpenApplication opened earlier.
     */
    native public ObjOutString SKF_EnumApplication();
    /**
     * The parameters line up with SOFConst's DefaultAppName, DefaultAdminPin,
     * DefaultAdminRetryCount, DefaultUserPin, DefaultUserRetryCount and DefaultFileRights.
     */
    native public int SKF_CreateApplication(String szAppName, String szAdminPIN, int dwAdminPINRetryCount,
                                            String szUserPIN, int dwUserPINRetryCount, int dwCreateFileRights);
    native public int SKF_OpenApplication(String szAppName);
    native public int SKF_CloseApplication();
    native public int SKF_DeleteApplication(String szAppName);
    native public int SKF_CreateFile(String szFileName, int ulFileSize, int ulReadRights, int ulWriteRights);
    native public ObjOutString SKF_EnumFiles();
    native public ObjOutFileInfo SKF_GetFileInfo(String szFileName);
    native public int SKF_DeleteFile(String szFileName);
    /**
     * Reads and writes address a named file by byte offset. The read size is passed explicitly,
     * while the write length comes from the array passed in.
     */
    native public ObjOutBytes SKF_ReadFile(String szFileName, int ulOffset, int ulSize);
    native public int SKF_WriteFile(String szFileName, int ulOffset, byte[] pbData);
    /**
     * Container calls follow the same open and close shape as applications. The no-argument calls
     * act on the container that was opened last.
     */
    native public ObjOutString SKF_EnumContainer();
    native public int SKF_CreateContainer(String szContainerName);
    native public int SKF_DeleteContainer(String szContainerName);
    native public int SKF_OpenContainer(String szContainerName);
    native public int SKF_CloseContainer();
    native public ObjOutInt SKF_GetContainerType();
    native public ObjOutBytes SKF_GenRandom(int ulRandomLen);
    /**
     * RSA and ECC key generation return the public part as ObjPubKeyBlob. The verify, external
     * encrypt, session-key export and agreement calls then take that type back as input.
     */
    native public ObjPubKeyBlob SKF_GenRSAKeyPair(int ulBitsLen);
    native public int SKF_ImportRSAKeyPair(int ulSessionKeyIndex, byte[] pbWrappedPubKey, byte[] pbWrappedPriKey);
    native public ObjOutBytes SKF_RSASignData(byte[] pbData);
    native public int SKF_RSAVerify(ObjPubKeyBlob pubKey, byte[] pbData, byte[] pbSignature);
    native public ObjOutBytes SKF_RSAExportSessionKey(int ulSessionKeyIndex, ObjPubKeyBlob pubKey);
    native public ObjPubKeyBlob SKF_GenECCKeyPair(int ulBitsLen);
    native public int SKF_ImportECCKeyPair(ObjECCEnvKeyBlob pEnvelopedKeyBlob);
    native public ObjECCSignBlob SKF_ECCSignData(byte[]pbData);
    native public int SKF_ECCVerify(ObjPubKeyBlob pubKey, byte[]pbData, ObjECCSignBlob pbSignature);
    native public ObjCipherBlob SKF_ExtECCEncrypt(ObjPubKeyBlob pubKey, byte[] encData);
    native public ObjCipherBlob SKF_ECCExportSessionKey(int ulSessionKeyIndex, ObjPubKeyBlob pubKey);
    native public int SKF_ImportSessionKey(int ulSessionKeyIndex, ObjCipherBlob pbWrappedKey);
    native public int SKF_SetLabel(String szLabel);
    native public ObjPubKeyBlob SKF_GenerateAgreementDataWithECC(int ulAlgID, byte[] pbID);
    native public ObjPubKeyBlob SKF_GenerateAgreementDataAndKeyWithECC(int ulAlgID, ObjPubKeyBlob pSponsorECCPubKeyBlob,
                                                                             ObjPubKeyBlob pSponsorTempECCPubKeyBlob, byte[] pbID, byte[] pbSponsorID);
    native public int SKF_GenerateKeyWithECC(ObjPubKeyBlob pEccPubKeyBlob, ObjPubKeyBlob pTempECCPubKeyBlob, byte[] pbID);
    native public ObjOutBytes SKF_ExportCertificate(boolean bSignFlag);
    native public int SKF_ImportCertificate(boolean bSignFlag, byte[] pbCert);
    native public ObjOutBytes SKF_Digest(byte[] pbData);
    native public ObjPubKeyBlob SKF_ExportPublicKey(boolean bSignFlag);
    /**
     * Encryption has an init, update, final shape. SKF_EncryptInit receives the block cipher
     * parameters, and after it either one SKF_Encrypt call or a series of SKF_EncryptUpdate calls
     * ends with SKF_EncryptFinal.
     */
    native public int SKF_EncryptInit(ObjBlockCipherParam blockCipherParam);
    native public ObjOutBytes SKF_Encrypt(byte[] pbData);
    native public ObjOutBytes SKF_EncryptUpdate(byte[] pbData);
    native public ObjOutBytes SKF_EncryptFinal();
    /**
     * Decryption mirrors encryption: an init call with its own parameter object, then a single
     * call or update calls closed by a final call.
     */
    native public int SKF_DecryptInit(ObjBlockCipherParam decryptParam);
    native public ObjOutBytes SKF_Decrypt(byte[] pbEncryptedData);
    native public ObjOutBytes SKF_DecryptUpdate(byte[] pbEncryptedData);
    native public ObjOutBytes SKF_DecryptFinal();
    /**
     * Hashing can be one-shot through SKF_Digest or streamed. SKF_DigestInit takes an algorithm id
     * and an optional public key and ID, then SKF_DigestUpdate calls are followed by
     * SKF_DigestFinal.
     */
    native public int SKF_DigestInit(int ulAlgID , ObjPubKeyBlob pPubKey, byte[] pbID);
    native public int SKF_DigestUpdate(byte[] pbData);
    native public ObjOutBytes SKF_DigestFinal();
    /**
     * SKF_MacUpdate returns only a status, unlike SKF_EncryptUpdate, so MAC output is available
     * only from SKF_Mac or SKF_MacFinal.
     */
    native public int SKF_MacInit(ObjBlockCipherParam macParam);
    native public ObjOutBytes SKF_Mac(byte[] pbData);
    native public int SKF_MacUpdate(byte[] pbData);
    native public ObjOutBytes SKF_MacFinal();
    native public int SKF_CloseHandle(int hHandle);
    /**
     * Device calls enumerate, connect, lock and query devices by name, and SKF_Transmit passes raw
     * bytes through to the connected device.
     */
    native public ObjOutString SKF_EnumDev(boolean present);
    native public ObjOutDevInfo SKF_GetDevInfo();
    native public int SKF_ConnectDev(String szName);
    native public int SKF_DisConnectDev();
    native public ObjOutStringInt SKF_WaitForDevEvent();
    native public int SKF_CancelWaitForDevEvent();
    native public int SKF_LockDev(int dwTimeOut);
    native public int SKF_UnlockDev();
    native public ObjOutInt SKF_GetDevState(String szName);
    native public ObjOutBytes SKF_Transmit(byte[] pbDataIn);
    /**
     * The EXT calls are additions outside the standard SKF set and use the same return
     * conventions.
     */
    native public ObjOutBytes SKF_EXT_GenRSAKeyPair(int ulBitsLen);
    native public ObjOutBytes SKF_EXT_Encrypt(byte[] key, byte[] iv);
    native public int SKF_EXT_SetDevInfo(String pName, String pSetting, String pExtension);
    native public ObjOutInt SKF_EXT_UnblockPIN(String szAppname, byte[] unblockKey, String szAdminPIN);

    static {
        // A missing library makes System.loadLibrary throw UnsatisfiedLinkError inside class
        // initialization. SkfApi then fails to initialize, and no native method can be reached.
        System.loadLibrary("opencrypto");
        System.loadLibrary("openssl");
        System.loadLibrary("Miracl");
        System.loadLibrary("JniSKFAPI");
    }
}
