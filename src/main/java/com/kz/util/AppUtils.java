/*
 * Static Android helpers for package queries, storage checks, bitmap rounding, dialing,
 * URI-to-path lookup and an app update download. downLoad and queryDownloadStatus share one
 * SharedPreferences key. The first stores the DownloadManager id under it. The second reads it
 * back later and installs the file once the download has succeeded. It clears the key on success
 * or failure, so calls made while the download is still running leave the key in place for another
 * check.
 */
package com.kz.util;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import java.util.List;

public class AppUtils {

	/** 应用版本名 */
	public static String getVerName(String packageName, Context context) {
		try {
			// Flags 0 asks for no extra package details. A package that is not installed yields an
			// empty string instead of an exception.
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 是否安装了该应用 */
	public static boolean isPackageExists(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 当前显示的界面类名, 没有时为空字符串 */
	public static String getCurrentActivityName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for only the most recent task, whose top activity is the one in front. A null or
		// empty list, or a missing top activity, gives the empty string.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return "";
		}
		return tasks.get(0).topActivity.getClassName();
	}

	/** 记录推送是否已绑定 */
	public static void setBind(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is stored by the time this returns.
		sp.edit().putBoolean("bind_flag", flag).commit();
	}

	public static void callPhone(Context context, String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// NEW_TASK lets a context that is not an Activity start the dialer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 图库 Uri 转文件路径 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		// Content URIs are resolved by asking the provider for the DATA column. A null cursor or
		// an empty result falls back to uri.getPath().
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(proj[0])) : uri.getPath();
		} finally {
			cursor.close();
		}
	}

	/** 圆角图片 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// Draws an opaque rounded rectangle as a mask first, using pixels as both the x and the y
		// corner radius.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// SRC_IN keeps the source bitmap only where the mask was drawn, so the corners outside the
		// rounded rectangle stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD 卡剩余空间, MB */
	public static long getSDFreeSize() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Integer division truncates to whole megabytes, e.g. 1572864000 bytes / 1024 / 1024 =
		// 1500.
		return sf.getAvailableBytes() / 1024 / 1024;
	}

	/** 下载新版本, 下载号存入 prefs */
	public static void downLoad(String url, DownloadManager downloadManager, SharedPreferences prefs, String key,
			Context context) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(HttpUtils.local(url)));
		// Saves as kz.apk in the app's external Downloads folder; this is the file
		// queryDownloadStatus later hands to the installer.
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "kz.apk");
		request.setTitle("下载新版本");
		long id = downloadManager.enqueue(request);
		prefs.edit().putLong(key, id).commit();
	}

	/** 下载完成后安装, 失败时删除下载 */
	public static void queryDownloadStatus(DownloadManager downloadManager, SharedPreferences prefs, String key,
			Context context) {
		long id = prefs.getLong(key, 0);
		Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(id));
		if (c == null) {
			return;
		}
		try {
			if (!c.moveToFirst()) {
				return;
			}
			// Any status other than success or failure, such as pending or running, does nothing
			// and keeps the key for a later call.
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			if (status == DownloadManager.STATUS_SUCCESSFUL) {
				// The key is removed before the installer starts, so later calls no longer find
				// this download's id.
				prefs.edit().remove(key).commit();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(downloadManager.getUriForDownloadedFile(id),
						"application/vnd.android.package-archive");
				// GRANT_READ_URI_PERMISSION lets the installer read the content URI returned for
				// the downloaded file.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				context.startActivity(intent);
			} else if (status == DownloadManager.STATUS_FAILED) {
				// A failed download is deleted from DownloadManager and its id is forgotten, so a
				// new downLoad call starts afresh.
				downloadManager.remove(id);
				prefs.edit().remove(key).commit();
			}
		} finally {
			c.close();
		}
	}
}
