/*
 * Binds a list of MemberListData rows, each showing a member's avatar, name, department, an online
 * badge, and SMS and call buttons. getView recycles row views through a ViewHolder and rebinds
 * every field, because a recycled row keeps the previous member's state. The SMS and call buttons
 * each share one listener, which finds its row through the position stored in the view tag. The
 * avatar gets a fresh listener per bind that opens MngSelfInfoActivity with the member's STAFF_ID.
 * Calling goes through a confirmation AlertDialog that shows the number before dialling.
 */
package com.ralreno.yiwen.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.MemberListData;
import com.ralreno.yiwen.bean.db.DepartmentHelper;
import com.ralreno.yiwen.bean.db.MemberHelper;
import com.ralreno.yiwen.controller.ContactController;
import com.ralreno.yiwen.ui.home.MngSelfInfoActivity;
import com.ralreno.yiwen.utils.DeviceUtils;
import com.ralreno.yiwen.utils.SmsUtil;

import java.util.Hashtable;
import java.util.List;

public class TopListGroupMemberPopupWindowAdapter extends BaseAdapter{

    private Context mContext;
    private List<MemberListData> mTopTitleData;
    private ContactController mContactController;
    private Hashtable<String, String> phone_depm = new Hashtable<>();
    private MemberHelper mhelper;
    private DepartmentHelper depHelp;
   

    /**
     * The activity is kept for DeviceUtils.doGSMCall. The helpers are opened for the username that
     * AccountData holds at construction time.
     */
    public TopListGroupMemberPopupWindowAdapter(Context context,
            List<MemberListData> mTopTitleData,Activity atc) {
        this.mActivity = atc;
        this.mContext = context;
        this.mTopTitleData = mTopTitleData;
        this.mContactController = new ContactController(mContext);
        mhelper = new MemberHelper(AccountData.getInstance().getUsername());
        depHelp = new DepartmentHelper(AccountData.getInstance().getUsername());
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return null == mTopTitleData ? 0 : mTopTitleData.size();
    }

    @Override
    public Object getItem(int position) {
        return null == mTopTitleData ? null : mTopTitleData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The row's data is read before the recycle check because both branches below need it.
        final MemberListData mData= mTopTitleData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.widget_top_groupmember_popwindow_btn, null);
            holder.head_image = (HeadImageView) convertView.findViewById(R.id.head_image);
            holder.sms_ll = (LinearLayout) convertView.findViewById(R.id.sms_ll);
            holder.tel_ll =(LinearLayout) convertView.findViewById(R.id.te_ll);
            holder.name_tv =(TextView)convertView.findViewById(R.id.name_tv);
            holder.demp_tv =(TextView)convertView.findViewById(R.id.demp_tv);
            holder.head_online=(ImageView)convertView.findViewById(R.id.head_online);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		holder.head_image.setMobile(mData.PHONE);
	
		// A new listener is set on each bind, so a recycled avatar opens the member it now shows
		// rather than the one it was first bound to.
		holder.head_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MngSelfInfoActivity.class);
				intent.putExtra("source", mData.STAFF_ID);
	        	mContext.startActivity(intent);
			}
		});
        	holder.name_tv.setText(mData.LOGIN_NAME);
        	holder.demp_tv.setText(mData.DEPT);
        	// Storing the position on the view lets the shared listeners find the row. A tap on
        	// the SMS button of row 3 reads tag 3 and uses mTopTitleData.get(3).
        	holder.sms_ll.setTag(R.id.tag_position, position);
        	holder.sms_ll.setOnClickListener(mSmsOnClickListener);
        	holder.tel_ll.setTag(R.id.tag_position, position);
        	holder.tel_ll.setOnClickListener(mTelOnClickListener);
        	// Only the exact string "1" shows the badge. Both branches set visibility because a
        	// recycled row carries the previous value.
        	if(mData.IS_ONLINE.equals("1")){
        		holder.head_online.setVisibility(View.VISIBLE);
        	}else{
        		holder.head_online.setVisibility(View.GONE);
        	}
        return convertView;
    }
    
    static class ViewHolder {
    	private HeadImageView head_image;
    	private ImageView head_online;
    	private LinearLayout sms_ll,tel_ll;
        private TextView name_tv,demp_tv;
    }
  
    /**
     * Holds the most recently built dialog so that its cancel button can dismiss it.
     */
    AlertDialog confirmDialog ;
 
    View.OnClickListener mTelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	int position =(Integer) view.getTag(R.id.tag_position);
        	String phone = mTopTitleData.get(position).PHONE ;
            showDialog(view);
        }
    };
    private Activity mActivity;
    /**
     * Looks up the member from the tapped view's position tag and builds a dialog showing
     * REAL_PHONE_NO. Only the positive button places the call, passing the activity given at
     * construction.
     */
    private void showDialog(View view ) {
		int position =(Integer) view.getTag(R.id.tag_position);
		final MemberListData data = mTopTitleData.get(position);
		confirmDialog = new AlertDialog.Builder(mContext)
			.setMessage(data.REAL_PHONE_NO)
		    .setPositiveButton(R.string.dial, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DeviceUtils.doGSMCall(mContext, data.REAL_PHONE_NO, mActivity);
				}
			 })
			 .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					confirmDialog.dismiss();
				}
			})
			.create();
		confirmDialog.show();
	}
    

    View.OnClickListener mSmsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	int position =(Integer) view.getTag(R.id.tag_position);
        	MemberListData data= mTopTitleData.get(position);
        	// Opens an SMS to the member's REAL_PHONE_NO with an empty body.
        	SmsUtil.sendSMS(mContext, data.REAL_PHONE_NO, "");
        }
    };
}
