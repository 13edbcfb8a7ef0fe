/*
 * Shows a staff member's profile screen: name, phone, position, department, subject, short-flow
 * entry, an icr icon, team rows, a row of badges and a head picture. setValues picks whose data to
 * load from the intent extras and starts the queries. Each network callback stores its result in a
 * field and sends a what code to mHandler, and handleMessage fills the views from that field. For
 * the user's own profile, the head picture can be replaced from the gallery or camera;
 * onActivityResult sends the image through cropping, readPhotoInfo and compressImage before
 * uploading it. For another person's profile, follow and unfollow requests flip isContact, and
 * checkBottonState swaps the two buttons.
 */
package com.ralreno.yiwen.ui.home;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Constants2;
import com.ralreno.core.util.corpimage.CropImage;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.barcode.core.StringUtils;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.PersonalData;
import com.ralreno.yiwen.bean.QueryMemberData;
import com.ralreno.yiwen.bean.XunZhangData;
import com.ralreno.yiwen.bean.XunZhangDataList;
import com.ralreno.yiwen.bean.db.NickNameHelper;
import com.ralreno.yiwen.controller.AccountController;
import com.ralreno.yiwen.controller.BaseController;
import com.ralreno.yiwen.controller.ContactController;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.ui.mine.RespShortFlowActivity;
import com.ralreno.yiwen.ui.mine.XunZhangImageActivity;
import com.ralreno.yiwen.utils.BaseUtil;
import com.ralreno.yiwen.utils.Clipboard;
import com.ralreno.yiwen.utils.ImageThumbUtil;
import com.ralreno.yiwen.utils.ImageUtil;
import com.ralreno.yiwen.utils.SystemCamera;
import com.ralreno.yiwen.widget.CameraGalleryWithClearChoiceDialog;
import com.ralreno.yiwen.widget.HeadImageView;
import com.ralreno.yiwen.widget.InfoToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Buttons and rows register this activity as their click listener, so their clicks reach the
 * onClick override below, which first calls super.onClick.
 */
public class MngSelfInfoActivity extends BaseActivity {

	HeadImageView ivHeadPic;
	ImageView mng_selfinfo_IV_expert_icr;
	TextView tvMobile;
	private LinearLayout ll_h_view;
	RelativeLayout rl_user_position;
	TextView collection_button;
	TextView cancel_collection_button;
	private Bitmap headPicBitmap;

	ArrayList<XunZhangData> datalist;

	TextView mng_selfinfo_org;
	TextView mng_selfinfo_org_tv;

	TextView mng_selfinfo_TV_position_value;

	TextView mng_selfinfo_TV_short_process_split;

	TextView mng_selfinfo_team_member_name_spilt;

	TextView mng_selfinfo_team_name_spilt;

	TextView mng_selfinfo_TV_name_value;

	RelativeLayout mng_selfinfo_TV_professional_RL;
	TextView mng_selfinfo_TV_professional_spilt;
	TextView mng_selfinfo_TV_professional_value;

	TextView mng_selfinfo_team_member_name;
	RelativeLayout mng_selfinfo_team_member_name_RL;
	TextView mng_selfinfo_team_member_name_value;

	RelativeLayout mng_selfinfo_team_name_RL;
	TextView mng_selfinfo_team_name;
	TextView mng_selfinfo_team_name_value;

	RelativeLayout mng_selfinfo_TV_expert_info_RL;
	TextView mng_selfinfo_TV_expert_info_spilt;

	RelativeLayout mng_selfinfo_TV_short_process_RL;
	TextView mng_selfinfo_TV_short_process_value;

	/**
	 * Holds "0" or "1" from the roles reply. handleMessage flips it after each successful follow
	 * or unfollow, and checkBottonState reads it to pick which button to show.
	 */
	private String isContact;
	private String role;
	private String phone_no;
	/**
	 * Bitmap that feeds the crop step or is decoded from its result. Every path that assigns it
	 * recycles the previous one first, and onDestroy recycles the last one.
	 */
	private Bitmap tempb;
	QueryMemberData queryMemberData;
	PersonalData personalData;
	/**
	 * The "source" intent extra, read only in the non-"role" branch of setValues. When it is
	 * non-empty the screen shows another person: follow buttons become active, the expert row can
	 * appear, and the head picture click is ignored.
	 */
	String phoneSource;
	/**
	 * 获取个人角色返回结果
	 */
	private static final int SUCCESS_PERSIONAL = 1001;
	/**
	 * 获取个人角色返回结果
	 */
	private static final int FAIL_PERSIONAL = 1002;
	/**
	 * 添加关注返回结果
	 */
	private static final int SUCCESS_ATTENTION = 1003;
	/**
	 * Each request has a success and a failure what code. Every failure code shows the same
	 * generic fail toast.
	 */
	private static final int FAIL_ATTENTION = 1004;

	private static final int SUCCESS_XUNZHANG = 1005;
	private static final int FAIL_XUNZHANG = 1006;

	private static final int SUCCESS_STAFFINFO = 1007;
	private static final int FAIL_STAFFINFO = 1008;

	NetInterfaceStatusDataStruct niStatusdata;
	public BaseController mController;
	private ContactController mContactController;
    private AccountController mAccountController ;
    /**
     * Static, so one instance is shared across activity instances, and each onCreate replaces it
     * with a helper for the current username.
     */
    private static NickNameHelper mHelper;

    /**
     * Used only to submit qryHeaderPicThread on the own-profile path, and shut down in onDestroy.
     */
    private ExecutorService executorService ;

	/**
	 * Built with the no-argument constructor during activity construction, so it is bound to that
	 * thread's looper. View updates therefore happen in handleMessage no matter which thread calls
	 * the network listeners.
	 */
	@SuppressLint({ "HandlerLeak", "ShowToast" })
	Handler mHandler = new Handler() {

		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			// For most codes the payload is read from fields set by the network callbacks before
			// sending, not from msg. Only the badge reply carries its data in msg.obj.
			switch (msg.what) {

			case SUCCESS_PERSIONAL:
				// If the roles reply left personalData null, nothing is shown and the button state
				// is left unchanged.
				if (personalData != null) {
					mng_selfinfo_TV_name_value.setText(personalData.name);
					tvMobile.setText(personalData.real_phone_no);
					// The listener reads personalData when the long press happens, so a later
					// roles reply changes which number gets copied.
					tvMobile.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View arg0) {
							Clipboard.setText(MngSelfInfoActivity.this,personalData.real_phone_no);
							InfoToast.getInstance();
							InfoToast.makeText(MngSelfInfoActivity.this, "手机号复制完成",Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
							return true;
						}
					});
					// Must be set before checkBottonState at the end of this case, which depends
					// on it.
					isContact = personalData.isContact;

					if (!TextUtils.isEmpty(personalData.subject)) {
						mng_selfinfo_TV_professional_RL.setVisibility(View.VISIBLE);
						mng_selfinfo_TV_professional_spilt.setVisibility(View.VISIBLE);
						mng_selfinfo_TV_professional_value.setText(personalData.subject != null ? personalData.subject: "");
					}

					// The expert row is offered only when viewing someone else (phoneSource set)
					// and staff_desc is non-null. onClick relies on this when it reads
					// personalData.staff_desc without its own check.
					if (!TextUtils.isEmpty(phoneSource) && personalData.staff_desc != null) {
						mng_selfinfo_TV_expert_info_RL.setVisibility(View.VISIBLE);
						mng_selfinfo_TV_expert_info_spilt.setVisibility(View.VISIBLE);
					}
					// Only the first short-flow entry is shown inline. The whole list is passed on
					// when the row is clicked.
					if (personalData.shortFlow != null && personalData.shortFlow.size() > 0) {
						mng_selfinfo_TV_short_process_RL.setVisibility(View.VISIBLE);
						mng_selfinfo_TV_short_process_split.setVisibility(View.VISIBLE);
						mng_selfinfo_TV_short_process_value.setText(personalData.shortFlow.get(0));

					}
					mng_selfinfo_TV_position_value.setText(personalData.position);
					// Codes "0" to "5" pick ic_icr_0 through ic_icr_10 in steps of two. For
					// example, "3" gives ic_icr_6. Any other non-empty code makes the view visible
					// without setting an image here.
					if (!StringUtils.isNull(personalData.icr)) {
						mng_selfinfo_IV_expert_icr.setVisibility(View.VISIBLE);
						if ("0".equals(personalData.icr)) {
							mng_selfinfo_IV_expert_icr.setImageResource(R.drawable.ic_icr_0);
						} else if ("1".equals(personalData.icr)) {
							mng_selfinfo_IV_expert_icr.setImageResource(R.drawable.ic_icr_2);
						} else if ("2".equals(personalData.icr)) {
							mng_selfinfo_IV_expert_icr.setImageResource(R.drawable.ic_icr_4);
						} else if ("3".equals(personalData.icr)) {
							mng_selfinfo_IV_expert_icr.setImageResource(R.drawable.ic_icr_6);
						} else if ("4".equals(personalData.icr)) {
							mng_selfinfo_IV_expert_icr.setImageResource(R.drawable.ic_icr_8);
						} else if ("5".equals(personalData.icr)) {
							mng_selfinfo_IV_expert_icr.setImageResource(R.drawable.ic_icr_10);
						}
					}

					// Shown as parent and department joined by a dash. For example, "A" and "B"
					// give "A-B". When parentDept is empty, the label keeps its layout text.
					if (!TextUtils.isEmpty(personalData.parentDept)) {
						mng_selfinfo_org_tv.setText(personalData.parentDept + "-" + personalData.department);
					}

					// Called after isContact is refreshed, so the buttons match the server's
					// follow state.
					checkBottonState();
				}
				break;
			case FAIL_PERSIONAL:
				toastToMessage(getString(R.string.fail));
				break;
			// Both addTopContact and delTopContact report success with this code, so the flag is
			// inverted rather than set. A value other than "0" or "1" stays as it is.
			case SUCCESS_ATTENTION:
				if ("1".equals(isContact)) {
					isContact = "0";
				} else if ("0".equals(isContact)) {
					isContact = "1";
				}
				checkBottonState();
				break;
			case FAIL_ATTENTION:
				toastToMessage(getString(R.string.fail));
				break;
			case SUCCESS_XUNZHANG:
				// The listener put ni.getObj() into msg.obj unchanged, and this cast assumes the
				// badge query returns an XunZhangDataList.
				XunZhangDataList xunZhangDataList = (XunZhangDataList) msg.obj;
				initXunZhangView(xunZhangDataList);
				break;
			case FAIL_XUNZHANG:
				toastToMessage(getString(R.string.fail));
				break;
			case SUCCESS_STAFFINFO:
				// IS_TEAM_INFO "1" hides both team rows and their dividers, and "0" shows them.
				// Null or any other value leaves them as the layout defines.
				if (queryMemberData != null && queryMemberData.IS_TEAM_INFO != null) {
					if (queryMemberData.IS_TEAM_INFO.equals("1")) {
						mng_selfinfo_team_name_RL.setVisibility(View.GONE);
						mng_selfinfo_team_name_spilt.setVisibility(View
								.GONE);

						mng_selfinfo_team_member_name_RL
								.setVisibility(View.GONE);
						mng_selfinfo_team_member_name_spilt
								.setVisibility(View.GONE);
					} else if (queryMemberData.IS_TEAM_INFO.equals("0")) {
						mng_selfinfo_team_name_RL.setVisibility(View.VISIBLE);
						mng_selfinfo_team_name_spilt
								.setVisibility(View.VISIBLE);

						mng_selfinfo_team_member_name_RL
								.setVisibility(View.VISIBLE);
						mng_selfinfo_team_member_name_spilt
								.setVisibility(View.VISIBLE);
						// A null or empty name falls back to the placeholder text, so the visible
						// row never shows blank.
						if (queryMemberData.TEAMNAMES != null
								&& !queryMemberData.TEAMNAMES.equals("")) {
							mng_selfinfo_team_name_value
									.setText(queryMemberData.TEAMNAMES);
						} else {
							mng_selfinfo_team_name_value.setText("暂无");
						}

						if (queryMemberData.TYPENAMES != null
								&& !queryMemberData.TYPENAMES.equals("")) {
							mng_selfinfo_team_member_name_value
									.setText(queryMemberData.TYPENAMES);
						} else {
							mng_selfinfo_team_member_name_value.setText("暂无");
						}
					}

				}

				break;
			case FAIL_STAFFINFO:
				toastToMessage(getString(R.string.fail));
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 初始化头像
	 */
	Runnable myRunnable = new Runnable() {
		@Override
		public void run() {
			// Posted through mHandler by loadHeadPicFromServer once the sync returns, so the local
			// file is read and set into ivHeadPic on the handler's thread.
			getHeadPicFromLocal();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must exist before setValues, which may submit the head picture task to it.
		executorService = Executors.newFixedThreadPool(15);

		// initViews reads the intent extras and binds the views that setValues and every handler
		// case use, so these calls must stay before setValues.
		initController();
		initContentView();
		initViews();

		datalist = new ArrayList<XunZhangData>();
		// Assigned before setValues because the own-profile branch starts a task that calls
		// mAccountController.syncHeadPic.
		mAccountController = new AccountController(this);
		setValues();
		// Created after the queries have started. Nothing shown in this class reads it afterwards.
		mHelper = new NickNameHelper(AccountData.getInstance().getUsername());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void initContentView() {
		setContentView(R.layout.y_mng_selfinfo);
	}

	public void initController() {
		mController = new AccountController(this);
		mContactController = new ContactController(this);
	}

	@SuppressLint("NewApi")
	public void initViews() {
		// Missing extras become empty strings, so the equals checks below never see null.
		role = getIntent().getStringExtra("role") == null ? "" : getIntent()
				.getStringExtra("role");
		phone_no = getIntent().getStringExtra("phone_no") != null ? getIntent()
				.getStringExtra("phone_no") : "";
		ivHeadPic = (HeadImageView) findViewById(R.id.mng_selfinfo_IV_headpic);
		tvMobile = (TextView) findViewById(R.id.mng_selfinfo_TV_mobile_value);

		// In "role" mode the head picture is not clickable, which blocks the camera and gallery
		// dialog for that screen.
		if (role.equals("role")) {
			ivHeadPic.setClickable(false);
		}

		mng_selfinfo_TV_name_value = (TextView) findViewById(R.id.mng_selfinfo_TV_name_value);

		mng_selfinfo_IV_expert_icr = (ImageView) findViewById(R.id.mng_selfinfo_IV_expert_icr);

		mng_selfinfo_TV_professional_value = (TextView) findViewById(R.id.mng_selfinfo_TV_professional_value);

		mng_selfinfo_TV_short_process_value = (TextView) findViewById(R.id.mng_selfinfo_TV_short_process_value);

		mng_selfinfo_TV_short_process_RL = (RelativeLayout)findViewById(R.id.mng_selfinfo_TV_short_process_RL);

		mng_selfinfo_TV_professional_RL = (RelativeLayout) findViewById(R.id.mng_selfinfo_TV_professional_RL);
		mng_selfinfo_TV_expert_info_RL = (RelativeLayout) findViewById(R.id.mng_selfinfo_TV_expert_info_RL);

		mng_selfinfo_team_name = (TextView) findViewById(R.id.mng_selfinfo_team_name);

		mng_selfinfo_team_member_name = (TextView) findViewById(R.id.mng_selfinfo_team_member_name);
		mng_selfinfo_team_member_name_value = (TextView) findViewById(R.id.mng_selfinfo_team_member_name_value);
		mng_selfinfo_team_member_name_RL = (RelativeLayout) findViewById(R.id.mng_selfinfo_team_member_name_RL);
		rl_user_position = (RelativeLayout) findViewById(R.id.rl_user_position);
		mng_selfinfo_team_name_RL = (RelativeLayout) findViewById(R.id.mng_selfinfo_team_name_RL);

		mng_selfinfo_TV_professional_spilt = (TextView) findViewById(R.id.mng_selfinfo_TV_professional_spilt);

		mng_selfinfo_TV_position_value = (TextView) findViewById(R.id.mng_selfinfo_TV_position_value);
		mng_selfinfo_TV_short_process_split = (TextView) findViewById(R.id.mng_selfinfo_TV_short_process_spilt);

		mng_selfinfo_team_member_name_spilt = (TextView) findViewById(R.id.mng_selfinfo_team_member_name_spilt);
		mng_selfinfo_TV_expert_info_spilt = (TextView) findViewById(R.id.mng_selfinfo_TV_expert_info_spilt);

		mng_selfinfo_team_name_value = (TextView) findViewById(R.id.mng_selfinfo_team_name_value);

		mng_selfinfo_team_name_spilt = (TextView) findViewById(R.id.mng_selfinfo_team_name_spilt);
		ll_h_view = (LinearLayout) this.findViewById(R.id.ll_h_view);

		collection_button = (TextView) findViewById(R.id.collection_button);
		// Both follow buttons are wired here, but checkBottonState is what makes one of them
		// visible, and only when phoneSource is set.
		collection_button.setOnClickListener(this);
		cancel_collection_button = (TextView) findViewById(R.id.cancel_collection_button);
		cancel_collection_button.setOnClickListener(this);
		mng_selfinfo_org = (TextView) findViewById(R.id.mng_selfinfo_org);
		mng_selfinfo_org_tv = (TextView) findViewById(R.id.mng_selfinfo_org_tv);

	}

	public void setValues() {
		// Three modes. "role" queries the phone_no extra. A non-empty source extra queries that
		// number. Otherwise the logged-in user's staff ID is used and the head picture is fetched
		// from the server. qryStaffInfo uses the logged-in staff ID in all three.
		if (role.equals("role")) {// 直接获取当前员工信息
			ivHeadPic.setMobile(phone_no);
			qryStaffRoles(phone_no);
			queryXunZhangData(phone_no);
			qryStaffInfo(AccountData.getInstance().getStaffId());

		} else {
			// Read only in this branch, so in "role" mode phoneSource stays null, and
			// checkBottonState and the follow clicks do nothing.
			phoneSource = getIntent().getStringExtra("source");

			if (!TextUtils.isEmpty(phoneSource)) {
				ivHeadPic.setMobile(phoneSource);
				qryStaffRoles(phoneSource);
				queryXunZhangData(phoneSource);
				qryStaffInfo(AccountData.getInstance().getStaffId());
			} else {
				// The own-profile path is the only one that downloads the head picture. The other
				// modes pass a number to ivHeadPic.setMobile instead.
				executorService.submit(new qryHeaderPicThread());

				queryXunZhangData(AccountData.getInstance().getStaffId());
				qryStaffRoles(AccountData.getInstance().getStaffId());
				qryStaffInfo(AccountData.getInstance().getStaffId());
			}
		}
	}

	/**
	 * Submitted to the executor only as a Runnable. Its run starts another thread through
	 * loadHeadPicFromServer.
	 */
	private class qryHeaderPicThread extends Thread {
		@Override
		public void run() {
			loadHeadPicFromServer();
		}
	}

	/**
	 * Adds one equal-width cell per badge to ll_h_view. Views are only added here, never removed,
	 * so each call appends to what is already there.
	 */
	private void initXunZhangView(XunZhangDataList xunZhangDataList) {
		datalist = xunZhangDataList.list;
		if (datalist != null && datalist.size() > 0) {
			for (int i = 0; i < datalist.size(); i++) {
				XunZhangData xd = datalist.get(i);

				LinearLayout linearLayout = new LinearLayout(this);
				// The index stored here is read back in the click listener to find the badge in
				// datalist, so datalist must still be the list built here when the cell is
				// clicked.
				linearLayout.setTag(i);
				// Zero width with weight 1 splits the row evenly. For example, nine badges each
				// get a ninth of the width, less the 10 dp margins.
				LinearLayout.LayoutParams viewLP = new LinearLayout.LayoutParams(
						0, FrameLayout.LayoutParams.WRAP_CONTENT, 1.0f);

				linearLayout.setGravity(Gravity.CENTER);
				viewLP.leftMargin = BaseUtil.dipToPx(this, 10);
				viewLP.rightMargin = BaseUtil.dipToPx(this, 10);
				viewLP.topMargin = BaseUtil.dipToPx(this, 10);
				viewLP.bottomMargin = BaseUtil.dipToPx(this, 10);
				linearLayout.setOrientation(LinearLayout.VERTICAL);

				ImageView imageView = new ImageView(this);

				LinearLayout.LayoutParams textViewLP = new LinearLayout.LayoutParams(
						BaseUtil.dipToPx(this, 60), BaseUtil.dipToPx(
						this, 60));

				// Badge codes select a lit or unlit drawable. A badge is lit when its number
				// parses to a value above 0; an empty number (none sent) leaves it unlit.
				// Unknown codes get no image, but their count is still shown.
				if (xd.name != null && xd.name.equals("NX")) {
					if (!TextUtils.isEmpty(xd.number) && Integer.valueOf(xd.number) > 0) {
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_5_on));
					} else {
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_5));
					}
				} else if (xd.name != null && xd.name.equals("HD")) {
					if (!TextUtils.isEmpty(xd.number) && Integer.valueOf(xd.number) > 0) {
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_on_6));
					} else {
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_6));
					}
				} else if (xd.name != null && xd.name.equals("SL")) {
					if (!TextUtils.isEmpty(xd.number) && Integer.valueOf(xd.number) > 0) {
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_1_on));
					} else {
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_1));
					}
				} else if (xd.name != null && xd.name.equals("SM")) {
					if (!TextUtils.isEmpty(xd.number) && Integer.valueOf(xd.number) > 0) {
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_on_2));
					} else {
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_2));
					}
				} else if (xd.name != null && xd.name.equals("TR")) {
					if (!TextUtils.isEmpty(xd.number) && Integer.valueOf(xd.number) > 0) {
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_on_3));
					} else {
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_3));
					}
				} else if (xd.name != null && xd.name.equals("GS")) {
					if (!TextUtils.isEmpty(xd.number) && Integer.valueOf(xd.number) > 0) {
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_on_4));
					} else {
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_4));
					}
				} else if (xd.name != null && xd.name.equals("WRM")) {
					if (!TextUtils.isEmpty(xd.number) && Integer.valueOf(xd.number) > 0) {
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_8_on));
					} else {
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_8));
					}
				} else if (xd.name != null && xd.name.equals("ZG")) {
					if (!TextUtils.isEmpty(xd.number) && Integer.valueOf(xd.number) > 0) {
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_on_9));
					} else {
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_9));
					}
				} else if (xd.name != null && xd.name.equals("YY")) {
					if (!TextUtils.isEmpty(xd.number) && Integer.valueOf(xd.number) > 0) {
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_7_on));
					} else {
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_7));
					}
				}
				// Each cell stacks a 60 by 60 dp icon above its count text.
				linearLayout.addView(imageView, textViewLP);

				TextView textView = new TextView(this);
				LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(getResources().getColor(R.color.grey3));
				// The raw count string from the reply is shown even when the code above matched no
				// drawable.
				textView.setText(xd.number);
				textView.setTextSize(14f);
				linearLayout.addView(textView, textLP);

				linearLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads the tag set when the cell was built and passes the badge's name
						// and description on, with empty strings in place of null.
						int tag = (Integer) v.getTag();
						XunZhangData xd = datalist.get(tag);
						Intent intent = new Intent(MngSelfInfoActivity.this, XunZhangImageActivity.class);
						intent.putExtra("name", xd.name == null ? "" : xd.name);
						intent.putExtra("desc", xd.desc == null ? "" : xd.desc);
						startActivity(intent);

					}
				});

				ll_h_view.addView(linearLayout, viewLP);

			}
		} else {
			// With no badges in the reply, nine unlit placeholders are drawn, each with count "0".
			// Their drawables follow the same order as the code branches above, from NX to YY.
			// These cells get no click listener.
			for (int i = 0; i < 9; i++) {
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setTag(i);
				LinearLayout.LayoutParams viewLP = new LinearLayout.LayoutParams(
						0, FrameLayout.LayoutParams.WRAP_CONTENT, 1.0f);

				linearLayout.setGravity(Gravity.CENTER);
				viewLP.leftMargin = BaseUtil.dipToPx(this, 10);
				viewLP.rightMargin = BaseUtil.dipToPx(this, 10);
				viewLP.topMargin = BaseUtil.dipToPx(this, 10);
				viewLP.bottomMargin = BaseUtil.dipToPx(this, 10);
				linearLayout.setOrientation(LinearLayout.VERTICAL);

				ImageView imageView = new ImageView(this);

				LinearLayout.LayoutParams textViewLP = new LinearLayout.LayoutParams(
						BaseUtil.dipToPx(this, 60), BaseUtil.dipToPx(this, 60));

				if (i == 0) {
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_5));
				} else if (i == 1) {
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_6));
				} else if (i == 2) {
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_1));
				} else if (i == 3) {
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_2));
				} else if (i == 4) {
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_3));
				} else if (i == 5) {
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_4));
				} else if (i == 6) {
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_8));
				} else if (i == 7) {
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_9));
				} else if (i == 8) {
					imageView.setImageDrawable(getResources().getDrawable(R.drawable.xunzhang_7));
				}
				linearLayout.addView(imageView, textViewLP);

				TextView textView = new TextView(this);
				LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(getResources().getColor(R.color.grey3));
				textView.setText("0");
				textView.setTextSize(14f);
				linearLayout.addView(textView, textLP);
				ll_h_view.addView(linearLayout, viewLP);

			}
		}

	}

	/**
	 * The listener stores the reply in personalData before sending SUCCESS_PERSIONAL, and
	 * handleMessage then reads that field. A thrown exception only has its stack trace fetched, so
	 * a failed start sends no message.
	 */
	private void qryStaffRoles(String phone_no) {
		try {
			new NetInterfaceWithUI_YiWen(MngSelfInfoActivity.this,
					new NetIFUI.NetInterfaceListener() {

						@Override
						public void finish(NetInterfaceStatusDataStruct ni) {
							// Status "0" counts as success. Any other status, null included, sends
							// the failure code.
							if ("0".equals(ni.getStatus())) {
								personalData = (PersonalData) ni.getObj();
								mHandler.sendEmptyMessage(SUCCESS_PERSIONAL);
							} else {
								mHandler.sendEmptyMessage(FAIL_PERSIONAL);
							}
						}
					}).qryStaffRoles(phone_no);
		} catch (Exception e) {
			e.getStackTrace();
		}

	}

	/**
	 * Team information goes through queryMemberData in the same way: field first, then the what
	 * code.
	 */
	private void qryStaffInfo(String staffId) {
		try {
			new NetInterfaceWithUI_YiWen(this, new NetIFUI.NetInterfaceListener() {

				@Override
				public void finish(NetInterfaceStatusDataStruct ni) {
					if ("0".equals(ni.getStatus())) {
						queryMemberData = (QueryMemberData) ni.getObj();
						mHandler.sendEmptyMessage(SUCCESS_STAFFINFO);
					} else {
						mHandler.sendEmptyMessage(FAIL_STAFFINFO);
					}
				}
			}).qryStaffInfo(staffId);

		} catch (Exception e) {
			e.getStackTrace();
		}
	}
	
	/**
	 * The cached file is named from the logged-in username with a .png suffix. If the file is
	 * missing, the current image stays. If it decodes to null, the default qmen drawable is shown.
	 */
	private void getHeadPicFromLocal() {
		File headPicLocalFile = AccountController.getLocalHeadPicFile(
				AccountData.getInstance().getUsername(), ".png");
		if (headPicLocalFile.exists()) {
			try {
				headPicBitmap = ImageThumbUtil.getInstance().loadImageFromFile(
						headPicLocalFile.getAbsolutePath());
				if (headPicBitmap == null) {
					ivHeadPic.setImageResource(R.drawable.qmen);
				} else {
					ivHeadPic.setImageBitmap(headPicBitmap);
				}
			} catch (IOException e) {
				Log.e("com.ralreno.yiwen", e.getMessage(), e);
			}
		}
	}

	/**
	 * Acts only when viewing someone else. Exactly one button is shown for "0" or "1", and any
	 * other isContact leaves both as they are.
	 */
	private void checkBottonState() {
		if (!TextUtils.isEmpty(phoneSource)) {
			if ("0".equals(isContact)) {
				collection_button.setVisibility(View.VISIBLE);
				cancel_collection_button.setVisibility(View.GONE);
			} else if ("1".equals(isContact)) {
				collection_button.setVisibility(View.GONE);
				cancel_collection_button.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 下载头像文件
	 */
	private void loadHeadPicFromServer() {
		// The sync call runs off the handler thread. The image is set only afterwards, through
		// myRunnable posted to mHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mAccountController.syncHeadPic(AccountData.getInstance(), "0");
				mHandler.post(myRunnable);
			}
		}).start();
	}

	/**
	 * 相机以及相册回调处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-null data intent is handled by request code. A null data intent goes to the
		// dialog's file path branch below.
		if (data != null) {
			switch (requestCode) {

			case Constants2.GALLERY_RESULT_CODE:// 相册选图
				try {

					String filePath = null;
					// From KitKat on, the picked Uri is resolved by ImageUtil.getPath. Older
					// versions read the MediaStore DATA column straight from the content query.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						filePath = ImageUtil.getPath(MngSelfInfoActivity.this, data.getData());
					} else {
						
						if (tempb != null && !tempb.isRecycled()) {
							tempb.recycle();
						}
						Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
						cursor.moveToFirst();
						filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
						if (cursor != null) {
							cursor.close();
						}
					}

					// Either path ends with a decoded bitmap that is handed to the crop intent.
					// The crop result returns later under CORP_PHOTO_CODE.
					tempb = ImageUtil.loadBitmap(filePath, true);

					SystemCamera.getCropHeadImageIntent(
							MngSelfInfoActivity.this, tempb);
				} catch (Exception e) {
					Log.e("com.ralreno.yiwen", e.getMessage(), e);
				}

				break;
			case Constants2.CAMERA_RESULT_CODE:// 拍照
				try {
					String path = null;
					if (tempb != null && !tempb.isRecycled()) {
						tempb.recycle();
					}
					// The camera writes to a path SystemCamera holds statically. It is cleared
					// once the bitmap is loaded, so a later capture cannot reuse it.
					path = SystemCamera.getCaptureFilePath();
					tempb = ImageUtil.loadBitmap(path, true);
					SystemCamera.getCropHeadImageIntent(
							MngSelfInfoActivity.this, tempb);
					SystemCamera.captureFilePath = null;
				} catch (Exception e) {
					Log.e("com.ralreno.yiwen", e.getMessage(), e);
				}
				break;
			// The crop result is decoded and compressed into headPicBitmap by readPhotoInfo, then
			// that bitmap is uploaded.
			case Constants2.CORP_PHOTO_CODE:// 裁剪结果
				try {
					readPhotoInfo(data);
					((AccountController) mController).uploadPhoto(headPicBitmap);
				} catch (Exception e) {
					Log.e("com.ralreno.yiwen", e.getMessage(), e);
				}
			default:
				break;
			}

		} else {

			// With no data, a crop that just finished is told apart by CropImage.flag. If it is
			// set, the flag is only reset. Otherwise the file path held by the dialog is loaded
			// and sent on to cropping.
			try {
				if (!CropImage.flag) {
					if (tempb != null && !tempb.isRecycled()) {// 释放bitmap
						tempb.recycle();
					}
					String path = CameraGalleryWithClearChoiceDialog.getFilePath();
					tempb = ImageUtil.loadBitmap(path, true);
					SystemCamera.getCropHeadImageIntent(
							MngSelfInfoActivity.this, tempb);
				} else {
					CropImage.flag = false;

				}
			} catch (Exception e) {
				Log.e("com.ralreno.yiwen", e.getMessage(), e);
			}

		}
		// Runs after the local handling for every request code and result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes the cropped image, shrinks it with compressImage and makes it the shown head
	 * picture. Any failure logs and shows a read_photo_fail toast.
	 */
	public void readPhotoInfo(Intent data) {

		try {
			if (tempb != null && !tempb.isRecycled()) {
				tempb.recycle();
			}

			Uri uri = data.getData();
			if (uri == null) {
				// Without a Uri, the image is taken from the "data" extra of the result intent.
				tempb = (Bitmap) data.getExtras().get("data");
			} else {

				ContentResolver cr = getContentResolver();
				BitmapFactory.Options bfOptions = new BitmapFactory.Options();
				// A full decode, not a bounds-only pass, so decodeStream returns the pixel data.
				bfOptions.inJustDecodeBounds = false;
				InputStream in = cr.openInputStream(uri);
				try {
					tempb = BitmapFactory.decodeStream(in,
							null, bfOptions);
				} finally {
					in.close();
				}
			}
			// compressImage returns a newly decoded bitmap, so the old headPicBitmap can be
			// recycled without affecting the new one.
			Bitmap compressed = compressImage(tempb);
			if (headPicBitmap != null && !headPicBitmap.isRecycled()) {// 释放bitmap
				headPicBitmap.recycle();
			}
			headPicBitmap = compressed;
			ivHeadPic.setImageBitmap(headPicBitmap);
		} catch (Exception e) {
			Log.e("com.ralreno.yiwen", e.getMessage(), e);
			toastToMessage(R.string.read_photo_fail);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown stops new submissions but lets a running task finish. The bitmaps are recycled
		// after it.
		executorService.shutdown();
		if (headPicBitmap != null && !headPicBitmap.isRecycled()) {
			headPicBitmap.recycle();
		}
		if (tempb != null && !tempb.isRecycled()) {
			tempb.recycle();
		}
	}

	/**
	 * JPEG quality drops by 10 per pass until the output is at most 20 KB by integer division, or
	 * until quality 0 has been used, so up to 20479 bytes is accepted. The first pass in the loop
	 * re-encodes at quality 100, then
	 * 90, 80 and so on. For example, 30000 bytes gives 29 KB, so the image is encoded again. The
	 * decoded result is a new bitmap, and the input is not recycled here.
	 */
	private static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 20 && options >= 0) { // 循环判断如果压缩后图片是否大于20kb,大于继续压缩
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// Decoding the final JPEG bytes gives the smaller bitmap that is shown and uploaded.
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		// The base class handles its own clicks first, then this switch handles the ids that
		// belong to this screen.
		super.onClick(view);
		switch (view.getId()) {
		// The title's left button returns RESULT_OK with the starting intent, then closes the
		// screen.
		case R.id.common_title_TV_left:
			Intent intent = getIntent();
			setResult(RESULT_OK, intent);
			finish();

			break;
		case R.id.mng_selfinfo_IV_headpic:
			// The picture dialog opens only for the user's own profile, that is, when phoneSource
			// is empty.
			if (TextUtils.isEmpty(phoneSource)) {
				CameraGalleryWithClearChoiceDialog Cameradialog = new CameraGalleryWithClearChoiceDialog(
						MngSelfInfoActivity.this);
				Cameradialog
						.addOnChoiceClickListener(new CameraGalleryWithClearChoiceDialog.OnChoiceClickListener() {

							@Override
							public void onClicked(int position) {
								// Choice 2 recycles the current bitmap, shows the default qmen
								// drawable and uploads headPicBitmap. Camera and gallery picks
								// come back later through onActivityResult.
								if (2 == position) {// 清除
									if (headPicBitmap != null
											&& !headPicBitmap.isRecycled()) {
										headPicBitmap.recycle();
									}
									ivHeadPic
											.setImageResource(R.drawable.qmen);
									((AccountController) mController).uploadPhoto(headPicBitmap);
								}

							}
						});
				Cameradialog.showAgain();
			}

			break;
		
		case R.id.mng_selfinfo_TV_expert_info_RL:
		    //科研专家详细信息
		    Intent intent2 = new Intent(MngSelfInfoActivity.this, ExpertInfoActivity.class);
		    // No null check here, because this row is only made visible after personalData has
		    // arrived with a non-null staff_desc.
		    intent2.putExtra("expertInfoDetail", personalData.staff_desc) ;
		    startActivity(intent2);
		    break;
			
		case R.id.mng_selfinfo_TV_short_process_RL:
			// 显示短流程列表
			if(personalData != null && personalData.shortFlow != null && personalData.shortFlow.size()>0){
				Intent intent3 = new Intent(MngSelfInfoActivity.this, RespShortFlowActivity.class);
				intent3.putExtra("short_flow_list", personalData.shortFlow);
		    	startActivity(intent3);
			}
			break;	
				
		// Both follow actions pair the logged-in user's bound phone number with the viewed
		// person's number in phoneSource.
		case R.id.collection_button:// 关注
			if (!TextUtils.isEmpty(phoneSource)) {
				addTopContact(AccountData.getInstance().getBindphonenumber(), phoneSource);
			}
			break;
		case R.id.cancel_collection_button:// 取消关注
			if (!TextUtils.isEmpty(phoneSource)) {
				delTopContact(AccountData.getInstance().getBindphonenumber(), phoneSource);
			}
			break;
		}
	}

	/**
	 * Success sends SUCCESS_ATTENTION with the reply object in msg.obj, but handleMessage only
	 * flips isContact and does not read it.
	 */
	private void addTopContact(String phone_no, String top_phone_no) {
		try {
			new NetInterfaceWithUI_YiWen(MngSelfInfoActivity.this,
					new NetIFUI.NetInterfaceListener() {

						@Override
						public void finish(NetInterfaceStatusDataStruct ni) {
							if ("0".equals(ni.getStatus())) {
								Message message = Message.obtain();
								message.what = SUCCESS_ATTENTION;
								Object obj=ni.getObj();
								message.obj = obj;
								mHandler.sendMessage(message);
							} else {

								Message message = Message.obtain();
								message.what = FAIL_ATTENTION;
								mHandler.sendMessage(message);
							}
						}
					}).addTopContact(phone_no, top_phone_no);
		} catch (Exception e) {
			e.getStackTrace();
		}

	}

	/**
	 * Uses the same success code as addTopContact, so handleMessage tells the two apart only by
	 * the current isContact value.
	 */
	private void delTopContact(String phone_no, String top_phone_no) {
		try {
			new NetInterfaceWithUI_YiWen(MngSelfInfoActivity.this,
					new NetIFUI.NetInterfaceListener() {

						@Override
						public void finish(NetInterfaceStatusDataStruct ni) {
							if ("0".equals(ni.getStatus())) {

								Message message = Message.obtain();
								message.what = SUCCESS_ATTENTION;
								Object obj = ni.getObj();
								message.obj = obj;
								mHandler.sendMessage(message);
							} else {

								Message message = Message.obtain();
								message.what = FAIL_ATTENTION;
								mHandler.sendMessage(message);
							}
						}
					}).delTopContact(phone_no, top_phone_no);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * The reply object goes into msg.obj, and handleMessage passes it to initXunZhangView. A
	 * non-"0" status sends FAIL_XUNZHANG, which only shows the fail toast.
	 */
	private void queryXunZhangData(String phone_no) {
		try {
			new NetInterfaceWithUI_YiWen(MngSelfInfoActivity.this,
					new NetIFUI.NetInterfaceListener() {

						@Override
						public void finish(NetInterfaceStatusDataStruct ni) {
							if ("0".equals(ni.getStatus())) {
								Message message = Message.obtain();
								message.what = SUCCESS_XUNZHANG;
								Object obj = ni.getObj();
								message.obj = obj;
								mHandler.sendMessage(message);
							} else {

								Message message = Message.obtain();
								message.what = FAIL_XUNZHANG;
								mHandler.sendMessage(message);
							}
						}
					}).queryXunZhangData(phone_no);
		} catch (Exception e) {
			e.getStackTrace();
		}

	}

}
