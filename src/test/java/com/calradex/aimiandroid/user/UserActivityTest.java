/*
 * Tests the Me tab. Logged in, it shows the member's name, balance, mizuan and four order-count
 * badges, its share icon opens a dialog, and each row starts its screen. Logged out, the figures
 * reset, the badges hide and gated rows lead to login. badges() turns the four badges into one
 * string the tests can compare.
 */
package com.calradex.aimiandroid.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calradex.aimiandroid.AppTestCase;
import com.calradex.aimiandroid.JiaochengActivity;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.address.AddressActivity;
import com.calradex.aimiandroid.login.LoginActivity;
import com.calradex.aimiandroid.order.DaifahuoActivity;
import com.calradex.aimiandroid.order.DaifukuanActivity;
import com.calradex.aimiandroid.order.DaipingjiaActivity;
import com.calradex.aimiandroid.order.DaishouhuoActivity;
import com.calradex.aimiandroid.order.ShouhouActivity;
import com.calradex.aimiandroid.user.order.OrderActivity;
import com.calradex.aimiandroid.user.zhanghu.WodeYueActivity;
import com.calradex.aimiandroid.user.zhanghu.WodemizuanActivity;
import com.calradex.aimiandroid.user.zhanghu.ZhanghuActivity;

public class UserActivityTest extends AppTestCase {
	/**
	 * Order matters: unpaid, awaiting shipment, awaiting receipt, awaiting review. This matches
	 * the stats route's count_status_1, _2, _3 and count_status_comment, and the expected strings.
	 */
	private static final int[] BADGES = { R.id.tv_count_daifukuan, R.id.tv_count_daifahuo, R.id.tv_count_dashouhuo,
			R.id.tv_count_daipingjia };
	private static final int[] GATED = { R.id.ll_wodeyue, R.id.ll_mizuan, R.id.ll_address, R.id.link_myorder,
			R.id.ll_daifukuan, R.id.ll_daifahuo, R.id.ll_daishouhuo, R.id.ll_daipingjia, R.id.ll_shouhou };
	/**
	 * Parallel to GATED: the row at index i must start OPENS[i] when logged in, so both arrays
	 * keep the same length and order.
	 */
	private static final Class<?>[] OPENS = { WodeYueActivity.class, WodemizuanActivity.class, AddressActivity.class,
			OrderActivity.class, DaifukuanActivity.class, DaifahuoActivity.class, DaishouhuoActivity.class,
			DaipingjiaActivity.class, ShouhouActivity.class };

	/** The badges' texts, "" for a hidden one. */
	private static String badges(UserActivity a) {
		// Each badge adds its text, or nothing if hidden, then a comma. Four hidden badges give
		// ",,,," and counts of 2, hidden, 1, 1 give "2,,1,1,".
		StringBuilder sb = new StringBuilder();
		for (int id : BADGES) {
			View v = a.findViewById(id);
			sb.append(v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() : "").append(',');
		}
		return sb.toString();
	}

	@Test
	public void meTabShowsTheMembersFiguresBadgesQrCodeAndOpensItsRows() {
		// One more unpaid order and none awaiting shipment, so the four counts differ.
		server.store.find("orders", "id", "2").addProperty("status", "1");
		loginAsDemo();
		UserActivity a = start(UserActivity.class, null);
		// The wait covers both the mizuan figure and the badges, since they may fill in at
		// different times.
		waitFor(() -> "500".equals(text(a, R.id.tv_mizuan)) && !badges(a).equals(",,,,"));
		assertEquals("小明", text(a, R.id.tv_user_name));
		assertEquals("1000.00", text(a, R.id.tv_wode_yue));
		// With the demo data each count is 1, as the logged-out test shows. Moving order 2 to
		// status 1 gives two unpaid orders and none awaiting shipment, and a zero count hides its
		// badge instead of showing 0.
		assertEquals("2,,1,1,", badges(a));

		a.findViewById(R.id.iv_share).performClick();
		// The share icon's dialog must be showing right after the tap.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		int[] rows = { R.id.ll_zhuanghu, R.id.iv_user_data, R.id.iv_setting, R.id.link_shouhou, R.id.ll_fuwu,
				R.id.link_feeback, R.id.link_tutorail };
		Class<?>[] opens = { ZhanghuActivity.class, UserDataActivity.class, SettingActivity.class, GuizeActivity.class,
				FuwuActivity.class, FeedbackActivity.class, JiaochengActivity.class };
		for (int i = 0; i < GATED.length; i++) {
			tapStarts(a, GATED[i], OPENS[i]);
		}
		for (int i = 0; i < rows.length; i++) {
			tapStarts(a, rows[i], opens[i]);
		}
	}

	@Test
	public void loggingOutInSettingsClearsTheFiguresAndBadges() {
		loginAsDemo();
		// The controller keeps this UserActivity alive so the same instance can be paused, left
		// while Settings logs out, and resumed; the resume has to refresh the figures from the
		// cleared login.
		ActivityController<UserActivity> c = Robolectric.buildActivity(UserActivity.class).setup();
		UserActivity a = c.get();
		waitFor(() -> "500".equals(text(a, R.id.tv_mizuan)) && !badges(a).equals(",,,,"));
		c.pause();
		start(SettingActivity.class, null).findViewById(R.id.btn_tuichu).performClick();
		c.resume();
		// Logged out, the name shows the logged-out label, balance and mizuan read 0 and every
		// badge is hidden.
		assertEquals("未登录 0 0 ,,,,", text(a, R.id.tv_user_name) + " " + text(a, R.id.tv_wode_yue) + " "
				+ text(a, R.id.tv_mizuan) + " " + badges(a));
	}

	@Test
	public void loggedOutEveryBadgeIsHiddenAndGatedRowsOpenLogin() {
		UserActivity a = start(UserActivity.class, null);
		ShadowActivity s = shadowOf(a);
		assertEquals("未登录", text(a, R.id.tv_user_name));
		assertEquals(",,,,", badges(a));
		for (int id : GATED) {
			tapStarts(a, id, LoginActivity.class);
		}
		// These two rows start LoginActivity for result with request code 1, unlike the gated rows
		// checked above.
		for (int id : new int[] { R.id.iv_user_data, R.id.ll_zhuanghu }) {
			a.findViewById(id).performClick();
			startedForResult(a, LoginActivity.class, 1);
		}
		// Back from a successful login (result code 1) the tab shows the member.
		loginAsDemo();
		s.receiveResult(new Intent(a, LoginActivity.class), 1, null);
		waitFor(() -> "500".equals(text(a, R.id.tv_mizuan)) && !badges(a).equals(",,,,"));
		assertEquals("小明", text(a, R.id.tv_user_name));
		// With the demo data each of the four counts is 1.
		assertEquals("1,1,1,1,", badges(a));
	}
}
