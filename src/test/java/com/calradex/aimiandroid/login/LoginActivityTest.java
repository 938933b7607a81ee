/*
 * Robolectric tests of LoginActivity, and the login helpers that other tests use. The helpers type
 * the credentials and tap the button without waiting, so callers then wait for the screen to
 * finish or for a toast. The checks read what SharedDataUtil stored.
 */
package com.calradex.aimiandroid.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.calradex.aimiandroid.AppTestCase;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.util.SharedDataUtil;

public class LoginActivityTest extends AppTestCase {

	/** Types the mobile and password into a new login screen and taps 登录. */
	static LoginActivity login(String mobile, String password) {
		return login(null, mobile, password);
	}

	/** The same on the login screen started with the intent. */
	static LoginActivity login(Intent intent, String mobile, String password) {
		LoginActivity a = start(LoginActivity.class, intent);
		((EditText) a.findViewById(R.id.et_account)).setText(mobile);
		((EditText) a.findViewById(R.id.et_password)).setText(password);
		// Returns right after the click, while the request may still be running.
		a.findViewById(R.id.btn_login).performClick();
		return a;
	}

	@Test
	public void successStoresTheLoginAndSetsResultOne() {
		final LoginActivity a = login("13800000001", "123456");
		waitFor(a::isFinishing);
		// Success finishes with result code 1 and stores is_login, the member's id and the name.
		assertEquals(1, shadowOf(a).getResultCode());
		Context c = a.getApplicationContext();
		assertTrue(SharedDataUtil.getSharedBooleanData(c, "is_login", false));
		assertEquals("1", SharedDataUtil.getSharedStringData(c, "id"));
		assertEquals("小明", SharedDataUtil.getSharedStringData(c, "name"));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAreRefused() {
		// Empty fields are refused before any request, so the toast is already there to read.
		LoginActivity a = login("", "123456");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		a = login("13800000001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		a = login("13800000001", "wrong");
		waitForToast("用户名或密码错误");
		assertFalse(a.isFinishing());
		// A refused login leaves is_login false.
		assertFalse(SharedDataUtil.getSharedBooleanData(a, "is_login", false));
		// A member without a nickname is named by the mobile.
		a = login("13800000003", "123456");
		waitFor(a::isFinishing);
		// A member without a nickname is stored under the mobile as its name.
		assertEquals("13800000003", SharedDataUtil.getSharedStringData(a, "name"));
		// Login finishes without opening any other screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
