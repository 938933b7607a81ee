package com.calradex.aimiandroid.order;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calradex.aimiandroid.AppTestCase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Order screens' tests. Rows i count from 0, header skipped. */
public abstract class OrderTestCase extends AppTestCase {
	/** Starts what a started last, from the intent it passed. */
	protected static <T extends Activity> T next(Activity a, Class<T> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	protected static String status(String order) {
		return server.store.find("orders", "id", order).get("status").getAsString();
	}

	protected static int count(Activity a, int list) {
		ListView l = (ListView) a.findViewById(list);
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static View row(Activity a, int list, int i) {
		ListView l = (ListView) a.findViewById(list);
		return l.getAdapter().getView(i < 0 ? l.getAdapter().getCount() - 1 : i + l.getHeaderViewsCount(), null, l);
	}

	protected static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int list, int i, int id) {
		return ((TextView) row(a, list, i).findViewById(id)).getText().toString();
	}

	protected static void tap(Activity a, int list, int i) {
		ListView l = (ListView) a.findViewById(list);
		l.performItemClick(row(a, list, i), i + 1, i + 1);
	}

	protected static void tap(Activity a, int list, int i, int id) {
		row(a, list, i).findViewById(id).performClick();
	}

	/** Taps XListView's footer, which loads the next page. */
	protected static void loadMore(Activity a, int list) {
		row(a, list, -1).performClick();
	}

	protected static String fields(JsonObject row, String... keys) {
		StringBuilder s = new StringBuilder();
		for (String k : keys) {
			s.append(s.length() == 0 ? "" : " ").append(row.get(k).isJsonArray() ? row.get(k).toString() : row.get(k).getAsString());
		}
		return s.toString();
	}

	protected static JsonObject api(String query) throws Exception {
		try (InputStreamReader in = new InputStreamReader(new URL(server.url() + "api.php?" + query).openStream(),
				StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject();
		}
	}
}
