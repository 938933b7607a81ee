/*
 * Tests the member's order list. The first tab lists ordinary orders and tv_taobangzhu switches to
 * red-packet orders, and a tapped row opens the order detail. Pages of ten append through the
 * footer, a resume reloads from the first page, a member with no orders sees the empty image, and
 * the screen recovers after the server's error page.
 */
package com.calradex.aimiandroid.user.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.widget.ListView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.order.OrderDetailActivity;
import com.calradex.aimiandroid.order.OrderTestCase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class OrderActivityTest extends OrderTestCase {
	@Test
	public void theTwoTabsListOrdinaryAndRedPacketOrdersAndOpenTheDetail() {
		loginAsDemo();
		OrderActivity a = start(OrderActivity.class, null);
		ListView orders = a.findViewById(R.id.list_user_order);
		// The demo member has five ordinary orders; row 0 is completed at ¥99.00 and row 4 is
		// unpaid.
		waitFor(() -> count(orders) == 5);
		assertEquals("已完成 ¥99.00", text(row(orders, 0), R.id.tv_status) + " "
				+ text(row(orders, 0), R.id.tv_price));
		assertEquals("未支付", text(row(orders, 4), R.id.tv_status));
		a.findViewById(R.id.tv_taobangzhu).performClick();
		waitFor(() -> count(orders) == 4);
		assertEquals("已发货", text(row(orders, 1), R.id.tv_status));
		// 19 characters is a formatted date and time rather than a raw timestamp.
		assertEquals(19, text(row(orders, 1), R.id.tv_time).length());
		tap(orders, 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		// Row 1 of the second tab is order 8, passed as a serialized OrderListBean together with
		// type 2.
		assertEquals(OrderDetailActivity.class.getName() + " 8 2", detail.getComponent().getClassName() + " "
				+ ((OrderListBean) detail.getSerializableExtra("orderInfo")).getId() + " " + detail.getIntExtra("type", 0));
	}

	@Test
	public void anOrderWithoutGoodsLinesIsListedWithTheOthers() {
		loginAsDemo();
		// A copy of order 1 with an empty meta array, so it has no goods lines; the list grows
		// from 5 rows to 6.
		JsonObject order = server.store.find("orders", "id", "1").deepCopy();
		order.add("meta", new JsonArray());
		server.store.insert("orders", order);
		ListView orders = start(OrderActivity.class, null).findViewById(R.id.list_user_order);
		waitFor(() -> count(orders) == 6);
	}

	@Test
	public void aMemberWithoutOrdersSeesTheEmptyImageAndPagingAppendsThenResumeReloads() {
		loginAsDemo();
		// Ten copies of order 1 make fifteen ordinary orders: the first page shows 10, the footer
		// appends the other 5, and a resume goes back to the first 10.
		for (int i = 0; i < 10; i++) {
			server.store.insert("orders", server.store.find("orders", "id", "1").deepCopy());
		}
		ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class).setup();
		OrderActivity a = c.get();
		ListView orders = a.findViewById(R.id.list_user_order);
		waitFor(() -> count(orders) == 10);
		footer(orders).performClick();
		waitFor(() -> count(orders) == 15);
		c.pause().resume();
		waitFor(() -> count(orders) == 10);
		a.findViewById(R.id.tv_taobangzhu).performClick();
		waitFor(() -> count(orders) == 4);
		// Moving every order to member 2 leaves the demo member with none on either tab.
		server.store.table("orders").forEach(o -> o.getAsJsonObject().addProperty("member_id", "2"));
		c.pause().resume();
		waitFor(() -> emptyShown(a));
		assertEquals(0, count(orders));
	}

	@Test
	public void afterTheErrorPageTheScreenSurvivesAResumeOnceTheServerIsBack() throws Exception {
		loginAsDemo();
		// Marks the memberorder index route as failing, so the screen swaps in its error page and
		// the list view is gone.
		server.broken.put("memberorder&index", null);
		ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class).setup();
		waitFor(() -> c.get().findViewById(R.id.list_user_order) == null);
		server.broken.remove("memberorder&index");
		c.pause().resume();
		// The test passes if the resume and the requests it starts complete without an exception.
		finishRequests();
	}
}
