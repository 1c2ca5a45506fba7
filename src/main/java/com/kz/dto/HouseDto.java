/*
 * Gathers everything shown about one rental house: listing data, landlord and location,
 * application and order progress, tags, comments and the content of each area. Most values are
 * strings, counts, prices and flags included; lat and lng are doubles, and tag, mapType and step
 * are ints. Every list and all five HouseContentDto sections are created with the object, so a new
 * instance has empty collections and sections instead of nulls. toString walks the whole graph
 * through the nested toString methods.
 */
package com.kz.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 房屋实体
 */
public class HouseDto extends BaseDto implements Serializable{
	/**
	 * Java serialization also writes the nested comments and sections, since CommentDto and
	 * HouseContentDto are Serializable, but it skips the inherited BaseDto fields.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Identifies the house and, like the other ids here, is a string.
	 */
	public String houseId;
	// 房屋名称
	public String houseName;
	// 价格
	public String price;
	// 区域
	public String regionName;
	// 租金类型
	public String rentType;
	// 面积
	public String area;
	// 楼宇名称
	public String comunityName;
	// 封面图片
	public String housePic;
	// 返现金额
	public String returnCash;
	// 优惠截止时间
	public String promotionEndDate;
	// 收藏
	public String isFavorite;
	//浏览次数
	public String viewCount;
	//精彩描述
	public String remark;
	//发布时间
	public String postDate;

	//房屋照片(多张)
	public List<String> housePics=new ArrayList<String>();

	// 评论
	public List<CommentDto> commentList=new ArrayList<CommentDto>();
	
	//装修 
	public 	String decoration;

	//室
	public String structureRoom;
	
	//厅
	public String structureHall;
	
	//卫生间
	public String structureToilet;
	
	//厨房
	public String structureCookroom;
	
	/**
	 * Belongs to the house record itself and is separate from houseInfo.houseHold, even though the
	 * name is the same.
	 */
	public String houseHold;
	
	//自费
	public String selfCost;
	
	//房间地址
	public String houseAddr;
	//房东用户ID
	public String ownUserId;
	//房屋所在楼层
	public String houseFloor;
	//楼层总数
	public String topFloor;
	//房屋朝向
	public String towards;
	//付款方式
	public String payType;
	//纬度
	public double lat;
	//经度
	public double lng;
	//房屋总数
	public String houseCount;
	/**
	 * Held as a string rather than a boolean, like isFavorite, isComplete, isPayBail and isValid.
	 */
	public String isNext;
	//订单ID
	public String orderId;
	//申请ID
	public String applyId;
	//定金
	public String deposit;
	/**
	 * Plain string; this class puts no limit on its values.
	 */
	public String state;
	//中介费
	public String serviceCharge;
	
	//和我签约
	public List<String> houseOwner=new ArrayList<String>();
	
	//优势标签
	public List<String> houseMerit=new ArrayList<String>();
	
	//劣势标签
	public List<String> houseDefect=new ArrayList<String>();
		
	//房东电话对外展示使用
	public String ownPhone;
	
	//房屋标签分类
	public int tag;

	//房屋描述
	public String houseDesc;
	
	/**
	 * 地图类型
	 */
	public int mapType;
	
	/**
	 * 是否申请
	 */
	public boolean isApply;
	
	/**
	 * 申请步骤
	 */
	public int step;
	
	/**
	 * 是否完成
	 */
	public String isComplete;
	
	/**
	 * 是否支付订金
	 */
	public String isPayBail;
	
	/**
	 * 是否可申请
	 */
	public String isValid;
	
	/**
	 * 评论总数
	 */
	public String commentCounts;
	
	/**
	 * 房屋申请次数
	 */
	public String houseApplys;
	
	/**
	 * Separate field from ownPhone.
	 */
	public String phoneNumber;
	
	/**
	 * houseInfo through toiletInfo each get their own HouseContentDto, so writing into one section
	 * never changes another.
	 */
	public HouseContentDto houseInfo = new HouseContentDto();
	
	public HouseContentDto roomInfo = new HouseContentDto();
	
	public HouseContentDto hallInfo = new HouseContentDto();
	
	public HouseContentDto kitchenInfo = new HouseContentDto();
	
	public HouseContentDto toiletInfo = new HouseContentDto();
	
	/**
	 * Primitive boolean, so it defaults to false, while the string flags default to null.
	 */
	public boolean isOwner;
	
	
	/**
	 * Leaves every string null and every number at zero; only the field initializers build the
	 * lists and sections.
	 */
	public HouseDto() {
	}

	@Override
	public String toString() {
		// The output can be long, because each comment and each of the five sections is expanded
		// in full.
		return "HouseDto [houseId=" + houseId + ", houseName=" + houseName
				+ ", regionName=" + regionName + ", rentType=" + rentType
				+ ", area=" + area + ", price=" + price + ", comunityName="
				+ comunityName + ", housePic=" + housePic + ", returnCash="
				+ returnCash + ", promotionEndDate=" + promotionEndDate
				+ ", isFavorite=" + isFavorite + ", viewCount=" + viewCount
				+ ", remark=" + remark + ", postDate=" + postDate
				+ ", decoration=" + decoration + ", structureRoom="
				+ structureRoom + ", structureHall=" + structureHall
				+ ", structureToilet=" + structureToilet + ", structureCookroom="
				+ structureCookroom + ", houseHold=" + houseHold
				+ ", selfCost=" + selfCost + ", houseAddr=" + houseAddr
				+ ", ownUserId=" + ownUserId + ", houseFloor=" + houseFloor
				+ ", topFloor=" + topFloor + ", towards=" + towards
				+ ", payType=" + payType + ", lat=" + lat + ", lng=" + lng
				+ ", houseCount=" + houseCount + ", isNext=" + isNext
				+ ", orderId=" + orderId + ", applyId=" + applyId
				+ ", deposit=" + deposit + ", state=" + state
				+ ", serviceCharge=" + serviceCharge + ", ownPhone=" + ownPhone
				+ ", tag=" + tag + ", houseDesc=" + houseDesc + ", mapType="
				+ mapType + ", isApply=" + isApply + ", step=" + step
				+ ", isComplete=" + isComplete + ", isPayBail=" + isPayBail
				+ ", isValid=" + isValid + ", commentCounts=" + commentCounts
				+ ", houseApplys=" + houseApplys + ", phoneNumber="
				+ phoneNumber + ", isOwner=" + isOwner + ", housePics="
				+ housePics + ", commentList=" + commentList + ", houseOwner="
				+ houseOwner + ", houseMerit=" + houseMerit + ", houseDefect="
				+ houseDefect + ", houseInfo=" + houseInfo + ", roomInfo="
				+ roomInfo + ", hallInfo=" + hallInfo + ", kitchenInfo="
				+ kitchenInfo + ", toiletInfo=" + toiletInfo + "]";
	}

	
	
}
