/*
 * Shows one saved voice entry in detail: the sender's avatar and name, the received and saved
 * times, an optional group name, and a small player that plays the clip when tapped. onCreate
 * binds the views first, then reads the launching Intent's extras, then fills the views, because
 * setValue needs both the views and the data read by initData. The player view is stored in a map
 * under the audio path, so the click handler and onPause both look up the same instance.
 */
package com.ralreno.yiwen.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.IMMessageCommonListViewAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.MyCollData;
import com.ralreno.yiwen.controller.ContactController;
import com.ralreno.yiwen.widget.MiniIlbcPlayerView;
import com.ralreno.yiwen.widget.MsgRoundAngleImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class MyCollVoiceActivity extends BaseActivity {

    private TextView nickName;
    private TextView recTime;
    private TextView collTime;
    private TextView groupName;
    private TextView line;
    private MsgRoundAngleImageView headPic;// 头像
    private String mFrom;
    private String mAudiopath;
    private String mAudioFileId;
    private String mTime;
    private String mCollTime;
    private String mGroupName;
    private MyCollData myCollData;
    private ContactController mContactController;
    private LinearLayout voiceLL;
    private MiniIlbcPlayerView ilbcPlayerView;

    /**
     * Weak keys let the entry drop once nothing else refers to the path string. Only this screen's
     * single audio path is ever put here.
     */
    private Map<String, MiniIlbcPlayerView> audioMap = Collections
            .synchronizedMap(new WeakHashMap<String, MiniIlbcPlayerView>());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycoll_voicedetail);
        initView();
        initData();
        setValue();
    }

    /**
     * Assumes the Intent carries extras; the list screen puts every key read here.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        mFrom = bundle.getString("from");
        // mGroupName stays null unless the extra is present, and setValue uses that null to decide
        // whether to show the group row.
        if (bundle.getString("groupname") != null) {
            mGroupName = bundle.getString("groupname");
        }
        mAudiopath = bundle.getString("audiopath");
        mAudioFileId = bundle.getString("audioFileId");
        mTime = bundle.getString("time");
        mCollTime = bundle.getString("colltime");
        myCollData = (MyCollData) bundle.getSerializable("myCollData");
        mContactController = new ContactController(this);
    }

    private void initView() {
        headPic = (MsgRoundAngleImageView) findViewById(R.id.image);
        nickName = (TextView) findViewById(R.id.nickname);
        recTime = (TextView) findViewById(R.id.msg_receive_time);
        collTime = (TextView) findViewById(R.id.coll_time);
        line = (TextView) findViewById(R.id.line);
        groupName = (TextView) findViewById(R.id.groupname);
        voiceLL = (LinearLayout) findViewById(R.id.voiceLL);
        // 添加mini播放器
        ilbcPlayerView = new MiniIlbcPlayerView(this);
        // The player is created in code and appended to voiceLL; it has nothing to play until
        // setValue gives it a message.
        voiceLL.addView(ilbcPlayerView);
    }

    private void setValue() {
        // The avatar and the nickname both use the display name that the contact controller finds
        // for the sender's mobile number.
        headPic.setInfo(mFrom, mContactController.findNameByMobile(mFrom));
        // 昵称（备注名）
        String nick = mContactController.findNameByMobile(mFrom);
        nickName.setText(nick);
        recTime.setText(mTime);
        collTime.setText(mCollTime);
        // The group label and its separator line become visible only when a group name was passed;
        // otherwise they keep the layout's visibility.
        if (mGroupName != null) {
            groupName.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            groupName.setText(mGroupName);
        }

        // Turns the serialized collection entry into a playable message; a tap only plays once the
        // player has a message.
        SIXmppMessage msg = ilbcPlayerView.parserToXmppMsg(myCollData);
        ilbcPlayerView.setMessage(msg);
        audioMap.put(mAudiopath, ilbcPlayerView);

        ilbcPlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MiniIlbcPlayerView audioplayer = audioMap
                        .get(mAudiopath);
                // Taps do nothing when no player is registered, when no message was parsed, or
                // when audio is already playing, so a second tap does not restart the clip.
                if (audioplayer == null) return;
                if (audioplayer.getMessage() != null){
                    if(audioplayer.isPlaying()) return ;
                    audioplayer.playAudio();
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback on leaving the screen, but only when the adapter's shared static audio
        // path is not empty. Any exception from stop is caught and ignored, so it cannot break
        // onPause.
        if (!"".equals(IMMessageCommonListViewAdapter.audioPath)) {
            MiniIlbcPlayerView audioplayer = audioMap
                    .get(mAudiopath);
            if (audioplayer != null) {
                try {
                    audioplayer.stop();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.common_title_TV_left:
                finish();
                break;

            default:
                break;
        }
    }
}
