/*
 * Tests the screen shown after an order is paid. It starts with a canned pay result for order 2
 * whose gift package ranges from 8 to 89, and opens LibaoDialogActivity showing that range. On
 * confirm it asks the server to start a group with the chosen share ratio. The tests check the
 * stored group row, that a ratio once set can't be changed, and that an unpaid order gets no
 * group.
 */
package com.calradex.aimiandroid.order.putong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.goods.ProductDeailActivity;
import com.calradex.aimiandroid.order.OrderTestCase;
import com.calradex.aimiandroid.tuan.TuansousuoActivity;

public class ChenggongActivityTest extends OrderTestCase {
	private static final String PAID = "{\"state\":1,\"msg\":\"支付成功\",\"result\":{\"order_id\":\"2\",\"pkg_info\":{\"point_min\":\"8\",\"point_max\":\"89\"}}}";

	private ChenggongActivity open(String order) {
		loginAsDemo();
		Intent i = new Intent().putExtra("orderId", order).putExtra("result", PAID);
		return start(ChenggongActivity.class, i);
	}

	@Test
	public void showsTheGiftPackageThenStartsTheGroupWithTheChosenRatio() {
		ChenggongActivity a = open("2");
		LibaoDialogActivity d = startNext(a, LibaoDialogActivity.class);
		assertEquals("8-89元级", text(d, R.id.tv_jibie));
		d.findViewById(R.id.btn_queding).performClick();
		assertTrue(d.isFinishing());

		a.findViewById(R.id.tv_bili_40).performClick();
		a.findViewById(R.id.btn_queding).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		started(a, TuansousuoActivity.class);
		assertEquals("开团成功", ShadowToast.getTextOfLatestToast());
		// The group's max_point is the package's point_max, 89, and its share_rate is the tapped
		// 40, with no joins yet.
		assertEquals("1 202612010002 6 89 40 []", fields(server.store.find("groups", "order_id", "2"), "sender_id", "order_sn", "prod_id", "max_point", "share_rate", "joins"));

		a.findViewById(R.id.iv_back).performClick();
		started(a, ProductDeailActivity.class);
	}

	@Test
	public void anUnpaidOrderOrASecondRatioStartsNoGroup() throws Exception {
		assertEquals("订单未支付", api("m=group&a=share&userid=1&orderid=1&rate=20").get("msg").getAsString());
		ChenggongActivity a = open("2");
		// Confirming without tapping a ratio stores a share rate of 0; the later choice of 100 is
		// refused, and only one group exists for the order.
		a.findViewById(R.id.btn_queding).performClick();
		waitForToast("开团成功");
		a.findViewById(R.id.tv_bili_100).performClick();
		a.findViewById(R.id.btn_queding).performClick();
		waitForToast("共享比例已设定，不能修改");
		assertEquals("0 1", server.store.find("groups", "order_id", "2").get("share_rate").getAsString() + " "
				+ server.store.where("groups", "order_id", "2").size());
		assertNull(server.store.find("groups", "order_id", "1"));
	}
}
