/*
 * Shows the current user's picture fetched from the server, saves it as a JPEG on external storage
 * and offers a sliding drawer of four share targets, each started as an explicit ACTION_SEND
 * intent. onCreate builds the views and records which target packages are installed in
 * mSupportAction. It then calls getData with operType 12, the code that refresh handles. refresh
 * loads userPic through ImageLoader, writes it with saveWaterMarkBitmap and keeps the file Uri in
 * mShareImage. onclickMore opens the drawer only once mShareImage is set, and each drawer row
 * checks its mSupportAction slot before it launches its target.
 */
package com.kz.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.kz.dto.UserDto;
import com.kz.util.AppUtils;
import com.kz.util.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

public class Left1ShareUserActivity  extends BaseActivity implements View.OnClickListener{
	private static final boolean ENABLE_WEIBO_SDK = true;
				
	public static final String SHARE_CONTENT = "share_content";
	public static final String SHARE_URL = "share_url";
	public static final String SHARE_TYPE_TEXT = "text/plain";
	/**
	 * The package and activity class names below are paired to address share targets explicitly
	 * through setClassName; SHARE_OPTION_WX serves both the friend activity and the timeline
	 * activity.
	 */
	private static final String SHARE_OPTION_WX = "com.tencent.mm";
	private static final String SHARE_WXFRIEND_ACTIVITY = "com.tencent.mm.ui.tools.ShareImgUI";
	private static final String SHARE_WXGROUP_ACTIVITY = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
	public static final String SHARE_TYPE_IMAGE = "image/*";
	private static final String SHARE_SINA_ACTIVITY = "com.sina.weibo.composerinde.ComposerDispatchActivity";
	private static final String SHARE_OPTION_SINA = "com.sina.weibo";
	private static final String SHARE_OPTION_QQ = "com.tencent.mobileqq";
	private static final String SHARE_QQ_ACTIVITY = "com.tencent.mobileqq.activity.JumpActivity";
	private ImageLoader imageLoader;
	private ImageView img1;
	private Button cancleBtn;
	private Handler handler;
	private SlidingDrawer sd;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private LinearLayout layout4;
	/**
	 * One flag per drawer row, filled by initShareData: slots 0 and 1 are for the SHARE_OPTION_WX
	 * package, 2 for SHARE_OPTION_QQ and 3 for SHARE_OPTION_SINA. A false slot makes its row only
	 * show a toast.
	 */
	private boolean[] mSupportAction;
	private String mShareContent;
	/**
	 * File Uri of the saved image. It stays null until refresh has written the file, and while it
	 * is null the intent builders fall back to text/plain with no EXTRA_STREAM.
	 */
	private Uri mShareImage;
	private DisplayImageOptions options;
	private LinearLayout showLayout;
	/**
	 * Sent as both EXTRA_SUBJECT and EXTRA_TEXT by shareMsg and createImageIntent.
	 */
	private String mSendMsg = "扫描二维码添加快租公众账号";
	
	@Override
	public void init() {
	}
	
	@Override
	public void refresh(Object... param) {
		// Casting param[0] and param[1] can throw when the caller passes fewer values or values of
		// other types; every such failure is printed and swallowed, so the screen just shows no
		// picture.
		try{	
			int operType = (Integer) param[0];
			Object obj = param[1];
			// The progress dialog is closed before operType is checked, so any response ends the
			// wait.
			if (dialog != null && dialog.isShowing() ) {
				dialog.dismiss();
			}
			switch (operType) {
			case 12://用户二维码
				if (obj != null) {
					UserDto user = (UserDto) obj;
					if(!TextUtils.isEmpty(user.userPic)) {
						// Loading is asynchronous. The listener runs when the bitmap arrives, and
						// a null bitmap leaves img1 and mShareImage as they were.
						imageLoader.loadImage(user.userPic, options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									img1.setImageBitmap(loadedImage);
									// The saved file, not the bitmap, is what gets shared.
									// mShareImage stays null when storage is unmounted, short of
									// space or the file cannot be written, and onclickMore then
									// refuses to open the share drawer.
									File saveBitmap = saveWaterMarkBitmap(loadedImage);
									if (saveBitmap != null) {
										mShareImage = Uri.fromFile(saveBitmap);
									}
								}
							}
						});
					}
				}
				
				break;
			default:
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_left1_share_user);
		initViews();
		initShareData();
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, so it is configured only when no earlier screen
		// has initialised it.
		if (!imageLoader.isInited()) {
			Options.initImageLoaderConfiguration(ImageLoader.getInstance(),mContext);
		}
		options = Options.getListOptions4();
		
		
		// The user id comes from the local config key uid; the 12 passed to getData is the
		// operType that refresh matches on.
		LinkedHashMap<String, String>params = new LinkedHashMap<String, String>();
		params.put("userId", db.getConfigItem("uid"));
		getData(params, 12, 1);
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}
	

	private void initViews() {
		((TextView)findViewById(R.id.head_layout_text)).setText("邀请朋友");
		((ImageView)findViewById(R.id.head_layout_more_img)).setImageResource(R.drawable.ic_action_share_normal);
		((ImageView)findViewById(R.id.head_layout_more_img)).setVisibility(View.VISIBLE);
		img1 = (ImageView) findViewById(R.id.img1);
		
		// Created on the UI thread in onCreate, so the delayed runnables below change views on
		// that thread.
		handler = new Handler();
		sd = (SlidingDrawer)findViewById(R.id.login_slidingDrawer_mapTap);
		showLayout = (LinearLayout) findViewById(R.id.tou_layout);
		cancleBtn = (Button) findViewById(R.id.btn_close);
		cancleBtn.setOnClickListener(this);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout4 = (LinearLayout) findViewById(R.id.layout4);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
	}
	
	public void onclickMore(View v) {
		if (mShareImage == null) {
			showToast("分享二维码图片不能为空!");
			return;
		}
		// showLayout is hidden while the drawer starts to open and is shown again 200 ms later.
		showLayout.setVisibility(View.GONE);
		sd.animateOpen();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showLayout.setVisibility(View.VISIBLE);
			}
		}, 200);
	}

	@Override
	public void onClick(View v) {
		// Closing reverses the opening order: showLayout is hidden first and the drawer closes 10
		// ms later. onKeyDown repeats the same steps for the back key.
		if (v == cancleBtn) {
			showLayout.setVisibility(View.GONE);
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					sd.animateClose();
				}
			}, 10);
		} else if (v == layout1) {
			shareWxfriend();
		} else if (v == layout2) {
			shareWxgroup();
		} else if (v == layout3) {
			shareQQ();
		} else if (v == layout4) {
			shareWeibo();
		}
	}
	
	private void shareWxfriend() {
		if (mSupportAction[0]) {
			shareMsg(SHARE_OPTION_WX, SHARE_WXFRIEND_ACTIVITY);
		} else {
			showToast(R.string.share_no_wx);
		}
	}
	
	private void shareWxgroup() {
		if (mSupportAction[1]) {
			Intent intent = createImageIntent(true, SHARE_OPTION_WX, SHARE_WXGROUP_ACTIVITY);
			startShareActivity(intent);
		} else {
			showToast(R.string.share_no_wx);
		}
	}

	private void shareQQ() {
		if (mSupportAction[2]) {
		    	   shareMsg(SHARE_OPTION_QQ, SHARE_QQ_ACTIVITY);
		} else {
			showToast(R.string.share_no_qq);
		}
	}

	private void shareWeibo() {
		// tryUseWeiboSSOShare returns false, so the intent branch below is the one taken.
		if(tryUseWeiboSSOShare()) {
			showToast("暂未开放");
	       }else{
	    	   if (mSupportAction[3]) {
					Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
					sendIntent.setType(SHARE_TYPE_IMAGE);
					PackageManager pkManager = getPackageManager(); // 获得PackageManager对象

					// The first resolved activity whose class name starts with the
					// SHARE_OPTION_SINA prefix is started, and the loop then breaks. The match is
					// made on activityInfo.name, the class name, not on the package name.
					List<ResolveInfo> queryIntentActivities = pkManager.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
					String strActivity = null;
					for (ResolveInfo resol : queryIntentActivities) {
						ComponentInfo actInfo = resol.activityInfo;
						if (actInfo != null && actInfo.name != null && actInfo.name.startsWith(SHARE_OPTION_SINA)) {
							strActivity = actInfo.name;
							Intent intent = createImageIntent(false, SHARE_OPTION_SINA, strActivity);
							startShareActivity(intent);
							break;
						}
					}
					// When no class matched, the hard-coded SHARE_SINA_ACTIVITY is tried instead;
					// if that class does not exist, startShareActivity swallows the exception.
					if (strActivity == null) {
						Intent intent = createImageIntent(false, SHARE_OPTION_SINA, SHARE_SINA_ACTIVITY);
						startShareActivity(intent);
					}
				} else {
					showToast(R.string.share_no_sina);
				}
	       }
	}

	private void initShareData() {  
		// Java zero-fills the array, so each flag stays false unless its package is found. A
		// missing package also disables the matching share_img view.
		mSupportAction = new boolean[4];
		Context context = getApplicationContext();
		if (AppUtils.isPackageExists(context, SHARE_OPTION_WX)) {
			mSupportAction[0] = true;
			mSupportAction[1] = true;
		} else {
			findViewById(R.id.share_img1).setEnabled(false);
			findViewById(R.id.share_img2).setEnabled(false);
		}
		if (AppUtils.isPackageExists(context, SHARE_OPTION_QQ)) {
			mSupportAction[2] = true;
		} else {
			findViewById(R.id.share_img3).setEnabled(false);
		}
		if (AppUtils.isPackageExists(context, SHARE_OPTION_SINA)) {
			mSupportAction[3] = true;
		} else {
			findViewById(R.id.share_img4).setEnabled(false);
		}
	}

	private Intent createTextIntent(String pkgName, String activityName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (mShareImage != null) {
			intent.setType(SHARE_TYPE_IMAGE);
			intent.putExtra(Intent.EXTRA_STREAM, mShareImage);
		} else {
			intent.setType(SHARE_TYPE_TEXT);
			intent.putExtra(SHARE_TYPE_TEXT, mSendMsg);
		}
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setClassName(pkgName, activityName);
		return intent;
	}
	private void shareMsg(String pkgName, String activityName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		
		if (mShareImage == null) {
			intent.setType(SHARE_TYPE_TEXT);
		} else {
			intent.setType(SHARE_TYPE_IMAGE);
			intent.putExtra(Intent.EXTRA_STREAM, mShareImage);
		}
		
		intent.putExtra(Intent.EXTRA_SUBJECT, mSendMsg);
		intent.putExtra(Intent.EXTRA_TEXT, mSendMsg);
		// setFlags replaces any earlier flags, leaving only the read-URI grant.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setClassName(pkgName, activityName);
		// startActivity throws ActivityNotFoundException when the named class is not installed;
		// the exception is printed and the tap has no visible effect.
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private Intent createImageIntent(boolean wxFriends, String pkgName, String activityName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (mShareImage != null) {
			intent.setType(SHARE_TYPE_IMAGE);
			intent.putExtra(Intent.EXTRA_STREAM, mShareImage);
		} else {
			intent.setType(SHARE_TYPE_TEXT);
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, mSendMsg);
		intent.putExtra(Intent.EXTRA_TEXT, mSendMsg);
		
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setClassName(pkgName, activityName);
		return intent;
	}

	private void startShareActivity(Intent intent) {
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean tryUseWeiboSSOShare() {
		return false;
	}
	
	/**
	 * Writes the bitmap unchanged as a quality-100 JPEG under a fixed name in the external storage
	 * root, overwriting the previous file. Returns null when storage is not mounted or has under
	 * 10 MB free, each with a toast, or when creating or writing the file throws.
	 */
	private File saveWaterMarkBitmap(Bitmap bitmap) {
		File file = null;
		if (!ExistSDCard()) {
			showToast("sd卡不可用！");
		} else {
			if (getSDFreeSize() < 10) {
				showToast("sd卡空间不足!");
			} else {
				FileOutputStream fos = null;
				try {
					
					file = new File(Environment.getExternalStorageDirectory()+"/扫描二维码添加快租公众账号.jpg");
					if (!file.exists()) {
						file.createNewFile();
					}
					
					fos = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

				} catch (Exception e) {
					e.printStackTrace();
					// Null signals the failure to the caller even though the file may already
					// exist on disk.
					file = null;
				} finally {
					// flush and close run whether or not compress threw, and their IOExceptions
					// are ignored.
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		return file;
	}

	private boolean ExistSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}

	/**
	 * Free space in whole megabytes, rounded down. For example, 5000 free blocks of 4096 bytes
	 * give 20,480,000 bytes; divided by 1024 that is 20000, and divided by 1024 again it is 19.
	 * Both factors are long, so the product does not overflow int.
	 */
	public long getSDFreeSize() {
		File path = Environment.getExternalStorageDirectory(); 
		StatFs sf = new StatFs(path.getPath()); 
		long blockSize = sf.getBlockSize();
		long freeBlocks = sf.getAvailableBlocks();
		return (freeBlocks * blockSize) / 1024 / 1024; 
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// TCAgent is told of each resume, paired with the onPause call below.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open drawer instead of leaving the screen. The method returns false for
		// every key, including the back key it handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (sd.isOpened()) {
				showLayout.setVisibility(View.GONE);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						sd.animateClose();
					}
				}, 10);
				
			} else {
				onBackPressed();
			}
		}
		return false;
	}
	
	
}
