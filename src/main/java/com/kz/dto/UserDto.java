/*
 * User profile record: identity, contact and picture, user type and validity, credit, login
 * history and IP, last search, memo, group and message count, all held as strings.
 */
package com.kz.dto;

import java.io.Serializable;

/**
 * 用户实体类
 */
public class UserDto extends BaseDto implements Serializable{
	/**
	 * BaseDto is not Serializable, so its fields are not written and get their defaults back on
	 * read.
	 */
	private static final long serialVersionUID = 1L;

	public String id;

	public String phoneNumber;

	public String nickname;

	/**
	 * 用户类型
	 */
	public String userType;

	/**
	 * 是否有效
	 */
	public String isValid;

	public String userPic;

	/**
	 * 用户信用额度
	 */
	public String userCredit;

	/**
	 * 上次登录时间
	 */
	public String lastLoginDate;

	/**
	 * 登录次数
	 */
	public String loginCount;

	/**
	 * 上次查找
	 */
	public String lastSearch;

	/**
	 * 登录IP
	 */
	public String loginIp;

	/**
	 * 描述
	 */
	public String memo;

	public String groupid;

	/**
	 * 消息数量
	 */
	public String msgCount;

	@Override
	public String toString() {
		// msgCount and the inherited BaseDto fields are not printed.
		return "UserDto [id=" + id + ", phoneNumber=" + phoneNumber
				+ ", nickname=" + nickname + ", userType=" + userType
				+ ", isValid=" + isValid + ", userPic=" + userPic
				+ ", userCredit=" + userCredit + ", lastLoginDate="
				+ lastLoginDate + ", loginCount=" + loginCount
				+ ", lastSearch=" + lastSearch + ", loginIp=" + loginIp
				+ ", memo=" + memo + ", groupid=" + groupid + "]";
	}
	

}
