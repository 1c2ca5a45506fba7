/*
 * Holds a city's name, pinyi and code; it is built empty or with all three values.
 */
package com.kz.dto;

public class CityDto extends BaseDto {

	public String name;
	public String pinyi;
	public String code;

	/**
	 * Takes name, pinyi, code in that order; all three are String, so swapped arguments still
	 * compile.
	 */
	public CityDto(String name, String pinyi, String code) {
		super();
		this.name = name;
		this.pinyi = pinyi;
		this.code = code;
	}
	public CityDto() {
	}
	@Override
	public String toString() {
		return "CityDto [name=" + name + ", pinyi=" + pinyi + ", code=" + code
				+ "]";
	}

}
