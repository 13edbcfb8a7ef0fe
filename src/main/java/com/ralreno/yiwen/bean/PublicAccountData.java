/*
 * Serializable public-account record with profile, subscription and status fields stored as
 * strings, plus a menu list. copy overwrites this object's fields from another record.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PublicAccountData implements Serializable {
    private static final long serialVersionUID = -6545084393095916957L;

    public String name;  // 公众号名称
    public String id;  // 公众号id
    public String desc;  // 公众号简介
    public String head_image_url;
    /**
     * Created empty and never replaced by copy, so outside references to this list see the copied
     * menus.
     */
    public ArrayList<MenuData> menus = new ArrayList<MenuData>();  // 公众号定制菜单
    public String upd_time;  // 最后修改日期
    public String hasorder;   //是否订购了该公众号  Y:已订购，N：未定购
    public String model;  // 公众号类型,单文，多文，其他, 1 、多文  0、其他  3、单文
    public String is_auth;  // 是否认证, Y:是，N：否
    public String is_attend;  // 是否关注， Y: 是，N：否
    public String is_receive;  // 是否接受消息，Y:是,N:否
    public String category_id; //公众号分类Id
    public String auto_reply_status;
    public String menu_status;
    public String report_status;

    /**
     * Copies every field except category_id, which keeps its current value. menus is cleared and
     * refilled with the source's elements instead of sharing the source list.
     */
    public void copy(PublicAccountData src) {
        id = src.id;
        name = src.name;
        desc = src.desc;
        head_image_url = src.head_image_url;
        upd_time = src.upd_time;
        hasorder = src.hasorder;
        model = src.model;
        is_auth = src.is_auth;
        is_attend = src.is_attend;
        is_receive = src.is_receive;
        auto_reply_status =src.auto_reply_status;
        menu_status = src.menu_status;
        report_status = src.report_status;
        menus.clear();
        menus.addAll(src.menus);
    }

}
