package com.calradex.aimiandroid.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calradex.aimiandroid.AppTestCase;
import com.calradex.aimiandroid.ProdSearchActivity;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.goods.FenleiActivity;
import com.calradex.aimiandroid.goods.ProductDeailActivity;
import com.calradex.aimiandroid.goods.ProductListActivity;
import com.calradex.aimiandroid.home.tuiguang.TuiguangActivity;
import com.calradex.aimiandroid.login.LoginActivity;
import com.calradex.aimiandroid.tuan.GoodsBean;
import com.calradex.aimiandroid.tuan.JinduActivity;
import com.calradex.aimiandroid.tuan.TuansousuoActivity;
import com.calradex.aimiandroid.user.order.OrderActivity;
import com.google.gson.JsonObject;

public class HomeActivityTest extends AppTestCase {

	private static HomeActivity loaded() {
		final HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> ((GridView) a.findViewById(R.id.grid_view)).getCount() > 0
				&& text(a, R.id.tv_tuan_6_jibie).length() > 0);
		return a;
	}

	private static String text(HomeActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent tap(HomeActivity a, View v, Class<?> opened) {
		v.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(opened.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The dialog the sign-in reply shows (the progress dialog is an AlertDialog too). */
	private static AlertDialog signDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d instanceof ProgressDialog ? null : d;
	}

	@Test
	public void homeShowsServerDataAndOpensItsScreens() {
		HomeActivity a = loaded();
		assertEquals(4, ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals(4, ((ViewPager) a.findViewById(R.id.viewpager_bottom)).getAdapter().getCount());
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.ll);
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());
		((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(2).isEnabled());

		GridView grid = (GridView) a.findViewById(R.id.grid_view);
		assertEquals(server.store.where("products", "is_rec", "1").size(), grid.getCount());
		RecGoods first = (RecGoods) grid.getItemAtPosition(0);
		assertEquals("华为 Mate 智能手机", first.getName());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("prodid"));

		assertEquals("级别¥100", text(a, R.id.tv_tuan_1_jibie));
		assertEquals("共享：20", text(a, R.id.tv_tuan_1_gongxiang));
		Intent tuan = tap(a, a.findViewById(R.id.iv_tuan_6), JinduActivity.class);
		assertEquals("6", ((GoodsBean.GoodsResult) tuan.getSerializableExtra("tuan")).getId());

		assertEquals(149, tap(a, a.findViewById(R.id.iv_cat1), ProductListActivity.class).getIntExtra("cid", 0));
		assertEquals(1, tap(a, a.findViewById(R.id.image_youpin_9), ProductListActivity.class).getIntExtra("cid", 0));
		LinearLayout brands = (LinearLayout) a.findViewById(R.id.id_gallery);
		assertEquals(17, brands.getChildCount());
		assertEquals("华为", tap(a, brands.getChildAt(0).findViewById(R.id.iv_bottom), ProductListActivity.class)
				.getStringExtra("keyword"));
		assertEquals("雪中飞", tap(a, brands.getChildAt(16).findViewById(R.id.iv_top), ProductListActivity.class)
				.getStringExtra("keyword"));

		tap(a, a.findViewById(R.id.txt_keyword), ProdSearchActivity.class);
		tap(a, a.findViewById(R.id.ll_category), FenleiActivity.class);
		tap(a, a.findViewById(R.id.image_tuiguang), TuiguangActivity.class);
		tap(a, a.findViewById(R.id.image_wuliuchaxun), OrderActivity.class);
		tap(a, a.findViewById(R.id.image_tuansousuo), TuansousuoActivity.class);
	}

	@Test
	public void dailySignAddsTheDaysMizuanOnceADay() {
		loginAsDemo();
		JsonObject m = server.store.member("1");
		m.addProperty("sign_date", LocalDate.now().minusDays(1).toString());
		m.addProperty("sign_num", 2);
		HomeActivity a = loaded();
		a.findViewById(R.id.image_qiandao).performClick();
		waitFor(() -> signDialog() != null);
		assertEquals("签到成功!", shadowOf(signDialog()).getTitle());
		assertEquals("连续签到3次!\n签到奖励3米钻！\n会员可用米钻503个。", shadowOf(signDialog()).getMessage());
		assertEquals("503", m.get("user_point").getAsString());
		assertEquals("3", server.store.find("point_log", "member_id", "1").get("change_point").getAsString());

		a.findViewById(R.id.image_qiandao).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("今天已经签到过了，明天再来吧", ShadowToast.getTextOfLatestToast());
		assertEquals("503", m.get("user_point").getAsString());
		assertEquals(1, server.store.table("point_log").size());
	}

	@Test
	public void signInLoggedOutOpensLoginAndAMissedDayRestartsTheStreakCapped() {
		HomeActivity a = loaded();
		tap(a, a.findViewById(R.id.image_qiandao), LoginActivity.class);
		assertEquals(0, server.store.table("point_log").size());

		loginAsDemo();
		JsonObject m = server.store.member("1");
		m.addProperty("sign_date", LocalDate.now().minusDays(2).toString());
		m.addProperty("sign_num", 5);
		a.findViewById(R.id.image_qiandao).performClick();
		waitFor(() -> signDialog() != null);
		assertEquals("连续签到1次!\n签到奖励1米钻！\n会员可用米钻501个。", shadowOf(signDialog()).getMessage());

		m.addProperty("sign_date", LocalDate.now().minusDays(1).toString());
		m.addProperty("sign_num", 9);
		signDialog().dismiss();
		a.findViewById(R.id.image_qiandao).performClick();
		waitFor(() -> signDialog() != null && shadowOf(signDialog()).getMessage().toString().contains("10次"));
		assertEquals("连续签到10次!\n签到奖励7米钻！\n会员可用米钻508个。", shadowOf(signDialog()).getMessage());
	}
}
