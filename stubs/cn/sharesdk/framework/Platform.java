// Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform): one sharing target, of which
// the app only sets whether single sign-on (SSO) is turned off.
package cn.sharesdk.framework;

public class Platform {

	private final String name;
	private boolean ssoDisabled;

	Platform(String name) {
		this.name = name;
	}

	/** true 表示不使用客户端 SSO 授权 */
	public void SSOSetting(boolean disable) {
		ssoDisabled = disable;
	}
}
