/*
 * Tests the profile screen against the in-test server. A nickname edited through NickNameActivity
 * reaches the server's member record, the profile, the saved "name" preference and the Me tab. A
 * blank nickname is refused by the server, and both avatars are drawn clipped to a circle. Each
 * test logs in as the demo member first, because profile() waits for that member's nickname to
 * arrive.
 */
package com.calradex.aimiandroid.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.calradex.aimiandroid.AppTestCase;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.util.SharedDataUtil;

public class ProfileTest extends AppTestCase {

	/**
	 * Returns only after the profile request has filled in the nickname, so callers can read the
	 * other fields and click without racing the load.
	 */
	private static UserDataActivity profile() {
		UserDataActivity a = start(UserDataActivity.class, null);
		waitFor(() -> "小明".equals(text(a, R.id.tv_nickname)));
		return a;
	}

	@Test
	public void nicknameEditedOnTheServerAndShownOnTheMeTab() {
		loginAsDemo();
		UserDataActivity a = profile();
		assertEquals("13800000001", text(a, R.id.tv_mobile));

		a.findViewById(R.id.ll_nickname).performClick();
		ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(NickNameActivity.class.getName(), next.intent.getComponent().getClassName());
		// Robolectric records the started intent without launching the activity, so the test
		// starts NickNameActivity with that intent itself.
		NickNameActivity nick = start(NickNameActivity.class, next.intent);
		nick.findViewById(R.id.tv_quding).performClick();
		// An empty field is refused on the device with a toast, and the screen stays open.
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		assertFalse(nick.isFinishing());
		((EditText) nick.findViewById(R.id.et_nickname)).setText("大明");
		nick.findViewById(R.id.tv_quding).performClick();
		assertEquals(1, shadowOf(nick).getResultCode());

		// Once result code 1 reaches the profile, the profile sends the nickname to the server;
		// the wait covers both the stored record and the label.
		handBack(a, next.intent, nick);
		waitFor(() -> "大明".equals(server.store.member("1").get("nickname").getAsString())
				&& "大明".equals(text(a, R.id.tv_nickname)));
		assertEquals("大明", SharedDataUtil.getSharedStringData(a, "name"));

		UserActivity me = start(UserActivity.class, null);
		waitFor(() -> "500".equals(text(me, R.id.tv_mizuan)));
		assertEquals("大明", text(me, R.id.tv_user_name));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theMeTabAndTheProfileShowTheAvatarRound() {
		loginAsDemo();
		View[] avatars = { start(UserActivity.class, null).findViewById(R.id.iv_user_data),
				profile().findViewById(R.id.iv_touxiang) };
		for (View v : avatars) {
			Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(b));
			assertEquals("corner, centre", "0, 255", Color.alpha(b.getPixel(2, 2)) + ", "
					+ Color.alpha(b.getPixel(v.getWidth() / 2, v.getHeight() / 2)));
		}
	}

	@Test
	public void blankNicknameIsRefusedByTheServer() {
		loginAsDemo();
		UserDataActivity a = profile();
		// NickNameActivity lets a nickname of spaces through; the server refuses it.
		a.findViewById(R.id.ll_nickname).performClick();
		Intent nick = shadowOf(a).getNextStartedActivityForResult().intent;
		// Delivers result code 1 directly with a nickname of two spaces, skipping
		// NickNameActivity; editProfile trims it to empty and answers with the same refusal text
		// as the local check.
		shadowOf(a).receiveResult(nick, 1, new Intent().putExtra("nickname", "  "));
		waitForToast("请输入昵称");
		assertEquals("小明", text(a, R.id.tv_nickname));
		assertEquals("小明", server.store.member("1").get("nickname").getAsString());
	}
}
