/*
 * Order record with its id, the related applyId, a cash amount and a creation date, plus the
 * payment parameters appid, partnerid, prepayid, package1, noncestr, sign and timestamp, all as
 * strings.
 */
package com.kz.dto;

import java.io.Serializable;

/**
 * 订单
 */
public class OrderDto extends BaseDto implements Serializable{
	private static final long serialVersionUID = 1L;

	public String orderId;

	/**
	 * 申请ID
	 */
	public String applyId;

	public String cash;

	public String createDate;

	public String 	appid;

	public String partnerid;

	public String prepayid;

	/**
	 * Called package1 because package is a reserved word in Java.
	 */
	public String package1;

	public String noncestr;

	public String sign;

	public String timestamp;

	@Override
	public String toString() {
		// Lists every declared field but none of the inherited BaseDto fields.
		return "OrderDto [orderId=" + orderId + ", applyId=" + applyId
				+ ", cash=" + cash + ", createDate=" + createDate + ", appid="
				+ appid + ", partnerid=" + partnerid + ", prepayid="
				+ prepayid + ", package1=" + package1 + ", noncestr="
				+ noncestr + ", sign=" + sign + ", timestamp=" + timestamp
				+ "]";
	}

}
