/*
 * Robolectric tests of password recovery. FindPwdActivity asks the server for a code sent to a
 * registered mobile and checks it, then ResetPwdActivity sets the new password, which logging in
 * then proves. Each screen is opened through open, so the @After method can stop the countdown
 * threads that the code button starts.
 */
package com.calradex.aimiandroid.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.calradex.aimiandroid.AppTestCase;
import com.calradex.aimiandroid.R;
import com.google.gson.JsonObject;

public class FindPwdTest extends AppTestCase {
	/**
	 * Every FindPwdActivity a test opens, kept so that endCountdowns can zero each one's time
	 * field.
	 */
	private final List<FindPwdActivity> opened = new ArrayList<FindPwdActivity>();

	private FindPwdActivity open() {
		FindPwdActivity a = start(FindPwdActivity.class, null);
		opened.add(a);
		return a;
	}

	/** Ends the code button's 60-second countdown threads, so that none outlives the test. */
	@After
	public void endCountdowns() throws Exception {
		// time is set by reflection, as the countdown's field on the activity.
		Field time = FindPwdActivity.class.getDeclaredField("time");
		time.setAccessible(true);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// The matching threads are those whose class names start with FindPwdActivity's,
			// meaning its nested classes. The owning screen isn't known, so each pass zeroes time
			// on every opened screen, then joins for up to 100 ms, until the thread has ended.
			while (t.getClass().getName().startsWith(FindPwdActivity.class.getName()) && t.isAlive()) {
				for (FindPwdActivity a : opened) {
					time.setInt(a, 0);
				}
				t.join(100);
			}
		}
	}

	/** Asks for a code for the mobile and waits for the reply; returns the code the server made, or null. */
	private static String requestCode(FindPwdActivity a, String mobile) {
		((EditText) a.findViewById(R.id.et_mobile)).setText(mobile);
		a.findViewById(R.id.btn_code).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog closes once the reply is handled.
		waitFor(() -> !progress.isShowing());
		// The code is read from the store's mcodes row for that mobile. It is null when no row was
		// made, as for an unregistered mobile.
		JsonObject row = server.store.find("mcodes", "mobile", mobile);
		return row == null ? null : row.get("mcode").getAsString();
	}

	private static void checkCode(FindPwdActivity a, String code) {
		((EditText) a.findViewById(R.id.et_code)).setText(code);
		a.findViewById(R.id.btn_next).performClick();
	}

	private static void setPassword(ResetPwdActivity a, String password) {
		((EditText) a.findViewById(R.id.et_password)).setText(password);
		((EditText) a.findViewById(R.id.et_password_confirm)).setText(password);
		a.findViewById(R.id.btn_queding).performClick();
	}

	@Test
	public void codeCheckedThenNewPasswordReplacesTheOld() {
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.tv_findpwd).performClick();
		started(login, FindPwdActivity.class);

		FindPwdActivity find = open();
		String code = requestCode(find, "13800000001");
		assertTrue(code.matches("\\d{6}"));
		checkCode(find, code);
		// peek leaves the intent in place, so that started can still take and check it.
		waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
		Intent next = started(find, ResetPwdActivity.class);
		assertEquals("13800000001", next.getStringExtra("mobile"));

		ResetPwdActivity reset = start(ResetPwdActivity.class, next);
		setPassword(reset, "654321");
		waitFor(reset::isFinishing);
		started(reset, LoginActivity.class);

		// The old password is now refused, and the new one logs in with result code 1.
		LoginActivity old = LoginActivityTest.login("13800000001", "123456");
		waitForToast("用户名或密码错误");
		assertFalse(old.isFinishing());
		LoginActivity now = LoginActivityTest.login("13800000001", "654321");
		waitFor(now::isFinishing);
		assertEquals(1, shadowOf(now).getResultCode());
	}

	@Test
	public void wrongCodeUnregisteredMobileAndUncheckedResetAreRefused() {
		FindPwdActivity find = open();
		assertNull(requestCode(find, "13900000009"));
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());

		String code = requestCode(find, "13800000001");
		// Picks a six-digit code that is surely wrong: 000000, unless that happens to be the real
		// code.
		checkCode(find, code.equals("000000") ? "111111" : "000000");
		waitForToast("验证码错误");
		assertNull(shadowOf(find).getNextStartedActivity());
		// The right code for another mobile than the one it was sent to is refused too.
		((EditText) find.findViewById(R.id.et_mobile)).setText("13800000002");
		// Clearing the toasts keeps waitForToast from matching the earlier identical message.
		ShadowToast.reset();
		checkCode(find, code);
		waitForToast("验证码错误");

		// Without a checked code the reset screen changes nothing.
		ResetPwdActivity reset = start(ResetPwdActivity.class,
				new Intent().putExtra("mobile", "13800000002"));
		// No code was checked for 13800000002, so after the reply the screen stays open and member
		// 2 keeps the password 123456.
		setPassword(reset, "654321");
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertFalse(reset.isFinishing());
		assertEquals("123456", server.store.member("2").get("password").getAsString());
	}
}
