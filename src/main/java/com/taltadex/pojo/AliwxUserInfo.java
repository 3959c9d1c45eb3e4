/*
 * Serializable record of a user's nickname, avatar URL, id and login password; it has only
 * getters, and no setter or constructor here assigns the fields.
 */
package com.taltadex.pojo;

import java.io.Serializable;

public class AliwxUserInfo implements Serializable{
	private static final long serialVersionUID = -7886965466009808103L;
	private String nick;//用户昵称
	private String icon_url;//用户头像地址
	private String userid;//用户ID
	private String password;//用户登录密码

	public String getNick() {
		return nick;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public String getUserid() {
		return userid;
	}

	public String getPassword() {
		return password;
	}
}
