/*
 * Application subclass that installs multidex while the base context is attached, then stores the
 * application context statically and registers the lifecycle handler in onCreate; OEM name calls
 * are forwarded to SPOEM.
 */
package com.garvira.comm.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class SPApplication extends Application 
{
	private static Context appContext = null;
	
	public static String oemName()
	{
		return SPOEM.oemName();
	}
	
	public static void setOEMName(String name)
	{
		SPOEM.setOEMName(name);
	}
	
	//////////////////////////////////////////////////////////////////////////
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		spInitApp(this);
	}
	
	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);

		try 
		{
			// Any Throwable from the install is swallowed, so attaching the base context does not
			// fail here.
			MultiDex.install(this);
		}
		catch (Throwable t)
		{

		}
	}
	
	/**
	 * Lets a host with its own Application class do the same setup; a null app is ignored.
	 */
	public static void spInitApp(Application app)
	{
		if ( app != null )
		{
			appContext = app.getApplicationContext();

			SPAppLifecycleHandler.registerToApplication(app);
		}
	}
	
	public static Context appContext()
	{
		return appContext;
	}
	
	public static void setAppContext(Context ctx)
	{
		// Only fills an empty slot, so a context that is already stored is kept.
		if ( ctx != null && appContext == null )
		{
			appContext = ctx.getApplicationContext();
		}
	}
	
	public static String getPkgName(Context ctx)
	{
		// Returns an empty string for a null context instead of throwing.
		return ctx != null ? ctx.getPackageName() : "";
	}
}
