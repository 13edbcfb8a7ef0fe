/*
 * Runs the system ping command against one host with a fixed packet count. Every output line goes
 * to the log and, when a buffer is given, to that buffer as well; the method returns true only
 * when the process exits with status zero.
 */
package com.ralreno.yiwen.widget;

import com.ralreno.yiwen.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingUtil {

	public static boolean ping(String ipAddress, int pingTimes,
			StringBuffer log) {
		String cmd = "ping -c " + pingTimes + " " + ipAddress; // -c为包个数
		Process process = null;
		BufferedReader reader = null;
		boolean flag = false;
		try {
			process = Runtime.getRuntime().exec(cmd);
			if (process == null) {
				LogUtils.e("ping fail:process is null.");
				append(log, "ping fail:process is null.");
				return false;
			}
			String line = null;
			reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));

			// The output is read to the end before waitFor is called, so the exit status is taken
			// only after ping has stopped writing.
			while ((line = reader.readLine()) != null) {
				LogUtils.i(line);
				append(log, line);
			}
			int status = process.waitFor();
			if (status == 0) {
				LogUtils.i("exec cmd success:" + cmd);
				append(log, "exec cmd success:" + cmd);
				flag = true;
			} else {
				LogUtils.e("exec cmd fail.");
				append(log, "exec cmd fail.");
				flag = false;
			}
			LogUtils.i("exec finished.");
			append(log, "exec finished.");
		} catch (IOException e) {
			LogUtils.e(e.toString());
			flag = false;
		} catch (InterruptedException e) {
			LogUtils.e(e.toString());
			flag = false;
		} finally {
			LogUtils.i("ping exit.");
			if (process != null) {
				process.destroy();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ex) {
					LogUtils.e(ex.toString());
				}
			}
		}
		return flag;
	}

	/**
	 * A null buffer is allowed, and lines are then only logged.
	 */
	private static void append(StringBuffer log, String line) {
		if (log != null) {
			log.append(line + "\n");
		}
	}
}
