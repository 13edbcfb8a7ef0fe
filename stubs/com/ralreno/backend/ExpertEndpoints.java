/*
 * Part of the backend replacement (stand-in for the app's HTTP backend, which can't be had): the
 * endpoints of the expert screens (question handling lists and actions, service sign-in, rankings,
 * hong-bao, hang-up, pass-round, expert groups and consultations, circles, short flows, finding
 * experts: the city's departments, matters, service desks, usual departments, collected staff). Real logic on the in-memory store:
 * questions live in data "questions" (shared with the raise endpoints); the expert part's own seed
 * data sit under data "expert".
 *
 * Question status in the store: "0" waiting to be forwarded (by its handler, a dispatcher),
 * "1" waiting for its handler to take it, "2" being handled, "3" handled, waiting to be closed,
 * "4" closed.
 */
package com.ralreno.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ExpertEndpoints {

    private final Backend b;

    private ExpertEndpoints(Backend b) {
        this.b = b;
    }

    public static void install(Backend b) {
        ExpertEndpoints e = new ExpertEndpoints(b);
        b.route("questionservice/qryQuestionCount", e::questionCount);
        b.route("questionservice/qryquestionlist", p -> e.list(p, "1".equals(p.getString("question_status")) ? "1" : "0", "questions"));
        b.route("questionservice/qryquestionlistwithtag4pc", p -> e.list(p, "2", "questions"));
        b.route("questionservice/qryWaitCloseList", p -> e.list(p, "3", "questions"));
        b.route("questionservice/qryHistory", p -> e.list(p, "4", "result"));
        b.route("questionservice/handlequestion", e::handle);
        b.route("questionservice/questionclassify", e::classify);
        b.route("questionservice/dispatcherRT", e::dispatcherResponse);
        b.route("questionservice/readQuestion", e::read);
        b.route("questionservice/getQuestionRobWarning", p -> e.signed(p, e.listReply("list", e.expert().getJSONArray("robGroups"))));
        b.route("questionservice/queryCityAuthority", p -> {
            JSONObject r = e.signed(p, Backend.reply("0", ""));
            JSONObject auth = e.expert().getJSONObject("cityAuthority");
            r.put("authority", auth == null || auth.getString(p.getString("function_name")) == null ? "0" : auth.getString(p.getString("function_name")));
            return r;
        });
        b.route("standardLangService/qryHandleSentence", p -> e.signed(p, e.listReply("data", e.expert().getJSONArray("sentences"))));
        b.route("questionservice/questionupdateoptions", p -> e.signed(p, e.listReply("option", e.expert().getJSONArray("upgradeOptions"))));
        b.route("questionservice/questionupdate", e::upgrade);
        b.route("staffservice/msErMedalRank10", e::personalRankings);
        b.route("staffservice/mSerDeptRank", e::deptRankings);
        b.route("staffservice/msErGiftMy", e::gifts);
        b.route("staffservice/msErGiftGet", e::takeGifts);
        b.route("pauseService/getSuspendDate", p -> {
            JSONObject r = Backend.upperReply(b.user(p) == null ? "0014" : "0", "");
            r.put("NORMAL_DATE", e.expert().getString("hangupDays"));
            r.put("SERVICE_DATE", e.expert().getString("hangupDeskDays"));
            return r;
        });
        b.route("pauseService/applyFor", e::hangUp);
        b.route("pauseService/pauseWaitDeal", e::hangUpsToAudit);
        b.route("pauseService/audit", e::audit);
        b.route("pauseService/removeHandup", e::removeHangUp);
        b.route("questionservice/qrycirculatelist", e::circulated);
        b.route("expertService/queryExpertGroupList", e::consultations);
        b.route("businessService/qryCircleMember", e::circleMembers);
        b.route("spservice/spInfoListPc", p -> e.handledFlows(p, "1"));
        b.route("spservice/spInfoListNew", p -> e.handledFlows(p, "2"));
        b.route("contact!showCityList", e::cities);
        b.route("staffservice/qryonlinestaff", e::online);
        b.route("workservice/getServiceStatus", e::serviceStatus);
        b.route("workservice/signinorout", e::signInOrOut);
        b.route("expertService/detail", e::consultation);
        b.route("expertService/expertgroupnotice", e::joinOrLeave);
        b.route("expertService/handleExpert", e::handleConsultation);
        b.route("expertService/addExpertsToGroup", e::addExperts);
        b.route("businessService/closeCircle", e::closeCircle);
        b.route("addrbookservice/qrySpecifiedOrgByLocalgroup", e::cityOrgs);
        b.route("addrbookservice/qryDescByGroupId", p -> {
            JSONObject descs = e.expert().getJSONObject("groupDescs");
            JSONObject r = e.signed(p, Backend.reply("0", ""));
            r.put("d_desc", descs == null || descs.getString(p.getString("group_id")) == null ? "" : descs.getString(p.getString("group_id")));
            return r;
        });
        b.route("contact!showMattersList", e::matterTree);
        b.route("contact!showServiceTypeStaffList", e::serviceTypeTree);
        b.route("questionservice/getUsualyAddress", e::usualAddresses);
        b.route("support/getRoleByStaffId", b::staffRole);
    }

    private JSONObject expert() {
        JSONObject e = b.data().getJSONObject("expert");
        if (e == null) {
            e = new JSONObject();
            b.data().put("expert", e);
        }
        return e;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The stored question with this id, or null. */
    JSONObject question(String id) {
        JSONArray questions = b.data().getJSONArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            if (questions.getJSONObject(i).getString("QUESTION_ID").equals(id)) {
                return questions.getJSONObject(i);
            }
        }
        return null;
    }

    /** The questions whose handler is this staff member and whose status is status, newest first. */
    private JSONArray handled(JSONObject u, String status) {
        JSONArray found = new JSONArray();
        JSONArray questions = b.data().getJSONArray("questions");
        for (int i = questions.size() - 1; i >= 0; i--) {
            JSONObject q = questions.getJSONObject(i);
            if (u.getString("staff_id").equals(q.getString("HANDLER_STAFF_ID")) && status.equals(q.getString("QUESTION_STATUS"))) {
                found.add(row(q));
            }
        }
        return found;
    }

    /** A stored question under the names each list reply uses. */
    private static JSONObject row(JSONObject q) {
        JSONObject r = new JSONObject(true);
        r.putAll(q);
        r.put("GROUP_ID", q.getString("IM_GROUP_ID"));
        r.put("STATUS", q.getString("QUESTION_STATUS"));
        r.put("CREATE_DATE", q.getString("CREATE_TIME"));
        r.put("CRTIME", q.getString("CREATE_TIME"));
        r.put("QUESTION_DESC", q.getString("CONTENT"));
        r.put("QUESTION_BUSI_ID", q.getString("SERIAL_NO"));
        return r;
    }

    private synchronized JSONObject questionCount(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return Backend.reply("0014", "登录已失效");
        }
        JSONObject r = Backend.reply("0", "");
        r.put("waitAssignNum", String.valueOf(handled(u, "0").size()));
        r.put("waitReceiveNum", String.valueOf(handled(u, "1").size()));
        r.put("waitDealNum", String.valueOf(handled(u, "2").size()));
        r.put("waitCloseNum", String.valueOf(handled(u, "3").size()));
        r.put("P_WA_NUM", String.valueOf(toAudit(u).size()));
        r.put("circulateListNum", String.valueOf(circulatedTo(u).size()));
        return r;
    }

    /**
     * One page of the session user's questions in a status, those holding key_word in their title
     * or text and raised from start_time to end_time (days) when these are given; pages from
     * page_no/start (from 1).
     */
    private synchronized JSONObject list(JSONObject p, String status, String key) {
        JSONObject u = b.user(p);
        if (u == null) {
            return Backend.reply("0014", "登录已失效");
        }
        JSONArray found = handled(u, status);
        String word = p.getString("key_word");
        String since = p.getString("start_time");
        String until = p.getString("end_time");
        for (int i = found.size() - 1; i >= 0; i--) {
            JSONObject q = found.getJSONObject(i);
            String day = q.getString("CREATE_TIME").substring(0, 10);
            if (word != null && !(q.getString("TITLE") + q.getString("CONTENT")).contains(word)
                    || since != null && !since.isEmpty() && day.compareTo(since) < 0 || until != null && !until.isEmpty() && day.compareTo(until) > 0) {
                found.remove(i);
            }
        }
        int from = first(p);
        int size = parse(p.getString(p.containsKey("page_size") ? "page_size" : "row"), found.size());
        if (p.containsKey("end_record_index")) {
            size = parse(p.getString("end_record_index"), found.size()) - from;
        }
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(found.size(), from + size); i++) {
            page.add(found.get(i));
        }
        JSONObject r = Backend.reply("0", "");
        r.put("count", String.valueOf(found.size()));
        r.put(key, page);
        return r;
    }

    private static int parse(String text, int def) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return def;
        }
    }

    private static int first(JSONObject p) {
        if (p.containsKey("start_record_index")) {
            return Math.max(0, parse(p.getString("start_record_index"), 1) - 1);
        }
        String start = p.getString(p.containsKey("page_no") ? "page_no" : "start");
        int size = parse(p.getString(p.containsKey("page_size") ? "page_size" : "row"), 10);
        return Math.max(0, parse(start, 1) - 1) * size;
    }

    /**
     * A handling step on a question: "1" forward to the first of question_to_ids, "3" take,
     * "6" handled (waits to be closed), "7"/"9" closed, "8" reopen, "14" take back, "12"/"13"
     * take over from / hand over to a colleague all questions being handled; others
     * (reminders, read marks) leave the status.
     */
    private synchronized JSONObject handle(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return Backend.reply("0014", "登录已失效");
        }
        String op = p.getString("question_operation");
        JSONArray to = p.getJSONArray("question_to_ids");
        JSONObject target = to == null || to.isEmpty() ? null : b.findUser(to.getJSONObject(0).getString("to_user_id"));
        if ("12".equals(op) || "13".equals(op)) {
            if (target == null) {
                return Backend.reply("1", "没有该员工");
            }
            JSONObject from = "12".equals(op) ? target : u;
            JSONObject into = "12".equals(op) ? u : target;
            JSONArray questions = b.data().getJSONArray("questions");
            for (int i = 0; i < questions.size(); i++) {
                JSONObject q = questions.getJSONObject(i);
                if (from.getString("staff_id").equals(q.getString("HANDLER_STAFF_ID")) && "2".equals(q.getString("QUESTION_STATUS"))) {
                    assign(q, into);
                }
            }
            return Backend.reply("0", "");
        }
        JSONObject q = question(p.getString("question_id"));
        if (q == null) {
            return Backend.reply("1", "问题不存在");
        }
        String status = q.getString("QUESTION_STATUS");
        switch (op) {
            case "1":
                if (target == null) {
                    return Backend.reply("1", "没有该员工");
                }
                assign(q, target);
                status = "1";
                break;
            case "3":
            case "8":
            case "14":
                status = "2";
                break;
            case "6":
                status = "3";
                break;
            case "7":
            case "9":
                status = "4";
                break;
            default:
                break;
        }
        q.put("QUESTION_STATUS", status);
        if (p.getString("reason") != null) {
            q.put("REASON", p.getString("reason"));
        }
        if (p.getString("classify") != null) {
            q.put("CLASSIFY", p.getString("classify"));
        }
        // the asker's evaluation that closes it: the level chosen and the score it carries
        if (p.getString("estimate_level") != null && !p.getString("estimate_level").isEmpty()) {
            q.put("ESTIMATE_LEVEL", p.getString("estimate_level"));
            String score = p.getString("score");
            q.put("SCORE", score == null || score.isEmpty() ? p.getString("estimate_level") : score);
            q.put("CAUSE", p.getString("cause_content"));
            q.put("CAUSE_OPTION", p.getString("cause_option"));
        }
        JSONArray log = q.getJSONArray("LOG");
        if (log == null) {
            log = new JSONArray();
            q.put("LOG", log);
        }
        JSONObject step = new JSONObject(true);
        step.put("operation", op);
        step.put("staff_id", u.getString("staff_id"));
        step.put("reason", p.getString("reason"));
        step.put("to_staff_id", target == null ? "" : target.getString("staff_id"));
        step.put("time", now());
        log.add(step);
        JSONObject r = Backend.reply("0", "");
        r.put("question_status", status);
        return r;
    }

    private static void assign(JSONObject q, JSONObject to) {
        q.put("HANDLER_STAFF_ID", to.getString("staff_id"));
        q.put("CURRENT_HANDLER_ID", to.getString("mobile"));
        q.put("CURRENT_HANDLER_NAME", to.getString("name"));
    }

    /** reply, or the expired-session reply when the request has no valid token. */
    JSONObject signed(JSONObject p, JSONObject reply) {
        return b.user(p) == null ? Backend.reply("0014", "登录已失效") : reply;
    }

    JSONObject listReply(String key, JSONArray list) {
        JSONObject r = Backend.reply("0", "");
        r.put(key, list == null ? new JSONArray() : list);
        return r;
    }

    /**
     * The classification tree, its leaves as the common choices (path of names and of ids from
     * the top), and the question's own classification when it has one.
     */
    private synchronized JSONObject classify(JSONObject p) {
        if (b.user(p) == null) {
            return Backend.reply("0014", "登录已失效");
        }
        JSONObject q = question(p.getString("question_id"));
        JSONArray tree = expert().getJSONArray("classifyTree");
        JSONArray leaves = new JSONArray();
        leaves(tree == null ? new JSONArray() : tree, "", "", leaves);
        JSONArray detail = new JSONArray();
        for (int i = 0; i < leaves.size(); i++) {
            if (q != null && leaves.getJSONObject(i).getString("ID").equals(q.getString("CLASSIFY"))) {
                detail.add(leaves.get(i));
            }
        }
        JSONObject r = Backend.reply("0", "");
        r.put("result", tree == null ? new JSONArray() : tree);
        r.put("classify_common", leaves);
        r.put("classify_detail", detail);
        return r;
    }

    private static void leaves(JSONArray nodes, String names, String ids, JSONArray out) {
        for (int i = 0; i < nodes.size(); i++) {
            JSONObject n = nodes.getJSONObject(i);
            String path = names + "," + n.getString("node_name");
            String idPath = ids + "," + n.getString("id");
            JSONArray children = n.getJSONArray("list");
            if (children == null || children.isEmpty()) {
                JSONObject leaf = new JSONObject(true);
                leaf.put("ID", n.getString("id"));
                leaf.put("NODE_LEVEL", n.getIntValue("node_level"));
                leaf.put("NODE_PATH", path);
                leaf.put("NODE_ID_PATH", idPath + ",");
                leaf.put("PARENTID", n.getString("parentid"));
                leaf.put("NODE_NAME", n.getString("node_name"));
                leaf.put("ORDERS", n.getIntValue("orders"));
                out.add(leaf);
            } else {
                leaves(children, path, idPath, out);
            }
        }
    }

    private synchronized JSONObject read(JSONObject p) {
        JSONObject u = b.user(p);
        JSONObject q = question(p.getString("question_id"));
        if (u == null) {
            return Backend.reply("0014", "登录已失效");
        }
        if (q == null) {
            return Backend.reply("1", "问题不存在");
        }
        JSONArray readers = q.getJSONArray("READ_BY");
        if (readers == null) {
            readers = new JSONArray();
            q.put("READ_BY", readers);
        }
        if (!readers.contains(u.getString("staff_id"))) {
            readers.add(u.getString("staff_id"));
        }
        return Backend.reply("0", "");
    }

    /** Raises a question to an upgrade type, once; the reason is kept with it. */
    private synchronized JSONObject upgrade(JSONObject p) {
        if (b.user(p) == null) {
            return Backend.reply("0014", "登录已失效");
        }
        JSONObject q = question(p.getString("question_id"));
        if (q == null) {
            return Backend.reply("1", "问题不存在");
        }
        if (q.containsKey("UPGRADE")) {
            return Backend.reply("1", "此问题已升级");
        }
        JSONObject up = new JSONObject(true);
        up.put("type", p.getString("update_type"));
        up.put("action", p.getString("update_action"));
        up.put("reason", p.getString("update_reason"));
        q.put("UPGRADE", up);
        return Backend.reply("0", "升级成功");
    }

    /**
     * The short flows (data home.shortFlows, raised on the home page) at the user as their
     * current handler, in sp_status ("1" being handled, "2" waiting to be closed).
     */
    private JSONObject handledFlows(JSONObject p, String status) {
        JSONObject u = b.user(p);
        if (u == null) {
            return Backend.reply("0014", "登录已失效");
        }
        JSONArray found = new JSONArray();
        JSONObject home = b.data().getJSONObject("home");
        JSONArray flows = home == null ? null : home.getJSONArray("shortFlows");
        for (int i = 0; flows != null && i < flows.size(); i++) {
            JSONObject f = flows.getJSONObject(i);
            if (u.getString("mobile").equals(f.getString("current_handler_id")) && status.equals(f.getString("sp_status"))) {
                JSONObject row = new JSONObject(true);
                row.putAll(f);
                JSONObject asker = b.findUser(f.getString("asker_staff_id"));
                row.put("asker", asker == null ? "" : asker.getString("name"));
                found.add(row);
            }
        }
        JSONObject r = listReply("sp_info_list", found);
        r.put("count", found.size());
        return r;
    }

    /** The members of a circle (data expert.circles), online when signed in for service. */
    private JSONObject circleMembers(JSONObject p) {
        if (b.user(p) == null) {
            return Backend.upperReply("0014", "登录已失效");
        }
        JSONArray circles = expert().getJSONArray("circles");
        JSONObject signed = expert().getJSONObject("serviceStatus");
        for (int i = 0; circles != null && i < circles.size(); i++) {
            JSONObject c = circles.getJSONObject(i);
            if (c.getString("circle_id").equals(p.getString("circle_id"))) {
                JSONArray members = new JSONArray();
                for (Object id : c.getJSONArray("members")) {
                    JSONObject u = b.findUser(String.valueOf(id));
                    JSONObject roles = u.getJSONObject("roles");
                    JSONObject m = new JSONObject(true);
                    m.put("STAFF_ID", u.getString("staff_id"));
                    m.put("ROLE", u.getString("staff_id").equals(c.getString("owner")) ? "1" : "0");
                    m.put("SPECIAL", roles.getString("subject"));
                    m.put("IM_PHONE_NO", u.getString("im_username"));
                    m.put("REAL_PHONE_NO", roles.getString("real_phone_no"));
                    m.put("LOGIN_NAME", u.getString("name"));
                    m.put("POSITION", roles.getString("position"));
                    m.put("DEPT", roles.getString("department"));
                    m.put("IS_ONLINE", signed != null && "0".equals(signed.getString(u.getString("staff_id"))) ? "1" : "0");
                    members.add(m);
                }
                JSONObject r = Backend.upperReply("0", "");
                r.put("MEMBER_LIST", members);
                return r;
            }
        }
        return Backend.upperReply("1", "没有该圈子");
    }

    /** The open expert consultations (data expert.consultations) the user asked or answers. */
    private JSONObject consultations(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return Backend.reply("0014", "登录已失效");
        }
        JSONArray found = new JSONArray();
        JSONArray stored = expert().getJSONArray("consultations");
        for (int i = 0; stored != null && i < stored.size(); i++) {
            JSONObject c = stored.getJSONObject(i);
            if (!"1".equals(c.getString("STATUS")) && (u.getString("staff_id").equals(c.getString("CREATOR_STAFF_ID"))
                    || u.getString("staff_id").equals(c.getString("EXPERT_STAFF_ID")))) {
                found.add(c);
            }
        }
        return listReply("result", found);
    }

    /** The staff (by mobile) serving now: those whose last sign-in or -out was a sign-in. */
    private JSONObject online(JSONObject p) {
        if (b.user(p) == null) {
            return Backend.reply("0014", "登录已失效");
        }
        JSONArray found = new JSONArray();
        JSONObject signed = expert().getJSONObject("serviceStatus");
        JSONArray users = b.data().getJSONArray("users");
        for (int i = 0; signed != null && i < users.size(); i++) {
            if ("0".equals(signed.getString(users.getJSONObject(i).getString("staff_id")))) {
                found.add(users.getJSONObject(i).getString("mobile"));
            }
        }
        return listReply("result", found);
    }

    /** The cities whose org trees are stored (AES-encrypted, as the contact service sends them). */
    private JSONObject cities(JSONObject p) {
        JSONObject result = Backend.reply(b.user(p) == null ? "0014" : "0", "");
        JSONArray cities = new JSONArray();
        JSONObject org = b.data().getJSONObject("org");
        for (String id : org.keySet()) {
            JSONArray top = org.getJSONObject(id).getJSONArray("deptTree");
            JSONObject city = new JSONObject(true);
            city.put("GROUP_ID", id);
            city.put("GROUP_NAME", top.isEmpty() ? id : top.getJSONObject(0).getString("name"));
            city.put("REGION_SHORT", region(id));
            cities.add(city);
        }
        result.put("cities", Backend.encrypt(cities.toJSONString(), Keys.get("aesContactPassword")));
        JSONObject r = new JSONObject();
        r.put("result", result);
        return r;
    }

    /** The region of a city: that of the users who belong to it. */
    private String region(String cityId) {
        JSONArray users = b.data().getJSONArray("users");
        for (int i = 0; i < users.size(); i++) {
            JSONObject roles = users.getJSONObject(i).getJSONObject("roles");
            if (cityId.equals(roles.getString("city_id"))) {
                return roles.getString("region_short");
            }
        }
        return "";
    }

    /** Whether the session user is serving ("0") or paused ("1"); status_type "1": as last signed. */
    private JSONObject serviceStatus(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return Backend.reply("0014", "登录已失效");
        }
        JSONObject signed = expert().getJSONObject("serviceStatus");
        String current = signed == null ? null : signed.getString(u.getString("staff_id"));
        JSONObject r = Backend.reply("0", "");
        r.put("status_type", current == null ? "0" : "1");
        r.put("default_status", u.getJSONObject("roles").getString("default_service"));
        r.put("current_status", current == null ? "" : current);
        return r;
    }

    private synchronized JSONObject signInOrOut(JSONObject p) {
        JSONObject u = b.user(p);
        String behavior = p.getString("behavior");
        if (u == null) {
            return Backend.reply("0014", "登录已失效");
        }
        if (!"0".equals(behavior) && !"1".equals(behavior)) {
            return Backend.reply("1", "参数错误");
        }
        JSONObject signed = expert().getJSONObject("serviceStatus");
        if (signed == null) {
            signed = new JSONObject();
            expert().put("serviceStatus", signed);
        }
        signed.put(u.getString("staff_id"), behavior);
        return Backend.reply("0", "");
    }

    // ------------------------------------------------------------ rankings

    private interface Metric {
        int of(JSONObject user, JSONArray questions);
    }

    /** The questions whose handler is the user and that match status (null: any). */
    private static int handledBy(JSONObject u, JSONArray questions, String status) {
        int n = 0;
        for (int i = 0; i < questions.size(); i++) {
            JSONObject q = questions.getJSONObject(i);
            n += u.getString("staff_id").equals(q.getString("HANDLER_STAFF_ID"))
                    && (status == null || status.equals(q.getString("QUESTION_STATUS"))) ? 1 : 0;
        }
        return n;
    }

    /** The users ranked by metric, best first, rows as the ranking lists read them. */
    private JSONArray rank(Metric metric) {
        JSONArray users = b.data().getJSONArray("users");
        JSONArray questions = b.data().getJSONArray("questions");
        java.util.List<JSONObject> rows = new java.util.ArrayList<JSONObject>();
        for (int i = 0; i < users.size(); i++) {
            JSONObject u = users.getJSONObject(i);
            JSONObject row = new JSONObject(true);
            row.put("NAME", u.getString("name"));
            row.put("PHONE", u.getString("mobile"));
            row.put("DEPTNAME", u.getJSONObject("roles").getString("parentDept"));
            row.put("C4", u.getJSONObject("roles").getString("department"));
            row.put("NUM", metric.of(u, questions));
            rows.add(row);
        }
        rows.sort((x, y) -> y.getIntValue("NUM") - x.getIntValue("NUM"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("ROWNUM", i + 1);
            rows.get(i).put("STAR", Math.min(5, rows.get(i).getIntValue("NUM")));
            out.add(rows.get(i));
        }
        return out;
    }

    /**
     * Personal rankings: zg questions closed, gs questions taken (handled or closed), hd
     * questions handled to be closed or closed, ya questions closed with a score of 4 or more.
     */
    private synchronized JSONObject personalRankings(JSONObject p) {
        if (b.user(p) == null) {
            return Backend.reply("0014", "登录已失效");
        }
        JSONObject result = new JSONObject(true);
        result.put("zg", rank((u, qs) -> handledBy(u, qs, "4")));
        result.put("gs", rank((u, qs) -> handledBy(u, qs, "2") + handledBy(u, qs, "3") + handledBy(u, qs, "4")));
        result.put("hd", rank((u, qs) -> handledBy(u, qs, "3") + handledBy(u, qs, "4")));
        result.put("ya", rank((u, qs) -> {
            int n = 0;
            for (int i = 0; i < qs.size(); i++) {
                JSONObject q = qs.getJSONObject(i);
                n += u.getString("staff_id").equals(q.getString("HANDLER_STAFF_ID")) && parse(q.getString("SCORE"), 0) >= 4 ? 1 : 0;
            }
            return n;
        }));
        JSONObject r = Backend.reply("0", "");
        r.put("result", result);
        return r;
    }

    /**
     * Department rankings: res the mean minutes from a question's raising to its first take by a
     * handler of the department (fastest first), sat the mean score of the department's closed
     * questions (best first).
     */
    private synchronized JSONObject deptRankings(JSONObject p) throws Exception {
        if (b.user(p) == null) {
            return Backend.reply("0014", "登录已失效");
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Map<String, double[]> res = new java.util.LinkedHashMap<String, double[]>();
        java.util.Map<String, double[]> sat = new java.util.LinkedHashMap<String, double[]>();
        java.util.Map<String, String> names = new java.util.HashMap<String, String>();
        JSONArray questions = b.data().getJSONArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            JSONObject q = questions.getJSONObject(i);
            JSONArray log = q.getJSONArray("LOG");
            for (int j = 0; log != null && j < log.size(); j++) {
                JSONObject step = log.getJSONObject(j);
                JSONObject by = b.findUser(step.getString("staff_id"));
                if ("3".equals(step.getString("operation")) && by != null) {
                    String dept = by.getJSONObject("roles").getString("departmentId");
                    names.put(dept, by.getJSONObject("roles").getString("department"));
                    double minutes = (f.parse(step.getString("time")).getTime() - f.parse(q.getString("CREATE_TIME")).getTime()) / 60000.0;
                    add(res, dept, minutes);
                    break;
                }
            }
            JSONObject handler = b.findUser(q.getString("HANDLER_STAFF_ID"));
            if (handler != null && q.getString("SCORE") != null && !q.getString("SCORE").isEmpty()) {
                String dept = handler.getJSONObject("roles").getString("departmentId");
                names.put(dept, handler.getJSONObject("roles").getString("department"));
                add(sat, dept, parse(q.getString("SCORE"), 0));
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("res", deptRows(res, names, "RES_TIME", true));
        result.put("sat", deptRows(sat, names, "SAT", false));
        JSONObject r = Backend.reply("0", "");
        r.put("result", result);
        return r;
    }

    private static void add(java.util.Map<String, double[]> sums, String key, double value) {
        double[] s = sums.get(key);
        if (s == null) {
            s = new double[2];
            sums.put(key, s);
        }
        s[0] += value;
        s[1]++;
    }

    private static JSONArray deptRows(java.util.Map<String, double[]> sums, java.util.Map<String, String> names, String key, boolean lowFirst) {
        java.util.List<JSONObject> rows = new java.util.ArrayList<JSONObject>();
        for (java.util.Map.Entry<String, double[]> e : sums.entrySet()) {
            JSONObject row = new JSONObject(true);
            row.put("DEPT_ID_C4", e.getKey());
            row.put("DEPT_NAME_C4", names.get(e.getKey()));
            double mean = e.getValue()[0] / e.getValue()[1];
            if ("SAT".equals(key)) {
                row.put(key, (int) Math.round(mean));
            } else {
                row.put(key, Math.round(mean * 10) / 10.0);
            }
            rows.add(row);
        }
        rows.sort((x, y) -> (lowFirst ? 1 : -1) * Double.compare(x.getDoubleValue(key), y.getDoubleValue(key)));
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("order", i + 1);
            out.add(rows.get(i));
        }
        return out;
    }

    // ------------------------------------------------------------ hong-bao

    /**
     * The hong-bao granted to the session user (data expert.gifts): is_expert "N" those for
     * asking (TYPE "0"), otherwise those for answering ("2") and the day's ("1"); paged by pno
     * (from 1) and psize.
     */
    private synchronized JSONObject gifts(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return Backend.reply("0014", "登录已失效");
        }
        boolean asker = "N".equals(p.getString("is_expert"));
        JSONArray all = new JSONArray();
        double total = 0;
        double taken = 0;
        JSONArray stored = expert().getJSONArray("gifts");
        for (int i = 0; stored != null && i < stored.size(); i++) {
            JSONObject g = stored.getJSONObject(i);
            if (u.getString("staff_id").equals(g.getString("staff_id")) && asker == "0".equals(g.getString("TYPE"))) {
                JSONObject row = new JSONObject(true);
                row.putAll(g);
                row.remove("staff_id");
                all.add(row);
                total += g.getDoubleValue("MONEY");
                taken += g.getIntValue("IS_GETED") == 1 ? g.getDoubleValue("MONEY") : 0;
            }
        }
        int size = parse(p.getString("psize"), 10);
        int from = Math.max(0, parse(p.getString("pno"), 1) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            page.add(all.get(i));
        }
        JSONObject data = new JSONObject(true);
        data.put("GIFT_LIST", page);
        data.put("TOTAL_GIFT", all.size());
        data.put("TOTAL_MONEY", total);
        data.put("TOTAL_PAYMONEY", taken);
        JSONObject r = Backend.reply("0", "");
        r.put("data", data);
        return r;
    }

    /** The user opens their hong-bao of the questions (ids separated by commas). */
    private synchronized JSONObject takeGifts(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return Backend.reply("0014", "登录已失效");
        }
        java.util.List<String> ids = java.util.Arrays.asList(String.valueOf(p.getString("questions")).split(","));
        int n = 0;
        JSONArray stored = expert().getJSONArray("gifts");
        for (int i = 0; stored != null && i < stored.size(); i++) {
            JSONObject g = stored.getJSONObject(i);
            if (u.getString("staff_id").equals(g.getString("staff_id")) && ids.contains(g.getString("QUESTION_ID"))) {
                g.put("IS_GETED", 1);
                n++;
            }
        }
        return n == 0 ? Backend.reply("1", "没有可领取的红包") : Backend.reply("0", "领取成功");
    }

    // ------------------------------------------------------------ hang-up

    /**
     * The handler asks to hang a question up until end_time: the asker audits it when role is
     * "0", a dispatcher (role "1") when it is "1". HANGUP_STATUS: "1" waiting for the audit,
     * "2" hung up, "3" refused, "0" not hung up.
     */
    private synchronized JSONObject hangUp(JSONObject p) {
        JSONObject u = b.user(p);
        JSONObject q = question(p.getString("question_id"));
        if (u == null) {
            return Backend.reply("0014", "登录已失效");
        }
        if (q == null || !u.getString("staff_id").equals(q.getString("HANDLER_STAFF_ID"))) {
            return Backend.reply("1", "不是您处理的问题");
        }
        if ("1".equals(q.getString("HANGUP_STATUS")) || "2".equals(q.getString("HANGUP_STATUS"))) {
            return Backend.reply("1", "问题已申请挂起");
        }
        q.put("HANGUP_STATUS", "1");
        q.put("HANGUP_STAFF_ID", u.getString("staff_id"));
        q.put("HANGUP_NAME", u.getString("name"));
        q.put("HANGUP_TIME", p.getString("end_time"));
        q.put("HANGUP_REASON", p.getString("option"));
        q.put("HANGUP_ROLE", p.getString("role"));
        return Backend.reply("0", "申请成功");
    }

    /** The hang-up requests the user is to audit, newest first. */
    private JSONArray toAudit(JSONObject u) {
        JSONArray found = new JSONArray();
        JSONArray questions = b.data().getJSONArray("questions");
        boolean dispatcher = u.getJSONObject("roles").getJSONArray("roles").toJSONString().contains("\"1\"");
        for (int i = questions.size() - 1; i >= 0; i--) {
            JSONObject q = questions.getJSONObject(i);
            if ("1".equals(q.getString("HANGUP_STATUS"))
                    && ("0".equals(q.getString("HANGUP_ROLE")) ? u.getString("staff_id").equals(q.getString("CREATOR_STAFF_ID")) : dispatcher)) {
                found.add(q);
            }
        }
        return found;
    }

    private synchronized JSONObject hangUpsToAudit(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return Backend.upperReply("0014", "登录已失效");
        }
        JSONArray found = toAudit(u);
        int size = parse(p.getString("page_size"), 10);
        int from = Math.max(0, parse(p.getString("page_no"), 1) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(found.size(), from + size); i++) {
            JSONObject q = found.getJSONObject(i);
            JSONObject row = row(q);
            row.put("RN", i + 1);
            row.put("CREATOR_ID", q.getString("CREATOR_STAFF_ID"));
            row.put("CREATOR_NAME", q.getString("SP_NAME"));
            row.put("CREATE_TIMES", q.getString("CREATE_TIME"));
            row.put("ARRIVE_DATE", q.getString("HANGUP_TIME"));
            page.add(row);
        }
        JSONObject r = Backend.upperReply("0", "");
        r.put("COUNT", found.size());
        r.put("QUESTIONS", page);
        return r;
    }

    /** status "0" approves the request (the question is hung up), "1" refuses it. */
    private synchronized JSONObject audit(JSONObject p) {
        JSONObject u = b.user(p);
        JSONObject q = question(p.getString("question_id"));
        if (u == null) {
            return Backend.upperReply("0014", "登录已失效");
        }
        if (q == null || !toAudit(u).contains(q)) {
            return Backend.upperReply("1", "没有待审核的挂起申请");
        }
        q.put("HANGUP_STATUS", "0".equals(p.getString("status")) ? "2" : "3");
        q.put("HANGUP_AUDIT", p.getString("option"));
        return Backend.upperReply("0", "审核成功");
    }

    private synchronized JSONObject removeHangUp(JSONObject p) {
        JSONObject u = b.user(p);
        JSONObject q = question(p.getString("question_id"));
        if (u == null) {
            return Backend.reply("0014", "登录已失效");
        }
        if (q == null || !u.getString("staff_id").equals(q.getString("HANGUP_STAFF_ID"))) {
            return Backend.reply("1", "没有您的挂起申请");
        }
        q.put("HANGUP_STATUS", "0");
        JSONObject r = Backend.reply("0", "取消挂起成功");
        r.put("STATUS", "0");
        return r;
    }

    // ------------------------------------------------------------ consultations

    /** The stored consultation (data expert.consultations) with this group id, or null. */
    private JSONObject consultationOf(String groupId) {
        JSONArray stored = expert().getJSONArray("consultations");
        for (int i = 0; stored != null && i < stored.size(); i++) {
            if (stored.getJSONObject(i).getString("GROUP_ID").equals(groupId)) {
                return stored.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONArray listIn(JSONObject o, String key) {
        if (o.getJSONArray(key) == null) {
            o.put(key, new JSONArray());
        }
        return o.getJSONArray(key);
    }

    private static boolean in(JSONObject c, String staffId) {
        return staffId.equals(c.getString("CREATOR_STAFF_ID")) || staffId.equals(c.getString("EXPERT_STAFF_ID"))
                || listIn(c, "MEMBERS").contains(staffId);
    }

    /** A consultation's head (im_group_id): title, status, its asker and its chief expert. */
    private JSONObject consultation(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return Backend.reply("0014", "登录已失效");
        }
        JSONObject c = consultationOf(p.getString("im_group_id"));
        if (c == null || !in(c, u.getString("staff_id"))) {
            return Backend.reply("1", "没有该专家咨询");
        }
        JSONObject asker = b.findUser(c.getString("CREATOR_STAFF_ID"));
        JSONObject chief = b.findUser(c.getString("EXPERT_STAFF_ID"));
        JSONObject d = new JSONObject(true);
        d.put("CREATE_TIME", c.getString("CREATE_TIME"));
        d.put("CREATEOR", c.getString("CREATOR_STAFF_ID"));
        d.put("LOGIN_NAME", asker == null ? "" : asker.getString("name"));
        d.put("TITLE", c.getString("TITLE"));
        d.put("STATUS", c.getString("STATUS"));
        d.put("CHIEF", chief == null ? "" : chief.getString("name"));
        JSONObject r = Backend.reply("0", "");
        r.put("result", d);
        return r;
    }

    /** The user joins (type "1") or leaves ("2") an open consultation's group. */
    private synchronized JSONObject joinOrLeave(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return Backend.reply("0014", "登录已失效");
        }
        JSONObject c = consultationOf(p.getString("group_id"));
        if (c == null || "1".equals(c.getString("STATUS"))) {
            return Backend.reply("1", "没有进行中的该专家咨询");
        }
        JSONArray members = listIn(c, "MEMBERS");
        String id = u.getString("staff_id");
        if ("1".equals(p.getString("type"))) {
            if (!members.contains(id)) {
                members.add(id);
            }
        } else if ("2".equals(p.getString("type"))) {
            members.remove(id);
        } else {
            return Backend.reply("1", "参数错误");
        }
        return Backend.reply("0", "");
    }

    /**
     * An expert's step on a consultation: opr_type "2" closes it with the reason, "4" passes it
     * round to the staff of copyto (ids separated by commas); a question's group (from its chat)
     * can be passed round too.
     */
    private synchronized JSONObject handleConsultation(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return Backend.reply("0014", "登录已失效");
        }
        JSONObject c = consultationOf(p.getString("group_id"));
        JSONArray questions = b.data().getJSONArray("questions");
        for (int i = 0; c == null && i < questions.size(); i++) {
            JSONObject q = questions.getJSONObject(i);
            if (q.getString("IM_GROUP_ID").equals(p.getString("group_id")) && (u.getString("staff_id").equals(q.getString("HANDLER_STAFF_ID"))
                    || listIn(q, "MEMBERS").contains(u.getString("staff_id")))) {
                c = q;
            }
        }
        if (c == null || c.containsKey("GROUP_ID") && !in(c, u.getString("staff_id"))) {
            return Backend.reply("1", "没有该专家咨询");
        }
        String op = String.valueOf(p.getString("opr_type"));
        if ("2".equals(op) && c.containsKey("GROUP_ID")) {
            c.put("STATUS", "1");
            c.put("REASON", p.getString("reason"));
            c.put("CLOSED_BY", u.getString("staff_id"));
            return Backend.reply("0", "办结成功");
        }
        if ("4".equals(op)) {
            JSONArray to = listIn(c, "CIRCULATE");
            for (String id : String.valueOf(p.getString("copyto")).split(",")) {
                JSONObject staff = b.findUser(id.trim());
                if (staff == null) {
                    return Backend.reply("1", "没有该员工");
                }
                if (!to.contains(staff.getString("staff_id"))) {
                    to.add(staff.getString("staff_id"));
                }
            }
            return Backend.reply("0", "传阅成功");
        }
        return Backend.reply("1", "参数错误");
    }

    /** Adds the experts of expertList (ids separated by commas) to a consultation's or a question's group. */
    private synchronized JSONObject addExperts(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return Backend.reply("0014", "登录已失效");
        }
        String group = p.getString("group_id");
        JSONObject c = consultationOf(group);
        JSONArray members = c == null ? null : listIn(c, "MEMBERS");
        JSONArray questions = b.data().getJSONArray("questions");
        for (int i = 0; members == null && i < questions.size(); i++) {
            if (questions.getJSONObject(i).getString("IM_GROUP_ID").equals(group)) {
                members = listIn(questions.getJSONObject(i), "MEMBERS");
            }
        }
        if (members == null) {
            return Backend.reply("1", "没有该群组");
        }
        java.util.List<String> ids = new java.util.ArrayList<String>();
        for (String id : String.valueOf(p.getString("expertList")).split(",")) {
            JSONObject staff = b.findUser(id.trim());
            if (staff == null) {
                return Backend.reply("1", "没有该员工");
            }
            ids.add(staff.getString("staff_id"));
        }
        for (String id : ids) {
            if (!members.contains(id)) {
                members.add(id);
            }
        }
        return Backend.reply("0", "添加成功");
    }

    /** The owner closes a circle (data expert.circles). */
    private synchronized JSONObject closeCircle(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return Backend.upperReply("0014", "登录已失效");
        }
        JSONArray circles = expert().getJSONArray("circles");
        for (int i = 0; circles != null && i < circles.size(); i++) {
            JSONObject c = circles.getJSONObject(i);
            if (c.getString("circle_id").equals(p.getString("circle_id"))) {
                if (!u.getString("staff_id").equals(c.getString("owner"))) {
                    return Backend.upperReply("1", "只有圈主可以关闭圈子");
                }
                c.put("closed", true);
                return Backend.upperReply("0", "圈子已关闭");
            }
        }
        return Backend.upperReply("1", "没有该圈子");
    }

    /**
     * The handler opens a question to dispatch it (type "1"): the first time is its response, kept
     * as RESPONSE_TIME and as a step of its log.
     */
    private synchronized JSONObject dispatcherResponse(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return Backend.reply("0014", "登录已失效");
        }
        JSONObject q = question(p.getString("qsg"));
        if (q == null) {
            return Backend.reply("1", "问题不存在");
        }
        if (!u.getString("staff_id").equals(q.getString("HANDLER_STAFF_ID"))) {
            return Backend.reply("1", "不是您处理的问题");
        }
        if (q.getString("RESPONSE_TIME") == null) {
            q.put("RESPONSE_TIME", now());
            JSONObject step = new JSONObject(true);
            step.put("operation", "RT" + p.getString("type"));
            step.put("staff_id", u.getString("staff_id"));
            step.put("to_staff_id", "");
            step.put("time", q.getString("RESPONSE_TIME"));
            listIn(q, "LOG").add(step);
        }
        return Backend.reply("0", "");
    }

    // ------------------------------------------------------------ finding experts

    /** The city's org tree (data org.&lt;city&gt;.deptTree), or an empty one. */
    private JSONArray deptTree(String city) {
        JSONObject org = city == null ? null : b.data().getJSONObject("org").getJSONObject(city);
        return org == null ? new JSONArray() : org.getJSONArray("deptTree");
    }

    /** Each department node of the tree, with the id of its parent (put under "parent"). */
    private static void departments(JSONArray nodes, String parent, java.util.List<JSONObject> out) {
        for (int i = 0; i < nodes.size(); i++) {
            JSONObject n = nodes.getJSONObject(i);
            if ("1".equals(n.getString("type"))) {
                JSONObject d = new JSONObject(true);
                d.putAll(n);
                d.put("parent", parent);
                d.put("deptTree", n.getJSONArray("deptTree") == null ? new JSONArray() : n.getJSONArray("deptTree"));
                out.add(d);
                departments(d.getJSONArray("deptTree"), n.getString("id"), out);
            }
        }
    }

    private static boolean dispatcher(JSONObject u) {
        return u.getJSONObject("roles").getJSONArray("roles").toJSONString().contains("\"1\"");
    }

    /**
     * The departments of a city (local_group; "-1" the user's own city, named in defaultgrpid),
     * each with its staff (experts), its sub-departments (depts) and the special groups its staff
     * belong to (subjects); question_status "0" asks for the dispatchers of one department
     * (local_group its id). constacts are the staff the user keeps as collected (data
     * expert.collected).
     */
    private JSONObject cityOrgs(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return Backend.reply("0014", "登录已失效");
        }
        String group = String.valueOf(p.getString("local_group"));
        boolean dispatchers = "0".equals(p.getString("question_status"));
        String city = "-1".equals(group) || dispatchers ? u.getString("city_id") : group;
        java.util.List<JSONObject> depts = new java.util.ArrayList<JSONObject>();
        departments(deptTree(city), "", depts);
        JSONArray orgs = new JSONArray();
        for (JSONObject d : depts) {
            if (dispatchers && !d.getString("id").equals(group)) {
                continue;
            }
            JSONArray experts = new JSONArray();
            JSONArray subDepts = new JSONArray();
            JSONArray subjects = new JSONArray();
            for (Object o : d.getJSONArray("deptTree")) {
                JSONObject n = (JSONObject) o;
                JSONObject staff = "3".equals(n.getString("type")) ? b.findUser(n.getString("id")) : null;
                if ("1".equals(n.getString("type"))) {
                    JSONObject sub = new JSONObject(true);
                    sub.put("GROUP_ID", n.getString("id"));
                    sub.put("PARENT_ID", d.getString("id"));
                    sub.put("DESCRIBE", n.getString("name"));
                    subDepts.add(sub);
                } else if (staff != null && (!dispatchers || dispatcher(staff))) {
                    JSONObject e = new JSONObject(true);
                    e.put("PHONE_NO", staff.getString("mobile"));
                    e.put("ORG_GROUP", d.getString("id"));
                    e.put("EXPERT_DESC", staff.getJSONObject("roles").getString("expert_desc"));
                    e.put("ICR", staff.getJSONObject("roles").getString("icr"));
                    e.put("IS_DEPT_INTERFACE", dispatcher(staff) ? "1" : "0");
                    experts.add(e);
                    String subject = staff.getJSONObject("roles").getString("subject");
                    if (subject != null && !subject.isEmpty()) {
                        JSONObject s = new JSONObject(true);
                        s.put("GROUP_ID", subject);
                        s.put("PARENT_ID", d.getString("id"));
                        s.put("DESCRIBE", subject);
                        subjects.add(s);
                    }
                }
            }
            JSONObject org = new JSONObject(true);
            org.put("local_group", d.getString("id"));
            org.put("experts", experts);
            org.put("depts", subDepts);
            org.put("subjects", subjects);
            orgs.add(org);
        }
        JSONArray collected = new JSONArray();
        JSONObject kept = expert().getJSONObject("collected");
        JSONArray mine = kept == null ? null : kept.getJSONArray(u.getString("staff_id"));
        for (int i = 0; mine != null && i < mine.size(); i++) {
            JSONObject staff = b.findUser(mine.getString(i));
            if (staff != null) {
                JSONObject c = new JSONObject(true);
                c.put("id", staff.getString("staff_id"));
                c.put("name", staff.getString("name"));
                c.put("phone", staff.getString("mobile"));
                c.put("dept_id", staff.getJSONObject("roles").getString("departmentId"));
                c.put("dept_name", staff.getJSONObject("roles").getString("department"));
                c.put("dept_interface", dispatcher(staff) ? "1" : "0");
                c.put("root", staff.getString("city_id"));
                c.put("star", "1");
                c.put("type", "3");
                collected.add(c);
            }
        }
        JSONObject r = Backend.reply("0", "");
        r.put("defaultgrpid", city);
        r.put("org_list", orgs);
        r.put("constacts", collected);
        return r;
    }

    /** A staff member as a leaf of the find-expert trees. */
    private JSONObject leaf(String staffId) {
        JSONObject staff = b.findUser(staffId);
        if (staff == null) {
            return null;
        }
        JSONObject n = new JSONObject(true);
        n.put("id", staff.getString("staff_id"));
        n.put("name", staff.getString("name"));
        n.put("type", "3");
        n.put("phone", staff.getString("mobile"));
        n.put("real_phone_no", staff.getJSONObject("roles").getString("real_phone_no"));
        n.put("dept_name", staff.getJSONObject("roles").getString("department"));
        n.put("dept_interface", dispatcher(staff) ? "1" : "0");
        return n;
    }

    /** A tree of groups (id, name) each holding its staff under key, AES-encrypted as the contact service sends trees. */
    private JSONObject tree(JSONObject p, JSONArray groups, String staffKey, String key) {
        if (b.user(p) == null) {
            return Backend.reply("0014", "登录已失效");
        }
        JSONArray tree = new JSONArray();
        for (int i = 0; groups != null && i < groups.size(); i++) {
            JSONObject g = groups.getJSONObject(i);
            JSONArray staff = new JSONArray();
            for (Object id : g.getJSONArray(staffKey)) {
                JSONObject n = leaf(String.valueOf(id));
                if (n != null) {
                    staff.add(n);
                }
            }
            JSONObject n = new JSONObject(true);
            n.put("id", g.getString("id"));
            n.put("name", g.getString("name"));
            n.put("type", "1");
            n.put(key, staff);
            tree.add(n);
        }
        JSONObject result = new JSONObject();
        result.put(key, Backend.encrypt(tree.toJSONString(), Keys.get("aesContactPassword")));
        JSONObject r = Backend.reply("0", "");
        r.put("result", result);
        return r;
    }

    /** The matters of a city (data expert.matters.&lt;group_id&gt;) with the experts who answer them. */
    private JSONObject matterTree(JSONObject p) {
        JSONObject matters = expert().getJSONObject("matters");
        return tree(p, matters == null ? null : matters.getJSONArray(p.getString("group_id")), "experts", "matterTree");
    }

    /** The service desks (data home.serviceTypes) with their dispatcher and staff. */
    private JSONObject serviceTypeTree(JSONObject p) {
        JSONArray groups = new JSONArray();
        JSONArray types = b.data().getJSONObject("home").getJSONArray("serviceTypes");
        for (int i = 0; i < types.size(); i++) {
            JSONObject t = types.getJSONObject(i);
            JSONObject g = new JSONObject(true);
            g.put("id", t.getString("TYPE_ID"));
            g.put("name", t.getString("TYPE_NAME"));
            JSONArray staff = new JSONArray();
            staff.add(t.getString("dispatcher"));
            for (Object id : t.getJSONArray("staff") == null ? new JSONArray() : t.getJSONArray("staff")) {
                if (!staff.contains(id)) {
                    staff.add(id);
                }
            }
            g.put("staff", staff);
            groups.add(g);
        }
        return tree(p, groups, "staff", "specialTree");
    }

    /**
     * The departments of a city (organize_city_id) the user has forwarded questions to, most used
     * first, from the forward steps ("1") of the questions' logs; the user's own is in use.
     */
    private synchronized JSONObject usualAddresses(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return Backend.reply("0014", "登录已失效");
        }
        String city = String.valueOf(p.getString("organize_city_id"));
        java.util.Map<String, Integer> counts = new java.util.HashMap<String, Integer>();
        JSONArray questions = b.data().getJSONArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            JSONArray log = questions.getJSONObject(i).getJSONArray("LOG");
            for (int j = 0; log != null && j < log.size(); j++) {
                JSONObject step = log.getJSONObject(j);
                JSONObject to = b.findUser(step.getString("to_staff_id"));
                if ("1".equals(step.getString("operation")) && u.getString("staff_id").equals(step.getString("staff_id")) && to != null) {
                    counts.merge(to.getJSONObject("roles").getString("departmentId"), 1, Integer::sum);
                }
            }
        }
        java.util.List<JSONObject> depts = new java.util.ArrayList<JSONObject>();
        departments(deptTree(city), "", depts);
        java.util.List<JSONObject> rows = new java.util.ArrayList<JSONObject>();
        for (JSONObject d : depts) {
            if (counts.containsKey(d.getString("id"))) {
                JSONObject row = new JSONObject(true);
                row.put("id", d.getString("id"));
                row.put("staff_id", u.getString("staff_id"));
                row.put("organize_name", d.getString("name"));
                row.put("organize_id", d.getString("id"));
                row.put("organize_parent_id", d.getString("parent"));
                row.put("organize_city_id", city);
                row.put("organize_province_id", u.getString("provinceCode"));
                row.put("organize_type", "1");
                row.put("to_dept_type", "1");
                row.put("identification_type", "1");
                row.put("identification_name", d.getString("name"));
                row.put("identification_path", d.getString("parent") + "," + d.getString("id"));
                row.put("staff_id_count", String.valueOf(counts.get(d.getString("id"))));
                row.put("address_use_flag", d.getString("id").equals(u.getJSONObject("roles").getString("departmentId")) ? "1" : "0");
                rows.add(row);
            }
        }
        rows.sort((x, y) -> y.getIntValue("staff_id_count") - x.getIntValue("staff_id_count"));
        JSONObject r = Backend.reply("0", "");
        r.put("address_detail", new JSONArray(new java.util.ArrayList<Object>(rows)));
        return r;
    }

    // ------------------------------------------------------------ pass-round

    /** The questions passed round to the user (listed in CIRCULATE), unread ones first. */
    private JSONArray circulatedTo(JSONObject u) {
        JSONArray found = new JSONArray();
        JSONArray questions = b.data().getJSONArray("questions");
        for (int i = questions.size() - 1; i >= 0; i--) {
            JSONObject q = questions.getJSONObject(i);
            JSONArray to = q.getJSONArray("CIRCULATE");
            JSONArray read = q.getJSONArray("READ_BY");
            if (to != null && to.contains(u.getString("staff_id")) && (read == null || !read.contains(u.getString("staff_id")))) {
                found.add(q);
            }
        }
        return found;
    }

    private synchronized JSONObject circulated(JSONObject p) {
        JSONObject u = b.user(p);
        if (u == null) {
            return Backend.reply("0014", "登录已失效");
        }
        JSONArray found = circulatedTo(u);
        if ("0".equals(p.getString("order_type"))) {
            java.util.Collections.reverse(found);
        }
        int size = parse(p.getString("page_size"), 10);
        int from = Math.max(0, parse(p.getString("page_no"), 1) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(found.size(), from + size); i++) {
            JSONObject q = found.getJSONObject(i);
            JSONObject row = row(q);
            row.put("RN", i + 1);
            row.put("CREATE_NAME", q.getString("SP_NAME"));
            row.put("CREATE_NO", q.getString("CREATOR_STAFF_ID"));
            row.put("CURRENT_NO", q.getString("HANDLER_STAFF_ID"));
            page.add(row);
        }
        JSONObject r = Backend.reply("0", "");
        r.put("count", found.size());
        r.put("questions", page);
        return r;
    }
}
