/*
 * Holds the process-wide OEM name, normalizes input into it and pushes per-OEM settings to the
 * native layer. setOEMName lowercases the name and maps a few short aliases to fixed names. If the
 * result differs from the stored name, it stores it and builds a JSON object holding the name plus
 * extra keys for three OEM families. It then sends that object through
 * SPLibBridge.loopbackExeCmdEx on a new thread. The isOEM_ checks compare against the stored name
 * and are what callers branch on.
 */
package com.garvira.comm.app;

import android.text.TextUtils;

import com.garvira.comm.utils.SPJSONUtil;
import com.garvira.comm.utils.SPStringUtil;
import com.garvira.comm.utils.SPSystemUtil;
import com.garvira.sportal.gateway.GatewayErrorText;
import com.garvira.sportal.jni.LibSecurePortal;
import com.garvira.sportal.jni.SPLibBridge;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SPOEM 
{
	///////////////////////////////////////////////////////////////////////////////////////
	private static final String OEM_NONE = "";
	
	private static final String OEM_MPOLICY_ZJ = "mpolicy.zj";
	private static final String OEM_SINA = "sina";
	private static final String OEM_BANKCOMM = "bankcomm";
	private static final String OEM_SINOPEC = "sinopec";
	
	// gov
	private static final String OEM_GOV_XIANGYANG = "gov.xiangyang";
	
	/////////procuratorate
	private static final String OEM_PROCURATORATE_GX = "procuratorate.guangxi";
	
	/////////////////////////////////////////////////////////////////////
	private static String OEM_NAME = OEM_NONE;
	
	/////////////////////////////////////////////////////////////////////
	public static String oemName()
	{
		return OEM_NAME;
	}
	
	/////////////////////////////////////////////////////////////////////
	public static synchronized void setOEMName(String name)
	{
		// The ENGLISH locale keeps lowercasing independent of the device locale, so the alias
		// comparisons below behave the same everywhere.
		name = SPStringUtil.opt(name).toLowerCase(Locale.ENGLISH);
		
		// An empty name is ignored and leaves the current name in place.
		if ( name.length() > 0 )
		{
			if ( "zsh_otp".equals(name) )
			{
				name = OEM_SINOPEC;
			}
			else if ( "zjga".equalsIgnoreCase(name) )
			{
				name = OEM_MPOLICY_ZJ;
			}
			else if ( "jtyh".equalsIgnoreCase(name) )
			{
				name = OEM_BANKCOMM;
			}
			else if ( name.startsWith("jtyh") )
			{
				// Keeps the suffix, e.g. jtyh2 becomes OEM_BANKCOMM followed by 2, which
				// isOEM_Bankcomm still matches by prefix.
				name = OEM_BANKCOMM + name.substring(4);
			}
			else if ( "xyzf".equalsIgnoreCase(name) )
			{
				name = OEM_GOV_XIANGYANG;
			}
			else if ( "gxgj".equalsIgnoreCase(name) )
			{
				name = OEM_PROCURATORATE_GX;
			}
			
			// Setting the current name again returns before any JSON is built or any native call
			// is made.
			if ( name.equals(OEM_NAME) )
			{
				return;
			}

			OEM_NAME = name;
			
			// update oem name
			final JSONObject json = new JSONObject();
			// The name is always sent; only the first matching branch below adds extra keys.
			SPJSONUtil.put(json, "name", OEM_NAME);
			
			if ( isOEM_Sinopec() )
			{
				SPJSONUtil.put(json, "vpn_host_ttl", "-1");
			}
			else if ( isOEM_MPolicyZJ() )
			{
				SPJSONUtil.put(json, "no_tun_filter", "1");
				SPJSONUtil.put(json, "ssl_smx_global", "1");
				SPJSONUtil.put(json, "ssl_smx_cipher", "ECC-SM4-SM3");
				
				JSONArray messages = new JSONArray();
				JSONObject message = new JSONObject();
				
				// The same text goes into the messages array for the native side and into
				// GatewayErrorText under code 0x02000404, so both sources give the same message.
				final String ERROR_1 = "证书信息错误，请联系网管人员";
				SPJSONUtil.put(message, "errcode", "0x02000404");
				SPJSONUtil.put(message, "cn", ERROR_1);
				GatewayErrorText.putErrMsg(0x02000404, ERROR_1);
				
				messages.put(message);
				SPJSONUtil.put(json, "messages", messages);
			}
			else if ( isOEM_Bankcomm() )
			{
				SPJSONUtil.put(json, "vpn_host_ttl", "-1");
				SPJSONUtil.put(json, "dns_gateway", "1"); // gateway dns is enable
			}
			
			// The MPolicyZJ path loads five native libraries and sleeps 500 ms before the command;
			// the check inside run reads OEM_NAME when the thread runs, not when it was started.
			new Thread()
			{
				public void run() 
				{
					if ( isOEM_MPolicyZJ() )
					{
						LibSecurePortal.systemLoadLibrary("swskf");
						LibSecurePortal.systemLoadLibrary("safekey");
						LibSecurePortal.systemLoadLibrary("zdtoken_service_jni");
						LibSecurePortal.systemLoadLibrary("ZD_sdcard_api");
						LibSecurePortal.systemLoadLibrary("stdkeyapi");
						SPSystemUtil.sleepEx(500);
					}
					
					// 设置OEM
					SPLibBridge.loopbackExeCmdEx("sys_set_oem", json);
				};
			}.start();
		}
	}
	
	/////////////////////////////////////////////////////////////////////
	public static boolean isOEM_None()
	{
		return TextUtils.isEmpty(OEM_NAME) || "main".equalsIgnoreCase(OEM_NAME);
	}
	
	public static boolean isOEM_MPolicyZJ()
	{
		return OEM_MPOLICY_ZJ.equalsIgnoreCase(OEM_NAME);
	}
	
	public static boolean isOEM_Sina()
	{
		return OEM_SINA.equalsIgnoreCase(OEM_NAME);
	}
	
	public static boolean isOEM_Bankcomm()
	{
		// The prefix test also accepts the suffixed names produced by the jtyh prefix mapping.
		return OEM_BANKCOMM.equalsIgnoreCase(OEM_NAME) || OEM_NAME.startsWith(OEM_BANKCOMM);
	}
	
	public static boolean isOEM_Sinopec()
	{
		return OEM_SINOPEC.equalsIgnoreCase(OEM_NAME);
	}
	
	public static boolean isOEM_ProcGuangxi()
	{
		return OEM_PROCURATORATE_GX.equalsIgnoreCase(OEM_NAME);
	}
	
	/////////////////////////////////////////////////////////////////////
	public static boolean isHostResolveOnce()
	{
		// True exactly for the two OEM families whose settings above set vpn_host_ttl to -1.
		return isOEM_Bankcomm() || isOEM_Sinopec();
	}
}
