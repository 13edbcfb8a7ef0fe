/*
 * Callback interface through which send-status changes are reported, for one message or for a
 * batch of messages.
 */
package com.ralreno.imsdk.api;

import java.util.ArrayList;

public interface SIXmppSendMessageListener {

    /**
     * 状态触发时回调此方法
     */
    void statusChanged(SIXmppMessage bean);

    /**
     * 状态触发时回调此方法
     *
     * @param beans 会话记录列表
     */
    void statusChanged(ArrayList<SIXmppMessage> beans);

}
