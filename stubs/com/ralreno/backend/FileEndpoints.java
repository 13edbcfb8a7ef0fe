/*
 * Backend replacement, part "file service": stands in for the file server behind Api.UPLOAD_URL
 * and Api.DOWNLOAD_URL. An upload is the file's bytes as the POST body with its name in
 * fileNameOrId; it is kept in memory and the reply is the plain-text URL it downloads from.
 */
package com.ralreno.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class FileEndpoints {

    private static final String DOWNLOAD = "/dfs/download/M00/";

    private final Backend b;
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final AtomicInteger seq = new AtomicInteger();

    private FileEndpoints(Backend b) {
        this.b = b;
    }

    public static void install(Backend b) {
        FileEndpoints f = new FileEndpoints(b);
        b.context("/throwbill/CXF/rest/orderService/uploadCrawlerNew", f::upload);
        b.context(DOWNLOAD, f::download);
        // the signed address the app makes of a download URL (FileDownLoadUtils.getDownLoadUrl)
        b.context("/group1/M00/", f::download);
    }

    private void upload(HttpExchange ex) throws IOException {
        String name = "file";
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("fileNameOrId=")) {
                name = URLDecoder.decode(pair.substring(13), "UTF-8").replaceAll("[^A-Za-z0-9._-]", "_");
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1;) {
                body.write(buf, 0, n);
            }
        }
        if (body.size() == 0) {
            send(ex, 400, "empty file".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        String id = seq.incrementAndGet() + "_" + name;
        files.put(id, body.toByteArray());
        send(ex, 200, (b.url() + DOWNLOAD.substring(1) + id).getBytes(StandardCharsets.UTF_8), "text/plain");
    }

    private void download(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] file = files.get(path.substring(path.indexOf("/M00/") + 5));
        if (file == null) {
            send(ex, 404, new byte[0], "text/plain");
        } else {
            send(ex, 200, file, "application/octet-stream");
        }
    }

    private static void send(HttpExchange ex, int code, byte[] out, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
