/*
 * Carries a house id, room counts by kind (room, hall, kitchen, toilet) as strings, and an int
 * step for the publishing flow.
 */
package com.kz.dto;

import java.io.Serializable;

/**
 * 自主发布 
 */
public class OwnerStepDto extends BaseDto implements Serializable{
	private static final long serialVersionUID = 1L;

	public String houseId;

	/**
	 * 室
	 */
	public String structureRoom;

	/**
	 * 厅
	 */
	public String structureHall;


	/**
	 * 厨房
	 */
	public String structureCookroom;

	/**
	 * 卫生间
	 */
	public String structureToilet;
	

	/**
	 * 步骤
	 */
	public int step;

	@Override
	public String toString() {
		// The output is headed OwnerApplyDto and prints houseId under the label id, so search logs
		// for those labels.
		return "OwnerApplyDto [id=" + houseId + ", structureRoom="
				+ structureRoom + ", structureHall=" + structureHall
				+ ", structureCookroom=" + structureCookroom
				+ ", structureToilet=" + structureToilet + ", step=" + step
				+ "]";
	}

}
