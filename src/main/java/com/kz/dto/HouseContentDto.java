/*
 * Describes one part of a house: its name, area, household layout, orientation and photos.
 * HouseDto holds five of these, for the whole house, room, hall, kitchen and toilet.
 */
package com.kz.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 房屋介绍
 */
public class HouseContentDto extends BaseDto implements Serializable{
	private static final long serialVersionUID = 1L;

	public String houseName;

	public String area;

	public String houseHold;

	
	
	/**
	 * 朝向
	 */
	public String towards;
	
	
	public HouseContentDto() {
		super();
	}

	/**
	 * 房型照片
	 */
	public List<String> housePics=new ArrayList<String>();

	@Override
	public String toString() {
		// housePics starts as an empty list, so this prints [] rather than null when no photos
		// were added.
		return "HouseContentDto [houseName=" + houseName + ", area=" + area
				+ ", houseHold=" + houseHold + ", towards=" + towards
				+ ", housePics=" + housePics + "]";
	}

}
