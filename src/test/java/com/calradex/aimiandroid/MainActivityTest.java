/*
 * Tests the main tab screen under Robolectric: that the launcher opens it, which screens use the
 * singleTask launch mode, which bottom-menu entry is lit, how entries 1 to 3 depend on being
 * logged in, and that back sends the task to the background. assertLit is shared by the tests and
 * reads every entry's icon and label after each step, so it checks that exactly one entry looks
 * lit.
 */
package com.calradex.aimiandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.calradex.aimiandroid.goods.ProductDeailActivity;
import com.calradex.aimiandroid.goods.ProductListActivity;
import com.calradex.aimiandroid.home.HomeActivity;
import com.calradex.aimiandroid.login.LoginActivity;
import com.calradex.aimiandroid.tuan.TuansousuoActivity;

public class MainActivityTest extends AppTestCase {
	/**
	 * MENU, IMG, TXT and ON line up by index: entry i's tap target, icon, label and lit drawable.
	 * Reordering one array without the others breaks assertLit.
	 */
	private static final int[] MENU = { R.id.iv_menu_0, R.id.iv_menu_1, R.id.iv_menu_2, R.id.iv_menu_3, R.id.iv_menu_4 };
	private static final int[] IMG = { R.id.img_menu_0, R.id.img_menu_1, R.id.img_menu_2, R.id.img_menu_3, R.id.img_menu_4 };
	private static final int[] TXT = { R.id.txt_menu_0, R.id.txt_menu_1, R.id.txt_menu_2, R.id.txt_menu_3, R.id.txt_menu_4 };
	private static final int[] ON = { R.drawable.nav_001_hover, R.drawable.nav_002_hover, R.drawable.nav_003_hover,
			R.drawable.nav_004_hover, R.drawable.nav_005_hover };

	/**
	 * For each of the five entries, the lit one must show its hover drawable and the colour
	 * #FF3C3C, and every other entry must show neither. For example, with lit = 4, entries 0 to 3
	 * must be white and have no hover icon, and entry 4 must be red with nav_005_hover.
	 */
	private static void assertLit(MainActivity a, int lit) {
		for (int i = 0; i < MENU.length; i++) {
			ImageView img = (ImageView) a.findViewById(IMG[i]);
			TextView txt = (TextView) a.findViewById(TXT[i]);
			// getCreatedFromResId gives the resource id the drawable was loaded from, so the icon
			// is compared by resource rather than by pixels.
			assertEquals("entry " + i, i == lit, shadowOf(img.getDrawable()).getCreatedFromResId() == ON[i]);
			assertEquals("entry " + i, i == lit ? Color.parseColor("#FF3C3C") : Color.WHITE, txt.getCurrentTextColor());
		}
	}

	@Test
	public void launcherOpensOnTheHomeTabWithEntryZeroLit() throws NameNotFoundException {
		MainActivity a = start(MainActivity.class, null);
		// The launch intent comes from the package's manifest, so this checks that the manifest's
		// launcher entry names MainActivity.
		Intent launch = a.getPackageManager().getLaunchIntentForPackage(a.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// Screens that others go back to, or hand a new keyword (onNewIntent), are reused when open.
		for (Class<?> reused : new Class<?>[] { MainActivity.class, ProductListActivity.class,
				ProductDeailActivity.class, TuansousuoActivity.class }) {
			// launchMode is read from each activity's manifest entry with no extra flags; every
			// listed screen must be singleTask.
			assertEquals(reused.getName(), ActivityInfo.LAUNCH_SINGLE_TASK, a.getPackageManager()
					.getActivityInfo(new ComponentName(a, reused), 0).launchMode);
		}
		assertEquals(MainActivity.TAB_HOME, a.getTabHost().getCurrentTabTag());
		assertLit(a, 0);
	}

	@Test
	public void loggedOutGatedEntriesOpenLoginAndOpenEntriesSwitch() {
		MainActivity a = start(MainActivity.class, null);
		// Logged out, each of entries 1 to 3 opens LoginActivity, and the tab and the lit entry
		// stay on home.
		for (int i = 1; i <= 3; i++) {
			a.findViewById(MENU[i]).performClick();
			started(a, LoginActivity.class);
			assertEquals(MainActivity.TAB_HOME, a.getTabHost().getCurrentTabTag());
			assertLit(a, 0);
		}
		// Entry 4 needs no login, and tapping entry 0 afterwards returns to home.
		a.findViewById(MENU[4]).performClick();
		assertEquals(MainActivity.TAB_MEMBER, a.getTabHost().getCurrentTabTag());
		assertLit(a, 4);
		a.findViewById(MENU[0]).performClick();
		assertEquals(MainActivity.TAB_HOME, a.getTabHost().getCurrentTabTag());
		assertLit(a, 0);
	}

	@Test
	public void loggedInGatedEntriesSwitch() {
		loginAsDemo();
		MainActivity a = start(MainActivity.class, null);
		// tags[i - 1] is the tab for entry i: entry 1 goods, 2 package, 3 friend.
		String[] tags = { MainActivity.TAB_GOODS, MainActivity.TAB_PACKAGE, MainActivity.TAB_FRIEND };
		for (int i = 1; i <= 3; i++) {
			a.findViewById(MENU[i]).performClick();
			// Logged in, no screen is started, so no login intent is queued.
			assertNull(shadowOf(a).getNextStartedActivity());
			assertEquals(tags[i - 1], a.getTabHost().getCurrentTabTag());
			assertLit(a, i);
		}
	}

	@Test
	public void backMovesTheTaskToTheBackground() {
		MainActivity a = start(MainActivity.class, null);
		// A true return means the key was consumed: the task goes to the background and the
		// activity is not finishing.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(shadowOf(a).isTaskMovedToBack());
		assertFalse(a.isFinishing());

		// Back pressed on a tab's own screen reaches MainActivity too, instead of finishing it.
		MainActivity b = start(MainActivity.class, null);
		HomeActivity home = start(HomeActivity.class, null);
		// The home screen is given b as its parent, the way a tab host holds it. Sending both the
		// down and the up event makes a full back press, which must end up at b.
		shadowOf(home).setParent(b);
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(b).isTaskMovedToBack());
		assertFalse(b.isFinishing() || home.isFinishing());
	}
}
