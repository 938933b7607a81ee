/*
 * Tests that a typed keyword starts ProductListActivity with that keyword, and that a second
 * search delivered through newIntent to the already open list replaces its rows with the new
 * matches.
 */
package com.calradex.aimiandroid;

import static org.junit.Assert.assertEquals;
import static com.calradex.aimiandroid.goods.ProductListActivityTest.ids;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.widget.EditText;

import com.calradex.aimiandroid.goods.ProductListActivity;

public class ProdSearchActivityTest extends AppTestCase {

	/**
	 * Starts a fresh search screen on each call, types the keyword, taps search, and returns the
	 * intent it launched toward ProductListActivity.
	 */
	static Intent search(String keyword) {
		ProdSearchActivity s = start(ProdSearchActivity.class, null);
		((EditText) s.findViewById(R.id.txt_keyword)).setText(keyword);
		s.findViewById(R.id.btn_search).performClick();
		return started(s, ProductListActivity.class);
	}

	@Test
	public void keywordOpensTheMatchingProductsAndReachesAnOpenListThroughOnNewIntent() {
		Intent first = search("欧莱雅");
		assertEquals("欧莱雅", first.getStringExtra("keyword"));
		// setup() runs the list through create to resume, so it starts loading the first keyword's
		// products.
		ActivityController<ProductListActivity> c = Robolectric.buildActivity(ProductListActivity.class, first).setup();
		final ProductListActivity a = c.get();
		waitFor(() -> !ids(a).isEmpty());
		assertEquals(Arrays.asList("5"), ids(a)); // 欧莱雅 保湿面霜

		// newIntent hands the second search to the same instance, as a singleTask screen gets it.
		// The wait for two rows makes sure the old single row has been replaced.
		c.newIntent(search("手机"));
		waitFor(() -> ids(a).size() == 2);
		assertEquals(Arrays.asList("1", "2"), ids(a)); // 华为 Mate 智能手机, 苹果 iPhone 手机
	}
}
