/*
 * Robolectric tests of TuiguangActivity and the conversion screens, for the demo member.
 * TuiguangActivity shows rec_money and the list of bonuses earned, shares a link, and opens the
 * rules and conversion screens, or sends a logged-out user to login. ZhuanmizuanActivity turns
 * rec_money into user_point, and DuihuanjiluActivity lists those conversions. The checks read both
 * the views and the server store's member, transforms and point_log rows.
 */
package com.calradex.aimiandroid.home.tuiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calradex.aimiandroid.AppTestCase;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.login.LoginActivity;
import com.calradex.aimiandroid.user.GuizeActivity;
import com.google.gson.JsonObject;

import shopserver.Store;

public class TuiguangTest extends AppTestCase {
	@Test
	public void promotionCentreShowsMoneyLinkAndBonusesSharesAndOpensRules() {
		loginAsDemo();
		TuiguangActivity t = start(TuiguangActivity.class, null);
		ListView lv = (ListView) t.findViewById(R.id.list_view);
		// Both the money and the two rows must be in before the rows are read.
		waitFor(() -> text(t, R.id.tv_rec_money).equals("88.00") && count(lv) == 2);
		View newest = row(lv, 0);
		// The member's mobile is shown with its middle four digits masked.
		assertEquals("138****0003", text(newest, R.id.tv_user));
		assertEquals("好友首单奖励", text(newest, R.id.tv_content));
		assertEquals("+38.00", text(newest, R.id.tv_point));
		// The expected time is formatted by Store.date from the seed row's epoch seconds, so the
		// test does not hard-code the format.
		assertEquals(Store.date("1764200000"), text(newest, R.id.tv_time));

		t.findViewById(R.id.tv_share).performClick();
		// Sharing goes through the system chooser. The send intent is wrapped in EXTRA_INTENT, and
		// its text ends with the demo member's rec_id, 1.
		Intent chooser = shadowOf(t).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("rec_id=1"));
		t.findViewById(R.id.tv_guize).performClick();
		started(t, GuizeActivity.class);
		t.findViewById(R.id.tv_duihuan).performClick();
		started(t, ZhuanmizuanActivity.class);
	}

	@Test
	public void loggedOutOpensLoginAndCloses() {
		TuiguangActivity out = start(TuiguangActivity.class, null);
		// Without a login the screen starts login and finishes itself.
		started(out, LoginActivity.class);
		assertTrue(out.isFinishing());
	}

	@Test
	public void convertingPromotionMoneyRaisesMizuanAndListsTheConversion() {
		loginAsDemo();
		ZhuanmizuanActivity z = start(ZhuanmizuanActivity.class, null);
		assertEquals("兑换米钻", text(z, R.id.tv_title));
		assertEquals(View.VISIBLE, z.findViewById(R.id.tv_jilu).getVisibility());
		((EditText) z.findViewById(R.id.et_mizuan)).setText("20.5");
		z.findViewById(R.id.btn_duihuan).performClick();
		// On success the screen finishes and opens the conversion record list.
		waitFor(z::isFinishing);
		started(z, DuihuanjiluActivity.class);
		JsonObject m = server.store.member("1");
		assertEquals("67.50", m.get("rec_money").getAsString());
		assertEquals("2550", m.get("user_point").getAsString());
		assertEquals("推广奖金兑换米钻", server.store.find("point_log", "change_point", "2050").get("desc").getAsString());

		DuihuanjiluActivity d = start(DuihuanjiluActivity.class, null);
		ListView lv = (ListView) d.findViewById(R.id.list_view);
		waitFor(() -> count(lv) == 1);
		assertEquals("兑换记录", text(d, R.id.tv_title));
		assertEquals("推广奖金兑换米钻", text(row(lv, 0), R.id.tv_desc));
		assertEquals("-20.50", text(row(lv, 0), R.id.tv_change));
		// The time is the moment of conversion, so only its yyyy-MM-dd HH:mm:ss shape is matched.
		assertTrue(text(row(lv, 0), R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void convertingRefusesEmptyAndMoreThanHeld() {
		loginAsDemo();
		ZhuanmizuanActivity z = start(ZhuanmizuanActivity.class, null);
		EditText et = (EditText) z.findViewById(R.id.et_mizuan);
		// An empty field is refused before any request, so the toast can be read at once.
		z.findViewById(R.id.btn_duihuan).performClick();
		assertEquals("请输入米钻数量", ShadowToast.getTextOfLatestToast());
		// 88.01 is one cent more than the 88.00 held. The refusal clears the field and stores
		// nothing: no transforms row, and point_log keeps its single seed row.
		et.setText("88.01");
		z.findViewById(R.id.btn_duihuan).performClick();
		waitForToast("推广奖金不足");
		assertEquals("", text(z, R.id.et_mizuan));
		assertFalse(z.isFinishing());
		assertEquals("88.00", server.store.member("1").get("rec_money").getAsString());
		assertEquals(0, server.store.table("transforms").size());
		assertEquals(1, server.store.table("point_log").size());

		DuihuanjiluActivity d = start(DuihuanjiluActivity.class, null);
		// With no rows there is no count to wait for, so the test waits until the loading dialog
		// closes.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		assertEquals(0, count((ListView) d.findViewById(R.id.list_view)));
	}
}
