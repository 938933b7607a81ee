/*
 * Tests the product list: loading pages by footer tap and by dragging, reordering by the tabs,
 * retrying after a failed load, and filtering by category and keyword with an empty image when
 * nothing matches. ids reads the shown product ids and is also used by ProdSearchActivityTest.
 */
package com.calradex.aimiandroid.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.calradex.aimiandroid.AppTestCase;
import com.calradex.aimiandroid.R;
import com.google.gson.JsonObject;

public class ProductListActivityTest extends AppTestCase {

	private static ProductListActivity open(Intent extras) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtras(extras);
		final ProductListActivity a = start(ProductListActivity.class, intent);
		// The first load has finished once there are rows or the empty image is shown.
		waitFor(() -> !ids(a).isEmpty() || emptyShown(a));
		return a;
	}

	private static ListView list(ProductListActivity a) {
		return (ListView) a.findViewById(R.id.list_product);
	}

	public static List<String> ids(ProductListActivity a) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < count(list(a)); i++) {
			// Position 0 holds a leading item, so product i is read at position i + 1.
			ids.add(((ProductListBean.ProductListResult) list(a).getItemAtPosition(i + 1)).getId());
		}
		return ids;
	}

	/** Taps the tab and waits until the list starts with the given products. */
	private static void tab(final ProductListActivity a, int tab, final String... first) {
		a.findViewById(tab).performClick();
		// Compares only the first products, since the wait may see the list while it is being
		// replaced.
		waitFor(() -> ids(a).size() >= first.length && ids(a).subList(0, first.length).equals(Arrays.asList(first)));
	}

	/** Drags a finger over the list from y0 to y1. */
	private static void drag(ListView list, float y0, float y1) {
		// MotionEvent.obtain takes down time, event time, action, x, y and meta state. x stays at
		// 100 and y moves in five even steps, for example 400 to 100 passes 340, 280, 220, 160 and
		// 100.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 5; i++) {
			list.onTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 5, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(0, 6, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	@Test
	public void draggingUpAtTheEndLoadsMoreAndDownAtTheTopReloadsPageOne() {
		final ProductListActivity a = open(new Intent().putExtra("keyword", ""));
		final ListView list = list(a);
		// Idling the main looper applies the selection, so the drag starts at the end of the list.
		list.setSelection(list.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		drag(list, 400, 100);
		// Page one's 10 rows plus the remaining 2 products make 12.
		waitFor(() -> ids(a).size() == 12);
		list.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		drag(list, 100, 400);
		// Pulling down at the top reloads page one only, which is 10 rows.
		waitFor(() -> ids(a).size() == 10);
	}

	@Test
	public void tabsReorderFromPageOneAndPullingUpLoadsTheNextPage() {
		// An empty search lists every product, recommended ones first.
		final ProductListActivity a = open(new Intent().putExtra("keyword", ""));
		// Pages hold 10 products, with recommended ones first.
		assertEquals(Arrays.asList("1", "2", "5", "7", "9", "12", "3", "4", "6", "8"), ids(a));
		footer(list(a)).performClick();
		waitFor(() -> ids(a).size() == 12);
		assertEquals(Arrays.asList("10", "11"), ids(a).subList(10, 12));

		// A tab reloads from page one, so there are 10 rows again.
		tab(a, R.id.tv_remen, "1", "3", "5", "6", "8", "12", "2");
		assertEquals(10, ids(a).size());
		tab(a, R.id.tv_zuixin, "2", "4", "6", "7", "10", "12", "1");
		tab(a, R.id.tv_jiage, "6", "9", "11", "5");
		// A second tap on the price tab gives a different order, starting with 2, 10, 1, 3.
		tab(a, R.id.tv_jiage, "2", "10", "1", "3");

		// Position 1 is the first product row, which is "2" after the last tab.
		list(a).performItemClick(null, 1, 0);
		assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("prodid"));
	}

	@Test
	public void aLoadMoreThatFailsIsAskedForAgainByTheNext() {
		final ProductListActivity a = open(new Intent().putExtra("keyword", ""));
		// While product&index is listed in server.broken, that request fails. The next footer tap
		// must ask for the same page again, which gives 12 rows.
		server.broken.put("product&index", null);
		footer(list(a)).performClick();
		waitForToast(a.getString(R.string.network_erro));
		server.broken.remove("product&index");
		footer(list(a)).performClick();
		waitFor(() -> ids(a).size() == 12);

		// An error page in place of the reply is shown as a network failure too, and the rows stay.
		ShadowToast.reset();
		server.broken.put("product&index", "<html>502 Bad Gateway</html>");
		// A new intent reloads page one. With the error page as the reply, the 12 rows already
		// shown stay.
		a.onNewIntent(new Intent().putExtra("keyword", ""));
		waitForToast(a.getString(R.string.network_erro));
		assertEquals(12, ids(a).size());
	}

	@Test
	public void categoryTakesItsDescendantsAndNoResultShowsTheEmptyImage() {
		// Category 1 also covers its descendants' products, 3 and 4.
		ProductListActivity a = open(new Intent().putExtra("cid", 1));
		assertEquals(Arrays.asList("3", "4"), ids(a));
		assertEquals(View.GONE, a.findViewById(R.id.iv_empty).getVisibility());

		a = open(new Intent().putExtra("keyword", "不存在的商品"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_empty).getVisibility());
		assertEquals(View.GONE, list(a).getVisibility());

		// A category and a keyword together narrow the results to product 2.
		a = open(new Intent().putExtra("cid", 96).putExtra("keyword", "苹果"));
		assertEquals(Arrays.asList("2"), ids(a));

		// A keyword with a character that the URL's query reserves finds that product alone.
		JsonObject mm = server.store.find("products", "id", "9").deepCopy();
		// In a URL query, & separates parameters, so the keyword must be encoded for only this
		// copy of product 9 to be found. insert returns the new id.
		mm.addProperty("name", "M&M's 巧克力豆");
		String id = server.store.insert("products", mm);
		a = open(new Intent().putExtra("keyword", "M&M"));
		assertEquals(Arrays.asList(id), ids(a));
	}
}
