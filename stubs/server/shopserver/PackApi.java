// Part of the shop backend's replacement (see ShopServer): the backpack's gifts (礼包) and red packets (红包).
package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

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
		s.route("gift", "details", req -> {
			JsonObject g = gift(store, req);
			if (g == null) {
				return ShopServer.fail("礼包不存在");
			}
			JsonObject v = Store.pick(g, "id");
			v.addProperty("createtime", Store.date(g.get("createtime").getAsString()));
			v.add("max_point_limit", limit(g));
			return ShopServer.ok(v);
		});
		// The gift leaves the sender's list and reaches the friend as a red packet worth a sum drawn
		// from the gift's range.
		s.route("gift", "sendout", req -> {
			JsonObject m = store.member(req.get("userid"));
			JsonObject g = gift(store, req);
			JsonObject f = store.member(req.get("friendid"));
			if (m == null || g == null) {
				return ShopServer.fail("礼包不存在");
			}
			if (f == null || !isFriend(m, f)) {
				return ShopServer.fail("只能送给好友");
			}
			g.addProperty("status", "2");
			JsonObject b = new JsonObject();
			b.add("member_id", f.get("id"));
			b.add("sender_id", m.get("id"));
			b.addProperty("gift_point", String.valueOf(ThreadLocalRandom.current()
					.nextInt(g.get("point_min").getAsInt(), g.get("point_max").getAsInt() + 1)));
			b.addProperty("createtime", Store.now());
			b.addProperty("is_open", "0");
			b.addProperty("order_id", "");
			store.insert("boons", b);
			return ShopServer.ok(null, "红包已送出");
		});
		s.route("boon", "details", req -> {
			JsonObject b = boon(store, req);
			if (b == null) {
				return ShopServer.fail("红包不存在");
			}
			JsonObject v = GroupApi.friend(store.member(b.get("sender_id").getAsString()));
			v.add("id", b.get("id"));
			v.add("gift_point", b.get("gift_point"));
			v.add("is_open", b.get("is_open"));
			v.addProperty("createtime", Store.date(b.get("createtime").getAsString()));
			return ShopServer.ok(v);
		});
		// Opening credits the packet's gift_point to the owner's 米钻, once.
		s.route("boon", "unpkg", req -> {
			JsonObject b = boon(store, req);
			if (b == null) {
				return ShopServer.fail("红包不存在");
			}
			if (!"0".equals(b.get("is_open").getAsString())) {
				return ShopServer.fail("红包已经打开过了");
			}
			b.addProperty("is_open", "1");
			int point = b.get("gift_point").getAsInt();
			store.addPoint(store.member(b.get("member_id").getAsString()), point, "打开红包");
			return ShopServer.ok(new JsonPrimitive(String.valueOf(point)), "打开成功");
		});
	}

	/** The unused gift giftid of the member userid, or null. */
	static JsonObject gift(Store store, ShopServer.Request req) {
		JsonObject g = store.find("gifts", "id", req.get("giftid"));
		if (g == null || !g.get("member_id").getAsString().equals(req.get("userid"))
				|| !"0".equals(g.get("status").getAsString())) {
			return null;
		}
		return g;
	}

	/** The red packet boonid owned by the member userid, or null. */
	private static JsonObject boon(Store store, ShopServer.Request req) {
		JsonObject b = store.find("boons", "id", req.get("boonid"));
		return b == null || !b.get("member_id").getAsString().equals(req.get("userid")) ? null : b;
	}

	static boolean isFriend(JsonObject member, JsonObject other) {
		for (JsonElement id : member.getAsJsonArray("friends")) {
			if (id.getAsString().equals(other.get("id").getAsString())) {
				return true;
			}
		}
		return false;
	}

	/** The member's gifts not yet used or sent. */
	static List<JsonObject> gifts(Store store, JsonObject member) {
		return store.where("gifts", "member_id", member.get("id").getAsString(), "status", "0");
	}

	/** The member's red packets not yet opened. */
	static List<JsonObject> boons(Store store, JsonObject member) {
		return store.where("boons", "member_id", member.get("id").getAsString(), "is_open", "0");
	}

	static JsonObject limit(JsonObject gift) {
		JsonObject l = new JsonObject();
		l.add("min", gift.get("point_min"));
		l.add("max", gift.get("point_max"));
		return l;
	}
}
