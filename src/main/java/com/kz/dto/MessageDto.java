/*
 * Rental notification that carries the house it refers to (id, name, picture, region, rent type,
 * area, price), the notice's content and time, a link to open, and state and flag markers, all as
 * strings. Unlike most DTOs here it does not implement Serializable.
 */
package com.kz.dto;

/**
 * 租房通知
 */
public class MessageDto extends BaseDto {

	// 消息id
	public String id ;


	// 房子名称
	public String houseName ;


	// 通知的图片
	public String housePic ;


	// 对应的房子ID
	public String houseId;




	// 所在地区
	public String regionName;

	// 租金方式
	public String rentType;

	// 房子面积
	public String area;


	// 租金
	public String price;


	// 通知时间
	public String createTime;

	// 通知内容
	public String content;



	// 跳转的链接
	public String actionUrl;


	// 状态
	public String state;


	// 消息类型
	public String flag;


	@Override
	public String toString() {
		// Lists every declared field but none of the inherited BaseDto fields.
		return "MessageDto [id=" + id + ", houseName=" + houseName
				+ ", housePic=" + housePic + ", houseId=" + houseId
				+ ", regionName=" + regionName + ", rentType=" + rentType
				+ ", area=" + area + ", price=" + price + ", createTime="
				+ createTime + ", content=" + content + ", actionUrl="
				+ actionUrl + ", state=" + state + ", flag=" + flag + "]";
	}
	

}
