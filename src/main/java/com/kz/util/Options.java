/*
 * Configures the shared ImageLoader and supplies display options for the different kinds of
 * images. Every option set except getListOptions3 starts from builder(), which enables memory and
 * disk caching with RGB_565 decoding. Those sets differ only in how images are scaled.
 */
package com.kz.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片加载配置
 */
public class Options {

	/** 初始化 ImageLoader, 图片地址经 HttpUtils.local 指向设置的服务器 */
	public static void initImageLoaderConfiguration(ImageLoader imageLoader, Context context) {
		// Three threads download and decode images in parallel.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.imageDownloader(new BaseImageDownloader(context) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						// Only the network fetch is redirected through HttpUtils.local; callers
						// still pass the original image URI.
						return super.getStreamFromNetwork(HttpUtils.local(imageUri), extra);
					}
				}).build();
		imageLoader.init(config);
	}

	/** 大图: 按控件大小缩放 */
	public static DisplayImageOptions getListOptions1() {
		return builder().imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/** 列表图片 */
	public static DisplayImageOptions getListOptions2() {
		// Decodes with a power-of-two subsample, giving up an exact size for lower memory use.
		return builder().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	}

	/** 头像: 不缓存到磁盘, 换头像后即显示新图 */
	public static DisplayImageOptions getListOptions3() {
		// Memory caching is also off, so each display loads the image again. RGB_565 stores 2
		// bytes per pixel and has no alpha.
		return new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** 二维码: 原图 */
	public static DisplayImageOptions getListOptions4() {
		// NONE decodes the image at full size without scaling.
		return builder().imageScaleType(ImageScaleType.NONE).build();
	}

	private static DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}
}
