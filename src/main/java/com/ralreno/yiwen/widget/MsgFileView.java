/*
 * Fills a file-message row with an icon chosen from the name's suffix, the name, a human-readable
 * size, and a label that says whether the file is downloaded. The file counts as downloaded only
 * if a non-empty local copy exists under one of two temporary directories.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.FileCore;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.utils.IMUtil;
import com.ralreno.yiwen.utils.StringUtils2;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件消息实体
 */
public class MsgFileView extends LinearLayout {
    public ImageView message_file_image;// 文件图标
    public TextView message_file_name;// 文件名称
    public TextView message_file_size;// 文件大小
    public TextView tv_degree;// 下载完成度

    public MsgFileView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.message_file, this);
        message_file_image = (ImageView) findViewById(R.id.message_file_image);
        message_file_name = (TextView) findViewById(R.id.message_file_name);
        message_file_size = (TextView) findViewById(R.id.message_file_size);
        tv_degree = (TextView) findViewById(R.id.tv_degree);
    }

    // 设置文件信息
    public void setMessage(SIXmppMessage message) {
        try {
            // The size formatting below uses the image size field. The catch leaves the fields
            // unchanged if anything fails.
            float size = message.getImageFileSize();
            DecimalFormat df = new DecimalFormat("0.##"); 
            // Files over 1 MiB show in MB, and files over 1 KiB show in KB. For example, 1536
            // becomes "1.5KB" and 2621440 becomes "2.5MB". Smaller files print the float, so 500
            // becomes "500.0B".
            String fileSize = size > 1024 * 1024 ? df.format(size / 1024f / 1024f) + "MB"
                    : (size > 1024 ? df.format(size / 1024f) + "KB" : size + "B");
            String type=FileCore.getSuffix(message.getImageName()).toLowerCase();
            int imageRes=IMUtil.getImageId(type);
            message_file_image.setImageResource(imageRes);
            message_file_name.setText(message.getImageName());
            message_file_size.setText(fileSize);
        } catch (Exception e) {

        }

        boolean transmited = false;// 文件是否已经下载
        // The file id may be null, and this line is outside the try.
        String fileId = message.getImageFileId();
        // Keeps the id from "group" onward, so "x/group1/M00/a" becomes "group1/M00/a".
        if (fileId != null && fileId.contains("group")) {
            int gindex = fileId.indexOf("group");
            fileId = fileId.substring(gindex, fileId.length());
        }
        String path = IMDataDB.FILE_TEMP_DIC + fileId;
        String url = message.getImageFileId();
        // A null or empty id is never checked on disk, so the row reads not downloaded.
        if (url != null && !"".equals(url)) {
            if (!StringUtils2.isNull(path)) {
                File imageFile = new File(path);
                // A zero-length file does not count as downloaded.
                if (imageFile.exists() && imageFile.length()>0) {
                    transmited = true;
                }
            }
            if (!transmited) {
                // Falls back to the SDK directory with the untrimmed id.
                path = SIXmppMessage.FILE_TEMP_DIC + url;
                File f = new File(path);
                if (f.exists() && f.length()>0){
                    transmited = true;
                }
            }

        }
        if(transmited){
            tv_degree.setText("已下载");
        }else{
            tv_degree.setText("未下载");
        }
    }
}
