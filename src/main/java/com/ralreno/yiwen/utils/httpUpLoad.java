/*
 * Uploads one local file as a multipart/form-data POST and returns the response body as text. The
 * request URL is the two string arguments joined together. The file is sent as a single part named
 * file, placed between boundary lines. The response status is then checked, and the body is read
 * line by line.
 */
package com.ralreno.yiwen.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 上传文件类
 */

public class httpUpLoad {

    public String postWithFiles(String baseUrl_h,String path_h,String filePath) {
        HttpURLConnection conn = null;
        try {
            // A random UUID serves as the multipart boundary, and it must match both the
            // Content-Type header below and the delimiter lines written into the body.
            String BOUNDARY = UUID.randomUUID().toString();


            String RequestURL = baseUrl_h+path_h;

            URL url = new URL(RequestURL);
            conn = (HttpURLConnection) url.openConnection();
            // Chunked streaming sends the body in 64 KB chunks instead of buffering it whole to
            // compute a Content-Length.
            conn.setChunkedStreamingMode(1024 * 64);
            conn.setReadTimeout(5 * 1000); // 读取超时
            conn.setDoInput(true);// 允许输入
            conn.setDoOutput(true);// 允许输出
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Charset", "UTF-8");// 设置编码

            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // 文件作为表单中名为file的一项写出，前后是分隔线
            InputStream is = new FileInputStream(new File(filePath));
            try {
                dos.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + new File(filePath).getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                byte[] buffer = new byte[1024 * 4];

                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    dos.write(buffer, 0, len);
                }
                // The boundary with a trailing double dash marks the end of the multipart body.
                dos.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
                dos.flush();
            } finally {
                is.close();
                dos.close();
            }
            int res = conn.getResponseCode();

            // For any status other than 200 the body is not read and null is returned; if
            // getInputStream throws, the catch below also leads to null.
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb2 = null;
            try {
                // 200=成功，读取响应内容
                if (res == HttpURLConnection.HTTP_OK) {
                    sb2 = new StringBuilder();
                    String str;
                    while ((str = streamReader.readLine()) != null) {
                        sb2.append(str + "\n");
                    }


                }
            } finally {
                streamReader.close();
            }
            conn.disconnect();
            return sb2 == null ? null : sb2.toString();


        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }

}
