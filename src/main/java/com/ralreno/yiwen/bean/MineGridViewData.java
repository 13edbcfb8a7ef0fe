/*
 * Holds an id, a name, an int iv and a count that starts at zero.
 */
package com.ralreno.yiwen.bean;

public class MineGridViewData {
	public int id;
	public String name;
	public int iv;
	public int count = 0;
}
