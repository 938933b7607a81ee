/*
 * Checks that the return-request list shows only the logged-in member's own requests. First it
 * files a request for member 2 through the raw api and checks that member 1's backlist is empty.
 * Then it files one through TuihuoActivity as the demo member and reads the single row
 * ShouhouActivity shows.
 */
package com.calradex.aimiandroid.order;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.calradex.aimiandroid.R;

public class ShouhouActivityTest extends OrderTestCase {
	@Test
	public void listsTheMembersOwnReturnRequestsTuihuoSent() throws Exception {
		server.store.find("orders", "id", "5").addProperty("member_id", "2");
		assertEquals(1, api("m=memberorder&a=back&userid=2&orderid=5&reason=x").get("state").getAsInt());
		assertEquals("", api("m=memberorder&a=backlist&userid=1").get("result").getAsString());
		loginAsDemo();
		TuihuoActivity t = start(TuihuoActivity.class, new Intent().putExtra("order_id", "4"));
		((EditText) t.findViewById(R.id.et_content)).setText("尺码不合适");
		t.findViewById(R.id.btn_tuihuo).performClick();
		waitFor(t::isFinishing);
		ListView requests = start(ShouhouActivity.class, null).findViewById(R.id.list_shouhou);
		waitFor(() -> count(requests) > 0);
		String name = server.store.find("products", "id", "8").get("name").getAsString();
		// The count and row fields are joined into one string, so a mismatch shows every field at
		// once.
		assertEquals("1 订单号：202612010004 " + name + " 尺码不合适 审核中", count(requests) + " "
				+ text(row(requests, 0), R.id.tv_dingdanhao) + " " + text(row(requests, 0), R.id.tv_name) + " "
				+ text(row(requests, 0), R.id.tv_content) + " " + text(row(requests, 0), R.id.tv_status));
	}
}
