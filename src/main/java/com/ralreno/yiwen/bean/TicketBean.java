/*
 * Holds a ticket's id, description and status as strings behind getters and setters that store
 * values unchanged, with no checks, so each starts null.
 */
package com.ralreno.yiwen.bean;

public class TicketBean {
	private String TICKET;
	private String DESC;
	private String STATUS;



	public String getTICKET() {
		return TICKET;
	}
	public void setTICKET(String tICKET) {
		TICKET = tICKET;
	}
	
	public String getDESC() {
		return DESC;
	}
	public void setDESC(String DESC) {
		this.DESC = DESC;
	}
	public String getSTATUS() {
		return STATUS;
	}
	public void setSTATUS(String STATUS) {
		this.STATUS = STATUS;
	}

}
