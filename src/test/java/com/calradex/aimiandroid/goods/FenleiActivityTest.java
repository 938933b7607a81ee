/*
 * Tests the category screen: a left list with 全部分类 followed by the top-level categories, and a
 * fragment grid showing the chosen entry's children, whose items start a screen with their cid.
 * The second test lets the categories arrive after the screen has stopped.
 */
package com.calradex.aimiandroid.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.os.Bundle;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.calradex.aimiandroid.AppTestCase;
import com.calradex.aimiandroid.R;

public class FenleiActivityTest extends AppTestCase {

	/**
	 * The fragment or its view may not exist yet, which is why the waits check fragment(a) before
	 * reading the grid.
	 */
	private static View fragment(FenleiActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
	}

	private static GridView grid(FenleiActivity a) {
		return (GridView) fragment(a).findViewById(R.id.grid_view);
	}

	@Test
	public void categoriesShowTheChosenTopLevelsChildren() {
		// mPosition is static and outlives a single test, so it is set to 0 (全部分类) before each
		// start.
		FenleiActivity.mPosition = 0;
		final FenleiActivity a = start(FenleiActivity.class, null);
		final ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && fragment(a) != null && grid(a).getCount() > 0);
		// The list has one extra entry, 全部分类, ahead of the level-1 categories, and at position 0
		// the grid shows every level-2 category.
		assertEquals(1 + server.store.where("categories", "level", "1").size(), list.getCount());
		assertEquals("全部分类", ((Fenlei) list.getItemAtPosition(0)).getName());
		assertEquals("家用电器", ((Fenlei) list.getItemAtPosition(1)).getName());
		assertEquals(server.store.where("categories", "level", "2").size(), grid(a).getCount());

		// Position 1 is 家用电器. Its grid has two children, and item 1, 冰箱, starts a screen with cid
		// 102.
		list.performItemClick(null, 1, 0);
		waitFor(() -> grid(a).getCount() == 2);
		assertEquals("家用电器", text(fragment(a), R.id.tv_title));
		assertEquals("冰箱", ((Fenlei) grid(a).getItemAtPosition(1)).getName());
		grid(a).performItemClick(null, 1, 0);
		assertEquals(102, shadowOf(a).getNextStartedActivity().getIntExtra("cid", 0));
	}

	@Test
	public void categoriesArrivingAfterTheUserLeftDoNotCrash() {
		FenleiActivity.mPosition = 0;
		// Not made visible, which would run the reply before the user leaves.
		ActivityController<FenleiActivity> c = Robolectric.buildActivity(FenleiActivity.class).create().start().resume();
		// The screen is stopped with its state saved before waitFor lets the reply be handled, so
		// the categories arrive on a stopped activity.
		c.pause().saveInstanceState(new Bundle()).stop();
		final ListView list = (ListView) c.get().findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		// After the screen restarts, its fragment shows the 全部分类 title.
		c.restart().resume();
		assertEquals("全部分类", text(fragment(c.get()), R.id.tv_title));
	}
}
