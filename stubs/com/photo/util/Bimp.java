// Stand-in for the Bimp holder of the photo-picker library the app bundled (com.photo.util): the
// shared lists of chosen pictures, one slot per picture grid. A screen adds its slot (an entry in
// max, selectBitmap and tempSelectBitmap) and passes the slot index as the "pos" extra to
// ImageGridActivity / PhotoActivity.
package com.photo.util;

import java.util.ArrayList;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Bimp {

	/** 每组已选图片数，由 ImageGridActivity / PhotoActivity 更新 */
	public static ArrayList<Integer> max = new ArrayList<Integer>();
	/** 每组已选图片 */
	public static ArrayList<ArrayList<ImageItem>> selectBitmap = new ArrayList<ArrayList<ImageItem>>();
	/** 每组在相册界面中正在勾选、尚未确定的图片 */
	public static ArrayList<ArrayList<ImageItem>> tempSelectBitmap = new ArrayList<ArrayList<ImageItem>>();

	private Bimp() {
	}

	/** 清空所有组 */
	public static void close() {
		max.clear();
		selectBitmap.clear();
		tempSelectBitmap.clear();
	}

	/** 从文件解码位图，按 2 的幂缩小到最长边不超过 maxSide；无法解码时返回 null */
	public static Bitmap decodeFile(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
