// Stand-in for the ImageItem of the photo-picker library the app bundled (com.photo.util): one
// picture chosen for upload, by file path, with an optional bitmap already in memory (camera shots).
package com.photo.util;

import android.graphics.Bitmap;

public class ImageItem {

	/** 上传成功后服务器返回的地址，未上传时为空 */
	public String upLoadPath;

	private String imagePath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** 缩略图：已设置的位图，否则从文件解码一次(最长边约 256 像素)并保留 */
	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			bitmap = Bimp.decodeFile(imagePath, 256);
		}
		return bitmap;
	}
}
