/*
 * Sets the backend's version record and calls the version query directly. It checks that status
 * "0" comes back with a VersionInfo holding the record's version and forced version. It also
 * checks that the download URL keeps its path but gets the configured backend host, and that the
 * recorded request carried "android" as dtype.
 */
package com.ralreno.yiwen.update;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.net.LocalBackend;
import com.ralreno.yiwen.net.NetInterfaceStatusDataStruct;
import com.ralreno.yiwen.net.NetInterface_YiWen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The version check reads the release that the server holds. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Test
    public void releaseOfTheServerComesBackWithItsDownloadOnTheConfiguredHost() {
        JSONObject version = LocalBackend.get().data().getJSONObject("version");
        version.put("VERSION", "2.1");
        version.put("FORCE_VERSION", "2.0");
        version.put("URL", "http://update.service.example/apk/yiwen.apk");

        // The arguments are passed as they stand. Of them, only the third, the device type, is
        // checked on the recorded request.
        NetInterfaceStatusDataStruct result = new NetInterface_YiWen(MyApplication.getInstance())
                .qryAppVersion("yiwen", "1", "android", "1.0@15", "js");

        assertEquals("0", result.getStatus());
        VersionInfo info = (VersionInfo) result.getObj();
        assertEquals("2.1", info.getVersion());
        assertEquals("2.0", info.getForceVerson());
        // The record's own host is replaced while the path "/apk/yiwen.apk" is kept, so downloads
        // go to the host the app is configured for.
        assertEquals("http://127.0.0.1/apk/yiwen.apk", info.getUpdateUrl());
        // Reads back the last body the backend received on the version-update path, proving the
        // device type reached the server.
        assertEquals("android", LocalBackend.get().lastRequest("outsysservice/checkTheVersionUpdate").getString("dtype"));
    }
}
