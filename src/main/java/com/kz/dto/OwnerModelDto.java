/*
 * Triple of an int id, a name and an int type, built empty or with all three values.
 */
package com.kz.dto;

/**
 * 房屋格式类型传递
 */
public class OwnerModelDto extends BaseDto {

	public int id;
	public String name;//名称
	public int type; //类型

	/**
	 * id and type are both int, so passing them in swapped order still compiles.
	 */
	public OwnerModelDto(int id, String name, int type) {
		super();
		this.id = id;
		this.name = name;
		this.type=type;
	}
	public OwnerModelDto() {
	}
	@Override
	public String toString() {
		return "OwnerModelDto [id=" + id + ", name=" + name + ", type="
				+ type + "]";
	}

}
