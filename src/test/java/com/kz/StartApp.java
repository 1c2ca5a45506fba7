package com.kz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: the stand-in server and the app from LoadingActivity, as a launcher starts it.
 * The screens the app opens by itself are followed until one stays; then it prints that screen, the
 * texts it shows, and writes its picture to target/StartApp.png.
 *
 *   mvn -B -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.kz.activity");
		Activity screen = open(launch);
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000)); // the logo fades for 3 s
			settle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null) {
				break;
			}
			System.out.println("[start] " + screen.getClass().getSimpleName() + " opens " + next.getComponent().getShortClassName());
			screen = open(next);
		}

		View root = screen.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		visibleTexts(root, texts);
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.WHITE);
		root.draw(new Canvas(picture));
		File png = new File("target", "StartApp.png").getAbsoluteFile();
		png.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(png);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		System.out.println("[start] screen: " + screen.getClass().getName());
		System.out.println("[start] texts:" + (texts.length() == 0 ? " (none)" : texts));
		System.out.println("[start] picture: " + png + " (" + root.getWidth() + "x" + root.getHeight() + ")");
	}

	/** The texts of the views that are on the screen, in layout order. */
	private static void visibleTexts(View v, StringBuilder out) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) {
				t = ((EditText) v).getHint();
			}
			if (t.length() > 0) {
				out.append("\n  ").append(t);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				visibleTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
