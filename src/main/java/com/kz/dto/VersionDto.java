/*
 * Version record with an id, version, content and url, all strings; unlike most DTOs here it is
 * not Serializable.
 */
package com.kz.dto;

public class VersionDto extends BaseDto  {

	  public String id ;
	  
	  public String version;
	  
	  public String content;
	  
	  public String  url;

	@Override
	public String toString() {
		return "VersionDto [id=" + id + ", version=" + version + ", content="
				+ content + ", url=" + url + "]";
	}
	  
	  
	
}
