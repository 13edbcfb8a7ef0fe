/*
 * Face picker panel for a chat screen. It inflates its layout and takes face groups from the
 * application-wide cache, filling that cache from an asset file when it is empty. setThread builds
 * one GridView page per face group in a ViewPager, each backed by its own GridViewFaceAdapter,
 * plus one indicator dot per page. Only the most recently built adapter is kept, so
 * setFaceGroupLister and refresh reach the last page alone, and both do nothing until setThread
 * has run.
 */
package com.ralreno.yiwen.widget.input;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.FileCore;
import com.ralreno.imsdk.ImCore;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.GridViewFaceAdapter;
import com.ralreno.yiwen.adapter.MyPagerAdapter;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.GifFaceData;

import java.util.ArrayList;

public class IMMessageFaceBar extends LinearLayout {

    /**
     * setThread reads this value and passes it to every adapter it builds, so it must be set
     * before that call; a later change does not reach adapters that already exist.
     */
    public String questionId = "";

    public IMMessageFaceBar(Context context) {
        super(context);
        init();
    }

    public IMMessageFaceBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IMMessageFaceBar(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.app_im_message_facebar, this);
        // 初始化gif表情
        String mFileFace = FileCore.getFromAssets("exprfile.txt");
        // The shared cache is filled only when it is null or empty, so every bar created after the
        // first reuses the parsed face data.
        if (MyApplication.mfaceDatas == null
                || MyApplication.mfaceDatas.size() == 0) {
            MyApplication.getAllDefaultFace(mFileFace, true);
        }
        // The size of this group list sets the page count in setThread.
        mfaceDatas = MyApplication.mfaceDatas.get("1");

        vPager = findViewById(R.id.vPager);
        pointer = findViewById(R.id.vPager_pointer);
        face_delete_iv =  findViewById(R.id.face_delete_iv);
        face_send_tv = findViewById(R.id.face_send_tv);
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * Each call clears the old pages and dots before rebuilding, so repeated calls do not pile up
     * duplicates. Every page gets its own adapter and its own group chat for OnconId. tYPE reaches
     * the adapters only through setmOnconId, because the constructor always receives the GROUP
     * type.
     */
    public void setThread(IMThreadData.Type tYPE, String OnconId,
                          ArrayList<SIXmppMessage> msgs, EditText editText) {
        this.mOnconId = OnconId;
        this.msgs = msgs;
        mGridViews.clear();
        pointer.removeAllViews();
        LayoutParams mLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // This margin is in raw pixels, so the gap between dots varies with screen density.
        mLayoutParams.leftMargin = 13;
        // With zero groups no pages or dots are built and grid_listFaceAdapter keeps its previous
        // value.
        mPageSize = mfaceDatas.size();
        for (int j = 0; j < mPageSize; j++) {
            GridView mFacepager = new GridView(
                    getContext());
            grid_listFaceAdapter = new GridViewFaceAdapter(
                    getContext(), mfaceDatas.get(j).getClass_name(),
                    msgs, AccountData.getInstance()
                    .getBindphonenumber(),
                    SIXmppThreadInfo.Type.GROUP, editText, j);
            grid_listFaceAdapter.setmGroupChat(ImCore
                    .getInstance().getGroupChatManager()
                    .createChat(mOnconId));
            grid_listFaceAdapter.setmOnconId(mOnconId, tYPE);
            grid_listFaceAdapter.setQuestionId(getQuestionId());
            mFacepager.setAdapter(grid_listFaceAdapter);
            mFacepager.setCacheColorHint(Color.TRANSPARENT);
            mFacepager.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // The first group is laid out in five columns and every later group in four.
            if (j == 0) {
                mFacepager.setNumColumns(5);
            } else {
                mFacepager.setNumColumns(4);
            }
            mFacepager.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            mFacepager.setVerticalSpacing(5);
            mFacepager.setVerticalFadingEdgeEnabled(false);
            mFacepager.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            mGridViews.add(mFacepager);
            ImageView mpointer = new ImageView(getContext());
            mpointer.setLayoutParams(new LayoutParams(4, 4));
            // Dot 0 starts out selected to match setCurrentItem(0) below.
            if (j == 0) {
                mpointer.setLayoutParams(mLayoutParams);
                mpointer.setImageResource(R.drawable.ic_view_page_face_pointer_s);
            } else {
                mpointer.setLayoutParams(mLayoutParams);
                mpointer.setImageResource(R.drawable.ic_view_page_face_pointer_n);
            }
            // Dots are added in page order, so child i of pointer belongs to page i;
            // onPageSelected depends on this.
            pointer.addView(mpointer);
        }
        vPager.setAdapter(new MyPagerAdapter(mGridViews));
        vPager.setCurrentItem(0);
        vPager.setOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * The listener is attached only to the last page's adapter, the one kept in
     * grid_listFaceAdapter.
     */
    public void setFaceGroupLister(GridViewFaceAdapter.FaceGroupLister lister) {
        if (grid_listFaceAdapter != null) {
            grid_listFaceAdapter.setmFaceListener(lister);
        }
    }

    /**
     * Only the last page's adapter is notified, so other pages are not redrawn by this call.
     */
    public void refresh() {
        if (grid_listFaceAdapter != null) {
            grid_listFaceAdapter.notifyDataSetChanged();
        }
    }

    // 自定义表情
    ArrayList<GifFaceData> mfaceDatas;
    /**
     * Set by setThread and equal to the number of dots in pointer.
     */
    int mPageSize;
    ArrayList<View> mGridViews = new ArrayList<View>();
    LinearLayout pointer;
    ViewPager vPager;
    ImageView face_delete_iv ;
    TextView face_send_tv ;
    ArrayList<SIXmppMessage> msgs;
    /**
     * Holds only the adapter built in the final loop pass of setThread.
     */
    GridViewFaceAdapter grid_listFaceAdapter;
    String mOnconId;

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            // Repaints every dot on each selection. With 3 pages and arg0 = 1, dot 1 gets the
            // selected drawable and dots 0 and 2 get the normal one.
            for (int i = 0; i < mPageSize; i++) {
                if (arg0 == i) {
                    ((ImageView) pointer.getChildAt(i))
                            .setImageResource(R.drawable.ic_view_page_face_pointer_s);
                } else {
                    ((ImageView) pointer.getChildAt(i))
                            .setImageResource(R.drawable.ic_view_page_face_pointer_n);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
}
