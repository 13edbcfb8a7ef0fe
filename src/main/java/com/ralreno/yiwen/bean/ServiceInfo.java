/*
 * Three public status strings describing a service's current and default state, with no behavior.
 */
package com.ralreno.yiwen.bean;

public class ServiceInfo {

    public String current_status;
    public String status_type;
    public String default_status;  //是否替换当前状态 0否1是

}
