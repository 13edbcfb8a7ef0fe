/*
 * Shows the members picked in a chooser as a horizontal strip of views, while the
 * IMContactChooserData singleton holds the selection itself. An add puts a name label or a
 * head-and-name item into mLayout, moves the add icon out of the way, scrolls to the end once
 * layout has run, and then records the member. A removal asks the singleton for the member's index
 * and removes the child at that index, so the strip's order must match the singleton's order.
 * After that, whichever expert fragments are set get a dataChange call, and taps on the OK button
 * go to the registered listener.
 */
package com.ralreno.yiwen.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.SearchAdapter2;
import com.ralreno.yiwen.bean.HeadBitmapData;
import com.ralreno.yiwen.bean.IMContactChooserData;
import com.ralreno.yiwen.bean.Node;
import com.ralreno.yiwen.fragment.expert.FindExpertCollectFragment;
import com.ralreno.yiwen.fragment.expert.FindExpertDepartmentFragment;
import com.ralreno.yiwen.fragment.expert.FindExpertMatterFragment;
import com.ralreno.yiwen.fragment.expert.FindExpertProfessionalFragment;
import com.ralreno.yiwen.fragment.expert.FindExpertServiceFragment;
import com.ralreno.yiwen.utils.DeviceUtils;
import com.ralreno.yiwen.utils.ImageUtil;

public class ChooserSelectedListView2 extends LinearLayout implements View.OnClickListener {
	private static final String TAG = "ChooserSelectedListView";
	/**
	 * View id given to the add icon, so findViewById(initId) tells whether the icon is in the
	 * strip right now.
	 */
	static int initId = 3008;

	private Context mContext;
	private TextView mOKButton;
	private LinearLayout mLayout;
	ImageView globalHead;
	private SearchAdapter2 depAdapter;
	private FindExpertMatterFragment findExpertMatterFragment;
	private FindExpertServiceFragment findExpertServiceFragment;
	private FindExpertDepartmentFragment findExpertDepartmentFragment;
	private FindExpertProfessionalFragment findExpertProfessionalFragment;
	private FindExpertCollectFragment findExpertCollectFragment;
	HorizontalScrollView scrollLayout;
	/**
	 * Starts at 1 for the add icon, goes up on each add and down on each removal, and
	 * removeAllMembers sets it back to 1.
	 */
	int iconCount = 1;

	public FindExpertMatterFragment getFindExpertMatterFragment() {
		return findExpertMatterFragment;
	}

	public void setFindExpertMatterFragment(FindExpertMatterFragment findExpertMatterFragment) {
		this.findExpertMatterFragment = findExpertMatterFragment;
	}

	public FindExpertServiceFragment getFindExpertServiceFragment() {
		return findExpertServiceFragment;
	}

	public void setFindExpertServiceFragment(FindExpertServiceFragment findExpertServiceFragment) {
		this.findExpertServiceFragment = findExpertServiceFragment;
	}

	public FindExpertDepartmentFragment getFindExpertDepartmentFragment() {
		return findExpertDepartmentFragment;
	}

	public void setFindExpertDepartmentFragment(FindExpertDepartmentFragment findExpertDepartmentFragment) {
		this.findExpertDepartmentFragment = findExpertDepartmentFragment;
	}

	public FindExpertProfessionalFragment getFindExpertProfessionalFragment() {
		return findExpertProfessionalFragment;
	}

	public void setFindExpertProfessionalFragment(FindExpertProfessionalFragment findExpertProfessionalFragment) {
		this.findExpertProfessionalFragment = findExpertProfessionalFragment;
	}

	public SearchAdapter2 getDepAdapter() {
		return depAdapter;
	}

	public void setDepAdapter(SearchAdapter2 depAdapter) {
		this.depAdapter = depAdapter;
	}

	public TextView getmOKButton() {
		return mOKButton;
	}

	/**
	 * Takes a Button but stores it as a TextView, the type that initView finds in the inflated
	 * layout.
	 */
	public void setmOKButton(Button mOKButton) {
		this.mOKButton = mOKButton;
	}

	public ChooserSelectedListView2(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public ChooserSelectedListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public ChooserSelectedListView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	/**
	 * Inflates the chooser layout into this view, so every later lookup finds children of that
	 * layout; the OK button is wired to this class's onClick.
	 */
	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.app_im_contactchooser_selectedlist, this);
		mOKButton = (TextView) findViewById(R.id.selectedlist_Button_ok);
		mOKButton.setOnClickListener(this);
		mLayout = (LinearLayout) findViewById(R.id.selectedlist_Layout_list);
		scrollLayout = (HorizontalScrollView) findViewById(R.id.scrollLayout);
	}

	/**
	 * Builds a new 40dp square icon on each call and overwrites globalHead, so
	 * removeView(globalHead) can only remove the icon built most recently. The right margin is 2
	 * raw pixels, not dp.
	 */
	public void addInitIcon() {
		globalHead = new ImageView(mContext);
		globalHead.setId(initId);
		globalHead.setImageResource(R.drawable.ic_blog_add_temp);
		int width = ImageUtil.convertDipToPx(mContext, 40);
		int height = ImageUtil.convertDipToPx(mContext, 40);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		lp.rightMargin = 2;
		mLayout.addView(globalHead, lp);
	}

	/**
	 * Empty ids and ids already selected are ignored, so adding the same id twice leaves one
	 * entry. The Node is only passed on to the singleton.
	 */
	public void addMember(String userId, String userName, final Node node) {
		if (userId == null || userId.equals("") || IMContactChooserData.getInstance().isSelected(userId)) {
			return;
		}

		TextView tv = new TextView(mContext);
		// The count is read before this member is recorded at the end of the method, so labels
		// read "A" then ",B" then ",C".
		if (IMContactChooserData.getInstance().getMemberCount() > 0) {
			tv.setText("," + userName);
		} else {
			tv.setText(userName);
		}
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		if (mLayout.findViewById(initId) != null) {
			// This path takes the add icon out and never puts it back.
			mLayout.removeView(globalHead);
		}
		mLayout.addView(tv);

		iconCount++;
		// Posted so it runs after layout, when the measured width includes the new child: a 500px
		// strip in a 300px scroll view scrolls to x = 200.
		scrollLayout.post(new Runnable() {
			public void run() {
				scrollLayout.smoothScrollTo(mLayout.getMeasuredWidth() - scrollLayout.getWidth(), DeviceUtils
						.getScreenHeight((Activity) mContext) - mLayout.getHeight());
			}
		});

		IMContactChooserData.getInstance().addMember(userId, node);
	}

	/**
	 * Exceptions, for example an index past the last child, are logged and not thrown. Only the
	 * four fragments other than the collect fragment are told of the change.
	 */
	public void removeMember(String userId) {
		try {
			if (userId == null || !IMContactChooserData.getInstance().isSelected(userId)) {
				return;
			}
			int pos = IMContactChooserData.getInstance().removeMember(userId);
			if (pos >= 0) {
				// The singleton's index is used straight as a child index, which holds only while
				// members are added in order and the add icon stays last.
				mLayout.removeViewAt(pos);
			}
			if (findExpertDepartmentFragment != null)
				findExpertDepartmentFragment.dataChange();
			if (findExpertProfessionalFragment != null)
				findExpertProfessionalFragment.dataChange();
			if (findExpertServiceFragment != null)
				findExpertServiceFragment.dataChange();
			if (findExpertMatterFragment != null)
				findExpertMatterFragment.dataChange();
			iconCount--;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Clears the data before the views, then puts back a fresh add icon so the strip is never left
	 * empty.
	 */
	public void removeAllMembers() {
		IMContactChooserData.getInstance().removeAllMembers();
		mLayout.removeAllViews();
		addInitIcon();
		iconCount = 1;
	}

	/**
	 * Only asks for a redraw; it does not rebuild the strip from the singleton.
	 */
	public void update() {
		this.invalidate();
	}

	public void onClick(View v) {
		if (mOkButtonClickListener != null) {
			mOkButtonClickListener.onOKButtonClickListener();
		}
	}

	private OnOKButtonClickListener mOkButtonClickListener;

	public interface OnOKButtonClickListener {
		public void onOKButtonClickListener();
	}

	public void setOnOKButtonClickListener(OnOKButtonClickListener l) {
		mOkButtonClickListener = l;
	}

	/**
	 * Refreshes the same four fragments as removeMember(String), without the collect fragment.
	 */
	public void dataChange() {
		if (findExpertDepartmentFragment != null)
			findExpertDepartmentFragment.dataChange();
		if (findExpertProfessionalFragment != null)
			findExpertProfessionalFragment.dataChange();
		if (findExpertServiceFragment != null)
			findExpertServiceFragment.dataChange();
		if (findExpertMatterFragment != null)
			findExpertMatterFragment.dataChange();

	}

	// Tapping a selected head removes that member; the add icon is ignored
	OnClickListener mOnClickListener = new OnClickListener() {

		// The user id comes from the tag that the head-item addMember sets. Head images get no id
		// of their own, so only the add icon matches initId.
		public void onClick(View paramView) {
			String userId = (String) paramView.getTag(R.id.tag_onconid);
			switch (paramView.getId()) {

			default:
				if (paramView.getId() != initId) {
					removeMember(userId);
					invalidate();
				}
				break;

			}
		}
	};

	/**
	 * The object must be a Node or null; any other type throws at the cast below. adapterTag is
	 * stored on the head image next to the id.
	 */
	public void addMember(String userId, Object object, String adapterTag) {
		if (userId == null || userId.equals("") || IMContactChooserData.getInstance().isSelected(userId)) {
			return;
		}
		HeadImageAndNameView item = new HeadImageAndNameView(mContext);
		item.head_image.setScaleType(ImageView.ScaleType.FIT_XY);
		item.head_image.setAdjustViewBounds(true);

		item.head_image.setTag(R.id.tag_onconid, userId);
		item.head_image.setTag(R.id.tag_adapter, adapterTag);
		item.head_image.setOnClickListener(mOnClickListener);

		// Falls back to the default head drawable when no cached bitmap is found for the id.
		Bitmap bm = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(userId);
		if (bm != null) {
			item.head_image.setImageBitmap(bm);
		} else {
			item.head_image.setImageResource(R.drawable.qmen);
		}
		String headName = "";
		if (object != null && ((Node) object).getName() != null) {
			headName = ((Node) object).getName();
		}
		item.name_tv.setText(headName);
		int width = ImageUtil.convertDipToPx(mContext, 60);
		int height = ImageUtil.convertDipToPx(mContext, 50);
		LinearLayout.LayoutParams lpHead = new LinearLayout.LayoutParams(width, height);
		lpHead.rightMargin = 2;

		// The old icon comes out, the item goes in, and a new icon is added after it, so the add
		// icon stays the last child.
		if (mLayout.findViewById(initId) != null) {
			mLayout.removeView(globalHead);
		}
		mLayout.addView(item);
		addInitIcon();

		iconCount++;
		scrollLayout.post(new Runnable() {
			public void run() {
				scrollLayout.smoothScrollTo(mLayout.getMeasuredWidth() - scrollLayout.getWidth(), DeviceUtils
						.getScreenHeight((Activity) mContext) - mLayout.getHeight());
			}
		});

		IMContactChooserData.getInstance().addMember(userId, object);
	}

	public void setFindExpertCollectFragment(FindExpertCollectFragment findExpertCollectFragment) {
		this.findExpertCollectFragment = findExpertCollectFragment;
	}

	/**
	 * The argument is not used; unlike dataChange(), this one also refreshes the collect fragment.
	 */
	public void dataChange(int i) {
		if (findExpertDepartmentFragment != null)
			findExpertDepartmentFragment.dataChange();
		if (findExpertProfessionalFragment != null)
			findExpertProfessionalFragment.dataChange();
		if (findExpertServiceFragment != null)
			findExpertServiceFragment.dataChange();
		if (findExpertMatterFragment != null)
			findExpertMatterFragment.dataChange();
		if (findExpertCollectFragment != null)
			findExpertCollectFragment.dataChange();

	}

	/**
	 * position is not used; the index again comes from the singleton, and the collect fragment is
	 * told of the change as well.
	 */
	public void removeMember(String userId, int position) {
		try {
			if (userId == null || !IMContactChooserData.getInstance().isSelected(userId)) {
				return;
			}
			int pos = IMContactChooserData.getInstance().removeMember(userId);
			if (pos >= 0) {
				mLayout.removeViewAt(pos);
			}
			if (findExpertDepartmentFragment != null)
				findExpertDepartmentFragment.dataChange();
			if (findExpertProfessionalFragment != null)
				findExpertProfessionalFragment.dataChange();
			if (findExpertServiceFragment != null)
				findExpertServiceFragment.dataChange();
			if (findExpertMatterFragment != null)
				findExpertMatterFragment.dataChange();
			if (findExpertCollectFragment != null)
				findExpertCollectFragment.dataChange();

			iconCount--;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

}
