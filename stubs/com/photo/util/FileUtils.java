// Stand-in for the FileUtils of the photo-picker library the app bundled (com.photo.util): saves a
// bitmap (a camera shot) as a JPEG file on external storage so it can be uploaded.
package com.photo.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

public class FileUtils {

	private FileUtils() {
	}

	/** 存为 外部存储/kz/photo/picName.JPEG，返回文件路径；写入失败返回 null */
	public static String saveBitmap(Bitmap bm, String picName) {
		File dir = new File(Environment.getExternalStorageDirectory(), "kz/photo");
		dir.mkdirs();
		File file = new File(dir, picName + ".JPEG");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.e("FileUtils", "saveBitmap failed: " + file, e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
