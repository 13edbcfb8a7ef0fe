package com.ralreno.yiwen.net;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.EaskIndexTypeData;
import com.ralreno.yiwen.bean.EvaluationInfoData;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.StringUtils2;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call wraps its JSON request in an envelope with easkEncryptType "2" and the AES-encrypted
 * payload in easkEncryptData, then maps the reply onto a NetInterfaceStatusDataStruct. Status "1"
 * marks a local failure: an empty reply, a reply that is not JSON, or a reply with no status
 * field.
 */
public class NetInterface_YiWen extends NetIF {

    /**
     * 易问评价星级
     * @param evaluationType 评价标签
     * @param questionId 问题的id
     * @param  spCode sp编码
     * @param groupId 需要评价的属组
     * @param createDate 创建时间
     *
     */
    public NetInterfaceStatusDataStruct easkqueryEvaluationInfo(String evaluationType, String questionId,String spCode,String groupId,String createDate){
        // Fills the per-item values of each star level for one question. obj ends up as a List of
        // EvaluationInfoData, which may be empty if "evaluations" is an empty array.
        JSONObject obj = new JSONObject();
        NetInterfaceStatusDataStruct statusVo = new NetInterfaceStatusDataStruct();
        try{
            obj.put("token", AccountData.getInstance().getSessionId());
            obj.put("staff_id", AccountData.getInstance().getStaffId());
            obj.put("evaluationType", evaluationType);
            obj.put("question_id",questionId);
            obj.put("sp_code",spCode);
            obj.put("group_id",groupId);
            obj.put("create_date",createDate);
            String tempJsonString = obj.toString();
            JSONObject jothrowbill = new JSONObject();
            jothrowbill.put("easkEncryptType", "2");
            // The plain request JSON is encrypted whole with Api.AESContactPassword. Only the
            // envelope fields stay readable, so the server reads easkEncryptType to know it must
            // decrypt.
            jothrowbill.put("easkEncryptData", AESEncrypt.encrypt(tempJsonString, Api.AESContactPassword));
            String tt = jothrowbill.toString();

            String ret  = callService_yiwen(Api.address_throwbill+"evaluation/queryEvaluationInfo",tt,30000,true);
            if (StringUtils2.isNull(ret))
            {
                statusVo.setStatus("1");
                statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
            }
            else
            {
                JSONObject jobj = ResJSONUtils.getJsonObjectBystr(ret);
                if (jobj==null)
                {
                    statusVo.setStatus("1");
                    statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    if (jobj.isNull("status"))
                    {
                        statusVo.setStatus("1");
                        statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        // The server's status string is passed through unchanged, so callers must
                        // compare it against the server's own codes, not only "1".
                        statusVo.setStatus(jobj.getString("status"));
                        statusVo.setMessage(jobj.has("desc") ? jobj.getString("desc") : "");
                        // rule_score sits at the top level of the reply, not inside each
                        // evaluation. It is read once here and copied into every item below, or
                        // set to "" when absent.
                        String ruleScore =  jobj.has("rule_score")? jobj.getString("rule_score") :"";
                        // "evaluations" and the five upper-case keys on each element are required
                        // once status is present. If any is missing, a JSONException ends parsing
                        // and the status and message already set are returned without obj.
                        JSONArray eskToken      = jobj.getJSONArray("evaluations");
                        List<EvaluationInfoData> arrayList  = new ArrayList<EvaluationInfoData>();
                        for (int i = 0; i < eskToken.length(); i++) {
                            JSONObject ele    = eskToken.getJSONObject(i);
                            EvaluationInfoData vo = new EvaluationInfoData();
                            vo.setMaxscore(ele.getString("MAXSCORE"));
                            vo.setIscanclick(ele.getString("ISCANCLICK"));
                            vo.setMinscore(ele.getString("MINSCORE"));
                            vo.setEstimate_level(ele.getString("ESTIMATE_LEVEL"));
                            vo.setEvaluation_msg(ele.getString("EVALUATION_MSG"));
                            vo.setRule_score(ruleScore);
                            arrayList.add(vo);
                        }
                        statusVo.setObj(arrayList);
                    }
                }
            }

        }catch (JSONException e){

        }
       return statusVo ;
    }


    /**
     *  重启流程的原因查询
     * @param  sel_level 评价的星级
     *
     */
    public NetInterfaceStatusDataStruct restartGradeCauseOptions(String sel_level){
        // Lists the restart reasons offered for the chosen star level. The reply is mapped onto
        // the same EvaluationInfoData type as the star levels.
        JSONObject obj = new JSONObject();
        NetInterfaceStatusDataStruct statusVo = new NetInterfaceStatusDataStruct();
        try{
            obj.put("token", AccountData.getInstance().getSessionId());
            obj.put("staff_id", AccountData.getInstance().getStaffId());
            obj.put("sel_level", sel_level);
            String tempJsonString = obj.toString();
            JSONObject jothrowbill = new JSONObject();
            jothrowbill.put("easkEncryptType", "2");
            jothrowbill.put("easkEncryptData", AESEncrypt.encrypt(tempJsonString, Api.AESContactPassword));
            String tt = jothrowbill.toString();

            String ret  = callService_yiwen(Api.address_throwbill+"questionservice/restartGradeCauseOptions",tt,30000,true);
            if (StringUtils2.isNull(ret))
            {
                statusVo.setStatus("1");
                statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
            }
            else
            {
                JSONObject jobj = ResJSONUtils.getJsonObjectBystr(ret);
                if (jobj==null)
                {
                    statusVo.setStatus("1");
                    statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    if (jobj.isNull("status"))
                    {
                        statusVo.setStatus("1");
                        statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        statusVo.setStatus(jobj.getString("status"));
                        statusVo.setMessage(jobj.has("desc") ? jobj.getString("desc") : "");
                        JSONArray eskToken      = jobj.getJSONArray("cause_option");
                        List<EvaluationInfoData> arrayList  = new ArrayList<EvaluationInfoData>();
                        for (int i = 0; i < eskToken.length(); i++) {
                            JSONObject ele    = eskToken.getJSONObject(i);
                            EvaluationInfoData vo = new EvaluationInfoData();
                            // OPTION_VALUE is stored in estimate_level and OPTION_NAME in
                            // evaluation_msg, so views built for star levels can show these
                            // options without changes. Readers must look up those fields, not the
                            // option names.
                            vo.setEstimate_level(ele.getString("OPTION_VALUE"));
                            vo.setEvaluation_msg(ele.getString("OPTION_NAME"));
                            arrayList.add(vo);
                        }
                        statusVo.setObj(arrayList);
                    }
                }
            }

        }catch (JSONException e){

        }
        return statusVo ;
    }


    /**
     *  重启流程
     *
     */
    public NetInterfaceStatusDataStruct easkrestartGradeCause(String optype, String qid,String cause_content,String point,String cause_option,String solve_type){
        // Sends a restart of the grading flow with the given reason. No list is returned, only
        // status and message.
        JSONObject obj = new JSONObject();
        NetInterfaceStatusDataStruct statusVo = new NetInterfaceStatusDataStruct();
        try{
            obj.put("token", AccountData.getInstance().getSessionId());
            obj.put("staff_id", AccountData.getInstance().getStaffId());
            obj.put("optype", optype);
            obj.put("qid", qid);
            obj.put("cause_content", cause_content);
            obj.put("point", point);
            obj.put("cause_option", cause_option);
            obj.put("solve_type", solve_type);
            String tempJsonString = obj.toString();
            JSONObject jothrowbill = new JSONObject();
            jothrowbill.put("easkEncryptType", "2");
            jothrowbill.put("easkEncryptData", AESEncrypt.encrypt(tempJsonString, Api.AESContactPassword));
            String tt = jothrowbill.toString();

            String ret  = callService_yiwen(Api.address_throwbill+"questionservice/restartGradeCause",tt,30000,true);
            if (StringUtils2.isNull(ret))
            {
                // Unlike the other methods, an empty reply here sets only the status. The message
                // stays at whatever default the struct holds.
                statusVo.setStatus("1");
            }
            else
            {
                JSONObject jobj = ResJSONUtils.getJsonObjectBystr(ret);
                if (jobj==null)
                {
                    statusVo.setStatus("1");
                    statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    // This method has no isNull("status") branch. A reply without "status" raises
                    // a JSONException and leaves the status unset.
                    statusVo.setStatus(jobj.getString("status"));
                    statusVo.setMessage(jobj.has("desc") ? jobj.getString("desc") : "");
                }
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        return statusVo ;
    }


    /**
     * 流程处理
     * @param question_owner_id 流程ID
     * @param question_operation 处理动作
     *
     */
    public NetInterfaceStatusDataStruct easkhandlequestion(String question_owner_id, String question_operation,String reason,String to_expert){
        // Both overloads post to the same handlequestion endpoint. This one carries a reason and
        // an expert transfer, and the next one carries evaluation fields.
        JSONObject obj = new JSONObject();
        NetInterfaceStatusDataStruct statusVo = new NetInterfaceStatusDataStruct();
        try{
            obj.put("token", AccountData.getInstance().getSessionId());
            obj.put("staff_id", AccountData.getInstance().getStaffId());
            // The request's question_id is filled from the question_owner_id parameter. The
            // question_owner_id field itself is always the logged-in staff id.
            obj.put("question_id", question_owner_id);
            obj.put("question_operation", question_operation);
            // Dispatcher and owner are both set to the current staff id, so the action is always
            // recorded as done by the logged-in user.
            obj.put("question_dispather_id",AccountData.getInstance().getStaffId());
            obj.put("question_owner_id",AccountData.getInstance().getStaffId());
            obj.put("reason", reason);
            obj.put("to_expert", to_expert);
            String tempJsonString = obj.toString();
            JSONObject jothrowbill = new JSONObject();
            jothrowbill.put("easkEncryptType", "2");
            jothrowbill.put("easkEncryptData", AESEncrypt.encrypt(tempJsonString, Api.AESContactPassword));
            String tt = jothrowbill.toString();

            String ret  = callService_yiwen(Api.address_throwbill+"questionservice/handlequestion",tt,30000,true);
            if (StringUtils2.isNull(ret))
            {
                statusVo.setStatus("1");
                statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
            }
            else
            {
                JSONObject jobj = ResJSONUtils.getJsonObjectBystr(ret);
                if (jobj==null)
                {
                    statusVo.setStatus("1");
                    statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    if (jobj.isNull("status"))
                    {
                        statusVo.setStatus("1");
                        statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        statusVo.setStatus(jobj.getString("status"));
                        statusVo.setMessage(jobj.has("desc") ? jobj.getString("desc") : "");
                        // obj is a String holding the new question state, or "" when the reply
                        // omits question_status.
                        statusVo.setObj(jobj.has("question_status") ? jobj.getString("question_status") : "");
                    }
                }
            }

        }catch (JSONException e){

        }
        return statusVo;
    }

    /**
     * 流程处理
     * @param question_owner_id 流程ID
     * @param question_operation 处理动作
     * @param  estimate_level 评价星级
     * @param  score 评分
     * @param cause_content 原因内容
     * @param cause_option 原因对应选项，"-1" 时不传
     * @param solve_type 解决方案
     *
     */
    public NetInterfaceStatusDataStruct easkhandlequestion(String question_owner_id, String question_operation,String expert,String type,String estimate_level,String score,String cause_content,String cause_option,String solve_type){
        JSONObject obj = new JSONObject();
        NetInterfaceStatusDataStruct statusVo = new NetInterfaceStatusDataStruct();
        try{
            obj.put("token", AccountData.getInstance().getSessionId());
            obj.put("staff_id", AccountData.getInstance().getStaffId());
            obj.put("question_id", question_owner_id);
            obj.put("question_operation", question_operation);
            obj.put("question_dispather_id",AccountData.getInstance().getStaffId());
            obj.put("question_owner_id",AccountData.getInstance().getStaffId());

            // The estimator is always the logged-in staff member, not a parameter.
            obj.put("estimator", AccountData.getInstance().getStaffId());
            obj.put("expert", expert);
            obj.put("type", type);
            obj.put("estimate_level", estimate_level);
            obj.put("score", score);
            obj.put("cause_content", cause_content);
            // "-1" is the caller's marker for no option selected. It is sent as an empty string,
            // and any other value is sent as given.
            obj.put("cause_option", "-1".equals(cause_option)?"":cause_option);
            obj.put("solve_type", solve_type);
            String tempJsonString = obj.toString();
            JSONObject jothrowbill = new JSONObject();
            jothrowbill.put("easkEncryptType", "2");
            jothrowbill.put("easkEncryptData", AESEncrypt.encrypt(tempJsonString, Api.AESContactPassword));
            String tt = jothrowbill.toString();

            String ret  = callService_yiwen(Api.address_throwbill+"questionservice/handlequestion",tt,30000,true);
            if (StringUtils2.isNull(ret))
            {
                statusVo.setStatus("1");
                statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
            }
            else
            {
                JSONObject jobj = ResJSONUtils.getJsonObjectBystr(ret);
                if (jobj==null)
                {
                    statusVo.setStatus("1");
                    statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    if (jobj.isNull("status"))
                    {
                        statusVo.setStatus("1");
                        statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        statusVo.setStatus(jobj.getString("status"));
                        statusVo.setMessage(jobj.has("desc") ? jobj.getString("desc") : "");
                        statusVo.setObj(jobj.has("question_status") ? jobj.getString("question_status") : "");
                    }
                }
            }

        }catch (JSONException e){

        }
        return statusVo;
    }


    /**
     * 查询问题列表的数目
     */
    public NetInterfaceStatusDataStruct queryquestionListForCount(String isclosed, String needReload, String spTag){
        // Returns the total count reported by the server as a String in obj, or "" when "count" is
        // absent. It is not parsed into a number.
        JSONObject obj = new JSONObject();
        NetInterfaceStatusDataStruct statusVo = new NetInterfaceStatusDataStruct();
        try{
            obj.put("staff_id", AccountData.getInstance().getStaffId());
            obj.put("token", AccountData.getInstance().getSessionId());
            // The isclosed argument is sent as page_no. needReload is not used in the request.
            obj.put("page_no", StringUtils2.repNull(isclosed));
            // A page size of 10000 asks for everything in one page, because only the count matters
            // here. repNull on a literal only keeps the call form used by the other fields.
            obj.put("page_size", StringUtils2.repNull("10000"));
            obj.put("sp_tag", StringUtils2.repNull(spTag));

            String tempJsonString = obj.toString();
            JSONObject jothrowbill = new JSONObject();
            jothrowbill.put("easkEncryptType", "2");
            jothrowbill.put("easkEncryptData", AESEncrypt.encrypt(tempJsonString, Api.AESContactPassword));
            String tt = jothrowbill.toString();

            String ret  = callService_yiwen(Api.address_throwbill+"questionservice/qryquestionlistwithtag",tt,30000,true);
            if (StringUtils2.isNull(ret))
            {
                statusVo.setStatus("1");
                statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
            }
            else
            {
                JSONObject jobj = ResJSONUtils.getJsonObjectBystr(ret);
                if (jobj==null)
                {
                    statusVo.setStatus("1");
                    statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    if (jobj.isNull("status"))
                    {
                        statusVo.setStatus("1");
                        statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        statusVo.setStatus(jobj.getString("status"));
                        statusVo.setMessage(jobj.has("desc") ? jobj.getString("desc") : "");
                        if(jobj.has("count")==false)
                        {
                            statusVo.setObj("");
                        }
                        else
                        {
                            statusVo.setObj(jobj.getString("count"));
                        }
                    }
                }
            }

        }catch (JSONException e){

        }
        return statusVo;
    }

    /**
     * 查询专家组的数目
     */
    public NetInterfaceStatusDataStruct findExpertGroupForCount(String isclosed, String needReload, String tag){
        // Counts expert groups by the length of the "result" array, so the count is capped by the
        // page size of 10000. isclosed is sent as "page", and needReload is not used.
        JSONObject obj = new JSONObject();
        NetInterfaceStatusDataStruct statusVo = new NetInterfaceStatusDataStruct();
        try{
            obj.put("staff_id", AccountData.getInstance().getStaffId());
            obj.put("token", AccountData.getInstance().getSessionId());
            obj.put("page", StringUtils2.repNull(isclosed));
            obj.put("size", StringUtils2.repNull("10000"));
            obj.put("tag", StringUtils2.repNull(tag));

            String tempJsonString = obj.toString();
            JSONObject jothrowbill = new JSONObject();
            jothrowbill.put("easkEncryptType", "2");
            jothrowbill.put("easkEncryptData", AESEncrypt.encrypt(tempJsonString, Api.AESContactPassword));
            String tt = jothrowbill.toString();

            String ret  = callService_yiwen(Api.address_throwbill+"staffservice/findExpertGroup",tt,30000,true);
            if (StringUtils2.isNull(ret))
            {
                statusVo.setStatus("1");
                statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
            }
            else
            {
                JSONObject jobj = ResJSONUtils.getJsonObjectBystr(ret);
                if (jobj==null)
                {
                    statusVo.setStatus("1");
                    statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    // This endpoint may answer with the same encrypted envelope used for requests.
                    // Only type "2" is decrypted, and any other reply is read as plain JSON.
                    String easkEncryptType       = jobj.has("easkEncryptType") ? jobj.getString("easkEncryptType") :"";// 加密类型，2：AES加密
                    if (easkEncryptType.equals("2"))//如果是2 进行解密
                    {
                        String easkEncryptData       = jobj.has("easkEncryptData") ? jobj.getString("easkEncryptData") :"";

                        String jsonperson = AESEncrypt.decrypt(easkEncryptData, Api.AESContactPassword);
                        // jobj is replaced by the decrypted content, so the status checks below
                        // apply to the inner JSON, not to the envelope.
                        jobj = ResJSONUtils.getJsonObjectBystr(jsonperson);
                    }
                    if (jobj.isNull("status"))
                    {
                        statusVo.setStatus("1");
                        statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        statusVo.setStatus(jobj.getString("status"));
                        statusVo.setMessage(jobj.has("desc") ? jobj.getString("desc") : "");
                        JSONArray groupjson = jobj.getJSONArray("result");
                        // Both branches store the array length as an Integer, so an empty list
                        // yields 0 in obj.
                        if (groupjson.length()>0)
                        {
                            statusVo.setObj(groupjson.length());
                        }
                        else
                        {
                            statusVo.setObj(0);
                        }
                    }
                }
            }

        }catch (JSONException e){

        }
        return statusVo;
    }


    /**
     * 查询我的SP信息列表的数目
     */
    public NetInterfaceStatusDataStruct queryMySpInfoListForCount(String pageNo, String needReload, String spTag){
        // Same counting rule as findExpertGroupForCount, applied to "sp_info_list". The reply is
        // read as plain JSON here and is never decrypted.
        JSONObject obj = new JSONObject();
        NetInterfaceStatusDataStruct statusVo = new NetInterfaceStatusDataStruct();
        try{
            obj.put("staff_id", AccountData.getInstance().getStaffId());
            obj.put("token", AccountData.getInstance().getSessionId());
            obj.put("page_no", StringUtils2.repNull(pageNo));
            obj.put("page_size", StringUtils2.repNull("10000"));
            obj.put("sp_tag", StringUtils2.repNull(spTag));

            String tempJsonString = obj.toString();
            JSONObject jothrowbill = new JSONObject();
            jothrowbill.put("easkEncryptType", "2");
            jothrowbill.put("easkEncryptData", AESEncrypt.encrypt(tempJsonString, Api.AESContactPassword));
            String tt = jothrowbill.toString();

            String ret  = callService_yiwen(Api.address_throwbill+"spservice/queryMySpInfoList",tt,30000,true);
            if (StringUtils2.isNull(ret))
            {
                statusVo.setStatus("1");
                statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
            }
            else
            {
                JSONObject jobj = ResJSONUtils.getJsonObjectBystr(ret);
                if (jobj==null)
                {
                    statusVo.setStatus("1");
                    statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    if (jobj.isNull("status"))
                    {
                        statusVo.setStatus("1");
                        statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        statusVo.setStatus(jobj.getString("status"));
                        statusVo.setMessage(jobj.has("desc") ? jobj.getString("desc") : "");
                        JSONArray groupjson = jobj.getJSONArray("sp_info_list");
                        if (groupjson.length()>0)
                        {
                            statusVo.setObj(groupjson.length());
                        }
                        else
                        {
                            statusVo.setObj(0);
                        }
                    }
                }
            }

        }catch (JSONException e){

        }
        return statusVo;
    }

    /**
     * 查询各类型的数目
     */
    public NetInterfaceStatusDataStruct queryAllCountForEverytype(){
        // Fetches all the index badge counters in one call. Each counter is a String that is ""
        // when its key is missing, so "" must be told apart from "0".
        JSONObject obj = new JSONObject();
        NetInterfaceStatusDataStruct statusVo = new NetInterfaceStatusDataStruct();
        try{
            obj.put("token", AccountData.getInstance().getSessionId());
            obj.put("staff_id", AccountData.getInstance().getStaffId());
            String tempJsonString = obj.toString();
            JSONObject jothrowbill = new JSONObject();
            jothrowbill.put("easkEncryptType", "2");
            jothrowbill.put("easkEncryptData", AESEncrypt.encrypt(tempJsonString, Api.AESContactPassword));
            String tt = jothrowbill.toString();

            String ret  = callService_yiwen(Api.address_throwbill+"questionservice/qryCountOfSpAskAndExpert",tt,30000,true);
            if (StringUtils2.isNull(ret))
            {
                statusVo.setStatus("1");
                statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
            }
            else
            {
                JSONObject jobj = ResJSONUtils.getJsonObjectBystr(ret);
                if (jobj==null)
                {
                    statusVo.setStatus("1");
                    statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    if (jobj.isNull("status"))
                    {
                        statusVo.setStatus("1");
                        statusVo.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        statusVo.setStatus(jobj.getString("status"));
                        statusVo.setMessage(jobj.has("desc") ? jobj.getString("desc") : "");
                        EaskIndexTypeData vo = new EaskIndexTypeData();
                        // The value object is attached before its fields are filled. If a later
                        // getString throws, the caller still gets this object with some fields
                        // left at their defaults.
                        statusVo.setObj(vo);
                        vo.bo_closed = jobj.has("bo_closed") ? jobj.getString("bo_closed") : "";
                        vo.bo_unclosed = jobj.has("bo_unclosed") ? jobj.getString("bo_unclosed") : "";
                        vo.exp_evaluated = jobj.has("exp_evaluated") ? jobj.getString("exp_evaluated") : "";
                        vo.exp_unevaluated = jobj.has("exp_unevaluated") ? jobj.getString("exp_unevaluated") : "";
                        vo.q_closed = jobj.has("q_closed") ? jobj.getString("q_closed") : "";
                        vo.q_unclosed = jobj.has("q_unclosed") ? jobj.getString("q_unclosed") : "";
                        vo.sp_evaluated = jobj.has("sp_evaluated") ? jobj.getString("sp_evaluated") : "";
                        vo.sp_unevaluated = jobj.has("sp_unevaluated") ? jobj.getString("sp_unevaluated") : "";
                    }
                }
            }

        }catch (JSONException e){

        }
        return statusVo;
    }
}
