/*
 * Binds knowledge search results to list rows and turns clicks on each row's three rating buttons
 * into a rating code stored on the item: "2" (solved), "0" (not solved) or "1" (needs more), with
 * a repeat click clearing it. getView draws each row from its item's rating and attaches a fresh
 * ChooseListener, whose clicks go through dataDeal. A "2" rating is posted to the server at once
 * by actionSubmitKnowledge, while "0" and "1" ratings collect in chooseList, capped at five and
 * read out through getChooseList. The hosting Context must be a QuestionRaiseAcitvity or an
 * IMGroupMessageListActivity, whose methods the adapter calls back.
 */
package com.ralreno.yiwen.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.WebviewBaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.DataBase;
import com.ralreno.yiwen.bean.home.HomeK_S_bean;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.okhttp.call.BaseHttpRequestCallback;
import com.ralreno.yiwen.okhttp.http.HttpRequest;
import com.ralreno.yiwen.okhttp.http.RequestParams;
import com.ralreno.yiwen.ui.expert.IMGroupMessageListActivity;
import com.ralreno.yiwen.ui.home.QuestionRaiseAcitvity;
import com.ralreno.yiwen.utils.KmdEncrypAES;
import com.ralreno.yiwen.utils.LogUtils;
import com.ralreno.yiwen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeKnowledgeSearchAdapter extends BaseAdapter {
    private Context context;
    private List<HomeK_S_bean> list = new ArrayList<>();
    /**
     * Scratch reference reassigned on every getView call to the holder of the row being bound;
     * nothing should read it after getView returns.
     */
    private ViewHolder holder = null;
    private ChooseListener listener;
    private String adapterFlag;//0 --  浏览模式    1 -- 评价模式   其他 -- 分享和评价都显示

    /**
     * Returns the live list itself, not a copy, so the caller sees later changes and any change it
     * makes also counts against the five-item cap.
     */
    public List<HomeK_S_bean> getChooseList() {
        return chooseList;
    }

    /**
     * Filled and trimmed only by dataDeal; ChooseListener refuses any click that would add a sixth
     * item, which keeps the size at five or below.
     */
    private List<HomeK_S_bean> chooseList = new ArrayList<>();//储存选择之后的list   最大长度是5
    /**
     * Holds at most the one solved item being posted; it is cleared on every rating click that
     * passes the cap check and refilled only by a "2" rating.
     */
    private List<HomeK_S_bean> solveChooseList = new ArrayList<>();

    /**
     * Keeps the caller's list object rather than a copy, so items the caller adds or removes show
     * up once notifyDataSetChanged runs.
     */
    public HomeKnowledgeSearchAdapter(Context context, List<HomeK_S_bean> list, String adapterFlag) {
        this.context = context;
        this.list = list;
        this.adapterFlag = adapterFlag;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Child views are looked up only for a new row; a recycled row brings its holder back
        // through the view tag, so every view state set below must be reset for each item.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_homeknowledgesearch, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.item_tv_title);

            holder.tvContent = (TextView) convertView.findViewById(R.id.item_tv_content);

            holder.tvTime = (TextView) convertView.findViewById(R.id.item_tv_time);

            holder.imgShare = (ImageView) convertView.findViewById(R.id.item_img_share);

            holder.llOperation = (LinearLayout) convertView.findViewById(R.id.item_ll_operation);

            holder.tvDealYes = (TextView) convertView.findViewById(R.id.item_tv_dealYes);

            holder.tvDealNo = (TextView) convertView.findViewById(R.id.item_tv_dealNo);

            holder.tvNeedAdd = (TextView) convertView.findViewById(R.id.item_tv_needAdd);
            holder.shou_list = (LinearLayout) convertView.findViewById(R.id.shou_list);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HomeK_S_bean bean = list.get(position);

        holder.tvTitle.setText(bean.getKnowledgeTitle());

        holder.tvContent.setText(bean.getKnowledgeContent());

        // adapterFlag picks the layout: "0" shows time and share but hides the rating buttons, "1"
        // shows only the rating buttons, and any other value, null included, shows share and
        // rating buttons without time.
        if ("0".equals(adapterFlag)) {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.imgShare.setVisibility(View.VISIBLE);
            holder.llOperation.setVisibility(View.GONE);
            holder.tvTime.setText(bean.getKnowledgeTime());
        } else if ("1".equals(adapterFlag)) {
            holder.tvTime.setVisibility(View.GONE);
            holder.imgShare.setVisibility(View.GONE);
            holder.llOperation.setVisibility(View.VISIBLE);
        } else {
            holder.tvTime.setVisibility(View.GONE);
            holder.imgShare.setVisibility(View.VISIBLE);
            holder.llOperation.setVisibility(View.VISIBLE);
        }

        // Exactly one rating button is highlighted per code: "2" marks the solved button, "0" the
        // not-solved one and "1" the needs-more one, each turning blue while the other two get the
        // light text color.
        if ("2".equals(bean.getEvaluate())) {
            holder.tvDealYes.setSelected(true);
            holder.tvDealYes.setTextColor(context.getResources().getColor(R.color.blue_in));

            holder.tvDealNo.setSelected(false);
            holder.tvDealNo.setTextColor(context.getResources().getColor(R.color.text_light_color));

            holder.tvNeedAdd.setSelected(false);
            holder.tvNeedAdd.setTextColor(context.getResources().getColor(R.color.text_light_color));
        }

        if ("0".equals(bean.getEvaluate())) {
            holder.tvDealYes.setSelected(false);
            holder.tvDealYes.setTextColor(context.getResources().getColor(R.color.text_light_color));

            holder.tvDealNo.setSelected(true);
            holder.tvDealNo.setTextColor(context.getResources().getColor(R.color.blue_in));

            holder.tvNeedAdd.setSelected(false);
            holder.tvNeedAdd.setTextColor(context.getResources().getColor(R.color.text_light_color));
        }

        if ("1".equals(bean.getEvaluate())) {
            holder.tvDealYes.setSelected(false);
            holder.tvDealYes.setTextColor(context.getResources().getColor(R.color.text_light_color));

            holder.tvDealNo.setSelected(false);
            holder.tvDealNo.setTextColor(context.getResources().getColor(R.color.text_light_color));

            holder.tvNeedAdd.setSelected(true);
            holder.tvNeedAdd.setTextColor(context.getResources().getColor(R.color.blue_in));
        }

        // An empty rating clears all three highlights.
        if (StringUtils.isEmpty(bean.getEvaluate())) {

            holder.tvDealYes.setSelected(false);
            holder.tvDealYes.setTextColor(context.getResources().getColor(R.color.text_light_color));

            holder.tvDealNo.setSelected(false);
            holder.tvDealNo.setTextColor(context.getResources().getColor(R.color.text_light_color));

            holder.tvNeedAdd.setSelected(false);
            holder.tvNeedAdd.setTextColor(context.getResources().getColor(R.color.text_light_color));

        }

        //选择不同之后   进行不同的处理
        listener = new ChooseListener(position, holder);

        // A new listener is made on each bind so its stored position matches the item now shown in
        // this possibly recycled row; the three buttons share it and it tells them apart by view
        // id.
        holder.tvDealYes.setOnClickListener(listener);

        holder.tvNeedAdd.setOnClickListener(listener);

        holder.tvDealNo.setOnClickListener(listener);

        //分享的点击实现
        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only reports the position; the sharing itself is left to whoever registered the
                // callback, and nothing happens if none is set.
                if (knowledgeShareClick != null) {
                    knowledgeShareClick.shareClick(position);
                }
            }
        });

        //选择文章
        holder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recordKnowListener != null) {
                    recordKnowListener.recordKnow(bean.getKnowledgeId(), position);
                }
                Intent intent = new Intent();
                intent.putExtra("title", bean.getKnowledgeTitle());
                // The URL gets "&token=" plus a token built from the current staff id, so the
                // stored URL is joined as if it already carries a query string.
                intent.putExtra("url", bean.getKnowledgeUrl() + "&token=" + KmdEncrypAES.createToken(AccountData.getInstance().getStaffId()));
                intent.setClass(context, WebviewBaseActivity.class);
                context.startActivity(intent);
            }
        });

        // The collapse bar shows on the first row and on any other row sharing the first item's
        // id; the else branch matters because recycled rows keep their old visibility.
        if(list.get(0).getKnowledgeId().equals(list.get(position).getKnowledgeId())){
            holder.shou_list.setVisibility(View.VISIBLE);
        }else{
            holder.shou_list.setVisibility(View.GONE);
        }

        //咨询列表的收起事件
        holder.shou_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hides the bar at once, then asks the host activity to hide the knowledge list; a
                // host of another type only sees the bar disappear.
                view.setVisibility(View.GONE);

                if (context instanceof IMGroupMessageListActivity) {
                    ((IMGroupMessageListActivity) context).hideknowledge();
                } else if (context instanceof QuestionRaiseAcitvity) {
                    ((QuestionRaiseAcitvity) context).hideknowledge();
                }
            }
        });

        return convertView;
    }


    //选择
    class ChooseListener implements View.OnClickListener {

        private int position;
        private ViewHolder holder;

        public ChooseListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {

            // Once five items are held, a click that would add a new item to the list is
            // refused.
            if (chooseList.size() == 5 && view.getId() != R.id.item_tv_dealYes && heldIndex(list.get(position)) < 0) {
                // The cap applies only to clicks that could grow chooseList: a solved click is let
                // through because dataDeal removes rather than adds, and a click on a held item
                // only updates or removes its entry. Example: with five held, rating a sixth item
                // "0" shows this toast and changes nothing.
                Toast.makeText(context, "最多选择5条", Toast.LENGTH_LONG).show();
                return;
            }

            //每次点击选择即清空记录, 保证每次提交的只有当前选择的一条信息
            solveChooseList.clear();

            final HomeK_S_bean bean = list.get(position);
            // Starts empty so that clicking a button whose rating is already set leaves it empty,
            // which dataDeal treats as clearing the rating.
            String evaluate = "";


            switch (view.getId()) {
                case R.id.item_tv_dealYes:   //已解决

                    // Toggle: with the item unrated or rated "0" or "1" this sets "2"; with it
                    // already "2" evaluate stays "", so a second click clears the solved mark.
                    if (!"2".equals(bean.getEvaluate()) || StringUtils.isEmpty(bean.getEvaluate())) {
                        evaluate = "2";
                    }

                    dataDeal(bean, evaluate);

                    LogUtils.e("測試", "actionSubmitKnowledge:" + evaluate);
                    break;

                case R.id.item_tv_dealNo:   //未解决
                    // Same toggle for "0": a first click rates the item not solved, a second click
                    // on the same button clears it.
                    if (!"0".equals(bean.getEvaluate()) || StringUtils.isEmpty(bean.getEvaluate())) {
                        evaluate = "0";
                    }

                    dataDeal(bean, evaluate);

                    LogUtils.e("測試", "actionSubmitKnowledge:" + evaluate);
                    break;

                case R.id.item_tv_needAdd: //需补充
                    if (!"1".equals(bean.getEvaluate()) || StringUtils.isEmpty(bean.getEvaluate())) {
                        evaluate = "1";
                    }

                    dataDeal(bean, evaluate);

                    LogUtils.e("測試", "actionSubmitKnowledge:" + evaluate);
                    break;
            }


        }
    }


    /*
    *
    * @param bean 当前选中条目的bean
    * @param evaluate 选中的评价标签
    *
    */
    private void dataDeal(HomeK_S_bean bean, String evaluate) {

        // The item is changed in place in the shared list, so the redraw below picks up the new
        // highlight for this row.
        bean.setEvaluate(evaluate);

        //界面刷新   不刷新界面  不会更新选中之后的界面
        notifyDataSetChanged();

        //若点的已解决  立即提交
        if (evaluate.equals("2")) {
            // A solved item leaves the pending list, so rating a held item "2" frees one of the
            // five slots, and it is posted alone because solveChooseList was just cleared by the
            // click.
            int held = heldIndex(bean);
            if (held >= 0) {
                chooseList.remove(held);
            }
            solveChooseList.add(bean);

            // Posts right away with the session id as token; the return skips the pending-list
            // bookkeeping below.
            actionSubmitKnowledge(AccountData.getInstance().getSessionId(), solveChooseList);
            return;
        }

        /**
         * 若list 中有相同的对象 更新替换  否则直接add
         */
        if (chooseList.size() != 0) {
            // Set to false once an entry with the same knowledge id is found, whether or not that
            // entry is then removed.
            boolean notHeld = true;

            for (int i = 0; i < chooseList.size(); i++) {
                HomeK_S_bean tempBean = chooseList.get(i);
                if (tempBean.getKnowledgeId().equals(bean.getKnowledgeId())) {
                    // The held entry is matched by id and may be a different object than bean; an
                    // empty rating removes it, and the break right after keeps the index shift
                    // from remove from skipping anything.
                    tempBean.setEvaluate(evaluate);

                    //若取消选择  则移除列表
                    if ("".equals(evaluate)) {
                        chooseList.remove(i);
                    }

                    notHeld = false;

                    break;
                }
            }

            // A deselect of an item not yet held adds nothing.
            if (notHeld && !"".equals(evaluate)) {
                chooseList.add(bean);
            }
        } else if (!"".equals(evaluate)) {
            chooseList.add(bean);
        }
    }

    /**
     * Matches by knowledge id, not object identity, returning the index in chooseList or -1 when
     * absent.
     */
    private int heldIndex(HomeK_S_bean bean) {
        for (int i = 0; i < chooseList.size(); i++) {
            if (chooseList.get(i).getKnowledgeId().equals(bean.getKnowledgeId())) {
                return i;
            }
        }
        return -1;
    }


    class ViewHolder {
        TextView tvTitle;
        TextView tvContent;
        TextView tvTime;

        ImageView imgShare;
        LinearLayout shou_list;

        LinearLayout llOperation;

        TextView tvDealYes;
        TextView tvNeedAdd;
        TextView tvDealNo;
    }


    /**
     * 回调 接口--点击分享
     */
    private KnowledgeShareClick knowledgeShareClick;

    public void setKnowledgeShareClick(KnowledgeShareClick knowledgeShareClick) {
        this.knowledgeShareClick = knowledgeShareClick;
    }

    public interface KnowledgeShareClick {
        void shareClick(int position);
    }


    /**
     * 点击条目
     */
    private RecordKnowListener recordKnowListener;

    public void setRecordKnowListener(RecordKnowListener recordKnowListener) {
        this.recordKnowListener = recordKnowListener;
    }

    public interface RecordKnowListener {

        void recordKnow(String id, int position);
    }

    //提交已解决知识
    private void actionSubmitKnowledge(String token, List<HomeK_S_bean> list) {
        // The body carries the token, the staff id and the item list under "message"; each
        // callback below reaches the host activity, treating any host that is not a
        // QuestionRaiseAcitvity as an IMGroupMessageListActivity.
        RequestParams params = new RequestParams();

        JSONObject body = new JSONObject();
        body.put("token", token);
        body.put("staff_id", AccountData.getInstance().getStaffId());
        body.put("message", list);
        params.applicationJson(body);


        HttpRequest.post(Api.Home_knowledge_choice, params, new BaseHttpRequestCallback<DataBase>() {
            @Override
            public void onStart() {
                super.onStart();

                // The progress dialog shown here is closed again in onFinish.
                if (context instanceof QuestionRaiseAcitvity) {
                    ((QuestionRaiseAcitvity) context).showProgressDialog();
                } else {
                    ((IMGroupMessageListActivity) context).showProgressDialog();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                if (context instanceof QuestionRaiseAcitvity) {
                    ((QuestionRaiseAcitvity) context).hideProgressDialog();
                } else {
                    ((IMGroupMessageListActivity) context).hideProgressDialog();
                }
            }

            @Override
            public void onSuccess(DataBase dataBase) {
                super.onSuccess(dataBase);

                // STATUS "0" counts as success: the question screen closes, or the chat screen
                // hides the knowledge list; any other status shows the server's DESC text instead.
                if (dataBase.getSTATUS().equals("0")) {//提交成功关闭界面

                    if (context instanceof QuestionRaiseAcitvity) {

                        //关闭界面  回到上个界面
                        ((QuestionRaiseAcitvity) context).finish();
                    } else {

                        //隐藏知识列表  回到咨询界面
                        ((IMGroupMessageListActivity) context).hideKnowledge();
                    }
                } else {
                    if (context instanceof QuestionRaiseAcitvity) {
                        ((QuestionRaiseAcitvity) context).toastToMessage(dataBase.getDESC());
                    } else {
                        ((IMGroupMessageListActivity) context).toastToMessage(dataBase.getDESC());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String info) {
                super.onFailure(statusCode, info);

                // On failure the info text passed to the callback is shown through the host
                // activity.
                if (context instanceof QuestionRaiseAcitvity) {
                    ((QuestionRaiseAcitvity) context).toastToMessage(info);
                } else {
                    ((IMGroupMessageListActivity) context).toastToMessage(info);
                }
            }
        });
    }

}
