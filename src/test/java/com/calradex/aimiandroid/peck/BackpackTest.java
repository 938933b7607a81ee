package com.calradex.aimiandroid.peck;

import static com.calradex.aimiandroid.tuan.Rows.count;
import static com.calradex.aimiandroid.tuan.Rows.footer;
import static com.calradex.aimiandroid.tuan.Rows.row;
import static com.calradex.aimiandroid.tuan.Rows.tap;
import static com.calradex.aimiandroid.tuan.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.calradex.aimiandroid.AppTestCase;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.login.LoginActivity;
import com.calradex.aimiandroid.tuan.TuansousuoActivity;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.widget.XListView;
import com.google.gson.JsonObject;

import shopserver.Store;

public class BackpackTest extends AppTestCase {
	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static boolean showing(XListView list, Class<?> adapter) {
		return adapter.isInstance(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter());
	}

	private static JsonObject member(String id) {
		return server.store.member(id);
	}

	@Test
	public void backpackShowsCountsGiftsAndRedPackets() {
		loginAsDemo();
		PackageActivity a = Robolectric.buildActivity(PackageActivity.class).setup().get();
		XListView list = a.findViewById(R.id.list_view);
		waitFor(() -> count(list) == 2 && "2".equals(text(a, R.id.tv_hongbao_count)));
		assertEquals("2", text(a, R.id.tv_libao_count));
		assertEquals("5 - 50 级别", text(row(list, 0), R.id.tv_limit));
		assertEquals(Store.date("1764000000"), text(row(list, 0), R.id.tv_time));
		tap(list, 1);
		Intent gift = shadowOf(a).getNextStartedActivity();
		assertEquals(LibaoDetailActivity.class.getName(), gift.getComponent().getClassName());
		assertEquals("2", gift.getStringExtra("id"));

		a.findViewById(R.id.tv_hongbao).performClick();
		waitFor(() -> showing(list, HongbaoAdapter.class) && count(list) == 2);
		assertEquals("来自13800000002", text(row(list, 0), R.id.tv_from));
		tap(list, 0);
		Intent boon = shadowOf(a).getNextStartedActivity();
		assertEquals(HongbaoDetailActivity.class.getName(), boon.getComponent().getClassName());
		assertEquals("1", boon.getStringExtra("id"));
		assertEquals("13800000002", boon.getStringExtra("from"));
	}

	@Test
	public void giftDetailSendsTheGiftToAFriendAsARedPacket() {
		loginAsDemo();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LibaoDetailActivity.class).putExtra("id", "2");
		LibaoDetailActivity a = Robolectric.buildActivity(LibaoDetailActivity.class, i).setup().get();
		waitFor(() -> "10 - 100".equals(text(a, R.id.tv_qujian)));
		a.findViewById(R.id.btn_fahongbao).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_friend) != null);
		ListView friends = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_friend);
		assertEquals(1, count(friends));
		friends.performItemClick(row(friends, 0), 0, 0);
		waitFor(a::isFinishing);
		Intent sent = shadowOf(a).getNextStartedActivity();
		FahongbaoActivity f = Robolectric.buildActivity(FahongbaoActivity.class, sent).setup().get();
		assertEquals("送给13800000002的现金红包", text(f, R.id.tv_name));
		assertEquals("2", server.store.find("gifts", "id", "2").get("status").getAsString());
		JsonObject boon = server.store.find("boons", "id", "3");
		assertEquals("2", boon.get("member_id").getAsString());
		assertEquals("1", boon.get("sender_id").getAsString());
		int point = boon.get("gift_point").getAsInt();
		assertTrue(point >= 10 && point <= 100);

		LibaoDetailActivity other = Robolectric.buildActivity(LibaoDetailActivity.class, i.putExtra("id", "1")).setup().get();
		other.findViewById(R.id.btn_shiyong).performClick();
		assertEquals(TuansousuoActivity.class.getName(), started(other));
	}

	@Test
	public void openingARedPacketAddsItsMizuanOnce() {
		loginAsDemo();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HongbaoDetailActivity.class).putExtra("id", "1")
				.putExtra("from", "13800000002");
		HongbaoDetailActivity a = Robolectric.buildActivity(HongbaoDetailActivity.class, i).setup().get();
		assertEquals("13800000002", text(a, R.id.tv_from));
		a.findViewById(R.id.btn_dakai).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_mizuan) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("获得20个米钻", text(d.getWindow().getDecorView(), R.id.tv_mizuan));
		d.findViewById(R.id.iv_close).performClick();
		assertFalse(d.isShowing());
		assertEquals("520", member("1").get("user_point").getAsString());
		assertEquals("20", server.store.find("point_log", "member_id", "1").get("change_point").getAsString());

		a.findViewById(R.id.btn_dakai).performClick();
		waitFor(() -> "红包已经打开过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("520", member("1").get("user_point").getAsString());
	}

	@Test
	public void loggedOutOpensLoginAndAnEmptyBackpackShowsTheEmptyImage() {
		PackageActivity a = Robolectric.buildActivity(PackageActivity.class).setup().get();
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(1, login.requestCode);
		SharedDataUtil.setSharedBooleanData(a, "is_login", true);
		SharedDataUtil.setSharedStringData(a, "id", "3");
		shadowOf(a).receiveResult(login.intent, 1, null);
		XListView list = a.findViewById(R.id.list_view);
		waitFor(() -> a.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		a.findViewById(R.id.tv_hongbao).performClick();
		waitFor(() -> showing(list, HongbaoAdapter.class));
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_empty).getVisibility());
		assertEquals("0", text(a, R.id.tv_libao_count));
		assertEquals("0", text(a, R.id.tv_hongbao_count));
	}

	@Test
	public void giftsArePagedAndAPageWithNothingKeepsTheRows() {
		for (int n = 0; n < 11; n++) {
			JsonObject g = new JsonObject();
			g.addProperty("member_id", "1");
			g.addProperty("point_min", "1");
			g.addProperty("point_max", "9");
			g.addProperty("createtime", "1764500000");
			g.addProperty("status", "0");
			server.store.insert("gifts", g);
		}
		loginAsDemo();
		PackageActivity a = Robolectric.buildActivity(PackageActivity.class).setup().get();
		XListView list = a.findViewById(R.id.list_view);
		waitFor(() -> count(list) == 10 && "13".equals(text(a, R.id.tv_libao_count)));
		footer(list).performClick();
		waitFor(() -> count(list) == 13);
		assertEquals("1 - 9 级别", text(row(list, 12), R.id.tv_limit));
		footer(list).performClick();
		waitFor(() -> footer(list).findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.GONE);
		assertEquals(13, count(list));
		assertEquals(View.GONE, a.findViewById(R.id.iv_empty).getVisibility());
	}

	@Test
	public void giftsAndRedPacketsOfOthersAreRefused() {
		loginAsDemo();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LibaoDetailActivity.class).putExtra("id", "3");
		LibaoDetailActivity a = Robolectric.buildActivity(LibaoDetailActivity.class, i).setup().get();
		waitFor(() -> "礼包不存在".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		a.findViewById(R.id.btn_fahongbao).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_friend) != null);
		ListView friends = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_friend);
		friends.performItemClick(row(friends, 0), 0, 0);
		waitFor(() -> "礼包不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertEquals("0", server.store.find("gifts", "id", "3").get("status").getAsString());
		assertEquals(2, server.store.table("boons").size());

		SharedDataUtil.setSharedStringData(a, "id", "2");
		Intent b = new Intent(a, HongbaoDetailActivity.class).putExtra("id", "1").putExtra("from", "13800000002");
		HongbaoDetailActivity h = Robolectric.buildActivity(HongbaoDetailActivity.class, b).setup().get();
		waitFor(() -> "红包不存在".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		h.findViewById(R.id.btn_dakai).performClick();
		waitFor(() -> "红包不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", server.store.find("boons", "id", "1").get("is_open").getAsString());
		assertEquals("30", member("2").get("user_point").getAsString());
	}
}
