package com.ralreno.yiwen.net;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.ObserverModelIndexData;
import com.ralreno.yiwen.bean.QuestionChartDataList;
import com.ralreno.yiwen.bean.QuestionResData;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.StringUtils2;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 亿问客户端接口交互类
 */
public class NetInterface_YiWen extends NetIF {

    /**
     * 签入签出
     *
     * @param behavior 签入|签出
     * @param resource 资源类型
     * @param bindNum  绑定号码，为空时取账号绑定号码
     */
    public NetInterfaceStatusDataStruct signInOrOut(String behavior, String resource, String bindNum) {
        JSONObject jo = new JSONObject();
        NetInterfaceStatusDataStruct status = new NetInterfaceStatusDataStruct();
        try {
            // 获取参数
            String staffId = bindNum;
            if (bindNum == null || "".equals(bindNum)) {
                staffId = AccountData.getInstance().getBindphonenumber();
            }

            jo.put("token", AccountData.getInstance().getSessionId());
            jo.put("staff_id", staffId);
            jo.put("behavior", behavior);
            jo.put("resource", resource);

            // 获取抛单系统调用接口返回结果
            String resultStr = jo.toString();
            // Every request uses the same envelope: the plain JSON parameters are AES-encrypted
            // with Api.AESContactPassword, and type "2" is sent alongside. The server reads only
            // these two fields.
            JSONObject sendjo = new JSONObject();
            sendjo.put("easkEncryptType", "2");
            sendjo.put("easkEncryptData", AESEncrypt.encrypt(resultStr, Api.AESContactPassword));
            // The call has a 30 second timeout, 30 * 1000 milliseconds. A null or empty reply is
            // reported as status "1" with the generic failure text.
            String resultObj = callService_yiwen(Api.address_throwbill + "workservice/signinorout", sendjo.toString(), 30 * 1000, true);
            if (StringUtils2.isNull(resultObj)) {
                status.setStatus("1");
                status.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return status;
            }

            JSONObject resPonseJo = ResJSONUtils.getJsonObjectBystr(resultObj);
            // An unparseable body and a missing or JSON-null "status" are both reported the same
            // way as a network failure, with status "1".
            if (resPonseJo == null) {
                status.setStatus("1");
                status.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return status;
            }

            if (resPonseJo.isNull("status")) {
                status.setStatus("1");
                status.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return status;
            }

            // From here on the server's own status code is passed through unchanged, and "desc"
            // falls back to an empty message when absent.
            status.setStatus(resPonseJo.getString("status"));
            String desc = "";
            if (resPonseJo.has("desc")) {
                desc = resPonseJo.getString("desc");
            }
            status.setMessage(desc);
        } catch (JSONException e) {
        }

        // If a JSONException is caught, the struct is returned with whatever status and message
        // had been set before it was thrown.
        return status;
    }

    /**
     * 调度查找
     *
     * @param local_group cityID
     */
    public NetInterfaceStatusDataStruct qryDepartmentDispatcher(String local_group) {
        JSONObject jo = new JSONObject();
        NetInterfaceStatusDataStruct status = new NetInterfaceStatusDataStruct();
        try {
            jo.put("token", AccountData.getInstance().getSessionId());
            jo.put("staff_id", AccountData.getInstance().getStaffId());
            jo.put("local_group", local_group);
            // The question status sent is fixed at "0".
            jo.put("question_status", "0");

            // 获取抛单系统调用接口返回结果
            String resultStr = jo.toString();
            JSONObject sendjo = new JSONObject();
            sendjo.put("easkEncryptType", "2");
            sendjo.put("easkEncryptData", AESEncrypt.encrypt(resultStr, Api.AESContactPassword));
            String resultObjStr = callService_yiwen(Api.address_throwbill + "addrbookservice/qrySpecifiedOrgByLocalgroup", sendjo.toString(), 30 * 1000, true);
            if (StringUtils2.isNull(resultObjStr)) {
                status.setStatus("1");
                status.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return status;
            }

            JSONObject resPonseJo = ResJSONUtils.getJsonObjectBystr(resultObjStr);
            if (resPonseJo == null) {
                status.setStatus("1");
                status.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return status;
            }

            if (resPonseJo.isNull("status")) {
                status.setStatus("1");
                status.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return status;
            }

            status.setStatus(resPonseJo.getString("status"));
            String desc = "";
            if (resPonseJo.has("desc")) {
                desc = resPonseJo.getString("desc");
            }
            status.setMessage(desc);

            //截取 org_list
            JSONArray org_list_array = resPonseJo.getJSONArray("org_list");
            ArrayList<String> dispathList = new ArrayList<String>();
            // The list is attached before it is filled, so it is never null on a successful status
            // parse, even when no experts come back.
            status.setObj(dispathList);
            if (org_list_array.length() > 0) {
                for (int oldex = 0; oldex < org_list_array.length(); oldex++) {
                    JSONObject org_list_obj = org_list_array.getJSONObject(oldex);
                    if (org_list_obj.has("local_group")) {
                        // The value read here is discarded and has no effect on the result.
                        org_list_obj.getString("local_group");
                    }

                    // 截取 组织下的专家列表
                    JSONArray expert_array = org_list_obj.getJSONArray("experts");
                    if (expert_array.length() > 0) {

                        for (int ex = 0; ex < expert_array.length(); ex++) {

                            JSONObject expert_obj = expert_array.getJSONObject(ex);
                            // An expert without "PHONE_NO" still adds an empty string, so the list
                            // length equals the total expert count across all orgs.
                            String PHONE_NO = "";
                            if (expert_obj.has("PHONE_NO")) {
                                PHONE_NO = expert_obj.getString("PHONE_NO");
                            }

                            dispathList.add(PHONE_NO);
                        }
                    }
                }
            }

        } catch (JSONException e) {
        }

        return status;
    }


    /**
     * 观察者模式，查询首页接口数据
     */
    public NetInterfaceStatusDataStruct queryObseverMainPageData() {
        NetInterfaceStatusDataStruct statusStruct = new NetInterfaceStatusDataStruct();

        try {
            JSONObject json = new JSONObject();
            json.put("token", AccountData.getInstance().getSessionId());
            json.put("staff_id", AccountData.getInstance().getStaffId());
            // The main page always requests an offset of "0" days. The chart queries take the
            // offset from the caller instead.
            json.put("offsetday", "0");

            // 获取抛单系统调用接口返回结果
            String resultStr = json.toString();
            JSONObject sendjo = new JSONObject();
            sendjo.put("easkEncryptType", "2");
            sendjo.put("easkEncryptData", AESEncrypt.encrypt(resultStr, Api.AESContactPassword));
            String resultObjStr = callService_yiwen(Api.address_throwbill + "addrbookservice/watcherfq", sendjo.toString(), 30 * 1000, true);
            // This branch, unlike the later failure branches, sets status "1" without a message,
            // so the message stays at the struct's default.
            if (StringUtils2.isNull(resultObjStr)) {// 请求失败
                statusStruct.setStatus("1");
                return statusStruct;
            }

            JSONObject resPonseJo = ResJSONUtils.getJsonObjectBystr(resultObjStr);
            if (resPonseJo == null) {// 请求失败
                statusStruct.setStatus("1");
                statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return statusStruct;
            }

            if (resPonseJo.isNull("status")) {// 请求失败
                statusStruct.setStatus("1");
                statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return statusStruct;
            }

            statusStruct.setStatus(resPonseJo.getString("status"));
            String desc = "";
            if (resPonseJo.has("desc")) {
                desc = resPonseJo.getString("desc");
            }
            statusStruct.setMessage(desc);

            ObserverModelIndexData index = new ObserverModelIndexData();
            statusStruct.setObj(index);

            // "result" must be an object. Each indicator is copied only when it is present and not
            // JSON null, so absent fields keep the defaults of ObserverModelIndexData.
            JSONObject resultJO = resPonseJo.getJSONObject("result");

            if (!resultJO.isNull("FE_SOLUTION")) {
                index.fe_solution = resultJO.getString("FE_SOLUTION");
            }

            if (!resultJO.isNull("FE_TOTAL")) {
                index.fe_total = resultJO.getString("FE_TOTAL");
            }

            if (!resultJO.isNull("Q_2H_SOLUTION")) {
                index.q_2h_solution = resultJO.getString("Q_2H_SOLUTION");
            }

            if (!resultJO.isNull("Q_5M_RES")) {
                index.q_5m_res = resultJO.getString("Q_5M_RES");
            }

            if (!resultJO.isNull("Q_SAT")) {
                index.q_sat = resultJO.getString("Q_SAT");
            }

            if (!resultJO.isNull("Q_SOLUTION")) {
                index.q_solution = resultJO.getString("Q_SOLUTION");
            }

            if (!resultJO.isNull("Q_TOTAL")) {
                index.q_total = resultJO.getString("Q_TOTAL");
            }

            if (!resultJO.isNull("SP_SOLUTION")) {
                index.sp_solution = resultJO.getString("SP_SOLUTION");
            }

            if (!resultJO.isNull("SP_TOTAL")) {
                index.sp_total = resultJO.getString("SP_TOTAL");
            }
        } catch (JSONException e) {
            // Only this method logs the caught exception. The others return silently with the
            // partially filled struct.
            e.printStackTrace();
        }
        return statusStruct;
    }

    /**
     * 获取满意率、满意率排行榜、满意率单位排行榜
     *
     * @param day         偏移天数
     * @param local_group 选中的单位，为空时不传
     */
    public NetInterfaceStatusDataStruct querySatisfactionData(String day, String local_group) {
        NetInterfaceStatusDataStruct statusStruct = new NetInterfaceStatusDataStruct();

        try {
            JSONObject json = new JSONObject();
            json.put("token", AccountData.getInstance().getSessionId());
            json.put("staff_id", AccountData.getInstance().getStaffId());
            json.put("offsetday", day);
            // An empty local_group omits "selectedUnit" entirely. A null value is not equal to "",
            // so it reaches put, where org.json removes the key rather than sending null.
            if (!"".equals(local_group)) {
                json.put("selectedUnit", local_group);
            }

            // 获取抛单系统调用接口返回结果
            String resultStr = json.toString();
            JSONObject sendjo = new JSONObject();
            sendjo.put("easkEncryptType", "2");
            sendjo.put("easkEncryptData", AESEncrypt.encrypt(resultStr, Api.AESContactPassword));
            String resultObjStr = callService_yiwen(Api.address_throwbill + "addrbookservice/watcherqsat", sendjo.toString(), 30 * 1000, true);
            if (StringUtils2.isNull(resultObjStr)) {// 请求失败
                statusStruct.setStatus("1");
                statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return statusStruct;
            }

            JSONObject resPonseJo = ResJSONUtils.getJsonObjectBystr(resultObjStr);
            if (resPonseJo == null) {// 请求失败
                statusStruct.setStatus("1");
                statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return statusStruct;
            }

            if (resPonseJo.isNull("status")) {// 请求失败
                statusStruct.setStatus("1");
                statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return statusStruct;
            }

            statusStruct.setStatus(resPonseJo.getString("status"));
            String desc = "";
            if (resPonseJo.has("desc")) {
                desc = resPonseJo.getString("desc");
            }
            statusStruct.setMessage(desc);

            QuestionChartDataList data = new QuestionChartDataList();


            ArrayList<QuestionResData> qres_list = new ArrayList<QuestionResData>();
            data.list = qres_list;

            // The chart data is wrapped in a one-element Object array here and in the five-minute
            // query. The solve-rate query stores the QuestionChartDataList directly, so callers
            // must unpack each result differently.
            Object[] obj = new Object[1];
            obj[0] = data;
            // The object is attached before "result" is parsed. If a later JSONException is
            // caught, the caller still receives the list filled up to the failing entry, with
            // count, rate and time left at their defaults.
            statusStruct.setObj(obj);

            // 截取result
            JSONArray all_sat_result_array = resPonseJo.getJSONArray("result");
            // An empty "result" array leaves the list empty but still goes on to read the totals
            // below.
            if (all_sat_result_array.length() > 0) {

                for (int alex = 0; alex < all_sat_result_array.length(); alex++) {

                    JSONObject all_sat_obj = all_sat_result_array.getJSONObject(alex);
                    QuestionResData result1 = new QuestionResData();
                    // 满意率编号
                    String q_num = "";
                    if (all_sat_obj.has("q_num")) {
                        q_num = all_sat_obj.getString("q_num");
                    }
                    result1.q_num = q_num;

                    // 满意率
                    String q_sat = "";
                    // The response key is "q_stat", but it is stored into q_sat. Keep both
                    // spellings in step with the server when changing this.
                    if (all_sat_obj.has("q_stat")) {
                        q_sat = all_sat_obj.getString("q_stat");
                    }
                    result1.q_sat = q_sat;

                    // 满意率
                    String q_sat_str = "";
                    if (all_sat_obj.has("q_sat_str")) {
                        q_sat_str = all_sat_obj.getString("q_sat_str");
                    }
                    result1.q_sat_str = q_sat_str;

                    // 排名
                    String ranking = "";
                    if (all_sat_obj.has("ranking")) {
                        ranking = all_sat_obj.getString("ranking");
                    }
                    result1.ranking = ranking;

                    // 问题个数
                    String sat_num = "";
                    if (all_sat_obj.has("sat_num")) {
                        sat_num = all_sat_obj.getString("sat_num");
                    }
                    result1.sat_num = sat_num;

                    // 问题单位ID
                    String unit_id = "";
                    if (all_sat_obj.has("unitID")) {
                        unit_id = all_sat_obj.getString("unitID");
                    }
                    result1.unitID = unit_id;

                    // 问题单位
                    String org_name = "";
                    if (all_sat_obj.has("unitName")) {
                        org_name = all_sat_obj.getString("unitName");
                    }
                    result1.unitName = org_name;

                    // 是否是专题单位
                    String is_subject = "";
                    if (all_sat_obj.has("is_subject")) {
                        is_subject = all_sat_obj.getString("is_subject");
                    }
                    result1.is_subject = is_subject;

                    qres_list.add(result1);
                } // for all_sat_result_array
            } // if all_sat_result_array

            // 解析 满意率
            double subject_total_rate = 0.0;
            if (resPonseJo.has("sat")) {
                subject_total_rate = resPonseJo.getDouble("sat");
            }
            // The server sends the rate as a fraction, and it is turned into a percentage by plain
            // double concatenation. For example, 0.875 becomes "87.5%", and a missing "sat" gives
            // "0.0%". No rounding is applied, so some fractions can show long binary tails.
            String sat_str = (subject_total_rate * 100) + "%";
            // Unlike "sat", the fields "total" and "end" are required. If either is absent, a
            // JSONException is thrown and caught, leaving count and time unset while the list and
            // status stay filled.
            data.count = resPonseJo.getInt("total");
            data.rate = sat_str;
            data.time = resPonseJo.getString("end");

        } catch (JSONException e) {
        }
        return statusStruct;
    }

    /**
     * 获取5分钟响应率、5分钟响应率排行榜、5分钟响应率排行榜单位排行榜
     * @param day         偏移天数
     * @param local_group 选中的单位，为空时不传
     */
    public NetInterfaceStatusDataStruct queryFiveMinuteResponseRateData(String day,String local_group) {
        NetInterfaceStatusDataStruct statusStruct = new NetInterfaceStatusDataStruct();

        try {
            JSONObject json = new JSONObject();
            json.put("token", AccountData.getInstance().getSessionId());
            json.put("staff_id", AccountData.getInstance().getStaffId());
            json.put("offsetday", day);
            if (!"".equals(local_group)){
                json.put("selectedUnit",local_group);
            }


            // 获取抛单系统调用接口返回结果
            String resultStr = json.toString();
            JSONObject sendjo = new JSONObject();
            sendjo.put("easkEncryptType", "2");
            sendjo.put("easkEncryptData", AESEncrypt.encrypt(resultStr, Api.AESContactPassword));
            String resultObjStr = callService_yiwen(Api.address_throwbill + "addrbookservice/watcherqres", sendjo.toString(), 30 * 1000, true);
            if (StringUtils2.isNull(resultObjStr)) {// 请求失败
                statusStruct.setStatus("1");
                statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return statusStruct;
            }

            JSONObject resPonseJo = ResJSONUtils.getJsonObjectBystr(resultObjStr);
            if (resPonseJo == null) {// 请求失败
                statusStruct.setStatus("1");
                statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return statusStruct;
            }

            if (resPonseJo.isNull("status")) {// 请求失败
                statusStruct.setStatus("1");
                statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return statusStruct;
            }

            statusStruct.setStatus(resPonseJo.getString("status"));
            String desc = "";
            if (resPonseJo.has("desc")) {
                desc = resPonseJo.getString("desc");
            }
            statusStruct.setMessage(desc);

            QuestionChartDataList data = new QuestionChartDataList();

            ArrayList<QuestionResData> qres_list = new ArrayList<QuestionResData>();
            data.list = qres_list;
            Object[] obj = new Object[1];
            obj[0] = data;
            statusStruct.setObj(obj);

            // 截取result
            JSONArray all_res_result_array = resPonseJo.getJSONArray("result");
            if (all_res_result_array.length() > 0) {
                for (int alex = 0; alex < all_res_result_array.length(); alex++) {

                    JSONObject all_res_obj = all_res_result_array.getJSONObject(alex);
                    QuestionResData result1 = new QuestionResData();
                    // 响应率编号
                    String q_num = "";
                    if (all_res_obj.has("q_num")) {
                        q_num = all_res_obj.getString("q_num");
                    }
                    result1.q_num = q_num;

                    // 响应率
                    String q_res = "";
                    if (all_res_obj.has("q_res")) {
                        q_res = all_res_obj.getString("q_res");
                    }
                    result1.q_res = q_res;

                    // 响应率
                    String q_res_str = "";
                    if (all_res_obj.has("q_res_str")) {
                        q_res_str = all_res_obj.getString("q_res_str");
                    }
                    result1.q_res_str = q_res_str;

                    // 排名
                    String ranking = "";
                    if (all_res_obj.has("ranking")) {
                        ranking = all_res_obj.getString("ranking");
                    }
                    result1.ranking = ranking;

                    // 问题个数
                    String res_num = "";
                    if (all_res_obj.has("res_num")) {
                        res_num = all_res_obj.getString("res_num");
                    }
                    result1.res_num = res_num;

                    // 问题单位ID
                    String unit_id = "";
                    if (all_res_obj.has("unitID")) {
                        unit_id = all_res_obj.getString("unitID");
                    }
                    result1.unitID = unit_id;

                    // 问题单位
                    String unitName = "";
                    if (all_res_obj.has("unitName")) {
                        unitName = all_res_obj.getString("unitName");
                    }
                    result1.unitName = unitName;

                    // 是否是专题单位
                    String is_subject = "";
                    if (all_res_obj.has("is_subject")) {
                        is_subject = all_res_obj.getString("is_subject");
                    }
                    result1.is_subject = is_subject;

                    qres_list.add(result1);

                }// for all_res_result_array
            } // if all_res_result_array

            // 解析 响应率
            double subject_total_rate = 0.0;
            if (resPonseJo.has("response")) {
                subject_total_rate = resPonseJo.getDouble("response");
            }
            // This uses the same fraction-to-percent rule as the satisfaction query. For example,
            // a "response" of 0.5 becomes "50.0%", and an absent one becomes "0.0%".
            String response = (subject_total_rate * 100) + "%";
            // "total" and "end" must be present, or the catch below ends parsing with count and
            // time unset.
            data.count = resPonseJo.getInt("total");
            data.rate = response;
            data.time = resPonseJo.getString("end");


        } catch (JSONException e) {
        }
        return statusStruct;
    }

    /**
     * 获取解决率、解决率排行榜
     * @param day         偏移天数
     * @param local_group 选中的单位，为空时不传
     */
    public NetInterfaceStatusDataStruct querySolveQuestionData(String day,String local_group) {
        NetInterfaceStatusDataStruct statusStruct = new NetInterfaceStatusDataStruct();

        try {
            JSONObject json = new JSONObject();
            json.put("token", AccountData.getInstance().getSessionId());
            json.put("staff_id", AccountData.getInstance().getStaffId());
            json.put("offsetday", day);
            if (!"".equals(local_group)){
                json.put("selectedUnit",local_group);
            }

            // 获取抛单系统调用接口返回结果
            String resultStr = json.toString();
            JSONObject sendjo = new JSONObject();
            sendjo.put("easkEncryptType", "2");
            sendjo.put("easkEncryptData", AESEncrypt.encrypt(resultStr, Api.AESContactPassword));
            String resultObjStr = callService_yiwen(Api.address_throwbill + "addrbookservice/watcherqsol", sendjo.toString(), 30 * 1000, true);
            if (StringUtils2.isNull(resultObjStr)) {// 请求失败
                statusStruct.setStatus("1");
                statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return statusStruct;
            }

            JSONObject resPonseJo = ResJSONUtils.getJsonObjectBystr(resultObjStr);
            if (resPonseJo == null) {// 请求失败
                statusStruct.setStatus("1");
                statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return statusStruct;
            }

            if (resPonseJo.isNull("status")) {// 请求失败
                statusStruct.setStatus("1");
                statusStruct.setMessage(MyApplication.getInstance().getString(R.string.fail));
                return statusStruct;
            }

            statusStruct.setStatus(resPonseJo.getString("status"));
            String desc = "";
            if (resPonseJo.has("desc")) {
                desc = resPonseJo.getString("desc");
            }
            statusStruct.setMessage(desc);

            QuestionChartDataList data = new QuestionChartDataList();

            ArrayList<QuestionResData> qsol_list = new ArrayList<QuestionResData>();
            data.list = qsol_list;
            // The solve-rate result is set directly, without an array wrapper, and it is attached
            // before parsing. A caught JSONException still leaves whatever rows were already
            // added.
            statusStruct.setObj(data);

            // 截取result
            JSONObject all_sol_result_array = resPonseJo.getJSONObject("result");
            JSONArray array = all_sol_result_array.getJSONArray("rankRecord");
            if (array.length() > 0) {
                for (int alex = 0; alex < array.length(); alex++) {

                    JSONObject all_sol_obj = array.getJSONObject(alex);
                    QuestionResData result1 = new QuestionResData();
                    // 解决率编号
                    String q_num = "";
                    if (all_sol_obj.has("q_num")) {
                        q_num = all_sol_obj.getString("q_num");
                    }
                    result1.q_num = q_num;

                    // 解决率
                    String q_sol = "";
                    if (all_sol_obj.has("q_sol")) {
                        q_sol = all_sol_obj.getString("q_sol");
                    }
                    result1.q_sol = q_sol;

                    // 解决率
                    String q_sol_str = "";
                    if (all_sol_obj.has("q_sol_str")) {
                        q_sol_str = all_sol_obj.getString("q_sol_str");
                    }
                    result1.q_sol_str = q_sol_str;

                    // 排名
                    String ranking = "";
                    if (all_sol_obj.has("ranking")) {
                        ranking = all_sol_obj.getString("ranking");
                    }
                    result1.ranking = ranking;

                    // 问题个数
                    String sol_num = "";
                    if (all_sol_obj.has("sol_num")) {
                        sol_num = all_sol_obj.getString("sol_num");
                    }
                    result1.sol_num = sol_num;

                    // 问题单位ID
                    String unit_id = "";
                    if (all_sol_obj.has("unitID")) {
                        unit_id = all_sol_obj.getString("unitID");
                    }
                    result1.unitID = unit_id;

                    // 问题单位
                    String unitName = "";
                    if (all_sol_obj.has("unitName")) {
                        unitName = all_sol_obj.getString("unitName");
                    }
                    result1.unitName = unitName;

                    // 是否是专题单位
                    String is_subject = "";
                    if (all_sol_obj.has("is_subject")) {
                        is_subject = all_sol_obj.getString("is_subject");
                    }
                    result1.is_subject = is_subject;

                    double old_rq_sol = 0.0;
                    if (all_sol_obj.has("q_all_sol")) {
                        old_rq_sol = all_sol_obj.getDouble("q_all_sol");
                    }
                    // Each row's overall solve rate goes through the same percent formatting. For
                    // example, a "q_all_sol" of 0.25 becomes "25.0%", and an absent value becomes
                    // "0.0%".
                    String rq_sol = (old_rq_sol * 100) + "%";
                    result1.rq_sol_str = rq_sol;

                    qsol_list.add(result1);
                }

            } // if result 的 rankRecord 字段

            // 解析解决率
            double subject_total_rate = 0.0;
            if (all_sol_result_array.has("all_sol")) {
                subject_total_rate = all_sol_result_array.getDouble("all_sol");
            }
            String sat_str = (subject_total_rate * 100) + "%";

            // "all_num" defaults to 0 when absent, but "endtime" below is required. A missing
            // "endtime" throws, so time and rate stay unset while count is already filled.
            int all_num = 0;
            if (all_sol_result_array.has("all_num")) {
                all_num = all_sol_result_array.getInt("all_num");
            }
            data.count = all_num;
            data.time = all_sol_result_array.getString("endtime");
            data.rate = sat_str;
        } catch (JSONException e) {
        }
        return statusStruct;
    }
}
