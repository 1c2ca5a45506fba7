/*
 * News item that can also carry activity dates, paging values and child items through its own list
 * of NewDto, so entries can nest into trees. It is built empty or from id, title, content and
 * type.
 */
package com.kz.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻动态
 */
public class NewDto extends BaseDto implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * ID
	 */
	public String id;

	/**
	 * 标题
	 */
	public String title;

	public String name;

	/**
	 * 内容
	 */
	public String content;

	/**
	 * Three fixed URL slots instead of a list; any that are unused stay null.
	 */
	public String url1;

	public String url2;

	public String url3;

	/**
	 * 新闻来源
	 */
	public String source;

	/**
	 * 新闻类型
	 */
	public String type;

	/**
	 * 新闻日期
	 */
	public String date;

	/**
	 * 活动开始时间
	 */
	public String startDate;

	/**
	 * 活动结束时间
	 */
	public String stopDate;

	/**
	 * total, page, key and rules are strings too; nothing here parses them as numbers.
	 */
	public String total;

	public String page;

	public String key;

	public String rules;

	/**
	 * Sets only id, title, content and type; every other field stays null.
	 */
	public NewDto(String id, String title, String content, String type) {
		super();
		this.id = id;
		this.title = title;
		this.content = content;
		this.type = type;
	}

	public String pUrl;

	public String cid;

	public String pid;

	/**
	 * Not initialized, unlike the lists in HuodongDto, so it stays null until assigned and
	 * toString then prints null.
	 */
	public List<NewDto> list;

	
	public NewDto() {
		super();
	}

	@Override
	public String toString() {
		// Prints list recursively; a NewDto that appears in its own list would recurse until the
		// stack overflows.
		return "NewDto [id=" + id + ", title=" + title + ", name=" + name
				+ ", content=" + content + ", url1=" + url1 + ", url2=" + url2
				+ ", url3=" + url3 + ", source=" + source + ", type=" + type
				+ ", date=" + date + ", startDate=" + startDate + ", stopDate="
				+ stopDate + ", total=" + total + ", page=" + page + ", key="
				+ key + ", rules=" + rules + ", pUrl=" + pUrl + ", cid=" + cid
				+ ", pid=" + pid + ", list=" + list + "]";
	}

	
}
