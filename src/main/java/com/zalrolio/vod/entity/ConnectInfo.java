/*
 * Mutable pair of an IP string and an int guid; equals needs both to match, and hashCode adds guid
 * to the IP's hash, so equal objects hash alike.
 */
package com.zalrolio.vod.entity;

import com.zalrolio.vod.util.LogUtil;

public class ConnectInfo {
	private String ip;
	private int guid;
	
	public ConnectInfo(String ip, int guid) {
		super();
		this.ip = ip;
		this.guid = guid;
	}
	
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public int getGuid() {
		return guid;
	}
	public void setGuid(int guid) {
		this.guid = guid;
	}
	
	public void update(ConnectInfo cInfo) {
		setGuid(cInfo.guid);
		setIp(cInfo.ip);
	}
	
	public ConnectInfo clone() {
		return new ConnectInfo(ip, guid);
	}
	
	public String toString() {
		return "ConnectInfo ip="+ip +" guid="+guid;
	}
	
	public boolean equals(Object o) {
		if (!(o instanceof ConnectInfo)) {
			return false;
		}
		ConnectInfo info = (ConnectInfo) o;
		// When exactly one of guid and ip matches, with a null ip counting as no match, this only
		// logs and prints a stack trace; the result still comes from the check below.
		if ((ip != null && ip.equals(info.ip) && guid != info.guid) 
				|| (guid == info.guid && (ip == null || !ip.equals(info.ip)))) {
			LogUtil.d("ConnectInfo warning!!!!!!!!!!!!!  equals cur="+toString() +"  obj="+info.toString());
			(new Exception()).printStackTrace();
		}
		// An object whose ip is null is never equal to anything, itself included.
		if (guid == info.guid && (ip != null&&ip.equals(info.ip))) {
			return true;
		}
		return false;
	}
	
	public int hashCode() {
		return ip != null ? ip.hashCode() + guid : guid;
	}
}
