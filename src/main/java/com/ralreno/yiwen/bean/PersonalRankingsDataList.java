package com.ralreno.yiwen.bean;

import java.util.ArrayList;

/**
 * Holds four ranking lists, one per scored measure. Each list is created empty, so it can be
 * iterated without a null check unless it is reassigned.
 */
public class PersonalRankingsDataList {
    public ArrayList<PersonalRankingsData> achievementList = new ArrayList<PersonalRankingsData>(); // 成长值，以前叫成就值（热心渠道）
    public ArrayList<PersonalRankingsData> speedList = new ArrayList<PersonalRankingsData>(); // 速度值（响应速度）
    public ArrayList<PersonalRankingsData> professionalList = new ArrayList<PersonalRankingsData>(); // 专业值（首次解决率）
    public ArrayList<PersonalRankingsData> warmList = new ArrayList<PersonalRankingsData>(); // 热线值（总延时）

    public PersonalRankingsDataList() {
    }
}
