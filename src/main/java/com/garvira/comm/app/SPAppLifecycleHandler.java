/*
 * Tracks whether the app has live and started activities by counting Android lifecycle callbacks
 * in one lazily created shared handler. registerToApplication resets the counters and hooks the
 * handler into an Application. After that, onActivityStarted and onActivityStopped move the
 * started count. When that count crosses zero, updateActivationState flips the foreground flag,
 * notifies activate listeners and starts a log flush on a new thread. onActivityResumed records
 * the top activity and passes it to resume listeners; both listener lists are plain ArrayLists
 * shared by the static add/remove methods and the callbacks.
 */
package com.garvira.comm.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.garvira.sportal.sdk.SPVPNTool;

import java.util.ArrayList;
import java.util.List;

public class SPAppLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2
{
	/**
	 * Last activity seen resuming or coming to the foreground; it is cleared only once every
	 * created activity is destroyed, so while the app is in the background it can still hold a
	 * stopped activity.
	 */
	public static Activity topActivity = null;
	
	private static SPAppLifecycleHandler _instance = null;
	
	/**
	 * Activities created and not yet destroyed; decrements clamp at zero, so it never goes
	 * negative.
	 */
	private int mAlives = 0;
	/**
	 * Activities started and not yet stopped; its crossing of zero drives mIsActivated.
	 */
	private int mActives = 0;
	/**
	 * Application context handed to onAppEnterBackground; null until registerToApplication runs.
	 */
	private Context mContext = null;
	
	private boolean mFirstTime = true;
	
	private boolean mIsAlive = false;
	
	private boolean mIsActivated = false;
	private List<OnAppActivateListener> mActivateListeners = new ArrayList<>();
	private List<OnActivityResumeListener> mResumeListeners = new ArrayList<>();
	
	//////////////////////////////////////////////////////////////////////////
	// create app lifecycle handler
	private SPAppLifecycleHandler()
	{
		
	}
	
	//////////////////////////////////////////////////////////////////////////
	// check app is activated
	public static boolean isActivated()
	{
		// Goes through instance(), so a call before registration creates the handler and returns
		// false.
		return instance().mIsActivated;
	}
	
	// register to application
	public static void registerToApplication(Application app)
	{
		// Unregistering first resets the state and keeps a repeat call from leaving the handler
		// registered twice, which would count every callback twice.
		unregisterToApplication(app);
		
		SPAppLifecycleHandler handler = instance();
		
		// Keeps the application context rather than the Application itself, for background
		// notifications.
		handler.mContext = app.getApplicationContext();
		
		app.registerActivityLifecycleCallbacks(handler);
		
		app.registerComponentCallbacks(handler);
	}
	
	// unregister to application
	public static void unregisterToApplication(Application app)
	{
		SPAppLifecycleHandler handler = instance();
		
		// Counts restart at zero, so activities started before registration are not counted; their
		// later stop callbacks are absorbed by the clamp in onActivityStopped.
		handler.mActives = 0;
		handler.mAlives = 0;
		handler.mIsAlive = false;
		handler.mIsActivated = false;
		
		app.unregisterActivityLifecycleCallbacks(handler);
		
		app.unregisterComponentCallbacks(handler);
	}
	
	//////////////////////////////////////////////////////////////////////////
	// on app activate listener
	public interface OnAppActivateListener
	{
		void onAppEnterForeround(Activity activity);
		
		void onAppEnterBackground(Context context);
	}
	
	// add on app activate listener
	public static void addActivateListener(OnAppActivateListener listener)
	{
		SPAppLifecycleHandler handler = instance();
		
		// Duplicates, matched by equals, are ignored so a listener is never notified twice per
		// change.
		if ( !handler.mActivateListeners.contains(listener) )
		{
			handler.mActivateListeners.add(listener);
		}
	}
	
	// remove on app activate listener
	public static void removeActivateListener(OnAppActivateListener listener)
	{
		instance().mActivateListeners.remove(listener);
	}
	
	//////////////////////////////////////////////////////////////////////////
	// on activity resume listener
	public interface OnActivityResumeListener
	{
		void onActivityResume(Activity activity);
	}
	
	// add on activity resume listener
	public static void addResumeListener(OnActivityResumeListener listener)
	{
		SPAppLifecycleHandler handler = instance();
		
		if ( !handler.mResumeListeners.contains(listener) )
		{
			handler.mResumeListeners.add(listener);
		}
	}
	
	// remove on activity resume listener
	public static void removeResumeListener(OnActivityResumeListener listener)
	{
		instance().mResumeListeners.remove(listener);
	}
	
	//////////////////////////////////////////////////////////////////////////
	// get system app lifecycle handler instance
	private static synchronized SPAppLifecycleHandler instance()
	{
		// Only creation is synchronized; the fields of the returned handler are not guarded.
		if ( _instance == null )
		{
			_instance = new SPAppLifecycleHandler();
		}
		
		return _instance;
	}
	
	// update system lifecycle alive state
	private void updateAliveState(boolean alive, Activity activity)
	{
		// Records the flag only; unlike activation changes, no listener is told.
		if ( mIsAlive != alive )
		{
			mIsAlive = alive;
			
		}
	}
	
	// update system lifecycle activate state
	private void updateActivationState(boolean activated, final Activity activity)
	{
		// Acts only on a real change: when A starts B, B's start makes the count 2 and A's stop
		// makes it 1, so no background/foreground pair fires.
		if ( mIsActivated != activated )
		{
			mIsActivated = activated;
			
			for ( OnAppActivateListener l : mActivateListeners )
			{
				if ( mIsActivated )
				{
					// Set inside the loop, so with no activate listeners it is not updated here;
					// onActivityResumed sets it anyway.
					topActivity = activity;
					l.onAppEnterForeround(activity);
				}
				else
				{
					l.onAppEnterBackground(mContext);
				}
			}
			
			// A fresh thread on each foreground or background change keeps the flush out of the
			// lifecycle callback.
			new Thread()
			{
				public void run()
				{
					SPVPNTool.setLogFlush();
				};
			}.start();
		}
	}
	
	//////////////////////////////////////////////////////////////////////////
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{
		// Each created activity adds one, matched by the decrement in onActivityDestroyed.
		mAlives++;
		
		updateAliveState(mAlives > 0, activity);
	}
	
	@Override
	public void onActivityStarted(Activity activity)
	{
		mActives++;
		
		updateActivationState(mActives > 0, activity);
	}
	
	@Override
	public void onActivityResumed(Activity activity)
	{
		// Updated on every resume, even while already in the foreground; then each resume listener
		// gets the activity in the order it was added.
		topActivity = activity;
		
		if ( mFirstTime )
		{
			mFirstTime = false;
		}
		
		for ( OnActivityResumeListener l : mResumeListeners )
		{
			l.onActivityResume(activity);
		}
	}
	
	@Override
	public void onActivityStopped(Activity activity)
	{
		// Clamped so a stop for an activity started before registration cannot push the count
		// below zero.
		mActives = Math.max(0, mActives - 1);
		
		updateActivationState(mActives > 0, activity);
	}
	
	@Override
	public void onActivityDestroyed(Activity activity)
	{
		mAlives = Math.max(0, mAlives - 1);
		
		updateAliveState(mAlives > 0, activity);
		
		// With no created activity left, the reference is dropped so no destroyed activity is
		// kept.
		if ( mAlives <= 0 )
		{
			topActivity = null;
		}
	}
	
	@Override
	public void onActivityPaused(Activity activity)
	{
		
	}
	
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		
	}
	
	@Override
	public void onLowMemory()
	{
		
	}
	
	@Override
	public void onTrimMemory(int level)
	{
		
	}
	
	//////////////////////////////////////////////////////////////////////////
	public void onPowerOff(Context context)
	{
	
	}
}
