/*
 * Holds a district's name and id; only the name has a getter, while toString prints both.
 */
package com.kz.view.wheel.bean;

/**
 * 区县：名称和编号
 */
public class DistrictModel {
	private String name;
	private String id;

	public DistrictModel(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "DistrictModel [name=" + name + ", id=" + id + "]";
	}
}
