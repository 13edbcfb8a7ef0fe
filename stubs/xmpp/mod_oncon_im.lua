-- Part of the stand-in for the app's own IM server (which can't be had): a Prosody module that
-- does what the app's XMPP client expects beyond standard XMPP.
--  * Each chat message a client sends to an existing user is acknowledged to the sender with the
--    same id: "server_feedback_msg@@@ralreno-oncon@@@v1.0" from the recipient's bare JID.
--  * A client's receipt "m1_feedback_msg..." (delivered, or "|||subtype=1": read) is turned into
--    "server_feedback_client_msg..." (same id, same subtype) to the original sender.
--  * A groupchat message to <group>@<muc host> is delivered without a room join to every member
--    of the group (the sender included: that is its delivery acknowledgement), from
--    <group>@<muc host>/<sender>_<resource> to <member>@<host>/<group>; offline members get it
--    from offline storage. A sender becomes a member; group receipts are dropped.
--  * HTTP on Prosody's loopback port, for the app's backend (form or query parameters):
--      POST /oncon/notice  to=<user> [from=900|901] body=<text>: a notice from a system account;
--        with resource=<r>, to the session user/r only, if online (404 if not).
--      POST /oncon/members group=<id> [add=u1,u2] [remove=u3] [by=<user>] [biztype=] [bizcode=]:
--        changes the members and tells the members, as account 900, with an
--        "m1_chatroom_msg" notice (opt=invite / opt=kick).
--      GET  /oncon/members?group=<id>: the members, one a line.

local st = require "util.stanza";
local jid = require "util.jid";
local id = require "util.id";
local http = require "util.http";
local usermanager = require "core.usermanager";

local host = module.host;
local muc_host = module:get_option_string("oncon_muc_host", "conference." .. host);
local TAG = "@@@ralreno-oncon@@@v1.0";
local groups = module:open_store("oncon_groups");

local function members_of(gid)
	local rec = groups:get(gid);
	return rec and rec.members or {};
end

local function set_members(gid, members)
	groups:set(gid, { members = members });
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

local function handle_group(origin, stanza, gid)
	local members = members_of(gid);
	if not members[origin.username] then
		members[origin.username] = true;
		set_members(gid, members);
	end
	local copy = st.clone(stanza);
	copy.attr.from = gid .. "@" .. muc_host .. "/" .. origin.username .. "_" .. (origin.resource or "x");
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
		if stanza.attr.type ~= "groupchat" and to_host == host then
			local reply = "server_feedback_client_msg" .. TAG;
			if body:find("|||subtype=1", 1, true) then reply = reply .. "|||subtype=1"; end
			module:send(chat(sender, jid.bare(to), reply, stanza.attr.id));
		end
		return true;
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
	local body = "m1_chatroom_msg" .. TAG .. "|||roomJID=" .. gid .. "@" .. muc_host
		.. "|||userJID=" .. (by or "900") .. "|||memberJID=" .. table.concat(changed, "&&")
		.. "|||opt=" .. opt .. "|||biztype=" .. (p.biztype or "") .. "|||bizcode=" .. (p.bizcode or "")
		.. "|||timestamp=" .. os.time();
	return body;
end

local function post_notice(event)
	local p = params(event.request);
	if not p.to or not p.body then return 400; end
	local from = p.from == "901" and "901" or "900";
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

local function post_members(event)
	local p = params(event.request);
	local gid = p.group;
	if not gid or gid == "" then return 400; end
	local members = members_of(gid);
	local added, removed = {}, {};
	for _, u in ipairs(list(p.add)) do
		if not members[u] then members[u] = true; added[#added + 1] = u; end
	end
	for _, u in ipairs(list(p.remove)) do
		if members[u] then members[u] = nil; removed[#removed + 1] = u; end
	end
	set_members(gid, members);
	if #added > 0 then
		local body = chatroom_notice(gid, "invite", p.by, added, p);
		for u in pairs(members) do notice("900", u, body); end
	end
	if #removed > 0 then
		local body = chatroom_notice(gid, "kick", p.by, removed, p);
		for _, u in ipairs(removed) do notice("900", u, body); end
		for u in pairs(members) do notice("900", u, body); end
	end
	return 200;
end

local function get_members(event)
	local p = params(event.request);
	local out = {};
	for u in pairs(members_of(p.group or "")) do out[#out + 1] = u; end
	table.sort(out);
	return table.concat(out, "\n");
end

module:depends("http");
module:provides("http", {
	default_path = "/oncon";
	route = {
		["POST /notice"] = post_notice;
		["POST /members"] = post_members;
		["GET /members"] = get_members;
	};
});
