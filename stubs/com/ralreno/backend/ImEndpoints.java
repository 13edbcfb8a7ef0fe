/*
 * Backend replacement, part "IM": the gateway's hand-on of the IM calls. The IM SDK
 * (imsdk.network.NetInterface) and the chat screens (yiwen.net.NetInterface) post their chat-room,
 * contacts and message requests to the gateway's address, which is this replacement's; the state
 * they ask about (rooms, members, messages and their read states) lives in the IM server, so the
 * request goes on to it as it came: prosody's HTTP (stubs/xmpp/mod_oncon_im.lua, POST
 * /oncon/im/...) at the settings yiwen.im.host (127.0.0.1) and yiwen.im.http.port (5280). The
 * chat screens' own ask for a group's history (staffservice/qryPutCharRoom) goes on as download_group_msg.
 */
package com.ralreno.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class ImEndpoints {

    private static final String[] PATHS = {
        "controlchatroom/chatroomservlet", "contacts/apis", "apis/get_msg_status/v1.0",
        "apis/query_groupmsg_state/v1.0", "apis/check_chatroom_role/v1.0", "apis/download_group_msg/v1.0",
    };

    private ImEndpoints() {
    }

    public static void install(Backend b) {
        for (String path : PATHS) {
            b.route(path, p -> forward(path, p));
        }
        // the chat screens' group history: the IM server's download_group_msg for a signed-in user
        b.route("staffservice/qryPutCharRoom", p -> b.user(p) == null ? Backend.reply("0014", "登录已失效")
                : forward(PATHS[5], p.fluentPut("type", "download_group_msg")));
    }

    private static JSONObject forward(String path, JSONObject request) throws IOException {
        URL url = new URL("http://" + System.getProperty("yiwen.im.host", "127.0.0.1") + ":"
                + Integer.getInteger("yiwen.im.http.port", 5280) + "/oncon/im/" + path);
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(request.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        if (http.getResponseCode() != 200) {
            return Backend.reply("1", "IM server: HTTP " + http.getResponseCode());
        }
        try (InputStream in = http.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
