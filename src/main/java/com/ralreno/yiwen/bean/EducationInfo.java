/*
 * Carries one education entry between Android components as a Parcelable with five string fields.
 */
package com.ralreno.yiwen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EducationInfo implements Parcelable {
	public String school;
	public String major;
	public String degree;
	public String edudesc;
	public String edutime;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order here must match the read order in createFromParcel, because a Parcel stores
		// values by position only; a new field has to be added at the same place in both.
		dest.writeString(school);
		dest.writeString(major);
		dest.writeString(degree);
		dest.writeString(edudesc);
		dest.writeString(edutime);
	}

	public static final Creator<EducationInfo> CREATOR = new Creator<EducationInfo>() {

		@Override
		public EducationInfo createFromParcel(Parcel source) {
			EducationInfo eduInfo = new EducationInfo();
			eduInfo.school = source.readString();
			eduInfo.major = source.readString();
			eduInfo.degree = source.readString();
			eduInfo.edudesc = source.readString();
			eduInfo.edutime = source.readString();

			return eduInfo;
		}

		@Override
		public EducationInfo[] newArray(int size) {
			return new EducationInfo[size];
		}
	};
}
