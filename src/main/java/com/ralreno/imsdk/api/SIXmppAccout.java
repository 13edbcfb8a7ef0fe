/*
 * Holds the username, password, resource, proid and global values for one login, plus a public
 * auth flag. ImCore fills it through setAccoutInfo and passes it to the connection's login and
 * heartbeat calls. Every field can be replaced later, so the object reflects the last values set.
 */
package com.ralreno.imsdk.api;

public class SIXmppAccout {
	private String username;
	private String password;
	private String resource;
	private String proid;
	private String global;
	/**
	 * Starts false; ImCore sets it to true after filling the account.
	 */
	public boolean auth=false;
	public SIXmppAccout() {
		
	}
	
	public SIXmppAccout(String username, String password, String resouce, String proid, String global) {
		super();
		setAccoutInfo(username, password, resouce, proid, global);
	}
	
	/**
	 * Overwrites all five fields at once, including with nulls.
	 */
	public void setAccoutInfo(String username, String password, String resouce, String proid, String global) {
		this.username = username;
		this.password = password;
		this.resource = resouce;
		this.proid = proid;
		this.global = global;
	}

	public String getUsername() {
		return username;
	}
	
	public String getPassword() {
		return password;
	}
	
	public String getResouce() {
		return resource;
	}
	
	public String getProid() {
		return proid;
	}
	

	/**
	 * @param proid the proid to set
	 */
	public void setProid(String proid) {
		this.proid = proid;
	}

	public String getGlobal() {
		return global;
	}

	/**
	 * @param global the global to set
	 */
	public void setGlobal(String global) {
		this.global = global;
	}

}
