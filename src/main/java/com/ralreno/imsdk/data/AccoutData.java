package com.ralreno.imsdk.data;

public class AccoutData {


    private static AccoutData instance;

    public static AccoutData getInstance() {
        if (instance == null) {
            instance = new AccoutData();
        }
        return instance;
    }


    /**
     * Private so that getInstance is the only way to obtain an instance. The lazy creation there
     * is not synchronized.
     */
    private AccoutData() {

    }

    public String p2pDomain = "im.example";

    public String net_url = setting("host", "im.example");

    //讨论组后缀
    public String conferenceDomain = "conference." + p2pDomain;

    /**
     * Copied when the object is created, so later changes to net_url are not reflected here.
     */
    public String im_server = System.getProperty("yiwen.im.host", net_url);
    // XMPP client port; the IM host and port are settings ("yiwen.im.host", "yiwen.im.port")
    public int im_port = Integer.getInteger("yiwen.im.port", 5222);
    //本网网关端口 9061
    public String port = ":" + setting("port", "9061") + "/";
    //统一接入网关https协议头
    public String head_http = setting("scheme", "https") + "://";

    /**
     * The backend's address is a setting: the system property "yiwen.backend.host", ".port" or
     * ".scheme", else the value given (here, or the address of the environment in use where the
     * code names one). Tests and the start point it at 127.0.0.1.
     */
    public static String setting(String name, String def) {
        return System.getProperty("yiwen.backend." + name, def);
    }


}
