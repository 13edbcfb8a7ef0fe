/*
 * Keeps a group id string and five lists of TitleTopCenterData, DepartmentData and MemberData in
 * public static fields that any code can read or replace. The instance object holds no state of
 * its own; through isNull it only shows whether getInstance or a setter has run since the last
 * clearData.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 单例模式
 */
public class FindExpertActivityData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Static fields are not written by Java serialization, so serializing an instance saves none
     * of these lists.
     */
    public static FindExpertActivityData instance;
    public static String mDepgroupid = new String();
    public static ArrayList<TitleTopCenterData> mDeparLocalGroup = new ArrayList<TitleTopCenterData>();
    public static ArrayList<DepartmentData> mSubDepartList = new ArrayList<DepartmentData>();
    public static ArrayList<DepartmentData> mProfessionalList = new ArrayList<DepartmentData>();
    public static ArrayList<MemberData> mMemExpertsAllList = new ArrayList<MemberData>();
    public static ArrayList<MemberData> mAttentionExpertsAllList = new ArrayList<MemberData>();

    public static boolean isNull() {
        if (instance == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only drops instance, so isNull becomes true while every static list and the group id keep
     * their current values.
     */
    public static synchronized void clearData() {
        if (!isNull()) {
            instance = null;
        }
    }

    // 获得实例;
    public static synchronized FindExpertActivityData getInstance() {
        if (instance == null) {
            instance = new FindExpertActivityData();
        }
        return instance;
    }

    /**
     * Stores the caller's list objects themselves, so later changes made through the caller's
     * references show up here, and the other way round.
     */
    public static void setInstance(String mDepGroupid, ArrayList<TitleTopCenterData> mDeparLocalGroup, ArrayList<DepartmentData> mSubDepartList, ArrayList<DepartmentData> mProfessionalList,
            ArrayList<MemberData> mMemExpertsAllList, ArrayList<MemberData> mAttentionExpertsAllList) {
        getInstance();
        FindExpertActivityData.mDepgroupid = mDepGroupid;
        FindExpertActivityData.mDeparLocalGroup = mDeparLocalGroup;
        FindExpertActivityData.mSubDepartList = mSubDepartList;
        FindExpertActivityData.mProfessionalList = mProfessionalList;
        FindExpertActivityData.mMemExpertsAllList = mMemExpertsAllList;
        FindExpertActivityData.mAttentionExpertsAllList = mAttentionExpertsAllList;
    }

    public static void setDepGroupId(String depGroupId) {
        getInstance();
        FindExpertActivityData.mDepgroupid = depGroupId;
    }

    public static void setMemExpertList(ArrayList<MemberData> memExpList) {
        getInstance();
        FindExpertActivityData.mMemExpertsAllList = memExpList;
    }

    public static void setAttentionExpertList(ArrayList<MemberData> attentionExpList) {
        getInstance();
        FindExpertActivityData.mAttentionExpertsAllList = attentionExpList;
    }

}
