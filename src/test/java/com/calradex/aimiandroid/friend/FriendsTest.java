/*
 * Tests the friend screens on the Screens helpers: listing friends, adding one by mobile, sending
 * a friend a gift from the dialog, and opening a friend's groups. It also checks the refusals for
 * bad mobiles and the logged-out gate. friends reads a member's friend list from the store as JSON
 * text, so the checks compare exact contents and order.
 */
package com.calradex.aimiandroid.friend;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.tuan.Screens;
import com.calradex.aimiandroid.tuan.TuansousuoActivity;
import com.calradex.aimiandroid.widget.XListView;

public class FriendsTest extends Screens {
	private static String friends(String id) {
		return server.store.member(id).get("friends").toString();
	}

	/** Types the mobile into AddFriendActivity, taps 添加 and waits for the toast. */
	private static void add(AddFriendActivity a, String mobile, String toast) {
		((EditText) a.findViewById(R.id.et_friend)).setText(mobile);
		a.findViewById(R.id.btn_tianjia).performClick();
		waitForToast(toast);
	}

	@Test
	public void friendsAreListedAddedByMobileHelpedWithAGiftAndTheirGroupsOpened() {
		loginAsDemo();
		ActivityController<FriendActivity> c = Robolectric.buildActivity(FriendActivity.class).setup();
		FriendActivity a = c.get();
		XListView list = a.findViewById(R.id.list_friend);
		waitFor(() -> count(list) == 1);
		assertEquals("小红", text(row(list, 0), R.id.tv_name));

		a.findViewById(R.id.iv_add_friend).performClick();
		add(startNext(a, AddFriendActivity.class), "13800000003", "添加好友成功");
		// Adding works both ways: member 1 gains 3 and member 3 gains 1.
		assertEquals("[\"2\",\"3\"]", friends("1"));
		assertEquals("[\"1\"]", friends("3"));
		// Resuming reloads the list. The new friend appears second, with its mobile in the name
		// field.
		c.pause().resume();
		waitFor(() -> count(list) == 2);
		assertEquals("13800000003", text(row(list, 1), R.id.tv_name));

		row(list, 0).findViewById(R.id.iv_bang).performClick();
		ListView gifts = dialogList();
		// Row 1 of the gift dialog is the 10 - 100 level gift. Tapping it sends that gift to
		// friend 2.
		assertEquals("10 - 100 级别", text(row(gifts, 1), R.id.tv_limit));
		gifts.performItemClick(row(gifts, 1), 1, 1);
		waitForToast("红包已送出");
		// After sending, gift 2 has status "2" and boon 3 has member_id "2".
		assertEquals("2", field("gifts", "2", "status"));
		assertEquals("2", field("boons", "3", "member_id"));

		row(list, 0).findViewById(R.id.iv_can).performClick();
		// The groups button opens the group search with the friend's id in user.
		Intent groups = started(a, TuansousuoActivity.class);
		assertEquals("2", groups.getStringExtra("user"));
	}

	@Test
	public void addingAnEmptyUnknownOwnOrPresentMobileIsRefused() {
		loginAsDemo();
		AddFriendActivity a = start(AddFriendActivity.class, null);
		// Refused in turn: a blank mobile, an unregistered one, the member's own one, and one that
		// is already a friend. Both lists stay as they were.
		add(a, "  ", "请输入对方手机号");
		add(a, "13900000000", "该手机号还没有注册");
		add(a, "13800000001", "不能添加自己为好友");
		add(a, "13800000002", "你们已经是好友了");
		assertEquals("[\"2\"]", friends("1"));
		assertEquals("[\"1\"]", friends("2"));
	}

	@Test
	public void loggedOutOpensLoginAndNoFriendsShowTheEmptyImage() {
		FriendActivity a = start(FriendActivity.class, null);
		// Member "3" has no friends, so after logging in the empty image is shown and the list is
		// hidden.
		logInAtTheGate(a, "3");
		waitFor(() -> emptyShown(a));
		assertEquals(View.GONE, a.findViewById(R.id.list_friend).getVisibility());
	}
}
