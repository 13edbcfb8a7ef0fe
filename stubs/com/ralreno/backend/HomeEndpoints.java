/*
 * Part of the backend replacement (stand-in for the app's HTTP backend, which can't be had): the
 * endpoints of the home part (questions raised by a user, their progress log and evaluation,
 * service desks, notices, home-page counters and support lists, knowledge search, short flows and their steps,
 * ratings, statistics charts, circles). Real logic on the
 * in-memory store of Backend: questions live in data "questions" (the keys Backend's own
 * question list reads), the rest under data "home" (seeded from backend-data.json).
 * Questions keep the store's status (see ExpertEndpoints, which handles them: "0" at a desk's
 * dispatcher, "1" waiting for its handler, "2" being handled, "3" handled, "4" closed); the
 * asker's detail reads its own codes ("0"/"1" pending, "6" to be closed, "3" closed).
 */
package com.ralreno.backend;

import static com.ralreno.backend.Backend.reply;
import static com.ralreno.backend.Backend.upperReply;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class HomeEndpoints {

    private static final java.util.Random RANDOM = new java.util.Random();

    private final Backend b;

    private HomeEndpoints(Backend b) {
        this.b = b;
    }

    public static void install(Backend b) {
        HomeEndpoints h = new HomeEndpoints(b);
        b.route("regionservice/qryServiceTypeList", h::serviceTypes);
        b.route("regionservice/setServiceTypeOrder", h::serviceTypeOrder);
        b.route("addrbookservice/IsShow", h::isShow);
        b.route("questionservice/qryurgentinfo", h::urgentInfo);
        b.route("questionservice/isWeekFirstQuestion", h::weekFirst);
        b.route("questionservice/newquestion", h::newQuestion);
        b.route("questionservice/addGroupMember", h::addGroupMember);
        b.route("questionservice/qryquestionlistwithtag", h::questionsWithTag);
        b.route("questionservice/qryquestion", h::question);
        b.route("questionservice/queryFlowLocus", h::flowLocus);
        b.route("questionservice/restartGradeCauseOptions", h::causeOptions);
        b.route("questionservice/restartGradeCause", h::cause);
        b.route("questionservice/qryCountOfSpAskAndExpert", h::counts);
        b.route("staffservice/rewardPermission", h::rewardPermission);
        b.route("questionservice/rewardRecord", h::rewardRecord);
        b.route("questionerList/qryQuestionCount", h::supportCounts);
        b.route("questionerList/qryQuestionList", h::supportQuestions);
        b.route("SuspendController/addSusRel", h::suspendNotice);
        b.route("businessService/qryCarouselPicUrl", p -> {
            JSONObject r = reply(b.user(p) == null ? "0014" : "0", "");
            r.put("picurl", h.home().getJSONArray("slides"));
            return r;
        });
        b.route("addrbookservice/watcherqsol", h::solveChart);
        b.route("addrbookservice/watcherqres", h::responseChart);
        b.route("addrbookservice/watcherqsat", h::satisfactionChart);
        b.route("addrbookservice/watcheresol", h::expertChart);
        b.route("addrbookservice/watcherfq", h::shortFlowChart);
        b.route("businessService/myTalkCircles", h::circles);
        b.route("businessService/circleResponse", h::circleEntered);
        b.route("staffservice/qryMemberListsInfo", h::groupMembers);
        b.route("staffservice/findExpertGroup", h::expertGroups);
        b.route("spservice/queryMySpInfoList", h::shortFlows);
        b.route("spservice/querySpConfig", h::shortFlowConfig);
        b.route("spservice/querySpInfo", h::shortFlow);
        b.route("spservice/doneSpInfo", h::doneShortFlow);
        b.route("spservice/retreatSpInfo", h::withdrawShortFlow);
        b.route("spservice/endSpInfo", h::endShortFlow);
        b.route("spservice/handleShortFlow", h::handleShortFlow);
        b.route("spservice/urgeSpInfo", h::urgeShortFlow);
        b.route("spservice/spInfoTurnNext", h::passShortFlowOn);
        b.route("evaluation/queryEvaluationInfo", h::evaluationLevels);
        b.route("staffservice/estimate", h::estimateConsultation);
        b.route("knowledge/search", h::knowledgeSearch);
        b.route("knowledge/evaluate", h::knowledgeEvaluate);
        b.route("knowledge/methodRecordKnow", h::knowledgeClick);
        b.route("nationalService/getDymImg", h::captcha);
        b.route("nationalService/getDynamicPwd", h::resetCode);
        b.route("nationalService/resetPwd", h::resetPassword);
        b.route("noticeService/showUnReadNotice", h::unreadNotices);
        b.route("noticeService/readNotice", h::readNotice);
        b.route("questionservice/shownoticeandrole", h::notices);
        b.route("questionservice/shownoticemessage", h::noticeDetail);
    }

    private JSONObject home() {
        return b.data().getJSONObject("home");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private JSONObject question(String id) {
        JSONArray questions = b.data().getJSONArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            if (questions.getJSONObject(i).getString("QUESTION_ID").equals(id)) {
                return questions.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject serviceType(String id) {
        JSONArray types = home().getJSONArray("serviceTypes");
        for (int i = 0; i < types.size(); i++) {
            if (types.getJSONObject(i).getString("TYPE_ID").equals(id)) {
                return types.getJSONObject(i);
            }
        }
        return null;
    }

    /** Adds one step to a question's log, in the store's shape (see ExpertEndpoints.handle). */
    private static void log(JSONObject q, String op, JSONObject by, JSONObject to) {
        JSONArray steps = q.getJSONArray("LOG");
        if (steps == null) {
            steps = new JSONArray();
            q.put("LOG", steps);
        }
        JSONObject step = new JSONObject(true);
        step.put("operation", op);
        step.put("staff_id", by.getString("staff_id"));
        step.put("to_staff_id", to == null ? null : to.getString("staff_id"));
        step.put("time", now());
        steps.add(step);
    }

    // ------------------------------------------------------------ raising a question

    /** The service desks, in the user's own order when set, else by their "order". */
    private JSONObject serviceTypes(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return upperReply("0014", "登录已失效");
        }
        JSONArray types = new JSONArray();
        types.addAll(home().getJSONArray("serviceTypes"));
        final JSONObject own = home().getJSONObject("typeOrders").getJSONObject(u.getString("staff_id"));
        types.sort((x, y) -> {
            String kx = ((JSONObject) x).getString("TYPE_ID");
            String ky = ((JSONObject) y).getString("TYPE_ID");
            int ox = own != null && own.containsKey(kx) ? own.getIntValue(kx) : ((JSONObject) x).getIntValue("order");
            int oy = own != null && own.containsKey(ky) ? own.getIntValue(ky) : ((JSONObject) y).getIntValue("order");
            return Integer.compare(ox, oy);
        });
        JSONObject r = upperReply("0", "");
        r.put("COUNT", types.size());
        r.put("LIST", types);
        return r;
    }

    /** Stores the user's own order of the desks: service_type_order, a list of {type_id, order}. */
    private JSONObject serviceTypeOrder(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return upperReply("0014", "登录已失效");
        }
        JSONArray list = p.getJSONArray("service_type_order");
        if (list == null) {
            return upperReply("1", "排序为空");
        }
        JSONObject own = new JSONObject();
        for (int i = 0; i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            own.put(o.getString("type_id"), o.getIntValue("order"));
        }
        home().getJSONObject("typeOrders").put(u.getString("staff_id"), own);
        return upperReply("0", "设置成功");
    }

    private JSONObject isShow(JSONObject p) {
        if (b.user(p) == null) {
            return reply("0014", "登录已失效");
        }
        JSONObject r = reply("0", "");
        r.put("data", home().getJSONObject("raiseSettings"));
        return r;
    }

    /** Urgent questions: one an hour; time_left is the rest of the hour since the last. */
    private JSONObject urgentInfo(JSONObject p) throws Exception {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        long last = 0;
        JSONArray questions = b.data().getJSONArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            JSONObject q = questions.getJSONObject(i);
            if (u.getString("staff_id").equals(q.getString("CREATOR_STAFF_ID")) && "Y".equals(q.getString("IS_URGENT"))) {
                last = Math.max(last, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(q.getString("CREATE_TIME")).getTime());
            }
        }
        long left = Math.max(0, (last + 3600000L - System.currentTimeMillis()) / 1000);
        JSONObject r = reply("0", "");
        r.put("is_urgent", "N");
        r.put("time_left", String.valueOf(left));
        r.put("urgent_rule", "每小时可提一个紧急问题");
        r.put("serialNo", "");
        return r;
    }

    /** The weekly tips, for a user's first question of the week (none raised in 7 days). */
    private JSONObject weekFirst(JSONObject p) throws Exception {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        long weekAgo = System.currentTimeMillis() - 7 * 24 * 3600000L;
        JSONArray questions = b.data().getJSONArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            JSONObject q = questions.getJSONObject(i);
            if (u.getString("staff_id").equals(q.getString("CREATOR_STAFF_ID"))
                    && new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(q.getString("CREATE_TIME")).getTime() > weekAgo) {
                JSONObject r = reply("0", "");
                r.put("flag", "1");
                return r;
            }
        }
        JSONObject r = reply("0", "");
        r.put("flag", "0");
        r.put("tips", home().getString("weeklyTips"));
        return r;
    }

    /**
     * Stores a question: to the chosen expert, else to the dispatcher of the chosen service desk;
     * the attachments' addresses are kept; the log starts with the raising.
     */
    private synchronized JSONObject newQuestion(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        if (str(p.getString("question_content")).trim().isEmpty()) {
            return reply("1", "问题内容为空");
        }
        JSONObject desk = serviceType(p.getString("service_type_id"));
        JSONObject handler = b.findUser(p.getString("target_staff_id"));
        boolean toDesk = handler == null;
        if (toDesk && desk != null) {
            handler = b.findUser(desk.getString("dispatcher"));
        }
        if (handler == null) {
            return reply("10002", "请选择服务台类型或指定专家");
        }
        JSONArray questions = b.data().getJSONArray("questions");
        String id = String.valueOf(1000 + questions.size() + 1);
        JSONObject q = new JSONObject(true);
        q.put("QUESTION_ID", id);
        q.put("SERIAL_NO", "Q" + id);
        q.put("TITLE", str(p.getString("question_title")));
        q.put("CONTENT", p.getString("question_content"));
        q.put("IS_URGENT", p.getString("is_urgent") == null ? "N" : p.getString("is_urgent"));
        q.put("CREATE_TIME", now());
        q.put("QUESTION_STATUS", toDesk ? "0" : "1");
        q.put("CREATOR_STAFF_ID", u.getString("staff_id"));
        q.put("SP_NAME", u.getString("name"));
        q.put("CURRENT_HANDLER_ID", handler.getString("mobile"));
        q.put("CURRENT_HANDLER_NAME", handler.getString("name"));
        q.put("HANDLER_STAFF_ID", handler.getString("staff_id"));
        q.put("EXPERT_STAFF_ID", toDesk ? "" : handler.getString("staff_id"));
        q.put("IM_GROUP_ID", "q" + id);
        q.put("ROB_STATE", "0");
        q.put("HANGUP_STATUS", "0");
        q.put("SERVICE_TYPE_ID", str(p.getString("service_type_id")));
        q.put("CAMERA", p.getJSONArray("camera") == null ? new JSONArray() : p.getJSONArray("camera"));
        q.put("VOICES", p.getJSONArray("voices") == null ? new JSONArray() : p.getJSONArray("voices"));
        q.put("MEMBERS", new JSONArray());
        log(q, "0", u, handler);
        questions.add(q);
        JSONObject r = reply("0", "提交成功");
        r.put("question_id", id);
        r.put("question_busi_id", "Q" + id);
        r.put("eq_groupid", "q" + id);
        r.put("eq_dispatcher", handler.getString("mobile"));
        r.put("eq_qno", "Q" + id);
        return r;
    }

    private JSONObject addGroupMember(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        JSONObject q = question(p.getString("question_id"));
        if (q == null || !q.getString("IM_GROUP_ID").equals(p.getString("group_id"))) {
            return reply("1", "没有该问题");
        }
        if (!q.getJSONArray("MEMBERS").contains(u.getString("staff_id"))) {
            q.getJSONArray("MEMBERS").add(u.getString("staff_id"));
        }
        return reply("0", "");
    }

    // ------------------------------------------------------------ my questions

    private static boolean closed(JSONObject q) {
        return "4".equals(q.getString("QUESTION_STATUS"));
    }

    /** Whether the last close step ("7") of the log was done by this user (closing is evaluating). */
    private static boolean closedBy(JSONObject q, JSONObject u) {
        JSONArray log = q.getJSONArray("LOG");
        for (int i = log == null ? -1 : log.size() - 1; i >= 0; i--) {
            if ("7".equals(log.getJSONObject(i).getString("operation"))) {
                return u.getString("staff_id").equals(log.getJSONObject(i).getString("staff_id"));
            }
        }
        return false;
    }

    /** The store's status as the asker's screens read it. */
    private static String askerStatus(JSONObject q) {
        switch (q.getString("QUESTION_STATUS")) {
            case "3": return "6"; // to be closed (the app shows it as its "2")
            case "4": return "3";
            case "0": return "0";
            default: return "1";
        }
    }

    /** The user's raised questions, newest first: sp_tag "0" open ones, "1" closed ones; paged. */
    private synchronized JSONObject questionsWithTag(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        boolean wantClosed = "1".equals(p.getString("sp_tag"));
        JSONArray found = new JSONArray();
        JSONArray questions = b.data().getJSONArray("questions");
        for (int i = questions.size() - 1; i >= 0; i--) {
            JSONObject q = questions.getJSONObject(i);
            if (u.getString("staff_id").equals(q.getString("CREATOR_STAFF_ID")) && closed(q) == wantClosed) {
                found.add(row(q));
            }
        }
        int size = Math.max(1, parse(p.getString("page_size"), 10));
        int page = Math.max(1, parse(p.getString("page_no"), 1));
        int from = Math.min(found.size(), (page - 1) * size);
        int to = Math.min(found.size(), from + size);
        JSONObject r = reply("0", "");
        r.put("count", found.size());
        r.put("is_last_page", to >= found.size() ? "1" : "0");
        r.put("sp_info_list", new JSONArray(found.subList(from, to)));
        return r;
    }

    private JSONObject row(JSONObject q) {
        JSONObject r = new JSONObject(true);
        r.put("question_id", q.getString("QUESTION_ID"));
        r.put("serial_no", q.getString("SERIAL_NO"));
        r.put("group_id", q.getString("IM_GROUP_ID"));
        r.put("asker", q.getString("SERIAL_NO"));
        r.put("question_desc", q.getString("CONTENT"));
        r.put("content", q.getString("CONTENT"));
        r.put("question_time", q.getString("CREATE_TIME"));
        r.put("question_status", askerStatus(q));
        r.put("handler", q.getString("CURRENT_HANDLER_NAME"));
        r.put("handler_phone", q.getString("HANDLER_STAFF_ID"));
        r.put("ROB_STATE", q.getString("ROB_STATE"));
        r.put("hangup_status", q.getString("HANGUP_STATUS"));
        r.put("hangup_staff_id", str(q.getString("HANGUP_STAFF_ID")));
        r.put("creater_phone", q.getString("CREATOR_STAFF_ID"));
        return r;
    }

    private static double toDouble(String text) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            return -1;
        }
    }

    private static int parse(String text, int def) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return def;
        }
    }

    /** One question, to its asker, its handler or a member of its group. */
    private JSONObject question(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        JSONObject q = question(p.getString("question_id"));
        if (q == null || !(u.getString("staff_id").equals(q.getString("CREATOR_STAFF_ID"))
                || u.getString("staff_id").equals(q.getString("HANDLER_STAFF_ID"))
                || q.getJSONArray("MEMBERS").contains(u.getString("staff_id")))) {
            return reply("1", "没有该问题");
        }
        JSONObject asker = b.findUser(q.getString("CREATOR_STAFF_ID"));
        JSONObject d = new JSONObject(true);
        d.put("question_id", q.getString("QUESTION_ID"));
        d.put("question_busi_id", q.getString("SERIAL_NO"));
        d.put("question_desc", q.getString("CONTENT"));
        // who has taken the question in hand: none while it waits (status 0 / 1)
        boolean taken = !"0".equals(q.getString("QUESTION_STATUS")) && !"1".equals(q.getString("QUESTION_STATUS"));
        d.put("create_no", taken ? q.getString("CURRENT_HANDLER_NAME") : "");
        d.put("creator_staff_id", asker.getString("staff_id"));
        d.put("creater_dept", asker.getJSONObject("roles").getString("department"));
        d.put("create_date", q.getString("CREATE_TIME"));
        d.put("status", askerStatus(q));
        d.put("is_urgent", q.getString("IS_URGENT"));
        d.put("current_no", q.getString("CURRENT_HANDLER_NAME"));
        d.put("current_staff_id", taken ? q.getString("HANDLER_STAFF_ID") : "");
        d.put("reason", str(q.getString("REASON")));
        d.put("hasRcpj", closed(q) && q.get("SCORE") == null && !closedBy(q, asker) ? "1" : "0");
        d.put("hangup_status", q.getString("HANGUP_STATUS"));
        // a hang-up asked by the handler (ExpertEndpoints): who, until when, why
        d.put("hangup_staff_id", str(q.getString("HANGUP_STAFF_ID")));
        d.put("hangup_name", str(q.getString("HANGUP_NAME")));
        d.put("hangup_time", str(q.getString("HANGUP_TIME")));
        d.put("reson", str(q.getString("HANGUP_REASON")));
        d.put("apply_staff_id", str(q.getString("HANGUP_STAFF_ID")));
        d.put("reward_tag", q.get("REWARD") == null ? "0" : "1");
        JSONObject r = reply("0", "");
        r.put("question", d);
        r.put("camera", attachments(q.getJSONArray("CAMERA")));
        r.put("voices", attachments(q.getJSONArray("VOICES")));
        return r;
    }

    private static JSONArray attachments(JSONArray sent) {
        JSONArray out = new JSONArray();
        for (int i = 0; sent != null && i < sent.size(); i++) {
            JSONObject s = sent.getJSONObject(i);
            JSONObject a = new JSONObject(true);
            a.put("ATTACHMENT_ID", String.valueOf(i + 1));
            a.put("TYPE", str(s.getString("type")));
            a.put("ATTACHMENT_TYPE", str(s.getString("type")));
            String url = s.getString("value") != null ? s.getString("value") : s.getString("attachmentUrl");
            a.put("VALUE", str(url));
            a.put("ATTACHMENT_URL", str(url));
            out.add(a);
        }
        return out;
    }

    /** The question's log, each step as the progress log reads it. */
    private JSONObject flowLocus(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        JSONObject q = question(p.getString("question_id"));
        if (q == null) {
            return reply("1", "没有该问题");
        }
        JSONArray steps = new JSONArray();
        JSONArray log = q.getJSONArray("LOG");
        for (int i = 0; log != null && i < log.size(); i++) {
            JSONObject s = log.getJSONObject(i);
            if (s.getString("operation").startsWith("RT")) {
                continue; // the handler's response (ExpertEndpoints.dispatcherResponse) is no handling step
            }
            JSONObject by = b.findUser(s.getString("staff_id"));
            JSONObject to = b.findUser(s.getString("to_staff_id"));
            JSONObject step = new JSONObject(true);
            step.put("SWITCH_DATA", s.getString("time"));
            step.put("TARGET_CITY", "");
            step.put("OPR_TYPE", s.getString("operation"));
            step.put("FLAG", "");
            step.put("REASON", str(s.getString("reason")));
            // the owner: whom a raised question went to ("0"), else who acted
            JSONObject owner = "0".equals(s.getString("operation")) && to != null ? to : by;
            step.put("QUESTION_OWNER_NAME", owner == null ? "" : owner.getString("name"));
            step.put("QUESTION_OWNER_DEPT", owner == null ? "" : owner.getJSONObject("roles").getString("department"));
            step.put("QUESTION_DISPATHER_NAME", by == null ? "" : by.getString("name"));
            step.put("QUESTION_TO_NAME", to == null ? "" : to.getString("name"));
            step.put("QUESTION_TO_DEPT", to == null ? "" : to.getJSONObject("roles").getString("department"));
            step.put("QUESTION_TO_GROUP_NAME", "");
            step.put("QUESTION_TO_DEPT_NAME", "");
            steps.add(step);
        }
        JSONObject r = reply("0", "");
        r.put("FLOWLOCUS", steps);
        return r;
    }

    /** The option codes of each rating row (1 to 5 stars), which an evaluation sends back. */
    private JSONObject causeOptions(JSONObject p) {
        if (b.user(p) == null) {
            return reply("0014", "登录已失效");
        }
        JSONObject r = reply("0", "");
        r.putAll(home().getJSONObject("gradeOptions"));
        return r;
    }

    /** Stores the evaluation of a closed question (optype 1) with its reasons. */
    private synchronized JSONObject cause(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        JSONObject q = question(p.getString("qid"));
        if (q == null || !u.getString("staff_id").equals(q.getString("CREATOR_STAFF_ID"))) {
            return reply("1", "没有该问题");
        }
        if (!closed(q)) {
            return reply("1", "问题未结案");
        }
        q.put("SCORE", str(p.getString("point")));
        q.put("CAUSE", str(p.getString("cause_content")));
        q.put("CAUSE_OPTION", str(p.getString("cause_option")));
        return reply("0", "评价成功");
    }

    /** Counters of the home page: the user's open and closed questions. */
    private JSONObject counts(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        int open = 0;
        int done = 0;
        JSONArray questions = b.data().getJSONArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            JSONObject q = questions.getJSONObject(i);
            if (u.getString("staff_id").equals(q.getString("CREATOR_STAFF_ID"))) {
                if (closed(q)) {
                    done++;
                } else {
                    open++;
                }
            }
        }
        // short flows raised: evaluated when ended by the asker ("3"), withdrawn ones ("4") neither
        int[] sp = new int[2];
        JSONArray flows = home().getJSONArray("shortFlows");
        for (int i = 0; i < flows.size(); i++) {
            JSONObject f = flows.getJSONObject(i);
            if (u.getString("staff_id").equals(f.getString("asker_staff_id")) && !"4".equals(f.getString("sp_status"))) {
                sp["3".equals(f.getString("sp_status")) ? 1 : 0]++;
            }
        }
        // expert groups the user is in, evaluated or not; circles the user is in, closed or not
        int[] exp = new int[2];
        JSONArray groups = home().getJSONArray("expertGroups");
        for (int i = 0; i < groups.size(); i++) {
            JSONObject g = groups.getJSONObject(i);
            if (g.getJSONArray("members").contains(u.getString("staff_id"))) {
                exp[g.getBooleanValue("evaluated") ? 1 : 0]++;
            }
        }
        int[] bo = new int[2];
        JSONArray circles = circleStore();
        for (int i = 0; i < circles.size(); i++) {
            JSONObject c = circles.getJSONObject(i);
            if (c.getJSONArray("members").contains(u.getString("staff_id"))) {
                bo[c.getBooleanValue("closed") ? 1 : 0]++;
            }
        }
        JSONObject r = reply("0", "");
        r.put("q_unclosed", String.valueOf(open));
        r.put("q_closed", String.valueOf(done));
        r.put("bo_unclosed", String.valueOf(bo[0]));
        r.put("bo_closed", String.valueOf(bo[1]));
        r.put("sp_unevaluated", String.valueOf(sp[0]));
        r.put("sp_evaluated", String.valueOf(sp[1]));
        r.put("exp_unevaluated", String.valueOf(exp[0]));
        r.put("exp_evaluated", String.valueOf(exp[1]));
        return r;
    }

    /**
     * The questions the user supports (handles): open and closed ones, and per store status
     * ("0" to dispatch, "1" to take, "2" in hand, "3" to be closed, "4" closed) for the tiles.
     */
    private JSONObject supportCounts(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        int[] by = new int[5];
        JSONArray questions = b.data().getJSONArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            JSONObject q = questions.getJSONObject(i);
            if (supports(u, q)) {
                by[parse(q.getString("QUESTION_STATUS"), 0)]++;
            }
        }
        JSONObject r = reply("0", "");
        r.put("undoneTotal_1", String.valueOf(by[0] + by[1] + by[2] + by[3]));
        r.put("doneTotal_1", String.valueOf(by[4]));
        r.put("leaderWaitDisp_2", String.valueOf(by[0]));
        r.put("waitDealSerTotal", String.valueOf(by[1]));
        r.put("waitDealTotal_2", String.valueOf(by[2]));
        r.put("WaitDoneTotal_2", String.valueOf(by[3]));
        r.put("doneTotal_2", String.valueOf(by[4]));
        return r;
    }

    /** The support tiles' and lists' rule: the questions the user handles. */
    private static boolean supports(JSONObject u, JSONObject q) {
        return u.getString("staff_id").equals(q.getString("HANDLER_STAFF_ID"));
    }

    /**
     * The questions of one support tile, newest first, as question rows: support_type "1" to "5"
     * are the store statuses "0" to "4" that supportCounts gives the tiles.
     */
    private synchronized JSONObject supportQuestions(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        String status = String.valueOf(parse(p.getString("support_type"), 0) - 1);
        JSONArray found = new JSONArray();
        JSONArray questions = b.data().getJSONArray("questions");
        for (int i = questions.size() - 1; i >= 0; i--) {
            JSONObject q = questions.getJSONObject(i);
            if (supports(u, q) && status.equals(q.getString("QUESTION_STATUS"))) {
                found.add(row(q));
            }
        }
        JSONObject r = reply("0", "");
        r.put("count", found.size());
        r.put("questions", found);
        return r;
    }

    /** The suspension notice in force, shown once to each device (resource_no). */
    private synchronized JSONObject suspendNotice(JSONObject p) {
        JSONObject notice = home().getJSONObject("suspension");
        JSONArray seen = notice.getJSONArray("seenBy");
        String device = str(p.getString("resource_no"));
        boolean show = notice.getBooleanValue("active") && !seen.contains(device);
        if (show) {
            seen.add(device);
        }
        JSONObject d = new JSONObject(true);
        d.put("is_show", show ? "Y" : "N");
        d.put("suspend_theme", notice.getString("theme"));
        d.put("suspend_desc", notice.getString("desc"));
        JSONObject r = reply("0", "");
        r.put("data", d);
        return r;
    }

    private JSONObject rewardPermission(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return upperReply("0014", "登录已失效");
        }
        JSONObject r = upperReply("0", "");
        JSONObject d = new JSONObject(true);
        d.put("BALANCE", home().getJSONObject("balances").getString(u.getString("staff_id")));
        d.put("AMOUNT_LIMIT", home().getString("rewardLimit"));
        d.put("REWARD_MODE", home().getString("rewardMode")); // "1": one of the tiers of LIST, "2": any amount
        d.put("LIST", home().getJSONArray("rewardTiers"));
        r.put("DATA", d);
        return r;
    }

    /** A tip (money, question qsg) from the asker to the handler of a closed question, from the asker's balance. */
    private synchronized JSONObject rewardRecord(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        JSONObject q = question(p.getString("qsg"));
        double money = toDouble(p.getString("money"));
        JSONObject balances = home().getJSONObject("balances");
        double balance = toDouble(balances.getString(u.getString("staff_id")));
        if (q == null || !closed(q) || q.get("REWARD") != null) {
            return reply("1", "该问题不能打赏");
        }
        if (money <= 0 || money > balance) {
            return reply("1", "余额不足");
        }
        balances.put(u.getString("staff_id"), new java.math.BigDecimal(balance - money).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
        q.put("REWARD", p.getString("money"));
        return reply("0", "打赏成功");
    }

    /** The members of a question's group (roomJID): its asker, its handler and who joined it. */
    private JSONObject groupMembers(JSONObject p) {
        if (b.user(p) == null) {
            return upperReply("0014", "登录已失效");
        }
        String room = str(p.getString("roomJID"));
        room = room.contains("@") ? room.substring(0, room.indexOf('@')) : room;
        JSONArray questions = b.data().getJSONArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            JSONObject q = questions.getJSONObject(i);
            if (room.equals(q.getString("IM_GROUP_ID"))) {
                java.util.LinkedHashSet<String> ids = new java.util.LinkedHashSet<String>();
                ids.add(q.getString("CREATOR_STAFF_ID"));
                ids.add(q.getString("HANDLER_STAFF_ID"));
                ids.addAll(q.getJSONArray("MEMBERS").toJavaList(String.class));
                JSONArray members = new JSONArray();
                for (String id : ids) {
                    JSONObject u = b.findUser(id);
                    JSONObject m = new JSONObject(true);
                    m.put("STAFF_ID", id);
                    m.put("LOGIN_NAME", u.getString("name"));
                    m.put("DEPT", u.getJSONObject("roles").getString("department"));
                    m.put("POSITION", u.getJSONObject("roles").getString("position"));
                    m.put("IM_PHONE_NO", u.getString("im_username"));
                    m.put("REAL_PHONE_NO", u.getString("mobile"));
                    m.put("ROLE", id.equals(q.getString("CREATOR_STAFF_ID")) ? "asker" : "expert");
                    m.put("SPECIAL", u.getJSONObject("roles").getString("subject"));
                    m.put("IS_ONLINE", "0");
                    members.add(m);
                }
                JSONObject r = upperReply("0", "");
                r.put("MEMBERLISTS", members);
                return r;
            }
        }
        return upperReply("1", "没有该群组");
    }

    /** The expert groups the user is in, newest first: tag "1" the evaluated ones, else the others; paged. */
    private JSONObject expertGroups(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        boolean evaluated = "1".equals(p.getString("tag"));
        JSONArray found = new JSONArray();
        JSONArray groups = home().getJSONArray("expertGroups");
        for (int i = groups.size() - 1; i >= 0; i--) {
            JSONObject g = groups.getJSONObject(i);
            if (g.getJSONArray("members").contains(u.getString("staff_id")) && g.getBooleanValue("evaluated") == evaluated) {
                JSONObject row = new JSONObject(true);
                row.put("GROUP_ID", g.getString("GROUP_ID"));
                row.put("TITLE", g.getString("TITLE"));
                row.put("CREATEOR", g.getString("CREATEOR"));
                row.put("CREATE_TIME", g.getString("CREATE_TIME"));
                found.add(row);
            }
        }
        int size = Math.max(1, parse(p.getString("size"), 20));
        int from = Math.min(found.size(), (Math.max(1, parse(p.getString("page"), 1)) - 1) * size);
        JSONObject r = reply("0", "");
        r.put("result", new JSONArray(found.subList(from, Math.min(found.size(), from + size))));
        return r;
    }

    // ------------------------------------------------------------ short flows

    /** The user's short flows, newest first: sp_tag "1" the closed ones (sp_status "3"), else open; paged. */
    private JSONObject shortFlows(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        boolean wantClosed = "1".equals(p.getString("sp_tag"));
        JSONArray found = new JSONArray();
        JSONArray flows = home().getJSONArray("shortFlows");
        for (int i = flows.size() - 1; i >= 0; i--) {
            JSONObject f = flows.getJSONObject(i);
            if (u.getString("staff_id").equals(f.getString("asker_staff_id")) && "3".equals(f.getString("sp_status")) == wantClosed) {
                JSONObject row = new JSONObject(true);
                row.putAll(f);
                row.remove("asker_staff_id");
                row.put("asker", u.getString("name"));
                found.add(row);
            }
        }
        int size = Math.max(1, parse(p.getString("page_size"), 20));
        int from = Math.min(found.size(), (Math.max(1, parse(p.getString("page_no"), 1)) - 1) * size);
        JSONObject r = reply("0", "");
        r.put("count", found.size());
        r.put("sp_info_list", new JSONArray(found.subList(from, Math.min(found.size(), from + size))));
        return r;
    }

    private JSONObject shortFlow(String sid) {
        JSONArray flows = home().getJSONArray("shortFlows");
        for (int i = 0; i < flows.size(); i++) {
            if (flows.getJSONObject(i).getString("sid").equals(sid)) {
                return flows.getJSONObject(i);
            }
        }
        return null;
    }

    /** A short flow's detail, for its asker or its handler. */
    private JSONObject shortFlow(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        JSONObject f = shortFlow(p.getString("sid"));
        if (f == null || !(u.getString("staff_id").equals(f.getString("asker_staff_id"))
                || u.getString("mobile").equals(f.getString("current_handler_id"))
                || u.getString("mobile").equals(f.getString("previous_handler_id")))) {
            return reply("1", "没有该短流程");
        }
        JSONObject asker = b.findUser(f.getString("asker_staff_id"));
        JSONObject r = reply("0", "");
        r.putAll(f);
        r.put("sp_id", f.getString("sp_code"));
        r.put("creator_id", asker == null ? "" : asker.getString("mobile"));
        r.put("creator_name", asker == null ? "" : asker.getString("name"));
        r.put("done_content", str(f.getString("done_content")));
        r.put("voice_list", new JSONArray());
        r.put("camera_list", new JSONArray());
        r.put("scancode_list", new JSONArray());
        return r;
    }

    /** The handler's reply that closes his part of a flow in handling ("1"): it waits for the asker ("2"). */
    private synchronized JSONObject doneShortFlow(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        JSONObject f = shortFlow(p.getString("sid"));
        if (f == null || !u.getString("mobile").equals(f.getString("current_handler_id"))) {
            return reply("1", "没有该短流程");
        }
        if (!"1".equals(f.getString("sp_status"))) {
            return reply("1", "该短流程不在处理中");
        }
        f.put("sp_status", "2");
        f.put("done_content", str(p.getString("done_content")));
        f.put("done_time", String.valueOf(System.currentTimeMillis()));
        return reply("0", "办结成功");
    }

    /** The asker withdraws a flow not yet closed ("4"), with his reason. */
    private synchronized JSONObject withdrawShortFlow(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        JSONObject f = shortFlow(p.getString("sid"));
        if (f == null || !u.getString("staff_id").equals(f.getString("asker_staff_id"))) {
            return reply("1", "没有该短流程");
        }
        if ("3".equals(f.getString("sp_status")) || "4".equals(f.getString("sp_status"))) {
            return reply("1", "该短流程已结束");
        }
        f.put("sp_status", "4");
        f.put("retreat_content", str(p.getString("retreat_content")));
        f.put("end_time", String.valueOf(System.currentTimeMillis()));
        return reply("0", "撤单成功");
    }

    /** The asker ends a flow not yet closed with his rating ("3"): the level and score chosen. */
    private synchronized JSONObject endShortFlow(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        JSONObject f = shortFlow(p.getString("sid"));
        if (f == null || !u.getString("staff_id").equals(f.getString("asker_staff_id"))) {
            return reply("1", "没有该短流程");
        }
        if ("3".equals(f.getString("sp_status")) || "4".equals(f.getString("sp_status"))) {
            return reply("1", "该短流程已结束");
        }
        if (str(p.getString("estimate_level")).isEmpty()) {
            return reply("1", "请选择评价");
        }
        f.put("sp_status", "3");
        f.put("estimate_level", p.getString("estimate_level"));
        f.put("score", str(p.getString("score")));
        f.put("end_time", String.valueOf(System.currentTimeMillis()));
        return reply("0", "结案成功");
    }

    /**
     * A step on a flow in handling ("1"): opr_type "6" its handler sends it back (it waits, with no
     * handler, for the asker to withdraw it: "5"); "9" who passed it on takes it back.
     */
    private synchronized JSONObject handleShortFlow(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        JSONObject f = shortFlow(p.getString("sid"));
        if (f == null || !"1".equals(f.getString("sp_status"))) {
            return reply("1", "该短流程不在处理中");
        }
        String op = str(p.getString("opr_type"));
        if ("6".equals(op) && u.getString("mobile").equals(f.getString("current_handler_id"))) {
            f.put("sp_status", "5");
            f.put("retreat_flag", "1");
            f.put("current_handler_id", "");
            f.put("current_handler_name", "");
            return reply("0", "退单成功");
        }
        if ("9".equals(op) && u.getString("mobile").equals(f.getString("previous_handler_id"))) {
            f.put("current_handler_id", u.getString("mobile"));
            f.put("current_handler_name", u.getString("name"));
            f.remove("previous_handler_id");
            return reply("0", "取回成功");
        }
        return reply("1", "不能对该短流程进行此操作");
    }

    /** The asker urges the handler of a flow in handling; each urge is kept with its text. */
    private synchronized JSONObject urgeShortFlow(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        JSONObject f = shortFlow(p.getString("sid"));
        if (f == null || !u.getString("staff_id").equals(f.getString("asker_staff_id"))) {
            return reply("1", "没有该短流程");
        }
        if (!"1".equals(f.getString("sp_status"))) {
            return reply("1", "该短流程不在处理中");
        }
        if (f.getJSONArray("urges") == null) {
            f.put("urges", new JSONArray());
        }
        JSONObject urge = new JSONObject(true);
        urge.put("time", now());
        urge.put("content", str(p.getString("done_content")));
        f.getJSONArray("urges").add(urge);
        return reply("0", "催单成功");
    }

    /** The handler passes a flow in handling on to the next handler of its node (sp_handlers). */
    private synchronized JSONObject passShortFlowOn(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        JSONObject f = shortFlow(p.getString("sp_ids"));
        if (f == null || !"1".equals(f.getString("sp_status")) || !u.getString("mobile").equals(f.getString("current_handler_id"))) {
            return reply("1", "没有您处理中的该短流程");
        }
        JSONObject node = shortFlowNode(f.getString("sp_code"));
        JSONArray chain = node == null ? null : node.getJSONArray("sp_handlers");
        int at = chain == null ? -1 : chain.indexOf(u.getString("mobile"));
        JSONObject next = at < 0 || at + 1 >= chain.size() ? null : b.findUser(chain.getString(at + 1));
        if (next == null) {
            return reply("1", "没有下一处理人");
        }
        f.put("previous_handler_id", u.getString("mobile"));
        f.put("current_handler_id", next.getString("mobile"));
        f.put("current_handler_name", next.getString("name"));
        return reply("0", "转派成功");
    }

    private JSONObject shortFlowNode(String spId) {
        JSONArray nodes = home().getJSONArray("shortFlowNodes");
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.getJSONObject(i).getString("sp_id").equals(spId)) {
                return nodes.getJSONObject(i);
            }
        }
        return null;
    }

    /** An expert group by its id: the consultations of the expert part, then the home part's groups. */
    private JSONObject expertGroup(String id) {
        JSONObject e = b.data().getJSONObject("expert");
        JSONArray all = new JSONArray();
        all.addAll(e == null || e.getJSONArray("consultations") == null ? new JSONArray() : e.getJSONArray("consultations"));
        all.addAll(home().getJSONArray("expertGroups"));
        for (int i = 0; i < all.size(); i++) {
            if (all.getJSONObject(i).getString("GROUP_ID").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The rating levels (home.evaluationLevels) for a flow (evaluationType "flow", sp_code its sid),
     * an expert group ("expert", group_id) or a question (question_id): each can be chosen
     * (ISCANCLICK "1") while the subject is open to the user's rating; rule_score is the score the
     * rules give the handling: 5, less one for each urge or reminder, at least 1.
     */
    private JSONObject evaluationLevels(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        String type = str(p.getString("evaluationType"));
        boolean open;
        int urges = 0;
        if ("flow".equals(type)) {
            JSONObject f = shortFlow(p.getString("sp_code"));
            if (f == null) {
                return reply("1", "没有该短流程");
            }
            open = u.getString("staff_id").equals(f.getString("asker_staff_id"))
                    && !"3".equals(f.getString("sp_status")) && !"4".equals(f.getString("sp_status"));
            urges = f.getJSONArray("urges") == null ? 0 : f.getJSONArray("urges").size();
        } else if ("expert".equals(type)) {
            JSONObject g = expertGroup(p.getString("group_id"));
            if (g == null) {
                return reply("1", "没有该专家组");
            }
            open = !g.getBooleanValue("evaluated");
        } else {
            JSONObject q = question(p.getString("question_id"));
            if (q == null) {
                return reply("1", "没有该问题");
            }
            open = u.getString("staff_id").equals(q.getString("CREATOR_STAFF_ID")) && q.get("SCORE") == null;
            JSONArray log = q.getJSONArray("LOG");
            for (int i = 0; log != null && i < log.size(); i++) {
                urges += "5".equals(log.getJSONObject(i).getString("operation")) ? 1 : 0;
            }
        }
        JSONArray levels = new JSONArray();
        JSONArray stored = home().getJSONArray("evaluationLevels");
        for (int i = 0; i < stored.size(); i++) {
            JSONObject l = new JSONObject(true);
            l.putAll(stored.getJSONObject(i));
            l.put("ISCANCLICK", open ? "1" : "0");
            levels.add(l);
        }
        JSONObject r = reply("0", "");
        r.put("rule_score", String.valueOf(Math.max(1, 5 - urges)));
        r.put("evaluations", levels);
        return r;
    }

    /** A member's rating of an expert group (group_id): its level and score; once. */
    private synchronized JSONObject estimateConsultation(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        JSONObject g = expertGroup(p.getString("group_id"));
        if (g == null) {
            return reply("1", "没有该专家组");
        }
        if (g.getBooleanValue("evaluated")) {
            return reply("1", "已评价");
        }
        g.put("evaluated", true);
        g.put("ESTIMATE_LEVEL", str(p.getString("estimate_level")));
        g.put("SCORE", str(p.getString("score")));
        g.put("ESTIMATOR", u.getString("staff_id"));
        return reply("0", "评价成功");
    }

    /** The configuration of a short-flow node (sp_id): its name, description and handler. */
    private JSONObject shortFlowConfig(JSONObject p) {
        if (b.user(p) == null) {
            return reply("0014", "登录已失效");
        }
        JSONArray nodes = home().getJSONArray("shortFlowNodes");
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.getJSONObject(i).getString("sp_id").equals(p.getString("sp_id"))) {
                JSONObject r = reply("0", "");
                r.putAll(nodes.getJSONObject(i));
                return r;
            }
        }
        return reply("1", "没有该流程");
    }

    // ------------------------------------------------------------ knowledge

    /**
     * The articles whose title or text holds every word of content, newest first, paged; each
     * with the user's own rating of it. kn_id names this search for the clicks and ratings after it.
     */
    private synchronized JSONObject knowledgeSearch(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return upperReply("0014", "登录已失效");
        }
        String[] words = str(p.getString("content")).trim().split("\\s+");
        JSONArray found = new JSONArray();
        JSONArray articles = home().getJSONArray("knowledge");
        for (int i = articles.size() - 1; i >= 0; i--) {
            JSONObject a = articles.getJSONObject(i);
            boolean all = true;
            for (String w : words) {
                all &= a.getString("title").contains(w) || a.getString("content").contains(w);
            }
            if (all) {
                JSONObject k = new JSONObject(true);
                k.put("knowledgeId", a.getString("id"));
                k.put("knowledgeTitle", a.getString("title"));
                k.put("knowledgeContent", a.getString("content"));
                k.put("knowledgeTime", a.getString("time"));
                k.put("knowledgeUrl", b.url() + "knowledge/view?knowledge_id=" + a.getString("id"));
                JSONObject ratings = a.getJSONObject("ratings");
                k.put("evaluate", ratings == null ? "" : str(ratings.getString(u.getString("staff_id"))));
                found.add(k);
            }
        }
        int size = Math.max(1, parse(p.getString("page_size"), 10));
        int from = Math.min(found.size(), (Math.max(1, parse(p.getString("page_no"), 1)) - 1) * size);
        JSONArray searches = home().getJSONArray("searches");
        JSONObject search = new JSONObject(true);
        search.put("kn_id", String.valueOf(searches.size() + 1));
        search.put("staff_id", u.getString("staff_id"));
        search.put("content", p.getString("content"));
        search.put("clicks", new JSONArray());
        searches.add(search);
        JSONObject r = upperReply("0", "");
        r.put("kn_id", search.getString("kn_id"));
        r.put("result", new JSONArray(found.subList(from, Math.min(found.size(), from + size))));
        return r;
    }

    private JSONObject article(String id) {
        JSONArray articles = home().getJSONArray("knowledge");
        for (int i = 0; i < articles.size(); i++) {
            if (articles.getJSONObject(i).getString("id").equals(id)) {
                return articles.getJSONObject(i);
            }
        }
        return null;
    }

    /** The user's ratings of the articles of a question (message: {knowledgeId, evaluate}). */
    private synchronized JSONObject knowledgeEvaluate(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return upperReply("0014", "登录已失效");
        }
        JSONArray message = p.getJSONArray("message");
        for (int i = 0; message != null && i < message.size(); i++) {
            JSONObject a = article(message.getJSONObject(i).getString("knowledgeId"));
            if (a != null) {
                if (a.getJSONObject("ratings") == null) {
                    a.put("ratings", new JSONObject());
                }
                a.getJSONObject("ratings").put(u.getString("staff_id"), message.getJSONObject(i).getString("evaluate"));
            }
        }
        return upperReply("0", "");
    }

    /** Which article of a search (kn_id) was opened, at which place of the list. */
    private synchronized JSONObject knowledgeClick(JSONObject p) {
        JSONArray searches = home().getJSONArray("searches");
        int i = parse(p.getString("kn_id"), 0) - 1;
        if (b.user(p) == null || i < 0 || i >= searches.size()) {
            return upperReply("1", "没有该搜索");
        }
        JSONObject click = new JSONObject(true);
        click.put("knowledgeId", p.getString("kn_click_id"));
        click.put("location", p.getString("kn_click_location"));
        searches.getJSONObject(i).getJSONArray("clicks").add(click);
        return upperReply("0", "");
    }

    // ------------------------------------------------------------ statistics

    /**
     * The rows (questions or short flows) created in the range that offsetday names ("0" today,
     * "1" yesterday, n the last n days), counted per unit: per department of the staff under
     * staffKey, or, when selectedUnit names a department, per staff of it. Each unit row carries
     * unitID, unitName, is_subject ("N" a department, which opens its staff), ranking (by rate)
     * and n (rows), c (the rows that count), r (c / n); sums gets the totals of n and c.
     */
    private JSONArray units(JSONObject p, JSONArray rows, String timeKey, String staffKey,
                            java.util.function.Predicate<JSONObject> in, java.util.function.Predicate<JSONObject> counts,
                            long[] sums) throws Exception {
        int off = parse(p.getString("offsetday"), 0);
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        long end = off == 1 ? day.getTimeInMillis() : Long.MAX_VALUE;
        day.add(java.util.Calendar.DAY_OF_MONTH, off <= 1 ? -off : 1 - off);
        long start = day.getTimeInMillis();
        String dept = str(p.getString("selectedUnit"));
        java.util.Map<String, JSONObject> units = new java.util.LinkedHashMap<String, JSONObject>();
        for (int i = 0; i < rows.size(); i++) {
            JSONObject q = rows.getJSONObject(i);
            long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(q.getString(timeKey)).getTime();
            JSONObject staff = b.findUser(q.getString(staffKey));
            if (t < start || t >= end || staff == null || !in.test(q)) {
                continue;
            }
            JSONObject roles = staff.getJSONObject("roles");
            if (!dept.isEmpty() && !dept.equals(roles.getString("departmentId"))) {
                continue;
            }
            String id = dept.isEmpty() ? roles.getString("departmentId") : staff.getString("staff_id");
            JSONObject u = units.get(id);
            if (u == null) {
                u = new JSONObject(true);
                u.put("unitID", id);
                u.put("unitName", dept.isEmpty() ? roles.getString("department") : staff.getString("name"));
                u.put("is_subject", dept.isEmpty() ? "N" : "Y");
                u.put("n", 0L);
                u.put("c", 0L);
                units.put(id, u);
            }
            u.put("n", u.getLongValue("n") + 1);
            sums[0]++;
            if (counts.test(q)) {
                u.put("c", u.getLongValue("c") + 1);
                sums[1]++;
            }
        }
        JSONArray rank = new JSONArray();
        for (JSONObject u : units.values()) {
            u.put("r", u.getLongValue("c") / (double) u.getLongValue("n"));
            rank.add(u);
        }
        rank.sort((x, y) -> Double.compare(((JSONObject) y).getDoubleValue("r"), ((JSONObject) x).getDoubleValue("r")));
        for (int i = 0; i < rank.size(); i++) {
            rank.getJSONObject(i).put("ranking", i + 1);
        }
        return rank;
    }

    /** Names the figures of each unit row as a reply reads them: the keys for n, c, r, and the rate as text. */
    private static JSONArray named(JSONArray rank, String n, String c, String r, String text) {
        for (int i = 0; i < rank.size(); i++) {
            JSONObject u = rank.getJSONObject(i);
            u.put(n, u.get("n"));
            u.put(c, u.get("c"));
            u.put(r, u.get("r"));
            u.put(text, percent(u.getDoubleValue("r")));
        }
        return rank;
    }

    private static String percent(double rate) {
        return String.format("%.1f%%", rate * 100);
    }

    private static double rate(long[] sums) {
        return sums[0] == 0 ? 0 : sums[1] / (double) sums[0];
    }

    /** The question rate charts whose reply lists the units at the top (response and satisfaction). */
    private JSONObject flatChart(JSONObject p, java.util.function.Predicate<JSONObject> in,
                                 java.util.function.Predicate<JSONObject> counts, String... keys) throws Exception {
        if (b.user(p) == null) {
            return reply("0014", "登录已失效");
        }
        long[] sums = new long[2];
        JSONArray rank = named(units(p, b.data().getJSONArray("questions"), "CREATE_TIME", "CREATOR_STAFF_ID", in, counts, sums),
                "q_num", keys[0], keys[1], keys[2]);
        JSONObject r = reply("0", "");
        r.put("total", sums[0]);
        r.put(keys[3], sums[1]);
        r.put(keys[4], rate(sums));
        r.put("end", now());
        r.put("result", rank);
        return r;
    }

    /** Whether a handler (not the asker) acted on the question within five minutes of its raising. */
    private static boolean answeredIn5Minutes(JSONObject q) {
        JSONArray log = q.getJSONArray("LOG");
        try {
            for (int i = 0; log != null && i < log.size(); i++) {
                JSONObject step = log.getJSONObject(i);
                if (!"0".equals(step.getString("operation")) && !q.getString("CREATOR_STAFF_ID").equals(step.getString("staff_id"))) {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    return f.parse(step.getString("time")).getTime() - f.parse(q.getString("CREATE_TIME")).getTime() <= 5 * 60 * 1000;
                }
            }
        } catch (java.text.ParseException e) {
            return false;
        }
        return false;
    }

    /** 5-minute response rate of the questions raised, per unit. */
    private JSONObject responseChart(JSONObject p) throws Exception {
        return flatChart(p, q -> true, HomeEndpoints::answeredIn5Minutes, "res_num", "q_res", "q_res_str", "responseTotal", "response");
    }

    /** Satisfaction of the evaluated questions: a score of 4 or 5 (of 5) is satisfied. */
    private JSONObject satisfactionChart(JSONObject p) throws Exception {
        JSONObject r = flatChart(p, q -> !str(q.getString("SCORE")).isEmpty(), q -> parse(q.getString("SCORE"), 0) >= 4,
                "stat_num", "q_stat", "q_sat_str", "sat_total", "sat");
        JSONArray rank = r.getJSONArray("result");
        for (int i = 0; rank != null && i < rank.size(); i++) {
            rank.getJSONObject(i).put("sat_num", rank.getJSONObject(i).get("c"));
        }
        return r;
    }

    /** Solve rate of the questions raised to an expert: the expert's unit, orders taken and closed. */
    private JSONObject expertChart(JSONObject p) throws Exception {
        if (b.user(p) == null) {
            return reply("0014", "登录已失效");
        }
        long[] sums = new long[2];
        JSONArray rank = named(units(p, b.data().getJSONArray("questions"), "CREATE_TIME", "EXPERT_STAFF_ID",
                q -> !str(q.getString("EXPERT_STAFF_ID")).isEmpty(), HomeEndpoints::closed, sums), "e_num", "sol_num", "e_sol", "e_sol_str");
        JSONObject r = reply("0", "");
        r.put("total", sums[0]);
        r.put("closeTotal", sums[1]);
        r.put("solve", rate(sums));
        r.put("end", now());
        r.put("result", rank);
        return r;
    }

    /** The charts whose reply holds the units under result.rankRecord, with the averages beside them. */
    private static JSONObject rankedReply(JSONArray rank, long[] sums) {
        JSONObject result = new JSONObject(true);
        result.put("q_num_total", sums[0]);
        result.put("sol_num_total", sums[1]);
        result.put("all_num", sums[0]);
        result.put("all_sol", rate(sums));
        result.put("endtime", now());
        result.put("q_sol_avg", rate(sums));
        result.put("q_sol_str_avg", percent(rate(sums)));
        result.put("rankRecord", rank);
        JSONObject r = reply("0", "");
        r.put("result", result);
        return r;
    }

    /** Solve rate (closed questions) of the questions raised, per unit. */
    private JSONObject solveChart(JSONObject p) throws Exception {
        if (b.user(p) == null) {
            return reply("0014", "登录已失效");
        }
        long[] sums = new long[2];
        JSONArray rank = named(units(p, b.data().getJSONArray("questions"), "CREATE_TIME", "CREATOR_STAFF_ID",
                q -> true, HomeEndpoints::closed, sums), "q_num", "sol_num", "q_sol", "q_sol_str");
        return rankedReply(named(rank, "q_num", "sol_num", "q_all_sol", "q_all_str"), sums);
    }

    /**
     * Solve rate of the short flows raised (sp_status "3" done), per unit: the chart (no unit
     * chosen) reads result.rankRecord, a unit's staff list reads result as the rows.
     */
    private JSONObject shortFlowChart(JSONObject p) throws Exception {
        if (b.user(p) == null) {
            return reply("0014", "登录已失效");
        }
        if (!p.containsKey("selectedUnit")) {
            return homeFigures(p);
        }
        long[] sums = new long[2];
        JSONArray rank = units(p, home().getJSONArray("shortFlows"), "create_time", "asker_staff_id",
                f -> true, f -> "3".equals(f.getString("sp_status")), sums);
        if (str(p.getString("selectedUnit")).isEmpty()) {
            return rankedReply(named(rank, "q_num", "sol_num", "q_sol", "q_sol_str"), sums);
        }
        JSONObject r = reply("0", "");
        r.put("result", named(rank, "sf_num", "sol_num", "sf_sol", "sf_sol_str"));
        return r;
    }

    /** The home page's figures (asked without a unit): totals and rates of the range, as in the charts. */
    private JSONObject homeFigures(JSONObject p) throws Exception {
        JSONArray questions = b.data().getJSONArray("questions");
        long[] q = new long[2], sat = new long[2], res = new long[2], fe = new long[2], sp = new long[2];
        units(p, questions, "CREATE_TIME", "CREATOR_STAFF_ID", x -> true, HomeEndpoints::closed, q);
        units(p, questions, "CREATE_TIME", "CREATOR_STAFF_ID", x -> !str(x.getString("SCORE")).isEmpty(),
                x -> parse(x.getString("SCORE"), 0) >= 4, sat);
        units(p, questions, "CREATE_TIME", "CREATOR_STAFF_ID", x -> true, HomeEndpoints::answeredIn5Minutes, res);
        units(p, questions, "CREATE_TIME", "EXPERT_STAFF_ID", x -> !str(x.getString("EXPERT_STAFF_ID")).isEmpty(),
                HomeEndpoints::closed, fe);
        units(p, home().getJSONArray("shortFlows"), "create_time", "asker_staff_id", x -> true,
                x -> "3".equals(x.getString("sp_status")), sp);
        JSONObject f = new JSONObject(true);
        f.put("Q_TOTAL", String.valueOf(q[0]));
        f.put("Q_SOLUTION", percent(rate(q)));
        f.put("Q_2H_SOLUTION", percent(rate(q)));
        f.put("Q_SAT", percent(rate(sat)));
        f.put("Q_5M_RES", percent(rate(res)));
        f.put("FE_TOTAL", String.valueOf(fe[0]));
        f.put("FE_SOLUTION", percent(rate(fe)));
        f.put("SP_TOTAL", String.valueOf(sp[0]));
        f.put("SP_SOLUTION", percent(rate(sp)));
        JSONObject r = reply("0", "");
        r.put("result", f);
        return r;
    }

    // ------------------------------------------------------------ circles

    /** The circles of the expert store (data "expert" "circles"). */
    private JSONArray circleStore() {
        JSONObject e = b.data().getJSONObject("expert");
        JSONArray circles = e == null ? null : e.getJSONArray("circles");
        return circles == null ? new JSONArray() : circles;
    }

    /** The circles the user is a member of, paged by page_no and row_no. */
    private JSONObject circles(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return upperReply("0014", "登录已失效");
        }
        JSONArray mine = new JSONArray();
        JSONArray circles = circleStore();
        for (int i = 0; i < circles.size(); i++) {
            JSONObject c = circles.getJSONObject(i);
            if (c.getJSONArray("members").contains(u.getString("staff_id"))) {
                JSONObject row = new JSONObject(true);
                row.put("RN", String.valueOf(mine.size() + 1));
                row.put("CIRCLE_ID", c.getString("circle_id"));
                row.put("CIRCLE_NAME", c.getString("name"));
                row.put("CIRCLE_DESC", str(c.getString("desc")));
                row.put("IM_GROUP_ID", c.getString("circle_id"));
                row.put("MEMBER_NUM", String.valueOf(c.getJSONArray("members").size()));
                row.put("IS_HOLDER", u.getString("staff_id").equals(c.getString("owner")) ? "1" : "0");
                row.put("IS_CLOSE", c.getBooleanValue("closed") ? "1" : "0");
                row.put("CREATOR", c.getString("owner"));
                row.put("OWNER_ID", c.getString("owner"));
                mine.add(row);
            }
        }
        int size = Math.max(1, parse(p.getString("row_no"), 10));
        int from = Math.min(mine.size(), (Math.max(1, parse(p.getString("page_no"), 1)) - 1) * size);
        JSONObject r = upperReply("0", "");
        r.put("CIRCLE_LIST", new JSONArray(mine.subList(from, Math.min(mine.size(), from + size))));
        return r;
    }

    /** Records that a member entered a circle (circle "entered": staff id to time). */
    private synchronized JSONObject circleEntered(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return upperReply("0014", "登录已失效");
        }
        JSONArray circles = circleStore();
        for (int i = 0; i < circles.size(); i++) {
            JSONObject c = circles.getJSONObject(i);
            if (c.getString("circle_id").equals(p.getString("circle_id")) && c.getJSONArray("members").contains(u.getString("staff_id"))) {
                if (c.getJSONObject("entered") == null) {
                    c.put("entered", new JSONObject(true));
                }
                c.getJSONObject("entered").put(u.getString("staff_id"), now());
                return upperReply("0", "");
            }
        }
        return upperReply("1", "没有该圈子");
    }

    // ------------------------------------------------------------ forgotten password

    /** A new image code for the device (resource_no): four digits drawn on a PNG. */
    private synchronized JSONObject captcha(JSONObject p) throws Exception {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        home().getJSONObject("captchas").put(str(p.getString("resource_no")), code);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(100, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(java.awt.Color.BLACK);
        for (int i = 0; i < code.length(); i++) {
            drawDigit(g, code.charAt(i) - '0', 12 + i * 20, 8);
        }
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        JSONObject r = reply("0", "");
        r.put("base64img", "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
        return r;
    }

    /** Segments a..g of each digit, as in a seven-segment display (no font needed). */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private static void drawDigit(java.awt.Graphics2D g, int digit, int x, int y) {
        int[][] bars = {{2, 0, 10, 3}, {12, 2, 3, 10}, {12, 13, 3, 10}, {2, 22, 10, 3}, {0, 13, 3, 10}, {0, 2, 3, 10}, {2, 11, 10, 3}};
        for (int s = 0; s < 7; s++) {
            if ((SEGMENTS[digit] & (1 << s)) != 0) {
                g.fillRect(x + bars[s][0], y + bars[s][1], bars[s][2], bars[s][3]);
            }
        }
    }

    /** After the right image code, a reset code for the account (mobile) is sent by SMS. */
    private synchronized JSONObject resetCode(JSONObject p) {
        String image = home().getJSONObject("captchas").getString(str(p.getString("resource_no")));
        if (image == null || !image.equals(p.getString("dym_img_code"))) {
            return reply("1", "图片验证码错误");
        }
        home().getJSONObject("captchas").remove(p.getString("resource_no"));
        JSONObject u = b.findUser(p.getString("mobile"));
        if (u == null) {
            return reply("1", "用户不存在");
        }
        // No SMS gateway here: the code is kept, and printed as the text message would say.
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        home().getJSONObject("resetCodes").put(u.getString("staff_id"), code);
        System.out.println("SMS to " + u.getString("mobile") + ": 验证码 " + code);
        return reply("0", "验证码已发送");
    }

    /** A new password (AES) for the account, against its reset code ("{MD5}" + Base64 MD5). */
    private synchronized JSONObject resetPassword(JSONObject p) throws Exception {
        JSONObject u = b.findUser(p.getString("username"));
        String code = u == null ? null : home().getJSONObject("resetCodes").getString(u.getString("staff_id"));
        String hash = code == null ? null : "{MD5}" + java.util.Base64.getEncoder().encodeToString(
                java.security.MessageDigest.getInstance("MD5").digest(code.getBytes("UTF-8")));
        if (hash == null || !hash.equals(p.getString("verificationCode"))) {
            return reply("1", "验证码错误");
        }
        String password = Backend.decrypt(str(p.getString("new_password")), Keys.get("aesContactPassword"));
        if (password == null || password.isEmpty()) {
            return reply("1", "新密码无效");
        }
        home().getJSONObject("resetCodes").remove(u.getString("staff_id"));
        u.put("password", password);
        return reply("0", "密码已重置");
    }

    // ------------------------------------------------------------ notices

    private boolean read(JSONObject u, JSONObject n) {
        JSONArray readers = n.getJSONArray("readers");
        return readers != null && readers.contains(u.getString("staff_id"));
    }

    private JSONObject unreadNotices(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return upperReply("0014", "登录已失效");
        }
        JSONArray list = new JSONArray();
        JSONArray notices = home().getJSONArray("notices");
        for (int i = notices.size() - 1; i >= 0; i--) {
            JSONObject n = notices.getJSONObject(i);
            if (!read(u, n)) {
                JSONObject o = new JSONObject(true);
                o.put("ID", n.getString("ID"));
                o.put("TITLE", n.getString("TITLE"));
                o.put("NOTICE_CONTENT", n.getString("CONTENT"));
                o.put("IFREAD", n.getBooleanValue("popup") ? "1" : "0"); // "1": shown as a popup
                list.add(o);
            }
        }
        JSONObject r = upperReply("0", "");
        r.put("NOTICE_LIST", list);
        return r;
    }

    private synchronized JSONObject readNotice(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        JSONObject n = notice(p.getString("noticeid"));
        if (n == null) {
            return reply("1", "没有该公告");
        }
        markRead(u, n);
        return reply("0", "");
    }

    private void markRead(JSONObject u, JSONObject n) {
        if (n.getJSONArray("readers") == null) {
            n.put("readers", new JSONArray());
        }
        if (!read(u, n)) {
            n.getJSONArray("readers").add(u.getString("staff_id"));
        }
    }

    private JSONObject notice(String id) {
        JSONArray notices = home().getJSONArray("notices");
        for (int i = 0; i < notices.size(); i++) {
            if (notices.getJSONObject(i).getString("ID").equals(id)) {
                return notices.getJSONObject(i);
            }
        }
        return null;
    }

    /** The notices, newest first, with their read marks; read_status "0" keeps the unread ones. */
    private JSONObject notices(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        String want = p.getString("read_status");
        JSONArray list = new JSONArray();
        JSONArray notices = home().getJSONArray("notices");
        for (int i = notices.size() - 1; i >= 0; i--) {
            JSONObject n = notices.getJSONObject(i);
            String rs = read(u, n) ? "1" : "0";
            if (!"0".equals(want) || "0".equals(rs)) {
                JSONObject o = new JSONObject(true);
                o.put("ID", n.getString("ID"));
                o.put("TITLE", n.getString("TITLE"));
                o.put("NOTICE_CONTENT", n.getString("CONTENT"));
                o.put("READ_STATUS", rs);
                o.put("PUBLISH_TIME", n.getString("PUBLISH_TIME"));
                list.add(o);
            }
        }
        JSONObject r = reply("0", "");
        r.put("list", list);
        return r;
    }

    /** One notice; reading it marks it read and counts the reader. */
    private synchronized JSONObject noticeDetail(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return reply("0014", "登录已失效");
        }
        JSONObject n = notice(p.getString("id"));
        if (n == null) {
            return reply("1", "没有该公告");
        }
        markRead(u, n);
        JSONObject r = reply("0", "");
        r.put("ID", n.getString("ID"));
        r.put("TITLE", n.getString("TITLE"));
        r.put("CONTENT", n.getString("CONTENT"));
        r.put("G_NAME", str(n.getString("G_NAME")));
        r.put("P_NAME", str(n.getString("P_NAME")));
        r.put("PUBLISH_TIME", n.getString("PUBLISH_TIME"));
        r.put("READ_COUNT", String.valueOf(n.getJSONArray("readers").size()));
        r.put("READ_STATUS", "1");
        r.put("total", String.valueOf(b.data().getJSONArray("users").size()));
        return r;
    }
}
