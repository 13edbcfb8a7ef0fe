-- Part of the stand-in for the app's own IM server (which can't be had): a Prosody module that
-- does what the app's XMPP client expects beyond standard XMPP.
--  * Each chat message a client sends to an existing user is acknowledged to the sender with the
--    same id: "server_feedback_msg@@@ralreno-oncon@@@v1.0" from the recipient's bare JID.
--  * A client's receipt "m1_feedback_msg..." (delivered, or "|||subtype=1": read) is turned into
--    "server_feedback_client_msg..." (same id, same subtype) to the original sender.
--  * A groupchat message to <group>@<muc host> is delivered without a room join to every member
--    of the group (the sender included: that is its delivery acknowledgement), from
--    <group>@<muc host>/<sender>_<resource> to <member>@<host>/<group>; offline members get it
--    from offline storage. A sender becomes a member. The server keeps each group message (the
--    group's history) with the members it went to, and records their read receipts ("|||subtype=1"
--    to the group); a user's read receipt to a peer records that the user read that conversation.
--  * HTTP on Prosody's loopback port, for the app's backend (form or query parameters):
--      POST /oncon/notice  to=<user> [from=900|901] body=<text>: a notice from a system account;
--        with resource=<r>, to the session user/r only, if online (404 if not).
--      POST /oncon/members group=<id> [add=u1,u2] [remove=u3] [by=<user>] [biztype=] [bizcode=]:
--        changes the members and tells the members, as account 900, with an
--        "m1_chatroom_msg" notice (opt=invite / opt=kick).
--      GET  /oncon/members?group=<id>: the members, one a line.
--      POST /oncon/im/<path>: the IM SDK's JSON calls (chat-room servlet, contacts and message
--        APIs), which the gateway (stubs/com/ralreno/backend/ImEndpoints.java) hands on; see
--        the section "The IM server's JSON API" below.

local st = require "util.stanza";
local jid = require "util.jid";
local id = require "util.id";
local http = require "util.http";
local usermanager = require "core.usermanager";
local json = require "util.json";
local array = require "util.array";
local time_now = require "util.time".now;

local host = module.host;
local muc_host = module:get_option_string("oncon_muc_host", "conference." .. host);
local TAG = "@@@ralreno-oncon@@@v1.0";
local groups = module:open_store("oncon_groups");

local function members_of(gid)
	local rec = groups:get(gid);
	return rec and rec.members or {};
end

local function set_members(gid, members)
	local rec = groups:get(gid) or {};
	rec.members = members;
	groups:set(gid, rec);
end

local function chat(from, to, body, msg_id)
	return st.message({ from = from, to = to, type = "chat", id = msg_id or id.short() }):tag("body"):text(body):up();
end

-- Sends a group message copy to every session of member, or to offline storage.
local function deliver_to_member(member, gid, stanza)
	local copy = st.clone(stanza);
	copy.attr.to = member .. "@" .. host .. "/" .. gid;
	local user = prosody.bare_sessions[member .. "@" .. host];
	if user and next(user.sessions) then
		for _, session in pairs(user.sessions) do
			session.send(copy);
		end
	else
		module:fire_event("message/offline/handle", { origin = prosody.hosts[host], stanza = copy });
	end
end

-- State behind the IM HTTP API (below) ----------------------------------------------------------

local group_msgs = module:open_store("oncon_group_msgs");
local views = module:open_store("oncon_views");
local confs = module:open_store("oncon_confs");

local function now_ms()
	return math.floor(time_now() * 1000);
end

-- A group message as sent: the history of the group and the members it went to (for read states).
local function store_group_message(gid, sender, members, stanza)
	local to = {};
	for member in pairs(members) do
		if member ~= sender then to[#to + 1] = member; end
	end
	local list = group_msgs:get(gid) or {};
	list[#list + 1] = { id = stanza.attr.id or id.short(), sender = sender, time = now_ms(),
		body = stanza:get_child_text("body"), to = to, read = {} };
	group_msgs:set(gid, list);
end

-- A member's read receipt for a group message.
local function record_group_read(gid, user, msg_id)
	local list = group_msgs:get(gid);
	for _, m in ipairs(list or {}) do
		if m.id == msg_id and m.sender ~= user then
			m.read[user] = true;
			group_msgs:set(gid, list);
			return;
		end
	end
end

-- user has read the conversation with peer (the read receipt it sent): its other devices ask
-- for this with get_msg_status.
local function record_view(user, peer)
	local rec = views:get(user) or {};
	rec[peer] = now_ms();
	views:set(user, rec);
end

-- Intercoms (m1_extend_msg type 6: confno, count, meblist a#b) and video conferences (type 22:
-- confno, mode, count, ml "m|a,id|1,s|1,f|0#...") as their start (opt 0) and update (opt 1)
-- notices pass the server (from a client or POST /notice); a count of 0 ends one.
local function record_conference(body)
	local f = {};
	for item in (body .. "|||"):gmatch("(.-)|||") do
		local k, v = item:match("^([^=]+)=(.*)$");
		if k then f[k] = v; end
	end
	local kind = f.type == "6" and "intercom" or f.type == "22" and "video" or nil;
	if not kind or not f.confno or (f.opt ~= "0" and f.opt ~= "1") then return; end
	local key = kind .. ":" .. f.confno;
	if f.opt == "1" and f.count == "0" then
		confs:set(key, nil);
		return;
	end
	local rec = { kind = kind, confno = f.confno, mode = tonumber(f.mode) or 0, members = {} };
	if kind == "intercom" then
		for m in (f.meblist or ""):gmatch("[^#]+") do rec.members[#rec.members + 1] = { mobile = m }; end
	else
		for item in (f.ml or ""):gmatch("[^#]+") do
			local m = { s = 1, f = 0 };
			for k, v in item:gmatch("(%a+)|([^,]*)") do m[k] = v; end
			rec.members[#rec.members + 1] = { mobile = m.m, memberid = m.id or "", speak = tonumber(m.s) or 1, floor = tonumber(m.f) or 0 };
		end
	end
	rec.count = tonumber(f.count) or #rec.members;
	confs:set(key, rec);
end

local function handle_group(origin, stanza, gid)
	local members = members_of(gid);
	if not members[origin.username] then
		members[origin.username] = true;
		set_members(gid, members);
	end
	local copy = st.clone(stanza);
	copy.attr.from = gid .. "@" .. muc_host .. "/" .. origin.username .. "_" .. (origin.resource or "x");
	store_group_message(gid, origin.username, members, stanza);
	for member in pairs(members) do
		deliver_to_member(member, gid, copy);
	end
	return true;
end

local function on_message(event)
	local origin, stanza = event.origin, event.stanza;
	if origin.type ~= "c2s" or not origin.username then return; end
	local body = stanza:get_child_text("body");
	local to = stanza.attr.to;
	if not body or not to then return; end
	local node, to_host = jid.split(to);
	local sender = origin.username .. "@" .. host;

	if body:sub(1, #"m1_feedback_msg") == "m1_feedback_msg" then
		if body:find("|||subtype=1", 1, true) and node then
			if to_host == muc_host then
				record_group_read(node, origin.username, stanza.attr.id);
			elseif to_host == host then
				record_view(origin.username, node);
			end
		end
		if stanza.attr.type ~= "groupchat" and to_host == host then
			local reply = "server_feedback_client_msg" .. TAG;
			if body:find("|||subtype=1", 1, true) then reply = reply .. "|||subtype=1"; end
			module:send(chat(sender, jid.bare(to), reply, stanza.attr.id));
		end
		return true;
	end
	if body:sub(1, #"m1_extend_msg") == "m1_extend_msg" then
		record_conference(body);
	end
	if to_host == muc_host and node and stanza.attr.type == "groupchat" then
		return handle_group(origin, stanza, node);
	end
	if to_host == host and node and stanza.attr.type ~= "groupchat" and usermanager.user_exists(node, host) then
		origin.send(chat(jid.bare(to), origin.full_jid, "server_feedback_msg" .. TAG, stanza.attr.id));
	end
end

module:hook("pre-message/bare", on_message, 10);
module:hook("pre-message/full", on_message, 10);

-- HTTP API for the backend --------------------------------------------------------------------

local function decode(s)
	local t = s and s:find("=", 1, true) and http.formdecode(s);
	return type(t) == "table" and t or {};
end

local function params(request)
	local p = decode(request.url.query);
	for k, v in pairs(decode(request.body)) do
		if type(k) == "string" then p[k] = v; end
	end
	return p;
end

local function list(s)
	local t = {};
	for item in (s or ""):gmatch("[^,]+") do t[#t + 1] = item; end
	return t;
end

local function notice(from_node, to_user, body)
	module:send(chat(from_node .. "@" .. host, to_user .. "@" .. host, body));
end

local function chatroom_notice(gid, opt, by, changed, p)
	return "m1_chatroom_msg" .. TAG .. "|||roomJID=" .. gid .. "@" .. muc_host
		.. "|||userJID=" .. (by or "900") .. "|||memberJID=" .. table.concat(changed, "&&")
		.. "|||opt=" .. opt .. "|||biztype=" .. (p.biztype or "") .. "|||bizcode=" .. (p.bizcode or "")
		.. "|||timestamp=" .. os.time();
end

local function post_notice(event)
	local p = params(event.request);
	if not p.to or not p.body then return 400; end
	local from = p.from == "901" and "901" or "900";
	if p.body:sub(1, #"m1_extend_msg") == "m1_extend_msg" then record_conference(p.body); end
	if p.resource then
		-- to that one session only, while it is online (a log-in elsewhere puts it out)
		local full = p.to .. "@" .. host .. "/" .. p.resource;
		local session = prosody.full_sessions[full];
		if not session then return 404; end
		session.send(chat(from .. "@" .. host, full, p.body));
		return 200;
	end
	notice(from, p.to, p.body);
	return 200;
end

-- Adds and removes members of a group and tells the members, as account 900, with an
-- "m1_chatroom_msg" notice (opt=invite / opt=kick; the removed ones are told too).
local function change_members(gid, add, remove, by, p)
	local members = members_of(gid);
	local added, removed = {}, {};
	for _, u in ipairs(add) do
		if not members[u] then members[u] = true; added[#added + 1] = u; end
	end
	for _, u in ipairs(remove) do
		if members[u] then members[u] = nil; removed[#removed + 1] = u; end
	end
	set_members(gid, members);
	if #added > 0 then
		local body = chatroom_notice(gid, "invite", by, added, p);
		for u in pairs(members) do notice("900", u, body); end
	end
	if #removed > 0 then
		local body = chatroom_notice(gid, "kick", by, removed, p);
		for _, u in ipairs(removed) do notice("900", u, body); end
		for u in pairs(members) do notice("900", u, body); end
	end
	return added, removed;
end

local function post_members(event)
	local p = params(event.request);
	local gid = p.group;
	if not gid or gid == "" then return 400; end
	change_members(gid, list(p.add), list(p.remove), p.by, p);
	return 200;
end

local function get_members(event)
	local p = params(event.request);
	local out = {};
	for u in pairs(members_of(p.group or "")) do out[#out + 1] = u; end
	table.sort(out);
	return table.concat(out, "\n");
end

-- The IM server's JSON API (the IM SDK's chat-room servlet, contacts and message APIs, handed on
-- by the app's gateway, the backend replacement): POST /oncon/im/<the SDK's path>, a JSON request
-- whose "type" names the call; the reply carries the request's id and type.

local function node_of(j)
	return j and (jid.split(j) or j) or nil;
end

local function room_of(j)
	return node_of(j) or "";
end

local function role_of(rec, u)
	return rec.members and rec.members[u] and ((rec.roles or {})[u] or "member") or nil;
end

local im = {};

-- m1_chatroom_member_add: roomJID, userJID (who adds), memberlist [{memberJID, role}]. The first
-- to add to an empty room becomes its owner; others must be members ("2": no permission).
function im.m1_chatroom_member_add(r)
	local gid, by = room_of(r.roomJID), node_of(r.userJID);
	if gid == "" or not by then return "1"; end
	local rec = groups:get(gid) or {};
	if not next(rec.members or {}) then
		rec.members, rec.roles = { [by] = true }, { [by] = "owner" };
	elseif not role_of(rec, by) then
		return "2";
	end
	local add = {};
	for _, m in ipairs(r.memberlist or {}) do
		local u = node_of(m.memberJID);
		if u then
			add[#add + 1] = u;
			if m.role and m.role ~= "member" then
				rec.roles = rec.roles or {};
				rec.roles[u] = m.role;
			end
		end
	end
	groups:set(gid, rec);
	change_members(gid, add, {}, by, r);
	return "0";
end

-- m1_chatroom_leave: userJID takes memberJID out of roomJID: a member itself, or the owner.
function im.m1_chatroom_leave(r)
	local gid, by, who = room_of(r.roomJID), node_of(r.userJID), node_of(r.memberJID);
	local rec = groups:get(gid) or {};
	if not role_of(rec, who) then return "1"; end
	if by ~= who and role_of(rec, by) ~= "owner" then return "2"; end
	change_members(gid, {}, { who }, by, r);
	rec = groups:get(gid);
	if rec.roles then rec.roles[who] = nil; groups:set(gid, rec); end
	return "0";
end

function im.m1_chatroom_members_query(r, out)
	local rec = groups:get(room_of(r.roomJID));
	if not rec or not next(rec.members or {}) then return "1"; end
	local names = {};
	for u in pairs(rec.members) do names[#names + 1] = u; end
	table.sort(names);
	out.memberlist = array();
	for _, u in ipairs(names) do
		out.memberlist:push({ userJID = u .. "@" .. host, role = role_of(rec, u) });
	end
	return "0";
end

-- m1_chatroom_role_set: roomJID, owner (who sets), user, role.
function im.m1_chatroom_role_set(r)
	local gid = room_of(r.roomJID);
	local rec = groups:get(gid) or {};
	local user = node_of(r.user);
	if role_of(rec, node_of(r.owner)) ~= "owner" then return "2"; end
	if not role_of(rec, user) then return "1"; end
	rec.roles = rec.roles or {};
	rec.roles[user] = r.role;
	groups:set(gid, rec);
	return "0";
end

function im.check_chatroom_role(r, out)
	local role = role_of(groups:get(room_of(r.roomId)) or {}, node_of(r.username));
	if not role then return "1"; end
	out.role = role;
	return "0";
end

-- m1_chatroom_dissolution: the room roomname ends; its members are told that they are out.
function im.m1_chatroom_dissolution(r)
	local gid = room_of(r.roomname);
	local rec = groups:get(gid);
	if not rec then return "1"; end
	local all = {};
	for u in pairs(rec.members or {}) do all[#all + 1] = u; end
	change_members(gid, {}, all, node_of(r.owner), r);
	groups:set(gid, nil);
	group_msgs:set(gid, nil);
	return "0";
end

-- m1_group_add: a new group of creator; its id is group_prefix followed by a fresh id.
function im.m1_group_add(r, out)
	local creator = node_of(r.creator);
	if not creator then return "1"; end
	local gid = (r.group_prefix or "") .. id.short():lower();
	groups:set(gid, { members = { [creator] = true }, roles = { [creator] = "owner" }, subject = r.subject,
		size = tonumber(r.size) or 0, category = r.category, place = r.place, introduct = r.introduct });
	out.groupId = gid;
	return "0";
end

-- m1_group_search: groups whose id or subject holds search, from start, num of them.
function im.m1_group_search(r, out)
	local found = {};
	for gid in groups:users() do
		local rec = groups:get(gid);
		if rec and rec.subject and ((rec.subject):find(r.search or "", 1, true) or gid:find(r.search or "", 1, true)) then
			found[#found + 1] = gid;
		end
	end
	table.sort(found);
	out.list = array();
	local start = tonumber(r.start) or 0;
	for i = start + 1, math.min(#found, start + (tonumber(r.num) or #found)) do
		local rec, owner, count = groups:get(found[i]), "", 0;
		for u in pairs(rec.members or {}) do
			count = count + 1;
			if role_of(rec, u) == "owner" then owner = u; end
		end
		out.list:push({ groupId = found[i], owner = owner, count = tostring(count), subject = rec.subject, size = rec.size,
			category = rec.category or "", place = rec.place or "", introduct = rec.introduct or "", groupImage = "" });
	end
	return 0;
end

-- m1_group_join: joiner asks to join groupId (kept for the owner's audit).
function im.m1_group_join(r)
	local gid, joiner = room_of(r.groupId), node_of(r.joiner);
	local rec = groups:get(gid);
	if not rec or not joiner then return 1; end
	if (rec.blacklist or {})[joiner] then return 2; end
	rec.requests = rec.requests or {};
	rec.requests[joiner] = r.joinReason or "";
	groups:set(gid, rec);
	local body = "m1_extend_msg" .. TAG .. "|||type=9|||subtype=1|||groupId=" .. gid .. "|||groupName=" .. (rec.subject or gid)
		.. "|||joiner=" .. joiner .. "|||joinerName=" .. joiner .. "|||joinReason=" .. (r.joinReason or "");
	for u in pairs(rec.members or {}) do
		if role_of(rec, u) == "owner" then notice("901", u, body); end
	end
	return 0;
end

-- m1_group_audit: an owner (auditor) accepts (operateType 1) or rejects (2) a request.
function im.m1_group_audit(r)
	local gid, joiner = room_of(r.groupId), node_of(r.joiner);
	local rec = groups:get(gid);
	if not rec or not (rec.requests or {})[joiner] then return 1; end
	if role_of(rec, node_of(r.auditor)) ~= "owner" then return 2; end
	rec.requests[joiner] = nil;
	if tostring(r.operateType) ~= "1" and r.blacklist == "1" then
		rec.blacklist = rec.blacklist or {};
		rec.blacklist[joiner] = true;
	end
	groups:set(gid, rec);
	notice("901", joiner, "m1_extend_msg" .. TAG .. "|||type=9|||subtype=" .. (tostring(r.operateType) == "1" and "2" or "3")
		.. "|||groupId=" .. gid .. "|||groupName=" .. (rec.subject or gid) .. "|||adminName=" .. node_of(r.auditor));
	if tostring(r.operateType) == "1" then
		local members = members_of(gid);
		members[joiner] = true;
		set_members(gid, members);
		local body = chatroom_notice(gid, "agree", node_of(r.auditor), { joiner }, r);
		for u in pairs(members) do notice("900", u, body); end
	end
	return 0;
end

-- m1_contact_p2p_send: body from from_user to each of to_user (a,b,...), with the request's id.
function im.m1_contact_p2p_send(r)
	local from = node_of(r.from_user);
	if not from or not usermanager.user_exists(from, host) then return 1; end
	local to = list(r.to_user);
	for _, u in ipairs(to) do
		if not usermanager.user_exists(node_of(u), host) then return 1; end
	end
	for _, u in ipairs(to) do
		module:send(chat(from .. "@" .. host, node_of(u) .. "@" .. host, r.body or "", r.id));
	end
	return #to > 0 and 0 or 1;
end

local function conferences(kind, mobile)
	local found = array();
	for key in confs:users() do
		local rec = confs:get(key);
		for _, m in ipairs(rec and rec.kind == kind and rec.members or {}) do
			if m.mobile == mobile then found:push(rec); break; end
		end
	end
	return found;
end

-- m1_talk_query: the intercoms that mobile is in.
function im.m1_talk_query(r, out)
	out.conflist = array();
	for _, rec in ipairs(conferences("intercom", node_of(r.mobile))) do
		local mem = array();
		for _, m in ipairs(rec.members) do mem:push(m.mobile); end
		out.conflist:push({ confno = rec.confno, memlist = mem });
	end
	return "0";
end

-- m1_video_conf_query: the video conferences that mobile is in.
function im.m1_video_conf_query(r, out)
	out.conflist = array();
	for _, rec in ipairs(conferences("video", node_of(r.mobile))) do
		out.conflist:push({ confno = rec.confno, mode = rec.mode, count = rec.count, memlist = array(rec.members) });
	end
	return "0";
end

-- get_msg_status: the conversations that username read (on any device) since lastQueryTime.
function im.get_msg_status(r, out)
	local since = tonumber(r.lastQueryTime) or 0;
	out.queryTime = tostring(now_ms());
	out.data = array();
	for peer, at in pairs(views:get(node_of(r.username) or "") or {}) do
		if at > since then
			out.data:push("m1_extend_msg" .. TAG .. "|||type=23|||relation_id=" .. node_of(r.username) .. "#" .. peer
				.. "|||optime=" .. at);
		end
	end
	return "0";
end

-- query_groupmsg_state: who of the members it went to has read the group message msgId.
function im.query_groupmsg_state(r, out)
	for _, m in ipairs(group_msgs:get(room_of(r.roomId)) or {}) do
		if m.id == r.msgId then
			out.readlist, out.noreadlist = array(), array();
			for _, u in ipairs(m.to) do
				(m.read[u] and out.readlist or out.noreadlist):push(u);
			end
			return "0";
		end
	end
	return "1";
end

-- download_group_msg: the messages sent to groupId from startTime to endTime (yyyyMMddHHmmss).
function im.download_group_msg(r, out)
	out.msgs = array();
	local gid = room_of(r.groupId);
	for _, m in ipairs(group_msgs:get(gid) or {}) do
		local at = os.date("%Y%m%d%H%M%S", math.floor(m.time / 1000));
		if at >= (r.startTime or "") and at <= (r.endTime or "99999999999999") then
			out.msgs:push({ msgId = m.id, sender = m.sender, groupId = gid, sendTime = tostring(m.time), body = m.body });
		end
	end
	return "0";
end

local function post_im(event)
	local ok, r = pcall(json.decode, event.request.body or "");
	if not ok or type(r) ~= "table" then return 400; end
	local out = { id = r.id, type = r.type };
	local call = im[r.type or ""];
	if not call then
		out.status, out.desc = "1", "unknown type";
	else
		out.status = call(r, out);
	end
	event.response.headers.content_type = "application/json; charset=utf-8";
	return json.encode(out);
end

module:depends("http");
module:provides("http", {
	default_path = "/oncon";
	route = {
		["POST /notice"] = post_notice;
		["POST /members"] = post_members;
		["GET /members"] = get_members;
		["POST /im/*"] = post_im;
	};
});
