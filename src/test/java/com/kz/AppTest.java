package com.kz;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.kz.service.DbSqliteService;
import com.kz.service.MainService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * Runs the app as its host would: the stand-in server on a free local port (kz.server points the app
 * at it), the application created by Robolectric, and MainService created from the start request
 * that KzApplication made. Screens are opened from the intents the app itself starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
	private static PrintStream out;

	protected StubServer server;
	protected MainService service;
	protected DbSqliteService db;

	@Before
	public void startHost() throws Exception {
		if (out == null) {
			out = System.out;
			System.setOut(new PrintStream(new TeeStream(out), true, "UTF-8"));
		}
		server = StubServer.start(0);
		System.setProperty("kz.server", "127.0.0.1:" + server.port());
		MainService.allActivity.clear();
		MainService.allTask.clear();
		shareDatabaseFolder();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("KzApplication starts MainService", started);
		service = Robolectric.buildService(MainService.class, started).create().get();
		db = new DbSqliteService(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopHost() {
		service.isrun = false;
		server.stop();
	}

	/**
	 * Robolectric gives each test a new data folder, while DbSqliteService keeps the path of the
	 * first one in a static (as on a device, where it never changes). KzApplication has just copied
	 * the bundled database to that path: this test's databases folder is pointed at it.
	 */
	private void shareDatabaseFolder() throws Exception {
		Field f = DbSqliteService.class.getDeclaredField("DB_PATH");
		f.setAccessible(true);
		Path copied = Paths.get((String) f.get(null)).getParent();
		Path mine = RuntimeEnvironment.getApplication().getDatabasePath("kz.db").toPath().getParent();
		if (!Files.isSameFile(copied, mine)) {
			Files.deleteIfExists(mine.resolve("kz.db"));
			Files.delete(mine);
			Files.createSymbolicLink(mine, copied);
		}
	}

	/** Runs the main looper until the condition holds (tasks answer from MainService's thread). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until every queued task has been answered. */
	protected void settle() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MainService.allTask.isEmpty();
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a screen as the system would for this intent. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the screen that this one started last. */
	protected <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("a screen was started", intent);
		return open(intent);
	}

	/** A screen's field that no view id reaches (a pager's second list shares the first one's id). */
	protected static Object fieldOf(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The verification code the stand-in server printed for this phone. */
	protected static String codeFor(String phone) throws Exception {
		Matcher m = Pattern.compile(Pattern.quote(phone) + ": (\\d+)").matcher(LOG.toString("UTF-8"));
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		assertNotNull("the server printed a code", code);
		return code;
	}

	private static class TeeStream extends java.io.OutputStream {
		private final PrintStream to;

		TeeStream(PrintStream to) {
			this.to = to;
		}

		@Override
		public void write(int b) {
			to.write(b);
			synchronized (LOG) {
				LOG.write(b);
			}
		}

		@Override
		public void write(byte[] b, int off, int len) {
			to.write(b, off, len);
			synchronized (LOG) {
				LOG.write(b, off, len);
			}
		}
	}
}
