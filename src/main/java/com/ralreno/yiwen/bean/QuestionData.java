/*
 * Summarizes one question with its ids, status, timing, dispatch fields and urgency data, all as
 * public Serializable fields.
 */
package com.ralreno.yiwen.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionData implements Serializable {
	private static final long serialVersionUID = 2813546167520403930L;
       public String	desc;
       public String	question_id;
       public String   question_busi_id;
       public String   nextOprTime;
       public String   time_left;
       public String   status;
       public String   serialNo = "";
       public String   eq_dispatcher;
       public String   eq_groupid;
       public String   eq_qno;
       public long   create_date;
     
       /**
        * is_urgent defaults to N and urgent_rule and serialNo to empty, so unset values still read
        * as non-urgent strings rather than null.
        */
       public String   is_urgent = "N";
       public String  urgent_rule = "";
       public ArrayList<QuestionyurgentinfoData> questionyurgentinfoList = new ArrayList<QuestionyurgentinfoData>();

}
