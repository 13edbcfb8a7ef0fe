/*
 * Shows a form where the user picks a question category and enters a reason, then submits either a
 * close of the question or a transfer to experts, depending on the "tag" extra. onCreate copies
 * intent extras into fields and sets up the category list, then fetches category data on a worker
 * thread. The result reaches UIHandler, which calls setData on the main thread. A category can
 * come from three places: tapping a common item, the drop-down filter through onFilterDone, or the
 * QuestionClassifyActivity result. Each of them writes label_id, which submission requires.
 * Network callbacks post message codes to UIHandler, which toasts and usually finishes.
 */
package com.ralreno.yiwen.ui.expert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralreno.core.util.Constants2;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.adapter.MyAdapter;
import com.ralreno.yiwen.base.BaseActivity;
import com.ralreno.yiwen.bean.QuestionBanjieAdviseResult;
import com.ralreno.yiwen.bean.expert.CommonClassifyBean;
import com.ralreno.yiwen.net.NetIFUI;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterfaceWithUI_YiWen;
import com.ralreno.yiwen.net.NetInterface_YiWen;
import com.ralreno.yiwen.ui.expert.dropview.ClassifyListBean.ListBean;
import com.ralreno.yiwen.ui.expert.dropview.ClassifyListBean.ListBeanX;
import com.ralreno.yiwen.ui.expert.dropview.ClassifyListBean.ResultBean;
import com.ralreno.yiwen.ui.expert.dropview.DropDownMenu;
import com.ralreno.yiwen.ui.expert.dropview.DropMenuAdapter;
import com.ralreno.yiwen.ui.expert.dropview.FilterUrl;
import com.ralreno.yiwen.ui.expert.dropview.OnFilterDoneListener;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.RecyclerViewSpacesItemDecoration;
import com.ralreno.yiwen.utils.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 用户关闭意见添加界面
 */
public class QuestionCloseSuggestionActivity extends BaseActivity implements OnFilterDoneListener {

    /**
     * Created during construction, so it is bound to that thread's looper. getDatasOnline and
     * every network callback post here so that view changes run on that thread.
     */
    private UIHandler mUIHandler = new UIHandler(this);
    /**
     * Message codes read by UIHandler. They must stay distinct, because a switch with duplicate
     * case constants does not compile.
     */
    private final int GET_INFO_SUSSESS = 1;
    private final int GET_INFO_FAILED = 2;
    private final static int HANDLE_QUESTION_ZHUANPAI_SUCCESS = 9;
    private static final int RECEIVE_QUESTION_OPERATION_FIRST_FAIL = 8;

    private static final int RECEIVE_QUESTION_OPERATION_FIRST_SUCCESS = 7;
    /**
     * Container of the reason field, made visible again 300 ms after a drop-down pick.
     */
    @BindView(R.id.submit_advise_rl)
    RelativeLayout submit_advise_rl;
    @BindView(R.id.submit_advise)
    EditText submit_advise;//关闭意见
    @BindView(R.id.dropDownMenu)
    DropDownMenu dropDownMenu;
    @BindView(R.id.classify_recyclerview)
    RecyclerView classify_recyclerview;//常见问题分类
    /**
     * Shows the chosen category path joined with "-"; tapping it opens QuestionClassifyActivity.
     */
    @BindView(R.id.tv_select_type)
    TextView tv_select_type;
    private final int HANDLE_QUESTION_SUCCESS = 1014;
    private final int HANDLE_QUESTION_FAIL = 1015;
    /**
     * Compared with the action type carried by a HANDLE_QUESTION_SUCCESS message to tell a
     * completed close from other operations.
     */
    private final String CLOSED_QUESTION_OPERATION = "6";
    /**
     * Flipped on each onFilterDone and passed to dropDownMenu.show.
     */
    boolean isShow = false;
    MyAdapter classifyAdapter;
    /**
     * Backs classifyAdapter; it is replaced by the server's common categories when they are
     * present.
     */
    List<CommonClassifyBean> classifyBeanList = new ArrayList<>();
    /**
     * Static, so one list is shared by every instance of this screen. getDatasOnline replaces it
     * and DropMenuAdapter reads it.
     */
    public static List<ResultBean> result_data = new ArrayList<>();//筛选框分类数据
    List<CommonClassifyBean> detailBeanList = new ArrayList<>();//服务端给的具体问题分类
    /**
     * Null until the fetch succeeds; it is handed whole to QuestionClassifyActivity.
     */
    QuestionBanjieAdviseResult re_data;

    /**
     * getStringExtra yields null when the extra is absent, and "".equals(null) is false, so a
     * missing extra takes the same submit branch as a non-empty value.
     */
    private String is_rational = "";
    private String tag;//区分办结
    /**
     * Comma-wrapped id path built in onFilterDone, e.g. ",3,7,", matched against each common
     * item's node_id_path.
     */
    String selectId;//分类id
    private String selectFirstId = "";
    private String question_id = "";
    private String oprate_type = "";
    private String cr_no = "";
    private String province;
    String content = "";
    /**
     * Category id sent with every submission; submit stops with a toast while it is null or empty.
     */
    private String label_id = "";
    /**
     * "1" to "4" choose which expert and department arguments the transfer sends.
     */
    private String selectMemberType = "";
    private String dep_pro = "";


    private String city_id = "";
    private String pro_dep = "";
    /**
     * The transfer is sent only when this holds at least one id; the first id is used as the
     * single expert for member types 1 to 4.
     */
    private ArrayList<String> expertIds;
    String parentId;
    String parentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_close_suggestion);
        // Must follow setContentView so the bound views exist before setValue configures
        // classify_recyclerview.
        ButterKnife.bind(this);

        //接受上个页面的值
        setValue();
        // Hidden again by either GET_INFO_SUSSESS or GET_INFO_FAILED in UIHandler.
        showProgressDialog();

        // The category query runs synchronously, so it is kept off the UI thread; its results come
        // back through mUIHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getDatasOnline();

            }
        }).start();
    }

    /**
     * Copies the launch extras into fields, then wires the common-category list with its click
     * handler, spacing and layout manager.
     */
    private void setValue() {

        Intent intent = getIntent();
        is_rational = intent.getStringExtra("is_rational");//跳转
        question_id = intent.getStringExtra("question_id");//跳转
        oprate_type = intent.getStringExtra("oprate_type");//跳转
        cr_no = intent.getStringExtra("cr_no");//跳转
        tag = intent.getStringExtra("tag");//区分接口调用

        selectMemberType = intent.getStringExtra("selectMemberType");
        dep_pro = intent.getStringExtra("dep_pro");

        city_id = intent.getStringExtra("city_id");
        pro_dep = intent.getStringExtra("pro_dep");
        expertIds = intent.getStringArrayListExtra("expertIds");
        province = intent.getStringExtra("province");
        parentId = intent.getStringExtra("parentId");
        parentType = intent.getStringExtra("parentType");


        //初始化常见问题
        classifyAdapter = new MyAdapter(QuestionCloseSuggestionActivity.this, classifyBeanList);
        // A tap marks the item selected, takes its id as label_id and rebuilds the label from
        // node_path without its first part. For ",A,B", split gives ["", "A", "B"], the loop
        // builds "-A-B" and substring(1) leaves "A-B". node_path needs at least one part after the
        // first, or substring(1) runs on an empty string and throws.
        classifyAdapter.setOnItemClickListener(new MyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, CommonClassifyBean data, int position) {
                data.setSelect(true);
                label_id = data.getId();

                String commonAction = data.getNode_path();
                List<String> actionList = Arrays.asList(commonAction.split(","));
                String actionStr = "";
                for (int i = 1; i < actionList.size(); i++) {
                    actionStr += "-" + actionList.get(i);
                }
                actionStr = actionStr.substring(1);
                tv_select_type.setText(actionStr);
                classifyAdapter.notifyDataSetChanged();

            }
        });

        // One column, so the grid lays items out as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(QuestionCloseSuggestionActivity.this, 1);


        // Spacing values passed to RecyclerViewSpacesItemDecoration by key.
        HashMap<String, Integer> map = new HashMap<>();
        map.put("top_decoration", 10);//top间距
        map.put("bottom_decoration", 5);//bottom间间距
        map.put("left_decoration", 10);//left间间距
        map.put("right_decoration", 10);//right间间距
        classify_recyclerview.addItemDecoration(new RecyclerViewSpacesItemDecoration(map));

        classify_recyclerview.setLayoutManager(gridLayoutManager);
        classify_recyclerview.setAdapter(classifyAdapter);

    }


    /**
     * Runs on the worker thread started in onCreate. A status of "0" means success: the response
     * fields are stored, then GET_INFO_SUSSESS is posted so setData binds them on the handler's
     * thread. Any other status posts the server message with GET_INFO_FAILED.
     */
    private void getDatasOnline() {

        NetInterface_YiWen yiwen = new NetInterface_YiWen(QuestionCloseSuggestionActivity.this);

        NetInterfaceStatusDataStruct reData = yiwen.queryquestionClassify(question_id);

        if ("0".equals(reData.getStatus())) {

            // On status "0" the payload is taken to be a QuestionBanjieAdviseResult.
            re_data = (QuestionBanjieAdviseResult) reData.getObj();
            // Assigned whether or not it is null, while the two lists below keep their earlier
            // contents when the server leaves them null.
            result_data = re_data.data;
            if (re_data.detailDatas != null) {

                detailBeanList = re_data.detailDatas;

            }
            if (re_data.commonDatas != null) {
                classifyBeanList = re_data.commonDatas;
            }

            Message message = Message.obtain();
            message.what = GET_INFO_SUSSESS;
            mUIHandler.sendMessage(message);

        } else {
            Message message = Message.obtain();
            // Shown by GET_INFO_FAILED, which then closes the screen.
            message.obj = reData.getMessage();
            message.what = GET_INFO_FAILED;
            mUIHandler.sendMessage(message);
        }
    }


    @Override
    public void onFilterDone(Object o, int position) {

        if (o instanceof ListBeanX) {
            ListBeanX listBeanX = (ListBeanX) o;
            Log.i(TAG, "onFilterDone: " + listBeanX.toString());

            label_id = listBeanX.getId();


        }
        if (o instanceof ListBean) {
            ListBean listBean = (ListBean) o;
            label_id = listBean.getId();
            Log.i(TAG, "onFilterDone: " + listBean.toString());

        }

        if (o instanceof ResultBean) {
            ResultBean resultBean = (ResultBean) o;
            label_id = resultBean.getId();
            Log.i(TAG, "onFilterDone: " + resultBean.toString());


        }
        // Second- and third-level names chosen in the drop-down, held by the FilterUrl singleton.
        String doubleListLeft = FilterUrl.instance().doubleListLeft;
        String doubleListRight = FilterUrl.instance().doubleListRight;


        String firstStr = "";

        // A position of -1 means no first-level entry, so the label starts empty and the
        // first-level id keeps its earlier value.
        if (position != -1) {
            // Two adapters are built only to read the title and id for this position.
            firstStr = new DropMenuAdapter(this, result_data, this).getMenuTitle(position);
            selectFirstId = new DropMenuAdapter(this, result_data, this).getMenuId(position);
            LogUtils.e("onFilterDone", " title :" + firstStr + ",firstId:" + selectFirstId);
        } else {
            firstStr = "";
        }

        // With first "A", left "B" and right empty, the label is "A-B". An empty left name gives
        // just "A", whatever the right name holds.
        if (TextUtils.isEmpty(doubleListLeft)) {
            tv_select_type.setText(firstStr);


        } else if (TextUtils.isEmpty(doubleListRight)) {
            tv_select_type.setText(firstStr + "-" + doubleListLeft);


        } else {
            tv_select_type.setText(firstStr + "-" + doubleListLeft + "-" + doubleListRight);

        }

        // With selectFirstId "3", left id "7" and right id empty, selectId is ",3,7,". An empty
        // left id gives ",3," even if a right id is set.
        String selectLeftId = FilterUrl.instance().selectLeftId;//二级列表
        String selectRightId = FilterUrl.instance().selectRightId;//三级列表
        if (TextUtils.isEmpty(selectLeftId)) {

            selectId = "," + selectFirstId + ",";
        } else if (TextUtils.isEmpty(selectRightId)) {

            selectId = "," + selectFirstId + "," + selectLeftId + ",";
        } else {

            selectId = "," + selectFirstId + "," + selectLeftId + "," + selectRightId + ",";

        }
        LogUtils.e(TAG, "selectId: " + selectId);

        isShow = !isShow;
        dropDownMenu.show(isShow);
        // The delay lets the menu's show call take effect before the menu is hidden and the list
        // and reason field return. Each common item is then marked selected only if its
        // node_id_path equals selectId.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                classify_recyclerview.setVisibility(View.VISIBLE);
                dropDownMenu.setVisibility(View.INVISIBLE);
                submit_advise_rl.setVisibility(View.VISIBLE);
                for (int i = 0; i < classifyBeanList.size(); i++) {
                    CommonClassifyBean data = classifyBeanList.get(i);
                    if (data.getNode_id_path().equals(selectId)) {
                        data.setSelect(true);
                        classifyAdapter.notifyDataSetChanged();
                    } else {
                        data.setSelect(false);
                        classifyAdapter.notifyDataSetChanged();

                    }
                }
            }
        }, 300);


    }

    /**
     * Runs in UIHandler after a successful fetch. It binds the common list and preselects a
     * category from the first detail entry when one exists. It installs the drop-down adapter
     * last, so the menu has no adapter before the data arrives.
     */
    private void setData() {

        classifyAdapter.setList(classifyBeanList);
        classifyAdapter.notifyDataSetChanged();

        // The first detail entry supplies label_id and the label. A node_path of ",A,B" splits
        // into three parts, giving the text "A-B" and actionId ",A,B,". Four parts give three
        // levels. Any other count leaves the text unchanged and actionId empty.
        if (detailBeanList != null && detailBeanList.size() > 0) {
            label_id = detailBeanList.get(0).getId();
            String commonAction = detailBeanList.get(0).getNode_path();
            List<String> actionList = Arrays.asList(commonAction.split(","));
            String actionId = "";
            if (actionList.size() == 3) {
                tv_select_type.setText(actionList.get(1) + "-" + actionList.get(2));
                actionId = "," + actionList.get(1) + "," + actionList.get(2) + ",";
            } else if (actionList.size() == 4) {
                tv_select_type.setText(actionList.get(1) + "-" + actionList.get(2) + "-" + actionList.get(3));

                actionId = "," + actionList.get(1) + "," + actionList.get(2) + "," + actionList.get(3) + ",";

            }


            // Marks only the common items whose node_path equals actionId and clears the rest.
            for (int i = 0; i < classifyBeanList.size(); i++) {
                CommonClassifyBean data = classifyBeanList.get(i);

                if (data.getNode_path().equals(actionId)) {
                    data.setSelect(true);
                    classifyAdapter.notifyDataSetChanged();
                } else {
                    data.setSelect(false);
                    classifyAdapter.notifyDataSetChanged();

                }
            }

        }
        dropDownMenu.setMenuAdapter(new DropMenuAdapter(this, result_data, this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010) {
            if (resultCode == RESULT_OK) {
                String string = data.getStringExtra("data");
                if (!TextUtils.isEmpty(string)) {
                    submit_advise.setText(string);
                }
            }
        } else {
            // The picker reports a choice with result code 1. Its classifyId replaces label_id and
            // its classifyStr replaces the label.
            if (resultCode == 1) {
                if (data != null) {
                    String classifyStr = data.getStringExtra("classifyStr");
                    label_id = data.getStringExtra("classifyId");
                    tv_select_type.setText(classifyStr);
                    classifyAdapter.notifyDataSetChanged();
                }
            }
        }


    }


    /**
     * Dispatches clicks by view id: back, category picker, common suggestions and submit.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_select_type:
                Intent intent = new Intent(QuestionCloseSuggestionActivity.this, QuestionClassifyActivity.class);

                // The picker's reply arrives in onActivityResult under request code 1.
                intent.putExtra("re_data", re_data);
                startActivityForResult(intent, 1);
                break;
            case R.id.select_suggestion:
                startActivityForResult(new Intent(QuestionCloseSuggestionActivity.this, CommonSuggestionActivity.class), 1010);

                break;
            case R.id.tv_submit:
                // Trimmed, so a reason made only of whitespace counts as empty.
                content = submit_advise.getText().toString().trim();
                if ("".equals(content)) {
                    toastToMessage("请输入办结原因");
                    return;
                }
                if (label_id == null || "".equals(label_id)) {
                    Toast.makeText(QuestionCloseSuggestionActivity.this, "请选择问题分类", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A tag of "banjie" takes the close path. Any other tag, or none (the transfer
                // callers send none), takes the transfer-to-expert path.
                if ("banjie".equals(tag)) {

                    // "banjie" with a non-empty or absent is_rational sends the close together
                    // with is_rational; an empty is_rational uses the close call that omits it.
                    if (!"".equals(is_rational)) {
                        queryQuestionHandlerInfo(question_id, oprate_type, cr_no, content, is_rational, label_id);
                    } else {
                        queryQuestionHandlerInfoForInitClose(question_id, oprate_type, cr_no, content, label_id);

                    }
                } else {

                    // The parsed value is discarded; a non-numeric type is only logged and the
                    // submission continues.
                    try {
                        Integer.parseInt(selectMemberType);
                    } catch (Exception e) {
                        LogUtils.e("数据采集异常：" + e.toString());
                    }

                    // Positionally, dep_pro and city_id fill handlequestion's city_id and
                    // county_id parameters. expert_comments is always "" here, so success always
                    // arrives as HANDLE_QUESTION_ZHUANPAI_SUCCESS with obj "1".
                    if (expertIds != null && expertIds.size() > 0) {
                        if ("1".equals(selectMemberType)) {
                            // Type 1 sends the first expert and an empty pro_dep; types 2 to 4
                            // also send pro_dep; any other type sends no single expert.
                            handlequestion(question_id, cr_no, "1", expertIds, selectMemberType, expertIds.get(0), "", content, "0", dep_pro, city_id, "", province, parentId, parentType);

                        } else if ("2".equals(selectMemberType) || ("3".equals(selectMemberType))
                                || ("4".equals(selectMemberType))) {
                            handlequestion(question_id, cr_no, "1", expertIds, selectMemberType, expertIds.get(0), "", content, "0", dep_pro, city_id, pro_dep, province, parentId, parentType);
                        } else {
                            handlequestion(question_id, cr_no, "1", expertIds, selectMemberType, "", "", content, "0", dep_pro, city_id, "", province, parentId, parentType);

                        }
                    }

                }
                break;
        }
    }


    /**
     * Handles the message codes posted by the fetch and the submit callbacks on the looper it was
     * created on. Every path except a failed transfer ends by finishing the activity.
     */
    private class UIHandler extends Handler {

        private WeakReference<QuestionCloseSuggestionActivity> mActivity;

        UIHandler(QuestionCloseSuggestionActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QuestionCloseSuggestionActivity activity = mActivity.get();


            switch (msg.what) {

                // Fetch succeeded: the dialog goes away and the stored data is bound.
                case GET_INFO_SUSSESS: {
                    hideProgressDialog();

                    setData();

                }
                break;


                case HANDLE_QUESTION_ZHUANPAI_SUCCESS:
                    // obj carries the question_operation passed to handlequestion; submit always
                    // passes "1", which gives the transfer toast.
                    if ("1".equals(msg.obj)) {
                        //转派成功
                        toastToMessage("转派成功");

                    } else {
                        toastToMessage("操作成功。");
                    }
                    finish();
                    break;
                // A failed transfer only shows the message and keeps the screen open, so the user
                // can submit again.
                case RECEIVE_QUESTION_OPERATION_FIRST_FAIL:
                    toastToMessage((String) msg.obj);
                    break;

                case RECEIVE_QUESTION_OPERATION_FIRST_SUCCESS:
                    //转派成功
                    toastToMessage("转派成功");
                    finish();

                    break;
                case HANDLE_QUESTION_SUCCESS: {
                    String string = (String) msg.obj;

                    // obj is the action type given to the close call. When it equals "6", the
                    // caller receives QUESTION_BANJIE_RESULT before the screen closes.
                    if (CLOSED_QUESTION_OPERATION.equals(string)) {
                        toastToMessage(R.string.closed_question_success);
                        // Result QUESTION_BANJIE_RESULT tells the caller that the question was closed.
                        setResult(Constants2.QUESTION_BANJIE_RESULT);

                    } else {
                        toastToMessage("操作成功。");

                    }
                    finish();
                }
                break;
                // A failed close shows the server message and still closes the screen.
                case HANDLE_QUESTION_FAIL: {
                    String mMessages = (String) msg.obj;

                    toastToMessage(mMessages);
                    finish();
                }
                break;
                case GET_INFO_FAILED:
                    hideProgressDialog();
                    String mMessages = (String) msg.obj;
                    toastToMessage(mMessages);
                    finish();
                    break;

            }
        }
    }


    /**
     * Sends the close with is_rational. The listener maps status "0" to HANDLE_QUESTION_SUCCESS
     * carrying actionType, and any other status to HANDLE_QUESTION_FAIL carrying the server
     * message.
     */
    private void queryQuestionHandlerInfo(final String question_id, final String actionType,
                                          final String cr_no,
                                          final String reason,
                                          final String is_rational,
                                          final String label_id) {

        try {
            new NetInterfaceWithUI_YiWen(QuestionCloseSuggestionActivity.this,
                    new NetIFUI.NetInterfaceListener() {
                        @Override
                        public void finish(NetInterfaceStatusDataStruct reData) {

                            if ("0".equals(reData.getStatus())) {
                                //提交成功
                                Message message = Message.obtain();
                                message.obj = actionType;
                                message.what = HANDLE_QUESTION_SUCCESS;
                                mUIHandler.sendMessage(message);

                            } else {
                                //提交失败
                                Message message = Message.obtain();
                                message.obj = reData.getMessage();
                                message.what = HANDLE_QUESTION_FAIL;
                                mUIHandler.sendMessage(message);

                            }
                        }
                    }).handlequestion(question_id, actionType, cr_no, reason, is_rational, label_id);

        } catch (Exception e) {

            e.getStackTrace();
        }
    }

    /**
     * Same flow as queryQuestionHandlerInfo but without is_rational, through
     * handleQuestionForClose.
     */
    private void queryQuestionHandlerInfoForInitClose(final String question_id, final String actionType,
                                                      final String cr_no,
                                                      final String reason,

                                                      final String label_id) {

        try {
            new NetInterfaceWithUI_YiWen(QuestionCloseSuggestionActivity.this,
                    new NetIFUI.NetInterfaceListener() {
                        @Override
                        public void finish(NetInterfaceStatusDataStruct reData) {

                            if ("0".equals(reData.getStatus())) {
                                //提交成功
                                Message message = Message.obtain();
                                message.obj = actionType;
                                message.what = HANDLE_QUESTION_SUCCESS;
                                mUIHandler.sendMessage(message);
                            } else {
                                //提交失败
                                Message message = Message.obtain();
                                message.obj = reData.getMessage();
                                message.what = HANDLE_QUESTION_FAIL;
                                mUIHandler.sendMessage(message);
                            }
                        }
                    }).handleQuestionForClose(question_id, actionType, cr_no, reason, label_id);

        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    /**
     * Sends the transfer to the chosen experts. expert_comments is not forwarded; it only picks
     * the success code: non-empty gives RECEIVE_QUESTION_OPERATION_FIRST_SUCCESS, empty gives
     * HANDLE_QUESTION_ZHUANPAI_SUCCESS. The current label_id field is forwarded after pro_dep,
     * followed by an empty string.
     */
    private void handlequestion(final String question_id, final String cr_no,
                                final String question_operation,
                                final ArrayList<String> expert_cr_nos,
                                final String expert_type, final String expert_cr_no,
                                final String expert_comments, final String operation_comments,
                                final String mobile_push, final String city_id, final String county_id, String pro_dep,
                                String province, String parentId, String parentType) {

        try {
            new NetInterfaceWithUI_YiWen(QuestionCloseSuggestionActivity.this,
                    new NetIFUI.NetInterfaceListener() {
                        @Override
                        public void finish(NetInterfaceStatusDataStruct reData) {
                            if ("0".equals(reData.getStatus())) {
                                //提交成功
                                Message message = new Message();
                                message.obj = question_operation;
                                if (!"".equals(expert_comments)) {
                                    message.what = RECEIVE_QUESTION_OPERATION_FIRST_SUCCESS;

                                } else {
                                    message.what = HANDLE_QUESTION_ZHUANPAI_SUCCESS;
                                }
                                mUIHandler.sendMessage(message);
                            } else {
                                //提交失败
                                Message message = new Message();
                                // Falls back to a fixed transfer-failed text when
                                // StringUtils2.isNull reports the server message as null.
                                message.obj = StringUtils2.isNull(reData.getMessage()) ?
                                        "转派失败，请稍后再试" : reData.getMessage();
                                message.what = RECEIVE_QUESTION_OPERATION_FIRST_FAIL;
                                mUIHandler.sendMessage(message);
                            }
                        }
                    }).handlequestion(question_id, cr_no, question_operation, expert_cr_nos, expert_type, expert_cr_no,
                    operation_comments, mobile_push, city_id, county_id, pro_dep, label_id, "", province, parentId, parentType);

        } catch (Exception e) {

            e.getStackTrace();
        }
    }


    // 隐藏键盘
    private void closeKeyboard() {
        // peekDecorView returns null while the window has no decor view yet, so the keyboard call
        // is skipped in that case.
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
