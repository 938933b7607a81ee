/*
 * Walks checkout from a product's detail screen into QuerenActivity and on to payment, against the
 * test shop server. Before each test it logs in as the demo member and sets two tutorial flags to
 * false. checkout taps a product button with a typed quantity and returns the started intent.
 * asked taps a view and checks the started-for-result request. chooseAddress runs AddressActivity,
 * picks its second row and hands the result back. The tests check the screen's labels, the refused
 * submissions and the order row the server stored.
 */
package com.calradex.aimiandroid.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.calradex.aimiandroid.goods.ProductDeailActivityTest.replyTo;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.calradex.aimiandroid.AppTestCase;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.address.AddressActivity;
import com.calradex.aimiandroid.goods.ProductDeailActivity;
import com.calradex.aimiandroid.goods.ProductDeailActivityTest;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.google.gson.JsonObject;

public class QuerenActivityTest extends AppTestCase {
	@Before
	public void demoLoggedIn() {
		loginAsDemo();
		SharedDataUtil.setSharedBooleanData(RuntimeEnvironment.getApplication(), "show_goumai_jiaocheng", false);
		SharedDataUtil.setSharedBooleanData(RuntimeEnvironment.getApplication(), "show_hongbao_jiaocheng", false);
	}

	/** Taps the product's button with the quantity typed: the screen it opens, or null with a toast. */
	private static Intent checkout(String prodid, int button, String qty) {
		ProductDeailActivity d = ProductDeailActivityTest.open(prodid);
		((EditText) d.findViewById(R.id.et_count)).setText(qty);
		return replyTo(d, button);
	}

	/** Taps the view and returns the request it made, checked to open the screen for the code. */
	private static Intent asked(QuerenActivity q, int id, Class<?> opened, int code) {
		q.findViewById(id).performClick();
		return startedForResult(q, opened, code);
	}

	/** Chooses the member's newest address (科技园路2号) in AddressActivity and hands its result back. */
	private void chooseAddress(QuerenActivity q, int id) {
		Intent ask = asked(q, id, AddressActivity.class, 1);
		AddressActivity a = start(AddressActivity.class, ask);
		ListView lv = (ListView) a.findViewById(R.id.list_address);
		waitFor(() -> count(lv) == 2);
		// A null view at position 1 with id 0 selects the second of the two address rows.
		lv.performItemClick(null, 1, 0);
		handBack(q, ask, a);
	}

	@Test
	public void checkoutChoosesAddressAndShippingAndSubmitsTheOrder() {
		Intent confirm = checkout("3", R.id.btn_cantuan, "2");
		assertEquals(QuerenActivity.class.getName(), confirm.getComponent().getClassName());
		// Two units at 2799.00 each give 5598.00.
		assertEquals("5598.00", confirm.getStringExtra("money"));
		assertEquals("1", confirm.getStringExtra("type"));
		QuerenActivity q = start(QuerenActivity.class, confirm);
		assertEquals("x2", text(q, R.id.tv_count));
		assertEquals("金额：￥5598.00", text(q, R.id.btn_price));
		assertEquals(View.GONE, q.findViewById(R.id.ll_hongbao_dingdan).getVisibility());

		chooseAddress(q, R.id.tv_xuanzedizhi);
		assertEquals("小明", text(q, R.id.tv_user));
		assertEquals("广东省深圳市南山区科技园路2号", text(q, R.id.tv_address));

		Intent ask = asked(q, R.id.ll_peisong_fangshi, PeisongFangshiActivity.class, 2);
		final PeisongFangshiActivity p = start(PeisongFangshiActivity.class, ask);
		final GridView grid = (GridView) p.findViewById(R.id.grid_view);
		// Waits until the grid has one cell for each row in the store's shippings table.
		waitFor(() -> grid.getCount() == server.store.table("shippings").size());
		// Picks the second shipping method, which the screen must then show as 圆通快递 with an 8.00
		// fee added to the price label.
		grid.performItemClick(null, 1, 1);
		p.findViewById(R.id.btn_queding).performClick();
		// The confirm button must finish with result code 2, matching the request code checked by
		// asked.
		assertEquals(2, shadowOf(p).getResultCode());
		handBack(q, ask, p);
		assertEquals("圆通快递", text(q, R.id.tv_kuaidi));
		assertEquals("金额：￥5598.00 + ¥8.00", text(q, R.id.btn_price));

		// The pay screen gets only the goods amount, 5598.00, while the stored total adds the fee:
		// 5598.00 + 8.00 = 5606.00.
		Intent pay = replyTo(q, R.id.btn_submit);
		assertEquals(ZhifuActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("5598.00", pay.getStringExtra("money"));
		JsonObject order = server.store.find("orders", "id", pay.getStringExtra("order"));
		assertEquals("1", order.get("status").getAsString());
		assertEquals("5606.00", order.get("total_price").getAsString());
		assertEquals("8.00", order.get("shipping_fee").getAsString());
		// The stored address separates province, city, district and street with spaces, whereas
		// the screen's label joins them without spaces.
		assertEquals("广东省 深圳市 南山区 科技园路2号", order.getAsJsonObject("consignee").get("address").getAsString());
		assertEquals("{\"id\":\"" + order.get("id").getAsString() + "\",\"prod_id\":\"3\",\"qty\":\"2\",\"price\":\"2799.00\",\"is_comment\":\"0\"}",
				order.getAsJsonArray("meta").get(0).toString());
		assertTrue(q.isFinishing());
	}

	@Test
	public void missingAddressOrShippingIsRefusedAndARedPacketOrderOpensItsPayScreen() {
		// Quantity 21 is refused with a stock toast, and no screen is started.
		assertEquals(null, checkout("3", R.id.btn_cantuan, "21"));
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());

		QuerenActivity q = start(QuerenActivity.class, checkout("3", R.id.btn_cantuan, "1"));
		// Submit checks the address first and the shipping method second, each with its own toast.
		q.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		chooseAddress(q, R.id.tv_xuanzedizhi);
		q.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择配送方式", ShadowToast.getTextOfLatestToast());

		// Product 5 through btn_duihuan gives a type 2 order: the hongbao block shows, shipping is
		// fixed to 商家包邮, and only an address is needed before submitting.
		Intent confirm = checkout("5", R.id.btn_duihuan, "1");
		assertEquals("2", confirm.getStringExtra("type"));
		q = start(QuerenActivity.class, confirm);
		assertEquals(View.VISIBLE, q.findViewById(R.id.ll_hongbao_dingdan).getVisibility());
		assertEquals("商家包邮", text(q, R.id.tv_kuaidi));
		chooseAddress(q, R.id.tv_xuanzedizhi);
		Intent pay = replyTo(q, R.id.btn_submit_hongbao);
		assertEquals(HongbaoZhifuActivity.class.getName(), pay.getComponent().getClassName());
		JsonObject order = server.store.find("orders", "id", pay.getStringExtra("order"));
		assertEquals("2", order.get("type").getAsString());
		assertEquals("0.00", order.get("shipping_fee").getAsString());
		// With a 0.00 shipping fee, the stored total is just 199.00.
		assertEquals("199.00", order.get("total_price").getAsString());
	}

	@Test
	public void confirmingAShippingMethodBeforeAnyHasLoadedIsRefused() {
		// A null entry makes shipping&index fail and the test waits for the network error toast,
		// so no method is loaded; confirming must then toast and leave the screen open.
		server.broken.put("shipping&index", null);
		PeisongFangshiActivity p = start(PeisongFangshiActivity.class, null);
		waitForToast(RuntimeEnvironment.getApplication().getString(R.string.network_erro));
		p.findViewById(R.id.btn_queding).performClick();
		assertEquals("请选择配送方式", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
	}
}
