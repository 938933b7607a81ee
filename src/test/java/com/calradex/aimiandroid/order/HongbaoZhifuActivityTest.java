package com.calradex.aimiandroid.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.peck.ShiyongHongbaoActivity;
import com.google.gson.JsonObject;

public class HongbaoZhifuActivityTest extends OrderTestCase {
	private HongbaoZhifuActivity open() {
		loginAsDemo();
		HongbaoZhifuActivity a = start(HongbaoZhifuActivity.class,
				new Intent().putExtra("order", "6").putExtra("goods", "商品").putExtra("money", "129.00"));
		waitFor(() -> text(a, R.id.tv_mizuan).length() > 0);
		return a;
	}

	/** Opens the picker behind row and hands back its result. */
	private static void pick(HongbaoZhifuActivity a, int row, Class<?> picker, int code, Intent data) {
		a.findViewById(row).performClick();
		shadowOf(a).receiveResult(started(a, picker), code, data);
	}

	private static void pickPackets(HongbaoZhifuActivity a, String boonids) {
		pick(a, R.id.ll_shiyonghongbao, ShiyongHongbaoActivity.class, 1, new Intent().putExtra("boonids", boonids));
		waitFor(() -> !text(a, R.id.tv_hongbao).equals("0米钻"));
	}

	@Test
	public void boundPacketsLowerThePointsDueAndPayingTakesBoth() {
		HongbaoZhifuActivity a = open();
		assertEquals("¥129.00 0米钻 129.0米钻", text(a, R.id.tv_total) + " " + text(a, R.id.tv_hongbao) + " " + text(a, R.id.tv_mizuan));
		pickPackets(a, "1,2");
		assertEquals("55米钻 2个 74.0米钻", text(a, R.id.tv_hongbao) + " " + text(a, R.id.tv_hongbao_count) + " " + text(a, R.id.tv_mizuan));
		a.findViewById(R.id.btn_zhifu).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		started(a, HongbaoChenggongActivity.class);
		assertEquals("2 74 [\"1\",\"2\"]", fields(server.store.find("orders", "id", "6"), "status", "use_point", "boon_ids"));
		assertEquals("426 1", server.store.member("1").get("user_point").getAsString() + " "
				+ server.store.find("boons", "id", "2").get("is_open").getAsString());
	}

	@Test
	public void thePickerSeesTheBoundPacketsAndTooFewPointsAreRefused() throws Exception {
		int logged = server.store.table("point_log").size();
		HongbaoZhifuActivity a = open();
		pickPackets(a, "2");
		JsonObject boons = api("m=order&a=get_boons&userid=1&orderid=6").getAsJsonObject("result");
		assertEquals("[\"2\"] 2", boons.get("user_boon") + " " + boons.getAsJsonArray("list_boon").size());
		pick(a, R.id.ll_shiyongmizuan, ShiyongMizuanActivity.class, 2, new Intent().putExtra("point", 93));
		a.findViewById(R.id.btn_zhifu).performClick();
		waitForToast("红包和米钻不足以支付订单");
		assertEquals("93米钻", text(a, R.id.tv_mizuan));
		server.store.member("1").addProperty("user_point", "93");
		pick(a, R.id.ll_shiyongmizuan, ShiyongMizuanActivity.class, 2, new Intent().putExtra("point", 94));
		a.findViewById(R.id.btn_zhifu).performClick();
		waitForToast("米钻余额不足");
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("1 " + logged, status("6") + " " + server.store.table("point_log").size());
		assertEquals(1, api("m=memberorder&a=cancel&userid=1&orderid=6").get("state").getAsInt());
		assertEquals("", server.store.find("boons", "id", "2").get("order_id").getAsString());
	}
}
