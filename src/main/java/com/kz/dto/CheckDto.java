/*
 * Flat record tying a user's phone number, nickname and picture to an applyId and orderId, with
 * counts, cash and state all held as strings.
 */
package com.kz.dto;

import java.io.Serializable;

/**
 * BaseDto is not Serializable, so Java serialization skips result, allRecords, message and
 * currTime here, and on read they return to BaseDto's defaults.
 */
public class CheckDto extends BaseDto implements Serializable{
	private static final long serialVersionUID = 1L;

	public String id;


	public String phoneNumber;

	public String nickname;

	public String counts;

	public String groupType;

	/**
	 * 操作时间
	 */
	public String operTime;

	/**
	 * 申请ID
	 */
	public String applyId;

	public String userPic;

	/**
	 * 是否有效
	 */
	public String state;

	public String cash;

	/**
	 * 订单ID
	 */
	public String orderId;
	@Override
	public String toString() {
		// Leaves out cash, orderId and the inherited fields, and prints state under the label
		// isValid.
		return "CheckDto [id=" + id + ", phoneNumber=" + phoneNumber
				+ ", nickname=" + nickname + ", counts=" + counts
				+ ", groupType=" + groupType + ", operTime=" + operTime
				+ ", applyId=" + applyId + ", userPic=" + userPic + ", isValid="
				+ state + "]";
	}
}
