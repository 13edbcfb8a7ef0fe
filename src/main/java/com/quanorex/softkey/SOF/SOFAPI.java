/*
 * Wraps an SKF-style key device interface (SkfApi) in SOF-style calls that return Base64 strings,
 * booleans or error codes. A single instance is shared: setSKFAPI must supply the backend and init
 * must store the device name before any method that reaches the device. Setup methods connect,
 * authenticate the device, create or open a fixed application and a default container, and verify
 * the user PIN in sequence, then close and disconnect again. SOF_EXT_OpenALL and SOF_EXT_CloseALL
 * bracket a session in which signing, certificate, key and PIN calls run against the opened
 * application.
 */
package com.quanorex.softkey.SOF;

import android.text.TextUtils;
import android.util.Base64;

import com.quanorex.softkey.ObjOutBytes;
import com.quanorex.softkey.ObjOutInt;
import com.quanorex.softkey.ObjOutPINInfo;
import com.quanorex.softkey.ObjOutString;
import com.quanorex.softkey.SkfApi;
import com.quanorex.utils.LogUtil;

import java.util.Arrays;

/**
 * 兼容库API
 */

public class SOFAPI {
	private static final String TAG = SOFAPI.class.getName();
	
	/**
	 * Volatile so that the double-checked locking in getInstance never exposes a partly built
	 * instance to another thread.
	 */
	private static volatile SOFAPI instance = null;
	/**
	 * Backend for every device call; it stays null until setSKFAPI runs, so any SKF-calling method
	 * used earlier throws NullPointerException.
	 */
	private SkfApi SKFAPI = null;
	/**
	 * Holds a mapped code from setLastError; in the shown code only SOF_EXT_CreateContainer and
	 * SOF_initDevice update it.
	 */
	private int lastError = 0;
	/**
	 * Starts as SOFConst.DefaultUserPin and is replaced only through setUserPin.
	 */
	private String userPin = SOFConst.DefaultUserPin;

	/**
	 * Set by init; deviceName is what SOF_initDevice, SOF_EXT_InitDevice and SOF_EXT_DevAuth
	 * connect to.
	 */
	private String deviceSN;
	private String deviceName;
	private String devicePath;

	/**
	 * Step codes for the state machine in SOF_initDevice, grouped by high nibble: 0x0_ device,
	 * 0x1_ application, 0x2_ container, 0x3_ PIN and secure state. ACTION_END and ACTION_ERROR
	 * stop the loop through hasNextAction.
	 */
	private static final int ACTION_ERROR = 0xFF;
	private static final int ACTION_END = 0xFE;
	private static final int ACTION_START = 0x00;
	private static final int ACTION_ENUM_DEVICE = 0x01;
	private static final int ACTION_CONNECT_DEVICE = 0x02;
	private static final int ACTION_DEVICE_AUTH = 0x03;
	private static final int ACTION_DISCONNECT_DEVICE = 0x04;

	private static final int ACTION_ENUM_APPLICATION = 0x11;
	private static final int ACTION_CREATE_APPLICATION = 0x12;
	private static final int ACTION_OPEN_APPLICATION = 0x13;
	private static final int ACTION_DELETE_APPLICATION = 0x14;
	private static final int ACTION_CLOSE_APPLICATION = 0x15;

	private static final int ACTION_ENUM_CONTAINER = 0x21;
	private static final int ACTION_CREATE_CONTAINER = 0x22;
	private static final int ACTION_OPEN_CONTAINER = 0x23;
	private static final int ACTION_DELETE_CONTAINER = 0x24;
	private static final int ACTION_CLOSE_CONTAINER = 0x25;

	private static final int ACTION_VERIFY_USERPIN = 0x31;
	private static final int ACTION_VERIFY_ADMINPIN = 0x32;

	private static final int ACTION_CLEAR_SECURESTATE = 0x33;

	private static final String VERSION = "1.0.0";

	/**
	 * Private so getInstance is the only way to obtain the shared object.
	 */
	private SOFAPI() { }

	/**
	 * 获取本类实例
	 */
	public static SOFAPI getInstance() {
		// The first null check skips locking once the instance exists; the second, under the class
		// lock, keeps two racing threads from each creating one.
		if (instance == null) {
			synchronized (SOFAPI.class) {
				if (instance == null) {
					instance = new SOFAPI();
				}
			}
		}
		return instance;
	}

	/**
	 * 兼容库中设置调用注册的版本
	 * @param skfapi SKF的API版本
	 */
	public void setSKFAPI(SkfApi skfapi) {
		this.SKFAPI = skfapi;
	}

	/**
	 * 调用之前首先需要调用本初始化函数，传入设备信息，并进行操作的设置
	 * @param sn
	 *            设备的序列号
	 * @param name
	 *            设备的名字
	 * @param path
	 *            设备的路径
	 */
	public void init(String sn, String name, String path) {
		this.deviceSN = sn;
		this.deviceName = name;
		this.devicePath = path;

		// Forwards the stored values to the backend, so setSKFAPI has to be called first.
		SKFAPI.SKF_EXT_SetDevInfo(this.deviceSN, this.deviceName, this.devicePath);
	}

	public void setUserPin(String pin) {
		this.userPin = pin;
	}
	
	public String SOF_GetVersion() {
		LogUtil.d(TAG, "SOF_GetVersion()");
		return VERSION;
	}

	public String SOF_ExportUserCert(String pin) {
		LogUtil.d(TAG, "SOF_ExportUserCert");
		// Tries type 1 (exported with true) first and falls back to type 2 only when it yields
		// null; the result is Base64 without line breaks, or null when both fail.
		byte[] bs = SOF_EXT_ExportCert(1);
		if (bs == null) {
			LogUtil.d(TAG, "SOF_EXT_ExportCert(Sign) return null.");
			bs = SOF_EXT_ExportCert(2);
		}

		if (bs != null) {
			return Base64.encodeToString(bs, Base64.NO_WRAP);
		} else {
			return null;
		}
	}

	public boolean SOF_Login(String name, String passWd) {
		LogUtil.d(TAG, "SOF_Login()");
		// An empty password is rejected here, before any device call; otherwise the result is that
		// of SOF_EXT_VerifyPin for role 1.
		if (passWd == null || TextUtils.isEmpty(passWd)) {
			LogUtil.e(TAG, "Invalid Parameter : passWd");
			return false;
		}

		return SOF_EXT_VerifyPin(passWd);
	}

	public int SOF_GetPinRetryCount() {
		LogUtil.d(TAG, "SOF_GetPinRetryCount()");
		int pinRetryCount = 0;

		// Role 1 matches the role used by SOF_EXT_VerifyPin and SOF_ChangePassWd. A return of 0
		// means either no retries remain or the query failed, since both paths yield 0.
		ObjOutPINInfo pinInfo = SKFAPI.SKF_GetPINInfo(1);
		if (pinInfo != null && (pinInfo.rv == 0)) {
			LogUtil.d(TAG,
					"PIN Info: maxRetry=" + pinInfo.maxRetryCount
							+ ", remainRetry=" + pinInfo.remainRetryCount
							+ ", isDefaultPin="
							+ (pinInfo.defaultPin ? "true" : "false"));
			pinRetryCount = pinInfo.remainRetryCount;
		} else {
			LogUtil.e(
					TAG,
					"SKF_GetPINInfo failed, error = "
							+ (pinInfo == null ? "null" : Integer.toHexString(pinInfo.rv)));
			return 0;
		}
		return pinRetryCount;
	}

	public PINInfo SOF_EXT_GetPinInfo(int roleId) {
		LogUtil.d(TAG, "SOF_EXT_GetPinInfo()");
		PINInfo pinInfo = null;
		ObjOutPINInfo objOutPINInfo = null;

		// Only roles 0 and 1 reach the device; any other value leaves the result null and is
		// logged as a failure with "null".
		switch (roleId) {
		case 0:
			objOutPINInfo = SKFAPI.SKF_GetPINInfo(0);
			break;
		case 1:
			objOutPINInfo = SKFAPI.SKF_GetPINInfo(1);
			break;
		default:
			objOutPINInfo = null;
			break;
		}

		if (objOutPINInfo != null && (objOutPINInfo.rv == 0)) {
			pinInfo = new PINInfo(objOutPINInfo.maxRetryCount,
					objOutPINInfo.remainRetryCount, objOutPINInfo.defaultPin);
			LogUtil.d(
					TAG,
					"PIN Info: maxRetry=" + pinInfo.maxRetry
							+ ", remainRetry=" + pinInfo.remainRetry
							+ ", isDefaultPin="
							+ (pinInfo.isDefaultPIN ? "true" : "false"));
		} else {
			LogUtil.e(
					TAG,
					"SKF_GetPINInfo failed, error = "
							+ (objOutPINInfo == null ? "null" : Integer.toHexString(objOutPINInfo.rv)));
		}
		return pinInfo;
	}

	public String SOF_SignData(String input) {
		LogUtil.d(TAG, "SOF_SignData()");

		if (input == null || TextUtils.isEmpty(input)) {
			LogUtil.e(TAG, "Invalid Parameter : signData.");
			return null;
		}

		// Input must be Base64; android.util.Base64.decode throws IllegalArgumentException on
		// malformed input, which is not caught. The signature is returned Base64-encoded without
		// line breaks, or null.
		byte[] encryptedData = SOF_SignData(Base64.decode(input, Base64.NO_WRAP));
		if (encryptedData == null || encryptedData.length < 0) {
			return null;
		} else {
			return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
		}
	}

	private byte[] SOF_SignData( byte[] inData) {
		LogUtil.d(TAG, "SOF_SignData(byte[])");
		if (inData == null || inData.length <= 0) {
			LogUtil.e(TAG, "Invalid Parameter : signData.");
			return null;
		}

		// Hands the raw bytes to SKF_RSASignData; a null result or nonzero rv both yield null.
		ObjOutBytes outSignData = SKFAPI.SKF_RSASignData(inData);

		if (outSignData == null || outSignData.rv != 0) {
			LogUtil.e(
					TAG,
					"SKF_RSASignData failed, error="
							+ (outSignData == null ? "null" : Integer.toHexString(outSignData.rv)));
			return null;
		} else {
			return outSignData.bytes;
		}
	}

	public boolean SOF_ChangePassWd(String name, String oldPassWd, String newPassWd) {
		LogUtil.d(TAG, "SOF_ChangePassWd()");
		boolean ret = false;

		if (oldPassWd == null || TextUtils.isEmpty(oldPassWd) || newPassWd == null
				|| TextUtils.isEmpty(newPassWd)) {
			LogUtil.e(TAG, "Invalid Parameter.");
			return false;
		}

		// Role 1 is changed; success depends only on rv being 0, and the retry count in the result
		// is otherwise not used.
		ObjOutInt outRetryCount = SKFAPI.SKF_ChangePIN(1, oldPassWd, newPassWd);

		if (outRetryCount != null && outRetryCount.rv == 0) {
			ret = true;
		} else {
			LogUtil.e(
					TAG,
					"SKF_ChangePIN failed, error = "
							+ (outRetryCount == null ? "null" : Integer.toHexString(outRetryCount.rv)));
			ret = false;
		}

		return ret;
	}
	
	public String SOF_GenRandom(int len) {
		LogUtil.d(TAG, "SOF_GenRandom()");
		String output = null;
		
		// Returns null when the backend fails; on success with null bytes the result is also null.
		ObjOutBytes randBytes = SKFAPI.SKF_GenRandom(len);
		if (randBytes == null || randBytes.rv != 0) {
			LogUtil.e(TAG, "SKF_GenRandom failed, error = " + (randBytes == null ? "null" : Integer.toHexString(randBytes.rv)));
			return null;
		}

		if (randBytes.bytes != null) {
			output = Base64.encodeToString(randBytes.bytes, Base64.NO_WRAP);
		}

		return output;
	}
	
	public int SOF_GetLastError() {
		// Reports the value left by the last setLastError call, or 0 if none has run.
		return this.lastError;
	}
	
	private void clearLastError() {
		this.lastError = 0;
	}

	private int setLastError(int err) {
		// Maps a raw backend code to a result code: 0 clears it, 0x0A000003 becomes 0x0B000002,
		// and 0x0A000001, 0x0A000002 and every other nonzero value become 0x0B000001. For example,
		// a raw 0x0A000007 is stored and returned as 0x0B000001.
		if (err != 0) {
			switch (err) {
				case 0x0A000001:
					this.lastError = 0x0B000001;
					break;
				case 0x0A000002:
					this.lastError = 0x0B000001;
					break;
				case 0x0A000003:
					this.lastError = 0x0B000002;
					break;
				default:
					this.lastError = 0x0B000001;
			}
		} else {
			this.lastError = 0;
		}
		
		return this.lastError;
	}
	
	private int getLastError() {
		return this.lastError;
	}
	
	public boolean SOF_EXT_DeviceExist(String DeviceName) {
		LogUtil.d(TAG, "SOF_EXT_DeviceIsExist()");
		boolean ret = false;

		// A failed or empty enumeration counts as "not present"; otherwise the name must equal one
		// entry exactly, with case counted.
		ObjOutString outETDeviceList = SKFAPI.SKF_EnumDev(true);
		if (outETDeviceList == null || outETDeviceList.rv != 0) {
			LogUtil.e(
					TAG,
					"SKF_EnumDev() failed, return error = "
							+ (outETDeviceList == null ? "null" : Integer.toHexString(outETDeviceList.rv)));
			return false;
		} else {
			LogUtil.d(
					TAG,
					"SKF_EnumDev(): retval=" + Integer.toHexString(outETDeviceList.rv)
							+ ", DeviceList=" + outETDeviceList.str);

			if (TextUtils.isEmpty(outETDeviceList.str)) {
				LogUtil.d(TAG, "Device Name is empty.");
				return false;
			} else {
				// The list is '|'-separated; sorting is required because Arrays.binarySearch only
				// gives a defined result on a sorted array. For "b|a" and name "a", the sorted
				// array is [a, b] and index 0 means found.
				String[] deviceNames = outETDeviceList.str.split("\\|");
				Arrays.sort(deviceNames);
				int index = Arrays.binarySearch(deviceNames, DeviceName);

				if (index >= 0) {
					ret = true;
				}
			}
		}

		return ret;
	}

	private boolean SOF_EXT_AppExist(String AppName) {
		LogUtil.d(TAG, "SOF_EXT_AppIsExist()");
		boolean ret = false;

		ObjOutString outETAppList = SKFAPI.SKF_EnumApplication();
		if (outETAppList == null || outETAppList.rv != 0) {
			LogUtil.e(
					TAG,
					"SKF_EnumApplication() failed, return error = "
							+ (outETAppList == null ? "null" : Integer.toHexString(outETAppList.rv)));
			return false;
		} else {
			LogUtil.d(
					TAG,
					"SKF_EnumApplication(): retval="
							+ Integer.toHexString(outETAppList.rv) + ", AppList="
							+ outETAppList.str);

			if (TextUtils.isEmpty(outETAppList.str)) {
				LogUtil.d(TAG, "Application Name is empty.");
				return false;
			} else {
				// Same '|'-split, sort and exact binary search as the device check, applied to
				// application names.
				String[] appNames = outETAppList.str.split("\\|");
				Arrays.sort(appNames);
				int index = Arrays.binarySearch(appNames, AppName);

				if (index >= 0) {
					ret = true;
				}
			}
		}

		return ret;
	}

	private boolean SOF_EXT_ContainerExist(String CntName) {
		LogUtil.d(TAG, "SOF_EXT_ContainerIsExist()");
		boolean ret = false;

		ObjOutString outETCntList = SKFAPI.SKF_EnumContainer();
		if (outETCntList == null || outETCntList.rv != 0) {
			LogUtil.e(
					TAG,
					"SKF_EnumContainer() failed, return error = "
							+ (outETCntList == null ? "null" : Integer.toHexString(outETCntList.rv)));
			return false;
		} else {
			LogUtil.d(
					TAG,
					"SKF_EnumContainer(): retval="
							+ Integer.toHexString(outETCntList.rv) + ", CntList="
							+ outETCntList.str);

			if (TextUtils.isEmpty(outETCntList.str)) {
				LogUtil.d(TAG, "Container Name is empty.");
				return false;
			} else {
				// Same lookup over container names; SOF_EXT_CreateContainer relies on it to decide
				// whether a delete is needed.
				String[] cntNames = outETCntList.str.split("\\|");
				Arrays.sort(cntNames);
				int index = Arrays.binarySearch(cntNames, CntName);

				if (index >= 0) {
					ret = true;
				}
			}
		}
		
		return ret;
	}

	public byte[] SOF_EXT_GenRSAKeyPair(int len) {
		LogUtil.d(TAG, "SOF_EXT_GenRSAKeyPair()");

		// Returns the raw key data from the backend, or null when the call fails or returns a
		// nonzero rv.
		ObjOutBytes objRSAKeyData = SKFAPI.SKF_EXT_GenRSAKeyPair(len);
		if (objRSAKeyData == null || objRSAKeyData.rv != 0) {
			LogUtil.e(TAG, "SKF_EXT_GenRSAKeyPair failed, error = " + (objRSAKeyData == null ? "null" : Integer.toHexString(objRSAKeyData.rv)));
			objRSAKeyData = null;
		}

		return (objRSAKeyData != null) ? objRSAKeyData.bytes : null;
	}

	public boolean SOF_EXT_ImportRSAEncryptKey(int type, byte[] wrappedKey,
			byte[] encryptedData) {
		boolean ret;

		LogUtil.d(TAG, "SOF_EXT_ImportRSAEncryptKey()");
		if (wrappedKey == null || encryptedData == null) {
			LogUtil.e(TAG, "Invalid Parameter : wrappedKey or encryptedData is null.");
			return false;
		}

		// Both arrays must be non-null; the type value is passed on unchanged and success means a
		// return of 0.
		int retVal = SKFAPI.SKF_ImportRSAKeyPair(type, wrappedKey, encryptedData);
		if (retVal == 0) {
			LogUtil.d(TAG, "SKF_ImportRSAKeyPair OK.");
			ret = true;
		} else {
			LogUtil.e(
					TAG,
					"SKF_ImportRSAKeyPair failed, error="
							+ Integer.toHexString(retVal));
			ret = false;
		}

		return ret;
	}

	public boolean SOF_EXT_ImportCert(int type, byte[] certData) {
		LogUtil.d(TAG, "SOF_EXT_ImportCert()");

		if (certData == null) {
			LogUtil.e(TAG, "Invalid Parameter : certData.");
			return false;
		}

		int retVal = 0x0A000001;
		// Type 1 imports with true and type 2 with false; any other type returns false without a
		// device call. A backend failure is not logged here.
		switch (type) {
		case 1:
			retVal = SKFAPI.SKF_ImportCertificate(true, certData);
			break;
		case 2:
			retVal = SKFAPI.SKF_ImportCertificate(false, certData);
			break;
		default:
			LogUtil.d(TAG, "Wrong CertType : " + type);
			retVal = 0x0A000001;
			break;
		}

		if (retVal == 0) {
			LogUtil.d(TAG, "SKF_ImportCertificate OK, Type = " + type);
			return true;
		} else {
			return false;
		}
	}

	public byte[] SOF_EXT_ExportCert(int type) {
		LogUtil.d(TAG, "SOF_EXT_ExportCert()");

		ObjOutBytes objCertData = null;
		// Same type mapping as SOF_EXT_ImportCert: 1 passes true, 2 passes false, anything else
		// returns null without a device call.
		switch (type) {
		case 1:
			objCertData = SKFAPI.SKF_ExportCertificate(true);
			break;
		case 2:
			objCertData = SKFAPI.SKF_ExportCertificate(false);
			break;
		default:
			LogUtil.d(TAG, "Wrong CertType : " + type);
			objCertData = null;
			break;
		}

		if (objCertData == null || objCertData.rv != 0) {
			LogUtil.e(
					TAG,
					"SKF_ExportCertificate failed, rv="
							+ (objCertData == null ? "null" : Integer.toHexString(objCertData.rv)));
			return null;
		} else {
			LogUtil.d(TAG, "SKF_ExportCertificate OK.");
			return objCertData.bytes;
		}
	}

	public boolean SOF_EXT_OpenDefaultContainer() {
		LogUtil.d(TAG, "SOF_EXT_OpenDefaultContainer()");

		// Opens the container that SOF_initDevice and SOF_EXT_InitDevice create under the same
		// fixed name.
		boolean ret = SOF_EXT_OpenContainer("QUANOREX_CONTAINER_SOFTKEY");
		if (!ret) {
			LogUtil.e(TAG, "SOF_EXT_OpenContainer failed.");
		}

		return ret;
	}

	public boolean SOF_EXT_OpenContainer(String cntName) {
		LogUtil.d(TAG, "SOF_EXT_OpenContainer()");
		
		// Success is a return of 0; the container stays open on the backend until
		// SOF_EXT_CloseContainer.
		int retVal = SKFAPI.SKF_OpenContainer(cntName);
		if (retVal != 0) {
			LogUtil.e(
					TAG,
					"SKF_OpenContainer failed, error = "
							+ Integer.toHexString(retVal));
		}

		return (retVal == 0);
	}

	public boolean SOF_EXT_CloseContainer() {
		LogUtil.d(TAG, "SOF_EXT_CloseContainer()");

		// Returns true only when the backend reports 0; a failure is logged and reported as false.
		int retVal = SKFAPI.SKF_CloseContainer();
		if (retVal != 0) {
			LogUtil.e(
					TAG,
					"SKF_CloseContainer failed, return error = "
							+ Integer.toHexString(retVal));
		}

		return (retVal == 0);
	}

	public boolean SOF_EXT_Verify_OpenContainer(String PinValue) {
		LogUtil.d(TAG, "SOF_EXT_Verify_OpenContainer()");
		boolean ret = false;

		// The container is opened only after the PIN is accepted; a PIN failure returns false
		// without trying it.
		ret = SOF_EXT_VerifyPin(PinValue);
		if (ret) {
			LogUtil.d(TAG, "SOF_EXT_VerifyPin OK.");

			ret = SOF_EXT_OpenDefaultContainer();
			if (!ret) {
				LogUtil.e(TAG, "SOF_EXT_OpenDefaultContainer failed.");
			}
		}

		return ret;
	}

	public int SOF_EXT_CreateContainer(String CntName, boolean force) {
		LogUtil.d(TAG, "SOF_EXT_CreateContainer()");
		
		int lastErr = 0;

		// An existing container is deleted and recreated when force is set; without force the
		// method returns 0x0C000001 and leaves lastError untouched, so SOF_GetLastError does not
		// see that case.
		if (SOF_EXT_ContainerExist(CntName)) {
			if (force) {
				//删除原可信数据
				int retVal = SKFAPI.SKF_DeleteContainer(CntName);
				if (retVal != 0) {
					LogUtil.e(TAG, "SKF_DeleteContainer failed, error=" + Integer.toHexString(retVal));
				}
				// A failed delete gives a nonzero mapped code, which skips creation below and is
				// returned.
				lastErr = setLastError(retVal);
			} else {
				// container already exists
				lastErr = 0x0C000001;
			}
		}

		// Reached with 0 when the container was absent or the forced delete succeeded; the create
		// result is mapped, for example a raw 0x0A000003 is returned as 0x0B000002.
		if (lastErr == 0) {
			//创建可信数据
			int retVal = SKFAPI.SKF_CreateContainer(CntName);
			if (retVal != 0) {
				LogUtil.e(TAG, "SKF_CreateContainer failed, error=" + Integer.toHexString(retVal));
			}
			lastErr = setLastError(retVal);
		}

		return lastErr;
	}

	public int SOF_initDevice() {
		int errCode = 0;
		int retVal = 0;
		// Steps run in the order START, ENUM_DEVICE, CONNECT_DEVICE, DEVICE_AUTH,
		// CREATE_APPLICATION, VERIFY_USERPIN, CREATE_CONTAINER, then END; any failure jumps to
		// ERROR.
		int action = ACTION_START;
		// Records the deepest cleanup step needed so far; starting at ACTION_END matches no
		// cleanup case, so a failure before connecting releases nothing.
		int lastAction = ACTION_END;

		while (hasNextAction(action)) {
			switch (action) {
			case ACTION_START:
				action = ACTION_ENUM_DEVICE;
				break;
			case ACTION_ENUM_DEVICE:
				ObjOutString deviceList = SKFAPI.SKF_EnumDev(true);
				if (deviceList != null && deviceList.rv == 0) {
					action = ACTION_CONNECT_DEVICE;
				} else {
					LogUtil.e(
							TAG,
							"SKF_EnumDev() failed, return error = "
									+ (deviceList == null ? "null" : Integer.toHexString(deviceList.rv)));
					// A null result has no rv, so 0x0A000001 is used as the raw code; after
					// setLastError this becomes 0x0B000001.
					errCode = (deviceList == null) ? 0x0A000001 : deviceList.rv;
					action = ACTION_ERROR;
				}
				break;
			case ACTION_CONNECT_DEVICE:
				retVal = SKFAPI.SKF_ConnectDev(deviceName);
				if (retVal == 0) {
					action = ACTION_DEVICE_AUTH;
					// From here on, an exit must disconnect the device.
					lastAction = ACTION_DISCONNECT_DEVICE;
				} else {
					LogUtil.e(
							TAG,
							"SKF_ConnectDev failed, error = "
									+ Integer.toHexString(retVal));
					errCode = retVal;
					action = ACTION_ERROR;
				}
				break;
			case ACTION_DEVICE_AUTH:
				// SOF_DevAuth already returns a mapped code, 0 or 0x0B000001, which setLastError
				// leaves as it is.
				errCode = SOF_DevAuth();
				if (errCode == 0) {
					action = ACTION_CREATE_APPLICATION;
				} else {
					LogUtil.e(
							TAG,
							"SOF_DevAuth failed, error = "
									+ Integer.toHexString(errCode));
					action = ACTION_ERROR;
				}
				break;
			case ACTION_CREATE_APPLICATION:
				// Creates the application with the default admin and user PINs; the numeric
				// arguments are passed unchanged to the backend.
				retVal = SKFAPI.SKF_CreateApplication("QUANOREX_APP_SOFTKEY",
						SOFConst.DefaultAdminPin, 5,
						SOFConst.DefaultUserPin, 10,
						16);
				if (retVal == 0) {
					action = ACTION_VERIFY_USERPIN;
					lastAction = ACTION_CLOSE_APPLICATION;
				} else {
					LogUtil.e(
							TAG,
							"SKF_CreateApplication failed, error = "
									+ Integer.toHexString(retVal));
					errCode = retVal;
					action = ACTION_ERROR;
				}
				break;
			case ACTION_VERIFY_USERPIN:
				ObjOutInt outRetryCount = SKFAPI.SKF_VerifyPIN(1,
						SOFConst.DefaultUserPin);
				if (outRetryCount != null && outRetryCount.rv == 0) {
					action = ACTION_CREATE_CONTAINER;
					// After the PIN is verified, the cleanup must also clear the secure state
					// before closing the application.
					lastAction = ACTION_CLEAR_SECURESTATE;
				} else {
					LogUtil.e(
							TAG,
							"SKF_VerifyPIN failed, return error = "
									+ (outRetryCount == null ? "null" : Integer.toHexString(outRetryCount.rv)));
					errCode = (outRetryCount == null) ? 0x0A000001 : outRetryCount.rv;
					action = ACTION_ERROR;
				}

				break;
			case ACTION_CREATE_CONTAINER:
				retVal = SKFAPI.SKF_CreateContainer("QUANOREX_CONTAINER_SOFTKEY");
				if (retVal == 0) {
					// Success ends the loop with errCode still 0, and cleanup starts by closing
					// the container.
					action = ACTION_END;
					lastAction = ACTION_CLOSE_CONTAINER;
				} else {
					LogUtil.e(
							TAG,
							"SKF_CreateContainer failed, return error = "
									+ Integer.toHexString(retVal));
					errCode = retVal;
					action = ACTION_ERROR;
				}
				break;
			// Unreachable through the defined transitions; it stops the loop rather than spinning
			// on an unknown step.
			default:
				errCode = 0x0A000002;
				action = ACTION_ERROR;
				break;
			}
		}

		// release resources in reverse order, falling through to the following steps
		switch (lastAction) {
		// Cases fall through so cleanup undoes steps in reverse order from lastAction. For
		// example, if the PIN check fails after the application was created, lastAction is
		// CLOSE_APPLICATION, so the application is closed and the device disconnected. A failing
		// step breaks out and skips the remaining ones.
		case ACTION_CLOSE_CONTAINER:
			retVal = SKFAPI.SKF_CloseContainer();
			if (retVal != 0) {
				LogUtil.e(
						TAG,
						"SKF_CloseContainer failed, error = "
								+ Integer.toHexString(retVal));
				break;
			}
		case ACTION_CLEAR_SECURESTATE:
			retVal = SKFAPI.SKF_ClearSecureState();
			if (retVal != 0) {
				LogUtil.e(
						TAG,
						"SKF_ClearSecureState failed, error = "
								+ Integer.toHexString(retVal));
				break;
			}
		case ACTION_CLOSE_APPLICATION:
			retVal = SKFAPI.SKF_CloseApplication();
			if (retVal != 0) {
				LogUtil.e(
						TAG,
						"SKF_CloseApplication failed, error = "
								+ Integer.toHexString(retVal));
				break;
			}
		case ACTION_DISCONNECT_DEVICE:
			retVal = SKFAPI.SKF_DisConnectDev();
			if (retVal != 0) {
				LogUtil.e(
						TAG,
						"SKF_DisConnectDev failed, error = "
								+ Integer.toHexString(retVal));
			}
			break;
		}

		// Only the error path maps the code through setLastError; on success 0 is returned and
		// lastError keeps its previous value.
		if (action == ACTION_ERROR) {
			setLastError(errCode);
			errCode = getLastError();
		}
		
		return errCode;
	}
	
	/**
	 * 最简单的方式初始生成Device，用于初始化设备
	 */
	public int SOF_EXT_InitDevice() {
		LogUtil.d(TAG, "SOF_EXT_InitDevice()");

		// The existence result is only logged; connecting is attempted either way.
		boolean devIsExist = SOF_EXT_DeviceExist(deviceName);
		LogUtil.d(TAG, "Device(" + deviceName + ") is " + (devIsExist ? "Exist." : "NonExist."));
		
		// A connect failure is the only early exit, and its raw code is returned unmapped, with
		// nothing to release yet.
		int connDevRV = SKFAPI.SKF_ConnectDev(deviceName);
		if (connDevRV != 0) {
			LogUtil.e(TAG, "SKF_ConnectDev failed, return error = " + Integer.toHexString(connDevRV));
			return connDevRV;
		}
		
		int devAuthRV = SOF_DevAuth();
		// initErr keeps the first failure; later steps still run, each only filling initErr if it
		// is still 0. For example, if authentication returns 0x0B000001 and opening the
		// application also fails, 0x0B000001 is returned.
		int initErr = devAuthRV;
		if (devAuthRV != 0) {
			LogUtil.e(TAG, "SOF_EXT_DevAuth failed, return error = " + Integer.toHexString(devAuthRV));
		}
		
		if (!SOF_EXT_AppExist("QUANOREX_APP_SOFTKEY")) {
			connDevRV = SKFAPI.SKF_CreateApplication("QUANOREX_APP_SOFTKEY",
					SOFConst.DefaultAdminPin, 5,
					SOFConst.DefaultUserPin, 10,
					16);
			if (connDevRV != 0) {
				LogUtil.e(TAG, "SKF_CreateApplication failed, return error = " + Integer.toHexString(connDevRV));
				// The application is created only when the enumeration does not list it; it is
				// then opened in either case.
				if (initErr == 0) initErr = connDevRV;
			}
		}
		
		connDevRV = SKFAPI.SKF_OpenApplication("QUANOREX_APP_SOFTKEY");
		if (connDevRV != 0) {
			LogUtil.e(TAG, "SKF_OpenApplication failed, return error = " + Integer.toHexString(connDevRV));
			if (initErr == 0) initErr = connDevRV;
		}
		
		ObjOutInt outRetryCount = SKFAPI.SKF_VerifyPIN(1, SOFConst.DefaultUserPin);
		if (outRetryCount == null || outRetryCount.rv != 0) {
			LogUtil.e(TAG, "SKF_VerifyPIN failed, return error = " + (outRetryCount == null ? "null" : Integer.toHexString(outRetryCount.rv)));
			if (initErr == 0) initErr = (outRetryCount == null) ? 0x0A000001 : outRetryCount.rv;
		}

		if (!SOF_EXT_ContainerExist("QUANOREX_CONTAINER_SOFTKEY")) {
			connDevRV = SKFAPI.SKF_CreateContainer("QUANOREX_CONTAINER_SOFTKEY");
			if (connDevRV != 0) {
				LogUtil.e(TAG, "SKF_CreateContainer failed, return error = " + Integer.toHexString(connDevRV));
				if (initErr == 0) initErr = connDevRV;
			}
		} else {
			connDevRV = SKFAPI.SKF_OpenContainer("QUANOREX_CONTAINER_SOFTKEY");
			if (connDevRV != 0) {
				LogUtil.e(TAG, "SKF_OpenContainer failed, return error = " + Integer.toHexString(connDevRV));
				if (initErr == 0) initErr = connDevRV;
			}
		}

		// Cleanup always runs; its failures are logged but never affect the returned code.
		connDevRV = SKFAPI.SKF_CloseContainer();
		if (connDevRV != 0) {
			LogUtil.e(TAG, "SKF_CloseContainer failed, return error = " + Integer.toHexString(connDevRV));
		}
		
		connDevRV = SKFAPI.SKF_CloseApplication();
		if (connDevRV != 0) {
			LogUtil.e(TAG, "SKF_CloseApplication failed, return error = " + Integer.toHexString(connDevRV));
		}
		
		connDevRV = SKFAPI.SKF_DisConnectDev();
		if (connDevRV != 0) {
			LogUtil.e(TAG, "SKF_DisConnectDev failed, return error = " + Integer.toHexString(connDevRV));
		}
		
		// Returns the first raw failure code or 0; unlike SOF_initDevice it does not pass through
		// setLastError.
		return initErr;
	}
	
	public boolean SOF_EXT_OpenALL(String deviceName) {
		LogUtil.d(TAG, "SOF_EXT_OpenALL()");
		boolean res = false;
		
		// This parameter, not the field set by init, selects the device.
		int retVal = SKFAPI.SKF_ConnectDev(deviceName);
		if (retVal == 0) {
			retVal = SKFAPI.SKF_OpenApplication("QUANOREX_APP_SOFTKEY");
			if (retVal == 0) {
				res = true;
			} else {
				LogUtil.e(
						TAG,
						"SKF_OpenApplication failed, return error = "
								+ Integer.toHexString(retVal));
				// Disconnects again so a failed open does not leave the device connected; the
				// result stays false.
				SKFAPI.SKF_DisConnectDev();
			}
		} else {
			LogUtil.e(
					TAG,
					"SKF_ConnectDev failed, return error = "
							+ Integer.toHexString(retVal));
		}
		
		return res;
	}
	
	public boolean SOF_EXT_CloseALL() {
		LogUtil.d(TAG, "SOF_EXT_CloseALL()");
		boolean res = true;
		
		// A failure here is logged but, unlike the two steps below, does not make the result
		// false.
		int retVal = SKFAPI.SKF_ClearSecureState();
		if (retVal != 0) {
			LogUtil.e(TAG, "SKF_ClearSecureState failed, error = "
					+ Integer.toHexString(retVal));
		}

		// Each step is attempted even if an earlier one failed, so a session opened with
		// SOF_EXT_OpenALL is torn down as far as possible.
		retVal = SKFAPI.SKF_CloseApplication();
		if (retVal != 0) {
			LogUtil.e(TAG, "SKF_CloseApplication failed, error = " + Integer.toHexString(retVal));
			res = false;
		}

		retVal = SKFAPI.SKF_DisConnectDev();
		if (retVal != 0) {
			LogUtil.e(TAG, "SKF_DisConnectDev failed, error = " + Integer.toHexString(retVal));
			res = false;
		}

		return res;
	}

	public boolean SOF_EXT_VerifyPin(String pin) {
		LogUtil.d(TAG, "SOF_EXT_VerifyPin()");
		boolean ret = false;

		if (pin == null || TextUtils.isEmpty(pin)) {
			LogUtil.e(TAG, "Invalid Parameter : passWd");
			return false;
		}

		// Role 1 is verified; a null result or nonzero rv both return false.
		ObjOutInt outRetryCount = SKFAPI.SKF_VerifyPIN(1, pin);
		if (outRetryCount != null && outRetryCount.rv == 0) {
			ret = true;
		} else {
			LogUtil.e(TAG, "SKF_VerifyPIN failed, error = " + (outRetryCount == null ? "null" : Integer.toHexString(outRetryCount.rv)));
			ret = false;
		}

		return ret;
	}

	public boolean SOF_EXT_Unblock(byte[] PukCode) {
		LogUtil.d(TAG, "SOF_EXT_Unblock()");

		// The default container name, the supplied code and SOFConst.DefaultUserPin are handed to
		// the backend; the logged val is the count the backend returns.
		ObjOutInt outRetryCount = SKFAPI.SKF_EXT_UnblockPIN(
				"QUANOREX_CONTAINER_SOFTKEY", PukCode, SOFConst.DefaultUserPin);
		if (outRetryCount == null || outRetryCount.rv != 0) {
			LogUtil.e(
					TAG,
					"SKF_EXT_UnblockPIN failed, error="
							+ (outRetryCount == null ? "null" : Integer.toHexString(outRetryCount.rv)));
			return false;
		} else {
			LogUtil.d(TAG, "SOF_EXT_Unblock OK, AdminRetryCount=" + outRetryCount.val);
			return true;
		}
	}

	/**
	 * Connect failures are only logged. A device-auth failure is returned, else the disconnect
	 * result.
	 */
	public int SOF_EXT_DevAuth() {
		LogUtil.d(TAG, "SOF_EXT_DevAuth()");

		// The existence result is only logged and does not stop the connect attempt.
		boolean devIsExist = SOF_EXT_DeviceExist(deviceName);
		LogUtil.d(TAG, "Device(" + deviceName + ") is " + (devIsExist ? "Exist." : "NonExist."));
		
		int retVal = SKFAPI.SKF_ConnectDev(deviceName);
		if (retVal != 0) {
			LogUtil.e(TAG, "SKF_ConnectDev failed, return error = " + Integer.toHexString(retVal));
		}

		int devAuthRV = SOF_DevAuth();
		if (devAuthRV != 0) {
			LogUtil.e(TAG, "SOF_EXT_DevAuth failed, return error = " + Integer.toHexString(devAuthRV));
		}
		
		retVal = SKFAPI.SKF_DisConnectDev();
		if (retVal != 0) {
			LogUtil.e(TAG, "SKF_DisConnectDev failed, return error = " + Integer.toHexString(retVal));
		}

		// Example: authentication returning 0 and disconnect returning a nonzero code gives that
		// disconnect code.
		return devAuthRV != 0 ? devAuthRV : retVal;
	}
	
	private int SOF_DevAuth() {
		LogUtil.d(TAG, "SOF_EXT_DevAuth()");
		int errCode = 0;
		// The first 8 bytes are filled from the device's random generator and the last 8 stay
		// zero.
		byte[] rand = new byte[16];	// sym_material
		Arrays.fill(rand, (byte)0);
		
		// Every failure below is reported as 0x0B000001, whatever code the backend gave.
		ObjOutBytes randBytes = SKFAPI.SKF_GenRandom(8);
		if (randBytes == null || randBytes.rv != 0) {
			LogUtil.e(TAG, "SKF_GenRandom() failed, return error = " + (randBytes == null ? "null" : String.valueOf(randBytes.rv)));
			errCode = 0x0B000001;
		} else {
			// Copies exactly 8 bytes, so the backend must return at least 8; a shorter array makes
			// System.arraycopy throw.
			System.arraycopy(randBytes.bytes, 0, rand, 0, 8);
			LogUtil.d(TAG, "SKF_GenRandom OK");
			
			// 加密密钥
			byte[] text = "QUANOREX SOFTKEY ".getBytes();
			// Overwrites the bytes at indexes 7 and 15 of the constant's bytes before they are
			// passed on.
			text[7] = 0x1a;
			text[15] = 0x1b;
			
			// The constant bytes and the 16-byte buffer go to SKF_EXT_Encrypt, and its output is
			// what SKF_DevAuth receives.
			ObjOutBytes encRet = SKFAPI.SKF_EXT_Encrypt(text, rand);

			if ((encRet == null) || (encRet.rv != 0)) {
				LogUtil.e(TAG, "SKF_EXT_Encrypt return error : " + (encRet==null?"null":Integer.toHexString(encRet.rv)));
				errCode = 0x0B000001;
			} else {
				LogUtil.d(TAG, "SKF_EXT_Encrypt OK");
				
				// Only this return decides success of the whole sequence; 0 leaves errCode at 0.
				int devAuthRet = SKFAPI.SKF_DevAuth(encRet.bytes);
				if (devAuthRet != 0) {
					LogUtil.e(TAG, "SKF_DevAuth return error : " + devAuthRet);
					errCode = 0x0B000001;
				}
			}
		}
		
		return errCode;
	}

	private boolean hasNextAction(int action) {
		// The loop in SOF_initDevice continues for any step code other than the two terminal ones.
		return (action != ACTION_END && action != ACTION_ERROR);
	}

}
