/*
 * Public-field holder for one expert category: image, name, type and two counts.
 */
package com.ralreno.yiwen.bean;

/**
 * 寻找专家分类实体
 */
public class FindExpertTypeData {

    public int image;
    public String name;
    public String type;
    /**
     * 专家总数
     */
    public String total_count;
    /**
     * 有消息的专家数
     */
    public int notice_count;

}
