/*
 * Shows who is in the active video conference of one group, and hides itself when that group has
 * none. setInfo stores the group, runs a first show-or-hide pass and registers the bar as a video
 * conference listener on the ImCore connection. Each conference callback for this group runs
 * showOrHide again. showOrHide looks the conference up in ImData and then either builds the label
 * through refresh or hides the view. The callbacks read group, so setInfo must run before any
 * conference event can arrive.
 */
package com.ralreno.yiwen.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.imsdk.ImCore;
import com.ralreno.imsdk.api.SIXmppGroupInfo;
import com.ralreno.imsdk.api.SIXmppVideoConfInfo;
import com.ralreno.imsdk.api.SIXmppVideoConfListener;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.controller.ContactController;

import java.util.ArrayList;

public class IMMessageVideoConfStatusBar extends LinearLayout implements SIXmppVideoConfListener{

    private TextView mIntercomStatusTV;
    private SIXmppGroupInfo group;
    private SIXmppVideoConfInfo conf;
    private ContactController mContactController;
    /**
     * Both strings are read from application resources once per instance and are appended to build
     * the label.
     */
    private String etc = MyApplication.getInstance().getString(R.string.etc);
    private String inConf = MyApplication.getInstance().getString(R.string.im_video_in);
    
    public IMMessageVideoConfStatusBar(Context context) {
        super(context);
        init();
    }

    public IMMessageVideoConfStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IMMessageVideoConfStatusBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_im_message_videoconfstatusbar,
                this);
        mIntercomStatusTV = (TextView) this
                .findViewById(R.id.im_message_intercomstatus_TV);
        
    }
    
    public void setContactController(ContactController contactController) {
        mContactController = contactController;
    }
    
    /**
     * The group is assigned first because both showOrHide and the listener callbacks read
     * group.getGroupid().
     */
    public void setInfo(SIXmppGroupInfo g) {
        group = g;
        showOrHide();
        setOnClickListener(mOnClickLisetener);
        ImCore.getInstance().getConnection().addVideoConfListener(this);
    }
    
    /**
     * showOrHide calls this only after it finds a non-null conf. The label is the name of the
     * first member in conf.ml, found by mobile, then etc when there is more than one member, then
     * inConf. For example, with three members it reads name + etc + inConf. This needs at least
     * one entry in ml and a prior setContactController call.
     */
    public void refresh() {
        setVisibility(View.VISIBLE);
        StringBuffer memberStr = new StringBuffer();
        if (conf!= null) {
            memberStr.append(mContactController.findNameByMobile(conf.ml.get(0).m));
        }
        if (conf.ml.size() > 1) {
            memberStr.append(etc);
        }
        memberStr.append(inConf);
        mIntercomStatusTV.setText(memberStr.toString());
    }
    
    public void hide() {
        this.setVisibility(View.GONE);
    }
    


    private OnClickListener mOnClickLisetener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
        
    };
    @Override
    public void endConf(String confNo) {
        // Conference numbers are matched against the group id, the same key showOrHide uses for
        // ImData.getVideoConf.
        if (group.getGroupid().equals(confNo)) {
            showOrHide();
        }
    }

    @Override
    public void initConf(ArrayList<SIXmppVideoConfInfo> arrayList) {
        // The passed list is not read; the state is re-read from ImData instead.
        showOrHide();
    }

    @Override
    public void startConf(String groupid, String confid) {
        if (group.getGroupid().equals(groupid)) {
            showOrHide();
        }
    }

    @Override
    public void updConf(SIXmppVideoConfInfo c) {
        if (group.getGroupid().equals(c.confno)) {
            showOrHide();
        }
    }
    
    /**
     * The conf assignment and the view changes are moved onto the UI thread with runOnUiThread.
     * The Thread object serves only as a Runnable and is never started. The cast requires that the
     * view was created with an Activity context.
     */
    private void showOrHide() {
        ((Activity)getContext()).runOnUiThread(new Thread(){
            @Override
            public void run() {
                // conf is replaced on every pass, so it always matches the latest ImData entry for
                // the group.
                conf = ImData.getInstance().getVideoConf(group.getGroupid());
                if (conf!= null) {
                    refresh();
                } else {
                    hide();
                }
            }
        });
    }

}
