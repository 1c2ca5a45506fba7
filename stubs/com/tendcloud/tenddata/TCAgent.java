// Stand-in for TalkingData's analytics agent (com.tendcloud.tenddata.TCAgent). The app only
// reports page sessions; this stand-in records nothing and sends nothing.
package com.tendcloud.tenddata;

import android.app.Activity;

public class TCAgent {

	private TCAgent() {
	}

	/** 页面开始统计：不做任何事 */
	public static void onResume(Activity activity) {
	}

	/** 页面结束统计：不做任何事 */
	public static void onPause(Activity activity) {
	}
}
