/*
 * Tests paying an order from the member's balance on ZhifuActivity. open logs in, starts the
 * screen with order, goods and money extras, and waits for the total label to fill. The shown
 * total, ¥199.00 for order 1, differs from the 1.00 money extra. Success must lead to
 * ChenggongActivity with the gift package; a low balance or a non-pending order must be refused
 * without changing the store.
 */
package com.calradex.aimiandroid.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.content.Intent;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.order.putong.ChenggongActivity;

public class ZhifuActivityTest extends OrderTestCase {
	private ZhifuActivity open(String order) {
		loginAsDemo();
		Intent i = new Intent().putExtra("order", order).putExtra("goods", "商品").putExtra("money", "1.00");
		final ZhifuActivity a = start(ZhifuActivity.class, i);
		waitFor(() -> text(a, R.id.tv_zongjia).length() > 0);
		return a;
	}

	@Test
	public void paysFromTheBalanceAndOpensTheSuccessScreenWithTheGiftPackage() {
		final ZhifuActivity a = open("1");
		assertEquals("¥199.00", text(a, R.id.tv_zongjia));
		a.findViewById(R.id.btn_zhifu).performClick();
		waitFor(a::isFinishing);
		Intent next = started(a, ChenggongActivity.class);
		assertEquals("1", next.getStringExtra("orderId"));
		assertTrue(next.getStringExtra("result").contains("\"pkg_info\":{\"point_min\":\"9\",\"point_max\":\"99\"}"));
		// Paying moves order 1 to status 2 and takes 199.00 off the balance, leaving 801.00.
		assertEquals("2 801.00", status("1") + " " + server.store.member("1").get("user_money").getAsString());
		assertEquals("9 99 0", fields(server.store.where("gifts", "member_id", "1").get(2), "point_min", "point_max", "status"));
	}

	@Test
	public void tooLittleBalanceAndAPaidOrderAreRefused() {
		// 198.99 is one cent short of the 199.00 total.
		server.store.member("1").addProperty("user_money", "198.99");
		int logged = server.store.table("account_log").size();
		final ZhifuActivity a = open("1");
		a.findViewById(R.id.btn_zhifu).performClick();
		waitForToast("余额不足，请先充值");
		final ZhifuActivity b = open("2");
		b.findViewById(R.id.btn_zhifu).performClick();
		waitForToast("订单不是待付款状态");
		assertFalse(a.isFinishing() || b.isFinishing());
		// Neither refusal may change the order's status, the balance, the account log size or the
		// member's two gifts.
		assertEquals("1 198.99 " + logged + " 2", status("1") + " " + server.store.member("1").get("user_money").getAsString() + " "
				+ server.store.table("account_log").size() + " " + server.store.where("gifts", "member_id", "1").size());
	}
}
