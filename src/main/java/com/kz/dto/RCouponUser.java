/*
 * One coupon entry, the element type of CouponsDto's lists, with int id, state and type, double
 * money and min_consume, and a remark and end time as strings.
 */
package com.kz.dto;

import java.io.Serializable;

/**
 * 红包条目
 */
public class RCouponUser extends BaseDto implements Serializable{
	private static final long serialVersionUID = 1L;


	public int id;


	public String remark ;
	/**
	 * min_consume and money are binary doubles, so decimal amounts may not be stored exactly.
	 */
	public double min_consume ;
	/**
	 * A string; nothing here parses or compares it.
	 */
	public String useEndTime ;
	public int state ;
	public double money ;
	public int type;

	@Override
	public String toString() {
		return "RCouponUser [id=" + id + ", remark=" + remark
				+ ", min_consume=" + min_consume + ", useEndTime="
				+ useEndTime + ", state=" + state + ", money=" + money
				+ ", type=" + type + "]";
	}




}
