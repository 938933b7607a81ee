/*
 * Tests the address list, the add and edit form, and the region picker against the test server's
 * store: adding, the order of validation, editing, deleting, refusals and choose mode. openList
 * keeps its controller in list, so a test can pause and resume the list to make it load again
 * after a save. pick taps the region picker one level at a time, and at finds rows by their text.
 */
package com.calradex.aimiandroid.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calradex.aimiandroid.AppTestCase;
import com.calradex.aimiandroid.R;
import com.calradex.aimiandroid.util.SharedDataUtil;
import com.google.gson.JsonObject;

public class AddressTest extends AppTestCase {
	/**
	 * Controller of the latest openList. list.pause().resume() uses it to reload the rows after
	 * the store changes.
	 */
	private ActivityController<AddressActivity> list;

	/**
	 * Waits until the list shows exactly rows rows. The logged-in demo member starts with 2.
	 */
	private AddressActivity openList(Intent intent, int rows) {
		list = Robolectric.buildActivity(AddressActivity.class, intent).setup();
		ListView lv = (ListView) list.get().findViewById(R.id.list_address);
		waitFor(() -> count(lv) == rows);
		return list.get();
	}

	private static void set(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Picks the region along the names, one level a tap, and returns CityActiivity's result. */
	private static CityActiivity pick(Intent start, String... names) {
		CityActiivity c = start(CityActiivity.class, start);
		ListView lv = (ListView) c.findViewById(R.id.list_view);
		for (String name : names) {
			// Each level loads after the tap before it, so the code waits until the name is shown
			// before tapping it. The tap on the last level finishes the picker.
			waitFor(() -> at(lv, name) >= 0);
			lv.performItemClick(null, at(lv, name), 0);
		}
		assertTrue(c.isFinishing());
		return c;
	}

	/**
	 * Returns the index of the first row whose tv_city equals name, or -1. A -1 keeps waitFor
	 * polling.
	 */
	private static int at(ListView lv, String name) {
		for (int i = 0; i < count(lv); i++) {
			if (text(row(lv, i), R.id.tv_city).equals(name)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void addPicksTheRegionSavesAndTheListShowsIt() {
		loginAsDemo();
		AddressActivity a = openList(new Intent(), 2);
		a.findViewById(R.id.btn_new_address).performClick();
		// The intent the add button started is used to open the form.
		NewAddressActivity n = start(NewAddressActivity.class, shadowOf(a).getNextStartedActivity());
		set(n, R.id.et_shouhuoren, "小刚");
		set(n, R.id.et_mobile, "13900000009");
		set(n, R.id.et_address, "体育西路9号");
		n.findViewById(R.id.ll_suozaidiqu).performClick();
		Intent toCity = shadowOf(n).getNextStartedActivity();
		CityActiivity c = pick(toCity, "广东省", "广州市", "天河区");
		// Result code 1. locationCode joins the province, city and district codes, each preceded
		// by '-', for example "-44-4401-440106".
		assertEquals(1, shadowOf(c).getResultCode());
		assertEquals("-44-4401-440106", shadowOf(c).getResultIntent().getStringExtra("locationCode"));
		// Hands the picker's result back to the form as the reply to toCity, after which the form
		// shows the three names joined.
		handBack(n, toCity, c);
		assertEquals("广东省广州市天河区", text(n, R.id.tv_souzaidiqu));
		n.findViewById(R.id.btn_baocun).performClick();
		waitFor(n::isFinishing);
		// The saved row belongs to member 1 (the demo login) and keeps only the district code
		// 440106.
		JsonObject saved = server.store.find("addresses", "consignee", "小刚");
		assertEquals("1", saved.get("member_id").getAsString());
		assertEquals("440106", saved.get("district").getAsString());
		// Resuming reloads the list: 3 rows now, with the new address first.
		list.pause().resume();
		ListView lv = (ListView) a.findViewById(R.id.list_address);
		waitFor(() -> count(lv) == 3);
		assertEquals("小刚", text(row(lv, 0), R.id.tv_name));
		assertEquals("广东省广州市天河区体育西路9号", text(row(lv, 0), R.id.tv_address));
	}

	@Test
	public void eachMissingFieldIsRefusedInTurnAndNothingIsSaved() {
		loginAsDemo();
		NewAddressActivity n = start(NewAddressActivity.class, null);
		View save = n.findViewById(R.id.btn_baocun);
		// Each save reports only the first missing field, in the order consignee, mobile, region,
		// detail. A consignee of spaces counts as missing.
		save.performClick();
		assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
		set(n, R.id.et_shouhuoren, "  ");
		save.performClick();
		assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
		set(n, R.id.et_shouhuoren, "小刚");
		save.performClick();
		assertEquals("请填写手机号码", ShadowToast.getTextOfLatestToast());
		set(n, R.id.et_mobile, "13900000009");
		save.performClick();
		assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
		n.findViewById(R.id.ll_suozaidiqu).performClick();
		// The picker's reply is fed in directly with result code 1, without opening CityActiivity.
		shadowOf(n).receiveResult(shadowOf(n).getNextStartedActivity(), 1,
				new Intent().putExtra("locationCode", "-11-1101-110102").putExtra("location", "北京市北京市西城区"));
		save.performClick();
		assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
		assertFalse(n.isFinishing());
		// The store still holds its 3 addresses across all members, so nothing was added.
		assertEquals(3, server.store.table("addresses").size());
	}

	@Test
	public void editSavesWithoutPickingTheRegionAgain() {
		loginAsDemo();
		AddressActivity a = openList(new Intent(), 2);
		ListView lv = (ListView) a.findViewById(R.id.list_address);
		// Item positions here run one ahead of row indexes: position 2 is row 1, the address with
		// id 1.
		lv.performItemClick(null, 2, 0);
		NewAddressActivity n = startNext(a, NewAddressActivity.class);
		assertEquals("长安街1号", text(n, R.id.et_address));
		// The form is filled from the stored address, so saving without picking the region again
		// keeps district 110101.
		assertEquals("北京市北京市东城区", text(n, R.id.tv_souzaidiqu));
		set(n, R.id.et_shouhuoren, "小明明");
		n.findViewById(R.id.btn_baocun).performClick();
		waitFor(n::isFinishing);
		JsonObject row = server.store.find("addresses", "id", "1");
		assertEquals("小明明", row.get("consignee").getAsString());
		assertEquals("110101", row.get("district").getAsString());
		list.pause().resume();
		waitFor(() -> text(row(lv, 1), R.id.tv_name).equals("小明明"));
	}

	@Test
	public void editOfAnAddressDeletedMeanwhileIsRefused() {
		loginAsDemo();
		AddressActivity a = openList(new Intent(), 2);
		((ListView) a.findViewById(R.id.list_address)).performItemClick(null, 1, 0);
		NewAddressActivity n = start(NewAddressActivity.class, shadowOf(a).getNextStartedActivity());
		// Address 2 is removed after its form opened, so the save refers to a row that no longer
		// exists.
		server.store.table("addresses").remove(server.store.find("addresses", "id", "2"));
		n.findViewById(R.id.btn_baocun).performClick();
		waitForToast("地址不存在");
		assertFalse(n.isFinishing());
	}

	@Test
	public void deleteAsksThenTheListReloadsWithoutIt() {
		loginAsDemo();
		AddressActivity a = openList(new Intent(), 2);
		ListView lv = (ListView) a.findViewById(R.id.list_address);
		// Row 0 is the address with id 2, so 小明 (id 1) is the one left.
		row(lv, 0).findViewById(R.id.tv_delete).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> count(lv) == 1);
		assertNull(server.store.find("addresses", "id", "2"));
		assertEquals("小明", text(row(lv, 0), R.id.tv_name));
	}

	@Test
	public void deletingTheLastAddressEmptiesTheListAndAnotherMembersIsRefused() {
		// Sets the stored member id to 2 without the demo login. Member 2 owns one address, id 3.
		SharedDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "id", "2");
		AddressActivity a = openList(new Intent(), 1);
		ListView lv = (ListView) a.findViewById(R.id.list_address);
		a.deleteAddress("3");
		waitFor(() -> count(lv) == 0);
		assertTrue(server.store.where("addresses", "member_id", "2").isEmpty());
		// Address 1 belongs to member 1, so member 2's delete is refused with the same toast as a
		// missing address, and the row stays.
		a.deleteAddress("1");
		waitForToast("地址不存在");
		assertEquals("1", server.store.find("addresses", "id", "1").get("member_id").getAsString());
	}

	@Test
	public void chooseModeReturnsTheTappedAddress() {
		loginAsDemo();
		// With xuanze set, a tap returns the address instead of opening the form.
		AddressActivity a = openList(new Intent().putExtra("xuanze", true), 2);
		((ListView) a.findViewById(R.id.list_address)).performItemClick(null, 2, 0);
		assertTrue(a.isFinishing());
		// Result code 1, with the chosen AddressResult under "address". No other screen is
		// started.
		assertEquals(1, shadowOf(a).getResultCode());
		AddressBean.AddressResult chosen = (AddressBean.AddressResult) shadowOf(a).getResultIntent()
				.getSerializableExtra("address");
		assertEquals("1", chosen.getId());
		assertEquals("东城区", chosen.getDistrict_name());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
