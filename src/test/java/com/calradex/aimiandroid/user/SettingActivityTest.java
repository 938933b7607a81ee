/*
 * Tests Settings: logout is hidden while logged out. Logged in, About opens AboutActivity, and
 * logout clears the saved login, opens LoginActivity and finishes.
 */
package com.calradex.aimiandroid.user;

import static org.junit.Assert.*;

import org.junit.Test;

import android.view.View;

import com.calradex.aimiandroid.AppTestCase;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.login.LoginActivity;
import com.calradex.aimiandroid.util.SharedDataUtil;

public class SettingActivityTest extends AppTestCase {

	@Test
	public void logoutClearsTheLoginAndOpensLoginAboutOpensAbout() {
		SettingActivity out = start(SettingActivity.class, null);
		assertEquals(View.GONE, out.findViewById(R.id.btn_tuichu).getVisibility());

		loginAsDemo();
		SettingActivity a = start(SettingActivity.class, null);
		a.findViewById(R.id.ll_about).performClick();
		started(a, AboutActivity.class);

		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_tuichu).getVisibility());
		a.findViewById(R.id.btn_tuichu).performClick();
		// The default of true makes this fail if the key were only removed; logout must write
		// false.
		assertFalse(SharedDataUtil.getSharedBooleanData(a, "is_login", true));
		// HomeActivity's sign-in tests "id": it is cleared too.
		assertEquals("", SharedDataUtil.getSharedStringData(a, "id"));
		started(a, LoginActivity.class);
		assertTrue(a.isFinishing());
	}
}
