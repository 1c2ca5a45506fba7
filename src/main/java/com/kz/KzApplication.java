package com.kz;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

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
	}
}
