// Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK). There is no sharing
// service behind it: it hands out local Platform objects by name.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class ShareSDK {

	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		synchronized (platforms) {
			Platform platform = platforms.get(name);
			if (platform == null) {
				platform = new Platform(name);
				platforms.put(name, platform);
			}
			return platform;
		}
	}
}
