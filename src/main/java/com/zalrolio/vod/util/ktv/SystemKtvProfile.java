/*
 * Keeps the FTP server IP, user and password in static fields that intConfig fills from key=value
 * lines of a system config file, and getFTPInfo returns them together. The fields stay empty
 * strings until intConfig assigns them.
 */
package com.zalrolio.vod.util.ktv;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemKtvProfile {

	private final static String SYSTEM_PROFILE_PATH = "/system/etc/ktv_config.cfg";

	public static String mServerIp = "";
	public static String mServerUser = "";
	public static String mServerPwd = "";

	public static void init() {
	}

	private static void intConfig() {
		BufferedReader br = null;
		String line = "";
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(
					SYSTEM_PROFILE_PATH), "UTF-8"));
			while ((line = br.readLine()) != null) {
				if (!line.startsWith("#")) {
					if (line.startsWith("server_ip=")) {
						mServerIp = line.substring(line.indexOf("=") + 1,
								line.length());
					} else if (line.startsWith("server_user=")) {
						mServerUser = line.substring(line.indexOf("=") + 1,
								line.length());
					} else if (line.startsWith("server_pwd=")) {
						mServerPwd = line.substring(line.indexOf("=") + 1,
								line.length());
					}
				}
			}
		} catch (Exception e) {
			// A missing file or a read error is only printed; any values read before the failure
			// are kept.
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String[] getFTPInfo() {
		// Builds a new array on each call, in the order IP, user, password.
		return new String[] { mServerIp, mServerUser, mServerPwd };
	}
}
