/*
 * Tests the backpack screens: the PackageActivity list that switches between gifts and red
 * packets, the gift and red-packet detail screens, sending a gift to a friend, and opening a red
 * packet for its points. It also covers paging, failed loads and refusal of another member's
 * items. detail starts a detail screen with id and sender extras, as the list does. sendToFriend
 * taps the send button and picks the dialog's only friend. Most checks then read the server's
 * store to see what changed.
 */
package com.calradex.aimiandroid.peck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.tuan.Screens;
import com.calradex.aimiandroid.tuan.TuansousuoActivity;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.widget.XListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

public class BackpackTest extends Screens {
	/**
	 * True when the list's data adapter is of the given class; the tests use it to tell that the
	 * red-packet tab has replaced the gift tab.
	 */
	private static boolean showing(XListView list, Class<?> adapter) {
		return adapter.isInstance(dataAdapter(list));
	}

	/** Opens the gift or red packet id as PackageActivity does. */
	private static <T extends Activity> T detail(Class<T> screen, String id) {
		// The from extra carries the sender's number, as the list passes it to the detail screen.
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id).putExtra("from", "13800000002"));
	}

	/** Taps 发红包 and picks the first friend in the dialog. */
	private static void sendToFriend(LibaoDetailActivity a) {
		a.findViewById(R.id.btn_fahongbao).performClick();
		ListView friends = dialogList();
		// The dialog must list exactly one friend; the red packet created afterwards belongs to
		// member 2.
		assertEquals(1, count(friends));
		friends.performItemClick(row(friends, 0), 0, 0);
	}

	@Test
	public void backpackShowsCountsGiftsAndRedPackets() {
		loginAsDemo();
		PackageActivity a = start(PackageActivity.class, null);
		XListView list = a.findViewById(R.id.list_view);
		waitFor(() -> count(list) == 2 && "2".equals(text(a, R.id.tv_hongbao_count)));
		assertEquals("2", text(a, R.id.tv_libao_count));
		assertEquals("5 - 50 级别", text(row(list, 0), R.id.tv_limit));
		tap(list, 1);
		Intent gift = started(a, LibaoDetailActivity.class);
		assertEquals("2", gift.getStringExtra("id"));

		// Switching tabs swaps the adapter to HongbaoAdapter; the wait checks both the adapter and
		// the new row count.
		a.findViewById(R.id.tv_hongbao).performClick();
		waitFor(() -> showing(list, HongbaoAdapter.class) && count(list) == 2);
		assertEquals("来自13800000002", text(row(list, 0), R.id.tv_from));
		tap(list, 0);
		Intent boon = started(a, HongbaoDetailActivity.class);
		assertEquals("1", boon.getStringExtra("id"));
		assertEquals("13800000002", boon.getStringExtra("from"));
	}

	@Test
	public void giftDetailSendsTheGiftToAFriendAsARedPacket() {
		loginAsDemo();
		LibaoDetailActivity a = detail(LibaoDetailActivity.class, "2");
		// Gift 2's range label reads 10 - 100, and the red packet made from it must draw a
		// gift_point within that range.
		waitFor(() -> "10 - 100".equals(text(a, R.id.tv_qujian)));
		sendToFriend(a);
		waitFor(a::isFinishing);
		// Sending finishes the detail screen and starts FahongbaoActivity, whose title names the
		// friend.
		FahongbaoActivity f = start(FahongbaoActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals("送给13800000002的现金红包", text(f, R.id.tv_name));
		// Sending marks gift 2 with status 2 and creates boon 3 for member 2, sent by member 1.
		assertEquals("2", field("gifts", "2", "status"));
		assertEquals("2", field("boons", "3", "member_id"));
		assertEquals("1", field("boons", "3", "sender_id"));
		int point = Integer.parseInt(field("boons", "3", "gift_point"));
		assertTrue(point >= 10 && point <= 100);

		// Gift 1's use button leads to the group browse screen instead.
		LibaoDetailActivity other = detail(LibaoDetailActivity.class, "1");
		other.findViewById(R.id.btn_shiyong).performClick();
		started(other, TuansousuoActivity.class);
	}

	@Test
	public void openingARedPacketAddsItsMizuanOnce() {
		loginAsDemo();
		HongbaoDetailActivity a = detail(HongbaoDetailActivity.class, "1");
		assertEquals("13800000002", text(a, R.id.tv_from));
		a.findViewById(R.id.btn_dakai).performClick();
		// The points dialog appears only after the server answers, so the test waits for its
		// label.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_mizuan) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("获得20个米钻", text(d.getWindow().getDecorView(), R.id.tv_mizuan));
		d.findViewById(R.id.iv_close).performClick();
		assertFalse(d.isShowing());
		// The 20 points lift member 1 to 520, and the newest point_log row records the change of
		// 20.
		assertEquals("520", field("members", "1", "user_point"));
		JsonArray log = server.store.table("point_log");
		assertEquals("20", log.get(log.size() - 1).getAsJsonObject().get("change_point").getAsString());

		// A second open is refused with a toast, and the points stay at 520.
		a.findViewById(R.id.btn_dakai).performClick();
		waitForToast("红包已经打开过了");
		assertEquals("520", field("members", "1", "user_point"));
	}

	@Test
	public void loggedOutOpensLoginAndAnEmptyBackpackShowsTheEmptyImage() {
		PackageActivity a = start(PackageActivity.class, null);
		// Logged out, the screen goes to the login gate; member 3 has no gifts or red packets, so
		// both tabs show the empty image and both counts read 0.
		logInAtTheGate(a, "3");
		XListView list = a.findViewById(R.id.list_view);
		waitFor(() -> emptyShown(a));
		assertEquals(View.GONE, list.getVisibility());
		a.findViewById(R.id.tv_hongbao).performClick();
		waitFor(() -> showing(list, HongbaoAdapter.class));
		assertTrue(emptyShown(a));
		assertEquals("0", text(a, R.id.tv_libao_count));
		assertEquals("0", text(a, R.id.tv_hongbao_count));
	}

	@Test
	public void giftsArePagedAndAPageWithNothingKeepsTheRows() {
		// Eleven inserted gifts plus the member's two make thirteen: a first page of ten, then
		// three more, then an empty page that must leave all thirteen rows.
		for (int n = 0; n < 11; n++) {
			server.store.insert("gifts", JsonParser.parseString("{member_id:'1',point_min:'1',point_max:'9',"
					+ "createtime:'1764500000',status:'0'}").getAsJsonObject());
		}
		loginAsDemo();
		PackageActivity a = start(PackageActivity.class, null);
		XListView list = a.findViewById(R.id.list_view);
		waitFor(() -> count(list) == 10 && "13".equals(text(a, R.id.tv_libao_count)));
		footer(list).performClick();
		waitFor(() -> count(list) == 13);
		// Row 12, the last, is one of the inserted gifts with range 1 - 9.
		assertEquals("1 - 9 级别", text(row(list, 12), R.id.tv_limit));
		footer(list).performClick();
		waitFor(() -> footer(list).findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.GONE);
		assertEquals(13, count(list));
	}

	@Test
	public void aFailedLoadMoreKeepsTheGiftsAndRedPacketsShown() {
		// Nine of each plus the member's existing two give eleven on each tab, so the first page
		// is full and load-more has rows to fetch.
		for (int n = 0; n < 9; n++) {
			server.store.insert("gifts", JsonParser.parseString("{member_id:'1',point_min:'1',point_max:'9',"
					+ "createtime:'1764500000',status:'0'}").getAsJsonObject());
			server.store.insert("boons", JsonParser.parseString("{member_id:'1',sender_id:'2',gift_point:'5',"
					+ "createtime:'1764500000',is_open:'0',order_id:''}").getAsJsonObject());
		}
		loginAsDemo();
		PackageActivity a = start(PackageActivity.class, null);
		XListView list = a.findViewById(R.id.list_view);
		waitFor(() -> count(list) == 10);
		// With gift&index broken, the load-more fails with a network toast, and the ten rows
		// already shown must stay.
		server.broken.put("gift&index", null);
		footer(list).performClick();
		waitForToast(a.getString(R.string.network_erro));
		assertEquals(10, count(list));

		a.findViewById(R.id.tv_hongbao).performClick();
		waitFor(() -> showing(list, HongbaoAdapter.class) && count(list) == 10);
		// Resetting toasts makes the next wait see only the new failure, not the earlier one.
		ShadowToast.reset();
		server.broken.put("boon&index", null);
		footer(list).performClick();
		waitForToast(a.getString(R.string.network_erro));
		assertEquals(10, count(list));
	}

	@Test
	public void sendingFromARedPacketNamesItsSender() {
		loginAsDemo();
		HongbaoDetailActivity a = detail(HongbaoDetailActivity.class, "1");
		// The red-packet detail's send button names that packet's sender as the friend.
		FahongbaoActivity f = start(FahongbaoActivity.class, tapStarts(a, R.id.btn_fahongbao, FahongbaoActivity.class));
		assertEquals("送给13800000002的现金红包", text(f, R.id.tv_name));
	}

	@Test
	public void giftsAndRedPacketsOfOthersAreRefused() {
		loginAsDemo();
		// Gift 3 belongs to another member: loading and sending both toast that it doesn't exist,
		// the gift stays at status 0 and no boon is added.
		LibaoDetailActivity a = detail(LibaoDetailActivity.class, "3");
		waitForToast("礼包不存在");
		ShadowToast.reset();
		sendToFriend(a);
		waitForToast("礼包不存在");
		assertFalse(a.isFinishing());
		assertEquals("0", field("gifts", "3", "status"));
		assertEquals(2, server.store.table("boons").size());

		// Setting the shared id to 2 makes member 2 the logged-in member, and red packet 1 is not
		// theirs; opening it is refused, it stays unopened and member 2 keeps 30 points.
		SharedDataUtil.setSharedStringData(a, "id", "2");
		HongbaoDetailActivity h = detail(HongbaoDetailActivity.class, "1");
		waitForToast("红包不存在");
		ShadowToast.reset();
		h.findViewById(R.id.btn_dakai).performClick();
		waitForToast("红包不存在");
		assertEquals("0", field("boons", "1", "is_open"));
		assertEquals("30", field("members", "2", "user_point"));
	}
}
