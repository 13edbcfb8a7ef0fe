package com.ralreno.yiwen.adapter.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.imsdk.IMNotification;
import com.ralreno.imsdk.data.IMDataDB;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.ImlistQuestionTabListData;
import com.ralreno.yiwen.controller.ContactController;
import com.ralreno.yiwen.utils.ImageUtil;
import com.ralreno.yiwen.utils.Log;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.HeadImageView;

import java.util.ArrayList;

/**
 * List adapter for question threads; each row shows the asker, unread count, status badges, an
 * @-mention flag and a draft flag, and what is shown depends on listType, role_type and the
 * account's role list.
 */
public class ImlistQuestionTabAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<ImlistQuestionTabListData> mList;
    ImlistQuestionTabListData depData;
    String listType = "";
    private ArrayList<String> rolelist = null;
    RelativeLayout.LayoutParams wwlp;
    RelativeLayout.LayoutParams lp;
    private SharedPreferences atShardPreferences;
    private SharedPreferences.Editor atEditor;
    private ContactController mContactController;
    private String role_type;

    public ImlistQuestionTabAdapter(Context context, ArrayList<ImlistQuestionTabListData> list, String type, String role_type) {
        this.mContext = context;
        this.mList = list;
        listType = type;
        // Badge sizes: 20x20 dp for counts up to 99, and 30 dp wide by 20 dp high for "99+", both
        // pinned to the top-right corner of the parent RelativeLayout.
        int spectoalH = ImageUtil.convertDipToPx(mContext, 20);
        int spectoalW = ImageUtil.convertDipToPx(mContext, 30);
        this.role_type = role_type;
        mContactController = new ContactController(context);
        wwlp = new RelativeLayout.LayoutParams(spectoalW, spectoalH);
        lp = new RelativeLayout.LayoutParams(spectoalH, spectoalH);
        wwlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        wwlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The role list is read once here, so role changes made later in the session are not seen
        // until a new adapter is built.
        rolelist = AccountData.getInstance().getRoleList();
        // Same preferences file that holds @-mention state; the editor is created here but is not
        // used in this class.
        atShardPreferences = mContext.getSharedPreferences("MSG_GROUP_AT_INFO", Context.MODE_PRIVATE);
        atEditor = atShardPreferences.edit();
    }


    public ArrayList<ImlistQuestionTabListData> getmList() {
        return mList;
    }

    public void setmList(ArrayList<ImlistQuestionTabListData> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_imlistquestion_tab_item, null);
            holder.rootLL = (LinearLayout) convertView.findViewById(R.id.im_thread_listitem_root_LL);
            holder.sendStatus = (ImageView) convertView.findViewById(R.id.im_thread_listitem_sendstatus);
            holder.message = (TextView) convertView.findViewById(R.id.im_thread_listitem_msg);
            holder.name = (TextView) convertView.findViewById(R.id.im_thread_listitem_name);
            holder.at_message = (TextView) convertView.findViewById(R.id.at_message);
            holder.time = (TextView) convertView.findViewById(R.id.im_thread_listitem_time);
            holder.iv_yue = (ImageView) convertView.findViewById(R.id.iv_yue);
            holder.iv_urgent = (ImageView) convertView.findViewById(R.id.iv_urgent);
            holder.iv_qiang = (ImageView) convertView.findViewById(R.id.iv_qiang);
            holder.statusName = (TextView) convertView.findViewById(R.id.im_thread_listitem_status);
            holder.headImage = (HeadImageView) convertView.findViewById(R.id.im_thread_listitem_head);
            holder.noti = (TextView) convertView.findViewById(R.id.im_thread_listitem_head_noti);
            holder.intercomImage = (ImageView) convertView.findViewById(R.id.im_thread_listitem_intercom);
            holder.videoConfIV = (ImageView) convertView.findViewById(R.id.im_thread_listitem_videoconf);
            holder.iv_banjie = (ImageView) convertView.findViewById(R.id.iv_banjie);
            holder.iv_guaqi_icon = (ImageView) convertView.findViewById(R.id.iv_guaqi_status);
            holder.message_draft = (TextView) convertView.findViewById(R.id.message_draft);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Assumes mList is non-null here; getCount returns 0 for a null list, so in that case
        // getView is not called.
        ImlistQuestionTabListData threadListData = mList.get(position);
        yRefreshView(holder, threadListData);
        return convertView;
    }


    /**
     * Every view is set on every call, in both branches, because recycled rows carry over the
     * visibility and text of the previous item.
     */
    private void yRefreshView(ViewHolder holder, ImlistQuestionTabListData threadDataItem) {
        String sName = "";
        if (threadDataItem != null) {
            String sId = threadDataItem.group_id;
            String hq_staffId = threadDataItem.asker;

            sName = threadDataItem.asker + "[" + threadDataItem.serial_no + "]";

            String hq_serialNumber = threadDataItem.question_id;

            int missMsg = 0;
            IMNotification.getInstance();
            // Only group ids containing "yiwen_1_" get an unread count; any other id, null
            // included, keeps missMsg at 0.
            if (StringUtils2.isNull(sId) || sId.indexOf("yiwen_1_") == -1) {
                if (!StringUtils2.isNull(sId)) {
                    Log.d("com.ralreno.yiwen", "adpter no 提问题yiwen_1 [" + threadDataItem.serial_no + "]: 圈子ID:" + sId + " ::: 个数:" + missMsg);
                }
            } else {
                // Splitting on "_": for "yiwen_1_A_B", arr[2] is A and arr[3] is B; missing parts
                // stay "".
                String[] arr = sId.split("_");
                String ying_phone = "";
                if (arr != null && arr.length > 2) {
                    ying_phone = arr[2].trim();
                }
                String zhuan_phone = "";
                if (arr != null && arr.length > 3) {
                    zhuan_phone = arr[3].trim();
                }
                // role_type "1" counts unread only when ying_phone is the bound phone; any other
                // role counts only when it is not. role_type must be non-null or this throws.
                if (role_type.equals("1")) {
                    if (ying_phone.equals(AccountData.getInstance().getBindphonenumber())) {
                        missMsg = IMDataDB.getInstance().qryMessageCount(sId);
                    }
                } else {
                    if (!ying_phone.equals(AccountData.getInstance().getBindphonenumber())) {
                        missMsg = IMDataDB.getInstance().qryMessageCount(sId);
                    }
                }
                Log.d("com.ralreno.yiwen", "adpter 提问题yiwen_1 [" + threadDataItem.serial_no + "]: 圈子ID:" + sId + " ::: 个数:" + missMsg);
            }

            if (ImData.getInstance().hasSetTopChat(sId)) {
                holder.rootLL.setBackgroundResource(R.drawable.im_thread_list_item_topchat_bg);
            } else {
                holder.rootLL.setBackgroundResource(R.drawable.msg_item_bg);
            }
            //会话类型处理
            holder.videoConfIV.setVisibility(View.GONE);
            if (!StringUtils2.isNull(threadDataItem.handler_phone)) {
                holder.headImage.setMobile(threadDataItem.handler_phone);
            } else {
                holder.headImage.setBackgroundResource(R.drawable.qmen);
            }
            // The unread badge is shown only for listType "2" or "3". Values above 99 are capped
            // as "99+" and use the wider layout params.
            if ((missMsg > 0 && (("2").equals(listType) || ("3").equals(listType)))) {
                holder.noti.setVisibility(View.VISIBLE);
                if (missMsg <= 99) {
                    holder.noti.setText(missMsg + "");
                    holder.noti.setLayoutParams(lp);
                } else {
                    holder.noti.setText("99+");
                    holder.noti.setLayoutParams(wwlp);
                }
            } else {
                holder.noti.setVisibility(View.GONE);
            }
            // Any hangup_status other than "1" or "2" hides the icon, null included.
            holder.iv_guaqi_icon.setVisibility(View.VISIBLE);
            if ("0".equals(threadDataItem.hangup_status)) { //原状态
                holder.iv_guaqi_icon.setVisibility(View.GONE);
            } else if ("1".equals(threadDataItem.hangup_status)) { //申请挂起
                holder.iv_guaqi_icon.setVisibility(View.VISIBLE);
                holder.iv_guaqi_icon.setImageResource(R.drawable.expert_hangup_apply);
            } else if ("2".equals(threadDataItem.hangup_status)) { //挂起中
                holder.iv_guaqi_icon.setVisibility(View.VISIBLE);
                holder.iv_guaqi_icon.setImageResource(R.drawable.expert_hangup);
            } else if ("3".equals(threadDataItem.hangup_status)) { //挂起解除
                holder.iv_guaqi_icon.setVisibility(View.GONE);
            } else {
                holder.iv_guaqi_icon.setVisibility(View.GONE);
            }
            if (!StringUtils2.isNull(threadDataItem.question_time)) {
                holder.time.setText(threadDataItem.question_time);
            } else {
                holder.time.setText("");
            }
            // Roles "1" to "5" take precedence over role "6". If the role list matches neither
            // branch, message and name are left untouched and may show a recycled row's text.
            if (rolelist.contains("1") || rolelist.contains("2") || rolelist.contains("3") || rolelist.contains("4") || rolelist.contains("5")) {
                if (role_type.equals("1")) {
                    holder.message.setText(mContext.getResources().getString(R.string.current_chiefexpert).concat(StringUtils2.isNull(threadDataItem.handler) ? "无" : threadDataItem.handler));
                    holder.name.setText(StringUtils2.repNull(sName));
                    holder.iv_yue.setVisibility(View.GONE);
                    holder.iv_qiang.setVisibility(View.GONE);

                } else {
                    if (listType.equals("4")) {
                        holder.message.setText(threadDataItem.question_desc);
                    } else {
                        holder.message.setText(threadDataItem.content);
                    }
                    if (listType.equals("3")) {
                        // question_status must be non-null here, or equals throws. iv_banjie is
                        // updated only for listType "3", so on other lists it keeps its recycled
                        // visibility.
                        if (threadDataItem.question_status.equals("6") || threadDataItem.question_status.equals("2")) {
                            holder.iv_banjie.setVisibility(View.VISIBLE);
                        } else {
                            holder.iv_banjie.setVisibility(View.GONE);
                        }
                    }
                    holder.name.setText(StringUtils2.repNull(hq_staffId));
                    holder.iv_yue.setVisibility(View.VISIBLE);
                    holder.iv_qiang.setVisibility(View.VISIBLE);
                }
            } else if (rolelist.size() == 1 && rolelist.contains("6")) {
                holder.message.setText(mContext.getResources().getString(R.string.current_chiefexpert).concat(StringUtils2.isNull(threadDataItem.handler) ? "无" : threadDataItem.handler));
                holder.name.setText(StringUtils2.repNull(sName));
            }
            //问题说属性显示隐藏处理
            if ("91".equals(threadDataItem.data_type)) {
                holder.iv_yue.setVisibility(View.VISIBLE);
            } else {
                holder.iv_yue.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(threadDataItem.is_urgent) && threadDataItem.is_urgent.equals("Y")) {
                holder.iv_urgent.setVisibility(View.VISIBLE);
            } else {
                holder.iv_urgent.setVisibility(View.GONE);
            }
            if ("0".equals(threadDataItem.ROB_STATE)) {
                holder.iv_qiang.setVisibility(View.VISIBLE);
            } else {
                holder.iv_qiang.setVisibility(View.GONE);
            }
            if (role_type.equals("1")) {
                if (!StringUtils2.isNull(threadDataItem.question_status)) {
                    holder.statusName.setVisibility(View.VISIBLE);
                    // Statuses "0" and "1" are split on whether a handler is assigned: with a
                    // handler the row reads in progress, without one it reads pending.
                    if ("0".equals(threadDataItem.question_status) || "1".equals(threadDataItem.question_status)) {    //待处理
                        if (!StringUtils2.isNull(threadDataItem.handler)) {
                            holder.statusName.setText("处理中");
                            holder.statusName.setTextColor(mContext.getResources().getColor(R.color.question_status_red));
                        } else {
                            holder.statusName.setText("待处理");
                            holder.statusName.setTextColor(mContext.getResources().getColor(R.color.question_status_red));
                        }
                    } else if ("2".equals(threadDataItem.question_status)) {    //待结案
                        holder.statusName.setText("待结案");
                        holder.statusName.setTextColor(mContext.getResources().getColor(R.color.question_status_green));
                    } else if ("3".equals(threadDataItem.question_status)) {   //已结案
                        holder.statusName.setText("已结案");
                        holder.statusName.setTextColor(mContext.getResources().getColor(R.color.question_status_gery));
                    } else if ("4".equals(threadDataItem.question_status)) {
                        if (!StringUtils2.isNull(threadDataItem.handler)) {
                            holder.statusName.setText("已退单");
                            holder.statusName.setTextColor(mContext.getResources().getColor(R.color.question_status_gery));
                        } else { //退单待撤单
                            holder.statusName.setText("退单待撤单");
                            holder.statusName.setTextColor(mContext.getResources().getColor(R.color.question_status_green));
                        }
                    } else if ("5".equals(threadDataItem.question_status)) {   //已撤单
                        holder.statusName.setText("已撤单");
                        holder.statusName.setTextColor(mContext.getResources().getColor(R.color.question_status_gery));
                    } else {
                        holder.statusName.setText("");
                    }
                } else {
                    holder.statusName.setText("");
                }
            } else {
                holder.statusName.setVisibility(View.GONE);
            }
            //@处理
            String msgId = atShardPreferences.getString(threadDataItem.group_id, "");
            boolean reviceState = atShardPreferences.getBoolean(threadDataItem.question_id, false);
            String receiveName = atShardPreferences.getString(AccountData.getInstance().getBindUsername() + threadDataItem.question_id, "0");
            LogUtils.e("列表", "threadDataItem.question_id:" + threadDataItem.question_id + ",msgId:" + msgId + ",reviceState:" + reviceState + ",receiveName:" + receiveName);
            if (StringUtils2.isNull(msgId) || !reviceState || !receiveName.equals("1")) {
                holder.at_message.setVisibility(View.GONE);
            } else {
                holder.at_message.setVisibility(View.VISIBLE);
            }
            // Runs last, because it may delete the stored draft as a side effect.
            checkMessageDraft(holder, threadDataItem);
        }
    }

    /**
     * 检查草稿信息
     */
    private void checkMessageDraft(ViewHolder holder, ImlistQuestionTabListData threadDataItem) {
        String questionStatus = threadDataItem.question_status;
        String message_draft = "";
        if (("3").equals(questionStatus) || ("5").equals(questionStatus) || ("4").equals(listType) || ("2").equals(questionStatus) || ("1001").equals(questionStatus)) {
            IMDataDB.getInstance().deleteMessageDraft(threadDataItem.group_id);
        } else {
            message_draft = IMDataDB.getInstance().qryMessageDraft(threadDataItem.group_id, threadDataItem.question_id, AccountData.getInstance().getStaffId());
        }
        if (!StringUtils2.isNull(message_draft)) {
            holder.message_draft.setVisibility(View.VISIBLE);
        } else {
            holder.message_draft.setVisibility(View.GONE);
        }
    }

    static class ViewHolder {
        public LinearLayout rootLL;
        public ImageView sendStatus;
        public TextView name;
        public TextView at_message;
        public TextView statusName;
        public TextView time;
        public TextView message;
        public TextView noti;
        public HeadImageView headImage;
        public ImageView intercomImage;
        public ImageView videoConfIV;
        public ImageView iv_yue;
        public ImageView iv_urgent;
        public ImageView iv_banjie;
        public ImageView iv_qiang;
        public ImageView iv_guaqi_icon;
        public TextView message_draft;
    }
}
