/*
 * Serializable search result row holding a name, a head value and a VIP flag.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

public class PublicAccSearchResData implements Serializable {
	private static final long serialVersionUID = -1098972353839530465L;
	public String name;
	public String head;
	public boolean isVIP;
}
