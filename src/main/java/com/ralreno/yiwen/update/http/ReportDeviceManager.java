/*
 * Builds the device-report request body from four strings and turns the reply into a VersionInfo
 * stored in result. toString gives a JSON object with keys userid, dtype, version and type.
 * response reads the whole stream as UTF-8 JSON and sets result only when STATUS is "0".
 */
package com.ralreno.yiwen.update.http;

import com.ralreno.yiwen.update.VersionInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reports this device (user, device type, "appversion@android-release", report type) and reads
 * back the current release, with the same upper-case keys as the version check: STATUS "0" with
 * VERSION, URL, FORCE_VERSION, CONTENT, IS_ROLLBACK, DATE.
 */
public class ReportDeviceManager extends HttpParams {

    private final String userid;
    private final String dtype;
    private final String version;
    private final String type;

    public ReportDeviceManager(String userid, String dtype, String version, String type) {
        this.userid = userid;
        this.dtype = dtype;
        this.version = version;
        this.type = type;
    }

    @Override
    public String toString() {
        JSONObject o = new JSONObject();
        try {
            // A null field is left out of the body, since org.json's put with a null value removes
            // the key.
            o.put("userid", userid);
            o.put("dtype", dtype);
            o.put("version", version);
            o.put("type", type);
        } catch (Exception e) {
            // the keys are fixed strings
        }
        return o.toString();
    }

    @Override
    public void response(InputStream in) {
        // result is cleared first so a missing or failed reply never leaves an earlier VersionInfo
        // behind.
        result = null;
        if (in == null) {
            return;
        }
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            JSONObject job = new JSONObject(buf.toString("UTF-8"));
            // The check compares text: a numeric 0 also matches because optString converts it. A
            // missing STATUS gives "", and result stays null.
            if (!"0".equals(job.optString("STATUS"))) {
                return;
            }
            VersionInfo info = new VersionInfo();
            // optString gives "" for any missing key, so a partial reply still yields a
            // VersionInfo with empty fields.
            info.setDescription(job.optString("CONTENT"));
            info.setUpdateUrl(job.optString("URL"));
            info.setVersion(job.optString("VERSION"));
            info.setForceVerson(job.optString("FORCE_VERSION"));
            info.setAction(job.optString("IS_ROLLBACK"));
            info.setVersionDate(job.optString("DATE"));
            result = info;
        } catch (Exception e) {
            result = null;
        }
    }
}
