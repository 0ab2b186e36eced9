/*
 * Holds one user and password pair and compares it with another pair.
 */
package com.zalrolio.vod.entity;

/**
 * 收藏用户 (collect_users 表的 USER, PASSWORD)
 */
public class Kusers {
	private String USER;
	private String PASSWORD;

	public Kusers() {
	}

	public String getUser() {
		return USER;
	}

	public void setUser(String user) {
		USER = user;
	}

	public void setPassword(String password) {
		PASSWORD = password;
	}

	/**
	 * 用户号和密码都相同
	 */
	public boolean equalsUser(String user, String password) {
		// A null stored user never matches. Passwords match when both are null or when they are
		// equal, so a stored ("a", null) matches ("a", null) but not ("a", "").
		return USER != null && USER.equals(user) && (PASSWORD == null ? password == null : PASSWORD.equals(password));
	}
}
