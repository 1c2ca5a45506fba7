/*
 * Declares the init hook and the refresh callback, which takes any number of arguments.
 */
package com.kz;

public interface IBaseCallBack {

	// 初始化方法
	public  void init();
	
	// 公共回调,各子类必须实现该方法
	public  void refresh(Object... param);
}
