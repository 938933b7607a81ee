/*
 * Robolectric tests of paying the demo member's order 6, of 129.00, with red packets and 米钻. The
 * pickers are started from the intents the screen itself launched, and their results are handed
 * back. The checks then read the order, member, boons and point_log rows.
 */
package com.calradex.aimiandroid.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.peck.ShiyongHongbaoActivity;

public class HongbaoZhifuActivityTest extends OrderTestCase {
	private HongbaoZhifuActivity open() {
		loginAsDemo();
		HongbaoZhifuActivity a = start(HongbaoZhifuActivity.class,
				new Intent().putExtra("order", "6").putExtra("goods", "商品").putExtra("money", "129.00"));
		// tv_mizuan has text once the screen's data has arrived.
		waitFor(() -> text(a, R.id.tv_mizuan).length() > 0);
		return a;
	}

	/** Opens the picker behind row as the screen asks for it. */
	private static <T extends Activity> T open(HongbaoZhifuActivity a, int row, Class<T> picker) {
		a.findViewById(row).performClick();
		// The picker is started with the exact intent the screen launched, so its result can be
		// routed back to that request.
		return start(picker, started(a, picker));
	}

	/** The picker's list of the member's unopened red packets, once it has arrived. */
	private static ListView packets(ShiyongHongbaoActivity p) {
		ListView lv = (ListView) p.findViewById(R.id.list_libao);
		// The demo member has two unopened packets, and the test waits for both rows.
		waitFor(() -> count(lv) == 2);
		return lv;
	}

	private static CheckBox box(ListView packets, int row) {
		return (CheckBox) row(packets, row).findViewById(R.id.check_box);
	}

	/** Ticks the red packets' rows (from 0) in the picker and uses them. */
	private static void pickPackets(HongbaoZhifuActivity a, int... rows) {
		ShiyongHongbaoActivity p = open(a, R.id.ll_shiyonghongbao, ShiyongHongbaoActivity.class);
		ListView lv = packets(p);
		for (int i : rows) {
			box(lv, i).performClick();
		}
		p.findViewById(R.id.btn_shiyonghongbao).performClick();
		handBack(a, p.getIntent(), p);
		// After the result is handed back, tv_hongbao leaving "0米钻" shows that the packets were
		// applied.
		waitFor(() -> !text(a, R.id.tv_hongbao).equals("0米钻"));
	}

	/** Types the 米钻 to use in the picker and confirms. */
	private static void pickPoints(HongbaoZhifuActivity a, String point) {
		ShiyongMizuanActivity m = open(a, R.id.ll_shiyongmizuan, ShiyongMizuanActivity.class);
		((EditText) m.findViewById(R.id.et_point)).setText(point);
		m.findViewById(R.id.btn_queding).performClick();
		handBack(a, m.getIntent(), m);
	}

	@Test
	public void boundPacketsLowerThePointsDueAndPayingTakesBoth() {
		HongbaoZhifuActivity a = open();
		// With no packets, the whole 129.0 is due in 米钻.
		assertEquals("¥129.00 0米钻 129.0米钻", text(a, R.id.tv_total) + " " + text(a, R.id.tv_hongbao) + " " + text(a, R.id.tv_mizuan));
		pickPackets(a, 0, 1);
		// The two packets are worth 55 in all, which lowers what is due to 129 − 55 = 74.
		assertEquals("55米钻 2个 74.0米钻", text(a, R.id.tv_hongbao) + " " + text(a, R.id.tv_hongbao_count) + " " + text(a, R.id.tv_mizuan));
		a.findViewById(R.id.btn_zhifu).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		started(a, HongbaoChenggongActivity.class);
		// Paying sets the order's status to 2, use_point to 74 and boon_ids to both packets. The
		// member goes from 500 to 426, and packet 2 is marked open.
		assertEquals("2 74 [\"1\",\"2\"]", fields(server.store.find("orders", "id", "6"), "status", "use_point", "boon_ids"));
		assertEquals("426 1", server.store.member("1").get("user_point").getAsString() + " "
				+ server.store.find("boons", "id", "2").get("is_open").getAsString());
	}

	@Test
	public void thePickerSeesTheBoundPacketsAndTooFewPointsAreRefused() throws Exception {
		int logged = server.store.table("point_log").size();
		HongbaoZhifuActivity a = open();
		// Only row 1, packet 2, is bound. The picker opened again shows it ticked and row 0
		// unticked.
		pickPackets(a, 1);
		ListView again = packets(open(a, R.id.ll_shiyonghongbao, ShiyongHongbaoActivity.class));
		assertEquals("来自13800000002 false true", text(row(again, 0), R.id.tv_laizi) + " " + box(again, 0).isChecked() + " "
				+ box(again, 1).isChecked());
		// Packet 2 plus 93 does not cover 129, so paying is refused and the 93 stays shown.
		pickPoints(a, "93");
		a.findViewById(R.id.btn_zhifu).performClick();
		waitForToast("红包和米钻不足以支付订单");
		assertEquals("93米钻", text(a, R.id.tv_mizuan));
		// With the balance set to 93, asking for 94 passes the cover check and fails the balance
		// check instead.
		server.store.member("1").addProperty("user_point", "93");
		pickPoints(a, "94");
		a.findViewById(R.id.btn_zhifu).performClick();
		waitForToast("米钻余额不足");
		assertNull(shadowOf(a).getNextStartedActivity());
		// The order stays at status 1, and nothing is logged.
		assertEquals("1 " + logged, status("6") + " " + server.store.table("point_log").size());
		assertEquals(1, api("m=memberorder&a=cancel&userid=1&orderid=6").get("state").getAsInt());
		// Cancelling through the API unbinds packet 2, whose order_id is then empty.
		assertEquals("", server.store.find("boons", "id", "2").get("order_id").getAsString());
	}

	@Test
	public void confirmingNoPointsIsRefused() {
		ShiyongMizuanActivity m = open(open(), R.id.ll_shiyongmizuan, ShiyongMizuanActivity.class);
		// An empty amount is refused locally, and the picker stays open.
		m.findViewById(R.id.btn_queding).performClick();
		assertEquals("请输入米钻数量", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
	}
}
