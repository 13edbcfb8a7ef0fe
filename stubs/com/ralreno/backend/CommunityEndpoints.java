/*
 * Backend replacement, part "knowledge community" (knowledgeCommunity/*): the topics users post
 * (八卦) with their comments and likes, the square of questions with answers and comments on
 * answers, the daily sign-in and the 易问币 balance that pays for reading a selected question,
 * and the profession a user settles in (the knowledge centre's professions).
 * Real logic on the in-memory store under the data file's "community" key: what is posted,
 * commented or liked is stored, and the lists return what is stored.
 *
 * Texts posted by the app come \\uXXXX-escaped (the app decodes what it lists), and they are kept
 * so. A stored row's STAFF_ID is its author's mobile, which is what the app compares with its bound
 * number to find its own rows.
 */
package com.ralreno.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class CommunityEndpoints {

    /** Comment kinds as the app sends them: on a topic, an answer to a question, on an answer. */
    private static final String TOPIC_COMMENT = "5";
    private static final String ANSWER = "7";
    private static final String ANSWER_COMMENT = "9";
    /** The like kind of a topic; an answer's (or a question's) is "6". */
    private static final String TOPIC_LIKE = "3";

    private final Backend b;
    private final JSONObject store;

    private CommunityEndpoints(Backend b) {
        this.b = b;
        JSONObject s = b.data().getJSONObject("community");
        if (s == null) {
            s = new JSONObject();
            b.data().put("community", s);
        }
        for (String list : new String[] { "topics", "questions", "comments", "praises", "reads", "professions" }) {
            if (s.getJSONArray(list) == null) {
                s.put(list, new JSONArray());
            }
        }
        if (s.getJSONObject("accounts") == null) {
            s.put("accounts", new JSONObject());
        }
        store = s;
    }

    public static void install(Backend b) {
        final CommunityEndpoints c = new CommunityEndpoints(b);
        String k = "knowledgeCommunity/";
        b.route(k + "newTrashTalk", p -> c.session(p, c::newTopic));
        b.route(k + "showTalkList", p -> c.session(p, c::topicList));
        b.route(k + "myGossipList", p -> c.session(p, c::myTopics));
        b.route(k + "showTalkMoreMessage", p -> c.session(p, c::topic));
        b.route(k + "delTrashTalk", p -> c.session(p, c::deleteTopic));
        b.route(k + "addComments", p -> c.session(p, c::addComment));
        b.route(k + "qryCommentList", p -> c.session(p, c::commentList));
        b.route(k + "delComment", p -> c.session(p, c::deleteComment));
        b.route(k + "setAndCancelPraise", p -> c.session(p, c::praise));
        b.route(k + "comcountPraisecount", p -> c.session(p, c::commentCounts));
        b.route(k + "qrySquareQuestionList", p -> c.session(p, c::questionList));
        b.route(k + "qryQuestionOfSquare", p -> c.session(p, c::question));
        b.route(k + "dailySignIn", p -> c.session(p, c::signIn));
        b.route(k + "qryMyMessOfKnowledge", p -> c.session(p, c::myInfo));
        b.route(k + "selectYiBiCount", p -> c.session(p, c::balance));
        b.route(k + "ECoinUpdate", p -> c.session(p, c::pay));
        b.route(k + "professionalsOption", p -> c.session(p, c::professions));
        b.route(k + "settledProfession", p -> c.session(p, c::settleProfession));
    }

    private interface UserHandler {
        JSONObject handle(JSONObject p, JSONObject user);
    }

    /** Runs the handler for the session's user, one request at a time; refuses without a session. */
    private JSONObject session(JSONObject p, UserHandler h) {
        JSONObject u = b.user(p);
        if (u == null) {
            return Backend.reply("0014", "登录已失效");
        }
        synchronized (this) {
            return h.handle(p, u);
        }
    }

    // ---------------------------------------------------------------- topics

    private JSONObject newTopic(JSONObject p, JSONObject u) {
        String content = p.getString("content") == null ? "" : p.getString("content");
        JSONArray pics = p.getString("pic_url") == null || p.getString("pic_url").isEmpty() ? new JSONArray()
                : JSON.parseArray(p.getString("pic_url"));
        if (content.isEmpty() && pics.isEmpty()) {
            return Backend.reply("1", "内容不能为空");
        }
        JSONObject t = new JSONObject(true);
        t.put("THEME_ID", nextId());
        t.put("STAFF_ID", u.getString("mobile"));
        t.put("ISSUER_NAME", u.getString("name"));
        t.put("ISSUER_DEPT", dept(u));
        t.put("TALK_DESC", content);
        t.put("CREATE_DATE", now());
        t.put("IS_ANONYMITY", "1".equals(p.getString("is_anonymity")) ? "1" : "0");
        t.put("PIC_URL", pics);
        store.getJSONArray("topics").add(t);
        JSONObject r = Backend.reply("0", "发布成功");
        r.put("theme_id", t.getString("THEME_ID"));
        return r;
    }

    /** The stored topics, newest first, page by page, each with its counts, likes and first comments. */
    private JSONObject topicList(JSONObject p, JSONObject u) {
        JSONArray all = new JSONArray();
        JSONArray topics = store.getJSONArray("topics");
        for (int i = topics.size() - 1; i >= 0; i--) {
            all.add(topicRow(topics.getJSONObject(i), u));
        }
        JSONObject r = Backend.reply("0", "");
        r.put("showTalkList", page(all, p.getString("page"), p.getString("page_size")));
        return r;
    }

    private JSONObject myTopics(JSONObject p, JSONObject u) {
        JSONArray mine = new JSONArray();
        JSONArray topics = store.getJSONArray("topics");
        for (int i = topics.size() - 1; i >= 0; i--) {
            if (u.getString("mobile").equals(topics.getJSONObject(i).getString("STAFF_ID"))) {
                mine.add(topicRow(topics.getJSONObject(i), u));
            }
        }
        JSONObject r = Backend.reply("0", "");
        r.put("showMyTalkList", page(mine, p.getString("page"), p.getString("page_size")));
        return r;
    }

    private JSONObject topicRow(JSONObject t, JSONObject u) {
        String id = t.getString("THEME_ID");
        JSONObject row = new JSONObject(true);
        row.putAll(t);
        JSONArray comments = comments(id, TOPIC_COMMENT);
        row.put("COMMENT_COUNT", String.valueOf(comments.size()));
        row.put("PRAISE_COUNT", String.valueOf(praiseCount(id, TOPIC_LIKE)));
        row.put("TYPE", praised(id, TOPIC_LIKE, u) ? "1" : "0");
        JSONArray first = new JSONArray();
        for (int i = 0; i < comments.size() && i < 3; i++) {
            JSONObject c = comments.getJSONObject(i);
            JSONObject s = new JSONObject(true);
            s.put("N", String.valueOf(i + 1));
            s.put("COMMENT_NAME", "1".equals(c.getString("IS_ANONYMITY")) ? "匿名" : c.getString("COMMENTATOR_NAME"));
            s.put("COMMENT_DESC", c.getString("COMMENT_DESC"));
            first.add(s);
        }
        row.put("COMMENT", first);
        return row;
    }

    private JSONObject topic(JSONObject p, JSONObject u) {
        JSONObject t = find("topics", "THEME_ID", p.getString("theme_id"));
        if (t == null) {
            return Backend.reply("1", "话题不存在");
        }
        JSONObject r = Backend.reply("0", "");
        r.put("showTalkMoreMessage", topicRow(t, u));
        return r;
    }

    private JSONObject deleteTopic(JSONObject p, JSONObject u) {
        JSONObject t = find("topics", "THEME_ID", p.getString("trash_id"));
        if (t == null || !u.getString("mobile").equals(t.getString("STAFF_ID"))) {
            return Backend.reply("1", "只能删除自己的话题");
        }
        store.getJSONArray("topics").remove(t);
        return Backend.reply("0", "删除成功");
    }

    // ---------------------------------------------------------------- comments and likes

    private JSONObject addComment(JSONObject p, JSONObject u) {
        String content = p.getString("content");
        String target = p.getString("talk_id");
        String type = p.getString("type");
        if (content == null || content.isEmpty() || target == null || !targetExists(target, type)) {
            return Backend.reply("1", "评论失败");
        }
        JSONObject c = new JSONObject(true);
        c.put("COMMENT_ID", nextId());
        c.put("TALK_ID", target);
        c.put("TYPE", type);
        c.put("STAFF_ID", u.getString("mobile"));
        c.put("COMMENTATOR_NAME", u.getString("name"));
        c.put("DEPT", dept(u));
        c.put("COMMENT_DESC", content);
        c.put("CREATE_DATE", now());
        c.put("IS_ANONYMITY", "1".equals(p.getString("is_anonymity")) ? "1" : "0");
        c.put("TARGET_STAFF_ID", p.getString("target_staff_id"));
        store.getJSONArray("comments").add(c);
        return Backend.reply("0", "评论成功");
    }

    private boolean targetExists(String id, String type) {
        if (TOPIC_COMMENT.equals(type)) {
            return find("topics", "THEME_ID", id) != null;
        }
        if (ANSWER.equals(type)) {
            return find("questions", "QUESTION_ID", id) != null;
        }
        return ANSWER_COMMENT.equals(type) && find("comments", "COMMENT_ID", id) != null;
    }

    /** The comments of one kind on a target, newest first; trash_id names the target, start the page. */
    private JSONObject commentList(JSONObject p, JSONObject u) {
        JSONArray all = comments(p.getString("trash_id"), p.getString("type"));
        JSONArray rows = new JSONArray();
        for (Object o : page(all, p.getString("start"), p.getString("row"))) {
            JSONObject c = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            row.putAll(c);
            String id = c.getString("COMMENT_ID");
            row.put("PRAISE_COUNT", String.valueOf(praiseCount(id, "6")));
            row.put("IS_PRAISED", praised(id, "6", u) ? "1" : "0");
            row.put("IS_SELECTED", "0");
            row.put("COMMENT_COUNT", String.valueOf(comments(id, ANSWER_COMMENT).size()));
            row.put("ROLE_TYPE", roleType(c.getString("STAFF_ID")));
            rows.add(row);
        }
        JSONObject r = Backend.reply("0", "");
        r.put("all_count", String.valueOf(all.size()));
        r.put("comment_list", rows);
        return r;
    }

    /** Deletes one of the user's own comments with the comments made on it. */
    private JSONObject deleteComment(JSONObject p, JSONObject u) {
        JSONObject c = find("comments", "COMMENT_ID", p.getString("comment_id"));
        if (c == null || !u.getString("mobile").equals(c.getString("STAFF_ID"))) {
            return Backend.reply("1", "只能删除自己的评论");
        }
        JSONArray all = store.getJSONArray("comments");
        all.remove(c);
        all.removeAll(comments(c.getString("COMMENT_ID"), ANSWER_COMMENT));
        return Backend.reply("0", "删除成功");
    }

    /** status "1" likes the theme, "0" takes the like back. */
    private JSONObject praise(JSONObject p, JSONObject u) {
        String id = p.getString("theme_id");
        String type = p.getString("type");
        JSONArray praises = store.getJSONArray("praises");
        boolean on = praised(id, type, u);
        if ("1".equals(p.getString("status"))) {
            if (on) {
                return Backend.reply("1", "已点赞");
            }
            JSONObject like = new JSONObject(true);
            like.put("theme_id", id);
            like.put("type", type);
            like.put("staff_id", u.getString("staff_id"));
            praises.add(like);
        } else {
            if (!on) {
                return Backend.reply("1", "尚未点赞");
            }
            for (int i = praises.size() - 1; i >= 0; i--) {
                if (isLike(praises.getJSONObject(i), id, type, u)) {
                    praises.remove(i);
                }
            }
        }
        return Backend.reply("0", "成功");
    }

    private JSONObject commentCounts(JSONObject p, JSONObject u) {
        String id = p.getString("comment_id");
        JSONObject counts = new JSONObject(true);
        counts.put("COMCOUNT", String.valueOf(comments(id, ANSWER_COMMENT).size()));
        counts.put("PRAISECOUNT", String.valueOf(praiseCount(id, "6")));
        counts.put("ISPRAISE", praised(id, "6", u) ? "1" : "0");
        JSONObject r = Backend.reply("0", "");
        r.put("comcountPraisecount", counts);
        return r;
    }

    // ---------------------------------------------------------------- the square of questions

    /**
     * The stored questions, newest first: type "1" the selected ones (TYPE "2") only, any other
     * type all; ques_desc keeps those whose text holds it. start is the page, row its size.
     */
    private JSONObject questionList(JSONObject p, JSONObject u) {
        String word = p.getString("ques_desc") == null ? "" : p.getString("ques_desc").trim();
        boolean selected = "1".equals(p.getString("type"));
        JSONArray found = new JSONArray();
        JSONArray questions = store.getJSONArray("questions");
        for (int i = questions.size() - 1; i >= 0; i--) {
            JSONObject q = questions.getJSONObject(i);
            if ((!selected || "2".equals(q.getString("TYPE"))) && q.getString("QUES_DESC").contains(word)) {
                found.add(questionRow(q, u));
            }
        }
        JSONObject r = Backend.reply("0", "");
        r.put("que_list", page(found, p.getString("start"), p.getString("row")));
        return r;
    }

    private JSONObject questionRow(JSONObject q, JSONObject u) {
        JSONObject row = new JSONObject(true);
        row.putAll(q);
        JSONArray answers = comments(q.getString("QUESTION_ID"), ANSWER);
        row.put("ANSWER_COUNT", String.valueOf(answers.size()));
        row.put("ANSWER_MAN", answers.isEmpty() ? "" : answers.getJSONObject(0).getString("COMMENTATOR_NAME"));
        row.put("READ_RECODE", hasRead(q.getString("QUESTION_ID"), u) ? "1" : "0");
        return row;
    }

    /** One question; reading it counts a read. A paid one is shown once its reader has paid. */
    private JSONObject question(JSONObject p, JSONObject u) {
        JSONObject q = find("questions", "QUESTION_ID", p.getString("question_id"));
        if (q == null) {
            return Backend.reply("1", "问题不存在");
        }
        boolean paid = "2".equals(q.getString("TYPE")) && !"0".equals(q.getString("READ_COST"));
        if (paid && !hasRead(q.getString("QUESTION_ID"), u)) {
            return Backend.reply("1", "请先支付易问币");
        }
        q.put("READ_COUNT", String.valueOf(Integer.parseInt(q.getString("READ_COUNT")) + 1));
        JSONObject r = Backend.reply("0", "");
        JSONArray one = new JSONArray();
        one.add(questionRow(q, u));
        r.put("question", one);
        return r;
    }

    // ---------------------------------------------------------------- sign-in and 易问币

    private JSONObject account(JSONObject u) {
        JSONObject accounts = store.getJSONObject("accounts");
        JSONObject a = accounts.getJSONObject(u.getString("staff_id"));
        if (a == null) {
            a = new JSONObject(true);
            a.put("yibi_count", "0");
            a.put("signed", "");
            accounts.put(u.getString("staff_id"), a);
        }
        return a;
    }

    private JSONObject signIn(JSONObject p, JSONObject u) {
        JSONObject a = account(u);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (today.equals(a.getString("signed"))) {
            return Backend.reply("1", "今天已签到");
        }
        a.put("signed", today);
        a.put("yibi_count", String.valueOf(a.getIntValue("yibi_count") + store.getIntValue("signScore")));
        return Backend.reply("0", "签到成功");
    }

    private JSONObject myInfo(JSONObject p, JSONObject u) {
        JSONObject a = account(u);
        JSONObject r = Backend.reply("0", "");
        r.put("is_signed", new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(a.getString("signed")) ? "1" : "0");
        r.put("login_name", u.getString("name"));
        r.put("role_type", "0");
        r.put("yibi_count", a.getString("yibi_count"));
        r.put("signScore", store.getString("signScore"));
        return r;
    }

    private JSONObject balance(JSONObject p, JSONObject u) {
        JSONObject r = Backend.reply("0", "");
        r.put("yibi_count", account(u).getString("yibi_count"));
        return r;
    }

    /** Adds num (negative to pay) to the balance; type "8" pays for reading the question theme_id. */
    private JSONObject pay(JSONObject p, JSONObject u) {
        JSONObject a = account(u);
        int num;
        try {
            num = Integer.parseInt(p.getString("num"));
        } catch (NumberFormatException e) {
            return Backend.reply("1", "金额错误");
        }
        int left = a.getIntValue("yibi_count") + num;
        if (left < 0) {
            return Backend.reply("1", "易问币余额不足");
        }
        a.put("yibi_count", String.valueOf(left));
        if ("8".equals(p.getString("type"))) {
            JSONObject read = new JSONObject(true);
            read.put("question_id", p.getString("theme_id"));
            read.put("staff_id", u.getString("staff_id"));
            store.getJSONArray("reads").add(read);
        }
        return Backend.reply("0", "成功");
    }

    // ---------------------------------------------------------------- professions

    /** The professions one can settle in (data "professions") and the user's choice (CHOOSE_PRO_ID). */
    private JSONObject professions(JSONObject p, JSONObject u) {
        JSONObject r = Backend.reply("0", "");
        r.put("profess_list", store.getJSONArray("professions"));
        r.put("CHOOSE_PRO_ID", account(u).getString("profession") == null ? "" : account(u).getString("profession"));
        return r;
    }

    /** opr_type "2" settles the user in the profession profession_id. */
    private JSONObject settleProfession(JSONObject p, JSONObject u) {
        String id = p.getString("profession_id");
        JSONObject profession = id == null ? null : find("professions", "PROFESS_ID", id);
        if (!"2".equals(p.getString("opr_type")) || profession == null) {
            return Backend.reply("1", "所选专业不存在");
        }
        account(u).put("profession", id);
        return Backend.reply("0", "设置成功");
    }

    // ---------------------------------------------------------------- helpers

    private boolean hasRead(String questionId, JSONObject u) {
        for (Object o : store.getJSONArray("reads")) {
            JSONObject r = (JSONObject) o;
            if (questionId.equals(r.getString("question_id")) && u.getString("staff_id").equals(r.getString("staff_id"))) {
                return true;
            }
        }
        return false;
    }

    /** The comments of a kind on a target, newest first. */
    private JSONArray comments(String target, String type) {
        JSONArray out = new JSONArray();
        JSONArray all = store.getJSONArray("comments");
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject c = all.getJSONObject(i);
            if (c.getString("TALK_ID").equals(target) && c.getString("TYPE").equals(type)) {
                out.add(c);
            }
        }
        return out;
    }

    private boolean isLike(JSONObject like, String id, String type, JSONObject u) {
        return like.getString("theme_id").equals(id) && like.getString("type").equals(type)
                && like.getString("staff_id").equals(u.getString("staff_id"));
    }

    private boolean praised(String id, String type, JSONObject u) {
        for (Object o : store.getJSONArray("praises")) {
            if (isLike((JSONObject) o, id, type, u)) {
                return true;
            }
        }
        return false;
    }

    private int praiseCount(String id, String type) {
        int n = 0;
        for (Object o : store.getJSONArray("praises")) {
            JSONObject like = (JSONObject) o;
            if (like.getString("theme_id").equals(id) && like.getString("type").equals(type)) {
                n++;
            }
        }
        return n;
    }

    private JSONObject find(String list, String key, String value) {
        for (Object o : store.getJSONArray(list)) {
            if (((JSONObject) o).getString(key).equals(value)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** One id sequence for topics, questions and comments, so that a like names one thing. */
    private String nextId() {
        int id = store.getIntValue("seq") + 1;
        store.put("seq", id);
        return String.valueOf(id);
    }

    /** Page number (from 1) and page size; the whole list when they are missing. */
    private static JSONArray page(JSONArray all, String pageText, String sizeText) {
        int size;
        int page;
        try {
            size = Integer.parseInt(sizeText);
            page = Math.max(1, Integer.parseInt(pageText));
        } catch (Exception e) {
            return all;
        }
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** How a commentator (by mobile) is shown: "2" an expert (role 1 or 2), otherwise "1" an asker. */
    private String roleType(String mobile) {
        JSONObject c = b.findUser(mobile);
        JSONArray roles = c == null ? null : c.getJSONObject("roles").getJSONArray("roles");
        for (int i = 0; roles != null && i < roles.size(); i++) {
            String role = roles.getJSONObject(i).getString("role_id");
            if ("1".equals(role) || "2".equals(role)) {
                return "2";
            }
        }
        return "1";
    }

    private static String dept(JSONObject u) {
        JSONObject roles = u.getJSONObject("roles");
        return roles == null || roles.getString("department") == null ? "" : roles.getString("department");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
