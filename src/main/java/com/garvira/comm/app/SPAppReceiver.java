/*
 * Passes package added, replaced and removed broadcasts to registered listeners as bit-flag codes
 * plus the bare package name. startRecv creates one receiver and registers it on the application
 * context. stopRecv unregisters it and drops all listeners; both methods are synchronized on the
 * class. Each listener states through getAction which flags it wants, and onReceive calls it only
 * when its mask shares a bit with the event.
 */
package com.garvira.comm.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garvira.PLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SPAppReceiver extends BroadcastReceiver
{
	//////////////////////////////////////////////////////////////////////////
	public static final int ACTION_APP_ADDED = 1;
	/**
	 * Distinct powers of two so a listener can combine them, e.g. 1 | 4 = 5 for added and removed.
	 */
	public static final int ACTION_APP_REPLACED = 1 << 1;
	public static final int ACTION_APP_REMOVED = 1 << 2;

	//////////////////////////////////////////////////////////////////////////
	private static List<OnAppChangedListener> listeners = Collections.synchronizedList(new ArrayList<OnAppChangedListener>());

	//////////////////////////////////////////////////////////////////////////
	private static SPAppReceiver instance = null;
	
	public static synchronized void startRecv(Context context)
	{
		// Only the first call registers; later calls do nothing until stopRecv clears instance.
		if (instance == null)
		{
			// The application context keeps the registration from being tied to a caller
			// activity's lifetime.
			context = context.getApplicationContext();
			
			try
			{
				instance = new SPAppReceiver();
				// The filter takes the package add, replace and remove actions, which carry a
				// package: data URI.
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_PACKAGE_ADDED);
				filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
				filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
				filter.addDataScheme("package");
				context.registerReceiver(instance, filter);
			}
			catch (Exception e)
			{
				// The exception is only logged and instance stays set, so later startRecv calls do
				// not try again.
				PLog.v(e);
			}
		}
	}
	
	public static synchronized void stopRecv(Context context)
	{
		if (instance != null)
		{
			context = context.getApplicationContext();
			
			try
			{
				context.unregisterReceiver(instance);
			}
			catch (Exception e)
			{
				PLog.v(e);
			}
			instance = null;
			// Stopping forgets every listener, so callers must add theirs again after the next
			// startRecv.
			listeners.clear();
		}
	}
	
	//////////////////////////////////////////////////////////////////////////
	public static void addListener(OnAppChangedListener listener)
	{
		if ( !listeners.contains(listener) )
		{
			listeners.add(listener);
		}
	}
	
	public static void removeListener(OnAppChangedListener listener)
	{
		listeners.remove(listener);
	}
	
	public static void clearListener()
	{
		listeners.clear();
	}

	//////////////////////////////////////////////////////////////////////////
	public interface OnAppChangedListener
	{
		int getAction();
		
		void onAppChanged(int what, String pkgName);
	}
	
	//////////////////////////////////////////////////////////////////////////
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Stays 0 for any other action, and then no listener is called.
		int what = 0;
		
		if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction()))
		{
			what = ACTION_APP_ADDED;
		}
		else if ("android.intent.action.PACKAGE_REPLACED".equals(intent.getAction()))
		{
			what = ACTION_APP_REPLACED;
		}
		else if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction()))
		{
			what = ACTION_APP_REMOVED;
		}
		
		String pkgName = intent.getDataString();
		if ( what > 0 && pkgName != null )
		{
			// The data string looks like package:name; the text after the first colon is kept,
			// e.g. package:com.example.app gives com.example.app.
			int index = pkgName.indexOf(":");
			if ( index != -1 )
			{
				pkgName = pkgName.substring(index + 1);
			}
				
			// Iterating a copy lets a listener add or remove listeners from inside onAppChanged.
			for ( OnAppChangedListener l : new ArrayList<OnAppChangedListener>(listeners) )
			{
				try
				{
					// A listener whose getAction returns 5 gets an added event (5 & 1 = 1) but not
					// a replaced one (5 & 2 = 0); if it throws, the exception is logged and the
					// loop goes on.
					if ( (l.getAction() & what) > 0 )
					{
						l.onAppChanged(what, pkgName);
					}
				}
				catch (Exception e)
				{
					PLog.v(e);
				}
			}
		}
	}
}
