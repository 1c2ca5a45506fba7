/*
 * Simple pair of an id and a name, both strings.
 */
package com.kz.dto;

import java.io.Serializable;

/**
 * 和我签约||优势||条款
 */
public class OwnerItemDto extends BaseDto implements Serializable{
	private static final long serialVersionUID = 1L;

	public String id;
	/**
	 * 名称
	 */
	public String name;
	

	/**
	 * The only constructor needs both values; there is no no-argument constructor.
	 */
	public OwnerItemDto(String id,String name) {
		super();
		this.id = id;
		this.name=name;
	}
}
