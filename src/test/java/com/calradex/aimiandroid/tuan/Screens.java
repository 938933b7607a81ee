package com.calradex.aimiandroid.tuan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calradex.aimiandroid.AppTestCase;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.login.LoginActivity;
import com.calradex.aimiandroid.util.SharedDataUtil;

/** Works the screens as a user does: lists' data rows (without XListView's header and footer), texts, the login gate. */
public abstract class Screens extends AppTestCase {
	/** Starts the screen with the intent (null: none) as far as resumed. */
	public static <T extends Activity> T start(Class<T> screen, Intent i) {
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private static ListAdapter data(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	public static int count(ListView list) {
		return data(list).getCount();
	}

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

	/** Taps data row i (from 0): position i + 1 below XListView's header. */
	public static void tap(ListView list, int i) {
		list.performItemClick(row(list, i), i + 1, i + 1);
	}

	public static boolean emptyShown(Activity a) {
		return a.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE;
	}

	/** Waits for the picker dialog (dialog_friends) and returns its list. */
	public static ListView dialogList() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_friend) != null);
		return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_friend);
	}

	public static void toasted(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The next screen a started, checked to be screen. */
	public static Intent started(Activity a, Class<?> screen) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	public static String field(String table, String id, String field) {
		return server.store.find(table, "id", id).get(field).getAsString();
	}

	/** Checks that logged-out a opened LoginActivity for request 1; logs member id in and returns 1. */
	public static void logInAtTheGate(Activity a, String id) {
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(1, login.requestCode);
		SharedDataUtil.setSharedBooleanData(a, "is_login", true);
		SharedDataUtil.setSharedStringData(a, "id", id);
		shadowOf(a).receiveResult(login.intent, 1, null);
	}
}
