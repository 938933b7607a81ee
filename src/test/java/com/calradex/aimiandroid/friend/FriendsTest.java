package com.calradex.aimiandroid.friend;

import static com.calradex.aimiandroid.tuan.Rows.count;
import static com.calradex.aimiandroid.tuan.Rows.row;
import static com.calradex.aimiandroid.tuan.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calradex.aimiandroid.AppTestCase;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.login.LoginActivity;
import com.calradex.aimiandroid.tuan.TuansousuoActivity;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.calradex.aimiandroid.widget.XListView;

public class FriendsTest extends AppTestCase {
	private static String friends(String id) {
		return server.store.member(id).get("friends").toString();
	}

	/** Types the mobile into AddFriendActivity, taps 添加 and waits for the toast. */
	private static void add(AddFriendActivity a, String mobile, String toast) {
		((EditText) a.findViewById(R.id.et_friend)).setText(mobile);
		a.findViewById(R.id.btn_tianjia).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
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
		Intent i = shadowOf(a).getNextStartedActivity();
		add(Robolectric.buildActivity(AddFriendActivity.class, i).setup().get(), "13800000003", "添加好友成功");
		assertEquals("[\"2\",\"3\"]", friends("1"));
		assertEquals("[\"1\"]", friends("3"));
		c.pause().resume();
		waitFor(() -> count(list) == 2);
		assertEquals("13800000003", text(row(list, 1), R.id.tv_name));

		row(list, 0).findViewById(R.id.iv_bang).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_friend) != null);
		ListView gifts = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_friend);
		assertEquals("10 - 100 级别", text(row(gifts, 1), R.id.tv_limit));
		gifts.performItemClick(row(gifts, 1), 1, 1);
		waitFor(() -> "红包已送出".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", server.store.find("gifts", "id", "2").get("status").getAsString());
		assertEquals("2", server.store.find("boons", "id", "3").get("member_id").getAsString());

		row(list, 0).findViewById(R.id.iv_can).performClick();
		Intent groups = shadowOf(a).getNextStartedActivity();
		assertEquals(TuansousuoActivity.class.getName(), groups.getComponent().getClassName());
		assertEquals("2", groups.getStringExtra("user"));
	}

	@Test
	public void addingAnEmptyUnknownOwnOrPresentMobileIsRefused() {
		loginAsDemo();
		AddFriendActivity a = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		add(a, "  ", "请输入对方手机号");
		add(a, "13900000000", "该手机号还没有注册");
		add(a, "13800000001", "不能添加自己为好友");
		add(a, "13800000002", "你们已经是好友了");
		assertEquals("[\"2\"]", friends("1"));
		assertEquals("[\"1\"]", friends("2"));
	}

	@Test
	public void loggedOutOpensLoginAndNoFriendsShowTheEmptyImage() {
		FriendActivity a = Robolectric.buildActivity(FriendActivity.class).setup().get();
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(1, login.requestCode);
		SharedDataUtil.setSharedBooleanData(a, "is_login", true);
		SharedDataUtil.setSharedStringData(a, "id", "3");
		shadowOf(a).receiveResult(login.intent, 1, null);
		waitFor(() -> a.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.list_friend).getVisibility());
	}
}
