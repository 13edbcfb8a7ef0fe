/*
 * Sends a text, taken from an Intent's "message" extra, to the phone number stored in the current
 * user's TransformData record. IntentService runs onHandleIntent on its worker thread. There,
 * sendMessage asks NetInterface for the IM status of both the user and the recipient; when both
 * report "0" the text goes out as a P2P chat, and otherwise as SMS. Exceptions are logged and
 * swallowed.
 */
package com.ralreno.yiwen.service;

import android.app.IntentService;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;

import com.ralreno.imsdk.ImCore;
import com.ralreno.imsdk.api.SIXmppChat;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.TransformData;
import com.ralreno.yiwen.bean.db.TransformHelper;
import com.ralreno.yiwen.net.NetInterface;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;

public class SendMessageService extends IntentService {
	String message;
	String number;
	NetInterface ni = new NetInterface(MyApplication.getInstance());
	TransformHelper tHelper;

	public SendMessageService() {
		super("");
		// The helper is bound to the last logged-in username; sendMessage rebuilds it if it is
		// null.
		tHelper=new TransformHelper(AccountData.getInstance().getLastUsername());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		message = intent.getExtras().getString("message");
		sendMessage(message);
	}

	public void sendMessage(String message2) {

		try {
			if(tHelper==null){
				tHelper=new TransformHelper(AccountData.getInstance().getLastUsername());
			}
			// With no stored record nothing is sent, and a blank phone number stops the service.
			TransformData td = tHelper.find();
			if (td != null) {
				String number=td.getPhonenum();
				if(StringUtils2.isNull(number)){
					stopSelf();
				}else{
					String myself = ni.checkIMStatus(AccountData.getInstance().getLastUsername(), "0");
			        String user = ni.checkIMStatus(number, "0");

					// Both sides online in IM: send as chat message, otherwise fall back to SMS
					if("0".equals(myself) && "0".equals(user)){
						SIXmppChat app = ImCore.getInstance().getChatManager().createChat(number);
				        if (app != null) {
				            app.sendTextMessage(message2, SIXmppThreadInfo.Type.P2P);
				        }
					}else{
						if("0".equals(myself) && "0".equals(user)){
						}else{
		            		try
		            		{
	            				SmsManager smsManager = SmsManager.getDefault();
		            			// divideMessage splits text longer than one SMS into parts, and
		            			// each part is sent to the number separately, with no sent or
		            			// delivery intents.
		            			if(!StringUtils2.isNull(message2))
		            			{	ArrayList<String> SMSlist = smsManager.divideMessage(message2);
		            				for (int i = 0; i < SMSlist.size(); i++) {
		            					smsManager.sendTextMessage(number, null, SMSlist.get(i), null, null);
									}
		            				
		            			}
		            		}catch (Exception e) {
		            			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		        			} 
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", "sendMessage failed", e);
		}
		
	}
}
