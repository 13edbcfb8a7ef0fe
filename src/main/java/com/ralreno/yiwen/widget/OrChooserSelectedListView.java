/*
 * Shows the members picked so far as a horizontal strip of head images with names, ending in an
 * add icon, next to a tip text and an OK button. addMember appends a member's view, records the
 * member in the shared IMContactChooserData singleton and moves the add icon back to the end.
 * Tapping a member's head calls removeMember, which drops it from that singleton, removes the
 * child view at the returned position and asks each set fragment to refresh. The view order in
 * mLayout therefore has to match the order kept by IMContactChooserData. The OK button forwards
 * clicks to the registered listener.
 */
package com.ralreno.yiwen.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.HeadBitmapData;
import com.ralreno.yiwen.bean.IMContactChooserData;
import com.ralreno.yiwen.bean.Node;
import com.ralreno.yiwen.fragment.home.FindExpertCollectFragment;
import com.ralreno.yiwen.fragment.home.OrFindExpertDepartmentFragment;
import com.ralreno.yiwen.fragment.home.OrFindExpertProfessionalFragment;
import com.ralreno.yiwen.utils.DeviceUtils;
import com.ralreno.yiwen.utils.ImageUtil;

/**
 * chooser集合
 */
public class OrChooserSelectedListView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "OrChooserSelectedListVi";

    TextView tipText;
    private TextView mOKButton;
    private LinearLayout mLayout;
    private Context mContext;
    private FindExpertCollectFragment findExpertCollectFragment;
    private OrFindExpertDepartmentFragment findExpertDepartmentFragment;
    private OrFindExpertProfessionalFragment findExpertProfessionalFragment;
    HorizontalScrollView scrollLayout;
    /**
     * Id of the add icon, used to find it in mLayout before it is moved to the end.
     */
    static int initId = 3008;
    ImageView globalHead;
    /**
     * Starts at 1 for the add icon; addMember increments it, removeMember decrements it and
     * removeAllMembers resets it to 1.
     */
    int iconCount = 1;

    /**
     * ok按钮回调接口
     */
    public interface OnOKButtonClickListener {
        void onOKButtonClickListener();
    }

    private OnOKButtonClickListener mOkButtonClickListener;

    public FindExpertCollectFragment getFindExpertCollectFragment() {
        return findExpertCollectFragment;
    }

    public void setFindExpertCollectFragment(
            FindExpertCollectFragment findExpertCollectFragment) {
        this.findExpertCollectFragment = findExpertCollectFragment;
    }

    public OrFindExpertDepartmentFragment getFindExpertDepartmentFragment() {
        return findExpertDepartmentFragment;
    }

    public void setFindExpertDepartmentFragment(
            OrFindExpertDepartmentFragment findExpertDepartmentFragment) {
        this.findExpertDepartmentFragment = findExpertDepartmentFragment;
    }

    public OrFindExpertProfessionalFragment getFindExpertProfessionalFragment() {
        return findExpertProfessionalFragment;
    }

    public void setFindExpertProfessionalFragment(
            OrFindExpertProfessionalFragment findExpertProfessionalFragment) {
        this.findExpertProfessionalFragment = findExpertProfessionalFragment;
    }

    public TextView getmOKButton() {
        return mOKButton;
    }

    public TextView getTipText() {
        return tipText;
    }

    public void setmOKButton(Button mOKButton) {
        this.mOKButton = mOKButton;
    }

    public OrChooserSelectedListView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public OrChooserSelectedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public OrChooserSelectedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.or_app_im_contactchooser_selectedlist,
                this);
        tipText = (TextView) view.findViewById(R.id.selectedlist_left_tv);
        mOKButton = (TextView) view.findViewById(R.id.selectedlist_Button_ok);
        mOKButton.setOnClickListener(this);
        mLayout = (LinearLayout) view.findViewById(R.id.selectedlist_Layout_list);
        scrollLayout = (HorizontalScrollView) view.findViewById(R.id.scrollLayout);
        // Every layout starts with only the add icon as its child.
        addInitIcon();
    }

    public void addInitIcon() {
        globalHead = new ImageView(mContext);
        globalHead.setId(initId);
        globalHead.setImageResource(R.drawable.ic_blog_add_temp);
        int px = ImageUtil.convertDipToPx(mContext, 40);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(px, px);

        // The margin is in raw pixels, unlike the size, which is converted from 40 dp.
        layoutParam.rightMargin = 2;
        mLayout.addView(globalHead, layoutParam);
    }

    /*
     * 加人
     */
    public void addMember(String user_bare, Object obj, String tag) {
        //如果选人,不加人
        if (user_bare != null) {
            if (!user_bare.equals("")) {
                // Null, empty or already selected ids are skipped, so adding the same id twice
                // creates only one view.
                if (!IMContactChooserData.getInstance().isSelected(user_bare)) {
                    HeadImageAndNameView childView = new HeadImageAndNameView(mContext);
                    childView.head_image.setScaleType(ImageView.ScaleType.FIT_XY);
                    childView.head_image.setAdjustViewBounds(true);
                    // The member id and the tag travel with the head view so the click listener
                    // can remove this member; the tag must be a decimal integer string because the
                    // listener parses it with Integer.valueOf.
                    childView.head_image.setTag(R.id.tag_onconid, user_bare);
                    childView.head_image.setTag(R.id.tag_adapter, tag);
                    childView.head_image.setOnClickListener(mOnClickListener);
                    // Uses the cached head bitmap when one is returned and otherwise a default
                    // drawable.
                    Bitmap headBitmap = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(user_bare);
                    if (headBitmap != null)
                        childView.head_image.setImageBitmap(headBitmap);
                    else
                        childView.head_image.setImageResource(R.drawable.qmen);

                    // obj must be a Node or null, since any other type throws ClassCastException
                    // here; a null node or name shows as empty text.
                    Node node = (Node) obj;
                    String name = node != null && node.getName() != null ? node.getName() : "";
                    childView.name_tv.setText(name);

                    int px = ImageUtil.convertDipToPx(mContext, 60);
                    int py = ImageUtil.convertDipToPx(mContext, 50);
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(px, py);
                    layoutParam.rightMargin = 2;
                    // The add icon is removed and added again after the new member so it always
                    // stays the last child.
                    if (mLayout.findViewById(initId) != null) {
                        mLayout.removeView(globalHead);
                    }
                    mLayout.addView(childView);
                    addInitIcon();
                    iconCount++;

                    // Scrolling is posted so it runs after the layout pass has measured the new
                    // child, bringing the end of the strip into view.
                    scrollLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollLayout.smoothScrollTo(mLayout.getMeasuredWidth() - scrollLayout.getWidth(), DeviceUtils.getScreenHeight((Activity) mContext) - mLayout.getHeight());
                        }
                    });
                    // removeMember uses the position returned by IMContactChooserData as the child
                    // index in mLayout, so members must be recorded here in the same order as
                    // their views.
                    IMContactChooserData.getInstance().addMember(user_bare, obj);
                }
            }
        }
    }

    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String onconId = (String) (v.getTag(R.id.tag_onconid));
            int position = Integer.valueOf((String) (v.getTag(R.id.tag_adapter)));
            // Clicks on the add icon are ignored; any other tapped view is treated as a member
            // head.
            if (v.getId() != initId) {
                removeMember(onconId, position);
                invalidate();
            }
        }
    };

    public void removeMember(String conid, int location) {
        try {
            if (conid != null && IMContactChooserData.getInstance().isSelected(conid)) {
                // A negative position leaves the views untouched; the fragments are refreshed
                // either way.
                int position = IMContactChooserData.getInstance().removeMember(conid);
                if (position >= 0)
                    mLayout.removeViewAt(position);

                if (findExpertDepartmentFragment != null) {
                    findExpertDepartmentFragment.dataChange();
                }
                if (findExpertProfessionalFragment != null) {
                    findExpertProfessionalFragment.dataChange();
                }
                if (findExpertCollectFragment != null) {
                    findExpertCollectFragment.dataChange();
                }
                iconCount--;
            }
        } catch (Exception e) {
            // Any exception during removal is logged and not rethrown.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public void removeAllMembers() {
        IMContactChooserData.getInstance().removeAllMembers();
        // Clearing every child also drops the add icon, so it is added back and the count restarts
        // at 1.
        mLayout.removeAllViews();
        addInitIcon();
        iconCount = 1;
    }

    public void update() {
        invalidate();
    }

    /**
     * Only the OK button registers this view as its click listener, so this handles OK taps alone.
     */
    @Override
    public void onClick(View v) {
        if (mOkButtonClickListener != null) {
            mOkButtonClickListener.onOKButtonClickListener();
        }
    }

    public void setOnOKButtonClickListener(OnOKButtonClickListener onOKButtonClickListener) {
        this.mOkButtonClickListener = onOKButtonClickListener;
    }

    /**
     * 刷新数据
     */
    public void dataChange(int chooserIndex) {

        // Asks each fragment that has been set to refresh, without changing the strip itself.
        if (findExpertDepartmentFragment != null) {
            findExpertDepartmentFragment.dataChange();
        }
        if (findExpertProfessionalFragment != null) {
            findExpertProfessionalFragment.dataChange();
        }
        if (findExpertCollectFragment != null) {
            findExpertCollectFragment.dataChange();
        }

    }
}
