package com.calradex.aimiandroid.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.view.View;

import com.calradex.aimiandroid.AppTestCase;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.login.LoginActivity;
import com.calradex.aimiandroid.util.SharedDataUtil;

public class SettingActivityTest extends AppTestCase {

	@Test
	public void logoutClearsTheLoginAndOpensLoginAboutOpensAbout() {
		SettingActivity out = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.GONE, out.findViewById(R.id.btn_tuichu).getVisibility());

		loginAsDemo();
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		a.findViewById(R.id.ll_about).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_tuichu).getVisibility());
		a.findViewById(R.id.btn_tuichu).performClick();
		assertFalse(SharedDataUtil.getSharedBooleanData(a, "is_login", true));
		// HomeActivity's sign-in tests "id": it is cleared too.
		assertEquals("", SharedDataUtil.getSharedStringData(a, "id"));
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
