/*
 * Collects the SDK's start-up settings: gateway and authentication host and port as strings, app
 * identifiers, UI hooks (activity, context, a page class, logo resource and title) and integer
 * modes for app type, auth protocol and VPN traffic. It is filled either by the full constructor,
 * which copies each argument straight into its field, or by the no-argument constructor followed
 * by setters. Nothing is validated, parsed or derived; ports stay strings and the int modes are
 * stored exactly as passed. toString prints every field in declaration order.
 */
package com.quanorex.bean;

import android.app.Activity;
import android.content.Context;

/**
 * sdk的配置初始化参数类
 */
public class SDKConfigBean {
    /**
     * 网关IP
     * 参数类型：String
     */
    private String gw_host;

    /**
     * 网关端口
     * 参数类型：String
     */
    private String gw_port;

    /**
     * 认证IP
     * 参数类型：String
     */
    private String auth_host;

    /**
     * 认证端口
     * 参数类型：String
     */
    private String auth_port;

    /**
     * 应用AppID
     * 参数类型：String
     */
    private String appID;

    /**
     * Stored as passed and returned unchanged by getActivity; the bean holds this reference for as
     * long as the bean itself is reachable.
     */
    private Activity activity;

    /**
     * Set independently of activity; nothing here requires the two to refer to the same object.
     */
    private Context context;

    /**
     * 页面类,在SDK内部做跳转
     */
    private Class aClass;

    /**
     * APP类型
     * 参数类型：int
     */
    private int appType;

    /**
     * 认证协议
     * 参数类型：int
     */
    private int auth_protocol;

    /**
     * 图标logo:自定义标题图标
     */
    private int logo;

    /**
     * 标题：自定义标题
     */
    private String title;


    /**
     * Kept as a plain string next to appID; the bean neither checks nor combines the two.
     */
    private String appKey;


    /**
     * vpn 流量 穿透模式
     */
    private int vpnMode=0;


    /**
     * Leaves every String and the class reference null and every int at 0, vpnMode included, so
     * callers must fill whatever they need through the setters.
     */
    public SDKConfigBean () {
    }

    /**
     * Copies all fourteen arguments one to one. The first five are all Strings (gateway host and
     * port, auth host and port, appID), so passing them in the wrong order still compiles and is
     * stored unchecked. The vpnMode argument replaces the field's default of 0.
     */
    public SDKConfigBean ( String gw_host , String gw_port , String auth_host , String auth_port , String appID , Activity activity , Context context , Class aClass , int appType , int auth_protocol , int logo , String title,String appKey,int vpnMode) {
        this.gw_host = gw_host ;
        this.gw_port = gw_port ;
        this.auth_host = auth_host ;
        this.auth_port = auth_port ;
        this.appID = appID ;
        this.activity = activity ;
        this.context = context ;
        this.aClass = aClass ;
        this.appType = appType ;
        this.auth_protocol = auth_protocol ;
        this.logo = logo ;
        this.title = title ;
        this.appKey = appKey ;
        this.vpnMode = vpnMode ;
    }

    public String getGw_host () {
        return gw_host ;
    }

    public void setGw_host ( String gw_host ) {
        this.gw_host = gw_host ;
    }

    public String getGw_port () {
        return gw_port ;
    }

    public void setGw_port ( String gw_port ) {
        this.gw_port = gw_port ;
    }

    public String getAuth_host () {
        return auth_host ;
    }

    public void setAuth_host ( String auth_host ) {
        this.auth_host = auth_host ;
    }

    public String getAuth_port () {
        return auth_port ;
    }

    public void setAuth_port ( String auth_port ) {
        this.auth_port = auth_port ;
    }

    public String getAppID () {
        return appID ;
    }

    public void setAppID ( String appID ) {
        this.appID = appID ;
    }

    public Activity getActivity () {
        return activity ;
    }

    public void setActivity ( Activity activity ) {
        this.activity = activity ;
    }

    public Context getContext () {
        return context ;
    }

    public void setContext ( Context context ) {
        this.context = context ;
    }

    /**
     * Returns the raw Class given by the caller, or null; the getaClass/setaClass names follow the
     * field name aClass.
     */
    public Class getaClass () {
        return aClass ;
    }

    public void setaClass ( Class aClass ) {
        this.aClass = aClass ;
    }

    public int getAppType () {
        return appType ;
    }

    public void setAppType ( int appType ) {
        this.appType = appType ;
    }

    public int getAuth_protocol () {
        return auth_protocol ;
    }

    public void setAuth_protocol ( int auth_protocol ) {
        this.auth_protocol = auth_protocol ;
    }

    public int getLogo () {
        return logo ;
    }

    public void setLogo ( int logo ) {
        this.logo = logo ;
    }

    public String getTitle () {
        return title ;
    }

    public void setTitle ( String title ) {
        this.title = title ;
    }

    public String getAppKey () {
        return appKey ;
    }

    public void setAppKey ( String appKey ) {
        this.appKey = appKey ;
    }
    public int getVpnMode() {
        return vpnMode;
    }

    public void setVpnMode(int vpnMode) {
        this.vpnMode = vpnMode;
    }

	/**
	 * Activity, context and aClass are printed through their own toString, and unset strings
	 * appear as null inside the quotes.
	 */
	@Override
	public String toString() {
		return "SDKConfigBean{" +
				"gw_host='" + gw_host + '\'' +
				", gw_port='" + gw_port + '\'' +
				", auth_host='" + auth_host + '\'' +
				", auth_port='" + auth_port + '\'' +
				", appID='" + appID + '\'' +
				", activity=" + activity +
				", context=" + context +
				", aClass=" + aClass +
				", appType=" + appType +
				", auth_protocol=" + auth_protocol +
				", logo=" + logo +
				", title='" + title + '\'' +
				", appKey='" + appKey + '\'' +
				", vpnMode=" + vpnMode +
				'}';
	}
}
