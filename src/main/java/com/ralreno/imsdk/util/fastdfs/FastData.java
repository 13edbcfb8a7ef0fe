/*
 * Holds one transfer's file kind, local path and server file id, with integer codes for the kinds.
 */
package com.ralreno.imsdk.util.fastdfs;

public class FastData {
	public int fileType = -1;
	public String localfilePath = "";
	public String remotefilePath = "";
	
	public static int IMAGE_TYPE = 0;
	public static int AUDIO_TYPE = 1;
	public static int SCAN_TYPE = 2;
	public static int VODIO_TYPE = 3;
}
