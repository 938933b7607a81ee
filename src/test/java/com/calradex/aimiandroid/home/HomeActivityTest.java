/*
 * Robolectric tests of the home screen, run against the test server's store. Each test starts
 * HomeActivity and waits until the recommended-goods grid and a chosen group slot are filled. It
 * then checks the views, the screens that taps open, and the store rows that a tap changes. The
 * sign-in tests first set the member's sign_date and sign_num, so the streak, the reward and the
 * new balance follow from known numbers. They then read whichever dialog the reply opens.
 */
package com.calradex.aimiandroid.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.calradex.aimiandroid.AppTestCase;
import com.calradex.aimiandroid.ProdSearchActivity;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.goods.FenleiActivity;
import com.calradex.aimiandroid.goods.ProductDeailActivity;
import com.calradex.aimiandroid.goods.ProductListActivity;
import com.calradex.aimiandroid.goods.ProductListActivityTest;
import com.calradex.aimiandroid.home.tuiguang.TuiguangActivity;
import com.calradex.aimiandroid.login.LoginActivity;
import com.calradex.aimiandroid.tuan.GoodsBean;
import com.calradex.aimiandroid.tuan.JinduActivity;
import com.calradex.aimiandroid.tuan.TuansousuoActivity;
import com.calradex.aimiandroid.user.order.OrderActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class HomeActivityTest extends AppTestCase {

	/**
	 * Waits on slot 6, the last slot, so that with the full group list every slot has been laid
	 * out.
	 */
	private static HomeActivity loaded() {
		return loaded(R.id.tv_tuan_6_jibie);
	}

	/** The home screen once its recommended goods and the group in the slot (its jibie text) have come. */
	private static HomeActivity loaded(int lastGroup) {
		final HomeActivity a = start(HomeActivity.class, null);
		// Both conditions are checked because a filled grid does not mean the slot has its text
		// yet. Tests with fewer groups pass their last filled slot, since slot 6 would stay empty
		// and the wait would never end.
		waitFor(() -> ((GridView) a.findViewById(R.id.grid_view)).getCount() > 0 && text(a, lastGroup).length() > 0);
		return a;
	}

	/** The dialog the sign-in reply shows (the progress dialog is an AlertDialog too). */
	private static AlertDialog signDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so the latest AlertDialog can be the loading one.
		// Returning null then keeps waitFor polling until the reply's own dialog is the latest.
		return d instanceof ProgressDialog ? null : d;
	}

	@Test
	public void homeShowsServerDataAndOpensItsScreens() {
		HomeActivity a = loaded();
		// Four banner pages. The current page's dot is the disabled one.
		assertEquals(4, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.ll);
		// At the first page dot 0 is off. After moving to page 2, dot 2 is off and dot 0 is on
		// again.
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());
		((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(2).isEnabled());

		GridView grid = (GridView) a.findViewById(R.id.grid_view);
		// The expected count is taken from the store's is_rec "1" products, so changing the seed
		// data moves this check with it.
		assertEquals(server.store.where("products", "is_rec", "1").size(), grid.getCount());
		assertEquals("华为 Mate 智能手机", ((RecGoods) grid.getItemAtPosition(0)).getName());
		// Tapping the first grid item starts product detail with the extra prodid "1".
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("prodid"));

		assertEquals("级别¥100", text(a, R.id.tv_tuan_1_jibie));
		assertEquals("共享：20", text(a, R.id.tv_tuan_1_gongxiang));
		// The slot hands on the whole group as the Serializable extra "tuan", and its id is the
		// slot's number, 6.
		Intent tuan = tapStarts(a, R.id.iv_tuan_6, JinduActivity.class);
		assertEquals("6", ((GoodsBean.GoodsResult) tuan.getSerializableExtra("tuan")).getId());

		// The first category image opens the product list with cid 149.
		assertEquals(149, tapStarts(a, R.id.iv_cat1, ProductListActivity.class).getIntExtra("cid", 0));
		LinearLayout brands = (LinearLayout) a.findViewById(R.id.id_gallery);
		brands.getChildAt(0).findViewById(R.id.iv_bottom).performClick();
		assertEquals("华为", shadowOf(a).getNextStartedActivity().getStringExtra("keyword"));
		// The brand shortcuts open the list of that brand's products, empty where the shop has none.
		ProductListActivity haier = start(ProductListActivity.class, tapStarts(a, R.id.iv_haier, ProductListActivity.class));
		// The list is empty until its reply arrives, so the test waits for ids before comparing:
		// only product 4 is shown.
		waitFor(() -> !ProductListActivityTest.ids(haier).isEmpty());
		assertEquals("[4]", ProductListActivityTest.ids(haier).toString());
		ProductListActivity jianeng = start(ProductListActivity.class, tapStarts(a, R.id.iv_jianeng, ProductListActivity.class));
		// With no rows to wait for, the wait is for the list's empty view instead.
		waitFor(() -> emptyShown(jianeng));

		// The remaining shortcuts are checked only for the screen they open.
		tapStarts(a, R.id.txt_keyword, ProdSearchActivity.class);
		tapStarts(a, R.id.ll_category, FenleiActivity.class);
		tapStarts(a, R.id.image_tuiguang, TuiguangActivity.class);
		tapStarts(a, R.id.image_wuliuchaxun, OrderActivity.class);
		tapStarts(a, R.id.image_tuansousuo, TuansousuoActivity.class);
	}

	@Test
	public void fewerThanSixGroupsFillTheirSlotsEvenWithoutTheirProductAndNoGroupsLeaveThemEmpty() throws Exception {
		// The test edits the groups table it gets back from the store, trimming it to the first
		// three rows before the screen loads.
		JsonArray groups = server.store.table("groups");
		while (groups.size() > 3) {
			groups.remove(3);
		}
		// Group 3's product is taken off the shop: the server sends the group without prod_info.
		server.store.table("products").remove(server.store.find("products", "id", "3"));
		// Waits on slot 3, since slots 4 to 6 stay empty with three groups.
		HomeActivity a = loaded(R.id.tv_tuan_3_jibie);
		assertEquals("", text(a, R.id.tv_tuan_4_jibie));
		// Group 3 still opens its progress screen even though its product was removed.
		assertEquals("3", ((GoodsBean.GoodsResult) tapStarts(a, R.id.iv_tuan_3, JinduActivity.class)
				.getSerializableExtra("tuan")).getId());

		// Removing the first row three times leaves no groups at all.
		groups.remove(0);
		groups.remove(0);
		groups.remove(0);
		a = start(HomeActivity.class, null);
		// No view fills when there are no groups, so the test ends the outstanding requests
		// instead of waiting on text.
		finishRequests();
		assertEquals("", text(a, R.id.tv_tuan_1_jibie));
	}

	@Test
	public void dailySignAddsTheDaysMizuanOnceADay() {
		loginAsDemo();
		JsonObject m = server.store.member("1");
		// A sign_date of yesterday with sign_num 2 makes today the third day in a row. The reward
		// is 3, and the balance goes from 500 to 503.
		m.addProperty("sign_date", LocalDate.now().minusDays(1).toString());
		m.addProperty("sign_num", 2);
		int logged = server.store.table("point_log").size();
		HomeActivity a = loaded();
		a.findViewById(R.id.image_qiandao).performClick();
		waitFor(() -> signDialog() != null);
		assertEquals("签到成功!", shadowOf(signDialog()).getTitle());
		assertEquals("连续签到3次!\n签到奖励3米钻！\n会员可用米钻503个。", shadowOf(signDialog()).getMessage());
		assertEquals("503", m.get("user_point").getAsString());
		// The row at index logged is the one this sign-in added, for 3.
		assertEquals("3", server.store.table("point_log").get(logged).getAsJsonObject().get("change_point").getAsString());

		// A second tap on the same day only shows a toast. The balance stays at 503, and the log
		// has grown by one row in all.
		a.findViewById(R.id.image_qiandao).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("今天已经签到过了，明天再来吧", ShadowToast.getTextOfLatestToast());
		assertEquals("503", m.get("user_point").getAsString());
		assertEquals(logged + 1, server.store.table("point_log").size());
	}

	@Test
	public void signInLoggedOutOpensLoginAndAMissedDayRestartsTheStreak() {
		int logged = server.store.table("point_log").size();
		HomeActivity a = loaded();
		// Logged out, the tap opens login and writes no point_log row.
		tapStarts(a, R.id.image_qiandao, LoginActivity.class);
		assertEquals(logged, server.store.table("point_log").size());

		loginAsDemo();
		JsonObject m = server.store.member("1");
		// A sign_date two days back breaks the streak, so the count restarts at 1 despite sign_num
		// 5. The reward is 1, making 501.
		m.addProperty("sign_date", LocalDate.now().minusDays(2).toString());
		m.addProperty("sign_num", 5);
		a.findViewById(R.id.image_qiandao).performClick();
		waitFor(() -> signDialog() != null);
		assertEquals("连续签到1次!\n签到奖励1米钻！\n会员可用米钻501个。", shadowOf(signDialog()).getMessage());
	}
}
