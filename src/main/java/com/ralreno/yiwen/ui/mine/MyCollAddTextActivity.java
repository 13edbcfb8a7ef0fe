/*
 * Lets the user type a text and save it as a favorite. A tap on coll_text wraps non-empty text in
 * an SIXmppMessage, stores it through MyCollHelper for the current user, then opens
 * MyCollectionsActivity and closes this screen. Empty text only shows a toast.
 */
package com.ralreno.yiwen.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.db.MyCollHelper;

import java.util.UUID;

public class MyCollAddTextActivity extends BaseActivity {

    private TextView textDTV;
    /**
     * One message object is reused for each save, with its fields overwritten before every insert.
     */
    private SIXmppMessage message;
    private MyCollHelper mHelper;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycoll_add_text);

		textDTV = (TextView)findViewById(R.id.text_coll);
		// The helper is scoped to the signed-in username, so favorites are kept per account.
		mHelper = new MyCollHelper(AccountData.getInstance().getUsername());
		message = new SIXmppMessage();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.coll_text:
				String textDetail = textDTV.getText().toString();
				if(!"".equals(textDetail) && textDetail != null){
					// Each save gets a fresh random id, and the sender is the account's bound
					// phone number.
					message.setId(UUID.randomUUID().toString());
					message.setFrom(AccountData.getInstance().getBindphonenumber());
					message.setContentType(SIXmppMessage.ContentType.TYPE_TEXT);
					message.setTime(System.currentTimeMillis());
					message.setTextContent(textDetail);
					mHelper.insertMessage("", false, message);

					// The collections list is started before finish, so the user lands on it after
					// saving.
					Intent goToMyColl = new Intent(MyCollAddTextActivity.this,MyCollectionsActivity.class);
					startActivity(goToMyColl);
					Toast.makeText(MyCollAddTextActivity.this,
							getResources().getString(R.string.coll_success),Toast.LENGTH_LONG).show();
					finish();
				}else {
					Toast.makeText(MyCollAddTextActivity.this,
							getResources().getString(R.string.coll_detail_null), Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.common_title_TV_left:
				finish();
				break;

			default:
				break;

		}

	}

}
