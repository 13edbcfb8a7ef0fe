package com.ralreno.yiwen.selectimage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Pictures shared between the picker, the preview and the screens that send them.
 */
public class Fc_PicConstants {
    /** 选中的图片, by path, in the order they were picked */
    public static LinkedHashMap<String, ImageItem> fc_selected_Pic_List = new LinkedHashMap<String, ImageItem>();
    /** 预览的图片 */
    public static ArrayList<ImageItem> selectlist = new ArrayList<ImageItem>();
    /** 正文内容 */
    public static String et_content = "";

    public static List<ImageItem> getSelectImageItemList() {
        return new ArrayList<ImageItem>(fc_selected_Pic_List.values());
    }
}
