package com.calradex.aimiandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.calradex.aimiandroid.goods.ProductListActivity;
import com.calradex.aimiandroid.goods.ProductListBean;

public class ProdSearchActivityTest extends AppTestCase {

	static Intent search(String keyword) {
		ProdSearchActivity s = Robolectric.buildActivity(ProdSearchActivity.class).setup().get();
		((EditText) s.findViewById(R.id.txt_keyword)).setText(keyword);
		s.findViewById(R.id.btn_search).performClick();
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	static List<String> names(ProductListActivity a) {
		ListView list = (ListView) a.findViewById(R.id.list_product);
		List<String> names = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount(); i++) {
			names.add(((ProductListBean.ProductListResult) list.getItemAtPosition(i + 1)).getName());
		}
		return names;
	}

	@Test
	public void keywordOpensTheMatchingProductsAndReachesAnOpenListThroughOnNewIntent() {
		Intent first = search("欧莱雅");
		assertEquals("欧莱雅", first.getStringExtra("keyword"));
		ActivityController<ProductListActivity> c = Robolectric.buildActivity(ProductListActivity.class, first).setup();
		final ProductListActivity a = c.get();
		waitFor(() -> !names(a).isEmpty());
		assertEquals(Arrays.asList("欧莱雅 保湿面霜"), names(a));

		c.newIntent(search("手机"));
		waitFor(() -> names(a).size() == 2);
		assertEquals(Arrays.asList("华为 Mate 智能手机", "苹果 iPhone 手机"), names(a));
	}
}
