/*
 * Serializable holder of one data-dictionary entry for house facilities: a group type, a code
 * value and display text. dataType can only be written in this class.
 */
package com.kz.dto;

import java.io.Serializable;

/**
 * 设备设施字典项(c_data_dict): 分组, 编码, 名称
 */
public class HouseFacilitieDto extends BaseDto implements Serializable {
	private static final long serialVersionUID = 1L;

	private String dataType;
	private String value;
	private String text;

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
