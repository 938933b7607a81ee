package com.calradex.aimiandroid.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.calradex.aimiandroid.AppTestCase;
import com.calradex.aimiandroid.R;
import com.google.gson.JsonObject;

public class FindPwdTest extends AppTestCase {

	/** Asks for a code for the mobile and waits for the reply; returns the code the server made, or null. */
	private static String requestCode(FindPwdActivity a, String mobile) {
		((EditText) a.findViewById(R.id.et_mobile)).setText(mobile);
		a.findViewById(R.id.btn_code).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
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
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_findpwd).performClick();
		assertEquals(FindPwdActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		String code = requestCode(find, "13800000001");
		assertTrue(code.matches("\\d{6}"));
		checkCode(find, code);
		waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
		Intent next = shadowOf(find).getNextStartedActivity();
		assertEquals(ResetPwdActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13800000001", next.getStringExtra("mobile"));

		ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, next).setup().get();
		setPassword(reset, "654321");
		waitFor(reset::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

		LoginActivity old = LoginActivityTest.login("13800000001", "123456");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(old.isFinishing());
		LoginActivity now = LoginActivityTest.login("13800000001", "654321");
		waitFor(now::isFinishing);
		assertEquals(1, shadowOf(now).getResultCode());
	}

	@Test
	public void wrongCodeUnregisteredMobileAndUncheckedResetAreRefused() {
		FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		assertNull(requestCode(find, "13900000009"));
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());

		String code = requestCode(find, "13800000001");
		checkCode(find, code.equals("000000") ? "111111" : "000000");
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(find).getNextStartedActivity());
		// The right code for another mobile than the one it was sent to is refused too.
		((EditText) find.findViewById(R.id.et_mobile)).setText("13800000002");
		ShadowToast.reset();
		checkCode(find, code);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		// Without a checked code the reset screen changes nothing.
		ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class,
				new Intent().putExtra("mobile", "13800000002")).setup().get();
		setPassword(reset, "654321");
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertFalse(reset.isFinishing());
		assertEquals("123456", server.store.member("2").get("password").getAsString());
	}
}
