/*
 * Coupon response that splits a user's RCouponUser entries into overdue and not-yet-expired lists,
 * plus a return code and message; both lists start empty rather than null.
 */
package com.kz.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 红包
 */
public class CouponsDto extends BaseDto implements Serializable{
	private static final long serialVersionUID = 1L;

	public  String returnCode;
	
	
	/**
	 * 已过期
	 */
	public List<RCouponUser> couponsOverdue=new ArrayList<RCouponUser>();

	/**
	 * 未过期
	 */
	public List<RCouponUser> couponsNoOutOfDate=new ArrayList<RCouponUser>();
	
	/**
	 * Hides BaseDto.message, so code that reads message through a BaseDto reference sees the
	 * inherited field, not this one.
	 */
	public String  message;

	@Override
	public String toString() {
		return "CouponsDto [returnCode=" + returnCode
				+ ", couponsOverdue=" + couponsOverdue
				+ ", couponsNoOutOfDate=" + couponsNoOutOfDate + ", message="
				+ message + "]";
	}

	
}
