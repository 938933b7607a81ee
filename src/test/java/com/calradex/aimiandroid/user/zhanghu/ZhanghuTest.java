/*
 * Tests the account screens. The summary and balance screens show the member's money and mizuan,
 * and the ledger lists signed entries newest first. Exchanging mizuan moves value between the two
 * balances and logs it, while bad amounts are refused without touching the store. A member with no
 * entries gets empty lists and no toast. Screens are started with a null intent, so they read the
 * logged-in member from saved data.
 */
package com.calradex.aimiandroid.user.zhanghu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calradex.aimiandroid.AppTestCase;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.util.StringUtil;
import com.google.gson.JsonObject;

public class ZhanghuTest extends AppTestCase {
	@Test
	public void accountAndBalanceShowTheFiguresAndTheSignedLog() {
		loginAsDemo();
		// A debit of 12.5 against the demo member's 1000.00 leaves 987.50 and adds a second ledger
		// entry.
		server.store.addMoney(server.store.member("1"), -12.5, "购物消费");
		ZhanghuActivity z = start(ZhanghuActivity.class, null);
		waitFor(() -> text(z, R.id.tv_mizuan).equals("500"));
		assertEquals("987.50", text(z, R.id.tv_wode_yue));
		z.findViewById(R.id.ll_wodeyue).performClick();
		started(z, WodeYueActivity.class);
		z.findViewById(R.id.ll_wodemizuan).performClick();
		started(z, WodemizuanActivity.class);

		WodeYueActivity y = start(WodeYueActivity.class, null);
		waitFor(() -> text(y, R.id.tv_keyong_yue).equals("987.50"));
		// The frozen balance carries a currency suffix; the available one does not.
		assertEquals("0.00元", text(y, R.id.tv_dongjie_yue));
		y.findViewById(R.id.tv_jilu).performClick();
		started(y, ShouzhiMingxiActivity.class);

		ShouzhiMingxiActivity m = start(ShouzhiMingxiActivity.class, null);
		ListView lv = (ListView) m.findViewById(R.id.list_view);
		// The ledger lists newest first: the 12.50 debit above the opening 1000.00 credit.
		waitFor(() -> count(lv) == 2);
		View out = row(lv, 0);
		assertEquals("购物消费", text(out, R.id.tv_desc));
		assertEquals("-12.50", text(out, R.id.tv_change));
		// A debit's amount is drawn in black.
		assertEquals(Color.BLACK, ((TextView) out.findViewById(R.id.tv_change)).getCurrentTextColor());
		View in = row(lv, 1);
		assertEquals("+1000.00", text(in, R.id.tv_change));
		// The expected time goes through the same timeStamp2Date helper as the screen instead of
		// being a fixed string.
		assertEquals(StringUtil.timeStamp2Date("1764000000"), text(in, R.id.tv_time));
	}

	@Test
	public void mizuanExchangeChangesBothBalancesAndLogsShownOnReturn() {
		loginAsDemo();
		// A controller keeps this screen so it can be resumed after the exchange, and it must
		// reload then.
		ActivityController<WodemizuanActivity> c = Robolectric.buildActivity(WodemizuanActivity.class).setup();
		WodemizuanActivity w = c.get();
		ListView lv = (ListView) w.findViewById(R.id.list_view);
		// Before the exchange there are 500 mizuan available and one log entry, the opening
		// credit.
		waitFor(() -> text(w, R.id.tv_keyong_mizuan).equals("500") && count(lv) == 1);
		assertEquals("0", text(w, R.id.tv_dongjie_mizuan));
		w.findViewById(R.id.tv_duihuan).performClick();
		started(w, MizuanDuihuanActivity.class);

		MizuanDuihuanActivity d = start(MizuanDuihuanActivity.class, null);
		assertEquals(View.GONE, d.findViewById(R.id.tv_jilu).getVisibility());
		((EditText) d.findViewById(R.id.et_mizuan)).setText("200");
		// 200 mizuan become 2.00 of balance, a rate of 100 to 1, so 500 falls to 300 and 1000.00
		// rises to 1002.00.
		d.findViewById(R.id.btn_duihuan).performClick();
		waitForToast("兑换成功");
		// A successful exchange clears the field.
		assertEquals("", text(d, R.id.et_mizuan));
		JsonObject m = server.store.member("1");
		assertEquals("300", m.get("user_point").getAsString());
		assertEquals("1002.00", m.get("user_money").getAsString());
		// The balance side of the exchange is logged in account_log with opt_type 1 and the
		// exchange description.
		JsonObject credit = server.store.find("account_log", "change_money", "2.00");
		assertEquals(1, credit.get("opt_type").getAsInt());
		assertEquals("米钻兑换余额", credit.get("desc").getAsString());

		c.pause().resume();
		// On resume the screen fetches again: 300 available, with the new -200 entry listed above
		// the opening +500.
		waitFor(() -> text(w, R.id.tv_keyong_mizuan).equals("300") && count(lv) == 2);
		assertEquals("300", text(w, R.id.tv_mizuan));
		assertEquals("米钻兑换余额", text(row(lv, 0), R.id.tv_desc));
		assertEquals("-200", text(row(lv, 0), R.id.tv_change));
		assertEquals("+500", text(row(lv, 1), R.id.tv_change));
	}

	@Test
	public void exchangeRefusesEmptyZeroAndMoreThanHeld() {
		loginAsDemo();
		MizuanDuihuanActivity d = start(MizuanDuihuanActivity.class, null);
		EditText et = (EditText) d.findViewById(R.id.et_mizuan);
		d.findViewById(R.id.btn_duihuan).performClick();
		// An empty field is refused at once on the device, so the toast is already there without
		// waiting.
		assertEquals("请输入米钻数量", ShadowToast.getTextOfLatestToast());
		et.setText("0");
		d.findViewById(R.id.btn_duihuan).performClick();
		// Zero and amounts above the 500 held are refused asynchronously, hence waitForToast; 501
		// is the smallest amount over the holding.
		waitForToast("请输入正确的米钻数量");
		et.setText("501");
		d.findViewById(R.id.btn_duihuan).performClick();
		waitForToast("米钻不足");
		// Nothing was exchanged: the mizuan stay at 500 and each log still holds only its one seed
		// row.
		assertEquals("500", server.store.member("1").get("user_point").getAsString());
		assertEquals(1, server.store.table("point_log").size());
		assertEquals(1, server.store.table("account_log").size());
	}

	@Test
	public void aMemberWithoutEntriesSeesEmptyLogs() {
		// Sets only the saved id, without loginAsDemo, so the screens load member 3, who has no
		// log entries.
		SharedDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "id", "3");
		ShouzhiMingxiActivity m = start(ShouzhiMingxiActivity.class, null);
		// The latest dialog right after start is the loading dialog; its closing shows the empty
		// result has arrived.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		assertEquals(0, count((ListView) m.findViewById(R.id.list_view)));
		WodemizuanActivity w = start(WodemizuanActivity.class, null);
		Dialog loadingLog = ShadowDialog.getLatestDialog();
		waitFor(() -> !loadingLog.isShowing() && text(w, R.id.tv_keyong_mizuan).equals("0"));
		assertEquals(0, count((ListView) w.findViewById(R.id.list_view)));
		// An empty result shows no toast.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
