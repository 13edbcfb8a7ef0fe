package com.ralreno.yiwen.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.imsdk.IMNotification;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ImData;
import com.ralreno.yiwen.bean.ImlistQuestionTabListData;
import com.ralreno.yiwen.bean.expert.QuestionHistoryBean;
import com.ralreno.yiwen.controller.ContactController;
import com.ralreno.yiwen.utils.ImageUtil;
import com.ralreno.yiwen.utils.Log;
import com.ralreno.yiwen.utils.StringUtils2;
import com.ralreno.yiwen.widget.HeadImageView;

import java.util.ArrayList;
import java.util.List;

public class QuestionHistoryAdapter extends BaseAdapter {
    Context mContext;
    List<QuestionHistoryBean.ResultBean> mList;
    private String role_type;
    RelativeLayout.LayoutParams lp;
    RelativeLayout.LayoutParams wwlp;
    String listType;
    private ContactController mContactController;
    private ArrayList<String> rolelist = null;
    ImlistQuestionTabListData depData;

    public QuestionHistoryAdapter(Context mContext, List<QuestionHistoryBean.ResultBean> mList, String listType, String role_type) {
        this.mContext = mContext;
        this.mList = mList;
        this.listType = listType;
        int heightPx = ImageUtil.convertDipToPx(
                mContext, 20);
        int widthPx = ImageUtil.convertDipToPx(
                mContext, 30);
        this.role_type = role_type;

        mContactController = new ContactController(mContext);
        wwlp = new RelativeLayout.LayoutParams(widthPx, heightPx);
        lp = new RelativeLayout.LayoutParams(heightPx, heightPx);
        wwlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        wwlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rolelist = AccountData.getInstance().getRoleList();
    }

    public List<QuestionHistoryBean.ResultBean> getmList() {
        return mList;
    }

    public void setmList(List<QuestionHistoryBean.ResultBean> mList) {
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

        ViewHolder viewHolder = null;
        View rowView = convertView;
        if (rowView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            rowView = inflater.inflate(R.layout.activity_imlistquestion_tab_item, null);

            viewHolder.rootLL = (LinearLayout) rowView.findViewById(R.id.im_thread_listitem_root_LL);
            viewHolder.sendStatus = (ImageView) rowView.findViewById(R.id.im_thread_listitem_sendstatus);
            viewHolder.message = (TextView) rowView.findViewById(R.id.im_thread_listitem_msg);
            viewHolder.name = (TextView) rowView.findViewById(R.id.im_thread_listitem_name);
            viewHolder.time = (TextView) rowView.findViewById(R.id.im_thread_listitem_time);

            viewHolder.iv_yue = (ImageView) rowView.findViewById(R.id.iv_yue);
            viewHolder.iv_qiang = (ImageView) rowView.findViewById(R.id.iv_qiang);

            viewHolder.statusName = (TextView) rowView.findViewById(R.id.im_thread_listitem_status);
            viewHolder.headImage = (HeadImageView) rowView.findViewById(R.id.im_thread_listitem_head);
            viewHolder.noti = (TextView) rowView.findViewById(R.id.im_thread_listitem_head_noti);
            viewHolder.intercomImage = (ImageView) rowView.findViewById(R.id.im_thread_listitem_intercom);
            viewHolder.videoConfIV = (ImageView) rowView.findViewById(R.id.im_thread_listitem_videoconf);
            viewHolder.iv_banjie = (ImageView) rowView.findViewById(R.id.iv_banjie);

            viewHolder.iv_guaqi_icon = (ImageView) rowView.findViewById(R.id.iv_guaqi_status);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        yRefreshView(viewHolder, mList.get(position));
        return rowView;
    }

    private void yRefreshView(ViewHolder viewHolder, QuestionHistoryBean.ResultBean oneData) {
        if (null != oneData) {
            int noGroupMessageCnt = 0;

            String listid = oneData.getGROUP_ID();
            String title = oneData.getTITLE();
            String titlse = oneData.getTITLE() + "[" + oneData.getSERIAL_NO() + "]";
            String question_id = oneData.getQUESTION_ID();
            IMNotification imNotification = IMNotification
                    .getInstance();
            if (!StringUtils2.isNull(listid)
                    && -1 != listid.indexOf("yiwen_1_")) {
                // group id: yiwen_1_<mobile>_<app id>
                String[] arr = listid.split("_");
                String mobileNumber = "";
                String app_id = "";
                if (null != arr && arr.length > 2) {
                    mobileNumber = arr[2].trim();
                }
                if (null != arr && arr.length > 3) {
                    app_id = arr[3].trim();
                }
                if (role_type.equals("1")) {
                    if (!mobileNumber.equals(AccountData.getInstance().getBindphonenumber())) {
                        noGroupMessageCnt = 0;
                    } else {
                        noGroupMessageCnt = imNotification
                                .getNewMessageNoticationCount(listid);
                    }
                } else {
                    if (mobileNumber.equals(AccountData.getInstance().getBindphonenumber())) {
                        noGroupMessageCnt = 0;
                    } else {
                        noGroupMessageCnt = imNotification
                                .getNewMessageNoticationCount(listid);
                    }

                }

                Log.d("com.ralreno.yiwen",
                        "adpter 提问题yiwen_1 [" + oneData.getSERIAL_NO() + "]: 圈子ID:" + listid + " ::: 个数:"
                                + noGroupMessageCnt);
            } else {
                if (!StringUtils2.isNull(listid)) {
                    Log.d("com.ralreno.yiwen",
                            "adpter no 提问题yiwen_1 [" + oneData.getSERIAL_NO() + "]: 圈子ID:" + listid + " ::: 个数:"
                                    + noGroupMessageCnt);
                }
            }

            if (ImData.getInstance().hasSetTopChat(listid)) {
                viewHolder.rootLL
                        .setBackgroundResource(R.drawable.im_thread_list_item_topchat_bg);
            } else {
                viewHolder.rootLL.setBackgroundResource(R.drawable.msg_item_bg);
            }

            viewHolder.videoConfIV.setVisibility(View.GONE);


            if (!StringUtils2.isNull(oneData.getCURRENT_HANDLER_ID())) {
                viewHolder.headImage.setMobile(oneData.getCURRENT_HANDLER_ID());
            } else {
                viewHolder.headImage.setBackgroundResource(R.drawable.qmen);
            }
            if (noGroupMessageCnt > 0 && !"1".equals(listType) && !"0".equals(listType)) {
                viewHolder.noti.setVisibility(View.VISIBLE);
                if (noGroupMessageCnt <= 99) {
                    viewHolder.noti.setText("" + noGroupMessageCnt);

                    viewHolder.noti.setLayoutParams(lp);
                } else {
                    viewHolder.noti.setText("99+");

                    viewHolder.noti.setLayoutParams(wwlp);
                }

            } else {
                viewHolder.noti.setVisibility(View.GONE);
            }
            viewHolder.iv_guaqi_icon.setVisibility(View.VISIBLE);
            if ("0".equals(oneData.getHANGUP_STATUS())) {
                viewHolder.iv_guaqi_icon.setVisibility(View.GONE);
            } else if ("1".equals(oneData.getHANGUP_STATUS())) {
                viewHolder.iv_guaqi_icon.setVisibility(View.VISIBLE);
                viewHolder.iv_guaqi_icon.setImageResource(R.drawable.expert_hangup_apply);
            } else if ("2".equals(oneData.getHANGUP_STATUS())) {
                viewHolder.iv_guaqi_icon.setVisibility(View.VISIBLE);
                viewHolder.iv_guaqi_icon.setImageResource(R.drawable.expert_hangup);
            } else if ("3".equals(oneData.getHANGUP_STATUS())) {
                viewHolder.iv_guaqi_icon.setVisibility(View.GONE);
            } else {
                viewHolder.iv_guaqi_icon.setVisibility(View.GONE);
            }

            if (!StringUtils2.isNull(oneData.getCRTIME())) {
                viewHolder.time.setText(oneData.getCRTIME());
            } else {
                viewHolder.time.setText("");
            }


            if (rolelist.contains("1") || rolelist.contains("2") || rolelist.contains("3") || rolelist.contains("4") || rolelist.contains("5")) {
                if (role_type.equals("1")) {
                    viewHolder.message.setText(mContext.getResources().getString(R.string.current_chiefexpert).concat(StringUtils2.isNull((String) oneData.getCURRENT_HANDLER_NAME()) ? "无" : (String) oneData.getCURRENT_HANDLER_NAME()));
                    viewHolder.name.setText(StringUtils2.repNull(titlse));
                    viewHolder.iv_yue.setVisibility(View.GONE);
                    viewHolder.iv_qiang.setVisibility(View.GONE);

                } else {
                    if (listType.equals("4")) {
                        viewHolder.message.setText(oneData.getQUESTION_DESC());
                        viewHolder.iv_yue.setVisibility(View.GONE);
                    } else {
                        viewHolder.message.setText(oneData.getCONTENT());
                        viewHolder.iv_yue.setVisibility(View.VISIBLE);
                    }
                    if (listType.equals("3")) {
                        if ("6".equals(oneData.getSTATUS()) || "2".equals(oneData.getSTATUS())) {
                            viewHolder.iv_banjie.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.iv_banjie.setVisibility(View.GONE);
                        }
                    }
                    viewHolder.name.setText(StringUtils2.repNull(title));
                    viewHolder.iv_qiang.setVisibility(View.VISIBLE);
                }
            } else {
                if (rolelist.size() == 1 && rolelist.contains("6")) {
                    viewHolder.message.setText(mContext.getResources().getString(R.string.current_chiefexpert).concat(StringUtils2.isNull((String) oneData.getCURRENT_HANDLER_NAME()) ? "无" : (String) oneData.getCURRENT_HANDLER_NAME()));
                    viewHolder.name.setText(StringUtils2.repNull(titlse));
                }
            }


            if ("91".equals(oneData.getDATA_TYPE())) {
                viewHolder.iv_yue.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_yue.setVisibility(View.GONE);
            }
            if ("0".equals(oneData.getROB_STATE())) {
                viewHolder.iv_qiang.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_qiang.setVisibility(View.GONE);
            }
            if (role_type.equals("1")) {
                if (!StringUtils2.isNull(oneData.getSTATUS())) {
                    viewHolder.statusName.setVisibility(View.VISIBLE);
                    if ("0".equals(oneData.getSTATUS()) || "1".equals(oneData.getSTATUS())) {
                        if (!StringUtils2.isNull((String) oneData.getCURRENT_HANDLER_NAME())) {
                            viewHolder.statusName.setText("处理中");
                            viewHolder.statusName
                                    .setTextColor(mContext.getResources().getColor(R.color.question_status_red));
                        } else {
                            viewHolder.statusName.setText("待处理");
                            viewHolder.statusName
                                    .setTextColor(mContext.getResources().getColor(R.color.question_status_red));
                        }

                    } else if ("2".equals(oneData.getSTATUS())) {
                        viewHolder.statusName.setText("待结案");
                        viewHolder.statusName
                                .setTextColor(mContext.getResources().getColor(R.color.question_status_green));
                    } else if ("3".equals(oneData.getSTATUS())) {
                        viewHolder.statusName.setText("已结案");
                        viewHolder.statusName
                                .setTextColor(mContext.getResources().getColor(R.color.question_status_gery));
                    } else if ("4".equals(oneData.getSTATUS())) {
                        if (!StringUtils2.isNull((String) oneData.getCURRENT_HANDLER_NAME())) {
                            viewHolder.statusName.setText("已退单");
                            viewHolder.statusName
                                    .setTextColor(mContext.getResources().getColor(R.color.question_status_gery));
                        } else {
                            viewHolder.statusName.setText("退单待撤单");
                            viewHolder.statusName
                                    .setTextColor(mContext.getResources().getColor(R.color.question_status_green));
                        }
                    } else if ("5".equals(oneData.getSTATUS())) {
                        viewHolder.statusName.setText("已撤单");
                        viewHolder.statusName
                                .setTextColor(mContext.getResources().getColor(R.color.question_status_gery));
                    } else {
                        viewHolder.statusName.setText("");
                    }
                } else {
                    viewHolder.statusName.setText("");
                }
            } else {
                viewHolder.statusName.setVisibility(View.GONE);
            }
        }
    }


    static class ViewHolder {
        public LinearLayout rootLL;
        public TextView name;
        public TextView message;
        public TextView time;
        public TextView statusName;
        public ImageView sendStatus;
        public HeadImageView headImage;
        public TextView noti;
        public ImageView intercomImage;
        public ImageView videoConfIV;
        public ImageView iv_yue;
        public ImageView iv_qiang;
        public ImageView iv_banjie;
        public ImageView iv_guaqi_icon;
    }
}
