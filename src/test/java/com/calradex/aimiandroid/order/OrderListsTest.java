/*
 * Drives the four order-list screens against the test shop server, using the demo member's seeded
 * orders. It checks which order each list shows and what a row tap or the pay button starts. It
 * also checks that load-more appends a page, that a resume reloads from the first page, and that
 * an empty result or a server error clears the list. Each test logs in first. open waits for a
 * given row count, and opened reads the order id from the intent a tap started.
 */
package com.calradex.aimiandroid.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.user.order.OrderListBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import shopserver.ShopServer;

public class OrderListsTest extends OrderTestCase {
	/**
	 * Starts screen c with no intent, then blocks until the ListView with id list holds exactly
	 * rows rows, so later asserts see loaded data rather than an empty list.
	 */
	private static <T extends Activity> T open(Class<T> c, int list, int rows) {
		T a = start(c, null);
		ListView orders = a.findViewById(list);
		waitFor(() -> count(orders) == rows);
		return a;
	}

	/**
	 * Takes the next started activity's intent, reads the OrderListBean under orderInfo and
	 * returns its id; getNextStartedActivity removes that intent from Robolectric's queue, so each
	 * tap is read once.
	 */
	private static String opened(Activity a) {
		return ((OrderListBean) shadowOf(a).getNextStartedActivity().getSerializableExtra("orderInfo")).getId();
	}

	@Test
	public void theFourListsShowTheMembersOrdersOfTheirStatus() {
		loginAsDemo();
		DaifukuanActivity fk = open(DaifukuanActivity.class, R.id.list_daifukuan, 1);
		ListView unpaid = fk.findViewById(R.id.list_daifukuan);
		tap(unpaid, 0);
		assertEquals("1", opened(fk));
		// The row's pay button must start ZhifuActivity with this order's amount, 199.00, as the
		// money extra.
		row(unpaid, 0).findViewById(R.id.btn_zhifu).performClick();
		assertEquals("199.00", startNext(fk, ZhifuActivity.class).getIntent().getStringExtra("money"));
		// DaifahuoActivity is looked up with list_daifukuan, so both screens use that list id.
		DaifahuoActivity fh = open(DaifahuoActivity.class, R.id.list_daifukuan, 1);
		tap(fh.findViewById(R.id.list_daifukuan), 0);
		assertEquals("2", opened(fh));
		DaishouhuoActivity sh = open(DaishouhuoActivity.class, R.id.list_daishouhuo, 1);
		tap(sh.findViewById(R.id.list_daishouhuo), 0);
		assertEquals("3", opened(sh));
		// This list holds two orders whose status labels differ: the first shows 待审核 and the
		// second an empty label; tapping the second opens order 4.
		DaipingjiaActivity pj = open(DaipingjiaActivity.class, R.id.list_daipingjia, 2);
		ListView toReview = pj.findViewById(R.id.list_daipingjia);
		assertEquals("待审核", text(row(toReview, 0), R.id.tv_status));
		assertEquals("", text(row(toReview, 1), R.id.tv_status));
		tap(toReview, 1);
		assertEquals("4", opened(pj));
	}

	@Test
	public void noOrdersShowTheEmptyImageAndPagesAppendThenReloadFromTheFirst() {
		loginAsDemo();
		// Eleven copies of order 3 make twelve such orders: one full page of ten and a short
		// second page of two.
		for (int i = 0; i < 11; i++) {
			server.store.insert("orders", server.store.find("orders", "id", "3").deepCopy());
		}
		ActivityController<DaishouhuoActivity> c = Robolectric.buildActivity(DaishouhuoActivity.class).setup();
		DaishouhuoActivity a = c.get();
		ListView orders = a.findViewById(R.id.list_daishouhuo);
		waitFor(() -> count(orders) == 10);
		footer(orders).performClick();
		waitFor(() -> count(orders) == 12);
		// A second load-more finds nothing more; the test waits for the footer spinner to hide,
		// then checks that the twelve rows are still shown.
		footer(orders).performClick();
		waitFor(() -> ((View) a.findViewById(R.id.xlistview_footer_progressbar)).getVisibility() == View.GONE);
		assertEquals(12, count(orders));
		assertEquals(View.VISIBLE, orders.getVisibility());
		// Pausing and resuming reloads from the first page, so the count drops back to ten.
		c.pause().resume();
		waitFor(() -> count(orders) == 10);
		// Moving every order to member 2 leaves the demo member none, so the next reload must hide
		// the list and show the empty image.
		server.store.table("orders").forEach(o -> o.getAsJsonObject().addProperty("member_id", "2"));
		c.pause().resume();
		waitFor(() -> emptyShown(a));
		assertEquals(View.GONE, orders.getVisibility());
	}

	@Test
	public void anOrderWithoutGoodsLinesIsListedWithTheOthers() {
		loginAsDemo();
		// Each copy gets an empty meta array, so each list gains one order with no goods lines;
		// every expected count is the earlier one plus one.
		for (String id : new String[] { "1", "2", "3", "4" }) {
			JsonObject o = server.store.find("orders", "id", id).deepCopy();
			o.add("meta", new JsonArray());
			o.addProperty("createtime", "1764600000");
			server.store.insert("orders", o);
		}
		open(DaifukuanActivity.class, R.id.list_daifukuan, 2);
		open(DaifahuoActivity.class, R.id.list_daifukuan, 2);
		open(DaishouhuoActivity.class, R.id.list_daishouhuo, 2);
		open(DaipingjiaActivity.class, R.id.list_daipingjia, 3);
	}

	@Test
	public void aServerErrorOnReloadTakesTheOrdersOffTheScreen() {
		loginAsDemo();
		ActivityController<DaipingjiaActivity> c = Robolectric.buildActivity(DaipingjiaActivity.class).setup();
		ListView orders = c.get().findViewById(R.id.list_daipingjia);
		// Waits until a row with a price label exists before the endpoint is broken.
		waitFor(() -> orders.findViewById(R.id.tv_price) != null);
		// Makes memberorder&index answer with a failure payload; on reload its message must appear
		// as a toast and no price row may remain.
		server.broken.put("memberorder&index", ShopServer.fail("服务器错误").toString());
		c.pause().resume();
		waitForToast("服务器错误");
		assertNull(orders.findViewById(R.id.tv_price));
	}
}
