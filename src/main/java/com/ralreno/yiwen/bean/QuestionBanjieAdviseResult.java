/*
 * Groups common and detailed classify entries, drop-down results and a label map into one
 * public-field result.
 */
package com.ralreno.yiwen.bean;

import com.ralreno.yiwen.bean.expert.CommonClassifyBean;
import com.ralreno.yiwen.ui.expert.dropview.ClassifyListBean.ResultBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class QuestionBanjieAdviseResult implements Serializable {
    public List<CommonClassifyBean> commonDatas;
    public List<CommonClassifyBean> detailDatas;
    public List<ResultBean> data;

    /**
     * LinkedHashMap keeps keys in insertion order, so labels are read back in the order they were
     * put.
     */
    public LinkedHashMap<String, ArrayList<QuestionLabelData>> map;
    public LinkedHashMap<Integer, String> parent_map;
    public String labelId = "";
}
