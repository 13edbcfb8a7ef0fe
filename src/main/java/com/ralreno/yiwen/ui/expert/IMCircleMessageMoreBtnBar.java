/*
 * Builds the "more" panel under a circle chat's input bar. setThread picks which action icons to
 * show, based on the chat's channel and on whether the logged-in staff member created the circle.
 * It lays the icons out in pages of up to eight, each page a four-column GridView inside a
 * ViewPager, with one dot per page. Taps lead to sending the current location, picking an image,
 * taking a photo or video, or closing the circle. The host must call setInputView, setInputBar and
 * setThread before use, because the handlers read mEditText, inputBar and iMdata. Results arrive
 * at UIHandler as messages keyed by the constants below; its cases show toasts, dismiss the
 * location dialog or hide the input bar.
 */
package com.ralreno.yiwen.ui.expert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.core.util.BaiduLocation;
import com.ralreno.core.util.Constants2;
import com.ralreno.imsdk.ImCore;
import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.imsdk.api.SIXmppThreadInfo;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.GridViewAddMegAdapter;
import com.ralreno.yiwen.adapter.MyPagerAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.EvaluationInfoData;
import com.ralreno.yiwen.bean.IMLargeClass;
import com.ralreno.yiwen.bean.SimpleBean;
import com.ralreno.yiwen.camera.AlbumAty;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.selectimage.Fc_PicConstants;
import com.ralreno.yiwen.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.utils.SystemCamera;
import com.ralreno.yiwen.widget.BottomPopupWindow;
import com.ralreno.yiwen.widget.CameraGalleryWithClearChoiceDialog;
import com.ralreno.yiwen.widget.InfoProgressDialog;
import com.ralreno.yiwen.widget.InfoToast;

import java.util.ArrayList;

public class IMCircleMessageMoreBtnBar extends FrameLayout {

    /**
     * MESSAGE_VOICE carries a String in obj, and that String replaces the whole text of mEditText.
     */
    private static final int MESSAGE_VOICE = 1000;
    private static final int DIALOG_DISMISS = 301;//取消加载
    private static final int MESSAGE_QRYURGENTINFO_SUCESS = 302;//询问是都续流，取消续流成功
    private static final int MESSAGE_QRYURGENTINFO_FAIL = 303;//续流，取消续流失败
    private static final int MESSAGE_ESTIMATE_SUCESS = 304;
    private static final int MESSAGE_ESTIMATE_FAIL = 305;
    // 输入框不可用
    private static final int MESSAGE_REFRESH = 306;

    ViewPager vPager;
    MyPagerAdapter vAdapter;
    ArrayList<View> mGridViews = new ArrayList<View>();
    /**
     * Number of grid pages, each holding up to eight action items; it is also the number of dots
     * in pointer, which onPageSelected walks.
     */
    int mPageSize;
    LinearLayout pointer;
    /**
     * Holds only the item built last, because each item is also added to its page's list as it is
     * made.
     */
    IMLargeClass imLargeClass;
    /**
     * Created for the first page; any later page replaces its list and notifies it.
     */
    GridViewAddMegAdapter gViewAdapter;

    CameraGalleryWithClearChoiceDialog mCameraDialog;
    EditText mEditText;
    IMMessageInputBarCircle inputBar;

    private IMInitData iMdata;
    private BottomPopupWindow bottomPopupWindow;

    private static final int QUERY_EVALUATIONINFO_SUCCESS = 307;//同城服务评价
    private static final int QUERY_EVALUATIONINFO_FAIL = 308;
    private static final int QUERY_RESTARTGRADECAUSEOPTIONS_SUCCESS = 309;//询问是否再次续流成功
    private static final int QUERY_RESTARTGRADECAUSEOPTIONS_FAIL = 310;
    private static final int CIRCLE_PINGJIA_SUCCESS = 311;
    private static final int CIRCLE_PINGJIA_FAIL = 312;
    private static final int APPLY_CLOUSE_SUCCESS = 313;//申请公单关闭
    private static final int APPLY_CLOUSE_FAIL = 314;
    private static final int PROJECT_CLOUSE_SUCCESS = 315;//商机关单成功
    private static final int PROJECT_CLOUSE_FAIL = 316;

    InfoProgressDialog mBaiduDialog;
    /**
     * Created when the view is constructed; the no-argument Handler binds to that thread's Looper,
     * normally the UI thread, so the callbacks that post here end up running UI work there.
     */
    public UIHandler mHandler = new UIHandler();

    public class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Each case reads msg.obj as the type its sender put there (String, View, list or
            // status struct), so a sender must match the cast used below.
            switch (msg.what) {
                case MESSAGE_VOICE:
                    String mAudioStr = (String) msg.obj;
                    mEditText.setText(mAudioStr);
                    break;

                case DIALOG_DISMISS:
                    if (mBaiduDialog != null && mBaiduDialog.isShowing()) {
                        mBaiduDialog.dismiss();
                    }
                    break;
                case MESSAGE_QRYURGENTINFO_FAIL:
                    // arg1 carries the operation type: 5 is continuing the flow and 9 is
                    // cancelling it. The "question" channel gets the generic failure string for
                    // both, and any other type gets the operate-fail string.
                    String failMsg = (String) msg.obj;
                    int type_fail = msg.arg1;
                    if (type_fail == 5) {//续流
                        if ("question".equals(iMdata.mChannel)) {
                            InfoToast.makeText(getContext(), getContext().getString(R.string.fail),
                                    Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                        } else {
                            InfoToast.makeText(getContext(), getContext().getString(R.string.reminder_shortflow_fail),
                                    Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                        }
                    } else if (type_fail == 9) {//取消续流
                        if ("question".equals(iMdata.mChannel)) {
                            InfoToast.makeText(getContext(), getContext().getString(R.string.fail),
                                    Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                        } else {
                            InfoToast.makeText(getContext(), getContext().
                                    getString(R.string.cancellation_shortflow_fail),
                                    Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                        }
                    } else {
                        InfoToast.makeText(getContext(), getContext().getString(R.string.moreapp_operate_fail),
                                Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    }

                    break;
                case MESSAGE_QRYURGENTINFO_SUCESS:
                    // obj is the button that started the operation. Only type 8 uses it, and hides
                    // it on success.
                    View btn = (View) msg.obj;

                    int type = msg.arg1;
                    // Types 9 and 7 also hide the input bar, because the conversation is ended or
                    // closed. Any type other than 5, 7, 8 or 9 falls back to the operate-fail
                    // string even on this success path.
                    if (type == 5) {//续流
                        InfoToast.makeText(getContext(), getContext().getString(R.string.reminder_success),
                                Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    } else if (type == 9) {//取消续流
                        inputBar.setVisibility(View.GONE);
                        InfoToast.makeText(getContext(), getContext().getString(R.string.cancellation_success),
                                Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    } else if (type == 7) {//手动调单
                        inputBar.setVisibility(View.GONE);
                        InfoToast.makeText(getContext(), getContext().getString(R.string.closed_success),
                                Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    } else if (type == 8) {//续调单
                        btn.setVisibility(View.GONE);
                        InfoToast.makeText(getContext(), getContext().getString(R.string.reopen_success),
                                Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    } else {
                        InfoToast.makeText(getContext(), getContext().getString(R.string.moreapp_operate_fail),
                                Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    }
                    break;

                // A successful estimate hides the input bar as well as showing the toast.
                case MESSAGE_ESTIMATE_SUCESS:
                    InfoToast.makeText(getContext(), getContext().getString(R.string.estimate_success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    inputBar.setVisibility(View.GONE);
                    break;
                case MESSAGE_ESTIMATE_FAIL:
                    InfoToast.makeText(getContext(), getContext().getString(R.string.estimate_fail), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    break;
                case MESSAGE_REFRESH:
                    // 设置按钮不可点击，会话不可聊天时隐藏输入框
                    View btn0 = (View) msg.obj;
                    btn0.setClickable(false);
                    btn0.setFocusable(false);
                    // Asks the local IM database whether the thread given by mOnconId and
                    // questionId can still chat. The input bar is hidden only when it cannot, and
                    // nothing here shows it again.
                    boolean state = IMDataDB.getInstance().queryThreadStateCanChat(iMdata.mOnconId, iMdata.questionId);
                    if (!state) {
                        inputBar.setVisibility(View.GONE);
                    }
                    break;
                case QUERY_EVALUATIONINFO_SUCCESS:
                    // Evaluation options are used only in the circle channel. Each option becomes
                    // one popup button, and true is passed as addButton's third argument only when
                    // iscanclick is "1". Tapping any button dismisses the popup.
                    if ("circle".equals(iMdata.mChannel)) {
                    ArrayList<EvaluationInfoData> estimateDatas = (ArrayList) msg.obj;
                    bottomPopupWindow = new BottomPopupWindow(getContext());
                    bottomPopupWindow.setTitleGone();
                    for (final EvaluationInfoData data : estimateDatas) {
                        bottomPopupWindow.addButton(data.getEvaluation_msg(), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bottomPopupWindow.dismiss();
                                data.getEstimate_level();
                            }
                        }, "1".equals(data.getIscanclick()));
                    }

                    if (bottomPopupWindow != null && !bottomPopupWindow.isShowing()) {
                        // Anchors to the activity's R.id.root view, so the host layout must
                        // contain that id and the context must be an Activity.
                        bottomPopupWindow.showAtLocation(((Activity) getContext()).findViewById(R.id.root),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    }
                    break;
                case QUERY_RESTARTGRADECAUSEOPTIONS_FAIL:
                    String msgString1 = (String) msg.obj;
                    // Uses the evaluation-failure string when obj is empty according to
                    // StringUtils2.isNull; otherwise it shows obj itself.
                    InfoToast.makeText(getContext(), StringUtils2.isNull(msgString1) ? getContext().getString(R.string.evaluationinfo_fail)
                            : msgString1, Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                    break;

                //  同城服务评价
                case CIRCLE_PINGJIA_SUCCESS:
                    // Hides the input bar after a successful evaluation, so the conversation can't
                    // continue from this screen.
                    Toast.makeText(getContext(), "评价成功", Toast.LENGTH_SHORT).show();
                    inputBar.setVisibility(View.GONE);


                    break;
                case CIRCLE_PINGJIA_FAIL:
                    String failString = (String) msg.obj;
                    Toast.makeText(getContext(), StringUtils2.isNull(failString) ? getContext().getString(R.string.evaluationinfo_fail) :
                            failString, Toast.LENGTH_SHORT).show();
                    break;

                case APPLY_CLOUSE_SUCCESS:
                    Toast.makeText(getContext(), "办结成功", Toast.LENGTH_SHORT).show();

                    break;

                case APPLY_CLOUSE_FAIL:
                    // When obj is present, its text is shown; when it is null, the apply-closed
                    // failure string is used.
                    Toast.makeText(getContext(), msg.obj == null ? getResources().getString(R.string.apply_closed_fail) : msg.obj.toString(), Toast.LENGTH_SHORT).show();

                    break;
                case PROJECT_CLOUSE_SUCCESS:
                    NetInterfaceStatusDataStruct nistatus = (NetInterfaceStatusDataStruct) msg.obj;
                    // Status and message default to "" so that a null struct or null fields can't
                    // throw at equals. A toast appears only when status is "0"; for example,
                    // status "1" shows nothing.
                    String status = "";
                    if (nistatus != null && nistatus.getStatus() != null) {
                        status = nistatus.getStatus();
                    }
                    String message3 = "";
                    if (nistatus != null && nistatus.getMessage() != null) {
                        message3 = nistatus.getMessage();
                    }
                    if (status.equals("0")) {
                        Toast.makeText(getContext(),message3, Toast.LENGTH_SHORT).show();
                    }


                    break;

                case PROJECT_CLOUSE_FAIL:
                    // Any failure here shows the same fixed network-error text; the message
                    // payload is ignored.
                    Toast.makeText(getContext(), "网路异常，请稍后重试", Toast.LENGTH_SHORT).show();

                    break;

            }
        }
    }

    private BaiduLocation.BaiduLocationLister mBaiduLocationLister =
            new BaiduLocation.BaiduLocationLister() {
                @Override
                public void baiduLocFinish(String lati, String lngi, String loc, String site) {
                    // A non-empty latitude counts as a fix. The listener is then stopped before
                    // the message is built and sent.
                    if (lati != null && lati.length() > 0) {
                        BaiduLocation.getInstance().stopLocationListener();
                        SIXmppMessage msg = null;
                        // A real question id (non-empty and not "-999") sends a question-tagged
                        // location message of type "6". Otherwise a plain group location message
                        // is sent to the same chat.
                        if (!TextUtils.isEmpty(iMdata.questionId) && !"-999".equals(iMdata.questionId)) {
                            msg = ImCore.getInstance().getGroupChatManager().createChat(iMdata.mOnconId).
                                    sendQuestionLocMessage(iMdata.questionId, "6", site, lngi, lati, loc, SIXmppThreadInfo.Type.GROUP);
                        } else {
                            msg = ImCore.getInstance().getGroupChatManager().createChat(iMdata.mOnconId).
                                    sendLocMessage(site, lngi, lati, loc, SIXmppThreadInfo.Type.GROUP);
                        }
                        // The message is handed to whichever of the two chat list activities hosts
                        // this bar; any other host does nothing with it.
                        if (getContext() instanceof IMGroupMessageListActivity) {
                            ((IMGroupMessageListActivity) getContext()).sendMsg(msg);
                        } else if (getContext() instanceof IMGroupCircleMessageListActivity) {
                            ((IMGroupCircleMessageListActivity) getContext()).sendMsg(msg);
                        }
                    } else {
                        ((BaseActivity) getContext()).toastToMessage(R.string.im_loc_error);
                    }
                    // Posted in both branches, so the "locating" dialog opened by the location
                    // item is closed on the handler's thread.
                    mHandler.sendEmptyMessage(DIALOG_DISMISS);
                }
            };


    public IMCircleMessageMoreBtnBar(Context context) {
        super(context);
        init();
    }

    public IMCircleMessageMoreBtnBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IMCircleMessageMoreBtnBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates the panel layout into this FrameLayout and keeps the pager and dot container for
     * setThread. The camera dialog casts getContext() to BaseActivity, so this view must be
     * created inside a BaseActivity or construction throws ClassCastException.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.app_im_message_morebtnbar, this);
        vPager = (ViewPager) findViewById(R.id.vPager);
        pointer = (LinearLayout) findViewById(R.id.vPager_pointer);
        mBaiduDialog = new InfoProgressDialog(getContext());
        mCameraDialog = new CameraGalleryWithClearChoiceDialog((BaseActivity) getContext());
    }

    public void setInputView(EditText input) {
        mEditText = input;
    }

    /**
     * inputBar is hidden by several handler cases, and its faceBar is used by the face item, so
     * this must be set before those run.
     */
    public void setInputBar(IMMessageInputBarCircle inputBar) {
        this.inputBar = inputBar;
    }

    /**
     * Stores the chat data, then builds the item arrays, splits them into pages of eight, creates
     * one GridView and one dot per page, and binds the pages to the pager. iMdata and its mChannel
     * must be non-null, because mChannel is read first.
     */
    public void setThread(IMInitData iMdata) {
        this.iMdata = iMdata;

        Integer[] ImageId = new Integer[]{};
        Integer[] TextviewId = new Integer[]{};
        // Only the circle channel gets items. Any other channel leaves both arrays empty, which
        // gives zero pages and an empty pager.
        if ("circle".equals(this.iMdata.mChannel)) {
            // The circle's creator (creator_id equal to the logged-in staff id) also gets the
            // close item, whose drawable id makes a tap call closeCircle.
            if (this.iMdata != null && this.iMdata.creator_id.equals(AccountData.getInstance().getStaffId())) {
                ImageId = new Integer[]{R.drawable.btn_im_cameraimage,
                        R.drawable.camera_icon,
                        R.drawable.btn_im_location,
                        R.drawable.btn_im_closed};
                TextviewId = new Integer[]{R.string.im_cameraimage,
                        R.string.camera,
                        R.string.location,
                        R.string.dissolution};
            } else {
                ImageId = new Integer[]{R.drawable.btn_im_cameraimage,
                        R.drawable.camera_icon,
                        R.drawable.btn_im_location};
                TextviewId = new Integer[]{R.string.im_cameraimage,
                        R.string.camera,
                        R.string.location};
            }
        }
        //计算个数
        mPageSize = ImageId.length / 8 + (ImageId.length % 8 > 0 ? 1 : 0);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lParams.leftMargin = 13;
        for (int i = 0; i < mPageSize; i++) {
            // Each page holds 8 items except a final partial page. With 4 items, page 0 tests 8 >
            // 4 and takes 4 % 8 = 4. With 16 items, page 1 tests 16 > 16, which is false, so it
            // takes 8 rather than 16 % 8 = 0.
            int counter = (i + 1) * 8 > ImageId.length ? ImageId.length % 8 : 8;

            ArrayList<IMLargeClass> lclsList = new ArrayList<IMLargeClass>();
            for (int j = 0; j < counter; j++) {
                imLargeClass = new IMLargeClass();
                // ImageId and TextviewId are indexed together, so the two arrays must keep the
                // same length and order.
                imLargeClass.setImageResourceId(ImageId[i * 8 + j]);
                imLargeClass.setTextViewResourceId(TextviewId[i * 8 + j]);

                lclsList.add(imLargeClass);
            }
            GridView gv = new GridView(getContext());
            if (gViewAdapter == null) {
                gViewAdapter = new GridViewAddMegAdapter(getContext(), lclsList);
                gv.setAdapter(gViewAdapter);
            } else {
                gViewAdapter.setIMLargeClass(lclsList);
                gViewAdapter.notifyDataSetChanged();
            }
            // Every page shares one click listener, which works out the action from the item id
            // rather than from the page or position.
            gv.setOnItemClickListener(mMoreFuncOnItemClickListener);
            //设置每个GridView属性
            gv.setCacheColorHint(0);//解决拖动时，页面会变成黑色的现象
            gv.setSelector(new ColorDrawable(0));//item被选中时背景透明
            gv.setNumColumns(4);//设置列
            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gv.setVerticalSpacing(5);//行间距
            gv.setVerticalFadingEdgeEnabled(false);//去掉拖动时GridView上方出现的灰色阴影
            mGridViews.add(gv);

            // One dot per page. Page 0 starts with the selected image, matching setCurrentItem(0)
            // below.
            ImageView iv = new ImageView(getContext());
            iv.setLayoutParams(new LinearLayout.LayoutParams(4, 4));

            if (i == 0) {
                iv.setLayoutParams(lParams);
                iv.setImageResource(R.drawable.ic_view_page_pointer_s);
            } else {
                iv.setLayoutParams(lParams);
                iv.setImageResource(R.drawable.ic_view_page_pointer_n);
            }
            pointer.addView(iv);
        }
        // The pager adapter is created once and then reused on later calls. mGridViews and pointer
        // are never cleared here, so pages and dots from an earlier call stay in place.
        if (vAdapter == null) {
            vAdapter = new MyPagerAdapter(mGridViews);
            vPager.setAdapter(vAdapter);
        } else {
            vAdapter.setListViews(mGridViews);
            vAdapter.notifyDataSetChanged();
        }
        vPager.setCurrentItem(0);
        vPager.setOnPageChangeListener(mOnPageChangeListener);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Repaints every dot so that only the one at position shows the selected image. This
            // relies on pointer having one ImageView child for each index below mPageSize.
            for (int i = 0; i < mPageSize; i++) {
                if (position == i) {
                    ((ImageView) pointer.getChildAt(i)).setImageResource(R.drawable.ic_view_page_pointer_s);
                } else {
                    ((ImageView) pointer.getChildAt(i)).setImageResource(R.drawable.ic_view_page_pointer_n);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private AdapterView.OnItemClickListener mMoreFuncOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Compares the item id with drawable resource ids, so a tap matches a case only when
            // the adapter's item id equals that item's image resource id.
            switch ((int) id) {
                // Replaces this panel with the input bar's face panel and refreshes that panel.
                case R.drawable.btn_im_face:
                    inputBar.faceBar.setVisibility(VISIBLE);
                    IMCircleMessageMoreBtnBar.this.setVisibility(View.GONE);
                    inputBar.faceBar.refresh();
                    break;
                case R.drawable.btn_im_location:
                    //定位
                    mBaiduDialog.setMessage(getContext().getString(R.string.locing));
                    mBaiduDialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BaiduLocation.getInstance().startLocationListener(null, mBaiduLocationLister);
                        }
                    }).start();

                    break;
                case R.drawable.btn_im_cameraimage:
                    // Clears the static selection state in Fc_PicConstants first, so picks from an
                    // earlier use don't carry over. The extras ask for a single picture, and the
                    // result comes back to the host activity under
                    // Constants2.ActivitytoMorePicActivity.
                    Fc_PicConstants.fc_selected_Pic_List.clear();
                    Fc_PicConstants.selectlist.clear();
                    Fc_PicConstants.et_content = "";
                    Intent intent = new Intent(getContext(), FriendCicleSelectImageActivity.class);
                    intent.putExtra("need_select", 1);
                    intent.putExtra("show_limit_num", "1");
                    intent.putExtra("channel", "btn_im_image");
                    ((Activity) getContext()).startActivityForResult(intent, Constants2.ActivitytoMorePicActivity);
                    break;
                case R.drawable.camera_icon:
                    // Builds a new two-button popup on each tap. The photo button calls
                    // SystemCamera.takePicture with request code 1; the video button opens
                    // AlbumAty for a result under Constants2.ActivitytoCameraActivity.
                    bottomPopupWindow = new BottomPopupWindow(getContext());
                    bottomPopupWindow.setTitleGone();
                    bottomPopupWindow.addButton(R.string.dialog_image, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomPopupWindow.dismiss();
                            SystemCamera.takePicture((Activity) getContext(), 1);
                        }
                    }, false);
                    bottomPopupWindow.addButton(R.string.dialog_video, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomPopupWindow.dismiss();
                            Intent ayuIntent = new Intent(getContext(), AlbumAty.class);
                            ((Activity) getContext()).startActivityForResult(ayuIntent, Constants2.ActivitytoCameraActivity);//跳转自定义相册
                        }
                    }, false);
                    if (bottomPopupWindow != null && !bottomPopupWindow.isShowing()) {
                        bottomPopupWindow.showAtLocation(((Activity) getContext()).findViewById(R.id.root),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    break;
                case R.drawable.btn_im_closed:
                    // Uses the circle id that setThread stored in iMdata.
                    closeCircle(iMdata.circle_id);
                    break;
            }
        }
    };

    /**
     * Puts the session token, staff id and circle id into a JSON object and AES-encrypts it with
     * Api.AESContactPassword. The result is wrapped in an envelope with easkEncryptType "2" and
     * the cipher text under easkEncryptData, then posted to Api.Close_Circle.
     */
    public void closeCircle(final String circle_id) {
        RequestParams params = new RequestParams();
        //拼装json数据
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", AccountData.getInstance().getSessionId());
        jsonObject.put("staff_id", AccountData.getInstance().getStaffId());
        jsonObject.put("circle_id", circle_id);
        String jsonStr = jsonObject.toString();
        //加密
        String easkEncryptData = AESEncrypt.encrypt(jsonStr, Api.AESContactPassword);
        String easkEncryptType = "2";
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("easkEncryptType", easkEncryptType);
        jsonObject1.put("easkEncryptData", easkEncryptData);
        params.applicationJson(jsonObject1);
        HttpRequest.post(Api.Close_Circle, params, new BaseHttpRequestCallback<SimpleBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(SimpleBean object) {
                super.onSuccess(object);
                // A STATUS other than "0" shows the server's DESC. A "0" status causes no UI
                // change here, and onFailure only passes on to the base callback.
                if (object != null && !object.getSTATUS().equals("0")) {

                    InfoToast.makeText(getContext(), object.getDESC(), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }
        });
    }

}
