package com.ralreno.yiwen.bean;

/**
 * Unread counters per message category; all start at zero.
 */
public class NoReadCountData {
	public int noReadQuestionCount;// 阿里转移提问消息返回
	public int noReadCircleCount;// 医幕智脑问答消息返回
	public int noReadProjectCircleCount;// 扫描专家任务单 消息实体
	public int noReadDutyCircleCount;// 扫描当班 消息实体
	public int noReadShortFlowCount;//短流程消息实体
	public int noReadFindExpertCount;//找专家
	public int noReadOtherCount;//其他
}
