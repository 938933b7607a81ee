package com.calradex.aimiandroid.address;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** What a screen shows: its texts, the data rows of its lists (an XListView's header and footer left out), what it started. */
public final class Shown {
	private Shown() {
	}

	private static ListAdapter data(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	public static int count(ListView list) {
		ListAdapter a = data(list);
		return a == null ? 0 : a.getCount();
	}

	public static View row(ListView list, int i) {
		return data(list).getView(i, null, list);
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	public static String shown(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The class name of the next activity a started. */
	public static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}
}
