package com.calradex.aimiandroid.address;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** Reads the data rows of a list (an XListView's header and footer left out) as the screen draws them. */
public final class Rows {
	private Rows() {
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
}
