package com.calradex.aimiandroid.tuan;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calradex.aimiandroid.AppTestCase;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.login.LoginActivity;
import com.calradex.aimiandroid.util.SharedDataUtil;

/** Group, friend and backpack screens' tests: the login gate and the friends dialog. */
public abstract class Screens extends AppTestCase {
	/** Waits for the picker dialog (dialog_friends) and returns its list. */
	public static ListView dialogList() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_friend) != null);
		return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_friend);
	}

	/** Checks that logged-out a opened LoginActivity for request 1; logs member id in and returns 1. */
	public static void logInAtTheGate(Activity a, String id) {
		Intent login = startedForResult(a, LoginActivity.class, 1);
		SharedDataUtil.setSharedBooleanData(a, "is_login", true);
		SharedDataUtil.setSharedStringData(a, "id", id);
		shadowOf(a).receiveResult(login, 1, null);
	}
}
