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

    public String net_url = "im.example";

    //讨论组后缀
    public String conferenceDomain = "conference." + p2pDomain;

    /**
     * Copied when the object is created, so later changes to net_url are not reflected here.
     */
    public String im_server = net_url;
    //本网网关端口 9061
    public String port = ":9061/";
    //统一接入网关https协议头
    public String head_http = "https://";


}
