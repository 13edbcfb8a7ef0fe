/*
 * Provides the "more" panel of a group chat input bar: a paged grid of action buttons, chosen from
 * the thread's role type, channel, state and related flags, plus the handlers for each button.
 * setThread copies the thread fields from an ImInputBean and picks parallel icon and label arrays.
 * It splits them into pages of eight, shown four per row in a ViewPager with pointer dots, and
 * gives every grid one item click listener that switches on the item id. A click either starts
 * another activity for result, passes the action to the ImInputClickCallBack, opens a confirm
 * dialog, or calls a NetInterfaceWithUI_YiWen operation whose callback posts a Message to
 * UIHandler, which shows toasts, hides views and opens follow-up dialogs. All of these paths read
 * the questionId, groupId, mSid, mChannel and role_type fields set by setThread, so setThread must
 * run before any click, and setImInputClickCallBack and setInputBar before the actions that use
 * them.
 */
package com.ralreno.yiwen.widget.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.BaiduLocation;
import com.ralreno.core.util.Constants2;
import com.ralreno.imsdk.ImCore;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.GridViewAddMegAdapter;
import com.ralreno.yiwen.adapter.ImPagerAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.EvaluationInfoData;
import com.ralreno.yiwen.bean.IMLargeClass;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.JieAnOptionView;
import com.ralreno.yiwen.camera.CameraActivity;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.selectimage.Fc_PicConstants;
import com.ralreno.yiwen.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.yiwen.ui.expert.IMGroupMessageListActivity;
import com.ralreno.yiwen.ui.expert.IMSupportGroupMessageListActivity;
import com.ralreno.yiwen.ui.expert.QuestionCloseSuggestionActivity;
import com.ralreno.yiwen.ui.expert.SelectExpertOrgTreeActivity;
import com.ralreno.yiwen.ui.home.ExpertFindTreeActivity;
import com.ralreno.yiwen.utils.ButtonUtil;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.utils.SystemCamera;
import com.ralreno.yiwen.widget.BottomPopupWindow;
import com.ralreno.yiwen.widget.CameraGalleryWithClearChoiceDialog;
import com.ralreno.yiwen.widget.CusDialog;
import com.ralreno.yiwen.widget.InfoProgressDialog;
import com.ralreno.yiwen.widget.InfoToast;

import java.util.ArrayList;

/**
 * Custom FrameLayout that inflates app_im_message_morebtnbar into itself from every constructor.
 * The hosting Context is cast to BaseActivity during init, and to Activity,
 * IMGroupMessageListActivity or IMSupportGroupMessageListActivity in click and callback paths, so
 * the view has to live inside such an activity. Wherever a BottomPopupWindow is shown, the
 * activity's layout also needs a view with id root.
 */
public class IMMessageMoreBtnBar extends FrameLayout {
    /**
     * Message.what codes posted to mHandler by the network callbacks and the location listener;
     * UIHandler switches on them, so each value has to stay distinct from every other code in this
     * list.
     */
    private static final int DIALOG_DISMISS = 301;
    private static final int MESSAGE_QRYURGENTINFO_SUCESS = 302;
    private static final int MESSAGE_QRYURGENTINFO_FAIL = 303;
    private static final int MESSAGE_ESTIMATE_SUCESS = 304;
    private static final int MESSAGE_ESTIMATE_FAIL = 305;
    /**
     * One GridView per page for the ViewPager; setThread clears it before filling it again and
     * hands it to ImPagerAdapter.
     */
    ArrayList<View> mGridViews = new ArrayList<View>();
    /**
     * Role codes of the signed-in account, reloaded from AccountData on each setThread call;
     * holding "1", "2" or "3" unlocks extra buttons in several branches of setThread, and "1" or
     * "2" is the usual gate for the getback button.
     */
    ArrayList<String> rollList = new ArrayList<String>();
    private static final int MESSAGE_REFRESH = 306;
    private static final int QUERY_EVALUATIONINFO_SUCCESS = 307;
    private static final int QUERY_EVALUATIONINFO_FAIL = 308;
    private static final int QUERY_RESTARTGRADECAUSEOPTIONS_SUCCESS = 309;
    private static final int QUERY_RESTARTGRADECAUSEOPTIONS_FAIL = 310;
    private static final int TIWENBAN_MESSAGE_QRYURGENTINFO_SUCESS = 311;
    private static final int TIWENB_MESSAGE_QRYURGENTINFO_FAIL = 312;
    private static final int FIND_EXPERT_CLOSED_SUCCESS = 313;
    private static final int FIND_EXPERT_CLOSED_FAIL = 314;
    private static final int CLOSED_QUESTION_SUCCESS = 315;
    private static final int SHORTFLOW_TURNNEXT_SUCCESS = 317;
    private static final int SHORTFLOW_TURNNEXT_FAIL = 318;
    private static final int SHORTFLOW_FALLBACK_SUCCESS = 319;
    private static final int SHORTFLOW_FALLBACK_FAIL = 320;
    private static final int SHORTFLOW_GETBACK_SUCCESS = 321;
    private static final int SHORTFLOW_GETBACK_FAIL = 322;
    private static final int RECEIVE_QUESTION_SUCCESS = 325;
    private static final int GETBACK_QUESTION_SUCCESS = 323;
    /**
     * Failure code used only by queryQuestionHandlerInfo; its obj is the server message shown as a
     * toast.
     */
    private static final int QUESTION_FAIL = 10001;
    /**
     * When handled, puts the String in msg.obj into the EditText given to setInputView, so
     * setInputView must have been called before such a message arrives.
     */
    private static final int MESSAGE_VOICE = 1000;
    /**
     * Public so code outside this class can post it to mHandler as well; msg.obj must be a String
     * of whole seconds, since the handler parses it with Integer.parseInt to start the countdown
     * dialog.
     */
    public static final int HANDLE_QUESTION_CUI_FILE = 100001;
    private View view;
    /**
     * Starts empty so setExpertID stores nothing before setThread runs; the value "-999" is
     * handled like an empty id by the shake, location and button-choice checks.
     */
    private String questionId = "";
    private EditText et_content;
    /**
     * Only ever compared with "0"; in many setThread branches both outcomes produce the same
     * buttons.
     */
    private String is_upgrade = "";
    /**
     * These views, and submit, et_content and the two layouts below, are reassigned by
     * questionForward each time its dialog is built, so they always refer to the most recent
     * dialog; the click listeners there reach them through these fields.
     */
    private ImageView iv_resolver, iv_unresolver, iv_taidu;
    private TextView tv_resolver, tv_unresolver, tv_taidu, submit;
    private LinearLayout ll_unresolver, ll_reslover;
    /**
     * Replaced with a new popup on each cancellation click and each evaluation list; the confirm
     * listeners dismiss through this field, so they act on whichever popup was created last.
     */
    private BottomPopupWindow bottomPopupWindow;

    /**
     * Set only through setExpertID; handleEstimate sends it as the org id argument for the
     * findexpert evaluation.
     */
    String expertID;
    private boolean issupport;
    String groupId;
    /**
     * Receives hangup, hang-up audit, hang-up cancel, close, readed, fallback, search and
     * circulation clicks; those cases call it without a null check, so setImInputClickCallBack
     * must run before such buttons can be tapped.
     */
    private ImInputClickCallBack mImInputClickCallBack;

    public void setImInputClickCallBack(ImInputClickCallBack mImInputClickCallBack) {
        this.mImInputClickCallBack = mImInputClickCallBack;
    }

    /**
     * Session id copied from the bean; it is the id sent with every shortflow request and with the
     * findexpert evaluation query.
     */
    String mSid;
    /**
     * Reassigned for each page in setThread, so after the loop it refers to the last page's
     * adapter only.
     */
    private GridViewAddMegAdapter gViewAdapter = null;
    EditText mEditText;
    /**
     * The popup button tapped in the ordinary question evaluation flow; questionForward's submit
     * passes it to handlequestion, whose MESSAGE_REFRESH case then makes it unclickable.
     */
    private View vView;
    private String chiefExpert = "";
    String role_type = "";
    /**
     * Channel of the thread; the click and handler branches compare it with "question",
     * "shortflow" and "findexpert", and any other value makes most channel-dependent actions do
     * nothing.
     */
    String mChannel;
    IMLargeClass imLargeClass;
    LinearLayout pointer;
    /**
     * Number of pages built by the last setThread; onPageSelected loops over this many pointer
     * dots.
     */
    int mPageSize;
    /**
     * Set through setInputBar; the face button and several success cases use it without a null
     * check.
     */
    IMMessageInputBar inputBar;
    ViewPager vPager;
    /**
     * Created on the first setThread call and reused afterwards, only its list of pages being
     * swapped.
     */
    private ImPagerAdapter vAdapter;
    private String create_no;
    String states;
    String handler_phone;
    String hangUpStatus;
    /**
     * Progress dialog shown while locating and while a reminder is sent; it is closed by
     * DIALOG_DISMISS, by urgeSpInfo's callback or by the four-argument handlequestion callback.
     */
    InfoProgressDialog mBaiduDialog;
    String current_phone;
    /**
     * Seconds left in the countdown dialog; set from HANDLE_QUESTION_CUI_FILE, decremented by
     * runnable and set to 0 by the dialog's confirm view.
     */
    int countDownTime = 0;
    AlertDialog dialog;
    TextView dialog_min, dialog_second, dialog_true;
    /**
     * Reopen target picked in questionResponTiwen, sent as the last argument of
     * handlequestionReBack.
     */
    String to_expert = "0";
    /**
     * The evaluation level and score picked in the ordinary evaluation popup, kept until
     * questionForward's submit sends them.
     */
    private String estimate_level;
    private String rule_score;
    CameraGalleryWithClearChoiceDialog mCameraDialog;
    /**
     * Integer type copied from the bean; setThread compares it with 1, 2 and 5 when choosing
     * buttons.
     */
    private int questionType;
    /**
     * Level of the last tapped option icon in questionForward; it is not reset between dialogs, so
     * a submit with no tap sends the previous value, or 0 if none was ever tapped.
     */
    private int option;
    /**
     * Created when the view is constructed, so it uses that thread's Looper; every network and
     * location callback posts here instead of touching views itself.
     */
    public UIHandler mHandler = new UIHandler();

    public IMMessageMoreBtnBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public IMMessageMoreBtnBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IMMessageMoreBtnBar(Context context) {
        super(context);
        init();
    }

    /**
     * Inflates the layout with this view as its parent, then looks up the pager and dot container
     * that setThread fills. The cast to BaseActivity throws ClassCastException if the view is
     * built with any other Context.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_im_message_morebtnbar, this);
        vPager = (ViewPager) findViewById(R.id.vPager);
        pointer = (LinearLayout) findViewById(R.id.vPager_pointer);
        mBaiduDialog = new InfoProgressDialog(getContext());
        mCameraDialog = new CameraGalleryWithClearChoiceDialog(((BaseActivity) getContext()));
    }

    /**
     * Target of the text delivered by MESSAGE_VOICE.
     */
    public void setInputView(EditText editText) {
        mEditText = editText;
    }

    /**
     * Needed by the face button and by the success cases that hide the whole input bar.
     */
    public void setInputBar(IMMessageInputBar inputBar) {
        this.inputBar = inputBar;
    }

    public String getExpertID() {
        return expertID;
    }

    public String getCreate_no() {
        return create_no;
    }

    public void setCreate_no(String create_no) {
        this.create_no = create_no;
    }

    /**
     * Reads questionId, so call it after setThread. With no question id nothing is stored; with
     * "-999" the argument is kept; with any other id the argument is ignored and the group's chief
     * expert is looked up in IMDataDB for that id instead.
     */
    public void setExpertID(String expertID) {
        if (!TextUtils.isEmpty(questionId)) {
            if ("-999".equals(questionId)) {
                this.expertID = expertID;
            } else {
                this.expertID = IMDataDB.getInstance().group_queryGroupChiefExpertById(questionId);
            }
        }

    }

    /**
     * Copies the thread's identifiers from bean, chooses the button set and rebuilds the pager.
     * The choice goes by role_type first, then whether the thread is a group, then whether a real
     * question id exists, and finally channel, state, question type, hang-up status and account
     * roles. role_type must be non-null, as must current_phone and hangUpStatus in the branches
     * that call equals on them; mhangupstaff is read only in the ordinary branch, and only when
     * hangUpStatus is "1".
     */
    public void setThread(IMThreadData.Type type, boolean isguanzhu, ImInputBean bean, String hangUpStatus, String mhangupstaff, boolean issupport) {
        this.hangUpStatus = hangUpStatus;
        //question shortflow findexpert
        mChannel = bean.getChannel();
        groupId = bean.getGroup_id();
        states = bean.getStates();
        mSid = bean.getSid();
        questionId = bean.getQuestion_id();
        role_type = bean.getRole_type();
        is_upgrade = bean.getIs_upgrade();
        handler_phone = bean.getHandler_phone();
        this.current_phone = bean.getCurrent_phone();
        create_no = bean.getCreate_phone_no();
        questionType = bean.getQuestionType();
        this.issupport = issupport;
        // Refreshed here so the role checks below see the account's current roles.
        rollList = AccountData.getInstance().getRoleList();
        // All three are cleared so a repeated call replaces the pages and dots instead of
        // appending to them.
        mGridViews.clear();
        pointer.removeAllViews();
        vPager.removeAllViews();
        // Default ten buttons, kept when no branch below replaces them: a non-group thread for
        // expert or ordinary, a group thread with no real question whose channel is neither
        // findexpert nor shortflow, an unknown role_type, or an expert in state "1" whose
        // hangUpStatus is none of "0" to "3". The two arrays must keep the same length and order,
        // since both are read at the same index.
        Integer[] imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_evaluation,
                R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_evaluation};
        Integer[] textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_evaluation,
                R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_evaluation};

        // Expert role: only group threads get a tailored set; any other thread type keeps the
        // defaults.
        if (role_type.equals("expert")) {
            // type is an IMThreadData.Type while GROUP belongs to SIXmppThreadInfo.Type, so the
            // two are matched by ordinal; the constants of both enums must stay in the same order
            // for this test to hold.
            if (SIXmppThreadInfo.Type.GROUP.ordinal() == type.ordinal()) {
                ImData.getInstance().getGroupInfoByGroupId(groupId);
                // An id that StringUtils2.isNull rejects, or "-999", sends the choice to the
                // channel checks further down instead of the state checks.
                if (!StringUtils2.isNull(questionId) && !"-999".equals(questionId)) {
                    // Question type 5 swaps the camera button for scan code and adds hang-up audit
                    // only when hangUpStatus is "1"; the state is not consulted for this type.
                    if (questionType == 5) {
                        if ("1".equals(hangUpStatus)) {
                            imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.btn_scan_code, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_hangup_audit};
                            textResId = new Integer[]{R.string.im_cameraimage, R.string.im_scan_code, R.string.location, R.string.im_shake, R.string.im_hangup_audit};
                        } else {
                            imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.btn_scan_code, R.drawable.btn_im_location, R.drawable.btn_im_shake};
                            textResId = new Integer[]{R.string.im_cameraimage, R.string.im_scan_code, R.string.location, R.string.im_shake};
                        }
                    } else {
                        // In state "0" both is_upgrade outcomes build the same forward and
                        // fallback set; the same holds for states "2", "3", "5" and "1000" further
                        // down.
                        if ("0".equals(states)) {
                            if ("0".equals(is_upgrade)) {
                                imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_forward, R.drawable.btn_im_fallback};
                                textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_forward, R.string.im_fallback};
                            } else {
                                imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_forward, R.drawable.btn_im_fallback};
                                textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_forward, R.string.im_fallback};

                            }
                        } else if ("6".equals(states)) {
                            if (questionType == 1) {
                                if ("0".equals(is_upgrade)) {
                                    imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_getlist};
                                    textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_getlist};
                                } else {
                                    imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_getlist};
                                    textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_getlist};

                                }
                            } else {
                                if ("0".equals(is_upgrade)) {
                                    if (rollList.contains("1") || rollList.contains("2")) {
                                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_getback};
                                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_getback};
                                    } else {
                                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake};
                                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake};
                                    }
                                } else {
                                    if (rollList.contains("1") || rollList.contains("2")) {
                                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_getback};
                                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_getback};
                                    } else {
                                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake};
                                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake};
                                    }
                                }

                            }
                        } else if ("1".equals(states)) {
                            if (current_phone.equals(AccountData.getInstance().getStaffId())) {
                                if (rollList.contains("1") || rollList.contains("2") || rollList.contains("3")) {
                                    if ("0".equals(hangUpStatus) || "3".equals(hangUpStatus)) {
                                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_forward, R.drawable.btn_im_fallback, R.drawable.btn_circulation, R.drawable.btn_im_closed, R.drawable.btn_im_hangup, R.drawable.im_img_query};
                                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_forward, R.string.im_fallback, R.string.im_circulation, R.string.im_closed, R.string.im_hangup, R.string.im_query};
                                    } else {
                                        if ("1".equals(hangUpStatus) || "2".equals(hangUpStatus)) {
                                            imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.btn_scan_code, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_hangup_cancle, R.drawable.btn_circulation, R.drawable.im_img_query};
                                            textResId = new Integer[]{R.string.im_cameraimage, R.string.im_scan_code, R.string.location, R.string.im_shake, R.string.im_hangup_cancle, R.string.im_circulation, R.string.im_query};
                                        }
                                    }
                                } else {
                                    if ("0".equals(hangUpStatus) || "3".equals(hangUpStatus)) {
                                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_fallback, R.drawable.btn_circulation, R.drawable.btn_im_closed, R.drawable.btn_im_hangup, R.drawable.im_img_query};
                                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_fallback, R.string.im_circulation, R.string.im_closed, R.string.im_hangup, R.string.im_query};
                                    } else {
                                        if ("1".equals(hangUpStatus) || "2".equals(hangUpStatus)) {
                                            imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.btn_scan_code, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_hangup_cancle, R.drawable.im_img_query};
                                            textResId = new Integer[]{R.string.im_cameraimage, R.string.im_scan_code, R.string.location, R.string.im_shake, R.string.im_hangup_cancle, R.string.im_query};
                                        }
                                    }

                                }

                            } else {
                                imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.im_img_query};
                                textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_query};
                            }

                        } else if ("2".equals(states)) {
                            if ("0".equals(is_upgrade)) {
                                imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_reopen, R.drawable.btn_im_reminder};
                                textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_reopen, R.string.im_reminder};
                            } else {

                                imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_reopen, R.drawable.btn_im_reminder};
                                textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_reopen, R.string.im_reminder};
                            }
                        } else if ("3".equals(states)) {
                            if ("0".equals(is_upgrade)) {
                                imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake};
                                textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake};
                            } else {
                                imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake};
                                textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake};
                            }
                        } else if ("5".equals(states)) {
                            if ("0".equals(is_upgrade)) {
                                imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake};
                                textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake};
                            } else {
                                imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake};
                                textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake};
                            }
                        } else if ("4".equals(states)) {
                            if ((rollList.contains("1") || rollList.contains("2")) && current_phone.equals(AccountData.getInstance().getStaffId())) {
                                if (questionType == 2) {
                                    if ("0".equals(is_upgrade)) {
                                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_forward, R.drawable.btn_im_fallback, R.drawable.btn_circulation, R.drawable.btn_im_closed};
                                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_forward, R.string.im_fallback, R.string.im_circulation, R.string.im_closed};
                                    } else {
                                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_forward, R.drawable.btn_im_getback, R.drawable.btn_circulation, R.drawable.btn_im_closed};
                                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_forward, R.string.im_getback, R.string.im_circulation, R.string.im_closed};
                                    }
                                } else {
                                    if ("0".equals(is_upgrade)) {
                                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_forward, R.drawable.btn_im_fallback, R.drawable.btn_im_closed};
                                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_forward, R.string.im_fallback, R.string.im_closed};
                                    } else {
                                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_forward, R.drawable.btn_im_getback, R.drawable.btn_im_closed};
                                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_forward, R.string.im_getback, R.string.im_closed};
                                    }
                                }

                            } else {
                                if (rollList.contains("1") || rollList.contains("2")) {
                                    if ("0".equals(is_upgrade)) {
                                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_getback, R.drawable.btn_im_reminder};
                                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_getback, R.string.im_reminder};
                                    } else {
                                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_reminder};
                                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_reminder};
                                    }
                                } else {
                                    if ("0".equals(is_upgrade)) {
                                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_reminder};
                                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_reminder};
                                    } else {
                                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_reminder};
                                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_reminder};
                                    }
                                }
                            }

                        } else if ("7".equals(states)) {
                            if (questionType == 2) {
                                imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake};
                                textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake};
                            } else {
                                if (rollList.contains("1") || rollList.contains("2")) {
                                    if ("0".equals(is_upgrade)) {
                                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_getback};
                                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_getback};
                                    } else {
                                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_getback};
                                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_getback};
                                    }
                                } else {
                                    if ("0".equals(is_upgrade)) {
                                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake,};
                                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake};
                                    } else {
                                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake,};
                                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake};
                                    }
                                }

                            }

                        } else if ("1000".equals(states)) {
                            if (rollList.contains("1") || rollList.contains("2") || rollList.contains("3")) {
                                if ("0".equals(is_upgrade)) {
                                    imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_readed};
                                    textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_readed};
                                } else {
                                    imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_readed};
                                    textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_readed};
                                }

                            } else {
                                if ("0".equals(is_upgrade)) {
                                    imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_readed};
                                    textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_readed};
                                } else {
                                    imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_readed};
                                    textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_readed};
                                }
                            }
                        } else {
                            if ("0".equals(is_upgrade)) {
                                imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake};
                                textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake};
                            } else {
                                imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake};
                                textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake};
                            }

                        }
                    }
                } else if ("findexpert".equals(mChannel)) {
                    if ("0".equals(states)) {
                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_closed};
                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_closed};
                    } else {
                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake};
                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake};
                    }
                } else if ("shortflow".equals(mChannel)) {
                    if ("1".equals(states)) {
                        if (rollList.contains("1") || rollList.contains("2") || rollList.contains("3")) {
                            imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_forward, R.drawable.btn_im_fallback, R.drawable.btn_im_closed};
                            textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_forward, R.string.im_fallback, R.string.im_closed};
                        } else {
                            imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_fallback, R.drawable.btn_im_closed};
                            textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_fallback, R.string.im_closed};
                        }
                    } else if ("6".equals(states)) {
                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_getback};
                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_getback};
                    } else {
                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake};
                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake};
                    }
                }
            }

        } else if (role_type.equals("ordinary")) {
            if (SIXmppThreadInfo.Type.GROUP.ordinal() == type.ordinal()) {
                ImData.getInstance().getGroupInfoByGroupId(groupId);
                if (!StringUtils2.isNull(questionId) && !"-999".equals(questionId)) {
                    // Logs the three values that steer the choice below.
                    LogUtils.e("MoreBtnBar", "current_phone:" + current_phone + ",states" + states + ",handler_phone:" + handler_phone);
                    // State "4" with this account as current handler: cancellation, close and
                    // reopen. Because the handler test is part of this condition, state "4" with
                    // someone else as current handler falls through to the last else and gets
                    // reminder and cancellation.
                    if ("4".equals(states) && !TextUtils.isEmpty(current_phone) && current_phone.equals(AccountData.getInstance().getStaffId())) {
                        if (hangUpStatus.equals("1") && mhangupstaff.equals(AccountData.getInstance().getStaffId())) {
                            imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_cancellation,
                                    R.drawable.btn_im_closed, R.drawable.btn_im_reopen, R.drawable.btn_im_hangup_audit};
                            textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_cancellation,
                                    R.string.tiwenban_im_closed, R.string.im_reopen, R.string.im_hangup_audit};
                        } else {
                            imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_cancellation,
                                    R.drawable.btn_im_closed, R.drawable.btn_im_reopen};
                            textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_cancellation,
                                    R.string.tiwenban_im_closed, R.string.im_reopen};
                        }

                    } else if ("2".equals(states)) {
                        if (hangUpStatus.equals("1") && mhangupstaff.equals(AccountData.getInstance().getStaffId())) {
                            imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_cancellation,
                                    R.drawable.btn_im_closed, R.drawable.btn_im_reopen, R.drawable.btn_im_hangup_audit};
                            textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_cancellation,
                                    R.string.tiwenban_im_closed, R.string.im_reopen, R.string.im_hangup_audit};
                        } else {
                            imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_cancellation,
                                    R.drawable.btn_im_closed, R.drawable.btn_im_reopen};
                            textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_cancellation,
                                    R.string.tiwenban_im_closed, R.string.im_reopen};
                        }
                    } else if ("0".equals(states) && StringUtils2.isNull(current_phone)) {
                        if (hangUpStatus.equals("1") && mhangupstaff.equals(AccountData.getInstance().getStaffId())) {
                            imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_cancellation,
                                    R.drawable.btn_im_hangup_audit};
                            textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_cancellation,
                                    R.string.im_hangup_audit};
                        } else {
                            imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_cancellation};
                            textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_cancellation};
                        }
                    } else {
                        if (current_phone != null && !current_phone.equals(AccountData.getInstance().getStaffId())) {

                            if (hangUpStatus.equals("1") && mhangupstaff.equals(AccountData.getInstance().getStaffId())) {
                                imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_reminder, R.drawable.btn_im_cancellation, R.drawable.btn_im_hangup_audit};
                                textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_reminder, R.string.im_cancellation, R.string.im_hangup_audit};
                            } else {
                                imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_reminder, R.drawable.btn_im_cancellation};
                                textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_reminder, R.string.im_cancellation};
                            }
                        } else {
                            if (hangUpStatus.equals("1") && mhangupstaff.equals(AccountData.getInstance().getStaffId())) {
                                imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_reminder, R.drawable.btn_im_cancellation, R.drawable.btn_im_closed, R.drawable.btn_im_hangup_audit};
                                textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_reminder, R.string.im_cancellation, R.string.tiwenban_im_closed, R.string.im_hangup_audit};
                            } else {
                                imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_reminder, R.drawable.btn_im_cancellation, R.drawable.btn_im_closed};
                                textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_reminder, R.string.im_cancellation, R.string.tiwenban_im_closed};
                            }
                        }
                    }

                } else if ("findexpert".equals(mChannel)) {
                    imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_closed};
                    textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.tiwenban_im_closed};
                } else if ("shortflow".equals(mChannel)) {
                    if ("1".equals(states)) {
                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_reminder, R.drawable.btn_im_cancellation, R.drawable.btn_im_closed};
                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_reminder, R.string.im_cancellation, R.string.tiwenban_im_closed};
                    } else {
                        imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake, R.drawable.btn_im_cancellation, R.drawable.btn_im_closed};
                        textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake, R.string.im_cancellation, R.string.tiwenban_im_closed};
                    }


                }
            }
        } else if (role_type.equals("support")) {
            imageResId = new Integer[]{R.drawable.btn_im_cameraimage, R.drawable.camera_icon, R.drawable.btn_im_location, R.drawable.btn_im_shake};
            textResId = new Integer[]{R.string.im_cameraimage, R.string.camera, R.string.location, R.string.im_shake};
        }
        // Pages of up to eight, the ceiling of length / 8. Ten buttons give 10 / 8 = 1 plus 1 for
        // the remainder 2, so two pages; eight give exactly one. Every branch yields at least four
        // buttons, so there is always at least one page.
        mPageSize = (imageResId.length / 8) + ((imageResId.length % 8 > 0) ? 1 : 0);

        // Layout for each pointer dot: wrap-content with a 13 px left margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 13;
        for (int i = 0; i < mPageSize; i++) {
            // On the last page size passes the array length and p_size shrinks to the remainder:
            // with ten buttons, page 1 has size 16 > 10 and p_size 10 - 8 = 2.
            int size = (i + 1) * 8;
            int p_size = 8;
            if (size > imageResId.length) {
                p_size = imageResId.length - (i * 8);
            }
            ArrayList<IMLargeClass> gridItems = new ArrayList<IMLargeClass>();
            for (int j = 0; j < p_size; j++) {
                imLargeClass = new IMLargeClass();
                // Item j of page i is element i * 8 + j of both arrays, so page 1 item 0 is
                // element 8.
                imLargeClass.setImageResourceId(imageResId[i * 8 + j]);
                imLargeClass.setTextViewResourceId(textResId[i * 8 + j]);

                gridItems.add(imLargeClass);
            }
            // Four columns and up to eight items per page give at most two rows; the transparent
            // selector and cache hint remove the default press highlight.
            GridView gView1 = new GridView(getContext());
            gViewAdapter = new GridViewAddMegAdapter(getContext(), gridItems);// 创建适配器
            gView1.setAdapter(gViewAdapter); // 设置适配器
            // Every page shares the one item listener, so the action depends only on the clicked
            // item's id.
            gView1.setOnItemClickListener(mMoreFuncOnItemClickListener);
            gView1.setCacheColorHint(Color.TRANSPARENT);
            gView1.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gView1.setNumColumns(4);
            gView1.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gView1.setVerticalSpacing(5);

            gView1.setVerticalFadingEdgeEnabled(false);
            mGridViews.add(gView1);// 将gView1填充给gViews

            // One dot per page; the first starts with the selected image to match the pager being
            // set to page 0 below.
            ImageView vPagerPointer = new ImageView(getContext());
            vPagerPointer.setLayoutParams(new LinearLayout.LayoutParams(4, 4));
            if (i == 0) {
                vPagerPointer.setLayoutParams(params);
                vPagerPointer.setImageResource(R.drawable.ic_view_page_pointer_s);
            } else {
                vPagerPointer.setLayoutParams(params);
                vPagerPointer.setImageResource(R.drawable.ic_view_page_pointer_n);
            }
            pointer.addView(vPagerPointer);// 将vPagerPointer添加到pointer当中
        }

        // The adapter is created once; later calls swap its page list and notify it, so the pager
        // keeps the same adapter instance.
        if (vAdapter == null) {
            vAdapter = new ImPagerAdapter(mGridViews); // 创建适配器
            vPager.setAdapter(vAdapter);// 设置适配器
        } else {
            vAdapter.setListViews(mGridViews);
            vAdapter.notifyDataSetChanged();
        }

        // Always returns to page 0 and replaces the page listener, keeping the dots in step with
        // the pages just built.
        vPager.setCurrentItem(0);// 设置起始页面为第一页
        vPager.setOnPageChangeListener(mOnPageChangeListener);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // The pointer holds exactly mPageSize dots because setThread rebuilds both together;
            // the selected page's dot gets the selected image and every other dot the normal one.
            for (int i = 0; i < mPageSize; i++) {
                if (arg0 == i) {
                    ((ImageView) pointer.getChildAt(i)).setImageResource(R.drawable.ic_view_page_pointer_s);// 设置选中图片
                } else {
                    ((ImageView) pointer.getChildAt(i)).setImageResource(R.drawable.ic_view_page_pointer_n);// 设置非选中图片
                }
            }
        }

    };

    private AdapterView.OnItemClickListener mMoreFuncOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // The long item id is cast to int and compared with drawable ids, so
            // GridViewAddMegAdapter must report each item's image resource id as its item id for
            // any case to match.
            int imageId = (int) id;
            switch (imageId) {
                case R.drawable.add_member_btn:
                    LogUtils.e("加人", "add_member_btn is click");
                    // Opens the member tree in AddMember mode with the group id; the result goes
                    // to the host activity's onActivityResult under ActivityToAddMemberActivity.
                    Intent intentAdd = new Intent(getContext(), ExpertFindTreeActivity.class);
                    intentAdd.putExtra("previewPage", "AddMember");
                    intentAdd.putExtra("data", groupId);
                    ((Activity) getContext()).startActivityForResult(intentAdd, Constants2.ActivityToAddMemberActivity);
                    break;
                case R.drawable.btn_im_forward://转派
                    // Question channel opens the org tree picker for one expert. State "0" uses
                    // mode and data type 0 and a fixed range "4"; other states use mode and type
                    // 2, the refresh flag and the account's turn scope. Shortflow forwards at once
                    // through spInfoTurnNext without a picker; other channels do nothing.
                    if ("question".equals(mChannel)) {
                        if ("0".equals(states)) {
                            Intent intent2 = new Intent(getContext(), SelectExpertOrgTreeActivity.class);
                            intent2.putExtra("TitleName", "问题转派");
                            intent2.putExtra("SelectMode", 0);
                            intent2.putExtra("DataType", 0);
                            intent2.putExtra("SelectNum", Integer.valueOf(1));
                            intent2.putExtra("getpro", true);
                            intent2.putExtra("cr_user", create_no);
                            intent2.putExtra("previewPage", "ZhuanPai");
                            intent2.putExtra("ExpertRange", "4");
                            ((Activity) getContext()).startActivityForResult(intent2, Constants2.ActivitytoQuestionForwardActivity);
                        } else if (!"0".equals(states)) {
                            Intent intent2 = new Intent(getContext(), SelectExpertOrgTreeActivity.class);
                            intent2.putExtra("TitleName", "问题转派");
                            intent2.putExtra("SelectMode", 2);
                            intent2.putExtra("DataType", 2);
                            intent2.putExtra("SelectNum", Integer.valueOf(1));
                            intent2.putExtra("resreshbtn", true);
                            intent2.putExtra("getpro", true);
                            intent2.putExtra("previewPage", "ZhuanPai");
                            intent2.putExtra("cr_user", create_no);
                            intent2.putExtra("ExpertRange", AccountData.getInstance().getTurnScope());
                            ((Activity) getContext()).startActivityForResult(intent2, Constants2.ActivitytoQuestionForwardActivity);

                        }

                    } else if ("shortflow".equals(mChannel)) {
                        spInfoTurnNext(mSid, view);
                    }
                    break;
                case R.drawable.btn_im_hangup:
                    // Hang up, hang-up audit, hang-up cancel and search are left entirely to the
                    // callback.
                    mImInputClickCallBack.onImItemClick(R.drawable.btn_im_hangup, "挂起", null);
                    break;
                case R.drawable.btn_circulation:
                    // The callback is told first, then the picker opens with up to 100 selections;
                    // each channel uses its own request code so the host can tell the results
                    // apart, and only the question channel passes cr_user.
                    mImInputClickCallBack.onImItemClick(R.drawable.btn_im_hangup_audit, "问题传阅", null);
                    if ("question".equals(mChannel)) {
                        Intent intent1 = new Intent(getContext(), SelectExpertOrgTreeActivity.class);
                        intent1.putExtra("previewPage", "ChuanYue");
                        intent1.putExtra("TitleName", "问题传阅");
                        intent1.putExtra("SelectNum", Integer.valueOf(100));
                        intent1.putExtra("SelectMode", 0);
                        intent1.putExtra("ExpertRange", AccountData.getInstance().getTurnScope());
                        intent1.putExtra("DataType", 2);
                        intent1.putExtra("cr_user", create_no);
                        ((Activity) getContext()).startActivityForResult(intent1, Constants2.ActivitytoQuestionCirculationActivity);
                    } else if ("shortflow".equals(mChannel)) {
                        Intent intent1 = new Intent(getContext(), SelectExpertOrgTreeActivity.class);
                        intent1.putExtra("previewPage", "ChuanYue");
                        intent1.putExtra("TitleName", "短流程传阅");
                        intent1.putExtra("SelectNum", Integer.valueOf(100));
                        intent1.putExtra("SelectMode", 2);
                        intent1.putExtra("ExpertRange", AccountData.getInstance().getTurnScope());
                        intent1.putExtra("DataType", 0);
                        ((Activity) getContext()).startActivityForResult(intent1, Constants2.ActivitytoShortflowCirculationActivity);
                    } else if ("findexpert".equals(mChannel)) {
                        Intent intent = new Intent(getContext(), SelectExpertOrgTreeActivity.class);
                        intent.putExtra("previewPage", "ChuanYue");
                        intent.putExtra("TitleName", "找专家传阅");
                        intent.putExtra("SelectNum", Integer.valueOf(100));
                        intent.putExtra("SelectMode", 0);
                        intent.putExtra("ExpertRange", AccountData.getInstance().getTurnScope());
                        intent.putExtra("getpro", true);
                        intent.putExtra("DataType", 0);
                        ((Activity) getContext()).startActivityForResult(intent, Constants2.ActivitytoFindExpertCirculationActivity);
                    }
                    break;
                case R.drawable.btn_im_cancellation:
                    // Cancellation asks for confirmation in a bottom popup; confirming dismisses
                    // it and then, for questions, runs operation "9" through the four-argument
                    // handlequestion, or for shortflow calls retreatSpInfo. view is the tapped
                    // grid cell, which both success paths hide.
                    if ("question".equals(mChannel)) {
                        bottomPopupWindow = new BottomPopupWindow(getContext());
                        bottomPopupWindow.setTitle(R.string.cancellation_message);
                        bottomPopupWindow.addButton(R.string.confirm, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bottomPopupWindow.dismiss();
                                handlequestion(questionId, "9", "", view);
                            }
                        }, false);
                        // showAtLocation anchors the popup at bottom centre of the activity's view
                        // with id root.
                        if (bottomPopupWindow != null && !bottomPopupWindow.isShowing()) {
                            bottomPopupWindow.showAtLocation(((Activity) getContext()).findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    } else if ("shortflow".equals(mChannel)) {
                        bottomPopupWindow = new BottomPopupWindow(getContext());
                        bottomPopupWindow.setTitle(R.string.cancellation_message_shortflow);
                        bottomPopupWindow.addButton(R.string.confirm, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bottomPopupWindow.dismiss();
                                retreatSpInfo(mSid, "", view);
                            }
                        }, false);
                        if (bottomPopupWindow != null && !bottomPopupWindow.isShowing()) {
                            bottomPopupWindow.showAtLocation(((Activity) getContext()).findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    }

                    break;
                case R.drawable.btn_im_closed:
                    // A second tap that ButtonUtil.isFastDoubleClick reports as too quick is
                    // dropped.
                    if (ButtonUtil.isFastDoubleClick()) {
                        return;
                    }
                    // Experts close by channel: questions open QuestionCloseSuggestionActivity,
                    // while shortflow and findexpert first open a reason dialog.
                    if (role_type.equals("expert")) {

                        if ("question".equals(mChannel)) {
                            questionClosed(view, "");
                        } else if ("shortflow".equals(mChannel)) {
                            shortflowClosed();
                        } else if ("findexpert".equals(mChannel)) {
                            findExpertClosed(view);
                        }
                    } else if (role_type.equals("ordinary")) {

                        // An ordinary user's question in state "0" with no handler_phone gets a
                        // toast instead; otherwise the close goes to the callback. For shortflow
                        // and findexpert the evaluation options are fetched first, the session id
                        // going in the third argument for "flow" and the fourth for "expert".
                        if ("question".equals(mChannel)) {
                            if ("0".equals(states) && StringUtils2.isNull(handler_phone)) {
                                InfoToast.getInstance().makeText(getContext(), "您的问题尚未分配给服务台，如果需要撤消提问，请在工具栏中（“+”号按钮），选择“撤单”操作。", Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                            } else {
                                mImInputClickCallBack.onImItemClick(R.drawable.btn_im_closed, "结案", null);
                            }

                        } else if ("shortflow".equals(mChannel)) {

                            queryEvaluationInfo("flow", "", mSid, "", "");
                        } else if ("findexpert".equals(mChannel))
                            queryEvaluationInfo("expert", "", "", mSid, "");
                    }
                    break;
                case R.drawable.btn_im_hangup_audit:
                    mImInputClickCallBack.onImItemClick(R.drawable.btn_im_hangup_audit, "挂起审核", null);
                    break;
                case R.drawable.btn_im_hangup_cancle:
                    mImInputClickCallBack.onImItemClick(R.drawable.btn_im_hangup_cancle, "取消挂起", null);
                    break;
                case R.drawable.btn_im_location:
                    // The progress dialog is shown first; the listener is started on a new thread
                    // and its result arrives in mBaiduLocationLister, which posts DIALOG_DISMISS
                    // to close the dialog.
                    mBaiduDialog.setMessage(getContext().getString(R.string.locing));
                    mBaiduDialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BaiduLocation.getInstance().startLocationListener(null, mBaiduLocationLister);
                        }
                    }).start();
                    break;
                case R.drawable.btn_im_shake:
                    // With a real question id the shake goes out as a question message, otherwise
                    // as a plain shake. The message is then handed to the host activity, whose
                    // class is chosen by role_type: support needs
                    // IMSupportGroupMessageListActivity, any other role
                    // IMGroupMessageListActivity.
                    SIXmppMessage msg = null;
                    if (!TextUtils.isEmpty(questionId) && !"-999".equals(questionId)) {
                        msg = ImCore.getInstance().getGroupChatManager().createChat(groupId).sendQuestionShakeMessage(questionId, "7", "2", SIXmppThreadInfo.Type.GROUP);
                    } else {
                        msg = ImCore.getInstance().getGroupChatManager().createChat(groupId).sendShakeMessage("2", SIXmppThreadInfo.Type.GROUP);
                    }
                    if (role_type.equals("support")) {
                        ((IMSupportGroupMessageListActivity) getContext()).sendMsg(msg);
                    } else {
                        ((IMGroupMessageListActivity) getContext()).sendMsg(msg);
                    }

                    break;
                case R.drawable.btn_im_getlist:
                    // Getlist runs operation "3"; queryQuestionHandlerInfo hides the tapped cell
                    // before the request and toasts on success.
                    queryQuestionHandlerInfo(questionId, "3", create_no, "", "", view);
                    break;
                case R.drawable.btn_im_getback:
                    // Getback runs operation "14" for questions, or handleShortFlow with "9" for
                    // shortflow; both hide the tapped cell at once.
                    if ("question".equals(mChannel)) {
                        queryQuestionHandlerInfo(questionId, "14", create_no, "", "", view);
                    } else if ("shortflow".equals(mChannel)) {
                        handleShortFlow(mSid, "9", view);
                    }
                    break;

                case R.drawable.btn_im_reopen:
                    // Experts reopen through questionRespon, ordinary users through
                    // questionResponTiwen, which also asks whether to reopen to service or expert.
                    if (role_type.equals("expert")) {

                        questionRespon(view);
                        if (rollList.contains("1") || rollList.contains("2")) {
                        } else if (rollList.contains("3") || rollList.contains("4")) {
                        }

                    } else if (role_type.equals("ordinary")) {
                        questionResponTiwen(view);
                    }
                    break;
                case R.drawable.btn_im_evaluation:
                    // Evaluation always queries the "expert" business with the session id,
                    // whatever the channel.
                    queryEvaluationInfo("expert", "", "", mSid, "");

                    break;
                case R.drawable.btn_im_reminder:

                    // Reminder shows the progress dialog, which the request callback dismisses;
                    // for questions operation "5" can come back with status "21", which opens the
                    // countdown dialog instead of a toast.
                    if ("question".equals(mChannel)) {
                        mBaiduDialog.setMessage(getContext().getString(R.string.cuidan1));
                        mBaiduDialog.show();
                        handlequestion(questionId, "5", "", view);
                    } else if ("shortflow".equals(mChannel)) {
                        mBaiduDialog.setMessage(getContext().getString(R.string.cuidan1));
                        mBaiduDialog.show();
                        urgeSpInfo(mSid, "", view);
                    }
                    break;
                case R.drawable.btn_im_fallback:
                    // The callback is told with id 0 before the fallback dialog opens; questions
                    // need a reason, shortflow only a confirmation.
                    mImInputClickCallBack.onImItemClick(0, "退单", null);
                    if ("question".equals(mChannel)) {
                        questionFallBack(view);
                    } else if ("shortflow".equals(mChannel)) {
                        shortFlowFallBack(view);
                    }
                    break;
                case R.drawable.btn_readed:
                    // Readed is reported to the callback only for the question channel.
                    if ("question".equals(mChannel)) {
                        mImInputClickCallBack.onImItemClick(0, "已阅", null);
                    }
                    break;
                case R.drawable.camera_icon://进入相机
                    // The captured photo returns to the host activity under
                    // ActivitytoCameraActivity.
                    Intent intent2 = new Intent((Activity) getContext(), CameraActivity.class);
                    ((Activity) getContext()).startActivityForResult(intent2, Constants2.ActivitytoCameraActivity);
                    break;
                case R.drawable.btn_im_photo:
                    // Hands the request to SystemCamera with request argument 1; the result goes
                    // to the host activity.
                    SystemCamera.takePicture((Activity) getContext(), 1);
                    break;
                case R.drawable.btn_im_cameraimage:
                    // Fc_PicConstants keeps the picker's selection in static fields, so they are
                    // cleared before each launch to drop any earlier pick; this launch also passes
                    // need_select 1 and show_limit_num "1".
                    Fc_PicConstants.fc_selected_Pic_List.clear();
                    Fc_PicConstants.selectlist.clear();
                    Fc_PicConstants.et_content = "";
                    Intent cameraImageIntent = new Intent(getContext(), FriendCicleSelectImageActivity.class);
                    cameraImageIntent.putExtra("need_select", 1);
                    cameraImageIntent.putExtra("show_limit_num", "1");
                    cameraImageIntent.putExtra("channel", "btn_im_image");
                    ((Activity) getContext()).startActivityForResult(cameraImageIntent, Constants2.ActivitytoMorePicActivity);
                    break;
                case R.drawable.btn_im_image:
                    // Same reset as the camera image case, but the picker is opened without the
                    // selection extras.
                    Fc_PicConstants.fc_selected_Pic_List.clear();
                    Fc_PicConstants.selectlist.clear();
                    Fc_PicConstants.et_content = "";
                    Intent intent3 = new Intent(getContext(), FriendCicleSelectImageActivity.class);
                    intent3.putExtra("channel", "btn_im_image");
                    ((Activity) getContext()).startActivityForResult(intent3, Constants2.ActivitytoMorePicActivity);
                    break;
                case R.drawable.btn_im_face:
                    // Swaps this panel for the face bar of the input bar set through setInputBar.
                    inputBar.faceBar.setVisibility(View.VISIBLE);
                    setVisibility(View.GONE);
                    inputBar.faceBar.refresh();
                    break;
                case R.drawable.btn_im_upgrade:
                    break;
                case R.drawable.im_img_query:
                    mImInputClickCallBack.onImItemClick(R.drawable.im_img_query, "搜索", null);
                    break;

            }
        }
    };

    /**
     * Reopen dialog for the ordinary role. In state "4" the service/expert choice is hidden and
     * only the tip shows. Otherwise the choice is saved in the to_expert field ("0" is service,
     * "1" is expert), which is reset to "0" each time the dialog opens.
     */
    public void questionResponTiwen(final View vView) {
        final CusDialog cusDialog;
        final EditText et_reason;
        final TextView tv_sure, tv_cancel, tipsView;
        final RelativeLayout reopen_select_rl;
        final LinearLayout ll_reopen_service, ll_reopen_expert;
        final ImageView iv_select_service, iv_select_expert;
        final TextView tv_reopen_service, tv_reopen_expert;
        to_expert = "0";
        // The dialog view is inflated fresh on each call, so every listener below binds to this
        // dialog's own views.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.question_reopen_dialog_view, null);
        reopen_select_rl = (RelativeLayout) view.findViewById(R.id.reopen_select_rl);
        tipsView = (TextView) view.findViewById(R.id.question_banjie_tips);
        if ("4".equals(states)) {//隐藏rl，显示tv
            reopen_select_rl.setVisibility(GONE);
            tipsView.setVisibility(View.VISIBLE);
        } else {
            reopen_select_rl.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
        }

        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        ll_reopen_service = (LinearLayout) view.findViewById(R.id.ll_reopen_service);
        ll_reopen_expert = (LinearLayout) view.findViewById(R.id.ll_reopen_expert);
        iv_select_service = (ImageView) view.findViewById(R.id.iv_select_service);
        iv_select_expert = (ImageView) view.findViewById(R.id.iv_select_expert);

        tv_reopen_service = (TextView) view.findViewById(R.id.tv_reopen_service);
        tv_reopen_expert = (TextView) view.findViewById(R.id.tv_reopen_expert);
        ll_reopen_service.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_select_service.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_on_normal));
                tv_reopen_service.setTextColor(getResources().getColor(R.color.blue_in));
                iv_select_expert.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_off_normal));
                tv_reopen_expert.setTextColor(getResources().getColor(R.color.grey));
                to_expert = "0";
            }
        });
        ll_reopen_expert.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_select_expert.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_on_normal));
                tv_reopen_expert.setTextColor(getResources().getColor(R.color.blue_in));
                iv_select_service.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_off_normal));
                tv_reopen_service.setTextColor(getResources().getColor(R.color.grey));
                to_expert = "1";
            }
        });

        et_reason = (EditText) view.findViewById(R.id.et_question_input);
        et_reason.setHint("请输入重开理由");
        getResources().getString(R.string.smssdk_make_sure_input_advice);
        // The dialog stays open on an empty reason; it closes only once a request is started or
        // cancel is tapped.
        cusDialog = new CusDialog(getContext(), R.style.CustomProgressDialog);
        cusDialog.showDialog(view, 0, 0, 0, false);
        tv_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason;
                reason = et_reason.getText().toString().trim();
                if ("1".equals(to_expert)) {
                }
                // The reason is trimmed first, so whitespace alone counts as empty; the hint is
                // recoloured and a toast shown.
                if ("".equals(reason)) {
                    et_reason.setHintTextColor(getResources().getColor(R.color.mainfind_line));
                    InfoToast.getInstance().makeText(getContext(), "重开理由不能为空", Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
                } else {
                    // Reopen is operation "8": the reason goes as content, create_no as remarks
                    // and to_expert as the last argument; handlequestionReBack hides the tapped
                    // cell before sending.
                    handlequestionReBack(questionId, "8", reason, create_no, vView, to_expert);
                    cusDialog.dismiss();
                }
            }

        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cusDialog.dismiss();
            }
        });

    }

    /**
     * Runs a question operation and maps the result to a handler code. Operations "14" and "3"
     * hide the tapped cell before the request is sent, so it stays hidden even when the request
     * fails. On status "0", "6", "14" and "3" become CLOSED_QUESTION_SUCCESS,
     * GETBACK_QUESTION_SUCCESS and RECEIVE_QUESTION_SUCCESS; any other operation leaves what at 0,
     * which no handler case reacts to. Other statuses post QUESTION_FAIL with the server message.
     */
    private void queryQuestionHandlerInfo(final String question_id, final String question_operation, String create_no, String questionRspncontent, String remarks, final View vView) {
        if ("14".equals(question_operation) || "3".equals(question_operation)) {
            vView.setVisibility(View.GONE);
        }
        try {
            new NetInterfaceWithUI_YiWen(getContext(), new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    String status = netInterfaceStatusDataStruct.getStatus();
                    if ("0".equals(status)) {
                        Message msg = Message.obtain();
                        msg.obj = vView;
                        if ("6".equals(question_operation)) {
                            msg.what = CLOSED_QUESTION_SUCCESS;
                        } else if ("14".equals(question_operation)) {
                            msg.what = GETBACK_QUESTION_SUCCESS;
                        } else if ("3".equals(question_operation)) {
                            msg.what = RECEIVE_QUESTION_SUCCESS;
                        }
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.obj = netInterfaceStatusDataStruct.getMessage();
                        msg.what = QUESTION_FAIL;
                        mHandler.sendMessage(msg);
                    }
                }
            }).handlequestion(question_id, question_operation, create_no, questionRspncontent, remarks, "");
        } catch (Exception e) {
            // Exceptions thrown while building or starting the request stop here and no message is
            // posted, so the user sees no toast for them; the other request methods below follow
            // the same pattern.
            e.getStackTrace();
        }
    }

    /**
     * Sends a shortflow operation for session_id. "9" and "6" hide the tapped cell straight away;
     * the result is posted as the GETBACK or FALLBACK success or fail code for that operation,
     * failures carrying the server message for showFailMessage.
     */
    private void handleShortFlow(String session_id, final String opr_type, final View vView) {
        if ("9".equals(opr_type) || "6".equals(opr_type)) {
            vView.setVisibility(View.GONE);
        }
        try {
            new NetInterfaceWithUI_YiWen(getContext(), new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    String status = netInterfaceStatusDataStruct.getStatus();
                    if ("0".equals(status)) {
                        Message msg = Message.obtain();
                        msg.obj = vView;
                        if ("6".equals(opr_type)) {
                            msg.what = SHORTFLOW_FALLBACK_SUCCESS;
                        } else if ("9".equals(opr_type)) {
                            msg.what = SHORTFLOW_GETBACK_SUCCESS;
                        }

                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.obj = netInterfaceStatusDataStruct.getMessage();
                        if ("6".equals(opr_type)) {
                            msg.what = SHORTFLOW_FALLBACK_FAIL;
                        } else if ("9".equals(opr_type)) {
                            msg.what = SHORTFLOW_GETBACK_FAIL;
                        }
                        mHandler.sendMessage(msg);
                    }
                }
            }).handleShortFlow(session_id, opr_type);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Sends a shortflow reminder. The callback first dismisses the progress dialog and then,
     * whatever the status, stores the returned message id for the group thread in IMDataDB and
     * reloads the cached thread state, so ImData must already hold an entry for groupId. Success
     * posts arg1 5, shown as reminder_success; failure posts the server message.
     */
    private void urgeSpInfo(final String session_id, String desc, final View vView) {
        try {
            new NetInterfaceWithUI_YiWen(getContext(), new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    mBaiduDialog.dismiss();
                    String status = netInterfaceStatusDataStruct.getStatus();
                    String msgid = (String) netInterfaceStatusDataStruct.getObj();
                    IMDataDB.getInstance().updateThread(groupId, "", SIXmppThreadInfo.Type.GROUP, msgid, session_id);
                    IMThreadData threadData = ImData.getInstance().getDatas().get(groupId);
                    threadData.setState(IMDataDB.getInstance().queryThreadState(groupId, session_id));
                    if ("0".equals(status)) {
                        Message message = Message.obtain();
                        message.what = MESSAGE_QRYURGENTINFO_SUCESS;
                        message.arg1 = 5;
                        message.obj = vView;
                        mHandler.sendMessage(message);

                    } else {
                        Message message = Message.obtain();
                        message.what = MESSAGE_QRYURGENTINFO_FAIL;
                        message.obj = netInterfaceStatusDataStruct.getMessage();
                        mHandler.sendMessage(message);
                    }

                }
            }).urgeSpInfo(session_id, desc);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Cancels the shortflow session; success posts arg1 9, so the handler shows
     * cancellation_success and hides the tapped cell.
     */
    private void retreatSpInfo(final String session_id, String reason, final View vView) {
        try {
            new NetInterfaceWithUI_YiWen(getContext(), new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    String status = netInterfaceStatusDataStruct.getStatus();
                    if ("0".equals(status)) {
                        Message message = Message.obtain();
                        message.what = MESSAGE_QRYURGENTINFO_SUCESS;
                        message.arg1 = 9;
                        message.obj = vView;
                        mHandler.sendMessage(message);

                    } else {
                        Message message = Message.obtain();
                        message.what = MESSAGE_QRYURGENTINFO_FAIL;
                        message.obj = netInterfaceStatusDataStruct.getMessage();
                        mHandler.sendMessage(message);
                    }

                }
            }).retreatSpInfo(String.valueOf(session_id), reason);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Finishes the shortflow session with the chosen grade and cause; success posts arg1 7, shown
     * as closed_success with the tapped popup button hidden.
     */
    private void endSpInfo(final String session_id, String sugGrade, String sugGradeCause, final View vView) {
        try {
            new NetInterfaceWithUI_YiWen(getContext(), new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    String status = netInterfaceStatusDataStruct.getStatus();
                    if ("0".equals(status)) {
                        Message message = Message.obtain();
                        message.what = MESSAGE_QRYURGENTINFO_SUCESS;
                        message.arg1 = 7;
                        message.obj = vView;
                        mHandler.sendMessage(message);

                    } else {
                        Message message = Message.obtain();
                        message.what = MESSAGE_QRYURGENTINFO_FAIL;
                        message.obj = netInterfaceStatusDataStruct.getMessage();
                        mHandler.sendMessage(message);
                    }

                }
            }).endSpInfo(String.valueOf(session_id), sugGrade, sugGradeCause);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Runs a findexpert operation for the group; findExpertClosed uses operation "2" with a
     * closing reason. Success hides vView through FIND_EXPERT_CLOSED_SUCCESS, failure toasts the
     * server message.
     */
    private void handleExpert(String groupId, String opr_type, final String id, String sugGrade, String sugGradeCause, String cusSugType, String cusSatisfaction, final View vView, String reason) {
        try {
            new NetInterfaceWithUI_YiWen(getContext(), new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    String status = netInterfaceStatusDataStruct.getStatus();
                    if ("0".equals(status)) {
                        Message message = Message.obtain();
                        message.obj = vView;
                        message.what = FIND_EXPERT_CLOSED_SUCCESS;
                        mHandler.sendMessage(message);

                    } else {
                        Message message = Message.obtain();
                        message.obj = netInterfaceStatusDataStruct.getMessage();
                        message.what = FIND_EXPERT_CLOSED_FAIL;
                        mHandler.sendMessage(message);
                    }

                }
            }).handleExpert(groupId, opr_type, id, sugGrade, sugGradeCause, cusSugType, cusSatisfaction, reason);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Receives the result of the request started by the location button and sends it into the
     * chat; DIALOG_DISMISS is posted at the end of both paths, so the progress dialog is closed
     * through mHandler whatever thread delivers this call.
     */
    private BaiduLocation.BaiduLocationLister mBaiduLocationLister = new BaiduLocation.BaiduLocationLister() {
        @Override
        public void baiduLocFinish(String x, String y, String addrStr, String province) {
            // An empty or null longitude is treated as a failed fix: a toast is shown and the
            // listener is stopped, as it is on success.
            if (null != x && x.length() > 0) {
                BaiduLocation.getInstance().stopLocationListener();
                SIXmppMessage msg = null;
                // With a real question id the location goes out as a question message with type
                // "6", otherwise as a plain location message; province, y, x and addrStr are
                // passed in that order in both calls.
                if (!TextUtils.isEmpty(questionId) && !"-999".equals(questionId)) {
                    msg = ImCore.getInstance().getGroupChatManager().createChat(groupId).sendQuestionLocMessage(questionId, "6", province, y, x, addrStr, SIXmppThreadInfo.Type.GROUP);
                } else {
                    msg = ImCore.getInstance().getGroupChatManager().createChat(groupId).sendLocMessage(province, y, x, addrStr, SIXmppThreadInfo.Type.GROUP);
                }
                // As with shake, the host activity class used to send the message is picked by
                // role_type.
                if (role_type.equals("support")) {
                    ((IMSupportGroupMessageListActivity) getContext()).sendMsg(msg);
                } else {
                    ((IMGroupMessageListActivity) getContext()).sendMsg(msg);
                }
            } else {
                BaiduLocation.getInstance().stopLocationListener();
                ((BaseActivity) getContext()).toastToMessage(R.string.im_loc_error);
            }
            mHandler.sendEmptyMessage(DIALOG_DISMISS);
        }
    };

    /**
     * Formats a count of seconds as mm:ss below one hour and hh:mm:ss from one hour on, padding
     * each part below 10 with a zero. For example 5 gives "00:05", 125 gives "02:05" and 3725
     * gives "01:02:05"; hours of 100 or more print in full.
     */
    public String formatLongToTimeStr(int time) {
        int hour;
        int hour_h;
        int second;
        String timeStr = "";
        // Below 60 seconds the minutes part is always "00".
        if (time < 10) {
            timeStr = "00:0" + time;
        } else if (time < 60) {
            timeStr = "00:" + time;
        } else if (time < 3600) {
            int minu = time / 60;
            second = time - 60 * minu;
            if (minu < 10) {
                if (second < 10) {
                    timeStr = "0" + minu + ":" + "0" + second;
                } else {
                    timeStr = "0" + minu + ":" + second;
                }


            } else {
                if (second < 10) {
                    timeStr = minu + ":" + "0" + second;
                } else {
                    timeStr = minu + ":" + second;
                }
            }

        } else {
            // The division truncates, so 7199
            // gives hour 1 and remainder 3599.
            hour = time / 3600;
            hour_h = time - 3600 * hour;

            // The seconds left after the hours split into minutes and seconds the same way as in
            // the sub-hour branch: 125 gives 2 and 5.
            int minu = hour_h / 60;
            second = hour_h - 60 * minu;

            if (hour < 10) {
                if (minu < 10) {
                    if (second < 10) {
                        timeStr = "0" + hour + ":" + "0" + minu + ":" + "0" + second;
                    } else {
                        timeStr = "0" + hour + ":" + "0" + minu + ":" + second;
                    }

                } else {
                    if (second < 10) {
                        timeStr = "0" + hour + ":" + minu + ":" + "0" + second;
                    } else {
                        timeStr = "0" + hour + ":" + minu + ":" + second;
                    }

                }

            } else {
                if (minu < 10) {
                    if (second < 10) {
                        timeStr = hour + ":" + "0" + minu + ":" + "0" + second;
                    } else {
                        timeStr = hour + ":" + "0" + minu + ":" + second;
                    }

                } else {
                    if (second < 10) {
                        timeStr = hour + ":" + minu + ":" + "0" + second;
                    } else {
                        timeStr = hour + ":" + minu + ":" + second;
                    }

                }
            }

        }
        return timeStr;
    }

    /**
     * Countdown tick posted on handler: it decrements first and then shows the new value, so each
     * tick shows one second less than before. With two parts the minute and second views get parts
     * 0 and 1; with three, the hour part is dropped, so 3601 becomes 3600, "01:00:00", shown as
     * "00" and "00".
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            countDownTime--;
            String[] times = formatLongToTimeStr(countDownTime).split(":");
            // times always has at least two parts, since every format from formatLongToTimeStr
            // contains a colon.
            LogUtils.e("app", "split:" + times[0] + "," + times[1]);
            for (int i = 0; i < times.length; i++) {
                if (times.length == 2) {
                    if (i == 0) {
                        dialog_min.setText(times[0]);
                    }
                    if (i == 1) {
                        dialog_second.setText(times[1]);
                    }
                } else if (times.length == 3) {
                    if (i == 1) {
                        dialog_min.setText(times[1]);
                    }
                    if (i == 2) {
                        dialog_second.setText(times[2]);
                    }
                }

            }
            // Reschedules itself each second until the count reaches 0; the dialog's confirm view
            // also removes it.
            if (countDownTime > 0) {
                handler.postDelayed(this, 1000);
            }

        }
    };
    /**
     * Plain Handler used only for the countdown, separate from mHandler, so
     * removeCallbacks(runnable) touches nothing else.
     */
    Handler handler = new Handler();

    /**
     * Expert close for the question channel: opens QuestionCloseSuggestionActivity with operation
     * "6", the question id, the creator number and the given is_rational value; it starts without
     * a request code, so no result returns here.
     */
    public void questionClosed(View vView, String param) {
        Intent intent = new Intent(getContext(), QuestionCloseSuggestionActivity.class);
        intent.putExtra("is_rational", param);
        intent.putExtra("question_id", questionId);
        intent.putExtra("oprate_type", "6");
        intent.putExtra("cr_no", create_no);
        intent.putExtra("tag", "banjie");

        getContext().startActivity(intent);

    }

    /**
     * Dialog for an expert closing a shortflow session: an empty reason is replaced by a fixed
     * default text before doneSpInfo is called, so the request is always sent once confirmed.
     */
    public void shortflowClosed() {
        final EditText et_reason;
        final TextView tv_sure, tv_cancel, tipsView;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.question_action_dialog_view, null);

        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tipsView = (TextView) view.findViewById(R.id.question_banjie_tips);
        et_reason = (EditText) view.findViewById(R.id.et_question_input);
        tipsView.setText(Html.fromHtml(getResources().getString(R.string.smssdk_make_sure_input_advice)));
        final CusDialog cusDialog = new CusDialog(getContext(), R.style.CustomProgressDialog);
        cusDialog.showDialog(view, 0, 0, 0, false);
        tv_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason;
                reason = et_reason.getText().toString().trim();
                if ("".equals(reason)) {
                    reason = "您的问题已处理完毕，请确认并结案。";
                }

                // On success doneSpInfo posts QUERY_EVALUATIONINFO_SUCCESS with no obj; for an
                // expert on shortflow that case only shows a toast, so the missing list is never
                // read.
                doneSpInfo(mSid, reason);
                cusDialog.dismiss();
            }

        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cusDialog.dismiss();
            }
        });

    }

    /**
     * Same dialog and default reason as shortflowClosed, but the close goes through handleExpert
     * with operation "2" and hides vView on success.
     */
    public void findExpertClosed(final View vView) {
        final EditText et_reason;
        final TextView tv_sure, tv_cancel, tipsView;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.question_action_dialog_view, null);

        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tipsView = (TextView) view.findViewById(R.id.question_banjie_tips);
        et_reason = (EditText) view.findViewById(R.id.et_question_input);
        tipsView.setText(Html.fromHtml(getResources().getString(R.string.smssdk_make_sure_input_advice)));
        final CusDialog cusDialog = new CusDialog(getContext(), R.style.CustomProgressDialog);
        cusDialog.showDialog(view, 0, 0, 0, false);
        tv_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason;
                reason = et_reason.getText().toString().trim();
                if ("".equals(reason)) {
                    reason = "您的问题已处理完毕，请确认并结案。";
                }

                handleExpert(groupId, "2", "", "", "", "", "", vView, reason);
                cusDialog.dismiss();
            }

        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cusDialog.dismiss();
            }
        });
    }

    /**
     * Expert reopen dialog: unlike the close dialogs, an empty reason is refused, and the request
     * is operation "8" with an empty last argument instead of a to_expert choice.
     */
    public void questionRespon(final View vView) {
        final EditText et_reason;
        final TextView tv_sure, tv_cancel, tipsView;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.question_action_dialog_view, null);

        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tipsView = (TextView) view.findViewById(R.id.question_banjie_tips);
        et_reason = (EditText) view.findViewById(R.id.et_question_input);
        et_reason.setHint("请输入重开理由");
        tipsView.setText(Html.fromHtml(getResources().getString(R.string.smssdk_make_sure_input_advice)));
        final CusDialog cusDialog = new CusDialog(getContext(), R.style.CustomProgressDialog);
        cusDialog.showDialog(view, 0, 0, 0, false);
        tv_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason;
                reason = et_reason.getText().toString().trim();
                if ("".equals(reason)) {
                    et_reason.setHintTextColor(getResources().getColor(R.color.mainfind_line));
                    InfoToast.getInstance().makeText(getContext(), "重开理由不能为空", Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
                } else {
                    handlequestionReBack(questionId, "8", reason, create_no, vView, "");
                    cusDialog.dismiss();
                }
            }

        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cusDialog.dismiss();
            }
        });


    }

    /**
     * Question fallback dialog: an empty reason is refused; otherwise handlequestionTuiDan sends
     * operation "10", hiding the tapped cell at once. On success the handler shows
     * fallback_question_success and finishes the host activity.
     */
    public void questionFallBack(final View vView) {
        final EditText et_reason;
        final TextView tv_sure, tv_cancel, tipsView;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.question_action_dialog_view, null);

        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tipsView = (TextView) view.findViewById(R.id.question_banjie_tips);
        et_reason = (EditText) view.findViewById(R.id.et_question_input);
        et_reason.setHint("请输入退单理由");
        tipsView.setText(Html.fromHtml(getResources().getString(R.string.smssdk_make_sure_input_advice)));
        final CusDialog cusDialog = new CusDialog(getContext(), R.style.CustomProgressDialog);
        cusDialog.showDialog(view, 0, 0, 0, false);
        tv_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason;
                reason = et_reason.getText().toString().trim();
                if ("".equals(reason)) {
                    et_reason.setHintTextColor(getResources().getColor(R.color.mainfind_line));
                    InfoToast.getInstance().makeText(getContext(), "退单理由不能为空", Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
                } else {
                    handlequestionTuiDan(questionId, "10", reason, vView, create_no);
                    cusDialog.dismiss();
                }
            }

        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cusDialog.dismiss();

            }
        });

    }

    /**
     * Shortflow fallback needs only confirmation: the reason field is hidden and handleShortFlow
     * runs operation "6".
     */
    public void shortFlowFallBack(final View vView) {
        final EditText et_reason;
        final TextView tv_sure, tv_cancel, tipsView;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.question_action_dialog_view, null);

        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tipsView = (TextView) view.findViewById(R.id.question_banjie_tips);
        et_reason = (EditText) view.findViewById(R.id.et_question_input);
        et_reason.setVisibility(View.GONE);
        tipsView.setText(Html.fromHtml("您确定要退单?"));
        final CusDialog cusDialog = new CusDialog(getContext(), R.style.CustomProgressDialog);
        cusDialog.showDialog(view, 0, 0, 0, false);
        tv_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleShortFlow(mSid, "6", vView);
                cusDialog.dismiss();
            }

        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cusDialog.dismiss();

            }
        });

    }

    /**
     * Submits a findexpert evaluation. On success the handler calls expertIntoQuitGroup for this
     * account with type "2", shows estimate_success and hides the input bar; failure shows
     * estimate_fail, not the server message.
     */
    private void handleEstimate(String orgid, String opr_type, String level, String sessionId, String groupid, String ruleScore) {
        try {
            new NetInterfaceWithUI_YiWen(getContext(), new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    String status = netInterfaceStatusDataStruct.getStatus();
                    String msgid = (String) netInterfaceStatusDataStruct.getObj();
                    if ("0".equals(status)) {
                        Message msg = new Message();
                        msg.what = MESSAGE_ESTIMATE_SUCESS;
                        msg.obj = netInterfaceStatusDataStruct.getObj();
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = MESSAGE_ESTIMATE_FAIL;
                        msg.obj = netInterfaceStatusDataStruct.getMessage();
                        mHandler.sendMessage(msg);
                    }
                }
            }).handleEstimate(orgid, opr_type, level, sessionId, groupid, ruleScore);

        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * The callback posts no message, so nothing from this request reaches the user.
     */
    private void expertIntoQuitGroup(String staffid, String groupid, String type) {

        try {
            new NetInterfaceWithUI_YiWen(getContext(), new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    String status = netInterfaceStatusDataStruct.getStatus();
                    String msgid = (String) netInterfaceStatusDataStruct.getObj();
                }
            }).expertIntoQuitGroup(staffid, groupid, type, false);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Fetches the evaluation options. A status other than "0", a null list or an empty list all
     * post QUERY_EVALUATIONINFO_FAIL, which shows a fixed text; a non-empty list goes to the
     * handler, which builds the popup for the current role and channel.
     */
    private void queryEvaluationInfo(String bussiness, String ruleId, String id, String grdNum, String gbId) {
        try {
            new NetInterfaceWithUI_YiWen(getContext(), new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    String status = netInterfaceStatusDataStruct.getStatus();
                    if ("0".equals(status)) {

                        ArrayList<EvaluationInfoData> data = (ArrayList<EvaluationInfoData>) netInterfaceStatusDataStruct.getObj();
                        if (data == null) {
                            mHandler.obtainMessage(QUERY_EVALUATIONINFO_FAIL).sendToTarget();
                            return;
                        }
                        if (data.size() > 0) {
                            Message message = Message.obtain();
                            message.what = QUERY_EVALUATIONINFO_SUCCESS;
                            message.obj = data;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = Message.obtain();
                            message.what = QUERY_EVALUATIONINFO_FAIL;
                            mHandler.sendMessage(message);
                        }

                    } else {
                        mHandler.obtainMessage(QUERY_EVALUATIONINFO_FAIL).sendToTarget();
                    }

                }
            }).queryEvaluationInfo(bussiness, ruleId, id, grdNum, gbId);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 统一失败消息处理，没有的话提示默认失败内容
     *
     * @param msg           消息体
     * @param failedContent 默认失败提示内容
     */
    private void showFailMessage(Message msg, String failedContent) {
        String resultMsg = (String) msg.obj;
        if (StringUtils2.isNull(resultMsg)) {
            InfoToast.getInstance().makeText(getContext(), failedContent, Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
        } else {
            InfoToast.getInstance().makeText(getContext(), resultMsg, Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Handles every message posted by the request and location callbacks on the looper mHandler
     * was built with. Several success cases hide msg.obj, the tapped view, and the fail cases
     * toast msg.obj, the server message, or a fixed text when none is sent.
     */
    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DIALOG_DISMISS:
                    // The isShowing check matters because DIALOG_DISMISS follows every location
                    // result and the dialog may already be gone.
                    if (null != mBaiduDialog && mBaiduDialog.isShowing()) {
                        mBaiduDialog.dismiss();
                    }
                    break;
                case MESSAGE_ESTIMATE_SUCESS:

                    // After a successful evaluation this account leaves the group with type "2", a
                    // toast confirms it and the input bar is hidden.
                    expertIntoQuitGroup(AccountData.getInstance().getStaffId(), groupId, "2");
                    InfoToast.getInstance().makeText(getContext(), getContext().getString(R.string.estimate_success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);

                    inputBar.setVisibility(View.GONE);

                    break;
                case MESSAGE_ESTIMATE_FAIL:

                    InfoToast.getInstance().makeText(getContext(), getContext().getString(R.string.estimate_fail), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);

                    break;

                case MESSAGE_QRYURGENTINFO_SUCESS:
                    // arg1 holds the operation code and obj the tapped view: 5 only toasts; 9, 7
                    // and 8 toast and hide the view; 10 hides it, toasts and finishes the host
                    // activity; any other code shows moreapp_operate_fail. A question reminder
                    // posts 5, a question cancellation 9.
                    View oprview = (View) msg.obj;
                    int opr_type = msg.arg1;
                    if (opr_type == 5) {
                        InfoToast.getInstance().makeText(getContext(), getContext().getString(R.string.reminder_success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    } else if (opr_type == 9) {
                        InfoToast.getInstance().makeText(getContext(), getContext().getString(R.string.cancellation_success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                        oprview.setVisibility(View.GONE);
                    } else if (opr_type == 7) {
                        InfoToast.getInstance().makeText(getContext(), getContext().getString(R.string.closed_success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                        oprview.setVisibility(View.GONE);
                    } else if (opr_type == 8) {
                        InfoToast.getInstance().makeText(getContext(), getContext().getString(R.string.reopen_success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                        oprview.setVisibility(View.GONE);
                    }
                    else if (opr_type==10){
                        oprview.setVisibility(View.GONE);
                        InfoToast.getInstance().makeText(getContext(), getContext().getString(R.string.fallback_question_success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                        ((BaseActivity)getContext()).finish();
                    }
                    else {
                        InfoToast.getInstance().makeText(getContext(), getContext().getString(R.string.moreapp_operate_fail), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    }


                    break;
                case MESSAGE_QRYURGENTINFO_FAIL:
                    // Shows the server message carried in obj.
                    String failed2 = (String) msg.obj;
                    InfoToast.getInstance().makeText(getContext(), failed2, Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    break;
                case MESSAGE_VOICE:
                    String voice_msg = (String) msg.obj;
                    mEditText.setText(voice_msg);
                    break;
                case HANDLE_QUESTION_CUI_FILE:
                    // obj is the second count from a status "21" reply; the dialog cannot be
                    // cancelled by back or by outside taps and closes only through its confirm
                    // view, which also stops the countdown.
                    countDownTime = Integer.parseInt((String) msg.obj);
                    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.cuidan_dialog_layout, null);
                    dialog_min = (TextView) inflate.findViewById(R.id.dialog_min);
                    dialog_second = (TextView) inflate.findViewById(R.id.dialog_second);
                    dialog_true = (TextView) inflate.findViewById(R.id.dialog_true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                    dialog = builder.create();
                    dialog_true.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            countDownTime = 0;
                            dialog.dismiss();
                            handler.removeCallbacks(runnable);
                        }
                    });
                    dialog.setCancelable(false);// 不能通过BACK取消掉
                    dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
                    // setContentView is called after show, once the AlertDialog has built its own
                    // window content, so the custom layout replaces it.
                    dialog.show();
                    dialog.setContentView(inflate);

                    // The countdown starts only above 1 second, its first tick after 500 ms; until
                    // then the views show the layout's text. With "90", the first tick shows 89 as
                    // "01" and "29".
                    if (countDownTime > 1) {
                        handler.postDelayed(runnable, 500);
                    }

                    break;
                case MESSAGE_REFRESH:
                    // The popup button that started the request is made unclickable, and the input
                    // bar is hidden when IMDataDB says the thread can no longer chat.
                    View refreshview = (View) msg.obj;
                    refreshview.setClickable(false);
                    refreshview.setFocusable(false);
                    if (!IMDataDB.getInstance().queryThreadStateCanChat(groupId, questionId)) {
                        inputBar.setVisibility(View.GONE);
                    }
                    break;
                case QUERY_EVALUATIONINFO_SUCCESS:
                    // Chooses what to do with the evaluation list by role and channel. An expert
                    // on question submits the picked level at once as operation "7"; an expert on
                    // shortflow only toasts, which is where doneSpInfo's success leads; an expert
                    // on findexpert evaluates through handleEstimate. An ordinary user on question
                    // goes on to the cause options dialog, on shortflow finishes through
                    // endSpInfo, and on findexpert evaluates with the option's rule score.
                    if (role_type.equals("expert")) {
                        if ("question".equals(mChannel)) {
                            final ArrayList<EvaluationInfoData> infos = (ArrayList<EvaluationInfoData>) msg.obj;

                            bottomPopupWindow = new BottomPopupWindow(getContext());
                            bottomPopupWindow.setTitleGone();
                            for (final EvaluationInfoData data : infos) {
                                // Each option becomes a popup button, enabled only when its
                                // iscanclick is "1"; its listener captures that option's data.
                                bottomPopupWindow.addButton(data.getEvaluation_msg(), new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        bottomPopupWindow.dismiss();
                                        handlequestion(questionId, "7", v, "0", "1", data.getEstimate_level());
                                    }
                                }, "1".equals(data.getIscanclick()));
                            }
                            if (bottomPopupWindow != null && !bottomPopupWindow.isShowing()) {
                                bottomPopupWindow.showAtLocation(((Activity) getContext()).findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }
                        } else if ("shortflow".equals(mChannel)) {
                            InfoToast.getInstance().makeText(getContext(), "短流程办结成功", Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                        } else if ("findexpert".equals(mChannel)) {

                            final ArrayList<EvaluationInfoData> infos = (ArrayList<EvaluationInfoData>) msg.obj;

                            bottomPopupWindow = new BottomPopupWindow(getContext());
                            bottomPopupWindow.setTitleGone();
                            for (final EvaluationInfoData data : infos) {
                                bottomPopupWindow.addButton(data.getEvaluation_msg(), new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        bottomPopupWindow.dismiss();
                                        handleEstimate(expertID, "2", data.getEstimate_level(), questionId, groupId, "");
                                    }
                                }, "1".equals(data.getIscanclick()));
                            }
                            if (bottomPopupWindow != null && !bottomPopupWindow.isShowing()) {
                                bottomPopupWindow.showAtLocation(((Activity) getContext()).findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }
                        }
                    } else if (role_type.equals("ordinary")) {
                        if ("question".equals(mChannel)) {
                            final ArrayList<EvaluationInfoData> infos = (ArrayList<EvaluationInfoData>) msg.obj;

                            bottomPopupWindow = new BottomPopupWindow(getContext());
                            bottomPopupWindow.setTitleGone();
                            for (final EvaluationInfoData data : infos) {
                                bottomPopupWindow.addButton(data.getEvaluation_msg(), new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        bottomPopupWindow.dismiss();
                                        // An empty handler_phone is replaced by "0"; the level,
                                        // score and tapped view are kept in fields for
                                        // questionForward, and the cause options are fetched for
                                        // that level.
                                        if (StringUtils2.isNull(handler_phone)) {
                                            handler_phone = "0";
                                        }
                                        estimate_level = data.getEstimate_level();
                                        rule_score = data.getRule_score();
                                        vView = v;
                                        restartGradeCauseOptions(estimate_level);//重开原因

                                    }
                                }, "1".equals(data.getIscanclick()));//1 ,可以选 0不能选
                            }
                            if (bottomPopupWindow != null && !bottomPopupWindow.isShowing()) {
                                bottomPopupWindow.showAtLocation(((Activity) getContext()).findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }
                        } else if ("shortflow".equals(mChannel)) {
                            final ArrayList<EvaluationInfoData> infos = (ArrayList<EvaluationInfoData>) msg.obj;

                            bottomPopupWindow = new BottomPopupWindow(getContext());
                            bottomPopupWindow.setTitleGone();
                            for (final EvaluationInfoData data : infos) {
                                bottomPopupWindow.addButton(data.getEvaluation_msg(), new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        bottomPopupWindow.dismiss();

                                        endSpInfo(mSid, data.getEstimate_level(), data.getRule_score(), v);
                                    }
                                }, "1".equals(data.getIscanclick()));//1 ,可以选 0不能选
                            }
                            if (bottomPopupWindow != null && !bottomPopupWindow.isShowing()) {
                                bottomPopupWindow.showAtLocation(((Activity) getContext()).findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }
                        } else if ("findexpert".equals(mChannel)) {

                            final ArrayList<EvaluationInfoData> infos = (ArrayList<EvaluationInfoData>) msg.obj;

                            bottomPopupWindow = new BottomPopupWindow(getContext());
                            bottomPopupWindow.setTitleGone();
                            for (final EvaluationInfoData data : infos) {
                                bottomPopupWindow.addButton(data.getEvaluation_msg(), new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        bottomPopupWindow.dismiss();

                                        handleEstimate(expertID, "2", data.getEstimate_level(), questionId, groupId, data.getRule_score());
                                    }
                                }, "1".equals(data.getIscanclick()));//1 ,可以选 0不能选
                            }
                            if (bottomPopupWindow != null && !bottomPopupWindow.isShowing()) {
                                bottomPopupWindow.showAtLocation(((Activity) getContext()).findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }
                        }

                    }

                    break;
                case QUERY_EVALUATIONINFO_FAIL:

                    InfoToast.getInstance().makeText(getContext(), "获取评价分数失败", Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);

                    break;
                case QUERY_RESTARTGRADECAUSEOPTIONS_SUCCESS:
                    // Non-empty cause option list from restartGradeCauseOptions; questionForward
                    // builds the final evaluation dialog from it.
                    ArrayList<EvaluationInfoData> infos = (ArrayList<EvaluationInfoData>) msg.obj;
                    questionForward(infos);
                    break;
                case QUERY_RESTARTGRADECAUSEOPTIONS_FAIL:
                    // restartGradeCauseOptions posts this without obj, so the evaluationinfo_fail
                    // text is what appears.
                    String msg1 = (String) msg.obj;
                    if (StringUtils2.isNull(msg1))
                        InfoToast.getInstance().makeText(getContext(), getContext().getString(R.string.evaluationinfo_fail), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    else
                        InfoToast.getInstance().makeText(getContext(), msg1, Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    break;
                case TIWENBAN_MESSAGE_QRYURGENTINFO_SUCESS:

                    // Posted by the ten-argument handlequestion right after its MESSAGE_REFRESH.
                    // Codes 9 and 7 hide the whole input bar rather than the tapped view, and 8
                    // hides the view; questionForward's submit sends 7, so a finished evaluation
                    // ends with closed_success and no input bar.
                    View oprview1 = (View) msg.obj;
                    int opr_type1 = msg.arg1;
                    if (opr_type1 == 5) {
                        InfoToast.getInstance().makeText(getContext(), getContext().getString(R.string.reminder_success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    } else if (opr_type1 == 9) {
                        InfoToast.getInstance().makeText(getContext(), getContext().getString(R.string.cancellation_success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                        inputBar.setVisibility(View.GONE);
                    } else if (opr_type1 == 7) {
                        InfoToast.getInstance().makeText(getContext(), getContext().getString(R.string.closed_success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                        inputBar.setVisibility(View.GONE);
                    } else if (opr_type1 == 8) {
                        oprview1.setVisibility(View.GONE);
                        InfoToast.getInstance().makeText(getContext(), getContext().getString(R.string.reopen_success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    } else {
                        InfoToast.getInstance().makeText(getContext(), getContext().getString(R.string.moreapp_operate_fail), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    }


                    break;
                case TIWENB_MESSAGE_QRYURGENTINFO_FAIL:
                    String failed22 = (String) msg.obj;
                    InfoToast.getInstance().makeText(getContext(), failed22, Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    break;
                case FIND_EXPERT_CLOSED_SUCCESS:
                    InfoToast.getInstance().makeText(getContext(), getResources().getString(R.string.findexpert_closed_success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    ((View) msg.obj).setVisibility(View.GONE);
                    break;
                case FIND_EXPERT_CLOSED_FAIL:
                    String fail = (String) msg.obj;
                    InfoToast.getInstance().makeText(getContext(), fail, Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    break;
                // Success codes from queryQuestionHandlerInfo and handleShortFlow hide the tapped
                // cell; for getback and receive it was already hidden before the request.
                case CLOSED_QUESTION_SUCCESS:
                    ((View) msg.obj).setVisibility(View.GONE);
                    InfoToast.getInstance().makeText(getContext(), getResources().getString(R.string.closed_question_success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    break;
                case GETBACK_QUESTION_SUCCESS:
                    ((View) msg.obj).setVisibility(View.GONE);
                    InfoToast.getInstance().makeText(getContext(), getResources().getString(R.string.getback_question_success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);

                    break;
                case QUESTION_FAIL:
                    String failed = (String) msg.obj;
                    InfoToast.getInstance().makeText(getContext(), failed, Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);

                    break;
                case SHORTFLOW_TURNNEXT_SUCCESS:
                    // Shortflow forward success hides the tapped cell only when one was passed.
                    InfoToast.getInstance().makeText(getContext(), getResources().getString(R.string.forward_shortflow_success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    View view = (View) msg.obj;
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                    break;
                case SHORTFLOW_TURNNEXT_FAIL:
                    // Shortflow failures show the given default text when the server sends no
                    // message.
                    showFailMessage(msg, getResources().getString(R.string.forward_shortflow_fail));
                    break;
                case SHORTFLOW_FALLBACK_SUCCESS:
                    InfoToast.getInstance().makeText(getContext(), getResources().getString(R.string.fallback_shortflow_success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    ((View) msg.obj).setVisibility(View.GONE);
                    break;
                case SHORTFLOW_FALLBACK_FAIL:
                    showFailMessage(msg, getResources().getString(R.string.fallback_shortflow_fail));
                    break;
                case SHORTFLOW_GETBACK_SUCCESS:
                    InfoToast.getInstance().makeText(getContext(), getResources().getString(R.string.getback_shortflow_success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    ((View) msg.obj).setVisibility(View.GONE);
                    break;
                case SHORTFLOW_GETBACK_FAIL:
                    showFailMessage(msg, getResources().getString(R.string.getback_shortflow_fail));
                    break;
                case RECEIVE_QUESTION_SUCCESS:
                    ((View) msg.obj).setVisibility(View.GONE);
                    InfoToast.getInstance().makeText(getContext(), getResources().getString(R.string.receive_question_success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    break;
            }
        }
    }

    /**
     * Resolved choice from questionForward, "1" or "0", kept as a field so the submit listener can
     * read it; it keeps its value between dialogs.
     */
    private String solve_type = "";

    /**
     * Builds the final evaluation dialog for an ordinary user's question: a resolved or unresolved
     * choice, one icon per cause option and a text box. solve_type, option and the view fields are
     * shared with the listeners, and submit sends everything as operation "7" through the
     * ten-argument handlequestion.
     */
    private void questionForward(ArrayList<EvaluationInfoData> infos) {
        // 获得对话框布局
        View view = LayoutInflater.from(getContext()).inflate(R.layout.eask_activity_dialog_jiean, null);
        // 获得组件
        LinearLayout evaluate_three = (LinearLayout) view.findViewById(R.id.evaluate_three);
        ll_reslover = (LinearLayout) view.findViewById(R.id.ll_reslover);
        ll_unresolver = (LinearLayout) view.findViewById(R.id.ll_unresolver);
        submit = (TextView) view.findViewById(R.id.button_tijiao);
        // The resolved and unresolved rows toggle solve_type between "1" and "0"; they reach the
        // icons through fields that are assigned just below, before any tap can happen.
        ll_reslover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_resolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_on_normal));
                tv_resolver.setTextColor(getResources().getColor(R.color.blue_in));
                iv_unresolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_off_normal));
                tv_unresolver.setTextColor(getResources().getColor(R.color.grey));
                solve_type = "1";
            }
        });
        ll_unresolver.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_resolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_off_normal));
                tv_resolver.setTextColor(getResources().getColor(R.color.grey));
                iv_unresolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_on_normal));
                tv_unresolver.setTextColor(getResources().getColor(R.color.green_in));
                solve_type = "0";
            }
        });
        iv_resolver = (ImageView) view.findViewById(R.id.iv_resolver);
        tv_resolver = (TextView) view.findViewById(R.id.tv_resolver);


        iv_unresolver = (ImageView) view.findViewById(R.id.iv_unresolver);
        tv_unresolver = (TextView) view.findViewById(R.id.tv_unresolver);

        // The starting choice follows the level picked in the first popup: "5", "4" or "3"
        // preselect resolved, "2" or "1" unresolved. Any other level changes nothing, so
        // solve_type keeps its value from an earlier dialog, or "" the first time.
        if (estimate_level.equals("5") || estimate_level.equals("4") || estimate_level.equals("3")) {
            iv_resolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_on_normal));
            tv_resolver.setTextColor(getResources().getColor(R.color.green_in));
            iv_unresolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_off_normal));
            tv_unresolver.setTextColor(getResources().getColor(R.color.grey));

            solve_type = "1";
        } else if (estimate_level.equals("2") || estimate_level.equals("1")) {
            iv_resolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_off_normal));
            tv_resolver.setTextColor(getResources().getColor(R.color.grey));
            iv_unresolver.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_on_normal));
            tv_unresolver.setTextColor(getResources().getColor(R.color.green_in));

            solve_type = "0";
        }
        et_content = (EditText) view.findViewById(R.id.et_content);
        // Rebuilt for each dialog; pairs each option icon with its level so one tap can recolour
        // all of them.
        imsgelist = new ArrayList<JieAnOptionView>();
        for (int i = 0; i < infos.size(); i++) {
            data = infos.get(i);

            // Each option row is inflated into the view field and given equal weight inside
            // evaluate_three.
            this.view = LayoutInflater.from(getContext()).inflate(R.layout.eask_dialog_evaluate_option, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            this.view.setLayoutParams(params);
            iv_taidu = (ImageView) this.view.findViewById(R.id.iv_taidu);
            tv_taidu = (TextView) this.view.findViewById(R.id.tv_taidu);

            // Grey icon by level: 18 to 20 use eask_expert, 9, 12 and 15 eask_fast, 8, 11 and 14
            // eask_good, 16 and 17 eask_weak, 3 and 6 eask_slow, 2 and 5 eask_bad; any other level
            // keeps the layout's icon.
            if (data.getEstimate_level().equals("20") || data.getEstimate_level().equals("19") || data.getEstimate_level().equals("18")) {
                iv_taidu.setImageDrawable(getResources().getDrawable(R.drawable.eask_expert_grey));
            } else if (data.getEstimate_level().equals("15") || data.getEstimate_level().equals("9") || data.getEstimate_level().equals("12")) {
                iv_taidu.setImageDrawable(getResources().getDrawable(R.drawable.eask_fast_grey));
            } else if (data.getEstimate_level().equals("8") || data.getEstimate_level().equals("11") || data.getEstimate_level().equals("14")) {
                iv_taidu.setImageDrawable(getResources().getDrawable(R.drawable.eask_good_grey));
            } else if (data.getEstimate_level().equals("16") || data.getEstimate_level().equals("17")) {
                iv_taidu.setImageDrawable(getResources().getDrawable(R.drawable.eask_weak_grey));
            } else if (data.getEstimate_level().equals("3") || data.getEstimate_level().equals("6")) {
                iv_taidu.setImageDrawable(getResources().getDrawable(R.drawable.eask_slow_grey));
            } else if (data.getEstimate_level().equals("2") || data.getEstimate_level().equals("5")) {
                iv_taidu.setImageDrawable(getResources().getDrawable(R.drawable.eask_bad_grey));

            }
            // The tag packs position and level as "index_level", e.g. "2_15" for the third option
            // with level 15.
            iv_taidu.setTag(i + "_" + data.getEstimate_level());
            iv_taidu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For tag "2_15" option becomes 15; the icon at index 2 turns green using that
                    // level, and every other icon goes back to grey using its own stored level.
                    String tag = (String) v.getTag();//数字 estimate_level
                    String tag_position = tag.split("_")[0];
                    String tag_level = tag.split("_")[1];
                    option = Integer.valueOf(tag_level);
                    // 改变图片
                    for (int i = 0; i < imsgelist.size(); i++) {
                        JieAnOptionView jieAnOptionView = imsgelist.get(i);
                        ImageView imageView = (ImageView) jieAnOptionView.view;
                        String estimate_level = jieAnOptionView.level;
                        if (i == Integer.valueOf(tag_position)) {
                            if (tag_level.equals("20") || tag_level.equals("19") || tag_level.equals("18")) {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.eask_expert_green));
                            } else if (tag_level.equals("15") || tag_level.equals("9") || tag_level.equals("12")) {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.eask_fast_green));
                            } else if (tag_level.equals("8") || tag_level.equals("11") || tag_level.equals("14")) {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.eask_good_green));
                            } else if (tag_level.equals("16") || tag_level.equals("17")) {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.eask_weak_green));
                            } else if (tag_level.equals("3") || tag_level.equals("6")) {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.eask_slow_green));
                            } else if (tag_level.equals("2") || tag_level.equals("5")) {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.eask_bad_green));

                            }
                        } else {
                            if (estimate_level.equals("20") || estimate_level.equals("19") || estimate_level.equals("18")) {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.eask_expert_grey));
                            } else if (estimate_level.equals("15") || estimate_level.equals("9") || estimate_level.equals("12")) {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.eask_fast_grey));
                            } else if (estimate_level.equals("8") || estimate_level.equals("11") || estimate_level.equals("14")) {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.eask_good_grey));
                            } else if (estimate_level.equals("16") || estimate_level.equals("17")) {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.eask_weak_grey));
                            } else if (estimate_level.equals("3") || estimate_level.equals("6")) {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.eask_slow_grey));
                            } else if (estimate_level.equals("2") || estimate_level.equals("5")) {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.eask_bad_grey));

                            }
                        }

                    }
                }
            });
            tv_taidu.setText(data.getEvaluation_msg());
            JieAnOptionView jieAnOptionView = new JieAnOptionView();
            jieAnOptionView.view = iv_taidu;
            jieAnOptionView.level = (data.getEstimate_level());
            imsgelist.add(jieAnOptionView);
            evaluate_three.addView(this.view);
        }
        // 创建对话框
        final CusDialog cusDialog = new CusDialog(getContext(), R.style.CustomProgressDialog);
        // 提交评价
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit sends operation "7" with "0" and "1" for the two evaluation flags, the
                // level and score picked earlier, the trimmed text, option as a string and
                // solve_type; no field is required, so an empty text is sent as is.
                String grad_problem = et_content.getText().toString().trim();
                String op_type = String.valueOf(option);
                handlequestion(questionId, "7", vView, "0", "1", estimate_level, rule_score, grad_problem, op_type, solve_type);
                cusDialog.dismiss();
            }
        });
        // The dialog is shown only after every listener is in place.
        cusDialog.showDialog(view, 0, 0, 0, false);

    }

    private ArrayList<JieAnOptionView> imsgelist;
    /**
     * Holds the option being laid out in the loop above; the icon listeners read the level from
     * the tag, not from this field.
     */
    private EvaluationInfoData data;

    /**
     * Fetches cause options for the chosen level. A non-empty list goes to
     * QUERY_RESTARTGRADECAUSEOPTIONS_SUCCESS; an empty list or any status other than "0" posts the
     * fail code without obj.
     */
    private void restartGradeCauseOptions(final String estimate_level) {
        try {
            new NetInterfaceWithUI_YiWen(getContext(), new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {

                    String status = netInterfaceStatusDataStruct.getStatus();
                    if ("0".equals(status)) {

                        ArrayList<EvaluationInfoData> data = (ArrayList<EvaluationInfoData>) netInterfaceStatusDataStruct.getObj();
                        if (data.size() > 0) {
                            Message message = Message.obtain();
                            message.what = QUERY_RESTARTGRADECAUSEOPTIONS_SUCCESS;
                            message.obj = data;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = Message.obtain();
                            message.what = QUERY_RESTARTGRADECAUSEOPTIONS_FAIL;
                            mHandler.sendMessage(message);
                        }


                    } else {
                        mHandler.obtainMessage(QUERY_RESTARTGRADECAUSEOPTIONS_FAIL).sendToTarget();

                    }

                }
            }).restartGradeCauseOptions(estimate_level);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Completes a shortflow session with the reason. Success reuses QUERY_EVALUATIONINFO_SUCCESS
     * with no list, and failure reuses QUERY_EVALUATIONINFO_FAIL, so the user sees that case's
     * fixed text.
     */
    private void doneSpInfo(final String session_id, String reason) {

        try {
            new NetInterfaceWithUI_YiWen(getContext(), new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    String status = netInterfaceStatusDataStruct.getStatus();
                    if ("0".equals(status)) {
                        Message message = Message.obtain();
                        message.what = QUERY_EVALUATIONINFO_SUCCESS;
                        mHandler.sendMessage(message);

                    } else {
                        mHandler.obtainMessage(QUERY_EVALUATIONINFO_FAIL).sendToTarget();

                    }

                }
            }).doneSpInfo(session_id, reason);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Forwards a shortflow session without a picker; success hides the tapped cell through
     * SHORTFLOW_TURNNEXT_SUCCESS, failure goes through showFailMessage.
     */
    private void spInfoTurnNext(final String session_id, final View vView) {
        try {
            new NetInterfaceWithUI_YiWen(getContext(), new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    if ("0".equals(netInterfaceStatusDataStruct.getStatus())) {
                        Message message = Message.obtain();
                        message.obj = vView;
                        message.what = SHORTFLOW_TURNNEXT_SUCCESS;
                        mHandler.sendMessage(message);

                    } else {
                        Message message = Message.obtain();
                        message.obj = netInterfaceStatusDataStruct.getMessage();
                        message.what = SHORTFLOW_TURNNEXT_FAIL;
                        mHandler.sendMessage(message);
                    }

                }
            }).spInfoTurnNext(session_id);
        } catch (Exception e) {
            e.getStackTrace();
        }

    }


    /**
     * Ten-argument question operation, used by questionForward's submit. Whatever the status, it
     * stores the returned message id for the thread and reloads the cached state before branching.
     * On "0" it posts MESSAGE_REFRESH and then TIWENBAN_MESSAGE_QRYURGENTINFO_SUCESS, in that
     * order, so the tapped button is disabled before the result toast; obj has to be a numeric
     * string there because it is parsed into arg1.
     */
    private void handlequestion(final String question_id, final String question_operation, final View vView, String estimate_pingjia, String estimate_type, String estimate_level, String rule_score, String
            grad_problem, String op_type, final String solve_type) {


        try {
            new NetInterfaceWithUI_YiWen(getContext(), new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    String status = netInterfaceStatusDataStruct.getStatus();
                    String msgid = (String) netInterfaceStatusDataStruct.getObj();
                    IMDataDB.getInstance().updateThread(groupId, "", SIXmppThreadInfo.Type.GROUP, msgid, question_id);
                    IMThreadData threadData = ImData.getInstance().getDatas().get(groupId);
                    threadData.setState(IMDataDB.getInstance().queryThreadState(groupId, question_id));
                    if ("0".equals(status)) {
                        Message message = Message.obtain();
                        message.obj = vView;
                        message.arg1 = Integer.parseInt((String) netInterfaceStatusDataStruct.getObj());
                        message.what = MESSAGE_REFRESH;
                        mHandler.sendMessage(message);
                        Message msg = Message.obtain();
                        msg.what = TIWENBAN_MESSAGE_QRYURGENTINFO_SUCESS;
                        msg.arg1 = Integer.parseInt(question_operation);
                        msg.obj = vView;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = TIWENB_MESSAGE_QRYURGENTINFO_FAIL;
                        msg.arg1 = Integer.parseInt(question_operation);
                        msg.obj = netInterfaceStatusDataStruct.getMessage();
                        mHandler.sendMessage(msg);
                    }
                }
            }).easkhandlequestion(question_id, question_operation, estimate_pingjia, estimate_type, estimate_level, rule_score, grad_problem, op_type, solve_type);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Six-argument variant used by an expert's question evaluation popup: the same thread update
     * and message pair, but the result goes to MESSAGE_QRYURGENTINFO_SUCESS, so operation 7 toasts
     * closed_success and hides the tapped button.
     */
    private void handlequestion(final String question_id, final String question_operation, final View vView, String estimate_pingjia, String estimate_type, String estimate_level) {


        try {
            new NetInterfaceWithUI_YiWen(getContext(), new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    String status = netInterfaceStatusDataStruct.getStatus();
                    String msgid = (String) netInterfaceStatusDataStruct.getObj();
                    IMDataDB.getInstance().updateThread(groupId, "", SIXmppThreadInfo.Type.GROUP, msgid, question_id);
                    IMThreadData threadData = ImData.getInstance().getDatas().get(groupId);
                    threadData.setState(IMDataDB.getInstance().queryThreadState(groupId, question_id));
                    if ("0".equals(status)) {
                        Message message = Message.obtain();
                        message.obj = vView;
                        message.arg1 = Integer.parseInt((String) netInterfaceStatusDataStruct.getObj());

                        message.what = MESSAGE_REFRESH;
                        mHandler.sendMessage(message);
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_QRYURGENTINFO_SUCESS;
                        msg.arg1 = Integer.parseInt(question_operation);
                        msg.obj = vView;

                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_QRYURGENTINFO_FAIL;
                        msg.arg1 = Integer.parseInt(question_operation);
                        msg.obj = netInterfaceStatusDataStruct.getMessage();
                        mHandler.sendMessage(msg);
                    }
                }
            }).handlequestion(question_id, question_operation, estimate_pingjia, estimate_type, estimate_level, "");
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Four-argument variant for reminder ("5") and cancellation ("9"); operations "8" and "10"
     * hide the view before sending. The callback always dismisses the progress dialog. Status "21"
     * skips the thread update and passes obj, a second count, to the countdown dialog, while "0"
     * and other statuses post the usual success or fail code with the operation in arg1.
     */
    private void handlequestion(final String question_id, final String question_operation, String questionRspncontent, final View vView) {
        if ("8".equals(question_operation) || "10".equals(question_operation)) {
            vView.setVisibility(View.GONE);
        }
        try {
            new NetInterfaceWithUI_YiWen(getContext(), new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    mBaiduDialog.dismiss();
                    String status = netInterfaceStatusDataStruct.getStatus();
                    String msgid = (String) netInterfaceStatusDataStruct.getObj();
                    if (!"21".equals(status)) {
                        IMDataDB.getInstance().updateThread(groupId, "", SIXmppThreadInfo.Type.GROUP, msgid, question_id);
                        IMThreadData threadData = ImData.getInstance().getDatas().get(groupId);
                        threadData.setState(IMDataDB.getInstance().queryThreadState(groupId, question_id));
                    }

                    if ("0".equals(status)) {
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_QRYURGENTINFO_SUCESS;
                        msg.arg1 = Integer.parseInt(question_operation);
                        msg.obj = vView;
                        mHandler.sendMessage(msg);
                    } else if ("21".equals(status)) {
                        Message msg = Message.obtain();
                        msg.what = HANDLE_QUESTION_CUI_FILE;
                        msg.obj = netInterfaceStatusDataStruct.getObj();

                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_QRYURGENTINFO_FAIL;
                        msg.arg1 = Integer.parseInt(question_operation);
                        msg.obj = netInterfaceStatusDataStruct.getMessage();
                        mHandler.sendMessage(msg);
                    }
                }
            }).handlequestion(question_id, question_operation, questionRspncontent);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Reopen request shared by both reopen dialogs; the tapped cell is hidden first, and after the
     * thread update a success posts arg1 8, which toasts reopen_success.
     */
    private void handlequestionReBack(final String question_id, final String question_operation, String questionRspncontent, String remarks, final View vView, String estimate_pingjia) {

        if ("8".equals(question_operation) || "10".equals(question_operation)) {
            vView.setVisibility(View.GONE);
        }
        try {
            new NetInterfaceWithUI_YiWen(getContext(), new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {
                    String status = netInterfaceStatusDataStruct.getStatus();
                    String msgid = (String) netInterfaceStatusDataStruct.getObj();
                    IMDataDB.getInstance().updateThread(groupId, "", SIXmppThreadInfo.Type.GROUP, msgid, question_id);
                    IMThreadData threadData = ImData.getInstance().getDatas().get(groupId);
                    threadData.setState(IMDataDB.getInstance().queryThreadState(groupId, question_id));
                    if ("0".equals(status)) {
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_QRYURGENTINFO_SUCESS;
                        msg.arg1 = Integer.parseInt(question_operation);
                        msg.obj = vView;
                        mHandler.sendMessage(msg);

                    } else {
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_QRYURGENTINFO_FAIL;
                        msg.arg1 = Integer.parseInt(question_operation);
                        msg.obj = netInterfaceStatusDataStruct.getMessage();
                        mHandler.sendMessage(msg);
                    }


                }
            }).handlequestionReBack(question_id, question_operation, questionRspncontent, remarks, estimate_pingjia);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    /**
     * Fallback request from questionFallBack: operation "10" hides the cell at once, and a success
     * posts arg1 10, which also finishes the host activity.
     */
    private void handlequestionTuiDan(final String question_id, final String question_operation, String questionRspncontent, final View vView, String remarks) {

        if ("8".equals(question_operation) || "10".equals(question_operation)) {
            vView.setVisibility(View.GONE);
        }
        try {

            new NetInterfaceWithUI_YiWen(getContext(), new NetIFUI.NetInterfaceListener() {
                @Override
                public void finish(NetInterfaceStatusDataStruct netInterfaceStatusDataStruct) {

                    String status = netInterfaceStatusDataStruct.getStatus();
                    String msgid = (String) netInterfaceStatusDataStruct.getObj();
                    IMDataDB.getInstance().updateThread(groupId, "", SIXmppThreadInfo.Type.GROUP, msgid, question_id);
                    IMThreadData threadData = ImData.getInstance().getDatas().get(groupId);
                    threadData.setState(IMDataDB.getInstance().queryThreadState(groupId, question_id));


                    if ("0".equals(status)) {
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_QRYURGENTINFO_SUCESS;
                        msg.arg1 = Integer.parseInt(question_operation);
                        msg.obj = vView;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_QRYURGENTINFO_FAIL;
                        msg.arg1 = Integer.parseInt(question_operation);
                        msg.obj = netInterfaceStatusDataStruct.getMessage();
                        mHandler.sendMessage(msg);
                    }


                }
            }).handlequestionTuiDan(question_id, question_operation, questionRspncontent, remarks);

        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}
