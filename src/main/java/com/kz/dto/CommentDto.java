/*
 * Carries one comment's question, reply and post time, with the poster's phone number and
 * nickname, tied to a house through house_id and to another entry through pid.
 */
package com.kz.dto;

import java.io.Serializable;

public class CommentDto extends BaseDto implements Serializable{
	private static final long serialVersionUID = 1L;

	public String phoneNumber;

	public String nickname;

	public String pid;

	/**
	 * 回复内容
	 */
	public String replyContent;

	/**
	 * 提问内容
	 */
	public String question;

	public String house_id;

	public String id;
	
	/**
	 * 回复时间
	 */
	public String post_time;

	public CommentDto() {
		super();
	}
	@Override
	public String toString() {
		// id is not in the output, so two comments can print the same text.
		return "CommentDto [phoneNumber=" + phoneNumber + ", nickname="
				+ nickname + ", pid=" + pid + ", replyContent=" + replyContent
				+ ", question=" + question + ", house_id=" + house_id
				+ ", post_time=" + post_time + "]";
	}
}
