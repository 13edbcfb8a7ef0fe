/*
 * Serializable group of app entries under one category, with name and id defaulting to empty
 * strings.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonAppCategoryData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String categoryName = ""; //所属应用类别的名称
    public String categoryId = ""; //所属应用类别的ID
    public ArrayList<PersonAppData> list; //每个栏目下应用列表
}
