package com.calradex.aimiandroid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Looper;

import com.calradex.aimiandroid.util.SharedDataUtil;
import com.lidroid.xutils.HttpUtils;

import shopserver.ShopServer;

/**
 * Runs each test against the shop server's replacement, started once on a free port before the app
 * reads the serverurl and imageurl settings, and put back to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static final ShopServer server = startServer();

	private static ShopServer startServer() {
		try {
			ShopServer s = ShopServer.start(0);
			System.setProperty("serverurl", s.url());
			System.setProperty("imageurl", s.url().substring(0, s.url().length() - 1));
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Before
	public void resetServer() {
		server.store.reset();
	}

	/**
	 * Lets the requests a test left running finish and their callbacks run, so that none lands in the
	 * next test. The xUtils stand-in runs them on its EXECUTOR.
	 */
	@After
	public void finishRequests() throws ReflectiveOperationException {
		Field executor = HttpUtils.class.getDeclaredField("EXECUTOR");
		executor.setAccessible(true);
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) executor.get(null);
		waitFor(() -> pool.getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in as the seeded demo member (id 1) the way LoginActivity leaves it. */
	protected static void loginAsDemo() {
		Context c = RuntimeEnvironment.getApplication();
		SharedDataUtil.setSharedBooleanData(c, "is_login", true);
		SharedDataUtil.setSharedStringData(c, "id", "1");
		SharedDataUtil.setSharedStringData(c, "name", "小明");
	}

	/** Runs the main looper until done holds (a reply has been handled), for at most ten seconds. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the app");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
