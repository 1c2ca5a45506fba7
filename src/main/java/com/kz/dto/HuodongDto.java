/*
 * Activity record with title, name, content, type, source, venue, a start and stop date and a web
 * URL, plus two lists of NewDto entries. Both lists start empty and are filled by whoever builds
 * the object. Like the other DTOs here, it relies on BaseDto for result and message.
 */
package com.kz.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 热门活动
 */
public class HuodongDto extends BaseDto implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * list and list0 are separate lists of NewDto; this class sets no rule for what goes into
	 * which.
	 */
	public List<NewDto> list=new ArrayList<NewDto>();
	public List<NewDto> list0=new ArrayList<NewDto>();

	public String id;

	/**
	 * 活动主题
	 */
	public String title;

	/**
	 * 活动名称
	 */
	public String name;

	/**
	 * 活动内容
	 */
	public String content;

	/**
	 * 活动类型
	 */
	public String type;

	/**
	 * 活动来源
	 */
	public String source;

	/**
	 * 活动地址
	 */
	public String sourceAddress;

	/**
	 * 活动开始时间
	 */
	public String startDate;

	/**
	 * 活动结束时间
	 */
	public String stopDate;

	public String webUrl;

	public String cCount;

	public String tCount;
	@Override
	public String toString() {
		// Prints both nested lists, so each NewDto's own list is printed recursively as well.
		return "HuodongDto [id=" + id + ", title=" + title + ", name=" + name
				+ ", content=" + content + ", type=" + type + ", source="
				+ source + ", sourceAddress=" + sourceAddress + ", startDate="
				+ startDate + ", stopDate=" + stopDate + ", webUrl=" + webUrl
				+ ", cCount=" + cCount + ", tCount=" + tCount + ", list="
				+ list + ", list0=" + list0 + "]";
	}
}
