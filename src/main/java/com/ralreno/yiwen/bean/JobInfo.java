/*
 * One work-history entry that is passed between Android components as a Parcelable, holding four
 * strings.
 */
package com.ralreno.yiwen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JobInfo implements Parcelable {
	public String company;
	public String time;
	public String jobtitle;
	public String jobdesc;

		//要存到Parcel上的字段的定义与读取顺序必须一致
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.company);
			dest.writeString(this.time);
			dest.writeString(this.jobtitle);
			dest.writeString(this.jobdesc);
		}

		/**
		 * Rebuilds through the no-argument constructor, reading company, time, jobtitle and
		 * jobdesc in the order they were written; a new field must go in the same position on both
		 * sides.
		 */
		public static final Parcelable.Creator<JobInfo> CREATOR = new Parcelable.Creator<JobInfo>(){
			@Override
			public JobInfo createFromParcel(Parcel source) {
				JobInfo jobInfo = new JobInfo();
				//同样要按该字段在写数据时的顺序读出
				jobInfo.company = source.readString();
				jobInfo.time = source.readString();
				jobInfo.jobtitle = source.readString();
				jobInfo.jobdesc = source.readString();
				return jobInfo;
			}
			@Override
			public JobInfo[] newArray(int size) {
				return new JobInfo[size];
			}
		};

		/**
		 * Returns 0 because no file descriptors are written to the Parcel.
		 */
		@Override
		public int describeContents() {
			return 0;
		}
}
