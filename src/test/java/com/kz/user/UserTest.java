package com.kz.user;

import android.os.Environment;

import com.kz.AppTest;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The user's screens are reached from the left menu of the main screen, with a city chosen (as
 * LoadingActivity opens MainActivity once a city is set), and most of them after logging in
 * through UserLoginActivity with the code the stand-in server sends.
 */
public abstract class UserTest extends AppTest {

	/** A mounted SD card with room, as the phone has. */
	protected static void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}
}
