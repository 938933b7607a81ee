package com.calradex.aimiandroid.tuan;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** Reads the screens' lists as a user sees them: XListView's data rows (without its header and footer). */
public class Rows {
	private static ListAdapter data(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	public static int count(ListView list) {
		return data(list).getCount();
	}

	/** Data row i (from 0). */
	public static View row(ListView list, int i) {
		return data(list).getView(i, null, list);
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The XListView's footer: a tap loads more, and it shows while more can be loaded. */
	public static View footer(ListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** Taps data row i (from 0), which the screens see at position i + 1 below XListView's header. */
	public static void tap(ListView list, int i) {
		list.performItemClick(row(list, i), i + 1, i + 1);
	}
}
