package com.ralreno.yiwen.net;
import android.util.Log;
import com.ralreno.core.util.json.ResJSONUtils;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.bean.StatisticsChartData;
import com.ralreno.yiwen.bean.StatisticsChartList;
import com.ralreno.yiwen.bean.TogerRakingData;
import com.ralreno.yiwen.bean.TogerRakingDataList;
import com.ralreno.yiwen.bean.XunZhangData;
import com.ralreno.yiwen.bean.XunZhangDataList;
import com.ralreno.yiwen.okhttp.Api;
import com.ralreno.yiwen.utils.AESEncrypt;
import com.ralreno.yiwen.utils.StringUtils2;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 非核心业务的接口类
 *
 * 该接口类是专门用于处理一些非核心业务
 *
 */
public class NetInterface_YiWen extends NetIF
{
    /**
     * 查询全省满意度的统计图表
     *
     * 接口地址：/addrbookservice/watcherqsat
     */
    public NetInterfaceStatusDataStruct querySatisfactionChart(String unit_id,String offsetday)
    {
        NetInterfaceStatusDataStruct resultObj = new NetInterfaceStatusDataStruct();

        try
        {
            JSONObject jsonIn_header = new JSONObject();
            // 用户id
            jsonIn_header.put("token", AccountData.getInstance().getSessionId());
            jsonIn_header.put("staff_id", AccountData.getInstance().getStaffId());
            // offsetday and selectedUnit are passed through unchecked. The three chart requests
            // share the same header layout.
            jsonIn_header.put("offsetday", offsetday);
            jsonIn_header.put("selectedUnit", unit_id);

            String jsonstr = jsonIn_header.toString();


            JSONObject jsonReq = new JSONObject();
            // The request body carries only the AES-encrypted header JSON, tagged with
            // easkEncryptType "2". The plain fields never appear in the outer JSON.
            jsonReq.put("easkEncryptType", "2");

            String tempStr = AESEncrypt.encrypt(jsonstr,
                    Api.AESContactPassword);
            jsonReq.put("easkEncryptData", tempStr);

            String sDataIn = jsonReq.toString();

            // Callers rely on status "1" for failure. An empty reply sets it without a message in
            // the three chart methods, while the medal and ranking methods also set the generic
            // failure text.
            String sResult =callService_yiwen(Api.address_throwbill + "addrbookservice/watcherqsat", sDataIn
                    , 30000, true);
            // An empty or null reply counts as failure and leaves obj unset.
            if(StringUtils2.isNull(sResult))
            {
                resultObj.setStatus("1");
            }
            else
            {
                JSONObject jsonResult = ResJSONUtils.getJsonObjectBystr(sResult);
                if(jsonResult == null)
                {
                    resultObj.setStatus("1");
                    resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    // A reply with no status, or a JSON null status, is reported as failure even
                    // when other fields are present.
                    if(jsonResult.isNull("status"))
                    {
                        resultObj.setStatus("1");
                        resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        resultObj.setStatus(jsonResult.getString("status"));
                        resultObj.setMessage(jsonResult.has("desc") ?
                                jsonResult.getString("desc") : "");


                        ////////////////////////////////////////////////////////////////////////////////////
                        //最外层
                        StatisticsChartList data = new StatisticsChartList();
                        // obj is attached before parsing, so if a JSONException interrupts the
                        // loop, callers still get the list filled up to that point.
                        resultObj.setObj(data);

                        // Each missing numeric field falls back to 0 and each missing string to
                        // "", so partial replies still produce a chart.
                        Long totalValue = jsonResult.has("total") ?jsonResult.getLong("total") : 0;
                        Long countValue = jsonResult.has("sat_total") ?jsonResult.getLong("sat_total") : 0;
                        String queryTime = jsonResult.has("end") ?jsonResult.getString("end") : "";
                        double rate = jsonResult.has("sat") ?jsonResult.getDouble("sat") : 0;
                        // The fraction is scaled to a percent with plain double concatenation. For
                        // example, sat 0.85 gives "85.0%", and a missing sat gives "0.0%".
                        String rateString = (100 * rate) + "%";

                        data.setParentTotal(totalValue);
                        data.setParentCount(countValue);
                        data.setParentRate(rate);
                        data.setParentRateString(rateString);
                        data.setQueryTime(queryTime);
                        ////////////////////////////////////////////////////////////////////////////////////

                        //result字段
                        JSONArray arrayObj = jsonResult.has("result") ? jsonResult.getJSONArray("result") : null;
                        if(arrayObj != null)
                        {
                            ArrayList<StatisticsChartData> dataList = data.getDataList();

                            for(int i=0;i<arrayObj.length();i++)
                            {
                                StatisticsChartData dataNew = new StatisticsChartData();

                                JSONObject objTemp = arrayObj.getJSONObject(i);

                                String sName = objTemp.has("unitName") ?objTemp.getString("unitName") : "";
                                // Unit names are cut to at most 8 characters and then broken after
                                // the 4th, giving at most two chart lines of 4. For example,
                                // "ABCDEFGHIJ" becomes "ABCD\nEFGH", "ABCDEF" becomes "ABCD\nEF",
                                // and a name of 4 or fewer characters is left unchanged.
                                if(!"".equals(sName) && sName.length() > 8) {
                                    sName = sName.substring(0, 8);
                                }
                                if(!"".equals(sName) && sName.length() > 4){
                                    sName = sName.substring(0,4)+"\n"+ sName.substring(4, sName.length());
                                }

                                //单位id
                                dataNew.setUnitID(objTemp.has("unitID") ? objTemp.getString("unitID") : "");
                                //单位名
                                dataNew.setUnitName(sName);
                                //满意度
                                dataNew.setCount(objTemp.has("stat_num") ? objTemp.getLong("stat_num") : 0);
                                //接单量
                                dataNew.setTotal(objTemp.has("q_num") ?objTemp.getLong("q_num") : 0);
                                //平均满意度
                                dataNew.setRate(objTemp.has("q_stat") ?objTemp.getDouble("q_stat") : 0);
                                //平均满意度（字符串百分比）
                                dataNew.setRateString(objTemp.has("q_sat_str") ?objTemp.getString("q_sat_str") : "");
                                //排名
                                dataNew.setRankings(objTemp.has("ranking") ?objTemp.getLong("ranking") : 0);

                                // An item without is_subject is treated as "N".
                                dataNew.setIs_subject(objTemp.has("is_subject") ?objTemp.getString("is_subject") : "N");

                                //加入到链表
                                dataList.add(dataNew);
                            }
                        }
                        ////////////////////////////////////////////////////////////////////////////////////
                    }
                }
            }
        }
        catch(JSONException ex)
        {
            ex.printStackTrace();
        }

        return resultObj;
    }

    /**
     * 查询全省的响应率统计图表
     */
    public NetInterfaceStatusDataStruct queryResponseChart(String unit_id ,String offsetday)
    {
        NetInterfaceStatusDataStruct resultObj = new NetInterfaceStatusDataStruct();

        try
        {
            JSONObject jsonIn_header = new JSONObject();
            // 用户id
            jsonIn_header.put("token", AccountData.getInstance().getSessionId());
            jsonIn_header.put("staff_id", AccountData.getInstance().getStaffId());
            jsonIn_header.put("offsetday", offsetday);
            jsonIn_header.put("selectedUnit", unit_id);


            String jsonstr = jsonIn_header.toString();


            JSONObject jsonReq = new JSONObject();
            jsonReq.put("easkEncryptType", "2");

            String tempStr = AESEncrypt.encrypt(jsonstr,
                    Api.AESContactPassword);
            jsonReq.put("easkEncryptData", tempStr);

            String sDataIn = jsonReq.toString();

            String sResult =callService_yiwen(Api.address_throwbill + "addrbookservice/watcherqres", sDataIn
                    , 30000, true);
            if(StringUtils2.isNull(sResult))
            {
                resultObj.setStatus("1");
            }
            else
            {
                JSONObject jsonResult = ResJSONUtils.getJsonObjectBystr(sResult);
                if(jsonResult == null)
                {
                    resultObj.setStatus("1");
                    resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    if(jsonResult.isNull("status"))
                    {
                        resultObj.setStatus("1");
                        resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        resultObj.setStatus(jsonResult.getString("status"));
                        resultObj.setMessage(jsonResult.has("desc") ?
                                jsonResult.getString("desc") : "");


                        ////////////////////////////////////////////////////////////////////////////////////
                        //最外层
                        StatisticsChartList data = new StatisticsChartList();
                        // obj is attached before the loop, so a parse failure mid-loop still
                        // returns the rows read so far.
                        resultObj.setObj(data);

                        Long totalValue = jsonResult.has("total") ?jsonResult.getLong("total") : 0;
                        Long countValue = jsonResult.has("responseTotal") ?jsonResult.getLong("responseTotal") : 0;
                        String queryTime = jsonResult.has("end") ?jsonResult.getString("end") : "";
                        double rate = jsonResult.has("response") ?jsonResult.getDouble("response") : 0;
                        // The response fraction is scaled to a percent the same way as the
                        // satisfaction chart. For example, 0.5 gives "50.0%".
                        String rateString = (100 * rate) + "%";

                        data.setParentTotal(totalValue);
                        data.setParentCount(countValue);
                        data.setParentRate(rate);
                        data.setParentRateString(rateString);
                        data.setQueryTime(queryTime);
                        ////////////////////////////////////////////////////////////////////////////////////

                        //result字段
                        JSONArray arrayObj = jsonResult.has("result") ? jsonResult.getJSONArray("result") : null;
                        if(arrayObj != null)
                        {
                            ArrayList<StatisticsChartData> dataList = data.getDataList();
                            for(int i=0;i<arrayObj.length();i++)
                            {
                                StatisticsChartData dataNew = new StatisticsChartData();

                                JSONObject objTemp = arrayObj.getJSONObject(i);
                                String sName = objTemp.has("unitName") ?objTemp.getString("unitName") : "";
                                // Same label rule as the satisfaction chart: keep at most 8
                                // characters and break the line after 4.
                                if(!"".equals(sName) && sName.length() > 8) {
                                    sName = sName.substring(0, 8);
                                }
                                if(!"".equals(sName) && sName.length() > 4){
                                    sName = sName.substring(0,4)+"\n"+ sName.substring(4, sName.length());
                                }

                                dataNew.setUnitID(objTemp.has("unitID") ? objTemp.getString("unitID") : "");
                                dataNew.setUnitName(sName);
                                dataNew.setCount(objTemp.has("res_num") ? objTemp.getLong("res_num") : 0);
                                dataNew.setTotal(objTemp.has("q_num") ?objTemp.getLong("q_num") : 0);
                                dataNew.setRate(objTemp.has("q_res") ?objTemp.getDouble("q_res") : 0);
                                dataNew.setRateString(objTemp.has("q_res_str") ?objTemp.getString("q_res_str") : "");
                                dataNew.setRankings(objTemp.has("ranking") ?objTemp.getLong("ranking") : 0);
                                // An item without is_subject is treated as "N".
                                dataNew.setIs_subject(objTemp.has("is_subject") ?objTemp.getString("is_subject") : "N");
                                //加入到链表
                                dataList.add(dataNew);
                            }
                        }
                        ////////////////////////////////////////////////////////////////////////////////////
                    }
                }
            }
        }
        catch(JSONException ex)
        {
            ex.printStackTrace();
        }

        return resultObj;
    }


    /**
     * 查询全省的解决率统计图表
     */
    public NetInterfaceStatusDataStruct querySolveChart(String unit_id,String offsetday)
    {
        NetInterfaceStatusDataStruct resultObj = new NetInterfaceStatusDataStruct();

        try
        {
            JSONObject jsonIn_header = new JSONObject();
            // 用户id
            jsonIn_header.put("token", AccountData.getInstance().getSessionId());
            jsonIn_header.put("staff_id", AccountData.getInstance().getStaffId());
            jsonIn_header.put("offsetday", offsetday);
            jsonIn_header.put("selectedUnit", unit_id);

            String jsonstr = jsonIn_header.toString();


            JSONObject jsonReq = new JSONObject();
            jsonReq.put("easkEncryptType", "2");

            String tempStr = AESEncrypt.encrypt(jsonstr,
                    Api.AESContactPassword);
            jsonReq.put("easkEncryptData", tempStr);

            String sDataIn = jsonReq.toString();

            String sResult =callService_yiwen(Api.address_throwbill + "addrbookservice/watcherqsol", sDataIn
                    , 30000, true);
            if(StringUtils2.isNull(sResult))
            {
                resultObj.setStatus("1");
            }
            else
            {
                JSONObject jsonResult = ResJSONUtils.getJsonObjectBystr(sResult);
                if(jsonResult == null)
                {
                    resultObj.setStatus("1");
                    resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    if(jsonResult.isNull("status"))
                    {
                        resultObj.setStatus("1");
                        resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        resultObj.setStatus(jsonResult.getString("status"));
                        resultObj.setMessage(jsonResult.has("desc") ?
                                jsonResult.getString("desc") : "");

                        //result字段
                        JSONObject objResult = jsonResult.has("result") ? jsonResult.getJSONObject("result") : null;
                        if(objResult != null)
                        {
                            ////////////////////////////////////////////////////////////////////////////////////
                            //最外层
                            StatisticsChartList data = new StatisticsChartList();
                            resultObj.setObj(data);

                            Long totalValue = objResult.has("q_num_total") ?objResult.getLong("q_num_total") : 0;
                            Long countValue = objResult.has("sol_num_total") ?objResult.getLong("sol_num_total") : 0;
                            String queryTime = objResult.has("endtime") ?objResult.getString("endtime") : "";
                            double rate = objResult.has("q_sol_avg") ?objResult.getDouble("q_sol_avg") : 0;
                            // The rate string is taken from the server as-is, unlike the other two
                            // charts, which build it from the rate.
                            String rateString = objResult.has("q_sol_str_avg") ?objResult.getString("q_sol_str_avg") : "";

                            data.setParentTotal(totalValue);
                            data.setParentCount(countValue);
                            data.setParentRate(rate);
                            data.setParentRateString(rateString);
                            data.setQueryTime(queryTime);
                            ////////////////////////////////////////////////////////////////////////////////////

                            //rankRecord字段
                            JSONArray arrayObj = objResult.has("rankRecord") ? objResult.getJSONArray("rankRecord") : null;
                            if(arrayObj != null)
                            {
                                ArrayList<StatisticsChartData> dataList = data.getDataList();
                                for(int i=0;i<arrayObj.length();i++)
                                {
                                    StatisticsChartData dataNew = new StatisticsChartData();

                                    JSONObject objTemp = arrayObj.getJSONObject(i);
                                    String sName = objTemp.has("unitName") ?objTemp.getString("unitName") : "";
                                    // Same label rule: keep at most 8 characters and break the
                                    // line after 4.
                                    if(!"".equals(sName) && sName.length() > 8) {
                                        sName = sName.substring(0, 8);
                                    }
                                    if(!"".equals(sName) && sName.length() > 4){
                                        sName = sName.substring(0,4)+"\n"+ sName.substring(4, sName.length());
                                    }

                                    dataNew.setUnitID(objTemp.has("unitID") ? objTemp.getString("unitID") : "");
                                    dataNew.setUnitName(sName);
                                    dataNew.setCount(objTemp.has("sol_num") ? objTemp.getLong("sol_num") : 0);
                                    dataNew.setTotal(objTemp.has("q_num") ?objTemp.getLong("q_num") : 0);
                                    dataNew.setRate(objTemp.has("q_all_sol") ?objTemp.getDouble("q_all_sol") : 0);
                                    dataNew.setRateString(objTemp.has("q_all_str") ?objTemp.getString("q_all_str") : "");
                                    dataNew.setRankings(objTemp.has("ranking") ?objTemp.getLong("ranking") : 0);
                                    // An item without is_subject is treated as "N".
                                    dataNew.setIs_subject(objTemp.has("is_subject") ?objTemp.getString("is_subject") : "N");

                                    //加入到链表
                                    dataList.add(dataNew);
                                }
                            }
                            ////////////////////////////////////////////////////////////////////////////////////
                        }
                    }
                }
            }
        }
        catch(JSONException ex)
        {
            ex.printStackTrace();
        }

        return resultObj;
    }


    /**
     * 勋章查询
     */
    public NetInterfaceStatusDataStruct queryXunZhangData(String target_staff_id)
    {
        NetInterfaceStatusDataStruct resultObj = new NetInterfaceStatusDataStruct();

        try
        {
            JSONObject jsonIn_header = new JSONObject();
            // 用户id
            jsonIn_header.put("token", AccountData.getInstance().getSessionId());
            jsonIn_header.put("staff_id", AccountData.getInstance().getStaffId());
            // This request targets another staff member by ID, while staff_id identifies the
            // caller.
            jsonIn_header.put("target_staff_id", target_staff_id);

            String jsonstr = jsonIn_header.toString();


            JSONObject jsonReq = new JSONObject();
            jsonReq.put("easkEncryptType", "2");

            String tempStr = AESEncrypt.encrypt(jsonstr,
                    Api.AESContactPassword);
            jsonReq.put("easkEncryptData", tempStr);

            String sDataIn = jsonReq.toString();

            String sResult =callService_yiwen(Api.address_throwbill + "staffservice/msErJfQExpert_info", sDataIn
                    , 30000, true);
            if(StringUtils2.isNull(sResult))
            {
                resultObj.setStatus("1");
                resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
            }
            else
            {
                JSONObject jsonResult = ResJSONUtils.getJsonObjectBystr(sResult);
                if(jsonResult == null)
                {
                    resultObj.setStatus("1");
                    resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    String encryptType = "";
                    String responseStr = "";
                    if(jsonResult.has("easkEncryptType")) {
                        encryptType = jsonResult.getString("easkEncryptType");
                    }
                    //返回的是加密数据时需要先解密
                    if(encryptType.equals("2"))
                    {
                        if(jsonResult.has("easkEncryptData")) {
                            responseStr = jsonResult.getString("easkEncryptData");
                        }
                        String outString = AESEncrypt.decrypt(responseStr, Api.AESContactPassword);

                        jsonResult = ResJSONUtils.getJsonObjectBystr(outString);
                    }

                    if(jsonResult.isNull("status"))
                    {
                        resultObj.setStatus("1");
                        resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        // Status and message are set before the body is parsed, so a later
                        // JSONException still returns the server's status.
                        resultObj.setStatus(jsonResult.getString("status"));
                        resultObj.setMessage(jsonResult.has("desc") ?
                                jsonResult.getString("desc") : "");


                        ////////////////////////////////////////////////////////////////////////////////////
                        //最外层
                        XunZhangDataList data = new XunZhangDataList();
                        // The list is created here, so callers get an empty list rather than null
                        // when there are no medals.
                        data.list = new ArrayList<>();
                        // Here obj is wrapped in a one-element Object[], unlike the chart methods,
                        // which store the list directly. Callers must take element 0.
                        resultObj.setObj(new Object[]{data});

                        // "data" and its "XZ_ORDER" array are required. If either is missing,
                        // JSONException is caught below, and the result keeps the status already
                        // set and a list that may be empty or only partly filled.
                        JSONObject objResult= jsonResult.getJSONObject("data");
                        // Counts are read as int and stored as strings. A missing count gives "0",
                        // while a missing medal NUM below gives "".
                        data.JF_CUR_MONT = objResult.has("JF_CUR_MONTH")? String.valueOf(objResult.getInt("JF_CUR_MONTH")):"0";
                        data.JF_TOTAL = objResult.has("JF_TOTAL")? String.valueOf(objResult.getInt("JF_TOTAL")):"0";
                        //XZ_ORDER字段
                        JSONArray arrayObj = objResult.getJSONArray("XZ_ORDER");
                        // Empty or absent entries simply leave data.list empty.
                        if(arrayObj!=null && arrayObj.length()>0)
                        {
                            for(int i=0;i<arrayObj.length();i++)
                            {
                                XunZhangData xunzhang_data = new XunZhangData();
                                JSONObject objTemp1 = new JSONObject();

                                objTemp1 = arrayObj.getJSONObject(i);
                                xunzhang_data.desc = objTemp1.has("DESC")?objTemp1.getString("DESC"):"" ;
                                xunzhang_data.name =objTemp1.has("TYPE")?objTemp1.getString("TYPE"):""  ;
                                xunzhang_data.number = objTemp1.has("NUM")? String.valueOf(objTemp1.getInt("NUM")):"" ;
                                data.list.add(xunzhang_data);
                            }
                        }
                        ////////////////////////////////////////////////////////////////////////////////////
                    }
                }
            }
        }
        catch(JSONException ex)
        {
            ex.printStackTrace();
            // The exception is also logged under this tag, in addition to the stack trace.
            Log.e("错误", String.valueOf(ex));
        }
        return resultObj;
    }


    /**
     * 前三甲排名接口
     *
     */
    public NetInterfaceStatusDataStruct queryTigerResData()
    {
        NetInterfaceStatusDataStruct resultObj = new NetInterfaceStatusDataStruct();

        try
        {
            JSONObject jsonIn_header = new JSONObject();
            // 用户id
            jsonIn_header.put("token", AccountData.getInstance().getSessionId());
            jsonIn_header.put("staff_id", AccountData.getInstance().getStaffId());

            String jsonstr = jsonIn_header.toString();


            JSONObject jsonReq = new JSONObject();
            jsonReq.put("easkEncryptType", "2");

            String tempStr = AESEncrypt.encrypt(jsonstr,
                    Api.AESContactPassword);
            jsonReq.put("easkEncryptData", tempStr);

            String sDataIn = jsonReq.toString();

            String sResult =callService_yiwen(Api.address_throwbill + "staffservice/mSerDeptRank", sDataIn
                    , 30000, true);
            if(StringUtils2.isNull(sResult))
            {
                resultObj.setStatus("1");
                resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
            }
            else
            {
                JSONObject jsonResult = ResJSONUtils.getJsonObjectBystr(sResult);
                if(jsonResult == null)
                {
                    resultObj.setStatus("1");
                    resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                }
                else
                {
                    String encryptType = "";
                    String responseStr = "";
                    if(jsonResult.has("easkEncryptType")) {
                        encryptType = jsonResult.getString("easkEncryptType");
                    }
                    //返回的是加密数据时需要先解密
                    if(encryptType.equals("2"))
                    {
                        if(jsonResult.has("easkEncryptData")) {
                            responseStr = jsonResult.getString("easkEncryptData");
                        }
                        String outString = AESEncrypt.decrypt(responseStr, Api.AESContactPassword);

                        jsonResult = ResJSONUtils.getJsonObjectBystr(outString);
                    }

                    if(jsonResult.isNull("status"))
                    {
                        resultObj.setStatus("1");
                        resultObj.setMessage(MyApplication.getInstance().getString(R.string.fail));
                    }
                    else
                    {
                        resultObj.setStatus(jsonResult.getString("status"));
                        resultObj.setMessage(jsonResult.has("desc") ?
                                jsonResult.getString("desc") : "");


                        ////////////////////////////////////////////////////////////////////////////////////
                        //最外层
                        TogerRakingDataList data = new TogerRakingDataList();
                        // obj is attached before the arrays are read, so callers receive the
                        // partly filled lists on a later failure.
                        resultObj.setObj(data);

                        // Unlike the "data" object above, "result" and both of its "res" and "sat"
                        // arrays are required, so a missing one throws JSONException. The method
                        // then returns with the status and message already set and an empty
                        // TogerRakingDataList as obj.
                        JSONObject objResult = jsonResult.getJSONObject("result");


                        //res 和 sat 字段
                        JSONArray arrayObjRes = objResult.getJSONArray("res");
                        JSONArray arrayObjsat = objResult.getJSONArray("sat");
                        if(arrayObjRes.length()>0)
                        {
                            for(int i=0;i<arrayObjRes.length();i++)
                            {
                                JSONObject objTemp2= arrayObjRes.getJSONObject(i);
                                TogerRakingData togerRakingData =new TogerRakingData();

                                togerRakingData.DEPT_ID_C4 = objTemp2.has("DEPT_ID_C4")?objTemp2.getString("DEPT_ID_C4"):"" ;
                                togerRakingData.DEPT_NAME_C4 = objTemp2.has("DEPT_NAME_C4")?objTemp2.getString("DEPT_NAME_C4"):"";
                                // A missing order gives "0". RES_TIME is read as a double, so a
                                // fractional value keeps its decimals.
                                togerRakingData.order = objTemp2.has("order")? String.valueOf(objTemp2.getInt("order")):"0";
                                togerRakingData.RES_TIME = objTemp2.has("RES_TIME")? String.valueOf(objTemp2.getDouble("RES_TIME")):"0";
                                togerRakingData.SAT = objTemp2.has("SAT")? String.valueOf(objTemp2.getInt("SAT")):"";
                                // An entry is routed by which field it carries, not by which array
                                // it came from. An entry with RES_TIME always goes to resList,
                                // even from the "sat" array. One with only SAT goes to satList,
                                // and one with neither is dropped.
                                if(objTemp2.has("RES_TIME")){
                                    data.resList.add(togerRakingData);
                                }
                                else if(objTemp2.has("SAT"))
                                {
                                    data.satList.add(togerRakingData);
                                }
                            }

                        }
                        if(arrayObjsat.length()>0)
                        {
                            for(int i=0;i<arrayObjsat.length();i++)
                            {
                                JSONObject objTemp2= arrayObjsat.getJSONObject(i);
                                TogerRakingData togerRakingData =new TogerRakingData();

                                togerRakingData.DEPT_ID_C4 = objTemp2.has("DEPT_ID_C4")?objTemp2.getString("DEPT_ID_C4"):"" ;
                                togerRakingData.DEPT_NAME_C4 = objTemp2.has("DEPT_NAME_C4")?objTemp2.getString("DEPT_NAME_C4"):"";
                                togerRakingData.order = objTemp2.has("order")? String.valueOf(objTemp2.getInt("order")):"0";
                                // This uses getLong, where the "res" loop above uses getDouble, so
                                // a fractional RES_TIME loses its fraction here. For example, 12.5
                                // becomes "12" here but "12.5" in the "res" loop. Defaults also
                                // differ between the loops: RES_TIME defaults to "" here and "0"
                                // above, and SAT to "0" here and "" above.
                                togerRakingData.RES_TIME = objTemp2.has("RES_TIME")? String.valueOf(objTemp2.getLong("RES_TIME")):"";
                                togerRakingData.SAT = objTemp2.has("SAT")? String.valueOf(objTemp2.getInt("SAT")):"0";
                                // This is the same routing rule as in the "res" loop, so an entry
                                // with RES_TIME in the "sat" array still lands in resList.
                                if(objTemp2.has("RES_TIME")){
                                    data.resList.add(togerRakingData);
                                }
                                else if(objTemp2.has("SAT"))
                                {
                                    data.satList.add(togerRakingData);
                                }
                            }

                        }
                        ////////////////////////////////////////////////////////////////////////////////////
                    }
                }
            }
        }
        catch(JSONException ex)
        {
            ex.printStackTrace();
            // The exception is also logged under this tag, in addition to the stack trace.
            Log.e("异常", String.valueOf(ex));
        }
        return resultObj;
    }
}
