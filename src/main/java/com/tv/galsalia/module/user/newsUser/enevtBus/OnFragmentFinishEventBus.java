/*
 * Immutable event object: type, phone and password are fixed in the constructor and only read back
 * through getters.
 */
package com.tv.galsalia.module.user.newsUser.enevtBus;

/**
 * 注册后的页面结束时发出：type "1" 表示用 phone 和 password 登录。
 */
public class OnFragmentFinishEventBus {
	private String type;
	private String phone;
	private String password;

	public OnFragmentFinishEventBus(String type, String phone, String password) {
		this.type = type;
		this.phone = phone;
		this.password = password;
	}

	public String getType() {
		return type;
	}

	public String getPhone() {
		return phone;
	}

	public String getPassword() {
		return password;
	}
}
