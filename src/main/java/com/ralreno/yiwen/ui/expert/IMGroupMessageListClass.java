/*
 * Defines the channel name strings that label each kind of group chat, such as quick flow,
 * business expert, find expert, circle, circle expert and question channels.
 */
package com.ralreno.yiwen.ui.expert;

public class IMGroupMessageListClass {

    /** 快流组 */
    public static final String shortflow_channel = "shortflow";
    /** 商机专家组  */
    public static final String business_expert_channel = "business_expert_channel";
    /** 寻找专家组 */
    public static final String findexpert_channel = "findexpert";
    /** 圈子 */
    public static final String circle_channel = "circle";
    /** 圈子专家 */
    public static final String circle_expert_channel = "circle_expert";

    /** 提问专家 */
    public static final String question_channel = "question";

}
