/*
 * Checks the user center reached from the menu avatar: showing the user, offering the newer
 * version's download, editing name and photo, the settings screen, feedback and sharing the QR
 * picture. The photo test puts MediaStoreProvider in place of the media store, so the gallery
 * pick, the crop and the saved picture go through files the test controls. It then follows the
 * saved profile from the database to the user center and the menu. Tests that write to external
 * storage first mount an SD card with sdCard.
 */
package com.kz.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import com.kz.activity.Left1AboutActivity;
import com.kz.activity.Left1ConfigActivity;
import com.kz.activity.Left1FeedBackActivity;
import com.kz.activity.Left1ShareUserActivity;
import com.kz.activity.Left1UpdateUserActivity;
import com.kz.activity.Left1UserCenterActivity;
import com.kz.activity.MainActivity;
import com.kz.activity.R;
import com.kz.dto.UserDto;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UserCenterTest extends UserTest {

	@Test
	public void showsTheUserOffersTheNewVersionAndAbout() throws Exception {
		sdCard();
		MainActivity main = loginFromMenu(LANDLORD);
		Left1UserCenterActivity center = open(main, R.id.left_frame_layout1_img);
		settle();
		assertEquals("张先生", text(center, R.id.left1_layout0_user_name));
		// the server has 1.0.1, the app is 1.0
		assertEquals(View.VISIBLE, center.findViewById(R.id.device_setting_version_img2).getVisibility());

		center.findViewById(R.id.left1_layout3).performClick();
		assertEquals("发现新版本V1.0.1, 是否更新?", text(dialog().getWindow().getDecorView(), R.id.title));
		tapDialog(R.id.ok);
		// The download's id is kept in the default preferences under DL_ID; the test uses it to
		// find the request the DownloadManager got.
		long id = PreferenceManager.getDefaultSharedPreferences(center).getLong(Left1UserCenterActivity.DL_ID, -1);
		DownloadManager dm = (DownloadManager) center.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals("http://127.0.0.1:" + server.port() + "/fastRental/download/kz.apk",
				shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());

		Left1AboutActivity about = open(center, R.id.left1_layout5);
		assertEquals("关于我们", text(about, R.id.head_layout_text));
		assertEquals("版本号: V1.0", text(about, R.id.tv1));
	}

	/** The phone's media store: pictures inserted are kept as files, and their path is the _data column. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Id of the last inserted row. It is static so writesTo can predict the next id, and it is
		 * reset in onCreate when setupContentProvider builds the provider for a test.
		 */
		static int count;

		@Override
		public boolean onCreate() {
			count = 0;
			return true;
		}

		/** The picture's bytes are written where this resolver keeps the new row's file. */
		static void writesTo(Context context) throws Exception {
			// Registers the file for the uri the next insert will return, so it must be called
			// before the app inserts. For example, with count 0 the next row is .../media/1,
			// written to 1.jpg.
			Uri next = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(count + 1));
			shadowOf(context.getContentResolver()).registerOutputStream(next, new FileOutputStream(file(next)));
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Numbers rows 1, 2, 3 in insert order under the given uri; the values are not kept.
			return Uri.withAppendedPath(uri, String.valueOf(++count));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Any query gives one row whose _data is the file for the uri's last segment;
			// projection, selection, args and order are ignored.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { file(uri).getPath() });
			return c;
		}

		static File file(Uri uri) {
			// Files live in the app's external media folder, named by row id, so the picked
			// .../media/42 maps to 42.jpg.
			File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("media");
			dir.mkdirs();
			return new File(dir, uri.getLastPathSegment() + ".jpg");
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Reports one updated row without changing anything.
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Deleting a row deletes its file; the result is 0 when there was no file to delete.
			return file(uri).delete() ? 1 : 0;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}

	/** Waits until the view shows the picture loaded from the server, round-cornered from the 280x280 crop. */
	private void newPicture(final ImageView view) throws Exception {
		// Width 280 matches the cropped bitmap the test hands back, so a view still showing the
		// old picture does not end the wait.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 280;
			}
		});
	}

	@Test
	public void editsNameAndPhotoFromTheGallery() throws Exception {
		sdCard();
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		MainActivity main = loginFromMenu(LANDLORD);
		Left1UserCenterActivity center = open(main, R.id.left_frame_layout1_img);
		click(center, R.id.left1_layout0_update_tv);
		Intent edit = started(center);
		Left1UpdateUserActivity update = open(edit);
		// The user center stays open under the edit screen, which later hands its result back
		// through answer.
		assertFalse(center.isFinishing());
		((EditText) update.findViewById(R.id.et1)).setText("房东老张");

		// the camera is offered, then the gallery is chosen
		update.findViewById(R.id.btn1).performClick();
		tapDialog(R.id.ok);
		Intent camera = shadowOf(update).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Cancelling the camera lets the same button be tapped again; this time the dialog's
		// cancle choice picks the gallery instead.
		shadowOf(update).receiveResult(camera, Activity.RESULT_CANCELED, null);
		update.findViewById(R.id.btn1).performClick();
		tapDialog(R.id.cancle);
		Intent gallery = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/42");
		shadowOf(update).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(update).getNextStartedActivity();
		assertEquals(picked, crop.getData());
		// a crop app that hands back no picture leaves the old one
		shadowOf(update).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, picked));
		Bitmap cropped = Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xFF2DB7A5);
		// Prepares the file before the real crop result arrives, so the picture the app inserts
		// into the media store is written to disk.
		MediaStoreProvider.writesTo(update);
		shadowOf(update).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		update.findViewById(R.id.btn2).performClick();
		settle();
		UserDto user = db.selectOneUserDto("1");
		assertEquals("房东老张", user.nickname);
		// The saved picture URL points into the server's upload folder, so the photo was uploaded
		// before the profile was saved.
		assertTrue(user.userPic, user.userPic.startsWith("http://203.0.113.20/fastRental/upload/"));
		assertTrue(update.isFinishing());
		assertNull(shadowOf(update).getNextStartedActivity());
		// the user center gets the result and shows the new name and picture; a second later, so does the menu
		answer(center, update, edit);
		assertEquals("修改用户信息成功", toast());
		assertEquals("房东老张", text(center, R.id.left1_layout0_user_name));
		newPicture((ImageView) center.findViewById(R.id.left1_layout0_user_img));
		// The menu shows the new name only after a second. Pausing and resuming the main screen
		// must keep the name and then load the new avatar.
		pass(1000);
		assertEquals("房东老张", text(main, R.id.left_frame_layout1_tv));
		ImageView avatar = (ImageView) main.findViewById(R.id.left_frame_layout1_img);
		mainScreen.pause().resume();
		assertEquals("房东老张", text(main, R.id.left_frame_layout1_tv));
		newPicture(avatar);
	}

	@Test
	public void keepsTheSettingsInAppConfig() throws Exception {
		MainActivity main = loginFromMenu(LANDLORD);
		Left1UserCenterActivity center = open(main, R.id.left_frame_layout1_img);
		Left1ConfigActivity config = open(center, R.id.left1_layout1);
		View sound = config.findViewById(R.id.layout1_img1), vibrate = config.findViewById(R.id.layout2_img2);
		assertTrue(((CheckBox) config.findViewById(R.id.cb1)).isChecked());
		assertEquals(View.VISIBLE, sound.getVisibility());

		// Tapping layout2 selects vibration: config11 becomes 1, the value PushTest maps to
		// DEFAULT_VIBRATE, and the two marks swap.
		config.findViewById(R.id.layout2).performClick();
		assertEquals("1", db.getConfigItem("config11"));
		assertEquals(View.VISIBLE, vibrate.getVisibility());
		assertEquals(View.INVISIBLE, sound.getVisibility());
		// Each check box writes its own config item as 0 or 1; cb4 is config4, which PushTest
		// treats as quiet hours.
		config.findViewById(R.id.cb4).performClick();
		assertEquals("1", db.getConfigItem("config4"));
		config.findViewById(R.id.cb2).performClick();
		assertEquals("0", db.getConfigItem("config2"));
		config.findViewById(R.id.cb1).performClick();
		assertEquals("0", db.getConfigItem("config1"));
		assertEquals(View.GONE, config.findViewById(R.id.left_layout1).getVisibility());
	}

	@Test
	public void sendsFeedback() throws Exception {
		MainActivity main = loginFromMenu(LANDLORD);
		Left1UserCenterActivity center = open(main, R.id.left_frame_layout1_img);
		Left1FeedBackActivity feedback = open(center, R.id.left1_layout4);
		// The server's feedback records, each holding the content and then the contact. The list
		// is read after sending, so it reflects what arrived.
		List<String[]> got = serverState("feedback");

		((EditText) feedback.findViewById(R.id.et1)).setText("   ");
		// Spaces alone count as empty: the app refuses with a toast and sends nothing, as the
		// single record at the end shows.
		feedback.findViewById(R.id.btn1).performClick();
		assertEquals("请填写您的意见反馈", toast());
		((EditText) feedback.findViewById(R.id.et1)).setText("希望多一些天津的房源");
		((EditText) feedback.findViewById(R.id.et2)).setText("13800000001");
		feedback.findViewById(R.id.btn1).performClick();
		settle();
		assertEquals("感谢您的建议，我们会尽快为您处理.", toast());
		assertTrue(feedback.isFinishing());
		assertEquals(1, got.size());
		assertEquals("希望多一些天津的房源", got.get(0)[0]);
		assertEquals("13800000001", got.get(0)[1]);
	}

	@Test
	public void sharesTheQrPicture() throws Exception {
		sdCard();
		// A package named com.tencent.mobileqq is installed so the QQ choice is enabled; no WeChat
		// package is, so its choices are off.
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
		MainActivity main = loginFromMenu(LANDLORD);
		Left1UserCenterActivity center = open(main, R.id.left_frame_layout1_img);
		Left1ShareUserActivity share = open(center, R.id.left1_layout2);
		final ImageView qr = (ImageView) share.findViewById(R.id.img1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return qr.getDrawable() instanceof BitmapDrawable;
			}
		});

		share.findViewById(R.id.head_layout_more_img).performClick();
		// The drawer opens over time, so a second passes before isOpened is checked.
		pass(1000);
		assertTrue(((SlidingDrawer) share.findViewById(R.id.login_slidingDrawer_mapTap)).isOpened());
		// WeChat is not installed: its two choices are off
		assertFalse(share.findViewById(R.id.share_img1).isEnabled());
		share.findViewById(R.id.layout1).performClick();
		assertEquals("您还没有安装微信", toast());
		assertTrue(share.findViewById(R.id.share_img3).isEnabled());
		share.findViewById(R.id.layout3).performClick();
		Intent sent = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.tencent.mobileqq.activity.JumpActivity", sent.getComponent().getClassName());
		Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream must be a non-empty file holding the QR picture.
		assertTrue(new File(picture.getPath()).length() > 0);
	}
}
