/*
 * Callback used to switch the main content to the item at position.
 */
package com.kz.util;

/**
 * 左侧菜单切换主界面内容的回调
 */
public interface IChangeFragment {

	public void changeFragment(int position);
}
