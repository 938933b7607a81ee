// Part of the shop backend's replacement (see ShopServer): the backpack's gifts (礼包) and red packets (红包).
package shopserver;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

public class PackApi {
	static void register(ShopServer s) {
		final Store store = s.store;
		s.route("gift", "summary", req -> {
			JsonObject m = store.member(req.get("userid"));
			if (m == null) {
				return ShopServer.fail("用户不存在");
			}
			JsonObject r = new JsonObject();
			r.addProperty("gift_count", String.valueOf(gifts(store, m).size()));
			r.addProperty("boon_count", String.valueOf(boons(store, m).size()));
			r.add("user_info", Store.pick(m, "avatar"));
			return ShopServer.ok(r);
		});
		s.route("gift", "index", req -> {
			JsonObject m = store.member(req.get("userid"));
			if (m == null) {
				return ShopServer.fail("用户不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject g : gifts(store, m)) {
				JsonObject v = Store.pick(g, "id");
				v.addProperty("createtime", Store.date(g.get("createtime").getAsString()));
				v.add("max_point_limit", limit(g));
				rows.add(v);
			}
			return ShopServer.ok(Store.page(rows, req.getInt("page", 1), 10));
		});
		s.route("boon", "index", req -> {
			JsonObject m = store.member(req.get("userid"));
			if (m == null) {
				return ShopServer.fail("用户不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject b : boons(store, m)) {
				JsonObject v = GroupApi.friend(store.member(b.get("sender_id").getAsString()));
				v.add("id", b.get("id"));
				v.add("gift_point", b.get("gift_point"));
				v.addProperty("createtime", Store.date(b.get("createtime").getAsString()));
				rows.add(v);
			}
			return ShopServer.ok(Store.page(rows, req.getInt("page", 1), 10));
		});
	}

	/** The member's gifts not yet used or sent. */
	static List<JsonObject> gifts(Store store, JsonObject member) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject g : store.where("gifts", "member_id", member.get("id").getAsString())) {
			if ("0".equals(g.get("status").getAsString())) {
				rows.add(g);
			}
		}
		return rows;
	}

	/** The member's red packets not yet opened. */
	static List<JsonObject> boons(Store store, JsonObject member) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject b : store.where("boons", "member_id", member.get("id").getAsString())) {
			if ("0".equals(b.get("is_open").getAsString())) {
				rows.add(b);
			}
		}
		return rows;
	}

	static JsonObject limit(JsonObject gift) {
		JsonObject l = new JsonObject();
		l.add("min", gift.get("point_min"));
		l.add("max", gift.get("point_max"));
		return l;
	}
}
