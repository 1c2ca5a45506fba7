/*
 * Lets the user change nickname and avatar and sends the changes to the server. onCreate shows the
 * cached user from getcurrentUser, with the avatar loaded asynchronously and rounded, and shows
 * the phone number when no nickname is set. btn1 opens DialogPhotoSelect, whose two buttons start
 * a gallery pick or a camera capture. Either result goes to a crop activity, and showResizeImage
 * stores the cropped bitmap in the media store and keeps its Uri in saveUri. btn2 runs
 * commitUserInfo, which requests operType 33; refresh then updates the local user record and
 * finishes.
 */
package com.kz.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kz.dto.UserDto;
import com.kz.util.AppUtils;
import com.kz.util.Options;
import com.kz.util.StringUtil;
import com.kz.view.DialogPhotoSelect;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.LinkedHashMap;

	public class Left1UpdateUserActivity extends BaseActivity implements View.OnClickListener{
	private EditText et1;
	private ImageView userImg;
	private TextView userTV;
	private Button btn1,btn2;
	private ImageLoader imageLoader;
	private String nickName;
	/**
	 * Camera output goes to this name in the external storage root; getImageUri rebuilds the same
	 * path so the capture and crop steps agree.
	 */
	private  static final String IMAGE_FILE_NAME = "header.jpg";
	/**
	 * Request codes that route onActivityResult: 0 is the gallery, 1 the camera and 2 the crop.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int RESIZE_REQUEST_CODE = 2;
	private UserDto userInfo;
	private DisplayImageOptions options;

	/**
	 * Media store Uri of the last cropped avatar. It stays null until a crop succeeds, and
	 * commitUserInfo uploads a picture only when it is set.
	 */
	private Uri saveUri;
	/**
	 * Kept so that onDestroy can recycle it.
	 */
	private Bitmap bmp;
	
	public Left1UpdateUserActivity() {
		finish_activity =Left1UpdateUserActivity.class;
	}
	
	public static Object finish_activity;
	@Override
	public void init() {

	}

	
	@Override
	public void refresh(Object... param) {
		try{	
		int operType = (Integer) param[0];
		Object obj = param[1];
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		switch (operType) {
		case 33://修改用户个人信息
			if (obj != null) {
				UserDto user = (UserDto)obj;
				// A result of 1 means success; any other value shows the server's message.
				if ("1".equals(user.result)) {
					UserDto userDto = getcurrentUser();
					// Only the fields that were changed overwrite the cached user: the server's
					// new userPic when one is returned, and nickName as it was read at commit
					// time.
					if (!StringUtil.isEmpty(user.userPic)) {
						userDto.userPic = user.userPic;
					}
					if (!StringUtil.isEmpty(nickName)) {
						userDto.nickname = nickName;
					}
					db.insertUserInfo(userDto);
					// Result code 2 is returned to the user center, which shows the change, and
					// this screen closes.
					setResult(2);
					finish();
				}else{
					showToast(user.message);
				}
			}else {
				showToast("网络连接异常,请检查网络");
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
		setContentView(R.layout.layout_left1_update_user);
		((TextView)findViewById(R.id.head_layout_text)).setText("编辑资料");
		
		userImg = (ImageView) findViewById(R.id.left1_layout0_user_img);
		userTV = (TextView) findViewById(R.id.left1_layout0_user_name);
		et1 = (EditText) findViewById(R.id.et1);
		findViewById(R.id.btn1).setOnClickListener(this);
		findViewById(R.id.btn2).setOnClickListener(this);
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			Options.initImageLoaderConfiguration(ImageLoader.getInstance(),mContext);
		}
		options = Options.getListOptions3();
		userInfo = getcurrentUser();
		if (userInfo != null) {
			if(!TextUtils.isEmpty(userInfo.userPic)){
				imageLoader.loadImage(userInfo.userPic, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						if (loadedImage != null) {
							userImg.setImageBitmap(AppUtils.toRoundCorner(loadedImage,720));
						}
					}
					
				});
			}
			if (!TextUtils.isEmpty(userInfo.nickname)) {
				userTV.setText(userInfo.nickname);
			}else {
				userTV.setText(userInfo.phoneNumber);
			}
		}
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
		
	}

	@Override
	public void onClick(View v) {
		int mId = v.getId();
		switch (mId) {
		case R.id.btn1:
			updateUserImg();
			break;
		case R.id.btn2:
			commitUserInfo();
			break;
		default:
			break;
		}
	}
	/**
	 * 提交用户信息
	 */
	private void commitUserInfo() {
		UserDto userInfo = getcurrentUser();
		if (userInfo == null) {
			showToast("用户信息出错");
		}else {
			// String.valueOf turns the editable text into a String, so an empty field gives an
			// empty nickName.
			nickName = String.valueOf(et1.getText());
			// At least one change is required: with no cropped picture and an empty nickname, a
			// toast appears and no request is sent.
			if (saveUri == null && StringUtil.isEmpty(nickName)) {
				showToast("修改内容不能为空");
			}else {
				LinkedHashMap<String, String>params = new LinkedHashMap<String, String>();
				params.put("phoneNum", userInfo.id);
				if (!StringUtil.isEmpty(nickName)) {
					params.put("nickname", nickName);
				}
				if (saveUri != null) {
					// upFile carries a local file path resolved from the media store Uri, not the
					// Uri itself.
					params.put("upFile", AppUtils.getRealPathFromURI(mContext, saveUri));
				}
				// 33 is the operType that refresh matches on.
				getData(params, 33, 1);
			}
		}
	}
	
	
	private void updateUserImg() {
		// The cancel button leads to the gallery and the ok button to the camera. Each listener
		// gets the dialog back from the clicked view's tag so it can dismiss it.
		DialogPhotoSelect dialog = new DialogPhotoSelect(this);
		dialog.setCancleOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogPhotoSelect dialog = (DialogPhotoSelect) v.getTag();
				dialog.dismiss();
				goPic();
			}
		});
		dialog.setOkOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogPhotoSelect dialog = (DialogPhotoSelect) v.getTag();
				dialog.dismiss();
				goPhoto();
			}
		});
		dialog.show();
	}
	
	private void goPic() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);  
		intent.setType("image/*");
		startActivityForResult(intent, IMAGE_REQUEST_CODE);
	}

	private void goPhoto() {
		if (isSdcardExisting()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera is asked to write the full photo to header.jpg. The result intent's data
			// is not read, because onActivityResult calls getImageUri again.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,0);
			startActivityForResult(intent, CAMERA_REQUEST_CODE);
		} else {
			showToast("请插入sd卡");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// The picker returns the chosen content Uri in the result intent.
				resizeImage(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				// Storage is checked again because the captured photo file lives there.
				if (isSdcardExisting()) {
					resizeImage(getImageUri());
				} else {
					showToast("未找到存储卡，无法存储照片！");
				}
				break;
			case RESIZE_REQUEST_CODE:
				if (data != null) {
					showResizeImage(data);
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private boolean isSdcardExisting() {
		final String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	public void resizeImage(Uri uri) {
		// Requests a square crop scaled to 280x280 pixels. return-data true asks for the bitmap in
		// the result extras under data, which is where showResizeImage reads it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 280);
		intent.putExtra("outputY", 280);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESIZE_REQUEST_CODE);
	}

	private void showResizeImage(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			bmp = extras.getParcelable("data");
			// The cropped bitmap is stored in the media store so that commitUserInfo can turn
			// saveUri into a file path for upFile. Without a bitmap, or when the store refuses
			// it, the last picture stays.
			String saved = bmp == null ? null : MediaStore.Images.Media.insertImage(this.getContentResolver(),bmp,null,null);
			if (saved != null) {
				saveUri = Uri.parse(saved);
				userImg.setImageBitmap(AppUtils.toRoundCorner(bmp,720));
			}
		}
	}

	private Uri getImageUri() {
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(),IMAGE_FILE_NAME));
	}
	
	
	@Override
	protected void onDestroy() {
		// The last cropped bitmap is recycled when the screen is destroyed; bmp is null if no crop
		// happened.
		if (bmp != null) {
			bmp.recycle();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	
	
}
