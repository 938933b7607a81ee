/*
 * Robolectric tests of the order detail screen and the screens it opens: cancelling, tracking,
 * receiving, reviewing and returning. The test also calls the API directly for the refusals that
 * the screens do not reach. Each step is checked both in the views and in the order's status or
 * the stored rows.
 */
package com.calradex.aimiandroid.order;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.order.wuliu.WuliuActivity;
import com.calradex.aimiandroid.user.order.OrderListBean;

public class OrderDetailActivityTest extends OrderTestCase {
	/**
	 * Builds the screen from a bean that carries only an id and a name, plus the type extra. It
	 * waits until the given button is visible, which shows the order's details have loaded, and
	 * returns the controller so that a test can pause and resume it to reload.
	 */
	private static ActivityController<OrderDetailActivity> detail(String id, int type, int shown) {
		loginAsDemo();
		OrderListBean o = new OrderListBean();
		o.setId(id);
		o.setProdName("商品");
		ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("orderInfo", o).putExtra("type", type)).setup();
		waitFor(() -> c.get().findViewById(shown).getVisibility() == View.VISIBLE);
		return c;
	}

	private static void confirm(Activity a, int button) {
		a.findViewById(button).performClick();
		// The action button opens a dialog, and its positive button carries the action out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void anUnpaidOrderIsCancelledAndShippedOrdersAreReceivedWithTheirTracking() {
		OrderDetailActivity a = detail("1", 1, R.id.btn_quxiao).get();
		confirm(a, R.id.btn_quxiao);
		waitFor(() -> a.findViewById(R.id.btn_zhifu).getVisibility() == View.GONE);
		// Cancelling unpaid order 1 sets status 7 and hides the pay button.
		assertEquals("订单已取消 7", ShadowToast.getTextOfLatestToast() + " " + status("1"));

		// Order 3 has been shipped: its tracking lists two entries, and receiving it sets status 4
		// and shows the return button.
		OrderDetailActivity b = detail("3", 1, R.id.btn_shouhuo).get();
		b.findViewById(R.id.ll_wuliu).performClick();
		ListView tracking = startNext(b, WuliuActivity.class).findViewById(R.id.list_wuliu);
		waitFor(() -> count(tracking) == 2);
		assertEquals("快件已到达 北京转运中心", text(row(tracking, 0), R.id.tv_content));
		confirm(b, R.id.btn_shouhuo);
		waitFor(() -> b.findViewById(R.id.btn_tuihuo).getVisibility() == View.VISIBLE);
		assertEquals("4", status("3"));

		// The type-2 screen receives order 8 in the same way.
		OrderDetailActivity c = detail("8", 2, R.id.btn_shouhuo).get();
		confirm(c, R.id.btn_shouhuo);
		waitFor(() -> "4".equals(status("8")));
	}

	@Test
	public void aDoneOrderIsReviewedOnceThenReturned() {
		ActivityController<OrderDetailActivity> c = detail("4", 1, R.id.btn_pingjia);
		OrderDetailActivity a = c.get();
		a.findViewById(R.id.btn_pingjia).performClick();
		PingjiaActivity p = startNext(a, PingjiaActivity.class);
		((RatingBar) p.findViewById(R.id.room_ratingbar)).setRating(4);
		((EditText) p.findViewById(R.id.et_content)).setText("很好 & 满意+1");
		p.findViewById(R.id.check_niming).performClick();
		p.findViewById(R.id.btn_pingjia).performClick();
		waitFor(p::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// The review is stored against meta_id 4 with prod_id 8, degree 4 and is_anonymous 1.
		assertEquals("8 4 很好 & 满意+1 1", fields(server.store.find("comments", "meta_id", "4"), "prod_id", "degree", "content", "is_anonymous"));
		// Pausing and resuming reloads the screen, after which the review button is gone.
		c.pause().resume();
		waitFor(() -> a.findViewById(R.id.btn_pingjia).getVisibility() == View.GONE);

		a.findViewById(R.id.btn_tuihuo).performClick();
		TuihuoActivity t = startNext(a, TuihuoActivity.class);
		((EditText) t.findViewById(R.id.et_content)).setText("尺码不合适");
		t.findViewById(R.id.btn_tuihuo).performClick();
		waitFor(t::isFinishing);
		// A return request sets status 5 and stores the reason.
		assertEquals("退货申请提交成功 5", ShadowToast.getTextOfLatestToast() + " " + status("4"));
		assertEquals("尺码不合适", server.store.find("returns", "order_id", "4").get("reason").getAsString());
		c.pause().resume();
		waitFor(() -> a.findViewById(R.id.btn_tuihuo).getVisibility() == View.GONE);
	}

	@Test
	public void actionsOutsideTheirStatusAreRefused() throws Exception {
		loginAsDemo();
		PingjiaActivity p = start(PingjiaActivity.class,
				new Intent().putExtra("prod_id", "9").putExtra("meta_id", "5"));
		p.findViewById(R.id.btn_pingjia).performClick();
		// With no rating, the review is refused before any request.
		assertEquals("请先评分", ShadowToast.getTextOfLatestToast());
		((RatingBar) p.findViewById(R.id.room_ratingbar)).setRating(5);
		p.findViewById(R.id.btn_pingjia).performClick();
		// Order 5 has already been reviewed, so the server refuses the review.
		waitForToast("已经评价过了");
		TuihuoActivity t = start(TuihuoActivity.class, new Intent().putExtra("order_id", "5"));
		t.findViewById(R.id.btn_tuihuo).performClick();
		waitForToast("请填写退货原因");
		// Order 1 has no tracking, which only a toast shows.
		Robolectric.buildActivity(WuliuActivity.class, new Intent().putExtra("order_id", "1")).setup();
		waitForToast("暂无物流信息");
		// Delivery for unshipped order 2, cancelling order 2, which is no longer unpaid, and
		// returning order 3, which is not done, are each refused with a message.
		assertEquals("订单未发货", api("m=memberorder&a=delivery&userid=1&orderid=2").get("msg").getAsString());
		assertEquals("只能取消待付款的订单", api("m=memberorder&a=cancel&userid=1&orderid=2").get("msg").getAsString());
		assertEquals("只有已完成的订单可以申请退货", api("m=memberorder&a=back&userid=1&orderid=3&reason=x").get("msg").getAsString());
	}
}
