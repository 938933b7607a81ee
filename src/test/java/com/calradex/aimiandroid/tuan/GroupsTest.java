/*
 * Tests the group screens. GoodsActivity lists the groups a member joined or started, and
 * TuansousuoActivity browses, sorts, searches and pages all groups or one member's. JinduActivity
 * shows a group's progress and joins it with a gift, and also opens the member list and the share
 * action. addGroups seeds extra groups of product 9, tuan returns the intent a browse row starts,
 * and pick feeds JinduActivity a gift as the gift picker would. The tests check both the screens
 * and the rows the server stores.
 */
package com.calradex.aimiandroid.tuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.TutorialActivity;
import com.calradex.aimiandroid.login.LoginActivity;
import com.calradex.aimiandroid.peck.LibaoBean;
import com.calradex.aimiandroid.peck.ShiyongLibaoActivity;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.widget.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import shopserver.Store;

public class GroupsTest extends Screens {
	private static String name(XListView list, int i) {
		return text(row(list, i), R.id.prod_name);
	}

	private static Intent browse(String extra, String value) {
		return new Intent(RuntimeEnvironment.getApplication(), TuansousuoActivity.class).putExtra(extra, value);
	}

	/** Adds n groups of product 9, each joined by member 1 when joined holds. */
	private static void addGroups(int n, boolean joined) {
		for (int k = 0; k < n; k++) {
			// Each group is started by member 2 with share rate 10; when joined holds, its one
			// join is by member 1 with id "9" followed by k, so k = 3 gives "93".
			server.store.insert("groups", JsonParser.parseString("{sender_id:'2',order_id:'',order_sn:'2026',prod_id:'9',"
					+ "max_point:'10',share_rate:'10',max_rec_nums:'5',createtime:'1763000000',joins:["
					+ (joined ? "{id:'9" + k + "',member_id:'1',gift_id:'',createtime:'1763000000',get_point:'0'}" : "")
					+ "]}").getAsJsonObject());
		}
	}

	/** The intent TuansousuoActivity's row i (from 0) opens JinduActivity with. */
	private static Intent tuan(int i) {
		// Without this flag the first browse starts TutorialActivity, and getNextStartedActivity
		// would return that intent instead of the row's.
		SharedDataUtil.setSharedBooleanData(RuntimeEnvironment.getApplication(), "show_cantuan_jiaocheng", false);
		TuansousuoActivity a = start(TuansousuoActivity.class, null);
		XListView list = a.findViewById(R.id.list_goods);
		// The seeded store holds seven groups, so the wait ends once all of them are listed.
		waitFor(() -> count(list) == 7);
		tap(list, i);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps 参团 and hands JinduActivity the gift giftid as ShiyongLibaoActivity returns it. */
	private static void pick(JinduActivity a, String giftid) {
		a.findViewById(R.id.tv_cantuan).performClick();
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		// Only the gift's id is set; that id is what the join request uses.
		LibaoBean.LibaoResult gift = new Gson().fromJson("{id:'" + giftid + "'}", LibaoBean.LibaoResult.class);
		// Delivers result code 1 with the gift under the libao extra to the pending request from
		// the join button.
		shadowOf(a).receiveResult(picker, 1, new Intent().putExtra("libao", gift));
	}

	@Test
	public void myGroupsListTheGroupsJoinedAndStarted() {
		GoodsActivity a = start(GoodsActivity.class, null);
		// Member 1 has two groups on the first tab; the tv_zuixin tab also shows two, with
		// different products.
		logInAtTheGate(a, "1");
		XListView list = a.findViewById(R.id.list_goods);
		waitFor(() -> count(list) == 2);
		assertEquals("欧莱雅 保湿面霜", name(list, 0));
		a.findViewById(R.id.tv_zuixin).performClick();
		waitFor(() -> count(list) == 2 && "华为 Mate 智能手机".equals(name(list, 0)));
		assertEquals("波司登 男士羽绒服", name(list, 1));
		assertEquals("共享：20%", text(row(list, 0), R.id.tv_share_rate));
		tap(list, 0);
		Intent i = started(a, JinduActivity.class);
		assertEquals("1", ((GoodsBean.GoodsResult) i.getSerializableExtra("tuan")).getId());
	}

	@Test
	public void myGroupsStartFromPageOneOnEachTabAndResumeAndShowTheEmptyImage() {
		// Ten joined groups plus the member's existing two give twelve on the default tab: ten on
		// page one and two on page two.
		addGroups(10, true);
		loginAsDemo();
		ActivityController<GoodsActivity> c = Robolectric.buildActivity(GoodsActivity.class).setup();
		GoodsActivity a = c.get();
		XListView list = a.findViewById(R.id.list_goods);
		waitFor(() -> count(list) == 10);
		footer(list).performClick();
		waitFor(() -> count(list) == 12);
		// Each tab switch and each pause and resume restarts from page one, so the count returns
		// to the first page's size.
		a.findViewById(R.id.tv_zuixin).performClick();
		waitFor(() -> count(list) == 2);
		a.findViewById(R.id.tv_tuijian).performClick();
		waitFor(() -> count(list) == 10);
		footer(list).performClick();
		waitFor(() -> count(list) == 12);
		c.pause().resume();
		waitFor(() -> count(list) == 10);

		// Removing index 0 and then the new index 3 leaves the member nothing on the tv_zuixin
		// tab, so the empty image shows.
		server.store.table("groups").remove(0);
		server.store.table("groups").remove(3);
		a.findViewById(R.id.tv_zuixin).performClick();
		waitFor(() -> emptyShown(a));
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void browseSortsSearchesAndShowsAFriendsGroupsWithTheTutorialOnce() {
		ActivityController<TuansousuoActivity> c = Robolectric.buildActivity(TuansousuoActivity.class).setup();
		TuansousuoActivity a = c.get();
		// The first browse opens the tutorial with type 2; the later browse below starts nothing.
		Intent tutorial = started(a, TutorialActivity.class);
		assertEquals(2, tutorial.getIntExtra("type", 0));
		XListView list = a.findViewById(R.id.list_goods);
		waitFor(() -> count(list) == 7);
		assertEquals("华为 Mate 智能手机", name(list, 0));
		// Each sort tab reorders the same seven groups; each wait checks one known row in the new
		// order.
		a.findViewById(R.id.tv_jinezuiduo).performClick();
		waitFor(() -> "小米 55英寸液晶电视".equals(name(list, 1)));
		a.findViewById(R.id.tv_zhichizuiduo).performClick();
		waitFor(() -> "茵曼 碎花连衣裙".equals(name(list, 0)));
		a.findViewById(R.id.tv_zuixin).performClick();
		waitFor(() -> "特步 轻便跑步鞋".equals(name(list, 1)));

		a.findViewById(R.id.txt_keyword).performClick();
		TuanSearchActivity s = start(TuanSearchActivity.class, shadowOf(a).getNextStartedActivity());
		((EditText) s.findViewById(R.id.txt_keyword)).setText("手机");
		s.findViewById(R.id.btn_search).performClick();
		// The search screen's result intent reaches the existing browse screen as a new intent,
		// which reloads it with the keyword.
		c.newIntent(shadowOf(s).getNextStartedActivity());
		waitFor(() -> count(list) == 2);
		assertEquals("苹果 iPhone 手机", name(list, 0));
		assertEquals("华为 Mate 智能手机", name(list, 1));

		// With the user extra set to 2, only member 2's three groups are listed.
		TuansousuoActivity b = start(TuansousuoActivity.class, browse("user", "2"));
		assertNull(shadowOf(b).getNextStartedActivity());
		XListView friends = b.findViewById(R.id.list_goods);
		waitFor(() -> count(friends) == 3);
		assertEquals("茵曼 碎花连衣裙", name(friends, 1));
	}

	@Test
	public void browsePagingEndsOnAShortPageAndEachKeywordStartsFromPageOne() {
		// Six extra groups make thirteen: a full page of ten keeps the footer visible, and the
		// short page of three hides it.
		addGroups(6, false);
		ActivityController<TuansousuoActivity> c = Robolectric.buildActivity(TuansousuoActivity.class).setup();
		XListView list = c.get().findViewById(R.id.list_goods);
		waitFor(() -> count(list) == 10);
		assertEquals(View.VISIBLE, footer(list).getVisibility());
		footer(list).performClick();
		waitFor(() -> count(list) == 13);
		assertEquals(View.GONE, footer(list).getVisibility());
		c.newIntent(browse("keyword", "手机"));
		waitFor(() -> count(list) == 2);
		c.newIntent(browse("keyword", "没有这个团"));
		waitFor(() -> emptyShown(c.get()));
		// An empty keyword returns to the full list from page one.
		c.newIntent(browse("keyword", ""));
		waitFor(() -> list.getVisibility() == View.VISIBLE && count(list) == 10);
	}

	@Test
	public void aFailedLoadMoreOfMyGroupsIsAskedForAgain() {
		addGroups(10, true);
		loginAsDemo();
		GoodsActivity a = start(GoodsActivity.class, null);
		XListView list = a.findViewById(R.id.list_goods);
		waitFor(() -> count(list) == 10);
		// After a failed load-more, the next tap must ask for the same page again, so the two
		// remaining groups still arrive.
		server.broken.put("group&index", null);
		footer(list).performClick();
		waitForToast(a.getString(R.string.network_erro));
		server.broken.remove("group&index");
		footer(list).performClick();
		waitFor(() -> count(list) == 12);
	}

	@Test
	public void aKeywordWithAPercentSignFindsItsGroup() {
		// The percent sign must be matched as a literal character, so the search finds only this
		// product.
		server.store.find("products", "id", "12").addProperty("name", "波司登 100%白鸭绒羽绒服");
		ActivityController<TuansousuoActivity> c = Robolectric.buildActivity(TuansousuoActivity.class).setup();
		XListView list = c.get().findViewById(R.id.list_goods);
		waitFor(() -> count(list) == 7);
		c.newIntent(browse("keyword", "100%白鸭绒"));
		waitFor(() -> count(list) == 1);
		assertEquals("波司登 100%白鸭绒羽绒服", name(list, 0));
	}

	@Test
	public void aGroupWhoseProductIsGoneOpensAndAnErrorPageForTheGiftsShowsAFailure() {
		// With product 3 gone from the store, row 2's group must still open: the loading dialog
		// closes and the join label reads 参团.
		server.store.table("products").remove(server.store.find("products", "id", "3"));
		loginAsDemo();
		JinduActivity a = start(JinduActivity.class, tuan(2));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("参团", text(a, R.id.tv_cantuan));

		// An HTML error body in place of JSON must end in the network error toast and an empty
		// gift list.
		server.broken.put("gift&index", "<html>502 Bad Gateway</html>");
		ShiyongLibaoActivity s = start(ShiyongLibaoActivity.class, null);
		waitForToast(s.getString(R.string.network_erro));
		assertEquals(0, count(s.findViewById(R.id.list_libao)));
	}

	@Test
	public void aGroupIsJoinedWithAGiftItsMembersListedAndShared() {
		loginAsDemo();
		JinduActivity a = start(JinduActivity.class, tuan(2));
		assertEquals("小红发起的团", text(a, R.id.tv_user_name));
		assertEquals("订单号202611200003", text(a, R.id.tv_dingdanhao));
		assertEquals("小米 55英寸液晶电视", text(a, R.id.tv_prod_name));
		assertEquals("¥200 级别", text(a, R.id.tv_jibie));
		assertEquals("0/20", text(a, R.id.tv_renshu));
		a.findViewById(R.id.tv_cantuan).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		ShiyongLibaoActivity s = start(ShiyongLibaoActivity.class, pick);
		XListView gifts = s.findViewById(R.id.list_libao);
		waitFor(() -> count(gifts) == 2);
		tap(gifts, 0);
		handBack(a, pick, s);
		// Joining adds member 1 with gift 1 to group 3 and marks the gift used with status 1.
		waitFor(() -> "1/20".equals(text(a, R.id.tv_renshu)));
		JsonObject join = server.store.find("groups", "id", "3").getAsJsonArray("joins").get(0).getAsJsonObject();
		assertEquals("1", join.get("member_id").getAsString());
		assertEquals("1", join.get("gift_id").getAsString());
		assertEquals("1", field("gifts", "1", "status"));

		a.findViewById(R.id.tv_cantuan_renshu).performClick();
		Intent members = shadowOf(a).getNextStartedActivity();
		assertEquals(5, members.getIntExtra("jindu", 0));
		CantuanRenshuActivity r = start(CantuanRenshuActivity.class, members);
		XListView who = r.findViewById(R.id.list_cantuan_renshu);
		assertEquals(1, count(who));
		assertEquals("小明", text(row(who, 0), R.id.tv_name));
		// The row's time is the stored join createtime passed through Store.date.
		assertEquals(Store.date(join.get("createtime").getAsString()), text(row(who, 0), R.id.tv_time));

		a.findViewById(R.id.tv_share).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		// Sharing opens a chooser whose inner intent's text names the 20.0 red packet and ends
		// with a link carrying the member and group ids.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("亲，帮我参个团，抢我分享的20.0元红包 http"));
		assertTrue(text, text.endsWith("member_id=1&groupid=3"));
	}

	@Test
	public void joiningTwiceAFullGroupOrWithAnotherOnesGiftIsRefusedAndSharingNeedsALogin() {
		loginAsDemo();
		JinduActivity filling = start(JinduActivity.class, tuan(5));
		// Two copies of the first join are added to group 6 after its screen opens, so the join
		// request finds the group full and an alert follows the toast.
		JsonArray joins = server.store.find("groups", "id", "6").getAsJsonArray("joins");
		joins.add(joins.get(0).deepCopy());
		joins.add(joins.get(0).deepCopy());
		pick(filling, "1");
		waitForToast("这个团已满员");
		assertEquals("参团失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Member 1 has already joined row 1's group; row 2's group is open, but gift 3 is not
		// member 1's. Both are refused, group 3 keeps no joins and gift 1 stays unused.
		pick(start(JinduActivity.class, tuan(1)), "1");
		waitForToast("您已经参加过这个团了");
		JinduActivity open = start(JinduActivity.class, tuan(2));
		pick(open, "3");
		waitForToast("礼包不可用");
		assertEquals(0, server.store.find("groups", "id", "3").getAsJsonArray("joins").size());
		assertEquals("0", field("gifts", "1", "status"));

		// The intent is taken before the group at index 3 is removed, so the screen opens on a
		// group the server no longer lists and shows it finished and not clickable.
		Intent four = tuan(3);
		server.store.table("groups").remove(3);
		JinduActivity done = start(JinduActivity.class, four);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("已完成", text(done, R.id.tv_cantuan));
		assertFalse(done.findViewById(R.id.tv_cantuan).isClickable());

		// With is_login cleared, the share button sends the user to LoginActivity instead.
		SharedDataUtil.setSharedBooleanData(open, "is_login", false);
		open.findViewById(R.id.tv_share).performClick();
		started(open, LoginActivity.class);
	}
}
