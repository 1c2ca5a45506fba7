package com.kz;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.kz.service.DbSqliteService;
import com.kz.service.MainService;

import java.io.File;
import java.io.IOException;

/**
 * 应用入口: 保存全局 Context, 首次启动时复制自带数据库, 启动任务服务
 */
public class KzApplication extends Application {

	private static Context mContext;

	public static Context getContext() {
		return mContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		File dbFile = getDatabasePath("kz.db");
		if (!dbFile.exists()) {
			// 复制前数据库目录必须存在
			dbFile.getParentFile().mkdirs();
			try {
				new DbSqliteService(mContext).createDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		startService(new Intent(this, MainService.class));
		// 启动百度推送, 绑定结果回到 MyPushMessageReceiver.onBind. 这里没有 API key: 推送替身
		// (stubs/com/baidu/android/pushservice) 只用 context, loginType 与 apiKey 不校验, 故传 0 (API key 方式) 和空串
		PushManager.startWork(mContext, 0, "");
	}
}
