package com.ralreno.yiwen.net;

import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.PersonalRankingsData;
import com.ralreno.yiwen.bean.PersonalRankingsDataList;
import com.ralreno.yiwen.bean.QuestionChartDataList;
import com.ralreno.yiwen.bean.QuestionResData;
import com.ralreno.yiwen.bean.StatisticsChartData;
import com.ralreno.yiwen.bean.StatisticsChartList;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.StringUtils2;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetInterface_YiWen extends NetIF {

    //专家处理量+专家接单量图表数据
    public NetInterfaceStatusDataStruct queryFindExpertChart(String selectedUnit, String offsetDay){
        // Status "1" is the default result. It is returned unchanged on every early exit, and also
        // when a JSONException is caught before the server status has been read.
        String result = "1";
        String message;
        NetInterfaceStatusDataStruct info = new NetInterfaceStatusDataStruct();
        try{
            JSONObject param = new JSONObject();
            param.put("token", AccountData.getInstance().getSessionId());
            param.put("staff_id", AccountData.getInstance().getStaffId());
            param.put("offsetday", offsetDay);
            param.put("selectedUnit",selectedUnit);
            // The request fields are serialized first and then encrypted as a whole. The server
            // receives only the ciphertext inside the outer envelope.
            String sondata = param.toString();

            JSONObject request = new JSONObject();
            // Encrypt type "2" tells the server that easkEncryptData holds text encrypted with
            // Api.AESContactPassword.
            request.put("easkEncryptType", "2");
            String encrypt = AESEncrypt.encrypt(sondata, Api.AESContactPassword);//加密
            request.put("easkEncryptData", encrypt);
            String requestsondata = request.toString();

            String jsonstr = null;
            jsonstr = callService_yiwen(Api.address_throwbill + "addrbookservice/watcheresol", requestsondata, 30000, true);
            // An empty or null response gives status "1" and no message. An unparseable response
            // also gets the localized failure text.
            if (StringUtils2.isNull(jsonstr)) {
                info.setStatus(result);
                return info;
            }
            JSONObject jsonres_root = ResJSONUtils.getJsonObjectBystr(jsonstr);
            if(jsonres_root == null){
                info.setStatus(result);
                message = MyApplication.getInstance().getString(R.string.fail);
                info.setMessage(message);
                return info;
            }
            // A response without a status is treated as a failure here instead of letting
            // getString throw.
            if (jsonres_root.isNull("status")) {
                info.setStatus(result);
                message = MyApplication.getInstance().getString(R.string.fail);
                info.setMessage(message);
                return info;
            }
            result = jsonres_root.getString("status");
            info.setStatus(result);
            message = jsonres_root.has("desc") ? jsonres_root.getString("desc") : "";
            info.setMessage(message);
            StatisticsChartList statisticsChartList = new StatisticsChartList();
            // The chart list is attached before the fields are parsed. If a later field throws,
            // the caller still gets a partly filled list with the server status already set.
            info.setObj(statisticsChartList);

            // Missing numeric fields fall back to zero and missing strings to "". Only a field
            // that is present but has the wrong type reaches the catch block.
            Long total = jsonres_root.has("total")?jsonres_root.getLong("total"):0L;
            Long closeTotal = jsonres_root.has("closeTotal")?jsonres_root.getLong("closeTotal"):0L;
            String endTime = jsonres_root.has("end")?jsonres_root.getString("end"):"";
            double solve = jsonres_root.has("solve")?jsonres_root.getDouble("solve"):0d;
            // The server sends the rate as a fraction. For example, 0.85 becomes "85.0%". Because
            // of double arithmetic, some values print long tails, such as 0.123 giving
            // "12.299999999999999%".
            String solveString = solve * 100 + "%";

            statisticsChartList.setParentTotal(total); //父总量
            statisticsChartList.setParentCount(closeTotal); //父处理量
            statisticsChartList.setParentRate(solve); //父比率
            statisticsChartList.setParentRateString(solveString); //父比率（带百分号的String类型）
            statisticsChartList.setQueryTime(endTime); //接口返回的时间

            JSONArray chartList = jsonres_root.has("result")?jsonres_root.getJSONArray("result"):null;
            if(chartList!=null){
                ArrayList<StatisticsChartData> chartDataList = statisticsChartList.getDataList();
                for(int i=0;i<chartList.length();i++){
                    StatisticsChartData info1 = new StatisticsChartData();
                    JSONObject info_json = chartList.getJSONObject(i);
                    // Unit names are cut to at most 8 characters and then split after the fourth,
                    // so the chart label takes two lines. For example, "ABCDEFGHIJ" becomes
                    // "ABCD\nEFGH". A 6-character name becomes 4 + "\n" + 2, and names of 4
                    // characters or fewer are left as they are.
                    String name = info_json.has("unitName")?info_json.getString("unitName"):"";
                    if(!"".equals(name) && name.length() > 8)
                        name = name.substring(0,8);
                    if(!"".equals(name) && name.length() > 4)
                        name = name.substring(0,4) + "\n" + name.substring(4,name.length());
                    info1.setUnitID(info_json.has("unitID") ? info_json.getString("unitID") : ""); //单位ID
                    info1.setUnitName(name); //名称
                    info1.setCount(info_json.has("sol_num")?info_json.getLong("sol_num"):0l);           //处理量
                    info1.setTotal(info_json.has("e_num")?info_json.getLong("e_num"):0l);            //接单量
                    info1.setRate(info_json.has("e_sol")?info_json.getDouble("e_sol"):0d);            //解决率
                    info1.setRankings(info_json.has("ranking")?info_json.getLong("ranking"):0L);         //排名
                    info1.setRateString(info_json.has("e_sol_str") ? info_json.getString("e_sol_str") : ""); //解决率带%号字符串
                    info1.setRankings(info_json.has("ranking")?info_json.getLong("ranking"):0L);        //排名
                    // is_subject defaults to "N" in the chart methods but to "" in the
                    // ranking-list methods. Code that compares against "N" must allow for both.
                    info1.setIs_subject(info_json.has("is_subject") ? info_json.getString("is_subject") : "N");
                    chartDataList.add(info1);
                }
            }
        }catch(JSONException e){
            // Only JSONException is caught. The returned info then holds whatever status, message
            // and obj were set before the failure.
            e.printStackTrace();
        }
        return info;
    }

    //工单解决量+首次响应图表数据
    public NetInterfaceStatusDataStruct queryShortFlowChart(String selectedUnit, String offsetDay){
        String result = "1";
        String message;
        NetInterfaceStatusDataStruct info = new NetInterfaceStatusDataStruct();
        try{
            JSONObject param = new JSONObject();
            param.put("token", AccountData.getInstance().getSessionId());
            param.put("staff_id", AccountData.getInstance().getStaffId());
            param.put("offsetday", offsetDay);
            param.put("selectedUnit",selectedUnit);
            String sondata = param.toString();

            JSONObject request = new JSONObject();
            request.put("easkEncryptType", "2");
            String encrypt = AESEncrypt.encrypt(sondata, Api.AESContactPassword);//加密
            request.put("easkEncryptData", encrypt);
            String requestsondata = request.toString();

            String jsonstr = null;
            jsonstr = callService_yiwen(Api.address_throwbill + "addrbookservice/watcheresol", requestsondata, 30000, true);
            if (StringUtils2.isNull(jsonstr)) {
                info.setStatus(result);
                return info;
            }
            JSONObject jsonres_root = ResJSONUtils.getJsonObjectBystr(jsonstr);
            if(jsonres_root == null){
                info.setStatus(result);
                message = MyApplication.getInstance().getString(R.string.fail);
                info.setMessage(message);
                return info;
            }
            // Unlike queryFindExpertChart, there is no missing-status check here. A response
            // without "status" throws, and the method returns status "1" with no message.
            result = jsonres_root.getString("status");
            info.setStatus(result);
            message = jsonres_root.has("desc") ? jsonres_root.getString("desc") : "";
            info.setMessage(message);
            // The obj is set only when "result" is an object. If it is absent, the caller gets the
            // server status with a null obj.
            JSONObject resultObj = jsonres_root.has("result")?jsonres_root.getJSONObject("result"):null;
            if(resultObj!=null){
                StatisticsChartList statisticsChartList = new StatisticsChartList();
                info.setObj(statisticsChartList);

                // This endpoint supplies the rate text already formatted as q_sol_str_avg, so
                // nothing is multiplied here.
                Long total = resultObj.has("q_num_total")?resultObj.getLong("q_num_total"):0L;
                Long closeTotal = resultObj.has("sol_num_total")?resultObj.getLong("sol_num_total"):0L;
                String endTime = resultObj.has("endtime")?resultObj.getString("endtime"):"";
                double solve = resultObj.has("q_sol_avg")?resultObj.getDouble("q_sol_avg"):0d;
                String solveString = resultObj.has("q_sol_str_avg")?resultObj.getString("q_sol_str_avg"):"";

                statisticsChartList.setParentTotal(total); //父总量
                statisticsChartList.setParentCount(closeTotal); //父处理量
                statisticsChartList.setParentRate(solve); //父比率
                statisticsChartList.setParentRateString(solveString); //父比率（带百分号的String类型）
                statisticsChartList.setQueryTime(endTime); //接口返回的时间

                JSONArray rankRecord = resultObj.has("rankRecord")?resultObj.getJSONArray("rankRecord"):null;
                if(rankRecord!=null){
                    ArrayList<StatisticsChartData> chartDataList = statisticsChartList.getDataList();
                    for(int i=0;i<rankRecord.length();i++){
                        StatisticsChartData info1 = new StatisticsChartData();
                        JSONObject info_obj = rankRecord.getJSONObject(i);
                        String name = info_obj.has("unitName")?info_obj.getString("unitName"):"";
                        if(!"".equals(name) && name.length() > 8)
                            name = name.substring(0,8);
                        if(!"".equals(name) && name.length() > 4)
                            name = name.substring(0,4) + "\n" + name.substring(4,name.length());

                        info1.setUnitID(info_obj.has("unitID") ? info_obj.getString("unitID") : ""); //单位ID
                        info1.setUnitName(name); //名称
                        info1.setCount(info_obj.has("sol_num")?info_obj.getLong("sol_num"):0l);        //解决量
                        info1.setTotal(info_obj.has("q_num")?info_obj.getLong("q_num"):0l);
                        info1.setRate(info_obj.has("q_sol")?info_obj.getDouble("q_sol"):0d);
                        info1.setRateString(info_obj.has("q_sol_str") ? info_obj.getString("q_sol_str") : "");//比率带%号字符串
                        info1.setRankings(info_obj.has("ranking")?info_obj.getLong("ranking"):0L);        //排名
                        info1.setIs_subject(info_obj.has("is_subject") ? info_obj.getString("is_subject") : "N");
                        chartDataList.add(info1);
                    }
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return info;
    }

    //专家处理量排行列表
    public NetInterfaceStatusDataStruct queryFindExpertData(String offsetDay, String selectedUnit){
        String result = "1";
        String message;
        NetInterfaceStatusDataStruct info = new NetInterfaceStatusDataStruct();
        try{
            JSONObject param = new JSONObject();
            param.put("token", AccountData.getInstance().getSessionId());
            param.put("staff_id", AccountData.getInstance().getStaffId());
            param.put("offsetday", offsetDay);
            param.put("selectedUnit",selectedUnit);
            String sondata = param.toString();

            JSONObject request = new JSONObject();
            request.put("easkEncryptType", "2");
            String encrypt = AESEncrypt.encrypt(sondata, Api.AESContactPassword);//加密
            request.put("easkEncryptData", encrypt);
            String requestsondata = request.toString();

            String jsonstr = null;
            jsonstr = callService_yiwen(Api.address_throwbill + "addrbookservice/watcheresol", requestsondata, 30000, true);
            if (StringUtils2.isNull(jsonstr)) {
                info.setStatus(result);
                return info;
            }
            JSONObject jsonres_root = ResJSONUtils.getJsonObjectBystr(jsonstr);
            if(jsonres_root == null){
                info.setStatus(result);
                message = MyApplication.getInstance().getString(R.string.fail);
                info.setMessage(message);
                return info;
            }
            result = jsonres_root.getString("status");
            info.setStatus(result);
            message = jsonres_root.has("desc") ? jsonres_root.getString("desc") : "";
            info.setMessage(message);
            // The list is attached to the result before "result" is read. A missing or empty array
            // still leaves the caller an empty, non-null list.
            QuestionChartDataList questionChartDataList = new QuestionChartDataList();
            ArrayList<QuestionResData> list = new ArrayList<>();
            questionChartDataList.list = list;
            info.setObj(questionChartDataList);
            // getJSONArray throws when "result" is missing. In that case count, rate and time keep
            // their defaults while status and message are already set.
            JSONArray jsonArr = jsonres_root.getJSONArray("result");
            if(jsonArr.length()>0){
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonValues = jsonArr.getJSONObject(i);
                    QuestionResData data = new QuestionResData();
                    data.fe_num = jsonValues.has("e_num")?jsonValues.getString("e_num"):"";
                    data.fe_sol = jsonValues.has("e_sol")?jsonValues.getString("e_sol"):"";
                    data.fe_sol_num = jsonValues.has("sol_num")?jsonValues.getString("sol_num"):"";
                    data.fe_sol_str = jsonValues.has("e_sol_str")?jsonValues.getString("e_sol_str"):"";
                    data.ranking = jsonValues.has("ranking")?jsonValues.getString("ranking"):"";
                    data.unitID = jsonValues.has("unitID")?jsonValues.getString("unitID"):"";
                    data.unitName = jsonValues.has("unitName")?jsonValues.getString("unitName"):"";
                    data.is_subject = jsonValues.has("is_subject")?jsonValues.getString("is_subject"):"";
                    list.add(data);
                }
            }
            // The rate is a fraction scaled to percent as in the chart method. For example, 0.5
            // gives "50.0%".
            Double tempDouble = jsonres_root.has("solve")?jsonres_root.getDouble("solve"):0.0;
            tempDouble = tempDouble*100;
            String RateStr = tempDouble +"%";
            // "total" and "end" are required. Because they are read after the list loop, their
            // absence does not discard the rows that were already parsed.
            questionChartDataList.count = jsonres_root.getInt("total");
            questionChartDataList.rate = RateStr;
            questionChartDataList.time = jsonres_root.getString("end");
        }catch(JSONException e){
            e.printStackTrace();
        }
        return info;
    }

    //工单解决量排行列表
    public NetInterfaceStatusDataStruct queryShortFlowData(String offsetDay, String selectedUnit){
        String result = "1";
        String message;
        NetInterfaceStatusDataStruct info = new NetInterfaceStatusDataStruct();
        try{
            JSONObject param = new JSONObject();
            param.put("token", AccountData.getInstance().getSessionId());
            param.put("staff_id", AccountData.getInstance().getStaffId());
            param.put("offsetday", offsetDay);
            param.put("selectedUnit",selectedUnit);
            String sondata = param.toString();

            JSONObject request = new JSONObject();
            request.put("easkEncryptType", "2");
            String encrypt = AESEncrypt.encrypt(sondata, Api.AESContactPassword);//加密
            request.put("easkEncryptData", encrypt);
            String requestsondata = request.toString();

            String jsonstr = null;
            jsonstr = callService_yiwen(Api.address_throwbill + "addrbookservice/watcherfq", requestsondata, 30000, true);
            if (StringUtils2.isNull(jsonstr)) {
                info.setStatus(result);
                return info;
            }
            JSONObject jsonres_root = ResJSONUtils.getJsonObjectBystr(jsonstr);
            if(jsonres_root == null){
                info.setStatus(result);
                message = MyApplication.getInstance().getString(R.string.fail);
                info.setMessage(message);
                return info;
            }
            result = jsonres_root.getString("status");
            info.setStatus(result);
            message = jsonres_root.has("desc") ? jsonres_root.getString("desc") : "";
            info.setMessage(message);
            // Unlike the other methods, obj here is an Object[] whose element 0 is the row list.
            // Callers must unwrap it before casting.
            ArrayList<QuestionResData> list = new ArrayList<>();
            //结果列表包装在单元素数组中返回
            Object[] os = new Object[]{list};
            info.setObj(os);
            JSONArray jsonArr = jsonres_root.getJSONArray("result");
            if(jsonArr.length()>0){
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonValues = jsonArr.getJSONObject(i);
                    QuestionResData data = new QuestionResData();
                    // Every field is kept as the raw string from the server, with "" when it is
                    // missing. No numeric conversion happens here, so formatting is left to the
                    // view.
                    data.sf_num = jsonValues.has("sf_num")?jsonValues.getString("sf_num"):"";
                    data.sf_sol_num = jsonValues.has("sol_num")?jsonValues.getString("sol_num"):"";
                    data.sf_sol = jsonValues.has("sf_sol")?jsonValues.getString("sf_sol"):"";
                    data.sf_sol_str = jsonValues.has("sf_sol_str")?jsonValues.getString("sf_sol_str"):"";
                    data.ranking = jsonValues.has("ranking")?jsonValues.getString("ranking"):"";
                    data.unitID = jsonValues.has("unitID")?jsonValues.getString("unitID"):"";
                    data.unitName = jsonValues.has("unitName")?jsonValues.getString("unitName"):"";
                    data.is_subject = jsonValues.has("is_subject")?jsonValues.getString("is_subject"):"";
                    list.add(data);
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return info;
    }


    //个人排行榜
    public NetInterfaceStatusDataStruct queryPersonalRankings(){
        String result = "1";
        String message;
        NetInterfaceStatusDataStruct info = new NetInterfaceStatusDataStruct();

        // The rankings holder is created outside the try block. It is attached to info only after
        // the status has been read, so early failures return it with a null obj.
        PersonalRankingsDataList personalRankingsList = new PersonalRankingsDataList();
        try{
            JSONObject param = new JSONObject();
            param.put("token", AccountData.getInstance().getSessionId());
            param.put("staff_id", AccountData.getInstance().getStaffId());
            String sondata = param.toString();

            JSONObject request = new JSONObject();
            request.put("easkEncryptType", "2");
            String encrypt = AESEncrypt.encrypt(sondata, Api.AESContactPassword);//加密
            request.put("easkEncryptData", encrypt);
            String requestsondata = request.toString();

            String jsonstr = null;
            jsonstr = callService_yiwen(Api.address_throwbill + "staffservice/msErMedalRank10", requestsondata, 30000, true);
            if (StringUtils2.isNull(jsonstr)) {
                info.setStatus(result);
                return info;
            }
            JSONObject jsonres_root = ResJSONUtils.getJsonObjectBystr(jsonstr);
            if(jsonres_root == null){
                info.setStatus(result);
                message = MyApplication.getInstance().getString(R.string.fail);
                info.setMessage(message);
                return info;
            }

            // This endpoint may answer with an encrypted envelope. When easkEncryptType is "2",
            // the payload is decrypted with the same key used for the request and parsed again
            // before any fields are read.
            String easkEncryptType = jsonres_root.has("easkEncryptType") ? jsonres_root.getString("easkEncryptType") : "";
            if(easkEncryptType.equals("2")) {
                String easkEncryptData = jsonres_root.has("easkEncryptData") ? jsonres_root.getString("easkEncryptData") : "";
                String decrypt = AESEncrypt.decrypt(easkEncryptData, Api.AESContactPassword);
                jsonres_root = ResJSONUtils.getJsonObjectBystr(decrypt);
            }
            // The status is read from the decrypted object when the response was encrypted, and
            // from the plain root otherwise.
            result = jsonres_root.getString("status");
            info.setStatus(result);
            message = jsonres_root.has("desc") ? jsonres_root.getString("desc") : "";
            info.setMessage(message);
            info.setObj(personalRankingsList);
            JSONArray jsonArr = null;
            JSONObject jsonRes = jsonres_root.getJSONObject("result");
            if(jsonRes != null){

                // The four arrays are read in the order zg, gs, hd, ya, and each is required. If
                // one is missing, getJSONArray throws, and the arrays after it stay empty while
                // the earlier ones keep their rows.
                jsonArr = jsonRes.getJSONArray("zg");

                if(jsonArr.length()>0){
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonValues = jsonArr.getJSONObject(i);
                        PersonalRankingsData data = new PersonalRankingsData();
                        String c4 = jsonValues.has("C4")?jsonValues.getString("C4"):"";
                        data.setC4DepName(c4); //4级部门名
                        data.setCount(jsonValues.has("NUM")?jsonValues.getInt("NUM"):0);//数量
                        data.setDepName(jsonValues.has("DEPTNAME")?jsonValues.getString("DEPTNAME"):""); //部门名
                        data.setLevel(jsonValues.has("STAR")?jsonValues.getInt("STAR"):0); //星级
                        data.setName(jsonValues.has("NAME")?jsonValues.getString("NAME"):""); //名字
                        data.setPhone(jsonValues.has("PHONE")?jsonValues.getString("PHONE"):""); //电话
                        // ROWNUM falls back to -1 rather than 0, so a row without a rank can be
                        // told apart from any real position.
                        data.setRanks(jsonValues.has("ROWNUM")?jsonValues.getInt("ROWNUM"):-1); //没值:-1
                        personalRankingsList.achievementList.add(data);
                    }
                }

                // The gs rows fill speedList, using the same field mapping as the zg rows.
                jsonArr = jsonRes.getJSONArray("gs");
                if(jsonArr.length()>0){
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonValues = jsonArr.getJSONObject(i);
                        PersonalRankingsData data = new PersonalRankingsData();
                        String c4 = jsonValues.has("C4")?jsonValues.getString("C4"):"";
                        data.setC4DepName(c4); //4级部门名
                        data.setCount(jsonValues.has("NUM")?jsonValues.getInt("NUM"):0);//数量
                        data.setDepName(jsonValues.has("DEPTNAME")?jsonValues.getString("DEPTNAME"):""); //部门名
                        data.setLevel(jsonValues.has("STAR")?jsonValues.getInt("STAR"):0); //星级
                        data.setName(jsonValues.has("NAME")?jsonValues.getString("NAME"):""); //名字
                        data.setPhone(jsonValues.has("PHONE")?jsonValues.getString("PHONE"):""); //电话
                        data.setRanks(jsonValues.has("ROWNUM")?jsonValues.getInt("ROWNUM"):-1); //没值:-1
                        personalRankingsList.speedList.add(data);
                    }
                }

                // The hd rows fill professionalList.
                jsonArr = jsonRes.getJSONArray("hd");
                if(jsonArr.length()>0){
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonValues = jsonArr.getJSONObject(i);
                        PersonalRankingsData data = new PersonalRankingsData();
                        String c4 = jsonValues.has("C4")?jsonValues.getString("C4"):"";
                        data.setC4DepName(c4); //4级部门名
                        data.setCount(jsonValues.has("NUM")?jsonValues.getInt("NUM"):0);//数量
                        data.setDepName(jsonValues.has("DEPTNAME")?jsonValues.getString("DEPTNAME"):""); //部门名
                        data.setLevel(jsonValues.has("STAR")?jsonValues.getInt("STAR"):0); //星级
                        data.setName(jsonValues.has("NAME")?jsonValues.getString("NAME"):""); //名字
                        data.setPhone(jsonValues.has("PHONE")?jsonValues.getString("PHONE"):""); //电话
                        data.setRanks(jsonValues.has("ROWNUM")?jsonValues.getInt("ROWNUM"):-1); //没值:-1
                        personalRankingsList.professionalList.add(data);
                    }
                }

                // The ya rows fill warmList.
                jsonArr = jsonRes.getJSONArray("ya");
                if(jsonArr.length()>0){
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonValues = jsonArr.getJSONObject(i);
                        PersonalRankingsData data = new PersonalRankingsData();
                        data.setC4DepName(jsonValues.has("C4")?jsonValues.getString("C4"):""); //4级部门名
                        data.setCount(jsonValues.has("NUM")?jsonValues.getInt("NUM"):0);//数量
                        data.setDepName(jsonValues.has("DEPTNAME")?jsonValues.getString("DEPTNAME"):""); //部门名
                        data.setLevel(jsonValues.has("STAR")?jsonValues.getInt("STAR"):0); //星级
                        data.setName(jsonValues.has("NAME")?jsonValues.getString("NAME"):""); //名字
                        data.setPhone(jsonValues.has("PHONE")?jsonValues.getString("PHONE"):""); //电话
                        data.setRanks(jsonValues.has("ROWNUM")?jsonValues.getInt("ROWNUM"):-1); //没值:-1
                        personalRankingsList.warmList.add(data);
                    }
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return info;
    }
}
