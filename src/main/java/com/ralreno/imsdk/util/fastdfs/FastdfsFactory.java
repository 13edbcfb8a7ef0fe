/*
 * Builds a Fastdfs for a network type: HTTP gives a FastdfsHttp, and any other value gives null.
 */
package com.ralreno.imsdk.util.fastdfs;

import android.content.Context;

public class FastdfsFactory {

	public enum NetworkType {
		HTTP
	}

	public static Fastdfs create(Context context, NetworkType networkType) {

		switch (networkType) {
		case HTTP:
			return new FastdfsHttp();

		}

		return null;

	}

}
