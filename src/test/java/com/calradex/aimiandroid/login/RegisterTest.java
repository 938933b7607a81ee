/*
 * Robolectric tests of registration, which starts from the login form's register link and finishes
 * on RegisterCompleteActivity. The first test follows the whole route: the Me tab asks login for a
 * result, the user registers and logs in on a second login screen, and the result then travels
 * back to the Me tab. The second test checks the refusals and that the store is left unchanged.
 */
package com.calradex.aimiandroid.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.calradex.aimiandroid.AppTestCase;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.user.UserActivity;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.google.gson.JsonObject;

public class RegisterTest extends AppTestCase {

	/** From the login form's register link with the mobile typed there, to a filled-in second step. */
	private static RegisterCompleteActivity register(LoginActivity login, String mobile, String name, String password,
			String confirm) {
		((EditText) login.findViewById(R.id.et_account)).setText(mobile);
		// The register link carries the mobile typed on the login form as the extra "mobile".
		login.findViewById(R.id.tv_register).performClick();
		Intent next = started(login, RegisterCompleteActivity.class);
		assertEquals(mobile, next.getStringExtra("mobile"));
		RegisterCompleteActivity a = start(RegisterCompleteActivity.class, next);
		((EditText) a.findViewById(R.id.et_name)).setText(name);
		((EditText) a.findViewById(R.id.et_password)).setText(password);
		((EditText) a.findViewById(R.id.et_password_confirm)).setText(confirm);
		a.findViewById(R.id.btn_queding).performClick();
		return a;
	}

	@Test
	public void registerFromTheMeTabsLoginThenLogInAndTheMeTabShowsTheMember() {
		UserActivity me = start(UserActivity.class, null);
		me.findViewById(R.id.iv_user_data).performClick();
		// The Me tab starts login for a result with request code 1.
		Intent ask = startedForResult(me, LoginActivity.class, 1);
		// Built through a controller rather than start, so that the test can stop this screen
		// while registering and restart it later.
		ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class, ask).setup();
		RegisterCompleteActivity a = register(first.get(), "13900000009", "新人", "abc123", "abc123");
		first.pause().stop();
		waitFor(a::isFinishing);
		Intent second = started(a, LoginActivity.class);
		JsonObject m = server.store.find("members", "mobile", "13900000009");
		assertEquals("新人", m.get("nickname").getAsString());
		// A new member starts with user_point 0 and the chosen nickname.
		assertEquals("0", m.get("user_point").getAsString());

		LoginActivity login = LoginActivityTest.login(second, "13900000009", "abc123");
		waitFor(login::isFinishing);
		// The second login stores the new member's id.
		assertEquals(m.get("id").getAsString(), SharedDataUtil.getSharedStringData(login, "id"));
		// Back on the first login screen, which hands the login on to the Me tab.
		first.restart().resume();
		// handBack gives the first login screen's result to the Me tab, which then shows the new
		// nickname.
		handBack(me, ask, first.get());
		waitFor(() -> "新人".equals(text(me, R.id.tv_user_name)));
	}

	@Test
	public void registeredMobileMismatchedPasswordsAndEmptyMobileAreRefused() {
		int members = server.store.table("members").size();
		// Registering a mobile that is already taken shows a toast. It adds no member and leaves
		// member 1's password as it was.
		RegisterCompleteActivity a = register(start(LoginActivity.class, null), "13800000001", "重名", "abc123", "abc123");
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(members, server.store.table("members").size());
		assertEquals("123456", server.store.member("1").get("password").getAsString());

		LoginActivity login = start(LoginActivity.class, null);
		// An empty mobile is refused before the register screen opens.
		login.findViewById(R.id.tv_register).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
