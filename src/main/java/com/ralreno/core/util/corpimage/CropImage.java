package com.ralreno.core.util.corpimage;

/**
 * Picture cropper state shared with the profile screen, which reads and clears flag when a
 * pick comes back without data.
 */
public class CropImage {
	public static boolean flag = false;
}
