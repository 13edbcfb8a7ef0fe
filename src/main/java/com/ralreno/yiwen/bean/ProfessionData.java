/*
 * Holds either a profession id and name or a direction id and name.
 */
package com.ralreno.yiwen.bean;

public class ProfessionData {
	public String professionID;
    public String professionName;

    public String directionID;
    public String directionName;
}
