package com.ralreno.yiwen.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable app record; most fields are strings even when numeric, such as price or upd_time.
 */
public class PersonAppData implements Serializable {

    private static final long serialVersionUID = -5706427882542485044L;

    public String app_id; //应用ID
    public String app_name; //应用名称
    public String app_desc; //应用描述
    public String app_logo_url; //logo链接
    public String app_version; //应用版本号
    public String app_size; //应用包大小
    public String app_remarks; //应用备注
    public String app_packagename; //应用包名
    public String app_level; //应用等级
    public String app_author; //应用作者
    public String app_install_url; //应用安装URL
    public String app_load_url; //应用升级URL
    public String app_type; //应用类型
    public String app_desc_url; //应用简介URL
    public String app_rel_time; //应用发布时间
    public String app_transact_key; //应用转办key
    public String priority; //排序优先级
    public String app_class1_code; //应用分类1编码
    public String app_class1_name; //应用分类1描述
    public String app_class1_priority; //应用分类1排序优先级
    public String app_class2_code; //应用分类2编码
    public String app_class2_name; //应用分类2描述
    public String app_class2_priority; //应用分类2排序优先级
    public String enter_code; //应用门户入口编码
    public String empid; //员工ID
    public String recommend; // 是否是精品 ，0：非精品，1：精品
    public String price; // 应用价格
    /**
     * Only meaningful when pricetype is "2".
     */
    public String duration; // 试用时长，pricetype=2 时有效
    public String pricetype; // 试用收费类型，0：收费，2：试用，1：免费
    public String copyright; // 版权，部分页面展示使用
    public String param;      // 应用H5传参
    public String required;    //安装/下载方式 1:安装 0:直接下载
    public String upd_time = ""; // 更新时间/上架时间，时间戳

    public String comm_param; //应用通用参数
    /**
     * Each entry is a string array; starts empty, never null unless reassigned.
     */
    public List<String[]> screenImgs = new ArrayList<String[]>(); //截图集合

    /**
     * Local flag, set on the device rather than by the server fields above.
     */
    public boolean localInstalled = false; //当前应用本地是否安装过
    /**
     * Values 1 to 6 combine authorization state with whether an update exists.
     */
    public String install_status; //install_status=1: user_install_status已授权、最新已安装
    // install_status=2 : user_install_status已授权、有更新
    // install_status=3 : user_install_status未授权、最新已安装
    // install_status=4 : user_install_status未授权、有更新
    // install_status=5 : user_install_status默认的、最新已安装
    // install_status=6 : user_install_status默认的、有更新

    public String categoryName = ""; //所属应用类别的名称
    public String categoryId = ""; //所属应用类别的ID
}
