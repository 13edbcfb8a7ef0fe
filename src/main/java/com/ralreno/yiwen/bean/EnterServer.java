/*
 * Holds an enterprise's code and name together with its IM, SIP and contact server strings.
 */
package com.ralreno.yiwen.bean;

/**========================企业服务器地址信息====================*/
public class EnterServer {
    public String enter_code;
    public String enter_name;
    public String im_server;
    public String sip_server;
    public String contact_server;
}
