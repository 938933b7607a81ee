// Part of the shop backend's replacement (see ShopServer): addresses and regions.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AddressApi {
	static void register(ShopServer s) {
		final Store store = s.store;
		// The member's addresses, newest first, with the region names and the codes ("11-1101-110101")
		// the edit screen sends back; "" when there are none.
		s.route("memberAddress", "index", req -> {
			return MoneyApi.newestFirst(store.where("addresses", "member_id", req.get("userid")), r -> show(store, r));
		});
		s.route("memberAddress", "add", req -> {
			if (store.member(req.get("userid")) == null) {
				return ShopServer.fail("请先登录");
			}
			JsonObject row = new JsonObject();
			row.addProperty("member_id", req.get("userid"));
			String refusal = fill(store, row, req);
			if (refusal != null) {
				return ShopServer.fail(refusal);
			}
			store.insert("addresses", row);
			return ShopServer.ok(show(store, row), "添加成功");
		});
		s.route("memberAddress", "edit", req -> {
			JsonObject row = own(store, req);
			if (row == null) {
				return ShopServer.fail("地址不存在");
			}
			JsonObject changed = row.deepCopy();
			String refusal = fill(store, changed, req);
			if (refusal != null) {
				return ShopServer.fail(refusal);
			}
			for (String k : changed.keySet()) {
				row.add(k, changed.get(k));
			}
			return ShopServer.ok(show(store, row), "修改成功");
		});
		s.route("memberAddress", "delete", req -> {
			JsonObject row = own(store, req);
			if (row == null) {
				return ShopServer.fail("地址不存在");
			}
			store.table("addresses").remove(row);
			return ShopServer.ok(null, "删除成功");
		});
		// One level of the region tree: the provinces without pcode, else the children of pcode (an
		// array, [] when there are none).
		s.route("region", "info", req -> {
			JsonArray out = new JsonArray();
			for (JsonObject r : store.where("regions", "pcode", req.get("pcode"))) {
				out.add(Store.pick(r, "code", "name", "type"));
			}
			return ShopServer.ok(out);
		});
	}

	/** The address addrid when it is the member userid's, else null. */
	private static JsonObject own(Store store, ShopServer.Request req) {
		JsonObject row = store.find("addresses", "id", req.get("addrid"));
		return row != null && row.get("member_id").getAsString().equals(req.get("userid")) ? row : null;
	}

	/** Sets the request's fields on row; the refusal when one is missing or the region is not a whole path. */
	private static String fill(Store store, JsonObject row, ShopServer.Request req) {
		if (req.get("consignee").trim().isEmpty()) {
			return "请填写收货人";
		}
		if (req.get("mobile").trim().isEmpty()) {
			return "请填写手机号码";
		}
		if (req.get("address").trim().isEmpty()) {
			return "请填写详细地址";
		}
		String[] codes = req.get("location").split("-");
		String parent = "";
		JsonObject region = null;
		for (String code : codes) {
			region = store.find("regions", "code", code);
			if (region == null || !region.get("pcode").getAsString().equals(parent)) {
				return "请选择所在地区";
			}
			parent = code;
		}
		if (codes.length != 3 || !"3".equals(region.get("type").getAsString())) {
			return "请选择所在地区";
		}
		row.addProperty("consignee", req.get("consignee"));
		row.addProperty("mobile", req.get("mobile"));
		row.addProperty("province", codes[0]);
		row.addProperty("city", codes[1]);
		row.addProperty("district", codes[2]);
		row.addProperty("address", req.get("address"));
		return null;
	}

	/** The address as the app reads it. */
	static JsonObject show(Store store, JsonObject row) {
		JsonObject out = Store.pick(row, "id", "consignee", "mobile", "address");
		out.addProperty("province_name", name(store, row.get("province")));
		out.addProperty("city_name", name(store, row.get("city")));
		out.addProperty("district_name", name(store, row.get("district")));
		out.addProperty("location", row.get("province").getAsString() + "-" + row.get("city").getAsString() + "-"
				+ row.get("district").getAsString());
		return out;
	}

	private static String name(Store store, JsonElement code) {
		JsonObject r = store.find("regions", "code", code.getAsString());
		return r == null ? "" : r.get("name").getAsString();
	}
}
