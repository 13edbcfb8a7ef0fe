/*
 * Holds a template's text, image and link as public strings, with no behavior.
 */
package com.ralreno.yiwen.bean;

public class SMSTemplateData {

	public String text;
	public String img;
	public String href;
}
