/*
 * Serializable type/value pair whose fields start as empty strings, not null.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;

public class KeyValue implements Serializable {
	private static final long serialVersionUID = 1L;
	public String type;
	public String value;
	
	public KeyValue(){
		type = "";
		value = "";
	}
}
