package com.ralreno.yiwen.barcode.core;

/**
 * The scanner package's name for the app's string helpers.
 */
public class StringUtils extends com.ralreno.yiwen.utils.StringUtils {
}
