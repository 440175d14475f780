/*
 * Holds one friend row as Gson fills it from the list JSON. Fields are read only through getters,
 * and a non-empty coin changes how the row is drawn.
 */
package com.tv.galsalia.module.invite.bean;

/**
 * 好友列表的一行：名字、电话，已注册的好友带金币数。
 */
public class FriendList_item {
	private String name;
	private String phone;
	private String coin;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getCoin() {
		return coin;
	}
}
