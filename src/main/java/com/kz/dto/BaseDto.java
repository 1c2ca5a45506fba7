/*
 * Status fields that each DTO here inherits; result starts as "0", currTime as zero.
 */
package com.kz.dto;

public abstract class BaseDto{
	public String result="0";
	public int allRecords;
	public String message;
	public long currTime=0;
}
