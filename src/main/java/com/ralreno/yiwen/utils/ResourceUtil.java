/*
 * Looks up Android resource ids by name through reflection on the app's generated R inner class
 * for one resource type. The constructor resolves that class, getIdx reads one field from it, and
 * getRawIdx combines both for raw resources. Failures are logged and rethrown, except in
 * getRawIdx.
 */
package com.ralreno.yiwen.utils;

import android.content.Context;
import android.util.Log;

import com.ralreno.yiwen.MyApplication;

import java.lang.reflect.Field;

public class ResourceUtil {

	private Class resourceClass;

    public ResourceUtil(Context context, String resourceType) throws Exception {
        try {
        	String rName = context.getPackageName()
            + ".R$" + resourceType;
            // For package name p and type "raw" this loads "p.R$raw"; if the class is missing, the
            // exception is logged and rethrown, so no instance exists without a resolved class.
            resourceClass = Class.forName(rName);
        } catch (Exception e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
            throw e;
        }
    }

    public int getIdx(String resourceIdName) throws Exception {
        try {
            Field ids = resourceClass.getField(resourceIdName);
            // R fields are static, so the object passed to get is ignored; the value is turned
            // into text and parsed back into an int.
            return Integer.parseInt(ids.get(ids.getName()).toString());
        } catch (SecurityException e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
            throw e;
        } catch (NoSuchFieldException e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
            throw e;
        } catch (NumberFormatException e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
            throw e;
        } catch (IllegalArgumentException e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
            throw e;
        } catch (IllegalAccessException e) {
            Log.e("com.ralreno.yiwen", e.getMessage(), e);
            throw e;
        }
    }
    
	public static int getRawIdx(String rawId){
		// Stays -1 when the class or field lookup fails, because getRawIdx logs the exception
		// instead of rethrowing it.
		int rawIdx = -1;
		try {
			rawIdx = new ResourceUtil(
			          MyApplication.getInstance(), "raw")
			        .getIdx(rawId);
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
		}
		return rawIdx;
	}
	
}
