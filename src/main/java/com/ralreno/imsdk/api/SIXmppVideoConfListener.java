package com.ralreno.imsdk.api;

import java.util.ArrayList;

/**
 * Callbacks for the lifecycle of a video conference: the initial list, start, update and end.
 */
public interface SIXmppVideoConfListener {

    /**
     * @param sicil 初始视频会议
     */
    void initConf(ArrayList<SIXmppVideoConfInfo> sicil);

    /**
     * 开始视频会议
     *
     * @param confno  会议编码
     * @param creator 创建人
     */
    void startConf(String confno, String creator);

    /**
     * 更新/修改视频会议
     *
     * @param confinfo 视频会议信息
     */
    void updConf(SIXmppVideoConfInfo confinfo);


    /**
     * 结束视频会议
     *
     * @param confno 会议编号
     */
    void endConf(String confno);


}
