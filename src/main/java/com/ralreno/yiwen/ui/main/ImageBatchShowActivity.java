/*
 * Collects image addresses into urls, either from one passed message or from every image message
 * of a chat thread read from IMDataDB, and pages through them with ImagePagerAdapter on the
 * preview layout with delete hidden. While collecting, it records the index of the message whose
 * id matches "msgId" so the pager opens there, and the counter shows "n/total".
 */
package com.ralreno.yiwen.ui.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.ImagePagerAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.FileDownLoadUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 聊天图片: the pictures of the chat "onconId" (of the question "questionId" when given), opened at
 * the message "msgId"; or only the message "msg" when "isNewMeg" is set.
 */
public class ImageBatchShowActivity extends BaseActivity {

    /**
     * Each entry is a local path when that file exists, else a download URL.
     */
    private final ArrayList<String> urls = new ArrayList<String>();
    private ViewPager pager;
    private TextView num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_pic_preview);
        // This layout is shared with the preview-or-delete screen, so its delete button is hidden
        // here.
        findViewById(R.id.pic_preview_delete).setVisibility(View.GONE);
        findViewById(R.id.pic_preview_back).setOnClickListener(this);
        num = (TextView) findViewById(R.id.pic_preview_num);
        int current = 0;
        if (getIntent().getBooleanExtra("isNewMeg", false)) {
            addImage((SIXmppMessage) getIntent().getSerializableExtra("msg"));
        } else {
            String onconId = getIntent().getStringExtra("onconId");
            String msgId = getIntent().getStringExtra("msgId");
            ArrayList<SIXmppMessage> msgs = IMDataDB.getInstance()
                    .queryAllImageMsgOfThread(onconId, getIntent().getStringExtra("questionId"));
            for (SIXmppMessage msg : msgs) {
                if (msg.getId() != null && msg.getId().equals(msgId)) {
                    // urls.size() is read before addImage, giving the index this message takes if
                    // it adds a picture; messages with neither path nor file id add nothing, which
                    // is why the loop counter is not used.
                    current = urls.size();
                }
                addImage(msg);
            }
            // When the thread yields no picture, the single "msgId" message is tried; a null
            // result is ignored by addImage.
            if (urls.isEmpty()) {
                addImage(IMDataDB.getInstance().queryMessageOfThreadById(onconId, msgId));
            }
        }
        pager = (ViewPager) findViewById(R.id.pic_preview_pager);
        pager.setAdapter(new ImagePagerAdapter(this, urls));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNum();
            }
        });
        pager.setCurrentItem(current);
        showNum();
    }

    private void addImage(SIXmppMessage msg) {
        if (msg == null) {
            return;
        }
        // A local copy is preferred, so a downloaded or sent picture is not fetched again.
        if (msg.getImagePath() != null && new File(msg.getImagePath()).exists()) {
            urls.add(msg.getImagePath());
        } else if (msg.getImageFileId() != null) {
            urls.add(FileDownLoadUtils.getDownLoadUrl(Api.File_Token, msg.getImageFileId()));
        }
    }

    private void showNum() {
        // Blank when no picture was found; otherwise for example "3/7".
        num.setText(urls.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + urls.size());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.pic_preview_back) {
            finish();
        }
    }
}
