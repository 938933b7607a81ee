package com.calradex.aimiandroid.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.view.View;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.user.order.OrderListBean;

public class OrderListsTest extends OrderTestCase {
	private static <T extends Activity> T open(Class<T> c, int list, int rows) {
		T a = Robolectric.buildActivity(c).setup().get();
		waitFor(() -> count(a, list) == rows);
		return a;
	}

	private static String opened(Activity a) {
		return ((OrderListBean) shadowOf(a).getNextStartedActivity().getSerializableExtra("orderInfo")).getId();
	}

	@Test
	public void theFourListsShowTheMembersOrdersOfTheirStatus() {
		loginAsDemo();
		DaifukuanActivity fk = open(DaifukuanActivity.class, R.id.list_daifukuan, 1);
		tap(fk, R.id.list_daifukuan, 0);
		assertEquals("1", opened(fk));
		tap(fk, R.id.list_daifukuan, 0, R.id.btn_zhifu);
		assertEquals("199.00", next(fk, ZhifuActivity.class).getIntent().getStringExtra("money"));
		DaifahuoActivity fh = open(DaifahuoActivity.class, R.id.list_daifukuan, 1);
		tap(fh, R.id.list_daifukuan, 0);
		assertEquals("2", opened(fh));
		DaishouhuoActivity sh = open(DaishouhuoActivity.class, R.id.list_daishouhuo, 1);
		tap(sh, R.id.list_daishouhuo, 0);
		assertEquals("3", opened(sh));
		DaipingjiaActivity pj = open(DaipingjiaActivity.class, R.id.list_daipingjia, 2);
		assertEquals("待审核", text(pj, R.id.list_daipingjia, 0, R.id.tv_status));
		assertEquals("", text(pj, R.id.list_daipingjia, 1, R.id.tv_status));
		tap(pj, R.id.list_daipingjia, 1);
		assertEquals("4", opened(pj));
	}

	@Test
	public void noOrdersShowTheEmptyImageAndPagesAppendThenReloadFromTheFirst() {
		loginAsDemo();
		for (int i = 0; i < 11; i++) {
			server.store.insert("orders", server.store.find("orders", "id", "3").deepCopy());
		}
		ActivityController<DaishouhuoActivity> c = Robolectric.buildActivity(DaishouhuoActivity.class).setup();
		DaishouhuoActivity a = c.get();
		waitFor(() -> count(a, R.id.list_daishouhuo) == 10);
		loadMore(a, R.id.list_daishouhuo);
		waitFor(() -> count(a, R.id.list_daishouhuo) == 12);
		loadMore(a, R.id.list_daishouhuo);
		waitFor(() -> ((View) a.findViewById(R.id.xlistview_footer_progressbar)).getVisibility() == View.GONE);
		assertEquals(12, count(a, R.id.list_daishouhuo));
		assertEquals(View.VISIBLE, a.findViewById(R.id.list_daishouhuo).getVisibility());
		c.pause().resume();
		waitFor(() -> count(a, R.id.list_daishouhuo) == 10);
		server.store.table("orders").forEach(o -> o.getAsJsonObject().addProperty("member_id", "2"));
		c.pause().resume();
		waitFor(() -> a.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.list_daishouhuo).getVisibility());
	}
}
