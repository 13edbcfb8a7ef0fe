package com.ralreno.yiwen.selectimage;

import java.io.Serializable;

/**
 * 一张选中或预览的图片 (a picture picked or previewed).
 */
public class ImageItem implements Serializable {
    public String imagePath;
    public String videoLocalPath;
    public boolean isSelected;
}
