package com.ralreno.yiwen.bean;

/**
 * A city group (dempGroupId, dempGroupName, regionShort) or a province centre (dempGroupId,
 * dempProvince) offered in the title drop-down of the expert screens.
 */
public class TitleTopCenterData {

    public String dempGroupId;
    public String dempGroupName;
    public String dempProvince;
    public String regionShort;
    public String sort;
}
