/*
 * Pairs an email string with a type string as two public fields.
 */
package com.ralreno.yiwen.bean;

public class EmailData {
    public String type;
    public String email;
}
