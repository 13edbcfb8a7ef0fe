/*
 * Turns a list of ProgressLogData records into the rows of a progress log, one row per record, for
 * one of three flow kinds chosen by progressType. The constructor fills three tables that map
 * action codes to names. getView reads each record's action code, gets its name through
 * getActionName and builds the handler line through getToName, and both methods pick their table
 * by progressType. The first row is drawn highlighted and the rest in grey, and the reason text is
 * prefixed with the action name when the table knows the code.
 */
package com.ralreno.yiwen.adapter.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.ProgressLogData;
import com.ralreno.yiwen.utils.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 进度日志 adapter
 */
public class ProgressLogAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    protected Context mContext;

    /**
     * 进度日志data
     */
    protected ArrayList<ProgressLogData> mList;

    /**
     * Selects the action table: "question", "shortflow" or "findexpert"; any other value makes
     * every action name empty. It is compared with equals in getView, getActionName and getToName,
     * so it must not be null.
     */
    protected String progressType = "";

    /**
     * 问案进度操作详情
     */

    protected Map<String, String> question_actionMap;

    /**
     * 短平快进度操作详情
     */

    protected Map<String, String> shortflow_actionMap;

    /**
     * 智囊讨论进度操作详情
     */

    protected Map<String, String> experter_actionMap;

    /**
     * 构造函数
     *
     * @param mContext
     * @param mList
     */
    public ProgressLogAdapter(Context mContext, ArrayList<ProgressLogData> mList, String progressType) {
        this.mContext = mContext;
        this.mList = mList;
        this.progressType = progressType;
        // Fills the action tables here so they exist before any getView call reads them.
        initActionData();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a new row is inflated; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_progress_log_item, null);
            holder = new ViewHolder();
            holder.deal_day = (TextView) convertView.findViewById(R.id.progress_log_day);
            holder.deal_time = (TextView) convertView.findViewById(R.id.progress_log_time);
            holder.handler = (TextView) convertView.findViewById(R.id.progress_log_handler);
            holder.action = (TextView) convertView.findViewById(R.id.progress_log_action);
            holder.deal_content = (TextView) convertView.findViewById(R.id.progress_log_deal_context);
            holder.upArrow = (ImageView) convertView.findViewById(R.id.iv_progress_log_arrow_sign);
            holder.locusSign = (ImageView) convertView.findViewById(R.id.iv_progress_log_locus_sign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.position = position;
        ProgressLogData data = mList.get(position);
        holder.deal_day.setText(data.getDeal_day());
        holder.deal_time.setText(data.getDeal_time());

        // These start empty so that missing or "null" values show as nothing rather than as the
        // text "null".
        String handlerName = "";
        String actionValue = "";
        String actionReason = "";

        // 服务端可能返回字符串"null"，按空值处理
        if (!StringUtils2.isNull(data.getHandler()) && !"null".equals(data.getHandler())) {
            handlerName = data.getHandler();
        }

        if (!StringUtils2.isNull(data.getHandle_action()) && !"null".equals(data.getHandle_action())) {
            actionValue = data.getHandle_action();
        }


        // The reason shows as empty when it is missing, empty or "null". Otherwise it gets the
        // action's name as a prefix when the current table knows the code: question code "6" with
        // reason "done" gives "办结意见: done", while question code "17", which is not in the table,
        // shows just "done".
        actionReason = data.getHandle_reason();
        if (actionReason == null || "".equals(actionReason) || "null".equals(actionReason)) {
            actionReason = "";
        } else {
            if (StringUtils2.isNull(getActionName(actionValue))) {
                actionReason = data.getHandle_reason();
            } else {
                actionReason = getActionName(actionValue) + "意见: " + data.getHandle_reason();
            }
        }

        // Every style is set in both branches because rows are recycled, and a row that was once
        // first must be reset. INVISIBLE on the other rows hides the arrow but keeps its space, so
        // the rows stay aligned.
        if (position == 0) {
            holder.deal_day.setTextColor(mContext.getResources().getColor(R.color.progress_font_black));
            holder.deal_time.setTextColor(mContext.getResources().getColor(R.color.progress_font_black));
            holder.action.setTextColor(mContext.getResources().getColor(R.color.progress_font_red));
            holder.handler.setTextColor(mContext.getResources().getColor(R.color.progress_font_red));
            holder.upArrow.setVisibility(View.VISIBLE);
            holder.locusSign.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_log_red_dot));
            holder.locusSign.setVisibility(View.VISIBLE);
        } else {
            holder.deal_day.setTextColor(mContext.getResources().getColor(R.color.progress_font_light_gray));
            holder.deal_time.setTextColor(mContext.getResources().getColor(R.color.progress_font_light_gray));
            holder.action.setTextColor(mContext.getResources().getColor(R.color.question_progress_action));
            holder.handler.setTextColor(mContext.getResources().getColor(R.color.question_progress_operate));
            holder.upArrow.setVisibility(View.INVISIBLE);
            holder.locusSign.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_log_grey_dot));
            holder.locusSign.setVisibility(View.VISIBLE);
        }

        // For question codes "0" and "18", getToName already puts the record's own handler into
        // the text, so handlerName is not prefixed. Other actions show the handler followed by
        // where the item went: handler "A", code "1", next handler "B", no department or city and
        // flag "0" give "A转派到B".
        if (progressType.equals("question") && (actionValue.equals("0") || actionValue.equals("18"))) {

            holder.handler.setText(getToName(actionValue, data.getHandler(), data.getDeptname(), data.getTarget_city(), data.getFlag()));

        } else {
            holder.handler.setText(handlerName + getToName(actionValue, data.getNext_handler(), data.getNext_handler_dep(), data.getTarget_city(), data.getFlag()));
        }

        holder.deal_content.setText(actionReason);

        return convertView;
    }

    /**
     * 修改数据源
     *
     * @param mList
     */
    public void setmList(ArrayList<ProgressLogData> mList) {
        // This only swaps the reference, so call notifyDataSetChanged afterwards for the list to
        // redraw.
        this.mList = mList;
    }

    /**
     * Function: 根据Key值得到value
     *
     * @param actionValue
     * @return String
     */
    public String getActionName(String actionValue) {
        // Looks the code up in the table chosen by progressType and returns an empty string when
        // the code is absent or progressType matches none. For example, "2" gives "办结" for
        // shortflow but "标记" for question.
        String actionName = "";

        if (progressType.equals("question")) {
            if (question_actionMap.get(actionValue) != null) {
                actionName = question_actionMap.get(actionValue);
            }
        } else if (progressType.equals("shortflow")) {
            if (shortflow_actionMap.get(actionValue) != null) {
                actionName = shortflow_actionMap.get(actionValue);
            }
        } else if (progressType.equals("findexpert")) {
            if (experter_actionMap.get(actionValue) != null) {
                actionName = experter_actionMap.get(actionValue);
            }
        }

        return actionName;
    }

    /**
     * Builds the handler text for question flows from the action code. For other flow types, for
     * an empty handler name, or for a code with no case below, it returns only the action name.
     * targetType is compared with "1" only in the code "1" branch, where it wraps the department
     * or handler in brackets followed by 事项.
     */
    private String getToName(String actionType, String handlerName, String handlerDepName, String target_city, String targetType) {
        StringBuffer buffer = new StringBuffer();
        String actionName = "";
        if (progressType.equals("question")) {
            if (question_actionMap.get(actionType) != null) {
                actionName = question_actionMap.get(actionType);
            }

            if (StringUtils2.isNull(handlerName)) {
                return actionName;
            }

            // Code "1" with city "C", department "D", flag "0" and handler "H" gives "转派到CD下的H".
            // Flag "1" gives "转派到C[D]事项下的H", and with no department and flag "1" it gives
            // "转派到C[H]事项". A handler of "系统服务台" ignores city and department and gives "转派到服务台".
            if ("1".equals(actionType)) {
                buffer.append(actionName).append("到");
                if (handlerName.equals("系统服务台")) {
                    buffer.append("服务台");
                } else {
                    if (!TextUtils.isEmpty(target_city)) {
                        buffer.append(target_city);
                    }
                    if (StringUtils2.isNull(handlerDepName)) {
                        if (targetType.equals("1")) {
                            buffer.append("[" + handlerName + "]事项");
                        } else {
                            buffer.append(handlerName);
                        }

                    } else {
                        if (targetType.equals("1")) {
                            buffer.append("[" + handlerDepName + "]事项下的");
                        } else {
                            buffer.append(handlerDepName + "下的");
                        }
                        buffer.append(handlerName);
                    }
                }
            } else if ("4".equals(actionType) || "8".equals(actionType) || "10".equals(actionType) || "11".equals(actionType) || "13".equals(actionType) || "16".equals(actionType)) {
                buffer.append(actionName).append("到");
                if (!StringUtils2.isNull(handlerDepName)) {
                    buffer.append(handlerDepName + "下的");
                }
                buffer.append(handlerName);
            } else if ("17".equals(actionType)) {
                buffer.append("转派到ITSM");
            } else if ("18".equals(actionType)) {
                buffer.append("ITSM处理完成，转派到").append(handlerName);
            } else if ("12".equals(actionType)) {
                buffer.append("从").append(handlerName).append("处").append(actionName);
            } else if ("0".equals(actionType)) {
                if (!StringUtils2.isNull(handlerDepName)) {
                    buffer.append(handlerDepName + "部门下的");
                }
                buffer.append(handlerName + "创建");
            } else {
                return actionName;
            }
            return buffer.toString();
        } else {
            return actionName;
        }
    }


    /**
     * Stored as the row view's tag when the row is inflated, so getView finds the child views once
     * and reuses them for recycled rows.
     */
    static class ViewHolder {
        int position;
        /**
         * 天
         */
        TextView deal_day;

        /**
         * 时间
         */
        TextView deal_time;

        /**
         * 具体内容
         */
        TextView deal_content;
        /**
         * 具体发给某个用户
         */
        TextView handler;
        /**
         * 日期+时间组合
         */
        TextView deal_date;
        /**
         * 动作描述
         */
        TextView action;

        /**
         * 顶部的箭头
         */
        ImageView upArrow;

        /**
         * 每个item左侧的路标圆点
         */
        ImageView locusSign;


    }

    /**
     * @describtion 初始化三个Map
     */
    private void initActionData() {
        // The question table has no "15", "17" or "18". Those codes therefore get an empty name
        // and depend on getToName's own wording.
        question_actionMap = new HashMap<String, String>();
        shortflow_actionMap = new HashMap<String, String>();
        experter_actionMap = new HashMap<String, String>();

        question_actionMap.put("0", "创建");
        question_actionMap.put("1", "转派");
        question_actionMap.put("2", "标记");
        question_actionMap.put("3", "取单");
        question_actionMap.put("4", "转单");
        question_actionMap.put("5", "催单");
        question_actionMap.put("6", "办结");
        question_actionMap.put("7", "结案");
        question_actionMap.put("8", "重开");
        question_actionMap.put("9", "撤单");
        question_actionMap.put("10", "退单");
        question_actionMap.put("11", "传阅");
        question_actionMap.put("12", "交接取单");
        question_actionMap.put("13", "交接转单");
        question_actionMap.put("14", "取回");
        question_actionMap.put("16", "委托");

        shortflow_actionMap.put("0", "创建");
        shortflow_actionMap.put("1", "转派");
        shortflow_actionMap.put("2", "办结");
        shortflow_actionMap.put("3", "结案");
        shortflow_actionMap.put("4", "撤单");
        shortflow_actionMap.put("5", "催单");
        shortflow_actionMap.put("6", "退单");
        shortflow_actionMap.put("7", "传阅");
        shortflow_actionMap.put("8", "重开");
        shortflow_actionMap.put("9", "取回");

        experter_actionMap.put("0", "创建讨论组");
        experter_actionMap.put("1", "专家进入讨论组");
        experter_actionMap.put("2", "结束讨论组");


    }

}
