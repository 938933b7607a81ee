package com.calradex.aimiandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calradex.aimiandroid.util.SharedDataUtil;
import com.lidroid.xutils.HttpUtils;

import shopserver.ShopServer;

/**
 * Runs each test against the shop server's replacement, started once on a free port before the app
 * reads the serverurl and imageurl settings, and put back to its seed before each test. Works the
 * screens as a user does: texts, the data rows of lists (an XListView's header and footer left out),
 * what a screen started, the toasts.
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
		server.broken.clear();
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

	/** Starts the screen with the intent (null: none) as far as resumed. */
	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the screen a started next, from the intent it passed, checked to be screen. */
	protected static <T extends Activity> T startNext(Activity a, Class<T> screen) {
		return start(screen, started(a, screen));
	}

	/** Hands the finished screen's result to the caller that asked for it with the request. */
	protected static void handBack(Activity caller, Intent request, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** The next screen a started, checked to be screen. */
	protected static Intent started(Activity a, Class<?> screen) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Taps the view and returns the screen it started, checked to be screen. */
	protected static Intent tapStarts(Activity a, int viewId, Class<?> screen) {
		a.findViewById(viewId).performClick();
		return started(a, screen);
	}

	/** The next screen a started for a result, checked to be screen asked for with requestCode. */
	protected static Intent startedForResult(Activity a, Class<?> screen, int requestCode) {
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The list's own adapter, inside the one that adds XListView's header and footer. */
	protected static ListAdapter dataAdapter(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The number of data rows, 0 before the list has an adapter. */
	protected static int count(ListView list) {
		ListAdapter a = dataAdapter(list);
		return a == null ? 0 : a.getCount();
	}

	/** Data row i, from 0. */
	protected static View row(ListView list, int i) {
		return dataAdapter(list).getView(i, null, list);
	}

	/** Taps data row i (from 0): position i + 1 below XListView's header. */
	protected static void tap(ListView list, int i) {
		list.performItemClick(row(list, i), i + 1, i + 1);
	}

	/** The XListView's footer: a tap loads more, and it shows while more can be loaded. */
	protected static View footer(ListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	protected static boolean emptyShown(Activity a) {
		return a.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE;
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The field of the stored row of table with the id. */
	protected static String field(String table, String id, String field) {
		return server.store.find(table, "id", id).get(field).getAsString();
	}
}
