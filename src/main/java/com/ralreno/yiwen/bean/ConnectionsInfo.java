/*
 * Contact record that Android can pass between components as a Parcelable. writeToParcel writes
 * the strings in a fixed order, and CREATOR reads them back in the same order into a new instance.
 * Any field added to the parcel must sit at the same position in both methods, or every later
 * field is read into the wrong place.
 */
package com.ralreno.yiwen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectionsInfo implements Parcelable{
	public String rmid;
	public String mobile;
	public String image;
	public String name;
	public String workinfo;	
	public String isoncon;
	public String relationship;
	
	//构建联系人详情
	public String dp;
	/**
	 * Written to the parcel right after dp and read back at the same position.
	 */
	public String friends;
	
	public String bmobile;
	public String email;
	public String wechat;
	public String qq;
	public String intermobile;


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(rmid);
		dest.writeString(mobile);
		dest.writeString(image);
		dest.writeString(name);
		dest.writeString(workinfo);
		dest.writeString(isoncon);
		dest.writeString(relationship);
		
		dest.writeString(dp);
		dest.writeString(friends);
		dest.writeString(bmobile);
		dest.writeString(email);
		dest.writeString(wechat);
		dest.writeString(qq);
		dest.writeString(intermobile);
	}
	/**
	 * Static creator that Android requires to rebuild instances from a Parcel; its reads mirror
	 * the order in writeToParcel.
	 */
	public static final Parcelable.Creator<ConnectionsInfo> CREATOR = new Parcelable.Creator<ConnectionsInfo>() {
		@Override
		public ConnectionsInfo createFromParcel(Parcel in) {
			ConnectionsInfo info = new ConnectionsInfo();
			info.rmid = in.readString();
			info.mobile = in.readString();
			info.image = in.readString();
			info.name = in.readString();
			info.workinfo = in.readString();
			info.isoncon = in.readString();
			info.relationship = in.readString();
			
			info.dp = in.readString();
			info.friends = in.readString();
			info.bmobile = in.readString();
			info.email = in.readString();
			info.wechat = in.readString();
			info.qq = in.readString();
			info.intermobile = in.readString();
			return info;
		}

		@Override
		public ConnectionsInfo[] newArray(int size) {
			return new ConnectionsInfo[size];
		}

	};
	
	/**
	 * sfriend, smessage and sdp are not written by writeToParcel, so they come back null after
	 * unparceling.
	 */
	public String sfriend;
	public String smessage;
	public String sdp;
}
