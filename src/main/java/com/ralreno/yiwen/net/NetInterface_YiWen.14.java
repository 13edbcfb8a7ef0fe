package com.ralreno.yiwen.net;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.imsdk.data.AccoutData;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.HongBaoData;
import com.ralreno.yiwen.bean.HongBaoDataList;
import com.ralreno.yiwen.bean.QuestionBanjieAdviseResult;
import com.ralreno.yiwen.bean.Updatebean;
import com.ralreno.yiwen.bean.expert.CommonClassifyBean;
import com.ralreno.yiwen.bean.expert.CommonSuggestionBean;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.ui.expert.dropview.ClassifyListBean.ResultBean;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.StringUtils2;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title:enjoyESKAPP</p>
 * <p>Description: 接口</p>
 */
public class NetInterface_YiWen extends NetIF {


    /**
     * Description :获取红包列表数据
     */
    public NetInterfaceStatusDataStruct getHongbaoListData(String pno, String psize,String isExpert) {

        String info = "";
        String status = "1";
        String desc = "";

        NetInterfaceStatusDataStruct sds = new NetInterfaceStatusDataStruct();
        JSONObject jsonRequest; //请求道服务端整体json
        JSONObject jData;
        JSONObject response_jo;

        try {
            jData = new JSONObject();

            //拼接 参数
            jData.put("token", AccountData.getInstance().getSessionId());
            jData.put("staff_id", AccountData.getInstance().getStaffId());
            jData.put("pno", pno);
            // Only "0" means non-expert; any other value, including null, is sent as "Y".
            if("0".equals(isExpert)){
                jData.put("is_expert", "N");
            }else{
                jData.put("is_expert", "Y");
            }
            jData.put("psize", psize);
            String jDataStr = jData.toString();

            //请求道服务端整体json，加密前的情况
            jsonRequest = new JSONObject();
            jsonRequest.put("easkEncryptType", "2");
            // The request body is always this AES envelope: type "2" plus the encrypted JSON of
            // jData, keyed with Api.AESContactPassword; the server must decrypt with the same key.
            String enrypted = AESEncrypt.encrypt(jDataStr, Api.AESContactPassword);
            jsonRequest.put("easkEncryptData", enrypted);

            //请求道服务端整体json，最终请求情况
            info = jsonRequest.toString();

            //请求server端
            info = callService_yiwen(Api.address_throwbill + "staffservice/msErGiftMy", info, 30000, true);
            // An empty reply gives status "1" with no message, unlike the methods below that also
            // set the fail text.
            if (StringUtils2.isNull(info)) {
                status = "1";
                sds.setStatus(status);
                return sds;
            }

            response_jo = ResJSONUtils.getJsonObjectBystr(info);
            if (response_jo == null) {
                //表示 服务端 返回空字符串
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return sds;
            }
            //返回字符串 是个json，进行解密
            String easkEncryptType = response_jo.has("easkEncryptType") ? response_jo.getString("easkEncryptType") : "";
            // Only an envelope marked "2" is decrypted; any other or missing type is read as plain
            // JSON. If decryption yields text that does not parse, response_jo becomes null and
            // the next line throws a NullPointerException, which the JSONException catch does not
            // handle.
            if (easkEncryptType.equals("2")) {
                String decrypt_info = response_jo.has("easkEncryptData") ? response_jo.getString("easkEncryptData") : "";
                decrypt_info = AESEncrypt.decrypt(decrypt_info, Api.AESContactPassword);
                response_jo = ResJSONUtils.getJsonObjectBystr(decrypt_info);
            }
            // getString throws when "status" is absent; the catch then returns sds with no status
            // set, so callers cannot tell this case from an unset result.
            status = response_jo.getString("status"); //判断 返回状态值
            desc = response_jo.has("desc") ? response_jo.getString("desc") : "";
            sds.setStatus(status); //设置 状态值
            sds.setMessage(desc); //设置 提示信息

            HongBaoDataList hongBaoDataList = new HongBaoDataList();
            ArrayList<HongBaoData> dataLists = new ArrayList<>();

            hongBaoDataList.list = dataLists;
            // The list holder is attached before parsing, so a parse failure part way through
            // still returns the rows added so far, with TOTAL_* fields left unset.
            sds.setObj(new Object[]{hongBaoDataList});
            JSONObject data = response_jo.getJSONObject("data");

            // "data" and "GIFT_LIST" are required; without either the method stops here and
            // returns with the status already set from the response.
            JSONArray dataArray = data.getJSONArray("GIFT_LIST");
            HongBaoData hongBaoData;
            if (dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject factoryjo = dataArray.getJSONObject(i);
                    hongBaoData = new HongBaoData();
                    // MONEY is read as a double, so a value of 5 becomes "5.0"; a missing MONEY
                    // gives "0", not "0.0".
                    hongBaoData.MONEY = factoryjo.has("MONEY") ? String.valueOf(factoryjo.getDouble("MONEY")) : "0";
                    hongBaoData.QUESTION_TITLE = factoryjo.has("QUESTION_TITLE") ? factoryjo.getString("QUESTION_TITLE") : "";
                    hongBaoData.GIFT_TIME = factoryjo.has("GIFT_TIME") ? factoryjo.getString("GIFT_TIME") : "";
                    // These ids and flags are read with getInt; a non-numeric value throws and
                    // drops every later row.
                    hongBaoData.IS_GETED = factoryjo.has("IS_GETED") ? String.valueOf(factoryjo.getInt("IS_GETED")) : "";
                    hongBaoData.QUESTION_ID = factoryjo.has("QUESTION_ID") ? String.valueOf(factoryjo.getInt("QUESTION_ID")) : "";
                    hongBaoData.TYPE = factoryjo.has("TYPE") ? String.valueOf(factoryjo.getInt("TYPE")) : "";
                    dataLists.add(hongBaoData);
                }
            }

            // Totals default to "0" when absent; TOTAL_GIFT is integer text, the money totals are
            // double text such as "12.5".
            hongBaoDataList.TOTAL_GIFT = data.has("TOTAL_GIFT") ? String.valueOf(data.getInt("TOTAL_GIFT")) : "0";
            hongBaoDataList.TOTAL_MONEY = data.has("TOTAL_MONEY") ? String.valueOf(data.getDouble("TOTAL_MONEY")) : "0";
            hongBaoDataList.TOTAL_PAYMONEY = data.has("TOTAL_PAYMONEY") ? String.valueOf(data.getDouble("TOTAL_PAYMONEY")) : "0";

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sds;
    }



    /**
     * Description :领取红包服务 数据
     */
    public NetInterfaceStatusDataStruct updateHongbaoStateData(String questions,String type,String isExpert) {

        String info = "";
        String status = "";
        String desc = "";

        JSONObject jData = new JSONObject();
        NetInterfaceStatusDataStruct sds = new NetInterfaceStatusDataStruct();
        JSONObject jsonRequest; //请求道服务端整体json
        JSONObject response_jo;

        try {
            //拼接 参数
            jData.put("token", AccountData.getInstance().getSessionId());
            jData.put("staff_id", AccountData.getInstance().getStaffId());
            // Same rule as the list call: only "0" maps to "N".
            if("0".equals(isExpert)){
                jData.put("is_expert", "N");
            }else{
                jData.put("is_expert", "Y");
            }
            jData.put("questions", questions);
            jData.put("type", type);
            String jDataStr = jData.toString();

            //请求道服务端整体json，加密前的情况
            jsonRequest = new JSONObject();
            jsonRequest.put("easkEncryptType", "2");
            String enrypted = AESEncrypt.encrypt(jDataStr, Api.AESContactPassword);
            jsonRequest.put("easkEncryptData", enrypted);

            //请求道服务端整体json，最终请求情况
            info = jsonRequest.toString();

            //请求server端
            info = callService_yiwen(Api.address_throwbill + "staffservice/msErGiftGet", info, 30000, true);
            if (StringUtils2.isNull(info)) {
                status = "1";
                sds.setStatus(status);
                return sds;
            }

            response_jo = ResJSONUtils.getJsonObjectBystr(info);
            if (response_jo == null) {
                //表示 服务端 返回空字符串
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return sds;
            }
            //返回字符串 是个json，进行解密
            String easkEncryptType = response_jo.has("easkEncryptType") ? response_jo.getString("easkEncryptType") : "";
            // Same envelope rule as the list call; an undecodable reply leads to a
            // NullPointerException below.
            if (easkEncryptType.equals("2")) {
                String decrypt_info = response_jo.has("easkEncryptData") ? response_jo.getString("easkEncryptData") : "";
                decrypt_info = AESEncrypt.decrypt(decrypt_info, Api.AESContactPassword);
                response_jo = ResJSONUtils.getJsonObjectBystr(decrypt_info);
            }
            status = response_jo.getString("status"); //判断 返回状态值
            desc = response_jo.has("desc") ? response_jo.getString("desc") : "";
            sds.setStatus(status); //设置 状态值
            sds.setMessage(desc); //设置 提示信息

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sds;
    }

    /**
     * Description :主动转派
     */
    public NetInterfaceStatusDataStruct dispatcherRT(String type, String qsg) {

        String info = "";
        String status = "";
        String desc = "";

        JSONObject jData = new JSONObject();
        JSONObject response_jo;
        NetInterfaceStatusDataStruct sds = new NetInterfaceStatusDataStruct();
        JSONObject jsonRequest; //请求道服务端整体json

        try {
            //拼接 参数
            jData.put("token", AccountData.getInstance().getSessionId());
            jData.put("staff_id", AccountData.getInstance().getStaffId());
            jData.put("type", type);
            jData.put("qsg", qsg);
            // Repeats the token put; the key is simply overwritten with the same value.
            jData.put("token", AccountData.getInstance().getSessionId());
            String jDataStr = jData.toString();

            //请求道服务端整体json，加密前的情况
            jsonRequest = new JSONObject();
            jsonRequest.put("easkEncryptType", "2");
            String enrypted = AESEncrypt.encrypt(jDataStr, Api.AESContactPassword);
            jsonRequest.put("easkEncryptData", enrypted);

            //请求道服务端整体json，最终请求情况
            info = jsonRequest.toString();

            //请求server端
            info = callService_yiwen(Api.address_throwbill + "questionservice/dispatcherRT", info, 30000, true);
            if (StringUtils2.isNull(info)) {
                status = "1";
                sds.setStatus(status);
                return  sds;
            }

            response_jo = ResJSONUtils.getJsonObjectBystr(info);
            if (response_jo == null) {
                //表示 服务端 返回空字符串
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }
            //返回字符串 是个json，进行解析
            status = response_jo.getString("status"); //判断 返回状态值
            desc = response_jo.has("desc") ? response_jo.getString("desc") : "";
            sds.setStatus(status); //设置 状态值
            sds.setMessage(desc); //设置 提示信息
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sds;
    }

    /**
     *Description :问题对应的分类
     */
    public NetInterfaceStatusDataStruct queryquestionClassify(String question_id) {

        String info = "";
        String status = "";
        String desc = "";

        JSONObject jData = new JSONObject();
        NetInterfaceStatusDataStruct sds = new NetInterfaceStatusDataStruct();
        JSONObject jsonRequest; //请求道服务端整体json
        JSONObject response_jo;

        try {
            //拼接 参数
            jData.put("token", AccountData.getInstance().getSessionId());
            jData.put("staff_id", AccountData.getInstance().getStaffId());
            jData.put("question_id", question_id);
            String jDataStr = jData.toString();

            //请求道服务端整体json，加密前的情况
            jsonRequest = new JSONObject();
            jsonRequest.put("easkEncryptType", "2");
            String enrypted = AESEncrypt.encrypt(jDataStr, Api.AESContactPassword);
            jsonRequest.put("easkEncryptData", enrypted);

            //请求道服务端整体json，最终请求情况
            info = jsonRequest.toString();

            //请求server端
            info = callService_yiwen(Api.address_throwbill + "questionservice/questionclassify", info, 30000, true);
            if (StringUtils2.isNull(info)) {
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }

            response_jo = ResJSONUtils.getJsonObjectBystr(info);
            if (response_jo == null) {
                //表示 服务端 返回空字符串
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }
            //返回字符串 是个json，进行解析
            if(response_jo.isNull("status")){
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }else {
                status = response_jo.getString("status"); //判断 返回状态值
                desc = response_jo.has("desc") ? response_jo.getString("desc") : "";
                sds.setStatus(status); //设置 状态值
                sds.setMessage(desc); //设置 提示信息

                // "result" is required; without it no object is set even though status is already
                // filled in.
                JSONArray result_jsonArray = response_jo.getJSONArray("result");//领域 数据数组

                //解析 领域 数据
                QuestionBanjieAdviseResult questionBanjieAdviseResult = new QuestionBanjieAdviseResult();
                Gson gson = new Gson();
                questionBanjieAdviseResult.data = gson.fromJson(result_jsonArray.toString(), new TypeToken<ArrayList<ResultBean>>() {
                }.getType());

                //保存  分类详情 实体数据
                JSONArray classifyArray = null;
                if (response_jo.has("classify_detail")) {
                    classifyArray = response_jo.getJSONArray("classify_detail");
                }
                // An absent or empty list leaves detailDatas unset rather than an empty list; the
                // same holds for commonDatas below.
                if(classifyArray!=null && classifyArray.length()>0) {
                    List<CommonClassifyBean> tempDatas = new ArrayList<>();
                    for (int i = 0; i < classifyArray.length(); i++) {
                        JSONObject jo = classifyArray.getJSONObject(i);
                        CommonClassifyBean bean = new CommonClassifyBean();
                        bean.setId(jo.has("ID")?jo.getString("ID"):"");
                        // Missing NODE_LEVEL and ORDERS become -1, so -1 marks "not sent".
                        bean.setNode_level(jo.has("NODE_LEVEL")?jo.getInt("NODE_LEVEL"):-1);
                        bean.setNode_path(jo.has("NODE_PATH")?jo.getString("NODE_PATH"):"");
                        bean.setNode_id_path(jo.has("NODE_ID_PATH")?jo.getString("NODE_ID_PATH"):"");
                        bean.setParentid(jo.has("PARENTID")?jo.getString("PARENTID"):"");
                        bean.setNode_name(jo.has("NODE_NAME")?jo.getString("NODE_NAME"):"");
                        bean.setOrders(jo.has("ORDERS")?jo.getInt("ORDERS"):-1);
                        tempDatas.add(bean);
                    }
                    questionBanjieAdviseResult.detailDatas = tempDatas;
                }

                //保存常用分类  实体数据
                JSONArray classifyArray2 = null;
                if (response_jo.has("classify_common")) {
                    classifyArray2 = response_jo.getJSONArray("classify_common");
                }
                if(classifyArray2!=null && classifyArray2.length()>0) {
                    List<CommonClassifyBean> tempDatas2 = new ArrayList<>();
                    for (int i = 0; i < classifyArray2.length(); i++) {
                        JSONObject jo = classifyArray2.getJSONObject(i);
                        CommonClassifyBean bean = new CommonClassifyBean();
                        bean.setId(jo.has("ID")?jo.getString("ID"):"");
                        bean.setNode_level(jo.has("NODE_LEVEL")?jo.getInt("NODE_LEVEL"):-1);
                        bean.setNode_path(jo.has("NODE_PATH")?jo.getString("NODE_PATH"):"");
                        bean.setNode_id_path(jo.has("NODE_ID_PATH")?jo.getString("NODE_ID_PATH"):"");
                        bean.setParentid(jo.has("PARENTID")?jo.getString("PARENTID"):"");
                        bean.setNode_name(jo.has("NODE_NAME")?jo.getString("NODE_NAME"):"");
                        bean.setOrders(jo.has("ORDERS")?jo.getInt("ORDERS"):-1);
                        tempDatas2.add(bean);
                    }
                    questionBanjieAdviseResult.commonDatas = tempDatas2;
                }
                // The object is set only after every list parses; any parse error leaves getObj
                // unset.
                sds.setObj(questionBanjieAdviseResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sds;
    }

    /**
     * Description :获取标准用语列表
     */
    public NetInterfaceStatusDataStruct qryHandleSentence() {

        String info = "";
        String status = "";
        String desc = "";

        JSONObject jData = new JSONObject();
        JSONObject response_jo;
        NetInterfaceStatusDataStruct sds = new NetInterfaceStatusDataStruct();
        JSONObject jsonRequest; //请求道服务端整体json

        try {
            //拼接 参数
            jData.put("token", AccountData.getInstance().getSessionId());
            jData.put("staff_id", AccountData.getInstance().getStaffId());
            String jDataStr = jData.toString();

            //请求道服务端整体json，加密前的情况
            jsonRequest = new JSONObject();
            jsonRequest.put("easkEncryptType", "2");
            String enrypted = AESEncrypt.encrypt(jDataStr, Api.AESContactPassword);
            jsonRequest.put("easkEncryptData", enrypted);

            //请求道服务端整体json，最终请求情况
            info = jsonRequest.toString();

            //请求server端
            info = callService_yiwen(Api.address_throwbill + "standardLangService/qryHandleSentence", info, 30000, true);
            if (StringUtils2.isNull(info)) {
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }

            response_jo = ResJSONUtils.getJsonObjectBystr(info);
            if (response_jo == null) {
                //表示 服务端 返回空字符串
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }
            if(response_jo.isNull("status")){
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }else {
                status = response_jo.getString("status"); //判断 返回状态值
                desc = response_jo.has("desc") ? response_jo.getString("desc") : "";
                sds.setStatus(status); //设置 状态值
                sds.setMessage(desc); //设置 提示信息

                //保存标准用语
                ArrayList list = new ArrayList<CommonSuggestionBean>();
                JSONArray array = response_jo.getJSONArray("data");
                // An empty array still yields an empty list as the result object.
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jo = array.getJSONObject(i);
                        CommonSuggestionBean bean = new CommonSuggestionBean();
                        String id = jo.has("ID") ? jo.getString("ID") : "";
                        String content = jo.has("CONTENT") ? jo.getString("CONTENT") : "";
                        bean.setID(id);
                        bean.setCONTENT(content);
                        list.add(bean);
                    }
                }
                sds.setObj(list);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sds;
    }

    /**
     * Description :调用 signInReject 服务，只提交 resource
     */
    public NetInterfaceStatusDataStruct signInReject(String start_date, String end_date, String value) {

        String info = "";
        String status = "";
        String desc = "";

        JSONObject jData = new JSONObject();
        NetInterfaceStatusDataStruct sds = new NetInterfaceStatusDataStruct();
        JSONObject jsonRequest; //请求道服务端整体json
        JSONObject response_jo;

        try {
            //拼接 参数
            jData.put("token", AccountData.getInstance().getSessionId());
            jData.put("staff_id", AccountData.getInstance().getStaffId());
            jData.put("resource", value);
            String jDataStr = jData.toString();

            //请求道服务端整体json，加密前的情况
            jsonRequest = new JSONObject();
            jsonRequest.put("easkEncryptType", "2");
            String enrypted = AESEncrypt.encrypt(jDataStr, Api.AESContactPassword);
            jsonRequest.put("easkEncryptData", enrypted);

            //请求道服务端整体json，最终请求情况
            info = jsonRequest.toString();

            //请求server端
            info = callService_yiwen(Api.address_throwbill + "workservice/signInReject", info, 30000, true);
            if (StringUtils2.isNull(info)) {
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }

            response_jo = ResJSONUtils.getJsonObjectBystr(info);
            if (response_jo == null) {
                //表示 服务端 返回空字符串
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }
            if(response_jo.isNull("status")){
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }else {
                status = response_jo.getString("status"); //判断 返回状态值
                sds.setStatus(status); //设置 状态值
            }
        } catch (JSONException e) {
        }
        return sds;
    }
    /**
     * Description :获取客户端更新信息
     */
    public NetInterfaceStatusDataStruct checkUserUpdate() {

        String info = "";
        String status = "";
        String desc = "";

        JSONObject jData = new JSONObject();
        NetInterfaceStatusDataStruct sds = new NetInterfaceStatusDataStruct();
        JSONObject jsonRequest; //请求道服务端整体json
        JSONObject response_jo;

        try {
            //拼接 参数
            jData.put("token", AccountData.getInstance().getSessionId());
            jData.put("staff_id", AccountData.getInstance().getStaffId());
            String jDataStr = jData.toString();

            //请求道服务端整体json，加密前的情况
            jsonRequest = new JSONObject();
            jsonRequest.put("easkEncryptType", "2");
            String enrypted = AESEncrypt.encrypt(jDataStr, Api.AESContactPassword);
            jsonRequest.put("easkEncryptData", enrypted);

            //请求道服务端整体json，最终请求情况
            info = jsonRequest.toString();

            //请求server端
            info = callService_yiwen(Api.address_throwbill + "outsysservice/getclientupdate", info, 30000, true);
            if (StringUtils2.isNull(info)) {
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }

            response_jo = ResJSONUtils.getJsonObjectBystr(info);
            if (response_jo == null) {
                //表示 服务端 返回空字符串
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }
            if(response_jo.isNull("status")){
                status = "1";
                desc = MyApplication.getInstance().getString(R.string.fail);
                sds.setStatus(status);
                sds.setMessage(desc);
                return  sds;
            }else {
                status = response_jo.getString("status"); //判断 返回状态值
                desc = response_jo.has("desc") ? response_jo.getString("desc") : "";
                sds.setStatus(status); //设置 状态值
                sds.setMessage(desc); //设置 提示信息

                Updatebean bean = new Updatebean();
                // Missing isupdate defaults to "1" and missing isrelease to "0", so an absent flag
                // means update but not released.
                bean.setIsupdate(response_jo.has("isupdate")?response_jo.getString("isupdate"):"1");
                bean.setIsrelease(response_jo.has("isrelease")?response_jo.getString("isrelease"):"0");
                bean.setProvince(response_jo.has("province")?response_jo.getString("province"):"");
                bean.setCity(response_jo.has("city")?response_jo.getString("city"):"");

                // These repeat the reads above so the URL switch uses the same defaults as the
                // bean.
                String isrelease = response_jo.has("isrelease")?response_jo.getString("isrelease"):"0";
                String province = response_jo.has("province")?response_jo.getString("province"):"";
                String city = response_jo.has("city")?response_jo.getString("city"):"";

                //根据 isrelease、省、市 切换 Api 地址
                if("1".equals(isrelease)) {
                    if (TextUtils.isEmpty(city)) {
                        //没有市，地址只拼接省
                        String changeUrl = AccoutData.getInstance().head_http + AccoutData.getInstance().net_url
                                + AccoutData.getInstance().port + province + "/";
                        Api.changeUrl(changeUrl);
                    } else {
                        //有市，地址拼接省和市
                        String changeUrl = AccoutData.getInstance().head_http + AccoutData.getInstance().net_url
                                + AccoutData.getInstance().port + province + "/" + city + "/";
                        Api.changeUrl(changeUrl);
                    }
                }else{
                    //未发布，使用基础地址
                    String changeUrl = AccoutData.getInstance().head_http + AccoutData.getInstance().net_url
                            + AccoutData.getInstance().port ;
                    Api.changeUrl(changeUrl);
                }
                // Api.changeUrl has already run before the bean is attached, so later requests use
                // the new base even if the caller ignores the result.
                sds.setObj(bean);
            }
        } catch (JSONException e) {
        }
        return  sds;
    }
}
